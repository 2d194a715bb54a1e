/*
 * Shows earnings report rows, one earnings_cust_row per EarningReportGeSe, with service name,
 * total amount, transaction count, charge and discount. onCreateViewHolder inflates the row, and
 * the ViewHolder resolves its five TextViews once. onBindViewHolder then copies the five fields of
 * the item at the given position into them. A recycled row therefore has every field overwritten
 * and never keeps text from an earlier item.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.EarningReportGeSe
import com.garrolor.R

/**
 * The constructor's list is the live backing store and positions index straight into it. It must
 * not shrink between a size query and a bind unless the adapter is notified.
 */
class AdapterEarnings(context: Context, mData: ArrayList<EarningReportGeSe>) : RecyclerView.Adapter<AdapterEarnings.ViewHolder>() {
    private val data: ArrayList<EarningReportGeSe>
    var con: Context
    lateinit var baseActivity: BaseActivity

    init {
        con = context
        data = mData
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.earnings_cust_row, parent, false)
        return ViewHolder(view)
    }

    /**
     * Each field is shown exactly as stored. No formatting, rounding or totals are computed here.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ebse: EarningReportGeSe = data[position]
        baseActivity = BaseActivity()
        holder.txtServiceNM.setText(ebse.serviceNm)
        holder.txtTotalamt.setText(ebse.totalAmt)
        holder.txtTotaltrn.setText(ebse.totalTrn)
        holder.txtCharge.setText(ebse.charge)
        holder.txtDiscount.setText(ebse.discount)
    }

    override fun getItemCount(): Int {
        return  data.size
    }

    /**
     * Each TextView is paired with its id by name, for example txtTotalamt with totalamt and
     * txtCharge with charg. A missing id or a view of another type makes the cast throw when the
     * row is created.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        var item: View
        lateinit var txtServiceNM: TextView
        lateinit var txtTotaltrn: TextView
        lateinit var txtTotalamt: TextView
        lateinit var txtDiscount: TextView
        lateinit var txtCharge: TextView

        constructor(row: View) : super(row) {

            item = row
            txtServiceNM = row.findViewById(R.id.sernm) as TextView
            txtTotaltrn = row.findViewById(R.id.tottrn) as TextView
            txtTotalamt = row.findViewById(R.id.totalamt) as TextView
            txtDiscount = row.findViewById(R.id.discount) as TextView
            txtCharge = row.findViewById(R.id.charg) as TextView

        }
    }
}
