/*
 * Runs a login screen that checks and requests location permissions, reads a location fix and
 * validates the entered credentials before sending an XML login request. Location readings,
 * whether from the last known fix or from later updates, are written as strings into the shared
 * CommonGeSe.GeSe object, and the login XML reads its LAT and LONG from there. When the login
 * button is pressed, the user ID and password are validated, optionally saved to the local
 * UserInfo table, and sent through LoginRequest to Loginlib. A remembered user ID and password are
 * read from the database in onCreate and pre-fill the form. Location updates registered with this
 * activity as listener are removed in onDestroy.
 */
package com.garrolor

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Button

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.app.ActivityCompat

import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.sRequestClass
import com.norvalia.SessionManage
import com.norvalia.SystemBarUtils
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility
import com.somesh.permissionmadeeasy.helper.PermissionHelper

/**
 * Acts as its own LocationListener, so the same instance is passed to requestLocationUpdates and
 * to removeUpdates.
 */
class Loginactivity : Activity(), LocationListener {
    var session: SessionManage? = null
    var requestclass: sRequestClass? = null
    lateinit var PhoneModel: String
    lateinit var AndroidVersion: String
    lateinit var user: String
    lateinit var pwd: String
    var baseActivity: BaseActivity? = null
    var db: DatabaseHelper? = null
    protected var locationManager: LocationManager? = null
    var canGetLocation = false
    var isGPSEnabled = false
    var isNetworkEnabled = false
    var location: Location? = null
    var latitude = 0.0
    var longitude = 0.0
    /**
     * Set only from a last-known fix in getLocation_2; onLocationChanged does not update it.
     */
    var accurcy = 0.0
    /**
     * Parsed from the version code string in onCreate and sent in the VER element of the login
     * XML.
     */
    var AppVersionCode = 0
    /**
     * Assigned in onCreate before the permission check, so it is set before any use.
     */
    lateinit var PERMISSIONS: Array<String>
    var permissionHelper: PermissionHelper? = null
    var locationUtility: EasyLocationUtility? = null
    /**
     * Characters rejected in the password: single quote, double quote and space. Both the text
     * watcher and the login check read this array.
     */
    var chars = charArrayOf('\'', '"', ' ')

    // The minimum distance to change Updates in meters
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES = 10.toLong() // 10 meters

    // The minimum time between updates in milliseconds
    private val MIN_TIME_BW_UPDATES = (1000 * 60 * 1).toLong() // 1 minute
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loginactivity)
        SystemBarUtils.applySystemBarPadding(this)
        val se = CommonGeSe()
        PhoneModel = Build.MODEL
        AndroidVersion = Build.VERSION.RELEASE
        // The version code is kept as a string and parsed to Int on the next line, so it must stay
        // numeric: "42" gives 42, while a non-numeric value would throw NumberFormatException.
        se.app_verncode = "42"
        AppVersionCode = se.app_verncode.toInt()
        se.app_version = "5.0"
        // The version name is written to the shared GeSe object, while the footer reads
        // app_version from the local se instance.
        CommonGeSe.GeSe.versionName="5.0"
        baseActivity = BaseActivity()

        val txtFooter = findViewById<TextView>(R.id.footer_login)
        val mBtnLogin = findViewById<View>(R.id.btn_login) as Button
        val mEdtUID = findViewById<EditText>(R.id.edt_username)
        val mEdtPwd = findViewById<EditText>(R.id.edt_password)
        val mchkRem = findViewById<CheckBox>(R.id.chkRem)

        // UI Command Binding
        val forgotPwd = findViewById<View>(R.id.forgot_password) as TextView
        val mBtnSignup = findViewById<View>(R.id.btn_signup) as Button
        val txtAddress = findViewById<TextView>(R.id.tv_text)


        // Animation
        val myani =
            AnimationUtils.loadAnimation(this, R.anim.scal)
        // Rewinds the animation so it starts from its first frame.
        myani.reset()
        val iv = findViewById<View>(R.id.item_image) as ImageView
        iv.clearAnimation()
        iv.startAnimation(myani)
        // A second Animation instance is loaded so that the image and the text view each run their
        // own copy.
        val myani1 =
            AnimationUtils.loadAnimation(this, R.anim.scal)
        myani1.reset()
        val tv =
            findViewById<View>(R.id.tv_text) as TextView
        tv.clearAnimation()
        tv.startAnimation(myani1)
        val baseAct = BaseActivity()
        // On API 33 and above, media image and notification permissions are requested along with
        // location; older versions request only the two location permissions.
        if (Build.VERSION.SDK_INT >= 33) {
            PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS)
        } else {
            PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        }
        // When hasPermissions reports false, all listed permissions are requested with code 1, and
        // getLocation_2 then runs from onRequestPermissionsResult instead of here.
        if (!baseAct.hasPermissions(this, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1)
        } else {
            getLocation_2()
        }
        mBtnSignup.setOnClickListener { // open the enquiry screen
            val i = Intent(this@Loginactivity, Enquiry::class.java)
            startActivity(i)
        }
        // Produces text such as " Version : 42(5.0)".
        txtFooter.text = " Version : " + se.app_verncode + "(" + se.app_version + ")"
        forgotPwd.setOnClickListener {
            val ii =
                Intent(this@Loginactivity, ForgetPwd::class.java)
            startActivityForResult(ii, 1)
        }
        mEdtPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence, start: Int,
                count: Int, after: Int,
            ) {
            }

            override fun onTextChanged(
                s: CharSequence, start: Int,
                before: Int, count: Int,
            ) {
                // Runs on every edit, so the warning toast appears again on each keystroke for as
                // long as a forbidden character stays in the field. For example, typing "ab c" and
                // then "d" shows it twice.
                val mNewstring = s.toString()
                var isFound = 0
                for (c in chars) {
                    if (mNewstring.contains(c.toString())) {
                        isFound = 1
                    }
                }
                if (isFound == 1) {
                    baseAct.toastValidationMessage(
                        this@Loginactivity,
                        this@Loginactivity.resources.getString(R.string.pwd_errormsg),
                        R.drawable.error
                    )
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // The database name and version come from the shared GeSe values.
        db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
        // The remembered-credentials cursor is read now but used only at the end of onCreate to
        // pre-fill the form. The !! throws if getRecordList returns null.
        val cur = db!!.getRecordList(db!!.sqtable_UserInfo)!!
        // Toggles password visibility. A press inside the right compound drawable's width switches
        // to plain text on ACTION_DOWN and back to password on ACTION_UP, so the password shows
        // only while held. Returning true consumes those events.
        mEdtPwd.setOnTouchListener(View.OnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                if (event.rawX >= mEdtPwd.right - mEdtPwd.compoundDrawables[2].bounds.width()) {
                    mEdtPwd.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    return@OnTouchListener true
                }
            }
            if (event.action == MotionEvent.ACTION_DOWN) {
                if (event.rawX >= mEdtPwd.right - mEdtPwd.compoundDrawables[2].bounds.width()) {
                    mEdtPwd.inputType = InputType.TYPE_CLASS_TEXT
                    return@OnTouchListener true
                }
            }
            false
        })
        mBtnLogin.setOnClickListener(View.OnClickListener {
            // Checks run in order: empty ID, empty password, forbidden password characters, then
            // non-alphanumeric ID. The first failure shows a toast and stops the click.
            if (mEdtUID.text.toString().length == 0) {
                baseAct.toastValidationMessage(
                    this@Loginactivity,
                    this@Loginactivity.resources.getString(R.string.plsenteruseid),
                    R.drawable.error
                )
                mEdtUID.requestFocus()
                return@OnClickListener
            }
            if (mEdtPwd.text.toString().length == 0) {
                baseAct.toastValidationMessage(
                    this@Loginactivity,
                    this@Loginactivity.resources.getString(R.string.plsenterpassword),
                    R.drawable.error
                )
                mEdtPwd.requestFocus()
                return@OnClickListener
            }
            if (mEdtPwd.text.toString().length > 0) {
                for (c in chars) {
                    if (mEdtPwd.text.toString().contains(c.toString())) {
                        baseAct.toastValidationMessage(
                            this@Loginactivity,
                            this@Loginactivity.resources.getString(R.string.pwd_errormsg),
                            R.drawable.error
                        )
                        return@OnClickListener
                    }
                }
            }
            if (mEdtUID.text.toString().length > 0) {
                var isError = false
                var i = 0
                // Every character must pass Character.isLetterOrDigit. For example, "ab_12" fails
                // at '_', while letters from any script pass.
                while (i < mEdtUID.text.toString().length) {
                    if (!Character.isLetterOrDigit(mEdtUID.text.toString()[i])) {
                        isError = true
                    }
                    i++
                }
                if (isError == true) {
                    baseAct.toastValidationMessage(this@Loginactivity,
                        this@Loginactivity.resources.getString(R.string.uid_error),
                        R.drawable.error)
                    mEdtUID.requestFocus()
                    return@OnClickListener
                }
            }
            // The table is cleared before inserting, so at most one user ID and password pair is
            // remembered. Saving happens before the internet check, so it also takes effect when
            // offline.
            if (mchkRem.isChecked) {
                db!!.deleteData(db!!.sqtable_UserInfo)
                db!!.insertLoginDetail(mEdtUID.text.toString(), mEdtPwd.text.toString())
            } else {
                db?.deleteData(db!!.sqtable_UserInfo)
            }
            user = mEdtUID.text.toString()
            pwd = mEdtPwd.text.toString()
            // Looks up an OTPStatus row whose mobile column equals the entered user ID, and the
            // result decides the OTP flag below.
            val cur1 = db!!.getParticularRecord(
                db!!.sqtable_OTPStatus, db!!.COLUMN_MOBILE,
                user)
            if (baseAct.isInternetConnected(this@Loginactivity)) {
                var LoginXml: String? = null
                // If a row exists, the OTP element is 0; if there is none, or the cursor is null,
                // it is 1. Both branches pass the same method name to LoginRequest.
                if (cur1 != null && cur1.count > 0) {
                    // User ID, password, model and OS are trimmed of characters up to space. Only
                    // the password is HTML-encoded, so "a&b" is sent as "a&amp;b". LAT and LONG
                    // are whatever strings were last written to GeSe.
                    LoginXml = ("<MRREQ>"
                            + "<REQTYPE>LOGIN</REQTYPE>"
                            + "<USERID>" + user.trim { it <= ' ' } + "</USERID>"
                            + "<PWD>" + TextUtils.htmlEncode(pwd.trim { it <= ' ' }) + "</PWD>"
                            + "<MODEL>" + PhoneModel.trim { it <= ' ' } + "</MODEL>"
                            + "<OS>" + AndroidVersion.trim { it <= ' ' } + "</OS>"
                            + "<VER>" + AppVersionCode + "</VER>"
                            + "<OTP>0</OTP>"
                            + "<LAT>" + CommonGeSe.GeSe.latitude + "</LAT>"
                            + "<LONG>" + CommonGeSe.GeSe.longitude + "</LONG>"
                            + "</MRREQ>")
                    val DoLogin = "DoLogin"
                    LoginRequest(this@Loginactivity, LoginXml, DoLogin)
                } else {
                    LoginXml = ("<MRREQ>"
                            + "<REQTYPE>LOGIN</REQTYPE>"
                            + "<USERID>" + user.trim { it <= ' ' } + "</USERID>"
                            + "<PWD>" + TextUtils.htmlEncode(pwd.trim { it <= ' ' }) + "</PWD>"
                            + "<MODEL>" + PhoneModel.trim { it <= ' ' } + "</MODEL>"
                            + "<OS>" + AndroidVersion.trim { it <= ' ' } + "</OS>"
                            + "<VER>" + AppVersionCode + "</VER>"
                            + "<OTP>1</OTP>"
                            + "<LAT>" + CommonGeSe.GeSe.latitude + "</LAT>"
                            + "<LONG>" + CommonGeSe.GeSe.longitude + "</LONG>"
                            + "</MRREQ>")
                    val DoOTPLogin = "DoLogin"
                    LoginRequest(this@Loginactivity, LoginXml, DoOTPLogin)
                }
                cur1!!.close()
            } else {
                // When offline, no request is built; the cursor is closed and a toast is shown.
                cur1?.close()
                baseAct.toastValidationMessage(
                    this@Loginactivity,
                    this@Loginactivity.resources.getString(R.string.checkinternet),
                    R.drawable.error
                )
            }
        })

        //For Chk Remember
        if (cur.count > 0) {
            // Only the first row of UserInfo is read, which matches the single row kept by the
            // remember logic.
            cur.moveToFirst()
            user =
                cur.getString(cur.getColumnIndex(db!!.COLUMN_UserID))
            pwd =
                cur.getString(cur.getColumnIndex(db!!.COLUMN_Password))
            mEdtUID.setText(user)
            findViewById<EditText>(R.id.edt_password).setText(pwd)
            (findViewById<View>(R.id.chkRem) as AppCompatCheckBox).setChecked(true)
        }
        cur.close()
    }

    /**
     * Stores the credentials on the shared GeSe object before passing the XML, method name and
     * credentials to Loginlib.callData.
     */
    private fun LoginRequest(context: Context, resStr: String, methodname: String) {
        CommonGeSe.GeSe.loginId = user
        CommonGeSe.GeSe.loginPassword = pwd
        val login = Loginlib(context)
        login.callData(resStr, methodname, user, pwd)
    }

    /**
     * Back sends the user to the home screen and finishes this activity instead of returning to an
     * earlier screen.
     */
    override fun onBackPressed() {
        val a = Intent(Intent.ACTION_MAIN)
        a.addCategory(Intent.CATEGORY_HOME)
        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        a.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(a)
        finish()
    }

    //For GPS
    fun getLocation_2() {
        // Any exception, including a SecurityException from requesting updates without location
        // permission, is caught below. In that case the stack trace is printed and the earlier
        // location values stay as they were.
        try {
            locationManager = this.getSystemService(LOCATION_SERVICE) as LocationManager
            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
            isNetworkEnabled = locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // With GPS off, only the settings dialog is shown and no provider is registered, even
            // if the network provider is enabled.
            if (!isGPSEnabled) {
                showSettingsAlert()
            } else {
                this.canGetLocation = true
                // Tries the network provider first, registering for updates at most every 60000 ms
                // (1000*60*1) or every 10 meters, and copies its last known fix if there is one.
                if (isNetworkEnabled) {
                    locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(),
                        this
                    )
                    if (locationManager != null) {
                        location =
                            locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                        if (location != null) {
                            latitude = location!!.latitude
                            longitude = location!!.longitude
                            accurcy = location!!.accuracy.toDouble()
                            CommonGeSe.GeSe.longitude = longitude.toString()
                            CommonGeSe.GeSe.latitude = latitude.toString()
                            CommonGeSe.GeSe.accuracy = accurcy.toString()
                        }
                    }
                }
                if (isGPSEnabled) {
                    // Registers GPS and reads its last fix only when the network provider gave no
                    // last-known fix.
                    if (location == null) {
                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES.toFloat(),
                            this
                        )
                        if (locationManager != null) {
                            location = locationManager!!
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER)
                            if (location != null) {
                                latitude = location!!.latitude
                                longitude = location!!.longitude
                                accurcy = location!!.accuracy.toDouble()
                                CommonGeSe.GeSe.longitude = longitude.toString()
                                CommonGeSe.GeSe.latitude = latitude.toString()
                                CommonGeSe.GeSe.accuracy = accurcy.toString()
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The positive button opens the system location source settings, and Cancel only dismisses the
     * dialog.
     */
    fun showSettingsAlert() {
        val alertDialog = AlertDialog.Builder(this)
        alertDialog.setTitle("GPS settings")
        alertDialog
            .setMessage("GPS is not enabled. Do you want to go to settings menu?")
        alertDialog.setPositiveButton("Settings"
        ) { dialog, which ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)
        }
        alertDialog.setNegativeButton("Cancel"
        ) { dialog, which -> dialog.cancel() }
        alertDialog.show()
    }

    /**
     * Updates latitude and longitude both here and in GeSe, so later logins send the newest
     * position. Accuracy is left unchanged.
     */
    override fun onLocationChanged(location: Location) {
        latitude = location.getLatitude()
        longitude = location.getLongitude()
        CommonGeSe.GeSe.latitude = latitude.toString()
        CommonGeSe.GeSe.longitude = longitude.toString()
    }

    /**
     * Location starts when request code 1 returns with either fine or coarse location granted,
     * whatever the result for the media or notification permissions.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1 && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            getLocation_2()
        }
    }

    override fun onDestroy() {
        // Removes this listener from the location manager, and does nothing when getLocation_2
        // never set the manager.
        locationManager?.removeUpdates(this)
        super.onDestroy()
    }


}
