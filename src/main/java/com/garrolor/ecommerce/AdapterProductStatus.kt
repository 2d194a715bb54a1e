/*
 * Binds each order in the list to one row of the given layout. onCreateViewHolder inflates the
 * layout, and the ViewHolder looks up its eight text views once per row. onBindViewHolder then
 * fills them from the ProductGeSe at that position, adding a label in front of most values. The
 * layout must contain all eight ids.
 */
package com.garrolor.ecommerce

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garrolor.R

/**
 * Order-status rows (ECOS reply). The fields of ProductGeSe carry order data as EcommReportInput
 * fills them: category_id the order id, category_name the date, imageName the quantity,
 * thumbImageName the total amount and itemDescription the status.
 */
class AdapterProductStatus(@Suppress("UNUSED_PARAMETER") context: Context, mData: ArrayList<ProductGeSe>, private val layout: Int) :
    RecyclerView.Adapter<AdapterProductStatus.ViewHolder>() {
    /**
     * This is the caller's own list, not a copy, so the caller's changes show here once the
     * adapter is notified.
     */
    private val data = mData

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val order = data[position]
        holder.txtOrderId.text = "Order Id : " + order.category_id
        holder.txtDate.text = "Date : " + order.category_name
        // imageName holds the quantity, so a row reads as the product name, then " x ", then the
        // quantity, e.g. "Soap x 2".
        holder.txtName.text = order.product_name + " x " + order.imageName
        holder.txtMRP.text = "MRP : " + order.product_mrp
        holder.txtDiscount.text = "Discount : " + order.product_discount
        holder.txtCharge.text = "Shipping : " + order.product_shipping_charge
        // thumbImageName holds the order total, shown as given with no arithmetic here.
        holder.txtTotal.text = "Total : " + order.thumbImageName
        holder.txtStatus.text = order.itemDescription
    }

    /**
     * The count is simply the list size. An empty list shows no rows and has no placeholder.
     */
    override fun getItemCount(): Int = data.size

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val txtOrderId: TextView = row.findViewById(R.id.tv_trnid)
        val txtDate: TextView = row.findViewById(R.id.tv_trndate)
        val txtName: TextView = row.findViewById(R.id.product_name)
        val txtMRP: TextView = row.findViewById(R.id.product_price)
        val txtDiscount: TextView = row.findViewById(R.id.product_discount)
        val txtCharge: TextView = row.findViewById(R.id.product_charge)
        val txtTotal: TextView = row.findViewById(R.id.tv_amount)
        val txtStatus: TextView = row.findViewById(R.id.tv_status)
    }
}
