/*
 * One form serves both the password and the SMS pin. pin, read in onCreate after the subclass is
 * built, picks the title, the input type and the request tag. On submit the three fields are
 * checked locally, then the old and new values go to the server, and a success clears the form.
 * Back always leads to the home screen rather than the previous one.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe.GeSe
import com.norvalia.Interface.Websercall

import org.json.JSONObject

/**
 * Change password, started by the drawer's implicit action "<package>.ChangePassword": the old
 * password and the new one twice. The server checks the old one (ChangePassword, CHPWD) and keeps
 * the new one, which the next login needs. ChangeSMSPin is the same screen for the SMS pin.
 */
open class ChangePassword : BaseActivity() {
    /**
     * A subclass overrides this with true; it is read only in onCreate, after construction, so the
     * override is already in effect.
     */
    open val pin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        val what = resources.getString(if (pin) R.string.change_smspin else R.string.change_pwd)
        useToolbar(what)
        imgbackarrow!!.setOnClickListener { onBackPressed() }
        val fields = arrayOf<EditText>(findViewById(R.id.edt_oldpwd), findViewById(R.id.edt_newpwd), findViewById(R.id.edt_confirmpwd))
        // For the pin, all three fields accept digits only and mask them like a password.
        if (pin) for (f in fields) f.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // The destructuring relies on the array order old, new, confirm.
            val (old, new, confirm) = fields.map { it.text.toString() }
            if (old.isEmpty() || new.isEmpty()) {
                toastValidationMessage(this, "Please enter the old and the new value", R.drawable.error)
            } else if (new != confirm) {
                toastValidationMessage(this, "The new value and its confirmation differ", R.drawable.error)
            } else {
                // With "PWD" the fragment becomes REQTYPE CHPWD with OLDPWD and NEWPWD elements;
                // with "PIN" it becomes CHPIN with OLDPIN and NEWPIN. htmlEncode turns characters
                // such as < and & into entities, so "a<b" is sent as "a&lt;b" and cannot break the
                // fragment.
                val tag = if (pin) "PIN" else "PWD"
                CommonWebservice(this, "<REQTYPE>CH$tag</REQTYPE><OLD$tag>" + TextUtils.htmlEncode(old) + "</OLD$tag><NEW$tag>" +
                        TextUtils.htmlEncode(new) + "</NEW$tag>", if (pin) "ChangeSMSPin" else "ChangePassword", "service.asmx",
                    object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            try {
                                if (jsonobj.getInt("STCODE") == 0) {
                                    // Later requests send the new pin (SMSPWD) or password (header).
                                    if (pin) GeSe.smspwd = new else GeSe.loginPassword = new
                                    for (f in fields) f.setText("")
                                    toastValidationMessage(this@ChangePassword, jsonobj.getString("STMSG"), R.drawable.succes)
                                } else {
                                    toastValidationMessage(this@ChangePassword, jsonobj.getString("STMSG"), R.drawable.error)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
            }
        }
    }

    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TOP removes the screens above an existing home screen instead of stacking a new
        // one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        finish()
    }
}
