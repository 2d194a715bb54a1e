/*
 * Shows a member's ledger for a date range. onCreate sets the range to today in the nested
 * Constvalue, sets up the wallet radio group and the member autocomplete, then either loads the
 * user's own ledger or waits for a member to be picked. getledgerrpt checks the selection and
 * sends a LEDGER request through CommonWebservice, whose callback getledgerrptres turns the reply
 * into LedgerGeSe rows for the RecyclerView. Picking a range in the dialog (onDateSet), switching
 * wallet or picking a member each triggers getledgerrpt again. They share selectedMCode, the
 * Constvalue dates and BaseActivity.Constvalue.selectedWallet.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.AutocompletetextviewGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.LedgerGeSe
import com.norvalia.Interface.Websercall
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.garrolor.Adapter.AdapterLedger
import com.garrolor.Adapter.AutoCompleteAdapter2
import java.util.ArrayList
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class MyLedger : BaseActivity(), DatePickerDialog.OnDateSetListener {
    lateinit var cal: Calendar
    /**
     * The from/to parts of the range; months are kept 1-based, unlike Calendar.MONTH.
     */
    private var fromyear: Int = 0
    private var frommonth: Int = 0
    private var fromday: Int = 0
    private var today: Int = 0
    private var tomonth: Int = 0
    private var toyear: Int = 0
    var currentdate: String? = null
    var calendar_date_display: TextView? = null
    /**
     * Rows of the last reply; cleared at the start of every getledgerrptres call.
     */
    var mData = ArrayList<LedgerGeSe>()
    /**
     * Empty means no member is chosen; it is sent as MEMBERCODE, so the own-ledger page sends an
     * empty code.
     */
    var selectedMCode: String = ""
    /**
     * Web method name passed to CommonWebservice; set to GetMemberLedger on both page branches.
     */
    var MethodNM: String = ""
    var RequestNM: String = ""
    var page_name: String = ""

    var mList: ArrayList<AutocompletetextviewGeSe>? = null
    var adapter: AutoCompleteAdapter2? = null
    var rv_rpt: RecyclerView? = null
    lateinit var commonGeSe: CommonGeSe

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.myledger)
        intent = intent
        // Throws if the launching intent has no PageNM extra.
        page_name = intent.getStringExtra("PageNM")!!
        useToolbar(page_name)
        setImgbackarrow(findViewById<View>(R.id.img_backarrow) as ImageView)
        getImgbackarrow()!!.setOnClickListener { onBackPressed() }
        calendar_date_display = findViewById<TextView>(R.id.calendar_date_display) as TextView
        rv_rpt = findViewById<RecyclerView>(R.id.rv_rpt) as RecyclerView
        cal = Calendar.getInstance()
        fromyear = cal.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so March (2) is stored as 3.
        frommonth = cal.get(Calendar.MONTH) + 1
        fromday = cal.get(Calendar.DATE)
        today = fromday
        toyear = fromyear
        tomonth = frommonth

        // From and to both start as today, formatted d/M/yyyy without zero padding.
        currentdate = "$fromday/$frommonth/$fromyear -- $today/$tomonth/$toyear"
        Constvalue.fromedate = "$fromday/$frommonth/$fromyear"
        Constvalue.todate = "$today/$tomonth/$toyear"

        calendar_date_display!!.setText(currentdate)

        if (CommonGeSe.GeSe.isDMR == 2) findViewById<RadioGroup>(R.id.wallet_group).visibility = View.VISIBLE
        else findViewById<RadioGroup>(R.id.wallet_group).visibility = View.GONE

        calendar_date_display!!.setOnClickListener {
            // The dialog always opens on cal, which is fixed when the activity is created, not on
            // the last chosen range; Calendar's 0-based month is passed as is.
            val dpd = DatePickerDialog.newInstance(
                this,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DAY_OF_MONTH)

            )
            dpd.setAutoHighlight(true)
            dpd.setAllowEnterTransitionOverlap(true)
            dpd.setAllowReturnTransitionOverlap(true)
            dpd.show(fragmentManager, "Datepickerdialog")
        }


        // Fires on both check and uncheck, so selecting the other wallet button also reloads, with
        // wallet 2.
        findViewById<RadioButton>(R.id.rRegular).setOnCheckedChangeListener { buttonView, isChecked ->
            BaseActivity.Constvalue.selectedWallet = if (isChecked) 1 else 2
            getledgerrpt()
        }
        // The member box is enabled only when membertype is exactly one or two below RTLevel, e.g.
        // with RTLevel 5 only types 4 and 3 qualify.
        if (CommonGeSe.GeSe.membertype.toInt().equals(CommonGeSe.GeSe.RTLevel.toInt() - 1) || CommonGeSe.GeSe.membertype.toInt().equals(CommonGeSe.GeSe.RTLevel.toInt() - 2)) {
            findViewById<AutoCompleteTextView>(R.id.member_autocomplete).visibility =
                View.VISIBLE
            mList = ArrayList()
            // Uses the locally cached member list if it has entries; otherwise it asks the server
            // with a GML request and hands the reply to getMemberList.
            this.mList = GetList(this@MyLedger, "")
            if (mList != null && (mList as ArrayList<AutocompletetextviewGeSe>).size > 0) {
                adapter = com.garrolor.Adapter.AutoCompleteAdapter2(
                    this@MyLedger,
                    R.layout.autocompletetextview_layout,
                    mList as ArrayList<AutocompletetextviewGeSe>
                )
                findViewById<AutoCompleteTextView>(R.id.member_autocomplete).setAdapter(adapter)
            } else {
                CommonWebservice(
                    this@MyLedger,
                    "<REQTYPE>GML</REQTYPE>",
                    "GetMemberList",
                    "service.asmx",
                    object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            getMemberList(jsonobj)
                        }
                    })
            }
        }

        // The own-ledger page hides the member box and loads at once with an empty member code.
        if (page_name.equals(resources.getString(R.string.txt_myledger))) {
            findViewById<AutoCompleteTextView>(R.id.member_autocomplete).visibility = View.GONE
            MethodNM = "GetMemberLedger"
            RequestNM = ""
            selectedMCode = ""
            getledgerrpt()
        } else {
            findViewById<AutoCompleteTextView>(R.id.member_autocomplete).visibility =
                View.VISIBLE
            MethodNM = "GetMemberLedger"
            RequestNM = ""
            selectedMCode = ""
            findViewById<AutoCompleteTextView>(R.id.member_autocomplete).setText("")
            // selectedMCode was just set to empty, so this warning is always shown on the member
            // page.
            if (selectedMCode.equals("")) {
                toastValidationMessage(
                    this@MyLedger,
                    resources.getString(R.string.plsselectmtype),
                    R.drawable.error
                )
            }
        }

        // Runs after the page branch, so a member type at or above RTLevel hides the box even on
        // the member page.
        if ((CommonGeSe.GeSe.membertype) >= CommonGeSe.GeSe.RTLevel) {
            findViewById<AutoCompleteTextView>(R.id.member_autocomplete).visibility = View.GONE
        } else {
            findViewById<AutoCompleteTextView>(R.id.member_autocomplete).setOnItemClickListener { adapterView, view, i, l ->
                if (adapter!!.count > 0) {
                    val m: AutocompletetextviewGeSe = adapter!!.getItem(i)
                    findViewById<AutoCompleteTextView>(R.id.member_autocomplete).setText(m.afirm)
                    // Picking a suggestion stores its code and reloads the ledger for that member.
                    selectedMCode = m.amcode!!
                    getledgerrpt()
                }
            }
        }
    }

    /**
     * Validation only applies while the member box is visible: it needs a picked code and at least
     * 3 characters of text, else it shows a toast and sends nothing.
     */
    private fun getledgerrpt() {
        var proceed = true
        if(findViewById<AutoCompleteTextView>(R.id.member_autocomplete).visibility == View.VISIBLE){
            if (selectedMCode.equals("")) {
                toastValidationMessage(
                    this@MyLedger,
                    resources.getString(R.string.plsselectmtype),
                    R.drawable.error
                )
                proceed = false
            } else if (findViewById<AutoCompleteTextView>(R.id.member_autocomplete).text.length < 3) {
                toastValidationMessage(
                    this@MyLedger,
                    resources.getString(R.string.plsselectmtype),
                    R.drawable.error
                )
                proceed = false
            } else proceed = true
        }
        if(proceed){
            try {
                // The body is tagged text, e.g. REQTYPE LEDGER, MEMBERCODE empty, FDT and TDT as
                // d/M/yyyy, WT 1 for the regular wallet.
                CommonWebservice(
                    this@MyLedger,
                    "<REQTYPE>LEDGER</REQTYPE><MEMBERCODE>" + this.selectedMCode + "</MEMBERCODE><FDT>" + Constvalue.fromedate + "</FDT><TDT>" + Constvalue.todate + "</TDT><WT>" + BaseActivity.Constvalue.selectedWallet + "</WT>",
                    MethodNM,
                    "service.asmx",
                    object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            getledgerrptres(jsonobj)
                        }
                    })
            } catch (e: Exception) {
                // A failure while starting the call is only logged; the screen keeps its previous
                // contents.
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads the reply. STCODE 0 means success, with STMSG as an array (several rows) or a single
     * object (one row); any other code puts STMSG's text in tvnoserlist and hides the list.
     */
    private fun getledgerrptres(jsonobj: JSONObject) {
        // Cleared first so rows from an earlier range never mix with this reply.
        mData.clear()
        try {
            if (jsonobj.getInt("STCODE") == 0) {
                val jsonArr: Any = jsonobj.get("STMSG")
                if (jsonArr is JSONArray) {
                    val jArr = jsonobj.getJSONArray("STMSG")
                    val jsize = jArr.length()
                    var jsonObj: JSONObject
                    for (i in 0 until jsize) {
                        jsonObj = jArr.getJSONObject(i)
                        val se = LedgerGeSe()
                        se.trndate = jsonObj.getString("TRNDATE")
                        se.perticular = jsonObj.getString("PARTICULARS")
                        se.credit = jsonObj.getString("CRAMT")
                        se.debit = jsonObj.getString("DRAMT")
                        se.balance = jsonObj.getString("BALANCE")
                        mData.add(se)
                    }
                } else if (jsonArr is JSONObject) {
                    val jsonObj = jsonobj.getJSONObject("STMSG")
                    val i1 = LedgerGeSe()
                    i1.trndate = jsonObj.getString("TRNDATE")
                    i1.perticular = jsonObj.getString("PARTICULARS")
                    i1.credit = jsonObj.getString("CRAMT")
                    i1.debit = jsonObj.getString("DRAMT")
                    i1.balance = jsonObj.getString("BALANCE")
                    mData.add(i1)
                }
                // A fresh adapter and layout manager are bound for every successful reply with
                // rows.
                if (mData.size > 0) {
                    findViewById<TextView>(R.id.tvnoserlist).visibility = View.GONE
                    val adapter = AdapterLedger(
                        this@MyLedger,
                        mData, R.layout.ledger_cust_row
                    )
                    val llm = LinearLayoutManager(this@MyLedger)
                    rv_rpt!!.visibility = View.VISIBLE
                    rv_rpt!!.setLayoutManager(llm)
                    rv_rpt!!.setItemAnimator(DefaultItemAnimator())
                    rv_rpt!!.setAdapter(adapter)
                } else {
                    // Success with no rows shows the empty message.
                    findViewById<TextView>(R.id.tvnoserlist).visibility = View.VISIBLE
                    rv_rpt!!.visibility = View.GONE
                }
            } else {
                findViewById<TextView>(R.id.tvnoserlist).text = jsonobj.getString("STMSG")
                findViewById<TextView>(R.id.tvnoserlist).visibility = View.VISIBLE
                rv_rpt!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            // A missing key or wrong type stops parsing; rows added so far stay in mData but the
            // views are not updated.
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        // Back always returns to HomeActivity with CLEAR_TOP, tagged backpage=report, then
        // finishes this screen.
        val intentsignup = Intent(this, HomeActivity::class.java)
        intentsignup.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intentsignup.putExtra("backpage", "report")
        startActivity(intentsignup)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    override fun onDateSet(
        view: DatePickerDialog,
        year: Int, monthOfYear: Int, dayOfMonth: Int,
        yearEnd: Int, monthOfYearEnd: Int, dayOfMonthEnd: Int
    ) {
        fromyear = year
        fromday = dayOfMonth
        // The dialog gives 0-based months; adding 1 keeps them matching the format from onCreate.
        frommonth = monthOfYear + 1
        toyear = yearEnd
        today = dayOfMonthEnd
        tomonth = monthOfYearEnd + 1
        Constvalue.fromedate = "$fromday/$frommonth/$fromyear"
        Constvalue.todate = "$today/$tomonth/$toyear"
        // This label uses "--" without spaces, unlike the " -- " set in onCreate.
        calendar_date_display!!.setText("$fromday/$frommonth/$fromyear--$today/$tomonth/$toyear")
        // Reloads at once with the new range; validation in getledgerrpt still applies.
        getledgerrpt()

    }

    /**
     * Holds the range strings read by getledgerrpt; as an object, they outlive this activity and
     * are reset each time onCreate runs.
     */
    object Constvalue {
        var fromedate: String = ""
        var todate: String = ""
    }
}
