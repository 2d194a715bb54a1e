/*
 * Collects a new sender's name, mobile, address fields, state and date of birth, and submits them
 * for enrollment. onCreate prefills the address fields from the firm profile in
 * CommonGeSe.GeSe.INSTANCE and the mobile from SenderDetailGeSe. It also loads states from the
 * local database into the spinner and preselects the firm's state. Submit validates the fields in
 * a fixed order, stores the name and mobile in SenderDetailGeSe and starts AsyncMTSenderEnroll. On
 * status "0", a success alert leads to an OTP dialog that carries the returned code. A KYC screen
 * is launched for a result, and a success status from it marks the KYC button.
 */
package com.prinefen;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvalia.AdapterLib.SPStateAdapter;
import com.norvalia.BaseActivity;
import com.norvalia.DatabaseHelper;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.norvalia.GetSet.StateData;
import com.prinefen.MTAsync.AsyncMTSenderEnroll;
import com.prinefen.MTBeans.SenderDetailGeSe;

import java.util.ArrayList;
import java.util.Calendar;

public class MoneyTransferRegistration extends MTBasePage {
    private EditText edit_name,edit_mobno,edit_address,edit_pincode,edit_city,edit_district,edit_area;
    /**
     * Last status returned by the KYC screen; it is 0 until a result arrives, or when the result
     * carries no status.
     */
    int kyc_fill_status = 0;
    String sender_name = "",sender_mobno = "",sendAddress,sendPincode,sendCity,sendArea,sendDistrict;
    /**
     * Date of birth as year/month/day with zero-padded month and day. It is this value, not
     * txtDOB's text, that the enrollment task receives.
     */
    String currentdate;
    Button btnSubmit,btn_addkyc;
    BaseActivity baseActivity;
    MTBasePage mtBasePage;
    private Spinner spnrState;
    private ArrayList<StateData> stateArray;
    private TextView txtDOB;
    Calendar calendar;
    private DatePickerDialog toDatePickerDialog;
    /**
     * The from* fields hold the picked date of birth with months 1-12; the to* fields only seed
     * the initial date.
     */
    int fromyear, frommonth, fromday, toyear, tomonth, today;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_registration);
        baseActivity = new BaseActivity();
        mtBasePage =new MTBasePage();
        // The helper is opened with the app name and database version from the shared settings,
        // and its state table feeds the spinner below.
        db = new DatabaseHelper(MoneyTransferRegistration.this, CommonGeSe.GeSe.INSTANCE.getApp_name(), null, CommonGeSe.GeSe.INSTANCE.getDb_version());
        btn_addkyc=(Button)findViewById(R.id.btn_kyc);
        btnSubmit=(Button)findViewById(R.id.btnSubmit);
        edit_name=(EditText)findViewById(R.id.cust_name);
        edit_mobno=(EditText)findViewById(R.id.cust_mobno);
        edit_address=(EditText)findViewById(R.id.SenderAddr1);
        edit_pincode=(EditText)findViewById(R.id.SenderPincode);
        edit_city=(EditText)findViewById(R.id.SenderCity);
        edit_district=(EditText)findViewById(R.id.SenderDistrict);
        edit_area=(EditText)findViewById(R.id.SenderArea);
        spnrState=(Spinner)findViewById(R.id.senderState);
        txtDOB=(TextView) findViewById(R.id.sender_dob);
        stateArray = new ArrayList<>();
        stateArray = baseActivity.GetStateListMT(MoneyTransferRegistration.this,db.sqtable_StateInfo);
        SPStateAdapter dataAdapter = new SPStateAdapter(MoneyTransferRegistration.this,R.layout.listview_raw,stateArray);
        dataAdapter.notifyDataSetChanged();
        spnrState.setAdapter(dataAdapter);
        calendar = Calendar.getInstance();
        fromyear = calendar.get(Calendar.YEAR);
        frommonth = calendar.get(Calendar.MONTH) + 1;
        fromday = calendar.get(Calendar.DAY_OF_MONTH);
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;
        edit_address.setText(CommonGeSe.GeSe.INSTANCE.getFirmAddress());
        // Area, city and district all start with the firm's city; the user can edit each one
        // before submitting.
        edit_area.setText(CommonGeSe.GeSe.INSTANCE.getFirmCity());
        edit_city.setText(CommonGeSe.GeSe.INSTANCE.getFirmCity());
        edit_district.setText(CommonGeSe.GeSe.INSTANCE.getFirmCity());
        edit_pincode.setText(CommonGeSe.GeSe.INSTANCE.getPincode());
        // Pads single-digit parts, so month 3 and day 7 become "03" and "07", giving year/03/07.
        String frmmnth=(tomonth+"").length() == 1 ? "0"+tomonth : "" + tomonth;
        String frmday=(today+"").length() == 1 ? "0"+today : "" + today;
        currentdate = toyear + "/"+ frmmnth + "/" + frmday;
        edit_mobno.setText(SenderDetailGeSe.getSenderMobno());
        txtDOB.setText(currentdate);

        // Picks the first state whose ID matches the firm's state ID. If none matches, position
        // stays 0 and the first state is shown.
        int position = 0;
        boolean iss = false;
        for (int i = 0; i < stateArray.size(); i++) {
            if (stateArray.get(i).getStateID() == CommonGeSe.GeSe.INSTANCE.getStateID()) {
                position = i;
                iss = true;
            }
            if (iss)
                break;
        }
        spnrState.setSelection(position);

        btn_addkyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callKYCClass();
            }
        });
        txtDOB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens on the last picked date, passing frommonth - 1 because the platform picker
                // expects a zero-based month.
                toDatePickerDialog = new DatePickerDialog(MoneyTransferRegistration.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        String frmmnth=(frommonth+"").length() == 1 ? "0"+frommonth : ""+frommonth;
                        String frmday=(fromday+"").length() == 1 ? "0"+fromday : ""+fromday;
                        currentdate = fromyear + "/" + frmmnth + "/" + frmday;
                      // The label gets a trailing space, while currentdate, the value actually
                      // sent, does not.
                      txtDOB.setText(fromyear+"/"+frmmnth + "/" + frmday + " ");
                    }
                }, fromyear, frommonth - 1, fromday);
                toDatePickerDialog.show();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fields are read fresh on each click, so edits made after a failed check are
                // picked up.
                sender_name = edit_name.getText().toString();
                sender_mobno = edit_mobno.getText().toString();
                sendAddress = edit_address.getText().toString();
                sendPincode = edit_pincode.getText().toString();
                sendCity=edit_city.getText().toString();
                sendDistrict=edit_district.getText().toString();
                sendArea=edit_area.getText().toString();
                // Only emptiness is checked, in the order mobile, name, address, pincode, city,
                // district, area. The first empty field shows its message and takes focus, and
                // nothing is sent.
                if (sender_mobno.isEmpty()) {
                    baseActivity.toastValidationMessage(MoneyTransferRegistration.this, getResources().getString(R.string.plsentermobno), R.drawable.error);
                    edit_mobno.requestFocus();
                } else if (sender_name.isEmpty()) {
                    baseActivity.toastValidationMessage(MoneyTransferRegistration.this, getResources().getString(R.string.plsentername), R.drawable.error);
                    edit_name.requestFocus();
                } else if (sendAddress.isEmpty()) {
                    baseActivity.toastValidationMessage(MoneyTransferRegistration.this, "Please Enter Address", R.drawable.error);
                    edit_address.requestFocus();
                }
                else if (sendPincode.isEmpty()) {
                    baseActivity.toastValidationMessage(MoneyTransferRegistration.this,"Please Enter Pincode", R.drawable.error);
                    edit_pincode.requestFocus();
                }

                else if (sendCity.isEmpty()) {
                    baseActivity.toastValidationMessage(MoneyTransferRegistration.this,"Please Enter City", R.drawable.error);
                    edit_city.requestFocus();
                }

                else if (sendDistrict.isEmpty()) {
                    baseActivity.toastValidationMessage(MoneyTransferRegistration.this, "Please Enter District", R.drawable.error);
                    edit_district.requestFocus();
                }

                else if (sendArea.isEmpty()) {
                    baseActivity.toastValidationMessage(MoneyTransferRegistration.this, "Please Enter Area", R.drawable.error);
                    edit_area.requestFocus();
                }
                 else {
                    // The spinner's position indexes stateArray directly, since the adapter was
                    // built from that same list; the state's name is sent, not its ID.
                    final String send_state=stateArray.get(spnrState.getSelectedItemPosition()).getStateName();
                    // Name and mobile are not passed to the task below. They are written to
                    // SenderDetailGeSe here, before the request starts.
                    SenderDetailGeSe.setSenderName(sender_name);
                    SenderDetailGeSe.setSenderMobno(sender_mobno);
                    try {
                        boolean ii = isInternetConnected(MoneyTransferRegistration.this);
                        if (ii) {
                            // Runs when the enrollment task finishes and receives the OTP. The
                            // result is judged by the shared status code, where "0" means success.
                            callback enrollCallback = new callback() {
                                @Override
                                public void run(final String otp) {
                                    if (CommonGeSe.GeSe.INSTANCE.getSTCode().equalsIgnoreCase("0")) {
                                        baseActivity.closeProgressDialog();
                                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MoneyTransferRegistration.this);
                                        alertDialog.setTitle(CommonGeSe.GeSe.INSTANCE.getApp_name());
                                        alertDialog.setIcon(R.drawable.succes);
                                        alertDialog
                                                .setMessage(CommonGeSe.GeSe.INSTANCE.getStmsg())
                                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        // The shared message is cleared once the user has
                                                        // read it, before the OTP step opens.
                                                        CommonGeSe.GeSe.INSTANCE.setStmsg("");
                                                        FragmentManager fm = getFragmentManager();
                                                        CustomDialogCustOTP custom = new CustomDialogCustOTP(otp);
                                                        // Not cancelable, so back presses and outside
                                                        // touches cannot dismiss the OTP dialog.
                                                        custom.setCancelable(false);
                                                        custom.show(fm, "dialog");
                                                    }
                                                });
                                        alertDialog.show();
                                    }
                                    else {
                                        baseActivity.closeProgressDialog();
                                        baseActivity.toastValidationMessage(MoneyTransferRegistration.this,CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                    }
                                    // Runs after both the success and the failure branch.
                                    nullKYCDetails();
                                }
                            };
                            AsyncMTSenderEnroll senderEnroll = new AsyncMTSenderEnroll(MoneyTransferRegistration.this, enrollCallback, sendAddress, sendPincode, sendCity, sendDistrict, sendArea, send_state, currentdate);
                            senderEnroll.onPreExecute("EKO_CustomerEnroll");
                        } else {
                            // Name and mobile have already been saved to SenderDetailGeSe at this
                            // point, even though nothing is sent.
                            baseActivity.toastValidationMessage(MoneyTransferRegistration.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        // Any exception is only logged, and the form stays as it was.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    /**
     * The "from" extra tells the KYC screen which page opened it. The request code is what
     * onActivityResult matches to read its status.
     */
    private void callKYCClass() {
        Intent i = new Intent(MoneyTransferRegistration.this, MoneyTransferAddKYCDetail.class);
        i.putExtra("from", "MTR");
        startActivityForResult(i, Constants.kyc_code);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        if (requestCode == Constants.kyc_code) {
            // A missing status extra falls back to 0.
            kyc_fill_status = intentData.getIntExtra("status", 0);
            if (kyc_fill_status == Constants.kyc_success_code) {
                // Shows a check icon on the left of the button. Any other status leaves the
                // button's icon as it was.
                btn_addkyc.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.correct),null,null,null);
            }
        }
    }
    @Override
    public void onBackPressed() {
        // Clears the KYC details before returning RESULT_OK to the caller.
        nullKYCDetails();
        setResult(RESULT_OK);
        finish();
    }
}
