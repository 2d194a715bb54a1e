/*
 * Fetches and shows a transaction report for a chosen date range. onCreate starts both dates at
 * today and lets the user change each one through a date picker, which updates the int fields and
 * the matching TextView. Submit calls getMemberReportList, which reads the dates back from the
 * TextViews, sends them in an XML request wrapped by soapRequestdata, and posts it to
 * OtherService.asmx. The reply's embedded JSON is parsed into the shared rtWalletTransReport list,
 * which feeds the RecyclerView, or a no-data label when the list is empty. A progress dialog
 * opened before the request is closed on every response and error path.
 */
package com.garrolor.w2w;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.garrolor.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that owns the date-range inputs, the request, and the result list, all on top of the
 * toolbar, dialog and toast helpers of BaseActivity.
 */
public class W2WTransReport extends BaseActivity {

    RecyclerView rvW2wReport;
    Button btnSubmit;
    TextView dateFromEdit, dateToEdit, tvNoData;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Picker state for each end of the range; months are kept 1-based here, so they must be
     * shifted back by one whenever they are handed to DatePickerDialog.
     */
    private int fromyear, toyear;
    private int frommonth, tomonth;
    private int fromday, today;
    Calendar cal;
    /**
     * Holds the rows from the latest response only; it is cleared at the start of each response
     * handler, so submitting several times does not pile up old rows.
     */
    ArrayList<RTWalletTransReport> rtWalletTransReport = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_w2w_report);
        // Back presses just finish the activity; the toolbar arrow below calls this same callback
        // so both exits behave the same way.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        this.getOnBackPressedDispatcher().addCallback(this, callback);
        /*  ATTACH TOOLBAR */
        useToolbar(getString(R.string.w2w_trans_rep));


            /*    ************** BACK BUTTON FUNCTIONALITY     **************  */
        setImgbackarrow((ImageView) findViewById(R.id.img_backarrow));
        getImgbackarrow().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.handleOnBackPressed();
            }
        });

        rvW2wReport =  findViewById(R.id.rv_w2w_report);
        btnSubmit = findViewById(R.id.btn_submit);
        dateFromEdit = findViewById(R.id.tv_from_date);
        dateToEdit = findViewById(R.id.tv_to_date);
        tvNoData = findViewById(R.id.tv_no_data);

        // Both ends of the range start at the current day, so a first submit without touching the
        // pickers asks for today's transactions only.
        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January gives 0 and is stored as 1; this keeps the shown
        // text and the request in the usual day/month/year form.
        frommonth = cal.get(Calendar.MONTH) + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);

        toyear = fromyear;
        tomonth = frommonth;
        today = fromday;

        // No zero padding is added: day 5 of month 3 shows as "5/3/" followed by the year. The
        // request sends this text as it is.
        String curDate = fromday + "/" + frommonth + "/" + fromyear;
        dateFromEdit.setText(curDate);
        dateToEdit.setText(curDate);
        //Date picker

        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A new dialog is built on each tap and opens on the current from-date, so
                // reopening the picker shows the last chosen value rather than today.
                fromDatePickerDialog = new DatePickerDialog(W2WTransReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        fromday = selectedDay;
                        // The picker reports a 0-based month, so it is shifted to match the
                        // 1-based field. The dialog above is given frommonth - 1 for the same
                        // reason.
                        frommonth = selectedMonth + 1;
                        fromyear = selectedYear;


                        // The trailing space in this text is removed again by trim() when the
                        // request is built, so it never reaches the server.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear + " ");

                    }
                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });


        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Mirrors the from-date picker for the end of the range. No check here keeps the
                // to-date on or after the from-date.
                toDatePickerDialog = new DatePickerDialog(W2WTransReport.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        today = selectedDay;
                        // Same 0-based to 1-based shift as the from-date; the dialog is opened
                        // with tomonth - 1.
                        tomonth = selectedMonth + 1;
                        toyear = selectedYear;

                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear + " ");
                    }
                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });

        // Each tap sends a fresh request; nothing stops a second tap while one is still pending.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getMemberReportList();

            }
        });

    }

    /**
     * Builds the request from the two date TextViews rather than the int fields, so whatever text
     * is shown is exactly what is sent.
     */
    void getMemberReportList() {
        String FDATE = dateFromEdit.getText().toString();
        String TDATE = dateToEdit.getText().toString();
        String reqtype = "GMTL";

        // Returning here happens before the progress dialog opens, so no dialog is left showing
        // when validation fails.
        if (FDATE.isEmpty()) {
            toastValidationMessage(W2WTransReport.this, "Please select from date", R.drawable.error);
            return;
        }
        if (TDATE.isEmpty()) {
            toastValidationMessage(W2WTransReport.this, "Please select to date", R.drawable.error);
            return;
        }

        // The dialog must be up before the request starts, because each response or error path
        // below closes it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(W2WTransReport.this);
            }
        });

        // Values from the shared CommonGeSe instance are inserted into the XML without escaping,
        // and the dates are trimmed so the picker's trailing space is dropped.
        String mrreq = "<MRREQ>" +
                "<REQTYPE>" + reqtype + "</REQTYPE>" +
                "<MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO>" +
                "<SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD>" +
                "<FDT>" + FDATE.trim() + "</FDT>" +
                "<TDT>" + TDATE.trim() + "</TDT>" +
                "<TYPE>1</TYPE>" +
                "</MRREQ>";

        // The same string names the SOAP action and tags the network request, so pending calls can
        // be cancelled through AndroidNetworking by this tag.
        String SOAP_ACTION_NAME = "GetM2MTransactionList";
        String soapReq = soapRequestdata(mrreq, SOAP_ACTION_NAME);
        String url = new BaseActivity().getMAINURL() + "OtherService.asmx";

        // The SOAP body is sent as raw bytes with the SOAP 1.2 content type, and the whole reply
        // is taken as one string for the hand-made JSON extraction below.
        AndroidNetworking.post(url)
                .setContentType("application/soap+xml")
                .addByteBody(soapReq.getBytes())
                .setTag(SOAP_ACTION_NAME)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(final String response) {
                        // Everything that touches views runs on the UI thread. Inside this block,
                        // further runOnUiThread calls run at once, because Activity runs them
                        // directly when already on that thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing first means an error reply or a reply with no rows
                                // leaves the list empty, which then shows the no-data label.
                                rtWalletTransReport.clear();

                                // An empty body only closes the dialog. The list stays cleared,
                                // but the views keep their previous visibility and adapter.
                                if (!response.isEmpty()) {
                                    try {
                                        // The reply wraps JSON inside other text, so the slice
                                        // from the first '{' to the last '}' keeps just the
                                        // object. If there is no '{', indexOf gives -1, substring
                                        // throws, and the catch below shows the generic error.
                                        JSONObject js = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));

                                        JSONObject jsonobject = js.getJSONObject("MRRESP");
                                        // STCODE 0 marks success. Any other code shows the STMSG
                                        // text as an error toast and leaves the list untouched.
                                        if (jsonobject.getInt("STCODE") == 0) {
                                            Object obj = jsonobject.get("STMSG");
                                            // STMSG comes in several shapes: a single object
                                            // becomes one row, an array becomes one row per
                                            // element, and anything else, such as a plain string,
                                            // is shown as a toast. optString gives "" for any
                                            // missing field, so a row never fails on a missing
                                            // key.
                                            if (obj instanceof JSONObject) {
                                                JSONObject jsonObject = jsonobject.getJSONObject("STMSG");
                                                rtWalletTransReport.add(new RTWalletTransReport(
                                                        jsonObject.optString("TRNID", ""),
                                                        jsonObject.optString("FMID", ""),
                                                        jsonObject.optString("TMID", ""),
                                                        jsonObject.optString("TRNDTE", ""),
                                                        jsonObject.optString("WTYPE", ""),
                                                        jsonObject.optString("ST", ""),
                                                        jsonObject.optString("AMT", ""),
                                                        jsonObject.optString("CHRGE", ""),
                                                        jsonObject.optString("CHRGEGST", ""),
                                                        jsonObject.optString("NTAMT", ""),
                                                        jsonObject.optString("COMMISSION", ""),
                                                        jsonObject.optString("REMARKS", ""),
                                                        jsonObject.optString("FNAME", ""),
                                                        jsonObject.optString("TNAME", "")
                                                ));
                                            } else if (obj instanceof JSONArray) {
                                                // Elements are read in order, so rows keep the
                                                // server's order. getJSONObject throws for a
                                                // non-object element, which ends in the generic
                                                // error toast.
                                                JSONArray jsonArray = jsonobject.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                                    rtWalletTransReport.add(new RTWalletTransReport(
                                                            jsonObject.optString("TRNID", ""),
                                                            jsonObject.optString("FMID", ""),
                                                            jsonObject.optString("TMID", ""),
                                                            jsonObject.optString("TRNDTE", ""),
                                                            jsonObject.optString("WTYPE", ""),
                                                            jsonObject.optString("ST", ""),
                                                            jsonObject.optString("AMT", ""),
                                                            jsonObject.optString("CHRGE", ""),
                                                            jsonObject.optString("CHRGEGST", ""),
                                                            jsonObject.optString("NTAMT", ""),
                                                            jsonObject.optString("COMMISSION", ""),
                                                            jsonObject.optString("REMARKS", ""),
                                                            jsonObject.optString("FNAME", ""),
                                                            jsonObject.optString("TNAME", "")
                                                    ));
                                                }

                                            } else
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            // Covers a success code whose STMSG is neither an
                                                            // object nor an array. The list stays empty, so the
                                                            // no-data label also appears beside this toast.
                                                            toastValidationMessage(W2WTransReport.this, jsonobject.getString("STMSG"), R.drawable.error);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });

                                            // The list and the no-data label are always switched
                                            // as a pair, so exactly one of them is visible after a
                                            // parsed success reply.
                                            if (rtWalletTransReport.isEmpty()){
                                                rvW2wReport.setVisibility(View.GONE);
                                                tvNoData.setVisibility(View.VISIBLE);
                                            }else{
                                                tvNoData.setVisibility(View.GONE);
                                                rvW2wReport.setVisibility(View.VISIBLE);
                                                // A new adapter and layout manager are attached on
                                                // every successful load, instead of notifying an
                                                // existing adapter. The false flag and the empty
                                                // click handler are passed on to
                                                // RTWalletTransReportAdapter as they stand.
                                                RTWalletTransReportAdapter adapter = new RTWalletTransReportAdapter(W2WTransReport.this, rtWalletTransReport, false, (transaction, position) -> {

                                                });
                                                // Overriding canScrollVertically to false stops the
                                                // RecyclerView from scrolling vertically on its own.
                                                rvW2wReport.setLayoutManager(new LinearLayoutManager(W2WTransReport.this){
                                                    @Override
                                                    public boolean canScrollVertically() {
                                                        return false;
                                                    }
                                                });
                                                rvW2wReport.setAdapter(adapter);
                                            }

                                        } else
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // Shown when STCODE is not 0. If STMSG is missing,
                                                        // getString throws, and the JSONException is only
                                                        // printed, so no toast appears.
                                                        toastValidationMessage(W2WTransReport.this, jsonobject.getString("STMSG"), R.drawable.error);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        // Reached after any parsed reply, whether or not the
                                        // server reported success, so the dialog closes on both
                                        // outcomes.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                closeProgressDialog();
                                            }
                                        });
                                    } catch (Exception ex) {
                                        // Catches a failed JSON slice or parse, a missing MRRESP
                                        // or STCODE, and bad array elements. The dialog is closed
                                        // before the generic error toast.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                closeProgressDialog();
                                                ex.printStackTrace();
                                                toastValidationMessage(W2WTransReport.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                            }
                                        });
                                    }
                                } else {
                                    // The dialog must close here too, because no other path runs
                                    // for an empty body.
                                    closeProgressDialog();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(final ANError error) {
                        // The request failed at the network or HTTP level. The error is only
                        // logged before the same dialog close and generic toast are used.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-zero code means the server sent back an error status; zero
                                // means no usable response came back.
                                if (error.getErrorCode() != 0) {
                                    // received error from server
                                    // error.getErrorCode() - the error code from server
                                    // error.getErrorBody() - the error body from server
                                    // error.getErrorDetail() - just an error detail
                                    Log.d("ERROR-->", error.getErrorCode() + "-" + error.getErrorBody() + "-" + error.getErrorDetail());

                                } else {
                                    // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                    Log.d("ERROR-->", error.getErrorDetail());
                                }
                                // Closing here keeps the dialog opened before the request from
                                // staying on screen after a failure.
                                closeProgressDialog();
                                toastValidationMessage(W2WTransReport.this, getResources().getString(R.string.error_occured), R.drawable.error);

                            }
                        });

                    }
                });
    }
}
