/*
 * Supplies rows for an autocomplete list of AutocompletetextviewGeSe entries, each showing afirm,
 * amob and amcode. The full list sits in masterData and data, but getView, getCount and getItem
 * read only filteredBank, which starts empty. MemberFilter runs performFiltering over the list it
 * was given, then publishResults replaces filteredBank and notifies the view, so nothing shows
 * until a filter pass has published.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.norvalia.GetSet.AutocompletetextviewGeSe
import com.garrolor.R
import java.util.Locale

class AutoCompleteAdapter2(var con: Context, var resourceId: Int, var masterData: ArrayList<AutocompletetextviewGeSe>, var isRt: Boolean = false) :
    ArrayAdapter<AutocompletetextviewGeSe>(con, resourceId) {
    /**
     * getFilter hands this list to each new MemberFilter, so reassigning data affects only filters
     * created afterwards.
     */
    var data: ArrayList<AutocompletetextviewGeSe>? = masterData
    val filteredBank = ArrayList<AutocompletetextviewGeSe>()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A fresh row is inflated on every call; convertView is not reused
        val row = LayoutInflater.from(con).inflate(R.layout.autocompletetextview_layout, parent, false)
        val holder: ViewHolder? = if (row == null) null else ViewHolder(row)

        if (row != null) {
            holder!!.firm = row.findViewById<View>(R.id.a_firm) as TextView
            holder.mob = row.findViewById<View>(R.id.a_mobno) as TextView
            holder.mcode = row.findViewById<View>(R.id.a_mcode) as TextView
            row.tag = holder
        }

        // position indexes filteredBank, the same list getCount sizes, so it must be below
        // filteredBank.size.
        val de = filteredBank[position]
        holder!!.firm!!.text = de.afirm
        holder.mob!!.text = de.amob
        holder.mcode!!.text = de.amcode

        return row
    }

    override fun getCount(): Int {
        return filteredBank.size
    }

    override fun getFilter(): Filter {
        // A new MemberFilter is built on each call, bound to this adapter so that its results land
        // in filteredBank.
        return MemberFilter(this, data, con)
    }

    override fun getItem(position: Int): AutocompletetextviewGeSe {
        return filteredBank[position]
    }

    class ViewHolder(row: View)
    {
        var firm: TextView? = null
        var mob: TextView? = null
        var mcode: TextView? = null
    }

    class MemberFilter(private val adapter: AutoCompleteAdapter2, private val memberArray: ArrayList<AutocompletetextviewGeSe>?, private val context: Context) :
        Filter() {
        private var filteredList = ArrayList<AutocompletetextviewGeSe>()
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val result = FilterResults()
            // A new list is created on every run, and results.values points at it.
            filteredList = ArrayList()
            // Null or empty input copies the whole of memberArray, so clearing the text lists
            // every entry.
            if (constraint == null || constraint.isEmpty()) {
                if (memberArray != null) {
                    filteredList.addAll(memberArray)
                }
            } else {
                if (memberArray != null) {
                    // Matching is a case-insensitive substring test on afirm only; for example
                    // input "Ab" matches afirm "Cabot" but not an entry whose amob alone holds
                    // "ab".
                    val constrain = constraint.toString().lowercase(Locale.ROOT)
                    val filteredList1: MutableCollection<AutocompletetextviewGeSe> = ArrayList()
                    for (countryModel in memberArray) {
                        if (countryModel.afirm!!.contains(constrain, ignoreCase = true)) {
                            filteredList1.add(countryModel)
                        }
                    }
                    filteredList.addAll(filteredList1)
                }
            }
            result.values = filteredList
            result.count = filteredList.size
            return result
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            adapter.filteredBank.clear()
            // With a match, filteredBank is refilled and the list redrawn; with zero matches it
            // stays empty and the data set is invalidated.
            if (results != null && results.count > 0) {
                adapter.filteredBank.addAll(results.values as ArrayList<AutocompletetextviewGeSe>)
                adapter.notifyDataSetChanged()
            } else {
                adapter.notifyDataSetInvalidated()
            }
        }
    }
}
