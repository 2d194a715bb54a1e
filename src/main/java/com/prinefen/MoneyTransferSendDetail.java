/*
 * Collects a transfer amount and SMS PIN for the first recipient held in RecepientDetailGeSe,
 * checks them, and asks a SOAP web service what the transfer will cost. On submit, the amount and
 * transfer mode are stored back into RecepientDetailGeSe. An XML request built from CommonGeSe and
 * SenderDetailGeSe values is then posted through the shared Volley queue, and the JSON inside the
 * reply is parsed. Status "0" passes the STMSG text as "charges" to MoneyTransferSendConfirm and
 * closes this screen; other codes, unreadable replies and network errors show an error toast
 * instead. RecepientDetailGeSe must already hold at least one recipient when the activity starts.
 */
package com.prinefen;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;

import org.json.JSONObject;

public class MoneyTransferSendDetail extends MTBasePage {

    /**
     * Both are overwritten from the input fields on every submit tap.
     */
    String amount ="", smspin="";
    Button btnSubmit;
    TextView txtMobno, txtName;
    EditText editamount, editsmspin;
    RadioButton rb_neft, rb_imps;
    MTBasePage mtBasePage;
    /**
     * Copied from the first recipient during onCreate.
     */
    int otpVerifyStatus;
    /**
     * Helper instance that supplies the toasts, the progress dialog, the SMS PIN check and the
     * SOAP envelope used below.
     */
    BaseActivity baseActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_send_detail);
        mtBasePage = new MTBasePage();
        baseActivity = new BaseActivity();

        /** CREATE ALL VARIABLE INSTANCE **/

        btnSubmit       = findViewById(R.id.btnSubmit);
        txtName         = findViewById(R.id.rec_name);
        txtMobno        = findViewById(R.id.rec_mobno);
        editamount      = findViewById(R.id.amount);
        editsmspin      = findViewById(R.id.smspin);
        rb_neft         = findViewById(R.id.radio1);
        rb_imps         = findViewById(R.id.radio2);

        editsmspin.setVisibility(View.VISIBLE);
        // The numeric password type shows a number keypad and masks the PIN digits as they are
        // typed.
        editsmspin.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        // Only index 0 of the recipient list is read, here and in the request below; an empty list
        // throws IndexOutOfBoundsException.
        txtName.setText(RecepientDetailGeSe.getRecepientArray().get(0).getRecepientName());
        txtMobno.setText(RecepientDetailGeSe.getRecepientArray().get(0).getRecepientMob());
        otpVerifyStatus = RecepientDetailGeSe.getRecepientArray().get(0).getOTPVerifyStatus();

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount = editamount.getText().toString();
                smspin = editsmspin.getText().toString();

                // Text that will not parse, such as "12a", falls back to 0.0, so the d <= 0 check
                // rejects it instead of the tap crashing; "0" and "-5" are rejected the same way.
                Double d = 0.0;
                if(!amount.isEmpty()){
                    try {
                        d = Double.parseDouble(amount);
                    } catch (NumberFormatException e) {
                        d = 0.0;
                    }
                }

                // The empty check runs first, so a blank field gets the "enter amount" message
                // rather than the "correct amount" one.
                if (amount.isEmpty()) {
                    baseActivity.toastValidationMessage(MoneyTransferSendDetail.this, getResources().getString(R.string.plsenteramnt), R.drawable.error);
                    editamount.requestFocus();
                    return;
                }
                if (d <=0 ) {
                    baseActivity.toastValidationMessage(MoneyTransferSendDetail.this, getResources().getString(R.string.plsentercrectamnt), R.drawable.error);
                    editamount.requestFocus();
                    return;
                }

                String spin = editsmspin.getText().toString();
                if (!baseActivity.checkSMSPin(MoneyTransferSendDetail.this, spin)) {
                    baseActivity.toastValidationMessage(MoneyTransferSendDetail.this,baseActivity.ErrorSMSPin,R.drawable.error);
                    editsmspin.requestFocus();
                    return;
                }


                // The raw entered text, such as "100.50", is stored rather than the parsed double;
                // MoneyTransferSendSuccess later displays this stored value.
                RecepientDetailGeSe.setRecepientAmount(amount);
                // Transfer mode sent to the service: 1 = NEFT, 2 = IMPS
                int modeSel=0;
                // Any state other than IMPS checked, including neither button checked, falls
                // through to NEFT.
                if(rb_imps.isChecked()){
                    modeSel = 2;
                    RecepientDetailGeSe.setTrnMode("IMPS");
                }
                else{
                    modeSel = 1;
                    RecepientDetailGeSe.setTrnMode("NEFT");
                }

                try {
                    // The dialog opens before the request, and every branch of both listeners
                    // below closes it.
                    baseActivity.showProgressDialog(MoneyTransferSendDetail.this);
                    // Mobile number and SMS password come trimmed from the CommonGeSe singleton,
                    // AMT is the entered text as typed, MODE is the 1 or 2 chosen above, and RNO
                    // comes from the first recipient.
                    String TransactionXML = "<MRREQ><REQTYPE>EGTC</REQTYPE><MOBILENO>"+ CommonGeSe.GeSe.INSTANCE.getMobno().trim()+"</MOBILENO><SMSPWD>"+CommonGeSe.GeSe.INSTANCE.getSmspwd().trim()+"</SMSPWD><AMT>"+amount+"</AMT><MODE>"+modeSel+"</MODE><CM>"+ SenderDetailGeSe.getSenderMobno()+"</CM><RNO>"+RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo()+"</RNO><LOGID>"+SenderDetailGeSe.getEKORequestId()+"</LOGID></MRREQ>";
                    // The XML and an operation name go to soapRequestdata, and its result is sent
                    // unchanged as the POST body.
                    final String envelope = baseActivity.soapRequestdata(TransactionXML,"EKO_GetTransactionCharge");
                    final String REQUEST_TAG = "trnCharge_Req";
                    // Serves as the log tag and as a prefix on generic error toasts, for example
                    // "482  " followed by the error_occured text.
                    final String apicoded = "482";
                    String URL = CommonGeSe.GeSe.INSTANCE.getApp_url()+"service.asmx";
                    StringRequest strTransaction = new StringRequest(Request.Method.POST, URL,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.d(apicoded, response);
                                    // Once a reply arrives, any other queued request with the same
                                    // tag is dropped.
                                    AppController.getInstance().getRequestQueue().cancelAll(REQUEST_TAG);
                                    if (response != null && !response.isEmpty()){
                                        try {

                                            // The reply can carry JSON wrapped in other text, so
                                            // everything from the first "{" to the last "}" is cut
                                            // out; with no brace, indexOf gives -1, substring
                                            // throws, and the catch below reports it.
                                            JSONObject jObj = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                            JSONObject jsonResponse = jObj.getJSONObject("MRRESP");
                                            String responseText = jsonResponse.getString("STCODE");
                                            // STCODE is saved in the shared singleton before
                                            // branching, whatever its value.
                                            CommonGeSe.GeSe.INSTANCE.setSTCode(responseText);
                                            // Only the exact string "0" counts as success.
                                            if(responseText.equals("0")){
                                                CommonGeSe.GeSe.INSTANCE.setStmsg(jsonResponse.getString("STMSG"));

                                                baseActivity.closeProgressDialog();

                                                Intent loginPage = new Intent(MoneyTransferSendDetail.this, MoneyTransferSendConfirm.class);
                                                loginPage.putExtra("charges", CommonGeSe.GeSe.INSTANCE.getStmsg());
                                                startActivity(loginPage);
                                                // Finishing here means going back from the confirm
                                                // screen does not return to this form.
                                                finish();
                                            }else {
                                                baseActivity.closeProgressDialog();

                                                CommonGeSe.GeSe.INSTANCE.setStmsg(jsonResponse.getString("STMSG"));
                                                baseActivity.toastValidationMessage(MoneyTransferSendDetail.this, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                            baseActivity.closeProgressDialog();
                                            baseActivity.toastValidationMessage(MoneyTransferSendDetail.this, apicoded+"  "+getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    } else {
                                        baseActivity.closeProgressDialog();
                                        baseActivity.toastValidationMessage(MoneyTransferSendDetail.this, apicoded+"  "+getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d(apicoded, "Error: " + error.getMessage());

                            baseActivity.closeProgressDialog();
                            // The toast text comes from mtBasePage.ErrorChecking, which is given
                            // the API code and the Volley error.
                            baseActivity.toastValidationMessage(MoneyTransferSendDetail.this, mtBasePage.ErrorChecking(MoneyTransferSendDetail.this, apicoded, error), R.drawable.error);
                        }
                    }) {
                        @Override
                        public byte[] getBody() throws AuthFailureError {
                            // String.getBytes() encodes with the platform default charset, which
                            // is UTF-8 on Android.
                            return envelope.getBytes();
                        }
                        @Override
                        public String getBodyContentType() {
                            return "application/soap+xml";
                        }

                    };
                    // The timeout comes from Constants.connectTimeout, while the retry count and
                    // backoff multiplier are Volley's defaults.
                    strTransaction.setRetryPolicy(new DefaultRetryPolicy( Constants.connectTimeout,
                            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Adding request to volley request queue
                    AppController.getInstance().addToRequestQueue(strTransaction, REQUEST_TAG);
                }catch (Exception e){
                    // Failures while building or queuing the request are only printed; no toast is
                    // shown.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only closes this screen.
        finish();
    }
}
