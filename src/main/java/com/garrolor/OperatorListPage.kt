package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.nornenix.adpter.HomePageAdapter
import com.garrolor.Adapter.AdapterServiceList

/**
 * Operators of one service type, opened from the home tiles (and from Back on Prepaid, DTH,
 * Postpaid and UtilityDetails) with the extras prefix, sertype and pagenm. The operators come
 * from the local OperatorList table that GetServiceList fills at start-up; a row opens the
 * screen the prefix names (AdapterServiceList).
 */
class OperatorListPage : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.operator_listpage)

        val pagenm = intent.getStringExtra("pagenm") ?: ""
        val prefix = intent.getStringExtra("prefix") ?: ""
        val sertype = intent.getStringExtra("sertype") ?: ""
        useToolbar(pagenm)
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        val list = HomePageAdapter(this, null).getUtilityServices(this, sertype)
        if (list.isEmpty()) findViewById<View>(R.id.dialog_no_operator).visibility = View.VISIBLE

        val rv = findViewById<RecyclerView>(R.id.rv_operator)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = AdapterServiceList(this, list, pagenm, prefix)
    }

    override fun onBackPressed() {
        startActivity(Intent(this, HomeActivity::class.java).putExtra("backpage", "home"))
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
