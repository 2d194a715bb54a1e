/*
 * Shows a list of recipient entries in a RecyclerView and backs the row actions with SOAP calls to
 * a server. Each row shows name and mobile, plus bank and account number. Its send button passes
 * the row's adapter position to the hosting context through onSendListener, and its delete button
 * opens a yes/no dialog whose confirmation posts a delete request. Each server reply is cut down
 * to the JSON between the first "{" and the last "}" and read from MRRESP, where STCODE 0 means
 * success and STMSG holds either recipient data or an error text. Results go back to the host
 * through onSendListener, so the Context given to the constructor must implement that interface,
 * or the casts throw ClassCastException.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.google.android.material.snackbar.Snackbar;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBSessionManager;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;
import com.solritra.dmrcmnmoneytransfer.Interface.onMoveAndSwipedListener;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Backs a list of recipient rows and implements onMoveAndSwipedListener, whose onItemMove and
 * onItemDismiss callbacks below change mItems directly and then send the matching notify call.
 */
public class DMRCMNRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements onMoveAndSwipedListener {

    /**
     * One object fills two roles: it supplies resources, inflaters and dialogs, and it is the
     * onSendListener that receives results from the row buttons and the server callbacks.
     */
    private Context context;
    /**
     * Backing list for every row. Every mutation below is paired with a notify call whose indices
     * refer to this list, so RecyclerView's view of the data stays in step with it.
     */
    private ArrayList<DMRCMNRecepientDetailGeSe> mItems = new ArrayList<>();
    private int color_2 = 0;
    private String TAG = DMRCMNRecyclerViewAdapter.class.getSimpleName();
    /**
     * Holds the last parent passed to onCreateViewHolder. onItemDismiss anchors its Snackbar on
     * it, so it has a value only once at least one row has been created.
     */
    private View parentView;
    /**
     * getItemViewType returns these two values, and RecyclerView hands them back to
     * onCreateViewHolder as viewType.
     */
    private final int TYPE_NORMAL = 1;
    private final int TYPE_FOOTER = 2;
    /**
     * A single shared sentinel instance that addFooter appends. getItemViewType matches by name,
     * so a real recipient whose name is exactly Footer also gets TYPE_FOOTER.
     */
    private final DMRCMNRecepientDetailGeSe FOOTER = new DMRCMNRecepientDetailGeSe();

    /**
     * The OTP box, the bottom dialog, the inflated OTP layout and the resend link are kept in
     * fields so the submit and resend network callbacks can clear or fill the OTP box, dismiss the
     * dialog and disable the link after VerifyBeneficiary returns.
     */
    private EditText editOTP;
    private BottomDialog btmOTPDialog;
    private View otpCustomView;
    private TextView resendOTPtxt;
    /**
     * Kept in a field so the positive and negative button closures, which run later, can hide the
     * same dialog that deleteItem shows.
     */
    private AwesomeInfoDialog infoDialog = null;
    /**
     * One shared helper used for the progress dialog, the SOAP envelope, the base URL and the
     * connectivity check. A progress dialog opened through it is closed through the same object in
     * the response callbacks.
     */
    BaseActivity basePage = new BaseActivity();

    public DMRCMNRecyclerViewAdapter(Context context) {
        this.context = context;
        this.mItems = new ArrayList<>();
        // The footer entry is recognised by this name in getItemViewType
        FOOTER.setRecepientName("Footer");
    }

    /**
     * Empties the list and redraws everything, which also drops a footer if one was added.
     */
    public void removeItems() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Copies the given entries into the adapter's own list instead of keeping the caller's list,
     * so later changes to models do not reach the adapter. A null argument makes addAll throw
     * NullPointerException.
     */
    public void setItems(ArrayList<DMRCMNRecepientDetailGeSe> models) {
        mItems.clear();
        mItems.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * position must be between 0 and the current size. The undo action in onItemDismiss uses this
     * to put a swiped entry back.
     */
    public void addItem(int position, DMRCMNRecepientDetailGeSe item) {
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * Appends and notifies only the new range. Example: with 3 entries, adding 2 gives size 5, so
     * the range starts at 5 - 2 = 3 with count 2, covering positions 3 and 4.
     */
    public void addItems(ArrayList<DMRCMNRecepientDetailGeSe> models) {
        mItems.addAll(models);
        notifyItemRangeInserted(mItems.size() - models.size(), models.size());
    }

    /**
     * Appends the shared FOOTER entry. The notify index is size-1, which is the slot it now
     * occupies.
     */
    public void addFooter() {
        mItems.add(FOOTER);
        notifyItemInserted(mItems.size()-1);
    }

    /**
     * Removes whatever entry is last, not specifically the footer. After the removal the new size
     * equals the old last index. Example: 6 entries, index 5 is removed, size becomes 5, and
     * notifyItemRemoved(5) is sent. On an empty list, remove(-1) throws IndexOutOfBoundsException.
     */
    public void removeFooter() {
        mItems.remove(mItems.size()-1);
        notifyItemRemoved(mItems.size());
    }

    /**
     * Stores the value and asks for a full rebind of every row.
     */
    public void setColor(int color_2) {
        this.color_2 = color_2;
        notifyDataSetChanged();
    }

    /**
     * Records the parent for the Snackbar in onItemDismiss and inflates the same row layout
     * whatever viewType is. attachToRoot is false because RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parentView = parent;
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dmrcm_item_recycler_view, parent, false);
        return new RecyclerViewHolder(v);
    }

    /**
     * Fills a row from mItems at the bound position and sets both button listeners again on each
     * bind, so a recycled holder never keeps a previous row's handlers.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof RecyclerViewHolder){

            final RecyclerViewHolder recviewHolder = (RecyclerViewHolder) holder;

            // The show animation restarts on every bind, including the rebinds caused by
            // notifyDataSetChanged in setItems and setColor.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.anim_recycler_item_show);
            recviewHolder.mView.startAnimation(animation);

            DMRCMNRecepientDetailGeSe rObject = mItems.get(position);
            // Produces "name - mobile" and "bank - account", e.g. name A and mobile 111 become "A
            // - 111". A null field appears as the text null.
            String strDetail = rObject.getRecepientName()+" - "+rObject.getRecepientMob() ;
            String strAcDetail = rObject.getRecepientBank() + " - "+rObject.getRecepientAcNo();
            recviewHolder.txtName.setText(strDetail);
            recviewHolder.txtAcNo.setText(strAcDetail);

            // The click reads getAdapterPosition at tap time instead of the bound position, so the
            // action targets the row's current index after moves or removals. If the row is
            // pending removal the position is -1; mItems.get then throws inside deleteItem's try,
            // and that catch only prints the trace.
            recviewHolder.btnDelete.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteItem(recviewHolder.getAdapterPosition());
                }
            });

            // Passes the current adapter position to the host's selectRecepient, which therefore
            // must index the same list order this adapter holds.
            recviewHolder.btnSend.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((onSendListener)context).selectRecepient(recviewHolder.getAdapterPosition());
                }
            });
        }

    }
    @Override
    public int getItemViewType (int position) {

        // Compares by name, so an entry with a null recipient name throws NullPointerException
        // here.
        if (mItems.get(position).getRecepientName().equals("Footer")) {
            return TYPE_FOOTER;
        }
        else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Collections.swap exchanges the two entries. Example: moving from 2 to 3 puts the former item
     * 3 at index 2 and the former item 2 at index 3, and notifyItemMoved animates the change.
     * Returning true reports that the move was accepted.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(final int position) {
        // The removed entry and its index are captured for the undo action before the row
        // disappears.
        final DMRCMNRecepientDetailGeSe removedItem = mItems.remove(position);
        notifyItemRemoved(position);

        // Undo calls addItem with the original index, which reinserts the entry and notifies the
        // insertion.
        Snackbar.make(parentView, context.getString(R.string.item_swipe_dismissed), Snackbar.LENGTH_SHORT)
                .setAction(context.getString(R.string.item_swipe_undo), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        addItem(position, removedItem);
                    }
                }).show();
    }

    /**
     * Caches the row's views once per inflated layout so onBindViewHolder does not look them up on
     * every bind.
     */
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        private View mView;
        Button btnSend, btnDelete,btnVerify;
        TextView txtName, txtAcNo;

        private RecyclerViewHolder(View v) {
            super(v);
            mView = v;

            btnSend = (Button) v.findViewById(R.id.sendButton);
            btnDelete = (Button) v.findViewById(R.id.deleteButton);
            txtName = (TextView) v.findViewById(R.id.recepient_name);
            txtAcNo = (TextView) v.findViewById(R.id.recepient_acno);
        }

    }

    /**
     * Inflates the OTP layout and wires its cancel, submit and resend controls for the recipient
     * at position. The listeners capture recepient_no, so later clicks use the number read here
     * even if mItems changes afterwards.
     */
    private void VerifyBeneficiary(final int position) {
        try {

            final DMRCMNRecepientDetailGeSe rObject = mItems.get(position);
            final String recepient_no = rObject.getRecepientNo();

            LayoutInflater inflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            otpCustomView = inflater.inflate(R.layout.dmrcmn_otp_custom_layout, null);

            final Button bottomCancelBtn = otpCustomView.findViewById(R.id.bottomDialog_cancel);
            final Button bottomSubmitBtn = otpCustomView.findViewById(R.id.bottomDialog_submit);
            editOTP = otpCustomView.findViewById(R.id.benOTP);
            resendOTPtxt = otpCustomView.findViewById(R.id.resendOTPTxt);

            // Cancel clears any typed OTP before dismissing, so the box starts empty the next time
            // it is shown.
            bottomCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editOTP.setText("");
                    btmOTPDialog.dismiss();
                }
            });

            bottomSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DMRCMNBSessionManager sessionManager = new DMRCMNBSessionManager(context);
                    String str_OTP = editOTP.getText().toString();
                    // An empty OTP stops here with an error dialog, and no progress dialog or
                    // request is started.
                    if((str_OTP.isEmpty())||(str_OTP.equals(""))){
                        new DMRCMNBasePage().showErrorDialog(context, "Kindly Enter OTP");
                    } else {
                        basePage.showProgressDialog(context);
                        // The sender mobile comes from the session and defaults to an empty string
                        // when it is not stored. Only the OTP passes through htmlEncode, so markup
                        // characters such as < or & typed into the box reach the server escaped,
                        // e.g. 1<2 becomes 1&lt;2.
                        String parameter = "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>"+ CommonGeSe.GeSe.INSTANCE.getMobno()+"</MOBILENO><SMSPWD>"+CommonGeSe.GeSe.INSTANCE.getSmspwd()+"</SMSPWD><CM>" +
                                sessionManager.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") +
                                "</CM><RNO>"+recepient_no+"</RNO><OTP>"+TextUtils.htmlEncode(str_OTP)+"</OTP>"+
                                "<SPTP>"+Constants.SPTP+"</SPTP><BNKPP>"+DMRCMNBMTSend.sAPIbankname+"</BNKPP></MRREQ>";
                        // The method name given here is also used as the request tag below, so the
                        // library can cancel requests by that tag.
                        String reqString = basePage.soapRequestdata(parameter, "DMRCMN_SubmitABOTP");

                        // POSTs the SOAP envelope as raw bytes in the platform default charset to
                        // the base URL plus AppService.asmx, and delivers the reply as a string to
                        // the listener.
                        AndroidNetworking.post(basePage.getMAINURL()+"AppService.asmx")
                                .setContentType("application/soap+xml")
                                .addByteBody(reqString.getBytes())
                                .setTag("DMRCMN_SubmitABOTP")
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(TAG, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                // The progress dialog is closed before parsing
                                                // starts, so a parse exception in the catch below
                                                // never leaves it open.
                                                basePage.closeProgressDialog();
                                                // Keeps only the JSON part of the reply. Example:
                                                // <r>{"MRRESP":{...}}</r> yields {"MRRESP":{...}}.
                                                // If the reply has no "{", indexOf returns -1,
                                                // substring throws, and the catch shows the common
                                                // error.
                                                JSONObject output = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                                                Log.d(TAG, "" + output);
                                                JSONObject resultJsonObj = output.getJSONObject("MRRESP");

                                                int statusCode = resultJsonObj.getInt("STCODE");

                                                // STCODE 0 is success. Any other code shows STMSG as
                                                // an error text and leaves the dialog open so the
                                                // OTP can be typed again.
                                                if(statusCode == 0) {
                                                    ArrayList<DMRCMNRecepientDetailGeSe> recepient_list = new ArrayList<>();
                                                    // STMSG may be an array of recipients or a single
                                                    // recipient object, and both become a list. Any
                                                    // other type, such as a plain string, leaves the
                                                    // list empty but still reports success to the host.
                                                    Object chk_STMSG = resultJsonObj.get("STMSG");
                                                    if(chk_STMSG instanceof JSONArray) {
                                                        JSONArray rObj = resultJsonObj.getJSONArray("STMSG");

                                                        // Each element must have all eight keys. A missing
                                                        // key throws JSONException, which ends in the common
                                                        // error dialog, and no partial list is passed on.
                                                        for (int i = 0; i < rObj.length(); i++) {
                                                            JSONObject dObj = rObj.getJSONObject(i);
                                                            DMRCMNRecepientDetailGeSe rGeSe = new DMRCMNRecepientDetailGeSe();
                                                            rGeSe.setRecepientNo(dObj.getString("RNO"));
                                                            rGeSe.setRecepientId(dObj.getString("RID"));
                                                            rGeSe.setRecepientName(dObj.getString("RNM"));
                                                            rGeSe.setRecepientMob(dObj.getString("RMNO"));
                                                            rGeSe.setRecepientBank(dObj.getString("RBNM"));
                                                            rGeSe.setRecepientIFSC(dObj.getString("RIFSC"));
                                                            rGeSe.setRecepientAcNo(dObj.getString("RACNO"));
                                                            rGeSe.setAPIStatus(dObj.getInt("ASTATUS"));
                                                            recepient_list.add(rGeSe);
                                                        }
                                                    }
                                                    else if(chk_STMSG instanceof JSONObject){
                                                        JSONObject dObj = resultJsonObj.getJSONObject("STMSG");

                                                        DMRCMNRecepientDetailGeSe rGeSe = new DMRCMNRecepientDetailGeSe();
                                                        rGeSe.setRecepientNo(dObj.getString("RNO"));
                                                        rGeSe.setRecepientId(dObj.getString("RID"));
                                                        rGeSe.setRecepientName(dObj.getString("RNM"));
                                                        rGeSe.setRecepientMob(dObj.getString("RMNO"));
                                                        rGeSe.setRecepientBank(dObj.getString("RBNM"));
                                                        rGeSe.setRecepientIFSC(dObj.getString("RIFSC"));
                                                        rGeSe.setRecepientAcNo(dObj.getString("RACNO"));
                                                        rGeSe.setAPIStatus(dObj.getInt("ASTATUS"));
                                                        recepient_list.add(rGeSe);
                                                    }

                                                    // The OTP box is cleared and the dialog dismissed
                                                    // before the host receives the list, so the host can
                                                    // change the screen without the sheet still showing.
                                                    editOTP.setText("");
                                                    btmOTPDialog.dismiss();
                                                    ((onSendListener) context).verifyRecepient(recepient_list);

                                                } else {
                                                    String respmsg = resultJsonObj.getString("STMSG");
                                                    new DMRCMNBasePage().showErrorDialog(context, respmsg);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                new DMRCMNBasePage().showErrorDialog(context,  context.getResources().getString(R.string.common_error));
                                            }
                                        } else {
                                            basePage.closeProgressDialog();
                                            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                        }
                                    }

                                    @Override
                                    public void onError(ANError error) {
                                        if (error.getErrorCode() != 0) {
                                            // received error from server
                                            Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                            Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        } else {
                                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                            Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                        }
                                        // Both error branches close the progress dialog and show
                                        // the same generic message. Only the log output differs
                                        // between them.
                                        basePage.closeProgressDialog();
                                        new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                    }
                                });
                    }
                }
            });

            // The progress dialog is shown here, and ResendOTP's callbacks close it.
            resendOTPtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    basePage.showProgressDialog(context);
                    ResendOTP(recepient_no);
                }
            });

        } catch (Exception e) { e.printStackTrace();
            // Covers failures while inflating or looking up views, e.g. a missing id makes a
            // setOnClickListener call throw NullPointerException.
            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks the server to send a new OTP. The request carries only the sender's details, not the
     * recipient number passed in. The reply fills the OTP box and shows STMSG as a toast.
     */
    private void ResendOTP(final String recepient_no) {
        try {

            DMRCMNBSessionManager sessionManager = new DMRCMNBSessionManager(context);
            String parameter = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>"+ CommonGeSe.GeSe.INSTANCE.getMobno()+"</MOBILENO><SMSPWD>"+CommonGeSe.GeSe.INSTANCE.getSmspwd()+"</SMSPWD><CM>" +
                    sessionManager.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") +
                    "</CM><SPTP>"+Constants.SPTP+"</SPTP><BNKPP>"+DMRCMNBMTSend.sAPIbankname+"</BNKPP></MRREQ>";

            String reqString = basePage.soapRequestdata(parameter, "DMRCMN_ResendCOTP");

            AndroidNetworking.post(basePage.getMAINURL()+"AppService.asmx")
                    .setContentType("application/soap+xml")
                    .addByteBody(reqString.getBytes())
                    .setTag("DMRCMN_ResendCOTP")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {
                            Log.d(TAG, response);
                            if (!response.isEmpty()) {
                                try {
                                    // Closed before parsing for the same reason as in the submit
                                    // callback: parse errors then cannot leave the progress dialog
                                    // showing.
                                    basePage.closeProgressDialog();
                                    JSONObject output = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                                    Log.d(TAG, "" + output);
                                    JSONObject resultJsonObj = output.getJSONObject("MRRESP");

                                    int statusCode = resultJsonObj.getInt("STCODE");
                                    if(statusCode == 0) {
                                        // A successful resend disables the link, so it cannot be
                                        // tapped again while this layout is in use.
                                        resendOTPtxt.setEnabled(false);
                                    }
                                    // Runs whatever the status: an OTP in the reply prefills the
                                    // box, and without one any text the user typed is cleared.
                                    editOTP.setText(resultJsonObj.has("OTP")?resultJsonObj.getString("OTP"):"");
                                    // STMSG is shown for both success and failure codes. A reply
                                    // without STMSG throws and ends in the common error dialog.
                                    Toast.makeText(context,resultJsonObj.getString("STMSG"),Toast.LENGTH_LONG).show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    new DMRCMNBasePage().showErrorDialog(context,  context.getResources().getString(R.string.common_error));
                                }
                            } else {
                                basePage.closeProgressDialog();
                                new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                            }
                        }

                        @Override
                        public void onError(ANError error) {
                            if (error.getErrorCode() != 0) {
                                // received error from server
                                Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            } else {
                                // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                            }
                            // Network or HTTP failures close the progress dialog opened by the
                            // resend click and show the generic message.
                            basePage.closeProgressDialog();
                            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                        }
                    });
        } catch (Exception e) { e.printStackTrace();
            new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks for confirmation before deleting the recipient at position. The recipient number is
     * read now and captured by the yes closure, so the request targets this entry even if the list
     * changes while the dialog is open.
     */
    private void deleteItem(final int position) {

        try {
            final DMRCMNRecepientDetailGeSe rObject = mItems.get(position);
            final String recepient_no = rObject.getRecepientNo();

            infoDialog = ((AwesomeInfoDialog) ((AwesomeInfoDialog) new AwesomeInfoDialog(context)
                    .setTitle(context.getString(R.string.app_name))
                    .setMessage("Are you sure you want to delete "+rObject.getRecepientName()+"?")
                    .setColoredCircle(R.color.dialogInfoBackgroundColor)
                    .setDialogIconAndColor(R.drawable.ic_info_24px, R.color.white))
                    .setCancelable(true))
                    .setPositiveButtonText(context.getString(R.string.dialog_yes_button))
                    .setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setPositiveButtonTextColor(R.color.white)
                    .setNegativeButtonText(context.getString(R.string.dialog_no_button))
                    .setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor)
                    .setNegativeButtonTextColor(R.color.white)
                    .setPositiveButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // The dialog is hidden before any network work, so it cannot be
                            // confirmed twice while the request is running.
                            if (infoDialog != null) {
                                infoDialog.hide();
                            }

                            try {
                                // Without a connection, only the checkinternet message is shown,
                                // and no progress dialog is opened that would need closing.
                                if (basePage.isInternetConnected(context)) {
                                    basePage.showProgressDialog(context);
                                    DMRCMNBSessionManager sessionManager = new DMRCMNBSessionManager(context);
                                    // Same envelope shape as the other requests, with this
                                    // recipient's number added and the sender mobile again read
                                    // from the session.
                                    String parameter = "<MRREQ><REQTYPE>DMRDB</REQTYPE><MOBILENO>"+ CommonGeSe.GeSe.INSTANCE.getMobno()+"</MOBILENO><SMSPWD>"+CommonGeSe.GeSe.INSTANCE.getSmspwd()+"</SMSPWD>" +
                                            "<CM>" +
                                            sessionManager.getString(DMRCMNBSessionManager.PREFS_Sender_Mob_No_KEY, "") +
                                            "</CM><RNO>"+recepient_no+"</RNO><SPTP>"+Constants.SPTP+"</SPTP><BNKPP>"+DMRCMNBMTSend.sAPIbankname+"</BNKPP></MRREQ>";
                                    String reqString = basePage.soapRequestdata(parameter, "DMRCMN_DeleteBeneficiary");

                                    AndroidNetworking.post(basePage.getMAINURL()+"AppService.asmx")
                                            .setContentType("application/soap+xml")
                                            .addByteBody(reqString.getBytes())
                                            .setTag("DMRCMN_DeleteBeneficiary")
                                            .setPriority(Priority.HIGH)
                                            .build()
                                            .getAsString(new StringRequestListener() {
                                                @Override
                                                public void onResponse(String response) {
                                                    Log.d(TAG, response);
                                                    if (!response.isEmpty()) {
                                                        try {
                                                            basePage.closeProgressDialog();
                                                            JSONObject output = new JSONObject(response.substring(response.indexOf("{"),response.lastIndexOf("}") + 1));
                                                            Log.d(TAG, "" + output);
                                                            JSONObject resultJsonObj = output.getJSONObject("MRRESP");

                                                            int statusCode = resultJsonObj.getInt("STCODE");
                                                            // Created before the status check so the
                                                            // OTP-required path can pass an empty list to the
                                                            // host.
                                                            ArrayList<DMRCMNRecepientDetailGeSe> recepient_list = new ArrayList<>();
                                                            if(statusCode == 0) {

                                                                // When OTPREQ is present, only the value 1 reaches
                                                                // the host, together with the reply's OTP or an
                                                                // empty string. Any other value does nothing
                                                                // further, and the progress dialog has already been
                                                                // closed above.
                                                                if(resultJsonObj.has("OTPREQ")){
                                                                    int otp_req = resultJsonObj.getInt("OTPREQ");
                                                                    if(otp_req == 1){
                                                                        String otp = resultJsonObj.has("OTP")?resultJsonObj.getString("OTP"):"";
                                                                        ((onSendListener) context).deleteRecepient(recepient_no,otp_req,otp,recepient_list);
                                                                    }

                                                                } else {
                                                                    // Without OTPREQ the reply is treated as the
                                                                    // remaining recipients. An array becomes one entry
                                                                    // per element, and a single object is added only if
                                                                    // it has RNO, so an object without it gives an empty
                                                                    // list.
                                                                    Object chk_STMSG = resultJsonObj.get("STMSG");
                                                                    if(chk_STMSG instanceof JSONArray) {
                                                                        JSONArray rObj = resultJsonObj.getJSONArray("STMSG");

                                                                        for (int i = 0; i < rObj.length(); i++) {
                                                                            JSONObject dObj = rObj.getJSONObject(i);
                                                                            DMRCMNRecepientDetailGeSe rGeSe = new DMRCMNRecepientDetailGeSe();
                                                                            rGeSe.setRecepientNo(dObj.getString("RNO"));
                                                                            rGeSe.setRecepientId(dObj.getString("RID"));
                                                                            rGeSe.setRecepientName(dObj.getString("RNM"));
                                                                            rGeSe.setRecepientMob(dObj.getString("RMNO"));
                                                                            rGeSe.setRecepientBank(dObj.getString("RBNM"));
                                                                            rGeSe.setRecepientIFSC(dObj.getString("RIFSC"));
                                                                            rGeSe.setRecepientAcNo(dObj.getString("RACNO"));
                                                                            rGeSe.setAPIStatus(dObj.getInt("ASTATUS"));
                                                                            recepient_list.add(rGeSe);
                                                                        }
                                                                    }
                                                                    else if(chk_STMSG instanceof JSONObject){
                                                                        JSONObject dObj = resultJsonObj.getJSONObject("STMSG");
                                                                        if(dObj.has("RNO")) {
                                                                            DMRCMNRecepientDetailGeSe rGeSe = new DMRCMNRecepientDetailGeSe();
                                                                            rGeSe.setRecepientNo(dObj.getString("RNO"));
                                                                            rGeSe.setRecepientId(dObj.getString("RID"));
                                                                            rGeSe.setRecepientName(dObj.getString("RNM"));
                                                                            rGeSe.setRecepientMob(dObj.getString("RMNO"));
                                                                            rGeSe.setRecepientBank(dObj.getString("RBNM"));
                                                                            rGeSe.setRecepientIFSC(dObj.getString("RIFSC"));
                                                                            rGeSe.setRecepientAcNo(dObj.getString("RACNO"));
                                                                            rGeSe.setAPIStatus(dObj.getInt("ASTATUS"));
                                                                            recepient_list.add(rGeSe);
                                                                        }
                                                                    }
                                                                    // The host always gets otp_req 0 on this path, and
                                                                    // the OTP is an empty string when the reply has
                                                                    // none.
                                                                    String otp = resultJsonObj.has("OTP")?resultJsonObj.getString("OTP"):"";
                                                                    ((onSendListener) context).deleteRecepient(recepient_no,0, otp,recepient_list);
                                                                }

                                                            } else {
                                                                basePage.closeProgressDialog();
                                                                // A non-zero STCODE shows STMSG as the error text,
                                                                // and the row stays in the list.
                                                                String err_msg = resultJsonObj.getString("STMSG");
                                                                new DMRCMNBasePage().showErrorDialog(context, err_msg);
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            // Any parse or key error closes the progress dialog
                                                            // and falls back to the common error message, and
                                                            // the host is not called.
                                                            basePage.closeProgressDialog();
                                                            new DMRCMNBasePage().showErrorDialog(context,  context.getResources().getString(R.string.common_error));
                                                        }
                                                    } else {
                                                        basePage.closeProgressDialog();
                                                        new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                    }
                                                }

                                                @Override
                                                public void onError(ANError error) {
                                                    if (error.getErrorCode() != 0) {
                                                        // received error from server
                                                        Log.d(TAG, "onError errorCode : " + error.getErrorCode());
                                                        Log.d(TAG, "onError errorBody : " + error.getErrorBody());
                                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                    } else {
                                                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                                                        Log.d(TAG, "onError errorDetail : " + error.getErrorDetail());
                                                    }
                                                    // Both error branches close the progress dialog
                                                    // opened before the request and show the generic
                                                    // message.
                                                    basePage.closeProgressDialog();
                                                    new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.common_error));
                                                }
                                            });
                                } else {
                                    new DMRCMNBasePage().showErrorDialog(context, context.getResources().getString(R.string.checkinternet));
                                }

                            } catch (Exception e) {
                                // A failure while building or sending the request only closes the
                                // progress dialog and prints the trace. No message is shown to the
                                // user.
                                basePage.closeProgressDialog();
                                e.printStackTrace();
                            }

                        }
                    })
                    .setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // No clears the dialog and leaves the list untouched.
                            infoDialog.hide();
                        }
                    });
            // Shows the dialog only after both closures are attached, so the buttons are wired
            // before they can be tapped.
            infoDialog.show();

        } catch (Exception e) { e.printStackTrace();
        }
    }
}
