/*
 * Binds transfer report entries to refund rows and forwards each row's resend and refund taps to
 * the NPPTrnRefund screen, which runs resendOTP and refund. The adapter keeps no state beyond the
 * list it was given, so the screen must call the notify methods after it changes that list.
 */
package com.sybevo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sybevo.NPPTrnRefund
import com.sybevo.models.NPPMTReportGeSe
import sybevo.R

/**
 * Rows of the refund screen: the transfer's details, an OTP box, a resend link and a refund button
 * that hand the row's TID to the screen.
 */
class AdapterNPPTrnRefund(private val con: NPPTrnRefund, private val data: ArrayList<NPPMTReportGeSe>) :
    RecyclerView.Adapter<AdapterNPPTrnRefund.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.npptrnrefund_row, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val se = data[position]
        holder.txtTrnid.text = se.transactionID
        holder.txtDate.text = se.transactionDate
        holder.txtRecNM.text = se.recipientName + " (" + se.customerMobileNo + ")"
        holder.txtAccno.text = se.accountNo
        holder.txtAMT.text = se.amount
        holder.txtStatus.text = se.status
        // Rows are recycled, so the OTP box is cleared on every bind; without this, an OTP typed
        // for one transfer could show up in another row and be submitted for it.
        holder.edtOtp.setText("")
        holder.txtResend.setOnClickListener { con.resendOTP(se.transactionID) }
        holder.btnRefund.setOnClickListener {
            // The OTP is read when the button is tapped, not at bind time, and it is trimmed, so
            // an entry of only spaces counts as empty and only raises the validation toast.
            val otp = holder.edtOtp.text.toString().trim()
            if (otp.isEmpty()) {
                con.toastValidationMessage(con, "Please Enter OTP", R.drawable.error)
            } else {
                con.refund(se.transactionID, otp)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val txtTrnid: TextView = row.findViewById(R.id.trnid)
        val txtDate: TextView = row.findViewById(R.id.trn_date)
        val txtRecNM: TextView = row.findViewById(R.id.recepient_name)
        val txtAccno: TextView = row.findViewById(R.id.recepient_acno)
        val txtAMT: TextView = row.findViewById(R.id.recepient_amt)
        val txtStatus: TextView = row.findViewById(R.id.status)
        val edtOtp: EditText = row.findViewById(R.id.edt_otp)
        val txtResend: TextView = row.findViewById(R.id.resendOTPTxt)
        val btnRefund: Button = row.findViewById(R.id.btnsumbit)
    }
}
