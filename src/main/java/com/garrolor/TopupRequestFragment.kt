/*
 * Runs a screen for requesting a wallet top-up: the user picks a payment mode, enters an amount
 * and remarks, may pick a bank and attach a receipt image, and the request is sent to a web
 * service. Payment modes come from a local table, or from the GetPaymentMode call when the table
 * is empty. Picking any mode past the first real one loads a bank list for the chosen recipient,
 * Admin or Parent. Submit checks the inputs and copies the chosen mode and bank into fields. It
 * then opens a wallet choice or goes straight to a confirmation dialog, and only Confirm sends the
 * TopupRequest built from those fields. A success reply resets the form, and a picked image is
 * kept as Base64 text until then.
 */
package com.garrolor

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.norvalia.BaseActivity
import com.norvalia.BaseActivity.Constvalue
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.EKOBankGeSe
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.clearControl
import com.garrolor.Adapter.BankAdapter
import com.garrolor.Adapter.SpinnerAdapter

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds the form state in mutable fields that the submit handler fills and webServiceCalling later
 * reads, so those fields must be set before the request is built. selectCall comes from
 * clearControl and is the confirmation step that the submit path uses when no wallet choice is
 * needed.
 */
class TopupRequestFragment : Fragment(), clearControl {
    var paymentOption: Spinner? = null
    var bankOption: Spinner? = null
    var txtbankOption: TextView? = null
    var receipt_image: ImageView? = null
    var remarks: EditText? = null
    var et_smspin: EditText? = null
    var amount: EditText? = null
    var paymentArray: java.util.ArrayList<String>? = null
    var bankArray: java.util.ArrayList<EKOBankGeSe>? = null
    /**
     * Scratch value, overwritten for each cached payment-mode row while the spinner list is built.
     */
    var pid = 0
    /**
     * Mode id sent as PAYMODE. It stays 1 unless PaymentModeList has entries, in which case submit
     * looks it up by the selected spinner text.
     */
    var pmodeId = 1
    var pmode = ""
    var buttonSubmit: Button? = null
    var RefNo: EditText? = null
    /**
     * True while the selected payment mode needs a bank. The radio listeners read it to decide
     * whether to reload the bank list.
     */
    var isBankneed = false
    /**
     * Bank id sent as BID. It stays 0 when no bank spinner is shown.
     */
    var bankSelectedId = 0
    /**
     * Receipt name, Base64 image data and file type, sent as FN, FI and FT. They are cleared when
     * a bank-free mode is chosen and after a successful request.
     */
    var selectedFN = ""
    var selectedF = ""
    var selectedFT = ""
    /**
     * Recipient code sent as OT: "2" means Admin and "1" means Parent. It always changes together
     * with rsSlctText, which is the label shown in the confirmation text.
     */
    var rdSelectedReq = "2"
    var rsSlctText = "Admin"
    /**
     * Taken from the chosen bank's bankcode, which holds the server's ACNO value, and sent as
     * ACNO.
     */
    var bankSelectedAcNo = ""
    var adapter: SpinnerAdapter? = null
    var dadapter: BankAdapter? = null
    /**
     * Maps a payment-mode display name to its numeric id. Names are the keys, so two modes with
     * the same name keep only the id put last.
     */
    var PaymentModeList: HashMap<String, Int>? = null
    /**
     * A BaseActivity instance created here and used only for its helpers: permission checks,
     * toasts, SMS-PIN checks, file names and the shared web-service call.
     */
    var baseActivity = BaseActivity()
    var rd_parent: RadioButton? = null
    var rd_admin: RadioButton? = null
    /**
     * Open only while onCreateView reads the cached payment modes, then closed.
     */
    private var cursor: Cursor? = null

    lateinit var storagePermission: Array<String>
    lateinit var cameraPermission: Array<String>
    /**
     * Request code for the camera intent and the camera permission callback. STORAGE_REQUEST plays
     * the same role for the storage permission.
     */
    private val CAMERA_REQUEST = 100
    private val STORAGE_REQUEST = 200

    /**
     * Set to "Image" when the receipt image is tapped. onActivityResult accepts a picked or
     * captured image only while it holds that value.
     */
    private var tempvalue: String = ""

    /**
     * Builds the form in a fixed order: permissions, view lookup, payment-mode list, listeners,
     * the recipient radio defaults, then the submit handler. The submit handler does all the
     * validation and hands off to the wallet dialog or selectCall.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.topuprequest, container, false)
        // Legacy storage permissions plus camera, used below API 33.
        val permissions = arrayOf<String>(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )

        // On API 33 and above, image reads need READ_MEDIA_IMAGES in place of the storage pair.
        val permissionsSdk33 = arrayOf<String>(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.CAMERA
        )

        val permissionsToRequest = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionsSdk33
        } else {
            permissions
        }
        // Holds only the single image-read permission for this SDK level. checkStoragePermission
        // reads index 0 of it.
        storagePermission = arrayOf(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE)

        // Asks through the activity, with request code 1, only when some permission is still
        // missing. The answer therefore goes to the activity callback and not to this fragment.
        if (!baseActivity.hasPermissions(requireContext(), *permissionsToRequest)) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                permissionsToRequest,
                1
            )
        }
        rd_parent = view.findViewById<View>(R.id.rd_parent) as RadioButton
        rd_admin = view.findViewById<View>(R.id.rd_admin) as RadioButton
        paymentOption = view.findViewById<View>(R.id.paymentOption) as Spinner
        amount = view.findViewById<View>(R.id.amount) as EditText
        txtbankOption = view.findViewById<View>(R.id.txtbankOption) as TextView
        bankOption = view.findViewById<View>(R.id.bankOption) as Spinner
        et_smspin = view.findViewById<View>(R.id.et_smspin) as EditText
        receipt_image = view.findViewById<View>(R.id.receipt_image) as ImageView
        remarks = view.findViewById<View>(R.id.remarks) as EditText
        RefNo = view.findViewById<View>(R.id.edt_RefNo) as EditText
        buttonSubmit = view.findViewById<View>(R.id.buttonSubmit) as Button


        // Database handle named from the shared app name and schema version, used here only to
        // read the cached payment modes.
        val dbb = DatabaseHelper(requireContext(),CommonGeSe.GeSe.app_name,null,CommonGeSe.GeSe.db_version)

        paymentArray = java.util.ArrayList()
        bankArray = java.util.ArrayList()
        cursor = dbb.getRecordList(dbb.sqtable_PaymentMode)!!

        // The SMS-PIN field is shown only when the shared setting requires a PIN. Submit checks
        // the PIN under the same flag.
        if (CommonGeSe.GeSe.requiredSmsPin) {
            et_smspin!!.visibility = View.VISIBLE
        } else {
            et_smspin!!.visibility = View.GONE
        }

        // A non-empty table fills paymentArray and PaymentModeList straight from stored rows.
        // setpaymentmode also stores the "Select" placeholder (id 56), so a cached list carries
        // that entry too. An empty or missing table falls back to the web service.
        if (cursor != null) {
            if (cursor!!.count > 0) {
                PaymentModeList = HashMap()
                cursor!!.moveToFirst()
                // The cursor was moved to its first row above, so this loop reads each row once
                // and stops when moveToNext fails.
                while (true) {
                    pid = cursor!!.getInt(cursor!!.getColumnIndex(dbb.COLUMN_PID))
                    pmode = cursor!!.getString(cursor!!.getColumnIndex(dbb.COLUMN_PAYMENTMODE))
                    paymentArray!!.add(pmode)
                    PaymentModeList!![pmode] = pid
                    if (!cursor!!.moveToNext()) break
                }
                if (paymentArray!!.size > 0) {
                    adapter = SpinnerAdapter(requireContext(), R.layout.listview_raw, R.id.desc, paymentArray!!)
                    paymentOption!!.adapter = adapter
                }
            } else {
                paymentmodeWebServiceCall()
            }
        } else {
            paymentmodeWebServiceCall()
        }

        // paymentArray and PaymentModeList already hold copies of the strings and ids, so closing
        // here does not affect the spinner.
        cursor?.close()

        // The bank selection stays hidden until a payment mode that needs it is chosen.
        txtbankOption!!.visibility = View.GONE
        bankOption!!.visibility = View.GONE

        // Requests any missing permissions, then opens the Camera/Gallery chooser. tempvalue is
        // set before any result can arrive, because the chooser waits for the user.
        receipt_image!!.setOnClickListener {
            PermissionData()
            showImagePicDialog()
            tempvalue = "Image"
        }


        // Position 0 is the "Select" placeholder and position 1 is the first real mode, which
        // needs no bank. Any position above 1 shows the bank spinner and the upload area. For
        // example, with ["Select", modeA, modeB], picking modeB loads banks of type 3 for Admin or
        // type 2 for Parent.
        paymentOption!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parentView: AdapterView<*>?, selectedItemView: View?, position: Int, id: Long) {
                if (position > 1) {
                    isBankneed = true
                    txtbankOption!!.visibility = View.VISIBLE
                    bankOption!!.visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.upload_layout).visibility = View.VISIBLE
                    if (rd_admin!!.isChecked) {
                        getBankList(3)
                    } else {
                        getBankList(2)
                    }
                } else {
                    // Going back to a bank-free mode hides the bank spinner and drops any picked
                    // receipt data. bankSelectedId and bankSelectedAcNo are left as they are.
                    isBankneed = false
                    txtbankOption!!.visibility = View.GONE
                    bankOption!!.visibility = View.GONE
                    selectedFN = ""
                    selectedF = ""
                    selectedFT = ""

                    bankArray!!.clear()
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {
            }
        }

        // Members at or above the RTLevel value may only ask their parent, so the Admin option is
        // hidden and Parent is preselected. All other members may only ask Admin.
        if (CommonGeSe.GeSe.membertype >= CommonGeSe.GeSe.RTLevel) {
            rd_parent!!.visibility = View.VISIBLE
            rd_admin!!.visibility = View.GONE
            rd_parent!!.isChecked = true
            rdSelectedReq = "1"
            rsSlctText = "Parent"
        } else {
            rd_parent!!.visibility = View.GONE
            rd_admin!!.visibility = View.VISIBLE
            rd_admin!!.isChecked = true
            rdSelectedReq = "2"
            rsSlctText = "Admin"
        }

        // Switching to Admin reloads the bank list with type 3, but only while a bank is needed.
        rd_admin!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rdSelectedReq = "2"
                rsSlctText = "Admin"
                if (isBankneed) {
                    getBankList(3)
                }
            }
        }

        // Switching to Parent reloads banks with type 2 when needed. Either way, the adapter line
        // below runs on every check change.
        rd_parent!!.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                rdSelectedReq = "1"
                rsSlctText = "Parent"
                if (isBankneed) {
                    getBankList(2)
                }
            }
            // Setting the adapter again moves the payment spinner back to its first entry.
            // onItemSelected then runs with position 0 and hides the bank choice.
            paymentOption!!.adapter = adapter

        }

        // For channel ids above 1 the recipient choice is hidden and forced to Parent, which
        // overrides the member-level default set above.
        if (CommonGeSe.GeSe.channelID > 1) {
            view.findViewById<LinearLayout>(R.id.radioGroup).visibility = View.GONE
            rdSelectedReq = "1"
            rsSlctText = "Parent"
            rd_parent!!.isChecked = true
        }

        // Checks run in a fixed order and stop at the first failure: payment mode, empty amount,
        // amount value, remarks, recipient, SMS PIN, then bank. Only when all pass are the chosen
        // ids copied into fields and the confirmation flow started.
        buttonSubmit!!.setOnClickListener {

            // Input that is not a whole number, such as "10.5", or anything above 2147483647 counts
            // as 0 and is refused below as an incorrect amount.
            val amtt = if (amount!!.text.toString().isNotEmpty()) (amount!!.text.toString().toIntOrNull() ?: 0) else 0

            // selectedItemPosition is 0 for the "Select" placeholder and -1 when the spinner is
            // empty. Both are refused.
            if (paymentOption!!.selectedItemPosition <= 0) {
                baseActivity.toastValidationMessage(requireContext(), resources!!.getString(R.string.plsselectpaymethod), R.drawable.error)
                paymentOption!!.requestFocus()
                return@setOnClickListener
            }

            if (amount!!.text.isEmpty()) {
                baseActivity.toastValidationMessage(requireContext(), resources!!.getString(R.string.plsenteramnt), R.drawable.error)
                amount!!.requestFocus()
                return@setOnClickListener
            }

            if (amtt <= 0) {
                baseActivity.toastValidationMessage(requireContext(), resources!!.getString(R.string.plsentercrectamnt), R.drawable.error)
                amount!!.requestFocus()
                return@setOnClickListener
            }

            if (remarks!!.text.isEmpty()) {
                baseActivity.toastValidationMessage(requireContext(), resources!!.getString(R.string.plsselectremarks), R.drawable.error)
                remarks!!.requestFocus()
                return@setOnClickListener
            }

            if (!rd_admin!!.isChecked && !rd_parent!!.isChecked) {
                baseActivity.toastValidationMessage(requireContext(), "Please Select Request Person", R.drawable.error)
                return@setOnClickListener
            }

            if (CommonGeSe.GeSe.requiredSmsPin) {
                val smsPin = et_smspin!!.text.toString()
                if (!baseActivity.checkSMSPin(requireContext(), smsPin)) {
                    baseActivity.toastValidationMessage(requireContext(), baseActivity.errorSMSPin, R.drawable.error)
                    et_smspin!!.requestFocus()
                    return@setOnClickListener
                }
            }

            // A visible bank spinner means the mode needs a bank. The spinner position indexes
            // bankArray directly, because BankAdapter is built over that same list.
            if (bankOption!!.visibility == View.VISIBLE) {
                if (bankOption!!.selectedItemPosition <= 0) {
                    baseActivity.toastValidationMessage(requireContext(), "Please Select Bank", R.drawable.error)
                    bankOption!!.requestFocus()
                    return@setOnClickListener
                }
                val bankobj = bankArray!![bankOption!!.selectedItemPosition]
                // bankid arrives as text from the server and is turned into a number for BID.
                bankSelectedId = bankobj.bankid.toInt()
                bankSelectedAcNo = bankobj.bankcode
            }

            // The spinner text is the key into PaymentModeList. When the map is empty, pmodeId
            // keeps its previous value.
            if (!PaymentModeList.isNullOrEmpty()) {
                val pmode = paymentOption!!.selectedItem.toString()
                pmodeId = PaymentModeList!![pmode]!!
            }

            try {
                // With isDMR equal to 2 the user first picks the regular or DMR wallet. Otherwise
                // wallet 1 is fixed and the confirmation opens at once.
                if (CommonGeSe.GeSe.isDMR == 2) {
                    val singleChoiceItems = arrayOf<CharSequence>(Constvalue.sRegulerWalletNm, Constvalue.sDMRWalletNm)
                    walletSelection(requireContext(), singleChoiceItems)
                } else {
                    Constvalue.selectedWallet = 1
                    selectCall(Constvalue.selectedWallet)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return view
    }


    /**
     * Shows a non-cancelable single-choice list whose picks are written straight into
     * Constvalue.selectedWallet. OK then builds the same confirmation dialog as selectCall, and
     * Confirm there sends the request. Cancel puts the wallet back to 1 so the next submit starts
     * from the regular wallet.
     */
    fun walletSelection(context: Context, items: Array<CharSequence>) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Wallet Selection")
        builder.setCancelable(false)

        builder.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
            try {
                var sMessage = ""
                var walletTY = ""
                // bal holds both balances joined by "|". With "1500.00|320.50", wallet 2 shows
                // "320.50" and wallet 1 shows "1500.00". With no "|", indexOf returns -1, so
                // wallet 2 takes the substring from 0 and shows the whole value.
                var bal = CommonGeSe.GeSe.bal

                if (Constvalue.selectedWallet == 2) {
                    walletTY = Constvalue.sDMRWalletNm
                    bal = bal.substring(bal.indexOf("|") + 1)
                } else {
                    walletTY = Constvalue.sRegulerWalletNm
                    if (bal.contains("|")) bal = bal.substring(0, bal.indexOf("|"))
                }

                sMessage = "Are you sure you want to send topup request? " +
                        "\nTopup Amount : " + amount!!.text.toString() +
                        "\nWallet Type : $walletTY" +
                        "\nRequest To : $rsSlctText" +
                        "\nCurrent Bal : $bal"

                val builder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
                builder.setIcon(R.drawable.icon)
                builder.setTitle(R.string.app_name)
                builder.setMessage(sMessage)
                builder.setPositiveButton("Confirm") { dialog, _ ->
                    dialog.dismiss()
                    try {
                        webServiceCalling()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                builder.setNegativeButton("Cancel") { dialog, _ ->
                    dialog.dismiss()
                }

                builder.setCancelable(false)
                builder.show()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        builder.setNegativeButton("Cancel") { dialog, _ ->
            Constvalue.selectedWallet = 1
            dialog.dismiss()
        }

        // Preselect the current wallet; wallet numbers are 1-based
        builder.setSingleChoiceItems(items, Constvalue.selectedWallet - 1) { _, which ->
            Constvalue.selectedWallet = which + 1
        }

        val dialog = builder.create()
        dialog.show()
    }


    /**
     * Asks the service for payment modes with request type GPM. The reply is handled by
     * setpaymentmode on the callback.
     */
    fun paymentmodeWebServiceCall() {
        try {
            baseActivity.CommonWebservice(requireContext(),
                "<REQTYPE>GPM</REQTYPE>",
                "GetPaymentMode",
                "service.asmx",
                object : Websercall {
                    override fun websercallback(`object`: JSONObject) {
                        setpaymentmode(`object`)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On STCODE 0, replaces the cached table with the reply and inserts "Select" before the first
     * mode. Two modes A and B give ["Select", A, B] in both the spinner list and the table. STMSG
     * may be an array or a single object. Any other STCODE shows STMSG as an error, and JSON
     * errors are only printed.
     */
    private fun setpaymentmode(`object`: JSONObject) {
        val dbb = DatabaseHelper(
            requireContext(),
            CommonGeSe.GeSe.app_name, null,
            CommonGeSe.GeSe.db_version
        )
        try {
            if (`object`.getInt("STCODE") == 0) {
                val receivedValue = `object`.get("STMSG")
                // Clears the old table first, so the stored modes match this reply only.
                dbb.deleteData(dbb.sqtable_PaymentMode)
                if (receivedValue is JSONArray) {
                    val dataArray = `object`.getJSONArray("STMSG")
                    for (i in 0 until dataArray.length()) {
                        val dataobj = dataArray.getJSONObject(i)
                        if (i == 0) {
                            paymentArray!!.add(0, "Select")
                            // The placeholder is stored with id 56, so a later cached load in
                            // onCreateView also shows "Select" and maps it to 56.
                            dbb.savePaymentMode(dbb.sqtable_PaymentMode, 56, "Select")
                        }
                        paymentArray!!.add(i + 1, dataobj.getString("NAME"))
                        // Creates the map on first use, then adds this mode by name, with the ID
                        // text turned into a number.
                        PaymentModeList = (PaymentModeList ?: HashMap()).apply { put(dataobj.getString("NAME"), dataobj.getString("ID").toInt()) }
                        dbb.savePaymentMode(
                            dbb.sqtable_PaymentMode,
                            dataobj.getString("ID")
                                .toInt(),
                            dataobj.getString("NAME")
                        )
                    }
                } else if (receivedValue is JSONObject) {
                    // A single-object reply adds the placeholder and its one mode without saving
                    // it to the table.
                    val dataobj = `object`.getJSONObject("STMSG")
                    paymentArray!!.add(0, "Select")
                    paymentArray!!.add(dataobj.getString("NAME"))
                    PaymentModeList = (PaymentModeList ?: HashMap()).apply { put(dataobj.getString("NAME"), dataobj.getString("ID").toInt()) }
                }
                // A new adapter is built over the updated list so the spinner shows it.
                if (paymentArray!!.size > 0) {
                    adapter =
                        SpinnerAdapter(requireContext(), R.layout.listview_raw, R.id.desc, paymentArray!!)
                    paymentOption!!.adapter = adapter
                }
            } else {
                baseActivity.toastValidationMessage(
                    requireContext(),
                    `object`.getString("STMSG"),
                    R.drawable.error
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Asks for banks with request type GBL. type 3 is used for Admin and type 2 for Parent, and
     * setbanklist handles the reply.
     */
    private fun getBankList(type: Int) {
        try {
            baseActivity.CommonWebservice(requireContext(),
                ("<REQTYPE>GBL</REQTYPE><TYPE>$type</TYPE>"),
                "GetBankList",
                "service.asmx",
                object : Websercall {
                    override fun websercallback(`object`: JSONObject) {
                        setbanklist(`object`)
                    }
                })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * On STCODE 0, builds a new bankArray from the reply and a new BankAdapter over it. This is
     * what keeps spinner positions and list indexes in step for the submit handler. Each entry
     * keeps BANKID, BANKNAME and ACNO, with ACNO stored as bankcode. STMSG may be an array or a
     * single object, and other codes show STMSG as an error.
     */
    private fun setbanklist(`object`: JSONObject) {
        try {
            if (`object`.getInt("STCODE") == 0) {
                bankArray!!.clear()
                bankArray = java.util.ArrayList<EKOBankGeSe>()
                var obj_ekobank: EKOBankGeSe
                val receivedValue = `object`.get("STMSG")
                if (receivedValue is JSONArray) {
                    val dataArray = `object`.getJSONArray("STMSG")
                    for (i in 0 until dataArray.length()) {
                        val dataobj = dataArray.getJSONObject(i)
                        obj_ekobank = EKOBankGeSe()
                        obj_ekobank.bankid = dataobj.getString("BANKID")
                        obj_ekobank.bankname = dataobj.getString("BANKNAME")
                        obj_ekobank.bankcode = dataobj.getString("ACNO")
                        bankArray!!.add(obj_ekobank)
                    }
                } else if (receivedValue is JSONObject) {
                    val dataobj = `object`.getJSONObject("STMSG")
                    obj_ekobank = EKOBankGeSe()
                    obj_ekobank.bankid = dataobj.getString("BANKID")
                    obj_ekobank.bankname = dataobj.getString("BANKNAME")
                    obj_ekobank.bankcode = dataobj.getString("ACNO")
                    bankArray!!.add(obj_ekobank)
                }
                if (bankArray != null) {
                    dadapter = BankAdapter(requireContext(), R.layout.listview_raw, bankArray!!)
                    bankOption!!.adapter = dadapter
                }
            } else {
                baseActivity.toastValidationMessage(
                    requireContext(),
                    `object`.getString("STMSG"),
                    R.drawable.error
                )
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Does nothing when called.
     */
    override fun onClearControl() {
    }

    /**
     * Shows the confirmation for the wallet currently in Constvalue.selectedWallet, with the same
     * balance split as walletSelection. Only Confirm calls webServiceCalling. Cancel just closes
     * the dialog, and the filled form stays as it is.
     */
    override fun selectCall(pos: Int) {
        try {
            var sMessage = ""
            var walletTY = ""
            var bal = CommonGeSe.GeSe.bal

            if (Constvalue.selectedWallet == 2) {
                walletTY = Constvalue.sDMRWalletNm
                bal = bal.substring(bal.indexOf("|") + 1)
            } else {
                walletTY = Constvalue.sRegulerWalletNm
                if (bal.contains("|")) bal = bal.substring(0, bal.indexOf("|"))
            }

            sMessage = "Are you sure you want to send topup request? " +
                    "\nTopup Amount : " + amount!!.text.toString() +
                    "\nWallet Type : $walletTY" +
                    "\nRequest To : $rsSlctText" +
                    "\nCurrent Bal : $bal"

            val builder = androidx.appcompat.app.AlertDialog.Builder(requireContext())
            builder.setIcon(R.drawable.icon)
            builder.setTitle(R.string.app_name)
            builder.setMessage(sMessage)
            builder.setPositiveButton("Confirm") { dialog, _ ->
                dialog.dismiss()
                try {
                    webServiceCalling()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            builder.setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }

            builder.setCancelable(false)
            builder.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Builds the TPR request from the form state at the moment Confirm is pressed. Remarks and the
     * reference number are HTML-encoded so characters such as < or & cannot break the XML-like
     * markup. The other values are inserted as they stand, with only trimming. The reply goes to
     * settopuprequest.
     */
    private fun webServiceCalling() {
        try {
            baseActivity.CommonWebservice(requireContext(),
                "<REQTYPE>TPR</REQTYPE><PAYMODE>$pmodeId</PAYMODE><AMOUNT>${amount!!.text.toString().trim()}</AMOUNT><BID>$bankSelectedId</BID><REM>${TextUtils.htmlEncode(remarks!!.text.toString().trim())}</REM><WT>${Constvalue.selectedWallet}</WT><OT>${rdSelectedReq.trim()}</OT><ACNO>${bankSelectedAcNo.trim()}</ACNO><FN>${selectedFN.trim()}</FN><FI>${selectedF.trim()}</FI><FT>${selectedFT.trim()}</FT><REFNO>${TextUtils.htmlEncode(RefNo!!.text.toString())}</REFNO>",
                "TopupRequest",
                "service.asmx",
                object : Websercall {
                    override fun websercallback(`object`: JSONObject) {
                        settopuprequest(`object`)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * STCODE 0 means success: the form goes back to its start state and STMSG is shown as a
     * success toast. Any other code shows STMSG as an error. Any exception, such as a missing key,
     * is shown as an error toast with its message.
     */
    private fun settopuprequest(`object`: JSONObject) {
        try {
            val sCOde = `object`.getInt("STCODE")
            val msg = `object`.getString("STMSG")
            if (sCOde == 0) {
                // Setting the adapter again moves the payment spinner back to "Select", which also
                // runs the hide-bank path in onItemSelected.
                paymentOption!!.adapter = adapter
                amount!!.setText("")
                remarks!!.setText("")
                txtbankOption!!.visibility = View.GONE
                bankOption!!.visibility = View.GONE
                // Wallet goes back to 1, so the next request starts from the regular wallet.
                Constvalue.selectedWallet = 1
                RefNo!!.setText("")
                amount!!.requestFocus()
                isBankneed = false
                selectedFN = ""
                selectedF = ""
                selectedFT = ""
                bankSelectedId = 0
                bankSelectedAcNo = ""
                requireView().findViewById<LinearLayout>(R.id.upload_layout).visibility = View.GONE
                // Puts the placeholder gallery icon back where the receipt preview was shown.
                receipt_image!!.setImageDrawable(resources.getDrawable(android.R.drawable.ic_menu_gallery, null))
                et_smspin!!.setText("")
                baseActivity.toastValidationMessage(requireContext(), msg, R.drawable.succes)
            } else {
                baseActivity.toastValidationMessage(requireContext(), msg, R.drawable.error)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            baseActivity.toastValidationMessage(requireContext(), e.message.toString(), R.drawable.error)
        }
    }


    /**
     * Item 0 starts the camera and item 1 the gallery. The camera intent sets no output URI, so
     * its result carries only a small bitmap in the "data" extra, which onActivityResult reads.
     * The gallery opens at once when read permission is held. Otherwise permission is asked first,
     * and the gallery opens from onRequestPermissionsResult once it is granted.
     */
    private fun showImagePicDialog() {
        val options = arrayOf<String>("Camera", "Gallery")
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle("Pick Image From")
        builder.setItems(
            options
        ) { dialog, which ->
            if (which == 0) {
                val tempFile = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    System.currentTimeMillis().toString() + ".jpg"
                )
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                startActivityForResult(intent, CAMERA_REQUEST)
            } else if (which == 1) {
                val b = checkStoragePermission()
                if (!b) {
                    requestStoragePermission()
                } else {
                    pickFromGallery()
                }
            }
        }
        builder.create().show()
    }

    private fun checkStoragePermission(): Boolean {
        // The image-read permission of this SDK level (set in onCreateView).
        val result = ContextCompat.checkSelfPermission(requireContext(), storagePermission[0])
        return result == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Asked through the fragment, so the answer comes back to this fragment's
     * onRequestPermissionsResult with STORAGE_REQUEST.
     */
    private fun requestStoragePermission() {
        requestPermissions(storagePermission, STORAGE_REQUEST)
    }

    /**
     * True only when both camera and external-storage write permissions are granted.
     */
    private fun checkCameraPermission(): Boolean {
        val result = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        val result1 = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
        return result && result1
    }

    private fun requestCameraPermission() {
        requestPermissions(cameraPermission, CAMERA_REQUEST)
    }

    /**
     * Acts only on its own two request codes and ignores empty result arrays, which arrive when
     * the request was interrupted. The CAMERA_REQUEST branch expects two results, camera first and
     * storage second. Either granted branch opens the gallery, and a refusal shows a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            CAMERA_REQUEST -> if (grantResults.size > 0) {
                val cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val storageAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED
                if (cameraAccepted && storageAccepted) {
                    pickFromGallery()
                } else {
                    Toast.makeText(requireContext(), "Please Enable Camera and Storage Permissions", Toast.LENGTH_LONG).show()
                }
            }

            STORAGE_REQUEST -> if (grantResults.size > 0) {
                val storageAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (storageAccepted) {
                    pickFromGallery()
                } else {
                    Toast.makeText(requireContext(), "Please Enable Storage Permissions", Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Uses request code 1, which is the code onActivityResult treats as a gallery pick.
     */
    private fun pickFromGallery() {
        val galleryIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        startActivityForResult(galleryIntent, 1)
    }

    /**
     * Asks again, through the activity, for any image permissions still missing, using the same
     * per-SDK sets as onCreateView.
     */
    private fun PermissionData() {
        val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf<String>(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA)
        } else {
            arrayOf<String>(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        }

        if (!baseActivity.hasPermissions(requireContext(), *requiredPermissions)) {
            ActivityCompat.requestPermissions(
                requireActivity(),
                requiredPermissions,
                1
            )
        }
    }



    /**
     * A gallery result keeps the picked image only if its file name contains .jpg, .jpeg or .png.
     * The image is decoded, previewed and stored as Base64 text in selectedF, with its type in
     * selectedFT. A camera result stores the returned thumbnail as JPEG. A missing URI or a failed
     * decode is caught below and reported as unreadable.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 1 (gallery) and the camera code are handled with RESULT_OK, and only while
        // tempvalue is "Image".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if(tempvalue == "Image") {
                try {
                    val selectedImage: Uri = data!!.data!!
                    val fileName = baseActivity.getFileName(selectedImage, requireContext())
                    // The check is a substring test on the name, so "receipt.jpeg" and "scan.png"
                    // both pass.
                    if (fileName.toString().contains(".jpg") || fileName.toString()
                            .contains(".jpeg") || fileName.toString().contains(".png")
                    ) {
                        try {
                            val imageStream = requireActivity().contentResolver.openInputStream(
                                selectedImage
                            )
                            // use closes the stream once decoding ends.
                            val selectedImageBitmap = imageStream.use { BitmapFactory.decodeStream(it) }
                            val bytes = ByteArrayOutputStream()
                            selectedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 0, bytes)
                            receipt_image!!.setImageBitmap(selectedImageBitmap)
                            // Sets the preview to 200 high and 150 wide, with the image stretched
                            // to fit.
                            setimagesize(200, 150, receipt_image!!)
                            val imgfilename = selectedImage.toString()
                            // The format is chosen from the URI text, not from fileName. A URI
                            // without ".png" in it is encoded as JPEG.
                            if (imgfilename.contains(".png")) {
                                selectedFT = "png"
                                selectedF = bitmapToBase64(
                                    selectedImageBitmap, Bitmap.CompressFormat.PNG, 40
                                ).toString()
                            } else {
                                selectedFT = "jpg"
                                selectedF = bitmapToBase64(
                                    selectedImageBitmap, Bitmap.CompressFormat.JPEG, 40
                                ).toString()
                            }
                        } catch (e: FileNotFoundException) {
                            e.printStackTrace()
                        }
                    } else {
                        baseActivity.toastValidationMessage(requireContext(),"Support Only Image Formats(JPG,PNG)",R.drawable.error)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    baseActivity.toastValidationMessage(requireContext(), "Unable to read the selected image", R.drawable.error)
                }
            }
        } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK && tempvalue == "Image") {
            // Only a Bitmap in the "data" extra is used. A missing or differently typed extra
            // leaves the earlier receipt data unchanged.
            val photo = data?.extras?.get("data") as? Bitmap
            if (photo != null) {
                receipt_image!!.setImageBitmap(photo)
                setimagesize(200, 150, receipt_image!!)
                selectedFT = "jpg"
                selectedF = bitmapToBase64(photo, Bitmap.CompressFormat.JPEG, 40).toString()
            }
        }
    }



    /**
     * Compresses the bitmap in the given format and returns it as Base64 text. Base64.DEFAULT
     * breaks the text into lines. With PNG, which is lossless, the quality value has no effect,
     * while JPEG uses 40 here.
     */
    fun bitmapToBase64(image: Bitmap, compressFormat: Bitmap.CompressFormat?, quality: Int): String? {
        val byteArrayOutputStream = ByteArrayOutputStream()
        image.compress(compressFormat, quality, byteArrayOutputStream)
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
    }


    /**
     * The first argument is the height and the second is the width. FIT_XY stretches the image to
     * fill both, ignoring its aspect ratio.
     */
    private fun setimagesize(newHeight: Int, newWidth: Int, imgShop: ImageView) {
        imgShop.layoutParams.height = newHeight
        imgShop.layoutParams.width = newWidth
        imgShop.scaleType = ImageView.ScaleType.FIT_XY
    }


    /**
     * Takes the file name and strips its extension by length: "receipt.jpg" gives selectedFN
     * "receipt" with type "jpg", and "scan.jpeg" gives "scan" with type "jpeg". The tests run one
     * after another, so a name matching more than one ends with the values of the last test it
     * matches.
     */
    fun getImageFilename(inImage: Uri?) {
        val fileName = baseActivity.getFileName(inImage!!, requireContext())!!
        if (fileName.contains("jpg")) {
            val trimmedName = baseActivity.getFileName(
                inImage,
                requireContext()
            )!!
                .substring(0, fileName.length - 4)
            selectedFN = fileName.substring(0, fileName.length - 4)
            selectedFT = "jpg"
        }
        if (fileName.contains("png")) {
            val trimmedName = baseActivity.getFileName(
                inImage,
                requireContext()
            )!!
                .substring(0, fileName.length - 4)
            selectedFN = fileName.substring(0, fileName.length - 4)
            selectedFT = "png"
        }
        if (fileName.contains("jpeg")) {
            val trimmedName = baseActivity.getFileName(
                inImage,
                requireContext()
            )!!
                .substring(0, fileName.length - 5)
            selectedFN = fileName.substring(0, fileName.length - 5)
            selectedFT = "jpeg"
        }
    }

}
