package com.prinefen;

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

import org.json.JSONObject;

/**
 * Builds an MRREQ XML request for one method name, wraps it in a SOAP envelope, posts it with
 * Volley and passes STCODE to the callback. Every request field is static, so all instances share
 * them and the most recent constructor call sets the values.
 */
public class AsyncTaskCommon {

    private Context context;
    private static String resStr, envelope, resString, stcode, stmsg;

    private static String mobileno, smspwd, firm, fname, lname, emailId;
    private static String city, mobile, email;
    private static String groupId, patternId, schemeId;
    private static String dob, mname;

    private static String box_id, contype, offerId, languangeId;
    private static String totalconnection, pincode, stateid;
    private static String service_id;
    private static String data, data1, methodName;

    BaseActivity ba;
    callback call;


    public AsyncTaskCommon(Context _context, callback call, String _mobileno, String _smspwd, String _emailID) {
        context = _context;


        mobileno = _mobileno;
        smspwd = _smspwd;
        emailId = _emailID;

        this.call = call;
    }

    public AsyncTaskCommon(Context _context,callback call,String _data,String _data1)
    {
        context=_context;
        data=_data;
        data1=_data1;
        this.call=call;
    }

    public AsyncTaskCommon(Context _context, callback call,String fname,String firm,String lname,String emailId)
    {
        this.context=_context ;
        this.firm=firm;
        this.fname=fname;
        this.lname=lname;
        this.emailId=emailId;
        this.call=call;


    }

    public AsyncTaskCommon(Context _context, callback call, String fname, String firm, String lname, String mobile, String city, String email,  String groupId, String patternId, String schemeId, String emailId, String dob, String mname ) {
        this.context = _context;
        this.call = call;

        this.fname = fname;
        this.firm = firm;
        this.lname = lname;
        this.mobile = mobile;
        this.city = city;
        this.email = email;
        this.groupId = groupId;
        this.patternId = patternId;
        this.schemeId = schemeId;
        this.emailId = emailId;
        this.dob = dob;
        this.mname = mname;
    }

    public AsyncTaskCommon(Context _context, callback call, String fname, String firm, String lname, String mobile, String email, String groupId, String patternId, String schemeId ) {
        this.context = _context;
        this.call = call;

        this.fname = fname;
        this.firm = firm;
        this.lname = lname;
        this.mobile = mobile;
        this.email = email;
        this.groupId = groupId;
        this.patternId = patternId;
        this.schemeId = schemeId;

    }

    public AsyncTaskCommon(Context _context, callback call, String service_id, String box_id, String contype,String offerId, String languangeId, String totalconnection, String fname, String lname, String firm, String pincode, String city, String stateid, String mobile, String email ) {
        this.context = _context;
        this.call = call;

        this.service_id = service_id;
        this.box_id = box_id;
        this.contype = contype;
        this.offerId = offerId;
        this.languangeId = languangeId;
        this.totalconnection = totalconnection;
        this.fname = fname;
        this.lname = lname;
        this.firm = firm;
        this.pincode = pincode;
        this.city = city;
        this.stateid = stateid;
        this.mobile = mobile;
        this.email = email;

    }

    /**
     * Entry point. methodName must match a case in doInBackground. The progress dialog opened here
     * is closed by the response and error listeners.
     */
    public void onPreExecute(String _methodName) {
        methodName = _methodName;
        ba = new BaseActivity();
        ba.showProgressDialog(context);
        doInBackground();
    }

    /**
     * Runs on the caller's thread despite its name. Only the network call below is asynchronous.
     */
    protected void doInBackground() {

        // For a name with no case, resStr is not assigned here, so it keeps the static value from
        // the previous task.
        switch (methodName)
        {

            case "EKO_RecipientHVTEnroll":

                resStr = getRecipientHVTEnroll("ERHVTE", data, data1);
                break;
            case "EKO_TransactionInquiry":

                resStr = getInquiry("ETINQ", data);

                break;
            case "EKO_TransactionRefund":

                resStr = getRefund("ETREF", data, data1);

                break;

            // Fields go in by position: fname becomes PROID, firm OFOR, lname CNAME, mobile CMOB,
            // email CEMAIL, groupId CADD, patternId CSADD, schemeId QTY.
            case "ECOM_ProductBuy":

                resStr = getProductDetail(fname, firm, lname, mobile, email,  groupId, patternId, schemeId);

                break;

        }

        // The envelope is built before the request, so getBody only has to return its bytes.
        envelope = ba.soapRequestdata(resStr, methodName);
        final String reqEnvelope = envelope;
    try {
        String url = CommonGeSe.GeSe.INSTANCE.getApp_url() + "service.asmx";
        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("821", response);
                        // Once any response arrives, every other request still queued with this
                        // tag is cancelled.
                        AppController.
                                getInstance().
                                getRequestQueue().
                                cancelAll("TaskCmn_Req");
                        resString = response;
                        // A null or empty body triggers no callback; the dialog is closed and the error toast shown.
                        if (resString != null && !resString.isEmpty()) {
                            try {
                                // The JSON sits inside the SOAP XML. For "<r>{"a":1}</r>", start
                                // is 3, end is 9 and substring(3, 10) gives {"a":1}. With no
                                // brace, substring throws and the catch below shows the error
                                // toast.
                                int start = resString.indexOf("{");
                                int end = resString.lastIndexOf("}");

                                String jsnString = resString.substring(start, end + 1);

                                JSONObject jsonObject = new JSONObject(jsnString);
                                Log.d("jsonObject asynctask2", "" + jsonObject);

                                // STCODE and STMSG go into the CommonGeSe singleton before the
                                // callback. Callers read the status there.
                                jsonObject = jsonObject.getJSONObject("MRRESP");
                                stcode = jsonObject.getString("STCODE");
                                stmsg = jsonObject.getString("STMSG");
                                CommonGeSe.GeSe.INSTANCE.setStmsg(stmsg);
                                CommonGeSe.GeSe.INSTANCE.setSTCode(stcode);
                                ba.closeProgressDialog();
                                call.run(stcode);
                            } catch (Exception e) {
                                e.printStackTrace();
                                e.printStackTrace();
                                ba.closeProgressDialog();
                                ba.toastValidationMessage(context, "821  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                            }
                        } else {
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "821  " + context.getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("821", "Error: " + error.getMessage());
                        ba.closeProgressDialog();
                        ba.toastValidationMessage(context, error.toString(), com.norvalia.R.drawable.error);


                    }
                    }) {

                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        // String.getBytes() uses the platform default charset, which is UTF-8 on
                        // Android.
                        return reqEnvelope.getBytes();
                    }
                    @Override
                    public String getBodyContentType() {
                        return "application/soap+xml";
                    }
                };

            // Adding request to request queue
            req.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout , "EKO_TransactionRefund".equals(methodName) ? 0 : 1, 1.0f));
            // This tag must match the one cancelled in onResponse.
            AppController.getInstance().addToRequestQueue(req, "TaskCmn_Req");

            } catch (Exception e) {
                e.printStackTrace();
        }

    }


    /**
     * Each argument, the stored mobile number and the SMS password are trimmed, so none may be
     * null. Values go into the XML unescaped.
     */
    public static String getInquiry(String reqType, String tranId) {
        return "<MRREQ>" + "<REQTYPE>" + reqType.trim()
                + "</REQTYPE>" + "<MOBILENO>"
                + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>"

                + "<TID>" + tranId.trim() + "</TID>"
                + "</MRREQ>";
    }

    /**
     * Same layout as getInquiry, with CM and RNO in place of TID.
     */
    public static String getRecipientHVTEnroll(String reqType, String cMode, String rno) {
        return "<MRREQ>" + "<REQTYPE>" + reqType.trim()
                + "</REQTYPE>" + "<MOBILENO>"
                + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>"

                + "<CM>" + cMode.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO>"
        + "</MRREQ>";
    }

    /**
     * Sends the transaction id together with the OTP.
     */
    public static String getRefund(String reqType, String tranId, String otp) {
        return "<MRREQ>" + "<REQTYPE>" + reqType.trim()
                + "</REQTYPE>" + "<MOBILENO>"
                + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>"

                + "<TID>" + tranId.trim() + "</TID>"
                + "<OTP>" + otp.trim() + "</OTP>"

                + "</MRREQ>";
    }

    /**
     * The request type is fixed as ECPBUY. QTY is the only value that is not trimmed.
     */
    public static String getProductDetail(String _proId, String _ofor, String _cname, String _cmob, String _cemail, String _cadd, String _csadd, String _qty) {
        return "<MRREQ>"
                + "<REQTYPE>ECPBUY</REQTYPE>"
                + "<MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>"
                + "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD>"
                + "<PROID>" + _proId.trim() + "</PROID>"
                + "<OFOR>" + _ofor.trim() + "</OFOR>"
                + "<CNAME>" + TextUtils.htmlEncode(_cname.trim()) + "</CNAME>"
                + "<CMOB>" + _cmob.trim() + "</CMOB>"
                + "<CEMAIL>" + TextUtils.htmlEncode(_cemail.trim()) + "</CEMAIL>"
                + "<CADD>" + TextUtils.htmlEncode(_cadd.trim()) + "</CADD>"
                + "<CSADD>" + TextUtils.htmlEncode(_csadd.trim()) + "</CSADD>"
                + "<QTY>" + _qty + "</QTY>"
                + "</MRREQ>";
    }

}
