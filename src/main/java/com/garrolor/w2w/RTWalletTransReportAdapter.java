/*
 * Shows wallet transfer records in RecyclerView rows inflated from adapter_w2w_report. Binding
 * copies each record's strings into text views, prefixing amounts with a rupee sign and putting
 * "N/A" in place of blank remarks. A flag set at construction shows or hides the top-up button in
 * every row. A click on it passes the row's record and its bind-time position to an optional
 * callback.
 */
package com.garrolor.w2w;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrolor.R;

import java.util.List;

public class RTWalletTransReportAdapter extends RecyclerView.Adapter<RTWalletTransReportAdapter.ViewHolder> {

    private Context context;
    private List<RTWalletTransReport> list;
    /**
     * Applies to every row alike; the constructor always overwrites the true default.
     */
    boolean isRemake = true;
    /**
     * May be null; clicks are then ignored.
     */
    private OnTopUpClickListener topUpClickListener;

    public RTWalletTransReportAdapter(Context context, List<RTWalletTransReport> list, boolean isRemake, OnTopUpClickListener topUpClickListener) {
        this.context = context;
        this.list = list;
        this.isRemake = isRemake;
        this.topUpClickListener = topUpClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached to it, as RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_w2w_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RTWalletTransReport item = list.get(position);

        holder.tvTrnId.setText(item.getTRNID());
        holder.tvStatus.setText(item.getST());
        // From  :
        holder.tvFromMid.setText(item.getFNAME() + "-" + item.getFMID());
        // To    :
        holder.tvToMid.setText(item.getTNAME() + "-" + item.getTMID());
        holder.tvDate.setText(item.getTRNDTE());
        holder.tvWalletType.setText(item.getWTYPE());

        // A rupee sign goes before the raw string with no number formatting: "50" shows as "₹50",
        // and an empty value as a bare "₹".
        holder.tvCharge.setText("₹" + item.getCHRGE());
        holder.tvChargeGst.setText("₹" + item.getCHRGEGST());
        holder.tvAmt.setText("₹" + item.getAMT());
        holder.tvNetAmt.setText("₹" + item.getNTAMT());
        holder.tvCommission.setText("₹" + item.getCOMMISSION());

        // Null and empty remarks both show "N/A".
        holder.tvRemarks.setText(
                item.getREMARKS() != null && !item.getREMARKS().isEmpty()
                        ? item.getREMARKS()
                        : "N/A"
        );


        // Both branches set visibility on each bind, because recycled holders keep their previous
        // state.
        if (isRemake) {
            holder.btnTopUp.setVisibility(View.VISIBLE);

        } else {
            holder.btnTopUp.setVisibility(View.GONE);
        }

        // A new listener is set on each bind; it captures this item and the position at bind time,
        // which can be stale if the list changes without a rebind.
        holder.btnTopUp.setOnClickListener(view -> {
            if (topUpClickListener != null) {
                topUpClickListener.onTopUpClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Every id looked up here must exist in adapter_w2w_report, or its field stays null and
     * binding fails.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTrnId, tvStatus, tvFromMid, tvToMid, tvDate, tvWalletType;
        TextView tvCharge, tvChargeGst, tvAmt, tvNetAmt, tvCommission, tvRemarks;
        Button btnTopUp;

        public ViewHolder(View view) {
            super(view);

            tvTrnId = view.findViewById(R.id.tv_trn_id);
            tvStatus = view.findViewById(R.id.tv_status);
            tvFromMid = view.findViewById(R.id.tv_from_mid);
            tvToMid = view.findViewById(R.id.tv_to_mid);
            tvDate = view.findViewById(R.id.tv_date);
            tvWalletType = view.findViewById(R.id.tv_wallet_type);

            tvCharge = view.findViewById(R.id.tv_charge);
            tvChargeGst = view.findViewById(R.id.tv_charge_gst);
            tvAmt = view.findViewById(R.id.tv_amt);
            tvNetAmt = view.findViewById(R.id.tv_net_amt);
            tvCommission = view.findViewById(R.id.tv_commission);
            tvRemarks = view.findViewById(R.id.tv_remarks);
            btnTopUp = view.findViewById(R.id.topup_btn);
        }
    }

    public interface OnTopUpClickListener {
        /**
         * Receives the record and the position it had when its row was bound.
         */
        void onTopUpClick(RTWalletTransReport item, int position);
    }
}
