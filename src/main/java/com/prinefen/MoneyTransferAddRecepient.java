/*
 * onCreate wires up three flows that share selectedBank and the input fields: loading banks into
 * the autocomplete, verifying an account, and adding the recipient. Each network call is an async
 * task whose callback reads the shared status code in CommonGeSe; "0" means success, and any other
 * code shows the stored message. checkBankAccount guards both verify and add, so a bank must first
 * be picked from the suggestions. The OTP dialog reports back through callMethod or updateView,
 * and each of them sets the result and closes the screen.
 */
package com.prinefen;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.EKOBankGeSe;
import com.prinefen.MTAdapter.EkoBankAdapter;
import com.prinefen.MTAsync.AsyncMTAddRecepient;
import com.prinefen.MTAsync.AsyncMTEKOBankList;
import com.prinefen.MTAsync.AsyncMTVerifyAc;
import com.prinefen.MTBeans.RecepientDetailGeSe;
import com.prinefen.MTInterfaces.EKORecptCallback;
import com.prinefen.MTInterfaces.MTCallback;
import com.prinefen.MTInterfaces.MTCallbackint;

import java.util.ArrayList;

/**
 * Adds a recipient to the current sender: bank (from the cached EKO bank list), account number,
 * IFSC, name (can be filled by verifying the account) and mobile. On success the shared recipient
 * list holds the server's new list and the screen returns RESULT_OK; when the recipient needs an
 * OTP the recipient OTP dialog opens first. Result 100 asks MoneyTransferSend to reload.
 */
public class MoneyTransferAddRecepient extends MTBasePage implements MTCallbackint, MTCallback {

    AutoCompleteTextView autoBank;
    EditText editAcNo, editIFSC, editRecName, editRecMobno;
    CheckBox chkHVT;
    Button btnVerify, btnSubmit;
    /**
     * Kept as a field so the download callback can swap in the freshly stored banks before
     * setBankAdapter binds them.
     */
    ArrayList<EKOBankGeSe> bankArray;
    /**
     * Stays null until a suggestion is clicked; a bank name typed without picking leaves it null,
     * and checkBankAccount then rejects both verify and add.
     */
    EKOBankGeSe selectedBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moneytransfer_add_recepient);

        autoBank = (AutoCompleteTextView) findViewById(R.id.autoCompleteBank);
        editAcNo = (EditText) findViewById(R.id.acno);
        editIFSC = (EditText) findViewById(R.id.ifsc);
        editRecName = (EditText) findViewById(R.id.rec_name);
        editRecMobno = (EditText) findViewById(R.id.rec_mobno);
        chkHVT = (CheckBox) findViewById(R.id.chk_hvt);
        btnVerify = (Button) findViewById(R.id.btnVerify);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        // Banks come from the local table; it is downloaded once when empty.
        bankArray = GetEKOBankList(this);
        if (bankArray.isEmpty()) {
            // With no network the autocomplete gets no adapter, so no bank suggestions appear on
            // this screen.
            if (isInternetConnected(this)) {
                new AsyncMTEKOBankList(this, new callback() {
                    @Override
                    public void run(String response) {
                        // Success is read from the shared status code, not from response; on "0"
                        // the local table is read again and bound.
                        if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                            bankArray = GetEKOBankList(MoneyTransferAddRecepient.this);
                            setBankAdapter();
                        } else {
                            ba.toastValidationMessage(MoneyTransferAddRecepient.this, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                        }
                    }
                }).onPreExecute("EKO_GetBankList");
            } else {
                ba.toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            }
        } else {
            setBankAdapter();
        }

        autoBank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked item is the adapter's EKOBankGeSe, so selectedBank keeps the bank id
                // that later requests send.
                selectedBank = (EKOBankGeSe) parent.getItemAtPosition(position);
                // Passing false stops the autocomplete from filtering again and reopening the
                // dropdown for the text just set.
                autoBank.setText(selectedBank.getBankname(), false);
                // Prefills the bank's master IFSC; the user can still edit it, and a successful
                // verify may overwrite it.
                editIFSC.setText(selectedBank.getMasterIFSC());
                // Only banks marked for verification can have their accounts verified.
                btnVerify.setEnabled(selectedBank.getVerifyneed());
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkBankAccount shows its own message when it fails, so this handler only
                // returns.
                if (!checkBankAccount()) {
                    return;
                }
                // Sends the picked bank's id together with the account number and IFSC exactly as
                // they stand in the fields.
                new AsyncMTVerifyAc(MoneyTransferAddRecepient.this, new callback() {
                    @Override
                    public void run(String ifsc) {
                        // On success the verified name comes from the static RecepientDetailGeSe
                        // slot, while the callback argument carries only the IFSC.
                        if (CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                            editRecName.setText(RecepientDetailGeSe.getSelectedRecepientName());
                            // An empty IFSC from the verify keeps the typed or prefilled IFSC in
                            // place.
                            if (!ifsc.isEmpty()) {
                                editIFSC.setText(ifsc);
                            }
                        } else {
                            ba.toastValidationMessage(MoneyTransferAddRecepient.this, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                        }
                    }
                }, selectedBank.getBankid(), editAcNo.getText().toString(), editIFSC.getText().toString()).onPreExecute("EKO_VerifyRecipient");
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (bank and account, then name, then mobile), so only the
                // first problem found is shown.
                if (!checkBankAccount()) {
                    return;
                }
                // The name is trimmed first, so a name of only spaces counts as empty.
                if (editRecName.getText().toString().trim().isEmpty()) {
                    ba.toastValidationMessage(MoneyTransferAddRecepient.this, getResources().getString(R.string.plsentername), R.drawable.error);
                    return;
                }
                // Only the trimmed length is checked: ten characters with spaces around them pass,
                // and nine characters fail.
                if (editRecMobno.getText().toString().trim().length() != 10) {
                    ba.toastValidationMessage(MoneyTransferAddRecepient.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                    return;
                }
                // Trimmed once and captured so that the callback can find the new recipient in the
                // returned list by the same account number.
                final String acno = editAcNo.getText().toString().trim();
                new AsyncMTAddRecepient(MoneyTransferAddRecepient.this, new EKORecptCallback() {
                    @Override
                    public void run(ArrayList<RecepientDetailGeSe> list) {
                        // Any status other than "0" stops here with the server message, and the
                        // screen stays open for another try.
                        if (!CommonGeSe.GeSe.INSTANCE.getSTCode().equals("0")) {
                            ba.toastValidationMessage(MoneyTransferAddRecepient.this, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                            return;
                        }
                        // A value of 1 means the new recipient must be confirmed by OTP before the
                        // screen can close.
                        if (RecepientDetailGeSe.isRecOTpRequired() == 1) {
                            // The OTP dialog sends the RNO of element 0, so the new recipient
                            // (matched by account number) is moved to the front.
                            for (int i = 0; i < list.size(); i++) {
                                // This is an exact string match against the trimmed input; if
                                // nothing matches, the list keeps its order and element 0 stays
                                // whatever the server put first.
                                if (list.get(i).getRecepientAcNo().equals(acno)) {
                                    // remove(i) returns the element, and add(0, ...) puts it at
                                    // the front, shifting the earlier ones down; for example,
                                    // accounts [A, B, N] with N at index 2 become [N, A, B].
                                    list.add(0, list.remove(i));
                                    // The loop stops at the first match, so a later entry with the
                                    // same account number stays where it is.
                                    break;
                                }
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("origin", "rec_add");
                            CustomDialogRcpntOTP dialog = new CustomDialogRcpntOTP();
                            dialog.setArguments(bundle);
                            // The dialog cannot be dismissed by back press or an outside touch, so
                            // the screen waits for the dialog to call callMethod or updateView.
                            dialog.setCancelable(false);
                            FragmentManager fm = getFragmentManager();
                            dialog.show(fm, "dialog");
                        } else {
                            // Without an OTP the add is complete, so the server message is shown
                            // and the screen closes with RESULT_OK.
                            Toast.makeText(MoneyTransferAddRecepient.this, CommonGeSe.GeSe.INSTANCE.getStmsg(), Toast.LENGTH_LONG).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, selectedBank.getBankid(), acno, editIFSC.getText().toString(), editRecName.getText().toString(),
                        editRecMobno.getText().toString(), chkHVT.isChecked() ? 1 : 0).onPreExecute("EKO_AddRecipient");
            }
        });
    }

    private void setBankAdapter() {
        // A threshold of 1 shows suggestions from the first typed character.
        autoBank.setThreshold(1);
        // A new adapter is built from the current bankArray on each call, so after the download it
        // replaces any earlier one.
        autoBank.setAdapter(new EkoBankAdapter(this, R.layout.listview_raw, bankArray));
    }

    /**
     * A bank picked from the list, an account number and an IFSC are needed for both verify and
     * add; the network must be up.
     */
    private boolean checkBankAccount() {
        if (selectedBank == null) {
            ba.toastValidationMessage(this, getResources().getString(R.string.plsselectbank), R.drawable.error);
            return false;
        }
        // Both fields are trimmed, so spaces alone count as missing.
        if (editAcNo.getText().toString().trim().isEmpty() || editIFSC.getText().toString().trim().isEmpty()) {
            ba.toastValidationMessage(this, "Please enter account number and IFSC", R.drawable.error);
            return false;
        }
        // The network check comes last, so input errors are still reported while offline.
        if (!isInternetConnected(this)) {
            ba.toastValidationMessage(this, getResources().getString(R.string.checkinternet), R.drawable.error);
            return false;
        }
        return true;
    }

    /**
     * Called by the recipient OTP dialog after the OTP was accepted; the shared list then holds the
     * server's list.
     */
    @Override
    public void callMethod(int value) {
        // This gives the same result as an add without OTP, so the caller sees RESULT_OK whichever
        // path was taken.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Called by the recipient OTP dialog: cancel passes update true, so the sender screen reloads.
     */
    @Override
    public void updateView(ArrayList<RecepientDetailGeSe> list, boolean update) {
        // update true yields result 100 and false yields RESULT_OK; the screen closes in both
        // cases.
        setResult(update ? 100 : RESULT_OK);
        finish();
    }
}
