/*
 * Drives a prepaid mobile recharge screen: the user takes an operator from the launching Intent or
 * picks one from a grid dialog, enters a 10-digit number and an amount, confirms in an alert, and
 * an MRCH request is sent through CommonWebservice, whose JSON reply is handled by
 * setRechargeResponse. Choosing an operator fills shared fields (serviceid, oprID, oprCode, serNm,
 * planLink) that later requests read, and requests that need serviceid stop while it is empty.
 * Side flows fetch offers for a number (GPROD), plan HTML (GSPLAN) either by number or by a circle
 * chosen from a GCRL list, and a service logo (GSLOGO) when no bundled or cached image exists.
 * With CommonGeSe.GeSe.ATS on, operators in restrictedOprId get top-up only, while others may
 * choose top-up or scheme, and that choice sets the STV value sent.
 */
package com.garrolor

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.ContactsContract
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CircleListGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.RofferGeSe
import com.norvalia.GetSet.ServiceListGeSe
import com.norvalia.Interface.SelectedOperator
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.AdapterRofferPlan
import com.garrolor.Adapter.MplanCircleAdapter
import com.squareup.picasso.Picasso

import java.io.File
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Arrays

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Serves as its own SelectedOperator, but the operator grid built in operator_dialog is given a
 * separate anonymous listener. Both listeners write the same selection fields that the submit,
 * offer and plan requests read.
 */
class Prepaid : BaseActivity(), SelectedOperator {

    var base64: String? = null
        private set
    var btnlayout: LinearLayout? = null
    var builder: AlertDialog.Builder? = null
    var MPSAdapter: MplanCircleAdapter? = null
    var layoutedit: LinearLayout? = null
    var imglayout: LinearLayout? = null
    var radiobtnlayout: LinearLayout? = null
    /**
     * Resource string used as the service type for the operator list; operator_dialog compares it
     * with "1" when the list comes back empty.
     */
    var prepaidServiceType: String? = null
    var db: DatabaseHelper = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)

    /**
     * Operators loaded for the "pr" prefix. operator_dialog shows these, and reloads them only
     * when the list is empty and prepaidServiceType is "1".
     */
    var PrepaidList: ArrayList<ServiceListGeSe>? = null
    var spinnerAdapter: SPAdapterRechargeone? = null
    var smob: String? = ""
    var samt: String? = ""
    private var operator_rv: RecyclerView? = null
    var oprName: TextView?=null
    var imageid: Int = 0
    var tempfile: File? = null
    var edited_oprid: String? = null
    var surchservicetype: Int = 0

    var extBaseDir: File? = null
    var txtremarks: TextView? = null
    /**
     * Selection state shared by every request. serviceid comes from the "serid" extra or an
     * operator pick, and while it is empty the submit, offer and plan actions stop with the
     * select-operator message.
     */
    var serviceid: String = ""; var servicetype: String = ""; var pagenm: String = ""; var oprCode: String = "";var serNm: String = "";
    /**
     * msgtype is the STV value of the MRCH request: "0" for top-up and "1" for scheme. It is set
     * on each submit, before the confirmation dialog is built.
     */
    var remarks: String = ""; var oprID: String = "";var planLink: String = ""; var msgtype: String = ""
    private var customerMobile: String = "0"
    /**
     * Holds the most recently built operator dialog. callMethod dismisses it through !!, so
     * operator_dialog must have created it first.
     */
    var dialog_operator: Dialog? = null
    /**
     * True means only top-up is offered: the radio group is hidden and submit sends STV "0". It
     * starts true and is recomputed from restrictedOprId whenever ATS is on and an operator is
     * set.
     */
    var tSelect = true

    /**
     * Request code for the contact picker; onActivityResult acts only on results that carry this
     * code.
     */
    var getContact_requestcode:Int=123
    var tempmob: String=""
    var TAG: String = "555"
    var OperrName: String? = ""
    // Views of R.layout.prepaid, looked up on first use.
    private val pCustomermobile by lazy { findViewById<EditText>(R.id.pCustomermobile) }
    /**
     * Like the other lazy views here, first access must come after setContentView in onCreate,
     * because whatever findViewById returns at that moment is cached for the activity's life.
     */
    private val pAmount by lazy { findViewById<EditText>(R.id.pAmount) }
    private val pPin by lazy { findViewById<EditText>(R.id.pPin) }
    private val viewPlans by lazy { findViewById<View>(R.id.viewPlans) }
    private val btn_sumbit by lazy { findViewById<View>(R.id.btn_sumbit) }
    private val rd_topup by lazy { findViewById<RadioButton>(R.id.rd_topup) }
    private val rd_scheme by lazy { findViewById<RadioButton>(R.id.rd_scheme) }
    private val radioGroup1 by lazy { findViewById<RadioGroup>(R.id.radioGroup1) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before any lazy view above, or any findViewById call below, is
        // used.
        setContentView(R.layout.prepaid)

        var titlename = resources.getString(R.string.prepaid)
        useToolbar(titlename)
        setImgbackarrow(findViewById<View>(R.id.img_backarrow) as ImageView)
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        prepaidServiceType = resources.getString(R.string.prepaidserviceid)
        PrepaidList = ArrayList()
        // Fills the operator list for the "pr" prefix up front, so operator_dialog can open
        // without a reload.
        PrepaidList = OperatorList(this@Prepaid, prepaidServiceType!!, "pr", "OperatorGrid")

        imglayout = findViewById(R.id.imglayout)
        radiobtnlayout = findViewById(R.id.radiobtnlayout)
        layoutedit = findViewById(R.id.layoutedit)
        btnlayout = findViewById(R.id.btnlayout)
        oprName = findViewById<View>(R.id.txtoprName) as TextView

        titlename = resources.getString(R.string.prepaid)
        settooltitle(titlename)


        // Each extra is optional. A missing one leaves the field at its empty default, and an
        // empty serviceid blocks submitting until an operator is picked in the dialog.
        if (intent.hasExtra("serid")) {
            serviceid = intent.getStringExtra("serid")!!
        }
        if (intent.hasExtra("pagenm")) {
            pagenm = intent.getStringExtra("pagenm")!!
        }
        if (intent.hasExtra("oprCode")) {
            oprCode = intent.getStringExtra("oprCode")!!
        }
        if (intent.hasExtra("serName")) {
            serNm = intent.getStringExtra("serName")!!
        }
        if (intent.hasExtra("oprid")) {
            oprID = intent.getStringExtra("oprid")!!
        }
        if (intent.hasExtra("planLink")) {
            planLink = intent.getStringExtra("planLink")!!
        }
        if (intent.hasExtra("sertype")) {
            servicetype = intent.getStringExtra("sertype")!!
        }
        // The operator handed in gets the same recharge-type rule as one picked in the dialog.
        if (CommonGeSe.GeSe.ATS) {
            // restrictedOprId is declared lower in the class, but as a property initializer it is
            // already set when the activity object is constructed, before onCreate runs. Example:
            // oprID "4" is in the list, so tSelect is true and the radio group is hidden.
            tSelect = checkArray(restrictedOprId, oprID)
            radioGroup1.visibility = if (tSelect) View.GONE else View.VISIBLE
        }
        // Tapping the operator area opens the grid dialog, and a pick there replaces the selection
        // fields.
        imglayout!!.setOnClickListener {
            operator_dialog()
        }


        txtremarks = findViewById<View>(R.id.txtremarks) as TextView?
        if (remarks != "") {
            txtremarks?.setVisibility(View.VISIBLE)
            txtremarks?.setText("Remarks : " + remarks)
        }

        // Image resolution order: first a bundled drawable named "pr" plus oprID (for example
        // "pr12"), then a cached DCIM file named after serviceid, then the placeholder plus a
        // GSLOGO request whose reply setservicelogo saves under that same serviceid.jpg name.
        var edited_oprid = "pr" + oprID
        val baseDir = if (checkExternalStorage())
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        else
            Environment.getDataDirectory()

        val tempfile= File(baseDir.absoluteFile.toString() + "/" + CommonGeSe.GeSe.app_name + "/" + serviceid + ".jpg")

        // getIdentifier returns 0 when no drawable of that name exists, which sends control to the
        // cached-file or download branch.
        var imageid = resources.getIdentifier(edited_oprid, "drawable", packageName)
        if (imageid != 0) {
            Picasso.get().load(imageid).placeholder(R.drawable.imagenotavailable).fit().error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)
        }
        else if (tempfile.exists()) {
            Picasso.get().load(tempfile).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)
        }
        else
        {
            try {
                Picasso.get().load(R.drawable.imagenotavailable).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)
                // Runs only when neither image source exists. The reply goes to setservicelogo
                // with OpID "0", so the saved file is named by serviceid.
                CommonWebservice(this@Prepaid, "<REQTYPE>GSLOGO</REQTYPE><SID>" + serviceid + "</SID>", "GetServiceLogo", "service.asmx", Websercall { json -> setservicelogo(json, serviceid, "0") })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        oprName!!.text=serNm


        // Treats an ACTION_UP whose x falls within the right-hand drawable's width from the
        // field's right edge as a tap on that icon. The layout must give the field a right
        // compound drawable, since index 2 is dereferenced directly.
        findViewById<View>(R.id.pCustomermobile).setOnTouchListener { v, event ->
            if (event.action === MotionEvent.ACTION_UP) {
                if (event.rawX >= (pCustomermobile.right - pCustomermobile.compoundDrawables[2].bounds.width())) {

                    val permissions = arrayOf(Manifest.permission.READ_CONTACTS)
                    // With READ_CONTACTS granted, opens the picker and consumes the touch.
                    // Otherwise it asks for the permission with request code 1 and falls through
                    // to false, so the user must tap the icon again after granting.
                    if (hasPermissions(this,*arrayOf(permissions[0]))) {
                        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
                        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE // Show user only contacts w/ phone numbers
                        startActivityForResult(intent, getContact_requestcode)
                        return@setOnTouchListener true
                    }

                    val REQUEST_CODE = 1
                    ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE)

                }
            }
            // Returning false leaves ordinary touches, such as placing the cursor, to the
            // EditText.
            false
        }

        // Plans by number: sends the trimmed mobile text with no circle. getSimplePlanNew checks
        // only that the text is non-empty, not its length.
        viewPlans.setOnClickListener(View.OnClickListener {
            getSimplePlanNew(pCustomermobile.getText().toString().trim())
        })


        // The PIN field is shown only when the global flag requires it, and submit validates the
        // PIN under the same flag.
        if( CommonGeSe.GeSe.requiredSmsPin==true) {
            pPin.setVisibility(View.VISIBLE)
        }else{
            pPin.setVisibility(View.GONE)
        }



        btn_sumbit.setOnClickListener(View.OnClickListener {

            var lenghtamt =  pAmount.getText().toString().length
            // Any text that is not a whole number within Int range becomes 0, and the <= 0 check
            // below rejects it. Example: "150" passes as 150, while "12.5" and "99999999999" both
            // map to 0.
            var inputnum:Int = if(lenghtamt>0) (pAmount.getText().toString().toIntOrNull() ?: 0) else 0;


            // Checks run in a fixed order and stop at the first failure, each with its own
            // message: operator, empty number, number length, empty amount, amount value, then
            // PIN.
            if (serviceid == "")
            {
                var MSG = resources.getString(R.string.plsselectoperatoroption)
                toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
                return@OnClickListener
            }

            if (pCustomermobile.getText().toString().length == 0) {
                var MSG = resources.getString(R.string.plsentermobileno)
                toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
                pCustomermobile.requestFocus(0)

                return@OnClickListener
            }

            // Only the length is checked here; exactly 10 characters are required.
            if (pCustomermobile.getText().toString().length != 10) {
                var MSG = resources.getString(R.string.plsenterdigitmobno)
                toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
                return@OnClickListener
            }

            if (pAmount.getText().toString().length == 0) {
                var MSG = resources.getString(R.string.plsenteramnt)
                toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
                return@OnClickListener
            }

            if(inputnum<=0){
                var MSG = resources.getString(R.string.plsentercrectamnt)
                toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
                return@OnClickListener
            }

            if(CommonGeSe.GeSe.requiredSmsPin==true) {
                val spin: String = pPin.getText().toString()

                val validation: Boolean = checkSMSPin(this@Prepaid,spin)
                if(validation==false) {
                    toastValidationMessage(this@Prepaid, getErrorSMSPin(), R.drawable.error)
                    pPin.requestFocus();
                    return@OnClickListener
                }
            }


            // Derives the recharge type. With ATS off, or for a restricted operator, it is top-up
            // with STV "0"; otherwise the checked radio button picks top-up ("0") or scheme ("1").
            // rechargeType is only the label shown in the confirmation text.
            var rechargeType: String? = null

            if(CommonGeSe.GeSe.ATS) {
                if (tSelect == true) {
                    msgtype = "0"
                    rechargeType = resources.getString(R.string.lbl_topup)
                } else {
                    if (rd_topup.isChecked()) {
                        msgtype = "0"
                        rechargeType = resources.getString(R.string.lbl_topup)
                    }
                    if (rd_scheme.isChecked()) {
                        msgtype = "1"
                        rechargeType = resources.getString(R.string.lbl_scheme)
                    }
                }
            }
            else {
                msgtype = "0"
                rechargeType = resources.getString(R.string.lbl_topup)
            }

            var msgcon=""
            try {
                // The confirmation text uses serNm, which is set from the "serName" extra or from
                // an operator pick in the grid dialog.
                msgcon = "Operator :" + serNm + " \nType :   " + rechargeType + "  \nMobile No :  "+ pCustomermobile.getText() + "  \nAmount : " + pAmount.getText() + " "
            }catch (e:NullPointerException){
                e.printStackTrace()
                var msg = resources.getString(R.string.error_occured)
                toastValidationMessage(this@Prepaid, msg, R.drawable.error)
            }


            builder = AlertDialog.Builder(this);
            builder!!.setTitle(R.string.app_name);
            builder!!.setIcon(R.drawable.confirmation)
            builder!!.setMessage(msgcon)
            // The positive button is made unclickable before the dialog is dismissed, so a second
            // tap cannot send a second MRCH request while the dialog closes.
            builder!!.setPositiveButton("CONFIRM") { dialogInterface, i ->
                val alert = dialogInterface as AlertDialog
                val button_check = alert.getButton(DialogInterface.BUTTON_POSITIVE)
                button_check.setClickable(false);
                dialogInterface.dismiss()

                // Reads the operator code, number, amount and msgtype at the moment of
                // confirmation; the JSON reply goes to setRechargeResponse.
                CommonWebservice(this@Prepaid, "<REQTYPE>MRCH</REQTYPE><OPCODE>" + oprCode.trim() + "</OPCODE><CMOBNO> " + pCustomermobile.getText() + "</CMOBNO><AMT>" + pAmount.getText() + "</AMT><STV>" + msgtype + "</STV>", "MobileRecharge", "service.asmx", Websercall { json -> setRechargeResponse(json) })
            }
            builder!!.setNegativeButton("CANCEL") { dialogInterface, i -> dialogInterface.dismiss() }
            // Not cancellable, so the user must choose CONFIRM or CANCEL explicitly.
            builder!!.setCancelable(false);
            builder!!.show();


        })


         // The offer button validates the number and operator before asking for operator offers
         // for that number.
         findViewById<View>(R.id.btnRoffer).setOnClickListener( View.OnClickListener  { BrowsePlanClickListener()  })

    }

    /**
     * Reads STCODE and STMSG first, so a reply missing either one goes to the catch, which shows
     * the exception text. On STCODE 0 it stores BALANCE and DISCOUNT in the global CommonGeSe.GeSe
     * fields, then clears the form and resets the type to top-up for the next recharge. Any other
     * code shows STMSG as an error.
     */
    internal fun setRechargeResponse(`object`: JSONObject) {
        try {
            val STCode = `object`.getInt("STCODE")
            val MSG = `object`.getString("STMSG")
            if (STCode == 0) {
                val balance = `object`.getString("BALANCE")
                CommonGeSe.GeSe.bal = balance
                val discount = `object`.getString("DISCOUNT")
                CommonGeSe.GeSe.commision = discount
                pCustomermobile.setText("")
                pAmount.setText("")
                pPin.setText("")
                rd_topup.setChecked(true);
                pCustomermobile.requestFocus()
                toastValidationMessage(this@Prepaid, MSG, R.drawable.succes)
            } else {
                toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this@Prepaid, e.message.toString(), R.drawable.error)
        }

    }

    /**
     * Runs the same number and operator checks as submit, but checks the number before the
     * operator. A valid request sends GPROD with the service id and number to
     * GetPrepaidROffer_Dynamic and hands the reply to setRofferResponse.
     */
    private fun BrowsePlanClickListener(){
        if (pCustomermobile.getText().toString().length == 0) {
            var MSG = resources.getString(R.string.plsentermobileno)
            toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            return;
        }

        if (pCustomermobile.getText().toString().length != 10) {
            var MSG = resources.getString(R.string.plsenterdigitmobno)
            toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            return;
        }

        if (serviceid.length == 0) {
            var MSG = resources.getString(R.string.plsselectoperatoroption)
            toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            return;
        }

        try {

            CommonWebservice(this@Prepaid, "<SERID>" + serviceid + "</SERID><MOBILE>" + pCustomermobile.getText() + "</MOBILE><REQTYPE>GPROD</REQTYPE>", "GetPrepaidROffer_Dynamic", "OtherService.asmx", Websercall { json -> setRofferResponse(json)  })
        }
        catch (e: Exception){
            try{
                e.printStackTrace()
            }catch (ex:Exception){
                    ex.printStackTrace()
            }
        }

    }

    /**
     * Accepts STMSG either as an array of offers or as a single offer object, each carrying RS
     * (amount) and DESC, and turns both into one list. Example: [{"RS":"199","DESC":"..."}] yields
     * one row, and picking it puts "199" in the amount field. A missing key or wrong type lands in
     * the catch, which shows the exception text.
     */
    private fun setRofferResponse(`object`: JSONObject) {
        try {
            val STCode = `object`.getInt("STCODE")
            val MSG = `object`.getString("STMSG")

            if (STCode == 0) {

                val `object1` = `object`.get("STMSG")
                val strOffer = ArrayList<RofferGeSe>()
                if (`object1` is JSONArray) {
                    val array = `object`.getJSONArray("STMSG")

                    val totalsCount = array.length();
                    for (i in 0..totalsCount - 1) {
                        val jsonObject = array.getJSONObject(i)
                        val email = RofferGeSe()
                        email.setAmount(jsonObject.getString("RS"))
                        email.setDescription(jsonObject.getString("DESC"))

                        strOffer.add(email)
                    }
                } else {
                    val jsonObject = `object`.getJSONObject("STMSG")
                    val email = RofferGeSe()
                    email.setAmount(jsonObject.getString("RS"))
                    email.setDescription(jsonObject.getString("DESC"))

                    strOffer.add(email)
                }

                roofer_dialog(strOffer)
            } else {
                toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this@Prepaid, e.message.toString(), R.drawable.error)
        }

    }

    /**
     * Shows the offers in a cancellable list. The click handler indexes strOffer by position, so
     * it relies on the adapter listing rows in strOffer's order. Picking an offer only fills the
     * amount; the user still submits through the normal checks.
     */
    private fun roofer_dialog(strOffer: ArrayList<RofferGeSe>) {
        val dialog = Dialog(this@Prepaid, R.style.DialogAnimation)

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.product_fragment_layout)

        dialog.setCancelable(true)

        val lvProduct = dialog.findViewById<ListView>(R.id.product_listview)
        lvProduct.dividerHeight = 1
        lvProduct.adapter = AdapterRofferPlan(this@Prepaid, R.layout.roffer_plan_row, strOffer)

        lvProduct.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            pAmount.setText(strOffer[position].getAmount())
            dialog.dismiss()
        }

        lvProduct.isTextFilterEnabled = true
        dialog.show()
    }

    /**
     * On STCODE 0, expects STMSG to be an object whose LOGO is a base64 string, and saves it under
     * serID.jpg when OpID is "0" or under OpID.jpg otherwise. Every call in this class passes "0",
     * so the name matches the serviceid.jpg file that the image lookups check. Only JSONException
     * is caught here.
     */
    internal fun setservicelogo(jsonObject: JSONObject, serID: String, OpID: String) {

        try {
            val stcode = jsonObject.getInt("STCODE")
            if (stcode == 0) {
                val msg = jsonObject.getJSONObject("STMSG")
                val base64 = msg.getString("LOGO")

                if (OpID == "0")
                    saveToFileAndUri(base64, "$serID.jpg", ".jpg")  //filename,ext
                else saveToFileAndUri(base64, "$OpID.jpg", ".jpg")


            } else {
                val MSG = jsonObject.getString("STMSG")
                toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Check which request we're responding to

        if (requestCode == getContact_requestcode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                val number = getContactData(data)!!
                pCustomermobile.setText(number)
            }
        }
    }

    /**
     * Starts the circle-based plan path: a GCRL request whose reply opens the circle list, after
     * which picking a circle calls getSimplePlan. An operator must be selected first.
     */
    fun GetMplanCircleList() {
        if (serviceid.length == 0) {
            var MSG = resources.getString(R.string.plsselectoperatoroption)
            toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            return;
        }

        try {

            CommonWebservice(this@Prepaid, "<REQTYPE>GCRL</REQTYPE>", "GetMplanCircleList", "OtherService.asmx", Websercall { json -> setMplanResponse(json) })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * STCODE is compared as the string "0" here, unlike the integer checks elsewhere. STMSG may be
     * an array of circles or a single circle object, each read from CIRNM; any other type yields
     * an empty list, and the dialog still opens. There is no catch, so a missing key throws out of
     * this method to its caller.
     */
    private fun setMplanResponse(jsonObject: JSONObject) {
        val error = jsonObject.getString("STCODE")
        val `object` = jsonObject.get("STMSG")
        if (error == "0") {
            val MPSCircle = ArrayList<CircleListGeSe>()

            if (`object` is JSONArray) {
                val array = jsonObject.getJSONArray("STMSG")
                val totalsCount = array.length();
                for (i in 0..totalsCount - 1) {
                    val jsonObject = array.getJSONObject(i)
                    val mcir = CircleListGeSe()


                    mcir.setCircleName(jsonObject.getString("CIRNM"))
                    MPSCircle.add(mcir)
                }
            } else if (`object` is JSONObject) {
                val jsonObject = jsonObject.getJSONObject("STMSG")
                val mcir = CircleListGeSe()

                mcir.setCircleName(jsonObject.getString("CIRNM"))
                MPSCircle.add(mcir)
            }

            viewplan_dialog(MPSCircle)
        } else {
            Toast.makeText(this@Prepaid, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Keeps the adapter in MPSAdapter so the click handler can read the tapped circle; circlearray
     * must be non-null.
     */
    fun viewplan_dialog(circlearray: ArrayList<CircleListGeSe>?) {
        val commissiondialog = Dialog(this@Prepaid, R.style.DialogSlideAnim)
        commissiondialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        commissiondialog.setContentView(R.layout.product_fragment_layout)

        commissiondialog.setCancelable(true)

        val lvProduct = commissiondialog.findViewById<ListView>(R.id.product_listview)
        lvProduct.dividerHeight = 1

        this.MPSAdapter = MplanCircleAdapter(this@Prepaid, R.layout.listview_raw, circlearray!!)
        lvProduct.adapter = this.MPSAdapter

        lvProduct.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, pos, id ->

            var itemValue = MPSAdapter!!.getItem(pos) as CircleListGeSe

            var SELECT_CIRCLE = itemValue.getCircleName()

            getSimplePlan(SELECT_CIRCLE)
            commissiondialog.dismiss()
        }
        lvProduct.isTextFilterEnabled = true

        commissiondialog.show()
    }

    /**
     * Plan request by circle name with no customer number; it shares setSimpleplanResponse with
     * getSimplePlanNew.
     */
    fun getSimplePlan(circlename: String) {

        if (serviceid.length == 0) {
            var MSG = resources.getString(R.string.plsselectoperatoroption)
            toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            return;
        }

        try {
            CommonWebservice(this@Prepaid, "<REQTYPE>GSPLAN</REQTYPE><SERID>" + serviceid + "</SERID><CIRCLE>" + circlename + "</CIRCLE>", "GetSimplePlan", "OtherService.asmx", Websercall { json -> setSimpleplanResponse(json) })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Plan request by customer number with an empty CIRCLE element. The reply is rendered the same
     * way as a circle request.
     */
    fun getSimplePlanNew(MobNo: String) {
        if (serviceid.length == 0) {
            var MSG = resources.getString(R.string.plsselectoperatoroption)
            toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            return;
        }

        if (MobNo.length == 0) {
            var MSG = "Please enter customer mobile no."
            toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            return;
        }

        try {
        CommonWebservice(this@Prepaid, "<REQTYPE>GSPLAN</REQTYPE><SERID>" + serviceid + "</SERID><CIRCLE></CIRCLE><CUID>" + MobNo + "</CUID>", "GetSimplePlan", "OtherService.asmx", Websercall { json -> setSimpleplanResponse(json) })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * On STCODE 0, STMSG is base64 text that decodes to UTF-8 HTML, which is shown in the plans
     * WebView dialog; otherwise STMSG is shown as the error. There is no catch, so malformed input
     * throws to the caller.
     */
    private fun setSimpleplanResponse(`object`: JSONObject) {
        val error = `object`.getInt("STCODE")
        if (error == 0) {
            val dataBytes = Base64.decode(`object`.getString("STMSG"), Base64.DEFAULT)

            viewplanwaeb_dialog(String(dataBytes,Charset.forName("UTF-8")))
        } else {
            var error = `object`.getString("STMSG")
            toastValidationMessage(this@Prepaid, error, R.drawable.error)
        }

    }

    /**
     * Decodes the base64 receiver text into a UTF-8 string, the same conversion that
     * setSimpleplanResponse performs inline.
     */
    fun String.decode():String{
        val dataBytes = Base64.decode(this, Base64.DEFAULT)

        return String(dataBytes,Charset.forName("UTF-8"))
    }

    fun Any.matches(regex: String):Boolean{
        if("^[6-9][0-9]{9}$" == regex )
        {
            return true;
        }

        return false;
    }

    /**
     * Re-encodes the HTML as base64 and passes the "base64" encoding to WebView.loadData, so
     * characters such as '#' and '%' in the markup reach the WebView without percent-escaping.
     */
    fun viewplanwaeb_dialog(html:String) {

        val commissiondialog = Dialog(this@Prepaid, R.style.DialogSlideAnim)
        commissiondialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        commissiondialog.setContentView(R.layout.view_plans_layout)
        commissiondialog.setCancelable(true)


        val wv = commissiondialog.findViewById<WebView>(R.id.webview)


        wv!!.loadData(Base64.encodeToString(html.toByteArray(Charsets.UTF_8), Base64.NO_PADDING), "text/html", "base64")


        commissiondialog.show()

    }


    private fun setoperatorcheck(`object`: JSONObject) {

        try {
            val STcode = `object`.getInt("STCODE")
            val MSG = `object`.getString("STMSG")

            if (STcode == 0) {
                OperrName = `object`.getJSONObject("STMSG").getString("OPER")
                for (i in PrepaidList!!.indices) {
                    if (PrepaidList!![i].getServiceName()!!.equals(OperrName, ignoreCase = true)) {
                        serviceid = PrepaidList!![i].getServiceId()!!
                        oprID = PrepaidList!![i].getOprID()!!
                        oprCode = PrepaidList!![i].getSMSCode()!!
                        planLink = PrepaidList!![i].getPlansLink()!!

                        extBaseDir = if (checkExternalStorage())
                            Environment.getExternalStorageDirectory()
                        else
                            Environment.getDataDirectory()

                        tempfile = File(extBaseDir!!.absoluteFile.toString() + "/" + CommonGeSe.GeSe.app_name + "/pr" + oprID + ".jpg")
                        edited_oprid = "pr$oprID"

                        imageid = resources.getIdentifier(edited_oprid, "drawable", packageName)
                        if (imageid != 0) {
                            Picasso.get().load(imageid).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)
                        } else if (tempfile!!.exists()) {
                            Picasso.get().load(tempfile!!).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)
                        } else {

                            try {
                                customerMobile=pCustomermobile.getText().toString()
                                Picasso.get().load(R.drawable.imagenotavailable).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)
                                val base = getBaseActivity()
                                base!!.CommonWebservice(this@Prepaid, "<REQTYPE>GSLOGO</REQTYPE><SID>" + serviceid + "</SID>", "GetServiceLogo", "service.asmx", Websercall { json -> setservicelogo(json, serviceid, "0") })
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                            if(CommonGeSe.GeSe.ATS) {
                                if (checkArray(restrictedOprId, oprID)) {
                                    tSelect = true
                                    radioGroup1.setVisibility(View.GONE);

                                } else {
                                    tSelect = false
                                    radioGroup1.setVisibility(View.VISIBLE);
                                }
                            }

                        imglayout!!.setVisibility(View.VISIBLE)
                        radiobtnlayout!!.setVisibility(View.VISIBLE)
                        layoutedit!!.setVisibility(View.VISIBLE)
                        btnlayout!!.setVisibility(View.VISIBLE)
                        oprName!!.text=OperrName

                        closeProgressDialog()

                        return
                    }
                }


                operator_dialog()
                closeProgressDialog()
                oprName!!.text=OperrName
                customerMobile=pCustomermobile.getText().toString()
                imglayout!!.setVisibility(View.VISIBLE)
                radiobtnlayout!!.setVisibility(View.VISIBLE)
                layoutedit!!.setVisibility(View.VISIBLE)
                btnlayout!!.setVisibility(View.VISIBLE)
                closeProgressDialog()

            } else {

                operator_dialog()
                closeProgressDialog()
                customerMobile=pCustomermobile.getText().toString()
                imglayout!!.setVisibility(View.VISIBLE)
                radiobtnlayout!!.setVisibility(View.VISIBLE)
                layoutedit!!.setVisibility(View.VISIBLE)
                btnlayout!!.setVisibility(View.VISIBLE)

                toastValidationMessage(this@Prepaid, MSG, R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this@Prepaid, e.message.toString(), R.drawable.error)
        }


    }

    /**
     * Operator ids for which, with ATS on, only top-up is allowed; checkArray tests membership by
     * exact string match.
     */
    var restrictedOprId: Array<String> =  arrayOf<String>("1", "4", "3", "5","6","9","17","18")


    /**
     * Builds a new dialog on every call and stores it in dialog_operator for the pick handlers to
     * dismiss. If the operator list is empty, it is reloaded only when prepaidServiceType is "1";
     * for any other type, a toast reports "Operator Not Found" and the method returns without
     * showing the dialog.
     */
    fun operator_dialog() {
        dialog_operator = Dialog(this@Prepaid, R.style.DialogSlideAnim)

        if (Build.VERSION.SDK_INT >= 19) {
            dialog_operator!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        } else {
            dialog_operator!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog_operator!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_operator!!.setContentView(R.layout.operator_listpage)
        dialog_operator!!.setCancelable(true)

        // The search box stays hidden in this screen's dialog, and the soft keyboard starts
        // hidden.
        val edt = dialog_operator!!.findViewById<EditText>(R.id.dialog_et_operator)
        edt.visibility = View.GONE
        val no_data = dialog_operator!!.findViewById<TextView>(R.id.dialog_no_operator)
        dialog_operator!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)



        if (PrepaidList!!.size == 0) {
            PrepaidList!!.clear()
            if (prepaidServiceType != "1") {
                edt.visibility = View.GONE
                no_data.visibility = View.VISIBLE

                getBaseActivity()!!.toastValidationMessage(this@Prepaid, "Operator Not Found", R.drawable.error)

                return
            } else
                PrepaidList = OperatorList(this@Prepaid,  prepaidServiceType!!, "pr", "OperatorGrid")
        }



        // The grid is shown only when the list has entries after any reload; otherwise the no-data
        // text is set visible and the dialog is not shown.
        if (PrepaidList!!.size > 0) {
            operator_rv = dialog_operator!!.findViewById<View>(R.id.rv_operator) as RecyclerView?
            val rechargeone = SPAdapterRechargeone(this@Prepaid, R.layout.gridview_operator_row, PrepaidList!!, "pr", object : SelectedOperator {
                // Pick handler: copies the operator's name, service id, SMS code, plan link and id
                // into the shared fields, resolves the operator image in the same order as
                // onCreate, reapplies the ATS top-up rule and closes the dialog. All five
                // arguments are asserted non-null.
                override fun callMethod(orname: String?, serid: String?, opridi: String?, smscode: String?, planlink: String?) {
                    serviceid = serid!!
                    OperrName = orname
                    serNm = orname!!
                    oprCode = smscode!!
                    findViewById<View>(R.id.oprImage).setVisibility(View.VISIBLE)
                    oprName!!.setText(orname)
                    planLink = planlink!!
                    oprID = opridi!!

                    extBaseDir = if (checkExternalStorage())
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    else
                        Environment.getDataDirectory()

                    // The cached file name uses serviceid, matching the name setservicelogo saves
                    // under, while the bundled drawable name uses oprID.
                    tempfile = File(extBaseDir!!.absoluteFile.toString() + "/" + CommonGeSe.GeSe.app_name + "/" + serviceid + ".jpg")
                    edited_oprid = "pr$oprID"
                    imageid = resources.getIdentifier(edited_oprid, "drawable", getPackageName())
                    if (imageid != 0) {
                        Picasso.get().load(imageid).placeholder(R.drawable.imagenotavailable).fit().error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)
                    } else if (tempfile!!.exists()) {
                        Picasso.get().load(tempfile!!).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)
                    } else {
                        try {

                            Picasso.get().load(R.drawable.imagenotavailable).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)

                            val base = this@Prepaid
                            base!!.CommonWebservice(this@Prepaid, "<REQTYPE>GSLOGO</REQTYPE><SID>" + serviceid + "</SID>", "GetServiceLogo", "service.asmx", Websercall { json -> setservicelogo(json, serviceid, "0") })
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }

                    // Example: with ATS on, picking oprID "9" hides the radio group and forces
                    // top-up, while picking an id not in restrictedOprId shows the radio choice.
                    if(CommonGeSe.GeSe.ATS) {
                        if (checkArray(restrictedOprId, oprID)) {
                            tSelect = true
                            radioGroup1.setVisibility(View.GONE);

                        } else {
                            tSelect = false
                            radioGroup1.setVisibility(View.VISIBLE);
                        }
                    }

                    dialog_operator!!.dismiss()
                }
            })

            // Lays the operator tiles out in two columns.
            val mLayoutManager = GridLayoutManager(this@Prepaid, 2)
            operator_rv!!.layoutManager = mLayoutManager
            operator_rv!!.itemAnimator = DefaultItemAnimator()
            operator_rv!!.adapter = rechargeone
            dialog_operator!!.show()
        } else {
            edt.visibility = View.GONE
            no_data.visibility = View.VISIBLE
        }
    }


    /**
     * Exact, case-sensitive element match, so an id with spaces or leading zeros does not match.
     */
    fun checkArray(arr: Array<String>, targetValue: String): Boolean {
        return Arrays.asList(*arr).contains(targetValue);
    }

/*
adapter interface call
 */
    override fun callMethod(orname: String?, serid: String?, oprid: String?, smscode: String?, planlink: String?) {
        // Unlike the grid's own handler, this updates serviceid, OperrName, oprCode and planLink
        // but not oprID, serNm or the ATS radio state; the oprid argument is used only for the
        // drawable name. The cached image path here is under the external storage root rather than
        // DCIM, and dialog_operator must already exist because it is dismissed at the end.
        serviceid = serid!!
        OperrName = orname
        oprCode = smscode!!
        findViewById<View>(R.id.oprImage).setVisibility(View.VISIBLE)
        oprName!!.setText(orname)
        planLink = planlink!!

        extBaseDir = if ((getBaseActivity())!!.checkExternalStorage())
            Environment.getExternalStorageDirectory()
        else
            Environment.getDataDirectory()

        tempfile = File(extBaseDir!!.absoluteFile.toString() + "/" + CommonGeSe.GeSe.app_name + "/" + serviceid + ".jpg")

        edited_oprid = "pr$oprid"

        imageid = resources.getIdentifier(edited_oprid, "drawable", packageName)
        if (imageid != 0) {
            Picasso.get().load(imageid).placeholder(R.drawable.imagenotavailable).fit().error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)
        } else if (tempfile!!.exists()) {
            Picasso.get().load(tempfile!!).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)
        } else {
            try {

                Picasso.get().load(R.drawable.imagenotavailable).fit().placeholder(R.drawable.imagenotavailable).error(R.drawable.imagenotavailable).into(findViewById<View>(R.id.oprImage) as ImageView)

                val base = getBaseActivity()
                base!!.CommonWebservice(this@Prepaid, "<REQTYPE>GSLOGO</REQTYPE><SID>" + serviceid + "</SID>", "GetServiceLogo", "service.asmx", Websercall { json -> setservicelogo(json, serviceid, "0") })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        dialog_operator!!.dismiss()
    }




    /**
     * Back does not return to the previous screen on the stack. It starts OperatorListPage with
     * the page name, service type and "pr" prefix, plays a slide animation and finishes this
     * activity.
     */
    override fun onBackPressed() {

        val intent = Intent(this, OperatorListPage::class.java)
        intent.putExtra("pagenm", pagenm)
        intent.putExtra("sertype", servicetype)
        intent.putExtra("prefix", "pr")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

}
