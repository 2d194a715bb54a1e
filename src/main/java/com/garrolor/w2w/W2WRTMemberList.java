/*
 * Loads two server lists for the current user and lets them pick a member to transfer to. In
 * onCreate the views are wired and two background requests start: one for the member list and one
 * for the transaction list. Each parses JSON out of the SOAP reply on the UI thread and appends to
 * its own shared list. The verify button searches the member list by exact 10-digit mobile number
 * and shows matches through the adapter. The report button opens a dialog of transactions, and
 * tapping one opens TopupTransfer for the member whose MEMBERID equals the transaction's TMID.
 */
package com.garrolor.w2w;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BaseActivity;
import com.norvalia.DatabaseHelper;
import com.norvalia.GetSet.CommonGeSe;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.prinefen.AppController;
import com.garrolor.R;
import com.garrolor.TopupTransfer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists are filled only by the network callbacks, and the search and dialog read them. A tap
 * made before a list has loaded therefore sees it empty and does nothing, or shows a toast.
 */
public class W2WRTMemberList extends BaseActivity {
    RecyclerView memeberList;
    /**
     * Stays null until the member list arrives with at least one entry; the verify handler checks
     * for null before filtering.
     */
    AdapterRTMemberListdata mAdapter;
    ArrayList<RTMemberModel> rtMemberModelList = new ArrayList<>();
    ArrayList<RTWalletTransReport> rtWalletTransReport = new ArrayList<>();
    BaseActivity baseActivity;
    Button btnVerify, btnViewLastRep;
    LinearLayout llActionBar;
    DatabaseHelper dh;
    EditText membercode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.memberlist);

        // The toolbar back arrow reuses this callback, so the system back gesture and the arrow
        // both finish this screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };

        getOnBackPressedDispatcher().addCallback(this, callback);

        useToolbar(getString(R.string.member_transfer));
        setImgbackarrow((ImageView) findViewById(R.id.img_backarrow));
        getImgbackarrow().setOnClickListener(v -> {
            callback.handleOnBackPressed();
        });

        // This separate instance is used only to read getMAINURL() when building the request URL
        // for both calls.
        baseActivity = new BaseActivity();
        memeberList = (RecyclerView) findViewById(R.id.recyclerViewMember);
        btnViewLastRep = (Button) findViewById(R.id.btn_view_last_rep);
        btnVerify = (Button) findViewById(R.id.btn_verify);
        membercode = (EditText) findViewById(R.id.edt_search);

        // Both requests start at once and finish in no fixed order; each one touches only its own
        // list and views.
        getRTMemberList();
        getMemberReportList();

        // The button is shown before the report arrives, and getMemberReportList hides it again
        // once a parsed reply gives an empty list.
        btnViewLastRep.setVisibility(View.VISIBLE);
        btnViewLastRep.setOnClickListener(view -> {
            showTransactionDialog(rtWalletTransReport);
        });

        membercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While the user edits, any non-empty text that is not exactly 10 characters hides
                // earlier results. Typing "98765" hides the list, but clearing the field or
                // reaching 10 characters leaves visibility unchanged until verify is pressed.
                if (!s.toString().trim().isEmpty() && s.toString().trim().length() != 10) {
                    memeberList.setVisibility(View.GONE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnVerify.setOnClickListener(view -> {

            closeKeyboard(W2WRTMemberList.this);

            // Both checks use the trimmed text, so "  9876543210 " passes as ten digits and a
            // field of only spaces counts as empty.
            if (membercode.getText().toString().trim().isEmpty()) {
                toastValidationMessage(W2WRTMemberList.this, "Please enter mobile no.", R.drawable.error);
                return;
            }

            if (membercode.getText().toString().trim().length() != 10) {
                toastValidationMessage(W2WRTMemberList.this, "Please enter valid mobile no.", R.drawable.error);
                return;
            }

            String searchQuery = membercode.getText().toString().trim();

            // If the member list has not loaded or came back empty, the handler ends here with no
            // toast and no change to the list view.
            if (membercode != null && !rtMemberModelList.isEmpty() && mAdapter != null) {

                if (!searchQuery.isEmpty()) {
                    // Filter members by exact mobile number match
                    ArrayList<RTMemberModel> filteredList = new ArrayList<>();
                    for (RTMemberModel item : rtMemberModelList) {
                        // Only the query is trimmed; the stored MOBILENO is compared as given. The
                        // match is whole-string equality, so a partial number finds nothing.
                        if (item.getMOBILENO().toLowerCase().equals(searchQuery.toLowerCase())) {
                            filteredList.add(item);
                        }
                    }

                    // The adapter is given the matches even when there are none, so an empty
                    // result also clears what the adapter showed.
                    mAdapter.filteredData(filteredList);
                    if (filteredList.isEmpty()) {
                        toastValidationMessage(W2WRTMemberList.this, "No Member Details Found!", R.drawable.error);
                        memeberList.setVisibility(View.GONE);
                    } else {
                        memeberList.setVisibility(View.VISIBLE);
                    }
                } else {
                    // If the search query is empty, hide the list
                    memeberList.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * Shows a progress dialog, then posts a GMCML request carrying the user's mobile number and
     * SMSPWD from the CommonGeSe singleton. Parsed members are appended to rtMemberModelList and
     * the adapter is created. Every path in the response and error handlers closes the progress
     * dialog.
     */
    void getRTMemberList() {

        showProgressDialog(this);
        Thread wsThread = new Thread(() -> {
            // The inherited soapRequestdata takes the request XML and the operation name, and its
            // result is sent as the byte body of the POST.
            String soapdata = soapRequestdata("<MRREQ><REQTYPE>GMCML</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD></MRREQ>", "GetM2MMemberList");

            AndroidNetworking
                    .post(baseActivity.getMAINURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapdata.getBytes())
                    .setTag("GetM2MMemberList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(final String response) {
                            // The callback body runs through runOnUiThread, so adding to the
                            // shared list and changing views both happen on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty response only closes the progress dialog: no list
                                    // is built and no message is shown.
                                    if (response.isEmpty()) {
                                        closeProgressDialog();
                                    }
                                    if (!response.isEmpty()) {
                                        try {
                                            // Keeps the text from the first '{' to the last '}'
                                            // inclusive, which pulls the JSON out of the SOAP
                                            // wrapper. For a reply like <r>{"MRRESP":{...}}</r>
                                            // only the braces part stays. With no '{' at all, the
                                            // substring call throws and the catch below shows the
                                            // generic error.
                                            String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(jsonString);

                                            JSONObject mrRespObject = jsonObject.getJSONObject("MRRESP");
                                            int stCode = mrRespObject.getInt("STCODE");
                                            String stMessage = mrRespObject.getString("STMSG");

                                            // STCODE 0 means success. Any other code shows STMSG
                                            // as the error text and adds nothing.
                                            if (stCode == 0) {
                                                Object stmsgData = mrRespObject.get("STMSG");

                                                // A single member arrives as one object and several
                                                // arrive as an array, so both shapes are handled.
                                                // Each missing field becomes an empty string through
                                                // optString.
                                                if (stmsgData instanceof JSONObject) {
                                                    // Case: `STMSG` is a JSON object
                                                    JSONObject stmsgObject = mrRespObject.getJSONObject("STMSG");
                                                    rtMemberModelList.add(new RTMemberModel(
                                                            stmsgObject.optString("MEMBERID", ""),
                                                            stmsgObject.optString("MEMBERCODE", ""),
                                                            stmsgObject.optString("FIRMNAME", ""),
                                                            stmsgObject.optString("MEMBERNAME", ""),
                                                            stmsgObject.optString("BALANCE", ""),
                                                            stmsgObject.optString("DMRBAL", ""),
                                                            stmsgObject.optString("COMMISSION", ""),
                                                            stmsgObject.optString("PATTERN", ""),
                                                            stmsgObject.optString("MOBILENO", ""),
                                                            stmsgObject.optString("KYCS", ""),
                                                            stmsgObject.optString("KYCM", "")
                                                    ));
                                                } else if (stmsgData instanceof JSONArray) {
                                                    // Case: `STMSG` is a JSON array
                                                    JSONArray stmsgArray = mrRespObject.getJSONArray("STMSG");

                                                    // Items are appended in server order; the list is
                                                    // not cleared first, so entries from earlier fills
                                                    // would remain.
                                                    for (int i = 0; i < stmsgArray.length(); i++) {
                                                        JSONObject stmsgObject = stmsgArray.getJSONObject(i);
                                                        rtMemberModelList.add(new RTMemberModel(
                                                                stmsgObject.optString("MEMBERID", ""),
                                                                stmsgObject.optString("MEMBERCODE", ""),
                                                                stmsgObject.optString("FIRMNAME", ""),
                                                                stmsgObject.optString("MEMBERNAME", ""),
                                                                stmsgObject.optString("BALANCE", ""),
                                                                stmsgObject.optString("DMRBAL", ""),
                                                                stmsgObject.optString("COMMISSION", ""),
                                                                stmsgObject.optString("PATTERN", ""),
                                                                stmsgObject.optString("MOBILENO", ""),
                                                                stmsgObject.optString("KYCS", ""),
                                                                stmsgObject.optString("KYCM", "")
                                                        ));
                                                    }
                                                } else {
                                                    // STMSG with a success code but neither shape, such
                                                    // as plain text, is shown to the user as an error.
                                                    toastValidationMessage(W2WRTMemberList.this, stMessage, R.drawable.error);
                                                }

                                                if (!rtMemberModelList.isEmpty()) {
                                                    try {
                                                        // The adapter is built only when the list has at
                                                        // least one member, which keeps mAdapter null after
                                                        // an empty success reply.
                                                        mAdapter = new AdapterRTMemberListdata(W2WRTMemberList.this, rtMemberModelList, R.layout.memberlist_custom_row);
                                                        LinearLayoutManager layoutManager = new LinearLayoutManager(W2WRTMemberList.this);
                                                        memeberList.setLayoutManager(layoutManager);
                                                        memeberList.setItemAnimator(new DefaultItemAnimator());
                                                        memeberList.setAdapter(mAdapter);
                                                        // The list stays hidden after loading and appears
                                                        // only when a verify search finds a match.
                                                        memeberList.setVisibility(View.GONE);

                                                    } catch (Exception e) {
                                                        // A failure while setting up the view is only
                                                        // printed; the progress dialog is still closed
                                                        // below.
                                                        e.printStackTrace();
                                                    }
                                                }

                                            } else {
                                                toastValidationMessage(W2WRTMemberList.this, stMessage, R.drawable.error);
                                            }

                                            // The dialog is closed here for both STCODE branches,
                                            // and by the catch when parsing fails, so it never
                                            // stays open after a reply.
                                            closeProgressDialog();

                                        } catch (Exception e) {
                                            // Catches a missing MRRESP or STCODE, malformed JSON
                                            // and a failed substring, and reports them all with
                                            // the same generic message.
                                            closeProgressDialog();
                                            e.printStackTrace();
                                            toastValidationMessage(W2WRTMemberList.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(ANError anError) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // When the error has a status code, it is logged with the body
                                    // and detail; otherwise only the detail is logged. The user
                                    // sees the generic error either way.
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(AppController.TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                    } else {
                                        Log.d(AppController.TAG, anError.getErrorDetail());
                                    }
                                    closeProgressDialog();
                                    toastValidationMessage(W2WRTMemberList.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                        }
                    });

        });

        wsThread.start();
    }

    /**
     * Posts a GMTL request with TYPE 0 and appends each returned transaction to
     * rtWalletTransReport. No progress dialog is shown, and failures only log and toast. A
     * non-zero STCODE adds nothing and is not reported to the user.
     */
    void getMemberReportList() {
        Thread wsThread = new Thread(() -> {
            String soapdata = soapRequestdata("<MRREQ><REQTYPE>GMTL</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.INSTANCE.getMobno() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.INSTANCE.getSmspwd() + "</SMSPWD><TYPE>0</TYPE></MRREQ>", "GetM2MTransactionList");

            AndroidNetworking
                    .post(baseActivity.getMAINURL() + "OtherService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(soapdata.getBytes())
                    .setTag("GetM2MTransactionList")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(final String response) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty reply is ignored completely, so the report button
                                    // keeps the visibility onCreate gave it.
                                    if (!response.isEmpty()) {
                                        try {
                                            // The JSON is pulled out the same way as in
                                            // getRTMemberList: from the first '{' to the last '}'.
                                            String jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                            JSONObject jsonObject = new JSONObject(jsonString);

                                            JSONObject mrRespObject = jsonObject.getJSONObject("MRRESP");
                                            int stCode = mrRespObject.getInt("STCODE");

                                            if (stCode == 0) {
                                                Object stmsgData = mrRespObject.get("STMSG");

                                                // As with members, one transaction comes as an
                                                // object and several as an array. Here any other
                                                // STMSG shape is ignored without a message.
                                                if (stmsgData instanceof JSONObject) {
                                                    // Case: `STMSG` is a JSON object
                                                    JSONObject stmsgObject = mrRespObject.getJSONObject("STMSG");
                                                    rtWalletTransReport.add(new RTWalletTransReport(
                                                            stmsgObject.optString("TRNID", ""),
                                                            stmsgObject.optString("FMID", ""),
                                                            stmsgObject.optString("TMID", ""),
                                                            stmsgObject.optString("TRNDTE", ""),
                                                            stmsgObject.optString("WTYPE", ""),
                                                            stmsgObject.optString("ST", ""),
                                                            stmsgObject.optString("AMT", ""),
                                                            stmsgObject.optString("CHRGE", ""),
                                                            stmsgObject.optString("CHRGEGST", ""),
                                                            stmsgObject.optString("NTAMT", ""),
                                                            stmsgObject.optString("COMMISSION", ""),
                                                            stmsgObject.optString("REMARKS", ""),
                                                            stmsgObject.optString("FNAME", ""),
                                                            stmsgObject.optString("TNAME", "")
                                                    ));
                                                } else if (stmsgData instanceof JSONArray) {
                                                    // Case: `STMSG` is a JSON array
                                                    JSONArray stmsgArray = mrRespObject.getJSONArray("STMSG");

                                                    for (int i = 0; i < stmsgArray.length(); i++) {
                                                        JSONObject stmsgObject = stmsgArray.getJSONObject(i);
                                                        rtWalletTransReport.add(new RTWalletTransReport(
                                                                stmsgObject.optString("TRNID", ""),
                                                                stmsgObject.optString("FMID", ""),
                                                                stmsgObject.optString("TMID", ""),
                                                                stmsgObject.optString("TRNDTE", ""),
                                                                stmsgObject.optString("WTYPE", ""),
                                                                stmsgObject.optString("ST", ""),
                                                                stmsgObject.optString("AMT", ""),
                                                                stmsgObject.optString("CHRGE", ""),
                                                                stmsgObject.optString("CHRGEGST", ""),
                                                                stmsgObject.optString("NTAMT", ""),
                                                                stmsgObject.optString("COMMISSION", ""),
                                                                stmsgObject.optString("REMARKS", ""),
                                                                stmsgObject.optString("FNAME", ""),
                                                                stmsgObject.optString("TNAME", "")
                                                        ));
                                                    }
                                                }
                                            }

                                            // Runs for every parsed reply, including non-zero
                                            // codes, so the button shows only when the shared
                                            // report list holds at least one entry.
                                            if (rtWalletTransReport.isEmpty()) {
                                                btnViewLastRep.setVisibility(View.GONE);
                                            } else {
                                                btnViewLastRep.setVisibility(View.VISIBLE);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // A parsing failure shows the generic error but leaves
                                            // the button as it was.
                                            toastValidationMessage(W2WRTMemberList.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(ANError anError) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (anError.getErrorCode() != 0) {
                                        Log.d(AppController.TAG, anError.getErrorCode() + "-" + anError.getErrorBody() + "-" + anError.getErrorDetail());
                                    } else {
                                        Log.d(AppController.TAG, anError.getErrorDetail());
                                    }
                                    toastValidationMessage(W2WRTMemberList.this, getResources().getString(R.string.error_occured), R.drawable.error);
                                }
                            });
                        }
                    });

        });

        wsThread.start();
    }

    /**
     * Builds and shows a dialog listing transReportList. Its only caller passes
     * rtWalletTransReport, the same list the empty check below reads. Tapping a row closes the
     * dialog and, if a loaded member matches, moves to the transfer screen.
     */
    private void showTransactionDialog(List<RTWalletTransReport> transReportList) {
        // An empty report list gets a toast instead of an empty dialog. This also covers a tap
        // made before the report request has returned.
        if (rtWalletTransReport.isEmpty()) {
            toastValidationMessage(W2WRTMemberList.this, "No Transactions Found!", R.drawable.error);
            return;
        }
        // Create Dialog
        Dialog dialog = new Dialog(this);
        // A window feature must be requested before setContentView, so this call has to come
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_transaction_list);
        dialog.setCancelable(true);

        if (dialog.getWindow() != null) {
            // Full width with wrapped height, and a transparent window background so only the
            // layout's own background is drawn.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        // Find views
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerViewDialog);
        ImageView btnCloseDialog = dialog.findViewById(R.id.btnCloseDialog);

        // Create Adapter
        RTWalletTransReportAdapter adapter = new RTWalletTransReportAdapter(this, transReportList, true, (model, pos) -> {
            // The dialog is dismissed before matching, so it closes even when no member matches
            // the tapped transaction.
            dialog.dismiss();
            // Handle item click

            for (RTMemberModel rtModelForLevelItem : rtMemberModelList) {
                // The transaction's TMID is matched against each member's MEMBERID, ignoring case.
                // If the member list is empty or has no match, nothing more happens.
                if (rtModelForLevelItem.getMEMBERID().toLowerCase().equals(model.getTMID().toLowerCase())) {
                    startActivity(getIntent(rtModelForLevelItem));
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
                    // This screen is finished so it is not left under the transfer screen, and
                    // break stops at the first matching member.
                    finish();
                    break;
                }
            }

        });

        // Set RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Close Button
        btnCloseDialog.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * This overload takes a member, so it does not replace the no-argument Activity.getIntent().
     * It copies the member's code, names, mobile number, commission and both balances into extras
     * for TopupTransfer.
     */
    private Intent getIntent(RTMemberModel rtModelForLevelItem) {
        Intent intent = new Intent(W2WRTMemberList.this, TopupTransfer.class);
        intent.putExtra("membercode", rtModelForLevelItem.getMEMBERCODE());
        intent.putExtra("membername", rtModelForLevelItem.getMEMBERNAME());
        intent.putExtra("memberfname", rtModelForLevelItem.getFIRMNAME());
        intent.putExtra("membermob", rtModelForLevelItem.getMOBILENO());
        intent.putExtra("memberdiscount", rtModelForLevelItem.getCOMMISSION());
        intent.putExtra("memberbalance", rtModelForLevelItem.getBALANCE());
        intent.putExtra("dmrbalance", rtModelForLevelItem.getDMRBAL());

        // These two fixed extras are what let TopupTransfer tell this member-transfer entry apart
        // from its other callers.
        intent.putExtra("isRT", true);
        intent.putExtra("pagetype", "membertransfer");
        return intent;
    }

}
