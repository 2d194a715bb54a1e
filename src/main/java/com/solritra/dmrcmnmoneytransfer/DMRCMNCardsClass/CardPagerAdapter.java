/*
 * Shows money-transfer records as swipeable cards and lets the user resend a refund OTP or submit
 * one for each card. addCardItem keeps two parallel lists: the records, and each page's CardView,
 * which is filled when the pager builds the page and emptied when it drops it. bind fills a card
 * and wires its two buttons, and each button sends a SOAP request whose reply carries JSON, parsed
 * in the listener callbacks. A BaseActivity instance supplies the connectivity checks, the
 * progress dialog, the request wrapping and the base URL.
 */
package com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements CardAdapter so other code can read the base elevation and each page's CardView by
 * position.
 */
public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    private List<CardItem> mData;
    /**
     * Parallel to mData by index. A slot holds null until its page is built and again after it is
     * destroyed, so getCardViewAt can return null.
     */
    private List<CardView> mViews;
    /**
     * Zero until the first page is built; after that it holds that page's card elevation for all
     * pages.
     */
    private float mBaseElevation;
    private Context mContext;
    /**
     * Created with new rather than launched, and used only for its helper methods; all cards share
     * this one instance.
     */
    BaseActivity baseActivity = new BaseActivity();

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    /**
     * Adds a null view slot alongside the item so both lists keep equal sizes and matching
     * indices.
     */
    public void addCardItem(com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.dmrcmn_mt_card_fragment_adapter, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = view.findViewById(R.id.cardView);

        // The first card's elevation becomes the base for every card. The maximum is set eight
        // times higher, so a base of 2 reserves room for a shadow of 16 and the card can be lifted
        // without changing size.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }
        cardView.setMaxCardElevation(mBaseElevation * 8);
        // Records the card so getCardViewAt(position) finds it while the page is alive.
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so a destroyed page's card is not handed out.
        mViews.set(position, null);
    }

    /**
     * Each call works on a freshly inflated view, so listeners are attached once per page
     * instance, and each listener captures this card's item for later clicks.
     */
    private void bind(com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem item, View view) {
        TextView trnid = view.findViewById(R.id.mt_trnid);
        TextView trndate = view.findViewById(R.id.mt_trndate);

        TextView mt_cust_name = view.findViewById(R.id.mt_cust_name);
        TextView mt_rec_name = view.findViewById(R.id.mt_rec_name);
        TextView mt_amount = view.findViewById(R.id.mt_amount);
        TextView mt_bank_ac_mode = view.findViewById(R.id.mt_bank_ac_mode);
        TextView mt_status = view.findViewById(R.id.mt_status);

        TextView mt_trnfee = view.findViewById(R.id.mt_trnfee);
        TextView mt_remark = view.findViewById(R.id.mt_remark);
        LoadingButton lb_refund = view.findViewById(R.id.loading_btn);
        TextView otp_resend = view.findViewById(R.id.otp_resend);

        LinearLayout otpLayout = view.findViewById(R.id.otpLayout);
        EditText edit_otp = view.findViewById(R.id.edit_otp);


        trnid.setText(item.getTransactionID());
        trndate.setText(item.getTransactionDate());

        mt_cust_name.setText(item.getCustomerName());
        mt_amount.setText(item.getAmount());
        mt_rec_name.setText(item.getRecipientName());
        // Joins bank name, account number and channel with " - ", e.g. "BankA - 1234 - X".
        mt_bank_ac_mode.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
        mt_status.setText(item.getStatus());
        mt_trnfee.setText(item.getTransactionFee());
        mt_remark.setText(item.getRemarks());

        // Status is matched ignoring case, so "pending" and "PENDING" both turn blue. A status
        // outside these seven keeps the layout's colour, and a null status throws because
        // equalsIgnoreCase is called on it.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            mt_status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            mt_status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            mt_status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            mt_status.setTextColor(Color.rgb(204, 204, 0));
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            mt_status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            mt_status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            mt_status.setTextColor(Color.rgb(200, 51, 2));
        }

        // Checks connectivity before calling ResendOTP, which checks again and shows its own
        // dialog; the transaction id and recNo come from this card's item.
        otp_resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (baseActivity.isInternetConnected(mContext)) {
                        ResendOTP(item.getTransactionID(), item.getRecipientNo());
                    } else {
                        DMRCMNBasePage basePage = new DMRCMNBasePage();
                        basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the OTP is whatever the field holds when the button is
                // pressed.
                final String txt_otp = edit_otp.getText().toString();
                // An empty OTP stops here, before any loading animation starts.
                if (txt_otp.isEmpty()) {
                    DMRCMNBasePage basePage = new DMRCMNBasePage();
                    basePage.showErrorDialog(mContext, "Enter OTP");
                } else {
                    // Loading starts before the connectivity check, so the offline branch below
                    // must cancel it to return the button to idle.
                    lb_refund.startLoading();
                    try {
                        if (baseActivity.isInternetConnected(mContext)) {
                            PayTMBMTRefund(item.getTransactionID(), lb_refund, txt_otp);
                        } else {
                            DMRCMNBasePage basePage = new DMRCMNBasePage();
                            basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                            lb_refund.cancelLoading();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Asks the server to resend the refund OTP for one transaction and toasts its reply. The
     * request is XML built from the session mobile number and SMS password, the transaction id,
     * Constants.SPTP and DMRCMNBMTSend.sAPIbankname. soapRequestdata wraps it under
     * DMRCMN_ResendRTOTP, and it is posted to AppService.asmx under the base URL.
     */
    private void ResendOTP(String txid, long MobNo) {
        try {

            if (!baseActivity.isInternetConnected(mContext)) {
                DMRCMNBasePage basePage = new DMRCMNBasePage();
                basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            // Every path through the callbacks below closes this dialog: the parsed reply, the
            // parse-failure catch, the empty-body branch and onError.
            baseActivity.showProgressDialog(mContext);
            String StrURLPass = "<MRREQ><REQTYPE>DMRRRTO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD><TID>" +
                    txid + "</TID><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP></MRREQ>";

            String StrURL = baseActivity.soapRequestdata(StrURLPass, "DMRCMN_ResendRTOTP");
            AndroidNetworking.post(baseActivity.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(StrURL.getBytes())
                    .setTag("DMRCMN_ResendRTOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    // The reply is a SOAP envelope with JSON inside, so the text
                                    // from the first "{" to the last "}" is cut out; for
                                    // <r>{"MRRESP":{"STCODE":0}}</r> that yields the inner object.
                                    // With no brace the call is substring(-1, 0), which throws,
                                    // and the catch shows the common error.
                                    JSONObject secObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("MTDebug", secObject + "");
                                    JSONObject jsonObject = secObject.getJSONObject("MRRESP");
                                    // getInt throws on a missing or non-numeric STCODE, sending
                                    // the reply to the catch, so the toast appears only when the
                                    // reply carries a numeric code.
                                    int stcode = jsonObject.getInt("STCODE");
                                    baseActivity.closeProgressDialog();
                                    // STMSG is toasted whatever the code's value.
                                    Toast.makeText(mContext, jsonObject.getString("STMSG"), Toast.LENGTH_LONG).show();

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    baseActivity.closeProgressDialog();
                                    DMRCMNBasePage basePage = new DMRCMNBasePage();
                                    basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }

                            } else {
                                baseActivity.closeProgressDialog();
                                DMRCMNBasePage basePage = new DMRCMNBasePage();
                                basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }

                        }

                        @Override
                        public void onError(ANError anError) {

                            baseActivity.closeProgressDialog();
                            // A non-zero code means the server answered with an HTTP error, so its
                            // body is logged too. A zero code means no response arrived, and only
                            // the detail is logged.
                            if (anError.getErrorCode() != 0) {
                                Log.d("MTDebug", "onError errorCode : " + anError.getErrorCode());
                                Log.d("MTDebug", "onError errorBody : " + anError.getErrorBody());
                                Log.d("MTDebug", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("MTDebug", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            DMRCMNBasePage basePage = new DMRCMNBasePage();
                            basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                        }

                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Submits the user's OTP to confirm the refund of one transaction and drives the card's
     * loading button through the outcome. The request has the same shape as in ResendOTP, with an
     * added OTP element and the method name DMRCMN_SubmitRTOTP.
     */
    private void PayTMBMTRefund(String txid, LoadingButton lb_refund, String otp) {
        try {

            if (!baseActivity.isInternetConnected(mContext)) {
                DMRCMNBasePage basePage = new DMRCMNBasePage();
                basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.checkinternet));
                return;
            }
            baseActivity.showProgressDialog(mContext);
            String StrURLPass = "<MRREQ><REQTYPE>DMRSRTO</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD><TID>" +
                    txid + "</TID><OTP>" + otp + "</OTP><SPTP>" + Constants.SPTP + "</SPTP><BNKPP>" + DMRCMNBMTSend.sAPIbankname + "</BNKPP></MRREQ>";

            String StrURL = baseActivity.soapRequestdata(StrURLPass, "DMRCMN_SubmitRTOTP");
            AndroidNetworking.post(baseActivity.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(StrURL.getBytes())
                    .setTag("DMRCMN_SubmitRTOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            if (!response.isEmpty()) {
                                try {
                                    // Cuts the JSON out of the envelope the same way as in
                                    // ResendOTP.
                                    JSONObject secObject = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    Log.d("MTDebug", secObject + "");
                                    JSONObject jsonObject = secObject.getJSONObject("MRRESP");
                                    int stcode = jsonObject.getInt("STCODE");

                                    baseActivity.closeProgressDialog();
                                    // STCODE 0 is the only success; any other value is shown as an
                                    // error using the server's STMSG.
                                    if (stcode == 0) {
                                        lb_refund.loadingSuccessful();
                                        // Disabling blocks a second submit from this card. reset
                                        // runs after 1000 ms to return the button to idle, and
                                        // nothing in this class enables it again.
                                        lb_refund.setEnabled(false);
                                        lb_refund.postDelayed(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        lb_refund.reset();
                                                    }
                                                }, 1000);
                                        // The dialog cannot be cancelled, so the user must press
                                        // OK. Its handler casts mContext to onSendListener and
                                        // calls selectRecepient(0), so the context must implement
                                        // that interface or the click throws ClassCastException.
                                        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(mContext)
                                                .setTitle(mContext.getString(R.string.app_name))
                                                .setMessage(jsonObject.getString("STMSG"))
                                                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                                                .setDialogIconAndColor(R.drawable.ic_success, R.color.white)
                                                .setCancelable(false);
                                        dialog.setPositiveButtonText(mContext.getString(R.string.dialog_ok_button))
                                                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                                                .setPositiveButtonTextColor(R.color.white)
                                                .setPositiveButtonClick(new Closure() {
                                                    @Override
                                                    public void exec() {
                                                        ((onSendListener) mContext).selectRecepient(0);

                                                    }
                                                })
                                                .show();
                                    } else {
                                        // On refusal the button is marked failed rather than
                                        // cancelled, and STMSG explains why.
                                        lb_refund.loadingFailed();
                                        DMRCMNBasePage basePage = new DMRCMNBasePage();
                                        basePage.showErrorDialog(mContext, jsonObject.getString("STMSG"));
                                    }

                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    baseActivity.closeProgressDialog();
                                    // A reply that cannot be parsed cancels the loading animation
                                    // instead of marking failure.
                                    lb_refund.cancelLoading();
                                    DMRCMNBasePage basePage = new DMRCMNBasePage();
                                    basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                                }

                            } else {
                                baseActivity.closeProgressDialog();
                                lb_refund.cancelLoading();
                                DMRCMNBasePage basePage = new DMRCMNBasePage();
                                basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            }

                        }

                        @Override
                        public void onError(ANError anError) {

                            baseActivity.closeProgressDialog();
                            if (anError.getErrorCode() != 0) {
                                Log.d("MTDebug", "onError errorCode : " + anError.getErrorCode());
                                Log.d("MTDebug", "onError errorBody : " + anError.getErrorBody());
                                Log.d("MTDebug", "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d("MTDebug", "onError errorDetail : " + anError.getErrorDetail());
                            }
                            DMRCMNBasePage basePage = new DMRCMNBasePage();
                            basePage.showErrorDialog(mContext, mContext.getResources().getString(R.string.common_error));
                            // Network failures also cancel loading, after the error dialog is
                            // shown.
                            lb_refund.cancelLoading();
                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
