/*
 * Validates a mobile number and SMS PIN typed by the user, then sends a forgot-password request
 * and reports the server's answer. The button listener set in onCreate runs the checks in order
 * and stops at the first failure. If every check passes and the device is online, it sends an XML
 * request through the BaseActivity helper, and the helper's callback hands the JSON reply to
 * getForgotpass. On success a dialog is shown, and tapping OK returns RESULT_OK to the caller and
 * closes the screen. The email view is bound, but the request always sends an empty EMAIL element.
 */
package com.garrolor

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import com.norvalia.BaseActivity
import com.norvalia.Interface.Websercall
import com.norvalia.SystemBarUtils

import org.json.JSONObject

class ForgetPwd : Activity() {
    /**
     * The view fields are bound once in onCreate, and the listener's `!!` uses depend on that
     * having run first.
     */
    var mobileno: EditText? = null
    var smspin: EditText? = null
    var email: EditText? = null
    var forgotButton: Button? = null
    var baseActivity: BaseActivity? = null
    var ba: BaseActivity? = null
    var resString: String? = null
    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
        setContentView(R.layout.activity_forgetpwd)
        SystemBarUtils.applySystemBarPadding(this)
        // This plain instance serves only as a helper for toasts, the connectivity check and the
        // web call; it is not the activity showing this screen.
        baseActivity = BaseActivity()
        forgotButton = findViewById(R.id.btn_forgot)
        mobileno=findViewById(R.id.mobileno)
        smspin=findViewById(R.id.smspin)
        email=findViewById(R.id.email)

        forgotButton!!.setOnClickListener {
            // Example: "12345" passes the empty check but fails the 10-length check, shows that
            // message, focuses the field and returns before anything is sent.
            if (mobileno!!.text.toString().length == 0) {
                baseActivity!!.toastValidationMessage(this,resources.getString(R.string.plsentermobileno),R.drawable.error)
                mobileno!!.requestFocus()
                return@setOnClickListener
            }
            // The length is measured on the untrimmed text, while the value actually sent is the
            // trimmed one built below.
            if (mobileno!!.text.toString().length != 10) {
                baseActivity!!.toastValidationMessage(this,resources.getString(R.string.plsenterdigitmobno),R.drawable.error)
                mobileno!!.requestFocus()
                return@setOnClickListener
            }
            if (smspin!!.text.toString().length == 0) {
                baseActivity!!.toastValidationMessage(this,resources.getString(R.string.plsentersmspin),R.drawable.error)
                smspin!!.requestFocus()
                return@setOnClickListener
            }
            // A PIN must have at least 4 characters; no upper limit is checked.
            if (smspin!!.text.toString().length < 4) {
                baseActivity!!.toastValidationMessage(this,resources.getString(R.string.plsentersmspinvalid),R.drawable.error)
                smspin!!.requestFocus()
                return@setOnClickListener
            }
            try {
                if (baseActivity!!.isInternetConnected(this)) {
                    // This local String shadows the EditText field, so the request built below
                    // uses the trimmed text.
                    val mobileno: String = mobileno!!.text.toString().trim { it <= ' ' }

                    // The request body is built by string concatenation with REQTYPE FORPAS, and
                    // the JSON reply comes back through the callback to getForgotpass.
                    baseActivity!!.CommonWebnosoapservice(this,
                        "<MRREQ>" +
                                "<MOBILENO>" + mobileno + "</MOBILENO>" +
                                "<REQTYPE>FORPAS</REQTYPE>" +
                                "<EMAIL></EMAIL>" +
                                "<SMSPWD>" + smspin!!.text.toString()
                            .trim { it <= ' ' } + "</SMSPWD>" +
                                "</MRREQ>", "ForgotPassword", "service.asmx/", object : Websercall {
                            override fun websercallback(jsonobj: JSONObject) {
                                getForgotpass(jsonobj)
                            }
                        })
                } else {
                    // When offline, the user only gets a toast and no request is made.
                    baseActivity!!.toastValidationMessage(this,resources.getString(R.string.checkinternet),R.drawable.error)
                    }
            } catch (e: Exception) {
                // Any exception while building or sending the request is printed and swallowed, so
                // the user sees no message.
                try {
                    e.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }

    }
    /**
     * A missing STCODE or STMSG key, or an STCODE that is not an int, throws a JSONException that
     * is caught below, and nothing is shown.
     */
    fun getForgotpass(jsonobj: JSONObject) {
        try {
            val status = jsonobj.getInt("STCODE")
            val msg = jsonobj.getString("STMSG")
            if (status == 0) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.app_name)
                builder.setMessage(msg)
                // RESULT_OK is set only when the user taps OK, so a caller sees success only after
                // that tap.
                builder.setPositiveButton("OK") { dialog, which ->
                    setResult(RESULT_OK)
                    this@ForgetPwd.finish()
                }
                builder.show()
            } else {
                // For any non-zero code, the server's message appears as a toast and the screen
                // stays open for another try.
                baseActivity!!.toastValidationMessage(this,msg,R.drawable.error)
                }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
