/*
 * Shows the support screen: contact details read from CommonGeSe.GeSe and three tappable rows,
 * each opening its own screen for complaint entry, complaint status or bank details. It also
 * builds two bottom sheets in place: a status search that checks a complaint ID or date and sends
 * GetComplaintStatus, and a complaint form that sends ComplaintRegister. Both requests go through
 * BaseActivity.CommonWebservice. The replies come back through Websercall callbacks into
 * getcompaintstatus and getcompaint. The status parser fills the shared Constvalue.mlistArray
 * before it starts ComplaintStatusReport, and back navigation goes to HomeActivity instead of the
 * previous screen.
 */
package com.garrolor

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garrolor.Adapter.SpinnerAdapter
import com.garrolor.fragment.ComplaintStatusGeSe
import java.util.Calendar
import org.json.JSONArray
import org.json.JSONObject

class SupportActivity : BaseActivity() {
    val db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)

    /**
     * Labels for the complaint-type spinner, appended from R.array.complaintType each time
     * showBottomSheetDialog builds the form.
     */
    var compTypeArray: ArrayList<String> = ArrayList()
    var spinnerAdapter: SpinnerAdapter? = null
    /**
     * Holds the index of the chosen type as a string, looked up by label, and is sent as CTYPE.
     */
    var mcompType = ""

    lateinit var edtcompdetails: EditText

    /**
     * Kept as a field so that getcompaint can dismiss the form after a successful registration.
     */
    var comdialog: Dialog? = null
    var complaintData: String? = null


    /**
     * Being an object, this list belongs to the process rather than to one SupportActivity
     * instance, so the report screen can read it without anything being put in the Intent.
     */
    object Constvalue  {
        val mlistArray: ArrayList<ComplaintStatusGeSe> = arrayListOf()

    }


    //Complaint Status
    var cStatusSetterGetter: ComplaintStatusGeSe? = null

    //code for date
    var fromyear = 0
    /**
     * The from month is stored 1-based (January is 1), unlike Calendar.MONTH, so it must have 1
     * subtracted again before it goes back into a DatePickerDialog.
     */
    var frommonth = 0
    var fromday = 0

    /**
     * Copies of today's date, set when the status sheet opens.
     */
    var toyear = 0
    var tomonth = 0
    var today = 0

    var currentdate: String? = null

    var not_remeber: CheckBox? = null

    /**
     * These six values are the ones passed to validateDate when a complaint date is entered.
     */
    var selectYear = 0
    var month = 0
    var day = 0
    var selectMonth = 0
    var selectDay = 0
    var year = 0
    private var toDatePickerDialog: DatePickerDialog? = null

    lateinit var edtcomid: EditText

    lateinit var layoutcomentry: LinearLayout
    lateinit var layoutcomensts: LinearLayout
    lateinit var layoutbank: LinearLayout


    var cumob: TextView? = null
    var gmail: TextView? = null
    var cu_address: TextView? = null


    /**
     * Reassigned by each row click just before startActivity.
     */
    lateinit var i: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.support_actvity)
        BaseActivity()
        val title: String = this.resources.getString(R.string.nav_support)
        useToolbar(title)

        // The back arrow view is handed to BaseActivity first, then read back so its click can run
        // onBackPressed, which goes home.
        setImgbackarrow(findViewById<View>(R.id.img_backarrow) as ImageView)
        getImgbackarrow()!!.setOnClickListener { onBackPressed() }


        cumob = findViewById(R.id.tv_CUmobile)
        gmail = findViewById(R.id.tv_CUemail)
        cu_address = findViewById(R.id.tv_CUaddress)


        layoutcomentry = findViewById(R.id.ll_compentry)
        layoutcomensts = findViewById(R.id.ll_compstatus)
        layoutbank = findViewById(R.id.ll_bankdetail)
        BaseActivity()

        // Each row starts its own screen with a new Intent and does not finish this activity, so
        // back from that screen returns here.
        layoutcomentry.setOnClickListener {
            i = Intent(this@SupportActivity, com.garrolor.ComplaintRegister::class.java)
            startActivity(i)
        }


        layoutbank.setOnClickListener {
            i = Intent(this@SupportActivity, com.garrolor.BankdetailActivity::class.java)
            startActivity(i)
        }

        layoutcomensts.setOnClickListener {
            i = Intent(this@SupportActivity, com.garrolor.ComplaintStatus::class.java)
            startActivity(i)
        }


        cumob!!.text = CommonGeSe.GeSe.CUmobile
        gmail!!.text = CommonGeSe.GeSe.CUemail
        // The three address parts are joined with line breaks, so the TextView shows them as three
        // lines.
        cu_address!!.text = CommonGeSe.GeSe.CUadd1 + "\n" + CommonGeSe.GeSe.CUadd2 + "\n" + CommonGeSe.GeSe.CUadd3
    }

    /**
     * Builds a fresh status sheet on each call and rebinds edtcomid and not_remeber to that
     * sheet's views.
     */
    private fun showBottomcomstatusSheetDialog() {
        val bottomSheetDialog = BottomSheetDialog(
            this@SupportActivity, R.style.AppBottomSheetDialogTheme
        )
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        bottomSheetDialog.setContentView(R.layout.activity_complaint_status)
        edtcomid = bottomSheetDialog.findViewById<View>(R.id.complaint_id) as EditText

        val dateText = bottomSheetDialog.findViewById<View>(R.id.setstatusdate) as TextView
        val btnsearchcomst = bottomSheetDialog.findViewById<View>(R.id.btncomst_search) as Button

        not_remeber = bottomSheetDialog.findViewById<View>(R.id.chknotRem) as CheckBox
        // The box starts unticked each time the sheet opens.
        not_remeber!!.isChecked = false
        val mcalendar = Calendar.getInstance()

        fromyear = mcalendar[Calendar.YEAR]
        frommonth = mcalendar[Calendar.MONTH]
        // Calendar months run from 0, so March comes back as 2 and is stored as 3.
        frommonth = frommonth+ 1
        fromday = mcalendar[Calendar.DAY_OF_MONTH]


        toyear = fromyear
        tomonth = frommonth
        today = fromday

        // Day and month are not zero-padded, so the fifth of March gives "5/3/" followed by the
        // year.
        currentdate = "$fromday/$frommonth/$fromyear"


        val finalDateText = dateText
        dateText.setOnClickListener {
            // The picker opens on the stored from date, with 1 taken off the month to make it
            // 0-based again. The callback stores the chosen date 1-based and writes it to the
            // label.
            val mDatePicker = DatePickerDialog(
                this@SupportActivity,
                { view, year, monthOfYear, dayOfMonth ->
                    fromday = dayOfMonth
                    frommonth = monthOfYear + 1
                    fromyear = year
                    // The trailing space is part of the label text, so it is also part of cmpdate
                    // and of the CDATE value sent.
                    finalDateText.text = "$fromday/$frommonth/$fromyear "
                },
                fromyear,
                frommonth - 1,
                fromday
            )
            // The picker is kept in toDatePickerDialog after it is built.
            toDatePickerDialog = mDatePicker
            mDatePicker.show()
        }

        val finalDateText1 = dateText
        btnsearchcomst.setOnClickListener {
            var cmpltId = edtcomid.text.toString()
            var cmpdate = finalDateText1.text.toString()

            // A ticked checkbox clears both the complaint ID and the date
            if (not_remeber!!.isChecked) {
                finalDateText1.text = ""
                edtcomid.setText("")
                cmpltId=""
                cmpdate=""
            }

            // After the clearing above, a ticked box leaves both strings empty, so the search goes
            // on with a blank CID and a blank CDATE.
            if (not_remeber!!.isChecked) {

                if (cmpltId.isNotEmpty() && cmpdate.isNotEmpty()) {
                    val baseActivity2 = baseActivity
                    val validationmax: String = "Please Remove the value of Complaint ID AND Complaint Date"
                    baseActivity2?.toastValidationMessage(this@SupportActivity, validationmax, R.drawable.error)
                    edtcomid.requestFocus()
                    return@setOnClickListener
                }
                else if (cmpltId.isNotEmpty() || cmpdate.isNotEmpty() ) {
                    val baseActivity2 = baseActivity
                    val validationmax: String = "Please Remove the value of Complaint ID OR Complaint Date"
                    baseActivity2?.toastValidationMessage(this@SupportActivity, validationmax, R.drawable.error)
                    edtcomid.requestFocus()
                    return@setOnClickListener
                }

            }
            else {

                // With the box unticked, exactly one of ID or date must be filled. Both empty or
                // both filled shows a toast, focuses the ID field and stops the click.
                if (cmpltId.isEmpty() && cmpdate.isEmpty()) {
                    val baseActivity2 = baseActivity
                    val validationmax: String = "Please fill any one from Complaint ID  OR Complaint Date "
                    baseActivity2!!.toastValidationMessage(this@SupportActivity, validationmax, R.drawable.error)
                    edtcomid.requestFocus()
                    return@setOnClickListener
                }
                else if (cmpltId.isNotEmpty() && cmpdate.isNotEmpty()) {
                    val baseActivity2: BaseActivity? = baseActivity
                    if (baseActivity2 != null) {
                        val validationmax: String = "Please fill only one from Complaint ID  OR Complaint Date "
                        baseActivity2.toastValidationMessage(this@SupportActivity, validationmax, R.drawable.error)
                    }
                    edtcomid.requestFocus()
                    return@setOnClickListener
                }
            }




            // validateDate receives the select/month/year/day fields, not values parsed from
            // cmpdate.
            if(cmpdate.isNotEmpty())
            {
                val baseActivity2 = baseActivity
                if (baseActivity2 != null) {
                    baseActivity2.validateDate(this@SupportActivity, selectMonth, selectYear, selectDay, month, year, day, "validatebothFromToDate")
                }
            }




            // The request body is an XML-like fragment. The ID is HTML-encoded so that characters
            // such as < or & cannot break the tags, while the date is inserted as it stands.
            try {

                // An empty ID means a date-only search, sent with an empty CID element.
                if (cmpltId=="") {
                    val baseActivity2 = baseActivity
                    // Passes the context, the body, the method name, the service page and a
                    // callback. The callback hands the parsed reply to getcompaintstatus.
                    baseActivity2!!.CommonWebservice(
                        this@SupportActivity,
                        "<REQTYPE>CMS</REQTYPE><CID></CID><CDATE>$cmpdate</CDATE>",
                        "GetComplaintStatus",
                        "service.asmx",
                        object : Websercall{
                            override fun websercallback(jsonobj: JSONObject) {
                                getcompaintstatus(jsonobj)
                            }
                        }
                    )
                }
                else{
                    val baseActivity2: BaseActivity? = baseActivity
                    if (baseActivity2 != null) {
                        baseActivity2.CommonWebservice(
                            this@SupportActivity,
                            "<REQTYPE>CMS</REQTYPE><CID>${TextUtils.htmlEncode(cmpltId)}</CID><CDATE>$cmpdate</CDATE>",
                            "GetComplaintStatus",
                            "service.asmx",
                            object : Websercall{
                                override fun websercallback(jsonobj: JSONObject) {
                                    getcompaintstatus(jsonobj)
                                }
                            }
                        )
                    }
                }





            } catch (e: Exception) {
                // Failures are only printed, and the user sees no message.
                e.printStackTrace()
            }
        }
        bottomSheetDialog.show()
    }

    /**
     * Reads STCODE first, so a reply without it throws and is caught below with no visible effect.
     * The shape of STMSG then picks the case. An array adds one row per element and opens the
     * report whatever STCODE is. An object with STCODE 0 adds a single row. An object with any
     * other code only stores the message. Any other value, such as a plain string, is shown as an
     * error toast.
     */
    fun getcompaintstatus(jsonobj: JSONObject) {
        try {
            val mStatusCode = jsonobj.getInt("STCODE")
            val ojsct = jsonobj["STMSG"]
            // Results go into this class's own Constvalue list, which ComplaintStatusReport shows.
            // It is cleared before every response, even an error, so results from an earlier
            // search never remain.
            SupportActivity.Constvalue.mlistArray.clear()
            if (ojsct is JSONArray) {
                val arryList = jsonobj.getJSONArray("STMSG")
                val arryListLength = arryList.length()
                // Every element needs all six keys. A missing key throws partway through, which
                // leaves the list partly filled and the report not opened.
                for (i in 0 until arryListLength) {
                    val jsonObject = arryList.getJSONObject(i)
                    // A new holder is made for each element, so every list entry is a distinct
                    // object rather than the same one overwritten.
                    cStatusSetterGetter = ComplaintStatusGeSe()
                    cStatusSetterGetter!!.cid = jsonObject.getString("COMPLAINTID")
                    cStatusSetterGetter!!.cdate = jsonObject.getString("COMPLAINTDATE")
                    cStatusSetterGetter!!.ctype = jsonObject.getString("COMPLAINTTYPE")
                    cStatusSetterGetter!!.description = jsonObject.getString("DESCRIPTION")
                    cStatusSetterGetter!!.cstatus = jsonObject.getString("STATUS")
                    cStatusSetterGetter!!.reply = jsonObject.getString("REPLY")
                    SupportActivity.Constvalue.mlistArray.add(cStatusSetterGetter!!)
                }
                val intent= Intent(this@SupportActivity, com.garrolor.ComplaintStatusReport::class.java)
                startActivity(intent)
                // The report slides in from the right over this screen.
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
            } else if (ojsct is JSONObject) {
                if (mStatusCode == 0) {
                    val json = jsonobj.getJSONObject("STMSG")
                    cStatusSetterGetter = ComplaintStatusGeSe()
                    cStatusSetterGetter!!.cid = json.getString("COMPLAINTID")
                    cStatusSetterGetter!!.cdate = json.getString("COMPLAINTDATE")
                    cStatusSetterGetter!!.ctype = json.getString("COMPLAINTTYPE")
                    cStatusSetterGetter!!.description = json.getString("DESCRIPTION")
                    cStatusSetterGetter!!.cstatus = json.getString("STATUS")
                    cStatusSetterGetter!!.reply = json.getString("REPLY")
                    SupportActivity.Constvalue.mlistArray.add(cStatusSetterGetter!!)
                    val intent= Intent(this@SupportActivity, com.garrolor.ComplaintStatusReport::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                } else {
                    // For a non-zero code with an object message, the text is only stored in
                    // CommonGeSe.GeSe.stmsg, with no toast and no screen change.
                    CommonGeSe.GeSe.stmsg = jsonobj.getString("STMSG")
                }
            } else {
                // For example, a plain string in STMSG is shown directly as an error toast.
                baseActivity!!.toastValidationMessage(this@SupportActivity, jsonobj.getString("STMSG"), R.drawable.error)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Builds the complaint form sheet. The sheet is stored in comdialog so that the reply handler
     * can close it.
     */
    private fun showBottomSheetDialog() {
        val compTypelist: HashMap<String, String> = HashMap()
        comdialog = BottomSheetDialog(
            this@SupportActivity, R.style.AppBottomSheetDialogTheme
        )

        comdialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        comdialog?.setContentView(R.layout.activity_complaintregister)
        val sp_comptype = comdialog?.findViewById<View>(R.id.sp_comptyp) as Spinner
        val edtcompdetails = comdialog?.findViewById<View>(R.id.compdtls) as EditText
        val btnsearchcomst = comdialog?.findViewById<View>(R.id.btn_comsumbit) as Button

        val edtSMSPin = comdialog?.findViewById<View>(R.id.ePin) as EditText
        // The SMS PIN field is shown only when requiredSmsPin is set, and the same flag decides
        // whether the PIN is checked on submit.
        if (CommonGeSe.GeSe.requiredSmsPin) {
            edtSMSPin.visibility = View.VISIBLE
        } else {
            edtSMSPin.visibility = View.GONE
        }




        val arryValues =
            resources.getStringArray(R.array.complaintType)
        // Maps each label to its position, so for an array of Select, A, B the label B maps to
        // "2".
        for (i in arryValues.indices) {
            compTypelist[arryValues[i]] = i.toString()
            compTypeArray.add(arryValues[i])
        }
        spinnerAdapter = SpinnerAdapter(
            this@SupportActivity,
            R.layout.listview_raw,
            R.id.desc,
            compTypeArray
        )
        sp_comptype.adapter = spinnerAdapter
        sp_comptype.isClickable = true


        btnsearchcomst.setOnClickListener {
            val spinnerSelected=sp_comptype.selectedItem.toString()

            // "Select" is treated as the placeholder entry, compared without regard to case.
            if (spinnerSelected.equals("Select", ignoreCase = true)) {
                baseActivity!!.toastValidationMessage(this@SupportActivity, resources.getString(R.string.plsslctcmplnttype), R.drawable.error)
                sp_comptype.requestFocus(0)
                return@setOnClickListener
            }
            else if (edtcompdetails.text.toString().isEmpty()) {
                baseActivity?.toastValidationMessage(this@SupportActivity, resources.getString(R.string.plsslctcmplnt), R.drawable.error)
                edtcompdetails.requestFocus()
                return@setOnClickListener
            }




            if (CommonGeSe.GeSe.requiredSmsPin) {
                val smsPin = edtSMSPin.text.toString()
                // checkSMSPin decides whether the PIN is accepted. On rejection the form shows
                // errorSMSPin and focuses the PIN field.
                if (!baseActivity!!.checkSMSPin(this@SupportActivity, smsPin)) {
                    baseActivity!!.toastValidationMessage(this@SupportActivity, baseActivity!!.errorSMSPin, R.drawable.error)
                    edtSMSPin.requestFocus()
                    return@setOnClickListener
                }
            }



            complaintData = edtcompdetails.text.toString()
            // The label is looked up in the map built above, and the !! throws if the label is not
            // there.
            mcompType = compTypelist[sp_comptype.selectedItem.toString()]!!
            try {
                // Sends the type index as CTYPE and the HTML-encoded details as CDTL. The reply is
                // handled by getcompaint.
                baseActivity!!.CommonWebservice(this@SupportActivity,
                    "<REQTYPE>CMP</REQTYPE><CTYPE>" + mcompType + "</CTYPE>" +
                            "<CDTL>" + TextUtils.htmlEncode(complaintData) + "</CDTL>",
                    "ComplaintRegister",
                    "service.asmx",
                    object : Websercall{
                        override fun websercallback(jsonobj: JSONObject) {
                            getcompaint(jsonobj)
                        }
                    }
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        comdialog?.show()
    }

    /**
     * STCODE 0 shows STMSG as a success toast and closes the form. Any other code shows it as an
     * error toast and leaves the form open for another try. A reply missing either key is caught
     * and printed.
     */
    fun getcompaint(jsonobj: JSONObject) {
        try {
            val mStatusCode = jsonobj.getInt("STCODE")
           val mstmsg = jsonobj.getString("STMSG")
            if (mStatusCode == 0) {
                baseActivity!!.toastValidationMessage(this@SupportActivity, mstmsg, R.drawable.succes)
                comdialog?.dismiss()
            } else {
                baseActivity!!.toastValidationMessage(this@SupportActivity, mstmsg, R.drawable.error)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Back goes to HomeActivity with CLEAR_TOP and a backpage extra of "home", slides left and
     * finishes this screen.
     */
    override fun onBackPressed() {
        val i1 = Intent(this, HomeActivity::class.java)
        i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i1.putExtra("backpage", "home")
        startActivity(i1)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
