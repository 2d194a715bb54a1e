package com.garrolor

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.garrolor.Adapter.AdapterComplaintStatus

/**
 * Lists the complaints that ComplaintStatus put into SupportActivity.Constvalue.mlistArray before
 * starting this screen. Nothing arrives through the Intent, so an empty or stale list is shown
 * as-is.
 */
class ComplaintStatusReport : BaseActivity() {
    var compaintlist: RecyclerView? = null
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_complaint_statusreport)
        useToolbar(resources.getString(R.string.complaint_status))
        imgbackarrow = findViewById(R.id.img_backarrow)
        imgbackarrow!!.setOnClickListener { onBackPressed() }
        compaintlist = findViewById<View>(R.id.rv_ComplaintStatus) as RecyclerView?
        val adapter = AdapterComplaintStatus(this@ComplaintStatusReport,
                SupportActivity.Constvalue.mlistArray, R.layout.serlistrpt_npcustom_row)
        val mLayoutManager = LinearLayoutManager(this@ComplaintStatusReport)
        compaintlist?.layoutManager = mLayoutManager
        compaintlist?.itemAnimator = DefaultItemAnimator()
        compaintlist?.adapter = adapter
    }
}
