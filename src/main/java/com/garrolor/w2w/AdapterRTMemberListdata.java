/*
 * Binds a list of members into RecyclerView rows inflated from a layout chosen by the caller. Each
 * row shows the member's fields after a ": " prefix and hides the balance, discount and DMR table
 * rows. Its button opens TopupTransfer with that member's fields as extras, then finishes the host
 * Activity. filteredData swaps in a new list and redraws every row.
 */
package com.garrolor.w2w;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.GetSet.CommonGeSe;
import com.garrolor.R;
import com.garrolor.TopupTransfer;

import java.util.ArrayList;

public class AdapterRTMemberListdata extends RecyclerView.Adapter<AdapterRTMemberListdata.MyViewHolder> {
    /**
     * Stored as passed with no copy; filteredData replaces the reference.
     */
    private ArrayList<RTMemberModel> serviceArray;
    private Context context;
    /**
     * The layout must contain every id that MyViewHolder looks up.
     */
    private int resourceLay;

    public AdapterRTMemberListdata(Context context, ArrayList<RTMemberModel> serviceArray, int resourceLay) {
        this.serviceArray=serviceArray;
        this.context=context;
        this.resourceLay=resourceLay;
    }

    public void filteredData(ArrayList<RTMemberModel> serviceArray) {
        this.serviceArray = serviceArray;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Kept final so the click listener below uses this row's member, not whichever row the
        // holder shows later.
        final RTMemberModel list = serviceArray.get(position);
        {
            // Every value is shown after ": ", so a firm name "XYZ" displays as ": XYZ".
            holder.fname.setText(": " + list.getFIRMNAME());
            holder.mcode.setText(": " + list.getMEMBERCODE());
            holder.mname.setText(": " + list.getMEMBERNAME());
            holder.mobno.setText(": " + list.getMOBILENO());
            holder.discount.setText(": " + list.getCOMMISSION());
            holder.balance.setText(": " + list.getBALANCE());

            // The DMR balance text is set only when isDMR() returns 2.
            if (CommonGeSe.GeSe.INSTANCE.isDMR() == 2) {
                holder.dmr.setText(": " + list.getDMRBAL());
            }
        }

        // Hidden on every bind, whatever the isDMR() result above, so the DMR text is never on
        // screen.
        holder.dmr_row.setVisibility(View.GONE);


        // Balance and discount are bound but their rows hidden; the values still travel as extras
        // on the button's intent.
        holder.trBalance.setVisibility(View.GONE);
        holder.trDisc.setVisibility(View.GONE);

            holder.topuptransfer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent t = new Intent(context, TopupTransfer.class);
                    // These key strings are what TopupTransfer receives; renaming a key here
                    // changes which extra it gets under the old name.
                    t.putExtra("membercode", list.getMEMBERCODE());
                    t.putExtra("membername", list.getMEMBERNAME());
                    t.putExtra("memberfname", list.getFIRMNAME());
                    t.putExtra("membermob", list.getMOBILENO());
                    t.putExtra("memberdiscount", list.getCOMMISSION());
                    t.putExtra("memberbalance", list.getBALANCE());
                    t.putExtra("dmrbalance",list.getDMRBAL());

                    t.putExtra("isRT", true);
                    t.putExtra("pagetype", "membertransfer");
                    // The context is cast to Activity for the transition and finish, so this
                    // adapter needs an Activity context or the cast throws ClassCastException.
                    context.startActivity(t);
                    ((Activity) context).overridePendingTransition(
                            R.anim.pull_in_right,
                            R.anim.push_out_left);
                    ((Activity) context).finish();
                }
            });


    }

    @Override
    public int getItemCount() {
        return serviceArray.size();
    }

    /**
     * Views are looked up once per holder; an id missing from the layout leaves its field null,
     * and binding then fails on it.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView fname,mname,balance,dmr,mcode,mobno,discount;
        TableRow trBalance,trDisc,dmr_row;
        Button topuptransfer;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            fname = (TextView) itemView.findViewById(R.id.firmname);
            mname = (TextView) itemView.findViewById(R.id.membername);
            mcode = (TextView)itemView.findViewById(R.id.membercode);
            mobno = (TextView)itemView.findViewById(R.id.mobNo);
            discount = (TextView)itemView.findViewById(R.id.discount);


            balance = (TextView) itemView.findViewById(R.id.balance);

            dmr = (TextView) itemView.findViewById(R.id.dmr_bal);
            dmr_row = (TableRow) itemView.findViewById(R.id.dmr_row);

            trBalance = (TableRow)itemView.findViewById(R.id.tr_balance);
            trDisc = (TableRow)itemView.findViewById(R.id.tr_disc);
            topuptransfer = (Button) itemView.findViewById(R.id.topup_btn);
        }
    }

}
