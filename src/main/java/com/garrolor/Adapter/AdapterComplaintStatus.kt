/*
 * Shows complaint records in a RecyclerView using a fixed row layout. Each row gets the complaint
 * id, date, type, description, status and reply from a ComplaintStatusGeSe. The status text is
 * coloured by value: blue for pending, green for completed and red for rejected. Any other value
 * gets the colour the view holder captured from the layout, so a recycled row does not keep an
 * earlier row's colour.
 */
package com.garrolor.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrolor.R
import com.garrolor.fragment.ComplaintStatusGeSe

class AdapterComplaintStatus(npSerreport: Context, mData: ArrayList<ComplaintStatusGeSe>, relayout: Int) : RecyclerView.Adapter<AdapterComplaintStatus.ViewHolder>() {

    /**
     * The list is held by reference, so changes made by the caller show up only after the adapter
     * is notified.
     */
    private val data = mData


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        // The layout is fixed here, whatever layout id is passed to the constructor.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.serlistrpt_npcustom_row, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {

        val se: ComplaintStatusGeSe = data[position]

        holder.txtcompid.text = se.cid
        holder.txtcdatedate.text = se.cdate
        holder.txtctype.text = se.ctype
        holder.txtdiscription.text = se.description
        holder.txtstatus.text = se.cstatus
        holder.txtreply.text = se.reply
        // The comparisons ignore case, so "Pending" and "pending" both turn blue. A status with
        // extra spaces, such as "PENDING ", falls through to the default colour.
        if (se.cstatus.equals("PENDING",ignoreCase = true))
        {
            holder.txtstatus.setTextColor(Color.BLUE)
            holder.txtstatus.text = se.cstatus
        }
        else if (se.cstatus.equals("COMPLETED",ignoreCase = true))
        {
            holder.txtstatus.setTextColor(Color.GREEN)
            holder.txtstatus.text = se.cstatus
        }
        else if (se.cstatus.equals("REJECTED",ignoreCase = true))
        {
            holder.txtstatus.setTextColor(Color.RED)
            holder.txtstatus.text = se.cstatus
        }
        else
        {
            // Any other status uses the text colour defined in the row layout.
            holder.txtstatus.setTextColor(holder.defaultStatusColors)
            holder.txtstatus.text = se.cstatus
        }

    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {

        var txtcompid: TextView = row.findViewById(R.id.c_id) as TextView
        var txtcdatedate: TextView = row.findViewById(R.id.cdate) as TextView
        var txtctype: TextView = row.findViewById(R.id.c_type) as TextView
        var txtdiscription: TextView = row.findViewById(R.id.description) as TextView
        var txtstatus: TextView = row.findViewById(R.id.status) as TextView
        var txtreply: TextView = row.findViewById(R.id.reply) as TextView
        /**
         * This is read when the holder is built and before any colour is set, so it keeps the
         * layout's original status colour for the default branch.
         */
        val defaultStatusColors = txtstatus.textColors

        var item: View = row
    }
}
