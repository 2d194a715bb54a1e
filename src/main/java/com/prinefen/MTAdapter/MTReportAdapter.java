/*
 * Pages transaction report cards in a ViewPager, one card for each CardItem added through
 * addCardItem. mData and mViews stay the same length. Each added item reserves a null view slot,
 * instantiateItem fills it with that page's CardView, and destroyItem empties it again.
 * getCardViewAt therefore returns null for pages that are not currently built. bind fills each
 * card with the transaction's fields and a status colour, and it wires three actions: a refund
 * button that sends an inquiry request and reports the result, a receipt download through
 * MTBasePage, and a share icon that sends a text summary.
 */
package com.prinefen.MTAdapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.prinefen.MTAsync.AsyncMTRefund;
import com.prinefen.MTBasePage;
import com.prinefen.MTCardsClass.CardAdapter;
import com.prinefen.MTCardsClass.CardItem;
import com.prinefen.R;
import com.prinefen.callback;

import java.util.ArrayList;
import java.util.List;

public class MTReportAdapter extends PagerAdapter implements CardAdapter {
    /**
     * This instance is used only for its toast helper.
     */
    BaseActivity ba = new BaseActivity();
    private List<CardItem> mData;
    private List<CardView> mViews;
    /**
     * This stays zero until the first page is built; after that it holds that card's elevation.
     */
    private float mBaseElevation;
    private Context mContext;

    public MTReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    public void addCardItem(CardItem item) {
        // The null slot keeps mViews aligned by index with mData until the page is instantiated.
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
    public boolean isViewFromObject(View view, Object object) {
        // The inflated view itself serves as the page key, because instantiateItem returns it.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.card_mtreport, container, false);

        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first card built sets the base elevation; it is read again only if the value
        // read was zero.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum elevation is eight times the base, so a base of 4 gives 32.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // The slot is emptied so getCardViewAt stops returning a card that has been removed.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView trnid = (TextView) view.findViewById(R.id.mt_trnid);
        TextView trndate = (TextView) view.findViewById(R.id.mt_trndate);
        TextView custname = (TextView) view.findViewById(R.id.mt_cust_name);
        TextView recipientname = (TextView) view.findViewById(R.id.mt_rec_name);
        TextView amount = (TextView) view.findViewById(R.id.mt_amount);
        TextView bank = (TextView) view.findViewById(R.id.mt_bank_ac_mode);
        TextView status = (TextView) view.findViewById(R.id.mt_status);
        TextView trnfee = (TextView) view.findViewById(R.id.mt_trnfee);
        TextView remark = (TextView) view.findViewById(R.id.mt_remark);
        TextView mobileno = (TextView) view.findViewById(R.id.mt_mobileno);
        TextView utr = (TextView) view.findViewById(R.id.mt_utr);
        ImageView img_share = (ImageView) view.findViewById(R.id.img_share);
        LoadingButton lb_refund = (LoadingButton) view.findViewById(R.id.loading_btn);
        LoadingButton lb_download = (LoadingButton) view.findViewById(R.id.download_btn);
        trnid.setText(item.getTransactionID());
        trndate.setText(item.getTransactionDate());
        custname.setText(item.getCustomerName());
        amount.setText(item.getAmount());
        recipientname.setText(item.getRecipientName());
        // Three fields are joined with " -". For example, bank "B", account "123" and channel "C"
        // give "B -123 -C".
        bank.setText(item.getBankName() + " -" + item.getAccountNo() + " -" + item.getChannel());
        status.setText(item.getStatus());
        trnfee.setText(item.getTransactionFee());
        remark.setText(item.getRemarks());
        mobileno.setText(item.getcustMobileNo());
        utr.setText(item.getBankRefNo());

        // Statuses are compared ignoring case, and a status outside these seven keeps the layout's
        // default colour.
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
            status.setTextColor(Color.rgb(200, 51, 2));
        }

        lb_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The loading animation starts before the connectivity check, so the offline
                    // branch has to cancel it.
                    lb_refund.startLoading();
                    if (MTBasePage.isInternetConnected(mContext)) {
                        AsyncMTRefund asyncMTRefund = new AsyncMTRefund(mContext, new callback() {
                            @Override
                            public void run(String result) {

                                // The outcome is read from the shared CommonGeSe singleton rather
                                // than from the result string. Status code "0" is handled as
                                // success and any other code as failure, and both branches show
                                // the singleton's message.
                                if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                                    ba.toastValidationMessage(mContext, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.succes);
                                    lb_refund.loadingSuccessful();
                                    // After a success the button goes back to its idle state 3000
                                    // ms later, while a failure leaves it showing the failed
                                    // state.
                                    lb_refund.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            lb_refund.reset();
                                        }
                                    }, 3000);
                                } else {
                                    Toast.makeText(mContext, CommonGeSe.GeSe.INSTANCE.getStmsg(), Toast.LENGTH_LONG).show();
                                    lb_refund.loadingFailed();
                                }

                            }
                        }, item.getTransactionID(), "");
                        // The inquiry runs for this card's transaction ID, which was passed to the
                        // constructor.
                        asyncMTRefund.onPreExecute("EKO_TransactionInquiry");
                    } else {
                        ba.toastValidationMessage(mContext, mContext.getString(R.string.checkinternet), R.drawable.error);
                        lb_refund.cancelLoading();
                    }
                }catch (Exception ex){
                    // Any exception during the click is only printed.
                    ex.printStackTrace();
                }

            }
        });

        lb_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MTBasePage mtBasePage = new MTBasePage();
                // An empty batch transaction ID makes the receipt use the item's own bank
                // reference, transaction ID and amount. Otherwise the batch reference, batch ID
                // and batch amount are printed, and the other fields stay the same.
                if (item.getBTrnID().equals("")) {
                    mtBasePage.doWebViewPrint(mContext, item.getBankRefNo(), item.getTransactionID(), item.getCustomerName(), item.getcustMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getAmount(), item.getTransactionDate(), item.getStatus(), item.getChannel());
                } else {

                    mtBasePage.doWebViewPrint(mContext, item.getBBankRefNo(), item.getBTrnID(), item.getCustomerName(), item.getcustMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getBatchAmount(), item.getTransactionDate(), item.getStatus(), item.getChannel());
                }

            }
        });

        img_share.setVisibility(View.VISIBLE);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The summary puts one labelled field on each line, for example " Trn Id : T1\n
                // Date : ...", and joins the account and channel with "-".
                String shareBody = " Trn Id : " + item.getTransactionID()
                        + "\n Date : " + item.getTransactionDate() +
                        "\n Customer Name  : " + item.getCustomerName() +
                        "\n Customer No  : " + item.getcustMobileNo() +
                        "\n RecipientName Name  : " + item.getRecipientName() +
                        "\n BankName  : " + item.getBankName() +
                        "\n Account No  : " + item.getAccountNo()+"-"+item.getChannel() +
                        "\n Status : " + item.getStatus() +
                        "\n Trn Fee : " + item.getTransactionFee() +
                        "\n UTR : " + item.getBankRefNo() +
                        "\n Remarks : " + item.getRemarks() +
                        "\n Amount : " + item.getAmount();

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sendIntent.setType("text/plain");
                // The chooser has no title and lets the user pick which app receives the
                // plain-text summary.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                mContext.startActivity(shareIntent);
            }
        });

    }

}
