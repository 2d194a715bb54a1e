/*
 * Fetches a list of proof types from a SOAP endpoint with Volley, stores it in the local database
 * and hands it to a proofInterface callback. The caller builds the object with the JSON keys for
 * id and name, then calls onPreExecute with a method name. That call sets up the helpers, shows a
 * blocking dialog and calls doInBackground, which builds the body with getProof and queues the
 * POST. The response listener rewrites the proof table, fills the static proofArray, dismisses the
 * dialog and calls call.run, writing STCODE and any STMSG into CommonGeSe.GeSe.INSTANCE.
 */
package com.prinefen.MTAsync;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.norvalia.BaseActivity;
import com.norvalia.DatabaseHelper;
import com.norvalia.GetSet.CommonGeSe;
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
import com.prinefen.MTBeans.ProofDetailsGeSe;
import com.prinefen.MTInterfaces.proofInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsynctaskProof {

    Context context;
    ProgressDialog pDialog;
    BaseActivity ba;

    String stcode;
    String methodName;
    JSONObject jsonObject;
    JSONObject object;
    String resString = "";
    String resStr;
    String envelope;
    proofInterface call;

    DatabaseHelper db;

    /**
     * Static, so every instance shares one list; each onPreExecute replaces it with a new empty
     * list, and anyone holding the old reference keeps the old contents.
     */
    public static ArrayList<ProofDetailsGeSe> proofArray;

    /**
     * Keys looked up in each STMSG entry for the id and the name, supplied by the caller rather
     * than fixed here.
     */
    String proofIdTag, proofNameTag;
    public ProofDetailsGeSe proofgese;
    String proofIdFetch, proofNameFetch;

    /**
     * Only stores its arguments; db, ba, pDialog and proofArray are created in onPreExecute, so
     * that must run before anything else.
     */
    public AsynctaskProof(Context context, proofInterface call, String proofIdTag, String proofNameTag)
    {
        this.context = context;
        this.proofIdTag = proofIdTag;
        this.proofNameTag = proofNameTag;
        this.call = call;
    }

    public void onPreExecute(String check) {
        methodName = check;
        ba = new BaseActivity();
        db = new DatabaseHelper(context, CommonGeSe.GeSe.INSTANCE.getApp_name(), null, CommonGeSe.GeSe.INSTANCE.getDb_version());

        proofgese = new ProofDetailsGeSe();
        proofArray = new ArrayList<ProofDetailsGeSe>();

        pDialog = new ProgressDialog(context);
        pDialog.setMessage(context.getResources().getString(R.string.waitMsg));
        pDialog.setTitle(CommonGeSe.GeSe.INSTANCE.getApp_name());
        pDialog.setIcon(R.drawable.icon);
        // The user cannot dismiss the dialog; every path of the response and error listeners
        // dismisses it instead.
        pDialog.setCancelable(false);
        pDialog.show();

        this.doInBackground();
    }

    protected void doInBackground() {

        // Picks the request type code for the method name; any other name leaves resStr at its
        // previous value, which is null on a new instance.
        switch (methodName)
        {
            case "HRTC_GetIDProofList":
                resStr = getProof("HGIPL");
                break;
            case "EKO_GetIDTypeList":
                resStr = getProof("EGITL");
                break;

        }

        envelope = ba.soapRequestdata(resStr, methodName);

        try {
            final String URL = CommonGeSe.GeSe.INSTANCE.getApp_url() + "service.asmx";

            StringRequest req = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("631", response);
                    AppController.getInstance().getRequestQueue().cancelAll("PD_Req");
                    resString = response;


                    if (resString != null && !resString.isEmpty()) {
                        try {
                            // Keeps only the span from the first { to the last }, so for
                            // <r>{"MRRESP":{...}}</r> it yields {"MRRESP":{...}}. With no brace,
                            // indexOf gives -1 and substring throws, landing in the generic catch.
                            jsonObject = new JSONObject(resString.substring(resString.indexOf("{"), resString.lastIndexOf("}") + 1));
                            Log.d("jsonObject  group2", "" + jsonObject);

                            object = jsonObject.getJSONObject("MRRESP");

                            String stcode = object.getString("STCODE");

                            CommonGeSe.GeSe.INSTANCE.setSTCode(stcode);

                            // On STCODE "0" the table is cleared and rebuilt from STMSG; any other
                            // code leaves the table alone and proofArray empty.
                            if (stcode.equals("0"))
                            {
                                db.deleteData(db.sqtable_ProofDetails);

                                // A placeholder with id 0 and name Select goes first in both table
                                // and list, so server entries start at index 1: three entries give
                                // a list of four.
                                proofgese = new ProofDetailsGeSe();
                                proofgese.setProofId(0);
                                proofgese.setProofName("Select");
                                db.saveProof(db.sqtable_ProofDetails, 0, "Select");
                                proofArray.add(proofgese);

                                JSONArray proofJsonArray = object.getJSONArray("STMSG");

                                for (int iCount = 0; iCount < proofJsonArray.length(); iCount++) {
                                    JSONObject c = proofJsonArray.getJSONObject(iCount);

                                    proofIdFetch = c.getString(proofIdTag);
                                    proofNameFetch = c.getString(proofNameTag);

                                    proofgese = new ProofDetailsGeSe();
                                    // A non-numeric id throws NumberFormatException, caught below;
                                    // rows saved before it stay in the table and call.run is not
                                    // reached.
                                    proofgese.setProofId(Integer.parseInt(proofIdFetch));
                                    proofgese.setProofName(proofNameFetch);

                                    db.saveProof(db.sqtable_ProofDetails, Integer.parseInt(proofIdFetch), proofNameFetch);

                                    proofArray.add(proofgese);
                                }

                            }
                            else
                            {
                                String stmsg = object.getString("STMSG");
                                CommonGeSe.GeSe.INSTANCE.setStmsg(stmsg);
                            }

                            if (pDialog.isShowing())
                                pDialog.dismiss();

                            // Runs on both STCODE branches, with only the stored STCODE and STMSG
                            // telling them apart.
                            call.run(proofArray);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                            ba.toastValidationMessage(context, "631  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        } catch (Exception e) {
                            e.printStackTrace();
                            pDialog.dismiss();
                            ba.toastValidationMessage(context, "631  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    } else {
                        pDialog.dismiss();
                        ba.toastValidationMessage(context, "631  " + context.getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("631", "Error: " + error.getMessage());
                    pDialog.dismiss();
                    // Network failures show the VolleyError text instead of the 631 message, and
                    // the callback is not run.
                    ba.toastValidationMessage(context, error.toString(), R.drawable.error);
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

            // The timeout comes from Constants.connectTimeout; the retry count and backoff keep
            // the Volley defaults.
            req.setRetryPolicy(new DefaultRetryPolicy(Constants.connectTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(req, "PD_Req");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the MRREQ XML from the request type and the mobile number and SMS password in
     * CommonGeSe, each trimmed, so a null value throws here.
     */
    public static String getProof(String reqtype)
    {
        return "<MRREQ><REQTYPE>" + reqtype.trim() + "</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim()
                + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim() + "</SMSPWD></MRREQ>";
    }
}
