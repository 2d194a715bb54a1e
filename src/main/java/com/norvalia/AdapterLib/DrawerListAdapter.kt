/*
 * Fills each drawer row's title text view with the item's menu title and draws the item's icon at
 * its left.
 */
package com.norvalia.AdapterLib

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.norvalia.GetSet.drawer_listview_item
import com.norvalia.R

class DrawerListAdapter(context: Context, private val layout: Int, items: ArrayList<drawer_listview_item>) :
    ArrayAdapter<drawer_listview_item>(context, layout, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused when one is passed in. Otherwise the given layout is inflated,
        // and it must contain a TextView with id title.
        val row = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        val item = getItem(position)!!
        val title = row.findViewById<TextView>(R.id.title)
        title.text = item.drawerMenuTitle
        // drawerMenuIcon is a drawable resource id. The zeros leave the top, right and bottom
        // sides without a drawable.
        title.setCompoundDrawablesWithIntrinsicBounds(item.drawerMenuIcon, 0, 0, 0)
        return row
    }
}
