/*
 * Builds a money-transfer report screen. The user picks a date range, a status and two optional
 * mobile-number filters, which are checked and sent through AsyncMTReport, and the results are
 * shown as swipeable cards in a ViewPager. The range lives in six static int fields: onCreate
 * seeds them with today's date, onDateSet overwrites them, and getReports reads them, so a submit
 * uses the range last shown in txtFromDate. Months are stored 1-based. The action-bar title
 * depends on the "tag" intent extra.
 */
package com.prinefen;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.prinefen.MTAdapter.MTReportAdapter;
import com.prinefen.MTAsync.AsyncMTReport;
import com.prinefen.MTBeans.MTReportGeSe;
import com.prinefen.MTCardsClass.CardItem;
import com.prinefen.MTCardsClass.ShadowTransformer;
import com.prinefen.MTInterfaces.MTReportCallback;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the range picker's listener, so onDateSet receives both the start and the end of the
 * chosen range.
 */
public class MoneyTransferReport extends MTBasePage implements DatePickerDialog.OnDateSetListener {


    Calendar cal;
    /**
     * These fields are static, so they are shared by every instance of this activity and outlive
     * it; each onCreate resets them to today.
     */
    private static int tomonth;
    private static int toyear;
    private static int today;
    private static int fromyear;
    private static int frommonth;
    private static int fromday;
    Spinner sp_status;
    private EditText editRecepientMob,editSenderMob;
    BaseActivity ba;
    String currentdate;
    TextView txtFromDate;
    MTBasePage mtBasePage;

    /**
     * Spinner positions become status codes by subtracting one: "All Status" at 0 sends -1,
     * "Pending" sends 0 and "Hold" sends 4.
     */
    String[] mtStatus = {"All Status", "Pending", "Success","Failed", "Refund", "Hold"};

    private ViewPager mViewPager;
    private MTReportAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mtreportinput);
        ba = new BaseActivity();
        mtBasePage = new MTBasePage();



        // getStringExtra returns null when the "tag" extra is absent, and equalsIgnoreCase would
        // then throw, so every caller must pass "tag".
        if(getIntent().getStringExtra("tag").equalsIgnoreCase("asd_inquiry"))
        {
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle("Enquiry");

        }else{
            if (getSupportActionBar() != null)
                getSupportActionBar().setTitle(getResources().getString(R.string.mt_report));
        }


        txtFromDate = findViewById(R.id.fromDate);
        sp_status = findViewById(R.id.mtStatus);
        editRecepientMob = findViewById(R.id.recepientMob);
        editSenderMob = findViewById(R.id.senderMob);
        mViewPager = findViewById(R.id.viewPager);

        ViewGroup.LayoutParams params=mViewPager.getLayoutParams();
        // Fixes the card pager at 350 dp, converted to pixels for this display.
        params.height = (int) dpToPixels(350, MoneyTransferReport.this);
        mViewPager.setLayoutParams(params);

        cal = Calendar.getInstance();
        fromyear = cal.get(Calendar.YEAR);
        frommonth = cal.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so adding one gives the month that is shown and sent; for
        // example, March is 2 and becomes 3.
        frommonth = frommonth + 1;
        fromday = cal.get(Calendar.DAY_OF_MONTH);



        // The default range is a single day, from today to today.
        toyear = MoneyTransferReport.fromyear;
        tomonth = MoneyTransferReport.frommonth;
        today = MoneyTransferReport.fromday;


        // Shown as day/month/year - day/month/year with no zero padding, the same form getReports
        // sends.
        currentdate = MoneyTransferReport.fromday + "/" + MoneyTransferReport.frommonth + "/" + MoneyTransferReport.fromyear + " - " + MoneyTransferReport.today + "/" + MoneyTransferReport.tomonth + "/" + MoneyTransferReport.toyear;
        txtFromDate.setText(currentdate);

        ArrayAdapter<String> statuslistArrayAdapter = new ArrayAdapter<String>(MoneyTransferReport.this, R.layout.mt_report_status_row, mtStatus);
        sp_status.setAdapter(statuslistArrayAdapter);


        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on cal, which onCreate set to the current day, not on
                // the last chosen range; it gets the zero-based month as Calendar gives it.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(MoneyTransferReport.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setAutoHighlight(true);

                // The transition-overlap setters exist only from API 21, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    datePickerDialog.setAllowEnterTransitionOverlap(true);
                    datePickerDialog.setAllowReturnTransitionOverlap(true);
                }
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_mt_refund, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item runs the report, but true is returned for every item, so none falls
        // through to the superclass handling.
        if(item.getItemId() == R.id.action_submit)
        {
            getReports();
        }

        return true;
    }

    private void getReports() {

        // Sent unpadded, in the same form as the label.
        String fromdate = MoneyTransferReport.fromday + "/" + MoneyTransferReport.frommonth + "/" + MoneyTransferReport.fromyear;
        String todate = MoneyTransferReport.today + "/" + MoneyTransferReport.tomonth + "/" + MoneyTransferReport.toyear;
        // "All Status" is the first entry, so the status code is the position minus one
        int pos = sp_status.getSelectedItemPosition();
        pos = pos - 1;

        String senderMob = editSenderMob.getText().toString();
        String recepientMob = editRecepientMob.getText().toString();

        // Both mobile filters are optional: an empty value passes, and anything else must be
        // exactly 10 characters. Only the length is checked here.
        if(!senderMob.isEmpty() && senderMob.length() != 10){
            ba.toastValidationMessage(MoneyTransferReport.this, "Please Enter 10 Digit Sender Mobile No", R.drawable.error);
            return;
        }

        if(!recepientMob.isEmpty() && recepientMob.length() != 10){
            ba.toastValidationMessage(MoneyTransferReport.this, "Please Enter 10 Digit Recepient Mobile No", R.drawable.error);
            return;
        }


        // The range check is left to validateDate in "validatebothFromToDate" mode; when it
        // returns false, no request is made.
        boolean dateValidated = ba.validateDate(MoneyTransferReport.this, MoneyTransferReport.frommonth, MoneyTransferReport.fromyear,
                MoneyTransferReport.fromday, MoneyTransferReport.tomonth, MoneyTransferReport.toyear, MoneyTransferReport.today, "validatebothFromToDate");

        if (dateValidated) {
            try {
                if (ba.isInternetConnected(MoneyTransferReport.this)) {
                    // Success is judged by the shared status code in the CommonGeSe singleton,
                    // where "0" means success, not by the returned list.
                    AsyncMTReport asyncObj = new AsyncMTReport(MoneyTransferReport.this, new MTReportCallback() {

                        @Override
                        public void run(ArrayList<MTReportGeSe> result) {
                            String stcode = CommonGeSe.GeSe.INSTANCE.getSTCode();

                            if (stcode.equals("0")) {

                                // Also keeps the list in MTReportGeSe's static holder.
                                MTReportGeSe.setReportArray(result);

                                mViewPager.setVisibility(View.VISIBLE);
                                // A fresh adapter is built on each successful submit, so the
                                // earlier cards are replaced rather than added to.
                                mCardAdapter = new MTReportAdapter(MoneyTransferReport.this);

                                for (int i = 0; i < result.size(); i++) {

                                    // Each record becomes one CardItem with 18 fields in a fixed
                                    // order plus a trailing 0; this order must match CardItem's
                                    // constructor.
                                    mCardAdapter.addCardItem(new CardItem(result.get(i).getTransactionID(),
                                            result.get(i).getTransactionDate(),
                                            result.get(i).getCustomerName(),
                                            result.get(i).getRecipientName(),
                                            result.get(i).getBankName(),
                                            result.get(i).getAccountNo(),
                                            result.get(i).getTransactionFee(),
                                            result.get(i).getChannel(),
                                            result.get(i).getStatus(),
                                            result.get(i).getRemarks(),
                                            result.get(i).getAmount(),
                                            result.get(i).getCustomerMobileNo(),
                                            result.get(i).getRecipientNo(),
                                            result.get(i).getBBankRefNo(),
                                            result.get(i).getBTrnID(),
                                            result.get(i).getBatchAmount(),
                                            result.get(i).getBatchNo(),
                                            result.get(i).getBankRefNo(),
                                            0));
                                }
                                // The transformer takes the pager and the adapter that has already
                                // been filled, and is attached after the adapter.
                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                mViewPager.setAdapter(mCardAdapter);
                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                // Keeps up to three pages on each side of the current one alive.
                                mViewPager.setOffscreenPageLimit(3);

                                ba.closeProgressDialog();
                            }
                            else {

                                // On failure, the server's message is shown and any earlier cards
                                // stay as they were.
                                ba.toastValidationMessage(MoneyTransferReport.this, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                            }


                        }

                    }, fromdate, todate, pos, recepientMob, senderMob, "");
                    // Starts the request under the "EKO_TransactionReport" name; the constructor
                    // has already passed the dates, the status code, the recipient, the sender and
                    // an empty string.
                    asyncObj.onPreExecute("EKO_TransactionReport");

                } else {
                    ba.toastValidationMessage(MoneyTransferReport.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                }

            } catch (Exception ex) {
                // Any exception while starting the request is only printed, and no message is
                // shown.
                ex.printStackTrace();
            }

        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The picker's months are zero-based; adding one keeps the stored months 1-based, as in
        // onCreate.
        MoneyTransferReport.fromday = dayOfMonth;
        MoneyTransferReport.frommonth = monthOfYear + 1;
        MoneyTransferReport.fromyear = year;
        MoneyTransferReport.today = dayOfMonthEnd;
        MoneyTransferReport.tomonth = monthOfYearEnd + 1;
        MoneyTransferReport.toyear = yearEnd;
        String dateString = MoneyTransferReport.fromday + "/" + MoneyTransferReport.frommonth + "/" + MoneyTransferReport.fromyear + " - " + MoneyTransferReport.today
                + "/" + MoneyTransferReport.tomonth + "/" + MoneyTransferReport.toyear;
        txtFromDate.setText(dateString);
    }
}
