/*
 * Fills a transaction row with number, date, service, customer mobile, amount, operator reference,
 * status and the two discount values, each copied as it is. The print button's visibility depends
 * only on the status text. Its click hands that row's fields to the host activity, so the adapter
 * must be built with a BaseActivity context.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.TrnReportStatusGeSe
import com.garrolor.R

/**
 * One trnstatus_row per transaction of the report or status lookup. The list is kept by reference.
 * A successful transaction's receipt prints through the hosting screen's BaseActivity.doWebViewPrint.
 */
class AdapterTrnStatus(context: Context, mData: ArrayList<TrnReportStatusGeSe>) : RecyclerView.Adapter<AdapterTrnStatus.ViewHolder>() {

    private val data = mData
    var con = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trnstatus_row, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val se: TrnReportStatusGeSe = data[position]
        holder.txtTrnNo.text = se.trnNo
        holder.txtTrnDate.text = se.trndate
        holder.txtService.text = se.sername
        holder.txtCustMobile.text = se.custmobno
        holder.txtAmount.text = se.amount
        holder.txtOprId.text = se.oprId
        holder.txtStatus.text = se.statustext
        holder.txtDiscountP.text = se.rtDiscountP
        holder.txtDiscountR.text = se.rtDiscountR
        // The check ignores case, so "SUCCESS" or "success" shows the button while "Pending" hides
        // it. Setting it on every bind stops a recycled row from keeping a button its new record
        // should not have.
        holder.btnPrint.visibility = if (se.statustext.equals("Success", ignoreCase = true)) View.VISIBLE else View.GONE
        // The listener is reset per bind and captures this row's record, so printing uses the
        // transaction currently shown. It passes number, date, service, mobile, status and amount
        // in that order.
        holder.btnPrint.setOnClickListener {
            (con as BaseActivity).doWebViewPrint(con, se.trnNo, se.trndate, se.sername, se.custmobno, se.statustext, se.amount)
        }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtTrnNo: TextView = row.findViewById(R.id.trnid) as TextView
        var txtTrnDate: TextView = row.findViewById(R.id.TrnDate) as TextView
        var txtService: TextView = row.findViewById(R.id.sernm) as TextView
        var txtCustMobile: TextView = row.findViewById(R.id.CustMobile) as TextView
        var txtAmount: TextView = row.findViewById(R.id.Amount) as TextView
        var txtOprId: TextView = row.findViewById(R.id.RefNo) as TextView
        var txtStatus: TextView = row.findViewById(R.id.trnstatus) as TextView
        var txtDiscountP: TextView = row.findViewById(R.id.Discount_P) as TextView
        var txtDiscountR: TextView = row.findViewById(R.id.Discount_R) as TextView
        /**
         * The print button's id is btnsumbit; trnstatus_row must contain every id looked up here,
         * or the cast throws.
         */
        var btnPrint: Button = row.findViewById(R.id.btnsumbit) as Button
    }
}
