/*
 * Holds the registration form's views and, on a click, passes all of them to
 * RegistrationActivity.onRegisterClick along with the activity and the clicked view. This keeps
 * the click handling outside the activity while the activity does the actual registration work.
 */
package com.garrolor

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import kotlin.jvm.internal.Ref

class RegistrationActivityClickListener(
    private val editTextFirm: EditText,
    private val rgstrButton: Button,
    private val activity: RegistrationActivity,
    private val editTextFname: EditText,
    private val objectRef: Ref.ObjectRef<*>,
    private val editTextLname: EditText,
    private val editTextMobile: EditText,
    private val aadharno: EditText,
    private val etfirmaddress: EditText,
    private val ethomeaddress: EditText,
    private val etdob: EditText,
    private val spinnerDiscount: Spinner,
    private val spinnerGroup: Spinner,
    private val spinnerScheme: Spinner,
    private val spinnerState: Spinner,
    private val editTextEmail: EditText,
    private val editTextPanno: EditText,
    private val pincode: EditText
) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.onRegisterClick(
            editTextFirm,
            rgstrButton,
            activity,
            editTextFname,
            objectRef.element as TextView,
            editTextLname,
            editTextMobile,
            aadharno,
            etfirmaddress,
            ethomeaddress,
            etdob,
            spinnerDiscount,
            spinnerGroup,
            spinnerScheme,
            spinnerState,
            editTextEmail,
            editTextPanno,
            pincode,
            v
        )
    }
}
