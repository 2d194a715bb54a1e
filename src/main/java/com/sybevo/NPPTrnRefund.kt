/*
 * Lists the transfers that are waiting for a refund and lets the sender resend or submit the
 * refund OTP for a transaction. onCreate sets the back arrow and calls getRefunds. Each of the
 * three requests passes an XML fragment, a method name and a service file to CommonWebservice, and
 * handles the JSONObject that comes back in websercallback. getRefunds refills mData and rebuilds
 * the RecyclerView with AdapterNPPTrnRefund. resendOTP and refund each take a transaction ID; a
 * successful refund calls getRefunds again, so the list is reloaded from the server.
 */
package com.sybevo

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.Interface.Websercall
import com.sybevo.adapter.AdapterNPPTrnRefund
import com.sybevo.models.NPPMTReportGeSe
import org.json.JSONArray
import org.json.JSONObject
import sybevo.R
import java.util.Calendar

/**
 * Money-transfer refund screen. It asks NPP_TransactionReport for the last 30 days' transfers in
 * refund status (code 5, as on the report screen) and lists them; each row resends the refund OTP
 * to the sender or submits it to refund that transaction.
 */
class NPPTrnRefund : BaseActivity() {
    /**
     * The same list object is cleared and refilled on each reload and handed to a new adapter each
     * time.
     */
    val mData: ArrayList<NPPMTReportGeSe> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npptrnrefund)
        useToolbar(resources.getString(R.string.mt_refund))
        // The arrow takes the same route as the system back key, through onBackPressed below.
        imgbackarrow!!.setOnClickListener { onBackPressed() }
        getRefunds()
    }

    fun getRefunds() {
        val cal = Calendar.getInstance()
        // The dates are built as on the Java refund screen: day/month/year without padding, with
        // the zero-based month plus one.
        val todate = "${cal[Calendar.DAY_OF_MONTH]}/${cal[Calendar.MONTH] + 1}/${cal[Calendar.YEAR]}"
        cal.add(Calendar.DAY_OF_MONTH, -30)
        val fromdate = "${cal[Calendar.DAY_OF_MONTH]}/${cal[Calendar.MONTH] + 1}/${cal[Calendar.YEAR]}"
        CommonWebservice(
            this, "<REQTYPE>NTRP</REQTYPE><SMN></SMN><RMN></RMN><FDT>$fromdate</FDT><TDT>$todate</TDT><ST>5</ST><TRNID></TRNID>",
            "NPP_TransactionReport", "DMRService.asmx", object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    // The list is cleared first, so a nonzero or failed reply shows an empty list
                    // rather than the old rows.
                    mData.clear()
                    try {
                        // A nonzero STCODE shows no message; the screen falls through to the empty
                        // list and the no-data text.
                        if (jsonobj.getInt("STCODE") == 0) {
                            // STMSG is a list of rows, or one object for a single row.
                            var rows = jsonobj.optJSONArray("STMSG")
                            // A single row arrives as one object rather than an array, so it is
                            // wrapped so that the loop handles both shapes.
                            if (rows == null) rows = JSONArray().put(jsonobj.getJSONObject("STMSG"))
                            for (i in 0 until rows.length()) {
                                val row = rows.getJSONObject(i)
                                val se = NPPMTReportGeSe()
                                se.transactionID = row.getString("TID")
                                se.transactionDate = row.getString("TD")
                                se.customerMobileNo = row.getString("CM")
                                se.recipientName = row.getString("RN")
                                se.accountNo = row.getString("AC")
                                se.amount = row.getString("AMT")
                                // The status comes from the STC key, not ST.
                                se.status = row.getString("STC")
                                mData.add(se)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The layout manager and adapter are set on every reply, including errors, so
                    // the view always matches mData.
                    val rv = findViewById<RecyclerView>(R.id.rv_rpt)
                    rv.layoutManager = LinearLayoutManager(this@NPPTrnRefund)
                    rv.adapter = AdapterNPPTrnRefund(this@NPPTrnRefund, mData)
                    findViewById<TextView>(R.id.tvnodata).visibility = if (mData.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    fun resendOTP(tid: String) {
        CommonWebservice(
            this, "<REQTYPE>NRRTOTP</REQTYPE><TID>$tid</TID>",
            "NPP_ResendRTOTP", "DMRService.asmx", object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    try {
                        // STMSG is shown either way, and only the icon depends on whether STCODE
                        // is 0.
                        toastValidationMessage(this@NPPTrnRefund, jsonobj.getString("STMSG"),
                            if (jsonobj.getInt("STCODE") == 0) R.drawable.succes else R.drawable.error)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The exception text is shown instead, for example when the reply has no
                        // STMSG or STCODE key.
                        toastValidationMessage(this@NPPTrnRefund, e.message.toString(), R.drawable.error)
                    }
                }
            })
    }

    fun refund(tid: String, otp: String) {
        CommonWebservice(
            this, "<REQTYPE>NSRTOTP</REQTYPE><TID>$tid</TID><OTP>${TextUtils.htmlEncode(otp)}</OTP>",
            "NPP_SubmitRTOTP", "DMRService.asmx", object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    try {
                        if (jsonobj.getInt("STCODE") == 0) {
                            toastValidationMessage(this@NPPTrnRefund, jsonobj.getString("STMSG"), R.drawable.succes)
                            // After a successful refund the list is requested again, so what is
                            // shown matches the server's current report.
                            getRefunds()
                        } else {
                            toastValidationMessage(this@NPPTrnRefund, jsonobj.getString("STMSG"), R.drawable.error)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        toastValidationMessage(this@NPPTrnRefund, e.message.toString(), R.drawable.error)
                    }
                }
            })
    }

    override fun onBackPressed() {
        // Back to the Reports tab, as NPPTrnReport does.
        val homeIntent = Intent()
        // CLEAR_TOP with an explicit class name reuses a HomeActivity already in the task and
        // drops the screens above it, and the extra tells it which page to open.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        homeIntent.setClassName(packageName, packageName + ".HomeActivity")
        homeIntent.putExtra("backpage", "report")
        startActivity(homeIntent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
