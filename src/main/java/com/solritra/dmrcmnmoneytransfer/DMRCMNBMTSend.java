/*
 * Runs the sender side of a money-transfer screen: a sender is looked up by mobile number, then
 * enrolled, OTP-verified, Aadhaar/PAN-verified or biometrically KYC'd as the server's status codes
 * demand, after which the sender's recipients are listed and money is sent to one of them. Every
 * server call builds an MRREQ XML string, wraps it with basePage.soapRequestdata, posts it to
 * AppService.asmx and reads a JSON object cut out of the reply, branching on MRRESP.STCODE.
 * Instance fields such as stage, OTPType, OtpRefID, BatchNo, Splitlist and the dialog views carry
 * state from one response callback to the next, so each step relies on an earlier reply having set
 * them. When Constants.SPTP is "2", a gateway spinner chooses the partner name sent as BNKPP and
 * the biometric wadh values, and a send is split into several transfers sharing one batch number.
 */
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
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Toast;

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
import com.sybevo.models.NPPBankGatewayGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.sybevo.NPPSplitGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.sybevo.adapter.NPPAdapterBANK;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNSplitAMTAdapter;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import org.json.JSONObject;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.GetSet.CommonGeSe.GeSe;
import com.solritra.dmrcmnmoneytransfer.DBHelper.DMRCMNDatabaseHelper;
import com.sybevo.Interface.OnSplitTrnListener;
import com.solritra.dmrcmnmoneytransfer.utils.XmlUtils;
import com.somesh.permissionmadeeasy.enums.Permission;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import org.json.JSONArray;

/**
 * Receives recipient select, add and delete callbacks through the onSendListener methods
 * overridden below (the recycler adapter is built with this activity), and permission results from
 * the PermissionHelper through PermissionListener. Most work happens in network callbacks on
 * anonymous listeners, which read and write the fields declared next, so the order in which
 * responses arrive decides which dialog, list or value is current.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener , PermissionListener {

    /**
     * Partner name written into the BNKPP element of most requests. It is static, so it outlives
     * this screen; onCreate sets it to "" when SPTP is not "2", and the gateway spinner listener
     * sets it from the selected entry otherwise.
     */
    public static String sAPIbankname = "";
    /**
     * Id of the selected gateway entry. It chooses the wadh pair in the spinner listener, blocks
     * face capture when it is 3, and after a successful eKYC decides whether the registration form
     * opens (1 or 3) or a login runs directly.
     */
    public static int selectAPIGId = 0;
    private static final int STORAGE_REQ = 100;
    private static final int CAMERA_REQ = 101;
    /**
     * Recipients of the logged-in sender. It is public and static; onCreate replaces it with a new
     * list, and login, delete and the add/delete callbacks fill it before the adapter is given it,
     * so the adapter and this list must be updated together.
     */
    public static ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList = new ArrayList<>();
    //****************** DMT OTP Dialog Objects ********************//
    private BottomDialog bottomDialog, bdRegistration ,btmOTPDialog,btmLoginOTPDialog;
    private RadioButton rb_neft, rb_imps;
    private LinearLayout senderInputLayout, senderDetailLayout;
    /**
     * Registration form fields are bound in GetCustEnroll from registrationCustomView;
     * bd_db_sendOTP belongs to whichever OTP bottom dialog was inflated last, since initOTPDialog
     * and showOTPDialogPPI both rebind it.
     */
    private EditText editSenderMobile, bd_sendFName,
            bd_sendLName, bd_sendMob, bd_sendAddress1,
            bd_sendAddress2, bd_sendAddress3, bd_sendCity,
            bd_sendPincode, bd_db_sendOTP,bd_aadhaar;
    /**
     * Inline OTP field on the main screen, made visible when login returns STCODE 3; ResendOTP
     * writes a returned OTP here unless an OTP dialog's resend link is on screen.
     */
    private EditText editSenderOTP;
    /**
     * Amount and SMS pin fields of the send form (customView); both are cleared on cancel, after a
     * successful whole-amount transfer, and when the split dialog is cancelled.
     */
    private EditText bd_amount, bd_smspin;
    /**
     * Sender summary and recipient summary labels; the sender texts are refreshed by every
     * successful login, and the limit text also by a successful whole-amount transfer.
     */
    private TextView txtSenderName, txtSenderMob, txtSenderLimit, summaryRecpName, summaryRecpAcNo,
            txtNoRecp, txtSenderResendOTP, bd_db_txtResendOTP;
    /**
     * Recipient chosen in selectRecepient. Charge, transfer and split requests read its RNO and
     * details, so they only work after a recipient has been selected; the send form's cancel sets
     * it back to null.
     */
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
    /**
     * dialog_kyc is the biometric KYC form from Getcustkycdialog, dialog_main_trn_kyc the OTP
     * confirmation from GetTransactionOTPDialog; both are rebuilt each time they are shown.
     */
    Dialog dialog_kyc, dialog_main_trn_kyc;
    HashMap<String, String> detailStatus;
    HashMap<String, String> detailservice;
    /**
     * Split-row adapter, null until the first split dialog is built; charge and transfer callbacks
     * test it before touching Splitlist rows.
     */
    DMRCMNSplitAMTAdapter aepsadpt;
    NPPAdapterBANK spinnerAdapter;
    /**
     * App database opened in onCreate; its state table supplies stateArray for the registration
     * state spinner.
     */
    DatabaseHelper db;
    //******************Base Pages********************//
    private BaseActivity basePage;
    //***************Session Manager ********************************//
    private DMRCMNBSessionManager session;
    private ArrayList<StateData> stateArray;
    /**
     * Gateway entries from the last GetBankGatewayList reply, cleared and refilled on each
     * successful load.
     */
    private ArrayList<NPPBankGatewayGeSe> bankGatewayArray;
    private Spinner bd_sendState,spbanklink;
    // Dialog views
    private View registrationCustomView;
    /**
     * Separate DMRCMNBasePage instance used in this file only to show error and success dialogs.
     */
    private DMRCMNBasePage nBasePage;
    //********************DMT Recipient list Adapter*************************//
    private DMRCMNRecyclerViewAdapter adapter;
    /**
     * Main Submit button; its loading, success, failure and reset states stand in for a progress
     * dialog during login and inline OTP steps.
     */
    private LoadingButton btnSubmit;
    /**
     * customView is the send form, inflated once in onCreate and placed into each new send bottom
     * dialog. otpCustomView is the latest layout from initOTPDialog; a non-null value means
     * btmOTPDialog has been built around it, because every caller of initOTPDialog builds that
     * dialog next.
     */
    private View customView,otpCustomView;
    private Button btn_add;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Recipient number of the pending OTP-confirmed delete; both the delete OTP submit and its
     * resend send it in RNO.
     */
    private String deleteRecpNo;
    /**
     * Login step read by the Submit button: 0 sends a customer login and 2 submits the inline OTP.
     * Login success sets 1, STCODE 3 sets 2, and parse or network failures of login, KYC and OTP
     * generation set it back to 0.
     */
    private int stage = 0;
    private Calendar cal;
    private EasyLocationUtility locationUtility;
    private String TAG = DMRCMNBMTSend.class.getSimpleName();
    /**
     * Charge text from the last successful charge request, or "" after a failed one; it appears in
     * the confirmation summary and is copied into each new split row.
     */
    private String TrnCharge = "";
    /**
     * Colour index handed to the recipient adapter on pull-to-refresh, cycling through 1 to 5.
     */
    private int color_2 = 0;
    /**
     * Set false after a successful login, followed by invalidateOptionsMenu so the activity's
     * options menu is rebuilt with the new value.
     */
    private boolean isHideMenu = true;
    // 1 for customer OTP, otherwise beneficiary delete OTP
    private int OTPType = 0;
    /**
     * Permissions last requested; onPermissionsGranted and onRequestPermissionsResult check
     * results against this array.
     */
    String[] PERMISSIONS;
    /**
     * Request code for the location permission request made in onCreate.
     */
    int PERMISSION_ALL = 1;

    /**
     * Request codes for the fingerprint app's INFO and CAPTURE activities, matched in
     * onActivityResult.
     */
    int DMRCMNRD_SERVICE_INFO = 7006, DMRCMNRD_SERVICE_CAPTURE = 7000;
    /**
     * stmsg keeps the last generate-OTP message; DMRCMNRDCI holds biometric capture data (Base64
     * once accepted, "" otherwise); kycId is the KYC type id taken from the KYC spinner on submit;
     * DMRCMNRD_SERVICE_PACKAGE is the package of the chosen fingerprint app; OtpRefID is the OTP
     * reference returned by a charge or generate-OTP reply and echoed by the next transfer.
     */
    String stmsg = "", DMRCMNRDCI = "", kycId = "2", DMRCMNRD_SERVICE_PACKAGE = "", OtpRefID = "";

    /**
     * Split transfer dialog, built non-cancelable so it only closes through its own buttons.
     */
    private Dialog dialogMainTrnKYC ;


    /**
     * Request code not read by the methods shown here.
     */
    private int CAMERA_REQUEST = 102;

    /**
     * wadh attribute values placed in face and fingerprint PID options; the gateway spinner
     * listener swaps them per selected gateway id.
     */
    String Facewadhvalue = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";
    String Fingerwadhvalue = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
    /**
     * Batch of the current split transfer: "0" before the first part succeeds, then the BATCHNO
     * from each successful part, and "0" again after a failed part.
     */
    private String BatchNo = "0";
    /**
     * Batch amount field; the split transfer sends the whole requested amount as BAMT from its own
     * argument instead.
     */
    private String BatchAmount = "";

    /**
     * Count of split parts transferred successfully in the open split dialog; reset to 0 whenever
     * the dialog is built.
     */
    int index = 0;

    /**
     * Per-mode limits and the split minimum, read from each successful login and login-OTP reply;
     * ShowTransactionSplitDialog cuts the amount by the IMPS or NEFT maximum. Before any login
     * they stay 0.0.
     */
    Double IMaxAmount = 0.0, IMinAmount = 0.0, SplitMinAmount = 0.0, NMaxAmount = 0.0, NMinAmount = 0.0, SplitAmount = 0.0;
    /**
     * One row per part of the current split transfer; the split adapter shows it, and charge and
     * transfer callbacks update rows by position.
     */
    private ArrayList<NPPSplitGeSe> Splitlist = new ArrayList<>();
    /**
     * Limits of the transfer mode chosen for the current split dialog, copied from the per-mode
     * fields above.
     */
    private Double MinAmount, MaxAmount;
    /**
     * Whole amount parsed from the send form for the current split dialog.
     */
    private double dAmount;

    // Aadhaar & PAN Verification Type
    public enum PPITYPE {
        /**
         * Selects the request submitLoginOTP builds: OTP submits the plain login OTP, AADHAAR
         * validates an Aadhaar OTP, AADHAAR_RESEND asks for a new Aadhaar OTP without sending one,
         * and PAN picks the PAN field in the verification form.
         */
        OTP,
        AADHAAR, PAN,
        AADHAAR_RESEND
    }

    /**
     * Binds views, loads the gateway list and location when needed, and wires the back, add,
     * Submit, resend and send-form buttons; the registration form is prepared last. Each button's
     * handler starts an asynchronous request whose callback moves the screen to its next step.
     */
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

        // Database name and version come from the shared app settings; only the state table is
        // read from it here.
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

        // A plain BaseActivity instance used as a helper for URLs, envelopes, progress dialogs,
        // permissions and state lists; it is not the displayed activity.
        basePage = new BaseActivity();
        session = new DMRCMNBSessionManager(this);
        // Replaced here so recipients left in the static list by an earlier instance are not shown
        // on this screen.
        RecpArrayList = new ArrayList<>();
        nBasePage = new DMRCMNBasePage();
        stateArray = new ArrayList<>();
        bankGatewayArray = new ArrayList<>();

        // open the add-recipient screen
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DMRCMNBMTSend.this, DMRCMNAddRecipient.class);
                // The result returns to onActivityResult under Constants.add_recepient_code, which
                // redraws the list from RecpArrayList.
                startActivityForResult(intent, Constants.add_recepient_code);

            }
        });

        // SPTP "2" shows a gateway spinner and loads its entries from the server; any other value
        // sends an empty BNKPP in every request.
        if(Constants.SPTP.equals("2")) {
            spbanklink.setVisibility(View.VISIBLE);
            GetBankGatewayList();
            spbanklink.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // spinnerAdapter is assigned in GetBankGatewayList together with the spinner's
                    // adapter, so any selection comes from that list.
                    NPPBankGatewayGeSe data = spinnerAdapter.getItem(i);
                    sAPIbankname = data.getAPIGatewayName();
                    selectAPIGId = data.getGatewayId();

                    // Gateway 1 restores the starting wadh pair. Gateway 3 changes only the
                    // fingerprint value, so the face value stays whatever the previous selection
                    // left; choosing another id and then 3 keeps that other id's face value. Every
                    // other id uses a third pair.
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

        // Loaded before GetCustEnroll runs at the end of onCreate, because that method builds the
        // registration state spinner from this list.
        stateArray = basePage.GetStateList(DMRCMNBMTSend.this, db.sqtable_StateInfo);

        // Location is requested only when latitude, longitude and accuracy are all empty in the
        // shared settings, for example on a first visit; otherwise the stored values go into
        // requests unchanged.
        if (CommonGeSe.GeSe.INSTANCE.getLongitude().isEmpty() && CommonGeSe.GeSe.INSTANCE.getLatitude().isEmpty() && CommonGeSe.GeSe.INSTANCE.getAccuracy().isEmpty()) {

            PERMISSIONS = new String[]{

                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION

            };
            // With permissions already granted getlocation runs now; otherwise the system's answer
            // arrives in onRequestPermissionsResult, which calls getlocation once they are
            // granted.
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

                // The mobile is read on every click, so an edit after a failed attempt is used by
                // the next try.
                String strSenderMob = editSenderMobile.getText().toString();

                if (strSenderMob.isEmpty())
                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                else {
                    // The loading state is ended by the request callbacks through
                    // loadingSuccessful, loadingFailed or reset.
                    btnSubmit.startLoading();

                    // stage 0 sends the customer login; stage 2, set after login returned STCODE
                    // 3, submits the OTP typed on the main screen.
                    if (stage == 0)
                        CustomerLogin(strSenderMob);
                    else if (stage == 2) {

                        String strSenderOTP = editSenderOTP.getText().toString();

                        if (strSenderOTP.isEmpty()) {
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide OTP");
                            btnSubmit.loadingFailed();
                        } else {
                            // Customer mobile and OTP are HTML-encoded so typed characters cannot
                            // break the MRREQ markup; the user's MOBILENO and SMSPWD and the
                            // location come from the shared settings as they are.
                            String requestData = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                                    "<CM>" + TextUtils.htmlEncode(editSenderMobile.getText().toString()) + "</CM><OTP>" + TextUtils.htmlEncode(editSenderOTP.getText().toString()) + "</OTP><SPTP>" + Constants.SPTP + "</SPTP>" +
                                    "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG><GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";

                            // The second argument names the service method for the envelope and
                            // matches the request tag set below.
                            String soapReq = basePage.soapRequestdata(requestData, "DMRCMN_SubmitCOTP");

                            // Same request shape as every call in this file: POST to
                            // AppService.asmx with a soap+xml body, tagged with the method name
                            // and sent at high priority; the reply is handled on the listener's
                            // callbacks.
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
                                                    // The button shows success, then resets after 2000
                                                    // ms so it can be pressed again.
                                                    btnSubmit.postDelayed(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    btnSubmit.reset();
                                                                }
                                                            }, 2000);

                                                    // The JSON sits inside the SOAP reply: everything
                                                    // from the first { to the last } is kept. A reply
                                                    // with no { makes substring throw, which the catch
                                                    // below turns into the common error dialog.
                                                    String extractedResponse = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject jsonObject = new JSONObject(extractedResponse);
                                                    JSONObject jObj = jsonObject.getJSONObject("MRRESP");
                                                    int STCode = jObj.getInt("STCODE");

                                                    if (STCode == 0) {
                                                            // otpCustomView is non-null only after
                                                            // initOTPDialog, and every caller builds
                                                            // btmOTPDialog right after it, so there is a dialog
                                                            // to dismiss here.
                                                            if (otpCustomView != null){
                                                                btmOTPDialog.dismiss();
                                                            }
                                                        nBasePage.showSuccessDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));

                                                        editSenderOTP.setVisibility(View.GONE);
                                                        txtSenderResendOTP.setVisibility(View.GONE);

                                                        // Logging in again loads the sender details and
                                                        // recipients now that the OTP has been accepted.
                                                        CustomerLogin(editSenderMobile.getText().toString());

                                                    } else if (STCode == 4){
                                                        // STCODE 4 opens the KYC dialog for the entered
                                                        // mobile, as CustomerLogin does for the same code.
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

                                            // An error code of 0 means no HTTP status reached the
                                            // client, so only the detail is logged; either way the
                                            // progress dialog closes and the common error is
                                            // shown.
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


        // Asks for the customer OTP again with DMRCO; ResendOTP fills the visible OTP field with
        // any OTP the reply carries and toasts the server message.
        txtSenderResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String requestData = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                        "<CM>" + TextUtils.htmlEncode(editSenderMobile.getText().toString()) + "</CM><SPTP>" + Constants.SPTP + "</SPTP><LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" +
                        CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG><GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><BNKPP>"+sAPIbankname+"</BNKPP></MRREQ>";

                String soapReq = basePage.soapRequestdata(requestData, "DMRCMN_ResendCOTP");

                ResendOTP(soapReq, "DMRCMN_ResendCOTP");
            }
        });

        // The send form is built once here; selectRecepient places this same view into a new
        // bottom dialog on every selection.
        try {

            // create custom view for bottom dialog
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent so the layout can be handed to each BottomDialog through
            // setCustomView.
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

                    // Both modes switched off in the session stops the send before any field is
                    // read.
                    if(session.getInt(DMRCMNBSessionManager.PREFS_NEFT_Status_KEY, 0) == 0 && session.getInt(DMRCMNBSessionManager.PREFS_IMPS_Status_KEY, 0) == 0) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Temporary Services Not Available");
                    }else {
                        final String strAmount = bd_amount.getText().toString().trim();
                        final String strSMSPIN = bd_smspin.getText().toString().trim();

                        // Amount only needs to be non-empty here; the PIN is compared locally with
                        // the stored SMS password, so a wrong PIN never reaches the server.
                        if (strAmount.isEmpty())
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter Amount");
                        else if (!strSMSPIN.equals(CommonGeSe.GeSe.INSTANCE.getSmspwd()))
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Check SMS Pin");
                        else {

                            String strRadioBtnValue;
                            int nTrnMode;

                            // Mode codes sent to the server: IMPS is 1, anything else NEFT 2; the
                            // label is passed along for summaries.
                            if (rb_imps.isChecked()) {
                                nTrnMode = 1;
                                strRadioBtnValue = "IMPS";
                            } else {
                                nTrnMode = 2;
                                strRadioBtnValue = "NEFT";
                            }

                            // SPTP "2" opens the split dialog, which asks for a charge per part
                            // from its rows; any other SPTP fetches one charge for the whole
                            // amount and confirms it.
                            if(Constants.SPTP.equals("2")){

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
                    // Clears the selection and the form so the next recipient starts clean, with
                    // IMPS checked again by default.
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

        // Runs last so stateArray is already loaded when the state spinner is built, and the form
        // is ready before any login reply can open it.
        GetCustEnroll();
    }

    /**
     * Inflates a new OTP layout and rebinds bd_db_sendOTP and bd_db_txtResendOTP to it. Callers
     * then wrap otpCustomView in btmOTPDialog and set OTPType, which submit and resend read at
     * click time to choose between the customer OTP and the beneficiary-delete OTP requests.
     */
    void initOTPDialog() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            otpCustomView = layoutInflater.inflate(R.layout.dmrcmn_db_otp_custom_layout, null);
            Button btnCancel = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnSubmit = otpCustomView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = otpCustomView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = otpCustomView.findViewById(R.id.resendDBOTPTxt);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel also re-enables the resend link that a successful ResendOTP disables.
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    btmOTPDialog.dismiss();
                }
            });

            // Submit customer OTP or beneficiary delete OTP
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = bd_db_sendOTP.getText().toString();

                    if (!otp.isEmpty() && !otp.equals("")) {

                        basePage.showProgressDialog(DMRCMNBMTSend.this);
                        String soapBody, rTag;

                        // OTPType 1 verifies the new customer's OTP with the mobile from the main
                        // field; any other value submits the delete OTP for deleteRecpNo using the
                        // sender mobile stored in the session.
                        if (OTPType == 1) {
                            rTag = "DMRCMN_SubmitCOTP";
                            soapBody = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + GeSe.INSTANCE.getMobno() +
                                    "</MOBILENO><SMSPWD>" + (GeSe.INSTANCE.getSmspwd()) + "</SMSPWD><CM>" + escapeXml(editSenderMobile.getText().toString()) +
                                    "</CM><OTP>" + escapeXml(otp) + "</OTP><LT>" + (GeSe.INSTANCE.getLatitude()) + "</LT><LG>" + (GeSe.INSTANCE.getLongitude()) +
                                    "</LG><GAC>" + (GeSe.INSTANCE.getAccuracy()) + "</GAC><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + sAPIbankname + "</BNKPP></MRREQ>";
                        } else {
                            rTag = "DMRCMN_SubmitDBOTP";
                            soapBody = "<MRREQ><REQTYPE>DMRSDBO</REQTYPE><MOBILENO>" + GeSe.INSTANCE.getMobno() +
                                    "</MOBILENO><SMSPWD>" + (GeSe.INSTANCE.getSmspwd()) + "</SMSPWD><CM>" + escapeXml(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")) +
                                    "</CM><RNO>" + escapeXml(deleteRecpNo) + "</RNO><OTP>" + escapeXml(otp) + "</OTP><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + sAPIbankname + "</BNKPP></MRREQ>";
                        }

                        // The inner MRREQ is replaced by the wrapped envelope before posting.
                        soapBody = basePage.soapRequestdata(soapBody, rTag);

                        AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(soapBody.getBytes())
                                .setTag(rTag)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {

                                                basePage.closeProgressDialog();
                                                // JSON is cut from the first { to the last } of the
                                                // reply; a reply without braces fails in substring
                                                // and lands in the catch.
                                                JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + xmlJSONObj);
                                                JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                                int sCode = jsonObject.getInt("STCODE");
                                                // Success closes the OTP dialog before the follow-up
                                                // action for the chosen OTP type.
                                                if (sCode == 0) {
                                                    btmOTPDialog.dismiss();

                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {

                                                        // A delete success returns the remaining recipients,
                                                        // so RecpArrayList is emptied and rebuilt from
                                                        // STMSG.
                                                        RecpArrayList.clear();
                                                        Object sMsgObject = jsonObject.get("STMSG");

                                                        // STMSG may be a JSON array or a single object and
                                                        // both shapes are read into rows; an object without
                                                        // RNO adds nothing, which leaves the list empty.
                                                        if (sMsgObject instanceof JSONArray) {
                                                            JSONArray benArray = jsonObject.getJSONArray("STMSG");
                                                            for (int i = 0; i < benArray.length(); i++) {

                                                                JSONObject benijsonObject = benArray.getJSONObject(i);
                                                                DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();

                                                                recepientDetailGeSe.setRecepientNo(benijsonObject.getString("RNO"));
                                                                recepientDetailGeSe.setRecepientId(benijsonObject.getString("RID"));
                                                                recepientDetailGeSe.setRecepientName(benijsonObject.getString("RNM"));
                                                                recepientDetailGeSe.setRecepientMob(benijsonObject.getString("RMNO"));
                                                                recepientDetailGeSe.setRecepientBank(benijsonObject.getString("RBNM"));
                                                                recepientDetailGeSe.setRecepientIFSC(benijsonObject.getString("RIFSC"));
                                                                recepientDetailGeSe.setRecepientAcNo(benijsonObject.getString("RACNO"));
                                                                recepientDetailGeSe.setAPIStatus(benijsonObject.getInt("ASTATUS"));
                                                                RecpArrayList.add(recepientDetailGeSe);
                                                            }
                                                        } else if (sMsgObject instanceof JSONObject) {
                                                            JSONObject benijsonObject = jsonObject.getJSONObject("STMSG");
                                                            if (benijsonObject.has("RNO")) {

                                                                DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();

                                                                recepientDetailGeSe.setRecepientNo(benijsonObject.getString("RNO"));
                                                                recepientDetailGeSe.setRecepientId(benijsonObject.getString("RID"));
                                                                recepientDetailGeSe.setRecepientName(benijsonObject.getString("RNM"));
                                                                recepientDetailGeSe.setRecepientMob(benijsonObject.getString("RMNO"));
                                                                recepientDetailGeSe.setRecepientBank(benijsonObject.getString("RBNM"));
                                                                recepientDetailGeSe.setRecepientIFSC(benijsonObject.getString("RIFSC"));
                                                                recepientDetailGeSe.setRecepientAcNo(benijsonObject.getString("RACNO"));
                                                                recepientDetailGeSe.setAPIStatus(benijsonObject.getInt("ASTATUS"));
                                                                RecpArrayList.add(recepientDetailGeSe);
                                                            }
                                                        }


                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(DMRCMNBMTSend.this, "Beneficiary Deleted Successfully");

                                                        // An empty list hides the recycler and shows the
                                                        // no-recipient text; otherwise the adapter is
                                                        // emptied and given the rebuilt list.
                                                        if (RecpArrayList.isEmpty()) {
                                                            txtNoRecp.setVisibility(View.VISIBLE);
                                                            swipeRefreshLayout.setVisibility(View.GONE);
                                                        } else {
                                                            adapter.removeItems();
                                                            adapter.setItems(RecpArrayList);
                                                            adapter.notifyDataSetChanged();
                                                        }
                                                    }

                                                } else if (sCode == 4) {
                                                    // DMRCMNBMTSend.this is needed because this dialog's
                                                    // local btnSubmit hides the LoadingButton field of
                                                    // the same name.
                                                    DMRCMNBMTSend.this.btnSubmit.loadingFailed();
                                                    Getcustkycdialog(editSenderMobile.getText().toString());
                                                } else {
                                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                                basePage.closeProgressDialog();
                                            }
                                        } else {
                                            basePage.closeProgressDialog();
                                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {

                                        if (anError.getErrorCode() != 0) {
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        basePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                    }
                                });

                    } else {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter OTP");
                    }
                }
            });

            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The progress dialog is closed by ResendOTP in every outcome.
                    basePage.showProgressDialog(DMRCMNBMTSend.this);
                    String soapBody, rTag;
                    // OTPType picks the resend request the same way submit does: the customer OTP
                    // for the main field's mobile, or the delete OTP for deleteRecpNo with the
                    // session's sender mobile.
                    if (OTPType == 1) {
                        rTag = "DMRCMN_ResendCOTP";
                        soapBody = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + GeSe.INSTANCE.getMobno() +
                                "</MOBILENO><SMSPWD>" + (GeSe.INSTANCE.getSmspwd()) + "</SMSPWD><CM>" + escapeXml(editSenderMobile.getText().toString()) +
                                "</CM><SPTP>" + Constants.SPTP + "</SPTP><LT>" + (GeSe.INSTANCE.getLatitude()) + "</LT><LG>"
                                + (GeSe.INSTANCE.getLongitude()) + "</LG><GAC>" + (GeSe.INSTANCE.getAccuracy()) + "</GAC><BNKPP>" + sAPIbankname + "</BNKPP></MRREQ>";
                    } else {
                        rTag = "DMRCMN_ResendDBOTP";
                        soapBody = "<MRREQ><REQTYPE>DMRDBO</REQTYPE><MOBILENO>" + GeSe.INSTANCE.getMobno() +
                                "</MOBILENO><SMSPWD>" + (GeSe.INSTANCE.getSmspwd()) + "</SMSPWD><CM>" + escapeXml(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")) +
                                "</CM><RNO>" + escapeXml(deleteRecpNo) + "</RNO><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + sAPIbankname + "</BNKPP></MRREQ>";
                    }


                    soapBody = basePage.soapRequestdata(soapBody, rTag);
                    ResendOTP(soapBody, rTag);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            basePage.closeProgressDialog();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Builds a new OTP bottom dialog, btmLoginOTPDialog, for a login or Aadhaar OTP; submit passes
     * the typed OTP and the given type to submitLoginOTP. It rebinds bd_db_sendOTP and
     * bd_db_txtResendOTP, so ResendOTP and later code see this dialog's fields.
     */
    void showOTPDialogPPI(final PPITYPE type) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View customView = layoutInflater.inflate(R.layout.dmrcmn_db_otp_custom_layout, null);

            Button btnCancel = customView.findViewById(R.id.bottomDialog_cancel);
            Button btnSubmit = customView.findViewById(R.id.bottomDialog_submit);
            bd_db_sendOTP = customView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = customView.findViewById(R.id.resendDBOTPTxt);

            // Only an Aadhaar OTP can be resent from this dialog; the link is hidden for the other
            // types.
            if (type == PPITYPE.AADHAAR) {
                bd_db_txtResendOTP.setVisibility(View.VISIBLE);
            } else {
                bd_db_txtResendOTP.setVisibility(View.GONE);
            }


            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bd_db_sendOTP.setText("");
                    bd_db_txtResendOTP.setEnabled(true);
                    // btmLoginOTPDialog is assigned at the end of this method, so the check covers
                    // a failure before that point.
                    if (btmLoginOTPDialog != null) {
                        btmLoginOTPDialog.dismiss();
                    }
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = bd_db_sendOTP.getText().toString();

                    if (!otp.isEmpty() && !otp.equals("")) {

                        // submitLoginOTP's callbacks close this progress dialog.
                        basePage.showProgressDialog(DMRCMNBMTSend.this);
                        submitLoginOTP(otp, type);

                    } else {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter OTP");
                    }
                }
            });

            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    basePage.showProgressDialog(DMRCMNBMTSend.this);
                    // A resend carries no OTP; AADHAAR_RESEND makes submitLoginOTP send DMRRAO and
                    // keep this dialog open on success.
                    submitLoginOTP("", PPITYPE.AADHAAR_RESEND);
                }
            });

            // Non-cancelable, so the dialog closes only through Cancel or a successful submit.
            btmLoginOTPDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                    .setTitle("OTP")
                    .setIcon(R.drawable.icon)
                    .setCancelable(false)
                    .setCustomView(customView)
                    .build();
            btmLoginOTPDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            basePage.closeProgressDialog();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }

    }

    /**
     * Shows one verification form with only the Aadhaar or only the PAN field visible. The dialog
     * itself is passed on to the request that follows, which closes it only when the server
     * accepts the value.
     */
    void showAadhaarPanRegistrationDialog(final PPITYPE type) {

        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View customView = layoutInflater.inflate(R.layout.dmrcmn_aadhar_pan_kyc_dialog, null);

        final BottomDialog btnAadharPanDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                .setTitle("Verification Details")
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setCustomView(customView)
                .build();

        final EditText etAadhaar = customView.findViewById(R.id.et_aadhaar_no);
        final EditText etPanNo = customView.findViewById(R.id.et_pan_no);

        Button btnCancel = customView.findViewById(R.id.btn_cancel);
        Button btnSubmit = customView.findViewById(R.id.btn_submit);

        if (type == PPITYPE.AADHAAR) {
            etPanNo.setVisibility(View.GONE);
            etAadhaar.setVisibility(View.VISIBLE);
        } else {
            etAadhaar.setVisibility(View.GONE);
            etPanNo.setVisibility(View.VISIBLE);
        }

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnAadharPanDialog.dismiss();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only emptiness is checked; the number's format is left to the server.
                if (type == PPITYPE.AADHAAR) {
                    if (!etAadhaar.getText().toString().trim().isEmpty()) {

                        generateAadhaarOTP(type, etAadhaar.getText().toString().trim(), btnAadharPanDialog);

                    } else {
                        etAadhaar.setError("Please enter Aadhaar no.");
                    }
                } else {

                    if (!etPanNo.getText().toString().trim().isEmpty()) {
                        verifyPanDetails(etPanNo.getText().toString().trim(), btnAadharPanDialog);
                    } else {
                        etPanNo.setError("Please enter PAN no.");
                    }
                }
            }

        });

        btnAadharPanDialog.show();
    }

    /**
     * Asks the server to send an Aadhaar OTP (DMRGAO). On STCODE 0 the form closes and the OTP
     * dialog opens with the same type, whose submit validates the OTP through submitLoginOTP and
     * then moves on to PAN.
     */
    void generateAadhaarOTP(final PPITYPE type, String aadhaarNo, final BottomDialog btnAadharPanDialog) {

        basePage.showProgressDialog(DMRCMNBMTSend.this);

        String rTag = "DMRCMN_GenerateAadhaarOTP";

        // Customer mobile and Aadhaar number go through escapeXml; session values and location are
        // inserted unescaped.
        String soapBody = "<MRREQ><REQTYPE>DMRGAO</REQTYPE><MOBILENO>" + GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + (GeSe.INSTANCE.getSmspwd()) + "</SMSPWD>" +
                "<CM>" + escapeXml(editSenderMobile.getText().toString()) + "</CM>" + "<ADNO>" + escapeXml(aadhaarNo) + "</ADNO>" +
                "<LT>" + GeSe.INSTANCE.getLatitude() + "</LT><LG>" + GeSe.INSTANCE.getLongitude() + "</LG><GAC>" + GeSe.INSTANCE.getAccuracy() + "</GAC>" +
                "<SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";

        soapBody = basePage.soapRequestdata(soapBody, rTag);

        AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(soapBody.getBytes())
                .setTag(rTag)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, response);

                        // Progress closes before parsing, so each path below only shows a message
                        // or the next dialog; an empty reply shows nothing.
                        basePage.closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                int sCode = jsonObject.getInt("STCODE");
                                if (sCode == 0) {
                                    btnAadharPanDialog.dismiss();
                                    showOTPDialogPPI(type);
                                } else {
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                basePage.closeProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        basePage.closeProgressDialog();
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                    }
                });
    }

    /**
     * Replaces the five XML special characters, so user input cannot break the MRREQ markup. For
     * example, "A&B<1>" becomes "A&amp;B&lt;1&gt;". This is a single pass, so an existing "&amp;"
     * becomes "&amp;amp;". Null returns null, which string concatenation writes as "null".
     */
    private static String escapeXml(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&apos;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * String.valueOf turns null into the text "null", which is then encoded and sent; escapeXml
     * returns null and xmlEscape returns "" for the same input.
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Submits the PAN (DMRPCK). On success the form closes and CustomerLogin runs again so the
     * screen loads the sender now that verification has passed; on failure the form stays open
     * with the server message.
     */
    void verifyPanDetails(String editPancardNum, BottomDialog psBottomDialog) {

        basePage.showProgressDialog(this);

        String requestSoap = "<MRREQ>" +
                "<REQTYPE>DMRPCK</REQTYPE>" +
                "<MOBILENO>" + GeSe.INSTANCE.getMobno() + "</MOBILENO>" +
                "<SMSPWD>" + GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                "<CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM>" +
                "<PNNO>" + xmlText(editPancardNum) + "</PNNO>" +
                "<LT>" + GeSe.INSTANCE.getLatitude() + "</LT>" +
                "<LG>" + GeSe.INSTANCE.getLongitude() + "</LG>" +
                "<GAC>" + GeSe.INSTANCE.getAccuracy() + "</GAC>" +
                "<SPTP>" + Constants.SPTP + "</SPTP>" +
                "</MRREQ>";

        String finalReq = basePage.soapRequestdata(requestSoap, "DMRCMN_PANCardKYC");

        AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(finalReq.getBytes())
                .setTag("DMRCMN_PANCardKYC")
                .setPriority(Priority.HIGH)
                .build().getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String responce) {
                        Log.d(TAG, responce);
                        basePage.closeProgressDialog();
                        if (!responce.isEmpty()) {

                            try {
                                JSONObject jsonObject1 = new JSONObject(responce.substring(responce.indexOf("{"), responce.lastIndexOf("}") + 1));
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("MRRESP");
                                if (jsonObject2.getInt("STCODE") == 0) {

                                    psBottomDialog.dismiss();

                                    CustomerLogin(editSenderMobile.getText().toString());


                                } else {
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jsonObject2.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                basePage.closeProgressDialog();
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
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }

                        basePage.closeProgressDialog();
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                    }
                });

    }

    /**
     * Builds one of three requests from ppiType: AADHAAR validates the Aadhaar OTP (DMRVAO),
     * AADHAAR_RESEND asks for a new one (DMRRAO, no OTP element), and any other type submits the
     * login OTP (DMRSLO). The reply is handled by the same type; STCODE 6 and 7 send the user to
     * Aadhaar or PAN verification.
     */
    void submitLoginOTP(String otpValue, PPITYPE ppiType) {


        String requestSoap = "";
        String requestType = "";

        if (ppiType == PPITYPE.AADHAAR) {

            requestSoap = "<MRREQ>" +
                    "<REQTYPE>DMRVAO</REQTYPE>" +
                    "<MOBILENO>" + GeSe.INSTANCE.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                    "<CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM>" +
                    "<OTP>" + xmlText(otpValue) + "</OTP>" +
                    "<LT>" + GeSe.INSTANCE.getLatitude() + "</LT>" +
                    "<LG>" + GeSe.INSTANCE.getLongitude() + "</LG>" +
                    "<GAC>" + GeSe.INSTANCE.getAccuracy() + "</GAC>" +
                    "<SPTP>" + Constants.SPTP + "</SPTP>" +
                    "</MRREQ>";
            requestType = "DMRCMN_ValidateAadhaarOTP";

        } else if (ppiType == PPITYPE.AADHAAR_RESEND) {

            requestSoap = "<MRREQ>" +
                    "<REQTYPE>DMRRAO</REQTYPE>" +
                    "<MOBILENO>" + GeSe.INSTANCE.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                    "<CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM>" +
                    "<LT>" + GeSe.INSTANCE.getLatitude() + "</LT>" +
                    "<LG>" + GeSe.INSTANCE.getLongitude() + "</LG>" +
                    "<GAC>" + GeSe.INSTANCE.getAccuracy() + "</GAC>" +
                    "<SPTP>" + Constants.SPTP + "</SPTP>" +
                    "</MRREQ>";

            requestType = "DMRCMN_ResendAadhaarOTP";

        } else {
            requestSoap = "<MRREQ>" +
                    "<REQTYPE>DMRSLO</REQTYPE>" +
                    "<MOBILENO>" + GeSe.INSTANCE.getMobno() + "</MOBILENO>" +
                    "<SMSPWD>" + GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                    "<CM>" + xmlText(editSenderMobile.getText().toString()) + "</CM>" +
                    "<OTP>" + xmlText(otpValue) + "</OTP>" +
                    "<LT>" + GeSe.INSTANCE.getLatitude() + "</LT>" +
                    "<LG>" + GeSe.INSTANCE.getLongitude() + "</LG>" +
                    "<GAC>" + GeSe.INSTANCE.getAccuracy() + "</GAC>" +
                    "<SPTP>" + Constants.SPTP + "</SPTP>" +
                    "</MRREQ>";

            requestType = "DMRCMN_SubmitLoginOTP";

        }


        // The request type doubles as the service method name and the request tag.
        String finalReq = basePage.soapRequestdata(requestSoap, requestType);

        AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(finalReq.getBytes())
                .setTag(requestType)
                .setPriority(Priority.HIGH)
                .build().getAsString(new StringRequestListener() {

                    @Override
                    public void onResponse(String responce) {
                        Log.d(TAG, responce);
                        // Progress closes before parsing; an empty reply shows nothing more.
                        basePage.closeProgressDialog();
                        if (!responce.isEmpty()) {

                            try {
                                JSONObject jsonObject1 = new JSONObject(responce.substring(responce.indexOf("{"), responce.lastIndexOf("}") + 1));
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("MRRESP");
                                int statusCode = jsonObject2.getInt("STCODE");
                                if (statusCode == 0) {

                                    // A resend keeps the OTP dialog open so the new OTP can be
                                    // typed; every other success closes it.
                                    if (ppiType != PPITYPE.AADHAAR_RESEND)
                                        if (btmLoginOTPDialog != null)
                                            btmLoginOTPDialog.dismiss();

                                    if (ppiType == PPITYPE.AADHAAR) {
                                        // Aadhaar accepted: the PAN step follows in the same
                                        // verification form.
                                        showAadhaarPanRegistrationDialog(PPITYPE.PAN);
                                    } else if (ppiType == PPITYPE.AADHAAR_RESEND) {
                                        Toast.makeText(DMRCMNBMTSend.this, "Resend OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Login OTP accepted: STMSG carries the sender record,
                                        // read the same way as in CustomerLogin.
                                        JSONObject jsonObject = jsonObject2.getJSONObject("STMSG");

                                        // Sender record goes to the session manager; elsewhere the
                                        // session's sender mobile fills CM in charge, transfer,
                                        // delete and OTP requests, and its IMPS and NEFT flags
                                        // decide which send modes are offered.
                                        session.setSenderDetail(jsonObject.getInt("CNO"), jsonObject.getString("CMNO"),
                                                jsonObject.getString("CNM"), jsonObject.getString("LIMIT"),
                                                jsonObject.getString("RVC"), jsonObject.getInt("IMPS"),
                                                jsonObject.getInt("NEFT"), jsonObject.getInt("LOCATION"));

                                        txtSenderName.setText(jsonObject.getString("CNM"));
                                        txtSenderMob.setText(jsonObject.getString("CMNO"));
                                        // Limits are read with getDouble, so a missing key throws
                                        // and ends in the common error without showing the sender.
                                        txtSenderLimit.setText(jsonObject.getString("LIMIT"));
                                        // The split dialog cuts amounts by these limits: read them here as on login.
                                        IMaxAmount=jsonObject.getDouble("IMAXAMT"); IMinAmount=jsonObject.getDouble("IMIXAMT"); NMaxAmount=jsonObject.getDouble("NMAXAMT"); NMinAmount=jsonObject.getDouble("NMIXAMT"); SplitMinAmount=jsonObject.getDouble("SPLITAMT");

                                        // RECP may be an array or a single object and both become
                                        // rows; without RECP the recipient views are left as they
                                        // were.
                                        if (jsonObject.has("RECP")) {
                                            Object object = jsonObject.get("RECP");
                                            if (object instanceof JSONArray) {
                                                JSONArray recpArray = jsonObject.getJSONArray("RECP");
                                                for (int i = 0; i < recpArray.length(); i++) {
                                                    JSONObject recpObject = recpArray.getJSONObject(i);

                                                    DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                    recepientDetailGeSe.setRecepientNo(recpObject.getString("RNO"));
                                                    recepientDetailGeSe.setRecepientId(recpObject.getString("RID"));
                                                    recepientDetailGeSe.setRecepientName(recpObject.getString("RNM"));
                                                    recepientDetailGeSe.setRecepientMob(recpObject.getString("RMNO"));
                                                    recepientDetailGeSe.setRecepientBank(recpObject.getString("RBNM"));
                                                    recepientDetailGeSe.setRecepientIFSC(recpObject.getString("RIFSC"));
                                                    recepientDetailGeSe.setRecepientAcNo(recpObject.getString("RACNO"));
                                                    recepientDetailGeSe.setAPIStatus(recpObject.getInt("ASTATUS"));
                                                    RecpArrayList.add(recepientDetailGeSe);
                                                }
                                            } else if (object instanceof JSONObject) {
                                                JSONObject recpObject = jsonObject.getJSONObject("RECP");

                                                DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                recepientDetailGeSe.setRecepientNo(recpObject.getString("RNO"));
                                                recepientDetailGeSe.setRecepientId(recpObject.getString("RID"));
                                                recepientDetailGeSe.setRecepientName(recpObject.getString("RNM"));
                                                recepientDetailGeSe.setRecepientMob(recpObject.getString("RMNO"));
                                                recepientDetailGeSe.setRecepientBank(recpObject.getString("RBNM"));
                                                recepientDetailGeSe.setRecepientIFSC(recpObject.getString("RIFSC"));
                                                recepientDetailGeSe.setRecepientAcNo(recpObject.getString("RACNO"));
                                                recepientDetailGeSe.setAPIStatus(recpObject.getInt("ASTATUS"));
                                                RecpArrayList.add(recepientDetailGeSe);
                                            }

                                            if (RecpArrayList.isEmpty()) {
                                                txtNoRecp.setVisibility(View.VISIBLE);
                                                swipeRefreshLayout.setVisibility(View.GONE);
                                            } else {
                                                // initView creates the adapter and recycler layout
                                                // the first time recipients exist.
                                                initView();
                                            }
                                        }

                                        // Swaps the mobile entry for the sender summary and lets
                                        // the options menu rebuild.
                                        isHideMenu = false;
                                        invalidateOptionsMenu();

                                        senderInputLayout.setVisibility(View.GONE);
                                        senderDetailLayout.setVisibility(View.VISIBLE);
                                    }


                                } else if (statusCode == 6) {
                                    // STCODE 6 opens Aadhaar verification and 7 opens PAN
                                    // verification, each after closing the login OTP dialog.
                                    if (btmLoginOTPDialog != null)
                                        btmLoginOTPDialog.dismiss();

                                    showAadhaarPanRegistrationDialog(PPITYPE.AADHAAR);
                                } else if (statusCode == 7) {
                                    if (btmLoginOTPDialog != null)
                                        btmLoginOTPDialog.dismiss();
                                    btnSubmit.loadingFailed();
                                    // Also marks the main button failed before asking for PAN.
                                    showAadhaarPanRegistrationDialog(PPITYPE.PAN);

                                } else {
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jsonObject2.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                basePage.closeProgressDialog();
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
                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                        }

                        basePage.closeProgressDialog();
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                    }
                });
    }

    /**
     * Turns null into an empty string and HTML-encodes everything else, so user text cannot break
     * the request's element structure. For example, "A&B <C>" is sent as "A&amp;B &lt;C&gt;".
     */
    private static String xmlEscape(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Prepares the registration form once: inflates registrationCustomView, prefills it from the
     * logged-in user's firm data and wires register and cancel. The bottom dialog around it,
     * bdRegistration, is built later when login returns STCODE 2 or eKYC succeeds for gateway 1 or
     * 3, and the register callback dismisses that dialog.
     */
    private void GetCustEnroll() {
        try {

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationCustomView = inflater.inflate(R.layout.dmrcmn_registration_custom_layout, null);
            Button dialogButton = registrationCustomView.findViewById(R.id.bottomDialog_cancel);
            Button btnAddSender = registrationCustomView.findViewById(R.id.bottomDialog_register);

            bd_sendMob = registrationCustomView.findViewById(R.id.SenderMob);
            bd_sendFName = registrationCustomView.findViewById(R.id.SenderFName);
            bd_sendLName = registrationCustomView.findViewById(R.id.SenderLName);
            bd_sendAddress1 = registrationCustomView.findViewById(R.id.SenderAddr1);
            bd_sendAddress2 = registrationCustomView.findViewById(R.id.SenderAddr2);
            bd_sendAddress3 = registrationCustomView.findViewById(R.id.SenderAddr3);
            bd_aadhaar = registrationCustomView.findViewById(R.id.et_aadhaar_no);
            // Aadhaar entry is offered only for SPTP "2"; for other values the hidden field
            // normally stays empty and an empty CANO is sent.
            if (Constants.SPTP.equals("2")) {
                bd_aadhaar.setVisibility(View.VISIBLE);
            } else {
                bd_aadhaar.setVisibility(View.GONE);
            }
            bd_sendPincode = registrationCustomView.findViewById(R.id.SenderPincode);
            bd_sendCity = registrationCustomView.findViewById(R.id.SenderCity);
            bd_sendState = registrationCustomView.findViewById(R.id.senderState);

            SPStateAdapter aa = new SPStateAdapter(DMRCMNBMTSend.this, R.layout.listview_raw, stateArray);
            aa.notifyDataSetChanged();
            bd_sendState.setAdapter(aa);

            boolean blnFound=false;
            for (int st = 0; st < stateArray.size(); st++) {
                if (stateArray.get(st).getStateID() == CommonGeSe.GeSe.INSTANCE.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(st).getStateName());
                    bd_sendState.setSelection(st);
                    blnFound=true;
                }
                if(blnFound){break;}
            }

            bd_sendAddress1.setText(CommonGeSe.GeSe.INSTANCE.getFirmCity());
            bd_sendAddress2.setText(CommonGeSe.GeSe.INSTANCE.getFirmCity());
            bd_sendCity.setText(CommonGeSe.GeSe.INSTANCE.getFirmCity());
            bd_sendPincode.setText(CommonGeSe.GeSe.INSTANCE.getPincode());

            btnAddSender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final String sendMobile = bd_sendMob.getText().toString();
                    final String sendFName = bd_sendFName.getText().toString();
                    final String sendLName = bd_sendLName.getText().toString();
                    final String sendAddress1 = bd_sendAddress1.getText().toString();
                    final String sendAddress2 = bd_sendAddress2.getText().toString();
                    final String sendAddress3 = bd_sendAddress3.getText().toString();
                    final String sendPincode = bd_sendPincode.getText().toString();
                    final String sendCity = bd_sendCity.getText().toString();

                    // Checks run in form order and stop at the first failure, focusing that field
                    // so the user sees which one to fix.
                    if (sendMobile.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }

                    // Only the length is checked; any 10 characters pass this step.
                    if (sendMobile.length() != 10) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide 10 Digit Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }

                    if (sendFName.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Name");
                        bd_sendFName.requestFocus();
                        return;
                    }

                    if (sendLName.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Name");
                        bd_sendLName.requestFocus();
                        return;
                    }

                    if (sendAddress1.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress1.requestFocus();
                        return;
                    }

                    if (sendAddress2.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress2.requestFocus();
                        return;
                    }

                    if (sendAddress3.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Address");
                        bd_sendAddress3.requestFocus();
                        return;
                    }

                    if (sendPincode.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Pincode");
                        bd_sendPincode.requestFocus();
                        return;
                    }


                    if (sendCity.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender City");
                        bd_sendCity.requestFocus();
                        return;
                    }

                    // The position is -1 when the spinner has no items, for example when the state
                    // list is empty.
                    if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                        return;
                    }

                    // The state is sent by name, not by id.
                    String sState = stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName();

                    String mobile = CommonGeSe.GeSe.INSTANCE.getMobno();
                    String smspin = CommonGeSe.GeSe.INSTANCE.getSmspwd();

                    String sptpcode = Constants.SPTP;
                    String lt = CommonGeSe.GeSe.INSTANCE.getLatitude();
                    String lg = CommonGeSe.GeSe.INSTANCE.getLongitude();
                    String ga = CommonGeSe.GeSe.INSTANCE.getAccuracy();
                    String bnkpp = sAPIbankname;

                    String aadhaar = bd_aadhaar.getText().toString().trim();

                    // Every user-entered value goes through xmlEscape, so null becomes ""; session
                    // values, SPTP, location and BNKPP are inserted as they are.
                    String reqData = "<MRREQ><REQTYPE>DMRCE</REQTYPE><MOBILENO>" + mobile +
                            "</MOBILENO><SMSPWD>" + smspin +
                            "</SMSPWD><CUSTOMERNO>" + xmlEscape(sendMobile) +
                            "</CUSTOMERNO><FNAME>" + xmlEscape(sendFName) +
                            "</FNAME><LNAME>" + xmlEscape(sendLName) +
                            "</LNAME><AD1>" + xmlEscape(sendAddress1) +
                            "</AD1><AD2>" + xmlEscape(sendAddress2) +
                            "</AD2><AD3>" + xmlEscape(sendAddress3) +
                            "</AD3><PC>" + xmlEscape(sendPincode) +
                            "</PC><CITY>" + xmlEscape(sendCity) +
                            "</CITY><STATE>" + xmlEscape(sState) +
                            "</STATE><SPTP>" + sptpcode +
                            "</SPTP><LT>" + lt +
                            "</LT><LG>" + lg +
                            "</LG><GAC>" + ga +
                            "</GAC><BNKPP>" + bnkpp +
                            "</BNKPP><CANO>" + xmlEscape(aadhaar) +
                            "</CANO></MRREQ>";
                    String adrXML = basePage.soapRequestdata(reqData, "DMRCMN_CustomerEnroll");

                    // Progress is shown just before posting and closed in every callback path.
                    basePage.showProgressDialog(DMRCMNBMTSend.this);


                    AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(adrXML.getBytes())
                            .setTag("DMRCMN_CustomerEnroll")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {

                                    Log.d(TAG, response);

                                    if (!response.isEmpty()) {

                                        try {
                                            JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                            Log.d(TAG, "" + jsonObj);
                                            JSONObject getDMRResData = jsonObj.getJSONObject("MRRESP");

                                            int errorcode = getDMRResData.getInt("STCODE");

                                            basePage.closeProgressDialog();
                                            if (errorcode == 0) {

                                                // OTPREQ 1 opens the customer OTP dialog before any
                                                // login; any other value shows the server message
                                                // and logs in when OK is pressed.
                                                final int OTPreq = getDMRResData.getInt("OTPREQ");
                                                OTPType = 1;
                                                // The OTP dialog sends, resends and logs in with the main field: the enrolled mobile.
                                                editSenderMobile.setText(sendMobile);
                                                // Cleared so a later registration starts empty; the
                                                // STCODE 2 and eKYC paths prefill it again.
                                                bd_sendMob.setText("");
                                                // bdRegistration is the dialog showing this form,
                                                // built whenever the form is displayed, so it exists
                                                // whenever register can be pressed.
                                                bdRegistration.dismiss();

                                                if (OTPreq == 1) {
                                                    OTPType = 1;
                                                    // OTPType 1 makes this dialog's submit send DMRSCO
                                                    // and log the customer in on success.
                                                    initOTPDialog();
                                                    btmOTPDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                                                            .setTitle("Add Customer OTP")
                                                            .setIcon(R.drawable.icon)
                                                            .setCancelable(false)
                                                            .setCustomView(otpCustomView)
                                                            .build();

                                                    btmOTPDialog.show();


                                                } else {
                                                    OTPType = 0;

                                                    new AwesomeSuccessDialog(DMRCMNBMTSend.this)
                                                            .setTitle(getString(R.string.app_name))
                                                            .setMessage(getDMRResData.getString("STMSG"))
                                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                            .setCancelable(false)
                                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                            .setPositiveButtonTextColor(R.color.white)
                                                            .setPositiveButtonClick(new Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    // The button shows loading until CustomerLogin's
                                                                    // callback resolves it.
                                                                    btnSubmit.startLoading();
                                                                    editSenderMobile.setText(sendMobile);
                                                                    CustomerLogin(sendMobile);
                                                                }
                                                            })
                                                            .show();

                                                }


                                            } else {
                                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getDMRResData.getString("STMSG"));
                                            }


                                        } catch (Exception e) {
                                            basePage.closeProgressDialog();
                                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                            e.printStackTrace();
                                        }
                                    } else {
                                        basePage.closeProgressDialog();
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                    }


                                }

                                @Override
                                public void onError(ANError anError) {
                                    basePage.closeProgressDialog();
                                    if (anError.getErrorCode() != 0) {
                                        // received error from server
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());

                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }
                            });
                }
            });


            // Clears every field, returns the state spinner to its first item, closes the dialog
            // and sets OTPType back to 0.
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    bd_sendMob.setText("");
                    bd_sendFName.setText("");
                    bd_sendLName.setText("");
                    bd_sendAddress1.setText("");
                    bd_sendAddress2.setText("");
                    bd_sendAddress3.setText("");
                    bd_sendPincode.setText("");
                    bd_sendCity.setText("");
                    bd_sendState.setSelection(0);
                    bdRegistration.dismiss();
                    OTPType = 0;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an already wrapped resend request for the inline customer OTP, the dialog customer OTP
     * or the delete OTP. The parameter TAG hides the field of the same name, which is why logging
     * uses DMRCMNBMTSend.this.TAG.
     */
    private void ResendOTP(String adrXML, String TAG) {
        try {

            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(adrXML.getBytes())
                    .setTag(TAG)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            Log.d(DMRCMNBMTSend.this.TAG, response);

                            if (!response.isEmpty()) {

                                try {
                                    basePage.closeProgressDialog();
                                    JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                    Log.d(DMRCMNBMTSend.this.TAG, "" + jsonObj);
                                    JSONObject getMRResData = jsonObj.getJSONObject("MRRESP");

                                    int errorcode = getMRResData.getInt("STCODE");

                                    // On success the dialog's resend link is disabled until that
                                    // dialog's Cancel re-enables it, while the on-screen link
                                    // stays usable.
                                    if (errorcode == 0) {

                                        if(bd_db_txtResendOTP!=null){bd_db_txtResendOTP.setEnabled(false);}
                                        txtSenderResendOTP.setEnabled(true);

                                    }

                                    // This runs whatever STCODE is. The OTP box gets the server's
                                    // OTP when one is sent and is cleared otherwise.
                                    // A resend from the OTP dialog fills the dialog's field, else the screen's.
                                    (bd_db_txtResendOTP != null && bd_db_txtResendOTP.isShown() ? bd_db_sendOTP : editSenderOTP).setText(getMRResData.has("OTP") ? getMRResData.getString("OTP") : "");
                                    // The server message is toasted whatever STCODE was.
                                    Toast.makeText(DMRCMNBMTSend.this, getMRResData.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                basePage.closeProgressDialog();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                            }


                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received error from server
                                Log.d(DMRCMNBMTSend.this.TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(DMRCMNBMTSend.this.TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(DMRCMNBMTSend.this.TAG, "onError errorDetail : " + anError.getErrorDetail());

                            } else {
                                Log.d(DMRCMNBMTSend.this.TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            basePage.closeProgressDialog();
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            basePage.closeProgressDialog();
            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Looks up the sender (DMRCL) and routes on STCODE: 0 shows sender and recipients, 2 offers
     * registration, 3 asks for an OTP on screen, 4 opens KYC, 5 opens the login OTP dialog, and
     * any other code returns to mobile entry. It drives btnSubmit's loading state instead of a
     * progress dialog.
     */
    private void CustomerLogin(final String strSenderMob) {
        String textToAppend;
        // The mobile is inserted as given, without escaping.
        textToAppend = "<CM>" + strSenderMob + "</CM><SPTP>" + Constants.SPTP + "</SPTP>" +
                "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG>" +
                "<GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><BNKPP>" + sAPIbankname + "</BNKPP>";


        String xml = "<MRREQ><REQTYPE>DMRCL</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>"
                + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" + textToAppend + "</MRREQ>";
        xml = basePage.soapRequestdata(xml, "DMRCMN_CustomerLogin");
        AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(xml.getBytes())
                .setTag("DMRCMN_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObj = new JSONObject(response);
                                Log.d(TAG, "" + jsonObj);

                                JSONObject jObj = jsonObj.getJSONObject("MRRESP");
                                int StatusCode = jObj.getInt("STCODE");

                                if (StatusCode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    // stage 1 stops the Submit button from sending another login
                                    // or OTP.
                                    stage = 1;

                                    // Hides the keyboard so the sender summary and recipient list
                                    // are visible.
                                    View view = DMRCMNBMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) DMRCMNBMTSend.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }


                                    JSONObject jobjSub = jObj.getJSONObject("STMSG");
                                    session.setSenderDetail(jobjSub.getInt("CNO"), jobjSub.getString("CMNO"), jobjSub.getString("CNM"), jobjSub.getString("LIMIT"),
                                            jobjSub.getString("RVC"), jobjSub.getInt("IMPS"), jobjSub.getInt("NEFT"), jobjSub.getInt("LOCATION"));
                                    txtSenderName.setText(jobjSub.getString("CNM"));
                                    txtSenderMob.setText(jobjSub.getString("CMNO"));
                                    txtSenderLimit.setText(jobjSub.getString("LIMIT"));
                                    // Limits read here feed ShowTransactionSplitDialog; IMIXAMT
                                    // and NMIXAMT are the reply keys stored as the IMPS and NEFT
                                    // minimums.
                                    IMaxAmount=jobjSub.getDouble("IMAXAMT");
                                    IMinAmount=jobjSub.getDouble("IMIXAMT");
                                    NMaxAmount=jobjSub.getDouble("NMAXAMT");
                                    NMinAmount=jobjSub.getDouble("NMIXAMT");
                                    SplitMinAmount=jobjSub.getDouble("SPLITAMT");

                                    if (jobjSub.has("RECP")) {
                                        Object check = jobjSub.get("RECP");
                                        if (check instanceof JSONArray) {
                                            JSONArray jArray = jobjSub.getJSONArray("RECP");
                                            for (int j = 0; j < jArray.length(); j++) {
                                                JSONObject jObjRecp = jArray.getJSONObject(j);
                                                DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                recepientDetailGeSe.setRecepientNo(jObjRecp.getString("RNO"));
                                                recepientDetailGeSe.setRecepientId(jObjRecp.getString("RID"));
                                                recepientDetailGeSe.setRecepientName(jObjRecp.getString("RNM"));
                                                recepientDetailGeSe.setRecepientMob(jObjRecp.getString("RMNO"));
                                                recepientDetailGeSe.setRecepientBank(jObjRecp.getString("RBNM"));
                                                recepientDetailGeSe.setRecepientIFSC(jObjRecp.getString("RIFSC"));
                                                recepientDetailGeSe.setRecepientAcNo(jObjRecp.getString("RACNO"));
                                                recepientDetailGeSe.setAPIStatus(jObjRecp.getInt("ASTATUS"));
                                                RecpArrayList.add(recepientDetailGeSe);
                                            }
                                        } else if (check instanceof JSONObject) {
                                            JSONObject jObjRecp = jobjSub.getJSONObject("RECP");
                                            DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                            recepientDetailGeSe.setRecepientNo(jObjRecp.getString("RNO"));
                                            recepientDetailGeSe.setRecepientId(jObjRecp.getString("RID"));
                                            recepientDetailGeSe.setRecepientName(jObjRecp.getString("RNM"));
                                            recepientDetailGeSe.setRecepientMob(jObjRecp.getString("RMNO"));
                                            recepientDetailGeSe.setRecepientBank(jObjRecp.getString("RBNM"));
                                            recepientDetailGeSe.setRecepientIFSC(jObjRecp.getString("RIFSC"));
                                            recepientDetailGeSe.setRecepientAcNo(jObjRecp.getString("RACNO"));
                                            recepientDetailGeSe.setAPIStatus(jObjRecp.getInt("ASTATUS"));
                                            RecpArrayList.add(recepientDetailGeSe);
                                        }
                                    }

                                    // Empty list shows the no-recipient text; otherwise initView
                                    // builds the list.
                                    if (RecpArrayList.isEmpty()) {
                                        txtNoRecp.setVisibility(View.VISIBLE);
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                    } else {
                                        initView();
                                    }

                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                } else if (StatusCode == 2) {
                                    // STCODE 2: the error dialog's button opens the registration
                                    // form with this mobile prefilled.
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(DMRCMNBMTSend.this)
                                            .setTitle(getString(R.string.app_name))
                                            .setMessage(jObj.getString("STMSG"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setErrorButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    bd_sendMob.setText(strSenderMob);
                                                    // A new bottom dialog wraps the same
                                                    // registrationCustomView each time it is shown.
                                                    bdRegistration = new BottomDialog.Builder(DMRCMNBMTSend.this)
                                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                                            .setIcon(R.drawable.icon)
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();
                                                    bdRegistration.show();
                                                }
                                            }).show();
                                } else if (StatusCode==3)
                                {
                                    // STCODE 3: the inline OTP field appears, stage 2 makes the
                                    // next Submit verify it, and an OTP is requested straight away
                                    // through DMRCO.
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));

                                    String xml;
                                    String textToAppend;
                                    // Built from the mobile field, which holds strSenderMob when
                                    // this login came from the Submit button.
                                    textToAppend = "<CM>" + editSenderMobile.getText().toString() + "</CM><SPTP>" + Constants.SPTP + "</SPTP>" +
                                            "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG>" +
                                            "<GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><BNKPP>" + sAPIbankname + "</BNKPP>";
                                    xml = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>"
                                            + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" + textToAppend + "</MRREQ>";
                                    xml = basePage.soapRequestdata(xml, "DMRCMN_ResendCOTP");
                                    ResendOTP(xml, "DMRCMN_ResendCOTP");
                                    btnSubmit.loadingFailed();
                                }
                                else if (StatusCode==4)
                                {
                                    // STCODE 4: the KYC dialog opens with this mobile as the
                                    // customer number.
                                    btnSubmit.loadingFailed();

                                    Getcustkycdialog(strSenderMob);
                                }
                               else if (StatusCode==5)
                                {
                                    btnSubmit.loadingFailed();

                                    // STCODE 5: login continues through showOTPDialogPPI and
                                    // submitLoginOTP with the plain OTP type.
                                    showOTPDialogPPI(PPITYPE.OTP);
                                }
                                else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));

                                    // Any other code shows the server message and returns to
                                    // mobile entry.
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception err) {
                                btnSubmit.loadingFailed();
                                err.printStackTrace();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                // A parse failure resets stage so the next Submit starts a fresh
                                // login.
                                stage = 0;
                            }

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Charge request for one split part; pos is the Splitlist row whose amount was sent. Success
     * stores the charge and a new OtpRefID and marks that row as OTP-sent so the adapter can offer
     * the transfer. OtpRefID is a single field, so a part's transfer must be sent before another
     * part's charge is requested, or it carries the wrong reference.
     */
    private void GetTransactionCharge(String strAmount, final int TrnMode, final boolean IsSplit, final int pos) {


        String textToAppend = "";

        try {
            basePage.showProgressDialog(DMRCMNBMTSend.this);
            // CM is the sender mobile saved in the session at login, not the text in the mobile
            // field.
            textToAppend = "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                    "<RNO>" + selectedRecp.getRecepientNo() + "</RNO><AMT>" + strAmount + "</AMT><MODE>" + TrnMode + "</MODE><SPTP>" + Constants.SPTP + "</SPTP>" +
                    "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG>" +
                    "<GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><BNKPP>" + sAPIbankname + "</BNKPP>";

            String xml = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>"
                    + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" + textToAppend + "</MRREQ>";
            xml = basePage.soapRequestdata(xml, "DMRCMN_GetTransactionCharge");
            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xml.getBytes())
                    .setTag("DMRCMN_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(response);
                                    Log.d(TAG, "" + jsonObj);

                                    JSONObject jObj = jsonObj.getJSONObject("MRRESP");
                                    int StatusCode = jObj.getInt("STCODE");
                                    basePage.closeProgressDialog();
                                    if (StatusCode == 0) {

                                        TrnCharge = jObj.getString("STMSG");
                                        OtpRefID = jObj.getString("OTPREF");
                                        // aepsadpt exists only after a split dialog has been
                                        // built; its row at pos gets the charge and the OTP-sent
                                        // flag.
                                        if (aepsadpt != null) {
                                            Splitlist.get(pos).setIsotpsend(true);
                                            Splitlist.get(pos).setCharge(TrnCharge);
                                            aepsadpt.refreshdata(pos,Splitlist);
                                        }


                                    } else {
                                        // A refused charge clears TrnCharge, leaving the row
                                        // unchanged.
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                        TrnCharge = "";
                                    }
                                } catch (Exception err) {
                                    err.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }

                            } else {
                                basePage.closeProgressDialog();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            basePage.closeProgressDialog();
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            basePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }

    /**
     * Fetches the charge for the whole amount (DMRGTC), then asks for confirmation: SPTP "2" or
     * "13" open the OTP dialog, other values a yes/no summary that sends the transfer without an
     * OTP and with KYC type 0. Success also stores OtpRefID for the transfer.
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

                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jOb = new JSONObject(response);
                                    Log.d(TAG, "" + jOb);
                                    JSONObject respObject = jOb.getJSONObject("MRRESP");
                                    int statusCode = respObject.getInt("STCODE");

                                    basePage.closeProgressDialog();
                                    if (statusCode == 0) {
                                        // Mode code turned back into text for the summary: 1 is
                                        // IMPS, anything else NEFT.
                                        String trn_mode = trnMode == 1 ? "IMPS" : "NEFT";
                                        TrnCharge = respObject.getString("STMSG");
                                        OtpRefID = respObject.getString("OTPREF");

                                        // Example summary line set: recipient name, bank, account,
                                        // mobile, the typed amount, the mode text and the charge
                                        // string from STMSG, one per line.
                                        String sumDetail = "Recipient Name : " + selectedRecp.getRecepientName() + "\n" +
                                                "Bank Name : " + selectedRecp.getRecepientBank() + "\n" +
                                                "A/c no : " + selectedRecp.getRecepientAcNo() + "\n" +
                                                "Mobile No : " + selectedRecp.getRecepientMob() + "\n" +
                                                "Amount : " + strAmount + "\n" +
                                                "TrnMode : " + trn_mode + "\n" +
                                                "Charge : " + TrnCharge;

                                        // These SPTP values require a transfer OTP typed in
                                        // GetTransactionOTPDialog.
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
                                                            // Empty OTP and KYC type 0; the OtpRefID from this
                                                            // charge reply is still sent.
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
                                        TrnCharge = "";
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                basePage.closeProgressDialog();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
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
            basePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Builds the recipient list: three grid columns from 1200 dp width, two from 800 dp, otherwise
     * a single-column list. For example 1080 px at density 2.75 is 392 dp and gets the plain list;
     * 2560 px at density 2.0 is 1280 dp and gets three columns.
     */
    private void initView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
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


        // Pull-to-refresh only recolours the list: after 2000 ms the colour index advances and the
        // spinner stops; no request is sent.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // color_2 runs 1, 2, 3, 4, 5, then 5 is reset to 0 and the increment hands
                        // 1 to the adapter.
                        if (color_2 > 4) color_2 = 0;
                        adapter.setColor(++color_2);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Sends a whole-amount transfer (DMRTR) with the OTP and the OtpRefID from the charge step;
     * KYCType is 0 from the yes/no summary and 2 from the OTP dialog. Success updates the shared
     * balance values, clears the send form and offers the report screen.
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


            // This call gets 3-minute connect, read and write timeouts through its own
            // OkHttpClient, as do the eKYC and split transfer calls; other requests use the
            // library's default client.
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

                                            // bottomDialog is the send form built in
                                            // selectRecepient, which has run for a recipient to be
                                            // chosen.
                                            bottomDialog.dismiss();
                                            // Cleared so a later transfer cannot reuse this OTP
                                            // reference without a new charge request.
                                            OtpRefID="";

                                            // Balance, discount and outstanding are written to the
                                            // shared settings before updateHomeUI is called with
                                            // this activity.
                                            CommonGeSe.GeSe.INSTANCE.setBal(respObject.getString("BALANCE"));
                                            CommonGeSe.GeSe.INSTANCE.setCommision(respObject.getString("DISCOUNT"));
                                            CommonGeSe.GeSe.INSTANCE.setOutstanding(respObject.getString("OS"));

                                            txtSenderLimit.setText(respObject.getString("LIMIT"));
                                            summaryRecpName.setText("");
                                            summaryRecpAcNo.setText("");
                                            // The form is reset to IMPS and empty fields, the same
                                            // state its cancel button leaves.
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
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, respObject.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                basePage.closeProgressDialog();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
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
            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Handles four returns: the add-recipient screen, the fingerprint app's INFO and CAPTURE
     * steps, and the face capture. Only RESULT_OK results are processed further; a cancelled INFO
     * or CAPTURE step shows an error, while a cancelled face capture or add screen shows nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.add_recepient_code) {
                // Shows whatever RecpArrayList now holds; initView builds the adapter the first
                // time recipients exist.
                if (RecpArrayList.isEmpty()) {
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                } else {
                    txtNoRecp.setVisibility(View.GONE);
                    swipeRefreshLayout.setVisibility(View.VISIBLE);
                    if (adapter == null) {
                        initView();
                    } else {
                        adapter.setItems(RecpArrayList);
                    }
                }


            }else if(requestCode == DMRCMNRD_SERVICE_INFO){
                // A null Intent carries no capture data, so nothing is stored.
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
            if(requestCode == DMRCMNRD_SERVICE_INFO){

                showErrorDialog(DMRCMNBMTSend.this, "Service Discovery Failed! , please try again");

            }else if(requestCode == DMRCMNRD_SERVICE_CAPTURE){

                showErrorDialog(DMRCMNBMTSend.this, "Data capture failed! , please try again");

            }
        }
    }

    /**
     * Opens the send form for the recipient at pos. Only the modes the session enables are shown,
     * and one is preselected: IMPS when NEFT is off, NEFT when IMPS is off, IMPS when both are on.
     * With both off an error appears and no form opens.
     */
    @Override
    public void selectRecepient(int pos) {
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

        // pos indexes RecpArrayList, the list the adapter was given.
        selectedRecp = RecpArrayList.get(pos);
        summaryRecpName.setText(selectedRecp.getRecepientName() + " - " + selectedRecp.getRecepientMob());
        summaryRecpAcNo.setText(selectedRecp.getRecepientBank() + " - " + selectedRecp.getRecepientAcNo());
        // A new BottomDialog wraps the shared customView on each selection; the form's cancel and
        // a successful transfer dismiss it.
        bottomDialog = new BottomDialog.Builder(this)
                .setTitle(getResources().getString(R.string.ntd_send_money))
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setCustomView(customView)
                .build();
        bottomDialog.show();


    }

    /**
     * Returns a file's display name for content URIs, else the last path segment. For example a
     * path /a/b/photo.jpg gives "photo.jpg", and a path with no / is returned whole.
     */
    @Override
    public String getFileName(Uri uri, Context context) {
        String result = null;

        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                // Closed in finally so the cursor is released even when reading the name throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Called with the recipient list after an add; a null or empty list shows the no-recipient
     * text without changing RecpArrayList.
     */
    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> recepients) {
        nBasePage.showSuccessDialog(this, "Beneficiary Added Successfully");
        if (recepients != null && recepients.size() > 0) {
            RecpArrayList.clear();
            RecpArrayList.addAll(recepients);
            adapter.removeItems();
            adapter.setItems(RecpArrayList);
        } else {
            txtNoRecp.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gateway id 1 confirms the delete with an OTP: the OTP dialog opens in delete mode (OTPType
     * 2) for rcpNo. Other ids treat the delete as done: a success message shows and the given list
     * replaces RecpArrayList.
     */
    @Override
    public void deleteRecepient(String rcpNo, int GId, String bankName, ArrayList<DMRCMNRecepientDetailGeSe> RecepArrayList) {
        try{
            deleteRecpNo = rcpNo;

            if(GId==1){
                // initOTPDialog must run first because it binds bd_db_sendOTP, which the next
                // lines write to.
                initOTPDialog();
                OTPType = 2;
                bd_db_sendOTP.setText(bankName);

                btmOTPDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();

                btmOTPDialog.show();
            }else {
                OTPType = 0;
                nBasePage.showSuccessDialog(DMRCMNBMTSend.this,"Beneficiary Deleted Successfully");

                // A null or empty list shows the no-recipient text instead of touching the
                // adapter.
                if(RecepArrayList!=null && RecepArrayList.size()>0){
                    RecpArrayList.clear();
                    RecpArrayList.addAll(RecepArrayList);

                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                }else{
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Width in dp is pixels divided by density, truncated; 1440 px at density 3.0 gives 480.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        return (int)(widthPixels / density);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    /**
     * Reads the last known position from the best coarse, no-cost provider and stores it in the
     * shared settings; when there is none, it creates locationUtility and asks for live updates
     * through requestPermission. Nothing happens unless both location permissions are already
     * granted.
     */
    private void getlocation() {
        if (ActivityCompat.checkSelfPermission(DMRCMNBMTSend.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(DMRCMNBMTSend.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria mCriteria = new Criteria();
            mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
            mCriteria.setCostAllowed(false);
            // enabledOnly is false, so the chosen provider may be one that is switched off.
            String mProvider = mLocationManager.getBestProvider(mCriteria, false);
            Location mLocation = mLocationManager.getLastKnownLocation(mProvider);
            if (mLocation != null) {
                CommonGeSe.GeSe.INSTANCE.setLongitude("" + mLocation.getLongitude());
                CommonGeSe.GeSe.INSTANCE.setLatitude("" + mLocation.getLatitude());
                CommonGeSe.GeSe.INSTANCE.setAccuracy("" + mLocation.getAccuracy());
            } else {
                // locationUtility is created only here, and requestPermission's update branch uses
                // it, so this line must run before that branch can.
                locationUtility = new EasyLocationUtility(DMRCMNBMTSend.this);
                String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
                PERMISSIONS = permission;
                requestPermission(permission);
            }
        }
    }

    /**
     * Continues only when as many permissions were granted as PERMISSIONS lists; requestPermission
     * then finds them granted and starts location updates.
     */
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> granted) {
        if(PERMISSIONS.length == granted.size()){
            requestPermission(PERMISSIONS);
        }
    }

    /**
     * When any permission is missing, asks for location through PermissionHelper with request code
     * 5000; otherwise checks device settings and takes the first live fix, storing latitude,
     * longitude and accuracy in the shared settings.
     */
    private void requestPermission(String[] permissions) {
        if(!basePage.hasPermissions(DMRCMNBMTSend.this,permissions)){
            permissionHelper = PermissionHelper.Builder()
                    .with(DMRCMNBMTSend.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();

            permissionHelper.requestPermissions();
        }else{
            if(locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);

                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        CommonGeSe.GeSe.INSTANCE.setLatitude(String.valueOf(location.getLatitude()));
                        CommonGeSe.GeSe.INSTANCE.setLongitude(String.valueOf(location.getLongitude()));
                        CommonGeSe.GeSe.INSTANCE.setAccuracy(String.valueOf(location.getAccuracy()));
                        // Updates stop after the first result, so each call stores a single fix.
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String s) {
                    }
                });
            }
        }
    }

    /**
     * Whatever the request code, getlocation re-runs once every permission in PERMISSIONS is
     * granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(basePage.hasPermissions(DMRCMNBMTSend.this, PERMISSIONS)) {
            getlocation();
        }
    }

    /**
     * Shows the biometric KYC form for a customer. The KYC type spinner picks face (position 3) or
     * fingerprint (position 2, the default), capture results reach DMRCMNRDCI through
     * onActivityResult, and submit sends them with the Aadhaar number to CustomerKycRegistraion.
     * Changing the type or starting a capture clears DMRCMNRDCI, so capture must follow the final
     * type choice.
     */
    private void Getcustkycdialog(String customer_id) {
        // Clears any capture left from an earlier KYC attempt.
        DMRCMNRDCI = "";
        dialog_kyc = new Dialog(this, R.style.DialogSlideAnim);
        dialog_kyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_kyc.setContentView(R.layout.dmrcmn_kyc_dialog_layout);
        dialog_kyc.setCancelable(true);
        // Activity-private preferences; the device spinner saves the chosen package here.
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);

        edtcusno = (TextView) dialog_kyc.findViewById(R.id.edt_cus_no);
        edtadharno = (EditText) dialog_kyc.findViewById(R.id.edt_aadhaarcard_no);
        btnsubmit = (Button) dialog_kyc.findViewById(R.id.submitBtn);
        spinnerkycStatus = (Spinner) dialog_kyc.findViewById(R.id.kyc_status);
        txtkyctype = (TextView) dialog_kyc.findViewById(R.id.txt_kyxtype);

        lycapture = (LinearLayout) dialog_kyc.findViewById(R.id.layout_caputre);
        spinnerfingerStatus = (Spinner) dialog_kyc.findViewById(R.id.dmrcmn_serviceOption);
        ivDoneFinger = (ImageView) dialog_kyc.findViewById(R.id.iv_done_finger);
        ivDoneFace = (ImageView) dialog_kyc.findViewById(R.id.iv_done_face);
        tvTxtService = (TextView) dialog_kyc.findViewById(R.id.tv_txt_service);
        llCaptureFace = dialog_kyc.findViewById(R.id.ll_capture_face);
        llCaptureFingerprint = dialog_kyc.findViewById(R.id.ll_capture_finger);
        detailStatus = new HashMap<String, String>();
        edtcusno.setText(customer_id);
        String[] statusoptions = getResources().getStringArray(R.array.kyctypeoption);
        String[] kycid = getResources().getStringArray(R.array.kyctypeid);
        // Display names map to ids from parallel resource arrays, so kyctypeid needs at least as
        // many entries as kyctypeoption.
        for (int i = 0; i < statusoptions.length; i++) {
            detailStatus.put(statusoptions[i], kycid[i]);
        }

        detailservice = new HashMap<String, String>();
        String[] statusoptions1 = getResources().getStringArray(R.array.RDserviceType);
        String[] serviceId = getResources().getStringArray(R.array.RDservicePackage);

        // Device names map to app packages the same way, from RDserviceType and RDservicePackage.
        for (int i = 0; i < statusoptions1.length; i++) {
            detailservice.put(statusoptions1[i], serviceId[i]);
        }

        ArrayAdapter adapterService = new ArrayAdapter(DMRCMNBMTSend.this, android.R.layout.simple_spinner_dropdown_item, statusoptions1);
        spinnerfingerStatus.setAdapter(adapterService);
        spinnerfingerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                String selectItem = spinnerfingerStatus.getSelectedItem().toString();
                DMRCMNRD_SERVICE_PACKAGE = detailservice.get(selectItem);
                // The chosen package is kept in DMRCMNRD_SERVICE_PACKAGE for the INFO and CAPTURE
                // intents and also saved under the selectedservies string key.
                if (getPreferences(Context.MODE_PRIVATE) != null) {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(getString(R.string.selectedservies), DMRCMNRD_SERVICE_PACKAGE);
                    editor.apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapter1 = new ArrayAdapter(DMRCMNBMTSend.this, android.R.layout.simple_spinner_dropdown_item, statusoptions);
        spinnerkycStatus.setAdapter(adapter1);
        // Position 2, fingerprint, is preselected; the listener runs for it and shows the
        // fingerprint row and device picker.
        spinnerkycStatus.setSelection(2);
        spinnerkycStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DMRCMNRDCI = "";
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                tvTxtService.setVisibility(View.GONE);
                spinnerfingerStatus.setVisibility(View.GONE);
                // Position 3 shows the face row and position 2 the fingerprint row; other
                // positions hide the device picker but leave both capture rows as they were.
                if (position == 3) {
                    llCaptureFingerprint.setVisibility(View.GONE);
                    tvTxtService.setVisibility(View.VISIBLE);
                    spinnerfingerStatus.setVisibility(View.GONE);
                    llCaptureFace.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    llCaptureFingerprint.setVisibility(View.VISIBLE);
                    tvTxtService.setVisibility(View.VISIBLE);
                    spinnerfingerStatus.setVisibility(View.VISIBLE);
                    llCaptureFace.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        llCaptureFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gateway 3 offers no face capture; a toast is shown instead of starting an app.
                if(selectAPIGId==3){
                    Toast.makeText(DMRCMNBMTSend.this, "Face KYC Not Available in NSDL", Toast.LENGTH_SHORT).show();
                }else {
                    ivDoneFinger.setVisibility(View.GONE);
                    ivDoneFace.setVisibility(View.GONE);
                    DMRCMNRDCI = "";
                    // Face capture intent restricted to one app package; the chooser's result
                    // returns under CAPTURE_REQ_CODE to onRDServicefaceInfoResponse.
                    Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                    intent.setPackage("in.gov.uidai.facerd");
                    // PID options for face capture, built from a fresh 8-digit number and "P"
                    // through createPidOptionForAuth.
                    intent.putExtra("request", createPidOptionForAuth(getRandomNumber(), "P"));
                    Intent chooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                    startActivityForResult(chooser, CAPTURE_REQ_CODE);
                }
            }
        });

        llCaptureFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                DMRCMNRDCI = "";

                // Position 0 of the device list counts as no device chosen.
                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                    showErrorDialog(DMRCMNBMTSend.this, "Please Select Device Type");
                    spinnerfingerStatus.requestFocus();
                    return;
                }
                try {
                    // Fingerprint capture takes two activities: this INFO call checks the chosen
                    // app, and onRDServiceInfoResponse then starts CAPTURE.
                    Intent rdintent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                    rdintent.setPackage(DMRCMNRD_SERVICE_PACKAGE);
                    Intent intent = Intent.createChooser(rdintent, "Select app for fingerprint capture");
                    startActivityForResult(intent, DMRCMNRD_SERVICE_INFO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String adrNo = edtadharno.getText().toString();
                String cusNo = edtcusno.getText().toString();
                // Submit needs an Aadhaar number and accepted capture data before any request is
                // sent.
                if (edtadharno.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this, "Please Enter Valid Aadhaar No.");
                    edtadharno.requestFocus();
                    return;
                }
                if (DMRCMNRDCI.isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this, "Invalid Captured Data, Please Try Again");
                    return;
                }
                String selectItem = spinnerkycStatus.getSelectedItem().toString();
                // The KYC id is looked up from the type shown at submit time, through the
                // detailStatus map.
                kycId = detailStatus.get(selectItem);
                CustomerKycRegistraion(adrNo, cusNo, kycId);
            }
        });
        dialog_kyc.show();
    }

    /**
     * Reads the face app's "response" extra and accepts it only when XmlUtils reports error code
     * "0". The accepted XML is stored Base64-encoded in DMRCMNRDCI and the face tick is shown; any
     * failure leaves DMRCMNRDCI empty and shows a message.
     */
    private void onRDServicefaceInfoResponse(Intent data) {

        Bundle bundle = data.getExtras();
        if (bundle != null) {
            DMRCMNRDCI = "";
            String result = bundle.getString("response", "");
            DMRCMNRDCI = result;
            if (DMRCMNRDCI.isEmpty()) {
                showErrorDialog(DMRCMNBMTSend.this, "Empty data capture , please try again");
                return;
            }

            // A null pair means the XML could not be parsed.
            Pair<String, String> errorPair = XmlUtils.getErrorDetails(DMRCMNRDCI);

            if (errorPair != null) {
                String errorcode = errorPair.first;
                String message = errorPair.second;

                if (!"0".equals(errorcode)) {
                    DMRCMNRDCI = "";
                    showErrorDialog(DMRCMNBMTSend.this, message);
                    return;
                }

                // A missing coordinate starts a location lookup so the KYC request that follows
                // can carry it.
                if(CommonGeSe.GeSe.INSTANCE.getLatitude().isEmpty() || CommonGeSe.GeSe.INSTANCE.getLongitude().isEmpty())
                    getlocation();

                byte[] array = null;

                try {
                    array = DMRCMNRDCI.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Base64 output uses only letters, digits, +, / and =, so the PID element needs no
                // escaping; NO_WRAP keeps it on one line.
                String base64_encoded = Base64.encodeToString(array, Base64.NO_WRAP);
                DMRCMNRDCI = base64_encoded;
                ivDoneFace.setVisibility(View.VISIBLE);
            } else {
                DMRCMNRDCI = "";
                showErrorDialog(DMRCMNBMTSend.this, "Failed to parse XML Data");
            }
        }
    }

    /**
     * Sends the KYC form (DMRKYC) with the Base64 capture in PID, using 3-minute timeouts. On
     * success it closes the OTP and KYC dialogs and prefills the registration mobile; gateways 1
     * and 3 then show the registration form, others log the customer in directly.
     */
    private void CustomerKycRegistraion(String adrno, String cusno, String KycType) {
        String request = "<MRREQ><REQTYPE>DMRKYC</REQTYPE>" +
                "<MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>" +
                "<CUSTOMERNO>" + TextUtils.htmlEncode(cusno) + "</CUSTOMERNO><ADRNO>" + TextUtils.htmlEncode(adrno) + "</ADRNO>" +
                "<PID>" + DMRCMNRDCI + "</PID><KYCTYP>" + TextUtils.htmlEncode(KycType) + "</KYCTYP>" +
                "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG><GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + sAPIbankname + "</BNKPP></MRREQ>";
        String req = basePage.soapRequestdata(request, "DMRCMN_CustomerEKYC");
        basePage.showProgressDialog(this);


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
                                xmlString = xmlString.substring(xmlString.indexOf("{"), xmlString.lastIndexOf("}") + 1);
                                JSONObject myJson = new JSONObject(xmlString);
                                Log.d(TAG, "" + myJson);
                                JSONObject jsonObject = myJson.getJSONObject("MRRESP");
                                if (jsonObject.getInt("STCODE") == 0) {
                                    // Dismissed only when that OTP view is on screen; a non-null
                                    // otpCustomView also means btmOTPDialog has been built.
                                    if (otpCustomView != null && otpCustomView.isShown())
                                        btmOTPDialog.dismiss();

                                    // Hide keyboard
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }

                                    dialog_kyc.dismiss();
                                    // The registration form starts with the KYC customer number as
                                    // its mobile.
                                    bd_sendMob.setText(cusno);

                                    // The same ids that use the first and third wadh settings lead
                                    // to registration here.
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

    /**
     * Confirmation dialog with the charge summary and an OTP field. Confirm sends the whole-amount
     * transfer with the typed OTP and KYC type 2; resend calls GetGenerate_Restotp, which replaces
     * OtpRefID so the next confirm matches the new OTP.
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
                        // The dialog closes before the transfer is sent; a refused transfer shows
                        // an error without reopening it.
                        dialog_main_trn_kyc.dismiss();
                        FinalPayTMBPMTSend(sTAmt, TrnMode, edt_otp.getText().toString().trim(), 2, "");

                    }
                }
            });


            btncanc.setVisibility(View.VISIBLE);
            btncanc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel also discards any held capture data.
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

    /**
     * Requests a new transfer OTP (DMRGO) for the session's sender. Success replaces OtpRefID, so
     * the next transfer sends the reference that matches the new OTP, and shows the server
     * message.
     */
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
                                    // stmsg keeps the message for later reading; only OtpRefID
                                    // feeds a request.
                                    stmsg = jsonObject.getString("STMSG");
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

    /**
     * Second step of fingerprint capture. If RD_SERVICE_INFO contains NOTREADY or is empty, an
     * error is shown; otherwise PID options are built with Fingerwadhvalue and that info string as
     * CustOpts, and the CAPTURE activity of the same package starts with request code
     * DMRCMNRD_SERVICE_CAPTURE.
     */
    private void onRDServiceInfoResponse(final Intent data) {
        Bundle extras = data.getExtras();

        if (extras != null) {

            Log.i("", "onRDServiceInfoResponse: Device Info: \n" + "Device = " + extras.getString("DEVICE_INFO", "") + "\nRDService = " + extras.getString("RD_SERVICE_INFO", ""));

            String serviceStatus = extras.getString("RD_SERVICE_INFO", "");
            // A status containing NOTREADY stops the capture here.
            if (serviceStatus != null && serviceStatus.contains("NOTREADY")) {
                showErrorDialog(DMRCMNBMTSend.this, getString(R.string.rdservicestatus));
            } else {

                String custOpts = extras.getString("RD_SERVICE_INFO", "");
                if (custOpts == null || custOpts.isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this, getString(R.string.rdservicestatusother));
                } else {

                    try {
                        // The capture intent is restricted to the package chosen in the device
                        // spinner.
                        Intent rdService = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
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

                        // The RD_SERVICE_INFO string is embedded unchanged inside CustOpts.
                        String pidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"" + Fingerwadhvalue + "\"  posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" + custOpts + "</CustOpts></PidOptions>";

                        try {
                            rdService.putExtra("PID_OPTIONS", pidOptions);
                            rdService.setPackage(DMRCMNRD_SERVICE_PACKAGE);
                            // ActivityNotFoundException means no app handles the capture intent in
                            // that package.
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
     * Third step of fingerprint capture: reads PID_DATA, rejects it unless the error code XmlUtils
     * extracts is "0", and stores it Base64-encoded in DMRCMNRDCI, showing the fingerprint tick
     * when the result is non-empty.
     */
    private void onRDServiceCaptureResponse(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // An empty string is kept when the extra is missing, which the next check reports.
            DMRCMNRDCI = extras.getString("PID_DATA", "");
            if (DMRCMNRDCI.isEmpty()) {
                showErrorDialog(DMRCMNBMTSend.this, "Empty data capture , please try again");
            } else {
                Pair<String, String> errorDetail = XmlUtils.getErrorDetails(DMRCMNRDCI);
                // A null pair means the XML could not be parsed, so the data is dropped.
                if (errorDetail != null) {
                    String errorValue = errorDetail.first;
                    String errorMessage = errorDetail.second;

                    if (!"0".equals(errorValue)) {
                        DMRCMNRDCI = "";
                        showErrorDialog(DMRCMNBMTSend.this, errorMessage);
                    } else {
                        if (CommonGeSe.GeSe.INSTANCE.getLatitude().equals("") || CommonGeSe.GeSe.INSTANCE.getLongitude().equals(""))
                            getlocation();

                        byte[] data1 = null;
                        try {
                            data1 = DMRCMNRDCI.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Encoded the same way as the face capture, so both paths send the same
                        // PID format.
                        DMRCMNRDCI = Base64.encodeToString(data1, Base64.NO_WRAP);
                        if (!DMRCMNRDCI.isEmpty()) {
                            ivDoneFinger.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    DMRCMNRDCI = "";
                    showErrorDialog(DMRCMNBMTSend.this, "Failed to parse XML Data");
                }
            }
        }
    }

    /**
     * Used for face capture; the returned XML's only varying part is the wadh attribute, taken
     * from Facewadhvalue.
     */
    public String createPidOptionForAuth(String pidVer, String adh) {
        return this.createPidOptions(pidVer, "auth", getWADH(), adh);
    }

    /**
     * Loads gateway entries (DMRBGL) into bankGatewayArray and the spinner. It runs only when
     * basePage reports a connection; otherwise the spinner stays empty and no message is shown.
     */
    private void GetBankGatewayList() {
        DMRCMNDatabaseHelper db = new DMRCMNDatabaseHelper(this);
        if (basePage.isInternetConnected(this)) {
            basePage.showProgressDialog(this);
            // BNKPP carries the current sAPIbankname, which is still "" on the first load.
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
                                        // Cleared before refilling so a repeated load does not
                                        // duplicate entries.
                                        bankGatewayArray.clear();
                                        if (jsonObject.get("STMSG") instanceof JSONArray) {
                                            JSONArray mainArray = jsonObject.getJSONArray("STMSG");
                                            for (int i = 0; i < mainArray.length(); i++) {
                                                JSONObject gatewayObject = mainArray.getJSONObject(i);
                                                NPPBankGatewayGeSe gatewayGeSe = new NPPBankGatewayGeSe();
                                                gatewayGeSe.setGatewayId(gatewayObject.getInt("GTID"));
                                                gatewayGeSe.setGatewayName(gatewayObject.getString("GTNAME"));
                                                gatewayGeSe.setAPIGatewayName(gatewayObject.getString("APIGN"));
                                                bankGatewayArray.add(gatewayGeSe);
                                            }
                                        } else if (jsonObject.get("STMSG") instanceof JSONObject) {
                                            JSONObject gatewayObject = jsonObject.getJSONObject("STMSG");
                                            NPPBankGatewayGeSe gatewayGeSe = new NPPBankGatewayGeSe();
                                            gatewayGeSe.setGatewayId(gatewayObject.getInt("GTID"));
                                            gatewayGeSe.setGatewayName(gatewayObject.getString("GTNAME"));
                                            gatewayGeSe.setAPIGatewayName(gatewayObject.getString("APIGN"));
                                            bankGatewayArray.add(gatewayGeSe);
                                        }
                                        // Setting the adapter lets the spinner select its first
                                        // entry, which runs the listener from onCreate and sets
                                        // sAPIbankname, selectAPIGId and the wadh values.
                                        spinnerAdapter = new NPPAdapterBANK(DMRCMNBMTSend.this, R.layout.spinner_item_row, bankGatewayArray);
                                        spbanklink.setAdapter(spinnerAdapter);
                                    } else {
                                        showErrorDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                } finally {
                                    // Closes the local DMRCMNDatabaseHelper once a non-empty reply
                                    // has been handled, whether parsing succeeded or not.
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

    /**
     * Returns fixed face PID options XML: pidVer is "2.0", wadh comes from Facewadhvalue, and the
     * other Opts attributes are empty strings; line breaks fall between attributes inside the
     * tags.
     */
    private String createPidOptions(String pid, String pCount, String pType, String format) {
        return "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"" + "" + "\" fType=\"" + "" + "\" iCount=\"" + "" + "\" iType=\"" + "" + "\" pCount=\"" + "" + "\" pType=\"" + "" + "\"\n" +
                "format=\"" + "" + "\" pidVer=\"2.0\" timeout=\"" + "" + "\" otp=\"" + "" + "\"\n" +
                "wadh=\"" + Facewadhvalue + "\" posh=\"" + "" + "\" /><CustOpts><Param\n" +
                "name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts></PidOptions>";
    }

    /**
     * Hashes a fixed input through getWADHValue; a missing digest algorithm is rethrown unchecked,
     * so callers get an exception instead of null.
     */
    public String getWADH() {
        String dummyInput = "1000PYNNN";
        String wadh = null;

        try {
            wadh = getWADHValue(dummyInput);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return wadh;
    }

    // Base64 (no wrap) of the SHA-256 hash of the input
    private String getWADHValue(String input) throws NoSuchAlgorithmException {
        MessageDigest messageDigest;
        messageDigest = MessageDigest.getInstance("SHA256");
        messageDigest.reset();
        // getBytes uses the platform's default charset.
        byte[] hash = messageDigest.digest(input.getBytes());
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * Opens the store app's page for the package, or the store's web page when starting that
     * intent throws, for example when no store app is installed.
     */
    public void redirectToPlayStore(Context context, final String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

          /**
           * Splits the amount into parts no larger than the mode's maximum and shows them as rows.
           * Through OnSplitTrnListener each row first requests a charge and OTP reference for its
           * part, then transfers it. Resetting index, BatchNo and Splitlist here starts a new
           * batch every time the dialog opens.
           */
          private void ShowTransactionSplitDialog(String RcpName,String RcpBank,String RcpAcno,String RcpMobile,
                                            String TRNMODE,String Charge, String TrnAmount, int trnMode) {
        try {
            index = 0;
            BatchNo = "0";
            Splitlist.clear();
            dialogMainTrnKYC = new Dialog(DMRCMNBMTSend.this);
            dialogMainTrnKYC.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMainTrnKYC.setContentView(R.layout.dmrcmn_split_trnconf_dialog);
            dialogMainTrnKYC.setCancelable(false);

            Button btnSubmit, btnCancel;
            RecyclerView rcv_Splits;
            TextView txtRcpName, txtRcpMobile, txtRcpAcn,
                    txtRcpBank, txtTrnmode;
            btnSubmit = (Button) dialogMainTrnKYC.findViewById(R.id.btnSubmit);
            btnCancel = (Button) dialogMainTrnKYC.findViewById(R.id.btn_cancel);
            rcv_Splits = (RecyclerView) dialogMainTrnKYC.findViewById(R.id.rvlist_sendotp);
            txtRcpName = (TextView) dialogMainTrnKYC.findViewById(R.id.text_name);
            txtRcpMobile = (TextView) dialogMainTrnKYC.findViewById(R.id.txt_mobileno);
            txtTrnmode = (TextView) dialogMainTrnKYC.findViewById(R.id.txt_mode);
            txtRcpAcn = (TextView) dialogMainTrnKYC.findViewById(R.id.txt_accno);
            txtRcpBank = (TextView) dialogMainTrnKYC.findViewById(R.id.txt_bank);
            txtRcpName.setText(": " + RcpName);
            txtRcpBank.setText(": " + RcpBank);
            txtRcpAcn.setText(": " + RcpAcno);
            txtRcpMobile.setText(": " + RcpMobile);
            txtTrnmode.setText(": " + TRNMODE);

            // The typed amount is parsed here; for example "12000" gives 12000.0.
            dAmount = Double.parseDouble(TrnAmount);
            SplitAmount = dAmount;
            // IMPS uses the IMPS limits, any other label the NEFT limits, both from the last login
            // reply.
            if (TRNMODE.equals("IMPS")) {
                MaxAmount = IMaxAmount;
                MinAmount = IMinAmount;
            } else {
                MaxAmount = NMaxAmount;
                MinAmount = NMinAmount;
            }
            // Split the amount into parts of at most MaxAmount each
            double totalSplit = SplitAmount;
            // Worked example with MaxAmount 5000: 12000 gives splitscount 2, two rows of 5000 and
            // a remainder row of 2000; 10000 gives exactly two rows because the remainder is 0;
            // 3000 takes the else branch as one row. MaxAmount must be above zero for the count to
            // make sense.
            if (SplitAmount >= MaxAmount) {

                // The cast truncates: 12000 / 5000 = 2.4 becomes 2.
                int splitscount = (int) (SplitAmount / MaxAmount);
                for (int a = 0; a < splitscount; a++) {
                    totalSplit = totalSplit - MaxAmount;
                    NPPSplitGeSe splitGeSe = new NPPSplitGeSe();
                    splitGeSe.setAmount(MaxAmount);
                    splitGeSe.setCharge(Charge);
                    splitGeSe.setIcount(0);
                    splitGeSe.setIsotpsend(false);
                    splitGeSe.setIstransfer(false);
                    splitGeSe.setMsg("");
                    Splitlist.add(splitGeSe);
                }
                // Remaining part below MaxAmount
                if (totalSplit != 0) {
                    NPPSplitGeSe splitGeSe = new NPPSplitGeSe();
                    splitGeSe.setAmount(totalSplit);
                    splitGeSe.setCharge(Charge);
                    splitGeSe.setIcount(0);
                    splitGeSe.setIsotpsend(false);
                    splitGeSe.setIstransfer(false);
                    splitGeSe.setMsg("");
                    Splitlist.add(splitGeSe);
                }

            } else {
                // One row holding the full amount; SplitAmount ends at 0.
                totalSplit = SplitAmount;
                SplitAmount = SplitAmount - totalSplit;
                NPPSplitGeSe splitGeSe = new NPPSplitGeSe();
                splitGeSe.setAmount(totalSplit);
                splitGeSe.setCharge(Charge);
                splitGeSe.setIcount(0);
                splitGeSe.setIsotpsend(false);
                splitGeSe.setIstransfer(false);
                splitGeSe.setMsg("");
                Splitlist.add(splitGeSe);
            }
            // The adapter holds Splitlist itself; charge and transfer callbacks change its rows
            // and call refreshdata.
            aepsadpt = new DMRCMNSplitAMTAdapter(this, Splitlist, R.layout.dmrcmn_split_row, 0);
            rcv_Splits.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

            });

            rcv_Splits.setItemAnimator(new DefaultItemAnimator());
            rcv_Splits.setAdapter(aepsadpt);

            // senotprequest asks for a part's charge and OTP reference, transactionrequest sends
            // that part, and onTrnDone relabels Cancel as Done.
            aepsadpt.setonSplitTrnListener(new OnSplitTrnListener() {
                @Override
                public void senotprequest(int amount) {
                    // The int argument is a row position in Splitlist; that row's amount is sent
                    // with this dialog's mode.
                    GetTransactionCharge(String.valueOf(Splitlist.get(amount).getAmount()), trnMode, false, amount);
                }

                @Override
                public void transactionrequest(int OTP, String SplitAmt) {
                    // The int argument selects the Splitlist row and the string argument is
                    // written into the OTP element; TrnAmount, the whole amount, is sent as BAMT.
                    FinalNTDMTSend(TrnAmount, trnMode, SplitAmt, "2", "", OTP);
                }

                @Override
                public void onTrnDone() {
                    btnCancel.setText("Done");
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submit only closes the dialog; transfers happen from the rows.
                    dialogMainTrnKYC.dismiss();
                }
            });
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel also clears the send form's amount and PIN before closing.
                    bd_amount.getText().clear();
                    bd_smspin.getText().clear();
                    dialogMainTrnKYC.dismiss();
                }
            });
            dialogMainTrnKYC.show();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            basePage.toastValidationMessage(this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Transfers one split part (DMRTR): AMT comes from Splitlist at Splitposition, BAMT is the
     * whole amount, and BATCHNO is the current BatchNo. Success stores the returned BATCHNO for
     * the next part, updates the shared balances and marks the row done; a failure resets BatchNo
     * to "0".
     */
    private void FinalNTDMTSend(String RequestAmt, int Trnmode,
                                String strAmount,
                                String AuthenticationType, String PidData, int Splitposition) {
        try {

            // Without a full location nothing is sent: a location lookup starts and the user must
            // press again once it is stored.
            if (CommonGeSe.GeSe.INSTANCE.getLongitude().isEmpty()
                    || CommonGeSe.GeSe.INSTANCE.getLatitude().isEmpty()
                    || CommonGeSe.GeSe.INSTANCE.getAccuracy().isEmpty()) {
                getlocation();
                return;
            }

            basePage.showProgressDialog(this);

            // strAmount fills the OTP element and Splitposition picks the row for AMT. Example:
            // parts 5000, 5000 and 2000 of 12000 send AMT 5000 and BAMT 12000 with BATCHNO "0"
            // first, then with the batch number the first success returned.
            String request = "<MRREQ><REQTYPE>DMRTR</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim()
                    + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")
                    + "</CM><RNO>" + selectedRecp.getRecepientNo() + "</RNO><AMT>" + Splitlist.get(Splitposition).getAmount()
                    + "</AMT><BAMT>" + RequestAmt + "</BAMT><BATCHNO>"
                    + BatchNo + "</BATCHNO><TTYP>" + Trnmode + "</TTYP><LG>"
                    + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG><LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><GAC>"
                    + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><PID>" + "" + "</PID><OTPREF>"
                    + OtpRefID + "</OTPREF><OTP>"
                    + strAmount + "</OTP><KYCTYPE>"
                    + AuthenticationType + "</KYCTYPE><BNKPP>"
                    + sAPIbankname + "</BNKPP><SPTP>" + Constants.SPTP
                    + "</SPTP><GI>" + "" + "</GI><TMOD>APP</TMOD></MRREQ>";


            // Same service method as the whole-amount transfer; BAMT and BATCHNO tie the parts
            // together.
            String soapMsg = basePage.soapRequestdata(request, "DMRCMN_TransactionRequest");

            final OkHttpClient okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapMsg.getBytes())
                    .setTag("DMRCMN_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String ResponseMsg) {
                            if (!ResponseMsg.isEmpty()) {
                                try {
                                    String jsonString = ResponseMsg.substring(ResponseMsg.indexOf("{"), ResponseMsg.lastIndexOf("}") + 1);
                                    JSONObject jsnobject = new JSONObject(jsonString);
                                    JSONObject result = jsnobject.getJSONObject("MRRESP");
                                    String message;
                                    int STCODE = result.getInt("STCODE");

                                    basePage.closeProgressDialog();

                                    if (STCODE == 0) {
                                        // The next part joins this batch.
                                        BatchNo = result.getString("BATCHNO");
                                        CommonGeSe.GeSe.INSTANCE.setBal(result.getString("BALANCE"));
                                        CommonGeSe.GeSe.INSTANCE.setCommision(result.getString("DISCOUNT"));
                                        CommonGeSe.GeSe.INSTANCE.setOutstanding(result.getString("OS"));
                                        if (aepsadpt != null) {
                                            // index counts successes and is what refreshdata
                                            // receives, not Splitposition.
                                            index = index + 1;
                                            Splitlist.get(Splitposition).setIstransfer(true);
                                            Splitlist.get(Splitposition).setMsg(result.getString("STMSG"));
                                            aepsadpt.refreshdata(index, Splitlist);
                                        }
                                    }
                                    else {
                                        // A refused part ends the batch; the next part starts a
                                        // new one with "0".
                                        BatchNo = "0";
                                        message = result.getString("STMSG");
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, message);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }
                            } else {
                                basePage.closeProgressDialog();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // A network failure also ends the batch, so the next part starts with
                            // "0".
                            BatchNo = "0";

                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            basePage.closeProgressDialog();
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            basePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    public static String getRandomNumber() {
        // It will generate 8 digit random Number.
        // from 10000000 to 99999999
        Random rnd = new Random(System.nanoTime());
        // nextInt(90000000) gives 0 to 89999999, and adding 10000000 moves that into the
        // eight-digit range, so the string never has a leading zero.
        int number = rnd.nextInt(90000000) + 10000000;
        return Integer.toString(number);
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissions) {


    }
}
