/*
 * Shows beneficiary search results as rows of name, bank, IFSC code, account number and a verified
 * flag, and hands the tapped row's details back to the hosting screen. The context passed in is
 * also the callback target, so it has to implement Addbeneficiaryinf.
 */
package com.sybevo.adapter

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.sybevo.Interface.Addbeneficiaryinf
import com.sybevo.models.SearchBeneficiaryGeSe

import java.util.ArrayList

import sybevo.R

class AdapterSearchBeneficiary(context: Context, mData: ArrayList<SearchBeneficiaryGeSe>) : RecyclerView.Adapter<AdapterSearchBeneficiary.ViewHolder>() {

    lateinit var baseActivity: BaseActivity
    var con: Context
    var builder: AlertDialog.Builder? = null

    init {
        con = context
    }

    private val data: ArrayList<SearchBeneficiaryGeSe> = mData
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterSearchBeneficiary.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_beneficiary_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterSearchBeneficiary.ViewHolder, position: Int) {
        val se: SearchBeneficiaryGeSe = data[position]
        baseActivity = BaseActivity()
        holder.txtAccountHolderName.text=(se.beneficiaryNM)
        holder.txtBankName.text=(se.beneficiaryBKN)
        holder.txtIFSCCode.text=(se.beneficiaryIFS)
        holder.txtAccNo.text=(se.beneficiaryACN)
        // Only the exact string "No" marks a beneficiary as not verified; any other value,
        // including null or a different case such as "no", shows as verified in green.
        if (se.beneficiaryVER == "No") {
            holder.recepient_isverify.setText(con.resources.getText(R.string.notverify))
            holder.recepient_isverify.setTextColor(con.resources.getColor(R.color.red))
        } else {
            holder.recepient_isverify.setText(con.resources.getText(R.string.verify))
            holder.recepient_isverify.setTextColor(con.resources.getColor(R.color.green))
        }

        // The cast runs on each tap, so a context that does not implement Addbeneficiaryinf fails
        // with ClassCastException only at that point; the second argument is always passed as an
        // empty string.
        holder.item.setOnClickListener {
            (con as Addbeneficiaryinf).bankdetails(se.beneficiaryBKN,"",se.beneficiaryACN,se.beneficiaryNM,se.beneficiaryIFS)
        }

    }


    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtBankName: TextView = row.findViewById(R.id.txtBankName)
        var txtIFSCCode: TextView = row.findViewById(R.id.txtIFSCCode)
        var txtAccNo: TextView = row.findViewById(R.id.txtAccNo)
        var txtAccountHolderName: TextView = row.findViewById(R.id.txtAccountHolderName)
        var recepient_isverify: TextView = row.findViewById(R.id.recepient_isverify)
        /**
         * Holds the whole row, so a tap anywhere on it selects the beneficiary.
         */
        var item: View = row


            }




}
