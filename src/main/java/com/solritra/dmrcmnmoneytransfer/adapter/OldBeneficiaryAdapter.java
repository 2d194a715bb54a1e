/*
 * Lists beneficiaries used before, filling each row from a MTSearchRecepientDetailGeSe record with
 * bank, mobile, account number, name, IFSC, last transaction date and API status. Tapping a row's
 * add button passes five of those fields to AddBeneficiaryInf.bankdetails. The last transaction
 * date and status are only displayed. The list is read by position and is not changed here.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinefen.MTSearchRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.AddBeneficiaryInf;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.List;

public class OldBeneficiaryAdapter extends RecyclerView.Adapter<OldBeneficiaryAdapter.MyViewHolder> {

    private List<MTSearchRecepientDetailGeSe> beneficiaryArray;
    private Context context;
    private int resourceLay;
    private AddBeneficiaryInf Addbeneficiaryinf1;
    /**
     * resourceLay must contain every id that MyViewHolder looks up. The callback is stored and
     * called on each add tap.
     */
    public OldBeneficiaryAdapter(Context context, List<MTSearchRecepientDetailGeSe> beneficiaryArray, int resourceLay,AddBeneficiaryInf Addbeneficiaryinf) {
        this.beneficiaryArray = beneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLay;
        this.Addbeneficiaryinf1 = Addbeneficiaryinf;
    }

    @NonNull
    @Override
    public OldBeneficiaryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view1 = inflater.inflate(resourceLay, parent, false);
        return new OldBeneficiaryAdapter.MyViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(@NonNull OldBeneficiaryAdapter.MyViewHolder holder, int position) {
        // The listener below captures this record, so a tap reports the record that was bound to
        // the row at that time.
        MTSearchRecepientDetailGeSe list = beneficiaryArray.get(position);
        holder.txtBankName.setText(list.getRecepientBank());
        holder.txtBeneficiaryNo.setText(list.getRecepientMob());
        holder.txtAccountNo.setText(list.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(list.getRecepientName());
        holder.txtIFSCCode.setText(list.getRecepientIFSC());
        holder.txtltd.setText(list.getLsttrndate());
        holder.txtVerified.setText(list.getAPIStatus());
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments are passed in the order bank, mobile, account number, name, IFSC. All
                // are strings, so a swap against bankdetails' parameter order would still compile.
                Addbeneficiaryinf1.bankdetails(
                        list.getRecepientBank(),
                        list.getRecepientMob(),
                        list.getRecepientAcNo(),
                        list.getRecepientName(),
                        list.getRecepientIFSC());
            }
        });
    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }


    /**
     * Static and holding only views, so each holder's lookups are done once at creation and reused
     * across binds.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBankName, txtAccountNo, txtBeneficiaryName, txtBeneficiaryNo, txtIFSCCode, txtVerified,txtltd;
        Button btnadd;

         MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtBankName = itemView.findViewById(R.id.txtBankName);
            txtAccountNo = itemView.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = itemView.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = itemView.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = itemView.findViewById(R.id.txtIFSCCode);
            txtVerified = itemView.findViewById(R.id.txtVerified);
            txtltd = itemView.findViewById(R.id.txtlasttrndate);
            btnadd = itemView.findViewById(R.id.btnadd);
        }
    }

}
