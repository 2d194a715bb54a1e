/*
 * Collects a new member's details on one screen, checks them in a fixed order and sends them as a
 * tag-built MemberRegistration request. onCreate fills the discount, group and state spinners from
 * local database tables. When the cached pattern or group list is empty, it instead chains web
 * calls: the pattern list, then the group list, each saved to the database, possibly ending with
 * the membership scheme list. getScheme sets isScheme, which decides whether the scheme spinner is
 * shown and whether onRegisterClick requires and sends a scheme. Spinner positions index straight
 * into patternArray, groupArray, stateArray and schemeArray, so each list must match its spinner's
 * adapter item for item.
 */
package com.garrolor

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.icu.util.Calendar
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.norvalia.AdapterLib.SPStateAdapter
import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.CommonGeSe.GeSe
import com.norvalia.GetSet.PatternGroupGeSe
import com.norvalia.GetSet.StateData
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.SPPatternGroupAdapter
import com.garrolor.Adapter.SchemeAdapter
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

class RegistrationActivity : BaseActivity() {
    /**
     * Only getScheme sets this: true once a non-empty scheme list arrives, false when the scheme
     * call returns a non-zero STCODE. While it is false, onRegisterClick neither checks nor reads
     * the scheme spinner, and SCMID carries whatever schemeId already holds.
     */
    var isScheme = false
    /**
     * Holds the scheme item chosen at the last submit; within this class it is only written.
     */
    var schemgs = PatternGroupGeSe()
    /**
     * Starts empty, so SCMID goes out empty until a submit with isScheme true stores the chosen
     * scheme's id here.
     */
    var schemeId = ""
    var dadapter: SPPatternGroupAdapter? = null
    var schemeAdapter: SchemeAdapter? = null
    /**
     * Both lateinit ids are assigned in onRegisterClick just before the request body is built;
     * reading either before the first complete submit throws UninitializedPropertyAccessException.
     */
    lateinit var groupId: String
    lateinit var discountId: String
    var layout: LinearLayout? = null
    /**
     * Created when the activity object is constructed, before onCreate runs; every cached pattern,
     * group and state list below is read from or written to it.
     */
    var db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)

    var stateAdapter: SPStateAdapter? = null
    /**
     * State items for the state spinner; loaded only from the local table, with no web call for
     * them in this class.
     */
    var stateArray: ArrayList<StateData>? = null
    var comdialog: Dialog? = null
    /**
     * Backing lists for the discount, group and scheme spinners. onRegisterClick uses a spinner's
     * selected position directly as an index here, so each list must hold the same items, in the
     * same order, as the adapter built over it.
     */
    private var patternArray: ArrayList<PatternGroupGeSe>? = null
    private var groupArray: ArrayList<PatternGroupGeSe>? = null
    private var schemeArray: ArrayList<PatternGroupGeSe>? = null
    var adapter: SPPatternGroupAdapter? = null
    val pggs = PatternGroupGeSe()

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_registration)
        val tvTitle = resources.getString(R.string.lbl_registration)
        useToolbar(tvTitle)
        // imgbackarrow is not declared in this class; it is assigned here before the listener
        // below dereferences it with !!.
        imgbackarrow = findViewById<View>(R.id.img_backarrow) as ImageView
        layout = findViewById(R.id.layout_reg)
        // The toolbar arrow goes through the overridden onBackPressed, so it leads to HomeActivity
        // just as the system back key does.
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        val fname = findViewById<EditText>(R.id.fname)
        val lname = findViewById<EditText>(R.id.lname)
        val firm = findViewById<EditText>(R.id.firm)
        val email = findViewById<EditText>(R.id.email)
        val mobile = findViewById<EditText>(R.id.mobile)
        val panno = findViewById<EditText>(R.id.panno)

        val etfirmaddress = findViewById<EditText>(R.id.edt_firm_address)
        val ethomeaddress = findViewById<EditText>(R.id.edt_home_address)
        val etdob = findViewById<EditText>(R.id.et_dob)

        val aadharno = findViewById<EditText>(com.nornenix.R.id.aadharno)
        val pincode = findViewById<EditText>(R.id.pincode)
        val rgstrButton = findViewById<Button>(R.id.btnRegister)
        val spinnerDiscount = findViewById<Spinner>(R.id.sDiscount)
        val spinnerGroup = findViewById<Spinner>(R.id.sGroup)
        val spinnerScheme = findViewById<Spinner>(R.id.sScheme)
        val spinnerTxtScheme = findViewById<TextView>(R.id.txtScheme)
        val txtcity = findViewById<TextView>(R.id.edt_rgcity)

        val spinnerState = findViewById<Spinner>(R.id.sState)

        // The date of birth is only set through the picker; the chosen day arrives already
        // formatted as dd/MM/yyyy text.
        etdob.setOnClickListener {
            showDatePicker { selectedDate ->
                etdob.setText(selectedDate)
            }
        }


        // The state, pattern and group lists created here are replaced by the database reads just
        // below; schemeArray stays this empty list until getScheme fills it.
        patternArray = ArrayList()
        groupArray = ArrayList()
        schemeArray = ArrayList()
        stateArray = ArrayList()

        // The state spinner is only ever filled from this table. If the table is empty, the
        // spinner has no selection, and every submit stops at the state check in onRegisterClick.
        stateArray = GetStateList(this@RegistrationActivity, db.sqtable_StateInfo)
        refreshStateSpinner()
        // Column names are passed in so the helper can read the id and name pairs from the pattern
        // table; the group read below works the same way with the group columns.
        patternArray = GetPatternList(
            this@RegistrationActivity,
            db.sqtable_PatternListInfo,
            db.COLUMN_PATTERNID,
            db.COLUMN_PATTERNAME
        )
        groupArray = GetGroupList(
            this@RegistrationActivity,
            db.sqtable_GroupListInfo,
            db.COLUMN_GROUPID,
            db.COLUMN_GROUPNAME
        )

        // Both cached lists must be non-empty to skip downloading. For example, 5 cached patterns
        // but 0 cached groups takes the else branch, which re-downloads patterns and then groups.
        if (patternArray!!.size > 0 && groupArray!!.size > 0) {
            refreshPatternSpinner()
            refreshGroupSpinner()
            // On the cached path the scheme list is requested every time, with no member-type
            // check; after a download, getGrouplist requests it only for one member type.
            CommonWebservice(
                this@RegistrationActivity,
                "<REQTYPE>GMSL</REQTYPE><SCMFOR>3</SCMFOR>",
                "GetMembershipSchemeList",
                "service.asmx",
                Websercall { jsonObject: JSONObject -> getScheme(jsonObject) })
        } else {
            // Starts the download chain: getpatternlist handles this reply and, if it got any
            // patterns, asks for the group list, whose handler refreshes both spinners.
            CommonWebservice(
                this@RegistrationActivity,
                "<REQTYPE>GPL</REQTYPE><SDDP>0</SDDP>",
                "GetPatternList",
                "service.asmx",
                Websercall { jsonObject: JSONObject -> getpatternlist(jsonObject) })
        }
        // All the views are passed in so onRegisterClick can read them, reset them after a
        // successful registration and move focus to the first field that fails.
        rgstrButton.setOnClickListener { v: View? ->

            onRegisterClick(
                firm,
                rgstrButton,
                this@RegistrationActivity,
                fname,
                txtcity,
                lname,
                mobile,
                aadharno,
                etfirmaddress,
                ethomeaddress,
                etdob,
                spinnerDiscount,
                spinnerGroup,
                spinnerScheme,
                spinnerState,
                email,
                panno,
                pincode,
                v
            )

        }
    }

    /**
     * Shows a date dialog that starts on today and passes the picked day, formatted as dd/MM/yyyy,
     * to the callback.
     */
    private fun showDatePicker(onDateSelected: (String) -> Unit) {

        // android.icu Calendar starts at the current time; its year, month and day become the
        // dialog's initial selection.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The dialog reports the month zero-based, as Calendar stores it, so writing selectedMonth
        // straight into the calendar keeps the month right.
        val datePickerDialog = DatePickerDialog(this, { _, selectedYear, selectedMonth, selectedDay ->
            calendar.set(Calendar.YEAR, selectedYear)
            calendar.set(Calendar.MONTH, selectedMonth)
            calendar.set(Calendar.DAY_OF_MONTH, selectedDay)

            // SimpleDateFormat prints the month one-based and zero-pads. For example, day 7 with
            // month index 0 becomes "07/01/" followed by the four-digit year.
            val formattedDate = SimpleDateFormat(
                "dd/MM/yyyy", Locale.getDefault()).format(calendar.time)
            onDateSelected(formattedDate)

        }, year, month, day)
        // Capping the picker at the current moment stops a date of birth in the future from being
        // chosen.
        datePickerDialog.datePicker.maxDate = System.currentTimeMillis()
        datePickerDialog.show()

    }

    /**
     * Checks the form one field at a time. The first failure shows a toast, re-enables the
     * register button, usually focuses the field and stops. When everything passes, the chosen
     * spinner items are mapped to ids, a MemberRegistration request is sent, and the form is
     * cleared after the server confirms success.
     */
    fun onRegisterClick(
        editTextFirm: EditText,
        rgstrButton: Button,
        registrationActivity: RegistrationActivity,
        editTextFname: EditText,
        txtcity: TextView,
        editTextLname: EditText,
        editTextMobile: EditText,
        aadharno: EditText,
        etfirmaddress: EditText,
        ethomeaddress: EditText,
        etdob: EditText,
        spinnerDiscount: Spinner,
        spinnerGroup: Spinner,
        spinnerScheme: Spinner,
        spinnerState: Spinner,
        editTextEmail: EditText,
        editTextPanno: EditText,
        pincode: EditText,
        v: View?
    ) {

        // Order of the nested checks: firm, first name, city, pincode, last name, mobile present,
        // mobile length, Aadhaar, firm address, home address, date of birth, discount, group, then
        // scheme, state and email. Each else branch at the bottom answers one of these levels,
        // innermost first.
        if (editTextFirm.text.toString().isNotEmpty()) {
            if (editTextFname.text.toString().isNotEmpty()) {
                if (txtcity.text.toString().isNotEmpty()) {
                    if (pincode.text.toString().isNotEmpty()) {

                        if (editTextLname.text.toString().isNotEmpty()) {
                            if (editTextMobile.text.toString().isNotEmpty()) {
                                // Only the character count is checked here. A 9-character entry
                                // fails with the mobilelength message, and any 10-character entry
                                // passes this check.
                                if (editTextMobile.text.toString()
                                        .length == 10
                                ) {

                                    // Aadhaar and both address fields are only checked for being
                                    // non-empty; no length or format rule is applied.
                                    if (aadharno.text.isNotEmpty()) {

                                        if (etfirmaddress.text.isNotEmpty()) {

                                            if (ethomeaddress.text.isNotEmpty()) {
                                                if (etdob.text.isNotEmpty()) {

                                                    // selectedItemPosition is -1 when the spinner has
                                                    // nothing selected, for example when its adapter is
                                                    // empty; any position from 0 up counts as chosen.
                                                    if (spinnerDiscount.selectedItemPosition >= 0) {

                                                        if (spinnerGroup.selectedItemPosition >= 0) {

                                                            // With a scheme list showing, a scheme selection is
                                                            // required. The state check follows it and runs
                                                            // whether or not a scheme list is shown.
                                                            if (isScheme) {
                                                                if (spinnerScheme.selectedItemPosition < 0) {
                                                                    rgstrButton.isEnabled = true
                                                                    registrationActivity.toastValidationMessage(
                                                                        registrationActivity,
                                                                        "Please Select Scheme",
                                                                        R.drawable.error
                                                                    )
                                                                    spinnerScheme.requestFocus()
                                                                    return
                                                                }
                                                            }
                                                            // This check runs even when no scheme list is shown;
                                                            // with an empty state table it always fails here.
                                                            if (spinnerState.selectedItemPosition < 0) {
                                                                spinnerState.requestFocus()
                                                                registrationActivity.toastValidationMessage(
                                                                    registrationActivity,
                                                                    "Please Select State",
                                                                    R.drawable.error
                                                                )
                                                                rgstrButton.isEnabled = true
                                                                return
                                                            }

                                                            // Email is optional: an empty field skips validation
                                                            // and goes out as an empty EMAIL tag, while a
                                                            // non-empty one must pass isValidEmail.
                                                            val str_email =
                                                                editTextEmail.text.toString()
                                                            if (str_email.isNotEmpty()) {
                                                                val result =
                                                                    isValidEmail(str_email)
                                                                // Logs the email check result under the tag
                                                                // "reesult" before acting on it.
                                                                Log.d(
                                                                    "reesult",
                                                                    result.toString()
                                                                )
                                                                if (!result) {
                                                                    rgstrButton.isEnabled = true
                                                                    registrationActivity.toastValidationMessage(
                                                                        registrationActivity,
                                                                        resources.getString(R.string.plsenteremailformat),
                                                                        R.drawable.error
                                                                    )
                                                                    editTextEmail.requestFocus()
                                                                    return
                                                                }
                                                            }
                                                            val strFirstname =
                                                                editTextFname.text.toString()
                                                            val strLastname =
                                                                editTextLname.text.toString()
                                                            val Firm =
                                                                editTextFirm.text.toString()
                                                            val Mobile =
                                                                editTextMobile.text.toString()
                                                            val City =
                                                                txtcity.text.toString()

                                                            // The discount spinner's position is used as the
                                                            // patternArray index, so discountId is the PATTERNID
                                                            // of the item shown at that position.
                                                            val obj1 =
                                                                patternArray!![spinnerDiscount.selectedItemPosition]
                                                            discountId = obj1.patternid

                                                            val obj =
                                                                groupArray!![spinnerGroup.selectedItemPosition]
                                                            // groupid is nullable on the item type and is read
                                                            // with !! here.
                                                            val strGroup = obj.groupid!!
                                                            groupId = strGroup

                                                            val stobj =
                                                                stateArray!![spinnerState.selectedItemPosition]

                                                            val strstate = stobj.stateID

                                                            // The scheme id is replaced only when a scheme list
                                                            // is shown; otherwise schemeId keeps its earlier
                                                            // value, empty on a fresh screen.
                                                            if (isScheme) {
                                                                val obj2 =
                                                                    schemeArray!![spinnerScheme.selectedItemPosition]
                                                                schemgs = obj2
                                                                val strScheme =
                                                                    obj2.schemeid!!
                                                                schemeId = strScheme
                                                            }
                                                            // User-typed values go through xmlText, while the
                                                            // ids, state and memberId are inserted as they are.
                                                            // Names, firm, email, addresses and date of birth
                                                            // are trimmed; mobile, PAN, Aadhaar, pincode and
                                                            // city are sent untrimmed. MNAME, REFMOBILE and
                                                            // MTYPE are always sent empty.
                                                            try {
                                                                CommonWebservice(
                                                                    registrationActivity,
                                                                    "<REQTYPE>MREG</REQTYPE><REGBY>" + GeSe.memberId + "</REGBY><FIRM>" + xmlText(Firm.trim()) + "</FIRM><FNAME>" + xmlText(strFirstname.trim()) + "</FNAME><MNAME></MNAME><LNAME>" + xmlText(strLastname.trim()) + "</LNAME><MOBILE>" + xmlText(Mobile) + "</MOBILE><EMAIL>" + xmlText(str_email.trim()) + "</EMAIL><REFMOBILE></REFMOBILE><MTYPE></MTYPE><GROUPID>" + groupId + "</GROUPID><PATTERNID>" + discountId + "</PATTERNID><SCMID>" + schemeId + "</SCMID><PANNO>" + xmlText(editTextPanno.text.toString()) + "</PANNO><AADHARNO>" + xmlText(aadharno.text.toString()) + "</AADHARNO><STID>" + strstate + "</STID><PC>" + xmlText(pincode.text.toString()) + "</PC><CTNM>" + xmlText(City) + "</CTNM><ADDRESS>" + xmlText(ethomeaddress.text.toString().trim()) + "</ADDRESS><FIRMADD>" + xmlText(etfirmaddress.text.toString().trim()) + "</FIRMADD><DOB>" + xmlText(etdob.text.toString().trim()) + "</DOB>",
                                                                    "MemberRegistration",
                                                                    "service.asmx",
                                                                    Websercall { jsonObject: JSONObject ->
                                                                        try {
                                                                            // A reply without an integer STCODE or a string
                                                                            // STMSG throws JSONException, which the catch below
                                                                            // turns into the generic error toast.
                                                                            val stcode =
                                                                                jsonObject.getInt(
                                                                                    "STCODE"
                                                                                )
                                                                            val stmsg =
                                                                                jsonObject.getString(
                                                                                    "STMSG"
                                                                                )
                                                                            // STCODE 0 means success: the server's STMSG is
                                                                            // shown in a dialog with the success icon, and the
                                                                            // form is reset only when OK is pressed.
                                                                            if (stcode == 0) {
                                                                                val builder =
                                                                                    AlertDialog.Builder(
                                                                                        registrationActivity
                                                                                    )
                                                                                builder.setTitle(
                                                                                    R.string.app_name
                                                                                )
                                                                                builder.setMessage(
                                                                                    stmsg
                                                                                )
                                                                                builder.setIcon(
                                                                                    R.drawable.succes
                                                                                )
                                                                                // OK clears every text field, returns the group,
                                                                                // discount and state spinners to their first item,
                                                                                // puts focus back on the firm field and then
                                                                                // refreshes the member list.
                                                                                builder.setPositiveButton(
                                                                                    "OK"
                                                                                ) { dialog, which ->
                                                                                    editTextEmail.setText(
                                                                                        ""
                                                                                    )
                                                                                    editTextFirm.setText(
                                                                                        ""
                                                                                    )
                                                                                    editTextFname.setText(
                                                                                        ""
                                                                                    )
                                                                                    editTextLname.setText(
                                                                                        ""
                                                                                    )
                                                                                    editTextMobile.setText(
                                                                                        ""
                                                                                    )
                                                                                    editTextPanno.setText(
                                                                                        ""
                                                                                    )
                                                                                    pincode.setText(
                                                                                        ""
                                                                                    )
                                                                                    aadharno.setText(
                                                                                        ""
                                                                                    )
                                                                                    etdob.setText(
                                                                                        ""
                                                                                    )
                                                                                    ethomeaddress.setText(
                                                                                        ""
                                                                                    )
                                                                                    etfirmaddress.setText(
                                                                                        ""
                                                                                    )
                                                                                    txtcity.text =
                                                                                        ""
                                                                                    spinnerGroup.setSelection(
                                                                                        0
                                                                                    )
                                                                                    spinnerDiscount.setSelection(
                                                                                        0
                                                                                    )
                                                                                    spinnerState.setSelection(
                                                                                        0
                                                                                    )
                                                                                    editTextFirm.requestFocus()
                                                                                    // Setting the same adapter again takes the scheme
                                                                                    // spinner back to its first item.
                                                                                    if (isScheme) spinnerScheme.adapter =
                                                                                        schemeAdapter
                                                                                    // The refreshed member list is passed to
                                                                                    // getMemberList through this callback.
                                                                                    CommonWebservice(
                                                                                        registrationActivity,
                                                                                        "<REQTYPE>GML</REQTYPE>",
                                                                                        "GetMemberList",
                                                                                        "service.asmx",
                                                                                        Websercall { jsonobj: JSONObject ->
                                                                                                getMemberList(
                                                                                                    jsonobj
                                                                                                )
                                                                                            })
                                                                                    // The dialog is dismissed after the member list
                                                                                    // request is started.
                                                                                    dialog.dismiss()
                                                                                }
                                                                                builder.show()
                                                                            } else {
                                                                                // A non-zero STCODE leaves the form as typed and
                                                                                // shows the server's STMSG as an error toast.
                                                                                registrationActivity.toastValidationMessage(
                                                                                    registrationActivity,
                                                                                    jsonObject.getString(
                                                                                        "STMSG"
                                                                                    ),
                                                                                    R.drawable.error
                                                                                )
                                                                            }
                                                                        } catch (e: Exception) {
                                                                            // Any exception while reading the reply or building
                                                                            // the dialog ends up here; the user sees only the
                                                                            // generic error message.
                                                                            registrationActivity.toastValidationMessage(
                                                                                registrationActivity,
                                                                                getString(R.string.error_occured),
                                                                                R.drawable.error
                                                                            )
                                                                            e.printStackTrace()
                                                                        }
                                                                    })
                                                            } catch (e: Exception) {
                                                                // Catches exceptions thrown while the request is
                                                                // built or handed off, not those raised later in the
                                                                // reply callback, which has its own catch.
                                                                registrationActivity.toastValidationMessage(
                                                                    registrationActivity,
                                                                    getString(R.string.error_occured),
                                                                    R.drawable.error
                                                                )

                                                                e.printStackTrace()
                                                            }
                                                        } else {
                                                            // Group spinner has no selection, for example
                                                            // because the group list is empty.
                                                            rgstrButton.isEnabled = true
                                                            registrationActivity.toastValidationMessage(
                                                                registrationActivity,
                                                                resources.getString(R.string.plsentergroup),
                                                                R.drawable.error
                                                            )
                                                            spinnerGroup.requestFocus()
                                                        }
                                                    } else {
                                                        // Discount spinner has no selection; its items come
                                                        // from patternArray.
                                                        rgstrButton.isEnabled = true
                                                        registrationActivity.toastValidationMessage(
                                                            registrationActivity,
                                                            resources.getString(R.string.plsenterdiscount),
                                                            R.drawable.error
                                                        )
                                                        spinnerDiscount.requestFocus()
                                                    }
                                                } else {
                                                    // Date of birth is empty; focus is not moved, since
                                                    // the field is filled through the picker.
                                                    rgstrButton.isEnabled = true

                                                    registrationActivity.toastValidationMessage(
                                                        registrationActivity,
                                                        "Please enter date of birth",
                                                        R.drawable.error
                                                    )
                                                }
                                            } else {
                                                rgstrButton.isEnabled = true
                                                registrationActivity.toastValidationMessage(
                                                    registrationActivity,
                                                    "Please enter home address",
                                                    R.drawable.error
                                                )
                                                ethomeaddress.requestFocus()
                                            }
                                        } else {
                                            rgstrButton.isEnabled = true
                                            registrationActivity.toastValidationMessage(
                                                registrationActivity,
                                                "Please enter firm address",
                                                R.drawable.error
                                            )
                                            etfirmaddress.requestFocus()
                                        }
                                    } else {
                                        rgstrButton.isEnabled = true
                                        registrationActivity.toastValidationMessage(
                                            registrationActivity,
                                            "Enter Aadhaar Number",
                                            R.drawable.error
                                        )
                                        aadharno.requestFocus()
                                    }
                                } else {
                                    // Mobile is present but not exactly 10 characters long; focus
                                    // stays where it was.
                                    rgstrButton.isEnabled = true
                                    registrationActivity.toastValidationMessage(
                                        registrationActivity,
                                        resources.getString(R.string.mobilelength),
                                        R.drawable.error
                                    )
                                }
                            } else {
                                rgstrButton.isEnabled = true
                                registrationActivity.toastValidationMessage(
                                    registrationActivity,
                                    resources.getString(R.string.plsentermobileno),
                                    R.drawable.error
                                )
                                editTextMobile.requestFocus()
                            }
                        } else {
                            rgstrButton.isEnabled = true
                            registrationActivity.toastValidationMessage(
                                registrationActivity,
                                resources.getString(R.string.plsenterlname),
                                R.drawable.error
                            )
                            editTextLname.requestFocus()
                        }
                    } else {
                        // Reached when pincode is empty; it shares the city-and-pin message with
                        // the city check below.
                        rgstrButton.isEnabled = true
                        registrationActivity.toastValidationMessage(
                            registrationActivity,
                            resources.getString(R.string.plsentercityndpin),
                            R.drawable.error
                        )
                        editTextFname.requestFocus()
                    }
                } else {
                    rgstrButton.isEnabled = true
                    registrationActivity.toastValidationMessage(
                        registrationActivity,
                        resources.getString(R.string.plsentercityndpin),
                        R.drawable.error
                    )
                    editTextFname.requestFocus()
                }
            } else {
                rgstrButton.isEnabled = true
                registrationActivity.toastValidationMessage(
                    registrationActivity,
                    resources.getString(R.string.plsenterfname),
                    R.drawable.error
                )
                editTextFname.requestFocus()
            }
        } else {
            // Firm is the first field checked, so an empty form always reports this message first.
            rgstrButton.isEnabled = true
            registrationActivity.toastValidationMessage(
                registrationActivity,
                resources.getString(R.string.plsenterfirm),
                R.drawable.error
            )
            editTextFirm.requestFocus()
        }

    }

    /**
     * Escapes &, <, >, and both quote characters, so user-typed text cannot open or close a tag in
     * the tag-built request body. For example, "A&B <Ltd>" becomes "A&amp;B &lt;Ltd&gt;".
     */
    private fun xmlText(value: String): String = TextUtils.htmlEncode(value)

    /**
     * Handles the GetPatternList reply. On STCODE 0 it fills patternArray, replaces the cached
     * pattern table and, if any patterns arrived, requests the group list. A non-zero STCODE does
     * nothing.
     */
    private fun getpatternlist(jsonObject: JSONObject) {
        try {
            val stcode = jsonObject.getInt("STCODE")
            // STMSG can be a JSON array of items or a single object; each shape has its own branch
            // below.
            val obj = jsonObject["STMSG"]
            if (stcode == 0) {
                if (obj is JSONArray) {
                    // The array branch empties the list before adding, so a reply of 4 items
                    // leaves exactly 4 patterns.
                    if (patternArray!!.size > 0) {
                        patternArray!!.clear()
                    }
                    val array = jsonObject.getJSONArray("STMSG")
                    val jsonarraylength = array.length()
                    for (j in 0 until jsonarraylength) {
                        val jsonobjectinner = array.getJSONObject(j)
                        val dl = PatternGroupGeSe()
                        dl.patternid = jsonobjectinner.getString("PATTERNID")
                        dl.patternname = jsonobjectinner.getString("PATTERNNAME")
                        patternArray!!.add(dl)
                    }
                } else if (obj is JSONObject) {
                    val jsonObject1 = jsonObject.getJSONObject("STMSG")
                    val dl = PatternGroupGeSe()
                    dl.patternid = jsonObject1.getString("PATTERNID")
                    dl.patternname = jsonObject1.getString("PATTERNNAME")
                    patternArray!!.add(dl)
                }
                // The cached table is deleted before saving, so it ends up holding just the
                // downloaded patterns, saved with GeSe.mobno.
                if (patternArray!!.size > 0) {
                    db.deleteData(db.sqtable_PatternListInfo)
                    db.savePatternListInfo(
                        db.sqtable_PatternListInfo,
                        GeSe.mobno,
                        patternArray!!
                    )

                    // The group request is sent only when at least one pattern arrived; with none,
                    // the chain stops and neither spinner is refreshed here.
                    CommonWebservice(
                        this@RegistrationActivity,
                        "<REQTYPE>GGL</REQTYPE>",
                        "GetGroupList",
                        "service.asmx",
                        Websercall { jsonObject: JSONObject -> getGrouplist(jsonObject) })
                }
            }
        } catch (e: Exception) {
            // Malformed replies are only printed; the spinners stay as they were.
            e.printStackTrace()
        }
    }

    /**
     * Handles the GetGroupList reply. It fills groupArray, saves it to the group table and, when
     * patterns are loaded, reloads the groups from the table, rebuilds both spinners and either
     * requests schemes or closes the progress dialog.
     */
    private fun getGrouplist(jsonObject: JSONObject) {
        try {
            val stCode = jsonObject.getInt("STCODE")
            val obj = jsonObject["STMSG"]
            if (stCode == 0) {
                // The list is emptied before both branches, so a single-object reply leaves
                // exactly one group.
                if (groupArray!!.size > 0) {
                    groupArray!!.clear()
                }
                if (obj is JSONArray) {
                    val array = jsonObject.getJSONArray("STMSG")
                    val jsonarraylength = array.length()
                    for (k in 0 until jsonarraylength) {
                        val jsonobjectinner = array.getJSONObject(k)
                        val dlg = PatternGroupGeSe()
                        dlg.groupid = jsonobjectinner.getString("GROUPID")
                        dlg.groupname = jsonobjectinner.getString("GROUPNAME")
                        groupArray!!.add(dlg)
                    }
                } else if (obj is JSONObject) {
                    val jsonObject1 = jsonObject.getJSONObject("STMSG")
                    val dlg = PatternGroupGeSe()
                    dlg.groupid = jsonObject1.getString("GROUPID")
                    dlg.groupname = jsonObject1.getString("GROUPNAME")
                    groupArray!!.add(dlg)
                }

                // The downloaded groups are saved with GeSe.mobno before being read back below.
                db.saveGroupListInfo(db.sqtable_GroupListInfo, GeSe.mobno, groupArray!!)

                // groupArray is replaced by what the table now holds, so the group spinner shows
                // the stored rows rather than the list just parsed.
                if (patternArray!!.size > 0) {
                    groupArray = GetGroupList(
                        this@RegistrationActivity,
                        db.sqtable_GroupListInfo,
                        db.COLUMN_GROUPID,
                        db.COLUMN_GROUPNAME
                    )
                    refreshPatternSpinner()
                    refreshGroupSpinner()
                    // Both values are strings parsed with toInt. For example, RTLevel "4" and
                    // membertype "3" give 3 == 4 - 1, so schemes are requested. A non-numeric
                    // value throws NumberFormatException, which lands in the catch below.
                    if (GeSe.membertype.toInt() == GeSe.RTLevel
                            .toInt() - 1
                    ) {
                        CommonWebservice(
                            this@RegistrationActivity,
                            "<REQTYPE>GMSL</REQTYPE><SCMFOR>3</SCMFOR>",
                            "GetMembershipSchemeList",
                            "service.asmx",
                            Websercall { jsonObject: JSONObject -> getScheme(jsonObject) })
                    } else
                        closeProgressDialog()
                }
            } else {
                // On a non-zero STCODE the STMSG object's text is kept in GeSe.stmsg; if STMSG is
                // not an object, getJSONObject throws and the catch below handles it.
                GeSe.stmsg = jsonObject.getJSONObject("STMSG").toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the GetMembershipSchemeList reply and decides whether the scheme spinner is shown
     * and required. A non-empty list shows it and sets isScheme; a non-zero STCODE hides it and
     * clears isScheme. An empty list with STCODE 0 changes neither.
     */
    private fun getScheme(jsonObject: JSONObject) {
        try {
            val stCode = jsonObject.getInt("STCODE")
            val obj = jsonObject["STMSG"]
            if (stCode == 0) {
                // The list is emptied before parsing, so the adapter built below shows only this
                // reply's schemes.
                if (schemeArray!!.size > 0) {
                    schemeArray!!.clear()
                }
                if (obj is JSONArray) {
                    val array = jsonObject.getJSONArray("STMSG")
                    val jsonarraylength = array.length()
                    for (k in 0 until jsonarraylength) {
                        val jsonobjectinner = array.getJSONObject(k)
                        val dlg = PatternGroupGeSe()
                        dlg.schemeid = jsonobjectinner.getString("SCMID")
                        dlg.schemename = jsonobjectinner.getString("SCMNAME")
                        schemeArray!!.add(dlg)
                    }
                } else if (obj is JSONObject) {
                    val jsonObject1 = jsonObject.getJSONObject("STMSG")
                    val dlg = PatternGroupGeSe()
                    dlg.schemeid = jsonObject1.getString("SCMID")
                    dlg.schemename = jsonObject1.getString("SCMNAME")
                    schemeArray!!.add(dlg)
                }

                // The spinner and its label become visible only when at least one scheme arrived.
                if (schemeArray!!.size > 0) {
                    findViewById<View>(R.id.sScheme).visibility = View.VISIBLE
                    findViewById<View>(R.id.txtScheme).visibility = View.VISIBLE
                    isScheme = true
                    // The adapter is kept in schemeAdapter so the success handler in
                    // onRegisterClick can set it again to reset the selection.
                    schemeAdapter = SchemeAdapter(
                        this@RegistrationActivity,
                        R.layout.listview_raw,
                        schemeArray!!
                    )
                    (findViewById<View>(R.id.sScheme) as Spinner).adapter = schemeAdapter
                }
            } else {
                // A failed scheme call hides the spinner and clears isScheme, so registration
                // proceeds without a scheme check.
                findViewById<View>(R.id.sScheme).visibility = View.GONE
                findViewById<View>(R.id.txtScheme).visibility = View.GONE
                isScheme = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a new adapter over the current groupArray on every call and attaches it to the group
     * spinner; a null list leaves the spinner untouched.
     */
    private fun refreshGroupSpinner() {
        try {
            if (groupArray != null) {
                dadapter = SPPatternGroupAdapter(
                    this, R.layout.listview_raw, groupArray!!,
                    false
                )
                // Called on a fresh adapter before it is attached.
                dadapter?.notifyDataSetChanged()
                findViewById<Spinner>(R.id.sGroup).setAdapter(dadapter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as refreshGroupSpinner but for patternArray and the discount spinner, passing true
     * where the group spinner passes false.
     */
    private fun refreshPatternSpinner() {
        try {
            if (patternArray != null) {
                adapter = SPPatternGroupAdapter(
                    this, R.layout.listview_raw,
                    patternArray!!, true
                )
                if (adapter != null) adapter!!.notifyDataSetChanged()
                findViewById<Spinner>(R.id.sDiscount).adapter = adapter
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * super is not called; the intent returns to HomeActivity. FLAG_ACTIVITY_CLEAR_TOP removes any
     * activities above an existing HomeActivity in the task, and the "backpage" extra is set to
     * "home".
     */
    override fun onBackPressed() {
        val intent = Intent(this@RegistrationActivity, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        // Slide animations for leaving this screen, applied right after startActivity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * Rebuilds the state spinner's adapter from stateArray; in this class it runs only once, from
     * onCreate.
     */
    private fun refreshStateSpinner() {
        try {
            if (stateArray != null) {
                stateAdapter = SPStateAdapter(
                    this@RegistrationActivity, R.layout.listview_raw,
                    stateArray!!
                )
                stateAdapter?.notifyDataSetChanged()
                findViewById<Spinner>(R.id.sState).setAdapter(stateAdapter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
