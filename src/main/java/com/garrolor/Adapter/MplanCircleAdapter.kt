package com.garrolor.Adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.norvalia.GetSet.CircleListGeSe
import com.garrolor.R

/**
 * Circle names for the plan lookup (Prepaid). Each row of the given layout shows the name in its
 * `desc` TextView.
 */
class MplanCircleAdapter(context: Activity, private val layout: Int, data: ArrayList<CircleListGeSe>) :
    ArrayAdapter<CircleListGeSe>(context, layout, data) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        row.findViewById<TextView>(R.id.desc).text = getItem(position)!!.getCircleName()
        return row
    }
}
