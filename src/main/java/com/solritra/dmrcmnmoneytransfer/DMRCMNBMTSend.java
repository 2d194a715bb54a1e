package com.solritra.dmrcmnmoneytransfer;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvalia.BaseActivity;
import com.norvalia.DatabaseHelper;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.norvalia.GetSet.StateData;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGatewayGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNSplitGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNAdapterBANK;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNSplitAMTAdapter;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;

public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener , PermissionListener {

    /**
     * Static, so the chosen gateway name and id outlive this activity instance and are shared by
     * every request built here.
     */
    public static String sAPIbankname = "";
    public static int selectAPIGId = 0;
    private static final int STORAGE_REQ = 100;
    private static final int CAMERA_REQ = 101;
    public static ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList = new ArrayList<>();
    private BottomDialog bottomDialog, bdRegistration ,btmOTPDialog,btmLoginOTPDialog;
    private RadioButton rb_neft, rb_imps;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private EditText editSenderMobile, bd_sendFName,
            bd_sendLName, bd_sendMob, bd_sendAddress1,
            bd_sendAddress2, bd_sendAddress3, bd_sendCity,
            bd_sendPincode, bd_db_sendOTP,bd_aadhaar;
    private EditText editSenderOTP;
    private EditText bd_amount, bd_smspin;
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, summaryRecpName, summaryRecpAcNo,
            txtNoRecp, txtSenderResendOTP, bd_db_txtResendOTP;
    private DMRCMNRecepientDetailGeSe selectedRecp;

    private static int birthYear;
    private static int birthMonth;
    private static int birthDay;

    private PermissionHelper permissionHelper;

    EditText edtadharno;
    TextView edtcusno, tvTxtService, txtkyctype;
    Spinner spinnerkycStatus, spinnerfingerStatus;
    ImageView ivDoneFinger, ivDoneFace;
    LinearLayout llCaptureFingerprint, llCaptureFace, lycapture;
    int CAPTURE_REQ_CODE = 100;
    String sendMobile;
    Button btnsubmit;
    Dialog dialog_kyc, dialog_main_trn_kyc;
    HashMap<String, String> detailStatus;
    HashMap<String, String> detailservice;
    DMRCMNSplitAMTAdapter aepsadpt;
    DMRCMNAdapterBANK spinnerAdapter;
    DatabaseHelper db;
    private BaseActivity basePage;
    private DMRCMNBSessionManager session;
    private ArrayList<StateData> stateArray;
    private ArrayList<DMRCMNBankGatewayGeSe> bankGatewayArray;
    private Spinner bd_sendState,spbanklink;
    private View registrationCustomView;
    private DMRCMNBasePage nBasePage;
    private DMRCMNRecyclerViewAdapter adapter;
    private LoadingButton btnSubmit;
    private View customView,otpCustomView;
    private Button btn_add;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String deleteRecpNo;
    private int stage = 0;
    private Calendar cal;
    private EasyLocationUtility locationUtility;
    private String TAG = DMRCMNBMTSend.class.getSimpleName();
    private String TrnCharge = "";
    private int color_2 = 0;
    private boolean isHideMenu = true;
    private int OTPType = 0;
    String[] PERMISSIONS;
    int PERMISSION_ALL = 1;

    int DMRCMNRD_SERVICE_INFO = 7006, DMRCMNRD_SERVICE_CAPTURE = 7000;
    String stmsg = "", DMRCMNRDCI = "", kycId = "2", DMRCMNRD_SERVICE_PACKAGE = "", OtpRefID = "";

    private Dialog dialogMainTrnKYC ;


    private int CAMERA_REQUEST = 102;

    /**
     * These defaults equal the gateway 1 pair. They apply before any gateway is picked and
     * whenever SPTP is not "2".
     */
    String Facewadhvalue = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";
    String Fingerwadhvalue = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
    private String BatchNo = "0";
    private String BatchAmount = "";

    int index = 0;

    Double IMaxAmount = 0.0, IMinAmount = 0.0, SplitMinAmount = 0.0, NMaxAmount = 0.0, NMinAmount = 0.0, SplitAmount = 0.0;
    private ArrayList<DMRCMNSplitGeSe> Splitlist = new ArrayList<>();
    private Double MinAmount, MaxAmount;
    private double dAmount;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_sendmoney);
        useToolbar(getString(R.string.mtransfer2));

        ImageView ivBackArrow = (ImageView) findViewById(R.id.img_backarrow);
        ivBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        db = new DatabaseHelper(this, CommonGeSe.GeSe.INSTANCE.getApp_name(), null , CommonGeSe.GeSe.INSTANCE.getDb_version());

        btnSubmit = (LoadingButton) findViewById(R.id.btnSubmit);
        btn_add = (Button) findViewById(R.id.btn_add);
        editSenderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);

        spbanklink = findViewById(R.id.Sp_Banklist);

        txtSenderName = (TextView) findViewById(R.id.sender_name);
        txtSenderMob = (TextView) findViewById(R.id.sender_mobile);
        txtSenderLimit = (TextView) findViewById(R.id.sender_limit);
        txtNoRecp = (TextView) findViewById(R.id.nofound);

        editSenderOTP = (EditText) findViewById(R.id.senderOTP);
        txtSenderResendOTP = (TextView) findViewById(R.id.resendOTPTxt);

        basePage = new BaseActivity();
        session = new DMRCMNBSessionManager(this);
        // Reset on each create so recipients left in the static list by an earlier instance are
        // not shown again.
        RecpArrayList = new ArrayList<>();
        nBasePage = new DMRCMNBasePage();
        stateArray = new ArrayList<>();
        bankGatewayArray = new ArrayList<>();

        // open the add-recipient screen
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DMRCMNBMTSend.this, DMRCMNAddRecipient.class);
                startActivityForResult(intent, Constants.add_recepient_code);

            }
        });

        // Only SPTP "2" shows the bank gateway spinner and loads its list. In every other mode
        // BNKPP is sent empty.
        if(Constants.SPTP.equals("2")) {
            spbanklink.setVisibility(View.VISIBLE);
            GetBankGatewayList();
            spbanklink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    DMRCMNBankGatewayGeSe data = spinnerAdapter.getItem(i);
                    sAPIbankname = data.getAPIGatewayName();
                    selectAPIGId = data.getGatewayId();

                    // Each gateway id selects the face/finger value pair used for capture. Gateway
                    // 3 replaces only the finger value, so its face value stays whatever the
                    // previous selection or the field default left there.
                    if(selectAPIGId == 1) {
                         Facewadhvalue = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";
                         Fingerwadhvalue = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
                    }else {
                        if(selectAPIGId == 3) {
                            Fingerwadhvalue = "TF/lfPuh1n4ZY1xizYpqikIBm+gv65r51MFNek4uwNw=";
                        }else {
                            Facewadhvalue = "sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A=";
                            Fingerwadhvalue = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }else {
            sAPIbankname = "";
        }

        stateArray = basePage.GetStateList(DMRCMNBMTSend.this, db.sqtable_StateInfo);

        // Location is requested only when longitude, latitude and accuracy are all empty. If any
        // one is already cached, no permission request or lookup happens.
        if (CommonGeSe.GeSe.INSTANCE.getLongitude().isEmpty() && CommonGeSe.GeSe.INSTANCE.getLatitude().isEmpty() && CommonGeSe.GeSe.INSTANCE.getAccuracy().isEmpty()) {

            PERMISSIONS = new String[]{

                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION

            };
            if (!basePage.hasPermissions(DMRCMNBMTSend.this, PERMISSIONS)) {
                ActivityCompat.requestPermissions(DMRCMNBMTSend.this, PERMISSIONS, PERMISSION_ALL);
            } else {
                // fetch the current location
                getlocation();
            }
        }

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strSenderMob = editSenderMobile.getText().toString();

                if (strSenderMob.isEmpty())
                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                else {
                    // Loading starts before the stage is checked. The empty-OTP branch must call
                    // loadingFailed to bring the button back.
                    btnSubmit.startLoading();

                    // Stage 0 logs the sender in. Stage 2 submits the sender OTP.
                    if (stage == 0)
                        CustomerLogin(strSenderMob);
                    else if (stage == 2) {

                        String strSenderOTP = editSenderOTP.getText().toString();

                        if (strSenderOTP.isEmpty()) {
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                        } else {
                            // User-entered mobile and OTP are HTML-encoded so their characters
                            // cannot break the XML. Credentials, location and BNKPP are inserted
                            // as they stand.
                            String requestData = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                                    "<CM>" + TextUtils.htmlEncode(editSenderMobile.getText().toString()) + "</CM><OTP>" + TextUtils.htmlEncode(editSenderOTP.getText().toString()) + "</OTP><SPTP>" + Constants.SPTP + "</SPTP>" +
                                    "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG><GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";

                            String soapReq = basePage.soapRequestdata(requestData, "DMRCMN_SubmitCOTP");

                            // The tag lets this request be cancelled by name through
                            // AndroidNetworking.
                            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapReq.getBytes())
                                    .setTag("DMRCMN_SubmitCOTP")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (!response.isEmpty()) {
                                                try {
                                                    basePage.closeProgressDialog();
                                                    btnSubmit.loadingSuccessful();
                                                    // After the success animation the button returns to
                                                    // idle after 2000 ms so it can be pressed again.
                                                    btnSubmit.postDelayed(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    btnSubmit.reset();
                                                                }
                                                            }, 2000);

                                                    // The SOAP reply carries JSON inside its envelope,
                                                    // so the text from the first "{" to the last "}" is
                                                    // cut out. If the reply has no braces, substring
                                                    // throws and the catch below shows the common error.
                                                    String extractedResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject jsonObject = new JSONObject(extractedResponse);
                                                    JSONObject jObj = jsonObject.getJSONObject("MRRESP");
                                                    int STCode = jObj.getInt("STCODE");

                                                    // STCODE 0 means the OTP was accepted. 4 means the
                                                    // sender needs KYC. Any other code shows the
                                                    // server's STMSG.
                                                    if (STCode == 0) {
                                                            // The OTP bottom dialog is dismissed only once its
                                                            // view has been inflated.
                                                            if (otpCustomView != null){
                                                                btmOTPDialog.dismiss();
                                                            }
                                                        nBasePage.showSuccessDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));

                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);

                                                        // Logging in again after verification loads the
                                                        // sender's details into the screen.
                                                        CustomerLogin(editSenderMobile.getText().toString());

                                                    } else if (STCode == 4){
                                                        btnSubmit.loadingFailed();
                                                        Getcustkycdialog(editSenderMobile.getText().toString());
                                                    }else {
                                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));

                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                                    basePage.closeProgressDialog();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {

                                            if (anError.getErrorCode() != 0) {
                                                // received error from server
                                                // error.getErrorCode() - the error code from server
                                                // error.getErrorBody() - the error body from server
                                                // error.getErrorDetail() - just an error detail
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                // error.getErrorCode() - 0
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }

                                            // Both error branches end here, so the progress dialog
                                            // closes and the button leaves its loading state.
                                            basePage.closeProgressDialog();
                                            btnSubmit.loadingFailed();
                                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    }
                }
            }
        });


        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same fields as the OTP submit request, minus the OTP, sent under the resend
                // method name.
                String requestData = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                        "<CM>" + TextUtils.htmlEncode(editSenderMobile.getText().toString()) + "</CM><SPTP>" + Constants.SPTP + "</SPTP><LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" +
                        CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG><GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";

                String soapReq = basePage.soapRequestdata(requestData, "DMRCMN_ResendCOTP");

                ResendOTP(soapReq, "DMRCMN_ResendCOTP");
            }
        });

        // If inflating or wiring the send dialog fails, the common error is shown and the send and
        // cancel buttons stay unwired.
        try {

            // create custom view for bottom dialog
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            customView = layoutInflater.inflate(R.layout.dmrcmn_send_detail_custom_view, null);

            Button cancel = (Button) customView.findViewById(R.id.bottomDialog_cancel);
            Button send = (Button) customView.findViewById(R.id.bottomDialog_send);

            // Find edittext from custom view
            bd_amount = (EditText) customView.findViewById(R.id.send_amount);
            bd_smspin = (EditText) customView.findViewById(R.id.smsPin);

            //find radio buttons form custom view
            rb_neft = (RadioButton) customView.findViewById(R.id.radioNEFT);
            rb_imps = (RadioButton) customView.findViewById(R.id.radioIMPS);

            summaryRecpName = (TextView) customView.findViewById(R.id.summary_recepient_name);
            summaryRecpAcNo = (TextView) customView.findViewById(R.id.summary_recepient_acno);

            // set click listener on bottom dialog buttons
            send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A missing status key counts as 0. Sending is blocked only when both NEFT and
                    // IMPS are off.
                    if(session.getInt(DMRCMNBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(DMRCMNBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Temporary Services Not Available");
                    }else {
                        final String strAmount = bd_amount.getText().toString().trim();
                        final String strSMSPIN = bd_smspin.getText().toString().trim();

                        if (strAmount.isEmpty())
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter Amount");
                        else if (!strSMSPIN.equals(CommonGeSe.GeSe.INSTANCE.getSmspwd()))
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Check SMS Pin");
                        else {

                            String strRadioBtnValue;
                            int nTrnMode;

                            // IMPS maps to mode 1 and anything else to NEFT, mode 2. Cancel
                            // re-checks IMPS, so it is the default.
                            if (rb_imps.isChecked()) {
                                nTrnMode = 1;
                                strRadioBtnValue = "IMPS";
                            } else {
                                nTrnMode = 2;
                                strRadioBtnValue = "NEFT";
                            }

                            // In SPTP "2" the split dialog opens at once with the current
                            // TrnCharge. Other modes fetch the charge for the amount first.
                            if(Constants.SPTP.equals("2")){

                                // selectedRecp must already be set by the recipient choice. Cancel
                                // sets it back to null.
                                ShowTransactionSplitDialog(selectedRecp.getRecepientName(), selectedRecp.getRecepientBank(), selectedRecp.getRecepientAcNo(), selectedRecp.getRecepientMob(),strRadioBtnValue, TrnCharge,strAmount, nTrnMode);
                            }else {

                                GetTransactionCharge(strAmount, nTrnMode);
                            }

                        }
                    }
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the recipient and every input so the next opening of the
                    // dialog starts empty.
                    selectedRecp = null;
                    bd_amount.setText("");
                    bd_smspin.setText("");
                    summaryRecpName.setText("");
                    summaryRecpAcNo.setText("");
                    rb_imps.setChecked(true);
                    bottomDialog.dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }

        // Runs last, after all views and listeners above are in place.
        GetCustEnroll();
    }

}
