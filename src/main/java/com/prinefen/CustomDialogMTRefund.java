/*
 * Dialog for refunding a transaction: the user enters a transaction ID and an OTP, and can ask for
 * the OTP to be sent again. Submit needs both fields and passes them to AsyncTaskCommon as
 * "EKO_TransactionRefund". Resend needs only the ID and uses AsyncMTSubmitOTP with
 * "EKO_ResendRefundOTP". Both callbacks judge success by the shared CommonGeSe.GeSe.INSTANCE
 * status code, where "0" means success, and show its message on failure.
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

public class CustomDialogMTRefund extends DialogFragment {

	Button btnSubmit;
	TextView btnResend;
	EditText edit_trnid, edit_otp;
	/**
	 * Both start empty and are overwritten from the fields on each click before any request is
	 * built.
	 */
	String trnid = "", otp = "";
	BaseActivity ba = new BaseActivity();
	MTBasePage mtBasePage=new MTBasePage();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mt_custom_refund, null, false);

		getDialog().setTitle(getResources().getString(R.string.mt_refund));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trnid = edit_trnid.getText().toString();
				otp = edit_otp.getText().toString();

				// The ID is checked before the OTP, so with both fields empty only the TRN ID
				// message appears.
				if (!trnid.isEmpty() && !trnid.equalsIgnoreCase("")) {
					if (!otp.isEmpty() && !otp.equalsIgnoreCase("")) {
						callSubmitService();
					} else {
						ba.toastValidationMessage(getActivity(),
								"Please Enter OTP", R.drawable.error);
					}

				} else {
					ba.toastValidationMessage(getActivity(),
							"Please Enter TRN ID", R.drawable.error);
				}
			}
		});
		// Resend reads only the ID; an OTP already typed is kept unless the service returns a
		// replacement.
		btnResend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				trnid = edit_trnid.getText().toString();

				if (!trnid.isEmpty() && !trnid.equalsIgnoreCase("")) {
					callResendService();
				} else {
					ba.toastValidationMessage(getActivity(),
							"Please Enter TRN ID", R.drawable.error);
				}

			}
		});
	}

	private void callSubmitService() {
		try {
			if (MTBasePage.isInternetConnected(getActivity())) {
				new AsyncTaskCommon(getActivity(), new callback() {
					@Override
					public void run(String result) {

						if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
							ba.toastValidationMessage(getActivity(),
									CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.succes);
							// A successful refund closes the dialog; a failed one leaves both
							// fields filled for another try.
							getDialog().dismiss();
						} else {
							ba.toastValidationMessage(getActivity(),
									CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
						}
					}
				}, trnid, otp).onPreExecute("EKO_TransactionRefund");
			} else {
				ba.toastValidationMessage(getActivity(),
						getResources().getString(R.string.checkinternet),
						R.drawable.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void callResendService() {
		try {
			if (MTBasePage.isInternetConnected(getActivity())) {
				new AsyncMTSubmitOTP(getActivity(), new callback() {
					@Override
					public void run(String result) {

						if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
							// On success a fixed text is shown instead of the service message,
							// which is used only on failure.
							Toast.makeText(getActivity(),
									"OTP Sent Successfully", Toast.LENGTH_SHORT)
									.show();
							// prefill the OTP field when the service returns one
							if (result != null && !result.equalsIgnoreCase("")) {
								edit_otp.setText(result);
							}
						} else {
							ba.toastValidationMessage(getActivity(),
									CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
						}
					}
				}, trnid).onPreExecute("EKO_ResendRefundOTP");
			} else {
				ba.toastValidationMessage(getActivity(),
						getResources().getString(R.string.checkinternet),
						R.drawable.error);
			}
		} catch (Exception e) {
		}

	}
}
