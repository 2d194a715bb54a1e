/*
 * Dialog that takes a transaction ID and asks the service for its status under the
 * "EKO_TransactionInquiry" method name. onCreateView binds the field and button, and
 * onActivityCreated attaches the click handler. The handler validates the ID, then
 * callSubmitService checks connectivity and starts AsyncTaskCommon. The outcome is read from the
 * shared CommonGeSe.GeSe.INSTANCE status rather than the callback's result string.
 */
package com.prinefen;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;

public class CustomDialogMTInquiry extends DialogFragment {

	Button btnSubmit;
	EditText edit_trnid;
	/**
	 * Holds the ID read at the last click; callSubmitService passes it to the request.
	 */
	String trnid = "";
	BaseActivity ba = new BaseActivity();
    MTBasePage mtBasePage=new MTBasePage();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mt_custom_inquiry, null, false);

		edit_trnid = (EditText) view.findViewById(R.id.mt_inquiry_trnid);
		btnSubmit = (Button) view.findViewById(R.id.btn_submit);

        getDialog().setTitle(getResources().getString(R.string.enquiry));

		return view;
	}

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				trnid = edit_trnid.getText().toString();

				// Only the empty string is refused; input such as "  " passes and is sent as
				// typed.
				if (!trnid.isEmpty() && !trnid.equalsIgnoreCase("")) {
					callSubmitService();
				} else {
					ba.toastValidationMessage(getActivity(),
							"Please Enter TRN ID",
							R.drawable.error);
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
							// Closes only on status code "0"; on any other code the dialog stays
							// open so the ID can be corrected and sent again.
							getDialog().dismiss();
						} else {
							ba.toastValidationMessage(getActivity(),
									CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
						}
					}
				}, trnid, "").onPreExecute("EKO_TransactionInquiry");
			} else {
				ba.toastValidationMessage(getActivity(),
						getResources().getString(R.string.checkinternet),
						R.drawable.error);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
