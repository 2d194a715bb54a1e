package com.garrolor

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import kotlin.jvm.internal.Ref

/**
 * Adapts the register button's click to RegistrationActivity.onRegisterClick, holding every view
 * and the shared Ref it needs.
 */
class RegistrationActivityClickListener(
    private val editText: EditText,
    private val button: Button,
    private val activity: RegistrationActivity,
    private val editText1: EditText,
    private val objectRef: Ref.ObjectRef<*>,
    private val editText2: EditText,
    private val editText3: EditText,
    private val editText4: EditText,
    private val editText5: EditText,
    private val editText6: EditText,
    private val editText7: EditText,
    private val spinner: Spinner,
    private val spinner1: Spinner,
    private val spinner2: Spinner,
    private val spinner3: Spinner,
    private val editText8: EditText,
    private val editText9: EditText,
    private val editText10: EditText
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Arguments must stay in the order of onRegisterClick's parameters; the clicked view goes
        // last and may be null.
        activity.onRegisterClick(
            editText,
            button,
            activity,
            editText1,
            objectRef.element as TextView,
            editText2,
            editText3,
            editText4,
            editText5,
            editText6,
            editText7,
            spinner,
            spinner1,
            spinner2,
            spinner3,
            editText8,
            editText9,
            editText10,
            v
        )
    }
}
