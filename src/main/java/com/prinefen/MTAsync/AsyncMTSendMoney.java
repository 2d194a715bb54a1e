/*
 * Sends a money-transfer request for the first recipient in RecepientDetailGeSe to the app's
 * service.asmx endpoint and passes the server's status message to a callback. Callers build it
 * with the schedule flag and location, then call onPreExecute, which shows a progress dialog and
 * runs doInBackground directly. doInBackground builds the MRREQ XML through getMTSend, passes it
 * through BaseActivity.soapRequestdata to get the envelope, and queues a Volley POST. The response
 * listener parses the JSON inside the reply and writes the status, the message and, on success,
 * balance figures into the shared CommonGeSe and SenderDetailGeSe state before calling call.run.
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
import com.prinefen.R;
import com.prinefen.callback;

import org.json.JSONObject;

public class AsyncMTSendMoney {

    Context context;
    callback call;
    BaseActivity activity;
    /**
     * resStr holds the plain MRREQ XML, envelope holds the form that getBody sends, and resString
     * holds the raw reply set in onResponse.
     */
    String resStr, methodName, envelope, resString = "";
    JSONObject jsonObject, object;
    private String longitude, latitude, accuracy;
    /**
     * Sent as the IIS tag, where true becomes 1 and false becomes 0.
     */
    private boolean isIMPSSchedule;

    public AsyncMTSendMoney(Context context, callback call, boolean IMPSSchedule,
                            String latitude, String longitude, String accuracy) {
        this.context = context;
        this.call = call;
        this.isIMPSSchedule = IMPSSchedule;
        this.accuracy = accuracy;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    /**
     * Must run before doInBackground, which needs both methodName and the BaseActivity created
     * here; everything up to queuing the request runs on the calling thread.
     */
    public void onPreExecute(String mName) {
        this.methodName = mName;
        activity = new BaseActivity();
        activity.showProgressDialog(context);
        doInBackground();
    }


    protected String doInBackground(String... strings) {

        String reqType = "ETR";
        String mobno = SenderDetailGeSe.getSenderMobno();
        // Only index 0 of the recipient list is used, so an empty list makes get(0) throw out of
        // onPreExecute before any request is built.
        String rno = RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo();
        String AMT = RecepientDetailGeSe.getRecepientArray().get(0).getRecepientAmount();
        String LOGID = RecepientDetailGeSe.getRecepientArray().get(0).getTrnMode();
        String CHN = SenderDetailGeSe.getEKORequestId();

        // Arguments are matched by position: the local LOGID (the recipient's trn mode) fills the
        // chn parameter and so the CHN tag, and CHN (the EKO request id) fills the LOGID tag.
        resStr = getMTSend(reqType, mobno, rno, AMT, LOGID, CHN, longitude, latitude, accuracy, isIMPSSchedule ? 1 : 0);
        envelope = activity.soapRequestdata(resStr, methodName);

        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is read as soon as the request is queued, without waiting for onResponse, so it is
        // whatever STCode the shared singleton held at that moment.
        return CommonGeSe.GeSe.INSTANCE.getSTCode();
    }

    /**
     * Every argument except the three location values is trimmed, so a null in any of them throws
     * NullPointerException, while a null location value becomes the text "null" through xmlText;
     * MOBILENO and SMSPWD come from the session in CommonGeSe.
     */
    public static String getMTSend(String reqtype, String mobno, String rno, String amount, String chn, String requestId,
                                   String longitude, String latitude, String GA, int I) {
        String data = "<MRREQ>" +
                "<REQTYPE>" + xmlText(reqtype.trim()) + "</REQTYPE>" +
                "<MOBILENO>" + xmlText(CommonGeSe.GeSe.INSTANCE.getMobno().trim()) + "</MOBILENO>" +
                "<SMSPWD>" + xmlText(CommonGeSe.GeSe.INSTANCE.getSmspwd().trim()) + "</SMSPWD>" +
                "<CM>" + xmlText(mobno.trim()) + "</CM>" +
                "<RNO>" + xmlText(rno.trim()) + "</RNO>" +
                "<AMT>" + xmlText(amount.trim()) + "</AMT>" +
                "<CHN>" + xmlText(chn.trim()) + "</CHN>" +
                "<LOGID>" + xmlText(requestId.trim()) + "</LOGID>" +
                "<LO>" + xmlText(longitude) + "</LO>" +
                "<LA>" + xmlText(latitude) + "</LA>" +
                "<GA>" + xmlText(GA) + "</GA>" +
                "<IIS>" + I + "</IIS>" +   //0=now, 1=IMPS Schedule
                "</MRREQ>";


        return data;
    }

    /**
     * Escapes the five XML special characters so a value cannot alter the tag structure, e.g.
     * "A&B" becomes "A&amp;B". A null value becomes "null" through String.valueOf.
     */
    private static String xmlText(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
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

    private void webServiceCalling() throws Exception {
        try {
            String url = CommonGeSe.GeSe.INSTANCE.getApp_url() + "service.asmx";

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("161", response);

                    // Cancels any other request still queued under "MTSend_Req", the tag this
                    // request is added with.
                    AppController.getInstance().getRequestQueue().cancelAll("MTSend_Req");
                    resString = response;
                    if (resString != null && !resString.isEmpty()) {
                        try {

                            // Cuts from the first '{' to the last '}', so a reply like
                            // <r>{"MRRESP":{...}}</r> yields just the JSON; with no '{' indexOf
                            // gives -1, substring throws and the catch shows the error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", jsonObject + "");

                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            // STCODE is stored before STMSG is read, so a reply without STMSG
                            // still leaves the new code in CommonGeSe while the callback is
                            // skipped.
                            CommonGeSe.GeSe.INSTANCE.setSTCode(stcode);
                            if (stcode.equals("0")) {

                                CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                                // REMAINING gates the whole group: once it is present, USED,
                                // BALANCE, DISCOUNT and OS must all exist, or getString throws and
                                // the error toast replaces the callback.
                                if (object.has("REMAINING")) {
                                    SenderDetailGeSe.setSenderRemaining(object.getString("REMAINING"));
                                    SenderDetailGeSe.setSenderUsed(object.getString("USED"));
                                    CommonGeSe.GeSe.INSTANCE.setBal(object.getString("BALANCE"));
                                    CommonGeSe.GeSe.INSTANCE.setCommision(object.getString("DISCOUNT"));
                                    CommonGeSe.GeSe.INSTANCE.setOutstanding(object.getString("OS"));
                                }
                            } else if (!stcode.equals("0")) {

                                // Failure codes carry only a message, so limits and balances keep
                                // their previous values.
                                CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                            }

                            activity.closeProgressDialog();
                            // The callback gets the message, not the code; the code is read from
                            // CommonGeSe.GeSe.INSTANCE.getSTCode().
                            call.run(CommonGeSe.GeSe.INSTANCE.getStmsg());

                        } catch (Exception e) {

                            e.printStackTrace();
                            activity.closeProgressDialog();
                            activity.toastValidationMessage(context,
                                    "161  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        activity.closeProgressDialog();
                        activity.toastValidationMessage(context,
                                "161  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("161", "Error: " + error.getMessage());
                    // Transport errors leave STCode and STMSG unchanged and never invoke the
                    // callback.
                    activity.closeProgressDialog();
                    activity.toastValidationMessage(context, error.toString(), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // envelope is read when Volley asks for the body, and String.getBytes encodes
                    // it with the platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };

            // Uses Constants.connectTimeout with no retries, so the transfer is sent only once.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest, "MTSend_Req");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
