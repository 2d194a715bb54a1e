/*
 * Sends either a transaction refund or a transaction inquiry, chosen by the method name given to
 * onPreExecute, and passes the server's status code to a callback. The constructor stores the
 * transaction id and OTP in the static fields data and data1, so a newer instance replaces them
 * for all instances. doInBackground builds the MRREQ XML for the chosen request, wraps it through
 * soapRequestdata and queues a Volley POST tagged TaskCmn_Req. onPreExecute opens no progress
 * dialog, although the error listener closes one.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe.GeSe;
import com.norvalia.GetSet.Constants;
import com.norvalia.R;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.prinefen.AppController;
import com.prinefen.callback;

import org.json.JSONObject;

public class AsyncMTRefund {
    public static String resStr;
    private Context context;
    BaseActivity ba;
    public static String resString;
    callback call;
    public static String service_id, contype, offerId, languangeId,
            patternId, box_id, mobile, groupId, emailId, mobileno, smspwd, totalconnection,
            fname, lname, email, firm, city, stateid, pincode, schemeId, data, data1;
    public static String methodName, stcode, stmsg;
    public static String envelope;

    /**
     * str1 becomes the transaction id and str2 the OTP. Only the refund request reads the OTP.
     */
    public AsyncMTRefund(Context pcontext, callback c, String str1, String str2) {
        this.context = pcontext;
        AsyncMTRefund.data = str1;
        AsyncMTRefund.data1 = str2;
        this.call = c;
    }

    public void onPreExecute(String method) {
        methodName = method;
        ba = new BaseActivity();
        // Runs the request build at once on the caller's thread, so ba must be set before this
        // call.
        doInBackground();
    }

    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    protected void doInBackground() {

        // Only the two names below build a request. Any other name leaves resStr holding whatever
        // the last call stored.
        switch (methodName) {
            case "EKO_TransactionRefund":
                // The refund trims and sends both data and data1, so both must be non-null. The
                // inquiry below reads only data.
                resStr = "<MRREQ><REQTYPE>ETREF</REQTYPE><MOBILENO>" + escapeXml(GeSe.INSTANCE.getMobno()) + "</MOBILENO><SMSPWD>" + escapeXml(GeSe.INSTANCE.getSmspwd()) + "</SMSPWD><TID>" + escapeXml(data.trim()) + "</TID><OTP>" + escapeXml(data1.trim()) + "</OTP></MRREQ>";
                break;
            case "EKO_TransactionInquiry":
                resStr = "<MRREQ><REQTYPE>ETINQ</REQTYPE><MOBILENO>" + escapeXml(GeSe.INSTANCE.getMobno()) + "</MOBILENO><SMSPWD>" + escapeXml(GeSe.INSTANCE.getSmspwd()) + "</SMSPWD><TID>" + escapeXml(data.trim()) + "</TID></MRREQ>";
                break;
        }
        envelope = ba.soapRequestdata(resStr, methodName);
        // Copying the value into a final local keeps this request's body fixed even if another
        // instance later replaces the static envelope.
        final String requestEnvelope = envelope;


        try {
            String url = GeSe.INSTANCE.getApp_url() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("361", response);
                    // Cancels any other request with the TaskCmn_Req tag, so a later reply for the
                    // same tag is dropped.
                    AppController.getInstance().getRequestQueue().cancelAll("TaskCmn_Req");
                    resString = response;
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // the JSON payload is wrapped inside the SOAP response
                            JSONObject jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject asynctask2", "" + jsonObject);
                            JSONObject object = jsonObject.getJSONObject("MRRESP");
                            stcode = object.getString("STCODE");
                            stmsg = object.getString("STMSG");
                            GeSe.INSTANCE.setStmsg(stmsg);
                            GeSe.INSTANCE.setSTCode(stcode);

                            // The callback gets STCODE, while STMSG is available to it through
                            // GeSe. A parse failure skips the callback entirely.
                            call.run(stcode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            e.printStackTrace();
                            // R here resolves from com.norvalia, so this string and drawable
                            // come from that library rather than this module.
                            ba.toastValidationMessage(context, "361  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        ba.toastValidationMessage(context, "361  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {


                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("361", "Error: " + error.getMessage());
                    ba.closeProgressDialog();
                    ba.toastValidationMessage(context, error.toString(), R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    return requestEnvelope.getBytes();
                }


                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // This allows one retry for an inquiry with a backoff multiplier of 1, so the retry's
            // timeout doubles. A refund is not retried.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, "EKO_TransactionRefund".equals(methodName) ? 0 : 1, 1F));
            AppController.getInstance().addToRequestQueue(strReq, "TaskCmn_Req");

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
