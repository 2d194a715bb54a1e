/*
 * Fills RecyclerView rows with charge entries from a CFChargeGeSe list, inflating whichever row
 * layout the caller passes in. Each row shows a type, a sub type, an amount range and a charge.
 * Rows whose maxamt is "Slab" get white text, and other rows get back the text colours the layout
 * started with. The view holder records those colours when it is created so that a recycled row
 * never keeps white text from an earlier bind.
 */
package com.garrolor.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrolor.CFChargeGeSe
import com.garrolor.R

class AdapterChargeDetails(con: Context, mList: List<CFChargeGeSe>, resLayout: Int) : RecyclerView.Adapter<AdapterChargeDetails.MyViewHolder>() {

    /**
     * The list is kept as passed and is not copied, so getItemCount and binding follow whatever
     * list the caller supplied.
     */
    private val serviceArray: List<CFChargeGeSe> = mList
    private val context = con
    private val resourceLay = resLayout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(resourceLay, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // The index comes from adapterPosition, not from the position argument.
        val se: CFChargeGeSe = serviceArray[holder.adapterPosition]

        holder.txttype.text = se.gettype()
        holder.txtsubtype.text = "Sub Type " + se.getsubtype()

        // The match is exact and case-sensitive, so "slab" falls through to the range branch.
        if (se.maxamt == "Slab")
        {
            holder.txtmaxamt.text = se.maxamt
            holder.txtmaxamt.setTextColor(Color.WHITE)
            holder.txttype.setTextColor(Color.WHITE)
            holder.txtchgAmt.setTextColor(Color.WHITE)
        }
        else
        {
            // For example, a min amount of "100" and maxamt "500" show "100 To 500".
            holder.txtmaxamt.text = se.getminamt() + " To " + se.maxamt
            holder.txtmaxamt.setTextColor(holder.maxamtColors)
            holder.txttype.setTextColor(holder.typeColors)
            holder.txtchgAmt.setTextColor(holder.chgAmtColors)
        }
        holder.txtchgAmt.text = "Charge " + se.getchgamt()

    }

    override fun getItemCount(): Int = serviceArray.size

    class MyViewHolder(row: View) : RecyclerView.ViewHolder(row) {

        var txtchgtype: TextView? = null
        var txttype: TextView = row.findViewById(R.id.chgtype) as TextView
        var txtsubtype: TextView = row.findViewById(R.id.subtype) as TextView
        var txtminamt: TextView? = null
        var txtmaxamt: TextView = row.findViewById(R.id.maxamt) as TextView
        var txtchgAmt: TextView = row.findViewById(R.id.chgdamt) as TextView
        /**
         * These are read once, before any bind, so they hold the colours from the row layout. They
         * must be declared after the views they read.
         */
        val maxamtColors = txtmaxamt.textColors
        val typeColors = txttype.textColors
        val chgAmtColors = txtchgAmt.textColors
    }
}
