/*
 * Checks a bank account by sending an EVR request that carries the sender's number and the bank
 * id, account number and IFSC given to the constructor, wrapped in a SOAP envelope and posted once
 * through the shared Volley queue. onPreExecute shows a progress dialog and calls doInBackground
 * directly, which builds and queues the request; the response listener does the rest. On status
 * "0", the reply's RNM becomes the selected recipient name on RecepientDetailGeSe and its IFSC is
 * passed to the callback. On any other status, STMSG is stored on CommonGeSe and the callback gets
 * an empty string.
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
import com.prinefen.R;
import com.prinefen.callback;

import org.json.JSONObject;

public class AsyncMTVerifyAc {

    BaseActivity activity;
    /**
     * All start as empty strings. The constructor fills the bank fields and onPreExecute fills
     * methodName, which is used only to build the envelope.
     */
    private String methodName = "", envelope = "", resString = "", bankid="", acno="", ifsc="";

    JSONObject jsonObject = null;
    JSONObject object = null;
    Context context;
    callback call;

    /**
     * None of the three strings may be null, since getverifyAc trims each one.
     */
    public AsyncMTVerifyAc(Context context, callback call, String bid, String acnos, String ifscs) {
        this.context=context;
        this.call = call;
        bankid=bid;
        acno=acnos;
        ifsc=ifscs;
    }

    public void onPreExecute(String _methodName) {
        this.methodName = _methodName;
        activity = new BaseActivity();
        activity.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // Reads the sender number from SenderDetailGeSe at this point, so it must be set before
        // onPreExecute is called.
        String resStr = getverifyAc("EVR", SenderDetailGeSe.getSenderMobno(),bankid,acno,ifsc);

        // Kept in a field because getBody reads it when Volley sends the request.
        envelope=activity.soapRequestdata(resStr,methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same MRREQ layout as the OTP builders, with BKID, ACNO and IFSC as the request's own fields.
     * Each value is trimmed and escaped, so " X&Y " becomes X&amp;Y.
     */
    public static String getverifyAc(String RequestType, String SenderMobno, String BankId,String Acno,String Ifsc) {
        StringBuilder sb = new StringBuilder();
        sb.append("<MRREQ>");
        sb.append("<REQTYPE>");
        sb.append(xmlText(RequestType.trim()));
        sb.append("</REQTYPE>");
        sb.append("<MOBILENO>");
        sb.append(xmlText(CommonGeSe.GeSe.INSTANCE.getMobno().trim()));
        sb.append("</MOBILENO>");
        sb.append("<SMSPWD>");
        sb.append(xmlText(CommonGeSe.GeSe.INSTANCE.getSmspwd().trim()));
        sb.append("</SMSPWD>");
        sb.append("<CM>");
        sb.append(xmlText(SenderMobno.trim()));
        sb.append("</CM>");
        sb.append("<BKID>");
        sb.append(xmlText(BankId.trim()));
        sb.append("</BKID>");
        sb.append("<ACNO>");
        sb.append(xmlText(Acno.trim()));
        sb.append("</ACNO>");
        sb.append("<IFSC>");
        sb.append(xmlText(Ifsc.trim()));
        sb.append("</IFSC>");
        sb.append("</MRREQ>");
        return sb.toString();
    }

    /**
     * Escapes markup characters with htmlEncode; null passes through unchanged.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private void webServiceCalling() throws Exception {
        try {

            String url = CommonGeSe.GeSe.INSTANCE.getApp_url() + "service.asmx";

            // add the URL and the listener for the Volley request
            StringRequest sr = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("711", response);

                            // Cancels other requests still queued under the verify_Req tag, so
                            // Volley does not deliver their replies.
                            AppController.getInstance().getRequestQueue().cancelAll("verify_Req");
                            resString = response;
                            // NewIFSC is set only when the status is "0", so the callback receives
                            // an empty string for any other status.
                            String stcode,NewIFSC="";
                            if (resString != null) {
                                if (!resString.isEmpty()) {
                                    try {

                                        // Parses from the first { to the last }, skipping any SOAP
                                        // wrapping. A reply without { makes substring throw, and
                                        // the catch handles it.
                                        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                        Log.d("jsonObject  group2", "" + jsonObject);
                                        object = jsonObject.getJSONObject("MRRESP");
                                        stcode = object.getString("STCODE");
                                        CommonGeSe.GeSe.INSTANCE.setSTCode(stcode);
                                        if (stcode.equals("0")) {

                                            // RNM is stored before IFSC is read. A reply that
                                            // lacks IFSC still updates the selected name, then
                                            // throws into the catch without calling back.
                                            RecepientDetailGeSe.setSelectedRecepientName(object.getString("RNM"));
                                            NewIFSC=object.getString("IFSC");
                                        }else{
                                            CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                                        }

                                        // Here, unlike the OTP request, the dialog closes before
                                        // the callback. An exception from the callback reaches the
                                        // catch, which closes the dialog again and shows the error
                                        // toast.
                                        activity.closeProgressDialog();
                                        call.run(NewIFSC);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        activity.closeProgressDialog();
                                        activity.toastValidationMessage(context, "711  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                } else {
                                    activity.closeProgressDialog();
                                    activity.toastValidationMessage(context, "711  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("711", "Error: " + error.getMessage());

                            // Network errors close the dialog and show Volley's message; the
                            // callback is not run.
                            activity.closeProgressDialog();
                            activity.toastValidationMessage(context, error.toString(), R.drawable.error);


                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // No retries, so the verify request is sent only once.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(sr,"verify_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
