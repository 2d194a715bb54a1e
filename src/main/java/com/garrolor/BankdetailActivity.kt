/*
 * Attaches an empty list to the RecyclerView first, then fills it when the bank-list reply arrives
 * and notifies the adapter. bankArray is shared by reference between the activity and the adapter,
 * so clearing and refilling it in the callback is all the update needs. A non-zero STCODE shows
 * the server's message as an error toast, and any parse failure is only logged.
 */
package com.garrolor

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.BankGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.BankListAdapter
import org.json.JSONArray
import org.json.JSONObject

/**
 * Bank details, opened from the support screen: the admin's deposit accounts (GetBankList, TYPE 3)
 * listed through BankListAdapter.
 */
class BankdetailActivity : BaseActivity() {
    val bankArray = ArrayList<BankGeSe>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_self_banklist)
        useToolbar("Bank Details")
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        val rvbanklist = findViewById<RecyclerView>(R.id.bankList_lv)
        rvbanklist.layoutManager = LinearLayoutManager(this)
        rvbanklist.adapter = BankListAdapter(this, bankArray)

        CommonWebservice(this, "<REQTYPE>GBL</REQTYPE><TYPE>3</TYPE>", "GetBankList", "service.asmx",
            object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    try {
                        if (jsonobj.getInt("STCODE") == 0) {
                            val msg = jsonobj.get("STMSG")
                            // STMSG may come as an array or as a single object. A lone object is
                            // wrapped in a one-element array, so one bank and many banks go
                            // through the same loop.
                            val rows = if (msg is JSONArray) msg else JSONArray().put(msg)
                            // Clearing first keeps a repeated reply from doubling the list.
                            bankArray.clear()
                            for (i in 0 until rows.length()) {
                                val jo = rows.getJSONObject(i)
                                // The placeholder row "select" is meant for spinners, not this list.
                                if (jo.getString("BANKNAME") == "select") continue
                                val bank = BankGeSe()
                                bank.bankname = jo.getString("BANKNAME")
                                // getString throws when BANKNAME or ACNO is missing, which ends
                                // the loop in the catch without reaching the notify call. The
                                // optString fields fall back to an empty string instead.
                                bank.bankcode = jo.getString("ACNO")
                                bank.acname = jo.optString("ACNM")
                                bank.branchname = jo.optString("BRNM")
                                bank.masterifsc = jo.optString("IFSC")
                                bank.actype = jo.optString("ACTY")
                                bankArray.add(bank)
                            }
                            rvbanklist.adapter!!.notifyDataSetChanged()
                        } else {
                            toastValidationMessage(this@BankdetailActivity, jsonobj.getString("STMSG"), R.drawable.error)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }
}
