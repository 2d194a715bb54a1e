/*
 * Drives a pager of transaction cards: each CardItem added becomes one page whose layout is
 * inflated on demand, filled by bind, and given a refund workflow. The adapter keeps two
 * index-aligned lists, the items and the CardView currently shown for each position, so
 * getCardViewAt can hand live card views to other code through the CardAdapter interface. Both
 * network actions, resending the refund OTP and submitting the refund, check connectivity first,
 * run an async task, then read the outcome from the shared CommonGeSe.GeSe.INSTANCE status code
 * and message, where "0" means success.
 */
package com.prinefen.MTCardsClass;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.prinefen.MTAsync.AsyncMTRefund;
import com.prinefen.MTAsync.AsyncMTSubmitOTP;
import com.prinefen.MTBasePage;
import com.prinefen.R;
import com.prinefen.callback;

import java.util.ArrayList;
import java.util.List;

public class CardPagerAdapter extends PagerAdapter implements CardAdapter {

    BaseActivity baseActivity = new BaseActivity();
    MTBasePage mtBasePage = new MTBasePage();

    private Context mContext;
    /**
     * Same size as mData; a slot holds null until its page is instantiated and again after it is
     * destroyed.
     */
    private List<CardView> mViews;
    private List<CardItem> mData;
    /**
     * Zero until the first card is inflated, then fixed at that card's elevation for all later
     * pages.
     */
    private float mBaseElevation;

    public CardPagerAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    /**
     * Adds a null view placeholder along with the item so positions in both lists stay aligned;
     * instantiateItem fills the slot later. As with any PagerAdapter, a pager already showing this
     * adapter needs notifyDataSetChanged to pick up new items.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);

    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    @Override
    public CardView getCardViewAt(int position) {
        // Returns null for positions whose page is not currently instantiated.
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.mt_card_fragment_adapter, container, false);

        // The inflated view is added to the container and also returned as the page key, which is
        // what isViewFromObject compares against.
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Example: if the first card's elevation is 2, mBaseElevation becomes 2 and every card's
        // max elevation is set to 16, leaving room to raise a card up to eight times its base
        // height.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        cardView.setMaxCardElevation(mBaseElevation * 8.0F);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clears the slot so getCardViewAt stops returning a view that has left the container.
        mViews.set(position, null);
    }

    private void bind(CardItem item, View view) {
        TextView trnID = (TextView) view.findViewById(R.id.mt_trnid);
        TextView trnDate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView custName = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView recName = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView amt = (TextView) view.findViewById(R.id.mt_amount);
        TextView bankAcMode = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView status = (TextView) view.findViewById(R.id.mt_status);
        TextView trnFee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView remark = (TextView) view.findViewById(R.id.mt_remark);
        TextView mobileNo = (TextView) view.findViewById(R.id.mt_mobileno);
        final LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);
        TextView otpResend = (TextView) view.findViewById(R.id.otp_resend);
        final EditText editOtp = (EditText) view.findViewById(R.id.edit_otp);
        trnID.setText(item.getTransactionID());
        trnDate.setText(item.getTransactionDate());
        custName.setText(item.getCustomerName());
        amt.setText(item.getAmount());
        recName.setText(item.getRecipientName());
        // Joins bank name, account number and channel as "Bank -Account -Channel".
        bankAcMode.setText(item.getBankName() + " -" + item.getAccountNo() + " -" + item.getChannel());
        status.setText(item.getStatus());
        trnFee.setText(item.getTransactionFee());
        remark.setText(item.getRemarks());
        mobileNo.setText(item.getcustMobileNo());


        // Status text is matched ignoring case; a status not listed here keeps the layout's
        // default text colour.
        if (item.getStatus().equalsIgnoreCase("PENDING")) {
            status.setTextColor(Color.BLUE);
        } else if (item.getStatus().equalsIgnoreCase("Success")) {
            status.setTextColor(Color.rgb(0, 100, 0));
        } else if (item.getStatus().equalsIgnoreCase("Failed")) {
            status.setTextColor(Color.RED);
        } else if (item.getStatus().equalsIgnoreCase("Hold")) {
            status.setTextColor(Color.YELLOW);
        } else if (item.getStatus().equalsIgnoreCase("Refunded")) {
            status.setTextColor(Color.MAGENTA);
        } else if (item.getStatus().equalsIgnoreCase("Under Queue")) {
            status.setTextColor(Color.CYAN);
        } else if (item.getStatus().equalsIgnoreCase("Initiated")) {
            status.setTextColor(Color.rgb(200,51,2));
        }

        otpResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (MTBasePage.isInternetConnected(mContext)) {
                        new AsyncMTSubmitOTP(mContext, new callback() {
                            @Override
                            public void run(String result) {
                                // On success, the callback result is written into the OTP field,
                                // where the refund button reads it on submit; otherwise the shared
                                // status message is shown.
                                if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                                    Toast.makeText(mContext, "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                    editOtp.setText(result);
                                } else {
                                    baseActivity.toastValidationMessage(mContext, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                }
                            }
                        }, item.getTransactionID()).onPreExecute("EKO_ResendRefundOTP");
                    } else {
                        baseActivity.toastValidationMessage(mContext, mContext.getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    baseActivity.toastValidationMessage(mContext, "Unable to resend OTP", R.drawable.error);
                }
            }
        });

        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String otpStr = editOtp.getText().toString();

                // An empty OTP stops here, before the button starts loading, so no refund request
                // is sent.
                if (otpStr.isEmpty()) {
                    baseActivity.toastValidationMessage(mContext, "Enter OTP", R.drawable.error);
                    return;
                } else {
                    // Loading starts before the connectivity check, so every later branch must end
                    // the animation: the success, failure, offline and exception paths each call a
                    // button method.
                    lb_refund.startLoading();
                    try {
                        if (MTBasePage.isInternetConnected(mContext)) {

                            new AsyncMTRefund(mContext, new callback() {
                                @Override
                                public void run(String result) {
                                    if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                                        Toast.makeText(mContext, CommonGeSe.GeSe.INSTANCE.getStmsg(), Toast.LENGTH_LONG).show();
                                        lb_refund.loadingSuccessful();
                                        // After a successful refund, the button is disabled,
                                        // blocking a second refund submission from this card; its
                                        // look is reset after 3000 ms while it stays disabled.
                                        lb_refund.setEnabled(false);
                                        lb_refund.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                lb_refund.reset();
                                            }
                                        }, 3000);
                                    } else {
                                        Toast.makeText(mContext, CommonGeSe.GeSe.INSTANCE.getStmsg(), Toast.LENGTH_LONG).show();
                                        // On failure the button stays enabled, so the user can
                                        // retry with the same or a new OTP.
                                        lb_refund.loadingFailed();
                                    }
                                }
                            }, item.getTransactionID(), otpStr).onPreExecute("EKO_TransactionRefund");
                        } else {
                            baseActivity.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                            lb_refund.cancelLoading();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        lb_refund.cancelLoading();
                        baseActivity.toastValidationMessage(mContext, "Unable to process refund", R.drawable.error);
                    }


                }
            }
        });

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own root view, so an identity comparison is enough.
        return view== object;
    }
}
