/*
 * Watches the sixth OTP field on the registration screen. When it holds exactly one character, it
 * hides the soft keyboard and sets the dialog's window to keep it hidden. When the field is
 * emptied, focus moves back to the fifth field.
 */
package com.sybevo

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity

class NPPRegistrationOtpTextWatcher(
    private val etotp6: EditText,
    private val registration: NPPRegistration,
    private val etotp5: EditText
) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Reads the field's current length rather than the change arguments, so pasted or deleted
        // text is judged by the final contents.
        val getmobilvtxt = etotp6.text.toString().length
        if (getmobilvtxt == 1) {
            val view: View? = registration.otpdialog?.currentFocus
            if (view != null) {
                val imm =
                    registration.getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken, 0)
            }
            registration.otpdialog?.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        } else if (etotp6.text.toString().length == 0) {
            etotp5.requestFocus(0)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
