package com.solritra.dmrcmnmoneytransfer;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.norvalia.GetSet.StateData;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Sender screen for money transfer. It registers new customers through DMRCMN_CustomerEnroll and
 * asks for an OTP when the server requires one.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener, PermissionListener {

    private LoadingButton btnSubmit;
    private TextView txtSenderResendOTP,bd_db_txtResendOTP;

    private EditText editSenderMobile, editSenderOTP;
    private EditText bd_sendMob;
    private EditText bd_sendFName;
    private EditText bd_sendLName;
    private EditText bd_sendAddress1;
    private EditText bd_sendAddress2;
    private EditText bd_sendAddress3;
    private EditText bd_aadhaar;
    private EditText bd_sendPincode;
    private EditText bd_sendCity;
    private Spinner bd_sendState;
    String sendMobile;
    private BottomDialog bdRegistration, btmOTPDialog;
    private DMRCMNRecyclerViewAdapter adapter;
    /**
     * This value is static, so it is shared by every instance. It is sent as BNKPP in the enrol
     * request.
     */
    public static String sAPIbankname = "";

    // Dialog views
    private View registrationCustomView;
    private View otpCustomView;

    private ArrayList<StateData> stateArray;

    private BaseActivity basePage;
    private DMRCMNBasePage nBasePage;

    private String TAG = DMRCMNBMTSend.class.getSimpleName();
    /**
     * Set to 1 while an add-customer OTP is pending and to 0 when no OTP step follows or the form
     * is cancelled.
     */
    private int OTPType = 0;

    /**
     * Turns null into an empty string and HTML-encodes everything else, so user text cannot break
     * the request's element structure. For example, "A&B <C>" is sent as "A&amp;B &lt;C&gt;".
     */
    private static String xmlEscape(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Inflates the registration form, prefills it from the profile and wires its buttons. The
     * dialog holding the form is kept in bdRegistration.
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
            // The Aadhaar field is shown only when SPTP is "2". Its text is sent as CANO either
            // way.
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

            // The spinner is preselected with the first state whose ID matches the profile's
            // state, and AD3 is filled with that state's name. If nothing matches, AD3 stays as it
            // was and the empty-address check stops submission.
            boolean blnFound=false;
            for (int st = 0; st < stateArray.size(); st++) {
                if (stateArray.get(st).getStateID() == CommonGeSe.GeSe.INSTANCE.getStateID()) {
                    bd_sendAddress3.setText(stateArray.get(st).getStateName());
                    bd_sendState.setSelection(st);
                    blnFound=true;
                }
                if(blnFound){break;}
            }

            // Both address lines and the city are prefilled with the firm city, and the pincode
            // with the profile pincode. The user can edit all of them.
            bd_sendAddress1.setText(CommonGeSe.GeSe.INSTANCE.getFirmCity());
            bd_sendAddress2.setText(CommonGeSe.GeSe.INSTANCE.getFirmCity());
            bd_sendCity.setText(CommonGeSe.GeSe.INSTANCE.getFirmCity());
            bd_sendPincode.setText(CommonGeSe.GeSe.INSTANCE.getPincode());

            btnAddSender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This final local hides the sendMobile field. The success dialog's closure
                    // further down captures this value, not the field.
                    final String sendMobile = bd_sendMob.getText().toString();
                    final String sendFName = bd_sendFName.getText().toString();
                    final String sendLName = bd_sendLName.getText().toString();
                    final String sendAddress1 = bd_sendAddress1.getText().toString();
                    final String sendAddress2 = bd_sendAddress2.getText().toString();
                    final String sendAddress3 = bd_sendAddress3.getText().toString();
                    final String sendPincode = bd_sendPincode.getText().toString();
                    final String sendCity = bd_sendCity.getText().toString();

                    if (sendMobile.isEmpty()) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                        bd_sendMob.requestFocus();
                        return;
                    }

                    // Only the length is checked here. Ten characters of any kind pass.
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

                    // getSelectedItemPosition returns -1 when nothing is selected, for example
                    // when stateArray is empty.
                    if (bd_sendState.getSelectedItemPosition() < 0) {
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Select Sender State");
                        bd_sendState.requestFocus();
                        return;
                    }

                    // The spinner position is used as an index into stateArray. This only holds
                    // because the adapter is built on that same list.
                    String sState = stateArray.get(bd_sendState.getSelectedItemPosition()).getStateName();

                    String mobile = CommonGeSe.GeSe.INSTANCE.getMobno();
                    String smspin = CommonGeSe.GeSe.INSTANCE.getSmspwd();

                    String sptpcode = Constants.SPTP;
                    String lt = CommonGeSe.GeSe.INSTANCE.getLatitude();
                    String lg = CommonGeSe.GeSe.INSTANCE.getLongitude();
                    String ga = CommonGeSe.GeSe.INSTANCE.getAccuracy();
                    String bnkpp = sAPIbankname;

                    String aadhaar = bd_aadhaar.getText().toString().trim();

                    // Values typed by the user go through xmlEscape before being placed in the
                    // request.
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
                    // The request body is wrapped with the operation name DMRCMN_CustomerEnroll.
                    // The same name is used as the network tag below.
                    String adrXML = basePage.soapRequestdata(reqData, "DMRCMN_CustomerEnroll");

                    basePage.showProgressDialog(DMRCMNBMTSend.this);


                    // Requests are tagged so they can be matched or cancelled by name through
                    // AndroidNetworking.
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
                                            // The JSON reply comes wrapped in a SOAP envelope, so
                                            // everything from the first "{" to the last "}" is cut
                                            // out. If there is no "{", indexOf gives -1 and
                                            // substring throws, which the catch below reports as
                                            // the common error.
                                            JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                            Log.d(TAG, "" + jsonObj);
                                            JSONObject getDMRResData = jsonObj.getJSONObject("MRRESP");

                                            int errorcode = getDMRResData.getInt("STCODE");

                                            // The progress dialog is closed only after STCODE
                                            // parses. If parsing fails before this point, the
                                            // catch block closes it instead.
                                            basePage.closeProgressDialog();
                                            // STCODE 0 means success. Any other code shows the
                                            // server's STMSG as an error.
                                            if (errorcode == 0) {

                                                // getInt throws when OTPREQ is missing, even when
                                                // STCODE is 0. The catch then reports the common
                                                // error.
                                                final int OTPreq = getDMRResData.getInt("OTPREQ");
                                                OTPType = 1;
                                                bd_sendMob.setText("");
                                                // The registration dialog is dismissed before the
                                                // OTP dialog is built. Only the mobile field is
                                                // cleared; the other fields keep their values.
                                                bdRegistration.dismiss();

                                                // Only OTPREQ 1 opens the OTP dialog. Any other
                                                // value goes straight to the success message and
                                                // then the login.
                                                if (OTPreq == 1) {
                                                    OTPType = 1;
                                                    // otpCustomView has to be inflated before the
                                                    // builder below reads it in setCustomView.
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
                                                                    btnSubmit.startLoading();
                                                                    // sendMobile here is the final local read in
                                                                    // onClick, so the login uses the number just
                                                                    // registered.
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
                                    }


                                }

                                @Override
                                public void onError(ANError anError) {
                                    basePage.closeProgressDialog();
                                    // A non-zero code is the HTTP status from the server. Zero
                                    // means no response arrived, so only the detail is logged.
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


            // Cancel clears every field, moves the state spinner back to its first entry and
            // resets OTPType to 0.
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
     * Sends a request that the caller has already built. The TAG parameter hides the field of the
     * same name, so logging here uses DMRCMNBMTSend.this.TAG.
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
                                    // The progress dialog is closed before parsing, so it is also
                                    // closed when parsing fails. The catch closes it again.
                                    basePage.closeProgressDialog();
                                    JSONObject jsonObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                    Log.d(DMRCMNBMTSend.this.TAG, "" + jsonObj);
                                    JSONObject getMRResData = jsonObj.getJSONObject("MRRESP");

                                    int errorcode = getMRResData.getInt("STCODE");

                                    if (errorcode == 0) {

                                        // On success the resend link in the OTP dialog is
                                        // disabled, but only if that view exists. The sender
                                        // resend link is enabled.
                                        if(bd_db_txtResendOTP!=null){bd_db_txtResendOTP.setEnabled(false);}
                                        txtSenderResendOTP.setEnabled(true);

                                    }

                                    // This runs whatever STCODE is. The OTP box gets the server's
                                    // OTP when one is sent and is cleared otherwise.
                                    editSenderOTP.setText(getMRResData.has("OTP") ? getMRResData.getString("OTP") : "");
                                    // STMSG is shown for both success and failure. If STMSG is
                                    // missing, getString throws and the catch shows the common
                                    // error.
                                    Toast.makeText(DMRCMNBMTSend.this, getMRResData.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }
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
}
