/*
 * Collects report filters (a from and to date, a transaction status, and optional sender and
 * recipient mobile numbers), checks them, and posts them as an XML request to the AppService.asmx
 * endpoint. The response text is cut down to its outermost JSON braces. Its MRRESP object's STMSG
 * is read either as an array of transactions or as a single one. Each record becomes an
 * MTReportGeSe, then a CardItem, and the cards go to DMRCMNReportList as the serializable "data"
 * extra. When launched with isRep false, the request fires straight from onCreate and this screen
 * closes after a successful result.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.prinefen.MTBeans.MTReportGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.CardItem;
import com.solritra.dmrcmnmoneytransfer.DMRCMNCardsClass.ShadowTransformer;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNReportAdapter;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMRCMNMTReport extends DMRCMNBasePage {

    private ShadowTransformer mCardShadowTransformer;
    private DMRCMNReportAdapter mCardAdapter;
    private ViewPager mViewPager;
    /**
     * Static, so the picker callbacks and every instance share the same two views; each onCreate
     * reassigns them to the current layout.
     */
    static TextView dateFromEdit;
    static TextView dateToEdit;
    Button trnreport_btn;
    Spinner sp_status;
    Calendar cal;
    String currentdate;
    /**
     * Cleared at the start of each getReports call and refilled from the parsed response before
     * being sent to the list screen.
     */
    public ArrayList<CardItem> newCardItems = new ArrayList<CardItem>();
    /**
     * Parallel to mtStatusCode by index. The spinner position picks the code sent in ST, so
     * position 1 "Pending" sends 6 and position 0 "All Status" sends -1.
     */
    String[] mtStatus={"All Status","Pending","Success","Failed","Refund","Hold"};
    /**
     * Must keep the same length and order as mtStatus, or getReports sends the wrong code or
     * indexes past the end of this array.
     */
    Integer[] mtStatusCode={-1,6,1,2,3,4};
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * Month fields hold 1-based months (1 to 12), while Calendar and DatePickerDialog use 0-based
     * ones, so every exchange with them shifts by one. Being static, these values outlive a single
     * instance until onCreate resets them to today.
     */
    private static int fromyear, frommonth, fromday,toyear,tomonth,today;
    /**
     * An instance created with new, used here only for helper calls: the connectivity check,
     * request wrapping, the progress dialog and the base URL.
     */
    BaseActivity basePage=new BaseActivity();
    private EditText editSenderMob,editRecepientMob;
    boolean isRep=true;
    /**
     * Binds the views, sets both dates to today, wires the two date pickers and the report button,
     * and in auto-run mode sends the request at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mtreportinput);

        useToolbar("Report");
        ImageView imgBack = findViewById(R.id.img_backarrow);
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        // A missing extra defaults to true, which means wait for the button; false means request
        // immediately and close this screen after success.
        isRep = getIntent().getBooleanExtra("isRep", true);
        dateFromEdit=(TextView) findViewById(R.id.setTrnFromdate);
        dateToEdit=(TextView)findViewById(R.id.setTrnTodate);
        trnreport_btn=(Button)findViewById(R.id.btn_trnreport);
        sp_status=(Spinner)findViewById(R.id.mtStatus);
        editRecepientMob=(EditText) findViewById(R.id.recepientMob);
        editSenderMob=(EditText)findViewById(R.id.senderMob);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);

        // Both the from and to dates start at today. Calendar.MONTH is 0-based, so 1 is added;
        // January gives frommonth 1.
        cal= Calendar.getInstance();
        fromyear=cal.get(Calendar.YEAR);
        frommonth=cal.get(Calendar.MONTH)+1;
        fromday=cal.get(Calendar.DAY_OF_MONTH);
        toyear=fromyear;
        tomonth=frommonth;
        today=fromday;
        currentdate=fromday+"/"+frommonth+"/"+fromyear+" - "+today+"/"+tomonth+"/"+toyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);



        // Rows use the custom status layout. The spinner starts at position 0, which maps to code
        // -1.
        ArrayAdapter<String> statusAdapter=new ArrayAdapter<>(DMRCMNMTReport.this, R.layout.dmrcmn_report_status_row, mtStatus);
        sp_status.setAdapter(statusAdapter);


        // Dates are shown day/month/year without zero padding, so day 5 of the third month starts
        // as "5/3/".
        currentdate=fromday+"/"+frommonth+"/"+fromyear;
        dateFromEdit.setText(currentdate);
        dateToEdit.setText(currentdate);





        dateFromEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the stored from date. Subtracting 1 turns the stored 1-based
                // month back into the 0-based month DatePickerDialog expects.
                fromDatePickerDialog = new DatePickerDialog(DMRCMNMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // getReports reads these static fields rather than the label text, so the
                        // label only mirrors the chosen date.
                        fromday = dayOfMonth;
                        frommonth = monthOfYear + 1;
                        fromyear = year;
                        // Adding 1 to monthOfYear keeps the stored month 1-based; a pick in
                        // December (11) is stored as 12.
                        dateFromEdit.setText(fromday + "/" + frommonth + "/" + fromyear);

                    }

                }, fromyear, frommonth - 1, fromday);
                fromDatePickerDialog.show();
            }
        });
        dateToEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same conversion as the from picker, applied to the end-date fields.
                toDatePickerDialog = new DatePickerDialog(DMRCMNMTReport.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        today = dayOfMonth;
                        tomonth = monthOfYear + 1;
                        toyear = year;
                        dateToEdit.setText(today + "/" + tomonth + "/" + toyear);

                    }

                }, toyear, tomonth - 1, today);
                toDatePickerDialog.show();
            }
        });


        trnreport_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                // Each tap re-validates the current inputs and sends a fresh request.
                getReports();
            }
        });
        // Auto-run mode requests today's range with "All Status" and empty mobile filters, since
        // nothing can have been entered yet.
        if (!isRep){
            getReports();
        }

    }

    /**
     * Validates the inputs, builds and posts the report request, and on success opens the list
     * screen. Any validation failure shows a dialog and returns before the progress dialog
     * appears.
     */
    private void getReports(){
        // Clearing first keeps cards from an earlier search out of this one's results.
        newCardItems.clear();
        String fromdate=fromday+"/"+frommonth+"/"+fromyear;
        String todate=today+"/"+tomonth+"/"+toyear;
        // The spinner position indexes mtStatusCode directly; "Failed" at position 3 gives code 2.
        int pos=sp_status.getSelectedItemPosition();
        int stCode=mtStatusCode[pos];
        String smn=editSenderMob.getText().toString();
        String rmn=editRecepientMob.getText().toString();
        // Mobile filters are optional: an empty field is sent as an empty element, while a filled
        // one must be exactly 10 characters long. Only the length is checked here.
        if(!smn.isEmpty()){
            if (smn.length()!=10){
                // The inputs stay as typed, so the user can correct them and tap again.
                showErrorDialog(DMRCMNMTReport.this,"Please Enter 10 Digit Sender Mobile No");
                return;
            }
        }
        if(!rmn.isEmpty()){
            if (rmn.length()!=10){
                showErrorDialog(DMRCMNMTReport.this,"Please Enter 10 Digit Recepient Mobile No");
                return;
            }
        }
        // A false result from validateDate stops the request. This screen's own validateDate: it shows
        // its message on itself, which the unattached basePage could not.
        boolean IsError=validateDate(DMRCMNMTReport.this,frommonth,fromyear,fromday,tomonth,toyear,today,"validatebothFromToDate");
        if(!IsError){
            return;
        }
        try {
            // Stops before any request or progress dialog is made when the device is offline.
            if (!basePage.isInternetConnected(DMRCMNMTReport.this)) {
                new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, getResources().getString(R.string.checkinternet));
                return;
            }

            // Filled inside the asynchronous callback, after getReports itself has already
            // returned.
            ArrayList<MTReportGeSe> arrayparse = new ArrayList<>();

            // Carries the credentials from the CommonGeSe singleton, the d/m/yyyy dates, the
            // status code, the optional mobile filters, empty TRNID and ACNO elements, and
            // Constants.SPTP.
            String str = "<MRREQ><REQTYPE>DMRTRP</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD><FDT>" + fromdate + "</FDT><TDT>" + todate + "</TDT><ST>" + stCode + "</ST><SMN>"+smn+"</SMN><RMN>"+rmn+"</RMN><TRNID></TRNID><ACNO></ACNO><SPTP>"+ Constants.SPTP+"</SPTP></MRREQ>";
            // The string returned for this XML and operation name is posted below as the raw body
            // bytes, with a SOAP content type.
            String url = basePage.soapRequestdata(str,"DMRCMN_TransactionReport");
            // Every outcome in the listener below calls closeProgressDialog, so this dialog does
            // not stay open.
            basePage.showProgressDialog(DMRCMNMTReport.this);
            AndroidNetworking.post(basePage.getMAINURL() + "AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(url.getBytes())
                    .setTag("DMRCMN_TransactionReport")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            // An empty body skips parsing and shows the common error.
                            if(!response.isEmpty()){
                                try{
                                    // The JSON sits inside the response text; taking the text from
                                    // the first { through the last } extracts it. If there is no
                                    // opening brace, substring throws and the catch below shows
                                    // the common error.
                                    JSONObject getresp=new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                                    JSONObject jsonObject = getresp.getJSONObject("MRRESP");
                                    // STCODE 0 means success; any other value shows STMSG as the
                                    // error text.
                                    int stCode=jsonObject.getInt("STCODE");
                                    basePage.closeProgressDialog();

                                    Log.d("DevLog",jsonObject.toString());
                                    //0 is success
                                    if(stCode==0){
                                        // STMSG may be an array (several transactions) or a single
                                        // object (one transaction). Any other type leaves
                                        // arrayparse empty, and an empty list screen is opened.
                                        Object olObject=jsonObject.get("STMSG");
                                        Object data;
                                        if (olObject instanceof JSONArray) {
                                            data = jsonObject.getJSONArray("STMSG");

                                            // Each element is mapped field by field. The core keys
                                            // use getString or getLong, so a missing one throws
                                            // and the whole response falls to the catch. The four
                                            // batch keys are optional and are read only when
                                            // present.
                                            for(int x=0;x<((JSONArray) data).length();x++){
                                                JSONObject object=((JSONArray) data).getJSONObject(x);

                                                MTReportGeSe reportGeSe=new MTReportGeSe();
                                                // Get Transaction ID
                                                reportGeSe.setTransactionID(object.getString("TID"));
                                                // Get Transaction Date
                                                reportGeSe.setTransactionDate(object.getString("TD"));
                                                // Get Customer Name
                                                reportGeSe.setCustomerName(object.getString("CN"));
                                                // Get Customer Mobile No
                                                reportGeSe.setCustomerMobileNo(object.getString("CM"));
                                                // Get Recipient Name
                                                reportGeSe.setRecipientName(object.getString("RN"));
                                                // Get Recipient Mobile No
                                                reportGeSe.setRecipientMobileNo(object.getString("RM"));
                                                // Get Bank Name
                                                reportGeSe.setBankName(object.getString("BN"));
                                                // Get Account No
                                                reportGeSe.setAccountNo(object.getString("AC"));
                                                // Get Amount
                                                reportGeSe.setAmount(object.getString("AMT"));
                                                // Get UTR No
                                                reportGeSe.setBankRefNo(object.getString("UTR"));
                                                // Get Transaction Fee
                                                reportGeSe.setTransactionFee(object.getString("FEE"));
                                                // Get Channel
                                                reportGeSe.setChannel(object.getString("CH"));
                                                // Get Status
                                                reportGeSe.setStatus(object.getString("ST"));
                                                // Get Remarks
                                                reportGeSe.setRemarks(object.getString("REM"));
                                                // Set Recipient No
                                                reportGeSe.setRecipientNo(object.getLong("RNO"));
                                                // Get Batch Transaction Id
                                                if(object.has("BTID"))
                                                    reportGeSe.setBTrnID(object.getString("BTID"));
                                                // Get Batch Bank RRN No.
                                                if(object.has("BUTR"))
                                                    reportGeSe.setBBankRefNo(object.getString("BUTR"));
                                                // Get Batch Amount
                                                if(object.has("BAMT"))
                                                    reportGeSe.setBatchAmount(object.getString("BAMT"));
                                                // Get Batch No
                                                if(object.has("BNO"))
                                                    reportGeSe.setBatchNo(object.getString("BNO"));

                                                arrayparse.add(reportGeSe);

                                            }

                                        }else if (olObject instanceof JSONObject) {
                                            // Single-record case with the same mapping as the
                                            // array loop; both copies must change together when
                                            // fields are added or removed.
                                            data = jsonObject.getJSONObject("STMSG");
                                            JSONObject object=(JSONObject) data;
                                            MTReportGeSe reportGeSe=new MTReportGeSe();
                                            // Get Transaction ID
                                            reportGeSe.setTransactionID(object.getString("TID"));
                                            // Get Transaction Date
                                            reportGeSe.setTransactionDate(object.getString("TD"));
                                            // Get Customer Name
                                            reportGeSe.setCustomerName(object.getString("CN"));
                                            // Get Customer Mobile No
                                            reportGeSe.setCustomerMobileNo(object.getString("CM"));
                                            // Get Recipient Name
                                            reportGeSe.setRecipientName(object.getString("RN"));
                                            // Get Recipient Mobile No
                                            reportGeSe.setRecipientMobileNo(object.getString("RM"));
                                            // Get Bank Name
                                            reportGeSe.setBankName(object.getString("BN"));
                                            // Get Account No
                                            reportGeSe.setAccountNo(object.getString("AC"));
                                            // Get Amount
                                            reportGeSe.setAmount(object.getString("AMT"));
                                            // Get UTR No
                                            reportGeSe.setBankRefNo(object.getString("UTR"));
                                            // Get Transaction Fee
                                            reportGeSe.setTransactionFee(object.getString("FEE"));
                                            // Get Channel
                                            reportGeSe.setChannel(object.getString("CH"));
                                            // Get Status
                                            reportGeSe.setStatus(object.getString("ST"));
                                            // Get Remarks
                                            reportGeSe.setRemarks(object.getString("REM"));
                                            // Set Recipient No
                                            reportGeSe.setRecipientNo(object.getLong("RNO"));
                                            // Get Batch Transaction Id
                                            if(object.has("BTID"))
                                                reportGeSe.setBTrnID(object.getString("BTID"));
                                            // Get Batch Bank RRN No.
                                            if(object.has("BUTR"))
                                                reportGeSe.setBBankRefNo(object.getString("BUTR"));
                                            // Get Batch Amount
                                            if(object.has("BAMT"))
                                                reportGeSe.setBatchAmount(object.getString("BAMT"));
                                            // Get Batch No
                                            if(object.has("BNO"))
                                                reportGeSe.setBatchNo(object.getString("BNO"));
                                            arrayparse.add(reportGeSe);

                                        }

                                        // Copies each parsed record into a CardItem. The argument
                                        // order must match the CardItem constructor, and it
                                        // differs from the order in which the fields were parsed.
                                        for (int i=0;i<arrayparse.size();i++){
                                            newCardItems.add(new CardItem(
                                                    arrayparse.get(i).getTransactionID() ,
                                                    arrayparse.get(i).getTransactionDate(),
                                                    arrayparse.get(i).getCustomerName(),
                                                    arrayparse.get(i).getRecipientName(),
                                                    arrayparse.get(i).getBankName(),
                                                    arrayparse.get(i).getAccountNo(),
                                                    arrayparse.get(i).getTransactionFee(),
                                                    arrayparse.get(i).getChannel(),
                                                    arrayparse.get(i).getStatus(),
                                                    arrayparse.get(i).getRemarks(),
                                                    arrayparse.get(i).getAmount(),
                                                    arrayparse.get(i).getBankRefNo(),
                                                    arrayparse.get(i).getCustomerMobileNo(),
                                                    arrayparse.get(i).getRecipientMobileNo(),
                                                    arrayparse.get(i).getRecipientNo(),
                                                    arrayparse.get(i).getBBankRefNo(),
                                                    arrayparse.get(i).getBTrnID(),
                                                    arrayparse.get(i).getBatchAmount(),
                                                    arrayparse.get(i).getBatchNo()
                                            ));
                                        }
                                        // The list is sent as a serializable extra, so every
                                        // CardItem must be serializable for the list screen to
                                        // read it back with getSerializableExtra.
                                        startActivity(new Intent(DMRCMNMTReport.this,DMRCMNReportList.class).putExtra("data",newCardItems));
                                        // In auto-run mode this input screen is closed, so going
                                        // back from the list skips past it.
                                        if (!isRep){
                                            finish();
                                        }
                                    }else{

                                            // For a non-zero STCODE, STMSG holds the server's
                                            // message text rather than transaction records.
                                            new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, jsonObject.getString("STMSG"));
                                            return;

                                        }
                                }catch (Exception ex){
                                    // Any JSON or field error while parsing ends here. Closing the
                                    // progress dialog here covers failures thrown before the
                                    // normal close after the STCODE read.
                                    ex.printStackTrace();
                                    basePage.closeProgressDialog();
                                    DMRCMNBasePage basePage = new DMRCMNBasePage();
                                    basePage.showErrorDialog(DMRCMNMTReport.this, getResources().getString(R.string.common_error));

                                }
                            }else{
                                basePage.closeProgressDialog();
                                new DMRCMNBasePage().showErrorDialog(DMRCMNMTReport.this, getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            // The error code is non-zero when the server sent a response, and in
                            // that case its body is logged too. A zero code logs only the detail.
                            basePage.closeProgressDialog();
                            if (error.getErrorCode() != 0) {
                                Log.d("DevLog", "onError errorCode : " + error.getErrorCode());
                                Log.d("DevLog", "onError errorBody : " + error.getErrorBody());
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                Log.d("DevLog", "onError errorDetail : " + error.getErrorDetail());
                            }
                            DMRCMNBasePage errorPage = new DMRCMNBasePage();
                            // Whatever the failure, the user sees the same common error text.
                            errorPage.showErrorDialog(DMRCMNMTReport.this, getResources().getString(R.string.common_error));

                        }
                    });
        }catch (Exception ex){
            // Only exceptions thrown while building or sending the request reach here; failures
            // inside the callbacks happen later and are handled in the listener.
            ex.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();


    }


}
