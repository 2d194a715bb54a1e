/*
 * Runs a money-transfer screen: typing a ten-digit sender mobile number sends a customer-login
 * request for the bank gateway picked in the spinner. Depending on the reply's status code, the
 * screen shows the sender's details and beneficiary list, opens registration, shows an OTP sheet
 * or opens a KYC dialog. Every request carries the location strings held in CommonGeSe.GeSe, which
 * getlocation and requestPermission fill. The KYC path starts an external biometric capture app
 * and checks the errCode in the returned XML. It then Base64-encodes the capture into NPRDCI and
 * posts it with the eKYC request. The gateway list must load before a selection sets SAPIbankname,
 * and the KYC dialog must be built before any capture result arrives, because the result handlers
 * touch its lateinit views.
 */
package com.sybevo

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentValues.TAG
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.util.Pair
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sybevo.Interface.Updatebeneficiary
import com.sybevo.adapter.NPPAdapterBANK
import com.sybevo.adapter.NPPBeneficiaryView
import com.sybevo.models.NPPBankGatewayGeSe
import com.sybevo.models.NPPRecepientDetailGeSe
import com.somesh.permissionmadeeasy.enums.Permission
import com.somesh.permissionmadeeasy.helper.PermissionHelper
import com.somesh.permissionmadeeasy.intefaces.PermissionListener

import java.io.ByteArrayInputStream
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Random

import javax.xml.parsers.DocumentBuilderFactory

import sybevo.R

import org.json.JSONArray
import org.json.JSONObject
import org.w3c.dom.Element
import org.w3c.dom.Node

class SendMoney : BaseActivity, Updatebeneficiary, PermissionListener {
    /**
     * Holds the fine and coarse location permissions that hasPermissions checks. onCreate assigns
     * it before anything else reads it, and the later `!!` reads rely on that order.
     */
    var PERMISSIONS: Array<String>? = null
    /**
     * Request code for the registration screen. When it returns OK, onActivityResult runs the
     * login again with isKYC set.
     */
    val add_sender_code = 123
    /**
     * Request code for the add-beneficiary screen. Its OK result swaps in the list that the screen
     * left in NPPAddBeneficiary.constant.
     */
    val add_bene_code = 223
    /**
     * Beneficiaries backing the RecyclerView. A login response clears and refills it, while an add
     * result or a delete callback replaces the whole reference.
     */
    private var RecpArrayList: ArrayList<NPPRecepientDetailGeSe>? = null
    private var OtpRefID: String = ""
    /**
     * Bound only inside Getcustkycdialog. confirmation and the eKYC success path read these views,
     * so they must run after that dialog has been built.
     */
    private lateinit var edtadharno: EditText
    private lateinit var edtcusno: TextView
    /**
     * Created only in getlocation when no last known fix exists. requestPermission dereferences it
     * with `!!`, so getlocation must create it first.
     */
    var locationUtility: EasyLocationUtility? = null
    private lateinit var spbanklink: Spinner
    private var dialog_main_trn_kyc: Dialog? = null
    /**
     * Filled by GetBankGatewayList and cleared at the start of each successful response, so
     * repeated loads do not stack entries.
     */
    private var bankGatewayArray: ArrayList<NPPBankGatewayGeSe>? = null
    /**
     * Decides what status 2 from login does: true opens the KYC dialog, false opens registration.
     * It becomes true only after registration returns OK.
     */
    var isKYC = false

    //KYC
    private var kycId = 2
    private lateinit var btnsubmit: Button
    private lateinit var dialog_kyc: Dialog
    private lateinit var spinnerkycStatus: Spinner
    /**
     * Maps each KYC option label to its id, built from two parallel string arrays in
     * Getcustkycdialog.
     */
    private lateinit var detailStatus: HashMap<String?, String?>

    //DMR RD Service
    private var NPRD_SERVICE_PACKAGE: String = ""
    /**
     * Request code for the fingerprint INFO step. Its result leads to onRDServiceInfoResponse,
     * which starts the capture.
     */
    private var NPRD_SERVICE_INFO: Int = 7006
    /**
     * Request code for the fingerprint CAPTURE step. Its result goes to
     * onRDServiceCaptureResponse.
     */
    private var NPRD_SERVICE_CAPTURE: Int = 7000
    private lateinit var spinnerfingerStatus: Spinner
    private lateinit var llCaptureFingerprint: LinearLayout
    private lateinit var llCaptureFace: LinearLayout
    private lateinit var tvTxtService: TextView
    private var PERMISSION_ALL = 1
    /**
     * Captured biometric data: it holds the raw XML briefly, then its Base64 form once errCode is
     * "0". Empty means no usable capture, and every spinner change or new capture attempt clears
     * it.
     */
    private var NPRDCI: String = ""
    /**
     * Maps each device label to the package of its capture app, from two parallel string arrays.
     */
    private lateinit var detailservice: HashMap<String, String>
    private lateinit var ivDoneFinger: ImageView
    private lateinit var ivDoneFace: ImageView


    var spinnerAdapter: NPPAdapterBANK? = null
    /**
     * Gates the mobile-number watcher: login fires only while this is 0. It becomes 1 after a
     * successful login and 2 after an OTP is resent, and goes back to 0 after OTP verification, a
     * registration result or an eKYC failure.
     */
    var stage = 0
    /**
     * Request code for face capture. onActivityResult routes it to onRDServiceFaceCaptureResponse.
     */
    var CAPTURE_REQ_CODE = 100

    /**
     * Static fields, so they outlive this activity instance. A later visit starts with the
     * previous gateway name and amount limits until new responses overwrite them.
     */
    companion object {
        /**
         * Sent as BNKPP in every request. It stays at its starting value until the gateway spinner
         * reports a selection.
         */
        var SAPIbankname: String? = ""
        var selectAPIGId = 0
        /**
         * These starting values equal the pair the spinner assigns for gateway id 1, so any other
         * gateway id replaces them.
         */
        var Facewadhvalue = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw="
        var Fingerwadhvalue = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw="
        /**
         * Per-mode minimum and maximum amounts, filled from the IMIXAMT, IMAXAMT, NMIXAMT, NMAXAMT
         * and SPLITAMT keys of the login response.
         */
        var NMinAmount: Double = 0.0
        var NMaxAmount: Double = 0.0
        var IMinAmount: Double = 0.0
        var IMaxAmount: Double = 0.0
        var splitAmount: Double = 0.0
        var SplitMinAmount: Double = 0.0
    }

    constructor()

    /**
     * Setup order: location permission or fix first, then the asynchronous gateway-list request,
     * then the listeners for gateway choice, mobile entry and adding beneficiaries.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sendmoney)
        RecpArrayList = java.util.ArrayList<NPPRecepientDetailGeSe>()
        useToolbar(resources.getString(R.string.mtransfer))
        setImgbackarrow(findViewById<ImageView>(R.id.img_backarrow))
        imgbackarrow!!.setOnClickListener { view -> onBackPressed() }
        PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
        // When permission is missing, the system answer arrives in onRequestPermissionsResult,
        // which calls getlocation if both permissions were then granted.
        if (!hasPermissions(this, *PERMISSIONS!!)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS!!, PERMISSION_ALL)
        } else {
            getlocation()
        }


        spbanklink = findViewById(R.id.Sp_Banklist)
        spbanklink.visibility = View.VISIBLE

        bankGatewayArray = ArrayList<NPPBankGatewayGeSe>()
        // Asynchronous. spinnerAdapter stays null until the response arrives, and the selection
        // listener below can only fire once that adapter is attached.
        GetBankGatewayList()
        spbanklink.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                // Any selection comes from the adapter built in GetBankGatewayList, so
                // spinnerAdapter is already set when this runs.
                val command = spinnerAdapter!!.getItem(position)!!
                SAPIbankname = command.getAPIGatewayName()
                selectAPIGId = command.getGatewayId()
                // Gateway id 1 keeps the first pair of wadh strings and any other id switches to
                // the second pair. The face value feeds createPidOptions and the finger value
                // feeds the PidOptions built in onRDServiceInfoResponse.
                if (selectAPIGId == 1) {
                    Facewadhvalue = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw="
                    Fingerwadhvalue = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw="
                } else {
                    Facewadhvalue = "sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A="
                    Fingerwadhvalue = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc="
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }

        findViewById<EditText>(R.id.pCustomermobile).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit but acts only when the field holds exactly 10 characters. For
                // example, typing the tenth digit while stage is 0 sends a login; once login
                // succeeds and stage is 1, retyping does nothing.
                if (findViewById<EditText>(R.id.pCustomermobile).text.length == 10) {
                    Constvalue.strSenderMob =
                        findViewById<EditText>(R.id.pCustomermobile).text.toString()
                    if (Constvalue.strSenderMob.length == 0) {
                        toastValidationMessage(
                            this@SendMoney,
                            resources.getString(R.string.plsentersendno),
                            R.drawable.error
                        )
                        return
                    } else {
                        // isKYC is reset so that a status 2 reply from a fresh lookup goes to
                        // registration, not to the KYC dialog.
                        if (stage == 0) {
                            isKYC = false
                            CustomerLogin(Constvalue.strSenderMob)
                        }
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Both add buttons open the same screen with the current sender number. The OK result
        // returns under add_bene_code.
        findViewById<Button>(R.id.btnaddbeneficiary).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, NPPAddBeneficiary::class.java)
            intent.putExtra("mobno", Constvalue.strSenderMob)
            startActivityForResult(intent, add_bene_code)
        })

        findViewById<Button>(R.id.btnaddbeneficiarynew).setOnClickListener(View.OnClickListener {
            val intent = Intent(this, NPPAddBeneficiary::class.java)
            intent.putExtra("mobno", Constvalue.strSenderMob)
            startActivityForResult(intent, add_bene_code)
        })
    }

    /**
     * Single shared object: strSenderMob is read by every request, VERSION feeds getWADH, and the
     * status flags and verify charge come from the login reply.
     */
    object Constvalue {
        var strSenderMob: String = ""
        var VERSION: String = "1000"
        var NEFT_Status: Int = 0
        var IMPS_Status: Int = 0
        var Location_Status: Int = 0
        var verifycharge: String = ""
    }

    /**
     * Builds the request fragment from the number and the current location strings, which are
     * still empty if no fix exists yet. CommonWebservice sends it to NPP_CustomerLogin, and the
     * JSON callback goes to setCustomerLoginRes.
     */
    fun CustomerLogin(strSenderMob: String) {
        try {
            CommonWebservice(
                this,
                "<REQTYPE>NCSL</REQTYPE><CM>" + strSenderMob + "</CM><LG>" + CommonGeSe.GeSe.longitude + "</LG><LT>" + CommonGeSe.GeSe.latitude + "</LT><GAC>" + CommonGeSe.GeSe.accuracy + "</GAC><BNKPP>" + SAPIbankname + "</BNKPP>",
                "NPP_CustomerLogin",
                "DMRService.asmx",
                object : Websercall {
                    override fun websercallback(`object`: JSONObject) {
                        setCustomerLoginRes(`object`)
                    }

                })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Branches on STCODE: 0 fills the sender view, 2 opens KYC or registration, 3 resends the OTP
     * and opens the OTP sheet, 4 opens the KYC dialog, and any other code shows STMSG. A missing
     * key or a parse failure is caught and its message is shown.
     */
    private fun setCustomerLoginRes(`object`: JSONObject) {
        try {
            val STCODE = `object`.getInt("STCODE")
            val STMSG = `object`.getString("STMSG")
            when (STCODE) {
                0 -> {
                    // Hides the soft keyboard that was still up from typing the mobile number.
                    val view = currentFocus
                    if (view != null) {
                        val inputManager =
                            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        inputManager.hideSoftInputFromWindow(view.windowToken, 0)
                    }
                    // Setting stage to 1 stops the mobile watcher from sending another login for
                    // the same number.
                    stage = 1
                    // On status 0, STMSG is a nested object holding the sender fields, limits and
                    // beneficiaries, not plain text.
                    val jobj = `object`.getJSONObject("STMSG")
                    findViewById<CardView>(R.id.CVSenderno).setVisibility(View.GONE)
                    findViewById<CardView>(R.id.CVSenderDetails).setVisibility(View.VISIBLE)
                    findViewById<TextView>(R.id.sender_name).setText(jobj.getString("CNM"))
                    findViewById<TextView>(R.id.sender_mobile).setText(jobj.getString("CMNO"))
                    findViewById<TextView>(R.id.sender_limit).setText(jobj.getString("LIMIT"))

                    Constvalue.verifycharge = jobj.getString("RVC")

                    Constvalue.NEFT_Status = jobj.getInt("NEFT")
                    Constvalue.IMPS_Status = jobj.getInt("IMPS")
                    // The NEFT, IMPS and LOCATION flags are kept in Constvalue; LOCATION is
                    // checked right below.
                    Constvalue.Location_Status = jobj.getInt("LOCATION")

                    IMaxAmount = jobj.getDouble("IMAXAMT")
                    IMinAmount = jobj.getDouble("IMIXAMT")
                    NMaxAmount = jobj.getDouble("NMAXAMT")
                    NMinAmount = jobj.getDouble("NMIXAMT")
                    SplitMinAmount = jobj.getDouble("SPLITAMT")

                    // When the server sets LOCATION to 1 and no coordinates are held yet, this
                    // asks for permission or a fix again before any later request.
                    if (Constvalue.Location_Status == 1) {
                        if (CommonGeSe.GeSe.latitude == "" || CommonGeSe.GeSe.longitude == "") {
                            PERMISSIONS = arrayOf(
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                            )
                            if (!hasPermissions(this, *PERMISSIONS!!)) {
                                ActivityCompat.requestPermissions(this, PERMISSIONS!!, PERMISSION_ALL)
                            } else {
                                getlocation()
                            }
                        }
                    }

                    // A new login replaces the list, so beneficiaries are not listed twice.
                    RecpArrayList?.clear()
                    // RECP may be an array of beneficiaries or a single object. Both are parsed
                    // field by field, so a single beneficiary still shows as a one-row list.
                    if (jobj.has("RECP")) {
                        val RECP: Any = jobj.get("RECP")
                        if (RECP is JSONArray) {
                            val arr: JSONArray
                            arr = jobj.getJSONArray("RECP")
                            for (i in 0 until arr.length()) {
                                val jsonObject = arr.getJSONObject(i)
                                val recpGeSe = NPPRecepientDetailGeSe()
                                recpGeSe.setR_no(jsonObject.getString("RNO"))
                                recpGeSe.setR_id(jsonObject.getString("RID"))
                                recpGeSe.setR_name(jsonObject.getString("RNM"))
                                recpGeSe.setR_mobno(jsonObject.getString("RMNO"))
                                recpGeSe.setR_bank(jsonObject.getString("RBNM"))
                                recpGeSe.setR_ifsc(jsonObject.getString("RIFSC"))
                                recpGeSe.setR_acno(jsonObject.getString("RACNO"))
                                recpGeSe.setR_api_status(jsonObject.getInt("ASTATUS"))
                                recpGeSe.setR_verify(jsonObject.getInt("VERIFY"))
                                RecpArrayList?.add(recpGeSe)
                            }
                        } else if (RECP is JSONObject) {
                            val jsonObject = jobj.getJSONObject("RECP")
                            val recpGeSe = NPPRecepientDetailGeSe()
                            recpGeSe.setR_no(jsonObject.getString("RNO"))
                            recpGeSe.setR_id(jsonObject.getString("RID"))
                            recpGeSe.setR_name(jsonObject.getString("RNM"))
                            recpGeSe.setR_mobno(jsonObject.getString("RMNO"))
                            recpGeSe.setR_bank(jsonObject.getString("RBNM"))
                            recpGeSe.setR_ifsc(jsonObject.getString("RIFSC"))
                            recpGeSe.setR_acno(jsonObject.getString("RACNO"))
                            recpGeSe.setR_api_status(jsonObject.getInt("ASTATUS"))
                            recpGeSe.setR_verify(jsonObject.getInt("VERIFY"))
                            RecpArrayList?.add(recpGeSe)
                        }
                        // With at least one beneficiary the list is shown; otherwise the
                        // empty-state layout is shown. A missing RECP key is treated the same as
                        // an empty list.
                        if (RecpArrayList != null && RecpArrayList!!.size > 0) {
                            setbeneficiryView()
                        } else {
                            findViewById<LinearLayout>(R.id.txt_nobeneficirylist).setVisibility(View.VISIBLE)
                            findViewById<CardView>(R.id.mtcardview).setVisibility(View.GONE)
                        }
                    } else {
                        findViewById<LinearLayout>(R.id.txt_nobeneficirylist).setVisibility(View.VISIBLE)
                        findViewById<CardView>(R.id.mtcardview).setVisibility(View.GONE)
                    }
                }
                2 -> {
                    // isKYC is true only after registration returned OK, so a sender who is still
                    // not ready is sent to KYC instead of back into registration.
                    if (isKYC) {
                        Getcustkycdialog(Constvalue.strSenderMob)
                    } else {
                        val intent = Intent(this@SendMoney, NPPRegistration::class.java)
                        intent.putExtra("mobno", Constvalue.strSenderMob)
                        startActivityForResult(intent, add_sender_code)
                    }
                }
                3 -> {
                    closeProgressDialog()
                    toastValidationMessage(this, STMSG, R.drawable.error)
                    // Stage 2 stops the mobile watcher from starting a new login while the OTP is
                    // pending.
                    stage = 2
                    try {
                        CommonWebservice(
                            this, "<REQTYPE>NRCOTP</REQTYPE><CM>" + Constvalue.strSenderMob.trim() + "</CM><LG>" + CommonGeSe.GeSe.longitude + "</LG><LT>" + CommonGeSe.GeSe.latitude + "</LT><GAC>" + CommonGeSe.GeSe.accuracy + "</GAC><LG>" + CommonGeSe.GeSe.longitude + "</LG><LT>" + CommonGeSe.GeSe.latitude + "</LT><GAC>" + CommonGeSe.GeSe.accuracy + "</GAC><BNKPP>" + SAPIbankname + "</BNKPP>",
                            "NPP_ResendCOTP",
                            "DMRService.asmx",
                            object : Websercall {
                                override fun websercallback(`object`: JSONObject) {
                                    try {
                                        val STCODE = `object`.getInt("STCODE")
                                        val STMSG = `object`.getString("STMSG")
                                        // The OTP sheet opens only after the resend succeeds;
                                        // otherwise the server's message is shown and no sheet
                                        // appears.
                                        if (STCODE == 0) {
                                            showOTPBottomSheetDialog()
                                        } else {
                                            toastValidationMessage(
                                                this@SendMoney,
                                                STMSG,
                                                R.drawable.error
                                            )
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        toastValidationMessage(
                                            this@SendMoney,
                                            e.message.toString(),
                                            R.drawable.error
                                        )
                                    }
                                }

                            })
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Status 4 goes straight to the KYC dialog, whatever isKYC holds.
                4 -> {
                    Getcustkycdialog(Constvalue.strSenderMob)
                }
                else -> toastValidationMessage(this, STMSG, R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            toastValidationMessage(this, e.message.toString(), R.drawable.error)
        }
    }

    /**
     * The request code is not checked. Any permission result leads to a location fetch, but only
     * if both location permissions are now granted.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (hasPermissions(this, *PERMISSIONS!!)) {
            getlocation()
        }
    }

    /**
     * Needs both fine and coarse permission; otherwise it does nothing. It takes the last known
     * fix from the best provider for coarse, no-cost criteria, and falls back to live updates when
     * that fix is null. The values are stored as strings in CommonGeSe.GeSe.
     */
    private fun getlocation() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            val locationManager: LocationManager =
                getSystemService(Context.LOCATION_SERVICE) as LocationManager

            val criteria = Criteria()
            criteria.accuracy = Criteria.ACCURACY_COARSE
            criteria.isCostAllowed = false

            // Because enabledOnly is false, the chosen provider can be disabled. Its last fix may
            // then be null, which sends control to the live-update branch.
            val str: String = locationManager.getBestProvider(criteria, false)!!
            val l = locationManager.getLastKnownLocation(str)
            if (l != null) {
                // String concatenation turns the doubles into text, for example a latitude of 12.5
                // becomes "12.5", which later requests embed directly.
                CommonGeSe.GeSe.latitude = "" + l.getLatitude()
                CommonGeSe.GeSe.longitude = "" + l.getLongitude()
                CommonGeSe.GeSe.accuracy = "" + l.getAccuracy()
            } else {
                locationUtility = EasyLocationUtility(this)
                requestPermission(
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION
                    )
                )
            }
        }
    }

    private var permissionHelper: PermissionHelper? = null


    /**
     * Tests the PERMISSIONS field. If it is not granted, PermissionHelper asks with request code
     * 5000 and onPermissionsGranted calls back here. If it is granted, the device location
     * settings are checked and live updates start.
     */
    fun requestPermission(permissions: Array<String>) {
        if (!hasPermissions(this, *PERMISSIONS!!)) {
            //Initialize Permission Helper
            permissionHelper = PermissionHelper.Builder().with(this)
                .requestCode(5000)
                .setPermissionResultCallback(this) //Set permission callback to listen permission result
                .askFor(
                    Permission.LOCATION
                )
                .rationalMessage("Permissions are required for app to work properly") //rational message for permission
                .build()
            //Request for permissions
            permissionHelper!!.requestPermissions()
        } else {
            // locationUtility was created in getlocation just before this call, so the `!!` holds
            // on that path.
            if (locationUtility!!.permissionIsGranted()) {
                locationUtility!!.checkDeviceSettings(1)

                locationUtility!!.getCurrentLocationUpdates(object : LocationRequestCallback {
                    override fun onFailedRequest(result: String?) {}
                    override fun onLocationResult(location: Location) {

                        CommonGeSe.GeSe.longitude = location.longitude.toString()
                        CommonGeSe.GeSe.latitude = location.latitude.toString()
                        CommonGeSe.GeSe.accuracy = location.accuracy.toString()
                        // Stopping after the first result means only one fix is taken per request,
                        // overwriting the three shared location strings.
                        locationUtility!!.stopLocationUpdates()
                    }
                })
            }
        }
    }

    /**
     * Builds a new adapter and layout manager each time instead of notifying the existing adapter,
     * so the list always reflects the current RecpArrayList reference.
     */
    private fun setbeneficiryView() {
        if (RecpArrayList!!.size > 0) {
            findViewById<LinearLayout>(R.id.txt_nobeneficirylist).setVisibility(View.GONE)
            findViewById<CardView>(R.id.mtcardview).setVisibility(View.VISIBLE)
            val adapter = NPPBeneficiaryView(this@SendMoney, RecpArrayList!!)
            val layoutManager = LinearLayoutManager(this@SendMoney)
            findViewById<RecyclerView>(R.id.rv_recparraylist).setVisibility(View.VISIBLE)
            findViewById<RecyclerView>(R.id.rv_recparraylist).setLayoutManager(layoutManager)
            findViewById<RecyclerView>(R.id.rv_recparraylist).setItemAnimator(
                DefaultItemAnimator()
            )
            findViewById<RecyclerView>(R.id.rv_recparraylist).setAdapter(adapter)
        } else {
            findViewById<LinearLayout>(R.id.txt_nobeneficirylist).setVisibility(View.VISIBLE)
            findViewById<CardView>(R.id.mtcardview).setVisibility(View.GONE)
        }
    }

    /**
     * Shows a six-box OTP sheet whose resend and submit buttons both go through CommonWebservice
     * with the sender number and location strings.
     */
    private fun showOTPBottomSheetDialog() {
        val bottomSheetDialog = BottomSheetDialog(this, R.style.AppBottomSheetDialogTheme)
        bottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        bottomSheetDialog.setContentView(R.layout.activity_nppotpdialog)

        val otp1 = bottomSheetDialog.findViewById<EditText>(R.id.otp1)!!
        val otp2 = bottomSheetDialog.findViewById<EditText>(R.id.otp2)!!
        val otp3 = bottomSheetDialog.findViewById<EditText>(R.id.otp3)!!
        val otp4 = bottomSheetDialog.findViewById<EditText>(R.id.otp4)!!
        val otp5 = bottomSheetDialog.findViewById<EditText>(R.id.otp5)!!
        val otp6 = bottomSheetDialog.findViewById<EditText>(R.id.otp6)!!
        val textOTP = bottomSheetDialog.findViewById<TextView>(R.id.OTPTxt)!!
        val resendOTPTxt = bottomSheetDialog.findViewById<TextView>(R.id.resendOTPTxt)!!
        val btnComsumbit = bottomSheetDialog.findViewById<Button>(R.id.btn_comsumbit)!!

        // Each digit box moves focus forward when filled and back when cleared
        otp1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (otp1.text.length == 1) otp2.requestFocus()
            }
        })
        otp2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Deleting the digit in a middle box moves focus back one box, so backspacing
                // walks toward the first box.
                if (otp2.text.length == 1) otp3.requestFocus() else if (otp2.text.length == 0) otp1.requestFocus()
            }
        })
        otp3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (otp3.text.length == 1) otp4.requestFocus() else if (otp3.text.length == 0) otp2.requestFocus()
            }
        })
        otp4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (otp4.text.length == 1) otp5.requestFocus() else if (otp4.text.length == 0) otp3.requestFocus()
            }
        })
        otp5.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (otp5.text.length == 1) otp6.requestFocus() else if (otp5.text.length == 0) otp4.requestFocus()
            }
        })
        otp6.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Filling the last box hides the keyboard instead of moving focus, since no box
                // follows it.
                if (otp6.text.length == 1) {
                    val inputManager = bottomSheetDialog.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.hideSoftInputFromWindow(otp6.windowToken, 0)
                } else if (otp6.text.length == 0) {
                    otp5.requestFocus()
                }
            }
        })
        textOTP.text = resources.getString(R.string.customer_otp)
        // Resending only shows the server's message; the boxes and their focus are left as they
        // are.
        resendOTPTxt.setOnClickListener(View.OnClickListener {
            try {
                CommonWebservice(
                    this, "<REQTYPE>NRCOTP</REQTYPE><CM>" + Constvalue.strSenderMob.trim() + "</CM><LG>" + CommonGeSe.GeSe.longitude + "</LG><LT>" + CommonGeSe.GeSe.latitude + "</LT><GAC>" + CommonGeSe.GeSe.accuracy + "</GAC><BNKPP>" + SAPIbankname + "</BNKPP>",
                    "NPP_ResendCOTP",
                    "DMRService.asmx",
                    object : Websercall {
                        override fun websercallback(`object`: JSONObject) {
                            try {
                                val STCODE = `object`.getInt("STCODE")
                                val STMSG = `object`.getString("STMSG")
                                if (STCODE == 0) {
                                    toastValidationMessage(this@SendMoney, STMSG, R.drawable.succes)
                                } else {
                                    toastValidationMessage(this@SendMoney, STMSG, R.drawable.error)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                toastValidationMessage(
                                    this@SendMoney,
                                    e.message.toString(),
                                    R.drawable.error
                                )
                            }
                        }
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        btnComsumbit.setOnClickListener {
            // Joins the six boxes in order. Only an entirely empty entry is rejected, so typing
            // just "123" sends a three-character OTP.
            val OTPText = "" + otp1.text + otp2.text + otp3.text + otp4.text + otp5.text + otp6.text
            if (OTPText.length == 0) {
                toastValidationMessage(
                    this@SendMoney,
                    resources.getString(R.string.plsslctcmplnt),
                    R.drawable.error
                )
                otp1.requestFocus()
                return@setOnClickListener
            }
            try {
                CommonWebservice(
                    this@SendMoney,
                    "<REQTYPE>NVC</REQTYPE><CM>" + Constvalue.strSenderMob.trim() + "</CM><OTP>" + OTPText.trim() + "</OTP><LG>" + CommonGeSe.GeSe.longitude + "</LG><LT>" + CommonGeSe.GeSe.latitude + "</LT><GAC>" + CommonGeSe.GeSe.accuracy + "</GAC><BNKPP>" + SAPIbankname + "</BNKPP>",
                    "NPP_VerifyCustomer",
                    "DMRService.asmx",
                    object : Websercall {
                        override fun websercallback(`object`: JSONObject) {
                            try {
                                val STCODE = `object`.getInt("STCODE")
                                val STMSG = `object`.getString("STMSG")
                                // On success the sheet closes and stage resets to 0, and login
                                // runs again so the verified sender's details load through status
                                // 0.
                                if (STCODE == 0) {
                                    bottomSheetDialog.dismiss()
                                    stage = 0
                                    CustomerLogin(Constvalue.strSenderMob)
                                } else {
                                    // On a wrong OTP all boxes are cleared and focus returns to
                                    // the first box for a fresh entry.
                                    otp1.setText("")
                                    otp2.setText("")
                                    otp3.setText("")
                                    otp4.setText("")
                                    otp5.setText("")
                                    otp6.setText("")
                                    otp1.requestFocus()
                                    toastValidationMessage(this@SendMoney, STMSG, R.drawable.error)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                toastValidationMessage(
                                    this@SendMoney,
                                    e.message.toString(),
                                    R.drawable.error
                                )
                            }
                        }
                    }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        bottomSheetDialog.show()
    }

    /**
     * Callback from the Updatebeneficiary interface: after a transfer it updates only the
     * displayed sender limit with the string it receives.
     */
    override fun Trnsuccess(limit: String) {
        super.Trnsuccess(limit)
        findViewById<TextView>(R.id.sender_limit).setText(limit)
    }

    /**
     * Goes to HomeActivity by a class name built from packageName with FLAG_ACTIVITY_CLEAR_TOP,
     * passes backpage "home", then finishes this screen instead of doing the default back action.
     */
    override fun onBackPressed() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.setClassName(packageName, packageName + ".HomeActivity")
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

    /**
     * Takes the list left after a deletion as the new backing list and rebuilds the RecyclerView
     * the same way setbeneficiryView does, or shows the empty state when none remain.
     */
    override fun DeleteBeneficiary(nppAddBeneficiary: ArrayList<NPPRecepientDetailGeSe>) {
        val context = this@SendMoney
        toastValidationMessage(context, "Delete Beneficiary Successfully", R.drawable.succes)
        RecpArrayList = nppAddBeneficiary
        if (nppAddBeneficiary.size > 0) {
            findViewById<LinearLayout>(R.id.txt_nobeneficirylist).setVisibility(View.GONE)
            findViewById<CardView>(R.id.mtcardview).setVisibility(View.VISIBLE)
            val adapter = NPPBeneficiaryView(context, nppAddBeneficiary)
            val layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.rv_recparraylist).setVisibility(View.VISIBLE)
            findViewById<RecyclerView>(R.id.rv_recparraylist).setLayoutManager(layoutManager)
            findViewById<RecyclerView>(R.id.rv_recparraylist).setItemAnimator(
                DefaultItemAnimator()
            )
            findViewById<RecyclerView>(R.id.rv_recparraylist).setAdapter(adapter)
        } else {
            findViewById<LinearLayout>(R.id.txt_nobeneficirylist).setVisibility(View.VISIBLE)
            findViewById<CardView>(R.id.mtcardview).setVisibility(View.GONE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any OK result clears NPRDCI first. The capture handlers below then set it again from the
        // returned data.
        if (resultCode == Activity.RESULT_OK) {
            NPRDCI = ""
            if (requestCode == add_sender_code) {
                // After registration, stage resets so login runs again, and isKYC makes a further
                // status 2 open the KYC dialog.
                stage = 0
                isKYC = true
                CustomerLogin(Constvalue.strSenderMob)
            } else if (requestCode == add_bene_code) {
                toastValidationMessage(
                    this@SendMoney,
                    "Add Beneficiary Successfully",
                    R.drawable.succes
                )
                // The new list comes from a static field that the add-beneficiary screen fills
                // before returning OK.
                RecpArrayList = NPPAddBeneficiary.constant.NEWRecpArrayList
                setbeneficiryView()
            } else if (requestCode == NPRD_SERVICE_INFO) {
                if (data != null)
                    onRDServiceInfoResponse(data)
            } else if (requestCode == NPRD_SERVICE_CAPTURE) {
                if (data != null)
                    onRDServiceCaptureResponse(data)
            } else if (requestCode == CAPTURE_REQ_CODE) {
                if (data != null) onRDServiceFaceCaptureResponse(data)
            }
        } else {
            // A cancelled or failed result shows a message only for the fingerprint INFO and
            // CAPTURE steps. A cancelled face capture or sub-screen returns silently.
            if (requestCode == NPRD_SERVICE_INFO) {
                toastValidationMessage(
                    this,
                    "Service Discovery Failed! , please try again",
                    R.drawable.error
                )
            } else if (requestCode == NPRD_SERVICE_CAPTURE) {
                toastValidationMessage(
                    this,
                    "Fingerprint capture failed! , please try again",
                    R.drawable.error
                )
            }
        }
    }

    /**
     * Reads the face app's "response" extra. With errCode "0" it stores the UTF-8 bytes of the XML
     * as Base64 in NPRDCI and shows the face tick; any other outcome leaves NPRDCI empty and shows
     * a message.
     */
    private fun onRDServiceFaceCaptureResponse(data: Intent) {
        val bundle: Bundle? = data.extras
        bundle?.apply {
            NPRDCI = ""
            // The two-argument getString returns "" when the extra is absent, so the empty check
            // below also covers a missing key.
            NPRDCI = getString("response", "")
            if (NPRDCI.length == 0) {
                toastValidationMessage(
                    this@SendMoney,
                    "Empty data capture , please try again",
                    R.drawable.error
                )
                return
            }

            // getErrorDetails returns null when the XML will not parse or has no Resp element,
            // which leads to the parse-failure message below.
            val result = getErrorDetails(NPRDCI)
            if (result != null) {
                val errorCode = result.first
                val errorInfo = result.second

                if ("0" == errorCode) {
                    var bytes: ByteArray? = null
                    try {
                        bytes = NPRDCI.toByteArray(charset("UTF-8"))
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    NPRDCI = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    ivDoneFace.visibility = View.VISIBLE
                } else {
                    NPRDCI = ""
                    toastValidationMessage(this@SendMoney, errorInfo.toString(), R.drawable.error)
                }
            } else {
                NPRDCI = ""
                toastValidationMessage(
                    this@SendMoney,
                    "Failed to parse XML Data",
                    R.drawable.error
                )
            }
        }
    }


    /**
     * Handles the INFO step: a service status containing NOTREADY or an empty status stops with a
     * message. Otherwise it builds PidOptions carrying Fingerwadhvalue and any additional device
     * info, then starts CAPTURE in the same package.
     */
    private fun onRDServiceInfoResponse(data: Intent) {
        val bundle = data.extras

        if (bundle != null) {
            var info = ""

            Log.i(
                "",
                """
     onRDServiceInfoResponse: Device Info: 
     Device = ${bundle.getString("DEVICE_INFO", "")}
     RDService = ${bundle.getString("RD_SERVICE_INFO", "")}
     """.trimIndent()
            )
            if (bundle.getString("RD_SERVICE_INFO", "")?.contains("NOTREADY") == true) {
                toastValidationMessage(
                    this,
                    "YOUR DEVICE IS NOT CONNECTED.or Other error Display",
                    R.drawable.error
                )
            } else {
                val serviceInfo = bundle.getString("RD_SERVICE_INFO", "")
                if (serviceInfo == null || serviceInfo.length == 0) {
                    toastValidationMessage(this, "Other error Display", R.drawable.error)

                } else {
                    try {

                        val intent = Intent("in.gov.uidai.rdservice.fp.CAPTURE")
                        intent.setPackage(NPRD_SERVICE_PACKAGE)
                        with(packageManager) {
                            queryIntentActivities(
                                intent,
                                PackageManager.MATCH_DEFAULT_ONLY
                            )
                        }

                        try {
                            var d = bundle.getString("DEVICE_INFO", "")
                            // For example, a DEVICE_INFO of "...<additional_info><Param
                            // a=\"1\"/></additional_info>..." leaves info as "<Param a=\"1\"/>".
                            // Without a closing tag the inner substring throws, and info keeps
                            // everything after the opening tag.
                            if (d.contains("<additional_info>")) {
                                try {
                                    info =
                                        d.substring(d.indexOf("<additional_info>") + "<additional_info>".length)
                                    try {
                                        info =
                                            info.substring(
                                                0,
                                                info.indexOf("</additional_info>")
                                            )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                } catch (e: Exception) {
                                    info = d
                                    e.printStackTrace()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Asks for one finger capture and places the extracted device info inside
                        // CustOpts. With no additional_info in DEVICE_INFO, CustOpts is empty.
                        val pidOptions =
                            "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"" + Fingerwadhvalue + "\" posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" + info + "</CustOpts></PidOptions>"

                        try {
                            intent.putExtra("PID_OPTIONS", pidOptions)
                            intent.setPackage(NPRD_SERVICE_PACKAGE)
                            startActivityForResult(intent, NPRD_SERVICE_CAPTURE)
                        } catch (e: ActivityNotFoundException) {
                            e.printStackTrace()
                            toastValidationMessage(this, "Device not found", R.drawable.error)
                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
            }
        }
    }

    /**
     * Handles the fingerprint capture: reads PID_DATA, accepts it only when errCode is "0", and
     * then stores its Base64 form in NPRDCI. Any failure clears NPRDCI and both ticks so submit is
     * refused.
     */
    private fun onRDServiceCaptureResponse(data: Intent) {
        val bundle = data.extras
        if (bundle != null) {
            NPRDCI = ""
            NPRDCI = bundle.getString("PID_DATA", "")
            if (NPRDCI.length == 0) {
                toastValidationMessage(
                    this@SendMoney,
                    "Empty data capture , please try again",
                    R.drawable.error
                )
                return
            }
            val result = getErrorDetails(NPRDCI)
            if (result != null) {
                val errorCode = result.first
                val errorInfo = result.second

                if ("0" == errorCode) {
                    // If any location string is still empty, a new fetch starts now so the eKYC
                    // request can carry coordinates.
                    if (CommonGeSe.GeSe.latitude.length == 0 || CommonGeSe.GeSe.longitude.length == 0 || CommonGeSe.GeSe.accuracy.length == 0) {
                        getlocation()
                    }
                    var bytes: ByteArray? = null
                    try {
                        bytes = NPRDCI.toByteArray(charset("UTF-8"))
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }
                    NPRDCI = Base64.encodeToString(bytes, Base64.NO_WRAP)
                    // Base64 of a non-empty capture is never empty, so the finger tick appears on
                    // every successful capture.
                    if (NPRDCI.length > 0) {
                        ivDoneFinger.visibility = View.VISIBLE
                    }
                } else {
                    NPRDCI = ""
                    ivDoneFinger.visibility = View.GONE
                    ivDoneFace.visibility = View.GONE
                    if (errorInfo != null) {
                        toastValidationMessage(this@SendMoney, errorInfo, R.drawable.error)
                    }
                }
            } else {
                NPRDCI = ""
                ivDoneFinger.visibility = View.GONE
                ivDoneFace.visibility = View.GONE
                toastValidationMessage(
                    this@SendMoney,
                    "Failed to parse XML Data",
                    R.drawable.error
                )
            }
        }
    }

    /**
     * Parses the capture XML and returns the errCode and errInfo attributes of the first Resp
     * element. For example, <PidData><Resp errCode="0" errInfo="ok"/></PidData> gives ("0","ok").
     * A missing attribute reads as "", which callers treat as failure.
     */
    private fun getErrorDetails(xmlData: String): Pair<String?, String?>? {
        return try {
            val dbFactory = DocumentBuilderFactory.newInstance()
            val dBuilder = dbFactory.newDocumentBuilder()
            val doc = dBuilder.parse(ByteArrayInputStream(xmlData.toByteArray()))
            doc.documentElement.normalize()
            val nodeList = doc.getElementsByTagName("Resp")
            if (nodeList != null && nodeList.length > 0) {
                val node = nodeList.item(0)
                if (node.nodeType == Node.ELEMENT_NODE) {
                    val element = node as Element
                    val errCode = element.getAttribute("errCode")
                    val errInfo = element.getAttribute("errInfo")
                    println("errCode: $errCode")
                    println("errInfo: $errInfo")
                    Pair(errCode, errInfo)
                } else {
                    null
                }
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Proceeds only when the accepted list has as many entries as PERMISSIONS, which is two. Then
     * it calls requestPermission again, which now takes the granted branch and starts updates.
     */
    override fun onPermissionsGranted(requestCode: Int, acceptedPermissionList: ArrayList<String>?) {
        if (PERMISSIONS!!.size == acceptedPermissionList!!.size) {
            //All permission granted
            requestPermission(PERMISSIONS!!)
        }
    }


    /**
     * Builds the full MRREQ envelope, including the Base64 capture and the KYC type, and wraps it
     * with soapRequestdata. It then posts the envelope to DMRService.asmx as SOAP and reads the
     * JSON embedded in the reply.
     */
    private fun CustomerKycRegistraion(adharno: String, cusno: String, kyctype: Int) {
        val reqData =
            "<MRREQ>" +
                    "<REQTYPE>NCEKYC</REQTYPE>" +
                    "<MOBILENO>" + CommonGeSe.GeSe.mobno.trim() + "</MOBILENO>" +
                    "<SMSPWD>" + CommonGeSe.GeSe.smspwd.trim().trim() + "</SMSPWD>" +
                    "<CUSTOMERNO>$cusno</CUSTOMERNO>" +
                    "<ADRNO>$adharno</ADRNO>" +
                    "<PID>" + NPRDCI + "</PID>" +
                    "<KYCTYP>" + kyctype + "</KYCTYP>" +
                    "<LT>" + CommonGeSe.GeSe.latitude + "</LT>" +
                    "<LG>" + CommonGeSe.GeSe.longitude + "</LG>" +
                    "<GAC>" + CommonGeSe.GeSe.accuracy + "</GAC>" +
                    "<BNKPP>" + SAPIbankname + "</BNKPP>" +
                    "</MRREQ>"
        val strreqSOAP = soapRequestdata(reqData, "NPP_CustomerEKYC").toString()
        AndroidNetworking.post(getMAINURL() + "DMRService.asmx")
        showProgressDialog(this)
        AndroidNetworking.post(getMAINURL() + "DMRService.asmx")
            .setContentType("application/soap+xml")
            .addByteBody(strreqSOAP.toByteArray())
            .setTag("NPP_CustomerEKYC")
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(object : StringRequestListener {
                override fun onResponse(response: String) {
                    closeProgressDialog()
                    // The dialog closes on any reply that reaches onResponse, even an empty or
                    // failed one. On a network error it stays open so the user can submit again.
                    dialog_kyc.dismiss()
                    if (response.length == 0) return
                    try {
                        // The reply is cut from the first "{" to the last "}". For example,
                        // "<r>{\"MRRESP\":{\"STCODE\":0}}</r>" yields the inner JSON. A reply
                        // without braces makes substring throw, which is caught below, shows an
                        // error and resets stage.
                        val startIndex = response.indexOf("{")
                        val endIndex = response.lastIndexOf("}") + 1
                        val resString = response.substring(startIndex, endIndex)
                        val `object` = JSONObject(resString)
                        Log.d(TAG, "" + `object`)
                        val object_mr = `object`.getJSONObject("MRRESP")
                        val STCODE = object_mr.getInt("STCODE")
                        if (STCODE == 0) {
                            // With the dialog gone no view may have focus; then no keyboard is up.
                            val view = this@SendMoney.currentFocus
                            val inputManager = getSystemService(
                                Activity.INPUT_METHOD_SERVICE
                            ) as InputMethodManager
                            if (view != null) inputManager.hideSoftInputFromWindow(view.windowToken, 0)
                            // On success the registration screen opens under add_sender_code. When
                            // it returns OK, onActivityResult runs login with isKYC set.
                            edtcusno.setText(cusno)
                            val intent = Intent(this@SendMoney, NPPRegistration::class.java)
                            intent.putExtra("mobno", Constvalue.strSenderMob)
                            startActivityForResult(intent, add_sender_code)
                        } else {
                            val STMSG = object_mr.getString("STMSG")
                            toastValidationMessage(this@SendMoney, STMSG, R.drawable.error)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        val mesg = resources.getString(R.string.error_occured)
                        toastValidationMessage(this@SendMoney, mesg, R.drawable.error)
                        stage = 0
                    }
                }

                override fun onError(error: ANError) {
                    closeProgressDialog()
                    if (error.errorCode != 0) {
                        // received error from server
                        Log.d(TAG, "onError errorCode : " + error.errorCode)
                        Log.d(TAG, "onError errorBody : " + error.errorBody)
                        Log.d(TAG, "onError errorDetail : " + error.errorDetail)
                    } else {
                        // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                        Log.d(TAG, "onError errorDetail : " + error.errorDetail)
                    }
                    val mesg = resources.getString(R.string.error_occured)
                    toastValidationMessage(this@SendMoney, mesg, R.drawable.error)
                    // Resetting stage to 0 lets retyping the mobile number start a new login after
                    // the failure.
                    stage = 0
                }
            })
    }

    /**
     * Submits using the ID number and customer number currently in the dialog's fields, with kycId
     * already set by the submit button. The context c is used only for the error message.
     */
    fun confirmation(c: Context, msg: String?, icon: Int) {
        try {
            val aname = edtadharno.getText().toString()
            CustomerKycRegistraion(aname, edtcusno.getText().toString(), kycId)
        } catch (e: ClassCastException) {
            e.printStackTrace()
            val mesg = c.resources.getString(R.string.error_occured)
            toastValidationMessage(c, mesg, R.drawable.error)
        }
    }

    /**
     * Builds a new dialog on each call and rebinds every lateinit view, so the capture handlers
     * always update the dialog that is showing. It also clears NPRDCI so a capture from an earlier
     * dialog cannot be submitted.
     */
    private fun Getcustkycdialog(senderno: String) {
        NPRDCI = ""
        dialog_kyc = Dialog(this, R.style.DialogSlideAnim)
        dialog_kyc.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_kyc.setContentView(R.layout.npp_kyc_dialog_layout)
        dialog_kyc.setCancelable(true)
        edtcusno = dialog_kyc.findViewById(R.id.edt_cus_no)
        edtadharno = dialog_kyc.findViewById(R.id.edt_aadhaarcard_no)
        llCaptureFingerprint = dialog_kyc.findViewById(R.id.ll_capture_finger)
        llCaptureFace = dialog_kyc.findViewById(R.id.ll_capture_face)
        ivDoneFinger = dialog_kyc.findViewById(R.id.iv_done_finger)
        ivDoneFace = dialog_kyc.findViewById(R.id.iv_done_face)
        tvTxtService = dialog_kyc.findViewById(R.id.tv_txt_service)
        btnsubmit = dialog_kyc.findViewById(R.id.submitBtn)
        spinnerkycStatus = dialog_kyc.findViewById<Spinner>(R.id.kyc_status)
        spinnerfingerStatus = dialog_kyc.findViewById<Spinner>(R.id.npp_serviceOption)
        detailStatus = HashMap<String?, String?>()
        edtcusno.setText(senderno)

        val array = resources.getStringArray(R.array.kyctypeoption)
        val myStatusId = resources.getStringArray(R.array.kyctypeid)

        val statuslist = ArrayList(listOf(*array))
        for (i in array.indices) {
            // The two arrays are paired by index, so the id array must have at least as many
            // entries as the label array or this loop throws.
            detailStatus.put(array[i], myStatusId[i])
        }
        //Setting adapter to show the items in the spinner
        val statusadapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, statuslist)
        spinnerkycStatus.setAdapter(statusadapter)
        // Index 2 starts selected; the listener below treats it as the fingerprint option. Setting
        // the selection also triggers that listener, so the fingerprint section shows as soon as
        // the dialog opens.
        spinnerkycStatus.setSelection(2)

        spinnerkycStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i2: Int,
                l: Long
            ) {
                // Any change of KYC option drops the held capture and hides both ticks, so a
                // capture taken under one option cannot be submitted under another.
                NPRDCI = ""
                ivDoneFinger.visibility = View.GONE
                ivDoneFace.visibility = View.GONE
                tvTxtService.visibility = View.GONE
                spinnerfingerStatus.visibility = View.GONE
                // Position 2 shows the fingerprint section with its device picker and position 3
                // shows the face section; any other position hides both.
                when (i2) {
                    2 -> {
                        llCaptureFingerprint.visibility = View.VISIBLE
                        tvTxtService.visibility = View.VISIBLE
                        spinnerfingerStatus.visibility = View.VISIBLE
                        llCaptureFace.visibility = View.GONE

                    }

                    3 -> {
                        llCaptureFingerprint.visibility = View.GONE
                        llCaptureFace.visibility = View.VISIBLE
                    }

                    else -> {
                        llCaptureFingerprint.visibility = View.GONE
                        llCaptureFace.visibility = View.GONE
                    }
                }

            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }


        ///get capture option  Fingerprint
        detailservice = HashMap<String, String>()
        val arrayFService = resources.getStringArray(R.array.DMRRDserviceType)
        val myServiceId = resources.getStringArray(R.array.DMRRDservicePackage)

        val servicelist = ArrayList(listOf(*arrayFService))
        for (i in arrayFService.indices) {
            detailservice.put(arrayFService[i], myServiceId[i])
        }
        //Setting adapter to show the items in the spinner
        val serviceadapter =
            ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, servicelist)
        spinnerfingerStatus.setAdapter(serviceadapter)
        spinnerfingerStatus.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parentView: AdapterView<*>?,
                selectedItemView: View?,
                position: Int,
                id: Long
            ) {
                NPRDCI = ""
                ivDoneFinger.visibility = View.GONE
                ivDoneFace.visibility = View.GONE
                // Position 0 counts as no device. A real choice sets NPRD_SERVICE_PACKAGE and
                // saves it to this activity's preferences under the selectedservies key.
                if (position > 0) {
                    val selectedDevice: String = spinnerfingerStatus.getSelectedItem().toString()
                    NPRD_SERVICE_PACKAGE = detailservice[selectedDevice]!!
                    val sharedPref = getPreferences(Context.MODE_PRIVATE) ?: return
                    with(sharedPref.edit()) {
                        putString(getString(R.string.selectedservies), NPRD_SERVICE_PACKAGE)
                        apply()
                    }
                }
            }

            override fun onNothingSelected(parentView: AdapterView<*>?) {}
        }


        // Starts face capture in a fixed package through a chooser, passing the PidOptions XML as
        // the "request" extra. The result returns under CAPTURE_REQ_CODE.
        llCaptureFace.setOnClickListener {
            ivDoneFinger.visibility = View.GONE
            ivDoneFace.visibility = View.GONE
            NPRDCI = ""
            val intent = Intent("in.gov.uidai.rdservice.face.CAPTURE")
            intent.setPackage("in.gov.uidai.facerd")
            intent.putExtra(
                "request",
                createPidOptionForAuth(getRandomNumber(), "P")
            )

            startActivityForResult(
                Intent.createChooser(
                    intent,
                    "Select app for fingerprint capture"
                ), CAPTURE_REQ_CODE
            )
        }

        // Requires a device choice when the fingerprint option is selected and a non-empty
        // package. It then sends the INFO action to that package, and the reply under
        // NPRD_SERVICE_INFO starts the actual capture.
        llCaptureFingerprint.setOnClickListener {
            NPRDCI = ""
            ivDoneFinger.visibility = View.GONE
            ivDoneFace.visibility = View.GONE

            if (spinnerkycStatus.selectedItemPosition == 2) {
                if (spinnerfingerStatus.selectedItemPosition == 0) {
                    toastValidationMessage(this, "Please Select Device Type", R.drawable.error)
                    spinnerfingerStatus.requestFocus()
                    return@setOnClickListener
                }
            }
            if (NPRD_SERVICE_PACKAGE.toString().length == 0) {
                Toast.makeText(this, "Device Selection Failed", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            try {
                val intent: Intent = Intent("in.gov.uidai.rdservice.fp.INFO")
                intent.setPackage(NPRD_SERVICE_PACKAGE)
                startActivityForResult(
                    Intent.createChooser(
                        intent,
                        "Select app for fingerprint capture"
                    ), NPRD_SERVICE_INFO
                )

            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
        // Checks in order: a KYC option other than position 0, a non-empty ID number, a device
        // choice for the fingerprint option and a held capture. Only then does it map the option
        // label to kycId and submit.
        btnsubmit.setOnClickListener {
            if (spinnerkycStatus.selectedItemPosition == 0) {
                toastValidationMessage(this, "Please Select Valid KYC Option", R.drawable.error)
                spinnerkycStatus.requestFocus()
                return@setOnClickListener
            }
            val aadharno: String = edtadharno.getText().toString().trim()
            if (aadharno.isEmpty()) {
                toastValidationMessage(
                    this,
                    "Please enter aadhaar no.",
                    R.drawable.error
                )
                return@setOnClickListener
            }
            if (spinnerkycStatus.selectedItemPosition == 2) {
                if (spinnerfingerStatus.selectedItemPosition == 0) {
                    toastValidationMessage(this, "Please Select Device Type", R.drawable.error)
                    spinnerfingerStatus.requestFocus()
                    return@setOnClickListener
                }
            }
            if (NPRDCI.length == 0) {
                toastValidationMessage(this, "Invalid Captured Data", R.drawable.error)
                return@setOnClickListener
            }
            val lkycStatus: String = spinnerkycStatus.getSelectedItem().toString()
            // The mapped id must be numeric text; for example, a label mapped to "5" sets kycId to
            // 5. Non-numeric text throws NumberFormatException here.
            kycId = detailStatus[lkycStatus].toString().toInt()
            confirmation(this@SendMoney, "", R.drawable.confirmation)
        }
        dialog_kyc.show()
    }

    /**
     * Passes the transaction id, the purpose "auth", the WADH hash from getWADH and the build type
     * to createPidOptions.
     */
    fun createPidOptionForAuth(txnId: String, buildType: String): String {
        return createPidOptions(txnId, "auth", getWADH(), buildType)
    }

    /**
     * nextInt(90000000) returns 0 to 89999999, and adding 10000000 gives 10000000 to 99999999, so
     * the result always has exactly eight digits.
     */
    fun getRandomNumber(): String {
        val random = Random(System.nanoTime())
        // Generate a random 8-digit number
        val min = 10000000 // 8-digit minimum
        val max = 99999999 // 8-digit maximum
        val randomEightDigit = random.nextInt((max - min) + 1) + min
        return randomEightDigit.toString()
    }

    /**
     * Returns face-capture PidOptions XML with env P, pidVer 2.0, Facewadhvalue as wadh, and
     * CustOpts giving a txnId, the purpose and the language.
     */
    private fun createPidOptions(
        txnId: String,
        purpose: String,
        wadh: String,
        buildType: String
    ): String {
        val options =
            "<PidOptions ver=\"1.0\" env=\"P\"><Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\" format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\" wadh=\"" + Facewadhvalue + "\" posh=\"\" /><CustOpts><Param name=\"txnId\" value=\"76435891\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\" value=\"en\"/></CustOpts></PidOptions>"
        return options
    }

    /**
     * Hashes VERSION plus "PYNNN", which is "1000PYNNN" for the current VERSION, and turns
     * NoSuchAlgorithmException into an unchecked RuntimeException.
     */
    fun getWADH(): String {
        try {
            return getWADHValue(Constvalue.VERSION + "PYNNN")
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Requests the digest under the name "SHA256" and returns it as unwrapped Base64. A 32-byte
     * SHA-256 digest encodes to 44 characters.
     */
    private fun getWADHValue(plainWADH: String): String {
        val md = MessageDigest.getInstance("SHA256")
        val digest = md.digest(plainWADH.toByteArray())
        return Base64.encodeToString(digest, Base64.NO_WRAP)
    }


    /**
     * Runs only when isInternetConnected reports a connection; otherwise no request is sent and
     * the gateway spinner stays empty. The request carries the current SAPIbankname, so a later
     * visit sends the gateway chosen before.
     */
    private fun GetBankGatewayList() {
        if (isInternetConnected(this)!!) {
            showProgressDialog(this)
            val strreqSOAP = soapRequestdata(
                "<MRREQ><REQTYPE>DMRBGL</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.mobno.trim() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.smspwd + "</SMSPWD><SPTP>" + CommonGeSe.GeSe.SPTP + "</SPTP><BNKPP>" + SAPIbankname + "</BNKPP></MRREQ>", "NPP_BankGatewayList"
            ).toString()

            AndroidNetworking.post(getMAINURL() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(strreqSOAP.toByteArray())
                .setTag("NPP_BankGatewayList")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(object : StringRequestListener {
                    override fun onResponse(response: String) {
                        closeProgressDialog()
                        if (response.length == 0) return
                        try {
                            Log.d("TAG", "" + response)
                            val startIndex = response.indexOf("{")
                            val endIndex = response.lastIndexOf("}") + 1
                            // Same slicing as in the eKYC reply: text from the first "{" through
                            // the last "}". A reply with no braces throws and ends in the common
                            // error message.
                            val resString = response.substring(startIndex, endIndex)
                            val `object` = JSONObject(resString)
                            val MRRESP = `object`.getJSONObject("MRRESP")
                            val STCODE = MRRESP.getInt("STCODE")
                            if (STCODE == 0) {
                                bankGatewayArray!!.clear()
                                // STMSG may be an array of gateways or a single gateway object.
                                // Both become NPPBankGatewayGeSe entries with id, display name and
                                // API gateway name.
                                val objstmsg: Any = MRRESP.get("STMSG")
                                val arrbank: JSONArray
                                if (objstmsg is JSONArray) {
                                    arrbank = MRRESP.getJSONArray("STMSG")
                                    for (j in 0 until arrbank.length()) {
                                        val jsonObject = arrbank.getJSONObject(j)
                                        val gatewayGeSe = NPPBankGatewayGeSe()
                                        gatewayGeSe.setGatewayId(jsonObject.getInt("GTID"))
                                        gatewayGeSe.setGatewayName(jsonObject.getString("GTNAME"))
                                        gatewayGeSe.setAPIGatewayName(jsonObject.getString("APIGN"))
                                        bankGatewayArray!!.add(gatewayGeSe)
                                    }
                                } else if (objstmsg is JSONObject) {
                                    val jsonObject = MRRESP.getJSONObject("STMSG")
                                    val gatewayGeSe = NPPBankGatewayGeSe()
                                    gatewayGeSe.setGatewayId(jsonObject.getInt("GTID"))
                                    gatewayGeSe.setGatewayName(jsonObject.getString("GTNAME"))
                                    gatewayGeSe.setAPIGatewayName(jsonObject.getString("APIGN"))
                                    bankGatewayArray!!.add(gatewayGeSe)
                                }
                                spinnerAdapter = NPPAdapterBANK(
                                    this@SendMoney,
                                    R.layout.bank_spinner_item_row,
                                    bankGatewayArray
                                )
                                // Attaching the adapter lets the spinner report its first item,
                                // which sets SAPIbankname, selectAPIGId and the wadh pair before
                                // any login.
                                spbanklink.setAdapter(spinnerAdapter)
                            } else {
                                val STMSG = MRRESP.getString("STMSG")
                                toastValidationMessage(this@SendMoney, STMSG, R.drawable.error)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val mesg = resources.getString(R.string.common_error)
                            toastValidationMessage(this@SendMoney, mesg, R.drawable.error)
                        }
                    }

                    override fun onError(error: ANError) {

                        // A non-zero errorCode means the server answered with an error status;
                        // zero means the request failed before any reply, such as a connection or
                        // parse error.
                        if (error.errorCode != 0) {
                            // received error from server
                            Log.d("SendMoney", "onError errorCode : " + error.errorCode)
                            Log.d("SendMoney", "onError errorBody : " + error.errorBody)
                            Log.d("SendMoney", "onError errorDetail : " + error.errorDetail)
                        } else {
                            // error.getErrorDetail() : connectionError, parseError, requestCancelledError
                            Log.d("SendMoney", "onError errorDetail : " + error.errorDetail)
                        }
                        closeProgressDialog()
                        val mesg = resources.getString(R.string.common_error)
                        toastValidationMessage(this@SendMoney, mesg, R.drawable.error)
                    }
                })
        }
    }

    /**
     * Denial is not handled: the location strings keep whatever they held before, and requests go
     * out with those values.
     */
    override fun onPermissionsDenied(requestCode: Int, deniedPermissionList: ArrayList<String>?) {
    }
}
