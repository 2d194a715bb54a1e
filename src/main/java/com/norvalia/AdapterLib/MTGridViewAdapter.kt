/*
 * Builds grid tiles from two parallel arrays: tile i shows labels[i] as its text and icons[i] as
 * its image.
 */
package com.norvalia.AdapterLib

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.norvalia.R

/** Grid of tiles: label i of labels with icon i of icons (parallel arrays), in gridview_row. */
class MTGridViewAdapter(private val activity: Activity, private val labels: Array<String>, private val icons: IntArray) :
    BaseAdapter() {

    /**
     * The count comes from labels alone, so icons must be at least as long or getView throws for
     * the extra positions.
     */
    override fun getCount(): Int = labels.size

    override fun getItem(position: Int): Any = labels[position]

    /**
     * The item id is just the position. getItem returns the label.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled tile is reused when one is passed in. Otherwise gridview_row is inflated.
        val row = convertView ?: activity.layoutInflater.inflate(R.layout.gridview_row, parent, false)
        row.findViewById<TextView>(R.id.item_text).text = labels[position]
        row.findViewById<ImageView>(R.id.item_image).setImageResource(icons[position])
        return row
    }
}
