/*
 * Lets an operator debit money from a member's wallet. Picking a member from the autocomplete list
 * stores its firm, mobile and member code and settles the wallet, by dialog when isDMR is 2 and
 * otherwise as wallet 1. It then asks the service for that member's outstanding, which
 * getMoutstanding shows in the info panel while setting isSelectWallet. The submit button checks
 * the inputs, the SMS pin when it is required, and that flag, then asks for confirmation and sends
 * a DEB request. GetMeberDebit handles the reply and clears the form on success, so member code,
 * wallet and flag are state each step reads from the one before.
 */
package com.garrolor

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.AutocompletetextviewGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.MOutstandingGeSe
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.clearControl
import com.garrolor.Adapter.AutoCompleteAdapter2
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements clearControl with an empty onClearControl. selectCall overrides an inherited member
 * and is also called directly when a member is picked.
 */
class Memberdebit : BaseActivity(), clearControl {

    var adapter: AutoCompleteAdapter2? = null
    var amount: EditText? = null
    var reason: EditText? = null
    var member: AutoCompleteTextView? = null
    var db: DatabaseHelper? = null
    var submitButton: Button? = null
    var stcode: String? = null
    var name1: ArrayList<AutocompletetextviewGeSe>? = null
    var tvMob: TextView? = null
    var tvBal: TextView? = null
    var tvName: TextView? = null
    var selectedFirm: String? = null
    /**
     * Starts empty rather than null, so the submit check selectedMcode!!.isEmpty() can run before
     * any pick. It holds the code sent in both the outstanding and the debit requests.
     */
    var selectedMcode: String? = ""
    var selectedMob: String? = null
    var builder: AlertDialog.Builder? = null
    /**
     * Re-parsed only when the field is non-empty, and text that is not a number becomes 0.0. For
     * example, "12a" gives 0.0 and is then rejected by the amont <= 0 check, while "150" gives
     * 150.0.
     */
    var amont = 0.0
    var smspin: EditText? = null
    var infoLayout: LinearLayout? = null
    var infoBuilder: AlertDialog.Builder? = null
    private var outstandingGeSe: MOutstandingGeSe? = null

    /**
     * Refilled by getMoutstanding from each successful reply; only the entry at index 0 is shown.
     */
    var outstandingArray: ArrayList<MOutstandingGeSe>? = arrayListOf()
    var tvMcode: TextView? = null
    var tvOutstanding: TextView? = null
    /**
     * Label for the balance line, set by selectCall to the DMR or regular balance text depending
     * on the wallet.
     */
    var txtBal: String? = null
    var txt_bal: TextView? = null
    /**
     * True only after a successful outstanding reply for the current pick. A new pick or a
     * successful debit clears it, and submit will not show the confirmation while it is false.
     */
    var isSelectWallet = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.activity_memberdebit)
        useToolbar(resources.getString(R.string.lbl_memberdebit))
        imgbackarrow = findViewById<ImageView>(R.id.img_backarrow)
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        var ctx: Context? = null

        ctx = this
        infoLayout = findViewById(R.id.topup_layout2)
        infoLayout!!.visibility = View.INVISIBLE
        submitButton = findViewById(R.id.memberdebit_button)
        member = findViewById(R.id.autoCompleteTextView1)
        smspin = findViewById(R.id.smspin)
        amount = findViewById(R.id.topup_amnt)
        reason = findViewById(R.id.reason)
        name1 = ArrayList()
        db = DatabaseHelper(ctx, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
        tvName = findViewById(R.id.topup_name)
        tvMob = findViewById(R.id.topup_mob)
        tvBal = findViewById(R.id.topup_bal1)
        tvOutstanding = findViewById(R.id.topup_outstanding)
        tvMcode = findViewById(R.id.topup_mcode)
        txt_bal = findViewById(R.id.txt_bal)
        member!!.requestFocus()
        builder = AlertDialog.Builder(ctx)
        infoBuilder = AlertDialog.Builder(ctx)
        // The pin field is shown only when a pin is required, and submit checks the pin under the
        // same condition.
        if (CommonGeSe.GeSe.requiredSmsPin) {
            smspin!!.visibility = View.VISIBLE
        } else {
            smspin!!.visibility = View.GONE
        }
        // Suggestions come from GetList with an empty filter; the adapter is attached only if a
        // list comes back.
        name1 = GetList(ctx, "")
        if (name1 != null) {
            adapter = AutoCompleteAdapter2(
                ctx,
                R.layout.autocompletetextview_layout,
                name1 as ArrayList<AutocompletetextviewGeSe>
            )
            // Suggestions appear once three characters have been typed.
            member!!.threshold = 3
            member!!.setAdapter<AutoCompleteAdapter2>(adapter)
        }
        member!!.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(arg0: AdapterView<*>?, arg1: View, position: Int, arg3: Long) {
                // Reads the picked entry from the adapter, so nothing happens when it holds no
                // items.
                if (adapter!!.count > 0) {
                    closeKeyboard(this@Memberdebit)
                    // Clears the flag and hides the panel, so the previous member's balance cannot
                    // be confirmed against the new pick before its outstanding arrives.
                    isSelectWallet = false
                    infoLayout!!.visibility = View.INVISIBLE
                    selectedFirm = adapter!!.getItem(position).afirm
                    selectedMob = adapter!!.getItem(position).amob
                    selectedMcode = adapter!!.getItem(position).amcode
                    try {
                        // With isDMR 2 the user chooses between the two wallets through
                        // walletSelection; otherwise wallet 1 is fixed and the outstanding is
                        // requested at once.
                        if (CommonGeSe.GeSe.isDMR == 2) {
                            val walletCustomDialog =
                                arrayOf<CharSequence>("Regular Wallet", "DMR Wallet")
                            walletSelection(this@Memberdebit, walletCustomDialog)
                        } else {
                            BaseActivity.Constvalue.selectedWallet = 1
                            selectCall(BaseActivity.Constvalue.selectedWallet)
                        }

                    } catch (e: Exception) {
                    }
                }
            }

            fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        // Any edit of the field drops the member code from the last pick; a new pick sets it again.
        member!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                selectedMcode = ""
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        submitButton!!.setOnClickListener {
            // An empty field leaves amont at its last value, but the empty-amount check below
            // rejects that case first.
            if (amount!!.text.toString().isNotEmpty()) {
                amont = amount!!.text.toString().toDoubleOrNull() ?: 0.0
            }

            // Checks run in order and stop at the first failure, moving focus to that field. Text
            // typed without picking a suggestion passes the first check but is caught by the
            // member-code check.
            if (member!!.text.toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsenterfirm),R.drawable.error)
                member!!.requestFocus()
            } else if (amount!!.text.toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsenteramnt),R.drawable.error)
                amount!!.requestFocus()
            } else if (reason!!.text.toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsenterreason),R.drawable.error)
                reason!!.requestFocus()
            } else if (amont <= 0) {
                toastValidationMessage(this, resources.getString(R.string.plsentercrectamnt),R.drawable.error)
                amount!!.requestFocus()
            } else if (selectedMcode!!.isEmpty()) {
                toastValidationMessage(this, "Firm name is not Valid",R.drawable.error)
                member!!.requestFocus()
            } else
            {
                if (CommonGeSe.GeSe.requiredSmsPin) {
                    val valiSMSPin = smspin!!.text.toString()
                    if (!checkSMSPin(this, valiSMSPin)) {
                        toastValidationMessage(
                            this,
                            errorSMSPin,R.drawable.error
                        )
                        smspin!!.requestFocus()
                        return@setOnClickListener
                    }
                }

                // Escapes HTML-special characters, so a reason of "A & B" goes out as "A &amp; B"
                // inside the REASON tag.
                val strReason = TextUtils.htmlEncode(reason!!.text.toString())
                if (isSelectWallet) {
                    val msg = StringBuilder()
                    msg.append("Are you sure you want transfer money? \n")
                    msg.append("MCode : ").append(selectedMcode).append("\n")
                    msg.append("Firm : ").append(member!!.text).append("\n")
                    msg.append("Amount : ").append(amont).append("\n")
                    msg.append(txtBal).append(" : ").append(tvBal!!.text)
                    // The shared builder is set up again on every submit, so each confirmation
                    // replaces the previous message and buttons.
                    builder!!.setTitle(R.string.app_name)
                    builder!!.setIcon(R.drawable.confirmation)
                    builder!!.setMessage(msg.toString())
                    // Only CONFIRM sends the request. The amount is written as a Double, so 150
                    // goes out as 150.0, and the reply reaches GetMeberDebit through the
                    // Websercall callback.
                    builder!!.setPositiveButton("CONFIRM") { dialog, which ->
                        CommonWebservice(this@Memberdebit,
                            "<REQTYPE>DEB</REQTYPE><MEMBERCODE>" + selectedMcode +
                                    "</MEMBERCODE><AMOUNT>" + amont + "</AMOUNT><REASON>" + strReason + "</REASON><WT>" + BaseActivity.Constvalue.selectedWallet + "</WT>",
                            "MemberDebit",
                            "service.asmx/",
                            object : Websercall {
                                override fun websercallback(jsonobj: JSONObject) {
                                    GetMeberDebit(jsonobj)
                                }
                            })
                    }
                    builder!!.setNegativeButton("CANCEL") { dialog, which -> }
                    builder!!.show()
                } else {
                    toastValidationMessage(
                        this,
                        getResources().getString(R.string.selectWallet),R.drawable.error
                    )
                }

            }
        }


    }

    /**
     * Handles the debit reply: STCODE 0 counts as success and anything else as failure, with STMSG
     * stored in CommonGeSe and shown either way.
     */
    fun GetMeberDebit(jsonobj: JSONObject?) {
        try {
            val stcode = jsonobj!!.getInt("STCODE")
            CommonGeSe.GeSe.stmsg = jsonobj.getString("STMSG")
            if (stcode == 0) {
                val builder = androidx.appcompat.app.AlertDialog.Builder(this)
                builder.setTitle(R.string.app_name)
                builder.setMessage(CommonGeSe.GeSe.stmsg)
                // Success shows two dialogs in a row with the same message; the second appears
                // only after OK on the first.
                builder.setPositiveButton("OK") { dialog, which ->
                    val ctx: Context = this
                    infoBuilder = AlertDialog.Builder(ctx)
                    infoBuilder!!.setTitle(R.string.app_name)
                    infoBuilder!!.setMessage(CommonGeSe.GeSe.stmsg)

                    // Only this final OK clears the form, hides the panel and resets wallet and
                    // flag, leaving the screen ready for the next member.
                    infoBuilder!!.setPositiveButton("OK") { dialog, which ->
                        member!!.setText("")
                        amount!!.setText("")
                        reason!!.setText("")
                        if (CommonGeSe.GeSe.requiredSmsPin)
                            smspin!!.setText("")
                        infoLayout!!.visibility = View.GONE
                        BaseActivity.Constvalue.selectedWallet = 1
                        member!!.requestFocus()
                        isSelectWallet = false
                    }

                    // Called before the second dialog is shown, so it runs even if that dialog's
                    // OK is never pressed.
                    updateHomeUItopup(ctx)
                    // Not cancelable, so back or an outside tap cannot skip the reset in its OK
                    // handler.
                    infoBuilder!!.setCancelable(false)
                    infoBuilder!!.show()
                }
                builder.show()
            } else {
                // On failure the form keeps its values, so the user can correct them and submit
                // again.
                toastValidationMessage(this, CommonGeSe.GeSe.stmsg,R.drawable.error)
            }
            // The wallet goes back to regular after a successful reply; a failed one keeps it.
            if (stcode == 0) BaseActivity.Constvalue.selectedWallet = 1
        } catch (ex: Exception) {
            // A reply without STCODE or STMSG ends here with no message to the user.
            ex.printStackTrace()
        }
    }

    override fun onClearControl() {


    }

    /**
     * Requests the picked member's outstanding for the current wallet. The wallet number sent
     * comes from Constvalue.selectedWallet, and pos is not read.
     */
    override fun selectCall(pos: Int) {
        try {
            txtBal = if (BaseActivity.Constvalue.selectedWallet == 2) {
                resources.getString(R.string.dmr_bal)
            } else {
                resources.getString(R.string.balance)
            }
            // The reply is handed to getMoutstanding, which fills the panel and enables submit.
            CommonWebservice(this, "<REQTYPE>MO</REQTYPE><WT>" + BaseActivity.Constvalue.selectedWallet + "</WT><MCODE>" + selectedMcode + "</MCODE>", "GetMemberOutstanding", "service.asmx/",
                object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {
                        getMoutstanding(jsonobj)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }


    /**
     * Parses the outstanding reply into outstandingArray and, on STCODE 0, shows the picked
     * member's details with the balance and outstanding of the first entry.
     */
    private fun getMoutstanding(jsonobj: JSONObject) {
        try {
            val stcode = jsonobj.getInt("STCODE")
            if (stcode == 0) {
                // Cleared first, so index 0 always comes from this reply and never from a previous
                // member's.
                outstandingArray!!.clear()
                // STMSG may be a list or a single object; both are read into the same fields, and
                // any other type adds nothing.
                when (jsonobj.get("STMSG")) {
                    is JSONArray -> {
                        val jsonarray = jsonobj.getJSONArray("STMSG")
                        val size = jsonarray.length()
                        for (i in 0 until size) {
                            val jsonobject = jsonarray.getJSONObject(i)
                            outstandingGeSe = MOutstandingGeSe()
                            outstandingGeSe!!.setMid(jsonobject.getString("MEMBERID"))
                            outstandingGeSe!!.setMcode(jsonobject.getString("MEMBERCODE"))
                            outstandingGeSe!!.setFirmname(jsonobject.getString("FIRMNAME"))
                            outstandingGeSe!!.setRefill(jsonobject.getString("REFILL"))
                            outstandingGeSe!!.setReceived(jsonobject.getString("RECEIVED"))
                            outstandingGeSe!!.setDebit(jsonobject.getString("DEBIT"))
                            outstandingGeSe!!.setOutstanding(jsonobject.getString("OUTSTANDING"))
                            outstandingGeSe!!.setBalance(jsonobject.getString("BALANCE"))
                            if (outstandingArray != null) outstandingArray!!.add(outstandingGeSe!!)
                        }
                    }
                    is JSONObject -> {
                        val jsonobject = jsonobj.getJSONObject("STMSG")
                        outstandingGeSe = MOutstandingGeSe()
                        outstandingGeSe!!.setMid(jsonobject.getString("MEMBERID"))
                        outstandingGeSe!!.setMcode(jsonobject.getString("MEMBERCODE"))
                        outstandingGeSe!!.setFirmname(jsonobject.getString("FIRMNAME"))
                        outstandingGeSe!!.setRefill(jsonobject.getString("REFILL"))
                        outstandingGeSe!!.setReceived(jsonobject.getString("RECEIVED"))
                        outstandingGeSe!!.setDebit(jsonobject.getString("DEBIT"))
                        outstandingGeSe!!.setOutstanding(jsonobject.getString("OUTSTANDING"))
                        outstandingGeSe!!.setBalance(jsonobject.getString("BALANCE"))
                        if (outstandingArray != null) outstandingArray!!.add(outstandingGeSe!!)
                    }
                    else -> {
                    }
                }
                // Setting the flag here is what lets submit go on to the confirmation dialog.
                isSelectWallet = true
                txt_bal!!.text = txtBal
                tvName!!.text = selectedFirm
                tvMob!!.text = selectedMob
                tvBal!!.text = outstandingArray!![0].balance
                tvMcode!!.text = selectedMcode
                tvOutstanding!!.text = outstandingArray!![0].outstanding
                infoLayout!!.visibility = View.VISIBLE
            } else {
                // On failure the panel stays hidden and the flag stays false, so submit asks for a
                // wallet to be selected.
                toastValidationMessage(this, jsonobj.getString("STMSG"),R.drawable.error)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
