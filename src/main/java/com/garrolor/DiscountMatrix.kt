/*
 * Shows the member's discount rates for one of three service groups, chosen by the type extra.
 * onCreate sets the group's label and requests GDM with that type. getDiscountMatrix then fills
 * mData and picks the row adapter that matches the type. A failed reply hides the list and shows
 * the server's message in its place.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.DiscountMatrixGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.AdapterDAepsiscountMatrix
import com.garrolor.Adapter.AdapterDiscountMatrix
import com.garrolor.Adapter.AdapterMTDiscountMatrix
import org.json.JSONArray
import org.json.JSONObject

/**
 * Discount matrix of the logged-in member. Extra "type": "0" recharge & bill payment, "1" money
 * transfer, "2" AePS; tapping the type line opens customdialogdiscountmatrixoption to switch.
 */
@Suppress("DEPRECATION")
class DiscountMatrix : BaseActivity() {

    /**
     * Kept as the string sent in TYPE and matched when the adapter is chosen. It also indexes the
     * label array, so it must parse to 0, 1 or 2.
     */
    var type = "0"
    var rv_rpt: RecyclerView? = null
    /**
     * Rows of the latest reply. They are cleared at the start of each parse, so a reply never adds
     * to an older one.
     */
    var mData = ArrayList<DiscountMatrixGeSe>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.discount_matrix)
        useToolbar(resources.getString(R.string.txt_discountmatrix))
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        // A missing extra falls back to "0", the recharge and bill payment group.
        type = intent.getStringExtra("type") ?: "0"
        rv_rpt = findViewById(R.id.rv_rpt)
        val txtType = findViewById<TextView>(R.id.trStatus)
        // For example, type "1" shows "Money Transfer". A value outside 0..2, or one that isn't a
        // number, throws here before any request is sent.
        txtType.text = arrayOf("Recharge & BillPayment", "Money Transfer", "AePS")[type.toInt()]
        // Uses the Activity's platform fragment manager, a deprecated API covered by the
        // class-level suppression.
        txtType.setOnClickListener { customdialogdiscountmatrixoption().show(fragmentManager, "DiscountMatrixType") }

        CommonWebservice(this, "<REQTYPE>GDM</REQTYPE><TYPE>$type</TYPE>", "GetDiscountMatrix", "service.asmx", object : Websercall {
            override fun websercallback(jsonobj: JSONObject) {
                getDiscountMatrix(jsonobj)
            }
        })
    }

    private fun getDiscountMatrix(jsonobj: JSONObject) {
        mData.clear()
        try {
            val noData = findViewById<TextView>(R.id.tvnoservuce)
            // Any non-zero STCODE puts STMSG in the no-data text and hides the list, and mData
            // stays empty.
            if (jsonobj.getInt("STCODE") != 0) {
                noData.text = jsonobj.getString("STMSG")
                noData.visibility = View.VISIBLE
                rv_rpt!!.visibility = View.GONE
                return
            }
            // STMSG is an array for several rows and an object for one.
            val msg = jsonobj.get("STMSG")
            val rows = if (msg is JSONArray) msg else JSONArray().put(msg)
            for (i in 0 until rows.length()) {
                val row = rows.getJSONObject(i)
                val ds = DiscountMatrixGeSe()
                ds.serviceNm = row.getString("SERVICENAME")
                ds.discount = row.getString("DISCOUNT")
                ds.discountType = row.getString("DISCOUNTTYPE")
                mData.add(ds)
            }
            noData.visibility = View.GONE
            rv_rpt!!.visibility = View.VISIBLE
            rv_rpt!!.layoutManager = LinearLayoutManager(this)
            // The adapter is chosen by type: "1" and "2" each have their own adapter, and "0" or
            // any other value uses the general one.
            rv_rpt!!.adapter = when (type) {
                "1" -> AdapterMTDiscountMatrix(this, mData)
                "2" -> AdapterDAepsiscountMatrix(this, mData)
                else -> AdapterDiscountMatrix(this, mData)
            }
        } catch (e: Exception) {
            // Parse errors are only logged, so a malformed reply leaves the views as they were.
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        // CLEAR_TOP closes the activities above an existing HomeActivity instead of stacking a new
        // one on top, and backpage "report" is passed to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "report")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
