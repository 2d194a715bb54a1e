/*
 * Records a payment voucher against one member. The member list comes from the local store when it
 * has entries, otherwise from GML, after which setMembers wires up the autocomplete. selectedMCode
 * holds the code of the member picked from the suggestions and is wiped on any typing, so only a
 * pick from the list can be submitted. A success reply clears every field and the selection.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.AutoCompleteAdapter2

import org.json.JSONObject

/**
 * Payment voucher entry (super distributor and distributor home tile): records an amount received
 * from a member of the own network, which lowers that member's outstanding. The member is picked
 * from the local member list (fetched with GetMemberList when it is empty); the voucher goes to
 * the server as VoucherEntry.
 */
class VoucherEntry : BaseActivity() {

    /**
     * Empty means no member is picked. It is set only by a suggestion click and cleared by any
     * text change.
     */
    var selectedMCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.voucher_entry)
        useToolbar(resources.getString(R.string.lbl_voucherentry))
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        val member = findViewById<AutoCompleteTextView>(R.id.member_autocomplete)
        val amount = findViewById<EditText>(R.id.amount)
        val remarks = findViewById<EditText>(R.id.remarks)
        val pin = findViewById<EditText>(R.id.pPin)
        pin.visibility = if (CommonGeSe.GeSe.requiredSmsPin) View.VISIBLE else View.GONE

        // A non-empty GetList(this, "") means the members are already stored locally. Otherwise
        // the GML reply goes to getMemberList together with a block that calls setMembers.
        if (GetList(this, "").isNotEmpty()) setMembers(member)
        else CommonWebservice(this, "<REQTYPE>GML</REQTYPE>", "GetMemberList", "service.asmx",
            Websercall { json -> getMemberList(json) { setMembers(member) } })

        findViewById<View>(R.id.btn_sumbit).setOnClickListener {
            val amt = amount.text.toString().trim().toDoubleOrNull()
            // Checks run in order: a picked member, a positive number for the amount, then the SMS
            // PIN when the login requires it. Only the first failure is shown.
            if (selectedMCode == "") {
                toastValidationMessage(this, "Please select member", R.drawable.error)
            } else if (amt == null || amt <= 0) {
                toastValidationMessage(this, resources.getString(R.string.plsentercrectamnt), R.drawable.error)
            } else if (CommonGeSe.GeSe.requiredSmsPin && !checkSMSPin(this, pin.text.toString())) {
                toastValidationMessage(this, getErrorSMSPin(), R.drawable.error)
            } else {
                // Remarks are HTML-encoded for the XML body but not trimmed. The amount is sent as
                // trimmed text, and the member is sent by code rather than by the displayed name.
                CommonWebservice(this, "<REQTYPE>VE</REQTYPE><MCODE>" + selectedMCode + "</MCODE><AMOUNT>" + amount.text.toString().trim() +
                        "</AMOUNT><REMARKS>" + TextUtils.htmlEncode(remarks.text.toString()) + "</REMARKS>", "VoucherEntry", "service.asmx",
                    Websercall { json ->
                        try {
                            if (json.getInt("STCODE") == 0) {
                                member.setText("")
                                // setText("") has already fired the watcher, which blanks the
                                // code. The explicit reset states the same result directly.
                                selectedMCode = ""
                                amount.setText("")
                                remarks.setText("")
                                pin.setText("")
                                toastValidationMessage(this, json.getString("STMSG"), R.drawable.succes)
                            } else toastValidationMessage(this, json.getString("STMSG"), R.drawable.error)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            toastValidationMessage(this, e.message.toString(), R.drawable.error)
                        }
                    })
            }
        }
    }

    fun setMembers(member: AutoCompleteTextView) {
        // The adapter is built from the same local list that onCreate checked.
        val adapter = AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, GetList(this, ""))
        member.setAdapter(adapter)
        member.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Any edit, even one character, drops the pick, so typed text that only looks like a
            // member's name can't be submitted.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { selectedMCode = "" }
        })
        member.setOnItemClickListener { _, _, i, _ ->
            val m = adapter.getItem(i)
            // This setText fires onTextChanged, which clears selectedMCode. That is why the code
            // has to be assigned after it, on the next line.
            member.setText(m.afirm)
            selectedMCode = m.amcode
        }
    }

    override fun onBackPressed() {
        // Back always returns to HomeActivity with backpage "home" and closes this screen.
        startActivity(Intent(this, HomeActivity::class.java).putExtra("backpage", "home"))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
