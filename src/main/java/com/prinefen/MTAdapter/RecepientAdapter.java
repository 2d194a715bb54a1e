/*
 * Shows the recipient list rows and wires the three buttons on each row: the high-value (HVT)
 * enrol or OTP button, delete, and send. Each button action first puts the chosen row as element 0
 * of the static RecepientDetailGeSe recipient array, which the OTP dialogs, the enrol request and
 * the send screen read. Server calls run through AsyncTaskCommon or AsyncMTAddRecepient, and their
 * callbacks read the outcome from the CommonGeSe singleton's STCode and Stmsg. The context is cast
 * to Activity for inflating and dialogs, and the delete path casts it to MTCallback, so the
 * hosting activity must be both.
 */
package com.prinefen.MTAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.prinefen.AsyncTaskCommon;
import com.prinefen.CustomDialogDeleteOTP;
import com.prinefen.CustomDialogRcpntOTP;
import com.prinefen.MTAsync.AsyncMTAddRecepient;
import com.prinefen.MTBasePage;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.MTInterfaces.EKORecptCallback;
import com.prinefen.MTInterfaces.MTCallback;
import com.prinefen.MoneyTransferSendDetail;
import com.prinefen.R;
import com.prinefen.callback;

import java.util.ArrayList;

public class RecepientAdapter extends ArrayAdapter<RecepientDetailGeSe> {

    Context context;
    /**
     * Used here only for its toast helper; the delete confirm handler replaces it with a fresh
     * instance before each request.
     */
    BaseActivity ba = new BaseActivity();
    MTBasePage mtBasePage = new MTBasePage();
    int layoutResourceId;
    ArrayList<RecepientDetailGeSe> data = null;
    /**
     * Holds the holder of the row bound last; each row keeps its own holder through setTag, so
     * this field is only a scratch slot for getView.
     */
    listHolder holder = null;
    /**
     * Reassigned on every bind and on every delete click, so the listeners look rows up with
     * data.get(position) instead of trusting this field.
     */
    RecepientDetailGeSe rdgs;
    AlertDialog.Builder builder;

    /**
     * The same list goes to the ArrayAdapter and to data, so getCount, getItem and getData all see
     * one list.
     */
    public RecepientAdapter(Context context, int layoutResourceId,
                            ArrayList<RecepientDetailGeSe> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            // The context is cast to Activity here, so a non-Activity context throws
            // ClassCastException on the first inflate.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new listHolder();
            holder.txtID = (TextView) row.findViewById(R.id.recepient_id);
            holder.txtName = (TextView) row.findViewById(R.id.recepient_name);
            holder.txtAcNo = (TextView) row
                    .findViewById(R.id.recepient_acno);
            holder.txtBank = (TextView) row.findViewById(R.id.recepient_bank);
            holder.txtIFSC = (TextView) row.findViewById(R.id.recepient_ifsc);
            holder.txtMob = (TextView) row
                    .findViewById(R.id.recepient_mobno);

            holder.btnDelete = (Button) row.findViewById(R.id.cancel_recepient);
            holder.btnSend = (Button) row.findViewById(R.id.btnSend);
            holder.btnHVT = (Button) row.findViewById(R.id.hvt_recepient);
            // Storing the holder on the row lets later binds skip the findViewById lookups.
            row.setTag(holder);
        } else {
            holder = (listHolder) row.getTag();
        }

        rdgs = data.get(position);
        holder.txtID.setText(rdgs.getRecepientId());
        holder.txtName.setText(rdgs.getRecepientName());
        holder.txtAcNo.setText(rdgs.getRecepientAcNo());
        holder.txtBank.setText(rdgs.getRecepientBank());
        holder.txtIFSC.setText(rdgs.getRecepientIFSC());
        holder.txtMob.setText(rdgs.getRecepientMob());

        // Only an OTP-verify status of 0 shows the HVT button; statuses 1, 2 or any other value
        // hide it.
        if (rdgs.getOTPVerifyStatus() == 0)
            holder.btnHVT.setVisibility(View.VISIBLE);
        else
            holder.btnHVT.setVisibility(View.GONE);

        // Listeners are set again on every bind and replace the old ones, so a recycled row's
        // buttons act on the position it shows now.
        holder.btnHVT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Without a connection no request or dialog starts; only the check-internet
                    // toast shows.
                    if (MTBasePage.isInternetConnected(context)) {

                        // The status is read again at click time: 2 opens the recipient OTP dialog
                        // at once, 0 first asks the server to enrol, and any other value does
                        // nothing.
                        if (data.get(position).getOTPVerifyStatus() == 2) {
                            Bundle bundle = new Bundle();
                            FragmentManager fm = ((Activity) context).getFragmentManager();
                            CustomDialogRcpntOTP dialogFragment = new CustomDialogRcpntOTP();
                            // The dialog cannot be dismissed by back or an outside tap, so it
                            // closes only through its own buttons.
                            dialogFragment.setCancelable(false);
                            bundle.putString("origin", "rec_adapter");
                            dialogFragment.setArguments(bundle);
                            dialogFragment.show(fm, "dialog");
                        } else if (data.get(position).getOTPVerifyStatus() == 0) {
                            // The enrol request and the OTP dialog read element 0 of the shared
                            // RecepientDetailGeSe array, so it is set to this row first, as the
                            // send button does.
                            ArrayList<RecepientDetailGeSe> selected = new ArrayList<>();
                            selected.add(data.get(position));
                            RecepientDetailGeSe.setRecepientArray(selected);
                            // The request carries the sender mobile number and the recipient
                            // number of element 0, which the lines above just set to this row.
                            new AsyncTaskCommon(context, new callback() {
                                @Override
                                public void run(String response) {
                                    // STCode "0" means the enrol call succeeded; the server
                                    // message is toasted and the OTP dialog opens, while any other
                                    // code shows Stmsg as an error toast.
                                    if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                                        Toast.makeText(context, CommonGeSe.GeSe.INSTANCE.getStmsg(), Toast.LENGTH_SHORT).show();
                                        Bundle bundle = new Bundle();
                                        FragmentManager fm = ((Activity) context).getFragmentManager();
                                        CustomDialogRcpntOTP dialogFragment = new CustomDialogRcpntOTP();
                                        dialogFragment.setCancelable(false);
                                        bundle.putString("origin", "rec_adapter");
                                        dialogFragment.setArguments(bundle);
                                        dialogFragment.show(fm, "dialog");
                                    } else
                                        ba.toastValidationMessage(context, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                }
                            }, SenderDetailGeSe.getSenderMobno(), RecepientDetailGeSe.getRecepientArray().get(0).getRecepientNo()).onPreExecute("EKO_RecipientHVTEnroll");
                        }
                    } else {
                        ba.toastValidationMessage(context, getContext().getResources().getString(R.string.checkinternet), R.drawable.error);
                    }
                } catch (Exception e) {
                    // Any exception in the click, including a failed cast of the context, is only
                    // printed and the click ends silently.
                    e.printStackTrace();
                }
            }
        });

        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A new builder is made per click, so each confirmation dialog shows the title,
                // icon and message of its own click.
                builder = new AlertDialog.Builder(context);
                rdgs = data.get(position);
                // Captured as final before the dialog shows, so CONFIRM deletes the row that was
                // clicked even if rdgs changes meanwhile.
                final String recepient_no = rdgs.getRecepientNo();

                builder.setTitle(CommonGeSe.GeSe.INSTANCE.getApp_name());
                builder.setIcon(R.drawable.confirmation);
                builder.setMessage("Are you sure you want to delete this?");
                builder.setPositiveButton("CONFIRM", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            ba = new BaseActivity();
                            if (MTBasePage.isInternetConnected(context)) {
                                // The delete-OTP dialog sends the RNO of element 0 of the shared
                                // array, so that element is this row.
                                ArrayList<RecepientDetailGeSe> selected = new ArrayList<>();
                                selected.add(data.get(position));
                                RecepientDetailGeSe.setRecepientArray(selected);
                                // The single-number constructor only fills recepient_no, which the
                                // EKO_DeleteRecipient request sends as RNO.
                                new AsyncMTAddRecepient(context, new EKORecptCallback() {
                                    @Override
                                    public void run(ArrayList<RecepientDetailGeSe> rgdsArray) {
                                        if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                                            // AsyncMTAddRecepient sets this flag from the ISOTP
                                            // field: 1 opens the delete-OTP dialog, while 0 passes
                                            // the refreshed list from the response to the host
                                            // activity.
                                            if (RecepientDetailGeSe.isRecOTpRequired() == 1) {
                                                Bundle bundle = new Bundle();
                                                FragmentManager fm = ((Activity) context).getFragmentManager();
                                                CustomDialogDeleteOTP dialogFragment = new CustomDialogDeleteOTP();
                                                dialogFragment.setCancelable(false);
                                                bundle.putString("origin", "rec_list_delete");
                                                dialogFragment.setArguments(bundle);
                                                dialogFragment.show(fm, "dialog");
                                            } else {
                                                ((MTCallback) context).updateView(rgdsArray, false);
                                            }
                                        } else
                                            ba.toastValidationMessage(context, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                    }
                                }, recepient_no).onPreExecute("EKO_DeleteRecipient");
                            } else {
                                ba.toastValidationMessage(context, getContext().getResources().getString(R.string.checkinternet), R.drawable.error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // CANCEL only dismisses the dialog; no request is sent.
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        // Send makes this row the only element of the shared array, which the send-detail screen
        // then reads.
        holder.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ArrayList<RecepientDetailGeSe> rdgsArray = new ArrayList<>();
                rdgsArray.add(data.get(position));
                RecepientDetailGeSe.setRecepientArray(rdgsArray);

                Intent cus_det_intent = new Intent(context, MoneyTransferSendDetail.class);
                context.startActivity(cus_det_intent);
            }
        });
        return row;
    }


    /**
     * Static so it keeps no reference to the adapter; one instance lives in each row's tag.
     */
    static class listHolder {
        TextView txtID;
        TextView txtName;
        TextView txtAcNo;
        TextView txtBank;
        TextView txtIFSC;
        TextView txtMob;

        Button btnDelete;
        Button btnHVT;
        Button btnSend;
    }

    /**
     * Returns the live list the adapter shows, not a copy.
     */
    public ArrayList<RecepientDetailGeSe> getData() {
        return data;
    }

}
