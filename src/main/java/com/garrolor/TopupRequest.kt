/*
 * Runs a screen where a member files a top-up request by choosing a payment mode, amount, remarks
 * and recipient (parent or admin), plus a bank and receipt image for some modes, and sends it to a
 * web service. Payment modes come from a local table, or from the GetPaymentMode service when that
 * table is empty, and the service reply refills the table. Choosing a mode at spinner position 2
 * or later shows the bank spinner and loads banks for the current recipient. Submit validates the
 * form, resolves the mode and bank ids into fields, picks a wallet, and shows a confirmation
 * dialog whose Confirm button sends the request. A success reply resets the form, while the image
 * picker result fills the file name, type and base64 fields that the request carries.
 */
package com.garrolor

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.norvalia.BaseActivity
import com.norvalia.BaseActivity.Constvalue
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.EKOBankGeSe
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.clearControl
import com.garrolor.Adapter.BankAdapter
import com.garrolor.Adapter.SpinnerAdapter
import com.squareup.picasso.Picasso

import java.io.FileNotFoundException
import java.io.InputStream

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TopupRequest : BaseActivity(), clearControl {

    /**
     * Adapter over paymentArray for the payment spinner; it is re-applied after a parent-radio
     * change and after a successful request, which puts the spinner back on its first item.
     */
    var adapter: SpinnerAdapter? = null
    /**
     * Banks behind the bank spinner; submit reads it with the spinner's selected position used
     * directly as the index.
     */
    var bankArray: ArrayList<EKOBankGeSe>? = null
    /**
     * Payment mode names in spinner order; when they are loaded from the service, index 0 is the
     * "Select" placeholder.
     */
    var paymentArray: ArrayList<String>? = null
    /**
     * Used only in onCreate to read the cached payment modes, and closed there.
     */
    private var cursor: Cursor? = null
    /**
     * Built at field initialisation with this activity as context, before onCreate runs.
     */
    val db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
    /**
     * True while the selected payment mode needs a bank, so the radio listeners know to reload the
     * bank list when the recipient changes.
     */
    var isBankneed = false
    /**
     * Scratch values filled row by row while reading the payment mode cursor.
     */
    var pmode = ""
    var pid = 0
    /**
     * Filled at submit from the chosen bank and sent as BID and ACNO; it stays 0 or empty when no
     * bank is needed and is reset after success.
     */
    var bankSelectedId = 0
    var bankSelectedAcNo = ""
    /**
     * Maps each displayed payment mode name to its id; it stays null until modes are loaded, and a
     * duplicate name keeps the id of its last row.
     */
    var paymentModeList: HashMap<String, Int>? = null
    /**
     * Sent as PAYMODE; it keeps this default of 1 when no name-to-id map is loaded at submit.
     */
    var pmodeId = 1

    /**
     * Receipt fields sent as FN, FI and FT: the base file name, the base64 JPEG data and the
     * extension. They are cleared when a no-bank mode is chosen and after success.
     */
    var selectedFN = ""
    var selectedF = ""
    var selectedFT = ""

    /**
     * Recipient code sent as OT: "1" for parent and "2" for admin.
     */
    var rdSelectedReq: String = "1"
    /**
     * Recipient label shown in the confirmation dialog; it is assigned only in onCreate from the
     * member level, and the radio listeners do not change it.
     */
    var rsSlctText: String = "Distributor"

    /**
     * Adapter for the bank spinner, rebuilt on every bank list reply.
     */
    var dadapter : BankAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.topuprequest)
        useToolbar("Topup Request")
        imgbackarrow = findViewById<View>(R.id.img_backarrow) as ImageView
        imgbackarrow!!.setOnClickListener { onBackPressed() }


        val intent = intent


        // On API 33 and later only READ_MEDIA_IMAGES is asked for; older versions ask for the
        // external storage read and write permissions instead. These support the receipt picker.
        val PERMISSIONS_Image =  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(android.Manifest.permission.READ_MEDIA_IMAGES)
        } else {
            arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            )

        }
        // Permissions are requested with code 1 only when hasPermissions reports them as missing.
        if (!hasPermissions(this, *PERMISSIONS_Image)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_Image, 1)
        }

        paymentArray = ArrayList()
        bankArray = ArrayList()
        // Reads the payment modes cached by an earlier service reply, including the "Select" row
        // that setpaymentmode saves with id 56.
        cursor = db.getRecordList(db.sqtable_PaymentMode)!!

        // The PIN field is shown under the same flag that makes submit check the PIN.
        if(CommonGeSe.GeSe.requiredSmsPin) {
            findViewById<EditText>(R.id.et_smspin).visibility = View.VISIBLE
        }
        else{
            findViewById<EditText>(R.id.et_smspin).visibility= View.GONE
        }

        if (cursor != null) {
            if (cursor!!.count > 0) {
                // The map is created only when cached rows exist; otherwise setpaymentmode creates
                // it on the service reply.
                paymentModeList = HashMap()

                cursor!!.moveToFirst()
                // A do/while loop is used because moveToFirst succeeded on a non-empty cursor, so
                // the first row is read before moving on. Each row adds its name to the list and
                // maps that name to its id.
                do {
                    pid = cursor!!.getInt(cursor!!.getColumnIndex(db.COLUMN_PID))
                    pmode = cursor!!.getString(cursor!!.getColumnIndex(db.COLUMN_PAYMENTMODE))
                    paymentArray!!.add(pmode)
                    paymentModeList!![pmode] = pid
                } while (cursor!!.moveToNext())

                if (paymentArray!!.size > 0) {
                    adapter = SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, paymentArray!!)
                    (findViewById<View>(R.id.paymentOption) as Spinner).adapter = adapter
                }
            } else {
                // An empty cache falls back to the service, whose reply fills the spinner
                // asynchronously.
                paymentmodeWebServiceCall()
            }
        } else {
            paymentmodeWebServiceCall()
        }

        // Closed right after reading because the rows have been copied into paymentArray and
        // paymentModeList.
        cursor?.close()

        (findViewById<View>(R.id.txtbankOption) as TextView).visibility = View.GONE
        (findViewById<View>(R.id.bankOption) as Spinner).visibility = View.GONE

        (findViewById<View>(R.id
            .receipt_image) as ImageView).setOnClickListener(View.OnClickListener {
            // Opens a system chooser for any image type; request code 123 is the one
            // onActivityResult checks for.
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 123)
        })

        val spinner = findViewById<Spinner>(R.id.paymentOption)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, l: Long) {
                // Position 0 is the placeholder and position 1 needs no bank, so only position 2
                // onward shows the bank spinner and upload area. For example, selecting position 2
                // sets isBankneed and requests banks.
                if (position > 1) {
                    isBankneed = true
                    findViewById<TextView>(R.id.txtbankOption).visibility = View.VISIBLE
                    findViewById<Spinner>(R.id.bankOption).visibility= View.VISIBLE
                    (findViewById<View>(R.id.upload_layout) as LinearLayout).visibility = View.VISIBLE
                    // Bank list type 3 is asked for when the request goes to admin, and type 2
                    // otherwise.
                    if (findViewById<RadioButton>(R.id.rd_admin).isChecked)
                    {
                        getBankList(3)
                    }
                    else
                        getBankList(2)
                } else {
                    isBankneed = false
                    findViewById<TextView>(R.id.txtbankOption).visibility = View.GONE
                    findViewById<Spinner>(R.id.bankOption).visibility= View.GONE

                    // Leaving a bank mode drops any picked receipt and the loaded banks, so stale
                    // values are not sent with a no-bank request.
                    selectedFN = ""
                    selectedF = ""
                    selectedFT = ""

                    bankArray!!.clear()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        // Members whose level compares at or above RTLevel can only ask their parent; everyone
        // else can only ask admin. Only the code and label are set here; no radio is checked, so
        // submit rejects the form until one is.
        if(CommonGeSe.GeSe.membertype.compareTo(CommonGeSe.GeSe.RTLevel) >= 0)
        {
            findViewById<RadioButton>(R.id.rd_parent).visibility = View.VISIBLE
            findViewById<RadioButton>(R.id.rd_admin).visibility = View.GONE
            rdSelectedReq = "1"
            rsSlctText = "Parent"
        }
        else
        {
            findViewById<RadioButton>(R.id.rd_parent).visibility = View.GONE
            findViewById<RadioButton>(R.id.rd_admin).visibility = View.VISIBLE
            rdSelectedReq = "2"
            rsSlctText = "Admin"
        }

        // Checking admin switches the recipient code and reloads banks with type 3 when a bank
        // mode is active.
        findViewById<RadioButton>(R.id.rd_admin).setOnCheckedChangeListener { compoundButton, isChecked ->

            if (isChecked) {
                rdSelectedReq = "2"
                if (isBankneed) {
                    getBankList(3)
                }
            }
        }

        // Checking parent switches to code "1" and reloads banks with type 2 when needed. The
        // payment adapter is re-applied on every change, whether checked or unchecked.
        findViewById<RadioButton>(R.id.rd_parent).setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                rdSelectedReq = "1"
                if (isBankneed)
                {
                    getBankList(2)
                }
            }
            findViewById<Spinner>(R.id.paymentOption).adapter = adapter
        }

        // On channels above 1 the recipient choice is hidden and parent is forced. The parent
        // listener is registered above, so setting isChecked here also runs it.
        if(CommonGeSe.GeSe.channelID > 1)
        {
            findViewById<LinearLayout>(R.id.radioGroup).visibility = View.GONE
            rdSelectedReq = "1"
            findViewById<RadioButton>(R.id.rd_parent).isChecked = true
        }

        (findViewById<View>(R.id.buttonSubmit) as Button).setOnClickListener(View.OnClickListener { v ->

            var i_amount = 0
            // toIntOrNull turns non-integer or out-of-range input into 0, which the check below
            // rejects. For example, "250" gives 250, while "12.5" or "abc" gives 0 and shows the
            // correct-amount message.
            val sl_amount = findViewById<EditText>(R.id.amount).text.toString()
            if (sl_amount.isNotEmpty()) {
                i_amount = sl_amount.toIntOrNull() ?: 0
            }

            // Checks run in a fixed order: payment mode, empty amount, non-positive amount,
            // remarks, recipient, then PIN. The first failure shows a toast, focuses the field and
            // stops the click.
            if (findViewById<Spinner>(R.id.paymentOption).selectedItemPosition <= 0) {
                val err_msg = resources.getString(R.string.plsselectpaymethod)
                toastValidationMessage(this@TopupRequest, err_msg, R.drawable.error)
                findViewById<Spinner>(R.id.paymentOption).requestFocus()
                return@OnClickListener
            } else if (sl_amount.isEmpty()) {
                val err_msg = resources.getString(R.string.plsenteramnt)
                toastValidationMessage(this@TopupRequest, err_msg, R.drawable.error)
                findViewById<EditText>(R.id.amount).requestFocus()
                return@OnClickListener
            } else if (i_amount <= 0) {
                val err_msg = resources.getString(R.string.plsentercrectamnt)
                toastValidationMessage(this@TopupRequest, err_msg, R.drawable.error)
                findViewById<EditText>(R.id.amount).requestFocus()
                return@OnClickListener
            } else if (findViewById<EditText>(R.id.remarks).text.toString().isEmpty()) {
                val err_msg = resources.getString(R.string.plsselectremarks)
                toastValidationMessage(this@TopupRequest, err_msg, R.drawable.error)
                findViewById<EditText>(R.id.remarks).requestFocus()
                return@OnClickListener
            } else if(!findViewById<RadioButton>(R.id.rd_admin).isChecked && !findViewById<RadioButton>(R.id.rd_parent).isChecked) {
                toastValidationMessage(this@TopupRequest, "Please Select Request Person", R.drawable.error)
                return@OnClickListener
            }
            else if(CommonGeSe.GeSe.requiredSmsPin)
            {
                val pinText = findViewById<EditText>(R.id.et_smspin).text.toString()
                // checkSMSPin and errorSMSPin come from BaseActivity; a failed check keeps the
                // dialog from opening.
                if(!checkSMSPin(this@TopupRequest,pinText))
                {
                    toastValidationMessage(this@TopupRequest, errorSMSPin, R.drawable.error)
                    findViewById<EditText>(R.id.et_smspin).requestFocus()
                    return@OnClickListener
                }
            }

            // Bank selection is required only while the bank spinner is visible, and spinner
            // position 0 counts as no bank chosen.
            if (findViewById<Spinner>(R.id.bankOption).visibility == View.VISIBLE) {
                if (findViewById<Spinner>(R.id.bankOption).selectedItemPosition <= 0) {
                    toastValidationMessage(this@TopupRequest, "Please Select Bank", R.drawable.error)
                    findViewById<Spinner>(R.id.bankOption).requestFocus()
                    return@OnClickListener
                } else {
                    val selectedBk = bankArray!![findViewById<Spinner>(R.id.bankOption).selectedItemPosition]

                    // The bank id is parsed from the string the service returned, and the ACNO
                    // value kept in bankcode becomes the account number sent.
                    bankSelectedId = Integer.parseInt(selectedBk.bankid)
                    bankSelectedAcNo = selectedBk.bankcode
                }
            }

            if (!paymentModeList.isNullOrEmpty()) {
                // The mode id is looked up by the displayed name, so the spinner text and the map
                // keys must match exactly.
                val payModeSelected = findViewById<Spinner>(R.id.paymentOption).selectedItem.toString()
                pmodeId = paymentModeList!![payModeSelected]!!
            }

            try {
                // With isDMR() equal to 2 the user chooses between the regular and DMR wallets
                // through walletSelection. Otherwise wallet 1 is fixed and the confirmation opens
                // at once.
                if (CommonGeSe.GeSe.isDMR() == 2) {
                    val Deposit = arrayOf<CharSequence>(Constvalue.sRegulerWalletNm, Constvalue.sDMRWalletNm)
                    walletSelection(this@TopupRequest, Deposit)
                } else {
                    Constvalue.selectedWallet = 1
                    selectCall(Constvalue.selectedWallet)
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        })
    }

    /**
     * Sends a GPM request to GetPaymentMode, and the reply is handed to setpaymentmode. Errors
     * raised while starting the call are only printed.
     */
    fun paymentmodeWebServiceCall() {
        try {
            CommonWebservice(this,
                    "<REQTYPE>GPM</REQTYPE>", "GetPaymentMode", "service.asmx",
                    object : Websercall {
                        override fun websercallback(jsonObject: JSONObject) {
                            setpaymentmode(jsonObject)
                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun setpaymentmode(jsonObject: JSONObject) {
        try {
            // STCODE 0 means success; any other code carries an error text in STMSG, which is
            // shown as a toast.
            val stcode = jsonObject.getInt("STCODE")
            if (stcode == 0) {
                val o = jsonObject["STMSG"]
                // The cache is emptied before STMSG is parsed, so a reply holding a single object
                // leaves the table empty and the next launch asks the service again.
                db.deleteData(db.sqtable_PaymentMode)
                if (o is JSONArray) {

                    val payModeArray = jsonObject.getJSONArray("STMSG")
                    for (i in 0 until payModeArray.length()) {
                        val payModes = payModeArray.getJSONObject(i)
                        // The placeholder is added only alongside the first entry, so an empty
                        // array adds nothing and no adapter is set. Slot i+1 assumes the list
                        // started empty. For example, two modes give [Select, first, second], and
                        // the "Select" row is also cached with id 56.
                        if (i == 0) {
                            paymentArray!!.add(0, "Select")
                            db.savePaymentMode(db.sqtable_PaymentMode, 56, "Select") //Save Select Mode with id 56
                        }
                        paymentArray!!.add(i + 1, payModes.getString("NAME"))
                        paymentModeList = (paymentModeList ?: HashMap()).apply { put(payModes.getString("NAME"), Integer.parseInt(payModes.getString("ID"))) }
                        db.savePaymentMode(db.sqtable_PaymentMode, Integer.parseInt(payModes.getString("ID")), payModes.getString("NAME"))
                    }

                } else if (o is JSONObject) {
                    // A single mode arrives as an object; it goes into the list after "Select" and
                    // into the map, but it is not written to the table.
                    val payModes = jsonObject.getJSONObject("STMSG")
                    paymentArray!!.add(0, "Select")
                    paymentArray!!.add(payModes.getString("NAME"))
                    paymentModeList = (paymentModeList ?: HashMap()).apply { put(payModes.getString("NAME"), Integer.parseInt(payModes.getString("ID"))) }
                }

                // The spinner gets an adapter only when at least one name was added.
                if (paymentArray!!.size > 0) {
                    adapter = SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, paymentArray!!)
                    (findViewById<View>(R.id.paymentOption) as Spinner).adapter = adapter
                }

            } else {
                val msg = jsonObject.getString("STMSG")
                toastValidationMessage(this@TopupRequest, msg, R.drawable.error)
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }

    }

    /**
     * Asks GetBankList for banks of the given TYPE (2 for parent, 3 for admin) and passes the
     * reply to setbanklist.
     */
    private fun getBankList(requestType: Int) {
        try {
            CommonWebservice(this,
                    "<REQTYPE>GBL</REQTYPE><TYPE>$requestType</TYPE>", "GetBankList", "service.asmx",
                    object : Websercall {
                        override fun websercallback(jsonObject: JSONObject) {
                            setbanklist(jsonObject)
                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun setbanklist(jsonObject: JSONObject) {
        try {
            // On STCODE 0 the bank list is replaced with a new list holding either every object in
            // the STMSG array or the single STMSG object. Otherwise the STMSG text is shown.
            val stcode = jsonObject.getInt("STCODE")
            if (stcode == 0) {


                bankArray!!.clear()
                bankArray = java.util.ArrayList()
                val o = jsonObject["STMSG"]
                if (o is JSONArray) {

                    val bankList = jsonObject.getJSONArray("STMSG")
                    for (i in 0 until bankList.length()) {
                        val bankobj = bankList.getJSONObject(i)
                        val gesebank = EKOBankGeSe()

                        gesebank.bankid = bankobj.getString("BANKID")
                        gesebank.bankname = bankobj.getString("BANKNAME")
                        gesebank.bankcode = bankobj.getString("ACNO")

                        bankArray!!.add(gesebank)
                    }

                } else if (o is JSONObject) {
                    val bankobj = jsonObject.getJSONObject("STMSG")
                    val gesebank = EKOBankGeSe()
                    gesebank.bankid = bankobj.getString("BANKID")
                    gesebank.bankname = bankobj.getString("BANKNAME")
                    gesebank.bankcode = bankobj.getString("ACNO")
                    bankArray!!.add(gesebank)
                }
                if (bankArray != null) {
                    // A new adapter is set on every success reply, even when the list is empty, so
                    // the spinner always mirrors the latest reply.
                    dadapter = BankAdapter(this@TopupRequest, R.layout.listview_raw, bankArray!!)
                    (findViewById<View>(R.id.bankOption) as Spinner).adapter = dadapter
                }

            } else {
                val msg = jsonObject.getString("STMSG")
                toastValidationMessage(this@TopupRequest, msg, R.drawable.error)
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }

    }

    override fun onClearControl() {

    }

    /**
     * The pos argument is not read; the wallet comes from Constvalue.selectedWallet instead.
     */
    override fun selectCall(pos: Int) {

        try {
            var walletName: String
            // The balance string holds the regular and DMR balances separated by "|". For example,
            // "1500.00|320.50" shows 320.50 for wallet 2 and 1500.00 for wallet 1. Without a "|",
            // wallet 2 gets the whole string because indexOf returns -1 and substring starts at 0.
            var balance: String = CommonGeSe.GeSe.bal

            if (Constvalue.selectedWallet == 2) {
                walletName = Constvalue.sDMRWalletNm
                balance = balance.substring(balance.indexOf("|") + 1)
            } else {
                walletName = Constvalue.sRegulerWalletNm
                if (balance.contains("|")) {
                    balance = balance.substring(0, balance.indexOf("|"))
                }
            }

            // The dialog repeats the entered amount, the wallet, the recipient label and the
            // balance, so the user confirms exactly what will be sent.
            val alertMsg = "Are you sure you want to send topup request? \nTopup Amount : "+findViewById<EditText>(R.id.amount).text.toString()+
                    "\nWallet Type : "+ walletName+"\nRequest To : "+rsSlctText+"\nCurrent Bal : "+balance

            val b1 = AlertDialog.Builder(this)
            b1.setIcon(R.drawable.icon)
            b1.setTitle(R.string.app_name)
            b1.setMessage(alertMsg)
            b1.setPositiveButton("Confirm") { dialog, which ->
                dialog.dismiss()

                try {
                    webServiceCalling()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }.setNegativeButton("Cancel") { dialog, which -> dialog.dismiss() }

            // The dialog cannot be dismissed by tapping outside it, so the request goes out only
            // through Confirm.
            b1.setCancelable(false)
            b1.show()


        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    private fun webServiceCalling() {
        try {
            // Builds the TopupRequest payload from the current form and fields. Remarks and
            // reference number are HTML-encoded, while the other values are inserted as they are.
            // When no bank is chosen, BID is 0 and ACNO is empty.
            CommonWebservice(this,
                    "<REQTYPE>TPR</REQTYPE>" +
                            "<PAYMODE>" + pmodeId.toString() + "</PAYMODE>" +
                            "<AMOUNT>" + findViewById<EditText>(R.id.amount).text.toString().trim() + "</AMOUNT>" +
                            "<BID>" + bankSelectedId.toString() + "</BID>" +
                            "<REM>" + TextUtils.htmlEncode(findViewById<EditText>(R.id.remarks).text.toString().trim()) + "</REM>" +
                            "<WT>" + Constvalue.selectedWallet.toString() + "</WT>" +
                            "<OT>" + rdSelectedReq.trim() + "</OT>" +
                            "<ACNO>" + bankSelectedAcNo.trim() + "</ACNO>" +
                            "<FN>" + selectedFN.trim() + "</FN>" +
                            "<FI>" + selectedF.trim() + "</FI>" +
                            "<FT>" + selectedFT.trim() + "</FT>" +
                            "<REFNO>" + TextUtils.htmlEncode(findViewById<EditText>(R.id.edt_RefNo).text.toString()) + "</REFNO>", "TopupRequest", "service.asmx",
                    object : Websercall {
                        override fun websercallback(jsonObject: JSONObject) {
                            settopuprequest(jsonObject)
                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun settopuprequest(jsonObject: JSONObject) {
        try {
            // A missing STCODE or STMSG throws, and the catch below shows that exception's message
            // instead.
            val STCode = jsonObject.getInt("STCODE")
            val STMSG = jsonObject.getString("STMSG")
            if (STCode == 0) {
                // On success the form goes back to a fresh state: mode spinner, text fields, bank
                // and upload areas, the wallet (reset to 1), the receipt fields and image, and the
                // PIN. The recipient radios are left as they were.
                findViewById<Spinner>(R.id.paymentOption).adapter = adapter
                findViewById<EditText>(R.id.amount).setText("")
                findViewById<EditText>(R.id.remarks).setText("")
                findViewById<TextView>(R.id.txtbankOption).visibility = View.GONE
                findViewById<Spinner>(R.id.bankOption).visibility = View.GONE

                Constvalue.selectedWallet = 1
                findViewById<EditText>(R.id.edt_RefNo).setText("")
                findViewById<EditText>(R.id.amount).requestFocus()
                isBankneed = false
                selectedFN = ""
                selectedF = ""
                selectedFT = ""
                bankSelectedId = 0
                bankSelectedAcNo = ""

                (findViewById<View>(R.id.upload_layout) as LinearLayout).visibility = View.GONE

                (findViewById<View>(R.id
                    .receipt_image) as ImageView).setImageDrawable(
                    resources.getDrawable(
                        android.R.drawable.ic_menu_gallery, null));

                findViewById<EditText>(R.id.et_smspin).setText("")

                toastValidationMessage(this@TopupRequest, STMSG, R.drawable.succes)
            } else {
                toastValidationMessage(this@TopupRequest, STMSG, R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this@TopupRequest, e.message.toString(), R.drawable.error)
        }
    }

    override fun onBackPressed() {

        // Any pagenm extra other than "addmoney", including none at all, sends "home" as the
        // backpage for HomeActivity.
        var backPressPage =""

        if(intent.getStringExtra("pagenm")!="addmoney")
            backPressPage="home"
        else
            backPressPage="addmoney"

        val intent = Intent(this@TopupRequest, HomeActivity::class.java)
        // CLEAR_TOP reuses an existing HomeActivity in the task and closes the activities above
        // it. finish then removes this screen.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra("backpage", backPressPage)
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the picker started with code 123 is handled here.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            val selectedImage = data!!.data //The uri with the location of the file

            var inputStream: InputStream? = null
            try {
                inputStream = contentResolver.openInputStream(selectedImage!!)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

            // The picked image is decoded and stored as base64 JPEG at quality 40 in selectedF,
            // which is sent as FI.
            val bmp = BitmapFactory.decodeStream(inputStream)
            inputStream?.close()

            val base64String = bitmapToBase64(bmp, Bitmap.CompressFormat.JPEG, 40)
            selectedF = base64String!!
            // Sets selectedFN and selectedFT from the picked file's name before the preview loads.
            getImageFilename(selectedImage)

            // Picasso loads the preview straight from the URI, cropped to fill the receipt view.
            Picasso.get()
                .load(selectedImage)
                .noPlaceholder()
                .centerCrop()
                .fit()
                .into(findViewById<View>(R.id.receipt_image) as ImageView)
        }
    }


    // Splits the picked file's name into the base name (selectedFN) and extension (selectedFT)
    fun getImageFilename(inImage: Uri?) {
        // Each check is a case-insensitive substring test anywhere in the name, not a suffix test,
        // and a later match overwrites an earlier one. A name matching none of the three leaves
        // the previous FN and FT in place.
        val fullName = getFileName(inImage!!, this)!!

        // Four characters are cut for ".jpg", so "Bill.JPG" gives FN "Bill" and FT "jpg".
        // "photo.jpeg" does not contain "jpg" and is handled further down.
        if (fullName.contains("jpg", ignoreCase = true)) {
            val filename = getFileName(inImage, this)!!.substring(0, fullName.length - 4)
            val filetype = fullName.substring(0, fullName.length - 4)
            selectedFN = filetype
            selectedFT = "jpg"
        }

        // Here "scan.png" gives FN "scan". A name such as "jpg_scan.png" first sets FT to "jpg",
        // then this branch replaces it with FN "jpg_scan" and FT "png".
        if (fullName.contains("png", ignoreCase = true)) {
            val filename = getFileName(inImage, this)!!.substring(0, fullName.length - 4)
            val filetype = fullName.substring(0, fullName.length - 4)
            selectedFN = filetype
            selectedFT = "png"
        }
        // Five characters are cut for ".jpeg", so "photo.jpeg" gives FN "photo" and FT "jpeg".
        // This check runs last and wins over any earlier match.
        if (fullName.contains("jpeg", ignoreCase = true)) {
            val filename = getFileName(inImage, this)!!.substring(0, fullName.length - 5)
            val filetype = fullName.substring(0, fullName.length - 5)
            selectedFN = filetype
            selectedFT = "jpeg"
        }
    }
}
