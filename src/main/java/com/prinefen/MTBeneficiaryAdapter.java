/*
 * A RecyclerView adapter that shows a list of saved beneficiaries. Each row shows the bank,
 * mobile, account, name, IFSC, verification status and last transaction date. Tapping the row's
 * add button sends five of those fields back through AddBeneficiaryInf. The layout comes from the
 * caller and must contain every view ID that MyViewHolder looks up.
 */
package com.prinefen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinefen.MTInterfaces.AddBeneficiaryInf;

import java.util.List;

public class MTBeneficiaryAdapter extends RecyclerView.Adapter<MTBeneficiaryAdapter.MyViewHolder> {

    /**
     * The caller's list is kept by reference rather than copied, so the caller's changes show up
     * after the adapter is notified.
     */
    private List<MTSearchRecepientDetailGeSe> beneficiaryArray;
    private Context context;
    private int resourceLay;
    private AddBeneficiaryInf Addbeneficiaryinf1;

    public MTBeneficiaryAdapter(Context context, List<MTSearchRecepientDetailGeSe> sbeneficiaryArray, int resourceLayout, AddBeneficiaryInf Addbeneficiaryinf) {
        this.beneficiaryArray = sbeneficiaryArray;
        this.context = context;
        this.resourceLay = resourceLayout;
        this.Addbeneficiaryinf1 = Addbeneficiaryinf;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // final lets the click listener capture the beneficiary bound to this row at bind time.
        final MTSearchRecepientDetailGeSe beneficiary = beneficiaryArray.get(position);

        holder.txtBankName.setText(beneficiary.getRecepientBank());
        holder.txtBeneficiaryNo.setText(beneficiary.getRecepientMob());
        holder.txtAccountNo.setText(beneficiary.getRecepientAcNo());
        holder.txtBeneficiaryName.setText(beneficiary.getRecepientName());
        holder.txtIFSCCode.setText(beneficiary.getRecepientIFSC());
        holder.txtltd.setText(beneficiary.getLsttrndate());
        holder.txtVerified.setText(beneficiary.getAPIStatus());
        // The callback receives bank, mobile, account, name and IFSC in that order. The API status
        // and last transaction date are shown on the row but are not passed.
        holder.btnadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Addbeneficiaryinf1.bankdetails(beneficiary.getRecepientBank(), beneficiary.getRecepientMob(), beneficiary.getRecepientAcNo(), beneficiary.getRecepientName(), beneficiary.getRecepientIFSC());
            }
        });

    }

    @Override
    public int getItemCount() {
        return beneficiaryArray.size();
    }

    /**
     * Looks up each view once per inflated row, so rebinding only sets text. A missing ID in the
     * supplied layout leaves that field null, and the first setText on it fails.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtBankName, txtAccountNo, txtBeneficiaryName, txtBeneficiaryNo, txtIFSCCode,txtVerified,txtltd;
        Button btnadd;

        MyViewHolder(View view) {
            super(view);
            txtBankName = (TextView) view.findViewById(R.id.txtBankName);
            txtAccountNo = (TextView) view.findViewById(R.id.txtAccNo);
            txtBeneficiaryName = (TextView) view.findViewById(R.id.txtBeneficiaryName);
            txtBeneficiaryNo = (TextView) view.findViewById(R.id.txtBeneficiaryNo);
            txtIFSCCode = (TextView) view.findViewById(R.id.txtIFSCCode);
            txtVerified= (TextView) view.findViewById(R.id.txtVerified);
            txtltd =(TextView) view.findViewById(R.id.txtlasttrndate);
            btnadd =(Button) view.findViewById(R.id.btnadd);
        }
    }

}
