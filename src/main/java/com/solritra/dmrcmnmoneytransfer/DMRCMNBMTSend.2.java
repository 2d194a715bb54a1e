package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe.GeSe;
import com.norvalia.GetSet.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that runs the OTP dialogs for customer verification, beneficiary deletion and
 * Aadhaar/PAN verification. Every request is an MRREQ XML body posted to AppService.asmx, and the
 * JSON inside each reply carries MRRESP with STCODE and STMSG.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener, PermissionListener {

    /**
     * Static, so one list is shared by every instance of this screen. It is replaced wholesale
     * from each delete reply.
     */
    public static ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList = new ArrayList<>();

    private EditText editSenderMobile;

    private String TAG = DMRCMNBMTSend.class.getSimpleName();

    /**
     * Sent as BNKPP in the customer and delete OTP requests.
     */
    public static String sAPIbankname = "";

    //****************** DMT OTP Dialog Objects ********************//
    private BottomDialog btmOTPDialog;
    private View otpCustomView;
    private BottomDialog btmLoginOTPDialog;

    //***************Session Manager ********************************//
    private DMRCMNBSessionManager session;

    private String deleteRecpNo;

    private EditText bd_db_sendOTP;
    private TextView bd_db_txtResendOTP;
    private LoadingButton btnSubmit;


    //******************Base Pages********************//
    private BaseActivity basePage;
    private DMRCMNBasePage nBasePage;

    private TextView txtNoRecp;
    private SwipeRefreshLayout swipeRefreshLayout;

    //********************DMT Recipient list Adapter*************************//
    private DMRCMNRecyclerViewAdapter adapter;

    // 1 for customer OTP, otherwise beneficiary delete OTP
    private int OTPType = 0;

    // Aadhaar & PAN Verification Type
    public enum PPITYPE {
        OTP,
        AADHAAR, PAN,
        AADHAAR_RESEND
    }


    /**
     * Inflates the OTP view and wires its buttons. The same view serves both customer and delete
     * OTPs, and OTPType decides between them when a button is clicked.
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
                    bd_db_sendOTP.setText("");
                    // The resend link is re-enabled so that it can be used again the next time the
                    // dialog opens.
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

                        // OTPType picks the flow when the button is clicked. Customer OTP sends
                        // the mobile typed in editSenderMobile along with location. Delete OTP
                        // sends the sender mobile stored in the session and deleteRecpNo, which
                        // must already be set.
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

                        // The raw MRREQ goes through soapRequestdata with the same tag before it
                        // is posted.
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
                                                // The reply wraps its JSON inside the SOAP envelope,
                                                // so everything from the first "{" to the last "}"
                                                // is cut out and parsed. For example,
                                                // "<r>{"MRRESP":{"STCODE":0}}</r>" becomes
                                                // {"MRRESP":{"STCODE":0}}. If there is no brace,
                                                // substring throws and the catch shows the common
                                                // error.
                                                JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + xmlJSONObj);
                                                JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                                int sCode = jsonObject.getInt("STCODE");
                                                if (sCode == 0) {
                                                    // The dialog is dismissed only on STCODE 0. On other
                                                    // codes it stays open so the user can retry.
                                                    btmOTPDialog.dismiss();

                                                    if (OTPType == 1) {
                                                        nBasePage.showSuccessDialog(DMRCMNBMTSend.this, jsonObject.getString("STMSG"));
                                                        // After the customer OTP is accepted, login is
                                                        // repeated with the same typed mobile.
                                                        CustomerLogin(editSenderMobile.getText().toString());
                                                    } else {

                                                        // The static list is cleared before it is refilled,
                                                        // so it mirrors only the latest server reply and
                                                        // keeps no earlier entries.
                                                        RecpArrayList.clear();
                                                        Object sMsgObject = jsonObject.get("STMSG");

                                                        // STMSG holds an array when several beneficiaries
                                                        // remain and a single object when one remains. Any
                                                        // other value, such as plain text, or an object
                                                        // without RNO, leaves the list empty and shows the
                                                        // no-beneficiary view.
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


                                                        // The OTP field is cleared so the next delete starts
                                                        // with an empty field.
                                                        bd_db_sendOTP.setText("");
                                                        nBasePage.showSuccessDialog(DMRCMNBMTSend.this, "Beneficiary Deleted Successfully");

                                                        // When no beneficiaries remain, the list area is
                                                        // hidden and the adapter is left as it was.
                                                        // Otherwise the adapter's contents are replaced in
                                                        // full and then redrawn.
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
                                                    // DMRCMNBMTSend.this is needed because the local
                                                    // Button btnSubmit in initOTPDialog hides the
                                                    // LoadingButton field of the same name. STCODE 4
                                                    // opens Getcustkycdialog for the typed sender mobile
                                                    // instead of showing STMSG.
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
                                        }
                                    }

                                    @Override
                                    public void onError(ANError anError) {

                                        // An error code of 0 comes with no server response, so
                                        // only the detail is logged.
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

            // Resend builds the same kind of request as submit but without an OTP, and OTPType
            // decides which one. The reply is handled by ResendOTP.
            bd_db_txtResendOTP.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    basePage.showProgressDialog(DMRCMNBMTSend.this);
                    String soapBody, rTag;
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
     * Shows the OTP entry dialog for Aadhaar or PAN verification and hands the entered OTP to
     * submitLoginOTP along with the type.
     */
    void showOTPDialogPPI(final PPITYPE type) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            final View customView = layoutInflater.inflate(R.layout.dmrcmn_db_otp_custom_layout, null);

            Button btnCancel = customView.findViewById(R.id.bottomDialog_cancel);
            Button btnSubmit = customView.findViewById(R.id.bottomDialog_submit);
            // These fields are shared with initOTPDialog. After this call they refer to this
            // dialog's views, and the handlers built in initOTPDialog read the same fields.
            bd_db_sendOTP = customView.findViewById(R.id.benOTP);
            bd_db_txtResendOTP = customView.findViewById(R.id.resendDBOTPTxt);

            // Resend is offered only for Aadhaar. PAN and OTP types hide the link.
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
                    // The null check is needed because btmLoginOTPDialog is assigned only at the
                    // end of this method.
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
                    submitLoginOTP("", PPITYPE.AADHAAR_RESEND);
                }
            });

            // Because it is not cancellable, the dialog closes only through the cancel button or
            // from code.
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
     * Asks for an Aadhaar or PAN number depending on the type. Any type other than AADHAAR is
     * treated as PAN.
     */
    void showAadhaarPanRegistrationDialog(final PPITYPE type) {

        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View customView = layoutInflater.inflate(R.layout.dmrcmn_aadhar_pan_kyc_dialog, null);

        // The dialog is built before the listeners so they can capture it. It is passed on to the
        // next step, which dismisses it only when the request succeeds.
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


                if (type == PPITYPE.AADHAAR) {
                    // The trimmed value is both checked and sent, so input made only of spaces is
                    // rejected.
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
     * Requests an Aadhaar OTP for the typed sender mobile. Unlike the OTP requests, this one sends
     * no BNKPP.
     */
    void generateAadhaarOTP(final PPITYPE type, String aadhaarNo, final BottomDialog btnAadharPanDialog) {

        basePage.showProgressDialog(DMRCMNBMTSend.this);

        String rTag = "DMRCMN_GenerateAadhaarOTP";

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

                        // The progress dialog is closed before parsing so it never outlives the
                        // reply.
                        basePage.closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                JSONObject xmlJSONObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                JSONObject jsonObject = xmlJSONObj.getJSONObject("MRRESP");
                                int sCode = jsonObject.getInt("STCODE");
                                if (sCode == 0) {
                                    // On success the number-entry dialog closes and the OTP dialog
                                    // opens with the same type.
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

}
