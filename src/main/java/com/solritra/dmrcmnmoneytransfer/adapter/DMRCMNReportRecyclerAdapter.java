/*
 * Lists transaction report records in a RecyclerView, one card per CardItem, and lets each card be
 * shared as a plain-text receipt or printed. The adapter works on the caller's list directly:
 * addCardItem appends to it and notifies an insert at the last index. Each ReportViewHolder looks
 * up its views once and saves the status label's original background so that a recycled row can
 * get it back. bind sets the texts, the status background colour and two click listeners. The
 * share icon computes a total and hands everything to the static shareReceipt, which builds the
 * receipt text and opens a chooser; the download button calls DMRCMNBasePage.doWebViewPrintBox.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DMRCMNReportRecyclerAdapter extends RecyclerView.Adapter<DMRCMNReportRecyclerAdapter.ReportViewHolder> {

    private List<CardItem> mData;
    private Context mContext;

    /**
     * The list is stored as given, not copied, so items the caller adds to it elsewhere appear on
     * the next bind.
     */
    public DMRCMNReportRecyclerAdapter(Context context, List<CardItem> data) {
        mContext = context;
        mData = data;
    }

    public void addCardItem(CardItem item) {
        mData.add(item);
        // Notifies only the new last position. For example, with 4 items the list grows to 5 and
        // position 4 is inserted, so existing rows are not rebound.
        notifyItemInserted(mData.size() - 1);
    }

    @NonNull
    @Override
    public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the same card layout as the pager adapter. attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dmrcmnbp_card_mtreport, parent, false);
        return new ReportViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
        // Holders are reused across positions, so bind must set every text, colour and listener
        // each time or a row would show an earlier record's values.
        holder.bind(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ReportViewHolder extends RecyclerView.ViewHolder {
        private CardView cardView;
        private TextView txtTrnNo, txtTrnDate, txtCustname, txtRecname, txtAmount, txtBank, txtStatus, txtTrnFee, txtRemark;
        private Button downloadbtn;
        private LoadingButton lb_refund;
        ImageView ivShare;
        /**
         * Saved because setBackgroundColor replaces the background; without it, a recycled row
         * that once showed a status colour could not return to the layout's look.
         */
        private Drawable.ConstantState statusBgState;

        public ReportViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            txtTrnNo = itemView.findViewById(R.id.mt_trnid);
            txtTrnDate = itemView.findViewById(R.id.mt_trndate);
            txtCustname = itemView.findViewById(R.id.mt_cust_name);
            txtRecname = itemView.findViewById(R.id.mt_rec_name);
            txtAmount = itemView.findViewById(R.id.mt_amount);
            txtBank = itemView.findViewById(R.id.mt_bank_ac_mode);
            txtStatus = itemView.findViewById(R.id.mt_status);
            // Read before any bind changes the background. A layout with no background leaves the
            // state null, and the default case then clears the background.
            Drawable statusBg = txtStatus.getBackground();
            statusBgState = statusBg == null ? null : statusBg.getConstantState();
            txtTrnFee = itemView.findViewById(R.id.mt_trnfee);
            txtRemark = itemView.findViewById(R.id.mt_remark);
            downloadbtn = itemView.findViewById(R.id.downloadbtn);
            lb_refund = itemView.findViewById(R.id.loading_btn);
            ivShare = itemView.findViewById(R.id.iv_share);
        }

        void bind(final CardItem item) {
            txtTrnNo.setText(item.getTransactionID());
            txtTrnDate.setText(item.getTransactionDate());
            txtCustname.setText(item.getCustomerName() + " (" + item.getCustomerMobileNo() + ")");
            // The rupee sign is prefixed here and to the fee only; the stored strings are shown as
            // they are.
            txtAmount.setText("₹" + item.getAmount());
            txtRecname.setText(item.getRecipientName() + " (" + item.getRecipientMobileNo() + ")");
            txtBank.setText(item.getBankName() + " - " + item.getAccountNo() + " - " + item.getChannel());
            txtStatus.setText(item.getStatus());
            txtTrnFee.setText("₹" + item.getTransactionFee());
            txtRemark.setText(item.getRemarks());

            // Statuses are lowercased before matching, so "PENDING" and "Pending" get the same
            // colour. A status not in the switch gets the layout's own background.
            String status = item.getStatus().toLowerCase();
            switch (status) {
                case "pending":
                    txtStatus.setBackgroundColor(Color.BLUE);
                    break;
                case "success":
                    txtStatus.setBackgroundColor(Color.rgb(0,100,0));
                    break;
                case "failed":
                    txtStatus.setBackgroundColor(Color.RED);
                    break;
                case "hold":
                    txtStatus.setBackgroundColor(Color.rgb(204,204,0));
                    break;
                case "refunded":
                    txtStatus.setBackgroundColor(Color.MAGENTA);
                    break;
                case "under queue":
                    txtStatus.setBackgroundColor(Color.CYAN);
                    break;
                case "initiated":
                    txtStatus.setBackgroundColor(Color.rgb(200,51,2));
                    break;
                default:
                    // newDrawable gives each restored row its own Drawable built from the saved
                    // state rather than one instance shared between rows.
                    txtStatus.setBackground(statusBgState == null ? null : statusBgState.newDrawable());
                    break;
            }

            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The share path chooses batch fields by testing the batch number, while
                        // the download button below tests the batch transaction ID. A null batch
                        // number throws here and is handled by the catch as a toast.
                        if (!item.getBatchNo().isEmpty()) {
                            // The total is amount plus fee, each parsed as a double and added as a
                            // decimal, so "1000" and "10" give "1010.0". A null or non-numeric
                            // value throws, and the catch below turns that into a toast.
                            BigDecimal total = BigDecimal.valueOf(Double.parseDouble(item.getBatchAmount())).add(BigDecimal.valueOf(Double.parseDouble(item.getTransactionFee())));
                            shareReceipt(
                                    mContext,
                                    "", // customer care
                                    item.getBTrnID(),
                                    item.getTransactionDate(),
                                    item.getCustomerName(),
                                    item.getCustomerMobileNo(),
                                    item.getRecipientName(),
                                    item.getRecipientMobileNo(),
                                    item.getBankName(),
                                    item.getAccountNo(),
                                    item.getBBankRefNo(),
                                    item.getStatus(),
                                    "-", // GST no
                                    item.getBatchAmount(),
                                    item.getTransactionFee(),
                                    total.toPlainString()
                            );
                        } else {
                            // This is the same sum for a single transaction. For example, "500"
                            // and "5" give 505.0 with scale 1, so toPlainString yields "505.0".
                            BigDecimal total = BigDecimal.valueOf(Double.parseDouble(item.getAmount())).add(BigDecimal.valueOf(Double.parseDouble(item.getTransactionFee())));
                            shareReceipt(
                                    mContext,
                                    "", // customer care
                                    item.getTransactionID(),
                                    item.getTransactionDate(),
                                    item.getCustomerName(),
                                    item.getCustomerMobileNo(),
                                    item.getRecipientName(),
                                    item.getRecipientMobileNo(),
                                    item.getBankName(),
                                    item.getAccountNo(),
                                    item.getBankRefNo(),
                                    item.getStatus(),
                                    "-", // GST no
                                    item.getAmount(),
                                    item.getTransactionFee(),
                                    total.toPlainString()
                            );
                        }
                    } catch (Exception e) {
                        // Catches parse failures, a null field, and anything thrown by
                        // shareReceipt outside its own try, and reports all of them with the same
                        // toast.
                        e.printStackTrace();
                        Toast.makeText(mContext, "Error sharing receipt", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            downloadbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DMRCMNBasePage basePage=new DMRCMNBasePage();
                    // An empty batch transaction ID means a single transaction, so its bank
                    // reference, ID and amount are printed. Otherwise the batch reference, batch
                    // ID and batch amount are printed.
                    if(item.getBTrnID().isEmpty()) {
                        basePage.doWebViewPrintBox(mContext, item.getBankRefNo(), item.getTransactionID(), item.getCustomerName(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getAmount(), item.getTransactionDate(), item.getStatus(), item.getChannel());
                    } else {
                        basePage.doWebViewPrintBox(mContext, item.getBBankRefNo(), item.getBTrnID(), item.getCustomerName(), item.getCustomerMobileNo(), item.getRecipientName(), item.getBankName(), item.getAccountNo(), item.getBatchAmount(), item.getTransactionDate(), item.getStatus(), item.getChannel());
                    }
                }
            });
        }
    }


    /**
     * Static, so it can be called without an adapter instance. It builds the receipt as fixed
     * labelled lines in this order, with the GST number placed after the total, and sends it as
     * text/plain through ACTION_SEND.
     */
    public static void shareReceipt(Context context,
                                    String customerCare,
                                    String trnId,
                                    String trnDate,
                                    String sender,
                                    String senderNo,
                                    String beneficiary,
                                    String beneficiaryNo,
                                    String bankName,
                                    String accountNo,
                                    String bankRefNo,
                                    String status,
                                    String gstNo,
                                    String amount,
                                    String charge,
                                    String total) {

        String shareText = "PAYMENT RECEIPT\n\n" +
                "Customer Care: " + customerCare + "\n" +
                "Trn ID: " + trnId + "\n" +
                "Trn Date: " + trnDate + "\n" +
                "Sender: " + sender + "\n" +
                "Sender No: " + senderNo + "\n" +
                "Beneficiary: " + beneficiary + "\n" +
                "Beneficiary No: " + beneficiaryNo + "\n" +
                "Bank Name: " + bankName + "\n" +
                "Account No: " + accountNo + "\n" +
                "Bank Ref No: " + bankRefNo + "\n" +
                "Status: " + status + "\n" +
                "Amount: " + amount + "\n" +
                "Charge: " + charge + "\n" +
                "Total: " + total + "\n" +
                "GST No: " + gstNo;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

        try {
            // Wrapped in a chooser so the user picks the target app each time.
            context.startActivity(Intent.createChooser(shareIntent, "Share Receipt via"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "No app available to share receipt", Toast.LENGTH_SHORT).show();
        }
    }

}
