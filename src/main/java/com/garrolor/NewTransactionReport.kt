/*
 * Shows a transaction report screen that fetches rows from a web service and lists them, filtered
 * by a date range, a status and, for some member types, a chosen member. onCreate defaults the
 * range to the current day and writes it into MyLedger.Constvalue.fromedate and todate. It then
 * wires the date picker, the status dialog and the member autocomplete, and makes the first
 * request. Every filter change ends in GetRechargeReports, which builds the request from the
 * shared date strings, status and selMCode. Its callback, getTransactionstatus, rebuilds mData and
 * either shows the list or the no-data text. The shared date strings must be set before any
 * request, since the request reads only those.
 */
package com.garrolor

import android.annotation.SuppressLint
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
import com.norvalia.GetSet.TrnReportStatusGeSe
import com.norvalia.Interface.Websercall
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.garrolor.Adapter.AdapterTrnStatus
import com.garrolor.Adapter.AutoCompleteAdapter2

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

class NewTransactionReport : BaseActivity(), DatePickerDialog.OnDateSetListener {

    /**
     * Captured once in onCreate, so the date picker always opens at that moment's date rather than
     * at the last range picked.
     */
    lateinit var cal: Calendar
    var currentdate: String? = null
    private var calendar_date_display: TextView? = null
    var rv_rpt: RecyclerView? = null
    /**
     * These hold 1-based months and are updated in onCreate and onDateSet, but the request is
     * built from the MyLedger.Constvalue strings, not from these fields.
     */
    private var frommonth: Int = 0
    private var fromday: Int = 0
    private var fromyear: Int = 0
    private var tomonth: Int = 0
    private var today: Int = 0
    private var toyear: Int = 0
    /**
     * Cleared at the start of every response and refilled; a new adapter is then built over it.
     */
    var mData = ArrayList<TrnReportStatusGeSe>()
    private var sp_status: TextView? = null
    var StatusArray = ArrayList<String>()
    private val StatusI = HashMap<String, String>()
    /**
     * Labels shown by status_dialog, which maps each one to a status code, e.g. "Pending" gives
     * "0" and "All Status" gives "-1".
     */
    var mtStatus = arrayOf("All Status", "Success", "Provider Fail", "System Fail", "Hold", "Refund", "Under Queue", "Pending")

    lateinit var commonGeSe: CommonGeSe
    /**
     * Sent in the STATUS element; "-1" matches the initial "All Status" label.
     */
    var status = "-1"
    var name1: ArrayList<AutocompletetextviewGeSe>? = null
    var memberView: AutoCompleteTextView? = null
    private var adapter: AutoCompleteAdapter2? = null
    /**
     * Stays empty until a member is picked, so the MEMBERCODE element is empty in earlier
     * requests.
     */
    var selMCode = ""
    var selectedFirm = ""
    var selectedMob = ""
    var pagetype = ""
    var opertorID = ""


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_trn_report)
        useToolbar(resources.getString(R.string.trn_report))
        imgbackarrow = findViewById<ImageView>(R.id.img_backarrow)
        imgbackarrow!!.setOnClickListener {
            onBackPressed()
        }

        pagetype = "Transaction Report"

        calendar_date_display = findViewById<TextView>(R.id.calendar_date_display)

        rv_rpt = findViewById<RecyclerView>(R.id.rv_rpt)
        sp_status = findViewById(R.id.trStatus)
        memberView = this.findViewById(R.id.member_autocomplete)
        cal = Calendar.getInstance()
        fromyear = cal.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added; a month value of 2 becomes 3 in the
        // displayed text.
        frommonth = cal.get(Calendar.MONTH) + 1
        fromday = cal.get(Calendar.DAY_OF_MONTH)
        toyear = fromyear
        tomonth = frommonth
        today = fromday

        // Days and months are not zero-padded, and the same day appears on both sides until a
        // range is picked.
        currentdate = "$fromday/$frommonth/$fromyear" + " -- " + "$today/$tomonth/$toyear"

        // GetRechargeReports reads these shared strings, so they must be written before the first
        // call at the end of onCreate.
        MyLedger.Constvalue.fromedate = "$fromday/$frommonth/$fromyear"
        MyLedger.Constvalue.todate = "$today/$tomonth/$toyear"

        calendar_date_display!!.text = currentdate

        calendar_date_display!!.setOnClickListener {
            // The month passed here is the raw zero-based Calendar value, matching onDateSet,
            // which adds 1 to what the picker returns.
            val datePickerDialog = DatePickerDialog.newInstance(this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE))
            datePickerDialog.setAutoHighlight(true)
            datePickerDialog.setAllowEnterTransitionOverlap(true)
            datePickerDialog.setAllowReturnTransitionOverlap(true)
            datePickerDialog.show(fragmentManager, "Datepickerdialog")
        }

        //Status
        var resStatus = resources.getStringArray(R.array.statusOption)
        for (i in resStatus.indices) {
            // Maps each label to its index as a string, so the first entry maps to "0".
            StatusI.put(resStatus[i], i.toString())
            StatusArray.add(resStatus[i])
        }

        //AutoCompleteTextView
        if (CommonGeSe.GeSe.membertype.toInt() != CommonGeSe.GeSe.RTLevel.toInt()) {
            name1 = GetList(this@NewTransactionReport, "")
            if (name1 != null) {
                // The adapter is only attached when GetList returns a list; threshold 3 means
                // suggestions appear after three typed characters.
                adapter = AutoCompleteAdapter2(this@NewTransactionReport, R.layout.autocompletetextview_layout, name1!!)
                memberView!!.threshold = 3
                memberView!!.setAdapter(adapter)
            }

            // Picking a member stores its code, firm and mobile, shows the firm name in the box
            // and refetches with that code in MEMBERCODE.
            memberView!!.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
                if (adapter!!.count > 0) {
                   var getSet: AutocompletetextviewGeSe = adapter!!.getItem(position)
                    selMCode = getSet.amcode
                    selectedFirm = getSet.afirm
                    selectedMob = getSet.amob
                    memberView!!.setText(getSet.afirm)
                    GetRechargeReports()
                }
            }
            memberView!!.visibility = View.VISIBLE
        } else {
            memberView!!.visibility = View.GONE
        }

        sp_status!!.text = "All Status"
        sp_status!!.setOnClickListener {
            status_dialog(sp_status!!)
        }
        // Initial fetch: the current day's range, all statuses, and no member code.
        GetRechargeReports()
    }

    /**
     * Shows mtStatus in a titleless, cancelable list dialog; a tap sets the label, maps it to a
     * status code, refetches and dismisses.
     */
    private fun status_dialog(spStatus: TextView) {
        val dialog = Dialog(this)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.product_fragment_layout)
        dialog.setCancelable(true)
        val listview = dialog.findViewById<ListView>(R.id.product_listview)
        listview.adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mtStatus)
        listview.onItemClickListener = AdapterView.OnItemClickListener { _, p1, _, _ ->

            val sp_product = (p1 as TextView).text.toString()
            spStatus.text = sp_product

            // Matching ignores case; any label not listed falls through to "-1".
            if (sp_product.equals("All Status", ignoreCase = true)) {
                status = "-1"
            } else if (sp_product.equals("Success", ignoreCase = true)) {
                status = "1"
            } else if (sp_product.equals("Provider Fail", ignoreCase = true)) {
                status = "2"
            } else if (sp_product.equals("System Fail", ignoreCase = true)) {
                status = "3"
            } else if (sp_product.equals("Hold", ignoreCase = true)) {
                status = "4"
            } else if (sp_product.equals("Refund", ignoreCase = true)) {
                status = "5"
            } else if (sp_product.equals("Under Queue", ignoreCase = true)) {
                status = "6"
            } else if (sp_product.equals("Pending", ignoreCase = true)) {
                status = "0"
            } else {
                status = "-1"
            }
            GetRechargeReports()
            dialog.dismiss()
        }
        listview.isTextFilterEnabled = true
        dialog.show()
    }

    //Get Reports
    private fun GetRechargeReports() {
        // Sends the filter values as tagged text to the GetTransactionReport method of
        // service.asmx; the JSON reply is handed to getTransactionstatus. An exception raised
        // while starting the call is only printed.
        try {
            CommonWebservice(this@NewTransactionReport, "<REQTYPE>TRNREP</REQTYPE><SERSMSCODE></SERSMSCODE><FDT>${MyLedger.Constvalue.fromedate}</FDT><TDT>${MyLedger.Constvalue.todate}</TDT><STATUS>$status</STATUS><MEMBERCODE>$selMCode</MEMBERCODE>", "GetTransactionReport", "service.asmx", object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    getTransactionstatus(jsonobj)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    private fun getTransactionstatus(jsonobj: JSONObject) {
        // Cleared before parsing so rows from a previous filter never remain, even when this
        // response fails.
        mData.clear()
        val STCode: Int
        val STMSG: Any
        val gettrnRprt: JSONArray
        var trndetail: JSONObject
        var ds: TrnReportStatusGeSe
        var _objiclass: TrnReportStatusGeSe
        try {
            STCode = jsonobj.getInt("STCODE")
            val STtext = jsonobj.getString("STMSG")
            // A non-zero STCODE means STMSG holds a message, which is shown in place of the hidden
            // list.
            if (STCode != 0) {
                findViewById<TextView>(R.id.tvnoservuce).text = jsonobj.getString("STMSG")
                findViewById<TextView>(R.id.tvnoservuce).visibility = View.VISIBLE
                rv_rpt!!.visibility = View.GONE
                return
            }
            STMSG = jsonobj.get("STMSG")
            // STMSG may be an array of rows or a single row object; both paths read the same
            // twelve keys. Any other type adds nothing and leads to the empty state below.
            if (STMSG is JSONArray) {
                gettrnRprt = jsonobj.getJSONArray("STMSG")
                var i = 0
                val size = gettrnRprt.length()
                while (i < size) {
                    trndetail = gettrnRprt.getJSONObject(i)
                    ds = TrnReportStatusGeSe()

                    // getString throws JSONException on a missing key, which jumps to the catch
                    // block and leaves the views as they were.
                    ds.trnNo = trndetail.getString("TRNNO")
                    ds.trndate = trndetail.getString("TRNDATE")
                    ds.custmobno = trndetail.getString("CUSTOMERMOBILE")
                    ds.amount = trndetail.getString("AMOUNT")
                    ds.statustext = trndetail.getString("STATUSTEXT")
                    ds.oprId = trndetail.getString("OPRID")
                    ds.sertype = trndetail.getString("SERVICETYPE")
                    ds.serId = trndetail.getString("SERVICEID")
                    ds.rtDiscountP = trndetail.getString("RTDP")
                    ds.rtDiscountR = trndetail.getString("RTDR")
                    ds.oprI = trndetail.getString("OPRI")
                    ds.sername = trndetail.getString("SERVICENAME")

                    mData.add(ds)
                    ++i
                }
            } else if (STMSG is JSONObject) {
                trndetail = jsonobj.getJSONObject("STMSG")
                _objiclass = TrnReportStatusGeSe()
                _objiclass.trnNo = trndetail.getString("TRNNO")
                _objiclass.trndate = trndetail.getString("TRNDATE")
                _objiclass.custmobno = trndetail.getString("CUSTOMERMOBILE")
                _objiclass.amount = trndetail.getString("AMOUNT")
                _objiclass.statustext = trndetail.getString("STATUSTEXT")
                _objiclass.oprId = trndetail.getString("OPRID")
                _objiclass.sertype = trndetail.getString("SERVICETYPE")
                _objiclass.serId = trndetail.getString("SERVICEID")
                _objiclass.rtDiscountP = trndetail.getString("RTDP")
                _objiclass.rtDiscountR = trndetail.getString("RTDR")
                _objiclass.oprI = trndetail.getString("OPRI")
                _objiclass.sername = trndetail.getString("SERVICENAME")

                mData.add(_objiclass)
            }

            // A fresh adapter, layout manager and animator are set on every non-empty response.
            if (mData.size > 0) {
                findViewById<TextView>(R.id.tvnoservuce).visibility = View.GONE
                val trnStatusAdapter = AdapterTrnStatus(this, mData)
                val mLayoutManager = LinearLayoutManager(this)
                rv_rpt!!.visibility = View.VISIBLE
                rv_rpt!!.layoutManager = mLayoutManager
                rv_rpt!!.itemAnimator = DefaultItemAnimator()
                rv_rpt!!.adapter = trnStatusAdapter
            } else {
                findViewById<TextView>(R.id.tvnoservuce).visibility = View.VISIBLE
                rv_rpt!!.visibility = View.GONE
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun gettopuprcvrpt() {
        try {
            // Uses the TRL request type with the status in an ST element and an empty MEMBERCODE;
            // its callback does nothing with the reply.
            CommonWebservice(this, "<REQTYPE>TRL</REQTYPE><MEMBERCODE></MEMBERCODE><FDT>${MyLedger.Constvalue.fromedate}</FDT><TDT>${MyLedger.Constvalue.todate}</TDT><ST>$status</ST>", "GetTopupReceiveList", "service.asmx", object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {

                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    //backpress
    override fun onBackPressed() {
            // Returns to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and the extra backpage=report,
            // slides the screen out and finishes this activity.
            val j = Intent(this, HomeActivity::class.java)
            j.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            j.putExtra("backpage", "report")
            startActivity(j)
            this.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
    }

    /**
     * Receives both ends of the picked range with zero-based months, adds 1 to each month, updates
     * the fields and the shared strings, and refetches. The label here joins the ends with "--",
     * while onCreate uses " -- ".
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int, yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int) {
        fromday = dayOfMonth
        frommonth = monthOfYear + 1
        fromyear = year
        today = dayOfMonthEnd
        tomonth = monthOfYearEnd + 1
        toyear = yearEnd
        MyLedger.Constvalue.fromedate = "$dayOfMonth/${monthOfYear + 1}/$year"
        MyLedger.Constvalue.todate = "$dayOfMonthEnd/${monthOfYearEnd + 1}/$yearEnd"
        calendar_date_display!!.text = "$dayOfMonth/${monthOfYear + 1}/$year" + "--" + "$dayOfMonthEnd/${monthOfYearEnd + 1}/$yearEnd"
        GetRechargeReports()
    }

}
