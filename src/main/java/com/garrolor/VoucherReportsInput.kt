/*
 * Lets the user choose a from and a to date, sends both in a GVR request to GetVoucherReport on
 * service.asmx through CommonWebservice, and lists the reply. onCreate fills both date fields with
 * today's date and sets up the pickers and the search button. The Websercall callback passes the
 * reply JSON to setReport, which either builds one text row per voucher or shows the reply's
 * message. The dates travel only as the text of txtFrom and txtTo, so whatever pickDate last wrote
 * there is what the next search sends.
 */
package com.garrolor

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView

import com.norvalia.BaseActivity
import com.norvalia.Interface.Websercall

import org.json.JSONArray
import org.json.JSONObject

import java.util.Calendar

/**
 * Voucher summary (super distributor and distributor home tile): the payment vouchers entered
 * between two dates (d/M/yyyy, today by default), asked for with GetVoucherReport and listed one
 * voucher a row.
 */
class VoucherReportsInput : BaseActivity() {

    /**
     * Both fields are assigned in onCreate before any listener can fire, so the search button and
     * pickDate can read them safely.
     */
    lateinit var txtFrom: TextView
    lateinit var txtTo: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.voucher_report_input)
        useToolbar(resources.getString(R.string.lbl_vouchersummy))
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        txtFrom = findViewById(R.id.setTrnFromdate)
        txtTo = findViewById(R.id.setTrnTodate)
        val cal = Calendar.getInstance()
        // Calendar.MONTH is zero-based, hence the +1, and nothing is zero-padded: DATE 5 with
        // MONTH 2 gives 5/3/ followed by the year.
        val today = "" + cal.get(Calendar.DATE) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR)
        txtFrom.text = today
        txtTo.text = today
        txtFrom.setOnClickListener { pickDate(txtFrom) }
        txtTo.setOnClickListener { pickDate(txtTo) }

        findViewById<View>(R.id.btn_search).setOnClickListener {
            // The request body carries REQTYPE GVR and the two dates exactly as the text fields
            // show them. The reply goes to setReport.
            CommonWebservice(this, "<REQTYPE>GVR</REQTYPE><FDATE>" + txtFrom.text + "</FDATE><TDATE>" + txtTo.text + "</TDATE>",
                "GetVoucherReport", "service.asmx", Websercall { json -> setReport(json) })
        }
    }

    /**
     * The dialog always opens on today, not on the date already in target. The chosen date is
     * written back in the same d/M/yyyy form, and the dialog's month is zero-based too.
     */
    fun pickDate(target: TextView) {
        val cal = Calendar.getInstance()
        DatePickerDialog(this, { _, year, month, day -> target.text = "" + day + "/" + (month + 1) + "/" + year },
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE)).show()
    }

    /** STMSG is an array of vouchers {VDATE, FIRMNAME, MCODE, AMOUNT, REMARKS}, or one voucher. */
    fun setReport(json: JSONObject) {
        // rows stays empty unless STCODE is 0. The adapter below is set in every case, so a failed
        // search clears the previous list.
        val rows = ArrayList<String>()
        val noData = findViewById<TextView>(R.id.tvnoserlist)
        try {
            if (json.getInt("STCODE") == 0) {
                val stmsg = json.get("STMSG")
                // A single object is wrapped into a one-element array so the loop handles both
                // reply shapes. A missing key, or an element that is not an object, throws and is
                // caught below.
                val list = if (stmsg is JSONArray) stmsg else JSONArray().put(stmsg)
                for (i in 0 until list.length()) {
                    val v = list.getJSONObject(i)
                    // Each row has four lines: the date, the firm name with MCODE in parentheses,
                    // "Amount : " with AMOUNT, and REMARKS.
                    rows.add(v.getString("VDATE") + "\n" + v.getString("FIRMNAME") + " (" + v.getString("MCODE") + ")\nAmount : " +
                            v.getString("AMOUNT") + "\n" + v.getString("REMARKS"))
                }
                // This is hidden even when the array is empty, so an empty success shows a blank
                // list and no message.
                noData.visibility = View.GONE
            } else {
                noData.text = json.getString("STMSG")
                noData.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If the failure happens partway through the loop, the rows built before it are still
            // shown by the adapter below.
            toastValidationMessage(this, e.message.toString(), R.drawable.error)
        }
        findViewById<ListView>(R.id.listTrnReport).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
    }

    override fun onBackPressed() {
        // Back starts HomeActivity with backpage set to home instead of returning through the
        // stack, then finishes this screen so it does not stay underneath.
        startActivity(Intent(this, HomeActivity::class.java).putExtra("backpage", "home"))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
