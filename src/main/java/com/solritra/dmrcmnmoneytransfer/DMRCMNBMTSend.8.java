package com.solritra.dmrcmnmoneytransfer;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.util.Pair;
import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGatewayGeSe;
import com.solritra.dmrcmnmoneytransfer.DBHelper.DMRCMNDatabaseHelper;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNAdapterBANK;
import com.solritra.dmrcmnmoneytransfer.utils.XmlUtils;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Money-transfer screen that runs customer eKYC using an RD fingerprint capture, confirms
 * transactions by OTP, and loads the bank gateway list.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener, PermissionListener {

    private BaseActivity basePage;
    private DMRCMNBSessionManager session;
    private View registrationCustomView;
    private BottomDialog bdRegistration;
    private Spinner spbanklink;
    private ArrayList<DMRCMNBankGatewayGeSe> bankGatewayArray;
    /**
     * Static, so this value is shared by every instance and survives recreation within the
     * process. It is sent as BNKPP on every request here.
     */
    public static String sAPIbankname = "";
    /**
     * Static gateway id that decides the path taken after KYC succeeds.
     */
    public static int selectAPIGId = 0;
    private View otpCustomView;
    private BottomDialog btmOTPDialog;
    private int stage = 0;
    private String TAG = DMRCMNBMTSend.class.getSimpleName();
    Dialog dialog_kyc;
    TextView edtcusno;
    private EditText bd_sendMob;

    DMRCMNAdapterBANK spinnerAdapter;

    /**
     * Request code used to match the RD capture result.
     */
    int DMRCMNRD_SERVICE_CAPTURE = 7000;
    String stmsg = "";
    Dialog dialog_main_trn_kyc;

    private void CustomerKycRegistraion(String adrno, String cusno, String KycType) {
        // The PID element carries DMRCMNRDCI, which holds the Base64 capture only after
        // onRDServiceCaptureResponse succeeds. Otherwise it is empty. Customer number, ADRNO and
        // KYC type are htmlEncoded. Credentials, location, SPTP and sAPIbankname go in unescaped.
        String request = "<MRREQ><REQTYPE>DMRKYC</REQTYPE>" +
                "<MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>" +
                "<CUSTOMERNO>" + TextUtils.htmlEncode(cusno) + "</CUSTOMERNO><ADRNO>" + TextUtils.htmlEncode(adrno) + "</ADRNO>" +
                "<PID>" + DMRCMNRDCI + "</PID><KYCTYP>" + TextUtils.htmlEncode(KycType) + "</KYCTYP>" +
                "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG><GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + sAPIbankname + "</BNKPP></MRREQ>";
        String req = basePage.soapRequestdata(request, "DMRCMN_CustomerEKYC");
        basePage.showProgressDialog(this);


        // Only this call sets a client with 3-minute connect, read and write timeouts. The other
        // requests here use the library's default client.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .build();
        AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(req.getBytes())
                .setTag("DMRCMN_CustomerEKYC")
                .setOkHttpClient(okHttpClient)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        basePage.closeProgressDialog();

                        if (!response.isEmpty()) {
                            try {
                                String xmlString = response;
                                // The SOAP reply wraps JSON text, so only the span from the first
                                // '{' to the last '}' is kept. For example,
                                // "<r>{"MRRESP":{"STCODE":0}}</r>" becomes
                                // {"MRRESP":{"STCODE":0}}. With no brace, indexOf gives -1,
                                // substring throws, and the catch shows the common error.
                                xmlString = xmlString.substring(xmlString.indexOf("{"), xmlString.lastIndexOf("}") + 1);
                                JSONObject myJson = new JSONObject(xmlString);
                                Log.d(TAG, "" + myJson);
                                JSONObject jsonObject = myJson.getJSONObject("MRRESP");
                                // STCODE 0 means success. Any other code shows the server's STMSG
                                // text.
                                if (jsonObject.getInt("STCODE") == 0) {
                                    // The OTP sheet is dismissed only when it exists and is on
                                    // screen.
                                    if (otpCustomView != null && otpCustomView.isShown())
                                        btmOTPDialog.dismiss();

                                    // Hide keyboard
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    dialog_kyc.dismiss();
                                    // Prefills the send field with the customer number that just
                                    // passed KYC.
                                    bd_sendMob.setText(cusno);

                                    // After KYC succeeds, gateway ids 1 and 3 continue to the
                                    // registration sheet. Any other id logs in directly with the
                                    // number typed in edtcusno.
                                    if (selectAPIGId == 1 || selectAPIGId == 3) {
                                        try {
                                            bdRegistration = new BottomDialog.Builder(DMRCMNBMTSend.this)
                                                    .setTitle(getResources().getString(R.string.ntd_registration))
                                                    .setIcon(R.drawable.icon)
                                                    .setCancelable(false)
                                                    .setCustomView(registrationCustomView)
                                                    .build();
                                            bdRegistration.show();
                                        } catch (ClassCastException cast) {
                                            cast.printStackTrace();
                                            showErrorDialog(DMRCMNBMTSend.this, getString(R.string.error_occured));
                                        }
                                    } else {
                                        CustomerLogin(edtcusno.getText().toString());
                                    }

                                } else {
                                    showErrorDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                // The flow stage resets to 0 after any failure.
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        basePage.closeProgressDialog();
                        // A zero code carries no server body, so only the detail is logged.
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Shows msg with an OTP field. Submit rejects an empty field, resend asks for a new OTP, and
     * back or cancel closes the dialog.
     */
    private void GetTransactionOTPDialog(String msg, final String sTAmt, final int TrnMode) {
        try {
            dialog_main_trn_kyc = new Dialog(DMRCMNBMTSend.this);
            dialog_main_trn_kyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_main_trn_kyc.setContentView(R.layout.dmrcmn_trnconf_dialog);
            final Button btnokk = dialog_main_trn_kyc.findViewById(R.id.btn_submit);
            Button btncanc = dialog_main_trn_kyc.findViewById(R.id.btn_cancel);
            final EditText edt_otp = dialog_main_trn_kyc.findViewById(R.id.edit_otp);

            TextView txt_msg = dialog_main_trn_kyc.findViewById(R.id.txt_msg);
            TextView txt_resendotp = dialog_main_trn_kyc.findViewById(R.id.txt_resendotp);

            txt_msg.setText(msg);


            txt_resendotp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetGenerate_Restotp();
                }
            });

            btnokk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (edt_otp.getText().toString().isEmpty()) {
                        showErrorDialog(DMRCMNBMTSend.this, "Please Enter Otp");
                    } else {
                        // The dialog is dismissed before sending, so the submit button cannot be
                        // tapped again for the same OTP.
                        dialog_main_trn_kyc.dismiss();
                        // Sends the trimmed OTP with mode 2 and an empty final argument.
                        FinalPayTMBPMTSend(sTAmt, TrnMode, edt_otp.getText().toString().trim(), 2, "");

                    }
                }
            });


            btncanc.setVisibility(View.VISIBLE);
            btncanc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling drops the held capture, so the next KYC needs a fresh
                    // fingerprint.
                    DMRCMNRDCI = "";
                    dialog_main_trn_kyc.dismiss();
                }
            });
            dialog_main_trn_kyc.setCancelable(true);
            dialog_main_trn_kyc.show();
        } catch (ClassCastException cast) {
            cast.printStackTrace();
            showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.error_occured));
        }
    }

    private void GetGenerate_Restotp() {
        String request = "<MRREQ><REQTYPE>DMRGO</REQTYPE>" +
                "<MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>" +
                "<CUSTOMERNO>" + TextUtils.htmlEncode(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")) + "</CUSTOMERNO>" +
                "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG><GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + sAPIbankname + "</BNKPP></MRREQ>";
        String req = basePage.soapRequestdata(request, "DMRCMN_GenerateOTP");
        basePage.showProgressDialog(this);
        AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(req.getBytes())
                .setTag("DMRCMN_GenerateOTP")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        basePage.closeProgressDialog();

                        if (!response.isEmpty()) {
                            try {
                                String xmlString = response;
                                xmlString = xmlString.substring(xmlString.indexOf("{"), xmlString.lastIndexOf("}") + 1);
                                JSONObject myJson = new JSONObject(xmlString);
                                Log.d(TAG, "" + myJson);
                                JSONObject jsonObject = myJson.getJSONObject("MRRESP");
                                if (jsonObject.getInt("STCODE") == 0) {
                                    stmsg = jsonObject.getString("STMSG");
                                    // Each resend replaces OtpRefID with the newest OTPREF and
                                    // keeps the server message in stmsg.
                                    OtpRefID = jsonObject.getString("OTPREF");
                                    showSuccessDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                                } else {
                                    showErrorDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        basePage.closeProgressDialog();
                        if (error.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }
                        showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    String DMRCMNRDCI = "";
    String DMRCMNRD_SERVICE_PACKAGE = "";

    /**
     * Handles the RD service info reply and, when the device is ready, starts a fingerprint
     * capture in DMRCMNRD_SERVICE_PACKAGE.
     */
    private void onRDServiceInfoResponse(final Intent data) {
        Bundle extras = data.getExtras();

        if (extras != null) {

            Log.i("", "onRDServiceInfoResponse: Device Info: \n" + "Device = " + extras.getString("DEVICE_INFO", "") + "\nRDService = " + extras.getString("RD_SERVICE_INFO", ""));

            String serviceStatus = extras.getString("RD_SERVICE_INFO", "");
            // A status containing NOTREADY stops here, and no capture intent is started.
            if (serviceStatus != null && serviceStatus.contains("NOTREADY")) {
                showErrorDialog(DMRCMNBMTSend.this, getString(R.string.rdservicestatus));
            } else {

                String custOpts = extras.getString("RD_SERVICE_INFO", "");
                // An empty RD_SERVICE_INFO also stops here, because its text is needed for
                // CustOpts below.
                if (custOpts == null || custOpts.isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this, getString(R.string.rdservicestatusother));
                } else {

                    try {
                        Intent rdService = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                        // The intent is pinned to DMRCMNRD_SERVICE_PACKAGE, so only that RD app
                        // can receive the capture request.
                        rdService.setPackage(DMRCMNRD_SERVICE_PACKAGE);

                        getPackageManager().queryIntentActivities(rdService, PackageManager.MATCH_DEFAULT_ONLY);

                        String pidData = "";

                        try {
                            pidData = extras.getString("DEVICE_INFO", "");

                            String additionalInfo = "<additional_info>", xml = "";

                            if (pidData.contains("<additional_info>")) {
                                additionalInfo = pidData.substring(pidData.indexOf("<additional_info>") + "<additional_info>".length());
                                xml = additionalInfo.substring(0, additionalInfo.indexOf("</additional_info>"));
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Asks for one finger (fCount 1), with no iris or face (iCount and pCount
                        // 0), and timeout 10000. The wadh value comes from Fingerwadhvalue, and
                        // the RD_SERVICE_INFO text goes inside CustOpts.
                        String pidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"" + Fingerwadhvalue + "\"  posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" + custOpts + "</CustOpts></PidOptions>";

                        try {
                            rdService.putExtra("PID_OPTIONS", pidOptions);
                            rdService.setPackage(DMRCMNRD_SERVICE_PACKAGE);
                            // The capture comes back to onActivityResult with request code
                            // DMRCMNRD_SERVICE_CAPTURE (7000).
                            startActivityForResult(rdService, DMRCMNRD_SERVICE_CAPTURE);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            showErrorDialog(DMRCMNBMTSend.this, "Device not found");
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stores the returned PID_DATA, validates its error code, and keeps it Base64-encoded for the
     * KYC request.
     */
    private void onRDServiceCaptureResponse(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            DMRCMNRDCI = extras.getString("PID_DATA", "");
            // An RD app that returns no PID_DATA is reported as an empty capture, and nothing is
            // encoded.
            if (DMRCMNRDCI.isEmpty()) {
                showErrorDialog(DMRCMNBMTSend.this, "Empty data capture , please try again");
            } else {
                Pair<String, String> errorDetail = XmlUtils.getErrorDetails(DMRCMNRDCI);
                if (errorDetail != null) {
                    String errorValue = errorDetail.first;
                    String errorMessage = errorDetail.second;

                    // The capture is accepted only when the parsed error code is exactly "0". Any
                    // other code clears DMRCMNRDCI so a failed capture can never be sent.
                    if (!"0".equals(errorValue)) {
                        DMRCMNRDCI = "";
                        showErrorDialog(DMRCMNBMTSend.this, errorMessage);
                    } else {
                        // The KYC request sends LT and LG, so location is fetched again when
                        // either one is empty.
                        if (CommonGeSe.GeSe.INSTANCE.getLatitude().equals("") || CommonGeSe.GeSe.INSTANCE.getLongitude().equals(""))
                            getlocation();

                        byte[] data1 = null;
                        try {
                            data1 = DMRCMNRDCI.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // NO_WRAP keeps the encoded capture on one line so it can sit directly
                        // inside the PID element. For example, the bytes of "abc" become "YWJj".
                        // This overwrites the raw PID XML, so DMRCMNRDCI holds only the encoded
                        // form from here on.
                        DMRCMNRDCI = Base64.encodeToString(data1, Base64.NO_WRAP);
                        // The tick appears only while a non-empty encoded capture is held.
                        if (!DMRCMNRDCI.isEmpty()) {
                            ivDoneFinger.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Unparseable PID XML is treated like a failed capture and cleared.
                    DMRCMNRDCI = "";
                    showErrorDialog(DMRCMNBMTSend.this, "Failed to parse XML Data");
                }
            }
        }
    }

    /**
     * Sent as the wadh attribute of the capture PidOptions.
     */
    String Fingerwadhvalue = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";

    /**
     * Builds auth PidOptions with getWADH(), not with Fingerwadhvalue.
     */
    public String createPidOptionForAuth(String pidVer, String adh) {
        return this.createPidOptions(pidVer, "auth", getWADH(), adh);
    }

    ImageView ivDoneFinger;
    String OtpRefID = "";

    private void GetBankGatewayList() {
        DMRCMNDatabaseHelper db = new DMRCMNDatabaseHelper(this);
        // Without a connection, nothing is sent and no message is shown.
        if (basePage.isInternetConnected(this)) {
            basePage.showProgressDialog(this);
            String request = "<MRREQ><REQTYPE>DMRBGL</REQTYPE>" +
                    "<MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                    "<SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + sAPIbankname + "</BNKPP></MRREQ>";
            String req = basePage.soapRequestdata(request, "DMRCMN_BankGatewayList");
            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(req.getBytes())
                    .setTag("DMRCMN_BankGatewayList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            basePage.closeProgressDialog();
                            if (!response.isEmpty()) {
                                try {
                                    String xmlString = response;
                                    xmlString = xmlString.substring(xmlString.indexOf("{"), xmlString.lastIndexOf("}") + 1);
                                    JSONObject myJson = new JSONObject(xmlString);
                                    Log.d(TAG, "" + myJson);
                                    JSONObject jsonObject = myJson.getJSONObject("MRRESP");
                                    if (jsonObject.getInt("STCODE") == 0) {
                                        // Cleared first so that a repeated call replaces the list
                                        // instead of appending to it.
                                        bankGatewayArray.clear();
                                        // STMSG arrives as an array when there are several
                                        // gateways and as a single object when there is one. Any
                                        // other type leaves the list empty, but the adapter is
                                        // still replaced.
                                        if (jsonObject.get("STMSG") instanceof JSONArray) {
                                            JSONArray mainArray = jsonObject.getJSONArray("STMSG");
                                            for (int i = 0; i < mainArray.length(); i++) {
                                                JSONObject gatewayObject = mainArray.getJSONObject(i);
                                                DMRCMNBankGatewayGeSe gatewayGeSe = new DMRCMNBankGatewayGeSe();
                                                gatewayGeSe.setGatewayId(gatewayObject.getInt("GTID"));
                                                gatewayGeSe.setGatewayName(gatewayObject.getString("GTNAME"));
                                                gatewayGeSe.setAPIGatewayName(gatewayObject.getString("APIGN"));
                                                bankGatewayArray.add(gatewayGeSe);
                                            }
                                        } else if (jsonObject.get("STMSG") instanceof JSONObject) {
                                            JSONObject gatewayObject = jsonObject.getJSONObject("STMSG");
                                            DMRCMNBankGatewayGeSe gatewayGeSe = new DMRCMNBankGatewayGeSe();
                                            gatewayGeSe.setGatewayId(gatewayObject.getInt("GTID"));
                                            gatewayGeSe.setGatewayName(gatewayObject.getString("GTNAME"));
                                            gatewayGeSe.setAPIGatewayName(gatewayObject.getString("APIGN"));
                                            bankGatewayArray.add(gatewayGeSe);
                                        }
                                        // A new adapter is built on every successful load, so the
                                        // spinner always reflects the list just parsed.
                                        spinnerAdapter = new DMRCMNAdapterBANK(DMRCMNBMTSend.this, R.layout.spinner_item_row, bankGatewayArray);
                                        spbanklink.setAdapter(spinnerAdapter);
                                    } else {
                                        showErrorDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                } finally {
                                    // Closed whether parsing succeeds or throws.
                                    db.close();

                                }
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            basePage.closeProgressDialog();
                            showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        }
    }
}
