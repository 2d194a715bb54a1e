/*
 * Feeds a RecyclerView with one bank_detailslist row per BankGeSe, binding six text fields.
 * ViewHolder looks up its views once when it is created, and onBindViewHolder only copies the
 * entry's values into them.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.GetSet.BankGeSe
import com.garrolor.R

class BankListAdapter(context: Context, mData:ArrayList<BankGeSe>) : RecyclerView.Adapter<BankListAdapter.ViewHolder>()
{
    /**
     * The list passed in is kept by reference, so getItemCount reports its current size.
     */
    private val data = mData
    private val con = context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bank_detailslist, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // position comes from RecyclerView and stays below getItemCount, which reads the same
        // list.
        val recData = data.get(position)
        holder.txtBName.setText(recData.bankname)
        holder.txtACName.setText(recData.acname)
        // The account-number field is filled from bankcode.
        holder.txtACNumber.setText(recData.bankcode)
        holder.txtBranch.setText(recData.branchname)
        holder.txtIFSC.setText(recData.masterifsc)
        holder.txtType.setText(recData.actype)
    }

    class ViewHolder (row: View) : RecyclerView.ViewHolder(row) {

        var txtBName:TextView = row.findViewById(R.id.b_name)
        var txtACName:TextView = row.findViewById(R.id.ac_name)
        var txtACNumber:TextView = row.findViewById(R.id.ac_number)
        var txtBranch:TextView = row.findViewById(R.id.branch_name)
        var txtIFSC:TextView = row.findViewById(R.id.branch_ifsc)
        var txtType:TextView = row.findViewById(R.id.ac_type)
        var item: View = row
    }

    override fun getItemCount(): Int {
        return data.size
    }
}
