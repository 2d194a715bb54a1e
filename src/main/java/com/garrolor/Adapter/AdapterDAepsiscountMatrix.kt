/*
 * Lists discount settings in a RecyclerView with one row per DiscountMatrixGeSe. Binding takes the
 * service id and name from the first comma-separated entry of serviceNm, which has the form
 * id-name. It then parses the discount to choose a colour: dark green if positive, red if
 * negative, and the layout's own colour if zero. The value and its discount type are shown
 * together in each case.
 */
package com.garrolor.Adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.DiscountMatrixGeSe
import com.garrolor.R
import java.io.File

class AdapterDAepsiscountMatrix(context: Context, mData: ArrayList<DiscountMatrixGeSe>) : RecyclerView.Adapter<AdapterDAepsiscountMatrix.ViewHolder>() {

    private val data = mData
    lateinit var  baseActivity: BaseActivity
    var con=context
    var discount : Double = 0.0
    lateinit var tempfile: File

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.discount_aeps_cust_row, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {

        val se: DiscountMatrixGeSe = data[position]

        baseActivity = BaseActivity()

        // serviceNm has the form "id-name,..."
        val serviceNm: String = se.serviceNm!!
        // Only os[0] is used, so a second entry such as "13-Card" in "12-Cash,13-Card" is never
        // shown.
        val os = serviceNm.split(",")
        // "12-Cash,..." gives id "12" and name "Cash". Without a "-", ss[1] throws
        // IndexOutOfBoundsException. Anything after a second "-" stays in the name.
        val ss = os[0].split("-", limit = 2)
        val serId = ss[0]
        val serName = ss[1]
        holder.txtServiceid.text = serId
        holder.txtService_name.text = serName

        val dis: String = se.discount!!
        discount = dis.toDouble()

        // For example, "2.5" shows dark green, "-1" shows red, and "0" or "0.00" use the saved
        // default colour.
        if (discount > 0.0){
            holder.txtDiscount.setTextColor(Color.rgb(0,100,0))
            holder.txtDiscount.text = se.discount + " " + se.discountType
        } else if (discount < 0.0) {
            holder.txtDiscount.setTextColor(Color.RED)
            holder.txtDiscount.text = se.discount + " " + se.discountType
        } else {
            holder.txtDiscount.setTextColor(holder.discountDefaultColors)
            holder.txtDiscount.text = se.discount + " " + se.discountType
        }
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {

        var txtService_name: TextView = row.findViewById(R.id.service_name) as TextView
        var txtDiscount: TextView = row.findViewById(R.id.discount) as TextView
        /**
         * This is captured before any bind changes the colour, so zero-discount rows reset
         * correctly after being recycled. It has to follow txtDiscount, because property
         * initializers run in the order they are declared.
         */
        val discountDefaultColors = txtDiscount.textColors
        var txtServiceid: TextView = row.findViewById(R.id.service_id) as TextView
        var item: View = row
    }
}
