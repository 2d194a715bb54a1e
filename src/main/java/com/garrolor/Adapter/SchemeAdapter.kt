/*
 * Routes getView and getDropDownView through one row builder, so the selected item and the
 * dropdown entries look alike. The row reuses convertView when offered and otherwise inflates the
 * caller's layout, which must contain a desc TextView. Items are PatternGroupGeSe records, and
 * only schemename is shown.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.norvalia.GetSet.PatternGroupGeSe
import com.garrolor.R

/**
 * Spinner adapter for the membership scheme list: shows schemename.
 */
class SchemeAdapter(context: Context, private val layout: Int, items: ArrayList<PatternGroupGeSe>) :
    ArrayAdapter<PatternGroupGeSe>(context, layout, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View = row(position, convertView, parent)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View = row(position, convertView, parent)

    private fun row(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        row.findViewById<TextView>(R.id.desc).text = getItem(position)!!.schemename
        return row
    }
}
