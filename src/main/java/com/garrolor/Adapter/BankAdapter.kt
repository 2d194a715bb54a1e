/*
 * Renders EKOBankGeSe entries in a spinner-style list, with getView and getDropDownView both
 * building rows through getCustomView from masterData rather than from ArrayAdapter's own item
 * list.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.norvalia.GetSet.EKOBankGeSe
import com.garrolor.R

class BankAdapter(var con:Context, var resourceId:Int, var masterData:ArrayList<EKOBankGeSe>) : ArrayAdapter<EKOBankGeSe>(con,resourceId)
{
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getCustomView(position, convertView, parent)
    }
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return getCustomView(position, convertView, parent)
    }
    override fun getCount(): Int {
        // Size comes from masterData, so items added through ArrayAdapter's own add methods are
        // not counted.
        return masterData!!.size
    }

    fun getCustomView (position:Int, convertView:View?, parent:ViewGroup?): View{
        val inflater:LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout given by resourceId must contain R.id.desc; a new row is inflated on every
        // call.
        val view:View = inflater.inflate(resourceId, parent, false)

        val holder = listHolder()
        holder.txtTitle = view.findViewById<TextView>(R.id.desc)

        val de = masterData!!.get(position)
        // An entry whose bankname is exactly "select" shows its name alone; others show name and
        // code, e.g. "Alpha" with code "001" gives "Alpha - 001".
        val checkCond = de.bankname.equals("select")
        holder.txtTitle!!.setText(
            if(checkCond) {
                de.bankname
            } else{
                de.bankname + " - " + de.bankcode
            })

        return view
    }

    inner class listHolder{
        lateinit var txtTitle: TextView
    }
}
