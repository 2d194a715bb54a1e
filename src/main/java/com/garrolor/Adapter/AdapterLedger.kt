/*
 * Renders ledger entries as rows of ledger_cust_row, each showing particulars, transaction date,
 * credit, debit and balance from one LedgerGeSe. The adapter reads the list it was given directly,
 * without copying or sorting it. Rows therefore appear in list order, and the caller decides that
 * order. The ViewHolder resolves the five TextViews once per inflated row, and onBindViewHolder
 * fills all of them for the item at each position.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.LedgerGeSe
import com.garrolor.R
import java.io.File

class AdapterLedger(context: Context, mData: ArrayList<LedgerGeSe>, relayout: Int) : RecyclerView.Adapter<AdapterLedger.ViewHolder>() {
    private val data: ArrayList<LedgerGeSe>
    var con: Context

    lateinit var tempfile: File
    lateinit var baseActivity: BaseActivity
    init {
        con = context
        data = mData

    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.ledger_cust_row, parent, false)
        return ViewHolder(view)
    }
    /**
     * Credit and debit go to separate views and both are always set. A recycled row never shows a
     * value left over from an earlier entry, even when one side is empty in the data.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ebse: LedgerGeSe = data[position]
        baseActivity = BaseActivity()
        holder.txtPerticular.setText(ebse.perticular)
        holder.txtTrnDate.setText(ebse.trndate)
        holder.txtCR.setText(ebse.credit)
        holder.txtDR.setText(ebse.debit)
        holder.txtbal.setText(ebse.balance)
    }

    /**
     * Size is read from the live list on each call. An empty list gives zero rows, and
     * onBindViewHolder is then never called.
     */
    override fun getItemCount(): Int {
        return  data.size
    }

    /**
     * Holds the row's five TextViews, found once per inflation. A failed lookup or wrong view type
     * throws while the row is being created rather than at bind time.
     */
    class ViewHolder : RecyclerView.ViewHolder {
        var item: View
        lateinit var txtPerticular: TextView
        lateinit var txtTrnDate: TextView
        lateinit var txtCR: TextView
        lateinit var txtDR: TextView
        lateinit var txtbal: TextView

        constructor(row: View) : super(row) {
            item = row
            txtPerticular = row.findViewById(R.id.perticular) as TextView
            txtTrnDate = row.findViewById(R.id.trndate) as TextView
            txtCR = row.findViewById(R.id.txt_cr) as TextView
            txtDR = row.findViewById(R.id.txt_dr) as TextView
            txtbal = row.findViewById(com.prinefen.R.id.txt_balance) as TextView
        }
    }
}
