/*
 * Loads the transfers that are waiting for a refund and shows them as cards in a pager. onCreate
 * binds the back arrow, the pager and the no-record text, then calls getRefunds. getRefunds builds
 * a 30-day date range and an XML request, wraps it through the basePage helper and posts it. The
 * reply is JSON inside the response text; each row becomes a CardItem in a new CardPagerAdapter
 * that replaces the pager's adapter. Every later call to getRefunds rebuilds the list the same way
 * from a fresh reply.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardPagerAdapter;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Refund screen of the money-transfer home. It asks the transaction report for the transfers of
 * the last 30 days in refund status (code 3, as on the report screen) and shows one
 * CardPagerAdapter card each, where the refund OTP is resent and submitted.
 * CardPagerAdapter calls selectRecepient(0) after a refund: here that reloads the list.
 */
public class DMRCMNBMTRefund extends DMRCMNBasePage implements onSendListener {
    private ViewPager mViewPager;
    private TextView txtNoRecord;
    /**
     * A separate BaseActivity instance used only as a helper for the connectivity check, the SOAP
     * wrapping, the base URL and the progress dialog; it is not the screen being shown.
     */
    BaseActivity basePage = new BaseActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_refund);
        useToolbar(getString(R.string.mt_refund));
        ImageView imgBack = findViewById(R.id.img_backarrow);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Both views must be bound before getRefunds, because the reply callback writes to them.
        mViewPager = findViewById(R.id.viewPager);
        txtNoRecord = findViewById(R.id.nofound);
        getRefunds();
    }

    private void getRefunds() {
        // With no connection the error dialog shows, no request is sent and the pager keeps
        // whatever it already held.
        if (!basePage.isInternetConnected(this)) {
            showErrorDialog(this, getResources().getString(R.string.checkinternet));
            return;
        }
        Calendar cal = Calendar.getInstance();
        // Dates are day/month/year with no zero padding, and Calendar.MONTH counts from 0, so
        // March (index 2) is written as 3 and the fifth day as 5.
        String todate = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
        // Going back 30 days rolls the month and year as needed, so from the 10th the range starts
        // in the previous month, and from early January it starts in the previous year.
        cal.add(Calendar.DAY_OF_MONTH, -30);
        String fromdate = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
        // The mobile number and SMS password come from the shared CommonGeSe session and go into
        // the request unescaped.
        String str = "<MRREQ><REQTYPE>DMRTRP</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD><FDT>" + fromdate + "</FDT><TDT>" + todate + "</TDT><ST>3</ST><SMN></SMN><RMN></RMN><TRNID></TRNID><ACNO></ACNO><SPTP>" + Constants.SPTP + "</SPTP></MRREQ>";
        // The returned string is the whole request body sent below, despite its name.
        String url = basePage.soapRequestdata(str, "DMRCMN_TransactionReport");
        basePage.showProgressDialog(this);
        AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(url.getBytes())
                .setTag("DMRCMN_TransactionReport")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        basePage.closeProgressDialog();
                        try {
                            // The JSON is cut from the first '{' to the last '}' of the reply
                            // text; if the reply has no '{', substring gets -1 and throws, and the
                            // catch block shows the common error.
                            JSONObject jsonObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
                            // A nonzero STCODE shows STMSG as the message and leaves the pager as
                            // it was.
                            if (jsonObject.getInt("STCODE") != 0) {
                                showErrorDialog(DMRCMNBMTRefund.this, jsonObject.getString("STMSG"));
                                return;
                            }
                            // STMSG is an array of rows, or one object for a single row.
                            JSONArray rows = jsonObject.optJSONArray("STMSG");
                            // optJSONArray gives null when STMSG is not an array, so a single row
                            // is wrapped into a one-item array; if STMSG is plain text,
                            // getJSONObject throws and the common error shows.
                            if (rows == null) rows = new JSONArray().put(jsonObject.getJSONObject("STMSG"));
                            CardPagerAdapter cardAdapter = new CardPagerAdapter(DMRCMNBMTRefund.this);
                            for (int i = 0; i < rows.length(); i++) {
                                JSONObject row = rows.getJSONObject(i);
                                // getString and getLong throw when a key is missing, so one
                                // incomplete row discards the whole list; the four B-fields use
                                // optString and become empty strings when absent.
                                cardAdapter.addCardItem(new CardItem(row.getString("TID"), row.getString("TD"), row.getString("CN"), row.getString("RN"),
                                        row.getString("BN"), row.getString("AC"), row.getString("FEE"), row.getString("CH"), row.getString("ST"),
                                        row.getString("REM"), row.getString("AMT"), row.getString("UTR"), row.getString("CM"), row.getString("RM"),
                                        row.getLong("RNO"), row.optString("BUTR"), row.optString("BTID"), row.optString("BAMT"), row.optString("BNO")));
                            }
                            // A new adapter is set on each load, so earlier cards are dropped
                            // rather than merged.
                            mViewPager.setAdapter(cardAdapter);
                            // Zero rows in STMSG leave the pager empty and show the no-record
                            // text.
                            txtNoRecord.setVisibility(cardAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.common_error));
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // The progress dialog is closed on both the success and the error path.
                        basePage.closeProgressDialog();
                        Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                        showErrorDialog(DMRCMNBMTRefund.this, getResources().getString(R.string.common_error));
                    }
                });
    }

    @Override
    public void selectRecepient(int position) {
        // The position is ignored; any call simply reloads the refund list.
        getRefunds();
    }

    /** The refund screen holds no recipients. */
    @Override
    public void verifyRecepient(ArrayList<DMRCMNRecepientDetailGeSe> recepients) {
    }

    /** The refund screen holds no recipients. */
    @Override
    public void deleteRecepient(String rcpNo, int otpReq, String otp, ArrayList<DMRCMNRecepientDetailGeSe> recepients) {
    }
}
