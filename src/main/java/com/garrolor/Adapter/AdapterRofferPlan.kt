/*
 * Fills a list of offer plans, showing each plan's amount after a rupee sign and its description
 * in a roffer_plan_row, and reuses row views through a holder kept in each row's tag.
 */
package com.garrolor.Adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.RofferGeSe
import com.garrolor.R

/**
 * The list must not be null, because the super constructor dereferences it with !!; the same list
 * is kept in data for getItem and getView.
 */
class AdapterRofferPlan(context: Context, layoutResourceId: Int, data: ArrayList<RofferGeSe>?) : ArrayAdapter<RofferGeSe>(context, layoutResourceId, data!!) {
    var data: ArrayList<RofferGeSe>? = null
    /**
     * Reassigned on every getView call, so it only points at the holder of the row being filled.
     */
    var holder: listHolder? = null
    var url: String? = null
    private val basePage:BaseActivity
    init {
        this.data = data
        basePage = BaseActivity()
    }


    class listHolder {
        var txtAmount: TextView? = null
        var txtDescription: TextView? = null
    }

    override fun getItem(position: Int): RofferGeSe {
        return data!![position]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            val inflater = (context as Activity).layoutInflater
            convertView = inflater.inflate(R.layout.roffer_plan_row, parent, false)
            holder = listHolder()
            holder!!.txtAmount = convertView!!.findViewById<View>(R.id.TxtAmount) as TextView
            holder!!.txtDescription = convertView.findViewById<View>(R.id.description) as TextView
            convertView.setTag(holder)
        } else {
            // A recycled row already carries its holder in its tag, so its views are not looked up
            // again.
            holder = convertView.getTag() as listHolder
        }

        val se = data!![position]
        holder!!.txtAmount!!.setText("₹ " + se.amount)
        holder!!.txtDescription!!.setText(se.description)
        return convertView!!
    }
}
