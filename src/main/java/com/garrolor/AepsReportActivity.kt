/*
 * Shows a filtered list of report rows fetched from a web service in a RecyclerView. onCreate sets
 * a default range of today to today, status "-1" and, for some member types, a member
 * autocomplete, then loads once. After that, the date-range picker, the status dialog and a member
 * pick each update shared filter state and call Getaepsrpt again. Getaepsrpt sends the filters
 * through CommonWebservice, whose callback hands the JSON to Getaepsreportres, which refills mData
 * and rebuilds the adapter. The dates live in MyLedger.Constvalue rather than in this activity, so
 * they must be written there before each request.
 */
package com.garrolor

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.AutocompletetextviewGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.CommonGeSe.GeSe
import com.norvalia.Interface.Websercall
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.garrolor.Adapter.AepsreportAdapter
import com.garrolor.Adapter.AutoCompleteAdapter2

import java.util.Calendar

import org.json.JSONObject

class AepsReportActivity : BaseActivity(), DatePickerDialog.OnDateSetListener {

    var rv_rpt: RecyclerView? = null
    /**
     * End date parts, with the month kept 1-based as it appears in the request text.
     */
    private var today: Int = 0
    private var tomonth: Int = 0
    private var toyear: Int = 0
    var memberView: AutoCompleteTextView? = null
    var name1: ArrayList<AutocompletetextviewGeSe>? = null
    private var adapter: AutoCompleteAdapter2? = null
    /**
     * Sent as MEMBERCODE and empty until a member is picked, so the first loads go out with an
     * empty member code.
     */
    var selMCode: String? = ""
    var selectedFirm: String? = ""
    var selectedMob: String? = ""
    lateinit var cal: Calendar
    /**
     * Rows of the latest response, cleared at the start of every response and handed by reference
     * to the adapter.
     */
    var mData: ArrayList<AepsreportGese> = ArrayList()
    /**
     * Read from the "sertype" intent extra and sent as SERTYP in every request.
     */
    var sertype: String? = ""
    /**
     * Read from the "pgnm" extra; Getaepsreportres passes it with !! to the adapter, so the extra
     * must be present once any rows arrive.
     */
    var pagetype: String? = ""
    private var calendar_date_display: TextView? = null
    private var fromday: Int = 0
    private var frommonth: Int = 0
    private var fromyear: Int = 0
    var currentdate: String? = null
    private var sp_status: TextView?= null
    var StatusArray = ArrayList<String>()
    private val StatusI = HashMap<String, String>()
    lateinit var commonGeSe: CommonGeSe
    /**
     * Labels offered by status_dialog, each mapped there to the code stored in status.
     */
    var mtStatus = arrayOf("All Status", "Success", "Reversed", "Pending")
    /**
     * Status code sent as STATUS; "-1" is what "All Status" and any unknown label map to.
     */
    var status = "-1"

    override
    fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aeps_report)

        setImgbackarrow(findViewById(R.id.img_backarrow))
        val imgbackarrow: ImageView = getImgbackarrow()!!
        imgbackarrow.setOnClickListener {
            onBackPressed()
        }

        pagetype = intent.getStringExtra("pgnm")
        val toolheading: String = resources.getString(R.string.aeps_report)
        useToolbar(toolheading)


        calendar_date_display = findViewById<TextView>(R.id.calendar_date_display)
        rv_rpt = findViewById<View>(R.id.rv_ets) as RecyclerView
        sp_status = findViewById(R.id.trStatus)
        memberView = findViewById(sybevo.R.id.member_autocomplete)

        cal = Calendar.getInstance()

        // Both ends start as the current day, and Calendar.MONTH is 0-based, so a stored 0 becomes
        // month 1 in the text.
        fromyear = cal.get(Calendar.YEAR)
        frommonth = cal.get(Calendar.MONTH) + 1
        fromday = cal.get(Calendar.DAY_OF_MONTH)
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        currentdate = "$fromday/$frommonth/$fromyear" + " -- " + "$today/$tomonth/$toyear"
        // Getaepsrpt reads the range only from these two fields, so they must be set before the
        // first load below.
        MyLedger.Constvalue.fromedate = "$fromday/$frommonth/$fromyear"
        MyLedger.Constvalue.todate = "$today/$tomonth/$toyear"

        calendar_date_display!!.text = currentdate
        calendar_date_display!!.setOnClickListener {
            // The picker always opens at cal, the time taken in onCreate, not at the range chosen
            // last; the result comes back through onDateSet.
            val dpd = DatePickerDialog.newInstance(
                this@AepsReportActivity, cal
                    .get(Calendar.YEAR), cal
                    .get(Calendar.MONTH), cal
                    .get(Calendar.DAY_OF_MONTH)
            )
            dpd.setAutoHighlight(true)
            dpd.setAllowEnterTransitionOverlap(true)
            dpd.setAllowReturnTransitionOverlap(true)
            dpd.show(fragmentManager, "Datepickerdialog")

        }

        sertype = intent.getStringExtra("sertype")

        val statusArray: Array<String> = resources.getStringArray(R.array.statusOption)


        var counter = 0
        statusArray.forEach {
            StatusI[it] = counter.toString()
            StatusArray.add(statusArray[counter])
            counter++

        }


        // Both values are parsed as Int, so a non-numeric value throws NumberFormatException here;
        // the member picker is shown only when the two differ.
        if (Integer.parseInt(GeSe.membertype) != Integer.parseInt(GeSe.RTLevel)) {
            name1 = GetList(this, "")
            if (name1 != null) {
                adapter = AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, name1!!)
                // Suggestions appear only after three characters are typed.
                memberView!!.threshold = 3
                memberView!!.setAdapter(adapter)
            }
            // A pick stores the member's code, firm and mobile, shows the firm in the field and
            // reloads the report for that member.
            memberView!!.onItemClickListener =
                AdapterView.OnItemClickListener { arg0, arg1, arg2, arg3 ->
                    if (adapter!!.getCount() > 0) {
                        val cur = adapter!!.getItem(arg2)
                        selMCode = cur!!.getAmcode()
                        selectedFirm = cur.getAfirm()
                        selectedMob = cur.getAmob()
                        memberView!!.setText(cur.getAfirm())
                        Getaepsrpt()
                    }
                }

            memberView!!.visibility = View.VISIBLE
        } else memberView!!.visibility = View.GONE

        // Matches the first label of mtStatus and the starting status "-1", so text and filter
        // agree before any pick.
        sp_status!!.text = "All Status"


        sp_status!!.setOnClickListener(View.OnClickListener { status_dialog(sp_status!!) })


        // First load, using today's range, status "-1" and no member.
        Getaepsrpt()

    }

    /**
     * Builds a dialog from mtStatus each time it is opened; a tap shows the label in spStatus,
     * sets status, reloads the report and then closes the dialog.
     */
    private fun status_dialog(spStatus: TextView) {

        val dialog11 = Dialog(this)
        dialog11.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog11.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog11.setContentView(R.layout.product_fragment_layout)
        dialog11.setCancelable(true)
        val lv = dialog11.findViewById<ListView>(R.id.product_listview)

        val arrayAdapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mtStatus)
        lv.setAdapter(arrayAdapter)
        lv.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            val clickedItem = (view as TextView).text.toString()
            spStatus.text = clickedItem
            // Map the chosen label to the status code expected by the report service
            if (clickedItem.equals("All Status", ignoreCase = true)) {
                status = "-1"
            } else if (clickedItem.equals("Success", ignoreCase = true)) {
                status = "1"
            } else if (clickedItem.equals("Reversed", ignoreCase = true)) {
                status = "2"
            } else if (clickedItem.equals("Pending", ignoreCase = true)) {
                status = "4"
            } else {
                // Any other label falls back to all statuses.
                status = "-1"
            }
            Getaepsrpt()
            dialog11.dismiss()
        }
        lv.setTextFilterEnabled(true)
        dialog11.show()
    }

    /**
     * Builds a tag-style parameter string from the current filters, and values are inserted as
     * they are. With the defaults, for example, it holds "<STATUS>-1</STATUS>" and
     * "<MEMBERCODE></MEMBERCODE>". It then calls "CommonTrnReport" on "OtherService.asmx". The
     * catch only covers errors raised while the request is being built and started, not in the
     * later callback.
     */
    private fun Getaepsrpt() {

        try {
            val varList = "<REQTYPE>CTR</REQTYPE><SERSMSCODE></SERSMSCODE><FDT>" + MyLedger.Constvalue.fromedate + "</FDT><TDT>" + MyLedger.Constvalue.todate + "</TDT><STATUS>" + status + "</STATUS><CN></CN><SERTYP>" + sertype + "</SERTYP><MEMBERCODE>" + selMCode + "</MEMBERCODE>"

                CommonWebservice(this@AepsReportActivity,varList, "CommonTrnReport", "OtherService.asmx",
                    object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            Getaepsreportres(jsonobj)
                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * The list is cleared and the adapter notified first, so old rows vanish even when the
     * response is an error or fails to parse.
     */
    private fun Getaepsreportres(jsobj: JSONObject) {
        mData.clear()
        rv_rpt!!.adapter?.notifyDataSetChanged()
        try {
            // Any non-zero STCODE is treated as failure: the list is hidden, the STMSG text is
            // shown as a toast, and no rows are kept.
            if (jsobj.getInt("STCODE") != 0) {
                rv_rpt!!.visibility = View.GONE
                val msg = jsobj.getString("STMSG")
                if (msg.contains("Transaction Not Found", ignoreCase = true)) {
                    toastValidationMessage(this@AepsReportActivity, jsobj.getString("STMSG"), R.drawable.error)
                } else {
                    toastValidationMessage(this@AepsReportActivity, jsobj.getString("STMSG"), R.drawable.error)
                }
                return
            }


            // On success STMSG is either an array of rows or a single row object; both are mapped
            // with the same keys, and any other type leaves mData empty.
            val InetAsObject: Any? = jsobj.get("STMSG")

            when (InetAsObject) {
                is org.json.JSONArray -> {
                    val jsonArray = jsobj.getJSONArray("STMSG")
                    val coun = jsonArray.length()
                    (0 until coun).forEach {
                        val jsonobj = jsonArray.getJSONObject(it)

                        val aepsReportGese = AepsreportGese()
                        // A missing key makes getString throw JSONException, which the catch below
                        // handles by returning before any new adapter is set.
                        aepsReportGese.trnID = jsonobj.getString("TRNNO")
                        aepsReportGese.trnDate = jsonobj.getString("TRNDATE")
                        aepsReportGese.custMobile = jsonobj.getString("CMN")
                        aepsReportGese.rrn = jsonobj.getString("RRN")
                        aepsReportGese.bankname = jsonobj.getString("BKNM")
                        aepsReportGese.aadharNo = jsonobj.getString("UDF2")
                        aepsReportGese.amount = jsonobj.getString("AMT")
                        aepsReportGese.acBal = jsonobj.getString("UDF4")
                        aepsReportGese.discount_P = jsonobj.getString("DP")
                        aepsReportGese.discount_R = jsonobj.getString("DR")
                        aepsReportGese.statusText = jsonobj.getString("STATUSTEXT")
                        aepsReportGese.charge = jsonobj.getString("CHARGE")
                        aepsReportGese.mode = jsonobj.getString("MODE")

                        mData.add(aepsReportGese)
                    }

                }
                is org.json.JSONObject -> {
                    val jsonobj = jsobj.getJSONObject("STMSG")

                    val aepsReportGese = AepsreportGese()
                    aepsReportGese.trnID = jsonobj.getString("TRNNO")
                    aepsReportGese.trnDate = jsonobj.getString("TRNDATE")
                    aepsReportGese.custMobile = jsonobj.getString("CMN")
                    aepsReportGese.rrn = jsonobj.getString("RRN")
                    aepsReportGese.bankname = jsonobj.getString("BKNM")
                    aepsReportGese.aadharNo = jsonobj.getString("UDF2")
                    aepsReportGese.amount = jsonobj.getString("AMT")
                    aepsReportGese.acBal = jsonobj.getString("UDF4")
                    aepsReportGese.discount_P = jsonobj.getString("DP")
                    aepsReportGese.discount_R = jsonobj.getString("DR")
                    aepsReportGese.statusText = jsonobj.getString("STATUSTEXT")
                    aepsReportGese.charge = jsonobj.getString("CHARGE")
                    aepsReportGese.mode = jsonobj.getString("MODE")

                    mData.add(aepsReportGese)
                }

            }


        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            return
        }

        try {
            // With no rows, the earlier adapter is kept and shows the cleared list.
            if (mData.size > 0) {

                // A new adapter is created for each non-empty response, and the list is made
                // visible again in case an earlier error hid it.
                val adapter = AepsreportAdapter(this, mData, this.pagetype!!)
                val recyclerLayoutManager = LinearLayoutManager(
                    this
                )
                rv_rpt!!.visibility = View.VISIBLE
                rv_rpt!!.layoutManager = recyclerLayoutManager
                rv_rpt!!.itemAnimator = DefaultItemAnimator()
                rv_rpt!!.adapter = adapter
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Returns to HomeActivity instead of the previous screen, clearing activities above it and
     * passing "backpage" = "report", then closes this one with a slide animation.
     */
    override fun onBackPressed() {
        val intent = Intent(this@AepsReportActivity, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "report")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()

    }

    /**
     * Receives both ends of the chosen range with 0-based months, so monthOfYear 0 is stored as 1.
     * It writes the shared dates, updates the label, which uses "--" without spaces unlike the "
     * -- " set in onCreate, and reloads the report.
     */
    override fun onDateSet(
        view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int,
        yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int
    ) {

        fromday = dayOfMonth
        frommonth = monthOfYear + 1
        fromyear = year
        today = dayOfMonthEnd
        tomonth = monthOfYearEnd + 1
        toyear = yearEnd
        MyLedger.Constvalue.fromedate = "$fromday/$frommonth/$fromyear"
        MyLedger.Constvalue.todate = "$today/$tomonth/$toyear"
        calendar_date_display!!.text = "$fromday/$frommonth/$fromyear" + "--" + "$today/$tomonth/$toyear"
        Getaepsrpt()
    }

}
