/*
 * Fetches a member's top-up requests from a web service and shows them in an expandable list, with
 * one group per order and each group holding a single child with that order's details. onCreate
 * sets up the screen and then calls gettopupreqrpt, which sends a GTRL request through
 * CommonWebservice. The callback passes the JSON reply to gettopupreqres, which appends groups to
 * mDefaults and binds a new AdapterTopupRequestList over them. onClearControl empties mDefaults
 * and fetches again, and onFinishEditDialog asks the existing adapter to refresh. Back navigation
 * returns to HomeActivity and clears the activities above it.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ExpandableListView
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.TRLDefaultGeSe
import com.norvalia.GetSet.TRl_ChildGeSe
import com.norvalia.Interface.DialogClickListener
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.clearControl
import com.garrolor.Adapter.AdapterTopupRequestList

import org.json.JSONArray
import org.json.JSONObject

class TopupRequestList : BaseActivity(),DialogClickListener, clearControl {

    var mAdapter: AdapterTopupRequestList? = null
    /**
     * Groups accumulate here across fetches and only onClearControl clears them, so a second fetch
     * without that step would append duplicate orders.
     */
    var mDefaults = ArrayList<TRLDefaultGeSe>()
    /**
     * Each order gets a fresh list, so after parsing this holds only the last order's child; it
     * serves mainly as the check that at least one order was read.
     */
    var mData = ArrayList<TRl_ChildGeSe>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.topuprequestlist)
        var screenTitle: String = resources.getString(R.string.lbl_topuprequestlist)

        useToolbar(screenTitle)

        imgbackarrow = findViewById<View>(R.id.img_backarrow) as ImageView
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        gettopupreqrpt()
    }
    /**
     * The reply reaches gettopupreqres through the callback; an exception while starting the call
     * is only printed, and nothing changes on screen.
     */
    private fun gettopupreqrpt() {
        try {
            CommonWebservice(this, "<REQTYPE>GTRL</REQTYPE>", "GetTopupRequestList", "service.asmx",
                object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {
                        gettopupreqres(jsonobj)
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun gettopupreqres(jsonobj: JSONObject) {
        mData.clear()
        try {
            // Only code 0 is treated as success; any other code shows STMSG as an error toast and
            // hides rv_rpt.
            val stcode = jsonobj.getInt("STCODE")
            if (stcode == 0) {
                val ob = jsonobj.get("STMSG")
                // STMSG arrives as an array when there are several orders and as a single object
                // for one, so both branches build the same kind of group.
                if (ob is JSONArray) {
                    val jsonArray = jsonobj.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        // each order becomes its own group holding a single child entry
                        mData = ArrayList()
                        val se = TRl_ChildGeSe()
                        val sed = TRLDefaultGeSe()
                        se.id = jsonObject.getString("ORDERID")
                        se.amount = jsonObject.getString("ORDERAMT")
                        se.mcode = jsonObject.getString("MEMBERCODE")
                        se.topup = jsonObject.getString("TOPUPAMT")
                        se.bank = jsonObject.getString("BANKNAME")
                        se.pmode = jsonObject.getString("PAYMENTMODE")
                        se.discper = jsonObject.getString("DISCPER")
                        se.discrs = jsonObject.getString("DISCRS")
                        se.date = jsonObject.getString("ORDERDATE")
                        se.wname = jsonObject.getString("WTN")
                        se.wtype = jsonObject.getString("WT")
                        // If FILE cannot be read as an int, a JSONException jumps to the catch
                        // below, so groups added before it stay in mDefaults but no adapter is
                        // bound.
                        se.receiptStatus = jsonObject.getInt("FILE")
                        se.refno = jsonObject.getString("REFNO")

                        mData.add(se)

                        sed.firm = jsonObject.getString("FIRMNAME")
                        sed.amount = jsonObject.getString("ORDERAMT")

                        // The group keeps a reference to this one-element list; the next iteration
                        // assigns a new list to mData instead of clearing it, so this group's
                        // child survives.
                        sed.items = mData
                        mDefaults.add(sed)
                    }
                } else if (ob is JSONObject) {
                    mData = ArrayList()
                    val jsonObject = jsonobj.getJSONObject("STMSG")
                    val se = TRl_ChildGeSe()
                    val sed = TRLDefaultGeSe()
                    se.id = jsonObject.getString("ORDERID")
                    se.amount = jsonObject.getString("ORDERAMT")
                    se.mcode = jsonObject.getString("MEMBERCODE")
                    se.topup = jsonObject.getString("TOPUPAMT")
                    se.bank = jsonObject.getString("BANKNAME")
                    se.pmode = jsonObject.getString("PAYMENTMODE")
                    se.discper = jsonObject.getString("DISCPER")
                    se.discrs = jsonObject.getString("DISCRS")
                    se.date = jsonObject.getString("ORDERDATE")
                    se.wname = jsonObject.getString("WTN")
                    se.wtype = jsonObject.getString("WT")
                    se.receiptStatus = jsonObject.getInt("FILE")
                    se.refno = jsonObject.getString("REFNO")

                    mData.add(se)

                    sed.firm = jsonObject.getString("FIRMNAME")
                    sed.amount = jsonObject.getString("ORDERAMT")

                    sed.items = mData
                    mDefaults.add(sed)
                }
                // For an empty STMSG array mData stays empty, so the list and adapter are left as
                // they were.
                if (mData.size > 0) {
                    // A new adapter is built on every successful fetch over the shared mDefaults
                    // list.
                    mAdapter = AdapterTopupRequestList(this, mDefaults)
                    findViewById<ExpandableListView>(R.id.exp_list)!!.visibility = View.VISIBLE
                    findViewById<ExpandableListView>(R.id.exp_list).setAdapter(mAdapter)
                }
            } else {
                val message = jsonobj.getString("STMSG")
                toastValidationMessage(this, message, R.drawable.error)
                findViewById<RecyclerView>(R.id.rv_rpt)!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        val back = Intent(this, HomeActivity::class.java)
        // With CLEAR_TOP, an existing HomeActivity instance is brought forward and the activities
        // above it are removed.
        back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        back.putExtra("backpage", "home")
        startActivity(back)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    override fun selectCall(pos: Int) {

    }

    override fun onFinishEditDialog() {
        // This throws if it runs before any fetch has bound an adapter.
        mAdapter!!.onReferesh()
    }

    override fun onClearControl() {
        // This has the same precondition: mAdapter must already be set.
        // The handled request leaves the list: it is fetched afresh.
        mDefaults.clear()
        // The displayed list drops the old groups before the refetch rebuilds them.
        mAdapter!!.notifyDataSetChanged()
        gettopupreqrpt()
    }
}
