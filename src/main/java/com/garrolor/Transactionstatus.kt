/*
 * Lists transaction status rows in a vertical RecyclerView by giving AdapterTrnStatus the list
 * RepotsFragment.Constvalue.trnstatusList, not TransactionReport's list of the same name. The back
 * arrow is routed through onBackPressed.
 */
package com.garrolor

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.garrolor.Adapter.AdapterTrnStatus
import com.garrolor.fragment.RepotsFragment

@Suppress("DEPRECATION")
class Transactionstatus : BaseActivity() {

    var trnlist: RecyclerView? = null

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_statusreport)
        val title = resources.getString(R.string.txt_trnstatus)
        super.useToolbar(title)
        val img_backarrow = findViewById<View>(R.id.img_backarrow) as ImageView
        super.setImgbackarrow(img_backarrow)
        val backarrow = super.getImgbackarrow()!!
        backarrow.setOnClickListener { onBackPressed() }

        trnlist = findViewById(R.id.rv_ComplaintStatus)


        // The list is static state owned by RepotsFragment, and nothing on this screen fills it.
        val adpt = AdapterTrnStatus(this@Transactionstatus, RepotsFragment.Constvalue.trnstatusList)
        val msLayoutManager1 = LinearLayoutManager(this@Transactionstatus)
        trnlist?.layoutManager = msLayoutManager1
        trnlist?.itemAnimator = DefaultItemAnimator()
        trnlist?.adapter = adpt
    }
}
