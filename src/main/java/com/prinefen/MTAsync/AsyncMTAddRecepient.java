/*
 * Builds XML requests that add or delete a money-transfer recipient, wraps them in a SOAP envelope
 * through BaseActivity, and posts them with Volley to the app's service.asmx endpoint.
 * onPreExecute stores the method name, shows a progress dialog, then builds the request and queues
 * it in the same call; the reply arrives later in onResponse. The reply's JSON is pulled out of
 * the SOAP text, its STCODE and message go into the CommonGeSe singleton, and recipient lists are
 * parsed by fillArray into the static RecepientDetailGeSe array. The EKORecptCallback then runs
 * with the parsed list, and every path that reaches the listener closes the progress dialog.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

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
import com.prinefen.AppController;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.MTInterfaces.EKORecptCallback;
import com.prinefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMTAddRecepient {

    /**
     * object holds the MRRESP part of the latest reply, and fillArray reads STMSG from it, so
     * fillArray only works after object is set in onResponse.
     */
    JSONObject jsonObject, object;
    Object objectType;
    BaseActivity ba;
    private Context context;
    private ArrayList<RecepientDetailGeSe> rgdsArray;
    private RecepientDetailGeSe rgds;
    EKORecptCallback call;
    /**
     * These request parameters belong to each instance. A request uses the values its own
     * constructor stored.
     */
    private String bankid = "";
    private String acno = "";
    private String ifsc = "";
    private String rec_name = "";
    private String recepient_mobno = "";
    private String recepient_no = "";
    private String methodName = "";
    private String resStr = "", resString = "", envelope = "";
    /**
     * Set only by the add constructor; instances built for delete keep the default 0.
     */
    int isHVT;
    /**
     * Builds an instance for EKO_AddRecipient; recepient_no stays "".
     */
    public AsyncMTAddRecepient(Context context, EKORecptCallback call, String bankid, String acno, String ifsc, String rec_name, String recepient_mobno, int isHVT) {
        this.context = context;
        this.call = call;
        this.bankid = bankid;
        this.acno = acno;
        this.ifsc = ifsc;
        this.rec_name = rec_name;
        this.recepient_mobno = recepient_mobno;
        this.isHVT = isHVT;
    }

    /**
     * Builds an instance for EKO_DeleteRecipient; the bank, account, IFSC, name and mobile fields
     * stay "".
     */
    public AsyncMTAddRecepient(Context context, EKORecptCallback call, String recepient_no) {
        this.context = context;
        this.call = call;
        this.recepient_no = recepient_no;
    }

    /**
     * Despite the name, this also builds and queues the request on the calling thread; it returns
     * once the request is queued, not when the reply arrives.
     */
    public void onPreExecute(String methodName) {
        this.methodName = methodName;
        ba = new BaseActivity();
        ba.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // Only the two listed names build a request; any other name matches nothing and resStr
        // keeps its earlier value, which is "" for a new instance.
        switch (methodName) {
            case "EKO_AddRecipient":
                // Recipient fields pass through xmlText, so a name like "A&B" is sent as "A&amp;B"
                // and cannot break the XML.
                resStr = "<MRREQ><REQTYPE>EAR</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>" +
                        "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD><CM>" + SenderDetailGeSe.getSenderMobno() + "</CM>" +
                        "<BKID>" + xmlText(String.valueOf(bankid)) + "</BKID><ACNO>" + xmlText(acno.trim()) + "</ACNO><IFSC>" + xmlText(ifsc.trim()) + "</IFSC><RNM>" + xmlText(rec_name.trim()) + "</RNM>" +
                        "<RMNO>" + xmlText(recepient_mobno.trim()) + "</RMNO><HVT>" + isHVT + "</HVT></MRREQ>";
                break;
            // Delete sends only the recipient number as RNO, along with the login mobile number,
            // SMS password and sender mobile number.
            case "EKO_DeleteRecipient":
                resStr = "<MRREQ><REQTYPE>EDR</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "" +
                        "</SMSPWD><CM>" + SenderDetailGeSe.getSenderMobno() + "</CM><RNO>" + xmlText(recepient_no.trim()) + "</RNO></MRREQ>";
                break;


        }

        // getBody sends envelope, so it has to be built before the request is queued.
        envelope = ba.soapRequestdata(resStr, methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private void webServiceCalling() throws Exception {
        try {
            String url = CommonGeSe.GeSe.INSTANCE.getApp_url() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String resp) {
                    Log.d("801", resp);
                    // Cancels every other request still queued under the same tag, including ones
                    // from other instances of this class.
                    AppController.getInstance().getRequestQueue().cancelAll("AddRec_Req");
                    resString = resp;

                    // On a null or empty response the callback does not run; the progress dialog
                    // closes and the error toast shows.
                    if (resString != null && !resString.isEmpty()) {
                        try {

                            // Keeps the text from the first "{" to the last "}", e.g.
                            // "<r>{"MRRESP":{...}}</r>" gives the JSON object alone; a reply with
                            // no "{" makes substring throw, and the general catch shows the error
                            // toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"),
                                    resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);

                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            // Stored before branching so the callbacks read this reply's code.
                            CommonGeSe.GeSe.INSTANCE.setSTCode(stcode);
                            if (stcode.equalsIgnoreCase("0")) {
                                int ISOTP;
                                // A missing ISOTP makes getInt throw JSONException, so the
                                // callback does not run and the error toast shows.
                                if (methodName.equalsIgnoreCase("EKO_DeleteRecipient")) {
                                    ISOTP = object.getInt("ISOTP");

                                    // With ISOTP 1 the list has a single entry that holds
                                    // recepient_no in its mobile field, and the shared recipient
                                    // array is left as it was.
                                    if (ISOTP == 1) {
                                        rgdsArray = new ArrayList<>();
                                        RecepientDetailGeSe.setRecOTpRequired(1);
                                        CommonGeSe.GeSe.INSTANCE.setStmsg("Recipient Delete Successfully");
                                        rgds = new RecepientDetailGeSe();
                                        rgds.setRecepientMob(recepient_no);
                                        rgdsArray.add(rgds);
                                    } else {
                                        RecepientDetailGeSe.setRecOTpRequired(0);
                                        CommonGeSe.GeSe.INSTANCE.setStmsg("Recipient Delete Successfully");
                                        fillArray();

                                    }

                                } else if (methodName.equalsIgnoreCase("EKO_AddRecipient")) {

                                    // Both outcomes parse the returned list; isHVT only decides
                                    // whether the caller is told an OTP is required.
                                    if (isHVT == 1) {
                                        RecepientDetailGeSe.setRecOTpRequired(1);
                                        CommonGeSe.GeSe.INSTANCE.setStmsg("Recipient Add Successfully");
                                        fillArray();

                                    } else {
                                        RecepientDetailGeSe.setRecOTpRequired(0);
                                        CommonGeSe.GeSe.INSTANCE.setStmsg("Recipient Add Successfully");
                                        fillArray();
                                    }
                                }


                            } else {
                                // On failure STMSG carries the error text, and rgdsArray is not
                                // assigned, so a new instance passes null to the callback.
                                CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                            }

                            // The callback runs before the progress dialog closes; if it throws,
                            // the general catch closes the dialog and shows the error toast.
                            call.run(rgdsArray);
                            ba.closeProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "801  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "801  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        ba.closeProgressDialog();
                        ba.toastValidationMessage(context, "801  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts, connection failures and HTTP error statuses come here after the
                    // retry policy gives up, and the error's text is toasted.
                    VolleyLog.d("801", "Error: " + error.getMessage());
                    ba.closeProgressDialog();
                    ba.toastValidationMessage(context, error.toString(), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // String.getBytes uses the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Constants.connectTimeout is the first timeout, with Volley's default single retry
            // and backoff multiplier of 1.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // The tag matches the one cancelAll uses in onResponse.
            AppController.getInstance().addToRequestQueue(strReq,
                    "AddRec_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * HTML entity encoding also covers the XML special characters, e.g. "<" becomes "&lt;".
     */
    private static String xmlText(String value) {
        return TextUtils.htmlEncode(value);
    }

    /**
     * Starts from a fresh list, so entries from an earlier reply never carry over.
     */
    private void fillArray() throws JSONException {
        rgdsArray = new ArrayList<>();
        // STMSG holds either a list of recipients or a single recipient
        objectType = object.get("STMSG");
        if (objectType instanceof JSONArray) {
            JSONArray rgJSONArray = object.getJSONArray("STMSG");
            // Each entry needs all listed keys; a missing key makes getString or getInt throw,
            // which aborts the whole parse.
            for (int j = 0; j < rgJSONArray.length(); j++) {
                JSONObject rgdsJSONObject = rgJSONArray.getJSONObject(j);
                rgds = new RecepientDetailGeSe();
                rgds.setRecepientNo(rgdsJSONObject.getString("RNO"));
                rgds.setRecepientId(rgdsJSONObject.getString("RID"));
                rgds.setRecepientName(rgdsJSONObject.getString("RNM"));
                rgds.setRecepientMob(rgdsJSONObject.getString("RMNO"));
                rgds.setRecepientBankID(rgdsJSONObject.getString("RBID"));
                rgds.setRecepientBank(rgdsJSONObject.getString("RBNM"));
                rgds.setRecepientIFSC(rgdsJSONObject.getString("RIFSC"));
                rgds.setRecepientAcNo(rgdsJSONObject.getString("RACNO"));

                // OVS is the OTP-verify status the adapter uses to show or hide the HVT button.
                rgds.setOTPVerifyStatus(rgdsJSONObject.getInt("OVS"));
                rgds.setIMPSSchedule(rgdsJSONObject.getInt("IIS"));

                rgdsArray.add(rgds);
            }
        } else if (objectType instanceof JSONObject) {
                    JSONObject rgdsJSONObject = object.getJSONObject("STMSG");
                    rgds = new RecepientDetailGeSe();
                    rgds.setRecepientNo(rgdsJSONObject.getString("RNO"));
                    rgds.setRecepientId(rgdsJSONObject.getString("RID"));
                    rgds.setRecepientName(rgdsJSONObject.getString("RNM"));
                    rgds.setRecepientMob(rgdsJSONObject.getString("RMNO"));
                    rgds.setRecepientBankID(rgdsJSONObject.getString("RBID"));
                    rgds.setRecepientBank(rgdsJSONObject.getString("RBNM"));
                    rgds.setRecepientIFSC(rgdsJSONObject.getString("RIFSC"));
                    rgds.setRecepientAcNo(rgdsJSONObject.getString("RACNO"));
                    rgds.setOTPVerifyStatus(rgdsJSONObject.getInt("OVS"));
                    rgds.setIMPSSchedule(rgdsJSONObject.getInt("IIS"));

                    rgdsArray.add(rgds);
                }
        // Runs for both shapes; if STMSG is neither an array nor an object, such as plain text,
        // the shared array becomes an empty list.
        RecepientDetailGeSe.setRecepientArray(rgdsArray);

        }
    }
