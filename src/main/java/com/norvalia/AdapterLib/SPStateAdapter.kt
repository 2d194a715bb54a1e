/*
 * Shows states in a spinner. The closed view and each drop-down entry go through the same row
 * builder, so both show the state's stateName in the desc text view of the given layout.
 */
package com.norvalia.AdapterLib

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.norvalia.GetSet.StateData
import com.norvalia.R

class SPStateAdapter(context: Context, private val layout: Int, states: ArrayList<StateData>) :
    ArrayAdapter<StateData>(context, layout, states) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = row(position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View = row(position, convertView, parent)

    /**
     * The recycled row is reused when present. getItem(...)!! throws if the list holds a null
     * entry.
     */
    private fun row(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        row.findViewById<TextView>(R.id.desc).text = getItem(position)!!.stateName
        return row
    }
}
