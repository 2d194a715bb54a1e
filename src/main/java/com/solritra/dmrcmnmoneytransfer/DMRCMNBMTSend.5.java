package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNSplitGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNSplitAMTAdapter;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sender screen for money transfer. It logs the sender in by mobile number, lists their recipients
 * and asks for the transaction charge on each split row.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener, PermissionListener {

    private DMRCMNBasePage nBasePage;
    private BaseActivity basePage;

    private DMRCMNBSessionManager session;
    /**
     * 0 is mobile input, 1 is logged in after STCODE 0, and 2 is waiting for OTP after STCODE 3.
     * Any parse or network failure in login resets it to 0.
     */
    private int stage = 0;
    private EditText editSenderMobile, editSenderOTP;
    private LoadingButton btnSubmit;
    private TextView txtSenderMob, txtSenderName, txtSenderLimit, txtSenderResendOTP;

    private LinearLayout senderInputLayout, senderDetailLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View registrationCustomView;

    private EditText bd_sendMob;

    private String TAG = DMRCMNBMTSend.class.getSimpleName();
    private BottomDialog bdRegistration;
    private TextView txtNoRecp;
    /**
     * Stays true until a login succeeds. It is then cleared and invalidateOptionsMenu() rebuilds
     * the menu.
     */
    private boolean isHideMenu = true;

    /**
     * Static, so it is shared by every instance of this screen. Each successful login appends the
     * returned recipients to it.
     */
    public static ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList = new ArrayList<>();
    public static String sAPIbankname = "";
    private String TrnCharge = "";

    private DMRCMNRecepientDetailGeSe selectedRecp;

    /**
     * Filled from OTPREF by a successful GetTransactionCharge response.
     */
    String OtpRefID = "";
    /**
     * These are boxed Doubles. They stay null until a successful login fills them, so unboxing
     * them earlier throws NullPointerException.
     */
    Double IMaxAmount;
    Double IMinAmount;
    Double SplitMinAmount;
    Double NMaxAmount;
    Double NMinAmount;

    public enum PPITYPE {
        OTP,
        AADHAAR,
        PAN,
        AADHAAR_RESEND
    }

    /**
     * Sends a DMRCL login request for the given sender mobile. The reply's STCODE chooses the
     * path: 0 success, 2 registration, 3 OTP with automatic resend, 4 KYC dialog, 5 PPI OTP
     * dialog, anything else an error.
     */
    private void CustomerLogin(final String strSenderMob) {
        String textToAppend;
        // Values are placed between the tags exactly as they are. Tag names and their order must
        // match what the service parses.
        textToAppend = "<CM>" + strSenderMob + "</CM><SPTP>" + Constants.SPTP + "</SPTP>" +
                "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG>" +
                "<GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><BNKPP>" + sAPIbankname + "</BNKPP>";


        String xml = "<MRREQ><REQTYPE>DMRCL</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>"
                + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" + textToAppend + "</MRREQ>";
        // Wraps the request in a SOAP envelope for the named service method. The same name is used
        // as the request tag below.
        xml = basePage.soapRequestdata(xml, "DMRCMN_CustomerLogin");
        AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(xml.getBytes())
                .setTag("DMRCMN_CustomerLogin")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        if (!response.isEmpty()) {
                            try {
                                // The SOAP reply carries JSON inside it, taken from the first '{'
                                // to the last '}'. For example, <r>{"MRRESP":{...}}</r> becomes
                                // {"MRRESP":{...}}. With no brace, substring throws and the catch
                                // below reports the common error.
                                response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject jsonObj = new JSONObject(response);
                                Log.d(TAG, "" + jsonObj);

                                JSONObject jObj = jsonObj.getJSONObject("MRRESP");
                                int StatusCode = jObj.getInt("STCODE");

                                if (StatusCode == 0) {
                                    btnSubmit.loadingSuccessful();
                                    // Resets after 2000 ms so the success animation is visible
                                    // before the button can be used again.
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            btnSubmit.reset();
                                        }
                                    }, 2000);
                                    stage = 1;

                                    // The keyboard is hidden only when some view has focus,
                                    // because the window token comes from that view.
                                    View view = DMRCMNBMTSend.this.getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) DMRCMNBMTSend.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }


                                    JSONObject jobjSub = jObj.getJSONObject("STMSG");
                                    // getInt and getString throw if any key is missing, which
                                    // sends the whole login to the catch block and resets stage to
                                    // 0.
                                    session.setSenderDetail(jobjSub.getInt("CNO"), jobjSub.getString("CMNO"), jobjSub.getString("CNM"), jobjSub.getString("LIMIT"),
                                            jobjSub.getString("RVC"), jobjSub.getInt("IMPS"), jobjSub.getInt("NEFT"), jobjSub.getInt("LOCATION"));
                                    txtSenderName.setText(jobjSub.getString("CNM"));
                                    txtSenderMob.setText(jobjSub.getString("CMNO"));
                                    txtSenderLimit.setText(jobjSub.getString("LIMIT"));
                                    IMaxAmount=jobjSub.getDouble("IMAXAMT");
                                    // The keys IMIXAMT and NMIXAMT are read exactly as named here.
                                    IMinAmount=jobjSub.getDouble("IMIXAMT");
                                    NMaxAmount=jobjSub.getDouble("NMAXAMT");
                                    NMinAmount=jobjSub.getDouble("NMIXAMT");
                                    SplitMinAmount=jobjSub.getDouble("SPLITAMT");

                                    // RECP can be an array for several recipients, a single object
                                    // for one, or absent. Both shapes build the same bean. Any
                                    // other type adds nothing.
                                    if (jobjSub.has("RECP")) {
                                        Object check = jobjSub.get("RECP");
                                        if (check instanceof JSONArray) {
                                            JSONArray jArray = jobjSub.getJSONArray("RECP");
                                            for (int j = 0; j < jArray.length(); j++) {
                                                JSONObject jObjRecp = jArray.getJSONObject(j);
                                                DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                                recepientDetailGeSe.setRecepientNo(jObjRecp.getString("RNO"));
                                                recepientDetailGeSe.setRecepientId(jObjRecp.getString("RID"));
                                                recepientDetailGeSe.setRecepientName(jObjRecp.getString("RNM"));
                                                recepientDetailGeSe.setRecepientMob(jObjRecp.getString("RMNO"));
                                                recepientDetailGeSe.setRecepientBank(jObjRecp.getString("RBNM"));
                                                recepientDetailGeSe.setRecepientIFSC(jObjRecp.getString("RIFSC"));
                                                recepientDetailGeSe.setRecepientAcNo(jObjRecp.getString("RACNO"));
                                                recepientDetailGeSe.setAPIStatus(jObjRecp.getInt("ASTATUS"));
                                                RecpArrayList.add(recepientDetailGeSe);
                                            }
                                        } else if (check instanceof JSONObject) {
                                            JSONObject jObjRecp = jobjSub.getJSONObject("RECP");
                                            DMRCMNRecepientDetailGeSe recepientDetailGeSe = new DMRCMNRecepientDetailGeSe();
                                            recepientDetailGeSe.setRecepientNo(jObjRecp.getString("RNO"));
                                            recepientDetailGeSe.setRecepientId(jObjRecp.getString("RID"));
                                            recepientDetailGeSe.setRecepientName(jObjRecp.getString("RNM"));
                                            recepientDetailGeSe.setRecepientMob(jObjRecp.getString("RMNO"));
                                            recepientDetailGeSe.setRecepientBank(jObjRecp.getString("RBNM"));
                                            recepientDetailGeSe.setRecepientIFSC(jObjRecp.getString("RIFSC"));
                                            recepientDetailGeSe.setRecepientAcNo(jObjRecp.getString("RACNO"));
                                            recepientDetailGeSe.setAPIStatus(jObjRecp.getInt("ASTATUS"));
                                            RecpArrayList.add(recepientDetailGeSe);
                                        }
                                    }

                                    // With no recipients, the "no recipient" text replaces the
                                    // list view.
                                    if (RecpArrayList.isEmpty()) {
                                        txtNoRecp.setVisibility(View.VISIBLE);
                                        swipeRefreshLayout.setVisibility(View.GONE);
                                    } else {
                                        initView();
                                    }

                                    isHideMenu = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);
                                } else if (StatusCode == 2) {
                                    btnSubmit.loadingFailed();
                                    new AwesomeErrorDialog(DMRCMNBMTSend.this)
                                            .setTitle(getString(R.string.app_name))
                                            .setMessage(jObj.getString("STMSG"))
                                            .setColoredCircle(R.color.dialogErrorBackgroundColor)
                                            .setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white)
                                            .setCancelable(true)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setButtonBackgroundColor(R.color.dialogErrorBackgroundColor)
                                            .setButtonText(getString(R.string.dialog_ok_button))
                                            .setErrorButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    bd_sendMob.setText(strSenderMob);
                                                    bdRegistration = new BottomDialog.Builder(DMRCMNBMTSend.this)
                                                            .setTitle(getResources().getString(R.string.ntd_registration))
                                                            .setIcon(R.drawable.icon)
                                                            .setCancelable(false)
                                                            .setCustomView(registrationCustomView)
                                                            .build();
                                                    bdRegistration.show();
                                                }
                                            }).show();
                                } else if (StatusCode==3)
                                {
                                    editSenderOTP.setVisibility(View.VISIBLE);
                                    txtSenderResendOTP.setVisibility(View.VISIBLE);
                                    stage = 2;
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));

                                    String xml;
                                    String textToAppend;
                                    // The resend request uses the mobile field's current text, not
                                    // strSenderMob.
                                    textToAppend = "<CM>" + editSenderMobile.getText().toString() + "</CM><SPTP>" + Constants.SPTP + "</SPTP>" +
                                            "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG>" +
                                            "<GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><BNKPP>" + sAPIbankname + "</BNKPP>";
                                    xml = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>"
                                            + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" + textToAppend + "</MRREQ>";
                                    xml = basePage.soapRequestdata(xml, "DMRCMN_ResendCOTP");
                                    ResendOTP(xml, "DMRCMN_ResendCOTP");
                                    // The button is marked failed so it stops loading and can be
                                    // pressed again to submit the OTP.
                                    btnSubmit.loadingFailed();
                                }
                                else if (StatusCode==4)
                                {
                                    btnSubmit.loadingFailed();

                                    Getcustkycdialog(strSenderMob);
                                }
                               else if (StatusCode==5)
                                {
                                    btnSubmit.loadingFailed();

                                    showOTPDialogPPI(PPITYPE.OTP);
                                }
                                else {
                                    btnSubmit.loadingFailed();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));

                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception err) {
                                btnSubmit.loadingFailed();
                                err.printStackTrace();
                                nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                stage = 0;
                            }

                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Error code 0 means no HTTP response was received, so there is no body or
                        // code worth logging.
                        if (anError.getErrorCode() != 0) {
                            Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                            Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        btnSubmit.loadingFailed();
                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        stage = 0;
                    }
                });
    }

    /**
     * Requests the charge for an amount and mode to selectedRecp. selectedRecp must be set first.
     * If it is null, the exception is caught by the outer catch, which closes the progress dialog.
     * On success, split row pos is marked as OTP-sent and given the charge.
     */
    private void GetTransactionCharge(String strAmount, final int TrnMode, final boolean IsSplit, final int pos) {


        String textToAppend = "";

        try {
            // Shown before the request is built. The outer catch and both callbacks close it.
            basePage.showProgressDialog(DMRCMNBMTSend.this);
            textToAppend = "<CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") + "</CM>" +
                    "<RNO>" + selectedRecp.getRecepientNo() + "</RNO><AMT>" + strAmount + "</AMT><MODE>" + TrnMode + "</MODE><SPTP>" + Constants.SPTP + "</SPTP>" +
                    "<LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><LG>" + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG>" +
                    "<GAC>" + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><BNKPP>" + sAPIbankname + "</BNKPP>";

            String xml = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>"
                    + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" + textToAppend + "</MRREQ>";
            xml = basePage.soapRequestdata(xml, "DMRCMN_GetTransactionCharge");
            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(xml.getBytes())
                    .setTag("DMRCMN_GetTransactionCharge")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject jsonObj = new JSONObject(response);
                                    Log.d(TAG, "" + jsonObj);

                                    JSONObject jObj = jsonObj.getJSONObject("MRRESP");
                                    int StatusCode = jObj.getInt("STCODE");
                                    // Closed as soon as the status is parsed. If parsing fails
                                    // before this point, the catch closes it instead.
                                    basePage.closeProgressDialog();
                                    if (StatusCode == 0) {

                                        // On success, STMSG holds the charge value, not a message.
                                        TrnCharge = jObj.getString("STMSG");
                                        OtpRefID = jObj.getString("OTPREF");
                                        // The split row is updated only when the adapter exists.
                                        // pos must be a valid index in Splitlist.
                                        if (aepsadpt != null) {
                                            Splitlist.get(pos).setIsotpsend(true);
                                            Splitlist.get(pos).setCharge(TrnCharge);
                                            aepsadpt.refreshdata(pos,Splitlist);
                                        }


                                    } else {
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, jObj.getString("STMSG"));
                                        // Cleared on failure so an earlier charge is not kept for
                                        // this request.
                                        TrnCharge = "";
                                    }
                                } catch (Exception err) {
                                    err.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }

                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(TAG, "onError errorCode : " + anError.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + anError.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(TAG, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            basePage.closeProgressDialog();
                            nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception ex) {
            // Covers exceptions while building the request. Failures after the request is sent are
            // handled in the callbacks.
            basePage.closeProgressDialog();
            ex.printStackTrace();
        }
    }



    /**
     * Stays null until assigned. The charge handler uses it as the signal that the split list is
     * on screen.
     */
    DMRCMNSplitAMTAdapter aepsadpt;
    private ArrayList<DMRCMNSplitGeSe> Splitlist;

}
