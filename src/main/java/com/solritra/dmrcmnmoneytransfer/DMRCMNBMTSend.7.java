package com.solritra.dmrcmnmoneytransfer;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.norvalia.BaseActivity;
import com.norvalia.GetSet.CommonGeSe;
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility;
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import com.solritra.dmrcmnmoneytransfer.Beans.DMRCMNRecepientDetailGeSe;
import com.solritra.dmrcmnmoneytransfer.Interface.onSendListener;
import com.solritra.dmrcmnmoneytransfer.adapter.DMRCMNRecyclerViewAdapter;
import com.solritra.dmrcmnmoneytransfer.utils.XmlUtils;
import com.somesh.permissionmadeeasy.enums.Permission;
import com.somesh.permissionmadeeasy.helper.PermissionHelper;
import com.somesh.permissionmadeeasy.intefaces.PermissionListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

public class DMRCMNBMTSend extends DMRCMNBasePage implements onSendListener,PermissionListener {

    Button btnsubmit;
    Dialog dialog_kyc;
    EditText edtadharno;
    Spinner spinnerkycStatus;
    TextView txtkyctype, edtcusno;
    HashMap<String, String> detailStatus;
    LinearLayout lycapture, llCaptureFingerprint, llCaptureFace;
    Spinner spinnerfingerStatus;
    ImageView ivDoneFinger, ivDoneFace;
    HashMap<String, String> detailservice;
    int CAPTURE_REQ_CODE = 100;
    TextView tvTxtService;

    int DMRCMNRD_SERVICE_INFO = 7006;
    String DMRCMNRDCI = "";
    /**
     * Default KYC id. Replaced from the spinner on submit.
     */
    String kycId = "2";
    String DMRCMNRD_SERVICE_PACKAGE = "";

    private String deleteRecpNo;
    private EditText bd_db_sendOTP;
    private int OTPType = 0;
    private View otpCustomView;
    private BottomDialog btmOTPDialog;

    private DMRCMNRecyclerViewAdapter adapter;
    private EasyLocationUtility locationUtility;

    private BaseActivity basePage;
    private DMRCMNBasePage nBasePage;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView txtNoRecp;

    /**
     * Static, so the recipient list is shared by all instances and outlives this activity.
     */
    public static ArrayList<DMRCMNRecepientDetailGeSe> RecpArrayList = new ArrayList<>();
    private PermissionHelper permissionHelper;
    String PERMISSIONS[];
    /**
     * Static. The value 3 turns off face capture in the KYC dialog.
     */
    public static int selectAPIGId=0;

    @Override
    public void deleteRecepient(String rcpNo, int GId, String bankName, ArrayList<DMRCMNRecepientDetailGeSe> RecepArrayList) {
        try{
            deleteRecpNo = rcpNo;

            // GId 1 needs OTP confirmation. deleteRecpNo and OTPType 2 are kept for that step. Any
            // other GId applies the updated list straight away.
            if(GId==1){
                // initOTPDialog runs before bd_db_sendOTP and otpCustomView are used below.
                initOTPDialog();
                OTPType = 2;
                bd_db_sendOTP.setText(bankName);

                // Not cancelable, so the dialog closes only through its own controls.
                btmOTPDialog = new BottomDialog.Builder(DMRCMNBMTSend.this)
                        .setTitle("Delete Beneficiary OTP")
                        .setIcon(R.drawable.icon)
                        .setCancelable(false)
                        .setCustomView(otpCustomView)
                        .build();

                btmOTPDialog.show();
            }else {
                OTPType = 0;
                nBasePage.showSuccessDialog(DMRCMNBMTSend.this,"Beneficiary Deleted Successfully");

                // The shared static list is refilled from the given one. A null or empty list
                // shows the no-recipient text and hides the list instead.
                if(RecepArrayList!=null && RecepArrayList.size()>0){
                    RecpArrayList.clear();
                    RecpArrayList.addAll(RecepArrayList);

                    adapter.removeItems();
                    adapter.setItems(RecpArrayList);
                }else{
                    txtNoRecp.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Truncates toward zero, e.g. 1080 px at density 3.0 gives 360 dp.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;

        return (int)(widthPixels / density);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    private void getlocation() {
        // Both fine and coarse location must already be granted. Otherwise this returns without
        // doing anything.
        if (ActivityCompat.checkSelfPermission(DMRCMNBMTSend.this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(DMRCMNBMTSend.this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            LocationManager mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Criteria mCriteria = new Criteria();
            mCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
            mCriteria.setCostAllowed(false);
            // With enabledOnly false, the chosen provider may be one that is switched off. In that
            // case the last known location can be null and the fallback below runs.
            String mProvider = mLocationManager.getBestProvider(mCriteria, false);
            Location mLocation = mLocationManager.getLastKnownLocation(mProvider);
            if (mLocation != null) {
                CommonGeSe.GeSe.INSTANCE.setLongitude("" + mLocation.getLongitude());
                CommonGeSe.GeSe.INSTANCE.setLatitude("" + mLocation.getLatitude());
                CommonGeSe.GeSe.INSTANCE.setAccuracy("" + mLocation.getAccuracy());
            } else {
                locationUtility = new EasyLocationUtility(DMRCMNBMTSend.this);
                String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
                // PERMISSIONS is set only here, and onPermissionsGranted and
                // onRequestPermissionsResult both read it.
                PERMISSIONS = permission;
                requestPermission(permission);
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> granted) {
        // Runs again only when every requested permission was granted. The second call then takes
        // the already-granted branch.
        if(PERMISSIONS.length == granted.size()){
            requestPermission(PERMISSIONS);
        }
    }

    private void requestPermission(String[] permissions) {
        if(!basePage.hasPermissions(DMRCMNBMTSend.this,permissions)){
            permissionHelper = PermissionHelper.Builder()
                    .with(DMRCMNBMTSend.this)
                    .requestCode(5000)
                    .setPermissionResultCallback(this)
                    .askFor(Permission.LOCATION)
                    .rationalMessage("Permissions are required for app to work properly")
                    .build();

            permissionHelper.requestPermissions();
        }else{
            // locationUtility is created in getlocation before this branch is reached.
            if(locationUtility.permissionIsGranted()) {
                locationUtility.checkDeviceSettings(1);

                locationUtility.getCurrentLocationUpdates(new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(Location location) {
                        CommonGeSe.GeSe.INSTANCE.setLatitude(String.valueOf(location.getLatitude()));
                        CommonGeSe.GeSe.INSTANCE.setLongitude(String.valueOf(location.getLongitude()));
                        CommonGeSe.GeSe.INSTANCE.setAccuracy(String.valueOf(location.getAccuracy()));
                        // Stopping after the first result keeps a single fix.
                        locationUtility.stopLocationUpdates();
                    }

                    @Override
                    public void onFailedRequest(String s) {
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(basePage.hasPermissions(DMRCMNBMTSend.this, PERMISSIONS)) {
            getlocation();
        }
    }

    private void Getcustkycdialog(String customer_id) {
        // Each new dialog starts without captured data.
        DMRCMNRDCI = "";
        dialog_kyc = new Dialog(this, R.style.DialogSlideAnim);
        dialog_kyc.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_kyc.setContentView(R.layout.dmrcmn_kyc_dialog_layout);
        dialog_kyc.setCancelable(true);
        SharedPreferences sharedPref = this.getPreferences(Context.MODE_PRIVATE);

        edtcusno = (TextView) dialog_kyc.findViewById(R.id.edt_cus_no);
        edtadharno = (EditText) dialog_kyc.findViewById(R.id.edt_aadhaarcard_no);
        btnsubmit = (Button) dialog_kyc.findViewById(R.id.submitBtn);
        spinnerkycStatus = (Spinner) dialog_kyc.findViewById(R.id.kyc_status);
        txtkyctype = (TextView) dialog_kyc.findViewById(R.id.txt_kyxtype);

        lycapture = (LinearLayout) dialog_kyc.findViewById(R.id.layout_caputre);
        spinnerfingerStatus = (Spinner) dialog_kyc.findViewById(R.id.dmrcmn_serviceOption);
        ivDoneFinger = (ImageView) dialog_kyc.findViewById(R.id.iv_done_finger);
        ivDoneFace = (ImageView) dialog_kyc.findViewById(R.id.iv_done_face);
        tvTxtService = (TextView) dialog_kyc.findViewById(R.id.tv_txt_service);
        llCaptureFace = dialog_kyc.findViewById(R.id.ll_capture_face);
        llCaptureFingerprint = dialog_kyc.findViewById(R.id.ll_capture_finger);
        detailStatus = new HashMap<String, String>();
        edtcusno.setText(customer_id);
        String[] statusoptions = getResources().getStringArray(R.array.kyctypeoption);
        String[] kycid = getResources().getStringArray(R.array.kyctypeid);
        // kyctypeid must have at least as many entries as kyctypeoption, or this throws. A
        // repeated label keeps only its last id.
        for (int i = 0; i < statusoptions.length; i++) {
            detailStatus.put(statusoptions[i], kycid[i]);
        }

        detailservice = new HashMap<String, String>();
        String[] statusoptions1 = getResources().getStringArray(R.array.RDserviceType);
        String[] serviceId = getResources().getStringArray(R.array.RDservicePackage);

        // Same pairing rule for RDserviceType and RDservicePackage. A label missing from the map
        // gives a null package.
        for (int i = 0; i < statusoptions1.length; i++) {
            detailservice.put(statusoptions1[i], serviceId[i]);
        }

        ArrayAdapter adapterService = new ArrayAdapter(DMRCMNBMTSend.this, android.R.layout.simple_spinner_dropdown_item, statusoptions1);
        spinnerfingerStatus.setAdapter(adapterService);
        spinnerfingerStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                String selectItem = spinnerfingerStatus.getSelectedItem().toString();
                // The chosen service package is also saved under R.string.selectedservies.
                DMRCMNRD_SERVICE_PACKAGE = detailservice.get(selectItem);
                if (getPreferences(Context.MODE_PRIVATE) != null) {
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(getString(R.string.selectedservies), DMRCMNRD_SERVICE_PACKAGE);
                    editor.apply();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter adapter1 = new ArrayAdapter(DMRCMNBMTSend.this, android.R.layout.simple_spinner_dropdown_item, statusoptions);
        spinnerkycStatus.setAdapter(adapter1);
        // Selecting index 2 fires the listener once, so the dialog opens with fingerprint capture
        // shown.
        spinnerkycStatus.setSelection(2);
        spinnerkycStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the KYC type drops any earlier capture, so a capture made for one type
                // is never submitted under another.
                DMRCMNRDCI = "";
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                tvTxtService.setVisibility(View.GONE);
                spinnerfingerStatus.setVisibility(View.GONE);
                // These positions follow the order of R.array.kyctypeoption. 3 shows face capture
                // and 2 shows fingerprint capture. Any other position hides the service label and
                // spinner but leaves both capture layouts as they were, so reordering the array
                // changes the behaviour.
                if (position == 3) {
                    llCaptureFingerprint.setVisibility(View.GONE);
                    tvTxtService.setVisibility(View.VISIBLE);
                    spinnerfingerStatus.setVisibility(View.GONE);
                    llCaptureFace.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    llCaptureFingerprint.setVisibility(View.VISIBLE);
                    tvTxtService.setVisibility(View.VISIBLE);
                    spinnerfingerStatus.setVisibility(View.VISIBLE);
                    llCaptureFace.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        llCaptureFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectAPIGId 3 blocks face KYC before any capture state is reset.
                if(selectAPIGId==3){
                    Toast.makeText(DMRCMNBMTSend.this, "Face KYC Not Available in NSDL", Toast.LENGTH_SHORT).show();
                }else {
                    ivDoneFinger.setVisibility(View.GONE);
                    ivDoneFace.setVisibility(View.GONE);
                    DMRCMNRDCI = "";
                    Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                    intent.setPackage("in.gov.uidai.facerd");
                    intent.putExtra("request", createPidOptionForAuth(getRandomNumber(), "P"));
                    Intent chooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                    // Face capture returns under CAPTURE_REQ_CODE (100), a different code from the
                    // fingerprint INFO request.
                    startActivityForResult(chooser, CAPTURE_REQ_CODE);
                }
            }
        });

        llCaptureFingerprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivDoneFinger.setVisibility(View.GONE);
                ivDoneFace.setVisibility(View.GONE);
                DMRCMNRDCI = "";

                // Index 0 of the service spinner counts as no device chosen.
                if (spinnerfingerStatus.getSelectedItemPosition() == 0) {
                    showErrorDialog(DMRCMNBMTSend.this, "Please Select Device Type");
                    spinnerfingerStatus.requestFocus();
                    return;
                }
                try {
                    Intent rdintent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                    // The package comes from R.array.RDservicePackage via the selected label, and
                    // limits the INFO intent to that app. The result returns under
                    // DMRCMNRD_SERVICE_INFO (7006).
                    rdintent.setPackage(DMRCMNRD_SERVICE_PACKAGE);
                    Intent intent = Intent.createChooser(rdintent, "Select app for fingerprint capture");
                    startActivityForResult(intent, DMRCMNRD_SERVICE_INFO);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String adrNo = edtadharno.getText().toString();
                String cusNo = edtcusno.getText().toString();
                if (edtadharno.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this, "Please Enter Valid Aadhaar No.");
                    edtadharno.requestFocus();
                    return;
                }
                // Submitting needs both an Aadhaar number and a successful capture. The number is
                // checked only for being empty.
                if (DMRCMNRDCI.isEmpty()) {
                    showErrorDialog(DMRCMNBMTSend.this, "Invalid Captured Data, Please Try Again");
                    return;
                }
                String selectItem = spinnerkycStatus.getSelectedItem().toString();
                kycId = detailStatus.get(selectItem);
                CustomerKycRegistraion(adrNo, cusNo, kycId);
            }
        });
        dialog_kyc.show();
    }

    /**
     * Handles the face capture result. DMRCMNRDCI is non-empty only after the "response" extra is
     * present, parses, and reports code "0". If the extras bundle is null, nothing changes, and
     * the value stays as the capture click left it ("").
     */
    private void onRDServicefaceInfoResponse(Intent data) {

        Bundle bundle = data.getExtras();
        if (bundle != null) {
            DMRCMNRDCI = "";
            String result = bundle.getString("response", "");
            DMRCMNRDCI = result;
            if (DMRCMNRDCI.isEmpty()) {
                showErrorDialog(DMRCMNBMTSend.this, "Empty data capture , please try again");
                return;
            }

            Pair<String, String> errorPair = XmlUtils.getErrorDetails(DMRCMNRDCI);

            if (errorPair != null) {
                String errorcode = errorPair.first;
                String message = errorPair.second;

                // Any error code other than "0" clears the capture. Otherwise the submit check on
                // DMRCMNRDCI.isEmpty() would let a failed capture through.
                if (!"0".equals(errorcode)) {
                    DMRCMNRDCI = "";
                    showErrorDialog(DMRCMNBMTSend.this, message);
                    return;
                }

                // This only starts a location lookup. Encoding below goes on without waiting for
                // the coordinates.
                if(CommonGeSe.GeSe.INSTANCE.getLatitude().isEmpty() || CommonGeSe.GeSe.INSTANCE.getLongitude().isEmpty())
                    getlocation();

                byte[] array = null;

                try {
                    array = DMRCMNRDCI.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Only the Base64 form of the capture is kept. NO_WRAP gives one line with no line
                // breaks, so anything reading DMRCMNRDCI after this point gets encoded text, not
                // the raw XML.
                String base64_encoded = Base64.encodeToString(array, Base64.NO_WRAP);
                DMRCMNRDCI = base64_encoded;
                ivDoneFace.setVisibility(View.VISIBLE);
            } else {
                DMRCMNRDCI = "";
                showErrorDialog(DMRCMNBMTSend.this, "Failed to parse XML Data");
            }
        }
    }

}
