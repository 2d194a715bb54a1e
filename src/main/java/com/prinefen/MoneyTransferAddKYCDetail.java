/*
 * Collects a money-transfer sender's KYC details: an ID type chosen from a spinner, the ID number,
 * PIN, UCN and Aadhaar number, plus up to six documents, each picked as an image or a PDF. Every
 * picked file is Base64-encoded and stored in static fields of AddKYCDetailGeSe together with an
 * extension tag, so the data outlives this screen and onCreate can read it back when the "from"
 * extra is "MTR". Tapping a slot records the pending slot in selectedProof or tempvalue.
 * callMethod then launches a PDF or image picker, and onActivityResult sends the returned file to
 * that pending slot. Submit validates the form; for "MTH" it uploads asynchronously and clears the
 * form on success, and otherwise it hands a success status back to the calling activity.
 */
package com.prinefen;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norvalia.BaseActivity;
import com.norvalia.DatabaseHelper;
import com.norvalia.GetSet.CommonGeSe;
import com.norvalia.GetSet.Constants;
import com.prinefen.ImagePicker.ImagePicker;
import com.prinefen.MTAdapter.MTProofAdapter;
import com.prinefen.MTAsync.AsyncMTKYCDetail;
import com.prinefen.MTAsync.AsynctaskProof;
import com.prinefen.MTBeans.AddKYCDetailGeSe;
import com.prinefen.MTBeans.ProofDetailsGeSe;
import com.prinefen.MTBeans.SenderDetailGeSe;
import com.prinefen.MTInterfaces.MTCallbackint;
import com.prinefen.MTInterfaces.proofInterface;

import java.util.ArrayList;

/**
 * Activity that implements MTCallbackint so that callMethod can start the chosen picker. Screen
 * state is split between the view fields below and the static AddKYCDetailGeSe store, which both
 * the submit handler and onActivityResult write to.
 */
@SuppressLint("Registered")
public class MoneyTransferAddKYCDetail extends MTBasePage implements MTCallbackint {


    /**
     * Constructed with new rather than started, so it serves only as a helper object here, used
     * for validation toasts, Base64 bitmap decoding and closing the progress dialog.
     */
    BaseActivity ba;
    /**
     * Second helper instance, used in the PDF branch of onActivityResult to resolve a URI to a
     * path and a file name and to Base64-encode the file.
     */
    MTBasePage mtBasePage;
    Button btn_Submit;
    CheckBox chkRem;
    EditText editPValue,editPpwd,edit_mobno,edit_ucn,edit_adharno;
    /**
     * intent is replaced in onCreate by an empty Intent that later carries the "status" result
     * extra. pdfData keeps the last PDF picker result so it can be replayed once storage
     * permission is granted.
     */
    Intent intent,pdfData;
    DatabaseHelper db;
    LinearLayout formlayoout;
    Spinner proofSpinner,addressproof;
    TextView txt_proof1,txt_proof2,txt_proof3;
    ImageView imgProof1, imgProof2, imgProofCust_photo,imgadharfront,imgadharback,imgfrom60;
    /**
     * Kept as a field so clearDetails can set the same adapter again, which resets the spinner
     * selection after a successful upload.
     */
    MTProofAdapter proofadapter;
    /**
     * Static, so the last Aadhaar or Form 60 slot chosen outlives this activity instance. It stays
     * set until another slot is tapped; tapping a proof slot clears it.
     */
    private static String tempvalue = "";
    /**
     * 1 means proof 1, 2 means proof 2 and 3 means the customer photo. The Aadhaar and Form 60
     * slots set it to 0, so none of the numbered branches in onActivityResult match for them.
     */
    int selectedProof;
    /**
     * from must hold a value: every branch calls from.equalsIgnoreCase, which throws if the "from"
     * extra was missing from the launching intent.
     */
    String from = "",mobno="",adharno="";
    static ArrayList<String> pdf_paths = new ArrayList<String>();
    static ArrayList<String> pdf_names = new ArrayList<String>();
    /**
     * Indexed by spinner position. The submit handler reads the proof id at the selected position,
     * so this list must be the same one handed to setProofAdapter.
     */
    ArrayList<ProofDetailsGeSe> proof;
    /**
     * The order matters: index 0 is PDF, which matches the i == 0 branch of callMethod that opens
     * the PDF picker.
     */
    CharSequence options[] = new CharSequence[]{"PDF", "Image"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_kyc_detail);

        ba = new BaseActivity();
        mtBasePage = new MTBasePage();
        intent = getIntent();
        // Read before anything else in onCreate, because the prefill below and both submit paths
        // branch on it.
        from = intent.getStringExtra("from");

        proof = new ArrayList<>();

        // The database name and version come from the shared CommonGeSe singleton, so this helper
        // opens the same database as the rest of the app.
        db = new DatabaseHelper(MoneyTransferAddKYCDetail.this, CommonGeSe.GeSe.INSTANCE.getApp_name(), null, CommonGeSe.GeSe.INSTANCE.getDb_version());
        // Replaces the launching intent with a blank one. From here on, intent is only the result
        // carrier used by submit and onBackPressed.
        intent = new Intent();


        editPValue = (EditText) findViewById(R.id.edit_proofvalue);
        editPpwd = (EditText) findViewById(R.id.edit_pin_pwd);
        edit_mobno = (EditText) findViewById(R.id.edit_mobno);
        edit_ucn = (EditText) findViewById(R.id.edit_ucn);
        edit_adharno = (EditText) findViewById(R.id.proof_aadhaarcard_no);
        btn_Submit = (Button) findViewById(R.id.btn_Submit);
        chkRem = (CheckBox) findViewById(R.id.mtransferConfirm);
        proofSpinner = (Spinner) findViewById(R.id.spinner_proof);
        formlayoout = (LinearLayout) findViewById(R.id.fromlyout);


        txt_proof1 = (TextView) findViewById(R.id.txt_proof1);
        txt_proof2 = (TextView) findViewById(R.id.txt_proof2);
        txt_proof3 = (TextView) findViewById(R.id.txt_proof3);

        // imageview

        imgProof1 = (ImageView) findViewById(R.id.proof_1);
        imgadharfront = (ImageView) findViewById(R.id.proof_aadhaarcard_image);
        imgadharback = (ImageView) findViewById(R.id.proof_aadhaarcardback_image);
        imgfrom60 = (ImageView) findViewById(R.id.form60_photo);

        imgProof2 = (ImageView) findViewById(R.id.proof_2);
        imgProofCust_photo = (ImageView) findViewById(R.id.cust_photo);

        // All three PDF file-name labels start hidden; a slot shows its label instead of its image
        // view only while it holds a PDF.
        txt_proof1.setVisibility(View.GONE);
        txt_proof2.setVisibility(View.GONE);
        txt_proof3.setVisibility(View.GONE);

        // Selecting position 3 hides the extra form layout, and every other position shows it
        // again. The index is compared directly, so reordering the proof list changes which entry
        // hides the form.
        proofSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 3) {
                    formlayoout.setVisibility(View.GONE);
                } else {
                    formlayoout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Configured once here, before any slot tap can reach ImagePicker.pickImage through
        // callMethod.
        ImagePicker.setMinQuality(100, 100);

        // For "MTR" the mobile field is hidden and each field and slot is refilled from the static
        // store. A value is copied only when it is non-null and non-empty, so unset entries keep
        // the layout defaults.
        if (from.equalsIgnoreCase("MTR")) {
            edit_mobno.setVisibility(View.GONE);
            if (AddKYCDetailGeSe.getProofValue() != null && !AddKYCDetailGeSe.getProofValue().isEmpty()) {
                editPValue.setText(AddKYCDetailGeSe.getProofValue());
            }

            if (AddKYCDetailGeSe.getProofPinPwd() != null && !AddKYCDetailGeSe.getProofPinPwd().isEmpty()) {
                editPpwd.setText(AddKYCDetailGeSe.getProofPinPwd());
            }
            if (AddKYCDetailGeSe.getUCN() != null && !AddKYCDetailGeSe.getUCN().isEmpty()) {
                edit_ucn.setText(AddKYCDetailGeSe.getUCN());
            }

            if (AddKYCDetailGeSe.getUCN() != null && !AddKYCDetailGeSe.getUCN().isEmpty()) {
                edit_ucn.setText(AddKYCDetailGeSe.getUCN());
            }
            //adhar card proof
            if (AddKYCDetailGeSe.getadharNo() != null && !AddKYCDetailGeSe.getadharNo().isEmpty()) {
                edit_adharno.setText(AddKYCDetailGeSe.getadharNo());
            }
            // The extension getter is read only after the proof check passes, thanks to &&
            // short-circuiting. An Aadhaar front stored as a PDF is skipped, and the placeholder
            // stays because these three slots have no file-name label.
            if (AddKYCDetailGeSe.getadharproof() != null && !AddKYCDetailGeSe.getadharproof().isEmpty()&&(!AddKYCDetailGeSe.getadharExt().equalsIgnoreCase("pdf"))) {

                Bitmap adhar_Bitmap = ba.decodeBase64(AddKYCDetailGeSe.getadharproof());

                if (adhar_Bitmap != null) {
                    imgadharfront.setImageBitmap(adhar_Bitmap);
                }

            }
            if (AddKYCDetailGeSe.getadhabackproof() != null && !AddKYCDetailGeSe.getadhabackproof().isEmpty()&&(!AddKYCDetailGeSe.getadharbackExt().equalsIgnoreCase("pdf"))) {
                Bitmap adharback_Bitmap = ba.decodeBase64(AddKYCDetailGeSe.getadhabackproof());

                if (adharback_Bitmap != null) {
                    imgadharback.setImageBitmap(adharback_Bitmap);
                }
            }

            //form60
            if (AddKYCDetailGeSe.getform60() != null && !AddKYCDetailGeSe.getform60().isEmpty()&&(!AddKYCDetailGeSe.getform60Ext().equalsIgnoreCase("pdf"))) {

                Bitmap from60_parse = ba.decodeBase64(AddKYCDetailGeSe.getform60());

                if (from60_parse != null) {
                    imgfrom60.setImageBitmap(from60_parse);
                }

            }


            //proof-1
            if (AddKYCDetailGeSe.getProof1() != null && !AddKYCDetailGeSe.getProof1().isEmpty()) {
                // A PDF in proof 1 swaps the image view for a label showing the stored file name;
                // the label has its own tap handler, so the user can still re-pick.
                if (AddKYCDetailGeSe.getProof1Ext().equalsIgnoreCase("pdf")) {
                    imgProof1.setVisibility(View.GONE);
                    txt_proof1.setVisibility(View.VISIBLE);
                    txt_proof1.setText(AddKYCDetailGeSe.getPDFFileName1());
                } else {
                    Bitmap proof1_Bitmap = ba.decodeBase64(AddKYCDetailGeSe.getProof1());

                    if (proof1_Bitmap != null) {
                        imgProof1.setImageBitmap(proof1_Bitmap);
                    }
                }
            }

            //proof-2
            if (AddKYCDetailGeSe.getProof2() != null && !AddKYCDetailGeSe.getProof2().isEmpty()) {
                if (AddKYCDetailGeSe.getProof2Ext().equalsIgnoreCase("pdf")) {
                    imgProof2.setVisibility(View.GONE);
                    txt_proof2.setVisibility(View.VISIBLE);
                    txt_proof2.setText(AddKYCDetailGeSe.getPDFFileName2());
                } else {
                    Bitmap proof2_Bitmap = ba.decodeBase64(AddKYCDetailGeSe.getProof2());
                    if (proof2_Bitmap != null) {
                        imgProof2.setImageBitmap(proof2_Bitmap);
                    }
                }
            }

            //customer photo


            if (AddKYCDetailGeSe.getCustPhoto() != null && !AddKYCDetailGeSe.getCustPhoto().isEmpty()) {
                // The customer photo uses the Proof3Ext tag, the same one onActivityResult writes
                // for slot 3.
                if (AddKYCDetailGeSe.getProof3Ext().equalsIgnoreCase("pdf")) {
                    imgProofCust_photo.setVisibility(View.GONE);
                    txt_proof3.setVisibility(View.VISIBLE);
                    txt_proof3.setText(AddKYCDetailGeSe.getPDFFileName3());
                } else {
                    Bitmap propic_Bitmap = ba.decodeBase64(AddKYCDetailGeSe.getCustPhoto());

                    if (propic_Bitmap != null) {
                        imgProofCust_photo.setImageBitmap(propic_Bitmap);
                    }
                }
                // The confirm box is pre-ticked only when a customer photo was already stored, so
                // a partly filled "MTR" form still needs a manual tick.
                chkRem.setChecked(true);
            }

        } else {
            // For "MTH" only the sender mobile number is prefilled, taken from SenderDetailGeSe
            // when it is non-empty.
            if (from.equalsIgnoreCase("MTH")) {
                if (SenderDetailGeSe.getSenderMobno() != null && !SenderDetailGeSe.getSenderMobno().equalsIgnoreCase("")) {
                    edit_mobno.setText(SenderDetailGeSe.getSenderMobno());
                }
            }
        }

        // Each numbered slot sets selectedProof and clears tempvalue, so an earlier Aadhaar or
        // Form 60 choice cannot also receive the picked file.
        imgProof1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProof = 1;
                tempvalue = "";
                sourceSelection(MoneyTransferAddKYCDetail.this, options);
            }
        });

        imgProof2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProof = 2;
                tempvalue = "";
                sourceSelection(MoneyTransferAddKYCDetail.this, options);
            }
        });

        imgProofCust_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProof = 3;
                tempvalue = "";
                sourceSelection(MoneyTransferAddKYCDetail.this, options);
            }
        });

// aadhaar front, aadhaar back and form60 pickers

        imgadharback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local array shadows the field of the same name and has the same contents,
                // so index 0 still means PDF.
                CharSequence options[] = new CharSequence[]{"PDF", "Image"};
                sourceSelection(MoneyTransferAddKYCDetail.this, options);
                tempvalue = "aadharback";
                selectedProof = 0;

            }
        });

        imgadharfront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence options[] = new CharSequence[]{"PDF", "Image"};
                sourceSelection(MoneyTransferAddKYCDetail.this, options);
                tempvalue = "aadhar";
                selectedProof = 0;

            }
        });

        imgfrom60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CharSequence options[] = new CharSequence[]{"PDF", "Image"};
                sourceSelection(MoneyTransferAddKYCDetail.this, options);
                tempvalue = "form60";
                selectedProof = 0;

            }
        });


        // The label is tappable because a slot holding a PDF hides its image view; tapping the
        // label re-picks for the same slot.
        txt_proof1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProof = 1;
                tempvalue = "";
                sourceSelection(MoneyTransferAddKYCDetail.this, options);
            }
        });

        txt_proof2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProof = 2;
                tempvalue = "";
                sourceSelection(MoneyTransferAddKYCDetail.this, options);
            }
        });

        txt_proof3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedProof = 3;
                tempvalue = "";
                sourceSelection(MoneyTransferAddKYCDetail.this, options);
            }
        });

        // The proof list is loaded from the local table, or fetched when the table is empty,
        // before the submit listener is attached.
        setProffDetails();

        btn_Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For "MTH" the mobile number must be exactly 10 characters; for example "12345"
                // has length 5 and is rejected with the length message. A valid number is saved to
                // SenderDetailGeSe before the other checks run.
                if (from.equalsIgnoreCase("MTH")) {
                    mobno = edit_mobno.getText().toString();
                    if (mobno.isEmpty() || mobno.equalsIgnoreCase("")) {
                        ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.plsentermobileno), R.drawable.error);
                        return;

                    } else if (mobno.length() != 10) {
                        ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.mobilelength), R.drawable.error);
                        return;
                    }
                    SenderDetailGeSe.setSenderMobno(mobno);
                }

                // The checks run in order and the first failure shows a toast and returns, so only
                // one message appears per tap.
                if (!chkRem.isChecked()) {
                    ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, "Please Tick Confirm Verified", R.drawable.error);
                    return;
                }


                // getSelectedItemPosition returns -1 when the spinner has no adapter or no items,
                // for example while the proof list is still being fetched, and that blocks
                // submission here.
                if (proofSpinner.getSelectedItemPosition() < 0) {
                    ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.plsselid), R.drawable.error);
                    return;
                }

                if (editPValue.getText().toString().length() <= 0) {
                    ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.plsenteridno), R.drawable.error);
                    return;

                }

                // Either proof slot is enough; submission stops only when both stored proofs are
                // empty.
                if (AddKYCDetailGeSe.getProof1().isEmpty() && AddKYCDetailGeSe.getProof2().isEmpty()) {
                    ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, "Please Select at least one Proof", R.drawable.error);
                    return;

                }

                if (AddKYCDetailGeSe.getCustPhoto() == null) {
                    ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, "Please Select Customer Photo", R.drawable.error);
                    return;
                }

                if(imgadharfront.equals("")){
                    ba.toastValidationMessage(MoneyTransferAddKYCDetail.this,"Please Select Aadhaar Image",R.drawable.error);
                    imgadharfront.requestFocus();
                    return;
                }
                if(imgadharback.equals("")){
                    ba.toastValidationMessage(MoneyTransferAddKYCDetail.this,"Please Select Aadharback Image",R.drawable.error);
                    imgadharback.requestFocus();
                    return;
                }
                if(imgfrom60.equals("")){
                    ba.toastValidationMessage(MoneyTransferAddKYCDetail.this,"Please Select Form60 Image",R.drawable.error);
                    imgfrom60.requestFocus();
                    return;
                }


                // The proof id comes from the list at the spinner position and is stored as a
                // String by concatenating it with "". The selected position is stored too, so
                // setProofAdapter can restore it later.
                AddKYCDetailGeSe.setProofType(proof.get(proofSpinner.getSelectedItemPosition()).getProofId() + "");
                AddKYCDetailGeSe.setSelectedProofPosition(proofSpinner.getSelectedItemPosition());
                AddKYCDetailGeSe.setProofValue(editPValue.getText().toString());
                AddKYCDetailGeSe.setProofPinPwd(editPpwd.getText().toString());
                AddKYCDetailGeSe.setUCN(edit_ucn.getText().toString());
                AddKYCDetailGeSe.setadharNo(edit_adharno.getText().toString());

                // Marks the store as having KYC; onBackPressed sets the opposite status, so the
                // caller can tell a submit from a back press.
                AddKYCDetailGeSe.setKYC(Constants.withKYC_status);

                // For "MTH" the upload runs asynchronously. Success is judged from the shared
                // status code: "0" closes the dialog, shows the server message as a success and
                // resets the stored details and the form, while any other code shows the same
                // message as an error.
                if (from.equalsIgnoreCase("MTH")) {
                    try {
                        if (MTBasePage.isInternetConnected(MoneyTransferAddKYCDetail.this)) {
                            callback kycCallback = new callback() {
                                @Override
                                public void run(String res) {
                                    if (CommonGeSe.GeSe.INSTANCE.getSTCode().equalsIgnoreCase("0")) {

                                        edit_mobno.requestFocus();
                                        ba.closeProgressDialog();
                                        ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.succes);
                                        // nullKYCDetails runs before clearDetails, so both the
                                        // stored values and the on-screen fields are cleared after
                                        // a successful upload.
                                        nullKYCDetails();
                                        clearDetails();
                                    } else {
                                        ba.closeProgressDialog();
                                        ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, CommonGeSe.GeSe.INSTANCE.getStmsg(), R.drawable.error);
                                    }

                                }
                            };

                            AsyncMTKYCDetail kycDetail = new AsyncMTKYCDetail(MoneyTransferAddKYCDetail.this, kycCallback);
                            // onPreExecute is called directly as the task's entry point with the
                            // operation name; the reply arrives through kycCallback above.
                            kycDetail.onPreExecute("EKO_KYCUpload");
                        } else {
                            // Without a connection nothing is sent and the form keeps its
                            // contents.
                            ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.checkinternet), R.drawable.error);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // For callers other than "MTH", submit only returns kyc_success_code in the
                    // "status" extra under result code Constants.kyc_code. The stored details stay
                    // in AddKYCDetailGeSe for the caller to use.
                    intent.putExtra("status", Constants.kyc_success_code);
                    setResult(Constants.kyc_code, intent);
                    finish();

                }

            }
        });
    }


    /**
     * Builds the proof list from the local ProofDetails table when it has rows, and otherwise
     * requests the list from the server. In both cases the list and the adapter are filled from
     * the same data, keeping spinner positions and list indexes in step.
     */
    public void setProffDetails() {
        Cursor c = db.getRecordList(db.sqtable_ProofDetails);
        // The list is replaced, not appended to, so calling this again does not duplicate entries.
        proof = new ArrayList<>();

        if (c != null && c.getCount() > 0) {
            // moveToFirst followed by a do-while is valid here because getCount() > 0 was just
            // checked, so the first row exists.
            c.moveToFirst();
            do {

                String proofName = c.getString(c.getColumnIndex(db.COLUMN_PROOFNAME));
                int proofId = c.getInt(c.getColumnIndex(db.COLUMN_PID));

                ProofDetailsGeSe proofDetails = new ProofDetailsGeSe();

                proofDetails.setProofId(proofId);
                proofDetails.setProofName(proofName);
                proof.add(proofDetails);
            } while (c.moveToNext());

            setProofAdapter(proof);
        } else {
            try {
                // The fetched list is used only when the shared status code is "0"; otherwise the
                // spinner stays empty and the submit check on a negative position blocks
                // submission.
                AsynctaskProof proofDetail = new AsynctaskProof(MoneyTransferAddKYCDetail.this, new proofInterface() {
                    @Override
                    public void run(ArrayList<ProofDetailsGeSe> details) {
                        if (CommonGeSe.GeSe.INSTANCE.getSTCode().equalsIgnoreCase("0")) {
                            // proof is reassigned so that submit indexes the same list the adapter
                            // displays.
                            proof = details;
                            setProofAdapter(details);

                        }
                    }
                },"IDC","IDN");
                // The "IDC" and "IDN" arguments and the operation name are passed to the task
                // unchanged.
                proofDetail.onPreExecute("EKO_GetIDTypeList");


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed on both paths; the asynchronous branch does not use it, so closing
        // it right away is fine.
        if (c != null) {
            c.close();
        }
    }

    /**
     * Returns the screen to its blank state after a successful "MTH" upload. It shows all six
     * image views with the gallery icon on a green background, hides the PDF labels, empties the
     * text fields and unticks confirm. selectedProof and tempvalue keep their values.
     */
    private void clearDetails() {
        txt_proof1.setVisibility(View.GONE);
        txt_proof2.setVisibility(View.GONE);
        txt_proof3.setVisibility(View.GONE);
        imgProof1.setVisibility(View.VISIBLE);
        imgProof2.setVisibility(View.VISIBLE);
        imgProofCust_photo.setVisibility(View.VISIBLE);
        if (from.equalsIgnoreCase("MTH")) {
            edit_mobno.setText("");
        }
        // Setting the adapter again moves the spinner back to its first item.
        proofSpinner.setAdapter(proofadapter);
        editPValue.setText("");
        editPpwd.setText("");
        edit_ucn.setText("");
        edit_adharno.setText("");
        // getDrawable with a Theme argument exists only from Lollipop on; older releases take the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            imgProof1.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            imgProof2.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            imgProofCust_photo.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            imgadharfront.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            imgadharback.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
            imgfrom60.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery, null));
        } else {
            imgProof1.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            imgProof2.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            imgProofCust_photo.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            imgadharfront.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            imgadharback.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
            imgfrom60.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_gallery));
        }
        // getColor with a Theme argument exists only from Marshmallow on, so the check here uses
        // M, not the Lollipop check above.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            imgProof1.setBackgroundColor(getResources().getColor(R.color.green, null));
            imgProof2.setBackgroundColor(getResources().getColor(R.color.green, null));
            imgProofCust_photo.setBackgroundColor(getResources().getColor(R.color.green, null));
            imgadharfront.setBackgroundColor(getResources().getColor(R.color.green, null));
            imgadharback.setBackgroundColor(getResources().getColor(R.color.green, null));
            imgfrom60.setBackgroundColor(getResources().getColor(R.color.green, null));
        } else {
            imgProof1.setBackgroundColor(getResources().getColor(R.color.green));
            imgProof2.setBackgroundColor(getResources().getColor(R.color.green));
            imgProofCust_photo.setBackgroundColor(getResources().getColor(R.color.green));
            imgadharfront.setBackgroundColor(getResources().getColor(R.color.green));
            imgadharback.setBackgroundColor(getResources().getColor(R.color.green));
            imgfrom60.setBackgroundColor(getResources().getColor(R.color.green));

        }
        // Unticking confirm means the next submit needs a fresh confirmation.
        chkRem.setChecked(false);

    }


    /**
     * Handles both pickers. Images are compressed to JPEG at quality 40, Base64-encoded and tagged
     * "jpeg"; PDFs are Base64-encoded whole and tagged "pdf". The slot branches are not exclusive,
     * but the tap handlers leave at most one of them true; for example, tapping Aadhaar back gives
     * selectedProof 0 and tempvalue "aadharback", so only that branch stores the file.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.imagelist_reqcode) {
            Bitmap bitmap = ImagePicker.getImageFromResult(MoneyTransferAddKYCDetail.this, requestCode, resultCode, data);
            // A null bitmap, such as from a cancelled pick, leaves every slot and stored value
            // unchanged.
            if (bitmap != null) {

                // Each numbered slot hides its PDF label and shows the image again, since the slot
                // may have held a PDF before.
                if (selectedProof == 1) {
                    txt_proof1.setVisibility(View.GONE);
                    imgProof1.setVisibility(View.VISIBLE);
                    imgProof1.setImageBitmap(bitmap);
                    AddKYCDetailGeSe.setProof1(bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
                    AddKYCDetailGeSe.setProof1Ext("jpeg");
                }

                if (selectedProof == 2) {
                    txt_proof2.setVisibility(View.GONE);
                    imgProof2.setVisibility(View.VISIBLE);
                    imgProof2.setImageBitmap(bitmap);
                    AddKYCDetailGeSe.setProof2(bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
                    AddKYCDetailGeSe.setProof2Ext("jpeg");
                }

                if (selectedProof == 3) {
                    txt_proof3.setVisibility(View.GONE);
                    imgProofCust_photo.setVisibility(View.VISIBLE);
                    imgProofCust_photo.setImageBitmap(bitmap);
                    AddKYCDetailGeSe.setCustPhoto(bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
                    AddKYCDetailGeSe.setProof3Ext("jpeg");

                }

                //add 3 proof
                if (tempvalue.equals("aadhar")) {
                    imgadharfront.setImageBitmap(bitmap);
                    AddKYCDetailGeSe.setadharproof(bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
                    AddKYCDetailGeSe.setadharExt("jpeg");

                }
                if (tempvalue.equals("aadharback")) {
                    imgadharback.setImageBitmap(bitmap);
                    AddKYCDetailGeSe.setadharback(bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
                    AddKYCDetailGeSe.setadharbackExt("jpeg");
                }
                if (tempvalue.equals("form60")) {
                    imgfrom60.setImageBitmap(bitmap);
                    AddKYCDetailGeSe.setform60(bitmapToBase64(bitmap, Bitmap.CompressFormat.JPEG, 40));
                    AddKYCDetailGeSe.setform60eExt("jpeg");
                }
            }

        } else if (requestCode == Constants.pdflist_reqcode) {
            // A null result, such as a cancelled PDF pick, is ignored. Otherwise the result is
            // saved first so it can be replayed if permission has to be requested.
            if(data!=null){
                pdfData=data;
                // Without read permission the file is not read now: permission is requested with
                // the PDF request code, and onRequestPermissionsResult later feeds pdfData back
                // into this method.
                if(ContextCompat.checkSelfPermission(MoneyTransferAddKYCDetail.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.pdflist_reqcode);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.pdflist_reqcode);
                    }

                }else{
                    // The URI is resolved to a file path, the file is Base64-encoded, and the
                    // display name is read for the slot label.
                    String path = mtBasePage.getPath(data.getData(), MoneyTransferAddKYCDetail.this);
                    String pdfBase64 = mtBasePage.convertPDFtoBase64(path);
                    String fileName = mtBasePage.getFileName(data.getData(), MoneyTransferAddKYCDetail.this);

                    // An empty or null encoding leaves every slot and stored value unchanged, with
                    // no message to the user.
                    if (pdfBase64 == null || pdfBase64.equalsIgnoreCase("")) {
                    } else {


                        if (selectedProof == 1) {
                            AddKYCDetailGeSe.setProof1(pdfBase64);
                            AddKYCDetailGeSe.setProof1Ext("pdf");
                            imgProof1.setVisibility(View.GONE);
                            txt_proof1.setVisibility(View.VISIBLE);
                            txt_proof1.setText(fileName);
                        }

                        if (selectedProof == 2) {
                            AddKYCDetailGeSe.setProof2(pdfBase64);
                            AddKYCDetailGeSe.setProof2Ext("pdf");
                            imgProof2.setVisibility(View.GONE);
                            txt_proof2.setVisibility(View.VISIBLE);
                            txt_proof2.setText(fileName);
                        }
                        if (selectedProof == 3) {
                            AddKYCDetailGeSe.setCustPhoto(pdfBase64);
                            AddKYCDetailGeSe.setProof3Ext("pdf");
                            imgProofCust_photo.setVisibility(View.GONE);
                            txt_proof3.setVisibility(View.VISIBLE);
                            txt_proof3.setText(fileName);
                        }

                        // PDFs for the Aadhaar and Form 60 slots are stored with the "pdf" tag,
                        // but their image views are not changed, so the screen still shows the
                        // previous image or placeholder.
                        if (tempvalue.equals("aadhar")) {
                            AddKYCDetailGeSe.setadharproof(pdfBase64);
                            AddKYCDetailGeSe.setadharExt("pdf");
                        }
                        if (tempvalue.equals("aadharback")) {
                            AddKYCDetailGeSe.setadharback(pdfBase64);
                            AddKYCDetailGeSe.setadharbackExt("pdf");
                        }
                        if (tempvalue.equals("form60")) {
                            AddKYCDetailGeSe.setform60(pdfBase64);
                            AddKYCDetailGeSe.setform60eExt("pdf");
                        }
                    }
                }
            }
        }

    }


    @SuppressLint("InlinedApi")
    @Override
    public void callMethod(int i) {
        try {
            if (i == 0) {
                // Both static lists are emptied before each PDF pick.
                pdf_paths.clear();
                pdf_names.clear();
                Intent i1 = new Intent(Intent.ACTION_GET_CONTENT);
                i1.setType("application/pdf");
                i1.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(i1, Constants.pdflist_reqcode);
            } else {
                ImagePicker.pickImage(this, Constants.imagelist_reqcode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets a fresh adapter over the given list and restores the saved spinner position only when
     * it is above 0, since position 0 is the default anyway. For example, a stored position of 2
     * calls setSelection(2).
     */
    public void setProofAdapter(ArrayList<ProofDetailsGeSe> adapter) {
        proofadapter = new MTProofAdapter(MoneyTransferAddKYCDetail.this, R.layout.listview_raw, adapter);
        proofSpinner.setAdapter(proofadapter);

        if (AddKYCDetailGeSe.getSelectedProofPosition() > 0) {
            proofSpinner.setSelection(AddKYCDetailGeSe.getSelectedProofPosition());

        }
    }

    @Override
    public void onBackPressed() {
        // Going back always marks the store as without KYC, even if files were picked. For "MTH"
        // it returns RESULT_OK with no data. Other callers get RESULT_OK with kyc_failure_code in
        // "status", unlike submit, which uses Constants.kyc_code.
        AddKYCDetailGeSe.setKYC(Constants.withoutKYC_status);
        if (from.equalsIgnoreCase("MTH")) {
            setResult(RESULT_OK);
            finish();
        } else {
            intent.putExtra("status", Constants.kyc_failure_code);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 6:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        onActivityResult(Constants.pdflist_reqcode,RESULT_OK,pdfData);
                    } catch (Exception e) {
                        ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, getResources().getString(R.string.error_occured), R.drawable.error);
                        e.printStackTrace();
                    }
                } else {
                    ba.toastValidationMessage(MoneyTransferAddKYCDetail.this, "Permission Compulsary", R.drawable.error);
                }
                break;
        }
    }
}
