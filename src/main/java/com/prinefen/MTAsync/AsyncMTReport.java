/*
 * Fetches a money-transfer transaction report for a date range, status, sender, recipient and
 * transaction id, and delivers the parsed rows to an MTReportCallback as a list of MTReportGeSe.
 * onPreExecute must run before doInBackground because it creates the BaseActivity helper and a
 * fresh result list. doInBackground builds the ETRP request XML, wraps it and queues a Volley POST
 * tagged MTReport_Req. onResponse parses the JSON inside the reply, fills the list when STCODE is
 * "0" and otherwise stores STMSG in GeSe, then hands the list to the callback. These fields belong
 * to each instance, unlike the static ones used by the KYC and refund requests.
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
import com.prinefen.MTBeans.MTReportGeSe;
import com.prinefen.MTInterfaces.MTReportCallback;
import com.prinefen.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncMTReport {
    String resStr;
    JSONObject jsonObject, object;
    Context context;
    BaseActivity ba;
    String resString = "";
    MTReportCallback call;
    String methodName, stcode;
    String envelope;
    private Object objectType;
    private String toDate, fromDate, trnid, senderMobile, recepientMobile;
    /**
     * Written into the ST element as a plain decimal number, without escaping.
     */
    private int status;

    /**
     * Replaced by a new empty list on each onPreExecute, so reusing one instance does not keep
     * earlier rows.
     */
    private ArrayList<MTReportGeSe> reportArray = null;
    private MTReportGeSe rgs;

    /**
     * Callers pass the recipient number before the sender number, while the XML writes SMN before
     * RMN.
     */
    public AsyncMTReport(Context pcontext, MTReportCallback c, String fdate, String tdate,
                         int status, String rnbr, String snbr, String trnid) {

        this.context = pcontext;
        this.call = c;
        this.fromDate = fdate;
        this.toDate = tdate;
        this.status = status;
        this.trnid = trnid;
        this.senderMobile = snbr;
        this.recepientMobile = rnbr;
    }

    public void onPreExecute(String method) {
        methodName = method;
        ba = new BaseActivity();
        reportArray = new ArrayList<MTReportGeSe>();
        ba.showProgressDialog(this.context);
        doInBackground();
    }


    protected void doInBackground() {
        // The request type is always ETRP. methodName is used only when soapRequestdata wraps the
        // XML.
        resStr = getMTReport("ETRP", fromDate, toDate, status, recepientMobile, senderMobile, trnid);
        envelope = ba.soapRequestdata(resStr, methodName);

        try {
            webServiceCalling();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each string argument is trimmed, so none may be null. The status is written as a number, so
     * st = 2 gives "<ST>2</ST>". Escaping keeps characters such as "<" in an id from changing the
     * XML structure.
     */
    public static String getMTReport(String reqtype, String fdt, String tdt, int st, String rmn, String smn, String tid) {
        return "<MRREQ><REQTYPE>" + escapeXml(reqtype.trim()) + "</REQTYPE><MOBILENO>" + escapeXml(GeSe.INSTANCE.getMobno().trim()) + "</MOBILENO><SMSPWD>" + escapeXml(GeSe.INSTANCE.getSmspwd().trim()) +
                "</SMSPWD><FDT>" + escapeXml(fdt.trim()) + "</FDT><TDT>" + escapeXml(tdt.trim()) + "</TDT><ST>" + st +
                "</ST><SMN>" + escapeXml(smn.trim()) + "</SMN><RMN>" + escapeXml(rmn.trim()) + "</RMN><TRNID>" + escapeXml(tid.trim()) + "</TRNID></MRREQ>";
    }

    private static String escapeXml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }


    private void webServiceCalling() throws Exception {
        try {
            String url = GeSe.INSTANCE.getApp_url() + "service.asmx";
            StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("411", response);
                    // Cancels other requests tagged MTReport_Req, so a later reply for an earlier
                    // search is dropped.
                    AppController.getInstance().getRequestQueue().cancelAll("MTReport_Req");
                    resString = response;
                    // Only an empty body is checked here. An empty body skips the callback and
                    // closes the dialog with an error message.
                    if (!resString.isEmpty()) {

                        try {
                            // the JSON payload is wrapped inside the SOAP response
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");
                            String result = object.getString("STCODE");
                            GeSe.INSTANCE.setSTCode(result);

                            // Only a status code of "0" parses rows. Any other code leaves the
                            // list empty, saves STMSG to GeSe, and still calls the callback with
                            // that empty list.
                            if (result.equalsIgnoreCase("0")) {
                                // STMSG is an array for several rows and a single object for one row
                                objectType = object.get("STMSG");

                                // If STMSG is neither an array nor an object under code "0", no
                                // row is added and the callback receives an empty list.
                                if (objectType instanceof JSONArray) {
                                    JSONArray array = object.getJSONArray("STMSG");
                                    for (int i = 0; i < array.length(); i++) {

                                        // Each key from TID to STC must be present. A missing key
                                        // throws, and the whole reply falls to the catch, which
                                        // skips the callback. Rows already added stay in
                                        // reportArray.
                                        JSONObject jsonObject1 = array.getJSONObject(i);
                                        rgs = new MTReportGeSe();
                                        rgs.setTransactionID(jsonObject1.getString("TID"));
                                        rgs.setTransactionDate(jsonObject1.getString("TD"));
                                        rgs.setCustomerName(jsonObject1.getString("CN"));
                                        rgs.setCustomerMobileNo(jsonObject1.getString("CM"));
                                        rgs.setRecipientName(jsonObject1.getString("RN"));
                                        rgs.setRecipientMobileNo(jsonObject1.getString("RM"));
                                        rgs.setBankName(jsonObject1.getString("BN"));
                                        rgs.setAccountNo(jsonObject1.getString("AC"));
                                        rgs.setAmount(jsonObject1.getString("AMT"));
                                        rgs.setTransactionFee(jsonObject1.getString("FEE"));
                                        rgs.setChannel(jsonObject1.getString("CH"));
                                        rgs.setStatus(jsonObject1.getString("ST"));
                                        rgs.setRemarks(jsonObject1.getString("REM"));
                                        // STC must be a number or a numeric string, otherwise
                                        // getInt throws and the report fails like a missing key.
                                        rgs.setStatusCode(jsonObject1.getInt("STC"));
                                        // The four batch fields are optional. When a key is
                                        // absent, the row keeps whatever MTReportGeSe holds by
                                        // default.
                                        if (jsonObject1.has("BTID"))
                                            rgs.setBTrnID(jsonObject1.getString("BTID"));
                                        if (jsonObject1.has("BUTR"))
                                            rgs.setBBankRefNo(jsonObject1.getString("BUTR"));
                                        if (jsonObject1.has("BAMT"))
                                            rgs.setBatchAmount(jsonObject1.getString("BAMT"));
                                        if (jsonObject1.has("BNO"))
                                            rgs.setBatchNo(jsonObject1.getString("BNO"));
                                        reportArray.add(rgs);
                                    }

                                } else if (objectType instanceof JSONObject) {
                                    if (result.equals("0")) {

                                        // A single-object STMSG produces a list with exactly one
                                        // row, built the same way as in the array branch.
                                        JSONObject jsonObject1 = object.getJSONObject("STMSG");
                                        rgs = new MTReportGeSe();
                                        rgs.setTransactionID(jsonObject1.getString("TID"));
                                        rgs.setTransactionDate(jsonObject1.getString("TD"));
                                        rgs.setCustomerName(jsonObject1.getString("CN"));
                                        rgs.setCustomerMobileNo(jsonObject1.getString("CM"));
                                        rgs.setRecipientName(jsonObject1.getString("RN"));
                                        rgs.setRecipientMobileNo(jsonObject1.getString("RM"));
                                        rgs.setBankName(jsonObject1.getString("BN"));
                                        rgs.setAccountNo(jsonObject1.getString("AC"));
                                        rgs.setAmount(jsonObject1.getString("AMT"));
                                        rgs.setTransactionFee(jsonObject1.getString("FEE"));
                                        rgs.setChannel(jsonObject1.getString("CH"));
                                        rgs.setStatus(jsonObject1.getString("ST"));
                                        rgs.setRemarks(jsonObject1.getString("REM"));
                                        rgs.setStatusCode(jsonObject1.getInt("STC"));
                                        if (jsonObject1.has("BTID"))
                                            rgs.setBTrnID(jsonObject1.getString("BTID"));
                                        if (jsonObject1.has("BUTR"))
                                            rgs.setBBankRefNo(jsonObject1.getString("BUTR"));
                                        if (jsonObject1.has("BAMT"))
                                            rgs.setBatchAmount(jsonObject1.getString("BAMT"));
                                        if (jsonObject1.has("BNO"))
                                            rgs.setBatchNo(jsonObject1.getString("BNO"));
                                        reportArray.add(rgs);
                                    }
                                }

                            } else {
                                String STMSG = object.getString("STMSG");
                                GeSe.INSTANCE.setStmsg(STMSG);

                            }
                            // The callback receives the same list object held in reportArray. It
                            // runs before the dialog closes, and an exception it throws is caught
                            // as a failed report.
                            call.run(reportArray);
                            ba.closeProgressDialog();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "411  " + context.getResources().getString(R.string.error_occured), R.drawable.error);

                        }
                    } else {
                        ba.closeProgressDialog();
                        ba.toastValidationMessage(context, "411  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }

                }
            }, new Response.ErrorListener() {


                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("411", "Error: " + error.getMessage());
                    ba.closeProgressDialog();
                    ba.toastValidationMessage(context, error.toString(), R.drawable.error);

                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // The instance's envelope is read when Volley builds the body. It was set in
                    // doInBackground before the request was queued.
                    return envelope.getBytes();
                }


                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // One retry is allowed, so a timed-out search is sent a second time with the same
            // envelope.
            strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1F));
            AppController.getInstance().addToRequestQueue(strReq, "MTReport_Req");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
