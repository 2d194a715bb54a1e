package com.solritra.dmrcmnmoneytransfer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener, PermissionListener {

    private EditText editSenderMobile;
    private TextView txtSenderMob, txtSenderName, txtSenderLimit;
    private LinearLayout senderInputLayout, senderDetailLayout;

    private DMRCMNBasePage nBasePage;
    private BaseActivity basePage;
    private String TAG = DMRCMNBMTSend.class.getSimpleName();
    private DMRCMNBSessionManager session;
    private TextView txtNoRecp;
    private SwipeRefreshLayout swipeRefreshLayout;
    private BottomDialog btmLoginOTPDialog;
    private boolean isHideMenu = true;
    private LoadingButton btnSubmit;

    public static ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList = new ArrayList<>();

    /**
     * Used for every user-entered value placed in the request XML. HTML-encoding escapes
     * characters such as <, > and & so the input cannot open or close elements. A null argument
     * becomes the text "null" through String.valueOf rather than throwing.
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }


    /**
     * Sends the PAN number for the sender mobile typed on screen. On success it closes the PAN
     * dialog and retries CustomerLogin with the same mobile number.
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
                        // An empty reply only closes the progress dialog; no message is shown.
                        if (!responce.isEmpty()) {

                            try {
                                // The reply is JSON wrapped in a SOAP envelope, so only the text
                                // from the first "{" to the last "}" is parsed. For example,
                                // "<r>{"MRRESP":{"STCODE":0}}</r>" yields {"MRRESP":{"STCODE":0}}.
                                // If the reply has no braces, indexOf returns -1 and substring
                                // throws, which the catch below turns into the common error
                                // dialog.
                                JSONObject jsonObject1 = new JSONObject(responce.substring(responce.indexOf("{"), responce.lastIndexOf("}") + 1));
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("MRRESP");
                                if (jsonObject2.getInt("STCODE") == 0) {

                                    psBottomDialog.dismiss();

                                    CustomerLogin(editSenderMobile.getText().toString());


                                } else {
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jsonObject2.getString("STMSG"));
                                }
                            } catch (Exception e) {
                                // The progress dialog was already closed at the start of
                                // onResponse. Closing it again here has no further effect.
                                e.printStackTrace();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                basePage.closeProgressDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A non-zero code means the server replied with an error status. Either
                        // way the user sees only the common error message.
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
     * The request depends on the type. AADHAAR validates an Aadhaar OTP, and AADHAAR_RESEND asks
     * for a new one without sending any OTP value. Every other value, including OTP and PAN, goes
     * to the login OTP branch. The request type string doubles as the network tag, so a pending
     * call can be cancelled by that name.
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
            // The fallback branch: any PPITYPE not matched above submits the login OTP.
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
                        basePage.closeProgressDialog();
                        if (!responce.isEmpty()) {

                            try {
                                JSONObject jsonObject1 = new JSONObject(responce.substring(responce.indexOf("{"), responce.lastIndexOf("}") + 1));
                                JSONObject jsonObject2 = jsonObject1.getJSONObject("MRRESP");
                                int statusCode = jsonObject2.getInt("STCODE");
                                if (statusCode == 0) {

                                    // After a resend the OTP dialog stays open so the user can
                                    // type the new code. All other successful types close it.
                                    if (ppiType != PPITYPE.AADHAAR_RESEND)
                                        if (btmLoginOTPDialog != null)
                                            btmLoginOTPDialog.dismiss();

                                    // A validated Aadhaar OTP leads straight to the PAN step, so
                                    // Aadhaar always comes before PAN in this flow.
                                    if (ppiType == PPITYPE.AADHAAR) {
                                        showAadhaarPanRegistrationDialog(PPITYPE.PAN);
                                    } else if (ppiType == PPITYPE.AADHAAR_RESEND) {
                                        Toast.makeText(DMRCMNBMTSend.this, "Resend OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // On a successful login STMSG holds an object with the
                                        // sender details. In error replies it is read as a plain
                                        // string instead.
                                        JSONObject jsonObject = jsonObject2.getJSONObject("STMSG");

                                        // The sender details are stored in the session before the
                                        // screen shows them. A missing key throws before anything
                                        // is displayed, and the catch shows the common error.
                                        session.setSenderDetail(jsonObject.getInt("CNO"), jsonObject.getString("CMNO"),
                                                jsonObject.getString("CNM"), jsonObject.getString("LIMIT"),
                                                jsonObject.getString("RVC"), jsonObject.getInt("IMPS"),
                                                jsonObject.getInt("NEFT"), jsonObject.getInt("LOCATION"));

                                        txtSenderName.setText(jsonObject.getString("CNM"));
                                        txtSenderMob.setText(jsonObject.getString("CMNO"));
                                        txtSenderLimit.setText(jsonObject.getString("LIMIT"));

                                        // The server may send RECP as an array or as a single
                                        // object, so both are handled. Any other value type is
                                        // ignored.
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
                                                    // Recipients are appended to the shared static list.
                                                    // This method does not clear it, so any entries it
                                                    // already holds remain.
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

                                            // This empty check runs only when the reply contains
                                            // RECP. Without it, the recipient views are left as
                                            // they were.
                                            if (RecpArrayList.isEmpty()) {
                                                txtNoRecp.setVisibility(View.VISIBLE);
                                                swipeRefreshLayout.setVisibility(View.GONE);
                                            } else {
                                                initView();
                                            }
                                        }

                                        // Clearing the flag and invalidating the menu makes the
                                        // activity rebuild its options menu. This shows the items
                                        // that were hidden before login.
                                        isHideMenu = false;
                                        invalidateOptionsMenu();

                                        senderInputLayout.setVisibility(View.GONE);
                                        senderDetailLayout.setVisibility(View.VISIBLE);
                                    }


                                } else if (statusCode == 6) {
                                    if (btmLoginOTPDialog != null)
                                        btmLoginOTPDialog.dismiss();

                                    showAadhaarPanRegistrationDialog(PPITYPE.AADHAAR);
                                } else if (statusCode == 7) {
                                    if (btmLoginOTPDialog != null)
                                        btmLoginOTPDialog.dismiss();
                                    // Resets the submit button's loading state before the PAN
                                    // dialog opens.
                                    btnSubmit.loadingFailed();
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
     * OTP and PAN are never tested directly in submitLoginOTP. Both take the login OTP branch
     * there. PAN is also passed to showAadhaarPanRegistrationDialog to choose the PAN dialog.
     */
    public enum PPITYPE {OTP, AADHAAR, PAN, AADHAAR_RESEND}
}
