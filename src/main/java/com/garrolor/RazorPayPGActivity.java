/*
 * Runs an online wallet top-up through Razorpay Checkout, backed by SOAP posts to DMRService.asmx
 * whose replies carry a JSON MRRESP object. Submitting a positive amount sets the wallet type,
 * then getParameters requests an order whose details fill the activity's string fields, and
 * confirming the dialog feeds those fields into Checkout. The SDK's success or error callback
 * passes its result to Setupdateresponse, which reports it to the server and, on STCODE 0, stores
 * the new balance and resets the form. getchargeparameters fetches charge rows into the static
 * chargeArray and lists them in the RecyclerView. The mutable fields rdSelectedReq and rsSlctText
 * carry the wallet choice from the click handler into the requests and messages.
 */
package com.garrolor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.garrolor.Adapter.AdapterChargeDetails;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing PaymentResultWithDataListener is what lets Checkout.open, called with this
 * activity, deliver the payment outcome to onPaymentSuccess and onPaymentError below.
 */
public class RazorPayPGActivity extends BaseActivity implements PaymentResultWithDataListener {

    /**
     * rdSelectedReq is sent as WTYPE, "1" for the Reguler wallet and "2" for DMR, and rsSlctText
     * is the matching label for the confirmation text; both start at Reguler and are set back to
     * it after a successful status update.
     */
    String rdSelectedReq = "1", rsSlctText="Reguler";
    EditText etamount, etremarks;
    Button btnsubmit;
    RadioButton rd_reguler;
    private static final String TAG = "";
    LinearLayout llradioGroup;
    RecyclerView rv_reviewOrder;
    AlertDialog.Builder builder;
    /**
     * The order fields are assigned from the STMSG object of a successful getParameters reply and
     * read by OpenMerchatnActivity; they are null until then, and the confirmation dialog that
     * leads to checkout is only shown after that assignment.
     */
    String msgtype, Keyid, finalamount, Currency, OrderID, MerchantName, Description, PrefillName, PrefillContact, PrefillEmail, NotesAddress, ThemeColor,Imageurl,CallbackURL,Charge;
    /**
     * Scratch holder: every charge row parsed in getchargeparameters gets a new instance assigned
     * here before it is added to chargeArray.
     */
    public CFChargeGeSe cfChargeGeSe;

    ImageView ivqrcode;
    /**
     * Static, so the list is shared by all instances; onCreate replaces it with a new empty list,
     * so rows from an earlier visit to the screen do not carry over.
     */
    public static ArrayList<CFChargeGeSe> chargeArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_razerpay);
        useToolbar(getResources().getString(R.string.onlinetopup));
        ImageView abi = (ImageView) findViewById(R.id.img_backarrow);
        abi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RazorPayPGActivity.this.onBackPressed();

            }
        });
        // Starts loading Checkout's resources when the screen opens, ahead of the first payment
        // sheet.
        Checkout.preload(getApplicationContext());
        builder = new AlertDialog.Builder(this);
        btnsubmit = (Button) findViewById(R.id.btnSubmit);
        etamount = (EditText) findViewById(R.id.et_amount);
        etremarks = (EditText) findViewById(R.id.et_remarks);
        ivqrcode = (ImageView) findViewById(R.id.iv_qrcode);
        rd_reguler = (RadioButton) findViewById(R.id.rd_reguler);
        llradioGroup = (LinearLayout) findViewById(sybevo.R.id.radioGroup);
        rv_reviewOrder = (RecyclerView) findViewById(R.id.chargelist);

        chargeArray = new ArrayList<>();

        // The wallet choice is only offered when isDMR() returns 2; for any other value the radio
        // group stays hidden and the click handler always sends the Reguler wallet.
        if (CommonGeSe.GeSe.INSTANCE.isDMR() == 2) {
            llradioGroup.setVisibility(View.VISIBLE);
        } else {
            llradioGroup.setVisibility(View.GONE);
        }

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double amt = 0.0;
                try {
                    // An empty field gives 0 without parsing; text such as "12a" throws
                    // NumberFormatException and is caught below, also giving 0.
                    amt = Objects.requireNonNull(etamount.getText()).toString().length() != 0 ? Double.parseDouble(etamount.getText().toString()) : 0;
                } catch (NumberFormatException e) {
                    amt = 0;
                }
                // Zero, negative input such as "-5", and unparsable text all stop here with "Enter
                // Amount", so getParameters only runs when the field parses to a positive number.
                if (amt <= 0) {
                    toastValidationMessage(RazorPayPGActivity.this, "Enter Amount", R.drawable.error);
                } else {
                    if (CommonGeSe.GeSe.INSTANCE.isDMR() == 2) {
                        // The radio button is read at submit time: Reguler checked gives WTYPE 1,
                        // anything else gives WTYPE 2 with the label DMR.
                        if (rd_reguler.isChecked()) {
                            rdSelectedReq = "1";
                            rsSlctText = "Reguler";
                        } else {
                            rdSelectedReq = "2";
                            rsSlctText = "DMR";
                        }
                    } else {
                        rdSelectedReq = "1";
                        rsSlctText = "Reguler";
                    }
                    getParameters();
                }
            }

        });

    }

    /**
     * Sends an RPPGTRN request with TOPUPAMT 0 and an extra TYPE 1 element, then turns the
     * RZCHGDET part of the reply into CFChargeGeSe rows in chargeArray and binds them to
     * rv_reviewOrder through AdapterChargeDetails.
     */
    private void getchargeparameters() {
        String strXml = null;
        String varsubTag = "";
        strXml = "<MRREQ><REQTYPE>RPPGTRN</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD><TOPUPAMT>0</TOPUPAMT><WTYPE>" + rdSelectedReq + "</WTYPE><REM></REM><TYPE>1</TYPE></MRREQ>";
        varsubTag = "RPPG_Transaction";
        // soapRequestdata receives the XML and the operation name, and its return value is exactly
        // the body that gets posted.
        strXml = soapRequestdata(strXml, varsubTag);
        showProgressDialog(this);
        AndroidNetworking.post(CommonGeSe.GeSe.INSTANCE.getApp_url() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strXml.getBytes())
                .setTag(varsubTag)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        // The progress dialog closes before any parsing, so an empty response
                        // simply ends with no message.
                        closeProgressDialog();
                        if (!response.isEmpty()) {
                            try {
                                // The JSON is cut from the first '{' to the last '}' of the SOAP
                                // reply; if there is no '{', indexOf returns -1, substring throws,
                                // and the catch shows the generic error toast.
                                String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jobj = new JSONObject(output);
                                JSONObject mrrespObj = jobj.getJSONObject("MRRESP");
                                int stcode = mrrespObj.getInt("STCODE");
                                if (stcode == 0) {
                                    if ("1".equals("1")) {
                                        JSONObject stmsgobj = mrrespObj.getJSONObject("STMSG");
                                        // Without an RZCHGDET key nothing is added and the list is
                                        // not rebound.
                                        if (stmsgobj.has("RZCHGDET")) {
                                            // RZCHGDET may arrive as an array when there are
                                            // several rows or as a single object for one row; both
                                            // branches map the same six keys, and a missing key
                                            // throws into the catch.
                                            Object intervention = stmsgobj.get("RZCHGDET");
                                            if (intervention instanceof JSONArray) {
                                                JSONArray chgdetail = stmsgobj.getJSONArray("RZCHGDET");
                                                for (int i = 0; i < chgdetail.length(); i++) {
                                                    JSONObject chgdetailobl = chgdetail.getJSONObject(i);
                                                    cfChargeGeSe = new CFChargeGeSe();
                                                    cfChargeGeSe.settype(chgdetailobl.getString("RZTYPE"));
                                                    cfChargeGeSe.setsubtype(chgdetailobl.getString("RZSUBT"));
                                                    cfChargeGeSe.setminamt(chgdetailobl.getString("RZMINAMT"));
                                                    cfChargeGeSe.setmaxamt(chgdetailobl.getString("RZMAXAMT"));
                                                    cfChargeGeSe.setchgtype(chgdetailobl.getString("RZCHGTYPE"));
                                                    cfChargeGeSe.setchgamt(chgdetailobl.getString("RZCHGAMT"));
                                                    chargeArray.add(cfChargeGeSe);
                                                }
                                            } else if (intervention instanceof JSONObject) {
                                                JSONObject chgdetail = stmsgobj.getJSONObject("RZCHGDET");
                                                cfChargeGeSe = new CFChargeGeSe();
                                                cfChargeGeSe.settype(chgdetail.getString("RZTYPE"));
                                                cfChargeGeSe.setsubtype(chgdetail.getString("RZSUBT"));
                                                cfChargeGeSe.setminamt(chgdetail.getString("RZMINAMT"));
                                                cfChargeGeSe.setmaxamt(chgdetail.getString("RZMAXAMT"));
                                                cfChargeGeSe.setchgtype(chgdetail.getString("RZCHGTYPE"));
                                                cfChargeGeSe.setchgamt(chgdetail.getString("RZCHGAMT"));
                                                chargeArray.add(cfChargeGeSe);
                                            }
                                            // chargeArray is appended to and not cleared here, so
                                            // the new adapter shows every row added since
                                            // onCreate.
                                            AdapterChargeDetails adapter = new AdapterChargeDetails(RazorPayPGActivity.this, chargeArray, R.layout.chgdetails_custom_row);
                                            LinearLayoutManager layoutManager = new LinearLayoutManager(RazorPayPGActivity.this);
                                            rv_reviewOrder.setLayoutManager(layoutManager);
                                            rv_reviewOrder.setItemAnimator(new DefaultItemAnimator());
                                            rv_reviewOrder.setAdapter(adapter);
                                        }
                                    } else {
                                        String strmsg = mrrespObj.getString("STMSG");
                                        toastValidationMessage(RazorPayPGActivity.this, strmsg, R.drawable.error);
                                        closeProgressDialog();
                                    }
                                } else {

                                    String strmsg = mrrespObj.getString("STMSG");
                                    toastValidationMessage(RazorPayPGActivity.this, strmsg, R.drawable.error);
                                    closeProgressDialog();
                                }
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(RazorPayPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A non-zero error code is logged together with the response body and
                        // detail; otherwise only the detail string is logged.
                        if (anError.getErrorCode() != 0) {
                            Log.d("", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d("", anError.getErrorDetail());
                        }
                        closeProgressDialog();
                        toastValidationMessage(RazorPayPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }

    /**
     * Requests a payment order for the entered amount and wallet; a successful reply fills the
     * order fields and shows the confirmation dialog, whose OK button opens checkout.
     */
    public void getParameters() {
        String strXml = null;
        double amt = 0.0;
        String varsubTag = "";
        // Parsed again from the field; the submit handler has already checked that this text
        // parses. Concatenating the double adds a decimal part, so typing "100" sends TOPUPAMT
        // 100.0, while "99.5" sends 99.5.
        amt = Objects.requireNonNull(etamount.getText()).toString().length() != 0 ? Double.parseDouble(etamount.getText().toString()) : 0;
        String rem = "";
        // Remarks are optional: a blank field sends an empty REM, and typed text is escaped by
        // xmlText, so "a&b" is sent as "a&amp;b".
        if (!Objects.requireNonNull(etremarks.getText()).toString().equals("")) {
            rem = etremarks.getText().toString();
        }
        strXml = "<MRREQ><REQTYPE>RPPGTRN</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>"+CommonGeSe.GeSe.INSTANCE.getSmspwd()+"</SMSPWD><TOPUPAMT>"+amt+"</TOPUPAMT><WTYPE>"+rdSelectedReq+"</WTYPE><REM>"+xmlText(rem)+"</REM></MRREQ>";
        varsubTag = "RPPG_Transaction";
        strXml = soapRequestdata(strXml, varsubTag);
        showProgressDialog(this);
        // strXml.getBytes uses the platform default charset, which is UTF-8 on Android.
        AndroidNetworking.post(CommonGeSe.GeSe.INSTANCE.getApp_url() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strXml.getBytes())
                .setTag(varsubTag)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                JSONObject jobj = new JSONObject(output);
                                JSONObject mrrespObj = jobj.getJSONObject("MRRESP");
                                int stcode = mrrespObj.getInt("STCODE");
                                String strmsg = mrrespObj.getString("STMSG");
                                if (stcode == 0) {

                                    // On STCODE 0 STMSG is an object; each key is read with
                                    // getString, so a missing key throws into the catch after the
                                    // earlier fields were already overwritten, and no confirmation
                                    // dialog appears.
                                    JSONObject stmsgobj = mrrespObj.getJSONObject("STMSG");
                                    Keyid = stmsgobj.getString("KEYID");
                                    finalamount = stmsgobj.getString("AMT");
                                    Charge = stmsgobj.getString("CHG");
                                    Currency = stmsgobj.getString("CUR");
                                    OrderID =stmsgobj.getString("ORDID");
                                    MerchantName =stmsgobj.getString("MRNM");
                                    Description =stmsgobj.getString("DESC");
                                    PrefillName =stmsgobj.getString("PRFNM");
                                    PrefillEmail =stmsgobj.getString("PRFEML");
                                    PrefillContact =stmsgobj.getString("PRFCNT");
                                    NotesAddress =stmsgobj.getString("NTADD");
                                    ThemeColor =stmsgobj.getString("THCOL");
                                    Imageurl =stmsgobj.getString("IMGURL");
                                    CallbackURL =stmsgobj.getString("CBURL");
                                    // The confirmation shows the amount as typed, not the AMT
                                    // returned by the server, for example "Merchant Name : X",
                                    // "Wallet : DMR" and "Amount : 100" on three lines.
                                    strmsg = "Merchant Name : " + MerchantName +"\nWallet : "+ rsSlctText + "\nAmount : "+etamount.getText().toString() ;
                                    toastConfirmdialog(RazorPayPGActivity.this, strmsg,
                                            R.drawable.confirmation);

                                } else {
                                    strmsg = mrrespObj.getString("STMSG");
                                    toastValidationMessage(RazorPayPGActivity.this, strmsg,
                                            R.drawable.error);
                                    closeProgressDialog();
                                }
                                // Reached on both branches, so the progress dialog is closed
                                // whether or not the order was created.
                                closeProgressDialog();
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(RazorPayPGActivity.this, getResources().getString(R.string.error_occured),
                                        R.drawable.error);
                            }
                        } else {
                            // An empty reply is treated as a failure and shows the generic error
                            // text.
                            closeProgressDialog();
                            toastValidationMessage(RazorPayPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d("", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d("", anError.getErrorDetail());
                        }
                        closeProgressDialog();
                        toastValidationMessage(RazorPayPGActivity.this, getResources().getString(R.string.error_occured),
                                R.drawable.error);
                    }
                });
    }

    /**
     * Escapes text placed inside an XML element. '&' is replaced first so the entities added for
     * '<' and '>' are not escaped a second time: "a<b&c" becomes "a&lt;b&amp;c". Quotes are left
     * as they are.
     */
    private static String xmlText(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Builds the Checkout options from the order fields and opens the Razorpay payment sheet over
     * this activity. It is only called from the confirmation dialog's OK button, after
     * getParameters has filled the fields; the amount is the server's AMT string passed unchanged
     * along with its ORDID as order_id.
     */
    private void OpenMerchatnActivity() {
        final Checkout co = new Checkout();
        // The key id comes from the server reply, not from anything stored in the app.
        co.setKeyID(Keyid);

        try {
            JSONObject options = new JSONObject();
            options.put("name", MerchantName); // Merchant Name
            options.put("description", Description); // Description
            options.put("image", Imageurl); // Image link
            options.put("currency", Currency); // Currency
            options.put("amount", finalamount);// AMOUNT
            options.put("send_sms_hash", false);
            options.put("order_id", OrderID);
            options.put("retry", "false");

            JSONObject preFill = new JSONObject();
            preFill.put("email", PrefillEmail); // Prefill Email
            preFill.put("name", PrefillName); // Prefill Name
            preFill.put("contact", PrefillContact); // Prefill Contact
            options.put("prefill", preFill);

            JSONObject notes = new JSONObject();
            // The notes object carries the NTADD value under the key "fieldname".
            notes.put("fieldname", NotesAddress);
            options.put("notes", notes);

            JSONObject theme = new JSONObject();
            theme.put("color", ThemeColor);
            options.put("theme", theme);
            // The outcome comes back through onPaymentSuccess or onPaymentError of this activity.
            co.open(RazorPayPGActivity.this, options);
        } catch (Exception e) {
                // Any exception while building the options or opening checkout ends here with a
                // short toast; no status update is sent, because Setupdateresponse only runs from
                // the payment callbacks.
                Toast.makeText(RazorPayPGActivity.this, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();

        }
    }

    /**
     * Reports a payment result to the server with an RPPGTSU request; on STCODE 0 it stores the
     * returned balance and discount, refreshes the home screen and clears the form for the next
     * top-up.
     */
    private void Setupdateresponse(String paramdata) {
        String strXml = null;
        String varsubTag = "";

        // The payment result is trimmed and escaped, so any '&', '<' or '>' inside the payment
        // JSON stays text inside RESPARA instead of altering the XML.
        strXml = "<MRREQ><REQTYPE>RPPGTSU</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>"+CommonGeSe.GeSe.INSTANCE.getSmspwd()+"</SMSPWD><RESPARA>"+xmlText(paramdata.trim())+"</RESPARA></MRREQ>";
        varsubTag = "RPPG_TransactionStatusUpdate";
        strXml = soapRequestdata(strXml, varsubTag);
        showProgressDialog(this);
        AndroidNetworking.post(CommonGeSe.GeSe.INSTANCE.getApp_url() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strXml.getBytes())
                .setTag(varsubTag)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                String output = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                                JSONObject jobj = new JSONObject(output);
                                JSONObject mrrespObj = jobj.getJSONObject("MRRESP");
                                int stcode = mrrespObj.getInt("STCODE");
                                String strmsg = mrrespObj.getString("STMSG");
                                if (stcode == 0) {

                                    // BALANCE and DISCOUNT are read from MRRESP itself, not from
                                    // STMSG, and stored in the shared session object before
                                    // updateHomeUI runs; the discount is saved through
                                    // setCommision.
                                    CommonGeSe.GeSe.INSTANCE.setBal(mrrespObj.getString("BALANCE"));
                                    CommonGeSe.GeSe.INSTANCE.setCommision(mrrespObj.getString("DISCOUNT"));
                                    updateHomeUI(RazorPayPGActivity.this);
                                    toastValidationMessage(RazorPayPGActivity.this, strmsg, R.drawable.succes);
                                    closeProgressDialog();
                                    // The form is reset to match the field defaults, so the next
                                    // top-up starts empty with the Reguler wallet.
                                    etamount.setText("");
                                    etremarks.setText("");
                                    rd_reguler.setChecked(true);
                                    rdSelectedReq = "1";
                                    rsSlctText = "Reguler";
                                } else {

                                    strmsg = mrrespObj.getString("STMSG");
                                    toastValidationMessage(RazorPayPGActivity.this, strmsg, R.drawable.error);
                                    closeProgressDialog();
                                }
                                closeProgressDialog();
                            } catch (Exception e) {
                                closeProgressDialog();
                                e.printStackTrace();
                                toastValidationMessage(RazorPayPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                            }
                        } else {
                            closeProgressDialog();
                            toastValidationMessage(RazorPayPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d("", anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                        } else {
                            Log.d("", anError.getErrorDetail());
                        }
                        closeProgressDialog();
                        toastValidationMessage(RazorPayPGActivity.this, getResources().getString(R.string.error_occured), R.drawable.error);
                    }
                });
    }

    /**
     * The SDK's error string is forwarded as it is, while the error code i is not sent; the status
     * request runs asynchronously, so clearUserData is called right after it is queued, not after
     * the server answers.
     */
    @Override
    public void onPaymentError(int i, String paymentData, PaymentData data) {
        Setupdateresponse(paymentData);
        Checkout.clearUserData(this);
    }

    /**
     * The whole PaymentData JSON is serialized and sent to the server as the status update, and
     * clearUserData then runs without waiting for the reply.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData data) {
        Setupdateresponse(data.getData().toString());
        Checkout.clearUserData(this);
    }

    /**
     * The hardware back key and the toolbar arrow both end here: FLAG_ACTIVITY_CLEAR_TOP returns
     * to an existing HomeActivity and removes the activities above it, the extra backpage=home
     * goes with the intent, and finish closes this screen behind a slide animation.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "home");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    /**
     * Shows a confirmation dialog that cannot be dismissed with the back key or an outside tap; OK
     * dismisses it and opens checkout, while Cancel only dismisses it, leaving the order requested
     * by getParameters unpaid.
     */
    public void toastConfirmdialog(final Context context, String msg, int resource) {
        try {

            final Dialog dialoge_toast = new Dialog(context);
            dialoge_toast.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialoge_toast.setContentView(R.layout.toast_succes_dialog);

            // set a transparent background
            dialoge_toast.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView txt_errormsg = (TextView) dialoge_toast.findViewById(R.id.txt_errormsg);
            Button btn_ok = (Button) dialoge_toast.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) dialoge_toast.findViewById(R.id.btn_cancel);
            txt_errormsg.setText(msg);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialoge_toast.dismiss();
                    OpenMerchatnActivity();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialoge_toast.dismiss();
                }
            });

            dialoge_toast.setCancelable(false);
            dialoge_toast.show();
        } catch (ClassCastException e) {
            e.printStackTrace();
            toastValidationMessage(context, context.getResources().getString(R.string.error_occured),
                    R.drawable.error);
        }

    }

}
