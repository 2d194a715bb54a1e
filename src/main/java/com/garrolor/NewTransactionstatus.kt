/*
 * Lets the user look up transactions by either a transaction number or a customer mobile number,
 * but not both. Pressing the button builds a tag-string request that carries the entered value and
 * the login id and SMS password from CommonGeSe.GeSe. It sends that request through
 * CommonWebservice to the GetTransactionStatus operation. The JSON reply returns through the
 * Websercall callback into getTransactionstatus. That method refills the shared
 * RepotsFragment.Constvalue.trnstatusList and starts Transactionstatus only when at least one
 * record was parsed.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.TrnReportStatusGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.fragment.RepotsFragment

import org.json.JSONArray
import org.json.JSONObject

class NewTransactionstatus : BaseActivity() {

var trnlist: RecyclerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trnstatus)
        useToolbar(resources.getString(R.string.txt_trnstatus))
        imgbackarrow = findViewById<View>(R.id.img_backarrow) as ImageView
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        val statusTrnnoEdt = findViewById<View>(R.id.trnno) as EditText
        val statusMobEdt = findViewById<View>(R.id.trn_custMob) as EditText
        val statusbtn = findViewById<View>(R.id.btn_trnstatus) as Button

        setBaseActivity(BaseActivity())

        statusbtn.setOnClickListener {
            val trnno = statusTrnnoEdt.text.toString()
            val mobno = statusMobEdt.text.toString()

            // Exactly one of the two fields must be filled: both filled is rejected here, and both
            // empty is rejected below. A request therefore carries one value and an empty tag for
            // the other, for example trnno "123" with mobno "" sends
            // <TRNNO>123</TRNNO><CNO></CNO>.
            if (trnno.isNotEmpty() && mobno.isNotEmpty()) {

                toastValidationMessage(this@NewTransactionstatus, resources.getString(R.string.plsenterone), R.drawable.error)

            } else if (trnno.isEmpty() && mobno.isEmpty()) {
                toastValidationMessage(this@NewTransactionstatus, resources.getString(R.string.plsenteranyone), R.drawable.error)

            } else {

                try {

                    // Input text is concatenated into the request exactly as typed, and the login
                    // values are trimmed. The JSON reply is passed to getTransactionstatus through
                    // the callback.
                    CommonWebservice(this@NewTransactionstatus,
                            "<REQTYPE>TRNST</REQTYPE>" +
                                    "<TRNNO>" + trnno + "</TRNNO>" +
                                    "<CNO>" + mobno + "</CNO>" +
                                    "<UID>" + CommonGeSe.GeSe.loginId.trim() + "</UID>" +
                                    "<PWD>" + CommonGeSe.GeSe.smspwd.trim() + "</PWD>", "GetTransactionStatus", "service.asmx", object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            getTransactionstatus(jsonobj)
                        }

                    })

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }


    /**
     * Clearing the shared list first means a failed or empty reply never leaves records from an
     * earlier lookup in it.
     */
    internal fun getTransactionstatus(jsonobj: JSONObject) {
        RepotsFragment.Constvalue.trnstatusList.clear()
        try {

            // A non-zero STCODE means STMSG holds an error text, which is shown as a toast, and no
            // screen is opened.
            if (jsonobj.getInt("STCODE") != 0) {
                val msg = jsonobj.getString("STMSG")
                toastValidationMessage(this@NewTransactionstatus,msg, R.drawable.error)
            } else {
                var jarr: JSONArray? = null
                val msgChk: Any
                // STMSG holds either a list of records or a single record
                msgChk = jsonobj.get("STMSG")
                // Every element must have all eleven keys. A missing key throws a JSONException
                // into the outer catch, which keeps the items added so far but skips navigation.
                if (msgChk is JSONArray) {
                    jarr = jsonobj.getJSONArray("STMSG")
                    for (i in 0 until jarr!!.length()) {
                        val json = jarr.getJSONObject(i)
                        val trnstatusItem = TrnReportStatusGeSe()
                        trnstatusItem.setTrnNo(json.getString("TRNNO"))
                        trnstatusItem.setTrndate(json.getString("TRNDATE"))
                        trnstatusItem.setCustmobno(json.getString("CUSTOMERMOBILE"))
                        trnstatusItem.setAmount(json.getString("AMOUNT"))
                        trnstatusItem.setStatustext(json.getString("STATUSTEXT"))
                        trnstatusItem.setRtDiscountP(json.getString("RTDP"))
                        trnstatusItem.setRtDiscountR(json.getString("RTDR"))
                        trnstatusItem.setOprId(json.getString("OPRID"))
                        trnstatusItem.setSertype(json.getString("SERVICETYPE"))
                        trnstatusItem.setSerId(json.getString("SERVICEID"))
                        trnstatusItem.setOprI(json.getString("OPRI"))
                        RepotsFragment.Constvalue.trnstatusList.add(trnstatusItem)

                    }
                } else if (msgChk is JSONObject) {
                    val json = jsonobj.getJSONObject("STMSG")
                    val trnstatusItem = TrnReportStatusGeSe()
                    trnstatusItem.setTrnNo(json.getString("TRNNO"))
                    trnstatusItem.setTrndate(json.getString("TRNDATE"))
                    trnstatusItem.setCustmobno(json.getString("CUSTOMERMOBILE"))
                    trnstatusItem.setAmount(json.getString("AMOUNT"))
                    trnstatusItem.setStatustext(json.getString("STATUSTEXT"))
                    trnstatusItem.setRtDiscountP(json.getString("RTDP"))
                    trnstatusItem.setRtDiscountR(json.getString("RTDR"))
                    trnstatusItem.setOprId(json.getString("OPRID"))
                    trnstatusItem.setSertype(json.getString("SERVICETYPE"))
                    trnstatusItem.setSerId(json.getString("SERVICEID"))
                    trnstatusItem.setOprI(json.getString("OPRI"))
                    RepotsFragment.Constvalue.trnstatusList.add(trnstatusItem)

                }
                // If STMSG is neither an array nor an object, for example a plain string, the list
                // stays empty and the method returns without a message.
                if (RepotsFragment.Constvalue.trnstatusList.size <= 0) {
                    return
                }

                try {
                    // This activity is not finished here, so it stays under Transactionstatus on
                    // the back stack.
                    startActivity(Intent(this@NewTransactionstatus, Transactionstatus::class.java))

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Goes back to HomeActivity rather than the previous screen, with CLEAR_TOP and a backpage
     * extra of "report", and then finishes this activity.
     */
    override fun onBackPressed() {

        val intent = Intent(this@NewTransactionstatus, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "report")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

}
