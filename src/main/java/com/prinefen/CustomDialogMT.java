package com.prinefen;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.BaseActivity;
import com.prinefen.MTBeans.SenderDetailGeSe;

/**
 * Asks for the sender mobile number, stores it, then opens the send screen.
 */
public class CustomDialogMT extends DialogFragment {

    Button btnSubmit, btnCancel;
    EditText editmobno;
    String mobno="";
    BaseActivity ba=new BaseActivity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customdilogmtransfer, null, false);
        editmobno=view.findViewById(R.id.m_mobileno);
        btnSubmit=view.findViewById(R.id.btn_submit);
        btnCancel=view.findViewById(R.id.btn_cancel);
        getDialog().setTitle(getResources().getString(R.string.mtransfer));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobno=editmobno.getText().toString();
                if (mobno.isEmpty() || mobno.equalsIgnoreCase("")) {
                    ba.toastValidationMessage(getActivity(), getResources().getString(R.string.plsentermobileno),R.drawable.error);
                } else if (mobno.length() != 10) {
                    ba.toastValidationMessage(getActivity(), getResources().getString(R.string.mobilelength), R.drawable.error);
                } else {
                    // The number is stored in SenderDetailGeSe before the dialog closes and the
                    // send activity starts.
                    SenderDetailGeSe.setSenderMobno(mobno);
                    getDialog().dismiss();
                    MTBasePage.startMTSendActivity(getActivity());
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();
            }
        });
    }
}
