/*
 * Shows the parts of a split money transfer as a list and takes the user through them one row at a
 * time. index marks the active row. Only that row shows its controls: the send-OTP button before
 * the part's OTP is sent, and the OTP field and transfer button after. Other rows show their
 * result message once transferred. Taps are forwarded to the OnSplitTrnListener with the row
 * position, and refreshdata replaces the list and the active index. The listener must be set
 * before any tap or refresh, because every path calls it without a null check.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BaseActivity;
import com.sybevo.NPPSplitGeSe;
import com.sybevo.Interface.OnSplitTrnListener;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;

public class DMRCMNSplitAMTAdapter extends RecyclerView.Adapter<DMRCMNSplitAMTAdapter.MyViewHolder> {
    /**
     * The active row. The same value is passed to each bindData call, so changing it alone does
     * not redraw rows until a notify.
     */
    public int index = 0;
    public OnSplitTrnListener onSplitTrnListener;
    BaseActivity basePage=new BaseActivity();
    private ArrayList<NPPSplitGeSe> splitArray;
    private int resourceLay;
    private Context context;

    /**
     * resourceLay is the layout inflated for every row. It must contain every id that MyViewHolder
     * looks up.
     */
    public DMRCMNSplitAMTAdapter(Context context, ArrayList<NPPSplitGeSe> splitArray, int resourceLay, int index) {
        this.splitArray = splitArray;
        this.context = context;
        this.index = index;
        this.resourceLay = resourceLay;
    }


    /**
     * Makes row postion the active row and swaps in the new list. When postion equals the list
     * size no row is active, so onTrnDone fires. For example, with 3 parts, refreshdata(3, list)
     * reports completion.
     */
    public void refreshdata(int postion, ArrayList<NPPSplitGeSe> splitArray) {
        this.index = postion;
        this.splitArray = splitArray;
        if (postion == splitArray.size()) {
            onSplitTrnListener.onTrnDone();
        }
        // Rebinds all rows, since a new index changes both the previously active row and the new
        // one.
        notifyDataSetChanged();
    }

    public void setonSplitTrnListener(OnSplitTrnListener onSplitTrnListener) {
        this.onSplitTrnListener = onSplitTrnListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view1 = inflater.inflate(resourceLay, parent, false);
        return new MyViewHolder(view1);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Listeners are set again on every bind, so the captured position matches the row
        // currently shown by this holder.
        holder.bindData(splitArray.get(position), position, index);

        holder.btnsendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends no check of its own that this is the active row; only the active row shows
                // this button.
                onSplitTrnListener.senotprequest(position);
            }
        });
        holder.btntransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = holder.edtotp.getText().toString();
                // With an empty OTP, a validation toast appears and nothing is forwarded.
                // Otherwise the field is cleared before the request, so the entered OTP does not
                // stay in the row.
                if (otp.isEmpty()) {
                    basePage.toastValidationMessage(context,
                            context.getResources().getString(R.string.msg_otp), com.norvalia.R.drawable.error);
                } else {
                    holder.edtotp.getText().clear();
                    onSplitTrnListener.transactionrequest(position, otp);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return splitArray.size();
    }


    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtamount, txtcharge, txtmsg;
        EditText edtotp;
        Button btnsendotp, btntransfer;
        LinearLayout transferlayout, llTrnView;

        MyViewHolder(@NonNull View view) {
            super(view);
            txtamount = view.findViewById(R.id.txt_amt);
            txtcharge = view.findViewById(R.id.txt_charge);
            edtotp = view.findViewById(R.id.edt_otp);
            btnsendotp = view.findViewById(R.id.btn_sendotp);
            btntransfer = view.findViewById(R.id.btn_transfer);
            transferlayout = view.findViewById(R.id.transfer_layout);
            llTrnView = view.findViewById(R.id.ll_trn_view);
            txtmsg = view.findViewById(R.id.txt_msg);
        }

        /**
         * For example, with index 1 in a three-row list where row 0 is transferred: row 0 shows
         * its message, row 1 shows the OTP or transfer controls, and row 2 shows neither. The
         * empty-string prefix turns any amount, charge or message value into text, and a null
         * becomes "null".
         */
        public void bindData(NPPSplitGeSe SUB, int position, int index) {

            txtamount.setText("" + SUB.getAmount());
            txtcharge.setText("" + SUB.getCharge());

            if (index == position) {
                if (SUB.isIsotpsend()) {
                    btnsendotp.setVisibility(View.GONE);
                    transferlayout.setVisibility(View.VISIBLE);
                } else {
                    transferlayout.setVisibility(View.GONE);
                    btnsendotp.setVisibility(View.VISIBLE);
                }
                txtmsg.setVisibility(View.GONE);
                llTrnView.setVisibility(View.VISIBLE);
            } else {
                if (SUB.isIstransfer()) {
                    llTrnView.setVisibility(View.GONE);
                    txtmsg.setVisibility(View.VISIBLE);
                    txtmsg.setText("" + SUB.getMsg());
                } else {
                    txtmsg.setVisibility(View.GONE);
                }
                btnsendotp.setVisibility(View.GONE);
                transferlayout.setVisibility(View.GONE);
            }

        }
    }
}
