/*
 * Screen for a DTH recharge that takes the operator details from the launching intent, shows the
 * operator's logo, checks the customer id, amount and optional SMS PIN, and after a confirmation
 * dialog sends a DRCH request whose JSON reply goes to setRechargeResponse. The operator can be
 * changed through operator_dialog, whose grid adapter calls back into callMethod. callMethod
 * overwrites the shared fields serviceid, oprID, oprCode and planLink and redraws the logo. The
 * click handlers read those fields only when tapped, so a request always uses the operator chosen
 * last. The plan button fetches a base64 HTML page and shows it in a WebView dialog.
 */
package com.garrolor

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Base64
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.ServiceListGeSe
import com.norvalia.Interface.SelectedOperator
import com.norvalia.Interface.Websercall
import com.squareup.picasso.Picasso

import java.io.File
import java.nio.charset.Charset
import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements SelectedOperator so that the operator grid built in operator_dialog can report the
 * tapped operator back through callMethod.
 */
class DTH : BaseActivity(), SelectedOperator {

    /**
     * Stays empty until the "serid" extra or an operator choice sets it. Submit refuses to send
     * while it is empty, and it also names the cached logo file in onCreate and in setservicelogo.
     */
    var serviceid = ""
    var servicetype = ""
    var pagenm = ""
    /**
     * Sent trimmed as OPCODE in the DRCH recharge request.
     */
    var oprCode = ""
    var serNm = ""
    /**
     * Prefixed with "d" to form drawable and cache file names, so an oprID of "12" looks for a
     * drawable named d12.
     */
    var oprID = ""
    var planLink = ""
    var remarks = ""
    /**
     * Reset to "0" on every submit and sent as STV in the recharge request.
     */
    var msgtype = ""
    var tSelect = true
    var getContact_requestcode = 123
    private var customerMobile = "0"
    val db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
    var tempmob = ""
    var TAG = "555"
    var OperrName: String? = ""
    var smob: String? = ""
    var samt: String? = ""

    var builder: AlertDialog.Builder? = null
    var layoutedit: LinearLayout? = null
    var btnlayout: LinearLayout? = null

    /**
     * Operator entries for the "d" prefix. operator_dialog shows them in the grid, reloading when
     * the list is empty, and setoperatorcheck searches them by name.
     */
    var DTHList: ArrayList<ServiceListGeSe>? = null
    /**
     * Created by operator_dialog and dismissed with !! in callMethod, so callMethod relies on
     * operator_dialog having run first.
     */
    var dialog_operator: Dialog? = null
    var DTHServiceType: String? = null
    /**
     * Compared with "1" in operator_dialog to decide whether an empty operator list may be
     * reloaded.
     */
    var dthServiceType: String? = null
    private var operator_rv: RecyclerView? = null
    /**
     * This field, tempfile, edited_oprid and imageid hold the logo lookup state that callMethod
     * and setoperatorcheck compute before loading the image.
     */
    var extBaseDir: File? = null
    var tempfile: File? = null
    var Operatorid: String? = null
    var edited_oprid: String? = null
    var imageid: Int = 0
    var imglayout:LinearLayout? = null
    var txtremarks: TextView? = null
    var surchservicetype: Int = 0

    /**
     * Builds the screen, copies the intent extras into the fields, picks a logo source and wires
     * the logo area, submit and plan buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.dth)
        val tv_heder = resources.getString(R.string.dth)
        useToolbar(tv_heder)

        val bckarrow = findViewById<ImageView>(R.id.img_backarrow)
        imgbackarrow = bckarrow
        val backBtn = imgbackarrow!!
        backBtn.setOnClickListener { onBackPressed() }

        DTHServiceType = resources.getString(R.string.dthserviceid)

        DTHList = ArrayList()
        // The empty list made just above is replaced by the OperatorList result for the DTH
        // service id with the "d" prefix.
        DTHList = OperatorList(this, DTHServiceType!!, "d", "OperatorGrid")

        imglayout = findViewById(R.id.imglayout)
        layoutedit = findViewById(R.id.layoutedit)
        btnlayout = findViewById(R.id.btnlayout)

        val intent = intent

        // Each extra is copied only when present, so a missing extra leaves the field at "".
        // hasExtra is also true for a non-String value, and then getStringExtra returns null and
        // the !! throws.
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
        if (intent.hasExtra("remarks")) {
            remarks = intent.getStringExtra("remarks")!!
        }

        txtremarks = findViewById(R.id.txtremarks);

        val Oprid = "d$oprID"
        // The public DCIM folder is used when checkExternalStorage reports true, otherwise the
        // data directory.
        val extBaseDir = if (checkExternalStorage()) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        } else {
            Environment.getDataDirectory()
        }

        // Cached logo path <base>/<app_name>/<serviceid>.jpg. This is the name setservicelogo
        // passes to saveToFileAndUri when its oprid argument is "0".
        val tempFile = File(
            extBaseDir.absoluteFile.toString() + "/" + CommonGeSe.GeSe.app_name + "/" + serviceid + ".jpg"
        )
        // getIdentifier returns 0 when no drawable has that name, and that sends the code to the
        // cached file or remote branches.
        val imgid = this.resources
            .getIdentifier(Oprid, "drawable", this.packageName)
        // The logo is looked up in order: bundled drawable first, then the cached file, and last
        // the placeholder plus a GSLOGO request to the server.
        if (imgid != 0) {
            Picasso.get().load(imgid).placeholder(R.drawable.imagenotavailable).fit()
                .error(R.drawable.imagenotavailable)
                .into(findViewById<View>(R.id.oprImage) as ImageView)
        } else if (tempFile.exists()) {
            Picasso.get().load(tempFile).fit().placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable)
                .into(findViewById<View>(R.id.oprImage) as ImageView)
        } else {
            try {
                Picasso.get().load(R.drawable.imagenotavailable).fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(findViewById<View>(R.id.oprImage) as ImageView)

                // The reply goes only to setservicelogo, which saves the logo and leaves the
                // ImageView alone, so the placeholder stays on screen and the saved file is picked
                // up at a later lookup.
                CommonWebservice(
                    this,
                    "<REQTYPE>GSLOGO</REQTYPE><SID>$serviceid</SID>",
                    "GetServiceLogo",
                    "service.asmx",
                    object : Websercall {
                        override fun websercallback(jsonObject: JSONObject) {
                            setservicelogo(jsonObject, serviceid, "0")
                        }
                    }
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }



        (findViewById<View>(R.id.oprName) as TextView).text = serNm

        // The same requiredSmsPin flag also decides whether submit checks the PIN.
        if (CommonGeSe.GeSe.requiredSmsPin) {
            (findViewById<View>(R.id.pPin) as EditText).visibility = View.VISIBLE
        } else {
            (findViewById<View>(R.id.pPin) as EditText).visibility = View.GONE
        }

        // Tapping the logo area opens the operator grid so another operator can be chosen.
        imglayout!!.setOnClickListener {
            operator_dialog()
        }

        (findViewById<View>(R.id.btn_sumbit) as Button).setOnClickListener {
            // Empty text leaves cal at 0, and the empty-amount check below reports it. Text that
            // is not a whole number within Int range also gives 0, which the amount check reports.
            var cal = 0
            val value =
                (findViewById<View>(R.id.pAmount) as EditText).text.toString().length
            if (value > 0) {
                cal = (findViewById<View>(R.id.pAmount) as EditText).text.toString()
                    .toIntOrNull() ?: 0
            }
            var details = ""

            // The checks run in order: operator, customer id, empty amount, positive amount, then
            // PIN. Each one shows a toast and returns, so only the first failure is reported. For
            // example, "-5" parses to -5 and fails the cal <= 0 check.
            if (serviceid == "") {
                val str = getResources().getString(R.string.plsselectoperatoroption)
                toastValidationMessage(this, str, R.drawable.error)
                return@setOnClickListener
            }

            if ((findViewById<View>(R.id.pCustomermobile) as EditText).text.toString().length == 0) {
                val str = getResources().getString(R.string.plsentercstomerid)
                toastValidationMessage(this, str, R.drawable.error)
                (findViewById<View>(R.id.pCustomermobile) as EditText).requestFocus(0)
                return@setOnClickListener
            }

            if ((findViewById<View>(R.id.pAmount) as EditText).text.toString().length == 0) {
                val str = getResources().getString(R.string.plsenteramnt)
                toastValidationMessage(this, str, R.drawable.error)
                return@setOnClickListener
            }

            if (cal <= 0) {
                val str = getResources().getString(R.string.plsentercrectamnt)
                toastValidationMessage(this, str, R.drawable.error)
                return@setOnClickListener
            }

            if (CommonGeSe.GeSe.requiredSmsPin) {
                val pin =
                    (findViewById<View>(R.id.pPin) as EditText).text.toString()
                // checkSMSPin decides whether the PIN is accepted, and the error text comes from
                // getErrorSMSPin.
                if (!checkSMSPin(this, pin)) {
                    toastValidationMessage(this, getErrorSMSPin(), R.drawable.error)
                    (findViewById<View>(R.id.pPin) as EditText).requestFocus()
                    return@setOnClickListener
                }
            }

            msgtype = "0"

            val msg = resources.getString(R.string.lbl_topup)

            try {
                // If building the text throws, the toast is shown but the handler goes on, so the
                // dialog opens with details still "".
                details = "Operator :" +serNm + " \nMobile No :  " + (findViewById<View>(R.id.pCustomermobile) as EditText).text.toString() +
                        "  \nAmount : " + (findViewById<View>(R.id.pAmount) as EditText).text.toString() + " "}
            catch (e: NullPointerException) {
                e.printStackTrace()
                val str = resources.getString(R.string.error_occured)
                toastValidationMessage(this, str, R.drawable.error)
            }

            // A new builder is made on every tap, so each confirmation shows the values as they
            // are at that moment.
            builder = AlertDialog.Builder(this)
            builder!!.setTitle(R.string.app_name)
            builder!!.setIcon(R.drawable.confirmation)
            builder!!.setMessage(details)
            // The positive button is made unclickable before dismiss, so a quick second tap cannot
            // send a second recharge.
            builder!!.setPositiveButton("CONFIRM") { arg0, arg1 ->
                (arg0 as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                    .isClickable = false
                arg0.dismiss()
                val reqtype = "DRCH"

                // CID and AMT are read from the fields when CONFIRM is pressed, and the server
                // reply is handed to setRechargeResponse.
                CommonWebservice(
                    this,
                    "<REQTYPE>$reqtype</REQTYPE><OPCODE>${oprCode.trim()
                    }</OPCODE><CID> ${
                            (findViewById<View>(R.id.pCustomermobile) as EditText).text
                    }</CID><AMT>${(findViewById<View>(R.id.pAmount) as EditText).text}</AMT>" +
                            "<STV>$msgtype</STV>","DTHRecharge", "service.asmx",

                        object : Websercall {
                            override fun websercallback(jsonObject: JSONObject) {
                                setRechargeResponse(jsonObject)
                            }
                        }
                )
            }
            builder!!.setNegativeButton("CANCEL") { arg0, arg1 -> arg0.dismiss() }
            // Not cancelable, so only CONFIRM or CANCEL closes the dialog.
            builder!!.setCancelable(false)
            builder!!.show()

        }

         (findViewById<View>(R.id.btnRoffer) as Button).setOnClickListener {
            // Fetches the plan page for the entered customer id.
            getSimplePlanDTH()
         }

    }

    /**
     * STCODE 0 means success. Any other code shows STMSG as an error. A missing key throws
     * JSONException, which is caught and its message toasted.
     */
    internal fun setRechargeResponse(jsonObject: JSONObject) {
        try {

            val Stcode = jsonObject.getInt("STCODE")
            val Stmsg = jsonObject.getString("STMSG")

            if (Stcode == 0) {

                // Writes the new balance and discount into the shared GeSe fields, where any other
                // code reading them will see the update.
                CommonGeSe.GeSe.bal = jsonObject.getString("BALANCE")
                CommonGeSe.GeSe.commision = jsonObject.getString("DISCOUNT")

                (findViewById<View>(R.id.pCustomermobile) as EditText).setText("")
                (findViewById<View>(R.id.pAmount) as EditText).setText("")
                (findViewById<View>(R.id.pPin) as EditText).setText("")
                (findViewById<View>(R.id.pCustomermobile) as EditText).requestFocus()

                toastValidationMessage(this, Stmsg, R.drawable.succes)
            } else {
                toastValidationMessage(this, Stmsg, R.drawable.error)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessage(this, ex.message.toString(), R.drawable.error)
        }

    }

    /**
     * Requires a customer id and then an operator, in that order, and sends a GDID request to
     * OtherService.asmx whose reply goes to setDTHInfoResponse.
     */
    private fun BrowsePlanClickListener() {
        val len = (findViewById<View>(R.id.pCustomermobile) as EditText).text.toString().length

        var str: String

        if (len == 0) {

            str = resources.getString(R.string.plsentercstomerid)!!
            toastValidationMessage(this, str, R.drawable.error)
            return
        }

        if (serviceid.isEmpty()) {

            str = resources.getString(R.string.plsselectoperatoroption)!!
            toastValidationMessage(this, str, R.drawable.error)
            return

        }

        try {

            // The request carries SERID, the raw customer field text as MOBILE, and REQTYPE GDID.
            val strxml = "<SERID>" + serviceid + "</SERID><MOBILE>" + (findViewById<View>(R.id.pCustomermobile) as EditText).text + "</MOBILE>><REQTYPE>GDID</REQTYPE>"
            CommonWebservice(this, strxml, "GetDTHInfo_Dynamic",
                "OtherService.asmx",
                object : Websercall {
                    override fun websercallback(jsonObject: JSONObject) {
                        setDTHInfoResponse(jsonObject)
                    }
                })


        } catch (e: Exception) {
            // Any failure while building or sending the request is only printed, with no message
            // to the user.
            try {
                e.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

        }

    }


    /**
     * On success STMSG is an object, not text. The earlier getString still works because Android's
     * org.json converts any non-null value to text, and the object is then read again with
     * getJSONObject.
     */
    private fun setDTHInfoResponse(jsonObject: JSONObject) {

        try {
            val Stcode = jsonObject.getInt("STCODE")
            val Stmsg = jsonObject.getString("STMSG")

            if (Stcode == 0) {

                val Obj = jsonObject.getJSONObject("STMSG")
                (findViewById<View>(R.id.pAmount) as EditText).setText(Obj.getString("AMT"))
                var details = ""

                // F1 to F6 are joined with newlines into one toast. If any of them is missing, a
                // JSONException is thrown, and the catch below reports it.
                details = Obj.getString("F1") + "\n" + Obj.getString("F2") + "\n" + Obj.getString("F3") + "\n" + Obj.getString("F4") + "\n" + Obj.getString("F5") + "\n" + Obj.getString("F6")

                toastValidationMessage(this, details, R.drawable.succes)
            } else {
                toastValidationMessage(this, Stmsg, R.drawable.error)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessage(this, ex.message.toString(), R.drawable.error)
        }

    }

    /**
     * The only check is a non-blank customer field. serviceid is sent as it stands, and the reply
     * goes to setSimpleplanResponse.
     */
    private fun getSimplePlanDTH() {

        if ((findViewById<View>(R.id.pCustomermobile) as EditText).text.toString().trim().isEmpty()) {
            val str = resources.getString(R.string.plsentercstomerid)
            toastValidationMessage(this, str, R.drawable.error)
            return
        }

        try {

            var requesttype = "GDSPLAN"

            // The customer value is sent twice: raw as MOBILE and trimmed as CUID.
            CommonWebservice(this, "<SERID>$serviceid</SERID><MOBILE>${(findViewById<View>(R.id.pCustomermobile) as EditText).text}</MOBILE>><REQTYPE>$requesttype</REQTYPE><CUID>${(findViewById<View>(R.id.pCustomermobile) as EditText).text.toString().trim()}</CUID>", "GetDTHSimplePlan",
                "OtherService.asmx", object : Websercall {
                    override fun websercallback(jsonObject: JSONObject) {
                        setSimpleplanResponse(jsonObject)
                    }
                })
        } catch (ex: Exception) {
            ex.printStackTrace()

        }

    }

    /**
     * There is no try block here, so a reply without STCODE or STMSG throws out of this callback.
     */
    private fun setSimpleplanResponse(jsonObject: JSONObject) {
        val Stcode = jsonObject.getInt("STCODE")
        if (Stcode == 0) {
            // On success STMSG holds the plan page as base64 of UTF-8 HTML, which is decoded
            // before display.
            val decodedBytes = Base64.decode(jsonObject.getString("STMSG"), Base64.DEFAULT)
            val s = String(decodedBytes, Charset.forName("UTF-8"))
            viewplanwaeb_dialog(s)
        } else {
            val Stmsg = jsonObject.getString("STMSG")
            toastValidationMessage(this, Stmsg, R.drawable.error)
        }
    }

    /**
     * Opens a new cancelable dialog each time it is called and renders htmlText in its WebView.
     */
    fun viewplanwaeb_dialog(htmlText: String) {
        val dialog_viewplans = Dialog(this, R.style.DialogSlideAnim)

        dialog_viewplans.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_viewplans.setContentView(R.layout.view_plans_layout)
        dialog_viewplans.setCancelable(true)

        val webView = dialog_viewplans.findViewById<View>(R.id.webview) as WebView
        val webSettings = webView.settings

        // JavaScript is turned on so that scripts in the plan page run.
        webSettings.javaScriptEnabled = true
        // The page is handed to the WebView base64-encoded
        webView.loadData(
            Base64.encodeToString(htmlText.toByteArray(Charsets.UTF_8), Base64.NO_PADDING),
            "text/html",
            "base64"
        )
        dialog_viewplans.show()
    }


    /**
     * The oprid argument picks the cache name: "0" saves the logo as serviceid + ".jpg", any other
     * value as oprid + ".jpg". The LOGO string is passed as it arrives, and only JSONException is
     * caught.
     */
    internal fun setservicelogo(jsonObject: JSONObject, serviceid: String, oprid: String) {
        try {
            var Stcode = jsonObject.getInt("STCODE")
            var Stmsg = jsonObject.getString("STMSG")
            if (Stcode == 0) {
                val obj = jsonObject.getJSONObject("STMSG")
                val imgres = obj.getString("LOGO")
                if (oprid == "0") {
                    saveToFileAndUri(imgres, serviceid + ".jpg", ".jpg")
                } else {
                    saveToFileAndUri(imgres, oprid + ".jpg", ".jpg")
                }
            } else {

                toastValidationMessage(this, Stmsg, R.drawable.error)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Matches the operator name the server returns against DTHList. On a match it copies that
     * entry's ids into the shared fields and loads the logo with the same drawable, file, remote
     * order as callMethod. On no match, or when STCODE is not 0, it opens operator_dialog so the
     * user picks an operator. Every branch ends with the input layouts visible.
     */
    private fun setoperatorcheck(jsonObject: JSONObject) {
        try {
            val Stcode = jsonObject.getInt("STCODE")
            val Stmsg = jsonObject.getString("STMSG")
            if (Stcode == 0) {

                val obj = jsonObject.getJSONObject("STMSG")

                OperrName = obj.getString("OPER")
                var serviceNameIndex = 0
                var matchaddress = false
                // This is a linear, case-insensitive name search. The first match wins and break
                // stops the loop, so later entries with the same name are never used.
                while (serviceNameIndex < DTHList!!.size) {
                    val objserviceName = DTHList!![serviceNameIndex]
                    // If an entry has a null serviceName, the !! throws, and the outer catch turns
                    // that into an error toast.
                    var serviceName = objserviceName.serviceName!!
                    if (serviceName.equals(OperrName, ignoreCase = true)) {
                        matchaddress = true
                        serviceid = DTHList!![serviceNameIndex].serviceId!!
                        oprID = DTHList!![serviceNameIndex].oprID!!
                        oprCode = DTHList!![serviceNameIndex].smsCode!!
                        planLink = DTHList!![serviceNameIndex].plansLink!!
                        break
                    }
                    serviceNameIndex++
                }
                if (matchaddress == true) {

                    extBaseDir = if (checkExternalStorage()) {
                        Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    } else {
                        Environment.getDataDirectory()
                    }

                    // This cache path is under DCIM and named "d" + oprID + ".jpg". The path in
                    // onCreate uses serviceid + ".jpg".
                    tempfile = File(
                        extBaseDir!!.absoluteFile.toString() + "/" + CommonGeSe.GeSe.app_name + "/d" + oprID + ".jpg"
                    )
                    // Same drawable naming as onCreate: "d" plus the matched oprID.
                    edited_oprid = "d$oprID"
                    imageid = this.resources
                        .getIdentifier(
                            edited_oprid,
                            "drawable",
                            this.packageName
                        )
                    if (imageid != 0) {
                        Picasso.get().load(imageid).fit()
                            .placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable)
                            .into(findViewById<View>(R.id.oprImage) as ImageView)
                    } else if (tempfile!!.exists()) {
                        Picasso.get().load(tempfile!!).fit()
                            .placeholder(R.drawable.imagenotavailable)
                            .error(R.drawable.imagenotavailable)
                            .into(findViewById<View>(R.id.oprImage) as ImageView)
                    } else {

                        try {
                            customerMobile = (findViewById<View>(R.id.pCustomermobile) as EditText).text.toString()

                            Picasso.get().load(R.drawable.imagenotavailable).fit()
                                .placeholder(R.drawable.imagenotavailable)
                                .error(R.drawable.imagenotavailable)
                                .into(findViewById<View>(R.id.oprImage) as ImageView)

                            // The logo reply is handled just as in onCreate, saved under the
                            // serviceid name.
                            baseActivity!!.CommonWebservice(
                                this,
                                "<REQTYPE>GSLOGO</REQTYPE><SID>" + serviceid + "</SID>",
                                "GetServiceLogo",
                                "service.asmx",
                                object : Websercall {
                                    override fun websercallback(jsonObject: JSONObject) {
                                        setservicelogo(jsonObject, serviceid, "0")
                                    }
                                })
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }

                    }
                    // The logo area, input layout and buttons are shown after the operator is
                    // resolved.
                    imglayout!!.visibility = View.VISIBLE
                    layoutedit!!.visibility = View.VISIBLE
                    btnlayout!!.visibility = View.VISIBLE

                    (findViewById<View>(R.id.oprName) as TextView).text = OperrName
                    closeProgressDialog()
                } else {
                    // With no matching entry the grid opens, while oprName still shows the name
                    // the server returned.
                    operator_dialog()
                    closeProgressDialog()
                    ( findViewById<View>(R.id.oprName) as TextView).text = OperrName
                    customerMobile = (findViewById<View>(R.id.pCustomermobile) as EditText).text.toString()
                    imglayout!!.visibility = View.VISIBLE
                    layoutedit!!.visibility = View.VISIBLE
                    btnlayout!!.visibility = View.VISIBLE

                    closeProgressDialog()
                }
            } else {
                operator_dialog()
                closeProgressDialog()
                customerMobile = (findViewById<View>(R.id.pCustomermobile) as EditText).text.toString()
                imglayout!!.visibility = View.VISIBLE
                layoutedit!!.visibility = View.VISIBLE
                btnlayout!!.visibility = View.VISIBLE

                toastValidationMessage(this, Stmsg, R.drawable.error)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            toastValidationMessage(this, ex.message.toString(), R.drawable.error)
        }

    }

    /**
     * Builds a new operator dialog on every call and shows the operator list as a two-column grid.
     * When there are no operators it shows the error text instead and returns without calling
     * show.
     */
    fun operator_dialog() {
        dialog_operator = Dialog(this, R.style.DialogSlideAnim)
        if (Build.VERSION.SDK_INT >= 19) {
            // ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
            dialog_operator!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        } else {
            dialog_operator!!.window!!.setBackgroundDrawable(ColorDrawable(0))
        }

        dialog_operator!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_operator!!.setContentView(R.layout.operator_listpage)
        dialog_operator!!.setCancelable(true)
        val inputSearch = dialog_operator!!.findViewById<View>(R.id.dialog_et_operator) as EditText
        val errortext = dialog_operator!!.findViewById<View>(R.id.dialog_tv_operator) as TextView
        dialog_operator!!.window!!
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // The search field stays hidden in every path through this method.
        inputSearch.visibility = View.GONE

        // For an empty list, only a dthServiceType of "1" allows a reload. Otherwise an "Operator
        // Not Found" toast is shown and the method returns before show.
        if (DTHList!!.size == 0) {
            DTHList!!.clear()
            if (dthServiceType != "1") {
                inputSearch.visibility = View.GONE
                errortext.visibility = View.VISIBLE
                toastValidationMessage(this, "Operator Not Found", R.drawable.error)
                return
            }
            DTHList = OperatorList(this, DTHServiceType!!, "d", "OperatorGrid")
        }

        if (DTHList!!.size > 0) {

            operator_rv = dialog_operator!!.findViewById<View>(R.id.rv_operator) as RecyclerView
            // The adapter gets this activity as its SelectedOperator, so a tap on a grid cell
            // lands in callMethod.
            val recharge_adapter = SPAdapterRechargeone(
                this,
                R.layout.gridview_operator_row, DTHList!!, "d", this
            )
            val mLayoutManager = GridLayoutManager(this, 2)
            operator_rv!!.layoutManager = mLayoutManager
            operator_rv!!.itemAnimator = DefaultItemAnimator()
            operator_rv!!.adapter = recharge_adapter
            dialog_operator!!.show()
        } else {
            inputSearch.visibility = View.GONE
            errortext.visibility = View.VISIBLE
            return
        }
    }

    /**
     * Back does not simply pop this screen. It starts OperatorListPage with pagenm, sertype and
     * the "d" prefix, then finishes this activity.
     */
    override fun onBackPressed() {
        val intent = Intent(this, OperatorListPage::class.java)
        intent.putExtra("pagenm", pagenm)
        intent.putExtra("sertype", servicetype)
        intent.putExtra("prefix", "d")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    /**
     * Called by the grid adapter when an operator is tapped. Each argument is forced with !!, so a
     * null throws before any field changes, apart from serviceid if serid is the one that is
     * present. The new values replace the current selection used by submit and the plan request.
     * The logo is then reloaded and the operator dialog dismissed.
     */
    override fun callMethod(
        orname: String?,
        serid: String?,
        oprid: String?,
        smscode: String?,
        planlink: String?
    ) {

        serviceid = serid!!
        OperrName = orname
        serNm = orname!!
        oprID = oprid!!
        oprCode = smscode!!
        findViewById<ImageView>(R.id.oprImage).visibility = View.VISIBLE
        (findViewById<View>(R.id.oprName) as TextView).text = orname
        planLink = planlink!!

        // Base directory chosen the same way as in onCreate: DCIM when external storage is
        // available, else the data directory.
        extBaseDir = if (checkExternalStorage()) {
            Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        } else {
            Environment.getDataDirectory()
        }

        tempfile = File(
            extBaseDir!!.absoluteFile.toString() + "/" + CommonGeSe.GeSe.app_name + "/d" + oprID + ".jpg"
        )
        // Uses the oprid parameter, which equals oprID after the assignment above.
        edited_oprid = "d$oprid"
        imageid = this.resources
            .getIdentifier(
                edited_oprid,
                "drawable",
                this.packageName
            )

        // The same three-step logo order as onCreate, except that the cached file is looked up
        // under the d-prefixed name.
        if (imageid != 0) {
            Picasso.get().load(imageid).placeholder(R.drawable.imagenotavailable).fit()
                .error(R.drawable.imagenotavailable)
                .into(findViewById<View>(R.id.oprImage) as ImageView)
        } else if (tempfile!!.exists()) {
            Picasso.get().load(tempfile!!).fit().placeholder(R.drawable.imagenotavailable)
                .error(R.drawable.imagenotavailable)
                .into(findViewById<View>(R.id.oprImage) as ImageView)
        } else {

            try {
                Picasso.get().load(R.drawable.imagenotavailable).fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(findViewById<View>(R.id.oprImage) as ImageView)

                CommonWebservice(
                    this,
                    "<REQTYPE>GSLOGO</REQTYPE><SID>$serviceid</SID>",
                    "GetServiceLogo",
                    "service.asmx", object : Websercall {
                        override fun websercallback(jsonObject: JSONObject) {
                            setservicelogo(jsonObject, serviceid, "0")
                        }
                    })
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

        // dialog_operator must already exist, because only operator_dialog creates it and this
        // line forces it with !!.
        dialog_operator!!.dismiss()
    }

}
