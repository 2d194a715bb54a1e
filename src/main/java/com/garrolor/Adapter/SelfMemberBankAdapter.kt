/*
 * Copies each own-account record's bank name, holder name, account number, branch, IFSC and
 * account type into a row built from the caller's layout. That layout must hold b_name, ac_name,
 * ac_number, branch_name, branch_ifsc and ac_type, since each is looked up once per created row.
 * The list is held by reference and read on every bind, so the caller changes it and then notifies
 * the adapter.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrolor.R
import com.garrolor.SelfBankGese

/**
 * One row per own bank account (GSBL reply), inflated from the layout the caller passes.
 */
class SelfMemberBankAdapter(@Suppress("UNUSED_PARAMETER") context: Context, mData: ArrayList<SelfBankGese>, private val layout: Int) :
    RecyclerView.Adapter<SelfMemberBankAdapter.ViewHolder>() {
    private val data = mData

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rec = data[position]
        holder.txtBName.text = rec.bankName
        holder.txtACName.text = rec.accountHoldNm
        holder.txtACNumber.text = rec.accoutnno
        holder.txtBranch.text = rec.branchname
        holder.txtIFSC.text = rec.ifsccode
        holder.txtType.text = rec.accoutntype
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtBName: TextView = row.findViewById(R.id.b_name)
        var txtACName: TextView = row.findViewById(R.id.ac_name)
        var txtACNumber: TextView = row.findViewById(R.id.ac_number)
        var txtBranch: TextView = row.findViewById(R.id.branch_name)
        var txtIFSC: TextView = row.findViewById(R.id.branch_ifsc)
        var txtType: TextView = row.findViewById(R.id.ac_type)
    }
}
