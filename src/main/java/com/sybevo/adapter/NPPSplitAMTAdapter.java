/*
 * RecyclerView adapter that walks a split transfer one row at a time. The index field marks the
 * active row. Only that row shows a send-OTP button, or the OTP entry and transfer button once its
 * OTP is sent, while other rows show their stored message if transferred. Button taps go to the
 * OnSplitTrnListener, the caller moves the index forward through refreshdata, and notification
 * messages from a shared observable are attached to the row whose amount they mention. The
 * listener must be set before any bind or refresh, since it is called without a null check.
 */
package com.sybevo.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BaseActivity;
import com.sybevo.Interface.OnSplitTrnListener;
import com.sybevo.NPPSplitGeSe;

import java.util.ArrayList;
import java.util.Locale;

import sybevo.R;

public class NPPSplitAMTAdapter extends RecyclerView.Adapter<NPPSplitAMTAdapter.MyViewHolder> {
    private ArrayList<NPPSplitGeSe> splitArray = new ArrayList<>();
    private Context context;
    private int resourceLay;
    /**
     * Position of the active row; refreshdata treats a value equal to the list size as every row
     * done.
     */
    public int index = 0;
    BaseActivity baseActivity;
    public OnSplitTrnListener onSplitTrnListener;
    private Dialog progressDialog;
    String batchNO = "";
    boolean isProcessing = false;

    public NPPSplitAMTAdapter(Context context, BaseActivity baseActivity, ArrayList<NPPSplitGeSe> splitArray, int resourceLay, int index) {
        this.splitArray = splitArray;
        this.context = context;
        this.index = index;
        this.resourceLay = resourceLay;
        this.baseActivity = baseActivity;

        // Store a notification message on the row whose amount it mentions
        BaseActivity.Constvalue.INSTANCE.get_notificationMessage().observe((AppCompatActivity) context, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null && !s.isEmpty()) {
                    if (NPPSplitAMTAdapter.this.index == 0) {
                        // Locale.US keeps '.' as the decimal separator, so an amount of 1500.5 is
                        // searched for as "1500.50" whatever the device locale; with an empty
                        // list, get(0) throws.
                        boolean ismessage = s.contains(String.format(Locale.US, "%.2f", NPPSplitAMTAdapter.this.splitArray.get(0).getAmount()));
                        if (ismessage) {
                            NPPSplitAMTAdapter.this.splitArray.get(0).setMsg(s);
                            closeProgressDialog();
                            notifyItemChanged(0);
                        }
                    } else {
                        // Once the index has moved past a row, the row just before it, index - 1,
                        // is the one checked; for index 2 that is row 1.
                        boolean ismessage = s.contains(String.format(Locale.US, "%.2f", NPPSplitAMTAdapter.this.splitArray.get(NPPSplitAMTAdapter.this.index - 1).getAmount()));
                        if (ismessage) {
                            NPPSplitAMTAdapter.this.splitArray.get(NPPSplitAMTAdapter.this.index - 1).setMsg(s);
                            closeProgressDialog();
                            notifyItemChanged(NPPSplitAMTAdapter.this.index - 1);
                        }
                    }

                }
            }
        });


    }

    public void updateBatchNo(String number) {
        batchNO = number;
    }


    public void refreshdata(int index, ArrayList<NPPSplitGeSe> list) {
        this.index = index;
        this.splitArray = list;
        // With 3 rows, index 3 calls onTrnDone before the final redraw.
        if (index == list.size()) {
            onSplitTrnListener.onTrnDone();
        }
        notifyDataSetChanged();
    }

    public void setonSplitTrnListener(OnSplitTrnListener listener) {
        this.onSplitTrnListener = listener;
    }


    /**
     * Each call creates a new Dialog and replaces the reference, so closeProgressDialog only
     * dismisses the latest one.
     */
    public void showProgressDialog(Context context) {
        try {
            progressDialog = new Dialog(context);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setContentView(R.layout.progress_layout);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            // The dialog is not shown only when the activity is both finishing and destroyed; any
            // exception is printed rather than thrown.
            if (context instanceof AppCompatActivity && ((AppCompatActivity) context).isFinishing() && ((AppCompatActivity) context).isDestroyed())
                return;
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void closeProgressDialog() {
        // Does nothing if no dialog was ever created or if it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @NonNull
    @Override
    public NPPSplitAMTAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resourceLay, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NPPSplitAMTAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.bindData(splitArray.get(position), position, index);
        // Listeners are set on every bind because holders are recycled and must fire for the
        // position now shown.
        holder.btnsendotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSplitTrnListener.senotprequest(position);
            }
        });
        holder.btntransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strotp = holder.edtotp.getText().toString();
                // An empty OTP only shows a toast; otherwise the field is cleared and the text
                // read before clearing goes to the listener.
                if (strotp.isEmpty()) {
                    baseActivity.toastValidationMessage(context, context.getResources().getString(R.string.enter_otp),
                            com.norvalia.R.drawable.error);
                } else {
                    holder.edtotp.getText().clear();
                    onSplitTrnListener.transactionrequest(position, strotp);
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
        LinearLayout ll_transaction_view;
        LinearLayout transferlayout;


        MyViewHolder(View view) {
            super(view);
            txtamount = view.findViewById(R.id.txt_amt);
            txtcharge = view.findViewById(R.id.txt_charge);
            edtotp = view.findViewById(R.id.edt_otp);
            btnsendotp = view.findViewById(R.id.btn_sendotp);
            btntransfer = view.findViewById(R.id.btn_transfer);
            transferlayout = view.findViewById(R.id.transfer_layout);
            ll_transaction_view = view.findViewById(R.id.ll_transaction_view);
            txtmsg = view.findViewById(R.id.txt_msg);
        }


        public void bindData(NPPSplitGeSe geSe, int position, int index) {

            // String concatenation prints the double as-is, so 2500.0 shows as "2500.0", not the
            // "2500.00" used for matching.
            txtamount.setText("" + geSe.getAmount());
            txtcharge.setText("" + geSe.getCharge());

            // With index 1 of three rows, row 1 shows its OTP controls, row 0 shows its message if
            // transferred, and row 2 shows neither buttons nor message.
            if (index == position) {
                if (geSe.isIsotpsend()) {
                    btnsendotp.setVisibility(View.GONE);
                    transferlayout.setVisibility(View.VISIBLE);
                } else {
                    transferlayout.setVisibility(View.GONE);
                    btnsendotp.setVisibility(View.VISIBLE);
                }
                txtmsg.setVisibility(View.GONE);
            } else {
                if (geSe.isIstransfer()) {
                    txtmsg.setVisibility(View.VISIBLE);
                    txtmsg.setText("" + geSe.getMsg());
                } else txtmsg.setVisibility(View.GONE);

                btnsendotp.setVisibility(View.GONE);
                transferlayout.setVisibility(View.GONE);

            }

        }
    }
}
