/*
 * Bill payment form shared by utility services and Postpaid. onCreate reads the extras, looks up
 * the service's UB flag in the local database and shows the bill-fetch button only when the flag
 * is 1. A fetch sends UBGML and lists the returned amount options. run, the checkedlist callback,
 * writes the sum of the values it receives into the amount field. submit validates, asks for
 * confirmation and then sends MRCH, and setPayResponse stores the new balance and discount and
 * clears the form. A subclass can tighten checkCustomerNo and preset prefix before calling
 * super.onCreate.
 */
package com.garrolor

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.BillAvenueGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.checkedlist
import com.garrolor.Adapter.BillavenueCheckAdapter

import org.json.JSONArray
import org.json.JSONObject

import java.util.Locale

/**
 * Bill payment for one operator of a utility service, opened from AdapterServiceList with the
 * extras pagenm, pre, oprid, serid, oprCode, serName, planLink, sertype and remarks. For a service
 * whose UB flag is set (OperatorList table) the bill is fetched first with UB_GetMasterList; its
 * amount options are listed with check boxes and the checked ones add up to the amount. The
 * payment goes as MobileRecharge with the operator's code, like Prepaid.
 */
open class UtilityDetails : BaseActivity(), checkedlist {

    /**
     * Copied from the intent extras in onCreate. pagenm, servicetype and prefix are passed back to
     * OperatorListPage on Back.
     */
    var serviceid: String = ""; var pagenm: String = ""; var oprCode: String = ""; var serNm: String = ""
    var servicetype: String = ""; var remarks: String = ""; var prefix: String = ""
    /**
     * 1 when the OperatorList row for this service has its UB column set to 1. It stays 0 when no
     * row is found.
     */
    var ubFlag: Int = 0
    /**
     * Holds the customer number under whatever name the service uses. These views are lateinit, so
     * they can only be touched after onCreate has found them.
     */
    lateinit var pCustomermobile: EditText
    lateinit var pAmount: EditText
    lateinit var pPin: EditText
    lateinit var rvAmounts: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.utility_details)

        pagenm = intent.getStringExtra("pagenm") ?: ""
        // When no "pre" extra arrives, prefix keeps the value set before super.onCreate. This is
        // how Postpaid fixes it to "po".
        prefix = intent.getStringExtra("pre") ?: prefix
        serviceid = intent.getStringExtra("serid") ?: ""
        oprCode = intent.getStringExtra("oprCode") ?: ""
        serNm = intent.getStringExtra("serName") ?: ""
        servicetype = intent.getStringExtra("sertype") ?: ""
        remarks = intent.getStringExtra("remarks") ?: ""

        useToolbar(pagenm)
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        pCustomermobile = findViewById(R.id.pCustomermobile)
        pAmount = findViewById(R.id.pAmount)
        pPin = findViewById(R.id.pPin)
        rvAmounts = findViewById(R.id.recyclerview)
        rvAmounts.layoutManager = LinearLayoutManager(this)
        findViewById<TextView>(R.id.txtoprName).text = serNm
        // The operator's remarks name the customer number it wants (e.g. "Consumer number").
        if (remarks != "") pCustomermobile.hint = remarks

        val db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
        val cur = db.getParticularRecord(db.sqtable_OperatorList, db.COLUMN_ServiceId, serviceid)
        // Only the first matching row is read. With no row, ubFlag stays 0 and the fetch button
        // stays hidden.
        if (cur != null && cur.moveToFirst()) ubFlag = cur.getInt(cur.getColumnIndex(db.COLUMN_UB))
        // The cursor and the helper are closed right after the one value is read.
        cur?.close()
        db.close()

        val btnFetch = findViewById<Button>(R.id.btnfetchbill)
        btnFetch.visibility = if (ubFlag == 1) View.VISIBLE else View.GONE
        btnFetch.setOnClickListener {
            // Uses the same customer-number check as payment, so Postpaid's 10-digit rule also
            // applies to a bill fetch.
            if (!checkCustomerNo()) return@setOnClickListener
            // The fetch goes to OtherService.asmx rather than service.asmx, and its reply is
            // handled by setBillResponse.
            CommonWebservice(this, "<REQTYPE>UBGML</REQTYPE><SERID>" + serviceid + "</SERID><CID>" + pCustomermobile.text.toString().trim() + "</CID>",
                "UB_GetMasterList", "OtherService.asmx", Websercall { json -> setBillResponse(json) })
        }

        pPin.visibility = if (CommonGeSe.GeSe.requiredSmsPin) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_sumbit).setOnClickListener { submit() }
    }

    /** The customer number must be given; Postpaid also wants 10 digits. */
    open fun checkCustomerNo(): Boolean {
        // The text is trimmed, so a field of spaces alone counts as empty. Focus moves to the
        // field so it can be corrected.
        if (pCustomermobile.text.toString().trim().isEmpty()) {
            toastValidationMessage(this, resources.getString(R.string.plsentercstomerid), R.drawable.error)
            pCustomermobile.requestFocus()
            return false
        }
        return true
    }

    fun submit() {
        // Checks run in order and stop at the first failure: customer number, amount present,
        // amount positive, then the SMS PIN when required.
        if (!checkCustomerNo()) return
        // "abc" or "" gives null and the enter-amount message. "0" or "-10" parses and gets the
        // correct-amount message instead.
        val amt = pAmount.text.toString().trim().toDoubleOrNull()
        if (amt == null) {
            toastValidationMessage(this, resources.getString(R.string.plsenteramnt), R.drawable.error)
            return
        }
        if (amt <= 0) {
            toastValidationMessage(this, resources.getString(R.string.plsentercrectamnt), R.drawable.error)
            return
        }
        if (CommonGeSe.GeSe.requiredSmsPin && !checkSMSPin(this, pPin.text.toString())) {
            toastValidationMessage(this, getErrorSMSPin(), R.drawable.error)
            pPin.requestFocus()
            return
        }
        val cid = pCustomermobile.text.toString().trim()
        // Nothing is sent until CONFIRM is pressed. setCancelable(false) stops Back or an outside
        // tap from dismissing the dialog.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.app_name)
        builder.setIcon(R.drawable.confirmation)
        builder.setMessage("Operator :" + serNm + " \nNumber :  " + cid + "  \nAmount : " + pAmount.text.toString().trim() + " ")
        builder.setPositiveButton("CONFIRM") { dialogInterface, _ ->
            dialogInterface.dismiss()
            // The amount is read again from the field at confirm time and sent as text, and STV is
            // always 0 here.
            CommonWebservice(this, "<REQTYPE>MRCH</REQTYPE><OPCODE>" + oprCode.trim() + "</OPCODE><CMOBNO>" + cid + "</CMOBNO><AMT>" + pAmount.text.toString().trim() + "</AMT><STV>0</STV>",
                "MobileRecharge", "service.asmx", Websercall { json -> setPayResponse(json) })
        }
        builder.setNegativeButton("CANCEL") { dialogInterface, _ -> dialogInterface.dismiss() }
        builder.setCancelable(false)
        builder.show()
    }

    /** STMSG is an array of amount options {AMTNAME, AMTVALUE}, or one such object. */
    fun setBillResponse(json: JSONObject) {
        try {
            if (json.getInt("STCODE") == 0) {
                val stmsg = json.get("STMSG")
                // Wrapping a lone object into a one-element array lets one loop handle both reply
                // shapes.
                val rows = if (stmsg is JSONArray) stmsg else JSONArray().put(stmsg)
                val list = ArrayList<BillAvenueGeSe>()
                for (i in 0 until rows.length()) {
                    val option = BillAvenueGeSe()
                    option.amtname = rows.getJSONObject(i).getString("AMTNAME")
                    option.amtvalue = rows.getJSONObject(i).getString("AMTVALUE")
                    list.add(option)
                }
                // The amount is cleared so it can be rebuilt by run from the options chosen in the
                // new list, which replaces any earlier one.
                pAmount.setText("")
                rvAmounts.adapter = BillavenueCheckAdapter(this, list, R.layout.billavenue_check_row)
            } else {
                toastValidationMessage(this, json.getString("STMSG"), R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this, e.message.toString(), R.drawable.error)
        }
    }

    /** The checked amount options, summed into the amount. */
    override fun run(list: ArrayList<String>) {
        // Values that don't parse count as 0, so "120.5" plus "abc" gives 120.50. Locale.US keeps
        // the decimal point a dot whatever the device locale.
        val total = list.sumOf { it.toDoubleOrNull() ?: 0.0 }
        // An empty list empties the field rather than showing 0.00.
        pAmount.setText(if (list.isEmpty()) "" else String.format(Locale.US, "%.2f", total))
    }

    fun setPayResponse(json: JSONObject) {
        try {
            // STMSG is read before STCODE, so a reply without it goes to the catch block even when
            // it reports success.
            val msg = json.getString("STMSG")
            if (json.getInt("STCODE") == 0) {
                // The session's balance and commission are replaced with the values from the
                // reply.
                CommonGeSe.GeSe.bal = json.getString("BALANCE")
                CommonGeSe.GeSe.commision = json.getString("DISCOUNT")
                pCustomermobile.setText("")
                pAmount.setText("")
                pPin.setText("")
                // Removing the adapter also clears the fetched bill options, so the next payment
                // needs a fresh fetch.
                rvAmounts.adapter = null
                toastValidationMessage(this, msg, R.drawable.succes)
            } else {
                toastValidationMessage(this, msg, R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this, e.message.toString(), R.drawable.error)
        }
    }

    /** Back opens the operator list of the same service again, as Prepaid and DTH do. */
    override fun onBackPressed() {
        // Back reopens the operator list with the same page name, service type and prefix, then
        // closes this screen.
        val intent = Intent(this, OperatorListPage::class.java)
        intent.putExtra("pagenm", pagenm)
        intent.putExtra("sertype", servicetype)
        intent.putExtra("prefix", prefix)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
