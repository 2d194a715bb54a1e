/*
 * Lets the user filter money-transfer transactions by sender mobile, recipient mobile, transaction
 * ID and a date range, then shows the matching records as swipeable cards. onCreate sets the range
 * to today and wires the date label to a range picker, whose onDateSet writes the six static date
 * fields. getReports reads those fields and the text boxes, validates them and starts
 * AsyncMTReport with a callback. The callback reads the shared status in CommonGeSe.GeSe.INSTANCE:
 * status "0" fills a new CardPagerAdapter from the returned list, and any other code shows the
 * stored message.
 */
package com.prinefen;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.borax12.materialdaterangepicker.date.DatePickerDialog;
import com.prinefen.MTAsync.AsyncMTReport;
import com.prinefen.MTBeans.MTReportGeSe;
import com.prinefen.MTCardsClass.CardItem;
import com.prinefen.MTCardsClass.CardPagerAdapter;
import com.prinefen.MTCardsClass.ShadowTransformer;
import com.prinefen.MTInterfaces.MTReportCallback;

import java.util.ArrayList;
import java.util.Calendar;

public class MoneyTransferRefund extends MTBasePage implements DatePickerDialog.OnDateSetListener {
    Calendar cal;
    private EditText editRecepientMob,editSenderMob,editTrnId;
    /**
     * Static, so the chosen range is shared by every instance of this screen, and onCreate resets
     * it to today each time. Months are held as 1-12, not Calendar's 0-11.
     */
    private static int fromyear, frommonth, fromday, toyear, tomonth, today;
    BaseActivity baseActivity;
    private TextView selectedDate;
    MTBasePage mtBasePage;
    private CardPagerAdapter mCardAdapter;
    private ShadowTransformer mCardShadowTransformer;
    private ViewPager mViewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mt_custom_refund);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        editRecepientMob=(EditText)findViewById(R.id.recepientMob);
        editSenderMob=(EditText)findViewById(R.id.senderMob);
        editTrnId=(EditText)findViewById(R.id.mtTrnId);
        selectedDate=(TextView)findViewById(R.id.selectDate);
             ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
             // Sets the card pager to 360 dp, converted to pixels for this screen's density,
             // replacing the height given in the layout.
             layoutParams.height = (int) dpToPixels(360, this);
             mViewPager.setLayoutParams(layoutParams);

            cal = Calendar.getInstance();
            fromyear = cal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, hence the +1, so March is stored as 3.
            frommonth = cal.get(Calendar.MONTH) + 1;
            fromday = cal.get(Calendar.DAY_OF_MONTH);
            toyear = fromyear;
            tomonth = frommonth;
            today = fromday;
            baseActivity = new BaseActivity();
            mtBasePage =new MTBasePage();
             selectedDate.setText(fromday + "/" + frommonth + "/" + fromyear + " - " + today + "/"
                      + tomonth + "/" + toyear);

        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the date captured in cal when the screen was created, not on
                // the last range chosen, and is given Calendar's zero-based month.
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        MoneyTransferRefund.this,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)
                );
                dpd.setAutoHighlight(true);
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A picker restored by the fragment manager after the activity is recreated still points
        // at the old instance; binding it again here makes the chosen range reach this instance's
        // onDateSet.
        DatePickerDialog dpd = (DatePickerDialog) getFragmentManager().findFragmentByTag("Datepickerdialog");
        if(dpd != null){
            dpd.setOnDateSetListener(this);
        }

    }

    @Override
    public void onBackPressed() {
        // Every back press reports RESULT_OK to the calling screen.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater mnuInflater = getMenuInflater();
        mnuInflater.inflate(R.menu.menu_mt_refund, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item click is consumed; only the submit action loads the reports.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_submit) {
            getReports();
        }

        return true;
    }
    //All Reports
    private void getReports()
    {
        String sender_mobno=editSenderMob.getText().toString();
        String recepient_mobno=editRecepientMob.getText().toString();
        String transac_id=editTrnId.getText().toString();
        // Dates are sent unpadded as day/month/year, so day 5 of month 3 becomes "5/3/" followed
        // by the year.
        String from_date=fromday+"/"+frommonth+"/"+fromyear;
        String to_date=today+"/"+tomonth+"/"+toyear;

        // Checks run in order and only the first failure is shown: a transaction ID or a sender
        // mobile must be given, any sender or recipient mobile entered must be exactly 10
        // characters long, and the range must pass validateDate in both-dates mode. An empty
        // recipient number is allowed.
        if((transac_id.isEmpty()) && (sender_mobno.isEmpty()))
        {
            baseActivity.toastValidationMessage(MoneyTransferRefund.this, "Please Enter Sender Mobile No", R.drawable.error);
        }
      else if((!sender_mobno.isEmpty()) && sender_mobno.length()!=10)
        {
            baseActivity.toastValidationMessage(MoneyTransferRefund.this, "Please Enter 10 Digit Sender Mobile No", R.drawable.error);
        }
        else if((!recepient_mobno.isEmpty()) && recepient_mobno.length()!=10)
        {
            baseActivity.toastValidationMessage(MoneyTransferRefund.this, "Please Enter 10 Digit Recepient Mobile No", R.drawable.error);
        }
        else if(baseActivity.validateDate(MoneyTransferRefund.this,frommonth,fromyear,fromday,tomonth,toyear,today,"validatebothFromToDate")){

            try {
                boolean ii = isInternetConnected(MoneyTransferRefund.this);
                // Without a connection no request is sent and only the check-internet message
                // appears.
                if (ii) {
                    MTReportCallback ReportCallback = new MTReportCallback() {
                        @Override
                        public void run(ArrayList<MTReportGeSe> ListName) {

                            // The outcome is read from the shared singleton, not from the list.
                            if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                                mViewPager.setVisibility(View.VISIBLE);
                                // Keeps the result list in MTReportGeSe's static store. A fresh
                                // adapter is built for each search, so earlier cards are dropped,
                                // not appended to.
                                MTReportGeSe.setReportArray(ListName);
                                mCardAdapter = new CardPagerAdapter(MoneyTransferRefund.this);
                                for (int i = 0; i < ListName.size(); i++) {
                                    // One CardItem per record, copying its 19 fields in the
                                    // constructor's order; an empty list gives an empty pager.
                                    mCardAdapter.addCardItem(new CardItem(ListName.get(i).getTransactionID(), ListName.get(i).getTransactionDate(), ListName.get(i).getCustomerName(), ListName.get(i).getRecipientName(), ListName.get(i).getBankName(), ListName.get(i).getAccountNo(), ListName.get(i).getTransactionFee(), ListName.get(i).getChannel(), ListName.get(i).getStatus(), ListName.get(i).getRemarks(),
                                            ListName.get(i).getAmount(), ListName.get(i).getCustomerMobileNo(), ListName.get(i).getRecipientNo(), ListName.get(i).getBBankRefNo(), ListName.get(i).getBTrnID(), ListName.get(i).getBatchAmount(), ListName.get(i).getBatchNo(), ListName.get(i).getBankRefNo(), ListName.get(i).getStatusCode()));
                                }
                                mCardShadowTransformer = new ShadowTransformer(mViewPager, mCardAdapter);
                                mViewPager.setAdapter(mCardAdapter);
                                mViewPager.setPageTransformer(false, mCardShadowTransformer);
                                // Keeps up to three pages on each side of the current card alive,
                                // so swiping back and forth does not rebuild them.
                                mViewPager.setOffscreenPageLimit(3);
                                baseActivity.closeProgressDialog();
                            }
                            else {
                                baseActivity.closeProgressDialog();
                                baseActivity.toastValidationMessage(MoneyTransferRefund.this, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                            }

                        }
                    };
                    AsyncMTReport mTReport = new AsyncMTReport(MoneyTransferRefund.this, ReportCallback,from_date,to_date, -1,recepient_mobno,sender_mobno,transac_id);
                    mTReport.onPreExecute("EKO_TransactionReport");
                } else {
                    baseActivity.closeProgressDialog();
                    baseActivity.toastValidationMessage(MoneyTransferRefund.this, getResources().getString(R.string.checkinternet), R.drawable.error);                }

            } catch (Exception e) {
                // Any exception here is only logged, and the user sees no message.
                e.printStackTrace();
            }
        }

    }

   @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth, int yearEnd, int monthOfYearEnd, int dayOfMonthEnd) {
        // The range picker reports zero-based months for both ends, so each gets +1 before going
        // into the static fields that getReports reads.
        fromday=dayOfMonth;
        frommonth=monthOfYear+1;
        fromyear=year;
        today=dayOfMonthEnd;
        tomonth=monthOfYearEnd+1;
        toyear=yearEnd;
        String date= fromday + "/" +frommonth+ "/" + fromyear + " - " +today + "/"
                + tomonth + "/" + toyear;
        selectedDate.setText(date);
    }
}
