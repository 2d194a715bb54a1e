/*
 * The superclass is given no items, so getCount, getItem and getView all read the filtered list
 * instead; it starts as the full master list. Typing runs the Filter: performFiltering picks the
 * matches, and publishResults swaps them into filtered and refreshes. When a bank is picked,
 * convertResultToString puts its name into the text field.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.norvalia.GetSet.EKOBankGeSe
import com.garrolor.R

/**
 * Bank suggestions for an AutoCompleteTextView: rows and getItem come from the banks whose name
 * contains the typed text (case-insensitive).
 */
class SelfBankAdapter(var con: Context, var resourceId: Int, var masterData: ArrayList<EKOBankGeSe>) :
    ArrayAdapter<EKOBankGeSe>(con, resourceId) {
    var filtered: List<EKOBankGeSe> = masterData

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(con).inflate(resourceId, parent, false)
        row.findViewById<TextView>(R.id.desc).text = filtered[position].bankname
        return row
    }

    override fun getCount(): Int = filtered.size

    override fun getItem(position: Int): EKOBankGeSe? = filtered[position]

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // With empty input the master list itself is returned. Typing "co" keeps every name
            // containing "co", "Co" or "CO", anywhere in the name.
            val list = if (constraint.isNullOrEmpty()) masterData
                       else masterData.filter { it.bankname.contains(constraint, ignoreCase = true) }
            val result = FilterResults()
            result.values = list
            result.count = list.size
            return result
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            filtered = (results?.values as? List<EKOBankGeSe>) ?: masterData
            // With no matches, notifyDataSetInvalidated tells the view there is nothing to show; a
            // null result falls back to the full master list.
            if (filtered.isNotEmpty()) notifyDataSetChanged() else notifyDataSetInvalidated()
        }

        override fun convertResultToString(resultValue: Any?): CharSequence =
            (resultValue as? EKOBankGeSe)?.bankname ?: ""
    }
}
