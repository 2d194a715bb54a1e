/*
 * Binds one transaction report row per list item, and turns each row into a payment receipt in
 * three ways: plain shared text, a system print job, or a shared PDF. onBindViewHolder fills the
 * row and wires the three controls. Each control picks either the b-prefixed fields (when bno is
 * positive) or the main transaction fields, adds amount and fee, and calls shareReceipt,
 * doWebViewPrint or doWebViewPrintForShare. The two WebView paths build the same HTML receipt in
 * an off-screen WebView and act only once onPageFinished fires. They share the mWebView field,
 * which sharePDFReceipt reads as the view to render into a PDF.
 */
package com.sybevo.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.print.PDFPrint
import android.print.PrintAttributes
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.sybevo.models.NPPMTReportGeSe
import com.tejpratapsingh.pdfcreator.utils.FileManager
import com.tejpratapsingh.pdfcreator.utils.PDFUtil

import java.io.File
import java.net.URLConnection
import java.util.Calendar
import java.util.TimeZone

import sybevo.R

/**
 * The adapter reads data by position and never changes the list, so a caller that changes it must
 * notify the adapter itself.
 */
class AdapterNPPTrnReport(context: Context, private val data: ArrayList<NPPMTReportGeSe>) : RecyclerView.Adapter<AdapterNPPTrnReport.ViewHolder>() {
    /**
     * Context used for every receipt action (share chooser, print service, PDF temp file,
     * FileProvider URI and toasts), not the context of the row's view.
     */
    var con: Context
    /**
     * Assigned on every bind, so it is already set when a click handler reaches the
     * progress-dialog calls in the WebView paths.
     */
    lateinit var baseActivity:BaseActivity
    /**
     * The WebView most recently handed to a receipt load. It keeps that view referenced until its
     * page finishes, and it is the view sharePDFReceipt renders, so both WebView paths must keep
     * it pointing at the right view.
     */
    var mWebView: WebView? = null

    init {
        this.con = context
    }

    /**
     * Inflates the row layout with attachToRoot false, because the RecyclerView attaches the row
     * itself; all view lookups happen once in ViewHolder.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.npptrnrpt_cust_row, viewGroup, false)

        // Return a new holder instance
        return ViewHolder(v)
    }


    /**
     * Fills every text field, sets button visibility and status color, and replaces all three
     * click listeners. Because holders are recycled, each visual setting has an explicit else
     * branch so a row never keeps the state of the item it showed before.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Each listener below captures this item, so a click acts on the item bound most recently
        // to the holder.
        val currentAmCounter = data[position]
        baseActivity = BaseActivity()
        viewHolder.txtTrnid.text =currentAmCounter.transactionID
        viewHolder.txtDate.text =currentAmCounter.transactionDate
        viewHolder.txtStatus.text =currentAmCounter.status

        viewHolder.txtRecMobno.text =currentAmCounter.recipientMobileNo
        viewHolder.txtMode.text =currentAmCounter.channel
        viewHolder.txtRecNM.text =currentAmCounter.recipientName
        viewHolder.txtSenderMobno.text =currentAmCounter.customerMobileNo
        viewHolder.txtSenderNM.text =currentAmCounter.customerName

        viewHolder.txtAccno.text =currentAmCounter.accountNo
        viewHolder.txtBankNM.text =currentAmCounter.bankName
        viewHolder.txtBankRef.text =currentAmCounter.bankRefNo
        viewHolder.txtBankNM.text =currentAmCounter.bankName
        viewHolder.txtAMT.text =currentAmCounter.amount


        viewHolder.txtCharge.text =currentAmCounter.charge
        viewHolder.txtEarn.text =currentAmCounter.earn
        viewHolder.txtRemarks.text =currentAmCounter.remarks

        // This match is exact and case-sensitive: "Failed" hides the three receipt controls, while
        // "FAILED" or "failed" leaves them visible even though the color check below still shows
        // red. The else branch restores visibility on recycled rows.
        if (currentAmCounter.status.equals("Failed")) {
            viewHolder.ivShare.visibility = View.GONE
            viewHolder.btnsumbit.visibility = View.GONE
            viewHolder.btnShare.visibility = View.GONE
        } else {
            viewHolder.ivShare.visibility = View.VISIBLE
            viewHolder.btnsumbit.visibility = View.VISIBLE
            viewHolder.btnShare.visibility = View.VISIBLE
        }


        // Text-only share. When bno is positive the receipt takes its ID, reference, status,
        // amount and fee from btid, butr, bst, bamt and bfee. Otherwise it uses transactionID,
        // bankRefNo, status, amount and transactionFee. Date, names, mobile numbers, bank and
        // account always come from the main fields.
        viewHolder.ivShare.setOnClickListener {
            if (currentAmCounter.bno>0) {
                // Amount and fee are strings parsed as Double, for example bamt "1000" and bfee
                // "10" give 1010.0, passed on as "1010.0". A string that is not a number throws
                // NumberFormatException inside the click handler.
                val  stotal:Double = (currentAmCounter.bamt.toDouble()+currentAmCounter.bfee.toDouble())
                shareReceipt(
                    con, "",
                    currentAmCounter.btid,currentAmCounter.transactionDate,
                    currentAmCounter.customerName,currentAmCounter.customerMobileNo,
                    currentAmCounter.recipientName,currentAmCounter.recipientMobileNo,
                    currentAmCounter.bankName,currentAmCounter.accountNo,
                    currentAmCounter.butr,currentAmCounter.bst,
                    "-",
                    currentAmCounter.bamt,currentAmCounter.bfee,
                    stotal.toString()
                )
            }else{
                val  stotal:Double = (currentAmCounter.amount.toDouble()+currentAmCounter.transactionFee.toDouble())
                shareReceipt(
                    con, "",
                    currentAmCounter.transactionID,currentAmCounter.transactionDate,
                    currentAmCounter.customerName,currentAmCounter.customerMobileNo,
                    currentAmCounter.recipientName,currentAmCounter.recipientMobileNo,
                    currentAmCounter.bankName,currentAmCounter.accountNo,
                    currentAmCounter.bankRefNo,currentAmCounter.status,
                    "-",
                    currentAmCounter.amount,currentAmCounter.transactionFee,
                    stotal.toString()
                )
            }
        }
        // Print path: same field choice as the share icon, plus the channel, which becomes the
        // Transaction Mode row of the HTML receipt.
        viewHolder.btnsumbit.setOnClickListener {
            if (currentAmCounter.bno>0) {
                val  stotal:Double = (currentAmCounter.bamt.toDouble()+currentAmCounter.bfee.toDouble())
                doWebViewPrint(
                    con, "",
                    currentAmCounter.btid,currentAmCounter.transactionDate,
                    currentAmCounter.customerName,currentAmCounter.customerMobileNo,
                    currentAmCounter.recipientName,currentAmCounter.recipientMobileNo,
                    currentAmCounter.bankName,currentAmCounter.accountNo,
                    currentAmCounter.butr,currentAmCounter.bst,
                    "-",
                    currentAmCounter.bamt,currentAmCounter.bfee,
                    stotal.toString(), currentAmCounter.channel
                )
            }else{
                // Example: amount "250.5" and transactionFee "5" give 255.5, passed on as "255.5".
                val  stotal:Double = (currentAmCounter.amount.toDouble()+currentAmCounter.transactionFee.toDouble())

                doWebViewPrint(
                    con, "",
                    currentAmCounter.transactionID,currentAmCounter.transactionDate,
                    currentAmCounter.customerName,currentAmCounter.customerMobileNo,
                    currentAmCounter.recipientName,currentAmCounter.recipientMobileNo,
                    currentAmCounter.bankName,currentAmCounter.accountNo,
                    currentAmCounter.bankRefNo,currentAmCounter.status,
                    "-",
                    currentAmCounter.amount,currentAmCounter.transactionFee,
                    stotal.toString(), currentAmCounter.channel
                )
            }
        }
        // PDF share path: builds the same HTML as the print path, but onPageFinished renders it to
        // a PDF and shares the file instead of printing.
        viewHolder.btnShare.setOnClickListener {
            if (currentAmCounter.bno>0) {
                val  stotal:Double = (currentAmCounter.bamt.toDouble()+currentAmCounter.bfee.toDouble())
                doWebViewPrintForShare(
                    con, "",
                    currentAmCounter.btid,currentAmCounter.transactionDate,
                    currentAmCounter.customerName,currentAmCounter.customerMobileNo,
                    currentAmCounter.recipientName,currentAmCounter.recipientMobileNo,
                    currentAmCounter.bankName,currentAmCounter.accountNo,
                    currentAmCounter.butr,currentAmCounter.bst,
                    "-",
                    currentAmCounter.bamt,currentAmCounter.bfee,
                    stotal.toString(), currentAmCounter.channel
                )
            }else{
                val  stotal:Double = (currentAmCounter.amount.toDouble()+currentAmCounter.transactionFee.toDouble())

                doWebViewPrintForShare(
                    con, "",
                    currentAmCounter.transactionID,currentAmCounter.transactionDate,
                    currentAmCounter.customerName,currentAmCounter.customerMobileNo,
                    currentAmCounter.recipientName,currentAmCounter.recipientMobileNo,
                    currentAmCounter.bankName,currentAmCounter.accountNo,
                    currentAmCounter.bankRefNo,currentAmCounter.status,
                    "-",
                    currentAmCounter.amount,currentAmCounter.transactionFee,
                    stotal.toString(), currentAmCounter.channel
                )
            }
        }
        // Status color is chosen case-insensitively from a fixed set of names; PENDING, Hold and
        // Refunded use fixed hex colors, SUCCESS a dark green from rgb(0, 100, 0).
        if (currentAmCounter.status.equals("PENDING", ignoreCase = true)) {
            viewHolder.txtStatus.setTextColor(Color.parseColor("#0096ff"))
        } else if (currentAmCounter.status.equals("SUCCESS", ignoreCase = true)) {
            viewHolder.txtStatus.setTextColor(Color.rgb(0, 100, 0))
        } else if (currentAmCounter.status.equals("FAILED", ignoreCase = true)) {
            viewHolder.txtStatus.setTextColor(Color.RED)
        } else if (currentAmCounter.status.equals("Hold", ignoreCase = true)) {
            viewHolder.txtStatus.setTextColor(Color.parseColor("#a020f0"))
        } else if (currentAmCounter.status.equals("Refunded", ignoreCase = true)) {
            viewHolder.txtStatus.setTextColor(Color.parseColor("#F880A9"))
        } else if (currentAmCounter.status.equals("Under Queue", ignoreCase = true)) {
            viewHolder.txtStatus.setTextColor(Color.BLUE)
            viewHolder.txtStatus.setTextColor(Color.CYAN)
        } else {
            // Any other status, including an empty one, gets the colors the layout gave the status
            // text, so a recycled row drops the color of its previous status.
            viewHolder.txtStatus.setTextColor(viewHolder.defaultStatusColors)
        }

    }

    /**
     * Row count equals the list size; an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Looks up every row view once when the holder is created, so binding does no findViewById
     * calls.
     */
    class ViewHolder(  row: View) : RecyclerView.ViewHolder(row) {
        var txtTrnid: TextView = row.findViewById(R.id.trnid)
        var txtStatus: TextView = row.findViewById(R.id.status)
        /**
         * Must stay declared after txtStatus, because property initializers run in order. It
         * captures the layout's color state list before any bind changes it, and onBindViewHolder
         * restores that list for unknown statuses.
         */
        val defaultStatusColors = txtStatus.textColors
        var txtRecMobno: TextView = row.findViewById(R.id.recepient_mobile)
        var txtRecNM: TextView = row.findViewById(R.id.recepient_name)
        var txtSenderMobno: TextView = row.findViewById(R.id.sender_mobile)
        var txtSenderNM: TextView = row.findViewById(R.id.sender_name)
        var txtBankNM: TextView = row.findViewById(R.id.recepient_bank)
        var txtBankRef: TextView = row.findViewById(R.id.recepient_refno)
        var txtAccno: TextView = row.findViewById(R.id.recepient_acno)
        var txtAMT: TextView = row.findViewById(R.id.recepient_amt)
        var txtMode: TextView = row.findViewById(R.id.recepient_mode)
        var txtDate: TextView = row.findViewById(R.id.trn_date)
        var txtCharge: TextView = row.findViewById(R.id.charge)
        var txtEarn: TextView = row.findViewById(R.id.earn)
        var txtRemarks: TextView = row.findViewById(R.id.remarks)
        var ivShare: ImageView = row.findViewById(R.id.iv_share)
        var item: View
        var btnShare: Button = row.findViewById(R.id.btn_share)
        var btnsumbit: Button = row.findViewById(R.id.btnsumbit)



        init {
            this.item = row
        }
    }


    /**
     * Builds a plain-text receipt and opens the system share chooser with it as EXTRA_TEXT. The
     * chooser is shown each time, even if the user has a default app for text/plain.
     */
    fun shareReceipt(
        context: Context,
        custcare: String,
        trid: String,
        trndate:String,sendername:String,
        sendermob:String,
        recipientname:String,
        beneficiaryno:String,
        bankname:String,accountno:String,
        benkrefno:String,
        status:String,
        gstno:String,amt:String,charge:String,total:String
    ) {

        // trimIndent strips the common leading indentation and the blank first and last lines, so
        // each field starts at the left margin. Every value is inserted as given, and an empty
        // custcare prints "Customer Care: " with nothing after it.
        var sharetext="""
        PAYMENT RECEIPT
        
        Customer Care: $custcare
        Trn ID: $trid
        Trn Date: $trndate
        Sender: $sendername
        Sender No: $sendermob
        Beneficiary: $recipientname
        Beneficiary No: $beneficiaryno
        Bank Name: $bankname
        Account No: $accountno
        Bank Ref No: $benkrefno
        Status: $status
        Amount: $amt
    """.trimIndent()
        // An implicit ACTION_SEND intent with type text/plain lets any app that accepts shared
        // text receive the receipt.
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, sharetext)
        context.startActivity(Intent.createChooser(sendIntent, "Share Receipt via"))
    }

    /**
     * Prints a receipt through the system print dialog. The HTML is built first and loaded into a
     * new off-screen WebView. Printing runs only from onPageFinished, because a print adapter made
     * before the page has loaded would print unfinished content.
     */
    fun doWebViewPrint(
        context: Context,
        custcare: String,
        trid: String,
        trndate:String,
        sendername:String,
        sendermob:String,
        recipientname:String,
        beneficiaryno:String,
        bankname:String,accountno:String,
        benkrefno:String,
        satus:String,
        gstno:String,amt:String,charge:String,total:String,mode:String
    ) {
        // The dialog stays up from here until onPageFinished closes it after queueing the print
        // job.
        baseActivity.showProgressDialog(context)
        //Create a new WebView
        val webView = WebView(context)
        // The client is set before loading, so the page-finished callback is in place when the
        // load completes.
        webView.webViewClient = object : WebViewClient() {
            // Returning false lets the WebView load any navigation itself rather than handing the
            // URL to another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // Runs on the main thread once the receipt page has loaded. It starts the print job
            // from this exact view, then closes the dialog.
            override fun onPageFinished(view: WebView, url: String) {
                createWebPrintJob(context,view)
                baseActivity.closeProgressDialog()
                // Clears the field only if it still holds this view. If a later print or share
                // call has already stored its own loading view, that reference is kept.
                if (mWebView === view) mWebView=null
            }
        }
        // The timestamp is taken when the receipt is built, in the Asia/Calcutta zone whatever the
        // device's zone is.
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("Asia/Calcutta")
        val year = calendar[Calendar.YEAR]
        // Calendar.MONTH counts from 0, so January is 0 and the +1 gives 1.
        val month = calendar[Calendar.MONTH]+1
        val date = calendar[Calendar.DAY_OF_MONTH]
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        val second = calendar[Calendar.SECOND]
        // Parts are joined with colons and no zero padding, so minute 7 prints as "7", not "07".
        // The br tag puts the timestamp on a line under the firm name.
        val footer =
            CommonGeSe.GeSe.firm + "<br/> at " + date + ":" + month + ":" + year + ":" + hour + ":" + minute + ":" + second
        // Every value is interpolated into the markup as given. The print-media style sets page
        // margin to 0mm so the receipt table fills the printed page.
        val htmlDocument = """<!DOCTYPE html><html xmlns="http://www.w3.org/1999/xhtml"><head><title></title><style type="text/css" media="print">
        @page {
            size: auto; /* auto is the initial value */
            margin: 0mm; /* this affects the margin in the printer settings */
        }

        html {
            background-color: #FFFFFF;
            margin: 0px; /* this affects the margin on the html before sending to printer */
        }
    </style>
    <style type="text/css">
        .auto-style2 {
            text-align: justify;
        }

        .auto-style4 {
            text-align: right;
            height: 2px;
            margin-top: 0px;
        }

        tr {
            border-bottom: 1px solid black;
            border-collapse: collapse;
        }

        ​.newStyle1 {
            font-family: Georgia, "Times New Roman", Times, serif;
        }

        .newStyle2 {
            border-collapse: collapse;
        }
    </style>
</head>
<body onload="gotoHtml()">
    <table style="width: auto; margin: 0px auto auto auto; border: none; height: 100%;">
        <tr style="border: none;">
            <td class="auto-style2" style="text-align:center;">
                <img alt="logo" longdesc="logo comp" src="file:///android_asset/images/icon.png" style="width:100px; height:34px;" />
            </td>
        </tr>
             <tr style="border: none;">
                <td class="auto-style2" style="text-align:center;">
                    <h5 class="auto-style4" style="text-align:center;">Customer Care : <span id="txtCCare">$custcare</span></h5>
                    <div style="height: 15px; width:100%;">
                        <h4 class="auto-style4" style="text-align:center;">
                            <b><font color="blue"><i>PAYMENT RECEIPT</i> </font></b>
                        </h4>
                    </div>
                </td>
            </tr>
        <tr>
            <td>
                <table style="width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;">
                   <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Trn ID</td>
                        <td class="auto-style2">:</td>
                        <td id="txtTxDate" style="font-size: 14px;">$trid</td>
                    </tr>
                    <tr style="border: none;padding:0px;">
                        <td class="newStyle2" style="font-size: 14px;">Sender</td>
                        <td class="auto-style2">:</td>
                        <td id="txtSN" style="font-size: 14px;">$sendername</td>
                    </tr>
                    <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Sender No</td>
                        <td class="auto-style2">:</td>
                        <td id="txtCustMob" style="font-size: 14px;">$sendermob</td>
                    </tr>
                    <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Beneficiary</td>
                        <td class="auto-style2">:</td>
                        <td id="txtStatus" style="font-size: 14px;">$recipientname</td>
                    </tr>
                       <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Beneficiary No</td>
                        <td class="auto-style2">:</td>
                        <td id="txtStatus" style="font-size: 14px;">$beneficiaryno</td>
                    </tr>
                          <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Bank Name</td>
                        <td class="auto-style2">:</td>
                        <td id="txtStatus" style="font-size: 14px;">$bankname</td>
                    </tr>
                    </tr>
                       <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Account No</td>
                        <td class="auto-style2">:</td>
                        <td id="txtAmt" style="font-size: 14px;">$accountno</td>
                    </tr>
                    </tr>
                       <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Amount</td>
                        <td class="auto-style2">:</td>
                        <td id="txtAmt" style="font-size: 14px;">$amt</td>
                    </tr>
                          <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Trn Date</td>
                        <td class="auto-style2">:</td>
                        <td id="txtAmt" style="font-size: 14px;">$trndate</td>
                    </tr>
                        <tr style="border: none;padding:0px;">
                        <td class="newStyle2" style="font-size: 14px;">Bank Ref No</td>
                        <td class="auto-style2">:</td>
                        <td id="txtTID" colspan="2" style="font-size: 14px;">$benkrefno</td>
                    </tr>
                         <tr style="border: none;padding:0px;">
                        <td class="newStyle2" style="font-size: 14px;">Status</td>
                        <td class="auto-style2">:</td>
                        <td id="txtTID" colspan="2" style="font-size: 14px;">$satus</td>
                    </tr>
                 
                
               
                   <tr style="border: none;padding:0px;">
                        <td class="newStyle2" style="font-size: 14px;">Transaction Mode</td>
                        <td class="auto-style2">:</td>
                        <td id="txtTID" colspan="2" style="font-size: 14px;">$mode</td>
                    </tr>
                </table>
            </td>
        </tr>
        <tr>
            <td style="text-align: center" id="txtFooter">
                <font name="Times new Roman"> <span class="newStyle1">$footer</span> </font>
            </td>
        </tr>
    </table>
</body>
</html>"""

        // Loads the HTML string as the page with UTF-8 encoding. The call returns at once and the
        // page loads later, which is why the field assignment below runs before onPageFinished.
        webView.loadDataWithBaseURL(
            null, htmlDocument, "text/HTML", "UTF-8", null
        )

        // Assigned after the load call; because loading is asynchronous, this still happens before
        // onPageFinished compares the field with its view.
        mWebView = webView
    }

    /**
     * Same HTML and timestamp as doWebViewPrint. On page finish, though, the loaded view is
     * rendered to a PDF by sharePDFReceipt and shared through a chooser instead of printed.
     */
    fun doWebViewPrintForShare(
        context: Context,
        custcare: String,
        trid: String,
        trndate:String,
        sendername:String,
        sendermob:String,
        recipientname:String,
        beneficiaryno:String,
        bankname:String,accountno:String,
        benkrefno:String,
        satus:String,
        gstno:String,amt:String,charge:String,total:String,mode:String
    ) {
        // Closed from onPageFinished right after sharePDFReceipt is called. PDF rendering goes on
        // through its listener after that, so the dialog may close before the file is ready.
        baseActivity.showProgressDialog(context)
        //Create a new WebView
        val webView = WebView(context)
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            // sharePDFReceipt reads mWebView, so this view is put there for the call; afterwards
            // the field goes back to a view still loading, if another one is.
            override fun onPageFinished(view: WebView, url: String) {
                val pending = mWebView
                mWebView = view
                sharePDFReceipt( )
                baseActivity.closeProgressDialog()
                // Example: if share view A finishes while the field still holds A, pending equals
                // view and the field becomes null. If a print load of view B started meanwhile,
                // pending is B and the field is set back to B.
                mWebView = if (pending === view) null else pending
            }
        }
        // The footer timestamp is built exactly as in doWebViewPrint: Asia/Calcutta zone, month
        // plus one, no zero padding.
        val calendar = Calendar.getInstance()
        calendar.timeZone = TimeZone.getTimeZone("Asia/Calcutta")
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]+1
        val date = calendar[Calendar.DAY_OF_MONTH]
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        val second = calendar[Calendar.SECOND]
        val footer =
            CommonGeSe.GeSe.firm + "<br/> at " + date + ":" + month + ":" + year + ":" + hour + ":" + minute + ":" + second
        // Identical to the print receipt markup, so a change to the receipt layout has to be made
        // in both strings.
        val htmlDocument = """<!DOCTYPE html><html xmlns="http://www.w3.org/1999/xhtml"><head><title></title><style type="text/css" media="print">
        @page {
            size: auto; /* auto is the initial value */
            margin: 0mm; /* this affects the margin in the printer settings */
        }

        html {
            background-color: #FFFFFF;
            margin: 0px; /* this affects the margin on the html before sending to printer */
        }
    </style>
    <style type="text/css">
        .auto-style2 {
            text-align: justify;
        }

        .auto-style4 {
            text-align: right;
            height: 2px;
            margin-top: 0px;
        }

        tr {
            border-bottom: 1px solid black;
            border-collapse: collapse;
        }

        ​.newStyle1 {
            font-family: Georgia, "Times New Roman", Times, serif;
        }

        .newStyle2 {
            border-collapse: collapse;
        }
    </style>
</head>
<body onload="gotoHtml()">
    <table style="width: auto; margin: 0px auto auto auto; border: none; height: 100%;">
        <tr style="border: none;">
            <td class="auto-style2" style="text-align:center;">
                <img alt="logo" longdesc="logo comp" src="file:///android_asset/images/icon.png" style="width:100px; height:34px;" />
            </td>
        </tr>
             <tr style="border: none;">
                <td class="auto-style2" style="text-align:center;">
                    <h5 class="auto-style4" style="text-align:center;">Customer Care : <span id="txtCCare">$custcare</span></h5>
                    <div style="height: 15px; width:100%;">
                        <h4 class="auto-style4" style="text-align:center;">
                            <b><font color="blue"><i>PAYMENT RECEIPT</i> </font></b>
                        </h4>
                    </div>
                </td>
            </tr>
        <tr>
            <td>
                <table style="width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;">
                   <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Trn ID</td>
                        <td class="auto-style2">:</td>
                        <td id="txtTxDate" style="font-size: 14px;">$trid</td>
                    </tr>
                    <tr style="border: none;padding:0px;">
                        <td class="newStyle2" style="font-size: 14px;">Sender</td>
                        <td class="auto-style2">:</td>
                        <td id="txtSN" style="font-size: 14px;">$sendername</td>
                    </tr>
                    <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Sender No</td>
                        <td class="auto-style2">:</td>
                        <td id="txtCustMob" style="font-size: 14px;">$sendermob</td>
                    </tr>
                    <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Beneficiary</td>
                        <td class="auto-style2">:</td>
                        <td id="txtStatus" style="font-size: 14px;">$recipientname</td>
                    </tr>
                       <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Beneficiary No</td>
                        <td class="auto-style2">:</td>
                        <td id="txtStatus" style="font-size: 14px;">$beneficiaryno</td>
                    </tr>
                          <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Bank Name</td>
                        <td class="auto-style2">:</td>
                        <td id="txtStatus" style="font-size: 14px;">$bankname</td>
                    </tr>
                    </tr>
                       <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Account No</td>
                        <td class="auto-style2">:</td>
                        <td id="txtAmt" style="font-size: 14px;">$accountno</td>
                    </tr>
                    </tr>
                       <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Amount</td>
                        <td class="auto-style2">:</td>
                        <td id="txtAmt" style="font-size: 14px;">$amt</td>
                    </tr>
                          <tr style="border: 0px;">
                        <td class="newStyle2" style="font-size: 14px;">Trn Date</td>
                        <td class="auto-style2">:</td>
                        <td id="txtAmt" style="font-size: 14px;">$trndate</td>
                    </tr>
                        <tr style="border: none;padding:0px;">
                        <td class="newStyle2" style="font-size: 14px;">Bank Ref No</td>
                        <td class="auto-style2">:</td>
                        <td id="txtTID" colspan="2" style="font-size: 14px;">$benkrefno</td>
                    </tr>
                         <tr style="border: none;padding:0px;">
                        <td class="newStyle2" style="font-size: 14px;">Status</td>
                        <td class="auto-style2">:</td>
                        <td id="txtTID" colspan="2" style="font-size: 14px;">$satus</td>
                    </tr>
                 
                
               
                   <tr style="border: none;padding:0px;">
                        <td class="newStyle2" style="font-size: 14px;">Transaction Mode</td>
                        <td class="auto-style2">:</td>
                        <td id="txtTID" colspan="2" style="font-size: 14px;">$mode</td>
                    </tr>
                </table>
            </td>
        </tr>
        <tr>
            <td style="text-align: center" id="txtFooter">
                <font name="Times new Roman"> <span class="newStyle1">$footer</span> </font>
            </td>
        </tr>
    </table>
</body>
</html>"""

        // The load is asynchronous; the PDF step waits for this content through onPageFinished.
        webView.loadDataWithBaseURL(
            null, htmlDocument, "text/HTML", "UTF-8", null
        )

        // Keeps the view referenced while it loads; onPageFinished sets mWebView itself.
        mWebView = webView
    }


    /**
     * Renders the WebView held in mWebView into a new temp PDF and, on success, shares it. It must
     * run after that view's page has finished loading, which is why only onPageFinished in
     * doWebViewPrintForShare calls it.
     */
    fun sharePDFReceipt() {
        // A new temp file with a pdf extension is made for each share, so several shares do not
        // overwrite each other's output.
        val savedPDFFile = FileManager.getInstance().createTempFile(con, "pdf", false)
        // Rendering is asynchronous, and the result comes back through the listener, not as a
        // return value.
        PDFUtil.generatePDFFromWebView(
            savedPDFFile,
            mWebView,
            object : PDFPrint.OnPDFPrintListener {
                // The file argument is not used; the handler works from savedPDFFile, which it
                // converts to a Uri and back to a File.
                override fun onSuccess(file: File?) {
                    val uri = Uri.fromFile(savedPDFFile)
                    val pdfFile = File(uri.path)
                    // A missing output file is treated as a failure: the user sees a short toast
                    // and nothing is shared.
                    if (!pdfFile.exists()) {
                        Toast.makeText(con, "PDF generation failed, try again", Toast.LENGTH_SHORT).show()
                        return
                    }
                    val intent = Intent(Intent.ACTION_SEND)
                    // Raw file paths can't be shared with other apps, so a content URI is made
                    // instead. The authority is the package name plus ".provider", and it must
                    // match a FileProvider declared in the manifest whose paths cover the temp
                    // file's folder, or getUriForFile throws IllegalArgumentException.
                    val uriFile = FileProvider.getUriForFile(con, con.packageName + ".provider", pdfFile)
                    // The MIME type is guessed from the file name's extension.
                    intent.setDataAndType(uriFile, URLConnection.guessContentTypeFromName(pdfFile.name))
                    // Grants the receiving app read access to this one content URI, without which
                    // it could not open the PDF.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.putExtra(Intent.EXTRA_STREAM, uriFile)
                    ContextCompat.startActivity(con,Intent.createChooser(intent, "Share File"),null)
                }

                // Errors are only printed to the log: no toast is shown and no share starts.
                override fun onError(exception: Exception) {
                    exception.printStackTrace()
                }
            })
    }
    /**
     * Hands the loaded WebView to the system print service; the user picks the printer and
     * settings in the system dialog.
     */
    private fun createWebPrintJob(
        context: Context,
        webView: WebView
    ) {
        val printManager = context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        // The adapter draws the WebView's current content, so the page must have finished loading
        // first, as onPageFinished in doWebViewPrint ensures.
        val printAdapter = webView.createPrintDocumentAdapter("Document")
        val jobName = "Document"
        // Empty PrintAttributes leave paper size, orientation and color to the defaults the user
        // chooses in the print dialog.
        printManager.print(
            jobName, printAdapter,
            PrintAttributes.Builder().build()
        )
    }


}
