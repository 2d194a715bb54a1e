/*
 * Lets the member edit first and last name, address, city and pincode. The fields start from the
 * values held in GeSe, and submit sends all five, trimmed and HTML-encoded, in one UPDPRO request.
 * GeSe gets the same trimmed values only on STCODE 0, so the in-memory profile changes only after
 * the server accepts the update.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe.GeSe
import com.norvalia.Interface.Websercall

import org.json.JSONObject

/**
 * Edit profile, started by the drawer header's edit button through the implicit action
 * "<package>.EditProfile": name, address, city and pincode as the login gave them, sent with
 * UpdateProfile (UPDPRO); the server keeps them for the next login.
 */
class EditProfile : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_profile)
        useToolbar("Edit Profile")
        imgbackarrow!!.setOnClickListener { onBackPressed() }
        val fname = findViewById<EditText>(R.id.fname)
        val lname = findViewById<EditText>(R.id.lname)
        val address = findViewById<EditText>(R.id.edt_home_address)
        val city = findViewById<EditText>(R.id.edt_rgcity)
        val pincode = findViewById<EditText>(R.id.pincode)
        // Prefilled from the session values, so an untouched field is sent back unchanged.
        fname.setText(GeSe.firstName)
        lname.setText(GeSe.lastName)
        address.setText(GeSe.firmAddress)
        city.setText(GeSe.firmCity)
        pincode.setText(GeSe.pincode)
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // Captured once per tap, in field order. The indexes used below (0 first name through
            // 4 pincode) depend on this order, and the same list feeds both the request and the
            // GeSe update.
            val values = listOf(fname, lname, address, city, pincode).map { it.text.toString().trim() }
            // Every value is HTML-encoded because the XML body is built by concatenation, and an
            // empty field is sent as an empty tag.
            CommonWebservice(this, "<REQTYPE>UPDPRO</REQTYPE><FNAME>" + TextUtils.htmlEncode(values[0]) + "</FNAME><LNAME>" +
                    TextUtils.htmlEncode(values[1]) + "</LNAME><ADD>" + TextUtils.htmlEncode(values[2]) + "</ADD><CITY>" +
                    TextUtils.htmlEncode(values[3]) + "</CITY><PC>" + TextUtils.htmlEncode(values[4]) + "</PC>",
                "UpdateProfile", "service.asmx", object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {
                        try {
                            // GeSe is updated from the values that were sent, not from anything in
                            // the reply.
                            if (jsonobj.getInt("STCODE") == 0) {
                                GeSe.firstName = values[0]
                                GeSe.lastName = values[1]
                                GeSe.firmAddress = values[2]
                                GeSe.firmCity = values[3]
                                GeSe.pincode = values[4]
                                toastValidationMessage(this@EditProfile, jsonobj.getString("STMSG"), R.drawable.succes)
                            } else {
                                toastValidationMessage(this@EditProfile, jsonobj.getString("STMSG"), R.drawable.error)
                            }
                        } catch (e: Exception) {
                            // A malformed reply is only logged, and no toast is shown.
                            e.printStackTrace()
                        }
                    }
                })
        }
    }

    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        // Returns to HomeActivity with backpage "home", closing any activities above an existing
        // instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        finish()
    }
}
