/*
 * Lists the sender's saved payees in a RecyclerView and drives two server flows from each row:
 * sending money and deleting the payee. Sending money takes three steps. A tap opens a dialog for
 * amount, mode and PIN. Next, a non-cancelable dialog splits the amount into parts no larger than
 * the mode's limit. Then each part goes through a charge/OTP request (NGTC) and a transfer request
 * (NTR) through baseActivity.CommonWebservice. These steps share adapter state: Splitlist,
 * OtpRefID, BatchNo, index and aepsadpt, plus the amount and PIN fields of the last opened dialog,
 * which the later dialogs clear. Deleting sends NDB after a confirmation. If the server asks for
 * it, an OTP bottom sheet follows, and a successful submit removes the row locally.
 */
package com.sybevo.adapter

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sybevo.Interface.OnSplitTrnListener
import com.sybevo.Interface.Updatebeneficiary
import com.sybevo.NPPAddBeneficiary
import com.sybevo.NPPSplitGeSe
import com.sybevo.NPPTrnReport
import com.sybevo.SendMoney
import com.sybevo.models.NPPRecepientDetailGeSe

import sybevo.R

import org.json.JSONArray
import org.json.JSONObject

/**
 * Adapter over payee records. The context is also cast to AppCompatActivity, Activity and
 * Updatebeneficiary in later flows, so it must be an activity that implements Updatebeneficiary.
 */
class NPPBeneficiaryView(context: Context, mData: ArrayList<NPPRecepientDetailGeSe>) : RecyclerView.Adapter<NPPBeneficiaryView.ViewHolder>() {
    /**
     * Holds the same list object the caller passed in, so removals made after a delete OTP also
     * shrink the caller's list.
     */
    private val data: ArrayList<NPPRecepientDetailGeSe>
    var con: Context
    /**
     * Set to the row being bound on each onBindViewHolder call, so after a scroll it points at
     * whichever row was bound last.
     */
    var list: NPPRecepientDetailGeSe? = null
    var rno: String
    var confirmation_dialog: Dialog? = null
    var recepientNM: TextView? = null
    var recepientNo: TextView? = null
    /**
     * Set by sendmoney_dialog each time it opens. The transfer request later reads this field's
     * text as BAMT, and both closing buttons of the split dialog clear it.
     */
    var recepientamt: EditText? = null
    var pPin: EditText? = null
    var btn_cancel: Button? = null
    var btn_ok: Button? = null
    var btn_sumbit: Button? = null
    /**
     * Assigned a fresh BaseActivity on every bind. All dialogs and web calls go through it, and
     * they can only be reached from a bound row, so it is set before any use.
     */
    lateinit var baseActivity: BaseActivity
    var rd_imps: RadioButton? = null
    var rd_neft: RadioButton? = null

    /**
     * Reset to 0 when the OTP generation request fails or its reply cannot be parsed.
     */
    var stage: Int = 0

    var tv_accno: TextView? = null
    var tv_mobileno: TextView? = null
    var tv_trnmode: TextView? = null
    var tv_amount: TextView? = null
    var tv_charge: TextView? = null
    var builder: AlertDialog.Builder? = null

    var trnMode: Int
    /**
     * dAmount, MaxAmount and MinAmount are filled in by GetTranactionKycdialog from the entered
     * amount and the chosen mode's limits in SendMoney.
     */
    var dAmount: Double = 0.0
    var MaxAmount: Double = 0.0
    var MinAmount: Double = 0.0
    /**
     * OTP reference from the latest successful charge (NGTC) or OTP generation (NGO) reply. Every
     * later NTR sends it as OTPREF, so when several parts are in flight the most recent reference
     * is the one sent.
     */
    private var OtpRefID: String

    var TrnAmt: Double = 0.0
    /**
     * Row adapter for the split parts. It is created only when the split list is non-empty, and
     * callbacks check it for null before refreshing rows.
     */
    var aepsadpt: NPPSplitAMTAdapter? = null
    /**
     * Count of parts transferred successfully in the current split dialog. It resets to 0 when a
     * new split dialog opens.
     */
    var index: Int = 0
    var bankname: TextView? = null
    /**
     * Starts as "0" for each split dialog and is replaced by the BATCHNO returned by each
     * successful part, so the next part sends that number. A failed part sets it back to "0".
     */
    private var BatchNo = "0"
    private var BatchAmount: String = ""
    /**
     * Parts of the current payment. The list is cleared and rebuilt per split dialog and passed by
     * reference to NPPSplitAMTAdapter. Listener positions index into it.
     */
    private val Splitlist = ArrayList<NPPSplitGeSe>()
    var receiptname: TextView? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NPPBeneficiaryView.ViewHolder {
        // Inflates with attachToRoot false because the RecyclerView attaches the row itself.
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.npp_beneficiaryview, parent, false)
        return ViewHolder(view)
    }

    /**
     * rno and OtpRefID start empty and the mode starts at 1, the code this file uses for IMPS.
     */
    init {
        this.data = mData
        this.con = context
        rno = ""
        trnMode = 1
        OtpRefID = ""
    }


    /**
     * Opens the amount/mode/PIN dialog for the payee at position. A valid submit hands the payee's
     * details to GetTranactionKycdialog. This first dialog stays open underneath the split dialog.
     */
    private fun sendmoney_dialog(position: Int) {
        val se = data[position]

        // Each call rebinds recepientNM, recepientamt, pPin, the radio buttons and btn_sumbit to
        // this new dialog. Later flows therefore act on the most recently opened one.
        val dialog = Dialog(con, R.style.DialogAnimation)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.npp_confirmtrn_layout)
        dialog.setCancelable(true)
        recepientNM = dialog.findViewById(R.id.txt_recepientNM)
        recepientNo = dialog.findViewById(R.id.txt_recepientNO)
        recepientamt = dialog.findViewById(R.id.recepient_amt)
        pPin = dialog.findViewById(R.id.pPin)
        btn_sumbit = dialog.findViewById(R.id.btnsumbit)
        rd_imps = dialog.findViewById(R.id.rd_imps)
        rd_neft = dialog.findViewById(R.id.rd_neft)
        recepientNM!!.text = "Paying " + se.r_name
        recepientNo!!.text = se.r_mobno
        pPin!!.visibility=View.VISIBLE

        // Captured and updated by the submit listener. Non-numeric text parses to 0.0, which the
        // later "<= 0" check rejects.
        var recpTamt = 0.0

        pPin!!.visibility = View.VISIBLE

        // If both services are off, a toast is shown and the method returns before dialog.show(),
        // so no dialog appears.
        if (SendMoney.Constvalue.NEFT_Status == 0 && SendMoney.Constvalue.IMPS_Status == 0)
        {
            rd_imps!!.isChecked = false
            rd_neft!!.isChecked = false
            baseActivity.toastValidationMessage(con, "Temporary Services Not Available", R.drawable.error)
            return
        }

        if (SendMoney.Constvalue.IMPS_Status == 0)
        {
            rd_imps!!.visibility = View.GONE
        }
        else
        {
            rd_imps!!.visibility = View.VISIBLE
        }

        if (SendMoney.Constvalue.NEFT_Status == 0)
        {
            rd_neft!!.visibility = View.GONE
        }
        else
        {
            rd_neft!!.visibility = View.VISIBLE
        }

        // Picks the default mode. With only IMPS on, IMPS is checked. With only NEFT on, NEFT is
        // checked. With both on, IMPS is checked.
        if (SendMoney.Constvalue.NEFT_Status == 0)
        {
            rd_imps!!.isChecked = true
        }
        else if (SendMoney.Constvalue.IMPS_Status == 0)
        {
            rd_neft!!.isChecked = true
        }
        else
        {
            rd_imps!!.isChecked = true
        }

        // Checks run in order: a mode must be selected, the amount must be non-empty, the amount
        // must be above 0, and the PIN must pass baseActivity.checkSMSPin. The first failure shows
        // a toast and stops.
        btn_sumbit!!.setOnClickListener {
            if(!rd_imps!!.isChecked && !rd_neft!!.isChecked)
            {
                baseActivity.toastValidationMessage(this.con, "Please Select Payment Mode", R.drawable.error)
                return@setOnClickListener
            }
            if (recepientamt!!.text.toString().length > 0){
                recpTamt = recepientamt!!.text.toString().toDoubleOrNull() ?: 0.0
            }
            if(!rd_imps!!.isChecked && !rd_neft!!.isChecked)
            {
                baseActivity.toastValidationMessage(this.con, "Please Select Payment Mode", R.drawable.error)
                return@setOnClickListener
            }

            else if (recepientamt!!.text.toString().length == 0)
            {
                baseActivity.toastValidationMessage(this.con, this.con.resources.getString(R.string.plsenteramnt), R.drawable.error)
                return@setOnClickListener
            }
            else if (recpTamt <= 0.0)
            {
                baseActivity.toastValidationMessage(this.con,this.con.resources.getString(R.string.plsentercrectamnt), R.drawable.error)
                return@setOnClickListener
            }

            // A wrong PIN keeps the dialog open and moves the cursor back to the PIN box.
            if (!baseActivity.checkSMSPin(this.con, pPin!!.text.toString())) {
                baseActivity.toastValidationMessage(this.con, baseActivity.errorSMSPin, R.drawable.error)
                pPin!!.requestFocus()

                return@setOnClickListener
            }

            var betAcno = se.r_acno
            var betBname = se.r_bank

            var beneMobile = se.r_mobno
            // Any state other than IMPS checked is treated as NEFT. Labels map to codes as IMPS →
            // "IMPS"/1 and NEFT → "NEFT"/2, and the number is what goes to the server as MODE.
            var trnsMode = if (!rd_imps!!.isChecked)  "NEFT" else "IMPS"
            var amount = recepientamt!!.text.toString().trim()
            var TrnsMode: Int = if (!rd_imps!!.isChecked)  2 else 1
            // Passes "" as the initial charge text for every part. Charges are filled in later per
            // part by GetTransactionCharge.
            GetTranactionKycdialog(se.r_name,betBname,betAcno,beneMobile,trnsMode,"",amount,TrnsMode,se.r_no)
        }


        dialog.show()

    }

    // get Transcation Charge
    private fun GetTransactionCharge(strAmount: String,  trnMode: Int, isResend : Boolean, post : Int,rno: String) {
        try {
            baseActivity.CommonWebservice(con,
                "<REQTYPE>NGTC</REQTYPE>" +
                        "<CM>" + SendMoney.Constvalue.strSenderMob + "</CM>" +
                        "<RNO>" + rno + "</RNO>" +
                        "<AMT>" + strAmount + "</AMT>" +
                        "<MODE>" + trnMode + "</MODE>" +
                        "<LG>" + com.norvalia.GetSet.CommonGeSe.GeSe.longitude + "</LG>" +
                        "<LT>" + com.norvalia.GetSet.CommonGeSe.GeSe.latitude + "</LT>" +
                        "<GAC>" + com.norvalia.GetSet.CommonGeSe.GeSe.accuracy + "</GAC>" +
                        "<BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>",
                "NPP_GetTransactionCharge",
                "DMRService.asmx",
                object : Websercall {
                    override fun websercallback(`object`: JSONObject) {

                        try {

                            // STMSG carries the charge text when STCODE is 0 and an error message
                            // otherwise. A missing key throws a JSONException, which the catch
                            // below reports as a toast.
                            val STCode: Int = `object`.getInt("STCODE")
                            val msg: String = `object`.getString("STMSG")
                            if (STCode == 0) {
                                val chargeamt: String = `object`.getString("STMSG")
                                OtpRefID = `object`.getString("OTPREF")

                                // Without a split adapter the reply's OTPREF is still stored, but
                                // no row is updated.
                                if (aepsadpt != null) {
                                    Splitlist[post].isIsotpsend = true
                                    Splitlist[post].charge = chargeamt
                                    aepsadpt!!.refreshdata(post, Splitlist)
                                }
                            } else {
                                baseActivity.toastValidationMessage(con, msg, R.drawable.error)
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()

                            baseActivity.toastValidationMessage(con, ex.message.toString(), R.drawable.error)
                        }

                    }
                })
        } catch (e: Exception) {
            // Errors thrown while building or sending the request are only printed. Nothing is
            // shown to the user.
            e.printStackTrace()

        }
    }

    /**
     * Shows the split-confirmation dialog for one payment, splits the amount into parts and wires
     * the per-part callbacks to GetTransactionCharge and FinalMTSend. s4 becomes the starting
     * charge text of every part. trnMode is the numeric MODE sent with each request.
     */
    private fun GetTranactionKycdialog(recipientName: String,  bank: String, acNo: String,mobile:String, trnmode: String, s4: String, strAmount: String, trnMode: Int, rno: String) {
        try {
            // Resets the per-payment state so a new payment does not continue the previous
            // payment's batch or row count.
            index = 0
            BatchNo = "0"
            Splitlist.clear()
            val dialogMainTrnKYC = Dialog(con)
            dialogMainTrnKYC.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialogMainTrnKYC.setContentView(R.layout.npp_split_trnconf_dialog)
            // The dialog can only be closed with its two buttons, not by back or by touching
            // outside.
            dialogMainTrnKYC.setCancelable(false)
            dialogMainTrnKYC.setCanceledOnTouchOutside(false)
            val btnProceed = dialogMainTrnKYC.findViewById<Button>(R.id.btnSubmit)
            // This is the cancel button. Its text changes to "Done" when the adapter reports that
            // the transfers have finished, and that text decides what the button does.
            val txtKYCHeading = dialogMainTrnKYC.findViewById<Button>(R.id.btn_cancel)
            val rvList = dialogMainTrnKYC.findViewById<RecyclerView>(R.id.rvlist_sendotp)
            val txt_name = dialogMainTrnKYC.findViewById<TextView>(R.id.text_name)
            val txt_mob = dialogMainTrnKYC.findViewById<TextView>(R.id.txt_mobileno)
            val txt_Mode = dialogMainTrnKYC.findViewById<TextView>(R.id.txt_mode)
            val txt_accno = dialogMainTrnKYC.findViewById<TextView>(R.id.txt_accno)
            val txt_bank = dialogMainTrnKYC.findViewById<TextView>(R.id.txt_bank)

            txt_name.text = ": " + recipientName
            txt_bank.text = ": " + bank
            txt_accno.text = ": " + acNo
            txt_mob.text = ": " + mobile
            txt_Mode.text = ": " + trnmode
            dAmount = strAmount.toDouble()
            SendMoney.splitAmount = dAmount


            // Any mode label other than "IMPS" uses the NEFT limits. MinAmount is stored here but
            // not used to build the parts.
            if (trnmode == "IMPS") {
                MaxAmount = SendMoney.IMaxAmount
                MinAmount = SendMoney.IMinAmount
            } else {
                MaxAmount = SendMoney.NMaxAmount
                MinAmount = SendMoney.NMinAmount

            }

            // split the amount into parts of at most MaxAmount
            var splitAmount = SendMoney.splitAmount
            // Example with MaxAmount 5000: 12000 gives batchCount 2, so two parts of 5000 and a
            // remainder part of 2000. 10000 gives two parts of 5000 and no remainder part. 5000
            // gives one part. 3000 takes the else branch and gives a single part of 3000.
            if (SendMoney.splitAmount >= MaxAmount) {

                val batchCount = (SendMoney.splitAmount / MaxAmount).toInt()

                for (i in 0 until batchCount) {
                    splitAmount -= MaxAmount
                    val se = NPPSplitGeSe()
                    se.amount = MaxAmount

                    se.charge  = s4

                    se.icount = 0
                    se.isIsotpsend = false
                    se.isIstransfer = false
                    se.msg = ""
                    Splitlist.add(se)
                }
                // Any non-zero remainder becomes a final smaller part. The comparison is an exact
                // Double equality.
                if (splitAmount != 0.0) {
                    val se = NPPSplitGeSe()
                    se.amount = splitAmount
                    se.charge = s4
                    se.icount = 0
                    se.isIsotpsend = false
                    se.isIstransfer = false
                    se.msg = ""
                    Splitlist.add(se)
                }


            } else {
                val fullAmount = SendMoney.splitAmount
                // Only this single-part branch reduces SendMoney.splitAmount, to 0. The multi-part
                // branch reduces the local copy and leaves the shared value at the full amount.
                SendMoney.splitAmount -= fullAmount
                val se = NPPSplitGeSe()
                se.amount = fullAmount
                se.charge = s4
                se.icount = 0
                se.isIsotpsend = false
                se.isIstransfer = false
                se.msg = ""
                Splitlist.add(se)
            }


            if (Splitlist.isNotEmpty()) {
                // The adapter receives Splitlist itself, so the flags and charges set in the
                // callbacks below are visible to it after refreshdata.
                aepsadpt = NPPSplitAMTAdapter(con, baseActivity, Splitlist, R.layout.nppmt_split_row, 0)

                val mLayoutManager: LinearLayoutManager = object : LinearLayoutManager(con) {}
                rvList.layoutManager = mLayoutManager
                rvList.itemAnimator =  DefaultItemAnimator()
                rvList.adapter = aepsadpt
                aepsadpt!!.setonSplitTrnListener(object : OnSplitTrnListener {
                    // Asks the server for this part's charge and OTP, using the part's own amount
                    // rather than the full payment amount.
                    override fun senotprequest(pos : Int) {

                        GetTransactionCharge(Splitlist[pos].amount.toString(), trnMode, false, pos,rno)

                    }

                    override fun transactionrequest(position : Int,value: String?) {

                        // A null OTP is ignored. Otherwise the transfer is sent with the full
                        // entered amount as BAMT, KYC type "2" and an empty PID.
                        value?.let {
                            FinalMTSend(position,rno,recepientamt!!.text.toString(),trnMode,value,"2","")
                        }

                    }

                    // Turns the cancel button into "Done" and reveals the proceed button, so the
                    // user can leave through either one.
                    override fun onTrnDone() {

                        txtKYCHeading.text = "Done"
                        btnProceed.visibility = View.VISIBLE

                    }

                })
            }

            // Stops observing the shared notification LiveData for this activity, clears the first
            // dialog's amount and PIN, then opens NPPTrnReport with isHome=false and finishes the
            // current activity.
            btnProceed.setOnClickListener {
                BaseActivity.Constvalue._notificationMessage.removeObservers(con as AppCompatActivity)
                recepientamt!!.text.clear()
                pPin!!.text.clear()
                dialogMainTrnKYC.dismiss()
                val pos = Intent(con, NPPTrnReport::class.java)
                pos.putExtra("isHome", false)
                con.startActivity(pos)
                (con as AppCompatActivity).finish()
            }

            txtKYCHeading.visibility = View.VISIBLE
            // Both paths remove the observers and clear the amount and PIN. After "Done" the
            // activity is finished and restarted with its own intent to reload. Otherwise only
            // this dialog closes, and the first dialog stays open underneath.
            txtKYCHeading.setOnClickListener {
                BaseActivity.Constvalue._notificationMessage.removeObservers(con as AppCompatActivity)
                recepientamt!!.text.clear()
                pPin!!.text.clear()
                if (txtKYCHeading.text == "Done") {
                    (con as Activity).finish()
                    con.startActivity((con as Activity).intent)
                } else
                    dialogMainTrnKYC.dismiss()
            }

            dialogMainTrnKYC.show()
        } catch (e: ClassCastException) {
            e.printStackTrace()
            baseActivity.toastValidationMessage(con, con.resources.getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error)
        }

    }

     /**
      * Sends the transfer for the part at position (NTR). The request carries the part's amount as
      * AMT, the full entered amount as BAMT, the latest OtpRefID with the typed OTP, and the
      * current BatchNo. A success updates the shared balance, commission and batch number, marks
      * the part as transferred and refreshes the split rows.
      */
     private fun FinalMTSend(position: Int,rno: String, amt:String, trnMode : Int, otp: String,kyctype_trn: String, pid: String) {
        try {

            baseActivity.CommonWebservice(con,
                "<REQTYPE>NTR</REQTYPE>" +
                        "<CM>" + SendMoney.Constvalue.strSenderMob + "</CM>" +
                        "<RNO>" + rno + "</RNO>" +
                        "<AMT>" + Splitlist[position].amount + "</AMT>" +
                        "<BAMT>" + amt + "</BAMT>" +
                        "<MODE>" + trnMode + "</MODE>" +
                        "<LG>" + com.norvalia.GetSet.CommonGeSe.GeSe.longitude + "</LG>" +
                        "<LT>" + com.norvalia.GetSet.CommonGeSe.GeSe.latitude + "</LT>" +
                        "<GAC>" + com.norvalia.GetSet.CommonGeSe.GeSe.accuracy + "</GAC>" +
                        "<PID>" + pid + "</PID>" +
                        "<OTPREF>" + OtpRefID + "</OTPREF>" +
                        "<OTP>" + otp + "</OTP>" +
                        "<KYCTYPE>" + kyctype_trn + "</KYCTYPE>" +
                        "<BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>" +
                        "<BATCHNO>" + BatchNo + "</BATCHNO>",
                "NPP_TransactionRequest",
                "DMRService.asmx",
                object : Websercall {
                    override fun websercallback(`object`: JSONObject) {
                        try {
                            val STCode: Int = `object`.getInt("STCODE")
                            val msg: String = `object`.getString("STMSG")
                            if (STCode == 0) {

                                // The balance and commission are written into the shared
                                // CommonGeSe.GeSe object, so other screens that read it see the
                                // new values.
                                com.norvalia.GetSet.CommonGeSe.GeSe.bal = `object`.getString("BALANCE")
                                com.norvalia.GetSet.CommonGeSe.GeSe.commision = `object`.getString("DISCOUNT")
                                BatchNo = `object`.getString("BATCHNO")

                                if (aepsadpt != null) {
                                    // The adapter gets the count of finished parts, not the
                                    // position that just finished. When parts finish in order,
                                    // after part 0 succeeds it receives 1, the position of the
                                    // next part.
                                    index += 1
                                    Splitlist[position].isIstransfer = true
                                    Splitlist[position].msg = `object`.getString("STMSG")
                                    aepsadpt!!.refreshdata(index, Splitlist)
                                    aepsadpt!!.updateBatchNo(BatchNo)
                                    aepsadpt!!.showProgressDialog(con)

                                }

                            } else {
                                // A failure resets the batch to "0" both here and in the adapter.
                                // If aepsadpt is null, the call throws, and the catch below
                                // reports it as a toast.
                                BatchNo = "0"
                                aepsadpt!!.updateBatchNo(BatchNo)
                                baseActivity.toastValidationMessage(con, msg, R.drawable.error);
                            }


                        } catch (ex: Exception) {
                            ex.printStackTrace()

                            baseActivity.toastValidationMessage(con, ex.message.toString(), R.drawable.error)
                        }
                    }
                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds one payee row and attaches the tap and delete handlers. The position is captured at
     * bind time. notifyDataSetChanged after a delete rebinds the rows, so the captured positions
     * are refreshed.
     */
    override fun onBindViewHolder(holder: NPPBeneficiaryView.ViewHolder, position: Int) {
        list = data.get(position)
        // Replaced with a fresh BaseActivity on every bind, so each dialog uses the instance from
        // the latest bind.
        baseActivity = BaseActivity()
        holder.txtRecNM.text = list!!.r_name
        holder.txtRecACNo.text = list!!.r_acno
        holder.txtRecIFSC.text = list!!.r_ifsc
        holder.txtbankname.text = list!!.r_bank
        // The hidden payee-number view is what the delete handler reads back as the RNO.
        holder.txtrno.text = list!!.r_no
        holder.itemView.setOnClickListener(View.OnClickListener {
            sendmoney_dialog(position)
        })
        if (list!!.r_api_status == 0) {
            holder.recepient_unisverify.visibility = View.GONE
        } else {
            holder.recepient_unisverify.visibility = View.GONE
        }
        // The verified badge shows for any non-zero r_verify.
        if (list!!.r_verify == 0) {
            holder.txtRecIsVerify.visibility = View.GONE
        } else {
            holder.txtRecIsVerify.visibility = View.VISIBLE
        }

        // Builds a new confirmation dialog on each click, replacing builder. CANCEL only closes
        // it.
        holder.btn_delete.setOnClickListener(View.OnClickListener {
            builder = AlertDialog.Builder(con)
            builder!!.setTitle(R.string.app_name)
            builder!!.setIcon(R.drawable.confirmation)
            builder!!.setMessage("Are you sure you want to delete " + holder.txtRecNM.text + "?\"")
            // The confirm button is made unclickable before dismissing, so a second tap cannot
            // start a second delete request.
            builder!!.setPositiveButton("CONFIRM") { dialog, which ->
                (dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).isClickable = false
                dialog.dismiss()
                deletebeneficiary(holder.txtrno.text.toString())
            }
            builder!!.setNegativeButton("CANCEL") { dialog, which -> dialog.dismiss() }
            builder!!.setCancelable(false)
            builder!!.show()
        })
    }

    /**
     * Sends the delete request (NDB). If the server needs an OTP, the bottom sheet opens and
     * nothing else changes. Otherwise the reply's STMSG holds the remaining payees. These are
     * parsed into the shared NPPAddBeneficiary list and passed to the activity through
     * Updatebeneficiary.DeleteBeneficiary.
     */
    private fun deletebeneficiary(rno: String) {
        try {
            baseActivity.CommonWebservice(con,
                "<REQTYPE>NDB</REQTYPE>" +
                        "<CM>" + SendMoney.Constvalue.strSenderMob + "</CM>" +
                        "<RNO>" + rno + "</RNO>" +
                        "<BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>",
                    "NPP_DeleteBeneficiary",
                    "DMRService.asmx",
                    object : Websercall {
                        override fun websercallback(`object`: JSONObject) {
                            try {
                                val STCode: Int = `object`.getInt("STCODE")
                                val msg: String = `object`.getString("STMSG")
                                if (STCode == 0) {
                                    // OTPREQ is read only on success. If the key is missing, the
                                    // JSONException is caught by the outer catch and shown as a
                                    // toast.
                                    val OTPReq = `object`.getInt("OTPREQ")
                                    if (OTPReq == 1) {
                                        showOTPBottomSheetDialog(rno)
                                        return

                                    }
                                    // The JSON type of STMSG decides the shape: an array gives
                                    // several payees and an object gives one. Any other type, such
                                    // as a plain string, adds nothing, so the cleared list is
                                    // passed on empty.
                                    var Recepientobj = `object`.get("STMSG")

                                    // The safe-call means a null shared list is neither cleared
                                    // nor filled.
                                    NPPAddBeneficiary.constant.NEWRecpArrayList?.clear()
                                    try {
                                        if (Recepientobj is JSONArray) {
                                            val jsonarray = `object`.getJSONArray("STMSG")

                                            // Maps server keys to fields: RNO → r_no, RID → r_id,
                                            // RNM → r_name, RMNO → r_mobno, RBNM → r_bank, RIFSC →
                                            // r_ifsc, RACNO → r_acno, ASTATUS → r_api_status,
                                            // VERIFY → r_verify. A missing key aborts the parse
                                            // with a toast.
                                            for (i in 0 until jsonarray.length()) {
                                                val Reciepientjson = jsonarray.getJSONObject(i)
                                                val se = NPPRecepientDetailGeSe()
                                                se.r_no = Reciepientjson.getString("RNO")
                                                se.r_id = Reciepientjson.getString("RID")
                                                se.r_name = Reciepientjson.getString("RNM")
                                                se.r_mobno = Reciepientjson.getString("RMNO")
                                                se.r_bank = Reciepientjson.getString("RBNM")
                                                se.r_ifsc = Reciepientjson.getString("RIFSC")
                                                se.r_acno = Reciepientjson.getString("RACNO")
                                                se.r_api_status = Reciepientjson.getInt("ASTATUS")
                                                se.r_verify = Reciepientjson.getInt("VERIFY")
                                                NPPAddBeneficiary.constant.NEWRecpArrayList?.add(se)
                                            }

                                        }else if(Recepientobj is JSONObject){

                                            val Reciepientjson = `object`.getJSONObject("STMSG")
                                            val se = NPPRecepientDetailGeSe()
                                            se.r_no = Reciepientjson.getString("RNO")
                                            se.r_id = Reciepientjson.getString("RID")
                                            se.r_name = Reciepientjson.getString("RNM")
                                            se.r_mobno = Reciepientjson.getString("RMNO")
                                            se.r_bank = Reciepientjson.getString("RBNM")
                                            se.r_ifsc = Reciepientjson.getString("RIFSC")
                                            se.r_acno = Reciepientjson.getString("RACNO")
                                            se.r_api_status = Reciepientjson.getInt("ASTATUS")
                                            se.r_verify = Reciepientjson.getInt("VERIFY")
                                            NPPAddBeneficiary.constant.NEWRecpArrayList?.add(se)
                                        }

                                        if (NPPAddBeneficiary.constant.NEWRecpArrayList == null && NPPAddBeneficiary.constant.NEWRecpArrayList!!.size <= 0) {
                                            return
                                        }

                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        baseActivity.toastValidationMessage(con, e.message.toString(), R.drawable.error)
                                        return
                                    }

                                    // The context must implement Updatebeneficiary. Otherwise the
                                    // cast fails, and the failure is caught and shown as a toast.
                                    // This adapter's own data is not changed on this path.
                                    try {

                                        (con as Updatebeneficiary).DeleteBeneficiary(NPPAddBeneficiary.constant.NEWRecpArrayList!!)
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()

                                        baseActivity.toastValidationMessage(con, ex.message.toString(), R.drawable.error)
                                    }

                                } else {

                                    baseActivity.toastValidationMessage(con, msg, R.drawable.error)
                                }
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                baseActivity.toastValidationMessage(con, ex.message.toString(), R.drawable.error)
                            }

                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up the row's views once per holder. Each cast assumes the matching layout id is a
     * TextView and throws at creation if it is not.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var item: View = row
        var txtRecNM: TextView = row.findViewById<View>(R.id.recepient_name) as TextView
        var txtRecACNo: TextView = row.findViewById<View>(R.id.recepient_acno) as TextView
        var txtRecIFSC: TextView = row.findViewById<View>(R.id.recepient_ifsc) as TextView
        var txtRecIsVerify: TextView = row.findViewById<View>(R.id.recepient_isverify) as TextView
        var txtbankname: TextView = row.findViewById<View>(R.id.recepient_bankname) as TextView
        var recepient_unisverify: TextView = row.findViewById<View>(R.id.recepient_unisverify) as TextView
        var btn_delete: TextView = row.findViewById<View>(R.id.deleteButton) as TextView
        var txtrno: TextView = row.findViewById<View>(R.id.rno) as TextView
    }

    /**
     * Bottom sheet that collects a four-box OTP to confirm deleting payee newRecpNo. It can ask
     * for a new OTP (NRDBOTP) or submit the OTP (NSDBOTP), and a successful submit removes the
     * payee from this adapter's list.
     */
    private fun showOTPBottomSheetDialog(newRecpNo: String) {
        val dailog = BottomSheetDialog(con, R.style.AppBottomSheetDialogTheme)
        dailog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dailog.setContentView(R.layout.activity_nppotpdialog)
        val otp1 = dailog.findViewById<View>(R.id.otp1) as EditText
        val otp2 = dailog.findViewById<View>(R.id.otp2) as EditText
        val otp3 = dailog.findViewById<View>(R.id.otp3) as EditText
        val otp4 = dailog.findViewById<View>(R.id.otp4) as EditText
        val txtotp = dailog.findViewById<View>(R.id.OTPTxt) as TextView
        val txtreotp = dailog.findViewById<View>(R.id.resendOTPTxt) as TextView
        val btn_comsumbit = dailog.findViewById<View>(R.id.btn_comsumbit) as Button

        // move the focus between the OTP boxes while typing
        otp1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (otp1.text.toString().length == 1) otp2.requestFocus()
            }
        })
        // Boxes 2 and 3 move forward when they hold one character and back when emptied. Box 1
        // only moves forward and box 4 only moves back.
        otp2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (otp2.text.toString().length == 1) otp3.requestFocus()
                else if (otp2.text.toString().length == 0) otp1.requestFocus()
            }
        })
        otp3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (otp3.text.toString().length == 1) otp4.requestFocus()
                else if (otp3.text.toString().length == 0) otp2.requestFocus()
            }
        })
        otp4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (otp4.text.toString().length == 0) otp3.requestFocus()
            }
        })

        txtotp.text = this.con.getResources().getString(R.string.delete_otp);
        // Asks the server to send the delete OTP again. The reply's STMSG is shown either way,
        // with a success or error icon depending on STCODE.
        txtreotp.setOnClickListener(View.OnClickListener {
            try {
                baseActivity.CommonWebservice(
                        con,
                        "<REQTYPE>NRDBOTP</REQTYPE><CM>" + SendMoney.Constvalue.strSenderMob.trim() + "</CM><RNO>" + newRecpNo.trim() + "</RNO>" +
                                "<BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>", "NPP_ResendDBOTP", "DMRService.asmx",
                        object : Websercall {
                            override fun websercallback(`object`: JSONObject) {
                                try {
                                    val STCode: Int = `object`.getInt("STCODE")
                                    val msg: String = `object`.getString("STMSG")
                                    if (STCode == 0) {
                                        baseActivity.toastValidationMessage(con, msg, R.drawable.succes)
                                    } else {
                                        baseActivity.toastValidationMessage(con, msg, R.drawable.error)
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    baseActivity.toastValidationMessage(con, ex.message.toString(), R.drawable.error)
                                }
                            }
                        })

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        })

        // Joins the four boxes into one string. Only a completely empty OTP is rejected. A partial
        // entry such as "12" is sent as it is for the server to judge.
        btn_comsumbit.setOnClickListener(View.OnClickListener {
            var str_otp = otp1.text.toString() + otp2.text.toString() + otp3.text.toString() + otp4.text.toString()
            if (str_otp.length == 0) {
                baseActivity.toastValidationMessage(con, con.resources
                        .getString(R.string.plsslctcmplnt), R.drawable.error);
                otp1.requestFocus();
                return@OnClickListener
            }
            try {
                baseActivity.CommonWebservice(
                    con,
                    "<REQTYPE>NSDBOTP</REQTYPE><CM>" + SendMoney.Constvalue.strSenderMob.trim()
                            + "</CM><RNO>" + newRecpNo.trim() + "</RNO><OTP>"
                            + str_otp.trim() + "</OTP>"+
                            "<BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>",
                        "NPP_SubmitDBOTP",
                        "DMRService.asmx",
                        object : Websercall {
                            override fun websercallback(`object`: JSONObject) {
                                try {
                                    val STCode: Int = `object`.getInt("STCODE")
                                    val msg: String = `object`.getString("STMSG")
                                    // Success clears the boxes, closes the sheet and drops the
                                    // deleted row from the list.
                                    if (STCode == 0) {
                                        otp1.text.clear()
                                        otp2.text.clear()
                                        otp3.text.clear()
                                        otp4.text.clear()
                                        dailog.dismiss()
                                        // Removes every row whose r_no equals the deleted payee's
                                        // number, then redraws the whole list, which also
                                        // refreshes the positions captured by the row click
                                        // handlers.
                                        data.removeAll { it.r_no == newRecpNo }
                                        notifyDataSetChanged()
                                        baseActivity.toastValidationMessage(con, msg, R.drawable.succes)
                                    } else {
                                        baseActivity.toastValidationMessage(con, msg, R.drawable.error)
                                    }
                                } catch (ex: Exception) {
                                    ex.printStackTrace()
                                    baseActivity.toastValidationMessage(con, ex.message.toString(), R.drawable.error)
                                }
                            }
                        }
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        })

        dailog.show()
    }

    /**
     * Requests a new OTP (NGO) outside CommonWebservice. It builds the full MRREQ envelope itself,
     * wraps it with soapRequestdata and posts it as a SOAP body to MAINURL + "DMRService.asmx" at
     * high priority. On success the returned OTPREF is stored for later transfers.
     */
    private fun GetGenerate_Restotp() {
        // The login mobile number and SMS password are trimmed of spaces and control characters
        // before being placed in the envelope.
        val requestData = "<MRREQ>" + "<REQTYPE>NGO</REQTYPE>" + "<MOBILENO>" + CommonGeSe.GeSe.mobno.trim { it <= ' ' } + "</MOBILENO>" + "<SMSPWD>" + CommonGeSe.GeSe.smspwd.trim { it <= ' ' } + "</SMSPWD>" + "<CUSTOMERNO>" + SendMoney.Constvalue.strSenderMob +
                "</CUSTOMERNO>" + "<LT>" + CommonGeSe.GeSe.latitude + "</LT>" + "<LG>" + CommonGeSe.GeSe.longitude +
                "</LG>" + "<GAC>" + CommonGeSe.GeSe.accuracy + "</GAC>" + "<BNKPP>" + SendMoney.SAPIbankname + "</BNKPP>" + "</MRREQ>"
        val s = this@NPPBeneficiaryView.baseActivity.soapRequestdata(requestData, "NPP_GenerateOTP").toString()
        // The progress dialog is closed in both onResponse and onError, so it does not stay on
        // screen after any reply.
        baseActivity.showProgressDialog(con)
        AndroidNetworking.post(this@NPPBeneficiaryView.baseActivity.MAINURL + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(s.toByteArray(charset("UTF-8")))
                .setTag("NPP_GenerateOTP")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        baseActivity.closeProgressDialog()
                        // An empty reply returns silently, with no toast and no state change.
                        if (response.length == 0) return
                        try {
                            // Cuts the JSON out of the SOAP text, from the first "{" to the last
                            // "}". Example: "<r>{"MRRESP":{...}}</r>" becomes "{"MRRESP":{...}}".
                            // With no brace, substring throws and the catch shows a generic error.
                            val parseStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                            val jsonObject = JSONObject(parseStr)
                            Log.d("NPP", "" + jsonObject)
                            val jsonobj = jsonObject.getJSONObject("MRRESP")
                            val STCode: Int = jsonobj.getInt("STCODE")

                            if(STCode == 0){
                                OtpRefID = jsonobj.getString("OTPREF")

                                baseActivity.toastValidationMessage(con, jsonobj.getString("STMSG"), R.drawable.succes)
                            } else {

                                baseActivity.toastValidationMessage(con, jsonobj.getString("STMSG"), R.drawable.error)
                            }

                        }catch (e: Exception) {
                            e.printStackTrace()
                            baseActivity.toastValidationMessage(con, con.resources
                                .getString(R.string.error_occured), R.drawable.error);
                            stage = 0
                        }
                    }

                    override fun onError(error: ANError) {
                        baseActivity.closeProgressDialog()
                        // The error body is logged only when errorCode is non-zero. Both branches
                        // show the same toast and reset stage.
                        if (error.errorCode != 0) {
                            Log.d("NPP", "onError errorCode : " + error.errorCode)
                            Log.d("NPP", "onError errorBody : " + error.errorBody)
                            Log.d("NPP", "onError errorDetail : " + error.errorDetail)
                        } else {
                            Log.d("NPP", "onError errorDetail : " + error.errorDetail)
                        }
                        baseActivity.toastValidationMessage(con, con.resources
                            .getString(R.string.error_occured), R.drawable.error);
                        stage = 0
                    }
                })
    }



}
