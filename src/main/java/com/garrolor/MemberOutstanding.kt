/*
 * Reuses the myledger layout to show a member outstanding report: it hides the date display, the
 * member autocomplete and the wallet radio group, shows the outstanding layout with the total
 * taken from the TOTALOS extra, and lists the entries held in
 * AdapterReport.Constvalue.outstandingArray. That array is shared static state, so it must be
 * filled before this activity starts, or the RecyclerView is left without an adapter. Back
 * navigation returns to HomeActivity with backpage "report".
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.garrolor.Adapter.AdapterMemberOutstanding
import com.garrolor.Adapter.AdapterReport

class MemberOutstanding : BaseActivity() {
    var rv_rpt: RecyclerView? = null
    var calendar_date_display: TextView? = null
    /**
     * Despite its name this holds the member autocomplete view, not a RecyclerView adapter; it is
     * only hidden here.
     */
    var adapter: AutoCompleteTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.myledger)

        useToolbar(resources.getString(R.string.outstanding))
        setImgbackarrow(findViewById(R.id.img_backarrow) as ImageView)
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        calendar_date_display = findViewById(R.id.calendar_date_display) as TextView
        rv_rpt = findViewById(R.id.rv_rpt) as RecyclerView
        // This id comes from the sybevo R class, not this app's R.
        adapter = findViewById(sybevo.R.id.member_autocomplete) as AutoCompleteTextView

        calendar_date_display!!.setVisibility(View.GONE)
        adapter!!.setVisibility(View.GONE)

        val rg_group = findViewById(R.id.wallet_group) as RadioGroup
        rg_group.setVisibility(View.GONE)

        intent = getIntent()
        (findViewById(R.id.outstandinglayout) as LinearLayout).setVisibility(View.VISIBLE)
        // The !! means starting this activity without a TOTALOS string extra throws a
        // NullPointerException in onCreate.
        val strTotaloustanding = intent.getStringExtra("TOTALOS")!!
        (findViewById(R.id.txt_ttloutstanding) as TextView).text = strTotaloustanding

        var Adapterdwnd: AdapterMemberOutstanding? = null
        // With an empty array rv_rpt keeps its layout visibility and gets no adapter, while the
        // total above it is still shown.
        if (AdapterReport.Constvalue.outstandingArray.size > 0) {
            Adapterdwnd = AdapterMemberOutstanding(this, AdapterReport.Constvalue.outstandingArray)
            val mLayoutManager = LinearLayoutManager(this)
            rv_rpt!!.setVisibility(View.VISIBLE)
            rv_rpt!!.setLayoutManager(mLayoutManager)
            rv_rpt!!.setItemAnimator(DefaultItemAnimator())
            rv_rpt!!.adapter = Adapterdwnd
        }
    }

    /**
     * Same return path as MemberList, but backpage is "report" so HomeActivity receives a
     * different value.
     */
    override fun onBackPressed() {
        val intent = Intent(this@MemberOutstanding, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "report")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
