/*
 * Shows a confirmation screen for a money transfer whose recipient and sender details come from
 * the shared RecepientDetailGeSe and SenderDetailGeSe holders, then drives the send through an
 * optional OTP step. Tapping send checks the location values and connectivity and runs
 * AsyncMTSendMoney. A status code of 5 swaps the send container for the OTP container and stores a
 * transaction ID parsed from the status message. The OTP submit, resend and cancel buttons each
 * post a SOAP request carrying that ID and read an MRRESP JSON object from the reply. The otpSend
 * flag, set during the OTP step, blocks the back key until the transaction is cancelled or
 * completed.
 */
package com.prinefen;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe.GeSe;
import com.norvalia.location.LocationPermissionActivity;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.prinefen.MTAsync.AsyncMTSendMoney;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;

import org.json.JSONObject;

import java.util.Date;

public class MoneyTransferSendConfirm extends LocationPermissionActivity
{
    /**
     * Helper created directly with new. Every progress dialog opened through it in a click handler
     * is closed through this same instance in each response and error branch, so replacing it in
     * one place would leave dialogs open.
     */
    BaseActivity ba;
    /**
     * onCreate hides ll_otp, and a code-5 send reply hides ll_send and shows ll_otp; nothing in
     * this class switches them back.
     */
    private LinearLayout ll_send, ll_otp;
    private Button btn_otp, btn_otp_resend, btn_trn_cancel;
    private EditText editOTP;
    private CheckBox impsSchedule;
    /**
     * True only while the OTP step is active. It is set by a code-5 send reply and cleared by code
     * 0 or any other send code, and onBackPressed reads it to decide whether leaving is allowed.
     */
    private boolean otpSend = false;
    /**
     * Transaction ID taken from the third $-separated field of a code-5 status message. It is sent
     * as MID in the cancel, resend and OTP submit requests and is stored in RecepientDetailGeSe
     * when the OTP is accepted.
     */
    private String MTTrnID;
    /**
     * Used here only for the connectivity check before a send.
     */
    MTBasePage mtBasePage;


    /**
     * Binds the views, fills them from the shared recipient and sender holders, and registers four
     * click handlers; no request is made until a button is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_send_confirm);

        ba = new BaseActivity();
        mtBasePage = new MTBasePage();
        // Fee text supplied by the launching intent under the key charges; it is shown as given,
        // with no parsing or formatting.
        String charges = getIntent().getStringExtra("charges");

        TextView amount = findViewById(R.id.txt_amount);
        TextView benname = findViewById(R.id.txt_name);
        TextView benbankacc = findViewById(R.id.txt_senderbank);
        TextView trnmode = findViewById(R.id.txt_trnmode);
        // Despite its name, senderotp receives the sender name from SenderDetailGeSe.
        TextView senderotp = findViewById(R.id.txt_senname);
        TextView trncharge = findViewById(R.id.trn_charge);
        TextView btnsend = findViewById(R.id.btn_send);

        btn_otp = findViewById(R.id.btn_otp_submit);
        btn_otp_resend = findViewById(R.id.btn_otp_resend);
        btn_trn_cancel = findViewById(R.id.btn_trn_cancel);
        editOTP = findViewById(R.id.et_otp);
        impsSchedule = findViewById(R.id.impsSchedule);
        ll_send = findViewById(R.id.container1);
        ll_otp = findViewById(R.id.container_otp);

        // The OTP field and its container both start hidden, so only the send controls appear
        // until the server asks for an OTP.
        editOTP.setVisibility(View.GONE);
        ll_otp.setVisibility(View.GONE);

        // Only the first entry of the shared recipient array is shown. The array must hold at
        // least one recipient before this screen opens, otherwise get(0) throws during onCreate.
        amount.setText(RecepientDetailGeSe.getRecepientAmount());
        benname.setText(RecepientDetailGeSe.getRecepientArray().get(0).getRecepientName());
        benbankacc.setText(RecepientDetailGeSe.getRecepientArray().get(0).getRecepientBank() + " - " +
                RecepientDetailGeSe.getRecepientArray().get(0).getRecepientAcNo());
        trnmode.setText(RecepientDetailGeSe.getTrnMode());
        senderotp.setText(SenderDetailGeSe.getSenderName());
        trncharge.setText(charges);

        // The scheduling checkbox is shown only when the first recipient's IMPSSchedule flag
        // equals 1. Its checked state is still read when send is tapped, so a hidden box passes
        // whatever state the layout gives it.
        if(RecepientDetailGeSe.getRecepientArray().get(0).getIMPSSchedule() == 1){
            impsSchedule.setVisibility(View.VISIBLE);
        } else {
            impsSchedule.setVisibility(View.GONE);
        }

        // Cancel asks the server to drop the pending transaction. A zero STCODE shows STMSG in a
        // dialog and finishes the screen; any other code shows STMSG as an error toast and keeps
        // the OTP step open.
        btn_trn_cancel.setOnClickListener(v -> {
            try {
                if (MTTrnID.isEmpty())
                {
                    ba.toastValidationMessage(MoneyTransferSendConfirm.this, "Trn ID Not Found", R.drawable.error);
                    editOTP.requestFocus();
                }
                else
                {
                    // The body is an MRREQ element holding the agent values from GeSe, the sender
                    // mobile number as CM and the stored transaction ID as MID, each trimmed
                    // before insertion.
                    final String REQTYPE = "ETC";
                    String XML = "<MRREQ>" +
                            "<REQTYPE>" + REQTYPE + "</REQTYPE>" +
                            "<MOBILENO>" + GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>" +
                            "<CM>" + SenderDetailGeSe.getSenderMobno().trim() + "</CM>" +
                            "<MID>" + MTTrnID.trim() + "</MID>" +
                            "</MRREQ>";
                    String Tag = "EKO_TrnCancel";
                    // The XML and the Tag are handed to soapRequestdata, and the same Tag also
                    // labels the networking request below.
                    String SOAP = new BaseActivity().soapRequestdata(XML, Tag);

                    ba.showProgressDialog(MoneyTransferSendConfirm.this);

                    // Posted to Service.asmx under the configured app URL with the SOAP 1.2
                    // content type. The callbacks run only after the reply arrives, so the
                    // progress dialog opened just above has to be closed in every branch.
                    AndroidNetworking.post(GeSe.INSTANCE.getApp_url() + "Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(SOAP.getBytes())
                            .setTag(Tag)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener()
                            {
                                @Override
                                public void onResponse(String response)
                                {
                                    // An empty reply skips parsing and shows the generic error
                                    // after closing the dialog.
                                    if (!response.isEmpty())
                                    {
                                        try
                                        {
                                            // The reply is SOAP text with JSON inside, so the span
                                            // from the first { to the last } is cut out; for
                                            // example, <x>{"MRRESP":{...}}</x> yields
                                            // {"MRRESP":{...}}. If no { is present, indexOf gives
                                            // -1, substring throws, and the catch shows the
                                            // generic error.
                                            String resJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            JSONObject jsonObject = new JSONObject(resJson);
                                            jsonObject = jsonObject.getJSONObject("MRRESP");
                                            int STCODE = jsonObject.getInt("STCODE");
                                            // Closed only after STCODE is read. A missing MRRESP
                                            // or STCODE throws first, and the catch then closes
                                            // the dialog itself.
                                            ba.closeProgressDialog();

                                            // Zero is the only success value; any other STCODE
                                            // shows STMSG as an error and leaves the screen
                                            // unchanged.
                                            if (STCODE == 0)
                                            {
                                                editOTP.setText("");
                                                new AlertDialog.Builder(MoneyTransferSendConfirm.this)
                                                        .setTitle(GeSe.INSTANCE.getApp_name())
                                                        .setCancelable(false)
                                                        .setIcon(R.drawable.succes)
                                                        .setMessage(jsonObject.getString("STMSG"))
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            // setCancelable(false) makes this button the only
                                                            // way to dismiss the dialog, so the screen finishes
                                                            // only after the user acknowledges the message.
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                MoneyTransferSendConfirm.this.finish();
                                                            }
                                                        })
                                                        .create()
                                                        .show();
                                            }
                                            else
                                            {
                                                ba.toastValidationMessage(MoneyTransferSendConfirm.this, jsonObject.getString("STMSG"), R.drawable.error);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            ba.closeProgressDialog();
                                            ba.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        ba.closeProgressDialog();
                                        ba.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }

                                }

                                @Override
                                public void onError(ANError anError)
                                {
                                    // The dialog is closed before logging. When the error code is
                                    // 0 only the detail is logged; otherwise the code and body are
                                    // logged as well, and both cases end with the same generic
                                    // toast.
                                    ba.closeProgressDialog();
                                    if (anError.getErrorCode() != 0)
                                    {
                                        // received ANError from server
                                        Log.d("Tarvenol", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("Tarvenol", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("Tarvenol", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    else
                                    {
                                        Log.d("Tarvenol", "onError errorDetail : " + anError.getErrorDetail());
                                    }

                                    ba.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });

        // Resend asks the server to send the OTP again for the stored transaction. On success it
        // clears and focuses the OTP field and shows STMSG as a success toast, staying in the OTP
        // step.
        btn_otp_resend.setOnClickListener(v -> {
            try
            {
                if (MTTrnID.isEmpty()) {
                    ba.toastValidationMessage(MoneyTransferSendConfirm.this, "Trn ID Not Found", R.drawable.error);
                    editOTP.requestFocus();
                }
                else
                {
                    // Same body as the cancel request except for REQTYPE, and a different Tag so
                    // the two requests are labelled apart.
                    final String REQTYPE = "ETOR";
                    String XML = "<MRREQ>" +
                            "<REQTYPE>" + REQTYPE + "</REQTYPE>" +
                            "<MOBILENO>" + GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>" +
                            "<CM>" + SenderDetailGeSe.getSenderMobno().trim() + "</CM>" +
                            "<MID>" + MTTrnID.trim() + "</MID>" +
                            "</MRREQ>";
                    String Tag = "EKO_TrnOTPResend";
                    String SOAP = new BaseActivity().soapRequestdata(XML, Tag);

                    ba.showProgressDialog(MoneyTransferSendConfirm.this);

                    AndroidNetworking.post(GeSe.INSTANCE.getApp_url() + "Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(SOAP.getBytes())
                            .setTag(Tag)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener()
                            {
                                @Override
                                public void onResponse(String response)
                                {
                                    if (!response.isEmpty())
                                    {
                                        try
                                        {
                                            String resJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            JSONObject jsonObject = new JSONObject(resJson);
                                            jsonObject = jsonObject.getJSONObject("MRRESP");
                                            int STCODE = jsonObject.getInt("STCODE");
                                            ba.closeProgressDialog();

                                            if (STCODE == 0)
                                            {
                                                editOTP.setText("");
                                                // Focus returns to the emptied field so the new OTP
                                                // can be typed straight away.
                                                editOTP.requestFocus();

                                                ba.toastValidationMessage(MoneyTransferSendConfirm.this, jsonObject.getString("STMSG"), R.drawable.succes);
                                            }
                                            else
                                            {
                                                ba.toastValidationMessage(MoneyTransferSendConfirm.this, jsonObject.getString("STMSG"), R.drawable.error);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            ba.closeProgressDialog();
                                            ba.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        ba.closeProgressDialog();
                                        ba.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }

                                @Override
                                public void onError(ANError anError)
                                {
                                    ba.closeProgressDialog();
                                    if (anError.getErrorCode() != 0)
                                    {
                                        // received ANError from server
                                        Log.d("Tarvenol", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("Tarvenol", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("Tarvenol", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    else
                                    {
                                        Log.d("Tarvenol", "onError errorDetail : " + anError.getErrorDetail());
                                    }

                                    ba.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Validation runs in a fixed order: an empty OTP is reported before the transaction ID is
        // checked. Either failure refocuses the OTP field and sends nothing.
        btn_otp.setOnClickListener(v -> {
            try {
                String OTP = editOTP.getText().toString();

                if (OTP.isEmpty()) {
                    ba.toastValidationMessage(MoneyTransferSendConfirm.this, "Please Enter OTP", R.drawable.error);
                    editOTP.requestFocus();
                }
                else if (MTTrnID.isEmpty()) {
                    ba.toastValidationMessage(MoneyTransferSendConfirm.this, "Trn ID Not Found", R.drawable.error);
                    editOTP.requestFocus();
                }
                else
                {
                    final String REQTYPE = "ETOS";
                    // Only the OTP passes through TextUtils.htmlEncode, so characters such as < or
                    // & typed into the field become entities; for example, a<1 is sent as a&lt;1
                    // inside the OTP element.
                    String XML = "<MRREQ>" +
                            "<REQTYPE>" + REQTYPE + "</REQTYPE>" +
                            "<MOBILENO>" + GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>" +
                            "<SMSPWD>" + GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>" +
                            "<CM>" + SenderDetailGeSe.getSenderMobno().trim() + "</CM>" +
                            "<MID>" + MTTrnID.trim() + "</MID>" +
                            "<OTP>" + TextUtils.htmlEncode(OTP) + "</OTP>" +
                            "</MRREQ>";
                    String Tag = "EKO_TrnOTPSubmit";
                    String SOAP = new BaseActivity().soapRequestdata(XML, Tag);

                    ba.showProgressDialog(MoneyTransferSendConfirm.this);

                    AndroidNetworking.post(GeSe.INSTANCE.getApp_url() + "Service.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(SOAP.getBytes())
                            .setTag(Tag)
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener()
                            {
                                @Override
                                public void onResponse(String response)
                                {
                                    if (!response.isEmpty())
                                    {
                                        try
                                        {
                                            String resJson = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                            JSONObject jsonObject = new JSONObject(resJson);
                                            jsonObject = jsonObject.getJSONObject("MRRESP");
                                            int STCODE = jsonObject.getInt("STCODE");
                                            ba.closeProgressDialog();

                                            // On success the REMAINING, USED, BALANCE, DISCOUNT
                                            // and OS values are copied into the shared holders
                                            // before the dialog appears. If any of those keys is
                                            // absent, getString throws, and the catch shows the
                                            // generic error even though STCODE was 0.
                                            if (STCODE == 0)
                                            {
                                                GeSe.INSTANCE.setStmsg(jsonObject.getString("STMSG"));
                                                SenderDetailGeSe.setSenderRemaining(jsonObject.getString("REMAINING"));
                                                SenderDetailGeSe.setSenderUsed(jsonObject.getString("USED"));
                                                GeSe.INSTANCE.setBal(jsonObject.getString("BALANCE"));
                                                GeSe.INSTANCE.setCommision(jsonObject.getString("DISCOUNT"));
                                                GeSe.INSTANCE.setOutstanding(jsonObject.getString("OS"));
                                                // The transaction ID and the device time of the
                                                // reply are recorded together in
                                                // RecepientDetailGeSe.
                                                RecepientDetailGeSe.setTransactionID(MTTrnID);
                                                // HH gives a 24-hour clock, so 2:07:09 in the
                                                // afternoon is stored as 14:07:09.
                                                RecepientDetailGeSe.setTransactionTime(DateFormat.format("dd/MM/yyyy HH:mm:ss", new Date()).toString());

                                                editOTP.setText("");

                                                new AlertDialog.Builder(MoneyTransferSendConfirm.this)
                                                        .setTitle(GeSe.INSTANCE.getApp_name())
                                                        .setCancelable(false)
                                                        .setIcon(R.drawable.succes)
                                                        .setMessage(GeSe.INSTANCE.getStmsg())
                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            // After acknowledgement the home UI is refreshed, a
                                                            // local goBack broadcast is sent, the success screen
                                                            // is opened, and this screen finishes, in that
                                                            // order.
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                ba.updateHomeUI(MoneyTransferSendConfirm.this);
                                                                Intent intent = new Intent("goBack");
                                                                LocalBroadcastManager.getInstance(MoneyTransferSendConfirm.this).sendBroadcast(intent);
                                                                startActivity(new Intent(MoneyTransferSendConfirm.this, MoneyTransferSendSuccess.class));
                                                                MoneyTransferSendConfirm.this.finish();
                                                            }
                                                        })
                                                        .create()
                                                        .show();
                                            }
                                            else
                                            {
                                                ba.toastValidationMessage(MoneyTransferSendConfirm.this, jsonObject.getString("STMSG"), R.drawable.error);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            ba.closeProgressDialog();
                                            ba.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            e.printStackTrace();
                                        }
                                    }
                                    else
                                    {
                                        ba.closeProgressDialog();
                                        ba.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }

                                @Override
                                public void onError(ANError anError)
                                {
                                    ba.closeProgressDialog();

                                    if (anError.getErrorCode() != 0)
                                    {
                                        // received ANError from server
                                        Log.d("Tarvenol", "onError errorCode : " + anError.getErrorCode());
                                        Log.d("Tarvenol", "onError errorBody : " + anError.getErrorBody());
                                        Log.d("Tarvenol", "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    else
                                    {
                                        Log.d("Tarvenol", "onError errorDetail : " + anError.getErrorDetail());
                                    }

                                    ba.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
        btnsend.setOnClickListener(view -> {
            try
            {
                // Send is refused only when latitude, longitude and accuracy are all empty. If any
                // one of them holds text, for example latitude set but the other two empty, the
                // check passes and the connectivity test runs next.
                if(GeSe.INSTANCE.getLatitude().isEmpty() && GeSe.INSTANCE.getLongitude().isEmpty() && GeSe.INSTANCE.getAccuracy().isEmpty())
                {
                    ba.toastValidationMessage(MoneyTransferSendConfirm.this, "Location detail not found", R.drawable.error);
                }
                else if(mtBasePage.isInternetConnected(MoneyTransferSendConfirm.this))
                {
                    // The checkbox state and the three location values are passed in. The callback
                    // decides the outcome from GeSe's STCode and Stmsg, not from its response
                    // argument.
                    new AsyncMTSendMoney(MoneyTransferSendConfirm.this, response -> {
                        // Code 0 means the transfer finished without an OTP. After acknowledgement
                        // the home UI is refreshed, goBack is broadcast and the screen finishes,
                        // but MoneyTransferSendSuccess is not opened as it is after an OTP.
                        if(GeSe.INSTANCE.getSTCode().equalsIgnoreCase("0"))
                        {
                            ba.closeProgressDialog();
                            otpSend = false;

                            new AlertDialog.Builder(MoneyTransferSendConfirm.this)
                                    .setTitle(GeSe.INSTANCE.getApp_name())
                                    .setCancelable(false)
                                    .setIcon(R.drawable.succes)
                                    .setMessage(GeSe.INSTANCE.getStmsg())
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ba.updateHomeUI(MoneyTransferSendConfirm.this);
                                            Intent intent = new Intent("goBack");
                                            LocalBroadcastManager.getInstance(MoneyTransferSendConfirm.this).sendBroadcast(intent);
                                            MoneyTransferSendConfirm.this.finish();
                                        }
                                    })
                                    .create()
                                    .show();
                        }
                        else if(GeSe.INSTANCE.getSTCode().equalsIgnoreCase("5")){
                            // OTP required: message holds "text$...$transactionId"
                            editOTP.setVisibility(View.VISIBLE);
                            ll_otp.setVisibility(View.VISIBLE);
                            ll_send.setVisibility(View.GONE);
                            otpSend = true;

                            // For a message a$b$c, split gives [a, b, c]: index 2 becomes the
                            // transaction ID, and index 0 is shown as the success toast.
                            MTTrnID = GeSe.INSTANCE.getStmsg().split("\\$")[2];
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(MoneyTransferSendConfirm.this, GeSe.INSTANCE.getStmsg().split("\\$")[0], R.drawable.succes);
                        }
                        else
                        {
                            // Any other code clears otpSend so the back key works again, and shows
                            // Stmsg as an error.
                            otpSend = false;
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(MoneyTransferSendConfirm.this, GeSe.INSTANCE.getStmsg(), R.drawable.error);
                        }
                    }, impsSchedule.isChecked(), GeSe.INSTANCE.getLatitude(), GeSe.INSTANCE.getLongitude(), GeSe.INSTANCE.getAccuracy()).onPreExecute("EKO_TransactionRequest");
                }
                else
                {
                    // With no connection nothing is sent and only a toast is shown.
                    ba.toastValidationMessage(MoneyTransferSendConfirm.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        });
    }

    /**
     * While otpSend is true the back key only shows a toast, so the pending transaction must be
     * ended through cancel or OTP submit. Otherwise the screen finishes directly without calling
     * the superclass method.
     */
    @Override
    public void onBackPressed()
    {
        if (!otpSend) {
            finish();
        } else {
            Toast.makeText(MoneyTransferSendConfirm.this, "Click On Cancel Button", Toast.LENGTH_LONG).show();
        }
    }
}
