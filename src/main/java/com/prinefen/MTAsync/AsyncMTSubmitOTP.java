/*
 * Builds one of seven MRREQ XML requests, chosen by the method name given to onPreExecute, wraps
 * it in a SOAP envelope and posts it once through the shared Volley queue. onPreExecute shows a
 * progress dialog and calls doInBackground directly, which picks a builder, stores the envelope in
 * a field and queues the request; the response listener later parses the JSON inside the reply.
 * Results go to shared static state rather than return values: the status code and, in several
 * branches, the message on CommonGeSe, the static refNo that a later submit sends back, and, for
 * the AROTP and DROTP submits, the recipient list on RecepientDetailGeSe. The callback then
 * receives any OTP in the reply, or an empty string.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMTSubmitOTP {
    /**
     * Created in onPreExecute and used only for its progress dialog, toast and SOAP-envelope
     * helpers. The dialog is shown and closed through this same instance, so onPreExecute must run
     * before any reply can arrive.
     */
    BaseActivity activity;
    public String methodName, envelope;
    /**
     * stcode first holds the reply's STCODE. For resend replies that carry an OTP, it is
     * overwritten with that OTP after the status has already been copied to CommonGeSe. otp holds
     * the value given to the constructor.
     */
    public String resString, stcode,resStr,otp;
    /**
     * jsonObject is the whole parsed reply and object is its MRRESP member. fillArray reads
     * object, so it can only run after the listener has set it.
     */
    JSONObject jsonObject = null;
    JSONObject object = null;
    private Context context;
    callback call;
    private RecepientDetailGeSe recipientDetail;
    /**
     * Holds STMSG as returned by JSONObject.get, so fillArray can tell an array of recipients from
     * a single one.
     */
    Object objectType;
    /**
     * Created empty in onPreExecute and handed by fillArray to RecepientDetailGeSe as the global
     * recipient array.
     */
    private ArrayList<RecepientDetailGeSe> rgdsArray;
    /**
     * Static, so every instance shares it. The 4-argument constructor sets it and resend replies
     * overwrite it with their REF. The 3-argument constructor leaves the earlier value for the
     * next EKO_SubmitCOTP to send.
     */
    public static String refNo;

    public AsyncMTSubmitOTP(Context context, callback call, String otp) {
        this.context=context;
        this.call=call;
        this.otp=otp;
    }

    public AsyncMTSubmitOTP(Context paymentDetailMTransfer, callback callback, String getOTP, String ref) {
        this.context=paymentDetailMTransfer;
        this.call=callback;
        this.otp=getOTP;
        this.refNo=ref;
    }

    /**
     * methodName must not be null, because a switch on a null String throws NullPointerException,
     * and that happens after the dialog is already shown. Everything here runs on the caller's
     * thread; only the network exchange is left to Volley.
     */
    public void onPreExecute(String _methodName) {
        this.methodName = _methodName;
        activity = new BaseActivity();
        rgdsArray = new ArrayList<RecepientDetailGeSe>();
        activity.showProgressDialog(context);
        doInBackground();
    }

    /**
     * A name that matches no case leaves resStr at its earlier value, which is null on a fresh
     * instance, and that value is what gets wrapped. Each case reads the sender from
     * SenderDetailGeSe, so the sender must be set beforehand.
     */
    protected void doInBackground() {
        switch (methodName) {
            case "EKO_SubmitCOTP":
                // The request type ESCOTP is fixed inside getOTPRequest. refNo is the static value
                // set by the constructor or by the last resend reply.
                resStr=getOTPRequest(otp, SenderDetailGeSe.getSenderMobno(),SenderDetailGeSe.getSenderName(),refNo);
                break;
            case "EKO_ResendCOTP":
                resStr=getResendOTPReq("ERCOTP",SenderDetailGeSe.getSenderMobno());
                break;

            case "EKO_ResendRefundOTP":
                // Here the value passed to the constructor as otp is sent in the TID element, and
                // no sender number is included.
                resStr=getRefundOTPReq("ERROTP",otp);
                break;
            case "EKO_SubmitAROTP":
                // The AROTP and DROTP cases read the first entry of the global recipient array, so
                // it must hold at least one recipient or get(0) throws IndexOutOfBoundsException.
                // Submit cases send the OTP; resend cases send the same fields without it.
                resStr=getAROTP("EAROTP",SenderDetailGeSe.getSenderMobno(),RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo(),otp);
                break;
            case "EKO_ResendAROTP":
                resStr=getRecipientHVTEnroll("ERAROTP",SenderDetailGeSe.getSenderMobno(),RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo());
                break;
            case "EKO_SubmitDROTP":
                resStr=getAROTP("EDROTP",SenderDetailGeSe.getSenderMobno(),RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo(),otp);
                break;
            case "EKO_ResendDROTP":
                resStr=getRecipientHVTEnroll("ERDROTP",SenderDetailGeSe.getSenderMobno(),RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo());
                break;
        }

        // Kept in a field because getBody reads it when Volley sends the request.
        envelope=activity.soapRequestdata(resStr,methodName);
        try {
            webServiceCalling();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes a flat MRREQ element: REQTYPE, then MOBILENO and SMSPWD from CommonGeSe, then the
     * builder's own fields. In this builder and the ones below, every argument except RefNo is
     * trimmed first, so a null argument throws NullPointerException. RefNo is not trimmed. A null
     * RefNo passes through xmlText as null, and StringBuilder appends that as the text null,
     * giving <REF>null</REF>.
     */
    public  static String getOTPRequest(String OTP, String SenderMobno, String SenderName,String RefNo) {
        StringBuilder sb = new StringBuilder();
        sb.append("<MRREQ>");
        sb.append("<REQTYPE>");
        sb.append("ESCOTP");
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
        sb.append("<CN>");
        sb.append(xmlText(SenderName.trim()));
        sb.append("</CN>");
        sb.append("<OTP>");
        sb.append(xmlText(OTP.trim()));
        sb.append("</OTP>");
        sb.append("<REF>");
        sb.append(xmlText(RefNo));
        sb.append("</REF>");
        sb.append("</MRREQ>");
        return sb.toString();
    }
    /**
     * Used for ERCOTP. It is the submit layout without CN, OTP and REF, so
     * getResendOTPReq("ERCOTP", " 98 ") writes <CM>98</CM>.
     */
    public  static String getResendOTPReq(String RequestType, String SenderMobno) {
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
        sb.append("</MRREQ>");
        return sb.toString();
    }
    public  static String getRefundOTPReq(String RequestType, String TID) {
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

        sb.append("<TID>");
        sb.append(xmlText(TID.trim()));
        sb.append("</TID>");
        sb.append("</MRREQ>");
        return sb.toString();
    }
    /**
     * Serves both the EAROTP and EDROTP submits; only the request type tells them apart.
     */
    public  static String getAROTP(String RequestType, String SenderMobno, String RecipientNumber,String OTP) {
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
        sb.append("<RNO>");
        sb.append(xmlText(RecipientNumber.trim()));
        sb.append("</RNO>");
        sb.append("<OTP>");
        sb.append(xmlText(OTP.trim()));
        sb.append("</OTP>");
        sb.append("</MRREQ>");
        return sb.toString();
    }

    /**
     * Serves the ERAROTP and ERDROTP resends. It uses getAROTP's layout without the OTP element.
     */
    public  static String getRecipientHVTEnroll(String RequestType, String SenderMobno, String RecipientNumber ) {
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
        sb.append("<RNO>");
        sb.append(xmlText(RecipientNumber.trim()));
        sb.append("</RNO>");
        sb.append("</MRREQ>");
        return sb.toString();
    }

    /**
     * htmlEncode escapes <, >, & and quotes so a value cannot open or close a tag; for example,
     * "A&B" becomes "A&amp;B". A null is passed through unchanged.
     */
    private static String xmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Builds and queues a single POST. The listeners run later and use whatever field values the
     * instance holds at that time. "service.asmx" is appended to the app URL directly, so the
     * stored base must end in a slash.
     */
    private void webServiceCalling() throws Exception {
        try {

            String url = CommonGeSe.GeSe.INSTANCE.getApp_url() + "service.asmx";

            // add the URL and the listener for the Volley request
            StringRequest sr = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.d("611", response);

                            // Cancels any other request still queued under the OTP_Req tag, from
                            // this or another instance, so Volley does not deliver their replies.
                            AppController.getInstance().getRequestQueue().cancelAll("OTP_Req");
                            resString = response;
                            // A null or empty body skips the callback. An empty one closes the
                            // progress dialog and shows the error toast.
                            if (resString != null) {
                                if (!resString.isEmpty()) {
                                    try {

                                        // Takes the text from the first { to the last } so that
                                        // JSON embedded in a SOAP reply parses; for example,
                                        // <r>{"MRRESP":{"STCODE":"1"}}</r> yields the outer braces
                                        // and what lies between them. If the reply has no {,
                                        // indexOf returns -1 and substring throws
                                        // StringIndexOutOfBoundsException, which the general catch
                                        // turns into the error toast.
                                        jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                                        Log.d("jsonObject  group2", "" + jsonObject);
                                        object = jsonObject.getJSONObject("MRRESP");
                                        stcode = object.getString("STCODE");
                                        // The status is stored globally before any branching, so
                                        // it can be read from inside the callback. A missing
                                        // MRRESP or STCODE throws JSONException here instead.
                                        CommonGeSe.GeSe.INSTANCE.setSTCode(stcode);
                                        // Only the string "0" reaches the per-method branches.
                                        // With "0", EKO_SubmitCOTP matches none of them and stores
                                        // nothing beyond the status.
                                        if (stcode.equals("0")) {

                                            if (methodName.equals("EKO_ResendCOTP") || methodName.equals("EKO_ResendRefundOTP")) {
                                                CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                                                if (object.has("OTP")){
                                                    otp = object.getString("OTP");
                                                    // Replaces only the local status copy with the OTP;
                                                    // CommonGeSe keeps the STCODE.
                                                    stcode=otp;
                                                }
                                                if (object.has("REF")){
                                                    // Writing the static refNo lets the next submit from
                                                    // any instance send this REF.
                                                    refNo = object.getString("REF");
                                                }
                                            }else if(methodName.equalsIgnoreCase("EKO_ResendCOTP") || methodName.equals("EKO_ResendAROTP") || methodName.equals("EKO_ResendDROTP")){
                                                CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                                                if (object.has("REF")){
                                                    refNo = object.getString("REF");
                                                }
                                            }else if(methodName.equalsIgnoreCase("EKO_SubmitAROTP") || methodName.equalsIgnoreCase("EKO_SubmitDROTP")){
                                                // The AROTP and DROTP submits replace the global
                                                // recipient list with the one in STMSG.
                                                fillArray();
                                            }
                                        } else {
                                            // If STMSG is missing, this throws JSONException and
                                            // the callback is skipped.
                                            CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                                        }

                                        // The callback runs before the dialog closes. An exception
                                        // it throws lands in the catch below, which still closes
                                        // the dialog.
                                        // The refund screens prefill the OTP field with the
                                        // result, so it is the OTP the service returned, if any.
                                        call.run(object.has("OTP") ? object.getString("OTP") : "");
                                        activity.closeProgressDialog();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        activity.closeProgressDialog();
                                        // A parse failure closes the dialog and shows the error
                                        // toast without running the callback. Any status already
                                        // stored on CommonGeSe stays.
                                        activity.toastValidationMessage(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                                    } catch (Exception e) {
                                        // Catches the substring failure, a NumberFormatException
                                        // from fillArray and anything the callback throws; each
                                        // shows the same toast.
                                        e.printStackTrace();
                                        activity.closeProgressDialog();
                                        activity.toastValidationMessage(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                    }
                                } else {
                                    activity.closeProgressDialog();
                                    activity.toastValidationMessage(context, "611  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("611", "Error: " + error.getMessage());

                            // Network and HTTP errors close the dialog and show Volley's error
                            // text; the callback is not called for them.
                            activity.closeProgressDialog();
                            activity.toastValidationMessage(context, error.toString(), R.drawable.error);


                        }
                    }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Sends the envelope built in doInBackground, encoded with the platform
                    // default charset, which is UTF-8 on Android.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    // Declares the body with the SOAP 1.2 media type.
                    return "application/soap+xml";
                }
            };
            // No retries, so the POST, OTP included, reaches the server only once.
            sr.setRetryPolicy(new DefaultRetryPolicy(
                    Constants.connectTimeout,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(sr,"OTP_Req");
        } catch (Exception e) {
            // Errors while building the request are only printed, and no listener runs afterwards.
            e.printStackTrace();
        }
    }

    /**
     * Reads STMSG either as an array of recipient objects or as one object and maps each to a
     * RecepientDetailGeSe. If STMSG is any other type, nothing is added and an empty list is
     * installed. OVS goes through getString and Integer.parseInt, so "1" becomes 1 and a
     * non-number throws NumberFormatException. IIS is read with getInt. A missing key throws
     * JSONException before setRecepientArray runs, which leaves the earlier global list in place.
     */
    private void fillArray() throws JSONException {
        objectType = object.get("STMSG");


        if (objectType instanceof JSONArray) {
            JSONArray rec = object.getJSONArray("STMSG");

            for (int k = 0; k < rec.length(); k++) {
                JSONObject recObj = rec.getJSONObject(k);
                recipientDetail = new RecepientDetailGeSe();
                recipientDetail.setRecepientNo(recObj.getString("RNO"));
                recipientDetail.setRecepientId(recObj.getString("RID"));
                recipientDetail.setRecepientName(recObj.getString("RNM"));
                recipientDetail.setRecepientMob(recObj.getString("RMNO"));
                recipientDetail.setRecepientBankID(recObj.getString("RBID"));
                recipientDetail.setRecepientBank(recObj.getString("RBNM"));
                recipientDetail.setRecepientIFSC(recObj.getString("RIFSC"));
                recipientDetail.setRecepientAcNo(recObj.getString("RACNO"));
                recipientDetail.setOTPVerifyStatus(Integer.parseInt(recObj.getString("OVS")));
                recipientDetail.setIMPSSchedule(recObj.getInt("IIS"));

                rgdsArray.add(recipientDetail);
            }

        } else if (objectType instanceof JSONObject) {
            JSONObject recObj = object.getJSONObject("STMSG");

            recipientDetail = new RecepientDetailGeSe();
            recipientDetail.setRecepientNo(recObj.getString("RNO"));
            recipientDetail.setRecepientId(recObj.getString("RID"));
            recipientDetail.setRecepientName(recObj.getString("RNM"));
            recipientDetail.setRecepientMob(recObj.getString("RMNO"));
            recipientDetail.setRecepientBankID(recObj.getString("RBID"));
            recipientDetail.setRecepientBank(recObj.getString("RBNM"));
            recipientDetail.setRecepientIFSC(recObj.getString("RIFSC"));
            recipientDetail.setRecepientAcNo(recObj.getString("RACNO"));
            recipientDetail.setOTPVerifyStatus(Integer.parseInt(recObj.getString("OVS")));
            recipientDetail.setIMPSSchedule(recObj.getInt("IIS"));

            rgdsArray.add(recipientDetail);
        }
        RecepientDetailGeSe.setRecepientArray(rgdsArray);
    }
}
