package com.sybevo

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Watches OTP boxes one to five. One character moves focus to the next box, and emptying the box
 * moves focus back to the previous one (the first box has none).
 */
class NPPRegistrationOtpFocusWatcher(
    private val etotp: EditText,
    private val etnext: EditText,
    private val etprev: EditText?
) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (etotp.text.toString().length == 1) {
            etnext.requestFocus()
        } else if (etotp.text.toString().length == 0) {
            etprev?.requestFocus()
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}
}
