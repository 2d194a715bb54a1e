/*
 * Shows a report of top-up receipts filtered by a date range, a status and, for some member types,
 * a chosen member. onCreate sets the range to today and wires up the range picker, the status
 * dialog and the member autocomplete, then loads the first report. Each filter change stores its
 * value in a field or in MyLedger.Constvalue and calls gettopuprcvrpt. That method builds a tagged
 * request from those values and hands it to CommonWebservice. The callback passes the JSON reply
 * to gettopuprcvtres, which rebuilds mData and either shows it in the RecyclerView or shows the
 * tvnoservuce message.
 */
package com.garrolor

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.AdapterView.OnItemClickListener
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
import com.norvalia.GetSet.TopupRecListGeSe
import com.norvalia.Interface.Websercall
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.borax12.materialdaterangepicker.date.DatePickerDialog.OnDateSetListener
import com.garrolor.Adapter.AdapterTopupReceiveList
import com.garrolor.Adapter.AutoCompleteAdapter2

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

class TopupReciveList : BaseActivity(), OnDateSetListener {
    /**
     * These six fields hold the range as day, 1-based month and year; onCreate sets them and
     * onDateSet replaces them.
     */
    private var today = 0
    private var tomonth = 0
    private var toyear = 0
    private var fromday = 0
    private var frommonth = 0
    private var fromyear = 0
    var rv_rpt: RecyclerView? = null
    private var sp_status: TextView? = null
    private var calendar_date_display: TextView? = null
    var currentdate: String? = null
    lateinit var cal: Calendar
    var mData = ArrayList<TopupRecListGeSe>()
    var StatusArray = ArrayList<String>()
    private val StatusI = HashMap<String, String>()
    /**
     * These are the labels listed in the status dialog; status_dialog maps each label to the code
     * kept in status.
     */
    var mtStatus = arrayOf("All Status", "Accepted", "Rejected", "Pending")
    /**
     * This status code is sent in the ST tag; "-1" goes with All Status, matching the label set at
     * start.
     */
    var status = "-1"
    var memberView: AutoCompleteTextView? = null
    private var adapter: AutoCompleteAdapter2? = null
    var name1: ArrayList<AutocompletetextviewGeSe>? = null
    lateinit var commonGeSe: CommonGeSe
    /**
     * This member code is sent in MEMBERCODE and stays "" until a member is picked from the
     * autocomplete.
     */
    var selMCode: String? = ""
    var selectedFirm: String? = ""
    var selectedMob: String? = ""
    var pagetype: String? = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.topupreceivelist)
        val Title =   resources.getString(R.string.txt_topupreclist)
        useToolbar(Title)
        setImgbackarrow(findViewById<View>(R.id.img_backarrow) as ImageView)
        getImgbackarrow()!!.setOnClickListener { onBackPressed() }
        pagetype = "Topup Receive List"
        calendar_date_display = findViewById<View>(R.id.calendar_date_display) as TextView
        rv_rpt = findViewById<View>(R.id.rv_rptlist) as RecyclerView
        sp_status = findViewById<TextView>(R.id.trStatus)
        memberView = findViewById<View>(sybevo.R.id.member_autocomplete) as AutoCompleteTextView
        cal = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so one is added before display and request; for example,
        // in March MONTH is 2 and frommonth becomes 3.
        fromyear = cal.get(Calendar.YEAR)
        frommonth = cal.get(Calendar.MONTH) + 1
        fromday = cal.get(Calendar.DAY_OF_MONTH)
        toyear = fromyear
        tomonth = frommonth
        today = fromday
        currentdate = "" + fromday + "/" + frommonth + "/" + fromyear + " -- " + today + "/" + tomonth + "/" + toyear
        // The range is written to MyLedger.Constvalue, and gettopuprcvrpt reads it from there, so
        // these writes must happen before the first request at the end of onCreate.
        MyLedger.Constvalue.fromedate = "" + fromday + "/" + frommonth + "/" + fromyear
        MyLedger.Constvalue.todate = "" + today + "/" + tomonth + "/" + toyear
        calendar_date_display!!.text = currentdate
        calendar_date_display!!.setOnClickListener { // Show Datepicker dialog
            // The picker opens at the date held in cal, which is captured once in onCreate and not
            // moved by later picks.
            val dpd = DatePickerDialog.newInstance(
                    this@TopupReciveList, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                    cal.get(Calendar.DAY_OF_MONTH)
            )
            dpd.setAutoHighlight(true)
            dpd.setAllowEnterTransitionOverlap(true)
            dpd.setAllowReturnTransitionOverlap(true)
            dpd.show(getFragmentManager(),
                    "Datepickerdialog")
        }
        // Builds a label-to-index map and a label list from the statusOption resource; for
        // example, the third entry maps to "2". The status dialog itself lists mtStatus.
        val optionId = resources.getStringArray(R.array.statusOption)
        val len1 = optionId.size
        for (i in 0 until len1) {
            StatusI[optionId[i]] = "" + i
            StatusArray.add(optionId[i])
        }
        // The member picker is shown only when membertype differs from RTLevel, both compared as
        // integers; otherwise requests go out with selMCode as it stands.
        if (Integer.parseInt(CommonGeSe.GeSe.membertype) != Integer.parseInt(CommonGeSe.GeSe.RTLevel)) {
            // The member list is loaded once here; if GetList returns null no adapter is set, but
            // the click listener below is still installed.
            name1 = GetList(this@TopupReciveList, "")
            if (name1 != null) {
                adapter = AutoCompleteAdapter2(this@TopupReciveList, R.layout.autocompletetextview_layout, name1!!)
                // Suggestions appear only after three characters are typed.
                memberView!!.threshold = 3
                memberView!!.setAdapter(adapter)
            }
            memberView!!.onItemClickListener = OnItemClickListener { adapterView, view, position, id -> // remember the picked member and reload the list
                if (adapter!!.count > 0) {
                    val item = adapter!!.getItem(position)
                    // Code, firm and mobile are kept so that this request and later reloads use
                    // the picked member.
                    selMCode = item.amcode
                    selectedFirm = item.afirm
                    selectedMob = item.amob
                    memberView!!.setText(item.afirm)
                    gettopuprcvrpt()
                }
            }
            memberView!!.visibility = View.VISIBLE
        } else {
            memberView!!.visibility = View.GONE
        }
        sp_status!!.text = "All Status"
        sp_status!!.setOnClickListener { view -> status_dialog(sp_status!!) }
        gettopuprcvrpt()
    }

    /**
     * Builds a dialog with no title and a transparent window background that lists mtStatus;
     * picking a row puts the label on spin, sets status and reloads.
     */
    private fun status_dialog(spin: TextView) {
        val activity_dialog: Dialog
        activity_dialog = Dialog(this@TopupReciveList)
        activity_dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        activity_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity_dialog.setContentView(R.layout.product_fragment_layout)
        activity_dialog.setCancelable(true)
        val Provider_list = activity_dialog.findViewById<ListView>(R.id.product_listview)
        val adp = ArrayAdapter(this@TopupReciveList, android.R.layout.simple_list_item_1, mtStatus)
        Provider_list.adapter = adp
        Provider_list.onItemClickListener = OnItemClickListener { av, v, i, l ->
            var _selectedSM = ""
            // The label is read from the clicked row's TextView, so the match below depends on the
            // text in mtStatus; for example, "Rejected" gives "9" and unmatched text falls back to
            // "-1".
            _selectedSM = (v as TextView).text.toString()
            spin.setText(_selectedSM)
            when {
                _selectedSM.equals("All Status", ignoreCase = true) -> status = "-1"
                _selectedSM.equals("Accepted", ignoreCase = true) -> status = "1"
                _selectedSM.equals("Rejected", ignoreCase = true) -> status = "9"
                _selectedSM.equals("Pending", ignoreCase = true) -> status = "4"
                else -> status = "-1"
            }
            // The reload starts before dismiss, but the request is asynchronous, so the dialog
            // closes without waiting for the reply.
            gettopuprcvrpt()
            activity_dialog.dismiss()
        }
        Provider_list.isTextFilterEnabled = true
        activity_dialog.show()
    }

    /**
     * Sends one TRL request with member code, from and to dates and status; in the starting state,
     * MEMBERCODE is empty, FDT and TDT are both today and ST is -1. An exception while building or
     * sending is printed, and no reply is handled.
     */
    private fun gettopuprcvrpt() {
        try {
            val str1_get_member = "<REQTYPE>TRL</REQTYPE><MEMBERCODE>" + selMCode + "</MEMBERCODE><FDT>" + MyLedger.Constvalue.fromedate + "</FDT><TDT>" + MyLedger.Constvalue.todate + "</TDT><ST>" + status + "</ST>"
            CommonWebservice(this@TopupReciveList, str1_get_member, "GetTopupReceiveList", "service.asmx", object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    gettopuprcvtres(jsonobj)
                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * mData is cleared first, so each reply replaces the rows rather than adding to them.
     */
    private fun gettopuprcvtres(jsonobj: JSONObject) {
        var se: TopupRecListGeSe
        mData.clear()
        try {
            // STCODE 0 takes the success path; any other code shows STMSG as text and hides the
            // list.
            if (jsonobj.getInt("STCODE") == 0) {
                val objection_check = jsonobj["STMSG"]
                // STMSG is read either as an array of rows or as a single row object, and both
                // branches read the same nine keys into a TopupRecListGeSe. Any other type leaves
                // mData empty, so the no-data view is shown.
                if (objection_check is JSONArray) {
                    val jsoMsg = jsonobj.getJSONArray("STMSG")
                    val len1 = jsoMsg.length()
                    for (i in 0 until len1) {
                        val json_obj = jsoMsg.getJSONObject(i)
                        se = TopupRecListGeSe()
                        se.setOrderdate(json_obj.getString("ORDERDATE"))
                        se.setOrderamt(json_obj.getString("ORDERAMT"))
                        se.setPaymode(json_obj.getString("PAYMENTMODE"))
                        se.setTopupdate(json_obj.getString("TOPUPDATE"))
                        se.setTopupamt(json_obj.getString("TOPUPAMT"))
                        se.setTopupby(json_obj.getString("TOPUPBY"))
                        se.setWalletnm(json_obj.getString("WTN"))
                        se.setStatus(json_obj.getString("STATUS"))
                        // getString throws if a key is missing, which jumps to the catch below
                        // with the rows parsed so far left in mData and the views not touched.
                        se.setRemarks(json_obj.getString("REMARKS"))
                        mData.add(se)
                    }
                } else if (objection_check is JSONObject) {
                    val json_obj = jsonobj.getJSONObject("STMSG")
                    se = TopupRecListGeSe()
                    se.setOrderdate(json_obj.getString("ORDERDATE"))
                    se.setOrderamt(json_obj.getString("ORDERAMT"))
                    se.setPaymode(json_obj.getString("PAYMENTMODE"))
                    se.setTopupdate(json_obj.getString("TOPUPDATE"))
                    se.setTopupamt(json_obj.getString("TOPUPAMT"))
                    se.setTopupby(json_obj.getString("TOPUPBY"))
                    se.setWalletnm(json_obj.getString("WTN"))
                    se.setStatus(json_obj.getString("STATUS"))
                    se.setRemarks(json_obj.getString("REMARKS"))
                    mData.add(se)
                }
                if (mData.size > 0) {
                    findViewById<View>(R.id.tvnoservuce).visibility = View.GONE
                    // A new adapter, layout manager and animator are set on every reply that has
                    // rows.
                    val topupReceiveAdapter = AdapterTopupReceiveList(this@TopupReciveList, mData, pagetype!!)
                    val layoutManager3 = LinearLayoutManager(this@TopupReciveList)
                    rv_rpt!!.visibility = View.VISIBLE
                    rv_rpt!!.layoutManager = layoutManager3
                    rv_rpt!!.itemAnimator = DefaultItemAnimator()
                    rv_rpt!!.adapter = topupReceiveAdapter
                } else {
                    findViewById<View>(R.id.tvnoservuce).visibility = View.VISIBLE
                    rv_rpt!!.visibility = View.GONE
                }
            } else {
                // The server message replaces the text of the no-data view before that view is
                // shown.
                findViewById<TextView>(R.id.tvnoservuce).text = jsonobj.getString("STMSG")
                findViewById<View>(R.id.tvnoservuce).visibility = View.VISIBLE
                rv_rpt!!.visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Back always goes to HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and backpage=report, then
     * finishes this screen instead of popping the back stack.
     */
    override fun onBackPressed() {
        val intent = Intent(this@TopupReciveList, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "report")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    /**
     * The range picker gives zero-based months for both ends, so one is added to each; for
     * example, 5 Jan to 10 Feb arrives as months 0 and 1 and is stored as 5/1 and 10/2 with their
     * years.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int, yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int) {
        fromday = dayOfMonth
        frommonth = monthOfYear + 1
        fromyear = year
        today = dayOfMonthEnd
        tomonth = monthOfYearEnd + 1
        toyear = yearEnd
        MyLedger.Constvalue.fromedate = fromday.toString() + "/" + frommonth + "/" + fromyear
        MyLedger.Constvalue.todate = today.toString() + "/" + tomonth + "/" + toyear
        calendar_date_display!!.text = fromday.toString() + "/" + frommonth + "/" + fromyear + "--" + today + "/" + tomonth + "/" + toyear
        // Reloads with the new range, keeping the current status and member.
        gettopuprcvrpt()
    }
}
