/*
 * Activity screen that adds a beneficiary. It loads a bank list from a local SQLite table, or from
 * the server when the table is empty, lets the user pick a bank and enter account details, and
 * sends them to a SOAP service. Two flows share the form fields. Verify requests an OTP through
 * generateOTP, then showFingerprintDialog collects it and verifyBeneficiary fills in the recipient
 * name from the reply. Submit sends the add request through CommonWebservice, and
 * setbeneficiaryresponse either opens a six-box OTP sheet or stores the returned recipients in
 * constant.NEWRecpArrayList and finishes with a result code. BankID, OTPREF and the txt* fields
 * are shared state: click handlers write them and later requests read them.
 */
package com.sybevo

import android.app.Dialog
import android.content.ContentValues.TAG
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.github.javiersantos.bottomdialogs.BottomDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sybevo.Interface.Addbeneficiaryinf
import com.sybevo.adapter.AdapterSearchBeneficiary
import com.sybevo.adapter.NPPBankDetailsAdapter
import com.sybevo.models.NPPBankGeSe
import com.sybevo.models.NPPRecepientDetailGeSe
import com.sybevo.models.SearchBeneficiaryGeSe

import java.util.concurrent.TimeUnit

import sybevo.R

import okhttp3.OkHttpClient

import org.json.JSONArray
import org.json.JSONObject

/**
 * AdapterSearchBeneficiary is built with this activity, and bankdetails is the Addbeneficiaryinf
 * method that copies a searched beneficiary into the form.
 */
class NPPAddBeneficiary : BaseActivity(), Addbeneficiaryinf {

    /**
     * Assigned only in showFingerprintDialog. Reading it before that dialog has been built throws
     * UninitializedPropertyAccessException.
     */
    lateinit var etOTPKYC: EditText
    /**
     * Replaced each time search results arrive. bankdetails dismisses it with !!, so that callback
     * must come after SearchBeneficiary_dialog has run at least once.
     */
    var dialog_SearchBeneficiary: Dialog? = null
    /**
     * Created afresh for every add reply that asks for an OTP, and dismissed when the OTP submit
     * returns STCODE 0.
     */
    var otpdialog: BottomSheetDialog? = null
    /**
     * Replaced whenever the bank list is loaded from the table or the server. The select_bank item
     * listener reads it with !!, so it stays null until one of those loads has attached an
     * adapter.
     */
    var dadapter: NPPBankDetailsAdapter? = null

    lateinit var llCaptureFace: LinearLayout
    private lateinit var fingerVerificationDialog: BottomDialog
    private lateinit var biometricCustomView: View
    var OTPType: Int = 1
    /**
     * The value "0" means no bank has been chosen, and both button handlers reject it. Typing a
     * bank name without picking a list entry therefore fails validation. It is set by a list pick,
     * or by bankdetails on an exact name match.
     */
    var BankID: String = "0"
    var BankNM: String = ""
    /**
     * Reference returned by NPP_GenerateOTP and sent back as OTPREF in the verify request. A
     * resend overwrites it, so the next submit uses the newest reference.
     */
    var OTPREF: String = ""
    /**
     * Trimmed text from the verify dialog's OTP box, stored at each submit tap whether or not it
     * is empty.
     */
    var OTP: String? = ""
    /**
     * These four are copied from the form at every Verify or Submit click. They hold the field
     * values from the last click, not the live text.
     */
    var txtRecName: String = ""
    var txtRecMobNo: String = ""
    var txtIFSC: String = ""
    var txtAcNo: String = ""
    /**
     * Passed as fingerData, and so sent as the PID element, when the verify dialog submits.
     */
    var NPRDCI: String = ""
    /**
     * Backing list for the bank dropdown, and the list bankdetails searches by name. It is created
     * in onCreate before any load, then cleared and refilled by setBankListRes.
     */
    var NPPBankGeSeArr: ArrayList<NPPBankGeSe>? = null

    /**
     * onCreate closes this helper after its first read. Later reads and writes go through
     * readableDatabase or writableDatabase again.
     */
    var db: DatabaseHelper = DatabaseHelper(this@NPPAddBeneficiary, CommonGeSe.GeSe.app_name,
            null, CommonGeSe.GeSe.db_version)
    /**
     * Submit label inside the verify dialog, rebound each time that dialog is built.
     */
    lateinit var tvKycSubmit: TextView


    /**
     * A Kotlin object, so one list is shared by the whole process and is not tied to this activity
     * instance. setbeneficiaryresponse fills it just before finish(), so it can still be read
     * after this activity has finished.
     */
    object constant {
        var NEWRecpArrayList: ArrayList<NPPRecepientDetailGeSe> = ArrayList<NPPRecepientDetailGeSe>()
    }

    /**
     * Order of work: layout and toolbar, then the sender number, then the bank list from the local
     * table or the server, then the click listeners. The listeners read state that the earlier
     * steps prepare.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nppaddbeneficiary)

        val title = resources.getString(R.string.lbl_addbeneficiary)
        this.useToolbar(title)
        this.imgbackarrow = findViewById<ImageView>(R.id.img_backarrow)
        imgbackarrow!!.setOnClickListener {
            onBackPressed()
        }

        // A missing mobno extra becomes the text "null" through toString(). The value is kept in
        // SendMoney.Constvalue and reused as the CM element of every request on this screen.
        SendMoney.Constvalue.strSenderMob = this.intent.getStringExtra("mobno").toString()
        findViewById<EditText>(R.id.recepient_mobile).setText(SendMoney.Constvalue.strSenderMob + "")
        findViewById<TextView>(R.id.txt_verify).setText("A/c Verify Charge Rs. " + SendMoney.Constvalue.verifycharge)
        // Must exist before the table read below and before any setBankListRes reply, because both
        // add to it through !!.
        NPPBankGeSeArr = ArrayList()

        try {
            // Columns read back into NPPBankGeSe: id, name, IFSC and the account-verification
            // flag.
            val from = arrayOf<String>(db.COLUMN_BANKID, db.COLUMN_BANKNAME, db.COLUMN_IFSC, db.COLUMN_ACC_VER)
            var cursor: Cursor? = null

            // A null cursor makes the !! throw. The catch below handles it, and the dropdown then
            // has no adapter until txt_upbanklist is tapped.
            cursor = GetDetail(db.sqtable_NPPBank, from, null, null,
                    db.COLUMN_BANKID + " ASC")!!
            // An empty local table triggers a server fetch, and setBankListRes then saves the list
            // and attaches the adapter. Otherwise the rows are read in ascending bank-id order.
            if (cursor!!.count <= 0) {
                GetBankListServer()
            } else {
                if (cursor.moveToFirst()) {
                    do {
                        val md = NPPBankGeSe()
                        md.bankid = cursor.getString(cursor.getColumnIndex(db.COLUMN_BANKID))
                        md.banknm = cursor.getString(cursor.getColumnIndex(db.COLUMN_BANKNAME))
                        md.ifsccode = cursor.getString(cursor.getColumnIndex(db.COLUMN_IFSC))
                        md.accountVerification = cursor.getString(cursor.getColumnIndex(db.COLUMN_ACC_VER))
                        NPPBankGeSeArr!!.add(md)
                    } while (cursor.moveToNext())
                }
                // Attached only on the table path. On the server path setBankListRes attaches its
                // own adapter.
                dadapter = NPPBankDetailsAdapter(this@NPPAddBeneficiary, R.layout.listview_raw, NPPBankGeSeArr!!)
                findViewById<AutoCompleteTextView>(R.id.select_bank).setAdapter(dadapter)
            }
            cursor.close()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when the read fails. Methods that use db later reopen it through
            // readableDatabase or writableDatabase.
            db.close()
        }


        // Picking a suggestion sets BankNM and BankID and pre-fills the IFSC field with that
        // bank's stored IFSC. Verify is enabled only when accountVerification is not "0": for
        // example, "0" disables the button and "1" enables it.
        findViewById<AutoCompleteTextView>(R.id.select_bank).setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            if (dadapter!!.getCount() > 0) {
                val item = dadapter!!.getItem(position)!!
                BankNM = item!!.banknm
                BankID = item!!.bankid
                findViewById<AutoCompleteTextView>(R.id.select_bank).setText(item.banknm)
                findViewById<EditText>(R.id.recepient_ifsc).setText(item.ifsccode)
                findViewById<Button>(R.id.btnVerify).isEnabled = item!!.accountVerification != "0"
            }
        })
        // Checks run in a fixed order and stop at the first failure, with a toast and focus on
        // that field: bank text, BankID, account number, a 10-character mobile number, then IFSC.
        // The recipient name is not required here, because a successful verify fills it. Passing
        // all checks only requests an OTP; the verify request itself is sent later from the OTP
        // dialog.
        findViewById<Button>(R.id.btnVerify).setOnClickListener(View.OnClickListener {
            txtAcNo = findViewById<EditText>(R.id.accno).getText().toString()
            txtIFSC = findViewById<EditText>(R.id.recepient_ifsc).getText().toString()
            txtRecName = findViewById<EditText>(R.id.recepient_name).getText().toString()
            txtRecMobNo = findViewById<EditText>(R.id.recepient_mobile).getText().toString()

            if (findViewById<AutoCompleteTextView>(R.id.select_bank).getText().toString().length == 0) {
                val response = resources.getString(R.string.plsselectbank)
                toastValidationMessage(this@NPPAddBeneficiary, response, R.drawable.error)
                findViewById<AutoCompleteTextView>(R.id.select_bank).requestFocus()
                return@OnClickListener
            }
            // Catches text typed into the dropdown without choosing an entry, which leaves BankID
            // at "0".
            if (BankID.equals("0")) {
                val response = resources.getString(R.string.plsselectbank)
                toastValidationMessage(this@NPPAddBeneficiary, response, R.drawable.error)
                findViewById<AutoCompleteTextView>(R.id.select_bank).requestFocus()
                return@OnClickListener
            }
            if (txtAcNo.length == 0) {
                toastValidationMessage(this@NPPAddBeneficiary, "Please Enter Account No", R.drawable.error)
                findViewById<EditText>(R.id.accno).requestFocus()
                return@OnClickListener
            }
            // A length check only: for example, 9 or 11 characters fail and any 10 characters
            // pass.
            if (txtRecMobNo.length != 10) {
                toastValidationMessage(this@NPPAddBeneficiary, "Please Enter Recepient Mobile No", R.drawable.error)
                findViewById<EditText>(R.id.recepient_mobile).requestFocus()
                return@OnClickListener
            }
            if (txtIFSC.length == 0) {
                toastValidationMessage(this@NPPAddBeneficiary, "Please Enter IFSC Code", R.drawable.error)
                findViewById<EditText>(R.id.recepient_ifsc).requestFocus()
                return@OnClickListener
            }
            generateOTP(false)
        })
        // Runs the same checks as Verify, adds a non-empty recipient name, then sends the add
        // request.
        findViewById<Button>(R.id.btnsumbit).setOnClickListener(View.OnClickListener {
            txtAcNo = findViewById<EditText>(R.id.accno).getText().toString()
            txtIFSC = findViewById<EditText>(R.id.recepient_ifsc).getText().toString()
            txtRecName = findViewById<EditText>(R.id.recepient_name).getText().toString()
            txtRecMobNo = findViewById<EditText>(R.id.recepient_mobile).getText().toString()

            if (findViewById<AutoCompleteTextView>(R.id.select_bank).getText().toString().length == 0) {
                val response = resources.getString(R.string.plsselectbank)
                toastValidationMessage(this@NPPAddBeneficiary, response, R.drawable.error)
                findViewById<AutoCompleteTextView>(R.id.select_bank).requestFocus()
                return@OnClickListener
            }
            if (BankID.equals("0")) {
                val response = resources.getString(R.string.plsselectbank)
                toastValidationMessage(this@NPPAddBeneficiary, response, R.drawable.error)
                findViewById<AutoCompleteTextView>(R.id.select_bank).requestFocus()
                return@OnClickListener
            }
            if (txtAcNo.length == 0) {
                toastValidationMessage(this@NPPAddBeneficiary, "Please Enter Account No", R.drawable.error)
                findViewById<EditText>(R.id.accno).requestFocus()
                return@OnClickListener
            }
            if (txtRecMobNo.length != 10) {
                toastValidationMessage(this@NPPAddBeneficiary, "Please Enter Recepient Mobile No", R.drawable.error)
                findViewById<EditText>(R.id.recepient_mobile).requestFocus()
                return@OnClickListener
            }
            if (txtIFSC.length == 0) {
                toastValidationMessage(this@NPPAddBeneficiary, "Please Enter IFSC Code", R.drawable.error)
                findViewById<EditText>(R.id.recepient_ifsc).requestFocus()
                return@OnClickListener
            }
            // The name is checked last, so a user who has not verified yet is told about it only
            // after the other fields pass.
            if (txtRecName.length == 0) {
                toastValidationMessage(this@NPPAddBeneficiary, "Please Enter Recepient Name", R.drawable.error)
                findViewById<EditText>(R.id.recepient_name).requestFocus()
                return@OnClickListener
            }

            try {
                // Free-text fields go through escapeXml. BankID and the sender number are inserted
                // as they are. LG, LT and GAC come from CommonGeSe.GeSe, and BNKPP from
                // SendMoney.SAPIbankname.
                CommonWebservice(this@NPPAddBeneficiary,
                        ("<REQTYPE>NAB</REQTYPE><CM>" + SendMoney.Constvalue.strSenderMob + "</CM>"
                                + "<RNM>" + escapeXml(txtRecName) + "</RNM>"
                                + "<BKID>" + BankID + "</BKID>"
                                + "<ACNO>" + escapeXml(txtAcNo) + "</ACNO><IFSC>" + escapeXml(txtIFSC) + "</IFSC>"
                                + "<RMNO>" + escapeXml(txtRecMobNo) + "</RMNO>"
                                + "<LG>" + CommonGeSe.GeSe.longitude + "</LG>"
                                + "<LT>" + CommonGeSe.GeSe.latitude + "</LT>"
                                + "<GAC>" + CommonGeSe.GeSe.accuracy + "</GAC>"
                                + "<BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>"
                                ),
                        "NPP_AddBeneficiary",
                        "DMRService.asmx",
                        object : Websercall {
                            override fun websercallback(jsonObject: JSONObject) {
                                // Reply handling continues in setbeneficiaryresponse, including
                                // any OTP step.
                                setbeneficiaryresponse(jsonObject)
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        // Lets the user force a server reload. setBankListRes then replaces both the table and the
        // adapter.
        findViewById<TextView>(R.id.txt_upbanklist).setOnClickListener(View.OnClickListener { GetBankListServer() })
        findViewById<TextView>(R.id.btnSearch).setOnClickListener(View.OnClickListener { SearchBeneficiary() })
    }

    /**
     * Sends the sender number with an empty AN element and CTN set to NPP_Beneficiary. The reply
     * goes to setSearchBeneficiary.
     */
    private fun SearchBeneficiary() {
        try {

            CommonWebservice(this@NPPAddBeneficiary,
                    ("<REQTYPE>DSB</REQTYPE>"
                            + "<CM>" + SendMoney.Constvalue.strSenderMob + "</CM>"
                            + "<AN></AN>"
                            + "<CTN>NPP_Beneficiary</CTN>"),
                    "DMR_SearchBeneficiary",
                    "DMRService.asmx", object : Websercall {
                override fun websercallback(jsonObject: JSONObject) {
                    setSearchBeneficiary(jsonObject)
                }
            }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With STCODE 0, STMSG holds result rows, either as an array or as a single object, and each
     * row is mapped to SearchBeneficiaryGeSe from the keys BN, BKN, ACN, IFS and VER. Any other
     * code shows STMSG as error text. A missing key throws, as does an STMSG of another type under
     * code 0. The exception is caught and its message is shown.
     */
    private fun setSearchBeneficiary(`object`: JSONObject) {
        try {
            val StCode = `object`.getInt("STCODE")
            val StMSG = `object`.getString("STMSG")
            if (StCode == 0) {
                val jsonObject1: Any?
                jsonObject1 = `object`["STMSG"]
                val arrGetBmrecep = ArrayList<SearchBeneficiaryGeSe>()
                if (jsonObject1 is JSONArray) {
                    val jsonArray = `object`.getJSONArray("STMSG")
                    val len = jsonArray.length()
                    for (z in 0 until len) {
                        val jData = jsonArray.getJSONObject(z)
                        val getRecep = SearchBeneficiaryGeSe()
                        getRecep.beneficiaryNM = jData.getString("BN")
                        getRecep.beneficiaryBKN = jData.getString("BKN")
                        getRecep.beneficiaryACN = jData.getString("ACN")
                        getRecep.beneficiaryIFS = jData.getString("IFS")
                        getRecep.beneficiaryVER = jData.getString("VER")
                        arrGetBmrecep.add(getRecep)
                    }
                } else {
                    val jData = `object`.getJSONObject("STMSG")

                    val getRecep = SearchBeneficiaryGeSe()
                    getRecep.beneficiaryNM = jData.getString("BN")
                    getRecep.beneficiaryBKN = jData.getString("BKN")
                    getRecep.beneficiaryACN = jData.getString("ACN")
                    getRecep.beneficiaryIFS = jData.getString("IFS")
                    getRecep.beneficiaryVER = jData.getString("VER")
                    arrGetBmrecep.add(getRecep)
                }

                // An empty array still opens the dialog, just with no rows.
                SearchBeneficiary_dialog(arrGetBmrecep)


            } else {
                toastValidationMessage(this@NPPAddBeneficiary, StMSG, R.drawable.error)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            toastValidationMessage(this@NPPAddBeneficiary, ex.message.toString(), R.drawable.error)
        }
    }

    private fun SearchBeneficiary_dialog(strBeneficiary: ArrayList<SearchBeneficiaryGeSe>) {

        // A new Dialog is built on every search, and the field then points at it.
        dialog_SearchBeneficiary = Dialog(this@NPPAddBeneficiary, R.style.DialogAnimation)
        dialog_SearchBeneficiary!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog_SearchBeneficiary!!.getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog_SearchBeneficiary!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_SearchBeneficiary!!.setContentView(R.layout.search_beneficiary_layout)

        // Cancelable, so back or an outside tap closes it without calling bankdetails.
        dialog_SearchBeneficiary!!.setCancelable(true)
        val RecyclerView = dialog_SearchBeneficiary!!.findViewById<RecyclerView>(R.id.rv_recparraylist)

        val AdapterSearchBeneficiary = AdapterSearchBeneficiary(this@NPPAddBeneficiary, strBeneficiary)
        val mLayoutManager = LinearLayoutManager(this)
        // A vertical LinearLayoutManager lists one beneficiary per row.
        RecyclerView!!.setLayoutManager(mLayoutManager)
        RecyclerView!!.setItemAnimator(DefaultItemAnimator())
        RecyclerView!!.setAdapter(AdapterSearchBeneficiary)

        dialog_SearchBeneficiary!!.show()
    }

    /**
     * Finds the bank by an exact, case-sensitive name match in NPPBankGeSeArr. With no match, the
     * bank field and BankID keep their previous values, but account, IFSC and name are still
     * overwritten. The search dialog must already exist because of the !! dismiss.
     */
    override fun bankdetails(recepientBank: String?, recepientMob: String?, recepientAcNo: String?, recepientName: String?, recepientIFSC: String?) {
        dialog_SearchBeneficiary!!.dismiss()
        run {
            var i = 0
            val sizei = NPPBankGeSeArr!!.size
            while (i < sizei) {
                if (NPPBankGeSeArr!!.get(i).banknm == recepientBank.toString()) {
                    findViewById<AutoCompleteTextView>(R.id.select_bank).setText(recepientBank)
                    BankID = NPPBankGeSeArr!!.get(i).bankid
                    break
                }
                i++
            }
        }
        findViewById<EditText>(R.id.accno).setText(recepientAcNo)
        findViewById<EditText>(R.id.recepient_ifsc).setText(recepientIFSC)
        findViewById<EditText>(R.id.recepient_name).setText(recepientName)
    }

    /**
     * Handles the first add reply, and also the OTP submit reply passed in from the OTP sheet.
     * With STCODE 0 and OTPREQ 1, it opens the OTP sheet. With any other OTPREQ, it rebuilds
     * constant.NEWRecpArrayList from STMSG and finishes the activity. A non-zero STCODE only shows
     * STMSG.
     */
    internal fun setbeneficiaryresponse(`object`: JSONObject) {

        try {
            val StCode = `object`.getInt("STCODE")
            val StMSG = `object`.getString("STMSG")
            if (StCode == 0) {

                // getInt throws when OTPREQ is absent. The catch then shows the exception message,
                // and the activity stays open.
                val otpReq = `object`.getInt("OTPREQ")
                OTPType = 1
                if (otpReq == 1) {
                    val newRecpNo = `object`.getString("RNO")
                    OTPType = 1
                    // RNO identifies the pending recipient and is sent back with every resend and
                    // OTP submit.
                    showOTPBottomSheetDialog(newRecpNo)

                } else {

                    val jsonObject1: Any?
                    jsonObject1 = `object`["STMSG"]
                    // Cleared before filling, so entries from an earlier reply in this shared list
                    // do not carry over.
                    if (constant.NEWRecpArrayList != null) {
                        constant.NEWRecpArrayList.clear()
                    }
                    // Each element is mapped from the keys RNO, RID, RNM, RMNO, RBNM, RIFSC,
                    // RACNO, ASTATUS and VERIFY. If STMSG is neither an array nor an object, for
                    // example plain text, nothing is added.
                    if (jsonObject1 is JSONArray) {
                        val jsonArray = `object`.getJSONArray("STMSG")
                        val len = jsonArray.length()
                        for (z in 0 until len) {
                            val jData = jsonArray.getJSONObject(z)
                            val getRecep = NPPRecepientDetailGeSe()
                            getRecep.r_no = jData.getString("RNO")
                            getRecep.r_id = jData.getString("RID")
                            getRecep.r_name = jData.getString("RNM")
                            getRecep.r_mobno = jData.getString("RMNO")
                            getRecep.r_bank = jData.getString("RBNM")
                            getRecep.r_ifsc = jData.getString("RIFSC")
                            getRecep.r_acno = jData.getString("RACNO")
                            getRecep.r_api_status = jData.getInt("ASTATUS")
                            getRecep.r_verify = jData.getInt("VERIFY")
                            if (constant.NEWRecpArrayList != null) constant.NEWRecpArrayList.add(getRecep)
                        }
                    } else if (jsonObject1 is JSONObject) {
                        val jData = `object`.getJSONObject("STMSG")
                        val getRecep = NPPRecepientDetailGeSe()
                        getRecep.r_no = jData.getString("RNO")
                        getRecep.r_id = jData.getString("RID")
                        getRecep.r_name = jData.getString("RNM")
                        getRecep.r_mobno = jData.getString("RMNO")
                        getRecep.r_bank = jData.getString("RBNM")
                        getRecep.r_ifsc = jData.getString("RIFSC")
                        getRecep.r_acno = jData.getString("RACNO")
                        getRecep.r_api_status = jData.getInt("ASTATUS")
                        getRecep.r_verify = jData.getInt("VERIFY")
                        if (constant.NEWRecpArrayList != null) constant.NEWRecpArrayList.add(getRecep)
                    }
                    // The result code depends only on whether any recipient was parsed: at least
                    // one gives RESULT_OK, none gives RESULT_CANCELED. The activity finishes in
                    // both cases.
                    if (!constant.NEWRecpArrayList.isEmpty()) {
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        setResult(RESULT_CANCELED)
                        finish()
                    }

                }
            } else {
                toastValidationMessage(this@NPPAddBeneficiary, StMSG, R.drawable.error)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            toastValidationMessage(this@NPPAddBeneficiary, ex.message.toString(), R.drawable.error)
        }
    }

    private fun setverifyresponse(`object`: JSONObject) {

        try {
            val StCode = `object`.getInt("STCODE")
            val StMSG = `object`.getString("STMSG")
            if (StCode == 0) {
                val Response = `object`.getString("STMSG")
                toastValidationMessage(this@NPPAddBeneficiary, Response, R.drawable.succes)
                if (`object`.getString("RNM") != "") {
                    findViewById<EditText>(R.id.recepient_name).setText(`object`.getString("RNM"))
                }
            } else {
                toastValidationMessage(this@NPPAddBeneficiary, StMSG, R.drawable.error)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            toastValidationMessage(this@NPPAddBeneficiary, ex.message.toString(), R.drawable.error)
        }
    }

    // Get Bank List WS
    private fun GetBankListServer() {

        // The reply replaces both the in-memory list and the local table in setBankListRes.
        try {

            CommonWebservice(this@NPPAddBeneficiary,
                    ("<REQTYPE>NGBL</REQTYPE>"),
                    "NPP_GetBankList",
                    "DMRService.asmx", object : Websercall {
                override fun websercallback(jsonObject: JSONObject) {
                    setBankListRes(jsonObject)
                }
            }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With STCODE 0, the list is rebuilt from STMSG, then the table is emptied and rewritten, and
     * a new adapter is attached. insertNPPBank writes exactly what the list holds, so the list
     * must be complete first. A parse failure happens before DeleteAllRows, so the stored table is
     * left as it was, though the in-memory list may already be cleared or partly refilled.
     */
    private fun setBankListRes(`object`: JSONObject) {
        var StCode = 0
        try {
            StCode = `object`.getInt("STCODE")
            val StMSG = `object`.getString("STMSG")
            if (StCode == 0) {
                val jsonObject1: Any?
                jsonObject1 = `object`["STMSG"]
                // NPPBankGeSeArr is never null here, because onCreate creates it before any
                // request can reply.
                if (NPPBankGeSeArr!!.size > 0) {
                    NPPBankGeSeArr!!.clear()
                }
                // The keys BANKID, BANKNAME, MASTERIFSC and ACCVERIFY map onto the same four
                // fields the table stores.
                if (jsonObject1 is JSONArray) {
                    val jsonArray = `object`.getJSONArray("STMSG")
                    val len = jsonArray.length()
                    for (i in 0 until len) {
                        val jData = jsonArray.getJSONObject(i)
                        val md = NPPBankGeSe()
                        md.bankid = jData.getString("BANKID")
                        md.banknm = jData.getString("BANKNAME")
                        md.ifsccode = jData.getString("MASTERIFSC")
                        md.accountVerification = jData.getString("ACCVERIFY")
                        NPPBankGeSeArr!!.add(md)
                    }
                } else {
                    val jData = `object`.getJSONObject("STMSG")
                    val md = NPPBankGeSe()
                    md.bankid = jData.getString("BANKID")
                    md.banknm = jData.getString("BANKNAME")
                    md.ifsccode = jData.getString("MASTERIFSC")
                    md.accountVerification = jData.getString("ACCVERIFY")
                    NPPBankGeSeArr!!.add(md)
                }
                // Delete before insert, so the table holds only this reply's banks and no
                // duplicates from earlier loads.
                DeleteAllRows(db.sqtable_NPPBank)
                insertNPPBank(db.sqtable_NPPBank, NPPBankGeSeArr!!)
                // A new adapter is built on every reload, and the dropdown listener uses whichever
                // one was set last.
                dadapter = NPPBankDetailsAdapter(this@NPPAddBeneficiary, R.layout.listview_raw, NPPBankGeSeArr!!)
                findViewById<AutoCompleteTextView>(R.id.select_bank).setAdapter(dadapter)
            } else {

                toastValidationMessage(this@NPPAddBeneficiary, StMSG, R.drawable.error)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            toastValidationMessage(this@NPPAddBeneficiary, ex.message.toString(), R.drawable.error)
        }

    }

    /**
     * Builds a new bottom sheet each time an add reply asks for an OTP. newRecpNo is captured by
     * both the resend and the submit handlers, so each sheet stays bound to the recipient it was
     * opened for.
     */
    private fun showOTPBottomSheetDialog(newRecpNo: String) {

        otpdialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        otpdialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        otpdialog?.setContentView(R.layout.activity_nppotpdialog)
        // The !! on each lookup requires every id to exist in activity_nppotpdialog, or building
        // the sheet throws.
        val GetOTP1: EditText = otpdialog!!.findViewById(R.id.otp1)!!
        val GetOTP2: EditText = otpdialog!!.findViewById(R.id.otp2)!!
        val GetOTP3: EditText = otpdialog!!.findViewById(R.id.otp3)!!
        val GetOTP4: EditText = otpdialog!!.findViewById(R.id.otp4)!!
        val GetOTP5: EditText = otpdialog!!.findViewById(R.id.otp5)!!
        val GetOTP6: EditText = otpdialog!!.findViewById(R.id.otp6)!!
        val txttransationotp: TextView = otpdialog!!.findViewById(R.id.OTPTxt)!!
        val resendotp: TextView = otpdialog!!.findViewById(R.id.resendOTPTxt)!!
        val btnSubmit: Button = otpdialog!!.findViewById(R.id.btn_comsumbit)!!
        // Each OTP digit box moves focus forward when filled and back when cleared
        GetOTP1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (GetOTP1.text.toString().length == 1) {
                    GetOTP2.requestFocus()
                }
            }
        })
        GetOTP2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (GetOTP2.text.toString().length == 1) {
                    GetOTP3.requestFocus()
                } else if (GetOTP2.text.toString().length == 0) {
                    GetOTP1.requestFocus()
                }
            }
        })
        GetOTP3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (GetOTP3.text.toString().length == 1) {
                    GetOTP4.requestFocus()
                } else if (GetOTP3.text.toString().length == 0) {
                    GetOTP2.requestFocus()
                }
            }
        })
        GetOTP4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (GetOTP4.text.toString().length == 1) {
                    GetOTP5.requestFocus()
                } else if (GetOTP4.text.toString().length == 0) {
                    GetOTP3.requestFocus()
                }
            }
        })
        GetOTP5.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (GetOTP5.text.toString().length == 1) {
                    GetOTP6.requestFocus()
                } else if (GetOTP5.text.toString().length == 0) {
                    GetOTP4.requestFocus()
                }
            }
        })
        GetOTP6.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Filling the last box hides the keyboard instead of moving focus on.
                if (GetOTP6.text.toString().length == 1) {
                    val imm = this@NPPAddBeneficiary.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(GetOTP6.windowToken, 0)
                } else if (GetOTP6.text.toString().length == 0) {
                    GetOTP5.requestFocus()
                }
            }
        })
        // Header text for this sheet comes from the add_otp string.
        txttransationotp.text = resources.getString(R.string.add_otp)
        // Resends the recipient OTP for newRecpNo. Both outcomes only show STMSG, with the success
        // or error icon chosen by STCODE.
        resendotp.setOnClickListener(View.OnClickListener {
            try {
                CommonWebservice(this@NPPAddBeneficiary,
                        ("<REQTYPE>NROTP</REQTYPE><CM>" + SendMoney.Constvalue.strSenderMob.trim() + "</CM>"
                                + "<RNO>" + newRecpNo.trim() + "</RNO><LG>" + CommonGeSe.GeSe.longitude + "</LG>"
                                + "<LT>" + CommonGeSe.GeSe.latitude + "</LT>"
                                + "<GAC>" + CommonGeSe.GeSe.accuracy + "</GAC><BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>"),
                        "NPP_ResendROTP",
                        "DMRService.asmx",
                        object : Websercall {
                            override fun websercallback(jsonObject: JSONObject) {
                                try {
                                    val stmsg = jsonObject.getString("STMSG")
                                    if (jsonObject.getInt("STCODE") == 0) {
                                        toastValidationMessage(this@NPPAddBeneficiary, stmsg, R.drawable.succes)
                                    } else {
                                        toastValidationMessage(this@NPPAddBeneficiary, stmsg, R.drawable.error)
                                    }
                                } catch (ex: java.lang.Exception) {
                                    ex.printStackTrace()
                                    toastValidationMessage(this@NPPAddBeneficiary, ex.message.toString(), R.drawable.error)
                                }
                            }
                        })
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
        btnSubmit.setOnClickListener(View.OnClickListener {
            // The six boxes are joined in order, so digits 1,2,3,4,5,6 give "123456". Empty boxes
            // add nothing: if only boxes 1 to 4 are filled, a 4-character OTP is sent.
            val Getotpvalue = GetOTP1.text.toString() + GetOTP2.text.toString() + GetOTP3.text.toString() + GetOTP4.text.toString() + GetOTP5.text.toString() + GetOTP6.text.toString()
            // Only an entry with every box empty is rejected here.
            if (Getotpvalue.length == 0) {
                val Response = resources.getString(R.string.plsslctcmplnt)
                toastValidationMessage(this@NPPAddBeneficiary, Response, R.drawable.error)
                GetOTP1.requestFocus()
                return@OnClickListener
            }
            try {
                // Only the OTP is escaped. The sender and recipient numbers are trimmed of outer
                // whitespace.
                CommonWebservice(this@NPPAddBeneficiary,
                        ("<REQTYPE>NSABOTP</REQTYPE><CM>" + SendMoney.Constvalue.strSenderMob.trim() + "</CM><RNO>" + newRecpNo.trim() + "</RNO><OTP>" + escapeXml(Getotpvalue.trim()) + "</OTP><BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>"
                                ),
                        "NPP_SubmitABOTP",
                        "DMRService.asmx",
                        object : Websercall {
                            override fun websercallback(jsonObject: JSONObject) {
                                try {
                                    // On success the sheet closes and the reply is handled exactly
                                    // like the first add reply, which normally finishes the
                                    // activity with the recipient list.
                                    if (jsonObject.getInt("STCODE") == 0) {
                                        otpdialog?.dismiss()
                                        setbeneficiaryresponse(jsonObject)
                                    } else {
                                        // Clearing the boxes fires each box's focus watcher, and
                                        // box 6's clear leaves focus on box 5. Focus is therefore
                                        // moved back to box 1 after all six are empty.
                                        GetOTP1.setText("")
                                        GetOTP2.setText("")
                                        GetOTP3.setText("")
                                        GetOTP4.setText("")
                                        GetOTP5.setText("")
                                        GetOTP6.setText("")
                                        GetOTP1.requestFocus()
                                        toastValidationMessage(this@NPPAddBeneficiary, jsonObject.getString("STMSG"), R.drawable.error)
                                    }
                                } catch (ex: java.lang.Exception) {
                                    ex.printStackTrace()
                                    toastValidationMessage(this@NPPAddBeneficiary, ex.message.toString(), R.drawable.error)
                                }
                            }
                        })
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        })
        otpdialog?.show()
    }


    /**
     * Writes every bank in banklist into table with one reused compiled INSERT. It expects the
     * table to have been emptied first, as setBankListRes does.
     */
    fun insertNPPBank(table: String, banklist: ArrayList<NPPBankGeSe>) {

        val sqLiteDatabase = db.writableDatabase
        val sql = ("INSERT INTO " + table + " ( " + db.COLUMN_BANKID + "," + db.COLUMN_BANKNAME + "," + db.COLUMN_IFSC + "," + db.COLUMN_ACC_VER + ") VALUES ( ?, ?, ?, ?)")
        try {
            // One transaction covers the whole batch. If any bind or execute throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
            // batch.
            sqLiteDatabase.beginTransactionNonExclusive()
            // Compiled once and bound per row. clearBindings resets the four slots before the next
            // row.
            val insert = sqLiteDatabase.compileStatement(sql)
            val size = banklist.size
            for (i in 0 until size) {
                // Prefixing "" turns the value into a String for bindString.
                insert.bindString(1, "" + banklist.get(i).bankid)
                insert.bindString(2, banklist.get(i).banknm)
                insert.bindString(3, banklist.get(i).ifsccode)
                insert.bindString(4, "" + banklist.get(i).accountVerification)
                insert.execute()
                insert.clearBindings()
            }
            sqLiteDatabase.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on both the success and failure paths, committing or rolling back depending on
            // whether setTransactionSuccessful was reached.
            sqLiteDatabase.endTransaction()
            sqLiteDatabase.close()
        }
    }

    fun DeleteAllRows(tableName: String) {
        // A missing table is skipped, so the first server load before the table exists still
        // proceeds to the insert.
        if (db.isTableExists(tableName)) {
            // This local db shadows the helper field for the rest of the block.
            val db = db.writableDatabase
            // The where clause "1" is true for every row, so the whole table is emptied.
            db.delete(tableName, "1", null)
        }
    }

    /**
     * Returns null when the query throws. The caller must close any cursor it gets back, as
     * onCreate does.
     */
    fun GetDetail(table: String?, projection: Array<String>, selection: String?,
                  selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        var c: Cursor? = null
        try {
            val db = db.readableDatabase
            c = db.query(table, projection, selection, selectionArgs, null, null, sortOrder)
            return c
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return c
    }

    /**
     * Asks the server to send an OTP to the sender's mobile number and stores the returned
     * reference in OTPREF. Nothing happens when there's no connection. With isResend true only
     * OTPREF is refreshed, and the open dialog is reused.
     */
    fun generateOTP(isResend: Boolean) {
        try {
            // The !! converts the nullable result. With no connection, nothing is shown and no
            // request is sent.
            if (isInternetConnected(this@NPPAddBeneficiary)!!) {

                // Closed again in both onResponse and onError, so every path that sends a request
                // also clears the progress dialog.
                showProgressDialog(this)
                // The MRREQ body and the method name NPP_GenerateOTP go to soapRequestdata, whose
                // string result is the body posted below.
                val script: String = soapRequestdata("<MRREQ>"
                        + "<REQTYPE>NGO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.mobno.trim() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.smspwd.trim() + "</SMSPWD>"
                        + "<CUSTOMERNO>" + SendMoney.Constvalue.strSenderMob + "</CUSTOMERNO><LT>" + CommonGeSe.GeSe.latitude + "</LT><LG>" + CommonGeSe.GeSe.longitude + "</LG><GAC>" + CommonGeSe.GeSe.accuracy + "</GAC><BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>"
                        + "</MRREQ>", "NPP_GenerateOTP").toString()

                AndroidNetworking.post(getMAINURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(script.toByteArray())
                        .setTag("NPP_GenerateOTP")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(object : StringRequestListener {
                            override fun onResponse(response: String) {
                                Log.d(TAG, response)
                                // Closed before parsing, and also for an empty reply.
                                closeProgressDialog()
                                if (response.length != 0) {
                                    try {
                                        // The JSON is cut from the first { to the last } of the
                                        // reply: for example, <r>{"MRRESP":{"STCODE":0}}</r>
                                        // yields {"MRRESP":{"STCODE":0}}. A reply with no brace
                                        // makes substring throw, and the catch shows
                                        // error_occured.
                                        val xmldata = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                        val `object` = JSONObject(xmldata)
                                        Log.d("TAG", `object`.toString())

                                        val dataobject = `object`.getJSONObject("MRRESP")
                                        val STCODE = dataobject.getInt("STCODE")
                                        // With STCODE 0, OTPREF must be present, or getString
                                        // throws and error_occured is shown instead of the dialog.
                                        if (STCODE == 0) {
                                            val OTPReferrence = dataobject.getString("OTPREF")
                                            OTPREF = OTPReferrence
                                            if (!isResend) {
                                                showFingerprintDialog()
                                            }

                                        } else {
                                            var STMSG: String? = null
                                            STMSG = dataobject.getString("STMSG")
                                            toastValidationMessage(this@NPPAddBeneficiary, STMSG, R.drawable.error)

                                        }
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                        val response = resources.getString(R.string.error_occured)
                                        toastValidationMessage(this@NPPAddBeneficiary, response, R.drawable.error)
                                    }
                                }
                            }

                            // Logs the server details or the local failure detail, then closes the
                            // progress dialog and shows error_occured. Nothing else changes, so
                            // Verify can simply be tapped again.
                            override fun onError(error: ANError) {
                                if (error.errorCode != 0) {
                                    // received ANError from server
                                    // error.getErrorCode() - the ANError code from server
                                    // error.getErrorBody() - the ANError body from server
                                    // error.getErrorDetail() - just an ANError detail
                                    Log.d(TAG, "onError errorCode : " + error.errorCode)
                                    Log.d(TAG, "onError errorBody : " + error.errorBody)
                                    Log.d(TAG, "onError errorDetail : " + error.errorDetail)
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d(TAG, "onError errorDetail : " + error.errorDetail)
                                }
                                closeProgressDialog()
                                val response = resources.getString(R.string.error_occured)
                                toastValidationMessage(this@NPPAddBeneficiary, response, R.drawable.error)

                            }
                        })


            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Inflates a new view and dialog on each call, replacing biometricCustomView, etOTPKYC,
     * tvKycSubmit and fingerVerificationDialog. verifyBeneficiary dismisses whichever dialog the
     * field holds when its reply arrives.
     */
    fun showFingerprintDialog() {

        val minflater: LayoutInflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        biometricCustomView = minflater.inflate(R.layout.npp_biometric_dialog, null)

        val tvResendOTP: TextView = biometricCustomView.findViewById(R.id.tv_resend_otp)
        etOTPKYC = biometricCustomView.findViewById(R.id.et_otp)
        tvKycSubmit = biometricCustomView.findViewById(R.id.tv_kyc_submit)
        // Resend passes true, so generateOTP only refreshes OTPREF and does not stack a second
        // dialog.
        tvResendOTP.setOnClickListener {
            generateOTP(true)
        }
        tvKycSubmit.setOnClickListener {
            // Trims every character up to and including space, so control characters go too: "
            // 123456\n" becomes "123456".
            val trimmedText = etOTPKYC.text.toString().trim { it <= ' ' }
            OTP = trimmedText
            if (trimmedText.length == 0) {
                etOTPKYC.setError("Please Enter OTP")
            } else {

                // Sends the txt* values captured at the last Verify click, the latest OTPREF and
                // kycType 2, with NPRDCI as fingerData.
                verifyBeneficiary(txtRecName, txtAcNo, txtIFSC, OTPREF, NPRDCI, OTP, 2);
            }
        }

        fingerVerificationDialog = BottomDialog.Builder(this)
                .setTitle("Verify")
                .setIcon(R.drawable.icon)
                .setCancelable(true)
                .setCustomView(biometricCustomView)
                .build()
        fingerVerificationDialog.show()
    }


    /**
     * The parameters shadow the fields of the same names, while BankID is read from the field. The
     * reply updates the form and the verify dialog, not the stored recipient list.
     */
    fun verifyBeneficiary(txtRecName: String?, txtAcNo: String?, txtIFSC: String?, otpRef: String?, fingerData: String?, fingerOTP: String?, kycType: Int) {
        try {

            if (isInternetConnected(this@NPPAddBeneficiary)!!) {
                showProgressDialog(this)

                val script: String = soapRequestdata("<MRREQ>"
                        + "<REQTYPE>NVB</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.mobno.trim() + "</MOBILENO>"
                        + "<SMSPWD>" + CommonGeSe.GeSe.smspwd.trim() + "</SMSPWD><CM>" + SendMoney.Constvalue.strSenderMob + "</CM><BN>" + escapeXml(txtRecName) + "</BN><BKID>" + BankID + "</BKID>"
                        + "<ACNO>" + escapeXml(txtAcNo!!.trim()) + "</ACNO><IFSC>" + escapeXml(txtIFSC) + "</IFSC>"
                        + "<PID>" + fingerData + "</PID><OTPREF>" + otpRef + "</OTPREF>"
                        + "<OTP>" + escapeXml(fingerOTP) + "</OTP>"
                        + "<KYCTYPE>" + kycType + "</KYCTYPE><LT>" + CommonGeSe.GeSe.latitude + "</LT><LG>" + CommonGeSe.GeSe.longitude + "</LG>"
                        + "<GAC>" + CommonGeSe.GeSe.accuracy + "</GAC><BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>"
                        + "</MRREQ>", "NPP_VerifyBeneficiary").toString()
                // A client of its own, with three-minute connect, read and write timeouts, used
                // only for this request.
                val okHttpClient = OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build()
                AndroidNetworking.post(getMAINURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(script.toByteArray())
                        .setTag("NPP_VerifyBeneficiary")
                        .setOkHttpClient(okHttpClient)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(object : StringRequestListener {
                            override fun onResponse(response: String) {
                                Log.d("NPP", response)
                                closeProgressDialog()
                                if (response.length != 0) {
                                    try {
                                        // The same brace slicing as in generateOTP pulls the JSON
                                        // out of the SOAP reply.
                                        val xmldata = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                                        val `object` = JSONObject(xmldata)
                                        Log.d("NPP", `object`.toString())

                                        val dataobject = `object`.getJSONObject("MRRESP")
                                        val STCODE = dataobject.getInt("STCODE")
                                        // On success RNM replaces the recipient name and the
                                        // dialog closes. On a non-zero STCODE the dialog stays
                                        // open for another OTP attempt.
                                        if (STCODE == 0) {
                                            val stmsg = dataobject.getString("STMSG")
                                            toastValidationMessage(this@NPPAddBeneficiary, stmsg, R.drawable.succes)
                                            findViewById<EditText>(R.id.recepient_name).setText(dataobject.getString("RNM"))
                                            fingerVerificationDialog.dismiss()
                                        } else {
                                            val stmsg = dataobject.getString("STMSG")
                                            toastValidationMessage(this@NPPAddBeneficiary, stmsg, R.drawable.error)
                                        }
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                        val response = resources.getString(R.string.error_occured)
                                        toastValidationMessage(this@NPPAddBeneficiary, response, R.drawable.error)
                                    }
                                }
                            }

                            // Like generateOTP's handler, it logs, closes progress and shows
                            // error_occured, leaving the dialog open for a retry.
                            override fun onError(error: ANError) {
                                if (error.errorCode != 0) {
                                    // received ANError from server
                                    // error.getErrorCode() - the ANError code from server
                                    // error.getErrorBody() - the ANError body from server
                                    // error.getErrorDetail() - just an ANError detail
                                    Log.d("NPP", "onError errorCode : " + error.errorCode)
                                    Log.d("NPP", "onError errorBody : " + error.errorBody)
                                    Log.d("NPP", "onError errorDetail : " + error.errorDetail)
                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("NPP", "onError errorDetail : " + error.errorDetail)
                                }
                                closeProgressDialog()
                                val response = resources.getString(R.string.error_occured)
                                toastValidationMessage(this@NPPAddBeneficiary, response, R.drawable.error)

                            }
                        })
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Request bodies are built by string concatenation, so user input must have the five XML
     * special characters replaced. For example, `A&B <x>` becomes `A&amp;B &lt;x&gt;`. A null
     * value becomes the text "null".
     */
    private fun escapeXml(value: String?): String {
        // Each character is copied or replaced in one pass, so the result is never shorter than
        // the text.
        val text = value.toString()
        val sb = StringBuilder(text.length)
        for (c in text) {
            when (c) {
                '&' -> sb.append("&amp;")
                '<' -> sb.append("&lt;")
                '>' -> sb.append("&gt;")
                '"' -> sb.append("&quot;")
                '\'' -> sb.append("&apos;")
                else -> sb.append(c)
            }
        }
        return sb.toString()
    }

    /**
     * RESULT_CANCELED is set before finishing, so leaving by back or the toolbar arrow always
     * reports a cancel unless setbeneficiaryresponse finished first.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED)
        finish()
        super.onBackPressed()
    }
}
