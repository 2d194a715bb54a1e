/*
 * Fetches the bank list and caches it in the local database. onPreExecute(from) opens the
 * database, resets bankArray, shows a progress dialog and calls doInBackground directly on the
 * caller's thread. doInBackground builds an XML request of type EGBL from the mobile number and
 * SMS password held in CommonGeSe, wraps it with soapRequestdata and posts it through the Volley
 * queue. The response listener parses the JSON inside the reply, replaces the EKOBank table's rows
 * when STCODE is "0", and passes the status code to the callback. bankArray is null until
 * onPreExecute runs.
 */
package com.prinefen.MTAsync;

import android.content.Context;
import android.util.Log;

import com.norvalia.BaseActivity;
import com.norvalia.DatabaseHelper;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.norvalia.GetSet.EKOBankGeSe;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.prinefen.AppController;
import com.prinefen.R;
import com.prinefen.callback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncMTEKOBankList {

    Context context;
    String resString = "", resStr, envelope, methodName;
    BaseActivity ba;
    DatabaseHelper db;
    JSONObject jsonObject, object;
    Object objectType;
    callback call;
    EKOBankGeSe bank;
    /**
     * Public so the caller can read the parsed banks after the callback fires; each onPreExecute
     * call replaces it with a new empty list.
     */
    public ArrayList<EKOBankGeSe> bankArray = null;

    public AsyncMTEKOBankList(Context con, callback c) {
        context = con;
        call = c;
    }

    public void onPreExecute(String from) {
        methodName = from;
        ba = new BaseActivity();
        // The database name and schema version both come from the shared CommonGeSe settings, so
        // this helper opens the same database as the rest of the app.
        db = new DatabaseHelper(context, CommonGeSe.GeSe.INSTANCE.getApp_name(), null, CommonGeSe.GeSe.INSTANCE.getDb_version());
        bankArray = new ArrayList<EKOBankGeSe>();
        ba.showProgressDialog(context);
        doInBackground();
    }

    protected void doInBackground() {
        // These lines run outside the try block. Any exception they throw, such as from trim on a
        // null value, reaches the caller of onPreExecute while the progress dialog is still
        // showing.
        resStr = "<MRREQ><REQTYPE>EGBL</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim() + "</MOBILENO>" + "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD></MRREQ>";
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
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("901", response);
                    // Cancels any other request still queued under the same tag, so a duplicate
                    // pending bank list request is dropped once one reply arrives.
                    AppController.getInstance().getRequestQueue().cancelAll("BankList_Req");
                    resString = response;

                    // A null or empty response skips parsing and the callback, and closes the
                    // dialog with the error toast.
                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // Keeps everything from the first '{' to the last '}', dropping the
                            // SOAP XML around the JSON; for "<r>{"MRRESP":{}}</r>" it yields
                            // {"MRRESP":{}}. If there is no '{', indexOf gives -1, substring
                            // throws, and the catch below shows the error toast.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);
                            object = jsonObject.getJSONObject("MRRESP");

                            String STCode = object.getString("STCODE");
                            // The code is stored before branching because the callback below reads
                            // it back from CommonGeSe.
                            CommonGeSe.GeSe.INSTANCE.setSTCode(STCode);
                            // STMSG holds a JSONArray for several banks, a JSONObject for a single
                            // bank, or the message text when STCODE is not "0".
                            objectType = object.get("STMSG");

                            if (STCode.equals("0")) {
                                JSONArray jsonArray = null;
                                JSONObject jsonObject = null;
                                // The table is cleared before parsing. If a parse error is thrown
                                // below, the insert is never reached and the table stays empty.
                                db.deleteData(db.sqtable_EKOBank);
                                if (objectType instanceof JSONArray) {

                                    jsonArray = object.getJSONArray("STMSG");

                                    for (int i = 0; i < jsonArray.length(); i++) {

                                        jsonObject = jsonArray.getJSONObject(i);


                                        bank = new EKOBankGeSe();
                                        bank.setBankid(jsonObject.getString("BKID"));
                                        bank.setBankcode(jsonObject.getString("BKCODE"));
                                        bank.setBankname(jsonObject.getString("BKNM"));
                                        // IFSCSTATUS and CHANNELS are read as strings and then
                                        // parsed, so a non-numeric value throws
                                        // NumberFormatException and takes the error-toast path
                                        // without calling the callback.
                                        bank.setIfsc_status(Integer.parseInt(jsonObject.getString("IFSCSTATUS")));
                                        bank.setChannels(Integer.parseInt(jsonObject.getString("CHANNELS")));
                                        // VERIFICATION of 1 gives true; any other integer gives
                                        // false.
                                        bank.setVerifyneed(jsonObject.getInt("VERIFICATION") == 1 ? true : false);
                                        bank.setMasterIFSC(jsonObject.getString("MIFSC"));
                                        bankArray.add(bank);

                                    }

                                } else if (objectType instanceof JSONObject) {

                                    jsonObject = object.getJSONObject("STMSG");


                                    bank = new EKOBankGeSe();
                                    bank.setBankid(jsonObject.getString("BKID"));
                                    bank.setBankcode(jsonObject.getString("BKCODE"));
                                    bank.setBankname(jsonObject.getString("BKNM"));
                                    bank.setIfsc_status(Integer.parseInt(jsonObject.getString("IFSCSTATUS")));
                                    bank.setChannels(Integer.parseInt(jsonObject.getString("CHANNELS")));
                                    bank.setVerifyneed(jsonObject.getInt("VERIFICATION") == 1 ? true : false);
                                    bank.setMasterIFSC(jsonObject.getString("MIFSC"));
                                    bankArray.add(bank);
                                }

                                // If STMSG was neither an array nor an object, an empty list is
                                // inserted after the table was cleared.
                                db.insertBank(db.sqtable_EKOBank, bankArray);
                            } else {
                                CommonGeSe.GeSe.INSTANCE.setStmsg(object.getString("STMSG"));
                            }

                            // The callback runs before the dialog closes. An exception thrown
                            // inside it is caught below and shown as the error toast.
                            call.run(CommonGeSe.GeSe.INSTANCE.getSTCode());
                            ba.closeProgressDialog();

                        } catch (Exception e) {
                            e.printStackTrace();
                            ba.closeProgressDialog();
                            ba.toastValidationMessage(context, "901  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        ba.closeProgressDialog();
                        ba.toastValidationMessage(context, "901  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP failure the callback is not called; only the dialog is
                    // closed and Volley's error text is shown.
                    VolleyLog.d("901", "Error: " + error.getMessage());
                    ba.closeProgressDialog();
                    ba.toastValidationMessage(context, error.toString(), R.drawable.error);
                }
            }) {

                @Override
                public byte[] getBody() throws AuthFailureError {
                    // Reads the envelope field when Volley sends the request, encoded in the
                    // platform default charset.
                    return envelope.getBytes();
                }

                @Override
                public String getBodyContentType() {
                    return "application/soap+xml";
                }
            };
            // Allows one retry. With a backoff multiplier of 1.0, Volley adds the current timeout
            // to itself, so a timeout of T ms becomes 2T on the retry.
            request.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, 1, 1.0f));
            // This tag is the one cancelAll uses in the response listener.
            AppController.getInstance().addToRequestQueue(request, "BankList_Req");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
