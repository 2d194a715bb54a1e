/*
 * Provides an activity base that shows error and success dialogs and prints money transfer
 * receipts. Each print method fills an HTML template with the caller's strings and a firm name
 * from CommonGeSe.GeSe.INSTANCE, then loads the result into a new off-screen WebView. When that
 * WebView reports the page finished, createWebPrintJob hands it to the Android print framework and
 * the shared mWebView field is cleared. The field holds one WebView from load until printing, so a
 * second print call made before the first page finishes replaces the earlier reference. Both
 * dialog helpers build a non-cancelable dialog titled with the app name, with an OK button whose
 * callback does nothing.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Adds dialog and receipt-printing helpers to BaseActivity; its only state is the WebView
 * reference kept while a receipt page loads.
 */
public class DMRCMNBasePage extends BaseActivity {
    /**
     * Written by both print methods just after loading starts and set back to null in
     * onPageFinished, so it is non-null only while a receipt page is loading.
     */
    private android.webkit.WebView mWebView;

    /**
     * Shows a modal error dialog using the error color for the circle and the button. The message
     * is shown as given, and the title always comes from the app_name resource.
     */
    public void showErrorDialog(Context activity, String message) {
        new AwesomeErrorDialog(activity).setTitle(activity.getString(R.string.app_name))
                .setMessage(message).setColoredCircle(R.color.dialogErrorBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white).setCancelable(false)
                .setButtonText(activity.getString(R.string.dialog_ok_button))
                .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                .setButtonText(activity.getString(R.string.dialog_ok_button))
                .setErrorButtonClick(new Closure() {
                    // The click callback is empty, so pressing OK runs no further code in this
                    // class.
                    @Override
                    public void exec() {

                    }
                })
                .show();
    }

    /**
     * Shows a modal success dialog built like showErrorDialog, but with the success color, the
     * success icon and white positive-button text.
     */
    public void showSuccessDialog(Context activity, String message) {
        new AwesomeSuccessDialog(activity).setTitle(activity.getString(R.string.app_name))
                .setMessage(message).setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_success, R.color.white).setCancelable(false)
                .setPositiveButtonText(activity.getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonTextColor(R.color.white)
                .setPositiveButtonClick(new Closure() {
                    // The click callback is empty, so pressing OK runs no further code in this
                    // class.
                    @Override
                    public void exec() {

                    }
                })
                .show();
    }


    /**
     * Builds a narrow, centered receipt and prints it once the page has rendered. The caller gets
     * nothing back; the print dialog appears later, from the WebView callback. Field mapping
     * follows the HTML, not the parameter names: status fills the Beneficiary Name row, rptRrn the
     * Bank Ref No row, IMPSRRN the Status row and payMode the Transaction Mode row.
     */
    public void doWebViewPrint(Context activity, String rptRrn, String TrnID, String custName, String custMob, String status, String bnkNme, String AccNo, String TrnAmt, String CreatedDate, String IMPSRRN, String payMode) {
        // Create a WebView object specifically for printing
        WebView webView = new WebView(activity);
        // The client must be attached before loadDataWithBaseURL below, or the finish callback
        // that starts printing would not be delivered for this load.
        webView.setWebViewClient(new WebViewClient() {

            // Returning false lets the WebView handle any navigation itself instead of passing it
            // to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            // Printing waits for this callback because the adapter needs the rendered page;
            // starting it right after loadDataWithBaseURL could print an empty document.
            @Override
            public void onPageFinished(WebView view, String url) {
                // view is the same WebView created above, so the job prints this receipt's
                // content.
                createWebPrintJob(activity, view);
                // Dropping the field reference here is what ends the keep-alive period that
                // started when loading began.
                mWebView = null;
            }
        });
        // setTimeZone makes the fields read below come from Asia/Calcutta time, whatever the
        // device's default zone is.
        final Calendar cldToday = Calendar.getInstance();
        cldToday.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));

        int mYear = cldToday.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to get the usual month number, for example 2
        // becomes 3 for March.
        int mMonth = cldToday.get(Calendar.MONTH) + 1;
        int ToDay = cldToday.get(Calendar.DATE);
        // HOUR_OF_DAY gives a 24-hour value, 0 to 23, so 2 PM reads as 14.
        int Hour = cldToday.get(Calendar.HOUR_OF_DAY);
        int Mints = cldToday.get(Calendar.MINUTE);
        int Secs = cldToday.get(Calendar.SECOND);

        // The footer shows the firm name, a line break, then day:month:year:hour:minute:second
        // with no zero padding. For example, day 5 of the third month at 14:07:09 gives
        // "5:3:<year>:14:7:9".
        String date = CommonGeSe.GeSe.INSTANCE.getFirm() + "<br/> at " + String.valueOf(ToDay) + ":" + String.valueOf(mMonth) + ":" + String.valueOf(mYear) + ":" + String.valueOf(Hour) + ":" + String.valueOf(Mints) + ":" + String.valueOf(Secs);
        // Generate an HTML document on the fly:
        String htmlDocument = "<!DOCTYPE html>" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
                "    <head>" +
                "        <title></title>" +
                "        <style type=\"text/css\" media=\"print\">" +
                "        @page {" +
                "            size: auto; /* auto is the initial value */" +
                "            margin: 0mm; /* this affects the margin in the printer settings */" +
                "        }" +
                "" +
                "        html {" +
                "            background-color: #FFFFFF;" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */" +
                "        }" +
                "    </style>" +
                "    <style type=\"text/css\">" +
                "        .auto-style2 {" +
                "            text-align: justify;" +
                "        }" +
                "" +
                "        .auto-style4 {" +
                "            text-align: right;" +
                "            height: 2px;" +
                "            margin-top: 0px;" +
                "        }" +
                "" +
                "        tr {" +
                "            border-bottom: 1px solid black;" +
                "            border-collapse: collapse;" +
                "        }" +
                "" +
                "        \u200B.newStyle1 {" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;" +
                "        }" +
                "" +
                "        .newStyle2 {" +
                "            border-collapse: collapse;" +
                "        }" +
                "    </style>" +
                "</head>" +
                "<body onload=\"gotoHtml()\">" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">" +
                "        <tr style=\"border: none;\">" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />" +
                "            </td>" +
                "        </tr>" +
                "        <tr style=\"border: none;\">" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>" +
                "                <div style=\"height: 15px; width:100%;\">" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">" +
                "                        <b><font color=\"blue\"><i>" + "PAYMENT RECEIPT" + "</i> </font></b>" +
                "                    </h4>" +
                "                </div>" +
                "            </td>" +
                "        </tr>" +
                "        <tr>" +
                "            <td>" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">" +
                "                   <tr style=\"border: 0px;\">" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Trn ID</td>" +
                "                        <td class=\"auto-style2\">:</td>" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 14px;\">" + TrnID + "</td>" +
                "                    </tr>" +
                "                    <tr style=\"border: none;padding:0px;\">" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Name</td>" +
                "                        <td class=\"auto-style2\">:</td>" +
                "                        <td id=\"txtSN\" style=\"font-size: 14px;\">" + custName + "</td>" +
                "                    </tr>" +
                "                    <tr style=\"border: 0px;\">" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Sender Mobile</td>" +
                "                        <td class=\"auto-style2\">:</td>" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 14px;\">" + custMob + "</td>" +
                "                    </tr>" +
                "                    <tr style=\"border: 0px;\">" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Beneficiary Name</td>" +
                "                        <td class=\"auto-style2\">:</td>" +
                "                        <td id=\"txtStatus\" style=\"font-size: 14px;\">" + status + "</td>" +
                "                    </tr>" +
                "                    </tr>" +
                "                       <tr style=\"border: 0px;\">" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Account</td>" +
                "                        <td class=\"auto-style2\">:</td>" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + AccNo + "</td>" +
                "                    </tr>" +
                "                    </tr>" +
                "                       <tr style=\"border: 0px;\">" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Amount</td>" +
                "                        <td class=\"auto-style2\">:</td>" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + TrnAmt + "</td>" +
                "                    </tr>" +
                "                    </tr>" +
                "                       <tr style=\"border: 0px;\">" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Date</td>" +
                "                        <td class=\"auto-style2\">:</td>" +
                "                        <td id=\"txtAmt\" style=\"font-size: 14px;\">" + CreatedDate + "</td>" +
                "                    </tr>" +
                "                    <tr style=\"border: none;padding:0px;\">" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Bank Ref No</td>" +
                "                        <td class=\"auto-style2\">:</td>" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + rptRrn + "</td>" +
                "                    </tr>" +
                "                    <tr style=\"border: none;padding:0px;\">" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Status</td>" +
                "                        <td class=\"auto-style2\">:</td>" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + IMPSRRN + "</td>" +
                "                    </tr>" +
                "                   <tr style=\"border: none;padding:0px;\">" +
                "                        <td class=\"newStyle2\" style=\"font-size: 14px;\">Transaction Mode</td>" +
                "                        <td class=\"auto-style2\">:</td>" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 14px;\">" + payMode + "</td>" +
                "                    </tr>" +
                "                </table>" +
                "            </td>" +
                "        </tr>" +
                "        <tr>" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\">" + date + "</span> </font>" +
                "            </td>" +
                "        </tr>" +
                "    </table>" +
                "</body>" +
                "</html>";

        // Loading is asynchronous. This call returns at once, and onPageFinished runs later, which
        // is why the WebView reference is stored just after it.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView;
    }

    /**
     * Prints a wider receipt in two parts. A borderless table pairs the firm name, custName
     * (labelled Sender No), status (labelled Beneficiary), bnkNme, custMob and payMode. A bordered
     * table then holds one row of transaction values. It loads and prints through the same WebView
     * flow as doWebViewPrint.
     */
    public void doWebViewPrintBox(Context activity, String rptRrn, String TrnID, String custName, String custMob, String status, String bnkNme, String AccNo, String TrnAmt, String CreatedDate, String IMPSRRN, String payMode) {
        // Create a WebView object specifically for printing
        WebView webView = new WebView(activity);
        // Same client as in doWebViewPrint: navigation stays in the WebView, and the finish
        // callback starts the print job.
        webView.setWebViewClient(new WebViewClient() {

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            // The page must finish rendering before the adapter is built from it, so printing
            // starts here.
            @Override
            public void onPageFinished(WebView view, String url) {
                // view is the WebView created above, so this prints the box-style receipt.
                createWebPrintJob(activity, view);
                // Clears the keep-alive reference once the job has been handed to the print
                // framework.
                mWebView = null;
            }
        });
        final Calendar cldToday = Calendar.getInstance();
        cldToday.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));

        int mYear = cldToday.get(Calendar.YEAR);
        int mMonth = cldToday.get(Calendar.MONTH) + 1;
        int ToDay = cldToday.get(Calendar.DATE);
        int Hour = cldToday.get(Calendar.HOUR_OF_DAY);
        int Mints = cldToday.get(Calendar.MINUTE);
        int Secs = cldToday.getActualMinimum(Calendar.SECOND);

        String date = CommonGeSe.GeSe.INSTANCE.getFirm() + "<br/> at " + String.valueOf(ToDay) + ":" + String.valueOf(mMonth) + ":" + String.valueOf(mYear) + ":" + String.valueOf(Hour) + ":" + String.valueOf(Mints) + ":" + String.valueOf(Secs);
        // Generate an HTML document on the fly:
        String utrRRN = rptRrn.isEmpty() ? "-" : rptRrn;
        // The first table gives each row two label/value pairs side by side. The second table's
        // header and value cells line up column by column: TrnID, CreatedDate, AccNo, TrnAmt,
        // utrRRN, then IMPSRRN shown bold under Status.
        String htmlDocument = "<!DOCTYPE html>" +
                "<html><head>" +
                "<meta charset='UTF-8'>" +
                "<style>" +
                "body { font-family: Arial, sans-serif; padding: 20px; }" +
                "table { width: 100%; border-collapse: collapse; margin-top: 20px; }" +
                "td, th { padding: 8px; font-size: 16px; }" +
                ".title { text-align: center; font-size: 28px; font-weight: bold; }" +
                ".subtitle { text-align: center; font-size: 18px; font-weight: bold; text-decoration: underline; margin-top: 10px; }" +
                ".border-table th, .border-table td { border: 1px solid black; text-align: center; }" +
                "</style>" +
                "</head><body>" +

                "<div class='title'><img src='file:///android_asset/images/icon.png' style='height:60px;' alt='logo'/></div>" +
                "<div class='subtitle'>Money Transfer Receipt</div>" +

                // Details Section
                "<table>" +
                "<tr>" +
                "<td><b>Company Name:</b></td><td><b>" + CommonGeSe.GeSe.INSTANCE.getFirm() + "</b></td>" +
                "<td><b>Sender No:</b></td><td><b>" + custName + "</b></td>" +
                "</tr>" +
                "<tr>" +
                "<td><b>Beneficiary:</b></td><td><b>" + status + "</b></td>" +
                "<td><b>Bank Name:</b></td><td><b>" + bnkNme + "</b></td>" +
                "</tr>" +
                "<tr>" +
                "<td><b>Sender Mob.:</b></td><td><b>" + custMob + "</b></td>" +
                "<td><b>Mode:</b></td><td><b>" + payMode + "</b></td>" +
                "</tr>" +
                "</table>" +

                // Transaction Details Table
                "<br/>" +
                "<table class='border-table'>" +
                "<tr>" +
                "<th>Trn ID</th><th>Trn Date</th><th>Account No</th><th>Amount</th><th>UTR No</th><th>Status</th>" +
                "</tr>" +
                "<tr>" +
                "<td>" + TrnID + "</td>" +
                "<td>" + CreatedDate + "</td>" +
                "<td>" + AccNo + "</td>" +
                "<td>" + TrnAmt + "</td>" +
                "<td>" + utrRRN + "</td>" +
                "<td><b>" + IMPSRRN + "</b></td>" +
                "</tr>" +
                "</table>" +

                "</body></html>";

        // Returns before the page renders; printing starts later in onPageFinished, so the field
        // must keep the WebView referenced until then.
        webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);

        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView;
    }


    /**
     * Called only from onPageFinished. It gets the system PrintManager, builds a print adapter
     * from the rendered WebView, and submits a job named "Document" with default print attributes,
     * which opens the system print screen.
     */
    private void createWebPrintJob(Context activity, WebView webView) {
        // Get a PrintManager instance
        PrintManager printManager = null;
        // The print service is looked up only from API level 19 upward; below that, printManager
        // stays null.
        if (Build.VERSION.SDK_INT >= 19) {
            printManager = (PrintManager) activity
                    .getSystemService(Context.PRINT_SERVICE);
        }
        PrintDocumentAdapter printAdapter = null;
        // The createPrintDocumentAdapter(String) overload is called only from API level 21 upward;
        // on 19 and 20, printAdapter stays null.
        if (Build.VERSION.SDK_INT >= 21) {
            printAdapter = webView.createPrintDocumentAdapter("Document");
        }

        // The job name and the adapter's document name are both "Document", so every receipt job
        // carries the same name.
        String jobName = "Document";

        // Create a print job with name and adapter instance
        if (Build.VERSION.SDK_INT >= 19) {
            // The job is submitted under the same API 19 check that guarded the PrintManager
            // lookup.
            printManager.print(jobName, printAdapter,
                    new PrintAttributes.Builder().build());
        }
    }

}
