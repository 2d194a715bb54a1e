/*
 * Dialog that verifies a recipient OTP and then tells the host activity to refresh. The opening
 * screen passes an "origin" argument, which onCreateView stores. After a successful
 * "EKO_SubmitAROTP" call through AsyncMTSubmitOTP, that value picks the follow-up: "rec_add" calls
 * MTCallbackint.callMethod(0), while "rec_adapter" and "rec_list_delete" hand the recipient array
 * to MTCallback.updateView. The host activity is cast to these interfaces, so it must implement
 * the one its origin uses. Cancel reports updateView(null, true), and resend asks for a new code
 * through "EKO_ResendAROTP".
 */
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
import com.prinefen.MTInterfaces.MTCallbackint;

public class CustomDialogRcpntOTP extends DialogFragment {

    Button btnSubmit, btnCancel;
    EditText edit_otp;
    TextView resend_otp, head_text;
    /**
     * originData stays "" when no origin is supplied, and "" matches none of the three origin
     * branches.
     */
    String otp = "", originData = "";
    BaseActivity ba = new BaseActivity();
    MTBasePage mtBasePage = new MTBasePage();


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;

        // A missing argument bundle makes data.getString throw NullPointerException. It is caught
        // here, so the views bound before that point are still returned.
        try {
            view = inflater.inflate(R.layout.customdilog_otp, null, false);

            edit_otp = (EditText) view.findViewById(R.id.otp);
            btnSubmit = (Button) view.findViewById(R.id.btnVerify);
            btnCancel = (Button) view.findViewById(R.id.btnCancel);
            resend_otp = (TextView) view.findViewById(R.id.resend_otp);

            head_text = (TextView) view.findViewById(R.id.head_text);
            head_text.setText("Recepient OTP");

            // caller tells which screen opened the dialog
            Bundle data = getArguments();
            originData = data.getString("origin");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        return view;
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = edit_otp.getText().toString();

                // Only an empty field is refused. The connectivity check runs next, so an offline
                // device never starts the request.
                if (!otp.isEmpty() && !otp.equalsIgnoreCase("")) {
                    try {
                        if (!MTBasePage.isInternetConnected(getActivity())) {
                            ba.toastValidationMessage(getActivity(),
                                    getResources().getString(R.string.checkinternet),
                                    R.drawable.error);

                        } else {
                            new AsyncMTSubmitOTP(getActivity(), new callback() {
                                @Override
                                public void run(String result) {

                                    if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {

                                        // Example: origin "rec_add" shows the service message as a
                                        // long plain toast and calls callMethod(0). "rec_adapter"
                                        // shows it as a success toast and refreshes the list.
                                        // "rec_list_delete" refreshes without any message. An
                                        // unknown origin does nothing beyond closing the dialog.
                                        if (originData.equalsIgnoreCase("rec_add")) {
                                            Toast.makeText(getActivity(), CommonGeSe.GeSe.INSTANCE.getStmsg(), Toast.LENGTH_LONG).show();

                                            ((MTCallbackint) getActivity()).callMethod(0);


                                        } else if (originData.equalsIgnoreCase("rec_adapter")) {
                                            ba.toastValidationMessage(getActivity(),
                                                    CommonGeSe.GeSe.INSTANCE.getStmsg(),
                                                    R.drawable.succes);
                                            ((MTCallback) getActivity()).updateView(RecepientDetailGeSe.getRecepientArray(), false);
                                        } else if (originData.equalsIgnoreCase("rec_list_delete")) {

                                            ((MTCallback) getActivity()).updateView(RecepientDetailGeSe.getRecepientArray(), false);
                                        }
                                    } else {
                                        ba.toastValidationMessage(getActivity(),
                                                CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                    }
                                    // Runs after both branches, so this dialog closes whether
                                    // verification succeeded or failed, unlike the inquiry and
                                    // refund dialogs.
                                    getDialog().dismiss();
                                }
                            }, otp).onPreExecute("EKO_SubmitAROTP");
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else {

                    ba.toastValidationMessage(getActivity(), "Please Enter OTP", R.drawable.error);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog and then calls updateView with null and true, so the
                // host activity must implement MTCallback whatever the origin.
                getDialog().dismiss();

                getDialog().dismiss();
                ((MTCallback) getActivity()).updateView(null, true);

            }
        });

        // Resend sends an empty string as its value, unlike submit, which sends the typed OTP. The
        // dialog stays open so the new code can be entered.
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (!MTBasePage.isInternetConnected(getActivity())) {
                        ba.toastValidationMessage(getActivity(),
                                getResources().getString(R.string.checkinternet),
                                R.drawable.error);

                    } else {
                        new AsyncMTSubmitOTP(getActivity(), new callback() {
                            @Override
                            public void run(String result) {

                                if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {

                                    // Success here only shows the service message; the OTP field
                                    // is not filled from the result.
                                    Toast.makeText(getActivity(), CommonGeSe.GeSe.INSTANCE.getStmsg(), Toast.LENGTH_SHORT).show();
                                } else {
                                    ba.toastValidationMessage(getActivity(),
                                            CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                }
                            }
                        }, "").onPreExecute("EKO_ResendAROTP");
                    }
                } catch (Exception e) {
                }
            }
        });

    }
}
