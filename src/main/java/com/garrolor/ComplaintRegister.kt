/*
 * Checks the form in a fixed order: complaint type, details, then the SMS pin when the account
 * requires one. It stops at the first failure with a toast. The pin is verified locally by
 * checkSMSPin and is not part of the request. getcompaint handles the reply: success resets the
 * form for another complaint, and any other code shows the server message.
 */
package com.garrolor

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.SpinnerAdapter
import org.json.JSONObject

/**
 * Complaint entry, opened from the support screen. Sends ComplaintRegister (CMP) with CTYPE, the
 * position of the chosen label in R.array.complaintType, and CDTL, the escaped details.
 */
class ComplaintRegister : BaseActivity() {
    lateinit var spComptype: Spinner
    lateinit var edtcompdetails: EditText
    lateinit var edtSMSPin: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaintregister)
        useToolbar(resources.getString(R.string.nav_support))
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        spComptype = findViewById(R.id.sp_comptyp)
        edtcompdetails = findViewById(R.id.compdtls)
        edtSMSPin = findViewById(R.id.ePin)
        // The pin field is hidden when the account needs no pin, and its check below is skipped
        // under the same flag.
        edtSMSPin.visibility = if (CommonGeSe.GeSe.requiredSmsPin) View.VISIBLE else View.GONE

        val compTypeArray = ArrayList(resources.getStringArray(R.array.complaintType).toList())
        spComptype.adapter = SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, compTypeArray)

        findViewById<Button>(R.id.btn_comsumbit).setOnClickListener {
            // A selected label of "Select", in any case, counts as no choice, so that entry can
            // never be sent.
            if (spComptype.selectedItem.toString().equals("Select", ignoreCase = true)) {
                toastValidationMessage(this, resources.getString(R.string.plsslctcmplnttype), R.drawable.error)
                return@setOnClickListener
            }
            if (edtcompdetails.text.toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsslctcmplnt), R.drawable.error)
                edtcompdetails.requestFocus()
                return@setOnClickListener
            }
            if (CommonGeSe.GeSe.requiredSmsPin && !checkSMSPin(this, edtSMSPin.text.toString())) {
                toastValidationMessage(this, errorSMSPin, R.drawable.error)
                edtSMSPin.requestFocus()
                return@setOnClickListener
            }
            // CTYPE is the zero-based spinner position, so picking the third label sends 2.
            // Reordering R.array.complaintType changes which number each complaint type sends.
            CommonWebservice(this,
                "<REQTYPE>CMP</REQTYPE><CTYPE>" + spComptype.selectedItemPosition + "</CTYPE>" +
                        "<CDTL>" + TextUtils.htmlEncode(edtcompdetails.text.toString()) + "</CDTL>",
                "ComplaintRegister",
                "service.asmx",
                object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {
                        getcompaint(jsonobj)
                    }
                })
        }
    }

    fun getcompaint(jsonobj: JSONObject) {
        try {
            if (jsonobj.getInt("STCODE") == 0) {
                toastValidationMessage(this, jsonobj.getString("STMSG"), R.drawable.succes)
                edtcompdetails.setText("")
                edtSMSPin.setText("")
                // Resetting to position 0 returns the spinner to its first entry after a
                // successful send.
                spComptype.setSelection(0)
            } else {
                toastValidationMessage(this, jsonobj.getString("STMSG"), R.drawable.error)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
