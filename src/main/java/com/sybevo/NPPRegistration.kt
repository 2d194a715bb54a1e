/*
 * Collects a customer's details for enrolment and then checks the customer with a one-time code,
 * through two requests sent with CommonWebservice. onCreate reads the customer number from the
 * launching intent, fills the state spinner from the local database and pre-fills the address
 * fields. It also wires a Register button that checks every field in a fixed order before building
 * the NCENR request. showOTPBottomSheetDialog is a separate step that opens a six-box code sheet,
 * which can ask for the code again (NRCOTP) or submit it (NVC). cusmobile links the two steps and
 * is sent as the customer number in all three requests.
 */
package com.sybevo

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.norvalia.AdapterLib.SPStateAdapter
import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.StateData
import com.google.android.material.bottomsheet.BottomSheetDialog
import sybevo.R

class NPPRegistration : BaseActivity() {
    /**
     * Built while the activity object is constructed, passing the activity itself as the context;
     * it is only used in onCreate to read the state table.
     */
    var db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)

    /**
     * Feeds the spinner adapter and is read again by index on submit, so the spinner's positions
     * must line up with this list.
     */
    var stateArray: ArrayList<StateData>? = null
    var stateAdapter: SPStateAdapter? = null

    /**
     * Each call to showOTPBottomSheetDialog makes a new sheet and stores it here, replacing any
     * earlier one.
     */
    var otpdialog: BottomSheetDialog? = null

    /**
     * The customer number from the intent's "mobno" extra, sent as CUSTOMERNO on enrolment and as
     * CM when the code is resent or checked.
     */
    var cusmobile = ""
    var OTPType = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nppregistration)
        useToolbar(resources.getString(R.string.lbl_registration))
        setImgbackarrow(findViewById(R.id.img_backarrow))
        getImgbackarrow()!!.setOnClickListener { onBackPressed() }

        // An empty number leaves the screen at once, with a canceled result, before any view is
        // set up.
        cusmobile = intent.getStringExtra("mobno")!!
        if (cusmobile.isEmpty()) {
            toastValidationMessage(this, resources.getString(R.string.plsentersendno), R.drawable.error)
            onBackPressed()
            return
        }

        val fstName = findViewById<EditText>(R.id.fname)
        val lstName = findViewById<EditText>(R.id.lname)
        val senderAddr1 = findViewById<EditText>(R.id.SenderAddr1)
        val senderAddr2 = findViewById<EditText>(R.id.SenderAddr2)
        val senderAddr3 = findViewById<EditText>(R.id.SenderAddr3)
        val mobile = findViewById<EditText>(R.id.mobile)
        val city = findViewById<EditText>(R.id.city)
        val pincode = findViewById<EditText>(R.id.pincode)
        val btnRegister = findViewById<Button>(R.id.btnRegister)

        val sState = findViewById<Spinner>(R.id.sState)
        stateArray = ArrayList()
        // Replaces the empty list made on the line above with the rows read from the database's
        // state table.
        stateArray = GetStateList(this, db.sqtable_StateInfo)
        refreshStateSpinner()

        // The same extra also fills the editable mobile field, so the MOBILE value sent can differ
        // from CUSTOMERNO if the user edits it.
        mobile.setText(intent.getStringExtra("mobno"))

        senderAddr2.setText(CommonGeSe.GeSe.firmCity)
        senderAddr3.setText(CommonGeSe.GeSe.firmCity)
        city.setText(CommonGeSe.GeSe.firmCity)
        pincode.setText(CommonGeSe.GeSe.pincode)

        // Checks run in order: mobile, first name, last name, the three address lines, city,
        // pincode, then state. The first one that fails shows a toast, usually moves focus to that
        // field and stops the click.
        btnRegister.setOnClickListener{
            btnRegister.isEnabled = true
            if (mobile.text.toString().isEmpty()) {
                btnRegister.isEnabled = true
                toastValidationMessage(this, resources.getString(R.string.plsentermobileno), R.drawable.error)
                mobile.requestFocus()
                return@setOnClickListener
            }
            // The length must be exactly 10 characters, so a 9- or 11-character number is rejected
            // here.
            if (mobile.text.toString().length != 10) {
                btnRegister.isEnabled = true
                toastValidationMessage(this, resources.getString(R.string.mobilelength), R.drawable.error)
                return@setOnClickListener
            }

            if (fstName.text.toString().isEmpty()) {
                btnRegister.isEnabled = true
                toastValidationMessage(this, resources.getString(R.string.plsenterfname), R.drawable.error)
                fstName.requestFocus()
                return@setOnClickListener
            }
            if (lstName.text.toString().isEmpty()) {
                btnRegister.isEnabled = true
                toastValidationMessage(this, resources.getString(R.string.plsenterlname), R.drawable.error)
                lstName.requestFocus()
                return@setOnClickListener
            }

            if (senderAddr1.text.toString().isEmpty()) {
                btnRegister.isEnabled = true
                toastValidationMessage(this, resources.getString(R.string.plsselectaddress), R.drawable.error)
                senderAddr1.requestFocus()
                return@setOnClickListener
            }

            if (senderAddr2.text.toString().isEmpty()) {
                btnRegister.isEnabled = true
                toastValidationMessage(this, resources.getString(R.string.plsselectaddress), R.drawable.error)
                senderAddr2.requestFocus()
                return@setOnClickListener
            }

            if (senderAddr3.text.toString().isEmpty()) {
                btnRegister.isEnabled = true
                toastValidationMessage(this, resources.getString(R.string.plsselectaddress), R.drawable.error)
                senderAddr3.requestFocus()
                return@setOnClickListener
            }

            if (city.text.toString().isEmpty()) {
                btnRegister.isEnabled = true
                toastValidationMessage(this, resources.getString(R.string.plsentercity), R.drawable.error)
                city.requestFocus()
                return@setOnClickListener
            }

            if (pincode.text.toString().isEmpty()) {
                btnRegister.isEnabled = true
                toastValidationMessage(this, resources.getString(R.string.plsenterpincode), R.drawable.error)
                pincode.requestFocus()
                return@setOnClickListener
            }

            // A Spinner reports a negative position when nothing is selected, which would make the
            // stateArray lookup below fail.
            if (sState.selectedItemPosition < 0) {
                sState.requestFocus()
                toastValidationMessage(this, "Please Select State", R.drawable.error)
                btnRegister.isEnabled = true
                return@setOnClickListener
            }

            val fName = fstName.text.toString()
            val lName = lstName.text.toString()
            val mobileno = mobile.text.toString()
            val addr1 = senderAddr1.text.toString()
            val addr2 = senderAddr2.text.toString()
            val addr3 = senderAddr3.text.toString()
            val pin = pincode.text.toString()
            val cityn = city.text.toString()
            // The selected position indexes straight into stateArray, which works because
            // refreshStateSpinner built the adapter from this same list.
            val state = stateArray!![sState.selectedItemPosition].getStateName()

            try {
                // User-entered values are passed through TextUtils.htmlEncode so characters such
                // as < or & cannot break the request markup. MNAME is always sent empty. The
                // callback object receives this activity to handle the reply.
                CommonWebservice(
                    this,
                   "<REQTYPE>NCENR</REQTYPE><CUSTOMERNO>${TextUtils.htmlEncode(cusmobile.trim())}</CUSTOMERNO><FNAME>${TextUtils.htmlEncode(fName.trim())}</FNAME><MNAME></MNAME><LNAME>${TextUtils.htmlEncode(lName.trim())}" +
                           "</LNAME><MOBILE>${TextUtils.htmlEncode(mobileno)}</MOBILE><AD1>${TextUtils.htmlEncode(addr1.trim())}</AD1><AD2>${TextUtils.htmlEncode(addr2.trim())}</AD2><AD3>${TextUtils.htmlEncode(addr3.trim())}</AD3><STATE>${TextUtils.htmlEncode(state)}</STATE><PC>${TextUtils.htmlEncode(pin.trim())}</PC><CITY>${TextUtils.htmlEncode(cityn.trim())}" +
                           "</CITY><LG>${CommonGeSe.GeSe.longitude}</LG><LT>${CommonGeSe.GeSe.latitude}</LT><GAC>${CommonGeSe.GeSe.accuracy}</GAC><BNKPP>${SendMoney.SAPIbankname}</BNKPP>",
                    "NPP_CustomerEnroll", "DMRService.asmx", NPPRegistrationOnCreateCallback(this)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Always reports RESULT_CANCELED to the caller, whether the user leaves with the toolbar
     * arrow, the system back action or the empty-number check.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
        super.onBackPressed()
    }

    /**
     * Does nothing when stateArray is null, which leaves the spinner with no adapter. Any
     * exception while binding is printed and swallowed.
     */
    private fun refreshStateSpinner() {
        try {
            if (stateArray != null) {
                stateAdapter = SPStateAdapter(this, R.layout.listview_raw, stateArray!!)
                stateAdapter?.notifyDataSetChanged()
                findViewById<Spinner>(R.id.sState).adapter = stateAdapter
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Declared internal, so code in this module outside the class can open the sheet. Each call
     * inflates a fresh sheet and new listeners.
     */
    internal fun showOTPBottomSheetDialog() {
        otpdialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        otpdialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)

        otpdialog!!.setContentView(R.layout.activity_nppotpdialog)

        val otp1 = otpdialog!!.findViewById<EditText>(R.id.otp1)!!
        val otp2 = otpdialog!!.findViewById<EditText>(R.id.otp2)!!
        val otp3 = otpdialog!!.findViewById<EditText>(R.id.otp3)!!
        val otp4 = otpdialog!!.findViewById<EditText>(R.id.otp4)!!
        val otp5 = otpdialog!!.findViewById<EditText>(R.id.otp5)!!
        val otp6 = otpdialog!!.findViewById<EditText>(R.id.otp6)!!
        val OTPTxt = otpdialog!!.findViewById<TextView>(R.id.OTPTxt)!!
        val resendOTPTxt = otpdialog!!.findViewById<TextView>(R.id.resendOTPTxt)!!
        val btnSubmit = otpdialog!!.findViewById<Button>(R.id.btn_comsumbit)!!

        // Each focus watcher gets its own box, the next box and the previous box. otp1 gets null
        // as its previous box because none comes before it. otp6 uses a different watcher that is
        // given the activity instead of a next box.
        otp1.addTextChangedListener(NPPRegistrationOtpFocusWatcher(otp1, otp2, null))
        otp2.addTextChangedListener(NPPRegistrationOtpFocusWatcher(otp2, otp3, otp1))
        otp3.addTextChangedListener(NPPRegistrationOtpFocusWatcher(otp3, otp4, otp2))
        otp4.addTextChangedListener(NPPRegistrationOtpFocusWatcher(otp4, otp5, otp3))
        otp5.addTextChangedListener(NPPRegistrationOtpFocusWatcher(otp5, otp6, otp4))
        otp6.addTextChangedListener(NPPRegistrationOtpTextWatcher(otp6, this, otp5))

        OTPTxt.text = resources.getString(R.string.customer_otp)

        // Resending asks the service for a new code for the same cusmobile, with the current
        // location and bank values.
        resendOTPTxt.setOnClickListener{
            try {
                CommonWebservice(
                    this,
                    "<REQTYPE>NRCOTP</REQTYPE><CM>${TextUtils.htmlEncode(cusmobile.trim())}</CM><LG>${CommonGeSe.GeSe.longitude}</LG><LT>${CommonGeSe.GeSe.latitude}" +
                            "</LT><GAC>${CommonGeSe.GeSe.accuracy}</GAC><BNKPP>${SendMoney.SAPIbankname}</BNKPP>",
                    "NPP_ResendCOTP", "DMRService.asmx", NPPRegistrationOtpSheetCallback7(this)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        btnSubmit.setOnClickListener {

            // Each box is trimmed and the results are joined in order. For example, "4", "7" and
            // four blank boxes give "47".
            val OTPNumber = otp1.text.toString().trim() + otp2.text.toString().trim() + otp3.text.toString().trim() +
                    otp4.text.toString().trim() + otp5.text.toString().trim() + otp6.text.toString().trim()

            // Only a fully blank code is rejected here. Any non-empty join, even a shorter one
            // like "47", goes on to the NVC request.
            if (OTPNumber.isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsslctcmplnt), R.drawable.error)
                otp1.requestFocus()
                return@setOnClickListener
            }

            try {
                // All six box views and the activity go to the verify callback, so it has what it
                // needs to act on both the boxes and the screen.
                CommonWebservice(
                    this,
                    "<REQTYPE>NVC</REQTYPE><CM>${TextUtils.htmlEncode(cusmobile.trim())}</CM><OTP>${TextUtils.htmlEncode(OTPNumber.trim())}</OTP><LG>${CommonGeSe.GeSe.longitude}" +
                            "</LG><LT>${CommonGeSe.GeSe.latitude}</LT><GAC>${CommonGeSe.GeSe.accuracy}</GAC><BNKPP>${SendMoney.SAPIbankname}</BNKPP>",
                    "NPP_VerifyCustomer", "DMRService.asmx", NPPRegistrationOtpSheetCallback8(otp1,otp2,otp3,otp4,otp5,otp6,this)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The sheet is shown only after every listener is attached, so no input can arrive before
        // the watchers are in place.
        otpdialog!!.show()
    }
}
