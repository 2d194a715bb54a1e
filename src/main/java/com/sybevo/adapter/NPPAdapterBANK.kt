/*
 * Spinner adapter that lists payment gateways by name and uses one layout for both the closed view
 * and the drop-down. The count and the items come from the data field, not from ArrayAdapter's own
 * list.
 */
package com.sybevo.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView

import com.sybevo.models.NPPBankGatewayGeSe

import java.util.ArrayList

import sybevo.R

class NPPAdapterBANK : ArrayAdapter<NPPBankGatewayGeSe> {
    private val context: Activity
    private var resource = 0
    var data: ArrayList<NPPBankGatewayGeSe>? = null

    /**
     * The superclass gets no objects, so its internal list stays empty and the getCount and
     * getItem overrides bypass it.
     */
    constructor(context: Activity, resource: Int, data: ArrayList<NPPBankGatewayGeSe>?): super(context, resource){
        this.context = context
        this.resource = resource
        this.data = data
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }

    /**
     * data must be non-null by the time the spinner asks for a count, or the !! throws.
     */
    override fun getCount(): Int {
        return data!!.size
    }

    override fun getItem(position: Int): NPPBankGatewayGeSe {
        return data!![position]
    }

    /**
     * A new view is inflated on every call and convertView is ignored; the icon is hidden so only
     * gatewayName shows.
     */
    fun getCustomView(position: Int, convertView: View?, parent: ViewGroup): View {
        val layoutInflater = context.layoutInflater
        val view: View = layoutInflater.inflate(resource, parent, false)
        val holder = listHolder()
        holder.txtTitle = view.findViewById<View>(R.id.tv_title) as TextView
        holder.imgIcon = view.findViewById<View>(R.id.iv_icon) as ImageView

        holder.imgIcon!!.visibility = View.GONE
        val gateName = data!![position]
        holder.txtTitle!!.text = gateName.gatewayName
        return view
    }

    class listHolder {
        var txtTitle: TextView? = null
        var imgIcon: ImageView? = null
    }
}
