/*
 * Binds each member's outstanding record into an outstanding_row. Firm name and member code are
 * shown as they are, and the five amounts each follow a label, as in "Debit: 250". The list is
 * kept by reference, and each row is rebuilt from it on every bind.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.GetSet.MOutstandingGeSe
import com.garrolor.R

/**
 * One outstanding_row per member: refill, received, debit, outstanding and balance.
 */
class AdapterMemberOutstanding(context: Context, mData: ArrayList<MOutstandingGeSe>) : RecyclerView.Adapter<AdapterMemberOutstanding.ViewHolder>() {

    private val data = mData
    var con = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.outstanding_row, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Values are shown as stored, without number formatting, so whatever text the record
        // holds, such as "1500.00", appears after its label unchanged.
        val se: MOutstandingGeSe = data[position]
        holder.txtFirm.text = se.firmname
        holder.txtMcode.text = se.mcode
        holder.txtRefill.text = "Refill: " + se.refill
        holder.txtReceived.text = "Received: " + se.received
        holder.txtDebit.text = "Debit: " + se.debit
        holder.txtOutstanding.text = "Outstanding: " + se.outstanding
        holder.txtBal.text = "Balance: " + se.balance
    }

    override fun getItemCount(): Int = data.size

    /**
     * Each field is found once per created row; outstanding_row must hold all seven ids, since a
     * missing one throws on the cast.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtFirm: TextView = row.findViewById(R.id.firmname) as TextView
        var txtMcode: TextView = row.findViewById(R.id.membercode) as TextView
        var txtRefill: TextView = row.findViewById(R.id.txt_recharge) as TextView
        var txtReceived: TextView = row.findViewById(R.id.txt_amt) as TextView
        var txtDebit: TextView = row.findViewById(R.id.txt_dr) as TextView
        var txtOutstanding: TextView = row.findViewById(R.id.txt_os) as TextView
        var txtBal: TextView = row.findViewById(R.id.txt_bal) as TextView
    }
}
