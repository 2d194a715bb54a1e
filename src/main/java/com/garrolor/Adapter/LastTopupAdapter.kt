/*
 * Copies eleven text fields of each member's last top-up record straight into a lasttopup_row:
 * firm, contact, mobile, member code, date, amount, who made it, payment mode, balance, banking
 * balance and active status. Nothing is formatted or checked here, so the row shows exactly the
 * strings the record holds.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrolor.LastTopupGESE
import com.garrolor.R

/**
 * One lasttopup_row per member with the member's last top-up and balances.
 */
class LastTopupAdapter(context: Context, mData: ArrayList<LastTopupGESE>) : RecyclerView.Adapter<LastTopupAdapter.ViewHolder>() {

    private val data = mData
    var con = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lasttopup_row, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val se: LastTopupGESE = data[position]
        holder.txtFirm.text = se.Firmname
        holder.txtName.text = se.ContactName
        holder.txtMobile.text = se.MobileNo
        holder.txtMcode.text = se.MemberCode
        holder.txtDate.text = se.LastTopupdate
        holder.txtAmount.text = se.LasttopupAMt
        holder.txtBy.text = se.LastTopupBy
        holder.txtMode.text = se.PMode
        holder.txtBal.text = se.Bal
        // BankingBal always goes into the txt_dmrbal view, with no flag deciding whether it is
        // shown, unlike the member list's DMR row.
        holder.txtDmrBal.text = se.BankingBal
        // The active status text goes into the view held as txtInactive, id status, exactly as
        // received.
        holder.txtInactive.text = se.ActiveStatus
    }

    override fun getItemCount(): Int = data.size

    /**
     * Each view is looked up once per created row; a missing id in lasttopup_row throws on the
     * cast.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtFirm: TextView = row.findViewById(R.id.firmname) as TextView
        var txtName: TextView = row.findViewById(R.id.txt_name) as TextView
        var txtMobile: TextView = row.findViewById(R.id.mobileno) as TextView
        var txtMcode: TextView = row.findViewById(R.id.membercode) as TextView
        var txtDate: TextView = row.findViewById(R.id.topupdate) as TextView
        var txtAmount: TextView = row.findViewById(R.id.topupamt) as TextView
        var txtBy: TextView = row.findViewById(R.id.topupby) as TextView
        var txtMode: TextView = row.findViewById(R.id.txt_mode) as TextView
        var txtBal: TextView = row.findViewById(R.id.txt_bal) as TextView
        var txtDmrBal: TextView = row.findViewById(R.id.txt_dmrbal) as TextView
        var txtInactive: TextView = row.findViewById(R.id.status) as TextView
    }
}
