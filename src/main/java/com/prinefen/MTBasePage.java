/*
 * Shared helpers for the money-transfer screens, kept in an activity base class that extends
 * LocationPermissionActivity. Static launchers open the sender-enroll, KYC, send, refund and
 * report activities for a result, and show the enquiry dialog; the six grid labels and six grid
 * icons pair up by index. Instance helpers read the bank list from the local SQLite database, turn
 * files and bitmaps into Base64, resolve names and paths from URIs, and turn Volley errors into
 * user messages. doWebViewPrint renders an HTML payment receipt in an off-screen WebView and hands
 * it to the system print service once loading ends. During printing it uses the baseActivity field
 * for the progress dialog and the mWebView field to hold the WebView.
 */
package com.prinefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norvalia.BaseActivity;
import com.norvalia.DatabaseHelper;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.norvalia.GetSet.EKOBankGeSe;
import com.norvalia.location.LocationPermissionActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.prinefen.MTBeans.AddKYCDetailGeSe;
import com.prinefen.MTInterfaces.MTCallbackint;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class MTBasePage extends LocationPermissionActivity {
    /**
     * Reassigned on every GetEKOBankList call, using whichever context that call receives.
     */
    DatabaseHelper db;

    /**
     * Set by doWebViewPrint once loading starts, and set back to null in onPageFinished after the
     * print job is created.
     */
    private WebView mWebView;
    /**
     * Used by getPath to show an error toast. The static launchers take an Activity parameter that
     * is also named ba, so inside them the name means that parameter and not this field.
     */
    BaseActivity ba=new BaseActivity();

    public static char withKYC_status = '1';
    public static char withoutKYC_status = '0';
    /**
     * Six labels that pair by index with the six entries of gridViewImages, so reordering or
     * adding an entry in one array needs the same change in the other.
     */
    public static String gridViewStrings[] = {
            "Sender Enroll",
            "Upload KYC",
            "Send Money",
            "Enquiry",
            "Refund",
            "Report"

    };

    /**
     * Icons in the same order as gridViewStrings; index 0 pairs with "Sender Enroll" and index 5
     * with "Report".
     */
    public static int[] gridViewImages = {
            R.drawable.registration,
            R.drawable.kyc,
            R.drawable.send_money,
            R.drawable.enquiry,
            R.drawable.refund,
            R.drawable.reports,
    };

    /**
     * Opens the database named by the CommonGeSe singleton's app name and version, walks every row
     * of the EKOBank table, and maps each row into an EKOBankGeSe. When the cursor is null or has
     * no rows, it returns an empty list, never null.
     */
    public ArrayList<EKOBankGeSe> GetEKOBankList(Context context) {
        db = new DatabaseHelper(context, CommonGeSe.GeSe.INSTANCE.getApp_name(), null, CommonGeSe.GeSe.INSTANCE.getDb_version());
        ArrayList<EKOBankGeSe> data = new ArrayList<>();
        Cursor cursor = db.getRecordList(db.sqtable_EKOBank);
        // getCount() > 0 and moveToFirst() together keep the do-while from reading an empty
        // cursor, because the loop body runs before the first moveToNext check.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    EKOBankGeSe Listdata = new EKOBankGeSe();
                    Listdata.setBankid(cursor.getString(cursor.getColumnIndex(db.COLUMN_BANKID)));
                    Listdata.setBankcode(cursor.getString(cursor.getColumnIndex(db.COLUMN_BANKCODE)));
                    Listdata.setBankname(cursor.getString(cursor.getColumnIndex(db.COLUMN_BANKNAME)));
                    // IFSC status and channels are read as ints and stored unchanged; their
                    // meaning is left to EKOBankGeSe users.
                    Listdata.setIfsc_status(cursor.getInt(cursor.getColumnIndex(db.COLUMN_IFSC)));
                    Listdata.setChannels(cursor.getInt(cursor.getColumnIndex(db.COLUMN_Channels)));
                    // Only a stored value of exactly 1 becomes true, so 0, 2 or any other int
                    // means no verification is needed.
                    boolean verifyNeed = (cursor.getInt(cursor.getColumnIndex(db.COLUMN_Verification)) == 1);
                    Listdata.setVerifyneed(verifyNeed);
                    // The master IFSC is copied as a string, so an empty value stays empty rather
                    // than becoming null here.
                    Listdata.setMasterIFSC(cursor.getString(cursor.getColumnIndex(db.COLUMN_MASTERIFSC)));
                    data.add(Listdata);
                } while (cursor.moveToNext());
            }
        }
        // Closing happens after the loop, so the empty-result path also releases the cursor.
        if (cursor != null) {
            cursor.close();
        }
        return data;
    }

    /**
     * Shows the progress dialog in doWebViewPrint and closes it in onPageFinished, so both calls
     * go to this one instance.
     */
    BaseActivity baseActivity=new BaseActivity();
    /**
     * Resets every static field of AddKYCDetailGeSe: status to Constants.withoutKYC_status, proof
     * position to 0, and the proof data, extensions, PDF names, PIN and UCN to "". These fields
     * are static and shared across screens, so this keeps one entry's proofs from carrying into
     * the next.
     */
    public static void nullKYCDetails() {
        AddKYCDetailGeSe.setKYC(Constants.withoutKYC_status);
        AddKYCDetailGeSe.setProof1Ext("");
        AddKYCDetailGeSe.setProof2Ext("");
        AddKYCDetailGeSe.setProof3Ext("");
        AddKYCDetailGeSe.setProof1("");
        AddKYCDetailGeSe.setProof2("");
        AddKYCDetailGeSe.setCustPhoto("");
        AddKYCDetailGeSe.setProofValue("");
        AddKYCDetailGeSe.setProofType("");
        AddKYCDetailGeSe.setPDFFileName1("");
        AddKYCDetailGeSe.setPDFFileName2("");
        AddKYCDetailGeSe.setPDFFileName3("");
        AddKYCDetailGeSe.setProofPinPwd("");
        AddKYCDetailGeSe.setUCN("");
        AddKYCDetailGeSe.setSelectedProofPosition(0);
    }

    /**
     * Each launcher passes its own request code, which comes back to the caller's
     * onActivityResult. Registration uses 200, report 300, send 400, refund 500, and KYC uses
     * Constants.kyc_code.
     */
    public static void startRegistrationActivity(Activity ba) {

        Intent intent = new Intent(ba, MoneyTransferRegistration.class);
        ba.startActivityForResult(intent, 200);
    }

    public static void startAddKYCActivity(Activity ba) {

        Intent intent = new Intent(ba, MoneyTransferAddKYCDetail.class);
        // The KYC screen receives the extra "from" set to "MTH", so it can tell that this launcher
        // opened it.
        intent.putExtra("from", "MTH");
        ba.startActivityForResult(intent, Constants.kyc_code);
    }

    /**
     * Enquiry opens as a dialog fragment on the caller's FragmentManager rather than as a new
     * activity, so no request code or onActivityResult call comes back from it.
     */
    public static void startEnquiryActivity(Activity ba) {

        FragmentManager fm = ba.getFragmentManager();
        CustomDialogMTInquiry changePINDialog = new CustomDialogMTInquiry();
        changePINDialog.show(fm, "dialog");
    }

    /**
     * The caller's tag is passed to the report screen unchanged as the "tag" extra.
     */
    public static void startMTReportActivity(Activity ba, String tag) {

        Intent intent = new Intent(ba, MoneyTransferReport.class);
        intent.putExtra("tag", tag);
        ba.startActivityForResult(intent, 300);
    }

    public static void startMTRefundActivity(Activity ba){

        Intent intent = new Intent(ba, MoneyTransferRefund.class);
        ba.startActivityForResult(intent, 500);
    }

    public static void startMTSendActivity(Activity ba){

        Intent intent = new Intent(ba, MoneyTransferSend.class);
        ba.startActivityForResult(intent, 400);
    }

    /**
     * Multiplies dp by the display density and does no rounding; for example, 16 dp at density 2.0
     * gives 32.0f, and at density 1.5 gives 24.0f.
     */
    public static float dpToPixels(int i, Context context) {
        return ((float) ((i * context.getResources().getDisplayMetrics().density)));
    }

    /**
     * Returns true as soon as any network reports CONNECTED. It returns false when the
     * connectivity service or the network array is null, or when no network is connected. Each
     * checked state is logged under the tag "Class".
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            android.net.NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
            if (netInfo != null) {
                for (android.net.NetworkInfo ni : netInfo) {
                    Log.i("Class", ni.getState().toString());
                    if (ni.getState() == android.net.NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The context must implement MTCallbackint, because the click handler casts it; any other
     * context throws ClassCastException on the first tap. Passing -1 leaves no item pre-checked,
     * and which is the tapped index into item.
     */
    public static void sourceSelection(final Context context, final CharSequence[] item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(item, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing before the callback closes the dialog even if callMethod opens
                // another screen or throws.
                dialog.dismiss();
                ((MTCallbackint) context).callMethod(which);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Reads the whole file into memory in 8 KB chunks and encodes it with Base64.DEFAULT, which
     * wraps lines every 76 characters. If opening or reading fails with an IOException or
     * SecurityException, it returns "".
     */
    public String convertPDFtoBase64(String path) {
        String base64 = "";
        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // read returns -1 at end of file. Writing only bytesRead bytes keeps a short final
            // chunk from adding stale buffer bytes; for example, a 10000-byte file gives chunks of
            // 8192 and 1808 bytes.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, bytesRead);
            }
            base64 = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            // The stream is null only when the FileInputStream constructor failed, so the close
            // runs only if the file was opened.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

    /**
     * Compresses the bitmap in memory with the given format and quality, then encodes it with
     * Base64.DEFAULT. Quality is a value from 0 to 100, and the lossless PNG format ignores it.
     */
    public static String bitmapToBase64(Bitmap bmp, Bitmap.CompressFormat format, int quality) {
        String base64String;

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bmp.compress(format, quality, byteArrayOutputStream);
        base64String = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        return base64String;
    }

    /**
     * For content URIs it asks the resolver for the "_display_name" column. Otherwise, or when no
     * name comes back, it uses the last segment of uri.getPath(). For example, a path of
     * /docs/kyc/proof.pdf gives "proof.pdf". The URI needs a scheme, because getScheme() is
     * compared directly.
     */
    public String getFileName(Uri uri, Context context) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex("_display_name"));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            // When the path has no slash, cut is -1 and the whole path is kept as the name.
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * For content URIs it reads the MediaStore DATA column, and a failed read shows an error toast
     * through ba. When the scheme is not content, or DATA is null or missing, it returns
     * uri.getPath(), so a path of /sdcard/a.jpg comes back as "/sdcard/a.jpg".
     */
    public String getPath(Uri uri, Context context) {
        String result = null;

        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

            try{
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
            }
            catch (Exception e) {
                ba.toastValidationMessage(context,
                        context.getResources().getString(
                                com.norvalia.R.string.error_occured),
                        com.norvalia.R.drawable.error);
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
        }

        return result;
    }

    /**
     * Appends a localized reason to errmsg after two spaces, and in most branches adds the
     * try-again text after one more space. NoConnectionError is a subclass of Volley's
     * NetworkError, so it must be tested before NetworkError, or it would get the generic network
     * message.
     */
    public String ErrorChecking(Context context, String errmsg, VolleyError error) {
        String newErrMsg;
        if (error instanceof TimeoutError) {
            newErrMsg = errmsg + "  " + context.getResources().getString(com.norvalia.R.string.timeout) + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
        } else if (error instanceof NoConnectionError) {
            // A NoConnectionError while some network is still connected means the server could not
            // be reached. With no network at all, the message asks the user to check the internet
            // and adds no try-again text.
            boolean cn = isInternetConnected(context);
            if (cn) {
                newErrMsg = errmsg + "  " + context.getResources().getString(com.norvalia.R.string.connection_error) + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
            } else {
                newErrMsg = errmsg + "  " + context.getString(com.norvalia.R.string.checkinternet);
            }
        } else if (error instanceof AuthFailureError) {
            newErrMsg = errmsg + "  " + context.getResources().getString(com.norvalia.R.string.networkAuth) + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
        } else if (error instanceof ServerError) {
            newErrMsg = errmsg + "  " + context.getResources().getString(com.norvalia.R.string.serverError) + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
        } else if (error instanceof NetworkError) {
            newErrMsg = errmsg + "  " + context.getResources().getString(com.norvalia.R.string.networkError) + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
        } else {
            newErrMsg = errmsg + "  " + context.getResources().getString(com.norvalia.R.string.error_occured) + " " + context.getResources().getString(com.norvalia.R.string.tryAgain);
        }

        return newErrMsg;
    }

    /**
     * Shows a progress dialog, builds an off-screen WebView, and loads a receipt page with each
     * argument placed into a table cell and a timestamped footer. Printing waits for
     * onPageFinished. The WebView is created here, so this must run on the UI thread.
     */
    public void doWebViewPrint(final Context context, final String bankRefNo, final String trnId, final String senderName,
                               final String senderMobile, final String beneficiaryName, final String beneficiaryBank, final String account,
                               final String amount, final String transactionDate,final String status,final String transactionMode) {
        baseActivity.showProgressDialog(context);
        WebView webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient() {

            // Returning false lets the WebView load any navigation itself instead of handing it to
            // another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The print adapter is created only after the page has finished loading, so the
                // printed document holds the rendered receipt rather than a blank page.
                createWebPrintJob(context, view);
                baseActivity.closeProgressDialog();
                mWebView = null;
            }
        });
        // The timestamp uses the fixed zone ID Asia/Calcutta whatever the device zone is. MONTH
        // gets +1 because Calendar months start at zero.
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getTimeZone("Asia/Calcutta");
        cal.setTimeZone(tz);
        int sysHour = cal.get(Calendar.HOUR_OF_DAY);
        int sysMinute = cal.get(java.util.Calendar.MINUTE);
        int sysYear = cal.get(Calendar.YEAR);
        int sysMonth = cal.get(Calendar.MONTH) + 1;
        int sysDay = cal.get(Calendar.DAY_OF_MONTH);
        int sysSec = cal.get(Calendar.SECOND);

        // The footer is the firm name, an HTML line break, then day:month:year:hour:minute:second
        // with no zero padding. For example, 9 hours, 7 minutes and 3 seconds print as 9:7:3 at
        // the end.
        String footerMessage = CommonGeSe.GeSe.INSTANCE.getFirm();
        footerMessage = footerMessage + "<br/> at " + String.valueOf(sysDay) + ":" + String.valueOf(
                sysMonth) + ":" + String.valueOf(sysYear) + ":" + sysHour + ":"
                + sysMinute + ":" + sysSec;

        // The base URL is null and the markup is passed as a string in UTF-8. The logo is loaded
        // from the app's assets through an absolute asset URL.
        webView.loadDataWithBaseURL(null,

                "<!DOCTYPE html>" +
                        "<html xmlns=" + "\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=" + "\"text/css\" media=\"print\">\n" +
                        "        @page {\n" +
                        "            size: auto; /* auto is the initial value */\n" +
                        "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                        "        }\n" +
                        "\n" +
                        "        html {\n" +
                        "            background-color: #FFFFFF;\n" +
                        "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                        "        }\n" +
                        "    </style>\n" +
                        "    <style type=" + "\"text/css\">\n" +
                        "        .auto-style2 {\n" +
                        "            text-align: justify;\n" +
                        "        }\n" +
                        "\n" +
                        "        .auto-style4 {\n" +
                        "            text-align: right;\n" +
                        "            height: 2px;\n" +
                        "            margin-top: 0px;\n" +
                        "        }\n" +
                        "\n" +
                        "        tr {\n" +
                        "            border-bottom: 1px solid black;\n" +
                        "            border-collapse: collapse;\n" +
                        "        }\n" +
                        "\n" +
                        "        \u200b.newStyle1 {\n" +
                        "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                        "        }\n" +
                        "\n" +
                        "        .newStyle2 {\n" +
                        "            border-collapse: collapse;\n" +
                        "        }\n" +
                        "    </style>\n" +
                        "</head>\n" +
                        "<body onload=\"gotoHtml()\">\n" +
                        "    <table style=" + "\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                        "        <tr style=" + "\"border: none;\">\n" +
                        "            <td class=" + "\"auto-style2\" style=" + "\"text-align:center;\">\n" +
                        "                <img alt=" + "\"logo\" longdesc=" + "\"logo comp\" src=" + "\"file:///android_asset/images/icon.png\" style=" + "\"width:100px; height:34px;\" />\n" +
                        "            </td>\n" +
                        "        </tr>\n" +
                        "        <tr style=" + "\"border: none;\">\n" +
                        "            <td class=" + "\"auto-style2\" style=" + "\"text-align:center;\">\n" +
                        "                <h5 class=" + "\"auto-style4\" style=" + "\"text-align:center;\"></h5>\n" +
                        "                <div style=" + "\"height: 15px; width:100%;\">\n" +
                        "                    <h4 class=" + "\"auto-style4\" style=" + "\"text-align:center;\">\n" +
                        "                        <b><font color=" + "\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                        "                    </h4>\n" +
                        "                </div>\n" +
                        "            </td>\n" +
                        "        </tr>\n" +
                        "        <tr>\n" +
                        "            <td>\n" +
                        "                <table style=" + "\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                        "                   <tr style=" + "\"border: 0px;\">\n" +
                        "                        <td class=" + "\"newStyle2\" style=" + "\"font-size: 14px;\">Trn ID</td>\n" +
                        "                        <td class=" + "\"auto-style2\">:</td>\n" +
                        "                        <td id=" + "\"txtTxDate\" style=" + "\"font-size: 14px;\">" + trnId + "</td>\n" +
                        "                    </tr>\n" +
                        "                    <tr style=" + "\"border: none;padding:0px;\">\n" +
                        "                        <td class=" + "\"newStyle2\" style=" + "\"font-size: 14px;\">Sender Name</td>\n" +
                        "                        <td class=" + "\"auto-style2\">:</td>\n" +
                        "                        <td id=" + "\"txtSN\" style=" + "\"font-size: 14px;\">" + senderName + "</td>\n" +
                        "                    </tr>\n" +
                        "                    <tr style=" + "\"border: 0px;\">\n" +
                        "                        <td class=" + "\"newStyle2\" style=" + "\"font-size: 14px;\">Sender Mobile</td>\n" +
                        "                        <td class=" + "\"auto-style2\">:</td>\n" +
                        "                        <td id=" + "\"txtCustMob\" style=" + "\"font-size: 14px;\">" + senderMobile + "</td>\n" +
                        "                    </tr>\n" +
                        "                    <tr style=" + "\"border: 0px;\">\n" +
                        "                        <td class=" + "\"newStyle2\" style=" + "\"font-size: 14px;\">Beneficiary Name</td>\n" +
                        "                        <td class=" + "\"auto-style2\">:</td>\n" +
                        "                        <td id=" + "\"txtStatus\" style=" + "\"font-size: 14px;\">" + beneficiaryName + "</td>\n" +
                        "                    </tr>\n" +  "                    </tr>\n" +
                        "                       <tr style=" + "\"border: 0px;\">\n" +
                        "                        <td class=" + "\"newStyle2\" style=" + "\"font-size: 14px;\">Account</td>\n" +
                        "                        <td class=" + "\"auto-style2\">:</td>\n" +
                        "                        <td id=" + "\"txtAmt\" style=" + "\"font-size: 14px;\">" + account + "</td>\n" +
                        "                    </tr>\n" +"                    </tr>\n" +
                        "                       <tr style=" + "\"border: 0px;\">\n" +
                        "                        <td class=" + "\"newStyle2\" style=" + "\"font-size: 14px;\">Amount</td>\n" +
                        "                        <td class=" + "\"auto-style2\">:</td>\n" +
                        "                        <td id=" + "\"txtAmt\" style=" + "\"font-size: 14px;\">" + amount + "</td>\n" +
                        "                    </tr>\n" + "                    </tr>\n" +
                        "                       <tr style=" + "\"border: 0px;\">\n" +
                        "                        <td class=" + "\"newStyle2\" style=" + "\"font-size: 14px;\">Transaction Date</td>\n" +
                        "                        <td class=" + "\"auto-style2\">:</td>\n" +
                        "                        <td id=" + "\"txtAmt\" style=" + "\"font-size: 14px;\">" + transactionDate + "</td>\n" +
                        "                    </tr>\n" +
                        "                    <tr style=" + "\"border: none;padding:0px;\">\n" +
                        "                        <td class=" + "\"newStyle2\" style=" + "\"font-size: 14px;\">Bank Ref No</td>\n" +
                        "                        <td class=" + "\"auto-style2\">:</td>\n" +
                        "                        <td id=" + "\"txtTID\" colspan=" + "\"2\" style=" + "\"font-size: 14px;\">" + bankRefNo + "</td>\n" +
                        "                    </tr>\n" +
                        "                    <tr style=" + "\"border: none;padding:0px;\">\n" +
                        "                        <td class=" + "\"newStyle2\" style=" + "\"font-size: 14px;\">Status</td>\n" +
                        "                        <td class=" + "\"auto-style2\">:</td>\n" +
                        "                        <td id=" + "\"txtTID\" colspan=" + "\"2\" style=" + "\"font-size: 14px;\">" + status + "</td>\n" +
                        "                    </tr>\n" +
                        "                   <tr style=" + "\"border: none;padding:0px;\">\n" +
                        "                        <td class=" + "\"newStyle2\" style=" + "\"font-size: 14px;\">Transaction Mode</td>\n" +
                        "                        <td class=" + "\"auto-style2\">:</td>\n" +
                        "                        <td id=" + "\"txtTID\" colspan=" + "\"2\" style=" + "\"font-size: 14px;\">" + transactionMode + "</td>\n" +
                        "                    </tr>\n" +
                        "                </table>\n" +
                        "            </td>\n" +
                        "        </tr>\n" +
                        "        <tr>\n" +
                        "            <td style=" + "\"text-align: center\" id=" + "\"txtFooter\">\n" +
                        "                <font name=" + "\"Times new Roman\"> <span class=" + "\"newStyle1\">" + footerMessage + "</span> </font>\n" +
                        "            </td>\n" +
                        "        </tr>\n" +
                        "    </table>\n" +
                        "</body>\n" +
                        "</html>", "text/HTML", "UTF-8", null);
        // Keep a reference so the WebView is not collected before the page finishes loading
        mWebView = webView;
    }

    /**
     * Gets the PrintManager on API 19 and later, and a WebView print adapter named "Document" on
     * API 21 and later, where that overload exists. It then starts a job with default
     * PrintAttributes, which opens the system print dialog. Below API 19, nothing is printed.
     */
    private void createWebPrintJob(Context context, WebView webView) {
        // Creating WebPrintJob
        PrintManager printManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager = (PrintManager) context.getSystemService(PRINT_SERVICE);
        } else {
            printManager = null;
        }
        PrintDocumentAdapter printAdapter;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            printAdapter = webView.createPrintDocumentAdapter("Document");
        } else {
            printAdapter = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
        }
    }
}
