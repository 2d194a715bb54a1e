/*
 * Shows last top-up details for members in a RecyclerView, with an autocomplete field for picking
 * one member. onCreate fills the suggestions from GetList. If that list is empty, it instead sends
 * a GML request, and the reply goes to getMemberList. onCreate then asks for top-ups once with an
 * empty member code. Picking a suggestion sets selectedMCode and repeats the GLT request. Its
 * callback, Gettopupdata, turns STMSG into LastTopupGESE rows in mData. The back action opens
 * HomeActivity with a "report" extra.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.AutocompletetextviewGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.AutoCompleteAdapter2
import com.garrolor.Adapter.LastTopupAdapter
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList

class LastTopupActivity : BaseActivity()
{
    var mList: java.util.ArrayList<AutocompletetextviewGeSe>? = null
    /**
     * Assigned here only when GetList returns items; the item click listener dereferences it with
     * `!!`.
     */
    var adapter: AutoCompleteAdapter2? = null
    var recyclerview: RecyclerView? = null
    /**
     * The rows shown in the list; this list is passed to each LastTopupAdapter built in
     * Gettopupdata.
     */
    var mData: ArrayList<LastTopupGESE> = ArrayList()
    /**
     * Empty until a suggestion is picked, so the first top-up request sends an empty MEMBERCODE
     * element.
     */
    var selectedMCode = ""
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_last_topup)
        val s = resources.getString(R.string.lasttopup)


        useToolbar(s)
        setImgbackarrow(findViewById<View>(R.id.img_backarrow) as ImageView)
        imgbackarrow!!.setOnClickListener { onBackPressed() }


        recyclerview = findViewById<RecyclerView>(R.id.recyclerview)

        findViewById<AutoCompleteTextView>(R.id.member_autocomplete).visibility = View.VISIBLE
        mList = ArrayList()
        val context = this
        mList = GetList(context, "")
        if (mList != null && mList!!.size > 0)
        {
            adapter = AutoCompleteAdapter2(context, R.layout.autocompletetextview_layout, mList!!)
            findViewById<AutoCompleteTextView>(R.id.member_autocomplete).setAdapter(adapter)
        }
        else
        {
            val sb = StringBuilder()
            sb.append("<REQTYPE>")
            sb.append("GML")
            sb.append("</REQTYPE>")
            CommonWebservice(context, sb.toString(), "GetMemberList", "service.asmx", object :
                Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    getMemberList(jsonobj)
                }
            })
        }
        // A pick puts the firm name in the field, records the member code, and reloads the top-up
        // list for that member only.
        findViewById<AutoCompleteTextView>(R.id.member_autocomplete).setOnItemClickListener { arg0, arg1, position, arg3 ->
            if (adapter!!.count > 0) {
                val data = adapter!!.getItem(position)
                findViewById<AutoCompleteTextView>(R.id.member_autocomplete).setText(data.afirm)
                selectedMCode = data.amcode!!
                GetLasttopresp()
            }
        }
        // This first request runs before any pick, with selectedMCode still empty.
        GetLasttopresp()
    }

    private fun GetLasttopresp()
    {
        try
        {
            // For example, selectedMCode "M100" gives
            // `<REQTYPE>GLT</REQTYPE><MEMBERCODE>M100</MEMBERCODE>`.
            val reqData = "<REQTYPE>GLT</REQTYPE><MEMBERCODE>$selectedMCode</MEMBERCODE>"
            CommonWebservice(
                this@LastTopupActivity,
                reqData,
                "GetLastTopupList",
                "OtherService.asmx",
                object : Websercall
                {
                    override fun websercallback(jsonobj: JSONObject)
                    {
                        Gettopupdata(jsonobj)
                    }
                })
        } catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    private fun Gettopupdata(jsonobj: JSONObject)
    {
        // Clearing and notifying first means old rows disappear from any current adapter even when
        // this reply is an error or fails to parse.
        mData.clear()
        recyclerview!!.adapter?.notifyDataSetChanged()
        try {
            val status = jsonobj.getInt("STCODE")
            if (status == 0)
            {
                // STMSG can be an array with one object per row or a single object for one row;
                // any other value adds no rows.
                val `object` = jsonobj["STMSG"]
                if (`object` is JSONArray) {
                    val jsonArray = jsonobj.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val detail = jsonArray.getJSONObject(i)
                        val gese = LastTopupGESE()
                        // getString throws when a key is missing. The outer catch then ends the
                        // method, so rows added before it stay in mData but the adapter setup
                        // below is skipped.
                        gese.ActiveStatus = detail.getString("INATIVESINCE")
                        gese.Firmname = detail.getString("FIRMNAME")
                        gese.MemberCode = detail.getString("MEMBERCODE")
                        gese.ContactName = detail.getString("FIRSTNM")
                        gese.LastTopupdate = detail.getString("TOPUPDATE")
                        gese.MobileNo = detail.getString("MOBILENO")
                        gese.LasttopupAMt = detail.getString("TOPUPAMT")
                        gese.LastTopupBy = detail.getString("TOPUPBY")
                        gese.PMode = detail.getString("MODE")
                        gese.Bal = detail.getString("BALANCE")
                        gese.BankingBal = detail.getString("DMRBAL")
                        mData.add(gese)
                    }
                } else if (`object` is JSONObject) {
                    val detail: JSONObject = jsonobj.getJSONObject("STMSG")
                    val gese = LastTopupGESE()
                    gese.ActiveStatus = detail.getString("INATIVESINCE")
                    gese.Firmname = detail.getString("FIRMNAME")
                    gese.MemberCode = detail.getString("MEMBERCODE")
                    gese.ContactName = detail.getString("FIRSTNM")
                    gese.LastTopupdate = detail.getString("TOPUPDATE")
                    gese.MobileNo = detail.getString("MOBILENO")
                    gese.LasttopupAMt = detail.getString("TOPUPAMT")
                    gese.LastTopupBy = detail.getString("TOPUPBY")
                    gese.PMode = detail.getString("MODE")
                    gese.Bal = detail.getString("BALANCE")
                    gese.BankingBal = detail.getString("DMRBAL")
                    mData.add(gese)
                }
                try {
                    // The adapter is only rebuilt when rows exist, so a successful empty response
                    // keeps the earlier adapter, which shows the cleared list.
                    if (mData.size > 0)
                    {
                        // Create an adapter for the RecyclerView
                        val lastTopupAdapter = LastTopupAdapter(this, mData)
                        var layoutManager: RecyclerView.LayoutManager? = null
                        layoutManager = LinearLayoutManager(this)
                        // Shown again here because a nonzero STCODE hides it in the else branch.
                        recyclerview!!.visibility = View.VISIBLE
                        recyclerview!!.layoutManager = layoutManager
                        recyclerview!!.itemAnimator = DefaultItemAnimator()

                        // Assign the RecyclerView's adapter
                        recyclerview!!.adapter = lastTopupAdapter

                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                }

            } else {
                // Any nonzero STCODE hides the list and treats STMSG as a plain string message.
                recyclerview!!.visibility = View.GONE
                val msg = jsonobj.getString("STMSG")
                // Both branches show the server's STMSG text as an error toast, so the
                // "Transaction Not Found" test does not change what the user sees.
                if (msg.contains("Transaction Not Found", ignoreCase = true))
                {
                    toastValidationMessage(
                        this@LastTopupActivity,
                        jsonobj.getString("STMSG"),
                        R.drawable.error
                    )
                } else
                {
                    toastValidationMessage(
                        this@LastTopupActivity,
                        jsonobj.getString("STMSG"),
                        R.drawable.error
                    )
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Instead of returning to whatever screen came before, this always goes to HomeActivity.
     */
    public override fun onBackPressed()
    {
        val `in` = Intent(this, HomeActivity::class.java)
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing HomeActivity in the task and closes the
        // activities above it.
        `in`.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        `in`.putExtra("backpage", "report")
        startActivity(`in`)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        // Finishing here removes this screen after the transition is set.
        finish()
    }
}
