/*
 * Shows discount-matrix entries in discount_mt_cust_row. Before display, the packed serviceNm
 * string of each DiscountMatrixGeSe is split into a leading code, a service name and a charge.
 * onBindViewHolder does this parsing on every bind, so a malformed entry fails only when its row
 * is bound, not when the list is handed over. The commission line is built separately from the
 * discount and discountType fields.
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

class AdapterMTDiscountMatrix(context: Context, mData: ArrayList<DiscountMatrixGeSe>) : RecyclerView.Adapter<AdapterMTDiscountMatrix.ViewHolder>() {
    lateinit var tempfile: File
    private val data: ArrayList<DiscountMatrixGeSe>
    var con: Context
    lateinit var baseActivity: BaseActivity

    init {
        con = context
        data = mData
      }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.discount_mt_cust_row, parent, false)
        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ebse: DiscountMatrixGeSe = data[position]
        baseActivity = BaseActivity()

        // serviceNm is packed as "<first>-<name>,<charge>"
        val serviceNm = ebse.serviceNm!!
        // The split has no limit, so any pieces after the second are ignored. A string without a
        // comma gives one piece, and str[1] then throws. For example, "12-Money-Out,10" gives
        // "12-Money-Out" and "10".
        val str: List<String> = serviceNm.split(",")
        val str_first: String = str[0]
        val str_second: String = str[1]

        // The first piece needs at least one hyphen or [1] throws. For "12-Money-Out", the name
        // shown is "Money-Out".
        val serviceNmArray: List<String> = str_first.split("-", limit = 2)
        // serviceNmDis is the part before the first hyphen, for example "12". Despite its view's
        // name, it is what txtDiscount shows.
        val serviceNmDis = serviceNmArray[0]
        val serviceName = serviceNmArray[1]

        holder.txtDiscount.setText(serviceNmDis)
        holder.txtService_name.setText(serviceName)
        // The charge and the commission both carry discountType as their unit. For example, a
        // charge of "10", a discount of "5" and a type of "%" show as "10 %" and "Commission: 5
        // %".
        holder.txtchgane.setText(str_second + " " + ebse.discountType)
        holder.txtCommision.setText("Commission: "+ ebse.discount + " " + ebse.discountType)

    }

    override fun getItemCount(): Int {
        return  data.size
    }

    /**
     * The ids differ from the field names: txtDiscount reads service_id and txtchgane reads
     * charge, which matches what onBindViewHolder puts into them.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        var item: View
        lateinit var txtService_name: TextView
        lateinit var txtDiscount: TextView
        lateinit var txtchgane: TextView
        lateinit var txtCommision: TextView
        constructor(row: View) : super(row) {
            item = row
            txtService_name = row.findViewById(R.id.service_name) as TextView
            txtDiscount = row.findViewById(R.id.service_id) as TextView
            txtchgane = row.findViewById(R.id.charge) as TextView
            txtCommision = row.findViewById(R.id.commision) as TextView
        }
    }
}
