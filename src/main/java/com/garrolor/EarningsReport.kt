/*
 * Shows an earnings report for a date range. On opening it requests the report for the current day
 * only, and each range chosen in the range date picker requests it again. The range is kept in the
 * shared MyLedger.Constvalue.fromedate and todate strings, which getearnigrpt reads to build the
 * request, so they must be set before each call. The web service callback passes the response to
 * getearningres, which fills the three total views and turns STMSG into EarningReportGeSe rows for
 * the RecyclerView, or shows STMSG as an error toast.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.EarningReportGeSe
import com.norvalia.Interface.Websercall
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.garrolor.Adapter.AdapterEarnings

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

class EarningsReport : BaseActivity(), DatePickerDialog.OnDateSetListener {

    var calendar_date_display: TextView? = null
    var currentdate: String? = null
    /**
     * Snapshot of the time at onCreate. It is never updated, so the picker always opens on that
     * day rather than on the last chosen range.
     */
    lateinit var cal: Calendar
    /**
     * Range bounds, with months stored 1-based. Calendar.MONTH 2 is kept as 3, so the 5th of that
     * month is written 5/3/ followed by the year, with no zero padding.
     */
    private var fromyear: Int = 0
    private var frommonth: Int = 0
    private var fromday: Int = 0
    private var toyear: Int = 0
    private var tomonth: Int = 0
    /**
     * End day of the range, paired with toyear and tomonth.
     */
    private var today: Int = 0
    var rv_rpt: RecyclerView? = null
    lateinit var commonGeSe: CommonGeSe
    /**
     * Rows of the current response, cleared at the start of every response and passed to each new
     * AdapterEarnings.
     */
    var mData = ArrayList<EarningReportGeSe>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.earnigs)

        val title = resources.getString(R.string.txt_earningreport)
        useToolbar(title)

        imgbackarrow = findViewById(R.id.img_backarrow)
        imgbackarrow!!.setOnClickListener({
            onBackPressed()

        })

        calendar_date_display = findViewById(R.id.calendar_date_display)
        rv_rpt = findViewById(R.id.rv_rpt)

        cal = Calendar.getInstance()
        fromyear = cal.get(Calendar.YEAR)
        frommonth = cal.get(Calendar.MONTH) + 1
        fromday = cal.get(Calendar.DAY_OF_MONTH)
        // The first request covers a single day, because the start and end of the range are the
        // same date.
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        currentdate = "" + fromday + "/" + frommonth + "/" + fromyear + " -- " + today + "/" + tomonth + "/" + toyear

        // Set before getearnigrpt runs at the end of onCreate, since the request is built from
        // these shared values rather than from the fields.
        MyLedger.Constvalue.fromedate = "" + fromday + "/" + frommonth + "/" + fromyear
        MyLedger.Constvalue.todate = "" + today + "/" + tomonth + "/" + toyear
        calendar_date_display!!.setOnClickListener({
            // Months are passed 0-based, as Calendar returns them, and onDateSet adds 1 back.
            val dpd = DatePickerDialog.newInstance(
                    this@EarningsReport,
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
            )

            dpd.setAutoHighlight(true)
            dpd.setAllowEnterTransitionOverlap(true)
            dpd.setAllowReturnTransitionOverlap(true)

            dpd.show(fragmentManager, "Datepickerdialog")
        })
        getearnigrpt()
    }

    private fun getearnigrpt() {
        try {

            // Request type GER, with the dates inserted as plain d/M/yyyy text from
            // MyLedger.Constvalue.
            val parms = "<REQTYPE>GER</REQTYPE><MEMBERCODE></MEMBERCODE><FD>" + MyLedger.Constvalue.fromedate + "</FD><TD>" + MyLedger.Constvalue.todate + "</TD>"
            // The response arrives in websercallback, which hands it to getearningres, and that
            // method catches its own parse exceptions.
            CommonWebservice(this@EarningsReport, parms, "GetEarningReport", "OtherService.asmx", object : Websercall {

                override fun websercallback(jsonobj: JSONObject) {

                    getearningres(jsonobj)

                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getearningres(jsonobj: JSONObject) {

        // Old rows are dropped and the current adapter, if any, is told at once. An error response
        // or a failed parse therefore shows an empty list instead of the previous range's rows. On
        // the first call there is no adapter yet, so ?. skips the notification.
        mData.clear()
        rv_rpt!!.adapter?.notifyDataSetChanged()
        try {
            // A missing STCODE throws and is only logged. A value of 0 takes the success branch,
            // and any other value is treated as an error whose STMSG is a message string.
            val stCode = jsonobj.getInt("STCODE")
            if (stCode == 0) {
                val `object` = jsonobj.get("STMSG")
                // Totals are written before the rows are parsed, so they stay on screen even if a
                // later row fails to parse.
                findViewById<TextView>(R.id.totamt).setText(jsonobj.getString("TAMT"))
                findViewById<TextView>(R.id.totchg).setText(jsonobj.getString("TCHG"))
                findViewById<TextView>(R.id.totdisc).setText(jsonobj.getString("TDISC"))

                // STMSG may be an array of rows or a single row object, and both branches fill the
                // same fields. Any other type yields no rows.
                if (`object` is JSONArray) {
                    val jsonArray = jsonobj.getJSONArray("STMSG")


                    for (i in 0..jsonArray.length() - 1) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val lsd = EarningReportGeSe()
                        // getString throws on a missing key, and the catch then stops parsing.
                        // Rows added before that stay in mData, but no new adapter is attached.
                        lsd.serviceID = jsonObject.getString("SID")
                        lsd.serviceNm = jsonObject.getString("SNAME")
                        lsd.totalTrn = jsonObject.getString("TTRN")
                        lsd.charge = jsonObject.getString("CHG")
                        lsd.discount = jsonObject.getString("DISC")
                        lsd.totalAmt = jsonObject.getString("TAMT")
                        mData.add(lsd)
                    }
                } else if (`object` is JSONObject) {

                    val jsonObject = jsonobj.getJSONObject("STMSG")
                    val lsd = EarningReportGeSe()
                    lsd.serviceID = jsonObject.getString("SID")
                    lsd.serviceNm = jsonObject.getString("SNAME")
                    lsd.totalTrn = jsonObject.getString("TTRN")
                    lsd.charge = jsonObject.getString("CHG")
                    lsd.discount = jsonObject.getString("DISC")
                    lsd.totalAmt = jsonObject.getString("TAMT")
                    mData.add(lsd)

                }

                // With zero rows the adapter set earlier is kept and shows the cleared list.
                if (mData.size > 0) {
                    val adapterEarnings = AdapterEarnings(this@EarningsReport, mData)
                    val mLayoutManager_pmr: LinearLayoutManager
                    mLayoutManager_pmr = LinearLayoutManager(this@EarningsReport)
                    // Made visible again because an earlier error response sets it to GONE.
                    rv_rpt!!.visibility = View.VISIBLE
                    rv_rpt!!.layoutManager = mLayoutManager_pmr
                    rv_rpt!!.itemAnimator = DefaultItemAnimator()
                    // A new adapter and layout manager replace the old ones on each non-empty
                    // response.
                    rv_rpt!!.adapter = adapterEarnings
                }
            } else {
                val stMsg = jsonobj.getString("STMSG")
                toastValidationMessage(this@EarningsReport, stMsg, R.drawable.error)
                rv_rpt!!.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Goes to HomeActivity instead of popping the back stack, passing backpage = report.
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing HomeActivity, and finish closes
     * this screen. The toolbar back arrow also calls this method.
     */
    override fun onBackPressed() {
        val i = Intent(this@EarningsReport, HomeActivity::class.java)
        // Assigned with =, so this replaces any flags on the intent rather than adding to them.
        i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        i.putExtra("backpage", "report")
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }


    /**
     * Called by the range picker with both ends of the range. Months arrive 0-based and are stored
     * 1-based. The shared strings are updated before getearnigrpt so that the new request uses the
     * picked range.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int, yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int) {

        fromday = dayOfMonth
        frommonth = monthOfYear + 1
        fromyear = year
        today = dayOfMonthEnd
        tomonth = monthOfYearEnd + 1
        toyear = yearEnd
        MyLedger.Constvalue.fromedate = "" + fromday + "/" + frommonth + "/" + fromyear
        MyLedger.Constvalue.todate = "" + today + "/" + tomonth + "/" + toyear
        calendar_date_display!!.text = "" + fromday + "/" + frommonth + "/" + fromyear+ "--" + today + "/" + tomonth + "/" +toyear
        getearnigrpt()

    }
}
