/*
 * Lets the user register a bank account of their own. On start it requests a bank list and fills
 * an autocomplete field from the reply. Picking an entry from that list sets BankNM and BankID.
 * Submit checks the form fields in order and sends an AMSB request. A successful reply clears the
 * form and resets the chosen bank. Back always leads to HomeActivity.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.EKOBankGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.SelfBankAdapter

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SelfBank : BaseActivity() {
    /**
     * Rebuilt from scratch on every successful bank-list reply.
     */
    var bankArray: ArrayList<EKOBankGeSe>? = null
    /**
     * Stays null until a bank-list reply succeeds; the item-click handler dereferences it with !!.
     */
    var dadapter: SelfBankAdapter? = null
    /**
     * BankNM and BankID are set only by picking a dropdown entry, so typing a bank name without
     * picking one does not pass validation.
     */
    var BankNM = ""
    var BankID = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.selfbank)
        val title = resources.getString(R.string.txt_selfbank)
        useToolbar(title)
        imgbackarrow = findViewById<View>(R.id.img_backarrow) as ImageView
        imgbackarrow!!.setOnClickListener { onBackPressed() }
        val submit = findViewById<Button>(R.id.submit)
        // Sends TYPE 12 in the request; the reply arrives later through setbanklist, so the
        // dropdown stays empty until then.
        getBankList(12)
        submit.setOnClickListener {
            try {
                val bank = findViewById<View>(R.id.bankList) as AutoCompleteTextView
                val branch = findViewById<View>(R.id.branch) as EditText
                val accno = findViewById<View>(R.id.accno) as EditText
                val accnm = findViewById<View>(R.id.accnm) as EditText
                val ifsc = findViewById<View>(R.id.ifsc) as EditText
                // Checks run top to bottom and stop at the first empty field, which gets a toast
                // and the focus. Only exact empty text fails, so spaces pass. The acc_type field
                // is not checked and may be sent empty.
                if (BankNM == "") {
                    toastValidationMessage(this, "Please Select Bank", R.drawable.error)
                    bank.requestFocus()
                } else if (BankID == "") {
                    toastValidationMessage(this, "Please Select Bank", R.drawable.error)
                    bank.requestFocus()
                } else if (branch.text.toString() == "") {
                    toastValidationMessage(this, "Please Enter Branch Name", R.drawable.error)
                    branch.requestFocus()
                } else if (accno.text.toString() == "") {
                    toastValidationMessage(this, "Please Enter Account Number", R.drawable.error)
                    accno.requestFocus()
                } else if (accnm.text.toString() == "") {
                    toastValidationMessage(this, "Please Enter Account Holder Name", R.drawable.error)
                    accnm.requestFocus()
                } else if (ifsc.text.toString() == "") {
                    toastValidationMessage(this, "Please Enter IFSC Code", R.drawable.error)
                    ifsc.requestFocus()
                } else {
                    SubmitData()
                }

            }catch (ex: Exception){
                ex.printStackTrace()
            }
        }
        val act = findViewById<View>(R.id.bankList) as AutoCompleteTextView
        act.setOnItemClickListener { _, _, position, _ ->
            if(dadapter!!.count>0){
            val selectedObj = dadapter!!.getItem(position)
            BankNM = selectedObj!!.bankname
            BankID = selectedObj!!.bankid
            act.setText(selectedObj!!.bankname)
            }
        }
    }

    private fun getBankList(type: Int) {
        try {
            CommonWebservice(this,
                "<REQTYPE>GBL</REQTYPE><TYPE>" + type + "</TYPE>",
                "GetBankList",
                "service.asmx",
                object : Websercall {
                    override fun websercallback(jsonObject: JSONObject) {
                        setbanklist(jsonObject)
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setbanklist(jsonObject: JSONObject) {
        try {
            // STCODE 0 means success; any other code shows STMSG as an error toast.
            if (jsonObject.getInt("STCODE") == 0) {
                bankArray = ArrayList()
                bankArray!!.clear()
                val jo = jsonObject.get("STMSG")
                // STMSG may be an array of banks or a single bank object, so both shapes are read
                // into the same list.
                if (jo is JSONArray) {
                    val jsonArray = jsonObject.getJSONArray("STMSG")
                    val lnt = jsonArray.length()
                    for (i in 0 until lnt) {
                        val joinfo = jsonArray.getJSONObject(i)
                        val sec = EKOBankGeSe()
                        sec.bankid = joinfo.getString("BANKID")
                        sec.bankname = joinfo.getString("BANKNAME")
                        bankArray!!.add(sec)
                    }
                } else if (jo is JSONObject) {
                    val joinfo = jsonObject.getJSONObject("STMSG")
                    val sec = EKOBankGeSe()
                    sec.bankid = joinfo.getString("BANKID")
                    sec.bankname = joinfo.getString("BANKNAME")
                    bankArray!!.add(sec)
                }

                // Each successful reply builds a new adapter and replaces the one on the
                // autocomplete field.
                if (bankArray != null) {
                    dadapter = SelfBankAdapter(
                        this,
                        R.layout.listview_raw,
                        bankArray!!
                    )
                    val act = findViewById<View>(R.id.bankList) as AutoCompleteTextView
                    act.setAdapter<SelfBankAdapter>(dadapter)
                }

            } else {
                toastValidationMessage(this, jsonObject.getString("STMSG"), R.drawable.error)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the fields at call time and sends AddMemberSelfBank to OtherService.asmx. BankID goes
     * in as stored, without escaping. The reply is handled by setaddselfbankrec.
     */
    private fun SubmitData() {
        val branch = findViewById<View>(R.id.branch) as EditText
        val accno = findViewById<View>(R.id.accno) as EditText
        val accnm = findViewById<View>(R.id.accnm) as EditText
        val ifsc = findViewById<View>(R.id.ifsc) as EditText
        val acctype = findViewById<View>(R.id.acc_type) as EditText
        // Field text is XML-escaped and concatenated into the request.
        CommonWebservice(this,
            "<REQTYPE>AMSB</REQTYPE><BKID>" + BankID + "</BKID><BRNM>" + TextUtils.htmlEncode(branch.text.toString()) + "</BRNM><ACNO>" + TextUtils.htmlEncode(accno.text.toString()) + "</ACNO><IFSC>" + TextUtils.htmlEncode(ifsc.text.toString()) + "</IFSC><ACTP>" + TextUtils.htmlEncode(acctype.text.toString()) + "</ACTP><ACNM>" + TextUtils.htmlEncode(accnm.text.toString()) + "</ACNM>",
            "AddMemberSelfBank",
            "OtherService.asmx",
            object : Websercall {
                override fun websercallback(jsonObject: JSONObject) {
                    setaddselfbankrec(jsonObject)
                }
            }
        )
    }

    private fun setaddselfbankrec(jsonObject: JSONObject) {
        try {
            // On success the form is cleared and BankNM and BankID are reset, so the bank must
            // be picked again before the next submit.
            if (jsonObject.getInt("STCODE") == 0) {
                toastValidationMessage(this, jsonObject.getString("STMSG"), R.drawable.succes)
                BankNM = ""
                BankID = ""
                val bank = findViewById<View>(R.id.bankList) as AutoCompleteTextView
                bank.setText("")
                val branch = findViewById<View>(R.id.branch) as EditText
                branch.setText("")
                val accno = findViewById<View>(R.id.accno) as EditText
                accno.setText("")
                val accnm = findViewById<View>(R.id.accnm) as EditText
                accnm.setText("")
                val ifsc = findViewById<View>(R.id.ifsc) as EditText
                ifsc.setText("")
                val acctype = findViewById<View>(R.id.acc_type) as EditText
                acctype.setText("")
            } else {
                toastValidationMessage(this, jsonObject.getString("STMSG"), R.drawable.error)
            }
        } catch (e: Exception) {
            // This catch covers both JSON errors and failed view casts; either leaves the form as
            // it was.
            e.printStackTrace()
        }

    }

    /**
     * Opens HomeActivity with CLEAR_TOP and the extra backpage=home, plays a slide animation and
     * finishes this screen, so it is removed from the stack.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
