/*
 * Books a new DTH connection. Picking an operator clears the choice list and requests that
 * operator's connection, box and language combinations, and setDetails turns the reply into the
 * second spinner's entries. The submit button checks the form in a fixed order and shows the first
 * failing rule as a toast. Only when every rule passes does it build the DTHA request from the
 * chosen operator row and the details entry at the second spinner's position. The details list and
 * the connection spinner must stay in step, because the spinner position indexes details directly.
 * A success reply stores the new balance and resets the form.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall

import org.json.JSONArray
import org.json.JSONObject

/**
 * New DTH connection booking (home tile dthactivation): a DTH operator from the local operator
 * list, one of the connection/box/language choices the server offers for it (ActivationDetails,
 * GetDTHActivationDetails), the customer's name, mobile number and address and the amount; sent as
 * DTHActivation, which debits the amount like a recharge.
 */
class DTHActivation : BaseActivity() {

    /**
     * Parsed combinations for the operator picked last, in the same order as the connection
     * spinner's entries. The list is replaced, never appended to, on each operator pick and on
     * each reply.
     */
    var details = ArrayList<ActivationDetails>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dth_activation)
        useToolbar(resources.getString(R.string.dthactivation))
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        // Index 0 is the "operator" hint row that OperatorList puts first for this TAG.
        val operators = OperatorList(this, resources.getString(R.string.dthserviceid), "d", "DTHActivation")
        val spinner = findViewById<Spinner>(R.id.sp_operator)
        spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, operators.map { it.serviceName })
        val connection = findViewById<Spinner>(R.id.sp_connection)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Clearing both the list and the adapter first means a combination from the former
                // operator can't be submitted while the new request is pending. With no adapter,
                // the spinner reports position -1 and submit refuses.
                details = ArrayList()
                connection.adapter = null
                // Position 0 is the hint row, so choosing it only clears the choices. Any real
                // operator sends GDAD with its service id and hands the reply to setDetails.
                if (position > 0) CommonWebservice(this@DTHActivation, "<REQTYPE>GDAD</REQTYPE><SERID>" + operators[position].serviceId + "</SERID>",
                    "GetDTHActivationDetails", "service.asmx", Websercall { json -> setDetails(json, connection) })
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        val name = findViewById<EditText>(R.id.cust_name)
        val mobile = findViewById<EditText>(R.id.mobile)
        val address = findViewById<EditText>(R.id.edt_home_address)
        val amount = findViewById<EditText>(R.id.pAmount)
        val pin = findViewById<EditText>(R.id.pPin)
        // The PIN field shows only when the login requires an SMS PIN, and the same flag gates the
        // PIN check on submit.
        pin.visibility = if (CommonGeSe.GeSe.requiredSmsPin) View.VISIBLE else View.GONE

        findViewById<View>(R.id.btn_sumbit).setOnClickListener {
            // The amount is parsed once up front. Text that isn't a number gives null, so "abc"
            // and "" fail the amount rule below, just as "0" and "-5" do.
            val amt = amount.text.toString().trim().toDoubleOrNull()
            // Rules are checked top to bottom and only the first failure is shown, so one tap
            // reports one problem.
            if (spinner.selectedItemPosition <= 0) {
                toastValidationMessage(this, resources.getString(R.string.plsselectoperatoroption), R.drawable.error)
            } else if (connection.selectedItemPosition < 0) {
                toastValidationMessage(this, "Please select connection", R.drawable.error)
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
                // The spinner's position indexes details directly. This holds because setDetails
                // builds the adapter from that same list in the same order.
                val d = details[connection.selectedItemPosition]
                // Stored in the shared Constvalue holder before the request goes out.
                Constvalue.dthactivation_serviceid = opr.serviceId
                // Name and address are HTML-encoded because the request is XML built by string
                // concatenation, so a name like "A & B" is sent as "A &amp; B". The amount is sent
                // as typed (trimmed), not as the parsed number.
                CommonWebservice(this, "<REQTYPE>DTHA</REQTYPE><OPCODE>" + opr.smsCode.trim() + "</OPCODE><CNAME>" + TextUtils.htmlEncode(name.text.toString().trim()) +
                        "</CNAME><CMOBNO>" + mobile.text.toString().trim() + "</CMOBNO><CADD>" + TextUtils.htmlEncode(address.text.toString().trim()) +
                        "</CADD><AMT>" + amount.text.toString().trim() + "</AMT><CONNID>" + d.connection_id + "</CONNID><BOXID>" + d.box_id +
                        "</BOXID><LANGID>" + d.languange_id + "</LANGID>", "DTHActivation", "service.asmx",
                    Websercall { json ->
                        try {
                            // STCODE 0 is success. Any other code shows the server's STMSG as an
                            // error and leaves the form as it is.
                            if (json.getInt("STCODE") == 0) {
                                CommonGeSe.GeSe.bal = json.getString("BALANCE")
                                // Moving the operator back to the hint row is a selection change,
                                // so it also runs the listener, which empties details and the
                                // connection spinner.
                                spinner.setSelection(0)
                                for (e in listOf(name, mobile, address, amount, pin)) e.setText("")
                                toastValidationMessage(this, json.getString("STMSG"), R.drawable.succes)
                            } else toastValidationMessage(this, json.getString("STMSG"), R.drawable.error)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // A missing key or a non-numeric STCODE lands here, and the
                            // exception's message is shown as the error.
                            toastValidationMessage(this, e.message.toString(), R.drawable.error)
                        }
                    })
            }
        }
    }

    /** STMSG is an array of {CONNID, CONNNAME, BOXID, BOXNAME, LANGID, LANGNAME}, or one such object. */
    fun setDetails(json: JSONObject, connection: Spinner) {
        try {
            // On a non-zero STCODE, details and the spinner stay as the operator pick left them
            // (empty), and only STMSG is shown.
            if (json.getInt("STCODE") == 0) {
                val stmsg = json.get("STMSG")
                // Wrapping a lone object into a one-element array lets one loop handle both reply
                // shapes.
                val rows = if (stmsg is JSONArray) stmsg else JSONArray().put(stmsg)
                // A pick can be reported twice (set, then laid out), so the list is this reply's alone.
                details = ArrayList()
                for (i in 0 until rows.length()) {
                    val r = rows.getJSONObject(i)
                    val d = ActivationDetails()
                    d.connection_id = r.getString("CONNID")
                    d.connection_name = r.getString("CONNNAME")
                    d.box_id = r.getString("BOXID")
                    d.box_name = r.getString("BOXNAME")
                    d.languange_id = r.getString("LANGID")
                    d.languange_name = r.getString("LANGNAME")
                    details.add(d)
                }
                // Each entry reads "connection, box, language", e.g. "New, HD, Hindi", at the same
                // index as its details row.
                connection.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
                    details.map { it.connection_name + ", " + it.box_name + ", " + it.languange_name })
            } else toastValidationMessage(this, json.getString("STMSG"), R.drawable.error)
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this, e.message.toString(), R.drawable.error)
        }
    }

    override fun onBackPressed() {
        // Back always goes to HomeActivity with backpage "home" and closes this screen, so the
        // half-filled form isn't kept.
        startActivity(Intent(this, HomeActivity::class.java).putExtra("backpage", "home"))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
