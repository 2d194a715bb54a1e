package com.prinefen;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.prinefen.MTAsync.AsyncMTSubmitOTP;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTInterfaces.MTCallback;

/**
 * OTP dialog that confirms deleting a recipient. The caller passes an "origin" string argument
 * that decides what happens after success.
 */
public class CustomDialogDeleteOTP extends DialogFragment {
    Button btnSubmit, btnCancel;
    EditText edit_otp;
    TextView resend_otp, head_text;
    String otp = "";
    String originData = "";
    BaseActivity ba = new BaseActivity();
    MTBasePage mtBasePage = new MTBasePage();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;

        // If getArguments() returns null, the exception is caught after the view is inflated, so
        // the view is still returned and originData stays "".
        try {
            view = inflater.inflate(R.layout.customdilog_otp, null, false);
            edit_otp = (EditText) view.findViewById(R.id.otp);

            btnSubmit = (Button) view.findViewById(R.id.btnVerify);
            btnCancel = (Button) view.findViewById(R.id.btnCancel);
            resend_otp = (TextView) view.findViewById(R.id.resend_otp);
            head_text = (TextView) view.findViewById(R.id.head_text);
            head_text.setText("Delete Recepient OTP");
            originData = getArguments().getString("origin");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                otp = edit_otp.getText().toString();
                // Only an empty field is rejected. Whitespace passes.
                if (otp.isEmpty()|| otp.equalsIgnoreCase("")) {
                    ba.toastValidationMessage(getActivity(), "Please Enter OTP", R.drawable.error);
                } else {
                    try {
                        if (!mtBasePage.isInternetConnected(getActivity())) {
                            ba.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                        } else {
                            new AsyncMTSubmitOTP(getActivity(), new callback() {
                                @SuppressWarnings("unchecked")
                                @Override
                                public void run(String result) {
                                    // Success is STCODE "0", read from CommonGeSe rather than from
                                    // result.
                                    if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                                        getDialog().dismiss();

                                        // Only origin rec_list_delete refreshes the host activity
                                        // with the shared recipient array. In that case the host
                                        // must implement MTCallback, or the cast throws
                                        // ClassCastException.
                                        if (originData.equalsIgnoreCase("rec_list_delete")) {
                                            MTCallback updateView = (MTCallback) getActivity();
                                            updateView.updateView(RecepientDetailGeSe.getRecepientArray(), false);
                                        }
                                    } else {
                                        ba.toastValidationMessage(getActivity(), CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                    }
                                }

                            }, otp).onPreExecute("EKO_SubmitDROTP");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!mtBasePage.isInternetConnected(getActivity())) {
                        ba.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                    } else {
                        // Resend passes "" as its data argument.
                        new AsyncMTSubmitOTP(getActivity(), new callback() {
                            @Override
                            public void run(String result) {
                                if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                                    // On success the server's STMSG is shown as a plain toast
                                    // rather than a fixed text.
                                    Toast.makeText(getActivity(), CommonGeSe.GeSe.INSTANCE.getStmsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    ba.toastValidationMessage(getActivity(), CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                }
                            }
                        }, "").onPreExecute("EKO_ResendDROTP");
                    }
                }catch (Exception e){}
            }
        });
    }
}
