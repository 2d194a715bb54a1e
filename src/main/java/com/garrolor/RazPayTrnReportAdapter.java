/*
 * RecyclerView adapter that shows a list of RazPayStatusGeSe rows, inflating a caller-supplied
 * layout for each row and filling ten text views. Each bind writes every field's text and then
 * picks the status colour from a fixed set of status words. The view holder remembers the layout's
 * original status colours so that recycled rows can be reset.
 */
package com.garrolor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RazPayTrnReportAdapter extends RecyclerView.Adapter<RazPayTrnReportAdapter.MyViewHolder> {
    /**
     * Held by reference, not copied; the row count follows this list's size.
     */
    private List<RazPayStatusGeSe> serviceArray;
    private Context context;
    /**
     * Layout resource id given by the caller; it must contain every view id the holder looks up.
     */
    private int resourceLay;
    public RazPayTrnReportAdapter(Context context, List<RazPayStatusGeSe> serviceArray, int resourceLay) {
        this.serviceArray = serviceArray;
        this.context = context;
        this.resourceLay = resourceLay;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RazPayTrnReportAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Position indexes the list directly, so the list must not shrink without notifying the
        // adapter.
        RazPayStatusGeSe geSe = serviceArray.get(position);
        holder.tv_trnid.setText(geSe.getTrnid());
        holder.tv_status.setText(geSe.getStatus());
        holder.tv_trndate.setText(geSe.getTrndate());
        holder.tv_amount.setText("Rs : " + geSe.getAmount());
        holder.tv_sertype.setText(geSe.getSertype());
        holder.tv_mode.setText(geSe.getMode());
        holder.tv_trncharge_p.setText(geSe.getTrncharge_p() + "%");
        holder.tv_trncharge_r.setText("Rs : " + geSe.getTrncharge_r());
        holder.tv_acharge_p.setText(geSe.getAdi_chargeP() + "%");
        holder.tv_acharge_r.setText("Rs : " + geSe.getAdi_chargeR());

        // Status matching ignores case, so "success" and "SUCCESS" both turn dark green,
        // rgb(0,100,0); a null status throws here.
        if (geSe.getStatus().equalsIgnoreCase("PENDING")) {
            holder.tv_status.setTextColor(Color.BLUE);
            holder.tv_status.setText(geSe.getStatus());
        } else if (geSe.getStatus().equalsIgnoreCase("Success")) {
            holder.tv_status.setTextColor(Color.rgb(0,100,0));
            holder.tv_status.setText(geSe.getStatus());
        } else if (geSe.getStatus().equalsIgnoreCase("Failed")) {
            holder.tv_status.setTextColor(Color.RED);
            holder.tv_status.setText(geSe.getStatus());
        } else if (geSe.getStatus().equalsIgnoreCase("Hold")) {
            holder.tv_status.setTextColor(Color.parseColor("#DFA400"));
            holder.tv_status.setText(geSe.getStatus());
        } else if (geSe.getStatus().equalsIgnoreCase("Refunded")) {
            holder.tv_status.setTextColor(Color.MAGENTA);
            holder.tv_status.setText(geSe.getStatus());
        } else if (geSe.getStatus().equalsIgnoreCase("Under Queue")) {
            holder.tv_status.setTextColor(Color.CYAN);
            holder.tv_status.setText(geSe.getStatus());
        }  else {
            // Any other status restores the layout's colours, which matters because holders are
            // recycled: a holder that last showed a red "Failed" row would otherwise stay red for
            // the new row.
            holder.tv_status.setTextColor(holder.defaultStatusColors);
            holder.tv_status.setText(geSe.getStatus());
        }
    }
    @Override
    public int getItemCount() {
        return serviceArray.size();
    }



    static class MyViewHolder extends RecyclerView.ViewHolder {

     TextView tv_trnid,tv_status,tv_trndate,tv_amount,tv_sertype,tv_mode,tv_trncharge_p,tv_trncharge_r,tv_acharge_p,tv_acharge_r;
     ColorStateList defaultStatusColors;

        MyViewHolder(View view) {
            super(view);

            tv_trnid=view.findViewById(R.id.tv_trnid);
            tv_status=view.findViewById(R.id.tv_status);
            // Captured straight after lookup, before any bind changes the status colour, so it
            // holds the layout's own colours.
            defaultStatusColors=tv_status.getTextColors();
            tv_trndate=view.findViewById(R.id.tv_trndate);
            tv_amount=view.findViewById(R.id.tv_amount);
            tv_sertype=view.findViewById(R.id.tv_sertype);
            tv_mode=view.findViewById(R.id.tv_mode);
            tv_trncharge_p=view.findViewById(R.id.tv_trncharge_p);
            tv_trncharge_r=view.findViewById(R.id.tv_trncharge_r);
            tv_acharge_p=view.findViewById(R.id.tv_acharge_p);
            tv_acharge_r=view.findViewById(R.id.tv_acharge_r);

        }
    }
}
