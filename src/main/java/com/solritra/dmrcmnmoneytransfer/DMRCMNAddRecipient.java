/*
 * Lets a user add a money-transfer beneficiary: pick a bank, enter account number, IFSC, name and
 * mobile, optionally verify the account, then submit. Each server call builds an MRREQ XML string,
 * wraps it with basePage.soapRequestdata and posts it with AndroidNetworking. The reply is parsed
 * by cutting the JSON between its first '{' and last '}' and branching on MRRESP.STCODE, where
 * zero takes the success path. Verify and Submit copy the form into shared fields that later
 * callbacks reuse, and added beneficiaries go into the static DMRCMNBMTSend.RecpArrayList, which
 * is returned to the caller on back press.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.BaseActivity;
import com.norvalia.DatabaseHelper;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNBankGeSe;
import com.prinefen.MTSearchRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.DBHelper.DMRCMNDatabaseHelper;
import com.solritra.dmrcmnmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.dmrcmnmoneytransfer.adapter.OldBeneficiaryAdapter;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements AddBeneficiaryInf so the OldBeneficiaryAdapter built in viewbeneficiarylist can hand
 * a tapped row back through bankdetails.
 */
public class DMRCMNAddRecipient extends DMRCMNBasePage implements AddBeneficiaryInf {
    /**
     * Created with new in onCreate rather than started by the system, and used here only as a
     * helper for progress dialogs, connectivity checks, the SOAP wrapper and the base URL.
     */
    private BaseActivity basePage;
    private Button btnoldbeneficiary;
    private Button btnVerify;
    private String TAG = DMRCMNAddRecipient.class.getSimpleName();
    /**
     * Supplies the sender mobile number, which is sent as CM or CUSTOMERNO in every request except
     * the bank-list one, and the verify charge shown under the form.
     */
    DMRCMNBSessionManager session;
    private KMPAutoComplTextView autoCompleteBank;
    private EditText editAcNo;
    private EditText editIFSC;
    private EditText editRecName;
    private EditText editRecMobno;
    private Button btnSubmit;
    private TextView txtupdateBank;
    /**
     * Read in this class only for the bank table name that GetIMWBankListServer clears and
     * refills.
     */
    DatabaseHelper dbBase;
    /**
     * Built again each time an add-beneficiary reply asks for an OTP, so it stays null until the
     * first such reply; the cancel and save handlers dismiss whichever instance is current.
     */
    private BottomDialog btmOTPDialog;
    /**
     * Inflated once in onCreate and reused by every OTP bottom dialog, which is why its old parent
     * must be detached before each new dialog is built.
     */
    private View otpCustomView;
    private EditText editOTP,etOTPKYC;
    private TextView resendOTPtxt;
    /**
     * Holds the RNO from an add reply that asked for an OTP, or "0" after a direct add; the OTP
     * submit and resend requests send this value.
     */
    private String newRecpNo;
    private TextView txt_verifycharge;
    /**
     * Kept in the same order as bankNameList: both are cleared and refilled together on a
     * successful bank-list reply, so index i in one matches index i in the other.
     */
    private ArrayList<DMRCMNBankGeSe> bankArray;
    private ArrayList<String> bankNameList;
    Dialog oldbeneficiarydilog;
    /**
     * Replaced by a new list on each successful search, so an adapter built from an earlier search
     * keeps its own list.
     */
    private ArrayList<MTSearchRecepientDetailGeSe> OLDRecpArrayList;
    /**
     * Stays 0 until a bank is chosen from the popup or through bankdetails; Verify and Submit
     * treat 0 as no bank chosen and send this id as BKID.
     */
    private int selectedbankID;
    /**
     * These four fields keep the last values read by Verify or Submit; generateOTP's callback and
     * the OTP dialog read them later, so they must be set before those run.
     */
    String txtAcNo;
    String txtIFSC;
    String txtRecMobNo;
    String txtRecName;
    /**
     * Set from the OTPREF of a successful generateOTP reply and passed on to verifyBeneficiary.
     */
    String OTPREF = "";
    private View biometricCustomView;
    /**
     * Null until showFingerprintDialog first runs; a successful verification dismisses it only
     * when it is non-null.
     */
    private BottomDialog fingerVerificationDialog;
    TextView tvKycSubmit;
    /**
     * Its checked state is sent as BAV in the add request: 1 when checked, 0 otherwise.
     */
    CheckBox cbVerify;

    /**
     * Binds the form, chooses between the verify checkbox and the verify button, starts the
     * bank-list download, and wires the OTP dialog view and every button. All network work happens
     * in the listeners and callbacks, so this method returns before any server reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmnbp_addrecepients);
        useToolbar(getString(R.string.ntd_add_beneficiary));
        ImageView img_backarrow = findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The name and version come from the CommonGeSe singleton, so this helper opens the same
        // database the rest of the app opens with those values.
        dbBase = new DatabaseHelper(this,CommonGeSe.GeSe.INSTANCE.getApp_name(),null, CommonGeSe.GeSe.INSTANCE.getDb_version());
        autoCompleteBank = findViewById(R.id.autoCompleteBank);
        autoCompleteBank.requestFocus();
        editAcNo = findViewById(R.id.acno);
        editIFSC = findViewById(R.id.ifsc);
        editRecName = findViewById(R.id.rec_name);
        editRecMobno = findViewById(R.id.rec_mobno);
        btnVerify = findViewById(R.id.btnVerify);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnoldbeneficiary = findViewById(R.id.btnoldbeneficiary);
        txt_verifycharge = findViewById(R.id.txt_verifycharge);
        txtupdateBank = findViewById(R.id.updateBank);
        cbVerify = findViewById(R.id.cb_verify);

        // When SPTP equals "13" only the checkbox is shown, so verification is requested as BAV
        // inside the add request; any other SPTP shows the separate Verify button instead.
        if (Constants.SPTP.equals("13")) {

            cbVerify.setVisibility(View.VISIBLE);
            btnVerify.setVisibility(View.GONE);
        } else {
            cbVerify.setVisibility(View.GONE);
            btnVerify.setVisibility(View.VISIBLE);
        }

        bankArray = new ArrayList<>();
        basePage = new BaseActivity();
        bankNameList = new ArrayList<>();
        session = new DMRCMNBSessionManager(this);
        // The recipient mobile field is prefilled with the sender's number from the session, or
        // left empty when the session holds none.
        editRecMobno.setText(session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, ""));
        // If the session has no verify charge, the label ends with "Rs. " and nothing after it.
        txt_verifycharge.setText("A/C Verify Charge Rs. " + session.getString(DMRCMNBSessionManager.PREFS_Verify_Charge_KEY, ""));
        // Runs on every creation of the screen; the autocomplete has no data until this request
        // succeeds.
        GetIMWBankListServer();

        // Finds the bank by exact, case-sensitive name in bankArray, then sets selectedbankID and
        // fills IFSC with that bank's MASTERIFSC. The loop does not stop at a match, so if two
        // entries share a name the later one wins.
        autoCompleteBank.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence data, int position) {

                if (!bankArray.isEmpty()) {
                    for (int i = 0; i < bankArray.size(); i++) {
                        if (bankArray.get(i).getBankName().contentEquals(data)) {
                            selectedbankID = bankArray.get(i).getBankId();
                            editIFSC.setText(bankArray.get(i).getIFSCCode());

                            // ACCVERIFY 0 disables Verify; any other value, for example 1, enables
                            // it. Only this popup pick changes that state.
                            if (bankArray.get(i).getAccountVerification() == 0)
                                btnVerify.setEnabled(false);
                            else
                                btnVerify.setEnabled(true);
                        }
                    }
                }
            }
        });

        // Builds the OTP view and its cancel, submit and resend handlers once; a failure anywhere
        // in this block shows the common error and leaves those handlers unset.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the view is free to be attached later as the custom view
            // of a bottom dialog.
            otpCustomView = inflater.inflate(R.layout.dmrcmn_otp_custom_layout, null);
            Button cancelBtn = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            Button saveBtn = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            // Cancel clears the typed OTP and closes the dialog but keeps newRecpNo, so the next
            // add reply overwrites it.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            // Submits the OTP for the beneficiary added earlier: it needs newRecpNo from the add
            // reply and sends DMRSABO, which on success returns the sender's beneficiary list.
            saveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strOTP = editOTP.getText().toString();
                    // Only an empty string is rejected; an OTP of spaces passes and is sent as
                    // typed.
                    if (strOTP.isEmpty() || strOTP.equals("")) {
                        showErrorDialog(DMRCMNAddRecipient.this,"Kindly Enter OTP");
                    } else {
                        // sending add beneficiary request to api with newRecpNo and OTP
                        basePage.showProgressDialog(DMRCMNAddRecipient.this);
                        // The typed OTP goes through xmlText, while newRecpNo is inserted exactly
                        // as the server returned it.
                        final String request = "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + newRecpNo + "</RNO><OTP>" + xmlText(strOTP) + "</OTP><SPTP>"+ Constants.SPTP +"</SPTP><BNKPP>"+ DMRCMNBMTSend.sAPIbankname +"</BNKPP></MRREQ>";

                        // The second argument is the SOAP method name; the same name is also used
                        // as the request tag below.
                        String finalrequest = basePage.soapRequestdata(request, "DMRCMN_SubmitABOTP");
                        AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(finalrequest.getBytes())
                                .setTag("DMRCMN_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        // An empty body is treated as a failure and shows the
                                        // common error instead of being parsed.
                                        if (response.isEmpty()) {
                                            basePage.closeProgressDialog();
                                            showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                        } else {
                                            try {
                                                // The progress dialog closes before parsing, so a
                                                // parse failure that jumps to the catch still leaves
                                                // it closed.
                                                basePage.closeProgressDialog();
                                                // Takes the text from the first '{' to the last '}'
                                                // so JSON inside the SOAP envelope can be parsed;
                                                // for example "<r>{"MRRESP":{"STCODE":0}}</r>"
                                                // yields {"MRRESP":{"STCODE":0}}. With no '{' the
                                                // index is -1, substring throws, and the catch shows
                                                // the common error.
                                                JSONObject oldobject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + oldobject);

                                                JSONObject Jobject = oldobject.getJSONObject("MRRESP");

                                                // STCODE 0 rebuilds the beneficiary list; any other
                                                // value shows STMSG as the error text.
                                                if (Jobject.getInt("STCODE") == 0) {
                                                    DMRCMNRecepientDetailGeSe RecpObj;

                                                    // The shared list is cleared first, then refilled
                                                    // from STMSG, which may be an array or a single
                                                    // object; any other type leaves it empty.
                                                    DMRCMNBMTSend.RecpArrayList.clear();
                                                    Object rcpArry = Jobject.get("STMSG");
                                                    if (rcpArry instanceof JSONArray) {
                                                        JSONArray recepArry = Jobject.getJSONArray("STMSG");
                                                        for (int i = 0; i < recepArry.length(); i++) {
                                                            JSONObject recepObj = recepArry.getJSONObject(i);
                                                            RecpObj = new DMRCMNRecepientDetailGeSe();
                                                            RecpObj.setRecepientNo(recepObj.getString("RNO"));
                                                            RecpObj.setRecepientId(recepObj.getString("RID"));
                                                            RecpObj.setRecepientName(recepObj.getString("RNM"));
                                                            RecpObj.setRecepientMob(recepObj.getString("RMNO"));
                                                            RecpObj.setRecepientBank(recepObj.getString("RBNM"));
                                                            RecpObj.setRecepientIFSC(recepObj.getString("RIFSC"));
                                                            RecpObj.setRecepientAcNo(recepObj.getString("RACNO"));
                                                            // A missing key throws and ends parsing in the
                                                            // catch, leaving the shared list with only the
                                                            // entries added before that row.
                                                            RecpObj.setAPIStatus(recepObj.getInt("ASTATUS"));

                                                            DMRCMNBMTSend.RecpArrayList.add(RecpObj);
                                                        }
                                                    } else if (rcpArry instanceof JSONObject) {
                                                        JSONObject recepObj = Jobject.getJSONObject("STMSG");
                                                        RecpObj = new DMRCMNRecepientDetailGeSe();

                                                        RecpObj.setRecepientNo(recepObj.getString("RNO"));
                                                        RecpObj.setRecepientId(recepObj.getString("RID"));
                                                        RecpObj.setRecepientName(recepObj.getString("RNM"));
                                                        RecpObj.setRecepientMob(recepObj.getString("RMNO"));
                                                        RecpObj.setRecepientBank(recepObj.getString("RBNM"));
                                                        RecpObj.setRecepientIFSC(recepObj.getString("RIFSC"));
                                                        RecpObj.setRecepientAcNo(recepObj.getString("RACNO"));
                                                        RecpObj.setAPIStatus(recepObj.getInt("ASTATUS"));

                                                        DMRCMNBMTSend.RecpArrayList.add(RecpObj);
                                                    }

                                                    // The form and OTP field are cleared before the
                                                    // success dialog so nothing typed remains if the
                                                    // screen stays open.
                                                    autoCompleteBank.setText("");
                                                    editAcNo.setText("");
                                                    editIFSC.setText("");
                                                    editRecMobno.setText("");
                                                    editRecName.setText("");
                                                    editOTP.setText("");

                                                    btmOTPDialog.dismiss();

                                                    // The dialog cannot be cancelled; its only button
                                                    // sets RESULT_OK without an intent and finishes the
                                                    // screen.
                                                    new AwesomeSuccessDialog(DMRCMNAddRecipient.this)
                                                            .setTitle(getString(R.string.app_name))
                                                            .setMessage("Beneficiary added successfully")
                                                            .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                            .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                            .setCancelable(false)
                                                            .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                            .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                            .setPositiveButtonTextColor(R.color.white)
                                                            .setPositiveButtonClick(new Closure() {
                                                                @Override
                                                                public void exec() {
                                                                    setResult(RESULT_OK);
                                                                    finish();
                                                                }
                                                            })
                                                            .show();

                                                } else {
                                                    // A non-zero STCODE keeps the OTP dialog open, so
                                                    // the user can retype the OTP or resend it.
                                                    showErrorDialog(DMRCMNAddRecipient.this,Jobject.getString("STMSG"));
                                                }


                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {
                                        // A non-zero error code means the server answered, so
                                        // code, body and detail are logged; otherwise only the
                                        // detail is logged. Both cases end with the common error.
                                        if (anError.getErrorCode() != 0) {
                                            // received ANError from server
                                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        } else {
                                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                        }
                                        basePage.closeProgressDialog();
                                        showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                    }
                                });
                    }

                }
            });

            // Asks the server to resend the OTP for the same newRecpNo with a DMRRABO request.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sending request for resend otp with newRecpNo

                    basePage.showProgressDialog(DMRCMNAddRecipient.this);
                    final String request = "<MRREQ><REQTYPE>DMRRABO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM><RNO>" + newRecpNo + "</RNO><SPTP>"+ Constants.SPTP +"</SPTP><BNKPP>"+DMRCMNBMTSend.sAPIbankname+"</BNKPP></MRREQ>";

                    String finalrequest = basePage.soapRequestdata(request, "DMRCMN_ResendABOTP");
                    AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                            .setContentType("application/soap+xml")
                            .addByteBody(finalrequest.getBytes())
                            .setTag("DMRCMN_ResendABOTP")
                            .setPriority(Priority.HIGH)
                            .build()
                            .getAsString(new StringRequestListener() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(TAG, response);
                                    if (response.isEmpty()) {
                                        basePage.closeProgressDialog();
                                        showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                    } else {
                                        try {
                                            basePage.closeProgressDialog();
                                            JSONObject oldobject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            Log.d(TAG, "" + oldobject);

                                            JSONObject Jobject = oldobject.getJSONObject("MRRESP");

                                            if (Jobject.getInt("STCODE") == 0) {
                                                // After one successful resend the link is disabled,
                                                // and nothing in this class enables it again, so
                                                // later OTP dialogs show it disabled.
                                                resendOTPtxt.setEnabled(false);
                                            }

                                            // STMSG is shown as a toast whether STCODE was zero or
                                            // not, so the server message alone tells the user the
                                            // outcome.
                                            Toast.makeText(DMRCMNAddRecipient.this, Jobject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                        }
                                    }
                                }

                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        // received ANError from server
                                        Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    basePage.closeProgressDialog();
                                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                            });

                }
            });

        } catch (Exception ex) {
            // Reached only when inflating or wiring the OTP view fails; the rest of onCreate still
            // runs.
            ex.printStackTrace();
            showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
        }

        txtupdateBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user fetch the bank list again, for example after the first download
                // failed.
                GetIMWBankListServer();
            }
        });

        btnoldbeneficiary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account-number search dialog; its results come back through
                // bankdetails.
                Getoldbeneficiarydialog();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are trimmed here, unlike Submit; the name is read but not validated,
                // since verification can work without it.
                txtAcNo = editAcNo.getText().toString().trim();
                txtIFSC = editIFSC.getText().toString().trim();
                txtRecName = editRecName.getText().toString().trim();
                txtRecMobNo = editRecMobno.getText().toString().trim();

                // Checks run in order: bank text, a bank chosen from the list, account number,
                // then IFSC; the first failure shows its message and moves focus to that field.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID ==0){
                    // Text typed without choosing from the popup leaves selectedbankID at 0, which
                    // this check catches.
                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();

                } else if (txtAcNo.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this,"Please Enter Account No");
                    editAcNo.requestFocus();

                } else if (txtIFSC.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this,"Please Enter IFSC Code");
                    editIFSC.requestFocus();

                } else if (Constants.SPTP.equals("2")) {
                    // With SPTP "2" verification goes through the OTP flow: generateOTP(false)
                    // gets an OTPREF and then verifies, or shows the OTP dialog first.
                    generateOTP(false);
                } else {
                    // Every other SPTP verifies at once with empty OTPREF, PID and OTP and KYCTYPE
                    // 0.
                    verifyBeneficiary(txtRecName, txtAcNo, txtIFSC, "", "", "",0);
                }
            }


        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are not trimmed, so surrounding spaces count toward length checks and are
                // sent to the server.
                txtAcNo = editAcNo.getText().toString();
                txtIFSC = editIFSC.getText().toString();
                txtRecName = editRecName.getText().toString();
                txtRecMobNo = editRecMobno.getText().toString();

                // Checks run in order: bank text, chosen bank id, account number, name, a mobile
                // of exactly 10 characters, then IFSC. For example "98765 4321" is 10 characters
                // and passes, while "987654321" fails.
                if (autoCompleteBank.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();
                } else if (selectedbankID ==0){
                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.plsselectbank));
                    autoCompleteBank.requestFocus();

                } else if (txtAcNo.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this,"Please Enter Account No");
                    editAcNo.requestFocus();

                } else if (txtRecName.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this,"Please Enter Recepient Name");
                    editRecName.requestFocus();
                } else if (txtRecMobNo.length() != 10) {
                    showErrorDialog(DMRCMNAddRecipient.this,"Please Enter Recepient Mobile No");
                    editRecMobno.requestFocus();
                } else if (txtIFSC.length() <= 0) {
                    showErrorDialog(DMRCMNAddRecipient.this,"Please Enter IFSC Code");
                    editIFSC.requestFocus();
                } else {
                    try {
                        // When no connection is found, nothing is sent and this method shows no
                        // message.
                        if (basePage.isInternetConnected(DMRCMNAddRecipient.this)) {

                            basePage.showProgressDialog(DMRCMNAddRecipient.this);

                            // Name, mobile, account and IFSC are escaped; BKID is the numeric id
                            // from the popup, and BAV is 1 only when the checkbox is ticked.
                            final String request = "<MRREQ>" +
                                    "<REQTYPE>DMRAB</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                                    "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                                    "<RNM>" + xmlText(txtRecName) + "</RNM>" +
                                    "<RMNO>" + xmlText(txtRecMobNo) + "</RMNO>" +
                                    "<BKID>" + selectedbankID + "</BKID>" +
                                    "<ACNO>" + xmlText(txtAcNo) + "</ACNO>" +
                                    "<IFSC>" + xmlText(txtIFSC) + "</IFSC>" +
                                    "<SPTP>"+Constants.SPTP+"</SPTP>" +
                                    "<BNKPP>"+ DMRCMNBMTSend.sAPIbankname + "</BNKPP>" +
                                    "<BAV>" + (cbVerify.isChecked()?1:0) + "</BAV>" +

                                    "</MRREQ>";
                            String finalrequest = basePage.soapRequestdata(request, "DMRCMN_AddBeneficiary");

                            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                                    .setContentType("application/soap+xml")
                                    .addByteBody(finalrequest.getBytes())
                                    .setTag("DMRCMN_AddBeneficiary")
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(TAG, response);
                                            if (response.isEmpty()) {
                                                basePage.closeProgressDialog();
                                                showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                            } else {
                                                try {
                                                    basePage.closeProgressDialog();
                                                    JSONObject oldobject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                    Log.d(TAG, "" + oldobject);

                                                    JSONObject Jobject = oldobject.getJSONObject("MRRESP");

                                                    // STCODE 0 means the request was accepted; the reply
                                                    // then decides between an OTP step and a direct add.
                                                    if (Jobject.getInt("STCODE") == 0) {
                                                        // if OTP is required
                                                        if (Jobject.optInt("OTPREQ") == 1) {
                                                            // optInt gives 0 when OTPREQ is missing, so only a
                                                            // reply with OTPREQ 1 opens the OTP dialog; every
                                                            // other reply takes the direct-add branch.
                                                            if (Jobject.getInt("OTPREQ") == 1) {
                                                                // RNO from this reply is what the OTP submit and
                                                                // resend handlers send later.
                                                                newRecpNo = Jobject.getString("RNO");
                                                                // If the reply carries an OTP it is prefilled in the
                                                                // field; otherwise the field is cleared from any
                                                                // earlier attempt.
                                                                editOTP.setText(
                                                                        Jobject.has("OTP")
                                                                                ? Jobject.getString("OTP")
                                                                                : "");
                                                                // An Android view can have only one parent, so the
                                                                // shared OTP view is detached from the previous
                                                                // dialog; attaching it again while still attached
                                                                // would throw.
                                                                if (otpCustomView.getParent() != null) {
                                                                    ((ViewGroup) otpCustomView.getParent()).removeView(otpCustomView);
                                                                }
                                                                // Not cancellable, so the user leaves only through
                                                                // the cancel button or a successful OTP submit.
                                                                btmOTPDialog = new BottomDialog.Builder(DMRCMNAddRecipient.this)
                                                                        .setTitle("Add Beneficiary OTP")
                                                                        .setIcon(R.drawable.icon)
                                                                        .setCancelable(false)
                                                                        .setCustomView(otpCustomView)
                                                                        .build();
                                                                btmOTPDialog.show();
                                                            }
                                                        } else {
                                                            // Marks that no OTP step is pending for this
                                                            // beneficiary.
                                                            newRecpNo = "0";

                                                            DMRCMNRecepientDetailGeSe RecpObj;

                                                            // Same rebuild as after an OTP submit: the shared
                                                            // list is cleared and refilled from STMSG as an
                                                            // array or a single object.
                                                            DMRCMNBMTSend.RecpArrayList.clear();
                                                            Object rcpArry = Jobject.get("STMSG");
                                                            if (rcpArry instanceof JSONArray) {
                                                                JSONArray recepArry = Jobject.getJSONArray("STMSG");
                                                                for (int i = 0; i < recepArry.length(); i++) {
                                                                    JSONObject recepObj = recepArry.getJSONObject(i);
                                                                    RecpObj = new DMRCMNRecepientDetailGeSe();
                                                                    RecpObj.setRecepientNo(recepObj.getString("RNO"));
                                                                    RecpObj.setRecepientId(recepObj.getString("RID"));
                                                                    RecpObj.setRecepientName(recepObj.getString("RNM"));
                                                                    RecpObj.setRecepientMob(recepObj.getString("RMNO"));
                                                                    RecpObj.setRecepientBank(recepObj.getString("RBNM"));
                                                                    RecpObj.setRecepientIFSC(recepObj.getString("RIFSC"));
                                                                    RecpObj.setRecepientAcNo(recepObj.getString("RACNO"));
                                                                    RecpObj.setAPIStatus(recepObj.getInt("ASTATUS"));

                                                                    DMRCMNBMTSend.RecpArrayList.add(RecpObj);
                                                                }
                                                            } else if (rcpArry instanceof JSONObject) {
                                                                JSONObject recepObj = Jobject.getJSONObject("STMSG");
                                                                RecpObj = new DMRCMNRecepientDetailGeSe();

                                                                RecpObj.setRecepientNo(recepObj.getString("RNO"));
                                                                RecpObj.setRecepientId(recepObj.getString("RID"));
                                                                RecpObj.setRecepientName(recepObj.getString("RNM"));
                                                                RecpObj.setRecepientMob(recepObj.getString("RMNO"));
                                                                RecpObj.setRecepientBank(recepObj.getString("RBNM"));
                                                                RecpObj.setRecepientIFSC(recepObj.getString("RIFSC"));
                                                                RecpObj.setRecepientAcNo(recepObj.getString("RACNO"));
                                                                RecpObj.setAPIStatus(recepObj.getInt("ASTATUS"));

                                                                DMRCMNBMTSend.RecpArrayList.add(RecpObj);
                                                            }

                                                            // Clears the form so the next beneficiary starts
                                                            // blank if the user stays on the screen.
                                                            autoCompleteBank.setText("");
                                                            editAcNo.setText("");
                                                            editIFSC.setText("");
                                                            editRecMobno.setText("");
                                                            editRecName.setText("");
                                                            editOTP.setText("");

                                                            // Same non-cancellable success dialog as the OTP
                                                            // path: OK sets RESULT_OK and finishes.
                                                            new AwesomeSuccessDialog(DMRCMNAddRecipient.this)
                                                                    .setTitle(getString(R.string.app_name))
                                                                    .setMessage("Beneficiary added successfully")
                                                                    .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                                    .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                                    .setCancelable(false)
                                                                    .setPositiveButtonText(getString(R.string.dialog_ok_button))
                                                                    .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                                    .setPositiveButtonTextColor(R.color.white)
                                                                    .setPositiveButtonClick(new Closure() {
                                                                        @Override
                                                                        public void exec() {
                                                                            setResult(RESULT_OK);
                                                                            finish();
                                                                        }
                                                                    })
                                                                    .show();
                                                        }
                                                    } else {
                                                        // The server's STMSG becomes the error text.
                                                        showErrorDialog(DMRCMNAddRecipient.this,Jobject.getString("STMSG"));
                                                    }


                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                                }
                                            }
                                        }

                                        @Override
                                        public void onError(ANError anError) {
                                            if (anError.getErrorCode() != 0) {
                                                // received ANError from server
                                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            } else {
                                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                            }
                                            basePage.closeProgressDialog();
                                            showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                        }
                                    });
                        }
                    } catch (Exception ex) {
                        // Exceptions while building or sending the request are only logged.
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Downloads the bank list, rebuilds bankArray and bankNameList, replaces the local bank table
     * with them, and gives the names to the autocomplete. The database helper opened here is
     * closed in the finally of the non-empty reply path.
     */
    private void GetIMWBankListServer() {

        DMRCMNDatabaseHelper dbHandler = new DMRCMNDatabaseHelper(this);
        // When there is no connection nothing is requested, and the autocomplete keeps whatever
        // list it already had.
        if (basePage.isInternetConnected(DMRCMNAddRecipient.this)) {
            basePage.showProgressDialog(DMRCMNAddRecipient.this);

            // This request carries only the app credentials, with no sender number.
            final String request = "<MRREQ><REQTYPE>DMRGBL</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD></MRREQ>";
            String finalrequest = basePage.soapRequestdata(request, "DMRCMN_GetBankList");
            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(finalrequest.getBytes())
                    .setTag("DMRCMN_GetBankList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (response.isEmpty()) {
                                basePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                            } else {
                                try {
                                    basePage.closeProgressDialog();
                                    JSONObject oldobject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + oldobject);

                                    JSONObject Jobject = oldobject.getJSONObject("MRRESP");
                                    DMRCMNBankGeSe BankGeSe;
                                    if (Jobject.getInt("STCODE") == 0) {
                                        // Lists are cleared only after STCODE 0, so a failed
                                        // refresh keeps the previous banks usable.
                                        bankNameList.clear();
                                        bankArray.clear();
                                        Object bankArrayObj = Jobject.get("STMSG");
                                        // STMSG may be an array of banks or a single bank object;
                                        // both fill the lists the same way.
                                        if (bankArrayObj instanceof JSONArray) {
                                            JSONArray BankArray = Jobject.getJSONArray("STMSG");
                                            for (int i = 0; i < BankArray.length(); i++) {
                                                JSONObject BankAttributes = BankArray.getJSONObject(i);
                                                BankGeSe = new DMRCMNBankGeSe();
                                                BankGeSe.setBankId(BankAttributes.getInt("BANKID"));
                                                BankGeSe.setBankName(BankAttributes.getString("BANKNAME"));
                                                BankGeSe.setIFSCCode(BankAttributes.getString("MASTERIFSC"));
                                                // ACCVERIFY is kept so the popup listener can enable
                                                // or disable Verify for this bank.
                                                BankGeSe.setAccountVerification(BankAttributes.getInt("ACCVERIFY"));
                                                bankArray.add(BankGeSe);
                                                bankNameList.add(BankAttributes.getString("BANKNAME"));
                                            }
                                        } else if (bankArrayObj instanceof JSONObject) {
                                            JSONObject BankAttributes = Jobject.getJSONObject("STMSG");
                                            BankGeSe = new DMRCMNBankGeSe();
                                            BankGeSe.setBankId(BankAttributes.getInt("BANKID"));
                                            BankGeSe.setBankName(BankAttributes.getString("BANKNAME"));
                                            BankGeSe.setIFSCCode(BankAttributes.getString("MASTERIFSC"));
                                            BankGeSe.setAccountVerification(BankAttributes.getInt("ACCVERIFY"));
                                            bankArray.add(BankGeSe);
                                            bankNameList.add(BankAttributes.getString("BANKNAME"));
                                        }

                                        // All rows are deleted and the current list inserted, so
                                        // the table mirrors this reply; if STMSG was neither an
                                        // array nor an object, the table ends up empty.
                                        dbHandler.DeleteAllRows(dbBase.sqtable_DMRCMNBank);
                                        dbHandler.insertimwBank(DMRCMNAddRecipient.this, dbBase.sqtable_DMRCMNBank, bankArray);
                                        // Replaces the autocomplete data with the new names, in
                                        // the same order as bankArray.
                                        autoCompleteBank.setDatas(bankNameList);
                                    } else {
                                        showErrorDialog(DMRCMNAddRecipient.this,Jobject.getString("STMSG"));
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                } finally {
                                    // Closes the helper opened at the top of this method whether
                                    // parsing succeeded or failed.
                                    dbHandler.close();
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            basePage.closeProgressDialog();
                            showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                        }
                    });
        }
    }

    /**
     * Shows the shared old-beneficiary layout in search mode, with the account field and submit
     * button visible. Submit closes the dialog and searches with the trimmed account number; an
     * empty number is not checked here and is sent as is.
     */
    private void Getoldbeneficiarydialog() {
        final Dialog beneficiaryaldilog = new Dialog(this, R.style.DialogSlideAnim);
        beneficiaryaldilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        beneficiaryaldilog.setContentView(R.layout.dmrcmn_oldbenlist);
        beneficiaryaldilog.setCancelable(true);


        final EditText etAccountNumbertxt = (EditText) beneficiaryaldilog.findViewById(R.id.acno);
        Button btn_submittxt = (Button) beneficiaryaldilog.findViewById(R.id.btnSubmit);
        btn_submittxt.setVisibility(View.VISIBLE);
        etAccountNumbertxt.setVisibility(View.VISIBLE);

        btn_submittxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beneficiaryaldilog.dismiss();
                getoldbeneficiary(etAccountNumbertxt.getText().toString().trim());
            }
        });
        beneficiaryaldilog.show();
    }

    /**
     * Searches for earlier beneficiaries by account number with a DSB request to DMRService.asmx,
     * not AppService.asmx. A successful, non-empty result opens the list dialog, and a tapped row
     * reaches bankdetails.
     */
    private void getoldbeneficiary(final String account) {
        try {
            if (basePage.isInternetConnected(DMRCMNAddRecipient.this)) {
                basePage.showProgressDialog(DMRCMNAddRecipient.this);

                // The account number is escaped; CTN is a fixed value, and the credentials and
                // sender number are trimmed before insertion.
                String request = "<MRREQ>" +
                        "<REQTYPE>DSB</REQTYPE>" +
                        "<MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>" +
                        "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "").trim() + "</CM>" +
                        "<AN>" + xmlText(account) + "</AN>" +
                        "<CTN>DMRCMN_Beneficiary</CTN>" +
                        "</MRREQ>";

                String finalRequest = basePage.soapRequestdata(request, "DMR_SearchBeneficiary");
                AndroidNetworking.post(basePage.getMAINURL() + "DMRService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(finalRequest.getBytes())
                        .setTag("DMR_SearchBeneficiary")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                // An empty body skips parsing; the else branch closes the progress
                                // dialog and shows the common error.
                                if (!response.isEmpty()) {
                                    try {
                                        basePage.closeProgressDialog();
                                        JSONObject oldobject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + oldobject);
                                        JSONObject Jobject = oldobject.getJSONObject("MRRESP");
                                        if (Jobject.getInt("STCODE") == 0) {
                                            MTSearchRecepientDetailGeSe OLDRecpObj;
                                            // A new list per successful search, so earlier results
                                            // are not mixed in.
                                            OLDRecpArrayList = new ArrayList<>();
                                            Object rcpArry = Jobject.get("STMSG");
                                            if (rcpArry instanceof JSONArray) {
                                                JSONArray recepArry = Jobject.getJSONArray("STMSG");
                                                for (int i = 0; i < recepArry.length(); i++) {
                                                    JSONObject recepObj = recepArry.getJSONObject(i);
                                                    OLDRecpObj = new MTSearchRecepientDetailGeSe();
                                                    OLDRecpObj.setRecepientName(recepObj.getString("BN"));
                                                    OLDRecpObj.setRecepientBank(recepObj.getString("BKN"));
                                                    OLDRecpObj.setRecepientIFSC(recepObj.getString("IFS"));
                                                    OLDRecpObj.setRecepientAcNo(recepObj.getString("ACN"));
                                                    // VER is read as a string here, while the add
                                                    // replies read ASTATUS as an int.
                                                    OLDRecpObj.setAPIStatus(recepObj.getString("VER"));
                                                    OLDRecpObj.setLsttrndate(recepObj.getString("LTD"));

                                                    OLDRecpArrayList.add(OLDRecpObj);
                                                }
                                            } else if (rcpArry instanceof JSONObject) {
                                                JSONObject recepObj = Jobject.getJSONObject("STMSG");
                                                OLDRecpObj = new MTSearchRecepientDetailGeSe();

                                                OLDRecpObj.setRecepientName(recepObj.getString("BN"));
                                                OLDRecpObj.setRecepientBank(recepObj.getString("BKN"));
                                                OLDRecpObj.setRecepientIFSC(recepObj.getString("IFS"));
                                                OLDRecpObj.setRecepientAcNo(recepObj.getString("ACN"));
                                                OLDRecpObj.setAPIStatus(recepObj.getString("VER"));
                                                OLDRecpObj.setLsttrndate(recepObj.getString("LTD"));

                                                OLDRecpArrayList.add(OLDRecpObj);
                                            }
                                            // A successful reply with no usable rows shows nothing
                                            // further; the progress dialog has already closed.
                                            if (OLDRecpArrayList.size() > 0) {
                                                viewbeneficiarylist(OLDRecpArrayList);
                                            }
                                        } else {
                                            showErrorDialog(DMRCMNAddRecipient.this, Jobject.getString("STMSG"));
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                    }

                                } else {
                                    basePage.closeProgressDialog();
                                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                basePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shows the same layout in list mode: the search field and submit button are hidden and the
     * results go into the RecyclerView. The dialog is stored in oldbeneficiarydilog so bankdetails
     * can dismiss it.
     */
    private void viewbeneficiarylist(ArrayList<MTSearchRecepientDetailGeSe> OLDRecpArrayList) {
        oldbeneficiarydilog = new Dialog(this, R.style.DialogSlideAnim);
        oldbeneficiarydilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldbeneficiarydilog.setContentView(R.layout.dmrcmn_oldbenlist);
        oldbeneficiarydilog.setCancelable(true);

        RecyclerView oldbenlistview;
        oldbenlistview = (RecyclerView) oldbeneficiarydilog.findViewById(R.id.benlist_lv);
        Button btn_submittxt = (Button) oldbeneficiarydilog.findViewById(R.id.btnSubmit);
        EditText etAccountNumbertxt = (EditText) oldbeneficiarydilog.findViewById(R.id.acno);

        // Passing this as the last argument gives the adapter the AddBeneficiaryInf callback that
        // fills the form.
        OldBeneficiaryAdapter adapter = new OldBeneficiaryAdapter(this, OLDRecpArrayList, R.layout.oldbeneficiary_list,this);
        oldbenlistview.setLayoutManager(new LinearLayoutManager(this));
        oldbenlistview.setItemAnimator(new DefaultItemAnimator());
        oldbenlistview.setAdapter(adapter);
        btn_submittxt.setVisibility(View.GONE);
        etAccountNumbertxt.setVisibility(View.GONE);


        oldbeneficiarydilog.show();
    }


    @Override
    public void onBackPressed() {

        // Returns the shared beneficiary list under the "Beneficiary" extra with RESULT_OK when it
        // has entries, otherwise RESULT_CANCELED.
        if (DMRCMNBMTSend.RecpArrayList.size() > 0) {
            Intent returnIntent = new Intent();

            returnIntent.putExtra("Beneficiary", DMRCMNBMTSend.RecpArrayList);
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
        // setResult must run before finish for the result to reach the calling activity.
        finish();
        super.onBackPressed();

    }

    /**
     * Fills the form from a tapped old beneficiary. It matches any bank whose name appears,
     * ignoring case, inside BankName; for example "ABC Bank Ltd" matches a list entry "ABC Bank".
     * Each match sets the id and fields again, so the last match wins; with no match the form and
     * selectedbankID stay unchanged. AccountName is not used.
     */
    @Override
    public void bankdetails(String BankName, String AccountName, String AccountNo, String ReceptName, String IFSC) {

        // The list dialog set up in viewbeneficiarylist is closed first; this callback expects
        // that dialog to exist.
        oldbeneficiarydilog.dismiss();

        String data = BankName;
        if (bankArray.size() > 0) {
            for (int i = 0; i < bankArray.size(); i++) {

                if (data.toLowerCase().contains(bankArray.get(i).getBankName().toLowerCase())) {
                    selectedbankID = bankArray.get(i).getBankId();
                    editIFSC.setText(IFSC);
                    editAcNo.setText(AccountNo);
                    editRecName.setText(ReceptName);
                    autoCompleteBank.setText(BankName);

                }
            }
        }
    }

    /**
     * Escapes user-typed text before it goes into the XML string, and turns null into "". For
     * example, "A&B" becomes "A&amp;B", and "<" becomes "&lt;", so a typed value cannot open or
     * close a tag. Session values, SPTP, BNKPP and RDCI are inserted without this escaping.
     */
    private static String xmlText(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * OTP holds the code typed in the verify dialog; DMRCMNRDCI is passed as RDCI and ends up in
     * the PID element.
     */
    String OTP = "", DMRCMNRDCI = "";

    /**
     * Asks for an OTP reference with the sender number and device location. On the first call
     * (isResend false) a successful reply either opens the OTP dialog when OTPREQ is 1 or verifies
     * at once with KYCTYPE 2. A resend only updates OTPREF and opens nothing.
     */
    public void generateOTP(final boolean isResend) {
        try {
            basePage.showProgressDialog(DMRCMNAddRecipient.this);
            String request = "<MRREQ>" +
                    "<REQTYPE>DMRGO</REQTYPE>" +
                    "<MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>" +
                    "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>" +
                    "<CUSTOMERNO>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY,"").trim() + "</CUSTOMERNO>" +
                    "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT>" +
                    "<LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG>" +
                    "<GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC>" +
                    "<SPTP>"+Constants.SPTP+"</SPTP>" +
                    "<BNKPP>"+ DMRCMNBMTSend.sAPIbankname +"</BNKPP>" +
                    "</MRREQ>";
            String finalRequest = basePage.soapRequestdata(request,"DMRCMN_GenerateOTP");
            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(finalRequest.getBytes())
                    .setTag("DMRCMN_GenerateOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            // An empty body skips parsing and shows the common error after closing
                            // the progress dialog.
                            if (!response.isEmpty()) {
                                try {
                                    basePage.closeProgressDialog();
                                    JSONObject oldobject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("TAG", "" + oldobject);

                                    JSONObject Jobject = oldobject.getJSONObject("MRRESP");

                                    if (Jobject.getInt("STCODE") == 0) {
                                        // OTPREF is replaced on every successful reply, resends
                                        // included, so the next verify sends the newest reference.
                                        OTPREF = Jobject.getString("OTPREF");
                                        // A missing OTPREQ makes getInt throw, which shows the
                                        // common error even though STCODE was 0.
                                        if (!isResend && Jobject.getInt("OTPREQ") == 1) {
                                            showFingerprintDialog();
                                        } else if (!isResend) {
                                            // KYCTYPE 2 with the OTPREF but no typed OTP, used
                                            // when the server needs no OTP entry.
                                            verifyBeneficiary(txtRecName, txtAcNo, txtIFSC, OTPREF, "", "",2);
                                        }
                                    } else {
                                        showErrorDialog(DMRCMNAddRecipient.this,Jobject.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                                }

                            } else {
                                basePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                // received ANError from server
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            basePage.closeProgressDialog();
                            showErrorDialog(DMRCMNAddRecipient.this,getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inflates a new view and bottom dialog on each call. Resend calls generateOTP(true), which
     * only refreshes OTPREF; submit needs a non-empty OTP and then verifies with the stored form
     * fields and KYCTYPE 2.
     */
    public void showFingerprintDialog() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        biometricCustomView = inflater.inflate(R.layout.dmrcmn_biometric_dialog, null);
        TextView tvResendOTP = biometricCustomView.findViewById(R.id.tv_resend_otp);
        etOTPKYC = biometricCustomView.findViewById(R.id.et_otp);
        tvKycSubmit = biometricCustomView.findViewById(R.id.tv_kyc_submit);

        tvResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                generateOTP(true);
            }
        });

        tvKycSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                {
                    // The OTP is trimmed and kept in the OTP field; an empty value shows an inline
                    // error on the field and sends nothing.
                    OTP = etOTPKYC.getText().toString().trim();
                    if (OTP.isEmpty()) {
                        etOTPKYC.setError("Please Enter OTP");
                        return;
                    }

                    verifyBeneficiary(txtRecName, txtAcNo, txtIFSC, OTPREF, DMRCMNRDCI, OTP,2);
                }
            }
        });

        // Cancellable, unlike the add-beneficiary OTP dialog; closing it leaves OTPREF set for a
        // later attempt.
        fingerVerificationDialog = new BottomDialog.Builder(this)
                .setTitle("Verify")
                .setIcon(R.drawable.icon)
                .setCancelable(true)
                .setCustomView(biometricCustomView)
                .build();
        fingerVerificationDialog.show();
    }



    /**
     * Sends a DMRVB verification request. The bank id comes from selectedbankID rather than a
     * parameter, and location comes from CommonGeSe. On success it closes the OTP dialog if one
     * was shown, shows STMSG, and puts the server's name into the name field. KYCTYPE is 0 from
     * the direct Verify path and 2 from the OTP paths.
     */
    public void verifyBeneficiary(final String RecName, final String accno, final String ifsc,
                                  String OTPREF, String RDCI, String OTP,int revkycApi) {
        try {
            if (basePage.isInternetConnected(DMRCMNAddRecipient.this)) {
                basePage.showProgressDialog(DMRCMNAddRecipient.this);

                // Name, account, IFSC, OTPREF and OTP are escaped; BKID, location, KYCTYPE and PID
                // are inserted as they are.
                final String request = "<MRREQ>" +
                        "<REQTYPE>DMRVB</REQTYPE>" +
                        "<MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO>" +
                        "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                        "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                        "<BN>" + xmlText(RecName) + "</BN>" +
                        "<BKID>" + selectedbankID + "</BKID>" +
                        "<ACNO>" + xmlText(accno) + "</ACNO>" +
                        "<IFSC>" + xmlText(ifsc) + "</IFSC>" +
                        "<SPTP>" + Constants.SPTP + "</SPTP>" +
                        "<TMOD>APP</TMOD>" +
                        "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT>" +
                        "<LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG>" +
                        "<GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC>" +
                        "<PID>" + RDCI + "</PID>" +
                        "<OTPREF>" + xmlText(OTPREF) + "</OTPREF>" +
                        "<OTP>" + xmlText(OTP) + "</OTP>" +
                        "<KYCTYPE>" + revkycApi + "</KYCTYPE>" +
                        "<BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP>" +
                        "</MRREQ>";
                String finalRequest = basePage.soapRequestdata(request, "DMRCMN_VerifyBeneficiary");

                // A new client with three-minute connect, read and write timeouts is built for
                // each call, used only for this request.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(3, TimeUnit.MINUTES)
                        .readTimeout(3, TimeUnit.MINUTES)
                        .writeTimeout(3, TimeUnit.MINUTES)
                        .build();

                // Same endpoint as the other AppService calls, but sent with the longer-timeout
                // client above.
                AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                        .setContentType("application/soap+xml")
                        .addByteBody(finalRequest.getBytes())
                        .setTag("DMRCMN_VerifyBeneficiary")
                        .setOkHttpClient(client)
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.d(TAG, response);
                                if (!response.isEmpty()) {
                                    try {
                                        basePage.closeProgressDialog();
                                        JSONObject oldobject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                        Log.d(TAG, "" + oldobject);

                                        JSONObject Jobject = oldobject.getJSONObject("MRRESP");

                                        // STCODE 0 counts as verified; any other value shows STMSG
                                        // and leaves the name field as it was.
                                        if (Jobject.getInt("STCODE") == 0) {
                                            if (fingerVerificationDialog != null)
                                                fingerVerificationDialog.dismiss();
                                            showSuccessDialog(DMRCMNAddRecipient.this, Jobject.getString("STMSG"));
                                            // The server's RNM replaces the typed name, so a later
                                            // Submit sends the verified name.
                                            editRecName.setText(Jobject.getString("RNM"));
                                        } else {
                                            showErrorDialog(DMRCMNAddRecipient.this, Jobject.getString("STMSG"));
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        // The progress dialog is closed again here so any parsing
                                        // failure still leaves it closed.
                                        basePage.closeProgressDialog();
                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                    }

                                } else {
                                    basePage.closeProgressDialog();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Same logging as the other calls; a timeout from the three-minute
                                // client also ends here with the common error.
                                if (anError.getErrorCode() != 0) {
                                    // received ANError from server
                                    Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                basePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
