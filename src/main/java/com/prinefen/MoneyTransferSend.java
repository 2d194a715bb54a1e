/*
 * Shows a sender's details and saved recipients for a money transfer. onCreate starts the
 * "EKO_CustomerLogin" request, and its callback reads the shared status code and
 * SenderDetailGeSe's static values. It then either fills the sender labels and recipient list,
 * opens an OTP dialog when the sender status is "1", sends the user to registration on code "2",
 * or shows the message and closes. Returning from the add-recipient screen either runs the request
 * again (result 100) or redraws from RecepientDetailGeSe's static list. A "goBack" broadcast
 * refreshes the used and remaining limit labels.
 */
package com.prinefen;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.prinefen.MTAdapter.RecepientAdapter;
import com.prinefen.MTAsync.AsyncMTEKOLogin;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.MTInterfaces.EKORecptCallback;
import com.prinefen.MTInterfaces.MTCallback;

import java.util.ArrayList;

/**
 * updateView is the MTCallback entry point: with update true it fetches the list again, and with
 * false it shows the list it is given.
 */
public class MoneyTransferSend extends MTBasePage implements MTCallback {

    TextView cust_name, cust_mobile, valCurrency, valStatus, valLimit, valBcLimit;
    ImageView btn_addrecepient;
    BaseActivity ba;
    MTBasePage mtBasePage;
    Button btn_addkyc;
    ListView list_recepients;
    ArrayList<RecepientDetailGeSe> RecepientDetailGeSearray = null;
    RecepientAdapter ra;
    TextView txtnofound;
    int kyc_fill_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.moneytransfer_send);

        ba = new BaseActivity();
        mtBasePage = new MTBasePage();
        cust_name = (TextView) findViewById(R.id.cust_name);
        cust_mobile = (TextView) findViewById(R.id.cust_mobile);
        valLimit = (TextView) findViewById(R.id.valLimit);
        valCurrency = (TextView) findViewById(R.id.valCurrency);
        valStatus = (TextView) findViewById(R.id.valStatus);
        valBcLimit = (TextView) findViewById(R.id.valBcLimit);
        btn_addrecepient = (ImageView) findViewById(R.id.add_recepient);
        btn_addkyc = (Button) findViewById(R.id.btn_kyc);
        list_recepients = (ListView) findViewById(R.id.list_recepients);
        txtnofound = (TextView) findViewById(R.id.nofound);

        // The request's callback writes to the views found above, so those findViewById calls must
        // come before this one.
        callWebService();

        // Listens for the "goBack" broadcast through the BaseActivity helper.
        ba.registerBroadCast(this,go_back,"goBack");

        btn_addrecepient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoneyTransferSend.this, MoneyTransferAddRecepient.class);
                startActivityForResult(intent, Constants.add_recepient_code);
            }
        });
    }

    /**
     * Shows whatever SenderDetailGeSe holds when the broadcast arrives.
     */
    BroadcastReceiver go_back = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            valBcLimit.setText(SenderDetailGeSe.getSenderUsed());
            valLimit.setText(SenderDetailGeSe.getSenderRemaining());
        }
    };

    /**
     * Always builds a new adapter over RecepientDetailGeSearray and shows the list.
     */
    private void fillRecepient() {
        txtnofound.setVisibility(View.GONE);
        list_recepients.setVisibility(View.VISIBLE);
        ra = new RecepientAdapter(this, R.layout.recepient_list_row, RecepientDetailGeSearray);
        list_recepients.setAdapter(ra);
    }

    public void callWebService() {
        try {
            if (MTBasePage.isInternetConnected(MoneyTransferSend.this)) {
                AsyncMTEKOLogin asyncObj = new AsyncMTEKOLogin(MoneyTransferSend.this, new EKORecptCallback() {
                    @Override
                    public void run(ArrayList<RecepientDetailGeSe> result) {
                        // The progress dialog is closed before the result is inspected, so every
                        // outcome hides it.
                        ba.closeProgressDialog();
                        String stcode = CommonGeSe.GeSe.INSTANCE.getSTCode();
                        if (stcode.equals("0")) {

                            // When the sender status is "1", a non-cancelable OTP dialog is shown
                            // instead, and the labels and list are left unfilled.
                            if (SenderDetailGeSe.getStatus().equalsIgnoreCase("1")) {
                                FragmentManager fragmentManager = getFragmentManager();
                                CustomDialogCustOTP dialog = new CustomDialogCustOTP();
                                dialog.setCancelable(false);
                                dialog.show(fragmentManager, "dialog");
                            } else {
                                // The result goes into the static holder and is read back, so the
                                // field holds whatever the holder returns.
                                RecepientDetailGeSe.setRecepientArray(result);
                                RecepientDetailGeSearray = RecepientDetailGeSe.getRecepientArray();
                                cust_name.setText(SenderDetailGeSe.getSenderName());
                                cust_mobile.setText(SenderDetailGeSe.getSenderMobno());
                                valLimit.setText(SenderDetailGeSe.getSenderRemaining());
                                valCurrency.setText(SenderDetailGeSe.getSenderCurrency());
                                valStatus.setText(SenderDetailGeSe.getStatusDesc());
                                valBcLimit.setText(SenderDetailGeSe.getSenderUsed());


                                // A null or empty list shows the "no found" text instead of the
                                // list.
                                if (RecepientDetailGeSearray != null && RecepientDetailGeSearray.size() > 0) {
                                    fillRecepient();
                                } else {
                                    txtnofound.setVisibility(View.VISIBLE);
                                    list_recepients.setVisibility(View.GONE);
                                }

                            }

                        }
                        else if (stcode.equals("2")) {
                            // For code "2", OK opens registration and finishes this screen.
                            ba.closeProgressDialog();
                            AlertDialog.Builder builder = new AlertDialog.Builder(MoneyTransferSend.this);
                            builder.setTitle(CommonGeSe.GeSe.INSTANCE.getApp_name());
                            builder.setIcon(R.drawable.error);
                            builder.setMessage(CommonGeSe.GeSe.INSTANCE.getStmsg());
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MoneyTransferSend.this, MoneyTransferRegistration.class);
                                    startActivity(intent);
                                    MoneyTransferSend.this.finish();
                                }
                            });

                            builder.show();
                        } else {
                            // For any other code, OK returns RESULT_OK and finishes.
                            AlertDialog.Builder builder = new AlertDialog.Builder(MoneyTransferSend.this);
                            builder.setTitle(CommonGeSe.GeSe.INSTANCE.getApp_name());
                            builder.setIcon(R.drawable.error);
                            builder.setMessage(CommonGeSe.GeSe.INSTANCE.getStmsg());
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    MoneyTransferSend.this.setResult(RESULT_OK);
                                    MoneyTransferSend.this.finish();
                                }
                            });

                            builder.show();

                            // Behind the dialog, the empty state is shown if no recipients have
                            // been loaded yet.
                            if (RecepientDetailGeSearray == null || RecepientDetailGeSearray.size() <= 0) {
                                txtnofound.setVisibility(View.VISIBLE);
                                list_recepients.setVisibility(View.GONE);
                            }

                        }

                    }
                });
                // Starts the request under the "EKO_CustomerLogin" name.
                asyncObj.onPreExecute("EKO_CustomerLogin");


            } else {
                ba.toastValidationMessage(MoneyTransferSend.this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.add_recepient_code) {
            // Result code 100 from the add-recipient screen triggers a full fetch through
            // updateView(null, true). Any other result redraws from the static list, and only when
            // that list is non-empty.
            if (resultCode == 100) {
                updateView(null, true);
            } else {
                if (RecepientDetailGeSe.getRecepientArray() != null && !RecepientDetailGeSe.getRecepientArray().isEmpty()) {
                    list_recepients.setVisibility(View.VISIBLE);
                    RecepientDetailGeSearray = RecepientDetailGeSe.getRecepientArray();
                    fillRecepient();
                }
            }
        }

    }


    @Override
    public void onBackPressed() {

        // Back always reports RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void updateView(ArrayList<RecepientDetailGeSe> result, boolean update) {

        if (update) {
            try {
                if (isInternetConnected(MoneyTransferSend.this)) {
                    AsyncMTEKOLogin asyncObj = new AsyncMTEKOLogin(MoneyTransferSend.this, new EKORecptCallback() {
                        @Override
                        public void run(ArrayList<RecepientDetailGeSe> result) {
                            // This fetch passes the result straight to fillRecepient without
                            // checking the shared status code.
                            fillRecepient(result);
                        }
                    });
                    asyncObj.onPreExecute("EKO_CustomerLogin");


                } else {
                    ba.toastValidationMessage(MoneyTransferSend.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            fillRecepient(result);
        }
    }

    /**
     * Reuses the existing adapter by refilling its data when there is one; otherwise it stores the
     * list and builds a new adapter. For example, with an adapter and a null list, the adapter
     * empties and the final check shows "no found".
     */
    public void fillRecepient(ArrayList<RecepientDetailGeSe> RecepientDetails) {
        if (ra != null) {
            txtnofound.setVisibility(View.GONE);
            list_recepients.setVisibility(View.VISIBLE);
            // Clears before adding, so the list is replaced rather than appended to.
            ra.getData().clear();
            if (RecepientDetails != null) {
                ra.getData().addAll(RecepientDetails);
            }
            ra.notifyDataSetChanged();

        } else {
            RecepientDetailGeSearray = RecepientDetails;
            fillRecepient();
        }
        // A null or empty list overrides the visibility set above.
        if (RecepientDetails == null || RecepientDetails.size() <= 0) {
            txtnofound.setVisibility(View.VISIBLE);
            list_recepients.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
