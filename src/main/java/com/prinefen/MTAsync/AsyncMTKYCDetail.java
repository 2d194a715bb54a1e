/*
 * Submits a sender's KYC details as one SOAP call and passes the server's status message to a
 * callback. onPreExecute must run first. It records the method name, creates the BaseActivity
 * helper and shows the progress dialog, then calls doInBackground. doInBackground reads the proof
 * values from AddKYCDetailGeSe and SenderDetailGeSe, builds the MRREQ XML and queues a Volley POST
 * tagged KYC_Req. onResponse stores STCODE and STMSG in GeSe before running the callback.
 * methodName, envelope, resStr and resString are static, so every instance shares them and the
 * latest call overwrites them.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe.GeSe;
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

public class AsyncMTKYCDetail {
    public static String resStr;
    /**
     * Reassigned on every parsed reply, so they hold only the last response's root and its MRRESP
     * object.
     */
    JSONObject jsonObject, object;
    private Context context;
    BaseActivity ba;
    /**
     * resString keeps the raw text of the last reply received by any instance, because it is
     * static.
     */
    public static String resString = "", stcode;
    callback call;
    public static String methodName, otpFetch = "";
    public static String envelope;

    /**
     * The callback receives the STMSG text from the reply, not the status code.
     */
    public AsyncMTKYCDetail(Context pcontext, callback c) {
        this.context = pcontext;
        this.call = c;
    }

    public void onPreExecute(String method) {
        methodName = method;
        // The same helper both opens and closes the dialog, so this instance must be the one the
        // listeners use later.
        ba = new BaseActivity();
        ba.showProgressDialog(this.context);
        // Despite its name, doInBackground runs at once on the caller's thread; only the network
        // exchange happens inside Volley.
        doInBackground();
    }

    protected void doInBackground() {
        String mbno, ucnno, ipid, ipval, otp, adharno, form60, form60Ext, adharphoto, adharExt, adharbackExt, adharbackimg,
                proof1Ext, proof1, proof2Ext, proof2, proof3Ext, cProof;

        ucnno = AddKYCDetailGeSe.getUCN();
        mbno = SenderDetailGeSe.getSenderMobno();
        ipid = AddKYCDetailGeSe.getProofType();
        ipval = AddKYCDetailGeSe.getProofValue();
        otp = AddKYCDetailGeSe.getProofPinPwd();
        adharno = AddKYCDetailGeSe.getadharNo();
        // A null value is turned into "" because escapeXml returns null and string concatenation
        // would otherwise write the word null into the element.
        form60 = (AddKYCDetailGeSe.getform60() != null && AddKYCDetailGeSe.getform60().length() > 0) ? AddKYCDetailGeSe.getform60() : "";
        form60Ext = AddKYCDetailGeSe.getform60Ext();
        adharphoto = (AddKYCDetailGeSe.getadharproof() != null && AddKYCDetailGeSe.getadharproof().length() > 0) ? AddKYCDetailGeSe.getadharproof() : "";
        adharExt = AddKYCDetailGeSe.getadharExt();
        adharbackExt = AddKYCDetailGeSe.getadharbackExt();
        adharbackimg = (AddKYCDetailGeSe.getadhabackproof() != null && AddKYCDetailGeSe.getadhabackproof().length() > 0) ? AddKYCDetailGeSe.getadhabackproof() : "";
        proof1Ext = AddKYCDetailGeSe.getProof1Ext();
        proof1 = (AddKYCDetailGeSe.getProof1() != null && AddKYCDetailGeSe.getProof1().length() > 0) ? AddKYCDetailGeSe.getProof1() : "";
        proof2Ext = AddKYCDetailGeSe.getProof2Ext();
        proof2 = (AddKYCDetailGeSe.getProof2() != null && AddKYCDetailGeSe.getProof2().length() > 0) ? AddKYCDetailGeSe.getProof2() : "";
        proof3Ext = AddKYCDetailGeSe.getProof3Ext();
        cProof = (AddKYCDetailGeSe.getCustPhoto() != null && AddKYCDetailGeSe.getCustPhoto().length() > 0) ? AddKYCDetailGeSe.getCustPhoto() : "";
        // The envelope must be built before the request is queued, because the request copies the
        // static envelope field when it is created.
        resStr = ekogetKYCUpdate(mbno, ucnno, ipid, ipval, otp, adharno, form60, form60Ext, adharphoto, adharExt, adharbackExt, adharbackimg, proof1Ext, proof1, proof2Ext, proof2, proof3Ext, cProof);
        // The wrapped result of soapRequestdata becomes the exact bytes sent as the POST body.
        envelope = ba.soapRequestdata(resStr, methodName);

        try {
            webServiceCalling();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Builds the EKYC request with the caller's mobile number and SMS password from GeSe first,
     * then the arguments in a fixed tag order. Each argument passed through trim must be non-null.
     * The file payloads, adharno and the form60 and adhar extensions are inserted without
     * trimming. Every value is escaped, so a value of "a&b" is written as "a&amp;b".
     */
    public static String ekogetKYCUpdate(String mobileno, String ucn, String idproof, String idval, String pwd, String adharno, String form60, String form60ext, String adharphoto, String adharphotoext, String adharbackext, String adharbackphoto, String pf1ext, String pf1, String pf2ext, String pf2, String cpext, String cphoto) {
        return "<MRREQ><REQTYPE>EKYC</REQTYPE><MOBILENO>" + escapeXml(GeSe.INSTANCE.getMobno().trim()) + "</MOBILENO><SMSPWD>" + escapeXml(GeSe.INSTANCE.getSmspwd().trim()) + "</SMSPWD><CM>" + escapeXml(mobileno.trim()) +
                "</CM><UCN>" + escapeXml(ucn.trim()) + "</UCN><IPID>" + escapeXml(idproof.trim()) + "</IPID><IPVAL>" + escapeXml(idval.trim()) + "</IPVAL><PC>" + escapeXml(pwd.trim()) + "</PC><ANO>" + escapeXml(adharno) + "</ANO><FSN>" + escapeXml(form60ext) + "</FSN><FS>" + escapeXml(form60) + "</FS><AF>"
                + escapeXml(adharphoto) + "</AF><AFN>" + escapeXml(adharphotoext) + "</AFN><ABN>" + escapeXml(adharbackext) + "</ABN><AB>" + escapeXml(adharbackphoto) + "</AB><PFN1>" + escapeXml(pf1ext.trim()) + "</PFN1><PF1>" + escapeXml(pf1) + "</PF1><PFN2>" + escapeXml(pf2ext.trim()) + "</PFN2><PF2>" + escapeXml(pf2)
                + "</PF2><CPN>" + escapeXml(cpext.trim()) + "</CPN><CPF>" + escapeXml(cphoto) + "</CPF></MRREQ>";
    }

    /**
     * htmlEncode escapes markup characters so a value cannot alter the XML, for example "a<b"
     * becomes "a&lt;b". Null comes back as null.
     */
    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    private void webServiceCalling() throws Exception {
        try {
            // The base URL is joined without a separator, so it must already end with a slash. For
            // example, a base ending "/api/" gives "/api/service.asmx".
            String url = GeSe.INSTANCE.getApp_url() + "service.asmx";
            final String body = envelope;
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("311", response);
                    // Drops any other queued or pending request with the KYC_Req tag, so only the
                    // first reply to arrive is handled.
                    AppController.getInstance().getRequestQueue().cancelAll("KYC_Req");
                    resString = response;

                    // A null or empty body closes the dialog and shows the generic error, with no callback.
                    if (resString != null && !resString.isEmpty())
                    {
                        try {
                            // the JSON payload is wrapped inside the SOAP response
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String resoult = object.getString("STCODE");
                            // STCODE is stored but not checked, so any status code, success or
                            // failure, still reaches the callback with STMSG.
                            GeSe.INSTANCE.setSTCode(resoult);


                            String STMSG = object.getString("STMSG");
                            GeSe.INSTANCE.setStmsg(STMSG);

                            // The callback runs before the dialog is closed. If it throws, the
                            // generic catch still closes the dialog and shows the error toast.
                            call.run(GeSe.INSTANCE.getStmsg());
                            ba.closeProgressDialog();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "311  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        } catch (Exception e) {
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "311  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        ba.closeProgressDialog();
                        ba.toastValidationMessage(context, "311  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {


                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("311", "Error: " + error.getMessage());
                    ba.closeProgressDialog();
                    ba.toastValidationMessage(context, error.toString(), R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The envelope is encoded with the platform default charset, which is UTF-8 on
                    // Android.
                    return body.getBytes();
                }


                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry is allowed, so a timed-out submission is sent a second time with the same
            // body.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1F));
            AppController.getInstance().addToRequestQueue(strReq, "KYC_Req");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
