/*
 * Submits a sender enrolment with KYC details to the app's service.asmx endpoint and passes the
 * returned reference to a callback. The constructor takes the address fields and date of birth.
 * onPreExecute stores the method name, shows a progress dialog and calls doInBackground.
 * doInBackground reads the sender from SenderDetailGeSe and the proof data from AddKYCDetailGeSe,
 * builds the ECENR MRREQ XML, gets an envelope from soapRequestdata and queues a Volley POST. The
 * response listener stores STCODE and STMSG in CommonGeSe and calls call.run with otpFetch.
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
import com.prinefen.MTBeans.AddKYCDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.R;
import com.prinefen.callback;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncMTSenderEnroll {

    /**
     * These fields are static and shared by every instance. Each request keeps the envelope it
     * was built with, so a later enrolment does not change a request not yet sent.
     */
    public static String otpFetch = "", resString = "", resStr , methodName , envelope, stcode;
    BaseActivity activity;
    JSONObject jsonObject, object;
    private Context context;
    callback call;
    /**
     * Only Pincode among these is trimmed, so a null Pincode throws NullPointerException, while a
     * null in any of the others is sent as the text "null" through xmlText.
     */
    private String Address, Pincode, City, District, Area, StateName, date_of_birth;

    public AsyncMTSenderEnroll(Context context, callback call, String adrs, String pinCd, String cty, String dst, String ara,
                               String st, String dob) {
        this.context = context;
        this.call = call;
        this.Address = adrs;
        this.Pincode = pinCd;
        this.City = cty;
        this.District = dst;
        this.Area = ara;
        this.StateName = st;
        this.date_of_birth = dob;
    }

    /**
     * This reassigns the static methodName, so the latest call sets it for every instance. It must
     * run before doInBackground, which also needs the BaseActivity made here.
     */
    public void onPreExecute(String mName) {
        this.methodName = mName;
        activity = new BaseActivity();
        activity.showProgressDialog(context);
        doInBackground();
    }


    protected void doInBackground() {

        String pf1, pf2, cpf;
        // The two proofs and the photo fall back to "" when null or empty, so a missing file gives
        // an empty tag rather than the text "null" that xmlText would produce.
        if (AddKYCDetailGeSe.getProof1() != null
                && (AddKYCDetailGeSe.getProof1()).length() > 0) {

            pf1 = AddKYCDetailGeSe.getProof1();

        } else {

            pf1 = "";
        }

        if (AddKYCDetailGeSe.getProof2() != null
                && (AddKYCDetailGeSe.getProof2()).length() > 0) {

            pf2 = AddKYCDetailGeSe.getProof2();

        } else {

            pf2 = "";
        }

        if (AddKYCDetailGeSe.getCustPhoto() != null
                && (AddKYCDetailGeSe.getCustPhoto()).length() > 0) {

            cpf = AddKYCDetailGeSe.getCustPhoto();

        } else {

            cpf = "";
        }

        // REQTYPE is the fixed literal ECENR. Each .trim() here (session mobile and password,
        // sender mobile and name, proof type and value, pincode, UCN and the three extensions)
        // throws NullPointerException on null, which escapes onPreExecute before anything is
        // queued.
        resStr = "<MRREQ>" +
                "<REQTYPE>" + "ECENR" + "</REQTYPE>" +
                "<MOBILENO>" + xmlText(CommonGeSe.GeSe.INSTANCE.getMobno().trim()) + "</MOBILENO>" +
                "<SMSPWD>" + xmlText(CommonGeSe.GeSe.INSTANCE.getSmspwd().trim()) + "</SMSPWD>" +
                "<CM>" + xmlText(SenderDetailGeSe.getSenderMobno().trim()) + "</CM>" +
                "<CN>" + xmlText(SenderDetailGeSe.getSenderName().trim()) + "</CN>" +
                "<ADR>" + xmlText(Address) + "</ADR>" +
                "<CI>" + xmlText(City) + "</CI>" +
                "<STN>" + xmlText(StateName) + "</STN>" +
                "<DS>" + xmlText(District) + "</DS>" +
                "<AR>" + xmlText(Area) + "</AR>" +
                "<DOB>" + xmlText(date_of_birth) + "</DOB>" +
                "<KYC>" + xmlText(AddKYCDetailGeSe.getKYC()) + "</KYC>" +
                "<IPID>" + xmlText(AddKYCDetailGeSe.getProofType().trim()) + "</IPID>" +
                "<IPVAL>" + xmlText(AddKYCDetailGeSe.getProofValue().trim()) + "</IPVAL>" +
                "<PC>" + xmlText(Pincode.trim()) + "</PC>" +
                "<PF1>" + xmlText(pf1) + "</PF1>" +
                "<PF2>" + xmlText(pf2) + "</PF2>" +
                "<CPF>" + xmlText(cpf) + "</CPF>" +
                "<UCN>" + xmlText(AddKYCDetailGeSe.getUCN().trim()) + "</UCN>" +
                "<PFN1>" + xmlText(AddKYCDetailGeSe.getProof1Ext().trim()) + "</PFN1>" +
                "<PFN2>" + xmlText(AddKYCDetailGeSe.getProof2Ext().trim()) + "</PFN2>" +
                "<CPN>" + xmlText(AddKYCDetailGeSe.getProof3Ext().trim()) + "</CPN>" +
                "</MRREQ>";


        // soapRequestdata uses the static methodName, so it must still hold this call's value when
        // this line runs.
        envelope = activity.soapRequestdata(resStr, methodName);
        try {
            webServiceCalling();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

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
            final String requestEnvelope = envelope;

            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("511", response);

                    // Cancels other requests still queued under "Enroll_Req", the tag this request
                    // is added with at the end of webServiceCalling.
                    AppController.getInstance().getRequestQueue().cancelAll("Enroll_Req");
                    resString = response;

                    if (resString != null && !resString.isEmpty()) {
                        try {

                            // As in the transfer flow, the JSON is cut from the first '{' to the
                            // last '}'; a reply with no '{' makes substring throw and ends in the
                            // 511 error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", jsonObject + "");

                            object = jsonObject.getJSONObject("MRRESP");
                            String stcode = object.getString("STCODE");
                            // STCODE is stored before STMSG is read, so a reply without STMSG
                            // keeps the new code in CommonGeSe but reaches the catch instead of
                            // the callback.
                            CommonGeSe.GeSe.INSTANCE.setSTCode(stcode);
                            otpFetch = "";
                            if (stcode.equals("0")) {


                                CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                                // otpFetch is static and is cleared for each response. When REF is
                                // absent or STCODE is not "0", the callback receives "".
                                if (object.has("REF")) {
                                    otpFetch = object.getString("REF");
                                }
                            } else if (!stcode.equals("0")) {

                                // Failure codes store only the message, and otpFetch stays at the
                                // "" set above.
                                CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                            }

                            // The callback runs before the dialog closes, the reverse of the
                            // transfer flow; if call.run throws, the generic catch closes the
                            // dialog and shows the error toast.
                            call.run(otpFetch);
                            activity.closeProgressDialog();
                        } catch (JSONException e) {
                            // Both catch blocks act the same way: they log, close the dialog and
                            // show the 511 toast, and neither invokes the callback.
                            e.printStackTrace();

                            activity.closeProgressDialog();
                            activity.toastValidationMessage(context,
                                    "511  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            activity.closeProgressDialog();
                            activity.toastValidationMessage(context,
                                    "511  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        activity.closeProgressDialog();
                        activity.toastValidationMessage(context,
                                "511  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("511", "Error: " + error.getMessage());
                    // Network and server errors show Volley's error text, leave otpFetch and
                    // resString as they were, and never invoke the callback.
                    activity.closeProgressDialog();
                    activity.toastValidationMessage(context, error.toString(), R.drawable.error);
                }
            }) {
                @Override
                public byte[] getBody() throws AuthFailureError {
                    // This uses the copy captured in requestEnvelope, encoded with the platform
                    // default charset.
                    return requestEnvelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }

            };

            // Unlike the transfer request, this uses Volley's default retry count, so a timed-out
            // enrolment can be posted again with the same captured envelope.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest, "Enroll_Req");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
