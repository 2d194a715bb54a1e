/*
 * Shows transaction report records as swipeable cards in a ViewPager. addCardItem appends each
 * record to mData and an empty slot to mViews. instantiateItem inflates the card layout, fills it
 * through bind and stores its CardView in that slot so getCardViewAt can return it while the page
 * exists; destroyItem removes the page and empties the slot again. The base elevation is taken
 * from the first card inflated, and every card's maximum elevation is set from it. Each card's
 * download button passes the record's details to DMRCMNBasePage.doWebViewPrint.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.norvalia.BaseActivity;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardAdapter;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;
import java.util.List;

public class DMRCMNReportAdapter extends PagerAdapter implements CardAdapter {

    BaseActivity basePage=new BaseActivity();
    /**
     * Records in page order. mViews is kept the same length, index for index, so a position names
     * the same card in both lists.
     */
    private List<CardItem> mData;
    /**
     * Stays zero until the first page is instantiated, so getBaseElevation returns 0 before then.
     */
    private float mBaseElevation;
    private List<CardView> mViews;
    private Context mContext;

    public DMRCMNReportAdapter(Context context) {
        mData = new ArrayList<>();
        mViews = new ArrayList<>();
        mContext = context;
    }

    /**
     * The null slot keeps mViews as long as mData. instantiateItem needs this because it writes to
     * the position with set rather than add.
     */
    public void addCardItem(CardItem item) {
        mViews.add(null);
        mData.add(item);
    }

    @Override
    public float getBaseElevation() {
        return mBaseElevation;
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    @Override
    public CardView getCardViewAt(int position) {
        return mViews.get(position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false and then added by hand, so the returned view is the
        // page itself, which isViewFromObject compares against.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.dmrcmnbp_card_mtreport, container, false);
        container.addView(view);
        bind(mData.get(position), view);
        CardView cardView = (CardView) view.findViewById(R.id.cardView);

        // Only the first card sets the value. If the layout's own elevation is 0, it is read again
        // on each page and stays 0.
        if (mBaseElevation == 0) {
            mBaseElevation = cardView.getCardElevation();
        }

        // The maximum is eight times the base elevation; for example, a base of 2 gives a maximum
        // of 16.
        cardView.setMaxCardElevation(mBaseElevation * 8);
        mViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardViewAt return null for pages the pager has dropped.
        mViews.set(position, null);
    }

    private void bind(final CardItem item, View view) {
        TextView txtTrnNo = view.findViewById(R.id.mt_trnid);
        TextView txtTrnDate = view.findViewById(R.id.mt_trndate);
        TextView txtCustname = view.findViewById(R.id.mt_cust_name);
        TextView txtRecname = view.findViewById(R.id.mt_rec_name);
        TextView txtAmount = view.findViewById(R.id.mt_amount);
        TextView txtBank = view.findViewById(R.id.mt_bank_ac_mode);
        TextView txtStatus = view.findViewById(R.id.mt_status);
        TextView txtTrnFee = view.findViewById(R.id.mt_trnfee);
        TextView txtRemark = view.findViewById(R.id.mt_remark);
        Button downloadbtn=view.findViewById(R.id.downloadbtn);
        LoadingButton lb_refund = view.findViewById(R.id.loading_btn);

        txtTrnNo.setText(item.getTransactionID());
        txtTrnDate.setText(item.getTransactionDate());
        txtCustname.setText(item.getCustomerName()+ " ("+item.getCustomerMobileNo()+")");
        txtAmount.setText(item.getAmount());
        txtRecname.setText(item.getRecipientName()+ " ("+item.getRecipientMobileNo()+")");
        txtBank.setText(item.getBankName()+" - "+item.getAccountNo()+" - "+item.getChannel());
        txtStatus.setText(item.getStatus());
        txtTrnFee.setText(item.getTransactionFee());
        txtRemark.setText(item.getRemarks());

        // Matched case-insensitively. An unlisted status keeps the layout's text colour, because
        // each page is freshly inflated.
        if(item.getStatus().equalsIgnoreCase("PENDING")){
            txtStatus.setTextColor(Color.BLUE);
        }else if(item.getStatus().equalsIgnoreCase("Success")){
            txtStatus.setTextColor(Color.rgb(0,100,0));
        }else if(item.getStatus().equalsIgnoreCase("Failed")){
            txtStatus.setTextColor(Color.RED);
        }else if(item.getStatus().equalsIgnoreCase("Hold")){
            txtStatus.setTextColor(Color.rgb(204,204,0));
        }else if(item.getStatus().equalsIgnoreCase("Refunded")){
            txtStatus.setTextColor(Color.MAGENTA);
        }else if(item.getStatus().equalsIgnoreCase("Under Queue")){
            txtStatus.setTextColor(Color.CYAN);
        }else if(item.getStatus().equalsIgnoreCase("Initiated")){
            txtStatus.setTextColor(Color.rgb(200,51,2));
        }

        downloadbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DMRCMNBasePage basePage=new DMRCMNBasePage();
                // An empty batch transaction ID selects the single-transaction bank reference, ID
                // and amount. Otherwise the batch reference, batch ID and batch amount are
                // printed, and the other fields are the same in both calls.
                if(item.getBTrnID().equals("")) {
                    basePage.doWebViewPrint(mContext, item.getBankRefNo(), item.getTransactionID(), item.getCustomerName(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getAmount(), item.getTransactionDate(), item.getStatus(),item.getChannel());
                } else {
                    basePage.doWebViewPrint(mContext, item.getBBankRefNo(), item.getBTrnID(), item.getCustomerName(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getBatchAmount(), item.getTransactionDate(), item.getStatus(),item.getChannel());
                }
            }
        });
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the inflated view as the page
        // key.
        return view == object;
    }
}
