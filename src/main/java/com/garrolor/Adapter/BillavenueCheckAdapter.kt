/*
 * Shows each BillAvenueGeSe as a checkbox and tracks which amtvalue strings are checked in
 * selectedStrings. Every check or uncheck updates that list and passes it to the hosting context
 * through checkedlist.run, so the context must implement checkedlist.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.GetSet.BillAvenueGeSe
import com.norvalia.Interface.checkedlist
import com.garrolor.R

class BillavenueCheckAdapter(private val context: Context, billAvenuearray: ArrayList<BillAvenueGeSe>, private val resourceLay:Int) : RecyclerView.Adapter<BillavenueCheckAdapter.MyViewHolder>() {
    /**
     * Selection is keyed by amtvalue, so entries sharing a value show the same checked state.
     */
    var selectedStrings=ArrayList<String>()
    private val billAvenueGeSeArray: ArrayList<BillAvenueGeSe> = billAvenuearray

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(resourceLay, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val ba = billAvenueGeSeArray[position]

        // For amtname "Plan" and amtvalue "199" the label reads "Plan", a line break, then "
        // Rs199".
        holder.checkamt.setText(ba.amtname + "\n Rs" + ba.amtvalue)
        // The old listener is detached before isChecked is set, so restoring state on a recycled
        // row does not fire it and alter selectedStrings.
        holder.checkamt.setOnCheckedChangeListener(null)
        holder.checkamt.isChecked = selectedStrings.contains(ba.amtvalue)

        holder.checkamt.setOnCheckedChangeListener { compoundButton, isChecked ->

            if(isChecked){
                selectedStrings.add(ba.amtvalue!!)
                (context as checkedlist).run(selectedStrings)
            }
            else
            {
                // remove drops only the first matching occurrence of the value.
                selectedStrings.remove(ba.amtvalue)
                (context as checkedlist).run(selectedStrings)
            }
        }

    }

    override fun getItemCount(): Int {
        return billAvenueGeSeArray.size
    }

    class MyViewHolder(item: View) : RecyclerView.ViewHolder(item)
    {
        lateinit var itemView: View
        var checkamt: AppCompatCheckBox = item.findViewById(R.id.chkamt)
    }
}
