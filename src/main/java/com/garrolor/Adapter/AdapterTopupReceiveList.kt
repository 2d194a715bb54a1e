/*
 * Fills top-up rows in a RecyclerView and lets the user reverse a top-up. onBindViewHolder formats
 * each record's dates, status colour and amounts, then attaches a reverse handler. That handler
 * checks the remarks and order id and asks for confirmation. On confirm it sends a TRE request
 * through baseActivity.CommonWebservice, and the reply goes to gettopuprvers, which updates the
 * shared CommonGeSe.GeSe balances. The baseActivity and builder fields are shared by every row and
 * replaced on each bind or click.
 */
package com.garrolor.Adapter

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.TopupRecListGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.HomeActivity
import com.garrolor.R

import org.json.JSONObject

/**
 * Holds mData by reference, so changes the caller makes to that list appear here once the adapter
 * is notified.
 */
class AdapterTopupReceiveList(context: Context, mData: ArrayList<TopupRecListGeSe>, prefix: String) : RecyclerView.Adapter<AdapterTopupReceiveList.ViewHolder>() {
    private val data: ArrayList<TopupRecListGeSe>
    var con: Context

    lateinit var baseActivity: BaseActivity
    var builder: AlertDialog.Builder? = null


    /**
     * Only the value "TopupList" turns on the reverse controls in onBindViewHolder.
     */
    var pagetype: String = ""

    init {
        data = mData
        con = context
        pagetype = prefix

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val row = LayoutInflater.from(parent.context).inflate(R.layout.topuprev_cust_row, parent, false)
        return ViewHolder(row)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val se = data[position]

        // A new BaseActivity is stored in the shared field on every bind, so the toasts and
        // gettopuprvers use the instance made by the most recent bind, not one tied to this row.
        baseActivity = BaseActivity()


        holder.txtTopupby.setText(se.topupby)

        // "date time meridiem" is shown as the date with the time on a second line
        val date = se.topupdate!!
        // A three-part value "x y z" becomes "x", a newline, then "yz" with the space removed; any
        // other number of parts is shown unchanged. A null topupdate throws here.
        val ss = date.split(" ")
        var cdate = date
        if (ss.size == 3) cdate = ss[0] + "\n" + ss[1] + ss[2]
        holder.txtTopupDate.setText(cdate)

        // Both branches are needed because a recycled row may have been hidden by an earlier
        // record.
        if (se.status.equals("", ignoreCase = true)) {
            holder.txtstatus.setVisibility(View.GONE)
        } else {
            holder.txtstatus.setVisibility(View.VISIBLE)
        }

        holder.txtstatus.setText(se.status)


        // The order date is formatted the same way as the top-up date above.
        val date1 = se.orderdate!!
        val ss1 = date1.split(" ")
        var cdate1 = date1
        if (ss1.size == 3) cdate1 = ss1[0] + "\n" + ss1[1] + ss1[2]
        holder.txtOrddate.setText(cdate1)
        holder.txtMode.setText(se.paymode)
        holder.txtOrdamt.setText(se.orderamt)
        holder.txtWallet.setText(se.walletnm)

        holder.txtTopup.setText(se.topupamt)

        holder.txtRemarks.setText(se.remarks)



        // A status outside this list uses the text colour defined in the row layout.
        if (se.status.equals("PENDING", ignoreCase = true))
            holder.txtstatus.setTextColor(Color.BLUE)
        else if (se.status.equals("Accepted", ignoreCase = true))
            holder.txtstatus.setTextColor(Color.rgb(0, 100, 0))
        else if (se.status.equals("Rejected", ignoreCase = true))
            holder.txtstatus.setTextColor(Color.RED)
        else if (se.status.equals("Hold", ignoreCase = true))
            holder.txtstatus.setTextColor(Color.YELLOW)
        else if (se.status.equals("Refunded", ignoreCase = true))
            holder.txtstatus.setTextColor(Color.MAGENTA)
        else if (se.status.equals("Under Queue", ignoreCase = true))
            holder.txtstatus.setTextColor(Color.CYAN)
        else
            holder.txtstatus.setTextColor(holder.defaultStatusColors)

        // This branch only shows the reverse layout; it never hides it.
        if (pagetype == "TopupList") {
            holder.layresource!!.setVisibility(View.VISIBLE)
        }



        // The listener is replaced on each bind, and the row is read again through adapterPosition
        // when the click happens.
        holder.btnReverse!!.setOnClickListener(View.OnClickListener { view ->

            val remarks = holder.edtRemarks!!.getText().toString()
            // The field is cleared before validation, so a rejected attempt also loses the typed
            // remarks.
            holder.edtRemarks!!.setText("")
            val orderid = data[holder.adapterPosition].orderid
            if (remarks.length == 0) {
                baseActivity.toastValidationMessage(con, "Enter Remarks", R.drawable.error)

                return@OnClickListener
            }
            // This is a string comparison, not a numeric one. "", "0" and "-5" sort at or before
            // "0" and are rejected; "15" sorts after and passes.
            if (orderid!!.compareTo("0") <= 0) {
                baseActivity.toastValidationMessage(con, "Order Details Not available", R.drawable.error)

                return@OnClickListener
            }

            var msgHeader: String
            var Msg: String
            msgHeader = "Are you sure you want to reverse money?"
            Msg = "\n" +
                    "                    " + msgHeader + " \n" +
                    "                    Firm : " + data[holder.adapterPosition].topupby + "\n" +
                    "                    Amount : " + data[holder.adapterPosition].topupamt + "\n" +
                    "                    Remarks : " + remarks
            Msg += "\n                                        "
            builder = android.app.AlertDialog.Builder(con)
            builder!!.setTitle(R.string.app_name)
            builder!!.setIcon(R.drawable.confirmation)
            // trimIndent drops the blank first and last lines and the 20-space indent shared by
            // the remaining lines.
            builder!!.setMessage(Msg.trimIndent())

            builder!!.setPositiveButton("CONFIRM") { dialog, which ->

                (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false)
                dialog.dismiss()
                try {

                    // The remarks are HTML-encoded so characters such as < or & cannot break the
                    // tag structure. The order id comes from the record captured at bind time.
                    val rq = "<REQTYPE>TRE</REQTYPE><OI>" + se.orderid + "</OI><REM>" + TextUtils.htmlEncode(remarks) + "</REM>"

                    baseActivity.CommonWebservice(con, rq, "TopupReverse", "OtherService.asmx",
                        object : Websercall
                        {
                            // The service reply arrives here and is handed to gettopuprvers.
                            override fun websercallback(jsonobj: JSONObject) {

                                gettopuprvers(jsonobj)
                            }
                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            builder!!.setNegativeButton("CANCEL") { dialog, which -> dialog.dismiss() }

            builder!!.setCancelable(false)
            builder!!.show()

        })
    }

    /**
     * STCODE 0 means success. The method closes the progress dialog, copies BALANCE, DISCOUNT and
     * OS into CommonGeSe.GeSe, and shows STMSG. Its OK button reopens HomeActivity with CLEAR_TOP
     * and backpage "report". Any other code shows STMSG as an error toast. A missing key throws a
     * JSON exception, which is caught and printed.
     */
    private fun gettopuprvers(jsonobj: JSONObject) {
        try {
            if (jsonobj.getInt("STCODE") == 0) {
                baseActivity.closeProgressDialog()
                CommonGeSe.GeSe.bal = jsonobj.getString("BALANCE")
                CommonGeSe.GeSe.commision = jsonobj.getString("DISCOUNT")
                CommonGeSe.GeSe.outstanding = jsonobj.getString("OS")
                builder = android.app.AlertDialog.Builder(con)
                builder!!.setTitle(R.string.app_name)
                builder!!.setIcon(R.drawable.succes)
                builder!!.setMessage(jsonobj.getString("STMSG"))
                builder!!.setPositiveButton("OK") { dialog, which ->
                    (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).setClickable(false)
                    dialog.dismiss()
                    val intent = Intent(con, HomeActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("backpage", "report")
                    con.startActivity(intent)

                }
                builder!!.setNegativeButton("CANCEL") { dialog, which -> dialog.dismiss() }

                builder!!.setCancelable(false)
                builder!!.show()

            } else
                baseActivity.toastValidationMessage(con, jsonobj.getString("STMSG"), R.drawable.error)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up each row's views once when the holder is created. The reverse-related views are
     * nullable.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtTopupby: TextView
        var txtTopupDate: TextView
        var txtstatus: TextView
        var txtOrddate: TextView
        var txtMode: TextView
        var txtOrdamt: TextView
        var txtWallet: TextView
        var txtTopup: TextView
        var txtRemarks: TextView
        var layresource: LinearLayout?
        var btnReverse: Button?
        var edtRemarks: EditText?
        var item: View

        init {

            txtTopupby = row.findViewById(R.id.topupby)
            txtTopupDate = row.findViewById(R.id.topupdate)
            txtstatus = row.findViewById(R.id.trnstatus)
            txtOrddate = row.findViewById(R.id.trndate)
            txtMode = row.findViewById(R.id.txt_mode)
            txtOrdamt = row.findViewById(R.id.ordamt)
            txtWallet = row.findViewById(R.id.txt_wallet)
            txtTopup = row.findViewById(R.id.topupamt)
            txtRemarks = row.findViewById(R.id.remarks)
            btnReverse = row.findViewById(R.id.btnReverse)
            edtRemarks = row.findViewById(R.id.edtRemarks)
            layresource = row.findViewById(R.id.layout_reverse)
            item = row

        }
        /**
         * This is declared after init, so it runs after txtstatus is assigned. It keeps the
         * layout's original colours, which the final else branch reapplies so a recycled row loses
         * any colour from a previous status.
         */
        val defaultStatusColors = txtstatus.textColors

    }

}
