package com.prinefen;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.Intent;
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

/**
 * A fragment recreated by Android goes through the no-argument constructor, so ref is then "".
 */
@SuppressLint("ValidFragment")
public class CustomDialogCustOTP extends DialogFragment {
    Button btnSubmit, btnCancel;
    EditText edit_otp;
    TextView resend_otp, head_text;
    String ref = "";
    BaseActivity ba = new BaseActivity();
    MTBasePage mtBasePage = new MTBasePage();

    CustomDialogCustOTP() {

    }

    CustomDialogCustOTP(String ref) {
        this.ref = ref;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customdilog_otp, null, false);
        edit_otp = (EditText) view.findViewById(R.id.otp);

        btnSubmit = (Button) view.findViewById(R.id.btnVerify);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        resend_otp = (TextView) view.findViewById(R.id.resend_otp);
        head_text = (TextView) view.findViewById(R.id.head_text);
        head_text.setText("Sender OTP");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = edit_otp.getText().toString();
                // Only an empty field is rejected. Whitespace passes.
                if (otp.isEmpty()) {
                    ba.toastValidationMessage(getActivity(), "Please Enter OTP", R.drawable.error);
                } else {
                    try {
                        if (!mtBasePage.isInternetConnected(getActivity())) {
                            ba.toastValidationMessage(getActivity(), getResources().getString(R.string.checkinternet), R.drawable.error);
                        } else {
                            new AsyncMTSubmitOTP(getActivity(), new callback() {
                                @Override
                                public void run(String result) {

                                    // The result argument is ignored. Status comes from
                                    // CommonGeSe, which the task fills before calling back, and
                                    // "0" means success.
                                    if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                                        getDialog().dismiss();

                                        // Finishing the host activity means Back does not return
                                        // to it after MoneyTransferSend opens.
                                        Intent intent=new Intent(getActivity(),MoneyTransferSend.class);
                                        getActivity().startActivity(intent);
                                        getActivity().finish();

                                    } else {
                                        ba.toastValidationMessage(getActivity(), CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                    }
                                }

                            }, otp, ref).onPreExecute("EKO_SubmitCOTP");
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
                        // A resend passes "" as its only data argument.
                        new AsyncMTSubmitOTP(getActivity(), new callback() {
                            @Override
                            public void run(String result) {
                                if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                                    Toast.makeText(getActivity(), "OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                                    // Later submits send the reference the resend left in
                                    // AsyncMTSubmitOTP.refNo, not the one passed to the
                                    // constructor.
                                    ref = AsyncMTSubmitOTP.refNo;
                                } else {
                                    ba.toastValidationMessage(getActivity(), CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                }
                            }
                        }, "").onPreExecute("EKO_ResendCOTP");
                    }
                }catch (Exception e){

                }
            }
        });
    }
}
