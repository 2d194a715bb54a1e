/*
 * Inflates the caller's row layout, reusing convertView when the list hands one back, and sets
 * each item's icon resource and title. The layout must contain item_image and item_text, and the
 * views are looked up again on each getView call.
 */
package com.garrolor.Adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.norvalia.GetSet.listview_data
import com.garrolor.R

/**
 * Icon and title per listview_data, in the given row layout (item_image, item_text).
 */
class ListviewAdapterone(context: Activity, private val layout: Int, items: Array<listview_data>) :
    ArrayAdapter<listview_data>(context, layout, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        // The non-null assertion holds because the items come from an array of non-null records
        // and the position is always in range.
        val item = getItem(position)!!
        (row.findViewById(R.id.item_image) as ImageView).setImageResource(item.icon)
        (row.findViewById(R.id.item_text) as TextView).text = item.title
        return row
    }
}
