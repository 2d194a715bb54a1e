/*
 * Binds a two-level list of top-up requests, where each group row shows a firm and an amount and
 * each child row shows one request's details with two buttons. The receipt button sends a GTRR
 * request for the child's order id, and setdownloadreceiptres shows the returned image. The top-up
 * button opens the shared dialog_viewplan, whose accept or reject buttons send a TRA request
 * through callWebService; settopupactionres then handles the reply. On success that handler stores
 * the new balance in CommonGeSe.GeSe.bal, notifies the host context and closes the dialog. The
 * context must implement DialogClickListener, and clearControl for onReferesh, or those casts
 * throw ClassCastException.
 */
package com.garrolor.Adapter

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseExpandableListAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.TRLDefaultGeSe
import com.norvalia.GetSet.TRl_ChildGeSe
import com.norvalia.Interface.DialogClickListener
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.clearControl
import com.garrolor.R
import com.garrolor.TopupRequestList
import org.json.JSONException
import org.json.JSONObject

class AdapterTopupRequestList(val context: Context, mData: ArrayList<TRLDefaultGeSe>) : BaseExpandableListAdapter() {

    private var groups: ArrayList<TRLDefaultGeSe> = ArrayList()
    var topupRequestList = TopupRequestList()
    val dialog_viewplan = Dialog(context)
    /**
     * Each click handler writes the tapped row's positions here before it sends its request.
     */
    var fetchGroupPos = 0
    var fetchChildPos = 0
    val baseActivity = BaseActivity()

    init {
        // The caller's list is kept as the same instance, not copied, so changes the caller makes
        // to it are what this adapter reads on the next layout pass.
        this.groups = mData
    }

    override fun getGroupCount(): Int {
        return groups.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // groupPosition must lie in 0 until groups.size, or the list lookup throws
        // IndexOutOfBoundsException.
        return groups.get(groupPosition).items.size
    }

    override fun getGroup(groupPosition: Int): TRLDefaultGeSe {
        return groups[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): TRl_ChildGeSe {
        return groups.get(groupPosition).items.get(childPosition)
    }

    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    /**
     * Child ids repeat across groups, since child 0 of every group gets id 0; hasStableIds
     * returning false tells the list not to rely on them.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View {
        val group = getGroup(groupPosition)
        // convertView is ignored and a new row is inflated on every call, so the holder is never
        // stored on the view and lives only for this call.
        val view = LayoutInflater.from(context).inflate(R.layout.trl_default_item, parent, false)
        val holder = groupListHolder()
        holder.txtfirm = (view.findViewById(R.id.trl_firm) as TextView)
        holder.txtamount1 = (view.findViewById(R.id.trl_amount) as TextView)
        holder.txtfirm.setText(group.firm)
        holder.txtamount1.setText(group.amount)
        return view
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View {
        var child = getChild(groupPosition, childPosition)
        val view = LayoutInflater.from(context).inflate(R.layout.trl_child_item, parent, false)
        val holder = childListHolder()
        holder.txtId = (view.findViewById(R.id.trl_oid) as TextView)
        holder.txtamount = (view.findViewById(R.id.trl_amount) as TextView)
        holder.txtMcode = (view.findViewById(R.id.trl_mcode) as TextView)
        holder.txtTopup = (view.findViewById(R.id.trl_topup) as TextView)
        holder.txtBank = (view.findViewById(R.id.trl_bankValue) as TextView)
        holder.txtPmode = (view.findViewById(R.id.trl_pmode) as TextView)
        holder.txtDiscper = (view.findViewById(R.id.trl_discper) as TextView)
        holder.txtDiscrs = (view.findViewById(R.id.trl_discrs) as TextView)
        holder.txtDate = (view.findViewById(R.id.trl_date) as TextView)
        holder.btnTopup = (view.findViewById(R.id.btntopup) as Button)
        holder.walletTopup = (view.findViewById(R.id.trl_wallet) as TextView)
        holder.download_receipt = view.findViewById(R.id.download_receipt) as Button
        holder.refno = (view.findViewById(R.id.trl_refno) as TextView)

        holder.txtId.setText(child.id)
        holder.txtamount.setText(child.amount)
        holder.txtMcode.setText(child.mcode)
        holder.txtTopup.setText(child.topup)
        holder.txtBank.setText(child.bank)
        holder.txtPmode.setText(child.pmode)
        // For example, discper "12.5" shows as "12.5%" and discrs "40" shows as "Rs. 40".
        holder.txtDiscper.setText(child.discper + "%")
        holder.txtDiscrs.setText("Rs. " + child.discrs)
        holder.txtDate.setText(child.date)
        holder.refno.setText(child.refno)
        holder.walletTopup.setText(child.wname)
        // A receiptStatus of 0 hides the receipt button, and any other value shows it.
        if (child.receiptStatus == 0)
            holder.download_receipt.visibility = View.GONE
        else
            holder.download_receipt.visibility = View.VISIBLE

        holder.download_receipt.setOnClickListener {
            try {
                fetchGroupPos = groupPosition
                fetchChildPos = childPosition
                // The child is read again when the button is tapped, so the request uses whatever
                // item is at these positions at that moment.
                child = getChild(groupPosition, childPosition)
                // The request carries the order id of the child, and the reply is routed to
                // setdownloadreceiptres.
                baseActivity.CommonWebservice(
                    context,
                    "<REQTYPE>GTRR</REQTYPE><ORDID>" + child.id + "</ORDID>",
                    "GetTopupRequestReceipt",
                    "service.asmx",
                    object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {

                            setdownloadreceiptres(jsonobj)
                        }
                    }
                )
            } catch (ex: Exception) {
                // A failure while starting the call is only printed, and the user sees no message.
                ex.printStackTrace()
            }
        }

        holder.btnTopup.setOnClickListener(View.OnClickListener {

            fetchGroupPos = groupPosition
            fetchChildPos = childPosition
            child = getChild(groupPosition, childPosition)
            // Opens the single shared dialog for this child's amount, order id and wtype.
            TRLCustomDialogActivity(child.topup, child.id, child.wtype)

        })
        return view
    }

    /**
     * Children can't be selected as rows, so they respond only through their two buttons.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return false
    }

    private fun setdownloadreceiptres(jsonobj: JSONObject) {
        try {
            // In both reply handlers an STCODE of 0 means success; any other code shows STMSG in
            // an error toast.
            val `is` = jsonobj.getInt("STCODE")
            if (`is` == 0) {
                val d = jsonobj.getJSONObject("STMSG")

                val fileName = d.getString("FN")
                val fileType = d.getString("FT")
                val fileStream = d.getString("FI")
                // Only .jpeg, .jpg and .png are displayed, compared ignoring case, so ".PNG" is
                // shown while ".pdf" does nothing.
                if (fileType.equals(".jpeg", ignoreCase = true) || fileType.equals(".jpg", ignoreCase = true) || fileType.equals(".png", ignoreCase = true)) {
                    View_image(fileStream)
                }

            } else {
                val msg = jsonobj.getString("STMSG")
                baseActivity.toastValidationMessage(context, msg, R.drawable.error)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Builds a new dialog for each receipt, and the decoded bitmap is forced non-null with !!, so
     * a null result from decodeBase64 throws NullPointerException.
     */
    fun View_image(base64String: String) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.image_view_layout)
        dialog.setCancelable(true)
        val image = dialog.findViewById(R.id.imageview) as ImageView
        val bmp = baseActivity.decodeBase64(base64String)
        image.setImageBitmap(bmp!!)
        dialog.show()
    }

    fun TRLCustomDialogActivity(topup: String?, id: String?, wtype: String?) {

        // A window feature can be requested only before the shared dialog's first content.
        if (dialog_viewplan.window?.peekDecorView() == null) dialog_viewplan.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Setting the content again replaces the previous prompt's views and listeners, so the new
        // buttons are bound only to this call's topup, id and wtype.
        dialog_viewplan.setContentView(R.layout.trl_customdialoglayout)
        dialog_viewplan.setTitle(context.resources.getString(R.string.lbl_topup))
        dialog_viewplan.setCancelable(true)

        val oidTxt = dialog_viewplan.findViewById(R.id.dialog_oid) as TextView
        val topupTxt = dialog_viewplan.findViewById(R.id.topup_amnt) as TextView
        val accept = dialog_viewplan.findViewById(R.id.btnAccept) as Button
        val reject = dialog_viewplan.findViewById(R.id.btnReject) as Button
        val rem = dialog_viewplan.findViewById(R.id.topup_remark) as EditText
        topupTxt.setText(topup)
        oidTxt.setText(id)
        accept.setOnClickListener(View.OnClickListener {
            // Accept sends action "1" and reject sends action "2". Both send the remark as typed
            // when the button is pressed.
            callWebService(topup, id, rem.getText().toString(), "1", wtype)
        })
        reject.setOnClickListener { callWebService(topup, id, rem.text.toString(), "2", wtype) }
        dialog_viewplan.show()
    }

    private fun callWebService(topup: String?, id: String?, rem: String?, action: String?, wtype: String?) {
        try {
            baseActivity.CommonWebservice(
                context,
                "<REQTYPE>TRA</REQTYPE><AMOUNT>" + topup + "</AMOUNT><ACTION>" + action + "</ACTION><REM>" + rem?.let { TextUtils.htmlEncode(it) } + "</REM><WT>" + wtype + "</WT><ORDERID>" + id + "</ORDERID>",
                "TopupRequestAction",
                "service.asmx",
                object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {

                        settopupactionres(jsonobj)
                    }
                }
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    private fun settopupactionres(jsonobj: JSONObject) {
        try {
            val `is` = jsonobj.getInt("STCODE")
            if (`is` == 0) {
                val msg = jsonobj.getString("STMSG")
                val bal = jsonobj.getString("BALANCE")
                // The balance from the reply is stored in the shared CommonGeSe.GeSe.bal before
                // the host is notified.
                CommonGeSe.GeSe.bal = bal
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
                (context as DialogClickListener).onFinishEditDialog()
                // The dialog is dismissed only on success; on an error code it stays open with the
                // user's remark, so the user can try again.
                dialog_viewplan.dismiss()
            } else {
                val msg = jsonobj.getString("STMSG")
                baseActivity.toastValidationMessage(context, msg, R.drawable.error)
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Asks the host context to run its onClearControl.
     */
    fun onReferesh() {
        (context as clearControl).onClearControl()
    }

    /**
     * The holder objects only group the looked-up views inside one getGroupView or getChildView
     * call.
     */
    class groupListHolder {
        lateinit var txtfirm: TextView
        lateinit var txtamount1: TextView
    }

    class childListHolder {
        lateinit var txtId: TextView
        lateinit var txtamount: TextView
        lateinit var txtMcode: TextView
        lateinit var txtTopup: TextView
        lateinit var txtBank: TextView
        lateinit var txtPmode: TextView
        lateinit var txtDiscper: TextView
        lateinit var txtDiscrs: TextView
        lateinit var txtDate: TextView
        lateinit var btnTopup: Button
        lateinit var walletTopup: TextView
        lateinit var download_receipt: Button
        lateinit var refno: TextView
    }
}
