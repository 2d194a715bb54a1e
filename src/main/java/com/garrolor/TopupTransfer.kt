/*
 * Runs a screen for moving balance to another member, in one of two modes chosen by the "isRT"
 * intent extra. In the default mode, picking a member from the dropdown leads to a wallet choice,
 * then a GetMemberOutstanding call that fills the info panel, then a confirmed TOPUP request whose
 * reply goes to getTopuptransfer. In RT mode, a GMCML call builds the member list, and a wallet
 * choice leads to a GMCD charge query, whose numeric CHRGH value is sent back in the MBTR transfer
 * from initTransfer. Both paths share the isSelectWallet gate, the global
 * Constvalue.selectedWallet, one reused dialog builder and view fields that onCreate assigns.
 */
package com.garrolor

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TableRow
import android.widget.TextView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.AutocompletetextviewGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.CommonGeSe.GeSe
import com.norvalia.GetSet.MOutstandingGeSe
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.clearControl
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.prinefen.AppController
import com.garrolor.Adapter.AutoCompleteAdapter2
import com.garrolor.w2w.RTMemberModel

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements clearControl with an empty onClearControl. Nearly all state sits in mutable fields
 * that listeners and network callbacks read and write, so those callbacks rely on onCreate having
 * assigned every view first.
 */
class TopupTransfer : BaseActivity(), clearControl {

    /**
     * True when the intent asks for the member-to-member flow (GMCML/GMCD/MBTR) instead of the
     * TOPUP flow; it decides the branch in onCreate, item click, submit, selectCall and back
     * navigation.
     */
    var isRT = false
    /**
     * Set to true only after a wallet has been resolved: by selectCall in RT mode or by a
     * successful getMoutstanding otherwise. It is reset to false by either dialog's CANCEL, by a
     * success reset and by a failed outstanding parse, and submit checks it before sending
     * anything.
     */
    var isSelectWallet = false
    var membername: String? = null
    var membercode: String? = null
    var memberfirmname: String? = null
    var memberdiscount: String? = null
    /**
     * Defaults to "" but is overwritten in onCreate by the "membermob" extra, which may be null,
     * and later by the picked dropdown entry.
     */
    var membermob: String? = ""
    var memberbal: String? = null
    var prefix: String? = null
    var dmrBal: String? = null
    /**
     * Holds the entries parsed from the latest GetMemberOutstanding reply; only the first entry is
     * shown in the info panel.
     */
    var outstandingArray: ArrayList<MOutstandingGeSe>? = null
    private var outstandingGeSe: MOutstandingGeSe? = null
    var memberView: AutoCompleteTextView? = null
    var baltext: String? = null
    /**
     * Last amount parsed by initTopupTransfer; the confirmation texts and the RT charge and
     * transfer requests read it from here rather than re-reading the field.
     */
    var amont: Double = 0.0
    /**
     * Backing list for the member dropdown; GetList fills it in the default mode and
     * getRTMemberList rebuilds it from rtMemberModelList in RT mode.
     */
    var name1: ArrayList<AutocompletetextviewGeSe>? = null
    var memberDetail: HashMap<String, String>? = null
    var smspin: EditText? = null
    /**
     * Label for the balance row, "dmr_bal" for wallet 2 and "balance" otherwise, set in selectCall
     * and shown in the panel and the TOPUP confirmation.
     */
    var txtBal: String? = null
    var txt_bal: TextView? = null
    var amnt: EditText? = null
    var btnSubmit: Button? = null
    /**
     * One builder is shared by the TOPUP confirmation and the RT charge confirmation; each use
     * replaces the title, message and both buttons before show.
     */
    var builder: AlertDialog.Builder? = null
    var infoLayout: LinearLayout? = null
    var infoBuilder: AlertDialog.Builder? = null
    var tvName: TextView? = null
    var tvMob: TextView? = null
    var tvMcode: TextView? = null
    var tvBal: TextView? = null
    var tvOutstanding: TextView? = null
    /**
     * Sent as the GV element of the TOPUP request: "1" when the voucher box is ticked, "0"
     * otherwise.
     */
    var isVoucherGenerate = ""
    /**
     * Assigned in onCreate before any listener can run; both rows are hidden in RT mode, where no
     * outstanding value is fetched.
     */
    lateinit var trOuts: TableRow
    lateinit var trBalance: TableRow
    var adapter: AutoCompleteAdapter2? = null
    var chkVoucher: CheckBox? = null

    /**
     * Filled by the GMCML reply, either with one member for a JSON object or with one member per
     * entry for an array, and then mapped into name1 for the dropdown.
     */
    var rtMemberModelList = arrayListOf<RTMemberModel>()
    /**
     * Reads the member and balance extras, binds the views, sets up the dropdown for the chosen
     * mode, and wires the listeners. When the screen opens from the member list, it starts wallet
     * selection straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topup_transfer)

        imgbackarrow = findViewById(R.id.img_backarrow)
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        // The intent extras give the preselected member and both wallet balances; in RT mode,
        // selectCall shows memberbal or dmrBal as the balance without any server call.
        outstandingArray = arrayListOf()
        isRT = intent.getBooleanExtra("isRT", false)
        membername = intent.getStringExtra("membername")
        membercode = intent.getStringExtra("membercode")
        memberfirmname = intent.getStringExtra("memberfname")
        memberdiscount = intent.getStringExtra("memberdiscount")
        membermob = intent.getStringExtra("membermob")
        memberbal = intent.getStringExtra("memberbalance")
        dmrBal = intent.getStringExtra("dmrbalance")
        prefix = intent.getStringExtra("pagetype")
        infoLayout = findViewById<View>(R.id.topup_layout2) as LinearLayout
        // The info panel stays hidden until a member has been resolved, except in RT mode, where
        // it is shown right away with the passed member.
        infoLayout!!.visibility = View.GONE
        memberView = findViewById<View>(R.id.autoCompleteTextView1) as AutoCompleteTextView

        name1 = ArrayList()
        memberDetail = HashMap()

        amnt =
                findViewById<View>(R.id.topup_amnt) as EditText

        btnSubmit =
                findViewById<View>(R.id.topup_button) as Button

        smspin = findViewById<View>(R.id.smspin) as EditText

        builder = AlertDialog.Builder(this)
        infoBuilder = AlertDialog.Builder(this)

        tvName = findViewById<View>(R.id.topup_name) as TextView
        tvMob = findViewById<View>(R.id.topup_mob) as TextView
        tvBal = findViewById(R.id.topup_bal1)
        tvMcode = findViewById<View>(R.id.topup_mcode) as TextView
        tvOutstanding = findViewById<View>(R.id.topup_outstanding) as TextView
        txt_bal =
                findViewById<View>(R.id.txt_bal) as TextView
        chkVoucher =
                findViewById<View>(R.id.generate_voucher) as CheckBox

        trBalance = findViewById<View>(R.id.tr_balance) as TableRow
        trOuts = findViewById<View>(R.id.tr_outstanding) as TableRow

        // RT mode shows the passed member with placeholder "--" values, hides the voucher option
        // and the balance and outstanding rows, and loads the member list from the server.
        if (isRT) {
            useToolbar(resources.getString(R.string.member_transfer))
            chkVoucher!!.visibility = View.GONE
            tvBal!!.text = "--"
            tvName!!.text = memberfirmname
            tvMob!!.text = membermob
            tvMcode!!.text = membercode
            tvOutstanding!!.text = "--"
            infoLayout!!.visibility = View.VISIBLE
            trBalance.visibility = View.GONE
            trOuts.visibility = View.GONE
            getRTMemberList()

        } else {
            chkVoucher!!.visibility = View.VISIBLE
            useToolbar(resources.getString(R.string.lbl_topuptransfer))
            // The default mode takes its list from GetList, and the adapter is only built when
            // that result is non-null. A threshold of 1 makes the dropdown filter from the first
            // typed character.
            name1 = GetList(this, "")

            if (name1 != null) {
                adapter = AutoCompleteAdapter2(
                        this,
                        R.layout.autocompletetextview_layout,
                        name1!!
                )
                memberView!!.threshold = 1
                memberView!!.setAdapter(adapter)
                memberView!!.requestFocus()
            }
        }

        // The SMS PIN field is only visible when GeSe.requiredSmsPin is set; otherwise requests
        // use the stored GeSe.smspwd.
        if (GeSe.requiredSmsPin) {
            smspin!!.visibility = View.VISIBLE
        } else {
            smspin!!.visibility = View.GONE
        }

        // When opened from the member list, the mobile number is put in the field and wallet
        // choice begins at once. If GeSe.isDMR() returns 2, both wallet names are offered; any
        // other value fixes wallet 1 and goes directly to selectCall.
        if (prefix == "memberlist") {
            try {
                memberView!!.setText(membermob)
                if (GeSe.isDMR() == 2) {
                    val items = arrayOf<CharSequence>(Constvalue.sRegulerWalletNm, Constvalue.sDMRWalletNm)
                    walletSelection(this, items)
                } else {
                    Constvalue.selectedWallet = 1
                    selectCall(Constvalue.selectedWallet)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Gaining focus and tapping both open the dropdown, so the full list is reachable without
        // typing.
        memberView!!.onFocusChangeListener =
                View.OnFocusChangeListener { view, b -> if (b) memberView!!.showDropDown() }

        memberView!!.setOnClickListener { memberView!!.showDropDown() }
        // The pick is ignored while the adapter is empty. Otherwise the firm, mobile and code of
        // the chosen entry replace the member fields, and the field shows the firm name.
        memberView!!.onItemClickListener =
                AdapterView.OnItemClickListener { arg0, arg1, position, arg3 ->
                    if (adapter!!.count > 0) {
                        closeKeyboard(this as Activity)
                        val apiName = adapter!!.getItem(position)
                        memberfirmname = apiName!!.afirm
                        membermob = apiName.amob
                        membercode = apiName.amcode
                        memberView!!.setText(memberfirmname)
                        // The default mode moves on to wallet choice, which ends in the
                        // outstanding lookup. RT mode only refreshes the panel, and wallet choice
                        // waits until submit.
                        if (!isRT) {
                            try {
                                if (GeSe.isDMR() == 2) {
                                    val items = arrayOf<CharSequence>(Constvalue.sRegulerWalletNm, Constvalue.sDMRWalletNm)
                                    walletSelection(this, items)
                                } else {
                                    Constvalue.selectedWallet = 1
                                    selectCall(Constvalue.selectedWallet)
                                }

                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        } else {
                            tvBal!!.text = "--"
                            tvName!!.text = memberfirmname
                            tvMob!!.text = membermob
                            tvMcode!!.text = membercode
                            tvOutstanding!!.text = "--"
                            infoLayout!!.visibility = View.VISIBLE
                            trBalance.visibility = View.GONE
                            trOuts.visibility = View.GONE
                        }
                    }
                }

        // Every submission goes through initTopupTransfer's validation.
        btnSubmit!!.setOnClickListener { initTopupTransfer() }
    }

    /**
     * Validates the amount and the optional SMS PIN, and then branches by mode: RT mode asks for
     * charge details and may first ask for a wallet, while the default mode shows a confirmation
     * that sends TOPUP. The balance text is captured from the panel first for the confirmation
     * message.
     */
    fun initTopupTransfer() {

        baltext = tvBal!!.text.toString()

        // Unparseable text falls back to 0.0, so "abc" and "0" both fail the amont <= 0 check,
        // while "250" becomes 250.0 and passes. Empty text keeps the previous amont, but the empty
        // branch rejects that input first.
        if (amnt!!.text.toString().isNotEmpty()) {
            amont = amnt!!.text.toString().toDoubleOrNull() ?: 0.0
        }
        if (amnt!!.text.toString().isEmpty()) {
            toastValidationMessage(this, resources.getString(R.string.plsenteramnt), R.drawable.error)
            amnt!!.requestFocus()
        } else if (amont <= 0) {
            toastValidationMessage(this, resources.getString(R.string.plsentercrectamnt), R.drawable.error)
            amnt!!.requestFocus()
        } else {
            // A wrong PIN stops submission with a toast before any wallet or network step.
            if (GeSe.requiredSmsPin) {
                val spn = smspin!!.text.toString()
                if (!checkSMSPin(this, spn)) {
                    toastValidationMessage(this, getErrorSMSPin(), R.drawable.error)
                    smspin!!.requestFocus()
                    return
                }
            }
            if (chkVoucher!!.isChecked) {
                isVoucherGenerate = "1"
            } else {
                isVoucherGenerate = "0"
            }
            // In RT mode, an already chosen wallet goes straight to the charge query. Otherwise
            // the wallet choice runs first, and selectCall then issues the same charge query with
            // the amount just validated.
            if (isRT) {
                if (isSelectWallet) {
                    initChargeDetails(amont, Constvalue.selectedWallet, smspin!!.text.toString().trim())
                } else {
                    if (GeSe.isDMR() == 2) {
                        val items = arrayOf<CharSequence>(Constvalue.sRegulerWalletNm, Constvalue.sDMRWalletNm)
                        walletSelection(this, items)
                    } else {
                        Constvalue.selectedWallet = 1
                        selectCall(Constvalue.selectedWallet)
                    }

                }

            } else {
                // The default mode needs a successful outstanding lookup first; without one, the
                // user gets the selectWallet toast.
                if (isSelectWallet) {
                    // Example message: "MCode : <code>", "Firm : <firm>", "Amount : 250.0", then
                    // the balance label and the balance text captured from the panel.
                    val info = StringBuilder("Are you sure you want to transfer money? \n")
                    info.append("MCode : ").append(membercode).append("\n")
                    info.append("Firm : ").append(memberfirmname).append("\n")
                    info.append("Amount : ").append(amont).append("\n")
                    info.append(txtBal).append(" : ").append(baltext)

                    builder!!.setTitle(R.string.app_name)
                    builder!!.setIcon(R.drawable.confirmation)
                    builder!!.setMessage(info)
                    builder!!.setPositiveButton(
                            "CONFIRM"
                    ) { di, i ->
                        try {
                            // The TOPUP body carries the member code, the amount as Kotlin's
                            // Double text (250.0 becomes "250.0"), the wallet, the voucher flag
                            // and the remarks, which htmlEncode escapes so characters such as <
                            // and & cannot break the XML. The Websercall callback passes the JSON
                            // reply to getTopuptransfer.
                            CommonWebservice(this, "<REQTYPE>TOPUP</REQTYPE><MEMBERCODE>" + membercode + "</MEMBERCODE><AMOUNT>" + amont +
                                    "</AMOUNT><WT>" + Constvalue.selectedWallet + "</WT><GV>" + isVoucherGenerate + "</GV><REMARKS>" + TextUtils.htmlEncode(findViewById<EditText>(R.id.edt_remarks).text.toString()) + "</REMARKS>"
                                    , "TopupTransfer", "Service.asmx", object : Websercall {
                                override fun websercallback(jsonObject: JSONObject) {
                                    getTopuptransfer(jsonObject)
                                }
                            })

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                    // Cancelling resets the wallet to 1 and clears isSelectWallet, so the next
                    // submit is refused until a member is picked again and the lookup runs anew.
                    builder!!.setNegativeButton(
                            "CANCEL"
                    ) { di, i ->
                        Constvalue.selectedWallet = 1
                        isSelectWallet = false
                        di.dismiss()
                    }
                    builder!!.setCancelable(false)
                    builder!!.show()
                } else {
                    toastValidationMessage(this, resources.getString(R.string.selectWallet), R.drawable.error)
                }
            }
        }
    }

    /**
     * Handles the TOPUP reply. STCODE 0 shows STMSG in a success dialog, and the form is only
     * reset when OK is tapped; any other code shows STMSG as an error toast. A missing or
     * non-integer STCODE or STMSG is caught and only printed.
     */
    fun getTopuptransfer(jsonObject: JSONObject) {
        try {
            val stcode = jsonObject.getInt("STCODE")
            val stmsg = jsonObject.getString("STMSG")

            if (stcode == 0) {

                val info = androidx.appcompat.app.AlertDialog.Builder(this)
                info.setTitle(R.string.app_name)
                info.setMessage(stmsg)
                info.setIcon(R.drawable.succes)
                info.setPositiveButton(
                        "OK"
                ) { dialog, which ->
                    CommonGeSe.GeSe.stmsg = ""
                    memberView!!.setText("")
                    val remark =
                        findViewById<EditText>(R.id.edt_remarks)
                    remark.setText("")
                    amnt!!.setText("")

                    CommonGeSe.GeSe.bal = jsonObject.getString("BALANCE")
                    CommonGeSe.GeSe.commision = jsonObject.getString("DISCOUNT")

                    if (GeSe.requiredSmsPin) {
                        smspin!!.setText("")
                    }


                    Constvalue.selectedWallet = 1
                    chkVoucher!!.isChecked = false
                    infoLayout!!.visibility = View.GONE
                    isSelectWallet = false
                }
                // Runs as soon as the success reply is parsed, before the dialog is shown and
                // whether or not OK is tapped later.
                updateHomeUItopup(this)
                info.show()
            } else {
                toastValidationMessage(this, jsonObject.getString("STMSG"), R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Receives the wallet choice. The pos argument is not read, and the code uses
     * Constvalue.selectedWallet, which callers set beforehand. It sets the balance label, and then
     * either finishes the RT wallet step locally or starts the outstanding lookup.
     */
    override fun selectCall(pos: Int) {
        try {
            txtBal = if (Constvalue.selectedWallet == 2) {
                resources.getString(R.string.dmr_bal)
            } else {
                resources.getString(R.string.balance)
            }

            // RT mode takes the balance from the intent extras: wallet 2 shows dmrBal and any
            // other wallet shows memberbal. The wallet then counts as chosen, and the charge query
            // starts with the current amont.
            if (isRT) {
                if (Constvalue.selectedWallet == 2) {
                    tvBal!!.text = dmrBal
                } else {
                    tvBal!!.text = memberbal
                }
                isSelectWallet = true
                initChargeDetails(amont, Constvalue.selectedWallet, smspin!!.text.toString().trim())
            } else {
                webServiceCalling(Constvalue.selectedWallet)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests the outstanding record of membercode for the given wallet; the JSON reply goes to
     * getMoutstanding.
     */
    private fun webServiceCalling(selectedWallet: Int) {
        CommonWebservice(this, "<REQTYPE>MO</REQTYPE><WT>" + selectedWallet + "</WT><MCODE>" + membercode + "</MCODE>", "GetMemberOutstanding", "service.asmx"
                , object : Websercall {
            override fun websercallback(jsonobj: JSONObject) {
                getMoutstanding(jsonobj)
            }
        })
    }

    /**
     * Parses the outstanding reply into outstandingArray and, on STCODE 0, shows the member,
     * balance and outstanding in the panel and marks the wallet as chosen. Any other code toasts
     * STMSG.
     */
    private fun getMoutstanding(jsonobj: JSONObject) {
        try {
            val stcode = jsonobj.getInt("STCODE")
            if (stcode == 0) {

                // Clearing first makes index 0 always come from this reply and never from an
                // earlier member.
                outstandingArray!!.clear()

                // STMSG is an array for several members and a single object for one
                val stmsg = jsonobj.get("STMSG")
                if (stmsg is JSONArray) {
                    val jsonArray = jsonobj.getJSONArray("STMSG")

                    for (i in 0 until jsonArray.length()) {
                        val jobj = jsonArray.getJSONObject(i)
                        outstandingGeSe = MOutstandingGeSe()
                        outstandingGeSe!!.mid = jobj.getString("MEMBERID")
                        outstandingGeSe!!.mcode = jobj.getString("MEMBERCODE")
                        outstandingGeSe!!.firmname = jobj.getString("FIRMNAME")
                        outstandingGeSe!!.refill = jobj.getString("REFILL")
                        outstandingGeSe!!.received = jobj.getString("RECEIVED")
                        outstandingGeSe!!.debit = jobj.getString("DEBIT")
                        outstandingGeSe!!.outstanding = jobj.getString("OUTSTANDING")

                        // The balance field depends on the wallet: 1 reads BALANCE, and any other
                        // value reads DMRBAL.
                        if (Constvalue.selectedWallet == 1) {
                            outstandingGeSe!!.balance = jobj.getString("BALANCE")
                        } else {
                            outstandingGeSe!!.balance = jobj.getString("DMRBAL")
                        }
                        outstandingArray?.add(outstandingGeSe!!)
                    }

                } else if (stmsg is JSONObject) {
                    val jobj = jsonobj.getJSONObject("STMSG")
                    outstandingGeSe = MOutstandingGeSe()
                    outstandingGeSe!!.mid = jobj.getString("MEMBERID")
                    outstandingGeSe!!.mcode = jobj.getString("MEMBERCODE")
                    outstandingGeSe!!.firmname = jobj.getString("FIRMNAME")
                    outstandingGeSe!!.refill = jobj.getString("REFILL")
                    outstandingGeSe!!.received = jobj.getString("RECEIVED")
                    outstandingGeSe!!.debit = jobj.getString("DEBIT")
                    outstandingGeSe!!.outstanding = jobj.getString("OUTSTANDING")

                    if (Constvalue.selectedWallet == 1) {
                        outstandingGeSe!!.balance = jobj.getString("BALANCE")
                    } else {
                        outstandingGeSe!!.balance = jobj.getString("DMRBAL")
                    }
                    outstandingArray?.add(outstandingGeSe!!)
                }

                // If STMSG was neither an array nor an object, the list is still empty, so the [0]
                // read below throws. The catch then clears isSelectWallet, and the earlier flag
                // assignment has no lasting effect.
                isSelectWallet = true
                infoLayout!!.visibility = View.VISIBLE
                txt_bal!!.text = txtBal
                tvName!!.text = memberfirmname
                tvMob!!.text = membermob
                tvMcode!!.text = membercode
                tvBal!!.text = outstandingArray!![0].balance
                tvOutstanding!!.text = outstandingArray!![0].outstanding

            } else {
                toastValidationMessage(this, jsonobj.getString("STMSG"), R.drawable.error)
            }

        } catch (e: Exception) {
            isSelectWallet = false
            e.printStackTrace()
        }

    }

    /**
     * Asks for the member-to-member charge on an amount and wallet. A numeric CHRGH leads to a
     * confirmation whose CONFIRM calls initTransfer with that charge. The progress dialog opened
     * here is closed on every path of both callbacks.
     */
    fun initChargeDetails(amt: Double, walletType: Int, smsPass: String) {

        showProgressDialog(this)

        // With a required PIN, the typed value is sent; otherwise the stored GeSe.smspwd is used.
        val smspwdNew= if(GeSe.requiredSmsPin) smsPass else GeSe.smspwd

        val userdata =
            soapRequestdata(
                "<MRREQ><REQTYPE>GMCD</REQTYPE><MOBILENO>" + GeSe.mobno + "</MOBILENO><SMSPWD>" + smspwdNew + "</SMSPWD>" +
                        "<SAMOUNT>" + amt.toString().trim() + "</SAMOUNT>" +
                        "<REMARKS>" + TextUtils.htmlEncode(findViewById<EditText>(R.id.edt_remarks).text.toString()) + "</REMARKS>" +
                        "<WT>" + walletType + "</WT></MRREQ>"
                , "GetM2MChargeDetails"
            )


        // The SOAP envelope from soapRequestdata is posted as raw bytes with the SOAP 1.2 content
        // type; the reply arrives as a string with the JSON inside.
        AndroidNetworking.post("${MAINURL}OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(userdata!!.toByteArray())
                .setTag("GetM2MChargeDetails")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(
                        object : StringRequestListener {
                            override fun onResponse(response: String) {
                                // An empty body only closes the progress dialog, with no message.
                                if (response.isNullOrEmpty()) closeProgressDialog()
                                if (!response.isNullOrEmpty()) {
                                    val jsonMainObject: JSONObject
                                    try {
                                        // The JSON payload is embedded in the SOAP envelope
                                        val startIndex = response.indexOf("{")
                                        val lastIndex = response.lastIndexOf("}")
                                        val innerJsonString = response.substring(startIndex, lastIndex + 1)
                                        jsonMainObject = JSONObject(innerJsonString)
                                        val jobject1 = jsonMainObject.getJSONObject("MRRESP")
                                        val stcode = jobject1.getString("STCODE")
                                        val stmsg = jobject1.getString("STMSG")
                                        // Here STCODE is read as a string and matched against "0",
                                        // while the other replies read it as an int.
                                        if (stcode == "0") {

                                            val chargeh = jobject1.getString("CHRGH")

                                            // CHRGH must parse as a number, for example "5.00". A
                                            // null, blank or non-numeric value such as a text
                                            // message is shown as the error and ends the flow.
                                            if (!isDoubleString(chargeh)) {
                                                closeProgressDialog()
                                                toastValidationMessage(this@TopupTransfer, chargeh, R.drawable.error)
                                                return
                                            }

                                            val dmrLimit= "Are you sure you want to proceed with this transaction?" +
                                                    "\nMCode : " + membercode + "\n" + "Firm : " + memberfirmname +"\nAmount : " + amont + "\n"

                                            builder!!.setTitle(R.string.app_name)
                                            builder!!.setIcon(R.drawable.confirmation)
                                            builder!!.setMessage(dmrLimit)

                                            // CONFIRM checks connectivity and then passes the
                                            // charge text as received to initTransfer, which sends
                                            // it back as CHRGH together with the amount and wallet
                                            // used here.
                                            builder!!.setPositiveButton("CONFIRM") { di, i ->

                                                try {

                                                    if (isInternetConnected(this@TopupTransfer)) {
                                                        initTransfer(amont, Constvalue.selectedWallet, smspin!!.text.toString().trim(), chargeh)
                                                    } else {
                                                        toastValidationMessage(this@TopupTransfer, resources.getString(R.string.checkinternet), R.drawable.error)
                                                    }
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }

                                            // Cancelling clears the wallet choice, so the next
                                            // submit in RT mode offers the wallet selection again.
                                            builder!!.setNegativeButton("CANCEL") { di, i ->
                                                memberView!!.requestFocus()
                                                Constvalue.selectedWallet = 1
                                                isSelectWallet = false
                                                di.dismiss()
                                            }

                                            builder!!.setCancelable(false)
                                            builder!!.show()

                                        } else {
                                            toastValidationMessage(this@TopupTransfer, stmsg, R.drawable.error)
                                        }
                                        // The progress dialog is closed on every parsed outcome
                                        // here, in the catch, and for an empty response.
                                        closeProgressDialog()
                                    } catch (e: Exception) {
                                        closeProgressDialog()
                                        e.printStackTrace()
                                        toastValidationMessage(this@TopupTransfer, resources.getString(R.string.error_occured), R.drawable.error)
                                    }


                                }
                            }

                            // A non-zero errorCode is logged with the error body and detail; zero
                            // logs only the detail. Both close the dialog and show the generic
                            // error.
                            override fun onError(anError: ANError) {
                                if (anError.errorCode != 0) {
                                    Log.d(AppController.TAG, "${anError.errorCode}-${anError.errorBody}-${anError.errorDetail}")
                                } else {
                                    Log.d(AppController.TAG, anError.errorDetail)
                                }
                                closeProgressDialog()
                                toastValidationMessage(this@TopupTransfer, resources.getString(R.string.error_occured), R.drawable.error)
                            }

                        })
    }

    private fun isDoubleString(string: String?): Boolean {
        if (string == null) return false
        if (string.trim().isEmpty()) return false
        return try {
            string.toDouble()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    /**
     * Sends the MBTR transfer with the amount, wallet, remarks, the charge from initChargeDetails
     * and the member code. On STCODE 0, it toasts STMSG, resets the form and wallet state, and
     * stores the returned BALANCE, DISCOUNT and OS in CommonGeSe.GeSe.
     */
    fun initTransfer(amt: Double, walletType: Int, smsPass: String, charge: String) {

        showProgressDialog(this)

        val smspwdNew= if(GeSe.requiredSmsPin) smsPass else GeSe.smspwd


        val userdata =
            soapRequestdata(
                "<MRREQ><REQTYPE>MBTR</REQTYPE><MOBILENO>" + GeSe.mobno + "</MOBILENO><SMSPWD>" + smspwdNew + "</SMSPWD>" +
                        "<SAMOUNT>" + amt.toString().trim() + "</SAMOUNT>" +
                        "<REMARKS>" + TextUtils.htmlEncode(findViewById<EditText>(R.id.edt_remarks).text.toString()) + "</REMARKS><WT>" + walletType + "</WT>" +
                        "<CHRGH>" + charge + "</CHRGH>" +
                        "<MCODE>" + membercode + "</MCODE></MRREQ>"
                , "M2MBalanceTransferReq"
            )


        AndroidNetworking.post("${MAINURL}OtherService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(userdata!!.toByteArray())
                .setTag("M2MBalanceTransferReq")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(
                        object : StringRequestListener {
                            override fun onResponse(response: String) {
                                if (response.isNullOrEmpty()) closeProgressDialog()
                                if (!response.isNullOrEmpty()) {
                                    val jsonMainObject: JSONObject
                                    try {
                                        // Same extraction of the embedded JSON as in
                                        // initChargeDetails; any parse or missing-key failure
                                        // closes the dialog and shows the generic error.
                                        val startIndex = response.indexOf("{")
                                        val lastIndex = response.lastIndexOf("}")
                                        val innerJsonString = response.substring(startIndex, lastIndex + 1)
                                        jsonMainObject = JSONObject(innerJsonString)
                                        val jobject1 = jsonMainObject.getJSONObject("MRRESP")

                                        val stcode = jobject1.getInt("STCODE")
                                        val stmsg = jobject1.getString("STMSG")
                                        if (stcode == 0) {

                                            toastValidationMessage(this@TopupTransfer, stmsg, R.drawable.succes)
                                            // The form is cleared before BALANCE, DISCOUNT and OS
                                            // are read, so a failure reading those fields still
                                            // leaves the form reset.
                                            memberView!!.setText("")
                                            amnt!!.setText("")
                                            findViewById<EditText>(R.id.edt_remarks).setText("")
                                            if (GeSe.requiredSmsPin) {
                                                smspin!!.setText("")
                                            }
                                            Constvalue.selectedWallet = 1
                                            chkVoucher!!.isChecked = false
                                            infoLayout!!.visibility = View.GONE
                                            memberView!!.requestFocus()
                                            isSelectWallet = false

                                            CommonGeSe.GeSe.bal = jobject1.getString("BALANCE")
                                            CommonGeSe.GeSe.commision = jobject1.getString("DISCOUNT")
                                            CommonGeSe.GeSe.outstanding = jobject1.getString("OS")

                                        } else {
                                            toastValidationMessage(this@TopupTransfer, stmsg, R.drawable.error)
                                        }
                                        closeProgressDialog()
                                    } catch (e: Exception) {
                                        closeProgressDialog()
                                        e.printStackTrace()
                                        toastValidationMessage(this@TopupTransfer, resources.getString(R.string.error_occured), R.drawable.error)
                                    }


                                }
                            }

                            override fun onError(anError: ANError) {
                                if (anError.errorCode != 0) {
                                    Log.d(AppController.TAG, "${anError.errorCode}-${anError.errorBody}-${anError.errorDetail}")
                                } else {
                                    Log.d(AppController.TAG, anError.errorDetail)
                                }
                                closeProgressDialog()
                                toastValidationMessage(this@TopupTransfer, resources.getString(R.string.error_occured), R.drawable.error)
                            }

                        })
    }

    /**
     * Loads the members available for transfer in RT mode. The request is built and queued on a
     * new Thread, and both callbacks post their work with runOnUiThread because they touch views
     * and the progress dialog.
     */
    fun getRTMemberList() {

        showProgressDialog(this)


        Thread {
            val userData = soapRequestdata(
                "<MRREQ>" +
                        "<REQTYPE>GMCML</REQTYPE>" +
                        "<MOBILENO>" + GeSe.mobno + "</MOBILENO>" +
                        "<SMSPWD>" + GeSe.smspwd + "</SMSPWD>" +
                        "</MRREQ>"
                , "GetM2MMemberList"
            )

            AndroidNetworking.post("${MAINURL}OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(userData!!.toByteArray())
                    .setTag("GetM2MMemberList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(
                            object : StringRequestListener {
                                override fun onResponse(response: String) {
                                    this@TopupTransfer.runOnUiThread(java.lang.Runnable {
                                        // An empty response body only closes the progress dialog.
                                        if (response.isNullOrEmpty()) closeProgressDialog()
                                        if (!response.isNullOrEmpty()) {
                                            val jsonMainObject: JSONObject
                                            try {
                                                val startIndex = response.indexOf("{")
                                                val lastIndex = response.lastIndexOf("}")
                                                val innerJsonString = response.substring(startIndex, lastIndex + 1)
                                                jsonMainObject = JSONObject(innerJsonString)
                                                val jobject1 = jsonMainObject.getJSONObject("MRRESP")

                                                val stcode = jobject1.getInt("STCODE")
                                                val stmsg = jobject1.getString("STMSG")
                                                if (stcode == 0) {

                                                    // STMSG can be one member object, an array of
                                                    // members, or something else, such as plain text,
                                                    // which is toasted as the message. Missing member
                                                    // keys become "" through optString.
                                                    val stmsgTest = jobject1.get("STMSG");
                                                    if (stmsgTest is JSONObject) {
                                                        val stmsgJson = jobject1.getJSONObject("STMSG")
                                                        rtMemberModelList.add(RTMemberModel(
                                                            stmsgJson.optString("MEMBERID", ""),
                                                            stmsgJson.optString("MEMBERCODE", ""),
                                                            stmsgJson.optString("FIRMNAME", ""),
                                                            stmsgJson.optString("MEMBERNAME", ""),
                                                            stmsgJson.optString("BALANCE", ""),
                                                            stmsgJson.optString("DMRBAL", ""),
                                                            stmsgJson.optString("COMMISSION", ""),
                                                            stmsgJson.optString("PATTERN", ""),
                                                            stmsgJson.optString("MOBILENO", ""),
                                                            stmsgJson.optString("KYCS", ""),
                                                            stmsgJson.optString("KYCM", "")
                                                        ))
                                                    } else if (stmsgTest is JSONArray) {
                                                        val resultJsonArray = jobject1.getJSONArray("STMSG")
                                                        repeat(resultJsonArray.length()) { pos ->
                                                            val stmsgJson = resultJsonArray.getJSONObject(pos)
                                                            rtMemberModelList.add(RTMemberModel(
                                                                stmsgJson.optString("MEMBERID", ""),
                                                                stmsgJson.optString("MEMBERCODE", ""),
                                                                stmsgJson.optString("FIRMNAME", ""),
                                                                stmsgJson.optString("MEMBERNAME", ""),
                                                                stmsgJson.optString("BALANCE", ""),
                                                                stmsgJson.optString("DMRBAL", ""),
                                                                stmsgJson.optString("COMMISSION", ""),
                                                                stmsgJson.optString("PATTERN", ""),
                                                                stmsgJson.optString("MOBILENO", ""),
                                                                stmsgJson.optString("KYCS", ""),
                                                                stmsgJson.optString("KYCM", "")
                                                            ))
                                                        }
                                                    } else {
                                                        toastValidationMessage(this@TopupTransfer, stmsg, R.drawable.error)
                                                    }


                                                    // The dropdown list is cleared and rebuilt from
                                                    // every entry in rtMemberModelList. The RT adapter
                                                    // gets the isRT flag, and a threshold of 3 means
                                                    // filtering starts from the third character. The
                                                    // passed mobile number is put back in the field.
                                                    if (rtMemberModelList.isNotEmpty()) {
                                                        try {
                                                            name1!!.clear()
                                                            for (memberModelPos in rtMemberModelList.indices) {
                                                                name1!!.add(getAutocompletetextviewGeSe(memberModelPos))
                                                            }

                                                            adapter = AutoCompleteAdapter2(
                                                                    this@TopupTransfer,
                                                                    R.layout.autocompletetextview_layout,
                                                                    name1!!,
                                                                    isRT
                                                            )

                                                            memberView!!.threshold = 3
                                                            memberView!!.setAdapter(adapter)
                                                            memberView!!.setText(membermob)
                                                        } catch (e: Exception) {
                                                            e.printStackTrace()
                                                        }
                                                    }

                                                } else {
                                                    toastValidationMessage(this@TopupTransfer, stmsg, R.drawable.error)
                                                }
                                                closeProgressDialog()
                                            } catch (e: Exception) {
                                                closeProgressDialog()
                                                e.printStackTrace()
                                                toastValidationMessage(this@TopupTransfer, resources.getString(R.string.error_occured), R.drawable.error)
                                            }


                                        }
                                    })
                                }

                                // Maps the member at pos to a dropdown entry holding its firm
                                // name, member code, mobile number and balance, which the item
                                // click listener later reads as afirm, amcode and amob.
                                fun getAutocompletetextviewGeSe(pos: Int): AutocompletetextviewGeSe {
                                    val autocompletetextviewGeSe = AutocompletetextviewGeSe()
                                    autocompletetextviewGeSe.afirm = rtMemberModelList[pos].getFIRMNAME()
                                    autocompletetextviewGeSe.amcode = rtMemberModelList[pos].getMEMBERCODE()
                                    autocompletetextviewGeSe.amob = rtMemberModelList[pos].getMOBILENO()
                                    autocompletetextviewGeSe.abal = rtMemberModelList[pos].getBALANCE()
                                    return autocompletetextviewGeSe
                                }

                                // Network failures are logged with the code and body when
                                // errorCode is non-zero, or with only the detail otherwise, and
                                // then the dialog closes with the generic error.
                                override fun onError(anError: ANError) {
                                    this@TopupTransfer.runOnUiThread(java.lang.Runnable {
                                        if (anError.errorCode != 0) {
                                            Log.d(AppController.TAG, "${anError.errorCode}-${anError.errorBody}-${anError
                                                .errorDetail}")
                                        } else {
                                            Log.d(AppController.TAG, anError.errorDetail)
                                        }
                                        closeProgressDialog()
                                        toastValidationMessage(this@TopupTransfer, resources.getString(R.string
                                            .error_occured), R.drawable.error)
                                    })
                                }
                            })
        }.start()

    }

    /**
     * No controls are cleared through this callback.
     */
    override fun onClearControl() {}

    /**
     * Every branch does the same thing: it opens HomeActivity with FLAG_ACTIVITY_CLEAR_TOP and the
     * "backpage" extra set to "home", plays the slide animation and finishes, so Back always lands
     * on the home screen. The prefix check uses the nullable equals, so a null prefix takes the
     * else branch.
     */
    override fun onBackPressed() {
        if (isRT) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("backpage", "home")
            startActivity(intent)
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
            finish()
        } else {
            if (prefix.equals("Topup Transfer", ignoreCase = false)) {
                val intent = Intent(this, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("backpage", "home")
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
                finish()
            } else {
                val intent = Intent(this, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("backpage", "home")
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
                finish()
            }
        }
    }

}
