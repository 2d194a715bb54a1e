/*
 * Autocomplete adapter that offers bank names matching what the user types. The full list passed
 * in is kept as the filter source, while the shown rows, their count and their items all come from
 * filteredBank, which only BankFilter.publishResults fills. Typing runs performFiltering off the
 * UI thread, then publishResults replaces filteredBank and notifies the view.
 */
package com.sybevo.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.sybevo.models.NPPBankGeSe

import java.util.ArrayList
import java.util.Locale

import sybevo.R

class NPPBankDetailsAdapter(var con: Context, var LayoutRes: Int, var banklist: ArrayList<NPPBankGeSe>):
    ArrayAdapter<NPPBankGeSe>(con, LayoutRes){

    private val bankArray: ArrayList<NPPBankGeSe> = banklist
    /**
     * Starts empty, so the adapter reports zero items until a filter result is published.
     */
    private val filteredBank: ArrayList<NPPBankGeSe> = ArrayList()
    private val layoutResource:Int = LayoutRes

    override fun getCount(): Int {
        return filteredBank.size
    }

    override fun getItem(position: Int): NPPBankGeSe? {
        return filteredBank[position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        val layoutInflater=LayoutInflater.from(con)
        val view:View =layoutInflater.inflate(layoutResource,parent,false)

        val bank: NPPBankGeSe = filteredBank[position]

        val bankCode=view.findViewById<TextView>(R.id.desc)
        bankCode.text = bank.banknm

        return view
    }
    /**
     * Each call makes a new filter, and every one holds the same full list from the constructor.
     */
    override fun getFilter(): Filter {
        return BankFilter(this, bankArray)
    }

    class BankFilter(adapter: NPPBankDetailsAdapter, private val originalList: ArrayList<NPPBankGeSe>) : Filter() {

        var adapter: NPPBankDetailsAdapter? = adapter

        override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
            val filteredList = ArrayList<NPPBankGeSe>()
            val results = Filter.FilterResults()

            if (constraint == null || constraint.isEmpty()) {
                filteredList.addAll(originalList)
            } else {
                // Strip leading and trailing control characters and spaces
                val filterPattern = constraint.toString().uppercase(Locale.getDefault()).trim { it <= ' ' }

                // Matching is a case-insensitive prefix test: typing " sb" becomes "SB" and
                // matches "SBI Bank" but not "Bank SB"; input of only spaces trims to empty and
                // matches every bank.
                for (item in originalList) {
                    if (item.banknm.uppercase(Locale.getDefault()).startsWith(filterPattern)) {
                        filteredList.add(item)
                    }
                }
            }
            // A new list object is built on every run; publishResults copies it into the
            // adapter.
            results.values = filteredList
            results.count = filteredList.size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
            adapter!!.filteredBank.clear()
            // A null or zero-count result leaves the list cleared, so no suggestions show.
            if (results!= null && results.count>0){
                adapter!!.filteredBank.addAll(results.values as ArrayList<NPPBankGeSe>)
            }
            adapter!!.notifyDataSetChanged()
        }
    }




}
