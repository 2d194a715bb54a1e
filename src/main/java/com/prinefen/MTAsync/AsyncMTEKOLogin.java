/*
 * Looks up a sender, and that sender's recipients, by the sender mobile number in
 * SenderDetailGeSe. onPreExecute(from) resets the recipient list, shows a progress dialog and
 * calls doInBackground directly. doInBackground builds an ECSL request from the stored mobile
 * number, the SMS password and the sender number, and posts it as SOAP through the Volley queue.
 * When STCODE is "0", the listener copies the sender fields from STMSG into SenderDetailGeSe's
 * static setters and builds a RecepientDetailGeSe for each RECP entry. The recipient list is then
 * handed to the EKORecptCallback, and the status code and message are left in CommonGeSe.
 */
package com.prinefen.MTAsync;

import android.content.Context;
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

public class AsyncMTEKOLogin {
    /**
     * These fields are static, so every instance shares them. Each request keeps the envelope it
     * was built with, so a later lookup does not change a request not yet sent.
     */
    private static String resString;
    private static String envelope;
    private static String stcode;
    private static String methodName;
    BaseActivity ba;
    private Context context;
    JSONObject jsonObject, object;
    private RecepientDetailGeSe rgds;
    private ArrayList<RecepientDetailGeSe> rgdsArray;
    private Object objectType;
    EKORecptCallback call;

    public AsyncMTEKOLogin(Context con, EKORecptCallback newCall) {
        context = con;
        call = newCall;
    }

    public void onPreExecute(String from) {
        // methodName is static, so calling onPreExecute on any instance changes the method name
        // that later envelopes are built with.
        methodName = from;
        ba = new BaseActivity();
        // A new list for each lookup; the callback receives this list, so earlier lists handed out
        // are not modified.
        rgdsArray = new ArrayList<RecepientDetailGeSe>();
        ba.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // CM is the sender number already stored in SenderDetailGeSe. On success, the CMNO value
        // from the reply overwrites it.
        String resStr = "<MRREQ><REQTYPE>ECSL</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD><CM>" + SenderDetailGeSe.getSenderMobno() + "</CM></MRREQ>";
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
            final String requestEnvelope = envelope;
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("211", response);
                    // The dialog closes as soon as any reply arrives, before parsing. The later
                    // closeProgressDialog calls repeat this.
                    ba.closeProgressDialog();
                    AppController.getInstance().getRequestQueue().cancelAll("EKOLogin_Req");
                    resString = response;
                    // A null or empty reply has no else branch: no callback and no toast. The
                    // dialog was already closed above.
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // Keeps the text from the first '{' to the last '}'. A reply with no
                            // braces throws here and goes to the error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            String STCode = object.getString("STCODE");
                            CommonGeSe.GeSe.INSTANCE.setSTCode(STCode);

                            if (STCode.equalsIgnoreCase("0")) {
                                // This local shadows the jsonObject field, which still holds the
                                // whole parsed reply.
                                JSONObject jsonObject = object.getJSONObject("STMSG");

                                // Each sender key is required. If one is missing, getString throws
                                // JSONException, and the setters that already ran keep their new
                                // values on the static SenderDetailGeSe.
                                SenderDetailGeSe.setEKORequestId(jsonObject.getString("LOGID"));
                                SenderDetailGeSe.setSenderNo(jsonObject.getString("CNO"));
                                SenderDetailGeSe.setSenderMobno(jsonObject.getString("CMNO"));
                                SenderDetailGeSe.setSenderName(jsonObject.getString("CNM"));
                                SenderDetailGeSe.setStatus(jsonObject.getString("CST"));
                                SenderDetailGeSe.setStatusDesc(jsonObject.getString("CSTD"));
                                SenderDetailGeSe.setSenderRemaining(jsonObject.getString("REMAINING"));
                                SenderDetailGeSe.setSenderCurrency(jsonObject.getString("CURR"));
                                SenderDetailGeSe.setVerifyCharge(jsonObject.getString("RVC"));
                                SenderDetailGeSe.setSenderUsed(jsonObject.getString("USED"));
                                // RECP is a JSONArray for several recipients or a JSONObject for
                                // one. Any other type leaves the list empty, and the callback
                                // still receives it.
                                objectType = jsonObject.get("RECP");
                                JSONArray jsonArray = null;
                                JSONObject jsonRecepientObject = null;
                                if (objectType instanceof JSONArray) {

                                    jsonArray = jsonObject.getJSONArray("RECP");

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        jsonRecepientObject = jsonArray.getJSONObject(i);
                                        rgds = new RecepientDetailGeSe();
                                        rgds.setRecepientNo(jsonRecepientObject.getString("RNO"));
                                        rgds.setRecepientId(jsonRecepientObject.getString("RID"));
                                        rgds.setRecepientName(jsonRecepientObject.getString("RNM"));
                                        rgds.setRecepientMob(jsonRecepientObject.getString("RMNO"));
                                        rgds.setRecepientBankID(jsonRecepientObject.getString("RBID"));
                                        rgds.setRecepientBank(jsonRecepientObject.getString("RBNM"));
                                        rgds.setRecepientIFSC(jsonRecepientObject.getString("RIFSC"));
                                        rgds.setRecepientAcNo(jsonRecepientObject.getString("RACNO"));
                                        // OVS and IIS are read with getInt. The other recipient
                                        // fields are read as strings, so IDs and account numbers
                                        // keep any leading zeros.
                                        rgds.setOTPVerifyStatus(jsonRecepientObject.getInt("OVS"));
                                        rgds.setIMPSSchedule(jsonRecepientObject.getInt("IIS"));
                                        rgdsArray.add(rgds);

                                    }

                                } else if (objectType instanceof JSONObject) {
                                    if (STCode.equals("0")) {
                                        jsonRecepientObject = jsonObject.getJSONObject("RECP");
                                        rgds = new RecepientDetailGeSe();
                                        rgds.setRecepientNo(jsonRecepientObject.getString("RNO"));
                                        rgds.setRecepientId(jsonRecepientObject.getString("RID"));
                                        rgds.setRecepientName(jsonRecepientObject.getString("RNM"));
                                        rgds.setRecepientMob(jsonRecepientObject.getString("RMNO"));
                                        rgds.setRecepientBankID(jsonRecepientObject.getString("RBID"));
                                        rgds.setRecepientBank(jsonRecepientObject.getString("RBNM"));
                                        rgds.setRecepientIFSC(jsonRecepientObject.getString("RIFSC"));
                                        rgds.setRecepientAcNo(jsonRecepientObject.getString("RACNO"));
                                        rgds.setOTPVerifyStatus(jsonRecepientObject.getInt("OVS"));
                                        rgds.setIMPSSchedule(jsonRecepientObject.getInt("IIS"));
                                        rgdsArray.add(rgds);
                                    }
                                }

                            } else {
                                // On a non-zero code no sender fields change, the list stays
                                // empty, and the caller reads the reason from CommonGeSe.
                                CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                            }

                            // The callback gets the list on every parsed reply, empty for a failed
                            // lookup. The caller tells success from failure by the STCODE kept in
                            // CommonGeSe.
                            call.run(rgdsArray);
                            ba.closeProgressDialog();

                        } catch (JSONException e) {
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "211  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "211  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or HTTP failure skips the callback and shows Volley's error text.
                    VolleyLog.d("211", "Error: " + error.getMessage());
                    ba.closeProgressDialog();
                    ba.toastValidationMessage(context, error.toString(), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope captured when the request was built is encoded with the
                    // platform default charset.
                    return requestEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry, with the timeout doubled for it, since Volley adds the current timeout
            // times 1.0 to itself.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // The tag matches the cancelAll call in the response listener, which drops other
            // queued lookups once one reply arrives.
            AppController.getInstance().addToRequestQueue(request, "EKOLogin_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
