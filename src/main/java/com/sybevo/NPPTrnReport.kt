/*
 * Shows a transaction report screen that filters by a date range, a sender mobile number and a
 * status. onCreate sets both dates to today, wires the two date pickers, the status dialog and the
 * sender field, then loads the first report. gettrnrpt builds a tag-based request from the current
 * date texts, the sender field and the status field, and registers a callback that hands the reply
 * to gettrnrptres. gettrnrptres parses the reply into mData and either attaches a new list adapter
 * or shows the no-data text. onBackPressed picks its destination from the isHome flag read at
 * startup.
 */
package com.sybevo

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.widget.AdapterView.OnItemClickListener
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.sybevo.adapter.AdapterNPPTrnReport
import com.sybevo.models.NPPMTReportGeSe

import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap

import sybevo.R

import org.json.JSONArray
import org.json.JSONObject

class NPPTrnReport : BaseActivity() {
    /**
     * Assigned once in onCreate and used only to read the current year, month and day as the
     * starting dates.
     */
    lateinit var cal: Calendar
    var rv_rpt: RecyclerView? = null
    var search: ImageView? = null
    private var editSenderMob: EditText? = null
    private var editRecepientMob: EditText? = null
    var Tv_fromdate: TextView? = null
    var Tv_todate: TextView? = null
    private var fromDatePickerDialog: DatePickerDialog? = null
    private var toDatePickerDialog: DatePickerDialog? = null
    private var sp_status: TextView? = null

    /**
     * Month fields hold 1-based months (1 to 12). DatePickerDialog takes and returns 0-based
     * months, so callers subtract 1 when opening a picker and add 1 in its callback.
     */
    private var fromyear = 0
    private var frommonth = 0
    private var fromday = 0
    private var toyear = 0
    private var tomonth = 0
    private var today = 0
    /**
     * Comes from the "isHome" intent extra and defaults to true when the extra is missing;
     * onBackPressed uses it to choose where to go.
     */
    var isHome = true

    /**
     * Rebuilt on every reply: gettrnrptres clears it first, then fills it from STMSG, and the
     * adapter is built from this list.
     */
    var mData: ArrayList<NPPMTReportGeSe> = ArrayList()

    private var txtnodata: TextView? = null
    /**
     * Filled in onCreate from R.array.statusOption; StatusI maps each label to its position as a
     * string, for example the third label maps to "2".
     */
    var StatusArray = ArrayList<String>()
    private val StatusI = HashMap<String?, String>()
    /**
     * The labels shown in the status dialog, in the order of the codes the dialog assigns: "-1",
     * then "1" through "6".
     */
    var mtStatus = arrayOf(
        "All Status",
        "Success",
        "Provider Fail",
        "System Fail",
        "Hold",
        "Refund",
        "Under Queue"
    )

    lateinit var commonGeSe: CommonGeSe
    /**
     * The status code sent in the ST tag; "-1" stands for "All Status" and matches the label set
     * in onCreate.
     */
    var status = "-1"
    var currentdate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.npptrnreport)
        val title = resources.getString(R.string.mt_report)
        useToolbar(title)
        setImgbackarrow(findViewById(R.id.img_backarrow))
        txtnodata = findViewById<View>(R.id.tvnodata) as TextView
        getImgbackarrow()!!.setOnClickListener { onBackPressed() }
        isHome = this.intent.getBooleanExtra("isHome", true)

        Tv_fromdate = findViewById(R.id.setTrnFromdate)
        Tv_todate = findViewById(R.id.setTrnTodate)
        search = findViewById(R.id.imgsearch)
        rv_rpt = findViewById(R.id.rv_rpt)
        sp_status = findViewById(R.id.trStatus)

        cal = Calendar.getInstance()
        // Calendar.MONTH is 0-based, so a month index of 2 becomes frommonth 3.
        fromyear = cal[Calendar.YEAR]
        frommonth = cal[Calendar.MONTH] + 1
        fromday = cal[Calendar.DAY_OF_MONTH]

        toyear = fromyear
        tomonth = frommonth
        today = fromday

        // Dates are formatted day/month/year with no zero padding, so day 5 of month 3 becomes
        // "5/3/" followed by the year.
        Constvalue.fromedate = "$fromday/$frommonth/$fromyear"
        Constvalue.todate = "$today/$tomonth/$toyear"
        currentdate = "$fromday/$frommonth/$fromyear"
        Tv_fromdate!!.text = Constvalue.fromedate
        Tv_todate!!.text = Constvalue.todate
        // Each picker opens on the last chosen date. Picking a date only updates the fields and
        // the label; the new range takes effect on the next search, status pick or sender entry.
        Tv_fromdate!!.setOnClickListener {
            fromDatePickerDialog =
                DatePickerDialog(this@NPPTrnReport, { view, year, monthOfYear, dayOfMonth ->
                    fromday = dayOfMonth
                    frommonth = monthOfYear + 1
                    fromyear = year
                    Tv_fromdate!!.text = ("$fromday/$frommonth/$fromyear ")
                }, fromyear, frommonth - 1, fromday)
            fromDatePickerDialog!!.show()
        }

        Tv_todate!!.setOnClickListener {
            toDatePickerDialog =
                DatePickerDialog(this@NPPTrnReport, { view, year, monthOfYear, dayOfMonth ->
                    today = dayOfMonth
                    tomonth = monthOfYear + 1
                    toyear = year
                    Tv_todate!!.text = ("$today/$tomonth/$toyear ")
                }, toyear, tomonth - 1, today)
            toDatePickerDialog!!.show()
        }

        // Reloads the report with whatever dates, sender and status are currently shown.
        search!!.setOnClickListener { gettrnrpt() }

        val st = resources.getStringArray(R.array.statusOption)
        val l = st.size

        // Builds both the label list and the label-to-index map in a single pass over the resource
        // array.
        for (i in 0 until l) {
            StatusI[st[i]] = i.toString()
            StatusArray.add(st[i])
        }

        // Only the label is set here; status keeps its initial "-1", which matches "All Status".
        sp_status!!.text = "All Status"
        sp_status!!.setOnClickListener { status_dialog(sp_status!!) }

        editRecepientMob = findViewById(R.id.recepientMob)
        editSenderMob = findViewById(R.id.senderMob)

        // Reload the report as soon as a full 10-digit sender number is entered
        editSenderMob!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Checks the field's full text rather than the change counts, so typing, pasting or
            // editing that leaves exactly 10 characters triggers a reload. A shorter number is
            // still sent on any other reload.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (editSenderMob!!.text.length == 10) {
                    gettrnrpt()
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })

        // The first load covers today to today with all statuses and an empty sender number.
        gettrnrpt()
    }

    /**
     * Shows a cancelable, untitled dialog listing mtStatus. A tap writes the label into the given
     * view, maps it to a status code (for example "Hold" to "4"), reloads the report and closes
     * the dialog.
     */
    private fun status_dialog(sp_status: TextView) {
        val listAdapter: ListAdapter
        val dialog = Dialog(this@NPPTrnReport)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.product_fragment_layout)

        dialog.setCancelable(true)
        val listView = dialog.findViewById<ListView>(R.id.product_listview)

        listAdapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mtStatus)

        listView.adapter = listAdapter

        listView.onItemClickListener =
            OnItemClickListener { parent, view, position, id ->
                val temp = (view as TextView).text.toString()
                sp_status.text = temp

                // Labels are matched ignoring case; any label that matches none of them falls back
                // to "-1", which is the all-status code.
                when {
                    temp.equals("All Status", ignoreCase = true) -> {
                        status = "-1"
                    }

                    temp.equals("Success", ignoreCase = true) -> {
                        status = "1"
                    }

                    temp.equals("Provider Fail", ignoreCase = true) -> {
                        status = "2"
                    }

                    temp.equals("System Fail", ignoreCase = true) -> {
                        status = "3"
                    }

                    temp.equals("Hold", ignoreCase = true) -> {
                        status = "4"
                    }

                    temp.equals("Refund", ignoreCase = true) -> {
                        status = "5"
                    }

                    temp.equals("Under Queue", ignoreCase = true) -> {
                        status = "6"
                    }

                    else -> {
                        status = "-1"
                    }
                }
                // status is updated before this reload, so the request already carries the new
                // code.
                gettrnrpt()
                dialog.dismiss()
            }

        listView.isTextFilterEnabled = true
        dialog.show()
    }

    /**
     * Copies the current date labels into Constvalue, then sends an NTRP request. SMN is the
     * sender field's raw text, while RMN and TRNID are always sent empty. Any exception thrown
     * while building or sending the request is printed and swallowed, so the screen keeps its
     * previous state.
     */
    private fun gettrnrpt() {
        Constvalue.fromedate = Tv_fromdate!!.text.toString()
        Constvalue.todate = Tv_todate!!.text.toString()
        try {
            CommonWebservice(
                this, "<REQTYPE>NTRP</REQTYPE>" +
                        "<SMN>" + editSenderMob!!.text + "</SMN>" +
                        "<RMN></RMN>" +
                        "<FDT>" + Constvalue.fromedate + "</FDT>" +
                        "<TDT>" + Constvalue.todate + "</TDT>" +
                        "<ST>" + status + "</ST>" +
                        "<TRNID></TRNID>",
                "NPP_TransactionReport", "DMRService.asmx", object : Websercall {
                    // Every reply goes to gettrnrptres, which updates mData and the list views.
                    override fun websercallback(jsonobj: JSONObject) {
                        gettrnrptres(jsonobj)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A nonzero STCODE hides the list. Otherwise STMSG is read either as an array of transactions
     * or as one transaction object, using the same keys for both. Each required key is read with
     * getString or getInt, so a missing key throws and the outer catch discards the whole reply.
     */
    private fun gettrnrptres(jsonobj: JSONObject) {
        mData.clear()
        try {
            // mData is already empty at this point, so a failed reply never leaves rows from an
            // earlier report in it.
            if (jsonobj.getInt("STCODE") != 0) {
                rv_rpt!!.visibility = GONE
                txtnodata!!.visibility = VISIBLE
            } else {
                // STMSG holds either a list of transactions or a single transaction
                val jsonElement: Any = jsonobj.get("STMSG")
                // If STMSG is neither an array nor an object, neither branch runs, mData stays
                // empty and the no-data text is shown below.
                if (jsonElement is JSONArray) {

                    val jsonArray: JSONArray = jsonobj.getJSONArray("STMSG")
                    var i = 0
                    val lengthjsonArr: Int = jsonArray.length()
                    while (i  < lengthjsonArr) {

                        val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                        val reqRechItem =
                            NPPMTReportGeSe()
                        reqRechItem.transactionID =  jsonObject.getString("TID")
                        reqRechItem.transactionDate = jsonObject.getString("TD")
                        reqRechItem.customerName = jsonObject.getString("CN")
                        reqRechItem.customerMobileNo =  jsonObject.getString("CM")
                        reqRechItem.recipientName = jsonObject.getString("RN")
                        reqRechItem.recipientMobileNo  = jsonObject.getString("RM")
                        reqRechItem.bankName = jsonObject.getString("BN")
                        reqRechItem.accountNo = jsonObject.getString("AC")
                        reqRechItem.amount =  jsonObject.getString("AMT")
                        reqRechItem.bankRefNo =  jsonObject.getString("UTR")
                        reqRechItem.transactionFee =  jsonObject.getString("FEE")
                        reqRechItem.channel = jsonObject.getString("CH")
                        reqRechItem.status = jsonObject.getString("STC")
                        reqRechItem.remarks = jsonObject.getString("REM")
                        // RNO must be readable as an int; getInt throws otherwise.
                        reqRechItem.recipientNo = jsonObject.getInt("RNO")

                        // BAMT alone gates the whole B-prefixed group. If BAMT is present but any
                        // of BNO, BFEE, BTID, BUTR or BST is missing, getInt or getString throws
                        // and the entire reply is dropped.
                        if (jsonObject.has("BAMT")) {
                            reqRechItem.bno = jsonObject.getInt("BNO")
                            reqRechItem.bamt = jsonObject.getString("BAMT")
                            reqRechItem.bfee = jsonObject.getString("BFEE")
                            reqRechItem.btid = jsonObject.getString("BTID")
                            reqRechItem.butr = jsonObject.getString("BUTR")
                            reqRechItem.bst = jsonObject.getString("BST")
                        }

                        // charge and transactionFee are both taken from the same FEE value.
                        reqRechItem.charge =  jsonObject.getString("FEE")
                        reqRechItem.earn = jsonObject.getString("RTDR")
                        mData.add(reqRechItem)
                        i++
                    }

                } else if (jsonElement is JSONObject) {
                    val jsonObject: JSONObject = jsonobj.getJSONObject("STMSG")
                    val reqRechItem: NPPMTReportGeSe = NPPMTReportGeSe()
                    reqRechItem.transactionID =  jsonObject.getString("TID")
                    reqRechItem.transactionDate = jsonObject.getString("TD")
                    reqRechItem.customerName = jsonObject.getString("CN")
                    reqRechItem.customerMobileNo =  jsonObject.getString("CM")
                    reqRechItem.recipientName = jsonObject.getString("RN")
                    reqRechItem.recipientMobileNo  = jsonObject.getString("RM")
                    reqRechItem.bankName = jsonObject.getString("BN")
                    reqRechItem.accountNo = jsonObject.getString("AC")
                    reqRechItem.amount =  jsonObject.getString("AMT")
                    reqRechItem.bankRefNo =  jsonObject.getString("UTR")
                    reqRechItem.transactionFee =  jsonObject.getString("FEE")
                    reqRechItem.channel = jsonObject.getString("CH")
                    reqRechItem.status = jsonObject.getString("STC")
                    reqRechItem.remarks = jsonObject.getString("REM")
                    reqRechItem.recipientNo = jsonObject.getInt("RNO")

                    if (jsonObject.has("BAMT")) {
                        reqRechItem.bno = jsonObject.getInt("BNO")
                        reqRechItem.bamt = jsonObject.getString("BAMT")
                        reqRechItem.btid = jsonObject.getString("BTID")
                        reqRechItem.butr = jsonObject.getString("BUTR")
                        reqRechItem.bfee = jsonObject.getString("BFEE")
                        reqRechItem.bst = jsonObject.getString("BST")
                    }
                    reqRechItem.charge =  jsonObject.getString("FEE")
                    reqRechItem.earn = jsonObject.getString("RTDR")
                    mData.add(reqRechItem)
                }
                try {
                    // The adapter and layout manager are rebuilt on every non-empty reply. An
                    // empty result hides the list and shows the no-data text.
                    if (!mData.isEmpty()) {
                        // A new adapter and layout manager are attached on every non-empty reply,
                        // so each reply replaces the list that was shown before.
                        val report: RecyclerView.Adapter<*> =
                            AdapterNPPTrnReport(this@NPPTrnReport, mData)
                        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
                        rv_rpt!!.visibility = VISIBLE
                        rv_rpt!!.layoutManager = mLayoutManager
                        rv_rpt!!.itemAnimator = DefaultItemAnimator()
                        rv_rpt!!.adapter = report
                        txtnodata!!.visibility = GONE
                    } else {
                        // Notifies any adapter already attached before hiding the list, because
                        // mData was cleared above.
                        rv_rpt!!.adapter?.notifyDataSetChanged()
                        rv_rpt!!.visibility = GONE
                        txtnodata!!.visibility = VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            // Any parse failure clears mData, even entries added before the failure, so a partly
            // parsed list is never shown.
            e.printStackTrace()
            mData.clear()
            rv_rpt!!.adapter?.notifyDataSetChanged()
            rv_rpt!!.visibility = GONE
            txtnodata!!.visibility = VISIBLE
        }
    }

    override fun onBackPressed() {
        // Both branches start the next screen with a slide animation and finish this activity, so
        // it does not stay on the back stack.
        if(isHome){
            val homeIntent = Intent()
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            // The class name is built at runtime from packageName, so HomeActivity must sit
            // directly under the app's package; CLEAR_TOP and the "backpage" extra go with it.
            homeIntent.setClassName(packageName, packageName + ".HomeActivity")
            homeIntent.putExtra("backpage", "report")
            startActivity(homeIntent)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }else{
            startActivity(Intent(this, SendMoney::class.java))
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        }
    }

    /**
     * A single object shared across the process that holds the dates of the last request. onCreate
     * sets both to today, and each gettrnrpt overwrites them with the label texts.
     */
    object Constvalue {
        var fromedate: String = ""
        var todate: String = ""
    }
}
