/*
 * Lets the user pick a transaction status and a from/to date range, then posts a SOAP request for
 * a transaction report and fills the static mData list from the JSON found in the reply. The click
 * handler on trnreport_btn must run first, because it sets stusId, frmdate and todate, which
 * GetRechargeReports reads. When the reply holds at least one record, the code opens
 * RazrpayStatusReport, which reads mData directly and gets no extras. The picked dates live in
 * static day, month and year fields, so a reopened picker starts at the last value chosen.
 */
package com.garrolor;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.garrolor.Adapter.SpinnerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RazrPayReportInput extends BaseActivity
{
    Spinner spinnerStatus;
    Calendar c;
    /**
     * Static, so the date pickers' callbacks and any other instance share these views; each
     * onCreate points them at the current layout.
     */
    static TextView dateFromEdit,dateToEdit;
    ImageView trnreport_btn;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    RecyclerView rechargelist;
    /**
     * Months here are 1-based, the form shown to the user. They are converted to and from
     * DatePicker's 0-based months at the dialog boundary.
     */
    static int fromyear,frommonth,fromday;
    static int toyear,tomonth,today;
    /**
     * stusId, frmdate and todate hold the request parameters set by the report button. currentdate
     * holds today's date in the same day/month/year text form and is used as a fallback.
     */
    String stusId,currentdate,todate,frmdate;
    /**
     * Maps each spinner label to the status ID sent to the server, so the selected label can be
     * turned back into its ID.
     */
    HashMap<String, String> detailStatus;
    String opertorID;

    /**
     * Shared with RazrpayStatusReport, which hands this same list to its adapter. Each successful
     * response clears it and fills it again, so the report shows only the latest result.
     */
    public static ArrayList<RazPayStatusGeSe> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.razrpay_reportinput);
        useToolbar(getResources().getString(R.string.razorpayreport));
        ImageView img_backarrow = (ImageView) findViewById(R.id.img_backarrow);
        img_backarrow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        mData = new ArrayList<RazPayStatusGeSe>();
        trnreport_btn = (ImageView) findViewById(R.id.btn_trnreport);
        detailStatus = new HashMap<String, String>();

        dateFromEdit = (TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit = (TextView) findViewById(R.id.setTrnTodate);
        spinnerStatus = (Spinner) findViewById(R.id.trn_status);
        rechargelist = (RecyclerView) findViewById(R.id.listTrnReport);

        // The two arrays are parallel: entry i of statusOption pairs with entry i of statusID.
        String[] statusOption = getResources().getStringArray(R.array.statusOption);
        String[] optionID = getResources().getStringArray(R.array.statusID);

        ArrayList<String> Statuslist = new ArrayList<String>(Arrays.asList(statusOption));

        // The loop runs over statusOption's length, so statusID needs at least as many entries or
        // the lookup throws. If a label appears twice, the later ID overwrites the earlier one in
        // the map.
        for (int i = 0; i < statusOption.length; i++) {
            detailStatus.put(statusOption[i], optionID[i]);
        }

        final SpinnerAdapter statusadapter = new SpinnerAdapter(this, R.layout.listview_raw, R.id.desc, Statuslist);
        spinnerStatus.setAdapter(statusadapter);

        c = Calendar.getInstance();
        fromyear = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so 1 is added. For example, index 2 is stored and shown as
        // month 3.
        frommonth = c.get(Calendar.MONTH) + 1;
        fromday = c.get(Calendar.DATE);

        // Both ends of the range start at today, so a report can be requested without opening
        // either picker.
        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // No zero padding is applied. Day 5 of month index 2 gives "5/3/" followed by the year,
        // and the date pickers produce text in the same form.
        currentdate = fromday + "/" + frommonth + "/" + fromyear;

        //Set current date as default in From Date and To Date field
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);

        dateFromEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // date picker dialog
                fromDatePickerDialog = new DatePickerDialog(RazrPayReportInput.this,
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                            {
                                // monthOfYear from DatePicker is 0-based, so it gets +1 to match
                                // the stored 1-based month. The label is rebuilt in day/month/year
                                // form.
                                fromday = dayOfMonth;
                                frommonth = (monthOfYear + 1);
                                fromyear = year;

                                dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);
                            }

                        }, fromyear, frommonth - 1, fromday);
                // A new dialog is created on each tap and seeded with the last chosen from date.
                // The stored month is reduced by 1 to return to DatePicker's 0-based form.
                fromDatePickerDialog.show();
            }
        });

        dateToEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toDatePickerDialog = new DatePickerDialog(RazrPayReportInput.this,
                        new DatePickerDialog.OnDateSetListener()
                        {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                            {
                                // Mirrors the from-date picker: the 0-based month becomes 1-based,
                                // and the text label is rebuilt in day/month/year form.
                                today = dayOfMonth;
                                tomonth = (monthOfYear + 1);
                                toyear = year;

                                dateToEdit.setText(today + "/" + tomonth + "/" + toyear);
                            }

                        }, toyear, tomonth - 1, today);
                // Opens at the last chosen to date, with the month converted back to 0-based.
                toDatePickerDialog.show();
            }
        });

        trnreport_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Spinner returns INVALID_POSITION (-1) when nothing is selected. In that case the
                // code stops before reading the selection.
                if (spinnerStatus.getSelectedItemPosition() < 0)
                {
                    toastValidationMessage(RazrPayReportInput.this, getResources().getString(R.string.plsselectstatusoption), R.drawable.error);
                    spinnerStatus.requestFocus();
                    return;
                }
                // The selected label is looked up in detailStatus to get its server ID. An ID of
                // "0" is replaced by "-1" before sending.
                String status_value = spinnerStatus.getSelectedItem().toString();
                stusId = detailStatus.get(status_value);
                if(stusId.equals("0"))
                {
                    stusId= "-1";
                }

                // The dates are sent exactly as shown in the TextViews, with no reformatting.
                frmdate = dateFromEdit.getText().toString();
                todate = dateToEdit.getText().toString() ;

                GetRechargeReports();
            }
        });
    }

    /**
     * Sends the report request and handles the reply asynchronously. It relies on frmdate, todate
     * and stusId having been set by the button handler. An empty date falls back to today's date.
     * Without a connection, it shows a toast and returns before any dialog is shown.
     */
    public void GetRechargeReports()
    {
        if(todate.equals(""))
        {
            todate = currentdate;
        }

        if(frmdate.equals(""))
        {
            frmdate= currentdate;
        }
        try {
            boolean isConnected = isInternetConnected(RazrPayReportInput.this);
            if (!isConnected) {
                toastValidationMessage(RazrPayReportInput.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                return;
            }
            // The progress dialog is closed in every reply path, in onError, in the catch below,
            // and in onPause.
            showProgressDialog(this);
            // Builds the XML payload. TDT is the to date, FDT the from date and ST the status ID.
            // The mobile number and password come from the CommonGeSe singleton.
            String req = "<MRREQ><REQTYPE>RZPGTR</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD><TDT>" + todate + "</TDT><FDT>" + frmdate + "</FDT><ST>" + stusId + "</ST></MRREQ>";

            final String loginRequest = soapRequestdata(req, "RZPG_TransactionReport");

            // Posts to the app URL plus DMRService.asmx as application/soap+xml. The tag matches
            // the operation name passed to soapRequestdata.
            AndroidNetworking.post(CommonGeSe.GeSe.INSTANCE.getApp_url() + "DMRService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(loginRequest.getBytes())
                    .setPriority(Priority.HIGH)
                    .setTag("RZPG_TransactionReport")
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            closeProgressDialog();
                            JSONObject obj = null;
                            try {
                                // The JSON payload is embedded in the SOAP envelope
                                String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                obj = new JSONObject(jsonStr);

                            } catch (JSONException | StringIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                            if (obj != null) {


                                try {
                                    obj = obj.getJSONObject("MRRESP");

                                    // STCODE 0 is the success path. Any other code shows STMSG to
                                    // the user as the error text, and mData is left untouched.
                                    int nStatus = obj.getInt("STCODE");
                                    if (nStatus == 0) {

                                        // The old results are cleared first, so they never mix
                                        // with the new ones.
                                        if (mData.size() > 0) {
                                            mData.clear();
                                        }

                                        // STMSG arrives either as an array of records or as a
                                        // single object for one record. Both shapes are read with
                                        // the same ten keys.
                                        if (obj.get("STMSG") instanceof JSONArray) {
                                            JSONArray msgarray = obj.getJSONArray("STMSG");
                                            for (int j = 0; j < msgarray.length(); j++) {
                                                JSONObject jsonobdata = msgarray.getJSONObject(j);
                                                RazPayStatusGeSe objHomegt = new RazPayStatusGeSe();
                                                objHomegt.setTrnid(jsonobdata.getString("TRNID"));
                                                objHomegt.setTrndate(jsonobdata.getString("TRNDT"));
                                                objHomegt.setSertype(jsonobdata.getString("SERTYPE"));
                                                objHomegt.setAmount(jsonobdata.getString("AMT"));
                                                objHomegt.setMode(jsonobdata.getString("TMODE"));
                                                objHomegt.setStatus(jsonobdata.getString("ST"));
                                                objHomegt.setTrncharge_p(jsonobdata.getString("TCHGP"));
                                                objHomegt.setTrncharge_r(jsonobdata.getString("TCHGR"));
                                                objHomegt.setAdi_chargeP(jsonobdata.getString("ACHGP"));
                                                objHomegt.setAdi_chargeR(jsonobdata.getString("ACHGR"));
                                                mData.add(objHomegt);
                                            }

                                        } else {
                                            JSONObject jsonobdata = obj.getJSONObject("STMSG");
                                            RazPayStatusGeSe objHomegt = new RazPayStatusGeSe();
                                            objHomegt.setTrnid(jsonobdata.getString("TRNID"));
                                            objHomegt.setTrndate(jsonobdata.getString("TRNDT"));
                                            objHomegt.setSertype(jsonobdata.getString("SERTYPE"));
                                            objHomegt.setAmount(jsonobdata.getString("AMT"));
                                            objHomegt.setMode(jsonobdata.getString("TMODE"));
                                            objHomegt.setStatus(jsonobdata.getString("ST"));
                                            objHomegt.setTrncharge_p(jsonobdata.getString("TCHGP"));
                                            objHomegt.setTrncharge_r(jsonobdata.getString("TCHGR"));
                                            objHomegt.setAdi_chargeP(jsonobdata.getString("ACHGP"));
                                            objHomegt.setAdi_chargeR(jsonobdata.getString("ACHGR"));
                                            mData.add(objHomegt);
                                        }

                                        // The report screen opens only when at least one record
                                        // was read.
                                        if (mData.size() > 0) {
                                            Intent intent = new Intent(RazrPayReportInput.this, RazrpayStatusReport.class);
                                            startActivity(intent);
                                        } else {
                                            rechargelist.setVisibility(View.GONE);
                                        }

                                    } else {
                                        toastValidationMessage(RazrPayReportInput.this, obj.getString("STMSG"), R.drawable.error);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    mData.clear();
                                    closeProgressDialog();
                                    toastValidationMessage(RazrPayReportInput.this, "Data Parsing Error", R.drawable.error);
                                }
                            } else {
                                toastValidationMessage(RazrPayReportInput.this, "Data Parsing Error", R.drawable.error);
                            }
                            closeProgressDialog();
                        }

                        @Override
                        public void onError(ANError anError) {
                            closeProgressDialog();
                            anError.printStackTrace();
                            toastValidationMessage(RazrPayReportInput.this, "Request failed, please try again", R.drawable.error);
                        }
                    });
        }
            catch (Exception ex)
            {
                closeProgressDialog();
                ex.printStackTrace();
            }
    }


    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(RazrPayReportInput.this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("backpage", "report");
        startActivity(intent);
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgressDialog();
    }
}
