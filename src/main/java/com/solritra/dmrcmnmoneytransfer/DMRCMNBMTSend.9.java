package com.solritra.dmrcmnmoneytransfer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNSplitGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.OnSplitTrnListener;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNSplitAMTAdapter;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import org.json.JSONObject;

public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener, PermissionListener  {

    private BaseActivity basePage;
    private DMRCMNBasePage nBasePage;
    private String TAG = DMRCMNBMTSend.class.getSimpleName();
    private DMRCMNBSessionManager session;

    public static String sAPIbankname = "";
    private EditText bd_amount, bd_smspin;
    private LoadingButton btnSubmit;
    private String BatchNo = "0";
    private DMRCMNRecepientDetailGeSe selectedRecp;
    private Dialog dialogMainTrnKYC;
    private double dAmount;
    int index = 0;
    private ArrayList<DMRCMNSplitGeSe> Splitlist;
    DMRCMNSplitAMTAdapter aepsadpt;
    private Double MaxAmount, MinAmount;
    Double IMaxAmount, IMinAmount,
            NMaxAmount, NMinAmount;
    Double SplitAmount;

    /**
     * Builds a PidOptions XML with pidVer 2.0. The wadh attribute is taken from Facewadhvalue.
     */
    private String createPidOptions(String pid, String pCount, String pType, String format) {
        return "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"" + "" + "\" fType=\"" + "" + "\" iCount=\"" + "" + "\" iType=\"" + "" + "\" pCount=\"" + "" + "\" pType=\"" + "" + "\"\n" +
                "format=\"" + "" + "\" pidVer=\"2.0\" timeout=\"" + "" + "\" otp=\"" + "" + "\"\n" +
                "wadh=\"" + Facewadhvalue + "\" posh=\"" + "" + "\" /><CustOpts><Param\n" +
                "name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts></PidOptions>";
    }

    String OtpRefID = "";
    public enum PPITYPE {
        OTP, AADHAAR, PAN, AADHAAR_RESEND;
    }

    String Facewadhvalue = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";

    /**
     * Wraps the checked NoSuchAlgorithmException in a RuntimeException, so callers do not have to
     * handle it.
     */
    public String getWADH() {
        String dummyInput = "1000PYNNN";
        String wadh = null;

        try {
            wadh = getWADHValue(dummyInput);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        return wadh;
    }


    // Base64 (no wrap) of the SHA-256 hash of the input
    private String getWADHValue(String input) throws NoSuchAlgorithmException {
        MessageDigest messageDigest;
        messageDigest = MessageDigest.getInstance("SHA256");
        messageDigest.reset();
        byte[] hash = messageDigest.digest(input.getBytes());
        String encodedHash = Base64.encodeToString(hash, Base64.NO_WRAP);
        return encodedHash;
    }

    /**
     * The market: scheme fails when no store app can handle it. The catch then opens the same
     * listing on the web instead.
     */
    public void redirectToPlayStore(Context context, final String appPackageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

          /**
           * Shows a non-cancelable confirmation dialog that lists the transfer as split parts.
           * Each part is sent separately through the adapter callbacks.
           */
          private void ShowTransactionSplitDialog(String RcpName,String RcpBank,String RcpAcno,String RcpMobile,
                                            String TRNMODE,String Charge, String TrnAmount, int trnMode) {
        try {
            // Resets the counter, the batch and the list so that a new transfer does not carry
            // state over from the previous one.
            index = 0;
            BatchNo = "0";
            Splitlist.clear();
            dialogMainTrnKYC = new Dialog(DMRCMNBMTSend.this);
            dialogMainTrnKYC.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogMainTrnKYC.setContentView(R.layout.dmrcmn_split_trnconf_dialog);
            dialogMainTrnKYC.setCancelable(false);

            Button btnSubmit, btnCancel;
            RecyclerView rcv_Splits;
            TextView txtRcpName, txtRcpMobile, txtRcpAcn,
                    txtRcpBank, txtTrnmode;
            btnSubmit = (Button) dialogMainTrnKYC.findViewById(R.id.btnSubmit);
            btnCancel = (Button) dialogMainTrnKYC.findViewById(R.id.btn_cancel);
            rcv_Splits = (RecyclerView) dialogMainTrnKYC.findViewById(R.id.rvlist_sendotp);
            txtRcpName = (TextView) dialogMainTrnKYC.findViewById(R.id.text_name);
            txtRcpMobile = (TextView) dialogMainTrnKYC.findViewById(R.id.txt_mobileno);
            txtTrnmode = (TextView) dialogMainTrnKYC.findViewById(R.id.txt_mode);
            txtRcpAcn = (TextView) dialogMainTrnKYC.findViewById(R.id.txt_accno);
            txtRcpBank = (TextView) dialogMainTrnKYC.findViewById(R.id.txt_bank);
            txtRcpName.setText(": " + RcpName);
            txtRcpBank.setText(": " + RcpBank);
            txtRcpAcn.setText(": " + RcpAcno);
            txtRcpMobile.setText(": " + RcpMobile);
            txtTrnmode.setText(": " + TRNMODE);

            dAmount = Double.parseDouble(TrnAmount);
            SplitAmount = dAmount;
            if (TRNMODE.equals("IMPS")) {
                MaxAmount = IMaxAmount;
                MinAmount = IMinAmount;
            } else {
                MaxAmount = NMaxAmount;
                MinAmount = NMinAmount;
            }
            // Split the amount into parts of at most MaxAmount each
            double totalSplit = SplitAmount;
            // The amount is cut into full MaxAmount parts plus one remainder. For example, 12000
            // with MaxAmount 5000 gives 5000, 5000 and 2000, and 10000 gives just 5000 and 5000.
            if (SplitAmount >= MaxAmount) {

                int splitscount = (int) (SplitAmount / MaxAmount);
                for (int a = 0; a < splitscount; a++) {
                    totalSplit = totalSplit - MaxAmount;
                    DMRCMNSplitGeSe splitGeSe = new DMRCMNSplitGeSe();
                    splitGeSe.setAmount(MaxAmount);
                    splitGeSe.setCharge(Charge);
                    splitGeSe.setIcount(0);
                    splitGeSe.setIsotpsend(false);
                    splitGeSe.setIstransfer(false);
                    splitGeSe.setMsg("");
                    Splitlist.add(splitGeSe);
                }
                // Remaining part below MaxAmount
                if (totalSplit != 0) {
                    DMRCMNSplitGeSe splitGeSe = new DMRCMNSplitGeSe();
                    splitGeSe.setAmount(totalSplit);
                    splitGeSe.setCharge(Charge);
                    splitGeSe.setIcount(0);
                    splitGeSe.setIsotpsend(false);
                    splitGeSe.setIstransfer(false);
                    splitGeSe.setMsg("");
                    Splitlist.add(splitGeSe);
                }

            } else {
                // The amount is below MaxAmount, so the whole of it becomes one part.
                totalSplit = SplitAmount;
                SplitAmount = SplitAmount - totalSplit;
                DMRCMNSplitGeSe splitGeSe = new DMRCMNSplitGeSe();
                splitGeSe.setAmount(totalSplit);
                splitGeSe.setCharge(Charge);
                splitGeSe.setIcount(0);
                splitGeSe.setIsotpsend(false);
                splitGeSe.setIstransfer(false);
                splitGeSe.setMsg("");
                Splitlist.add(splitGeSe);
            }
            aepsadpt = new DMRCMNSplitAMTAdapter(this, Splitlist, R.layout.dmrcmn_split_row, 0);
            // Vertical scrolling is turned off, so the list does not scroll on its own inside the
            // dialog.
            rcv_Splits.setLayoutManager(new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

            });

            rcv_Splits.setItemAnimator(new DefaultItemAnimator());
            rcv_Splits.setAdapter(aepsadpt);

            aepsadpt.setonSplitTrnListener(new OnSplitTrnListener() {
                @Override
                public void senotprequest(int amount) {
                    GetTransactionCharge(String.valueOf(Splitlist.get(amount).getAmount()), trnMode, false, amount);
                }

                @Override
                public void transactionrequest(int OTP, String SplitAmt) {
                    FinalNTDMTSend(TrnAmount, trnMode, SplitAmt, "2", "", OTP);
                }

                @Override
                public void onDone() {
                    btnCancel.setText("Done");
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogMainTrnKYC.dismiss();
                }
            });
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel also clears the amount and PIN fields, so nothing from this transfer
                    // stays on screen.
                    bd_amount.getText().clear();
                    bd_smspin.getText().clear();
                    dialogMainTrnKYC.dismiss();
                }
            });
            dialogMainTrnKYC.show();
        } catch (ClassCastException cce) {
            cce.printStackTrace();
            basePage.toastValidationMessage(this, getResources().getString(com.norvalia.R.string.error_occured), com.norvalia.R.drawable.error);
        }
    }

    /**
     * Sends one split part, chosen by Splitposition. BatchNo links the parts of the same transfer:
     * it is "0" for the first part, then set from each successful response.
     */
    private void FinalNTDMTSend(String RequestAmt, int Trnmode,
                                String strAmount,
                                String AuthenticationType, String PidData, int Splitposition) {
        try {

            // If any location value is empty, a location fetch is started and nothing is sent. The
            // part has to be submitted again.
            if (CommonGeSe.GeSe.INSTANCE.getLongitude().isEmpty()
                    || CommonGeSe.GeSe.INSTANCE.getLatitude().isEmpty()
                    || CommonGeSe.GeSe.INSTANCE.getAccuracy().isEmpty()) {
                getlocation();
                return;
            }

            basePage.showProgressDialog(this);

            // AMT is the amount of this part, and BAMT is the full requested amount.
            String request = "<MRREQ><REQTYPE>DMRTR</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno().trim()
                    + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd().trim()
                    + "</SMSPWD><CM>" + session.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "")
                    + "</CM><RNO>" + selectedRecp.getRecepientNo() + "</RNO><AMT>" + Splitlist.get(Splitposition).getAmount()
                    + "</AMT><BAMT>" + RequestAmt + "</BAMT><BATCHNO>"
                    + BatchNo + "</BATCHNO><TTYP>" + Trnmode + "</TTYP><LG>"
                    + CommonGeSe.GeSe.INSTANCE.getLongitude() + "</LG><LT>" + CommonGeSe.GeSe.INSTANCE.getLatitude() + "</LT><GAC>"
                    + CommonGeSe.GeSe.INSTANCE.getAccuracy() + "</GAC><PID>" + "" + "</PID><OTPREF>"
                    + OtpRefID + "</OTPREF><OTP>"
                    + strAmount + "</OTP><KYCTYPE>"
                    + AuthenticationType + "</KYCTYPE><BNKPP>"
                    + sAPIbankname + "</BNKPP><SPTP>" + Constants.SPTP
                    + "</SPTP><GI>" + "" + "</GI><TMOD>APP</TMOD></MRREQ>";


            String soapMsg = basePage.soapRequestdata(request, "DMRCMN_TransactionRequest");

            // Three-minute timeouts leave room for a slow transaction response instead of failing
            // while the request may still complete on the server.
            final OkHttpClient okHttpClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapMsg.getBytes())
                    .setTag("DMRCMN_TransactionRequest")
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String ResponseMsg) {
                            if (!ResponseMsg.isEmpty()) {
                                try {
                                    // The SOAP reply wraps a JSON body, so everything from the
                                    // first "{" to the last "}" is parsed. With no brace,
                                    // substring throws and the catch shows the common error.
                                    String jsonString = ResponseMsg.substring(ResponseMsg.indexOf("{"), ResponseMsg.lastIndexOf("}") + 1);
                                    JSONObject jsnobject = new JSONObject(jsonString);
                                    JSONObject result = jsnobject.getJSONObject("MRRESP");
                                    String message;
                                    int STCODE = result.getInt("STCODE");

                                    basePage.closeProgressDialog();

                                    // STCODE 0 means success. The batch number returned here is
                                    // carried into the next part.
                                    if (STCODE == 0) {
                                        BatchNo = result.getString("BATCHNO");
                                        CommonGeSe.GeSe.INSTANCE.setBal(result.getString("BALANCE"));
                                        CommonGeSe.GeSe.INSTANCE.setCommision(result.getString("DISCOUNT"));
                                        CommonGeSe.GeSe.INSTANCE.setOutstanding(result.getString("OS"));
                                        // Marks only this row as transferred and moves the counter
                                        // forward by one.
                                        if (aepsadpt != null) {
                                            index = index + 1;
                                            Splitlist.get(Splitposition).setIstransfer(true);
                                            Splitlist.get(Splitposition).setMsg(result.getString("STMSG"));
                                            aepsadpt.refreshdata(index, Splitlist);
                                        }
                                    }
                                    else {
                                        // Any failure clears the batch, so the next attempt starts
                                        // a new batch.
                                        BatchNo = "0";
                                        message = result.getString("STMSG");
                                        nBasePage.showErrorDialog(DMRCMNBMTSend.this, message);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    basePage.closeProgressDialog();
                                    nBasePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            BatchNo = "0";

                            // A zero code means no server response arrived, so there is no body to
                            // log.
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
        } catch (Exception e) {
            e.printStackTrace();
            basePage.closeProgressDialog();
            nBasePage.showErrorDialog(this, getResources().getString(R.string.common_error));
        }
    }

    public static String getRandomNumber() {
        // It will generate 8 digit random Number.
        // from 10000000 to 99999999
        Random rnd = new Random(System.nanoTime());
        int number = rnd.nextInt(90000000) + 10000000;
        return Integer.toString(number);
    }

    @Override
    public void onPermissionsDenied(int requestCode, ArrayList<String> deniedPermissions) {


    }

}
