/*
 * Shows top-up records for one member and a date range, fetched from a web service. onCreate sets
 * today as both ends of the range and stores it as day/month/year strings in MyLedger.Constvalue.
 * It then wires up the date-range picker and the member autocomplete and makes a first request.
 * Picking a range in onDateSet and picking a member both call gettopuprpt, which sends the member
 * code and the shared date strings and passes the JSON reply to gettopupres. gettopupres rebuilds
 * mData from the reply and binds it to the RecyclerView, or shows the server message when the
 * status code is not zero.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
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
import com.garrolor.Adapter.AdapterTopupReceiveList
import com.garrolor.Adapter.AutoCompleteAdapter2

import java.util.ArrayList
import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * The activity is its own date-range listener, so the picker reports both ends of the chosen range
 * to onDateSet.
 */
class TopupList : BaseActivity(), DatePickerDialog.OnDateSetListener {

    private var adapter: AutoCompleteAdapter2? = null
    var currentdate: String? = null
    var name1: ArrayList<AutocompletetextviewGeSe>? = null

    /**
     * Holds the rows from the latest reply; gettopupres clears it at the start of every call and
     * refills it from STMSG.
     */
    var mData: ArrayList<TopupRecListGeSe> = ArrayList()
    /**
     * The range ends are kept as day, one-based month and year; onCreate and onDateSet always set
     * all six together.
     */
    private var fromday: Int = 0
    private var frommonth: Int = 0
    private var toyear: Int = 0
    private var today: Int = 0
    private var tomonth: Int = 0
    private var fromyear: Int = 0
    lateinit var cal: Calendar

    private var calendar_date_display: TextView?=null
    var rv_rpt: RecyclerView?=null
    private var sp_status: TextView?=null
    var memberView: AutoCompleteTextView? = null

    /**
     * Member code sent as MEMBERCODE; it stays empty until a suggestion is chosen, so the first
     * request goes out with an empty code.
     */
    var selMCode:String?=""
    var selectedFirm: String? =""
    var selectedMob: String? =""
    var pagetype:String? =""
    var status:String ="-1"
    lateinit var commonGeSe:CommonGeSe

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.topupreceivelist)
        useToolbar(resources.getString(R.string.topuplist))
        imgbackarrow = findViewById<ImageView>(R.id.img_backarrow)
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        pagetype="TopupList"

        calendar_date_display = findViewById<TextView>(R.id.calendar_date_display)
        rv_rpt = findViewById<RecyclerView>(R.id.rvrpt)
        sp_status = findViewById<TextView>(R.id.trStatus)
        memberView = findViewById<AutoCompleteTextView>(sybevo.R.id.member_autocomplete)

        sp_status!!.setVisibility(View.GONE)
        cal = Calendar.getInstance()
        fromyear = cal.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added for display and for the request; index 2
        // becomes month 3.
        frommonth = cal.get(Calendar.MONTH) + 1
        fromday = cal.get(Calendar.DAY_OF_MONTH)

        toyear= fromyear
        tomonth = frommonth
        today = fromday

        currentdate = "$fromday/$frommonth/$fromyear -- $today/$tomonth/$toyear"
        // gettopuprpt sends these shared strings as FDT and TDT, not the int fields above.
        MyLedger.Constvalue.fromedate = "" + fromday + "/" + frommonth + "/" + fromyear
        MyLedger.Constvalue.todate = "" + today + "/" + tomonth + "/" + toyear
        calendar_date_display!!.setText(currentdate)
        calendar_date_display!!.setOnClickListener {
            // cal is only set in onCreate, so the picker always opens at the activity's start
            // date, with the zero-based month it takes.
            val dpd = DatePickerDialog.newInstance(this@TopupList, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
            dpd.autoHighlight = true
            dpd.setAllowEnterTransitionOverlap(true)
            dpd.setAllowReturnTransitionOverlap(true)
            dpd.show(fragmentManager, "Datepickerdialog")
        }

        //member list
        name1 = GetList(this, "")
        // Without a list the adapter stays null, and the field has nothing to suggest.
        if (name1 != null) {
            adapter = AutoCompleteAdapter2(this, R.layout.autocompletetextview_layout, name1!!)
            // Suggestions appear only after three characters are typed.
            memberView!!.threshold = 3
            memberView!!.setAdapter(adapter)
        }

        memberView!!.setVisibility(View.VISIBLE)
        memberView!!.setOnItemClickListener(AdapterView.OnItemClickListener { parent, arg1, pos, id ->
            if (adapter!!.count > 0) {

                // The chosen item is read from the adapter at the clicked position; its code, firm
                // and mobile become the selection, and the field shows the firm name.
                val getcommonGeSes = adapter!!.getItem(pos)
                selMCode = getcommonGeSes.amcode
                selectedFirm = getcommonGeSes.afirm
                selectedMob=getcommonGeSes.amob
                memberView!!.setText(getcommonGeSes.afirm)

                // Choosing a member reloads the list with the current date range.
                gettopuprpt()
            }
        })

        settooltitle(resources.getString(R.string.topuplist))

        // The first load uses today's range and, since no member is chosen yet, an empty member
        // code.
        gettopuprpt()

    }


    private fun gettopuprpt() {
        if (selMCode!!.length == 0)
            selMCode = ""

        try {

            // The request body is an XML fragment built by string concatenation, with dates in
            // unpadded d/M/yyyy form; the reply arrives later through websercallback.
            CommonWebservice(this@TopupList, "<REQTYPE>GTL</REQTYPE><MEMBERCODE>" + selMCode + "</MEMBERCODE>" +
                    "<FDT>" + MyLedger.Constvalue.fromedate + "</FDT><TDT>" + MyLedger.Constvalue.todate + "</TDT>", "GetTopupList", "service.asmx",
                object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {
                        gettopupres(jsonobj)
                    }
                })
        } catch (e: Exception) {
            // Only exceptions thrown while setting up the call land here; errors while reading the
            // reply are caught in gettopupres.
            e.printStackTrace()
        }

    }

    private fun gettopupres(jsonobj: JSONObject) {
        mData.clear()
        try {
            // STCODE 0 means STMSG carries the rows; any other code means STMSG is a message
            // string, shown as a toast.
            if (jsonobj.getInt("STCODE") == 0) {

                    // STMSG may be an array of rows or a single row object, and both shapes fill
                    // the same fields; any other type matches neither branch and leaves mData
                    // empty.
                    when (jsonobj.get("STMSG")) {
                        is JSONArray -> {
                            var entries = jsonobj.getJSONArray("STMSG")
                            var i = 0
                            while (i < entries.length()) {
                                var currentObj = entries.getJSONObject(i)

                                val topupItem = TopupRecListGeSe()
                                topupItem.orderid =currentObj.getString("ORDERID")
                                topupItem.orderdate =currentObj.getString("ORDERDATE")
                                topupItem.orderamt =currentObj.getString("ORDERAMT")
                                topupItem.paymode =currentObj.getString("PAYMENTMODE")
                                topupItem.topupdate =currentObj.getString("TOPUPDATE")
                                topupItem.topupamt =currentObj.getString("TOPUPAMT")
                                topupItem.topupby=currentObj.getString("FIRMNAME")
                                topupItem.walletnm=currentObj.getString("WTN")
                                // Status is not read from the reply and is always left empty.
                                topupItem.status =""
                                // getString throws if a key is missing. Control then jumps to the
                                // outer catch, leaving mData with only the rows read so far and
                                // the list not redrawn.
                                topupItem.remarks=currentObj.getString("REMARKS")

                                mData.add(topupItem)
                                i += 1
                            }
                        }
                        is JSONObject -> {

                            var currentObj = jsonobj.getJSONObject("STMSG")
                                val topupItem = TopupRecListGeSe()

                            topupItem.orderid =currentObj.getString("ORDERID")
                            topupItem.orderdate =currentObj.getString("ORDERDATE")
                            topupItem.orderamt =currentObj.getString("ORDERAMT")
                            topupItem.paymode =currentObj.getString("PAYMENTMODE")
                            topupItem.topupdate =currentObj.getString("TOPUPDATE")
                            topupItem.topupamt =currentObj.getString("TOPUPAMT")
                            topupItem.topupby=currentObj.getString("FIRMNAME")
                            topupItem.walletnm=currentObj.getString("WTN")
                            topupItem.status =""
                            topupItem.remarks=currentObj.getString("REMARKS")

                            mData.add(topupItem)
                        }
                    }

                // With no rows, the existing adapter is told that its rows are now empty.
                if (mData.size > 0) {
                    // Each non-empty reply gets a fresh adapter and layout manager built on mData.
                    var adapter = AdapterTopupReceiveList(this@TopupList, mData,pagetype!!)
                    val layoutManager1 = LinearLayoutManager(this@TopupList)
                    rv_rpt!!.setVisibility(View.VISIBLE)
                    rv_rpt!!.setLayoutManager(layoutManager1)
                    rv_rpt!!.setItemAnimator(DefaultItemAnimator())

                    rv_rpt!!.adapter = adapter

                } else {
                    rv_rpt!!.adapter?.notifyDataSetChanged()
                }
            } else {
                toastValidationMessage(this@TopupList, jsonobj.getString("STMSG"), R.drawable.error)
                // On a failure status the list is hidden; the next non-empty reply makes it
                // visible again.
                rv_rpt!!.setVisibility(View.GONE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    public override fun onBackPressed() {
        val intent = Intent(this@TopupList, HomeActivity::class.java)
        // CLEAR_TOP removes any activities above an existing HomeActivity, and the backpage extra
        // carries "report"; finish then drops this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "report")
        startActivity(intent)
        finish()
    }

    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int, yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int) {

        fromday = dayOfMonth
        // The picker gives zero-based months, so 1 is added, as in onCreate.
        frommonth = monthOfYear + 1
        fromyear = year

        today = dayOfMonthEnd
        tomonth=monthOfYearEnd + 1
        toyear = yearEnd

        // The shared strings must be updated before gettopuprpt runs, since that is how the new
        // range reaches the request.
        MyLedger.Constvalue.fromedate = "" + fromday + "/" + frommonth + "/" + fromyear
        MyLedger.Constvalue.todate = "" + today + "/" + tomonth + "/" + toyear
        calendar_date_display!!.setText("" + fromday + "/" + frommonth + "/" + fromyear + "--" + today + "/" + tomonth + "/" + toyear)
        gettopuprpt()
    }

}
