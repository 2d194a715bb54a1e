package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall

/**
 * New DTH connection booking (home tile dthactivation): a DTH operator from the local operator
 * list, the customer's name, mobile number and address and the amount; sent as DTHActivation,
 * which debits the amount like a recharge.
 */
class DTHActivation : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dth_activation)
        useToolbar(resources.getString(R.string.dthactivation))
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        // Index 0 is the "operator" hint row that OperatorList puts first for this TAG.
        val operators = OperatorList(this, resources.getString(R.string.dthserviceid), "d", "DTHActivation")
        val spinner = findViewById<Spinner>(R.id.sp_operator)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, operators.map { it.serviceName })
        val name = findViewById<EditText>(R.id.cust_name)
        val mobile = findViewById<EditText>(R.id.mobile)
        val address = findViewById<EditText>(R.id.edt_home_address)
        val amount = findViewById<EditText>(R.id.pAmount)
        val pin = findViewById<EditText>(R.id.pPin)
        pin.visibility = if (CommonGeSe.GeSe.requiredSmsPin) View.VISIBLE else View.GONE

        findViewById<View>(R.id.btn_sumbit).setOnClickListener {
            val amt = amount.text.toString().trim().toDoubleOrNull()
            if (spinner.selectedItemPosition <= 0) {
                toastValidationMessage(this, resources.getString(R.string.plsselectoperatoroption), R.drawable.error)
            } else if (name.text.toString().trim().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsentername), R.drawable.error)
            } else if (mobile.text.toString().trim().length != 10) {
                toastValidationMessage(this, resources.getString(R.string.plsenterdigitmobno), R.drawable.error)
            } else if (address.text.toString().trim().isEmpty()) {
                toastValidationMessage(this, "Please enter address", R.drawable.error)
            } else if (amt == null || amt <= 0) {
                toastValidationMessage(this, resources.getString(R.string.plsentercrectamnt), R.drawable.error)
            } else if (CommonGeSe.GeSe.requiredSmsPin && !checkSMSPin(this, pin.text.toString())) {
                toastValidationMessage(this, getErrorSMSPin(), R.drawable.error)
            } else {
                val opr = operators[spinner.selectedItemPosition]
                Constvalue.dthactivation_serviceid = opr.serviceId
                CommonWebservice(this, "<REQTYPE>DTHA</REQTYPE><OPCODE>" + opr.smsCode.trim() + "</OPCODE><CNAME>" + TextUtils.htmlEncode(name.text.toString().trim()) +
                        "</CNAME><CMOBNO>" + mobile.text.toString().trim() + "</CMOBNO><CADD>" + TextUtils.htmlEncode(address.text.toString().trim()) +
                        "</CADD><AMT>" + amount.text.toString().trim() + "</AMT>", "DTHActivation", "service.asmx",
                    Websercall { json ->
                        try {
                            if (json.getInt("STCODE") == 0) {
                                CommonGeSe.GeSe.bal = json.getString("BALANCE")
                                spinner.setSelection(0)
                                for (e in listOf(name, mobile, address, amount, pin)) e.setText("")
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

    override fun onBackPressed() {
        startActivity(Intent(this, HomeActivity::class.java))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
