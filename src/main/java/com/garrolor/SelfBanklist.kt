/*
 * Shows the signed-in member's own bank accounts in a list. onCreate sets up the toolbar and back
 * arrow, then sends a request of type GSBL to GetMemberSelfBank through CommonWebservice. The
 * callback passes the JSON reply to getSelfBankList, which turns each account into a SelfBankGese
 * and binds the list to the RecyclerView through SelfMemberBankAdapter. Both the back arrow and
 * the system back go to HomeActivity.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.SelfMemberBankAdapter
import org.json.JSONArray
import org.json.JSONObject

class SelfBanklist : BaseActivity() {
    var rvbanklist: RecyclerView? = null
    var selfbankArray: ArrayList<SelfBankGese>? = null
    var selfMemberBankAdapter: SelfMemberBankAdapter? = null
    var backarrow: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_banklist)
        var title = resources.getString(R.string.txt_selfbanklist)
        useToolbar(title)

        setImgbackarrow(findViewById(R.id.img_backarrow) as ImageView)
        getImgbackarrow()!!.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })

        // This is looked up before the request is sent, because getSelfBankList reaches it with !!
        // when the reply arrives.
        rvbanklist = findViewById(R.id.bankList_lv) as RecyclerView?
        try {
            // The reply goes only to getSelfBankList. An exception thrown while setting up the
            // request is printed and not shown to the user.
            CommonWebservice(
                this,
                "<REQTYPE>GSBL</REQTYPE>",
                "GetMemberSelfBank",
                "OtherService.asmx",
                object : Websercall {
                    override fun websercallback(jsonObject: JSONObject) {
                        getSelfBankList(jsonObject)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * STCODE 0 means success and fills the list. Any other code shows STMSG as an error toast.
     */
    private fun getSelfBankList(jsonObject: JSONObject) {
        try {
            val msgcode = jsonObject.getInt("STCODE")
            if (msgcode == 0) {
                // A new list is made for each reply, so a repeated reply replaces the shown
                // accounts instead of adding to them.
                selfbankArray = ArrayList<SelfBankGese>()
                // STMSG may be an array of accounts or a single account object, and both shapes
                // read the same nine keys. A single object gives a list of size 1. If STMSG is
                // neither, the list stays empty.
                if (jsonObject.get("STMSG") is JSONArray) {
                    val jsonArray = jsonObject.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jObject = jsonArray.getJSONObject(i)
                        val selfbank_obj = SelfBankGese()

                        // getString throws if any key is missing. That stops parsing in the catch
                        // below, and the adapter is never attached.
                        selfbank_obj.bankName = jObject.getString("BNM")
                        selfbank_obj.branchname = jObject.getString("BRNM")
                        selfbank_obj.accoutnno = jObject.getString("ACNO")
                        selfbank_obj.ifsccode = jObject.getString("IFSC")
                        selfbank_obj.accountHoldNm = jObject.getString("ACNM")
                        selfbank_obj.accoutntype = jObject.getString("ACTY")
                        selfbank_obj.ua = jObject.getString("UA")
                        selfbank_obj.upiid = jObject.getString("UPIID")
                        selfbank_obj.autono = jObject.getString("AUTONO")


                        selfbankArray!!.add(selfbank_obj)
                    }
                } else if (jsonObject.get("STMSG") is JSONObject) {

                    val jObject = jsonObject.getJSONObject("STMSG")
                    val selfbank_obj = SelfBankGese()

                    selfbank_obj.bankName = jObject.getString("BNM")
                    selfbank_obj.branchname = jObject.getString("BRNM")
                    selfbank_obj.accoutnno = jObject.getString("ACNO")
                    selfbank_obj.ifsccode = jObject.getString("IFSC")
                    selfbank_obj.accountHoldNm = jObject.getString("ACNM")
                    selfbank_obj.accoutntype = jObject.getString("ACTY")
                    selfbank_obj.ua = jObject.getString("UA")
                    selfbank_obj.upiid = jObject.getString("UPIID")
                    selfbank_obj.autono = jObject.getString("AUTONO")


                    selfbankArray!!.add(selfbank_obj)
                }


                // The RecyclerView gets its layout manager, animator and adapter only when at
                // least one account was parsed. An empty list leaves the screen blank with no
                // message.
                if (selfbankArray!!.size > 0) {
                    selfMemberBankAdapter = SelfMemberBankAdapter(
                        this@SelfBanklist,
                        selfbankArray!!,
                        R.layout.self_banklist
                    )
                    val mLayoutManager = LinearLayoutManager(this)
                    rvbanklist!!.layoutManager = mLayoutManager
                    rvbanklist!!.setItemAnimator(DefaultItemAnimator())
                    rvbanklist!!.adapter = selfMemberBankAdapter

                }

            } else {
                // On failure STMSG is read as plain text, not as account data.
                val msg = jsonObject.getString("STMSG")
                toastValidationMessage(this, msg, R.drawable.error)

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The back arrow calls this too. It opens HomeActivity with CLEAR_TOP and a backpage extra of
     * "home", then finishes this screen.
     */
    override fun onBackPressed() {
        val intSelfBanklist = Intent(
            this@SelfBanklist,
            HomeActivity::class.java
        )
        intSelfBanklist.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intSelfBanklist.putExtra("backpage", "home")
        startActivity(intSelfBanklist)
        // This sets the slide animation for the switch to HomeActivity, so it comes right after
        // startActivity.
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
