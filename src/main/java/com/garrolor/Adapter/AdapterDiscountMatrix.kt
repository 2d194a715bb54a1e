/*
 * Shows DiscountMatrixGeSe records in a RecyclerView, one discount_cust_row per entry, with the
 * service name and the discount in each row. The list passed to the constructor is kept by
 * reference, not copied, so getItemCount and onBindViewHolder read whatever it holds when
 * RecyclerView asks. Changes to that list appear only after the caller notifies the adapter.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.DiscountMatrixGeSe
import com.garrolor.R
import java.io.File

class AdapterDiscountMatrix(context: Context, mData: ArrayList<DiscountMatrixGeSe>) : RecyclerView.Adapter<AdapterDiscountMatrix.ViewHolder>() {
    private val data: ArrayList<DiscountMatrixGeSe>
    var con: Context
    lateinit var tempfile: File
    lateinit var baseActivity: BaseActivity

    init {
        con = context
        data = mData

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.discount_cust_row, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ebse: DiscountMatrixGeSe = data[position]
        baseActivity = BaseActivity()
        holder.txtService_name.setText(ebse.serviceNm)
        // The discount and discountType strings are joined with no separator, so "5" and "%" show
        // as "5%".
        holder.txtDiscount.setText(ebse.discount + ebse.discountType)

    }

    override fun getItemCount(): Int {
        return  data.size
    }

    /**
     * Finds both TextViews once, when the row is inflated, so each bind only assigns text. If an
     * id is missing from the layout or is not a TextView, the cast throws at creation time.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        var item: View
        lateinit var txtService_name: TextView
        lateinit var txtDiscount: TextView
        constructor(row: View) : super(row) {
            item = row
            txtService_name = row.findViewById(R.id.service_name) as TextView
            txtDiscount = row.findViewById(R.id.discount) as TextView

        }
    }
}
