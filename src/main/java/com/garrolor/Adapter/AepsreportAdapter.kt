/*
 * Fills each list row with one report entry and colours its status, showing a print button only on
 * successful rows. Tapping that button builds an HTML receipt from the entry and loads it into an
 * off-screen WebView. When the page finishes loading, the WebView is handed to the Android print
 * framework. The steps run in this order: doWebViewPrint shows a progress dialog and starts the
 * load, then onPageFinished calls createWebPrintJob, closes the dialog and clears mWebView.
 * doWebViewPrint reads baseActivity, which only onBindViewHolder assigns, so a row must be bound
 * before printing.
 */
package com.garrolor.Adapter

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.garrolor.AepsreportGese
import com.garrolor.R

import java.util.Calendar
import java.util.TimeZone

/**
 * Keeps the list object it is given rather than a copy, so later edits to that list appear only
 * after the caller notifies the adapter; con is the context every print request uses.
 */
class AepsreportAdapter(context: Context, mData: ArrayList<AepsreportGese>, prefix: String) : RecyclerView.Adapter<AepsreportAdapter.ViewHolder>()  {

    /**
     * A lateinit property that each bind reassigns; reading it before the first bind throws
     * UninitializedPropertyAccessException. The print path is only reachable from a listener set
     * during a bind, so it is assigned by the time doWebViewPrint runs.
     */
    lateinit var baseActivity: BaseActivity
    private val data: ArrayList<AepsreportGese>
    var pagetype = ""
    var builder: AlertDialog.Builder? = null
    var con: Context

    /**
     * Holds the receipt WebView from the start of its load until onPageFinished sets it back to
     * null. A second tap before the first page finishes replaces the held reference with the newer
     * WebView.
     */
    var mWebView : WebView? = null

    init {
        data = mData
        pagetype = prefix
        con=context

    }

    /**
     * Looks up every child view once, when the row is created; each `as` cast throws if the layout
     * lacks the id or the view has another type.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var Tv_TrnID: TextView = row.findViewById<View>(R.id.trnid) as TextView
        var Tv_TrnDate: TextView = row.findViewById<View>(R.id.TrnDate) as TextView
        var Tv_CustMobile: TextView = row.findViewById<View>(R.id.CustMobile) as TextView
        var Tv_Rrn: TextView = row.findViewById<View>(R.id.Rrn) as TextView
        var Tv_Bankname: TextView = row.findViewById<View>(R.id.bankname) as TextView
        /**
         * This id comes from the com.nornenix R class, not this app's R, so the row
         * layout must contain that id.
         */
        var Tv_Aadharno: TextView = row.findViewById<View>(com.nornenix.R.id.aadharno) as TextView
        var Tv_Amount: TextView = row.findViewById<View>(R.id.Amount) as TextView
        var Tv_ACbal: TextView = row.findViewById<View>(R.id.abbal) as TextView
        var Tv_Mode: TextView = row.findViewById<View>(R.id.txnmode) as TextView
        var Tv_Discount_P: TextView? = row.findViewById<View>(R.id.Discount_P) as TextView
        var Tv_Discount_R: TextView? = row.findViewById<View>(R.id.Discount_R) as TextView
        var Tv_StatusText: TextView = row.findViewById<View>(R.id.trnstatus) as TextView
        var imgdownload:Button = row.findViewById<View>(R.id.btnsumbit) as Button
        /**
         * Read in the constructor, before any bind has recoloured the status, so resetStatusColor
         * can restore the layout's own colours on a recycled row.
         */
        private val defaultStatusColors = Tv_StatusText.textColors
        fun resetStatusColor() = Tv_StatusText.setTextColor(defaultStatusColors)

        var item: View = row
    }

    /**
     * Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
     * still supplies the layout params.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AepsreportAdapter.ViewHolder {
        val row = LayoutInflater.from(parent.context).inflate(R.layout.aeps_report_row, parent, false)
        return ViewHolder(row)
    }
    override fun getItemCount(): Int {
       return data.size
    }

    /**
     * Copies the entry's fields into the row as text, sets the print listener, then picks the
     * status colour and print button visibility. Every branch of the status check sets both,
     * because the holder may still carry the previous row's state.
     */
    override fun onBindViewHolder(holder: AepsreportAdapter.ViewHolder, position: Int) {
        val trnhis: AepsreportGese = data[position]
        val uid="";
        uid.replace("UID: ", "")
        baseActivity= BaseActivity()
        holder.Tv_TrnID.text = trnhis.trnID
        holder.Tv_TrnDate.text = trnhis.trnDate
        holder.Tv_CustMobile.text = trnhis.custMobile
        holder.Tv_Rrn.text = trnhis.rrn
        holder.Tv_Bankname.text = trnhis.bankname
        holder.Tv_Mode.text = trnhis.mode
        var   aadharno = trnhis.aadharNo
        // aadharNo must not be null, or the non-null assertion throws. Every occurrence of the
        // prefix is removed, so "UID: 1234" becomes "1234".
        aadharno = aadharno!!.replace("UID: ", "")
        holder.Tv_Aadharno.text = aadharno
        holder.Tv_Amount.text = trnhis.amount
        var   Acbal = trnhis.acBal
        // Same non-null rule and prefix stripping as the Aadhaar number, so "ACC Bal: 1500.00"
        // becomes "1500.00".
        Acbal = Acbal!!.replace("ACC Bal: ", "")
        holder.Tv_ACbal.text  = Acbal
        holder.Tv_Discount_P!!.text = trnhis.discount_P
        holder.Tv_Discount_R!!.text = trnhis.discount_R
        holder.Tv_StatusText.text = trnhis.statusText
        // The listener is replaced on every bind, so a recycled row always prints the entry it
        // currently shows. The trimmed aadharno and Acbal are captured from this bind.
        holder.imgdownload.setOnClickListener(View.OnClickListener{
            val amount = trnhis.amount!!.toDouble()
            val charge = trnhis.charge!!.toDouble()
            val total =amount+charge;
            // The receipt gets aadharno and the balance with their "UID: " and "ACC Bal: " prefixes removed.
            doWebViewPrint(con,trnhis.trnID!!, trnhis.trnDate!!, aadharno, trnhis.custMobile!!,trnhis.bankname!!, Acbal!!, trnhis.rrn!!,trnhis.statusText!!, trnhis.amount!!,trnhis.charge!!, total.toString(), trnhis.mode!!);
        })
         // Only "Success" rows show the print button, and the match ignores case. Rows are
         // recycled, so a status outside these five gets the layout's default text colour and no
         // print button.
         if (trnhis.statusText.equals("PENDING", ignoreCase = true)) {
           holder.Tv_StatusText.setTextColor(Color.BLUE)
             holder.imgdownload.visibility = View.GONE;
        } else if (trnhis.statusText.equals("Success", ignoreCase = true)) {
            holder.Tv_StatusText.setTextColor( Color.rgb(0, 100, 0));
            holder.imgdownload.visibility = View.VISIBLE;
        } else if (trnhis.statusText.equals("Reversed", ignoreCase = true)) {
             holder.Tv_StatusText.setTextColor(Color.RED);
            holder.imgdownload.visibility = View.GONE;
        } else if (trnhis.statusText.equals("Hold", ignoreCase = true)) {
             holder.Tv_StatusText.setTextColor(Color.YELLOW);
            holder.imgdownload.visibility = View.GONE;
        } else if (trnhis.statusText.equals("Under Queue", ignoreCase = true)) {
            holder.Tv_StatusText.setTextColor(Color.CYAN)
            holder.imgdownload.visibility = View.GONE;
        } else {
            holder.resetStatusColor()
            holder.imgdownload.visibility = View.GONE;
        }


    }


    /**
     * Shows the progress dialog, builds the receipt HTML and starts loading it into a new WebView.
     * Printing happens later, in onPageFinished, so this method returns before any print job
     * exists. The arguments are inserted into the markup exactly as given.
     */
    fun doWebViewPrint(
        context: Context,
        trid: String,
        trndate: String,
        aadharno: String,
        custmob: String,
        banknm: String,
        accountbal: String,
        benkrefno: String,
            satus: String,
        amt: String, charge:String,total: String, mode: String
    ) {
        baseActivity.showProgressDialog(context)
        val webView: WebView
        webView = WebView(context)

        webView.webViewClient = object : WebViewClient() {

            // Starts the print job from the fully rendered page, then closes the dialog opened in
            // doWebViewPrint and drops the held reference.
            override fun onPageFinished(view: WebView, url: String) {
                createWebPrintJob(context, view)
                baseActivity.closeProgressDialog()
                mWebView = null;
            }

            // Returning false leaves any navigation to the WebView itself instead of the app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }


        // Reads the clock in the Asia/Calcutta zone, whatever the device zone is. Calendar.MONTH
        // counts from 0, hence the +1 on the month.
        val c = Calendar.getInstance()
        c.timeZone = TimeZone.getTimeZone("Asia/Calcutta")
        val minutes: Int = c.get(Calendar.MINUTE)
        val hour: Int = c.get(Calendar.HOUR_OF_DAY)
        val day: Int = c.get(Calendar.DAY_OF_MONTH)
        val month: Int = c.get(Calendar.MONTH) + 1
        val year: Int = c.get(Calendar.YEAR)
        val seconds: Int = c.get(Calendar.SECOND)

        // The footer shows the firm name, a line break, then "at " and
        // day:month:year:hour:minute:second with no zero padding, so minute 5 prints as "5", not
        // "05".
        val html =
            CommonGeSe.GeSe.firm+"<br/> at " + day + ":" + month + ":" + year + ":" + hour + ":" + minutes + ":" + seconds

        // The receipt is a single page: a logo from the app's assets, a heading, then one bordered
        // table row per field in the order the parameters are listed, and finally the timestamp
        // footer. The print-media style sets the page size to auto and removes the page margin.
        val htmlDocument =
            "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n        @page {\n            size: auto; /* auto is the initial value */\n            margin: 0mm; /* this affects the margin in the printer settings */\n        }\n\n        html {\n            background-color: #FFFFFF;\n            margin: 0px; /* this affects the margin on the html before sending to printer */\n        }\n    </style>\n    <style type=\"text/css\">\n        .auto-style2 {\n            text-align: justify;\n        }\n\n        .auto-style4 {\n            text-align: right;\n            height: 2px;\n            margin-top: 0px;\n        }\n\n        tr {\n            border-bottom: 1px solid black;\n            border-collapse: collapse;\n        }\n\n        \u200b.newStyle1 {\n            font-family: Georgia, \"Times New Roman\", Times, serif;\n        }\n\n        .newStyle2 {\n            border-collapse: collapse;\n        }\n    </style>\n</head>\n<body onload=\"gotoHtml()\">\n    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n        <tr style=\"border: none;\">\n            <td class=\"auto-style2\" style=\"text-align:center;\">\n                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n            </td>\n        </tr>\n        <tr style=\"border: none;\">\n            <td class=\"auto-style2\" style=\"text-align:center;\">\n                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n                <div style=\"height: 15px; width:100%;\">\n                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n                    </h4>\n                </div>\n            </td>\n        </tr>\n        <tr>\n            <td>\n                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n                   <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Trn ID" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" +trid+"</td>\n                    </tr>\n                        <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Transaction Date" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" +trndate+"</td>\n                    </tr>\n                    \n                    <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Customer Mobile" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" +custmob+"</td>\n                    </tr>\n                    <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Bank Name" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" +banknm+"</td>\n                    </tr>\n                    <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Bank Ref NO" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" +benkrefno+"</td>\n                    </tr>\n                    <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Aadhaar No" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" +aadharno+"</td>\n                    </tr>\n                    </tr>\n                       <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Account Bal" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" +accountbal+"</td>\n                    </tr>\n                    </tr>\n                       <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Amount" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" +amt+"</td>\n                    </tr>\n                    </tr>\n                       <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Charge" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" +charge+"</td>\n                    </tr>\n                    </tr>\n                       <tr style=\"border: 0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Total" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" +total+"</td>\n                    </tr>\n                    </tr>\n                   \n                    <tr style=\"border: none;padding:0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Status" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" +satus+"</td>\n                    </tr>\n                   <tr style=\"border: none;padding:0px;\">\n                        <td class=\"newStyle2\" style=\"font-size: 14px;\">"+
                    "Transaction Mode" +"</td>\n                        <td class=\"auto-style2\">:</td>\n                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" +mode+"</td>\n                    </tr>\n                </table>\n            </td>\n        </tr>\n        <tr>\n            <td style=\"text-align: center\" id=\"txtFooter\">\n                <font name=\"Times new Roman\"> <span class=\"newStyle1\">" +
                    html +"</span> </font>\n            </td>\n        </tr>\n    </table>\n</body>\n</html>"

        // Loads the markup as an in-memory page in UTF-8; the WebViewClient set above receives
        // onPageFinished when it is done.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null)

        // keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView
    }

    /**
     * Gets the system PrintManager, asks the WebView for a print adapter and submits a job, which
     * opens the system print dialog. On API 21 and above both objects are created before print is
     * called.
     */
    private fun createWebPrintJob(context: Context, webView: WebView) {

        // Get a PrintManager instance
        var printManager: PrintManager? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = context
                .getSystemService(Context.PRINT_SERVICE) as PrintManager
        }

        // The same name labels both the adapter's document and the print job.
        val jobName = "Document"

        // Get a print adapter instance
        var printAdapter: PrintDocumentAdapter? = null

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            printAdapter = webView.createPrintDocumentAdapter(jobName)

        // Create a print job with name and adapter instance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // An empty PrintAttributes.Builder sets no attributes, so paper size and orientation
            // are chosen in the system print dialog.
            printManager!!.print(
                jobName, printAdapter!!,
                PrintAttributes.Builder().build()
            )
        }
    }

}

private fun Any.replace(strFirstWord: String, oldValue: String, newValue: String): Any {
    return ""

}
