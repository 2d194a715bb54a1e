package com.solritra.dmrcmnmoneytransfer;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import org.json.JSONObject;

public class DMRCMNBMTSend extends DMRCMNBasePage implements
        onSendListener, PermissionListener {

    private String TAG = DMRCMNBMTSend.class.getSimpleName();
    private BaseActivity basePage;
    private DMRCMNBasePage nBasePage;
    int CAPTURE_REQ_CODE = 100;

    private DMRCMNBSessionManager session;
    private BottomDialog bottomDialog;

    private TextView txtSenderLimit, summaryRecpName, summaryRecpAcNo;
    private String TrnCharge = "";
    private EditText bd_amount, bd_smspin;
    private RadioButton rb_imps, rb_neft;
    private DMRCMNRecepientDetailGeSe selectedRecp;

    private View customView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int color_2 = 0;

    private DMRCMNRecyclerViewAdapter adapter;

    private TextView txtNoRecp;

    /**
     * Static list shared by this screen and the adapter. It is updated in place with clear/addAll
     * so existing references keep seeing the current recipients.
     */
    public static ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList = new ArrayList<>();

    /**
     * Sent as BNKPP in both the charge lookup and the transaction request.
     */
    public static String sAPIbankname = "";

    /**
     * Request codes must stay distinct from each other, from CAPTURE_REQ_CODE and from
     * Constants.add_recepient_code, or onActivityResult dispatches to the wrong handler.
     */
    int DMRCMNRD_SERVICE_INFO = 7006;
    int DMRCMNRD_SERVICE_CAPTURE = 7000;
    String OtpRefID = "";
    /**
     * Asks the server for the charge on strAmount in mode trnMode for the selected recipient. On
     * STCODE 0 it shows a summary and leads to confirmation or OTP entry. selectedRecp must be set
     * first.
     */
    private void GetTransactionCharge(final String strAmount, final int trnMode) {
        try {
            basePage.showProgressDialog(this);

            StringBuilder ParentTag = new StringBuilder();
            ParentTag.append("<MRREQ>");
            ParentTag.append("<REQTYPE>DMRGTC</REQTYPE>");

            ParentTag.append("<MOBILENO>").append(CommonGeSe.GeSe.INSTANCE.getMobno())
                    .append("</MOBILENO>");
            ParentTag.append("<SMSPWD>").append(CommonGeSe.GeSe.INSTANCE.getSmspwd())
                    .append("</SMSPWD>");
            ParentTag.append("<CM>").append(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")).append("</CM>");
            ParentTag.append("<RNO>").append(selectedRecp.getRecepientNo()).append("</RNO>");
            ParentTag.append("<AMT>").append(strAmount).append("</AMT>");
            ParentTag.append("<MODE>").append(trnMode).append("</MODE>");

            ParentTag.append("<SPTP>").append(Constants.SPTP).append("</SPTP>");

            ParentTag.append("<LT>").append(CommonGeSe.GeSe.INSTANCE.getLatitude()).append("</LT>");
            ParentTag.append("<LG>").append(CommonGeSe.GeSe.INSTANCE.getLongitude()).append("</LG>");
            ParentTag.append("<GAC>").append(CommonGeSe.GeSe.INSTANCE.getAccuracy()).append("</GAC>");
            ParentTag.append("<BNKPP>").append(sAPIbankname).append("</BNKPP>");

            ParentTag.append("</MRREQ>");
            String requestData = ParentTag.toString();

            String inputData = basePage.soapRequestdata(requestData, "DMRCMN_GetTransactionCharge");
            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(inputData.getBytes())
                    .setTag("DMRCMN_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {

                                    // The JSON payload sits inside a SOAP envelope, so everything
                                    // from the first "{" to the last "}" is cut out. If the body
                                    // has no "{", indexOf returns -1, substring throws, and the
                                    // catch below shows the generic error.
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jOb = new JSONObject(response);
                                    Log.d(TAG, "" + jOb);
                                    JSONObject respObject = jOb.getJSONObject("MRRESP");
                                    int statusCode = respObject.getInt("STCODE");

                                    // The progress dialog is closed before branching, so both the
                                    // success and the server-error paths dismiss it. The catch
                                    // closes it too in case parsing fails before this point.
                                    basePage.closeProgressDialog();
                                    if (statusCode == 0) {
                                        // Only mode 1 is shown as IMPS; any other value is
                                        // labelled NEFT.
                                        String trn_mode = trnMode == 1 ? "IMPS" : "NEFT";
                                        TrnCharge = respObject.getString("STMSG");
                                        // OTPREF is stored on the activity and sent back as OTPREF
                                        // by FinalPayTMBPMTSend. A transaction therefore carries
                                        // the reference from the most recent successful charge
                                        // lookup.
                                        OtpRefID = respObject.getString("OTPREF");

                                        String sumDetail = "Recipient Name : " + selectedRecp.getRecepientName() + "\n" +
                                                "Bank Name : " + selectedRecp.getRecepientBank() + "\n" +
                                                "A/c no : " + selectedRecp.getRecepientAcNo() + "\n" +
                                                "Mobile No : " + selectedRecp.getRecepientMob() + "\n" +
                                                "Amount : " + strAmount + "\n" +
                                                "TrnMode : " + trn_mode + "\n" +
                                                "Charge : " + TrnCharge;

                                        // SPTP "2" and "13" go through GetTransactionOTPDialog.
                                        // Every other value confirms with a yes/no dialog and
                                        // sends the transaction with an empty OTP and KYC type 0.
                                        if(Constants.SPTP.equals("2") || Constants.SPTP.equals("13") ) {
                                            GetTransactionOTPDialog(sumDetail, strAmount, trnMode);

                                        }else{
                                            new AwesomeInfoDialog(DMRCMNBMTSend.this)
                                                    .setTitle(getString(R.string.app_name))
                                                    .setMessage(sumDetail)
                                                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_info_24px, R.color.white)
                                                    .setCancelable(true)
                                                    .setPositiveButtonText(getString(R.string.dialog_yes_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setNegativeButtonText(getString(R.string.dialog_no_button))
                                                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                                                    .setNegativeButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {
                                                            // The non-OTP route sends an empty OTP, KYC type 0
                                                            // and an empty PID.
                                                            FinalPayTMBPMTSend(strAmount, trnMode,"",0,"");

                                                        }
                                                    })
                                                    .setNegativeButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {
                                                        }
                                                    })
                                                    .show();
                                        }

                                    } else {
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, respObject.getString("STMSG"));
                                        // After a failed lookup the charge is cleared, so no stale
                                        // amount stays on the activity.
                                        TrnCharge = "";
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            basePage.closeProgressDialog();
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });

        } catch (Exception e) {
            // If building the request fails, the progress dialog is closed but no message is shown
            // to the user.
            basePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        // Width in dp picks the layout: 1200 or more gives three columns, 800 to 1199 gives two,
        // and narrower screens get a single list.
        if (getScreenWidthDp() >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (getScreenWidthDp() >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }
        adapter = new DMRCMNRecyclerViewAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems(RecpArrayList);
        adapter.addFooter();
        adapter.removeFooter();
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
        txtNoRecp.setVisibility(View.GONE);
        swipeRefreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow
        );


        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stays visible for 2 seconds. The colour then changes and the spinner
                // stops; no data is reloaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The colour index cycles through 1..5. At 5 it resets to 0 and the
                        // pre-increment sends 1, so the sequence from start is 1, 2, 3, 4, 5, 1, …
                        if (color_2 > 4) color_2 = 0;
                        adapter.setColor(++color_2);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Submits the transfer with the mode, OTP and KYC type given. On success it refreshes
     * balances, resets the form and offers the report screen.
     */
    private void FinalPayTMBPMTSend(final String strAmount, final int TrnMode, final String OTP, final int KYCType, String PID) {
        try {
            basePage.showProgressDialog(this);

            StringBuilder ParentTag = new StringBuilder();
            ParentTag.append("<MRREQ>");
            ParentTag.append("<REQTYPE>DMRTR</REQTYPE>");

            ParentTag.append("<MOBILENO>").append(CommonGeSe.GeSe.INSTANCE.getMobno())
                    .append("</MOBILENO>");
            ParentTag.append("<SMSPWD>").append(CommonGeSe.GeSe.INSTANCE.getSmspwd())
                    .append("</SMSPWD>");
            ParentTag.append("<CM>").append(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")).append("</CM>");
            ParentTag.append("<RNO>").append(selectedRecp.getRecepientNo()).append("</RNO>");
            ParentTag.append("<AMT>").append(strAmount).append("</AMT>");
            // TTYP carries the same mode value that the charge lookup sent as MODE.
            ParentTag.append("<TTYP>").append(TrnMode).append("</TTYP>");
            ParentTag.append("<LG>").append(CommonGeSe.GeSe.INSTANCE.getLongitude())
                    .append("</LG>");
            ParentTag.append("<LT>").append(CommonGeSe.GeSe.INSTANCE.getLatitude())
                    .append("</LT>");
            ParentTag.append("<GAC>").append(CommonGeSe.GeSe.INSTANCE.getAccuracy())
                    .append("</GAC>");
            ParentTag.append("<GI></GI>");
            ParentTag.append("<TMOD>APP</TMOD>");
            ParentTag.append("<SPTP>").append(Constants.SPTP)
                    .append("</SPTP>");
            ParentTag.append("<OTP>").append(OTP).append("</OTP>");
            ParentTag.append("<OTPREF>").append(OtpRefID).append("</OTPREF>");
            ParentTag.append("<PID></PID>");
            ParentTag.append("<KYCTYPE>").append(KYCType).append("</KYCTYPE>");
            ParentTag.append("<BNKPP>").append(sAPIbankname).append("</BNKPP>");
            ParentTag.append("</MRREQ>");

            String requestData = ParentTag.toString();
            String inputData = basePage.soapRequestdata(requestData, "DMRCMN_TransactionRequest");


            // This client applies only to the transaction call. It allows 3 minutes each for
            // connect, read and write. The charge lookup uses the library's default client.
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(inputData.getBytes())
                    .setTag("DMRCMN_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jOb = new JSONObject(response);
                                    Log.d(TAG, "" + jOb);
                                    JSONObject respObject = jOb.getJSONObject("MRRESP");
                                    int statusCode = respObject.getInt("STCODE");

                                    basePage.closeProgressDialog();
                                    if (statusCode == 0) {
                                        try {

                                            // bottomDialog exists only after selectRecepient has
                                            // run. The transfer path starts from that dialog's
                                            // form.
                                            bottomDialog.dismiss();
                                            // The OTP reference is cleared only after a successful
                                            // transfer. A failed transfer keeps it for a retry.
                                            OtpRefID="";

                                            // The shared singleton's balance, commission and
                                            // outstanding values are updated first, so
                                            // updateHomeUI reads the new figures.
                                            CommonGeSe.GeSe.INSTANCE.setBal(respObject.getString("BALANCE"));
                                            CommonGeSe.GeSe.INSTANCE.setCommision(respObject.getString("DISCOUNT"));
                                            CommonGeSe.GeSe.INSTANCE.setOutstanding(respObject.getString("OS"));

                                            // The form is reset for the next transfer, with IMPS
                                            // checked again as the default.
                                            txtSenderLimit.setText(respObject.getString("LIMIT"));
                                            summaryRecpName.setText("");
                                            summaryRecpAcNo.setText("");
                                            rb_imps.setChecked(true);
                                            bd_amount.setText("");
                                            bd_smspin.setText("");

                                            BaseActivity.updateHomeUI(DMRCMNBMTSend.this);

                                            new AwesomeSuccessDialog(DMRCMNBMTSend.this)
                                                    .setTitle(getString(R.string.app_name))
                                                    .setMessage(respObject.getString("STMSG"))
                                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                    .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                    .setCancelable(false)
                                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                    .setPositiveButtonTextColor(R.color.white)
                                                    .setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {


                                                            Intent i = new Intent(DMRCMNBMTSend.this, DMRCMNMTReport.class);
                                                            // isRep is passed as false to the report screen.
                                                            i.putExtra("isRep", false);
                                                            startActivity(i);

                                                        }
                                                    })
                                                    .show();

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            basePage.closeProgressDialog();
                                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                        }

                                    } else {
                                        // On a server failure the progress dialog is already
                                        // closed, and the form and bottom dialog stay open with
                                        // their values.
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, respObject.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                // error.getErrorCode() - the error code from server
                                // error.getErrorBody() - the error body from server
                                // error.getErrorDetail() - just an error detail
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            basePage.closeProgressDialog();
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            basePage.closeProgressDialog();
            // Unlike the charge lookup, a failure while building the transaction request shows the
            // generic error.
            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are dispatched. A result without data is ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.add_recepient_code) {
                if (RecpArrayList.isEmpty()) {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    txtNoRecp.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    // The adapter is created lazily the first time a recipient exists.
                    if (adapter == null) {
                        initView();
                    } else {
                        adapter.setItems(RecpArrayList);
                    }
                }


            }else if(requestCode == DMRCMNRD_SERVICE_INFO){
                if (data != null) {
                    onRDServiceInfoResponse(data);
                }
            }else if(requestCode == DMRCMNRD_SERVICE_CAPTURE){
                if (data != null) {
                    onRDServiceCaptureResponse(data);
                }
            }else if(requestCode == CAPTURE_REQ_CODE){
                if (data != null) {

                    onRDServicefaceInfoResponse(data);
                }
            }
        }else{
            // A cancelled info or capture shows an error. Other cancelled requests, including face
            // capture and adding a recipient, are silent.
            if(requestCode == DMRCMNRD_SERVICE_INFO){

                showErrorDialog(DMRCMNBMTSend.this, "Service Discovery Failed! , please try again");

            }else if(requestCode == DMRCMNRD_SERVICE_CAPTURE){

                showErrorDialog(DMRCMNBMTSend.this, "Data capture failed! , please try again");

            }
        }
    }

    @Override
    public void selectRecepient(int pos) {
            // A missing status key reads as 0, which is treated as disabled. With both modes off,
            // both radios are cleared and the method returns before a recipient is stored or the
            // dialog opens.
            if (session.getInt(DMRCMNBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(DMRCMNBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {

                rb_imps.setChecked(false);
                rb_neft.setChecked(false);
                nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Temporary Services Not Available");
                return;
            } else {

                if (session.getInt(DMRCMNBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                    rb_imps.setVisibility(View.GONE);
                } else {
                    rb_imps.setVisibility(View.VISIBLE);
                }
                if (session.getInt(DMRCMNBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                    rb_neft.setVisibility(View.GONE);
                } else {
                    rb_neft.setVisibility(View.VISIBLE);
                }


                // When only one mode is enabled, that mode is pre-checked. When both are enabled,
                // IMPS is the default.
                if (session.getInt(DMRCMNBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0) {
                    rb_imps.setChecked(true);
                    // IMPS To be enabled

                } else if (session.getInt(DMRCMNBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                    rb_neft.setChecked(true);
                    // NEFT To be enabled
                } else {
                    rb_imps.setChecked(true);

                }

            }

        // pos must be a valid index into RecpArrayList.
        selectedRecp = RecpArrayList.get(pos);
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
        // A new dialog is built on each selection around the same customView. It cannot be
        // cancelled by back or an outside touch.
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();


    }

    @Override
    public String getFileName(Uri uri, Context context) {
        String result = null;

        // For content URIs the provider's display name is preferred. A missing cursor or row falls
        // through to the path below.
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            // The fallback keeps the part after the last "/". For example, "/storage/docs/id.jpg"
            // gives "id.jpg", and a path without "/" is returned whole.
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> recepients) {
        // The success dialog is shown whether or not any recipients came back.
        nBasePage.showSuccessDialog(this, "Beneficiary Added Successfully");
        if (recepients != null && recepients.size() > 0) {
            // Replacing the contents keeps the same static list object that the adapter was given.
            RecpArrayList.clear();
            RecpArrayList.addAll(recepients);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            // A null or empty result only swaps the views. RecpArrayList and the adapter keep
            // their previous items.
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }
}
