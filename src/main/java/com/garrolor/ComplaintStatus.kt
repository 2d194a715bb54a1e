/*
 * Collects either a complaint ID or a date, or neither when the checkbox is ticked, and sends that
 * choice to the GetComplaintStatus web method through CommonWebservice. The reply comes back on
 * the Websercall callback to getcompaintstatus, which refills
 * SupportActivity.Constvalue.mlistArray and opens ComplaintStatusReport to read it. The date
 * picker writes both the from-date fields and the date TextView, and submit takes the date from
 * the TextView text. Back always returns to SupportActivity instead of the previous screen.
 */
package com.garrolor

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.fragment.ComplaintStatusGeSe

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

/**
 * Looks up complaints by ID or by date, or with neither when the checkbox is ticked. Results reach
 * ComplaintStatusReport through the shared SupportActivity.Constvalue.mlistArray, not through the
 * Intent.
 */
class ComplaintStatus : BaseActivity() {
    /**
     * fromday, frommonth and fromyear hold the last picked date with a 1-based month, and start as
     * today's date in onCreate.
     */
    var fromday = 0
    var day = 0
    var selectDay = 0
    var toyear = 0
    var fromyear = 0
    var selectYear = 0
    var tomonth = 0
    var frommonth = 0
    var selectMonth = 0
    var today = 0
    var month = 0
    var year = 0
    var currentdate: String? = null
    var compaintlist: RecyclerView? = null
    private var toDatePickerDialog: DatePickerDialog? = null
    lateinit var edtcomid: EditText
    lateinit var edtcompdetails: EditText
    var not_remeber: CheckBox? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_status)
        useToolbar(resources.getString(R.string.complaint_status))
        imgbackarrow = findViewById(R.id.img_backarrow)
        imgbackarrow!!.setOnClickListener { onBackPressed() }
        edtcomid = findViewById<View>(R.id.complaint_id) as EditText

        val setstatusdate = findViewById<View>(R.id.setstatusdate) as TextView

        val btn_sumbit = findViewById<View>(R.id.btn_sumbit) as Button

        not_remeber = findViewById<View>(R.id.chknotRem) as CheckBox
        not_remeber!!.isChecked = false
        val calendar = Calendar.getInstance()
        fromyear = calendar.get(Calendar.YEAR)
        toyear = fromyear
        frommonth = calendar.get(Calendar.MONTH)
        // Calendar.MONTH is zero-based, so a Calendar value of 2 is stored here as month 3, and
        // the picker is given frommonth - 1 to undo this.
        frommonth++
        tomonth = frommonth

        fromday = calendar.get(Calendar.DAY_OF_MONTH)
        today = fromday
        // Built without zero padding, so the fifth day of the third month reads 5/3/ followed by
        // the year.
        currentdate = "$fromday/$frommonth/$fromyear"
        setstatusdate.setOnClickListener {
            // A new dialog is built on each tap and opens on the last chosen date; its listener
            // adds 1 to the zero-based month and writes day/month/year with a trailing space,
            // which is the exact text submit later sends.
            toDatePickerDialog = DatePickerDialog(this@ComplaintStatus, DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                fromday = dayOfMonth
                frommonth = monthOfYear + 1
                fromyear = year
                setstatusdate.text = "$fromday/$frommonth/$fromyear "
            }, fromyear, frommonth - 1, fromday)
            toDatePickerDialog!!.show()
        }


        // Checks run in order and any failure shows a toast, focuses the ID field and returns
        // before a request is built.
        btn_sumbit.setOnClickListener {
            var caid = edtcomid.text.toString()
            var cadate = setstatusdate.text.toString()
            // When the details are not remembered, the search runs without ID and date
            if (not_remeber!!.isChecked) {
                cadate = ""
                caid = ""
                setstatusdate.text = ""
                edtcomid.setText("")
            }

            // With the box unticked, at least one of the two values must be present.
            if (!not_remeber!!.isChecked) {
                if (caid.isEmpty() && cadate.isEmpty()) {
                    toastValidationMessage(this@ComplaintStatus, "Please fill any one from Complaint ID  OR Complaint Date ", R.drawable.error)
                    edtcomid.requestFocus()
                    return@setOnClickListener
                }
            } else if (not_remeber!!.isChecked) {
                if (caid.isNotEmpty() && cadate.isNotEmpty()) {
                    toastValidationMessage(this, "Please Remove the value of Complaint ID AND Complaint Date", R.drawable.error)
                    edtcomid.requestFocus()
                    return@setOnClickListener
                }
                if (caid.isNotEmpty() || cadate.isNotEmpty()) {
                    toastValidationMessage(this, "Please Remove the value of Complaint ID OR Complaint Date", R.drawable.error)
                    edtcomid.requestFocus()
                    return@setOnClickListener
                }
            }

            // Only one value may be sent, so an ID together with a picked date is refused here.
            if (caid.isNotEmpty() && cadate.isNotEmpty()) {
                toastValidationMessage(this@ComplaintStatus, "Please fill only one from Complaint ID  OR Complaint Date ", R.drawable.error)
                edtcomid.requestFocus()
                return@setOnClickListener
            }

            if (cadate.isNotEmpty()) {
                validateDate(this@ComplaintStatus, selectMonth, selectYear, selectDay, month, year, day,
                        "validatebothFromToDate")
            }
            try {
                // An empty ID sends an empty CID element plus the date text as shown, trailing
                // space included.
                if ("" == caid) {
                    CommonWebservice(this@ComplaintStatus, "<REQTYPE>CMS</REQTYPE><CID></CID><CDATE>$cadate</CDATE>",
                            "GetComplaintStatus", "service.asmx", object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            getcompaintstatus(jsonobj)
                        }
                    })
                } else {
                    // The ID is HTML-encoded so characters such as < or & cannot break the XML
                    // fragment, and CDATE is empty on this path because the check above refuses an
                    // ID together with a date.
                    CommonWebservice(this@ComplaintStatus,
                            "<REQTYPE>CMS</REQTYPE><CID>${TextUtils.htmlEncode(caid)}</CID><CDATE>$cadate</CDATE>",
                            "GetComplaintStatus", "service.asmx", object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            getcompaintstatus(jsonobj)
                        }
                    })
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Parses the GetComplaintStatus reply, where STMSG may be an array of complaints, a single
     * complaint object or a plain message. getString throws when a field is missing; that is
     * caught here, the list is cleared and an error toast is shown.
     */
    fun getcompaintstatus(jsonobj: JSONObject) {
        try {

            var cp: ComplaintStatusGeSe

            // A missing STCODE throws here and goes to the catch, which clears the list and shows
            // the read error.
            val stcode = jsonobj.getInt("STCODE")
            val j = jsonobj.get("STMSG")

            // Cleared first so the report shows only this reply. If parsing fails partway through
            // an array, the list is cleared again and no screen opens.
            SupportActivity.Constvalue.mlistArray.clear()
            // For an array the report opens whatever STCODE is, and an empty array opens it with
            // an empty list.
            if (j is JSONArray) {

                val arr = jsonobj.getJSONArray("STMSG")
                for (i in 0 until arr.length()) {
                    val jsonobject = arr.getJSONObject(i)
                    cp = ComplaintStatusGeSe()
                    cp.cid = jsonobject.getString("COMPLAINTID")
                    cp.cdate = jsonobject.getString("COMPLAINTDATE")
                    cp.ctype = jsonobject.getString("COMPLAINTTYPE")
                    cp.description = jsonobject.getString("DESCRIPTION")
                    cp.cstatus = jsonobject.getString("STATUS")
                    cp.reply = jsonobject.getString("REPLY")

                    SupportActivity.Constvalue.mlistArray.add(cp)
                }

                val intent = Intent(this@ComplaintStatus, ComplaintStatusReport::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
            } else if (j is JSONObject) {
                // A single complaint object is used only when STCODE is 0.
                if (stcode == 0) {
                    val jsonobject = jsonobj.getJSONObject("STMSG")
                    cp = ComplaintStatusGeSe()
                    cp.cid = jsonobject.getString("COMPLAINTID")
                    cp.cdate = jsonobject.getString("COMPLAINTDATE")
                    cp.ctype = jsonobject.getString("COMPLAINTTYPE")
                    cp.description = jsonobject.getString("DESCRIPTION")
                    cp.cstatus = jsonobject.getString("STATUS")
                    cp.reply = jsonobject.getString("REPLY")

                    SupportActivity.Constvalue.mlistArray.add(cp)
                    val intent = Intent(this@ComplaintStatus, ComplaintStatusReport::class.java)
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                } else {
                    // Any other code stores STMSG in CommonGeSe.GeSe.stmsg, shows no toast and
                    // opens no screen.
                    CommonGeSe.GeSe.stmsg = jsonobj.getString("STMSG")
                }
            } else {
                // A plain-text STMSG is shown to the user as an error toast.
                toastValidationMessage(this@ComplaintStatus, jsonobj.getString("STMSG"), R.drawable.error)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            SupportActivity.Constvalue.mlistArray.clear()
            toastValidationMessage(this@ComplaintStatus, "Unable to read complaint status", R.drawable.error)
        }

    }

    /**
     * Restarts SupportActivity with FLAG_ACTIVITY_CLEAR_TOP and backpage set to home, then
     * finishes this screen so it is not left on the stack.
     */
    override fun onBackPressed() {
        val i = Intent(this@ComplaintStatus, SupportActivity::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        i.putExtra("backpage", "home")
        startActivity(i)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()

    }
}
