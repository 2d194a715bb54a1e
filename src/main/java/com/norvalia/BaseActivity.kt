package com.norvalia

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintManager
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds
import android.provider.OpenableColumns
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.util.Patterns
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.norvalia.AdapterLib.DrawerListAdapter
import com.norvalia.GetSet.AdapterHomepageGeSe
import com.norvalia.GetSet.AutocompletetextviewGeSe
import com.norvalia.GetSet.BannerImagesGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.MemberListGeSe
import com.norvalia.GetSet.MenuDetail
import com.norvalia.GetSet.PatternGroupGeSe
import com.norvalia.GetSet.ServiceListGeSe
import com.norvalia.GetSet.StateData
import com.norvalia.GetSet.drawer_listview_item
import com.norvalia.GetSet.listview_data
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.clearControl
import com.norvalia.location.LocationPermissionActivity
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.StringRequestListener
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility
import com.dmgdesignuk.locationutils.easylocationutility.LocationRequestCallback
import com.google.android.material.navigation.NavigationView
import com.somesh.permissionmadeeasy.enums.Permission
import com.somesh.permissionmadeeasy.helper.PermissionHelper
import com.somesh.permissionmadeeasy.intefaces.PermissionListener

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.math.RoundingMode
import java.net.URLEncoder
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.regex.Pattern

import kotlin.jvm.JvmStatic

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Open so that screens inherit the drawer frame, the permission flow and the request helpers; it
 * receives navigation item clicks and the permission results reported by PermissionHelper.
 */
open class BaseActivity : LocationPermissionActivity(), NavigationView.OnNavigationItemSelectedListener, PermissionListener {

    /**
     * Holds the off-screen print WebView from doWebViewPrint until its page has finished loading;
     * onPageFinished sets it back to null.
     */
    private var mWebView: WebView? = null
    /**
     * criteria, locMana, providerCom and location are filled only by getLoc and are used nowhere
     * else in this class.
     */
    private var criteria: Criteria? = null
    var locMana: LocationManager? = null
    var providerCom: String? = null
    private var location: Location? = null
    open var hgese: AdapterHomepageGeSe? = null
    /**
     * Reassigned on every toastValidationMessage call, so it always points at the most recent
     * message dialog; reading it before the first message throws
     * UninitializedPropertyAccessException.
     */
    lateinit var toastDialog: AlertDialog
    /**
     * news and newsId keep the last item parsed by NewsWebServiceCall or NewsWebServiceCallhome,
     * so after a list reply they hold its final entry.
     */
    var news: String? = null
    var newsId: String = ""
    val commongese = CommonGeSe()
    /**
     * The single progress dialog shared by every request helper; showProgressDialog replaces it
     * and closeProgressDialog dismisses it, and the object itself stays in the field.
     */
    var progressdialog: Dialog? = null


    /**
     * The header, balance and title views are bound in onCreate, which runs from setContentView,
     * so they stay null until a subclass has set its layout.
     */
    var header_userName: TextView? = null
    var header_userMobile: TextView? = null
    var header_outstanding: TextView? = null
    var header_dmroutstanding: TextView? = null
    var tv_balance: TextView? = null
    var txt_balance: TextView? = null
    var txtpagetitle: TextView? = null
    var imgdrawever: ImageView? = null
    var lv: listview_data? = null
    var mOpcode: String? = null

    /**
     * Holds the message for the last failed checkSMSPin call, so callers read it right after a
     * false result.
     */
    @JvmField var ErrorSMSPin = ""
    val errorSMSPin @JvmName("errorSMSPin") get() = ErrorSMSPin
    fun getErrorSMSPin() = ErrorSMSPin
    /**
     * These label fields are filled from string resources in onCreate; the drawer click handler
     * reads the same resources again rather than these fields.
     */
    var kycuplod: String? = null
    var selfbank: String? = null
    var selfbanklist: String? = null
    var shareus: String? = null
    var rateus: String? = null
    var clicktocall: String? = null
    var setting: String? = null
    /**
     * Built at construction with this activity as context; GetPatternList, GetGroupList, GetList,
     * GetStateListMT, GetMemeberList and OperatorList replace it with a helper built from their
     * own context argument, and getsearchmember and getMemberList use whichever helper is current.
     */
    var database: DatabaseHelper =
        DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
    /**
     * Shared by GetList and GetMemeberList, each of which assigns it, reads every row and closes
     * it before returning.
     */
    private var cursor: Cursor? = null
    /**
     * Assigned in onCreate with four permissions that depend on the SDK level, and narrowed in
     * getLoc to fine location only; requestPermissionAfterDeny, onRequestPermissionsResult and
     * onPermissionsGranted all read whichever array was stored last.
     */
    private lateinit var PERMISION: Array<String>
    var imglogo: ImageView? = null
    lateinit var drawableFetch: IntArray

    /**
     * Base address for every request: CommonWebservice appends the page name, and
     * CommonWebnosoapservice appends the page and method names.
     */
    @JvmField val MAINURL = CommonGeSe.GeSe.app_url
    fun getMAINURL() = MAINURL

    var drawerlist: drawer_listview_item? = null
    var drawerArray: java.util.ArrayList<drawer_listview_item>? = null
    var mDrawerList: ListView? = null
    lateinit var drawerToggle: ActionBarDrawerToggle
    var fullLayout: DrawerLayout? = null
    var activityContainer: DrawerLayout? = null
    lateinit var drawerListAdapter: DrawerListAdapter
    private var navigationView: NavigationView? =null


    var img_bal: ImageView? = null
    @JvmField var imgbackarrow: ImageView? = null
    fun getImgbackarrow() = imgbackarrow
    fun setImgbackarrow(view: ImageView?) { imgbackarrow = view }
    var imgnotification: ImageView? = null
    var notification_counter: TextView? = null
    private var permissioonHelp: PermissionHelper? = null
    /**
     * Request code passed to ActivityCompat.requestPermissions in onCreate; the PermissionHelper
     * path uses 5000 instead.
     */
    var PERMISION_REQ_CODE = 1
    @JvmField var baseActivity: BaseActivity? = null
    fun getBaseActivity() = baseActivity
    fun setBaseActivity(activity: BaseActivity?) { baseActivity = activity }
    /*Recharge Menu Detail*/
    var RTRecharge_md: MenuDetail? = null
    /*Bus Booking Menu Detail*/
    var RTBooking_md: MenuDetail? = null
    /*Other utility Menu Deatil*/
    var RTOtherutility_md: MenuDetail? = null
    /*Digital Banking Menu Detail*/
    var RTObanking_md: MenuDetail? = null
    var sd_md: MenuDetail? = null
    var rt_md: MenuDetail? = null
    var dt_md: MenuDetail? = null


    var SDMenuDefault: HashMap<String, MenuDetail>? = null
    /*DistributorDT Menu Details*/
    var DTMenuDefault: HashMap<String, MenuDetail>? = null
    /*RT Menu Details*/
    var RTMenuDefault: HashMap<String, MenuDetail>? = null
    /*RT Recharge Menu Details*/
    var RTRechargeMenuDefault: HashMap<String, MenuDetail>? = null
    /*RT booking Menu Details*/
    var RTBookingMenuDefault: HashMap<String, MenuDetail>? = null
    /*RT other utility Menu Details*/
    var RTOtherutlityMenuDefault: HashMap<String, MenuDetail>? = null

    /*RT  Digital Banking Menu Details*/
    var RTODegitalbankDefault: HashMap<String, MenuDetail>? = null

    var SDMenu: HashMap<String, MenuDetail>? = null
    /*DistributorDT Menu Details*/
    var DTmenu: HashMap<String, MenuDetail>? = null

    var RTRechargemenu: HashMap<String, MenuDetail>? = null
    /*RT Bus Booking Menu Details*/
    var RTbookingmenu: HashMap<String, MenuDetail>? = null

    var RTotherutiltymenu: HashMap<String, MenuDetail>? = null

    var RTDigitalbankingmenu: HashMap<String, MenuDetail>? = null


    var RTMenu: HashMap<String, MenuDetail>? = null

    /**
     * Created on the notification icon click, where it resets the stored badge count.
     */
    var sessionManage: SessionManage? = null
    /**
     * sb and newsArray are rebuilt at the start of each news parse, so they only ever hold the
     * latest reply.
     */
    var sb: StringBuilder? = null

    var DB_PATH = "/data/data/com.sample_app/databases/"

    var newsArray: java.util.ArrayList<String>? = null


    /**
     * Needs both fine and coarse permission; with both granted it copies the best provider's last
     * known fix into the global coordinates, and without a cached fix it starts a live request
     * through EasyLocationUtility.
     */
    fun getLoc() {
        if ((ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED) || ActivityCompat.checkSelfPermission(
                this,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Nothing is requested here; onCreate and onRequestPermissionsResult ask for
            // permissions and call back into this method once they are granted.
            return
        } else {
            locMana = this.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            // Creating an empty criteria object
            criteria = Criteria()

            // Coarse accuracy with no cost allowed lets getBestProvider choose a network provider
            // as well as GPS.
            criteria!!.accuracy = Criteria.ACCURACY_COARSE

            criteria!!.isCostAllowed = false
            // With enabledOnly set to false the chosen provider may be switched off, in which case
            // the last known fix is usually null and the else branch runs.
            providerCom = locMana!!.getBestProvider(criteria!!, false)

            // Returns a cached fix without waiting, so it can be old, or null when the provider
            // has never produced one.
            location = locMana!!.getLastKnownLocation(providerCom!!)

            if (location != null) {

                // Stored as strings; onCreate and onRequestPermissionsResult test these strings
                // for emptiness to decide whether another fetch is needed, so a fix from an
                // earlier screen is reused.
                CommonGeSe.GeSe.longitude = location!!.longitude.toString()
                CommonGeSe.GeSe.latitude = location!!.latitude.toString()
                CommonGeSe.GeSe.accuracy = location!!.accuracy.toString()
            }else{
                // The only place locUtility is created; the granted branch of
                // requestPermissionAfterDeny dereferences it, so that branch depends on this line
                // having run first.
                locUtility = EasyLocationUtility(this)
                /*write here your desired permissions to show dialog*/
                PERMISION = arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                )
                // Uses the one-entry PERMISION array just assigned, so from here on the permission
                // checks in this class look only at fine location.
                requestPermissionAfterDeny(PERMISION)
            }
        }
    }
    /**
     * Set only in getLoc and read by requestPermissionAfterDeny and its location callback.
     */
    var locUtility: EasyLocationUtility? = null

    /**
     * Every subclass layout goes inside the drawer frame: activity_base is inflated as the
     * DrawerLayout, the subclass layout is added to its activity_content FrameLayout and the whole
     * frame becomes the window content.
     */
    override fun setContentView(layoutResID: Int) {
        fullLayout = layoutInflater.inflate(R.layout.activity_base, null) as DrawerLayout
        val activityContent = fullLayout!!.findViewById<View>(R.id.activity_content) as FrameLayout
        // attachToRoot is true, so the subclass views become children of the container at once and
        // need no separate addView.
        layoutInflater.inflate(layoutResID, activityContent, true)
        // Must run before onCreate, because the findViewById calls there search the window content
        // set here.
        super.setContentView(fullLayout)
        // Constvalue is a process-wide object, so these resets discard lists filled by any earlier
        // screen; five lists are reset here, and bookingiconArray is not among them.
        Constvalue.homeiconArray = java.util.ArrayList()
        Constvalue.rechargeiconArray = java.util.ArrayList()
        Constvalue.otherutilityiconArray = java.util.ArrayList()
        Constvalue.digitalbankiconArray = java.util.ArrayList()
        Constvalue.bannerImagesarraylist = java.util.ArrayList()
        // The private no-argument onCreate below, not the lifecycle onCreate(Bundle); it binds
        // views and wires handlers for the frame just installed.
        onCreate()

        // Applied after the content exists, so the padding reaches the inflated frame.
        SystemBarUtils.applySystemBarPadding(this)
    }

    // Always checks the permissions kept in PERMISION
    open fun requestPermissionAfterDeny(permissions: Array<String>) {
        if (!hasPermissions(this, *PERMISION)) {
            permissioonHelp = PermissionHelper.Builder().with(this).requestCode(5000)
                .setPermissionResultCallback(this)
                .askFor(Permission.LOCATION)
                .rationalMessage("Permissions are required for app to work properly").build()
            // The result returns through onPermissionsGranted or onPermissionsDenied, since this
            // activity is the result callback.
            permissioonHelp!!.requestPermissions()
        } else {
            // Reached when every permission in PERMISION is granted; it checks device location
            // settings and then asks for a live location update.
            if (locUtility!!.permissionIsGranted()) {
                locUtility!!.checkDeviceSettings(1)
                locUtility!!.getCurrentLocationUpdates(object : LocationRequestCallback {
                    // A failed request is ignored, so the global coordinates keep whatever they
                    // held before.
                    override fun onFailedRequest(result: String) {}

                    override fun onLocationResult(location: Location) {
                        CommonGeSe.GeSe.longitude = location.longitude.toString()
                        CommonGeSe.GeSe.latitude = location.latitude.toString()
                        CommonGeSe.GeSe.accuracy = location.accuracy.toString()
                        // Stopping after the first result turns the update request into a single
                        // fix.
                        locUtility!!.stopLocationUpdates()
                    }
                })

            }
        }
    }

    /**
     * Receives the answer to the onCreate request; it reads neither requestCode nor grantResults
     * and instead checks PERMISION directly, calling getLoc only when everything is granted and a
     * coordinate is still empty.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (hasPermissions(
                this@BaseActivity,
                *PERMISION
            )
        )
        {
            // On SDK 33 and above PERMISION also holds the media and notification permissions, so
            // refusing one of them keeps getLoc from running even when location was granted.
            if (CommonGeSe.GeSe.latitude == "" || CommonGeSe.GeSe.longitude == "") {
                getLoc()
            }
        }
    }

    override fun onPermissionsGranted(
        requestCode: Int,
        acceptedPermissionList: java.util.ArrayList<String>?
    ) {
        // Continues only when the accepted list has as many entries as PERMISION; for example, two
        // accepted names against a four-entry PERMISION stops here. A null list throws at the !!
        // operator.
        if (PERMISION.size == acceptedPermissionList!!.size) {
            // All Permissions Granted
            requestPermissionAfterDeny(PERMISION)
        }

    }

    /**
     * Nothing happens on denial, so the coordinates stay unset until a later screen asks again.
     */
    override fun onPermissionsDenied(
        requestCode: Int,
        deniedPermissionList: java.util.ArrayList<String>?
    ) {

    }

    /**
     * Binds the frame's views, fills the header from global state, requests permissions, wires the
     * notification, balance, drawer and profile handlers and finally fills the drawer list; each
     * `as` cast needs the matching id in activity_base.
     */
    private fun onCreate() {

        drawerArray = java.util.ArrayList()

        kycuplod = resources.getString(R.string.txt_kyc)
        selfbank = resources.getString(R.string.txt_selfbank)
        selfbanklist = resources.getString(R.string.txt_selfbanklist)
        setting = resources.getString(R.string.settings)
        shareus = resources.getString(R.string.txt_shareus)
        rateus = resources.getString(R.string.txt_rateus)
        clicktocall = resources.getString(R.string.txt_clicktocall)

        // findViewById returns null for a missing id, and the non-null cast would then throw, so
        // activity_base must contain each of these ids.
        imgbackarrow = findViewById<View>(R.id.img_backarrow) as ImageView

        mDrawerList = findViewById<View>(R.id.drawer_list) as ListView
        imgnotification = findViewById<View>(R.id.img_notification) as ImageView
        notification_counter = findViewById<View>(R.id.notification_counter) as TextView
        tv_balance = findViewById<View>(R.id.tv_balance) as TextView
        imgdrawever = findViewById<View>(R.id.img_more) as ImageView
        imglogo = findViewById<View>(R.id.imglogo) as ImageView
        navigationView = findViewById(R.id.navigationView)
        txtpagetitle = findViewById<View>(R.id.hometitle) as TextView
        header_userName = findViewById<View>(R.id.header_userName) as TextView
        header_userMobile = findViewById<View>(R.id.header_mobile) as TextView
        header_outstanding = findViewById<View>(R.id.header_outstanding) as TextView
        header_dmroutstanding = findViewById<View>(R.id.header_dmroutstanding) as TextView
        img_bal = findViewById<View>(R.id.img_bal) as ImageView
        txt_balance = findViewById<View>(R.id.txt_balance) as TextView


        // Copied once when the screen is built, so later changes to the global values appear only
        // after the screen is recreated.
        header_userName?.text = CommonGeSe.GeSe.firm
        header_userMobile?.text = CommonGeSe.GeSe.mobno
        header_outstanding?.text = CommonGeSe.GeSe.outstanding
        header_dmroutstanding?.text = CommonGeSe.GeSe.DMROutstanding


        // The KYC message is shown in red when KYCS is 0 and in green when it is 1; any other
        // status keeps the colour from the layout.
        txt_balance?.text = CommonGeSe.GeSe.KYCM
        if (CommonGeSe.GeSe.KYCS == 0) {
            txt_balance?.setTextColor(ContextCompat.getColor(this, R.color.red))
        }
        if (CommonGeSe.GeSe.KYCS == 1) {
            txt_balance?.setTextColor(ContextCompat.getColor(this, R.color.green))
        }
        // Shows the stored balance string behind a rupee sign, without any number formatting.
        tv_balance?.text = "₹"+CommonGeSe.GeSe.bal

        // hasPermissions checks only the context argument, so calling it on this new instance with
        // this@BaseActivity gives the result for this activity.
        val baseActivity = BaseActivity()

        /*write here your desired permissions*/
        PERMISION = if (Build.VERSION.SDK_INT >= 33) {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS,
            )
        } else {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
        // When any permission is missing all of them are requested with code 1 and
        // onRequestPermissionsResult continues; otherwise location is fetched only when one of the
        // three global values is still empty.
        if (!baseActivity.hasPermissions(this@BaseActivity, *PERMISION)) {
            ActivityCompat.requestPermissions(this@BaseActivity, PERMISION, PERMISION_REQ_CODE)
        } else {
            if (CommonGeSe.GeSe.latitude.isEmpty() || CommonGeSe.GeSe.longitude.isEmpty() || CommonGeSe.GeSe.accuracy.isEmpty())
                getLoc()
        }

        // Opens NotificationList by a class name built from the package name, hides the badge and
        // stores a count of 0, which setupBadge later reads.
        imgnotification?.setOnClickListener {
            val intent = Intent()
            intent.setClassName(packageName, "$packageName.NotificationList")
            startActivity(intent)
            notification_counter!!.visibility = View.GONE
            sessionManage = SessionManage(this@BaseActivity)
            sessionManage!!.setPrefsCount(0)
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)

        }

        // Requests the balance with REQTYPE BAL through the GetBalance method;
        // BaseActivityOnCreate2Callback receives the parsed reply.
        img_bal!!.setOnClickListener {
            try {
                CommonWebservice(
                    this,
                    "<REQTYPE>BAL</REQTYPE>",
                    "GetBalance",
                    "service.asmx",
                    BaseActivityOnCreate2Callback(this, this)
                )


            } catch (e: Exception) {
                // Catches only exceptions thrown while the request is being built and queued;
                // network failures arrive later in onError inside CommonWebservice.
                e.printStackTrace()
            }

        }


        // Before opening the drawer, loads a stored profile picture into profileimage, but only
        // when both storage permissions are granted; the drawer opens either way.
        imgdrawever?.setOnClickListener {
            // A local array that shadows the PERMISION field inside this click handler only.
            val PERMISION = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            if (hasPermissions(this@BaseActivity, *PERMISION)) {
                val path: File
                if (checkExternalStorage()) {
                    // The picture is looked up under external storage when mounted and under the
                    // data directory otherwise; for member id 123 the first candidate is
                    // <root>/<app name>/123.jpg, then 123.png.
                    path = Environment.getExternalStorageDirectory()
                } else {
                    path = Environment.getDataDirectory()
                }
                var bitmap: Bitmap?


                /*
          * Try to load a saved profile picture from storage if it exists.
          */

                if (File(
                        path.absoluteFile.toString() + "/" + resources.getString(R.string.app_name) + "/" + CommonGeSe.GeSe.memberId + ".jpg"
                    ).exists()
                ) {
                    bitmap = BitmapFactory.decodeFile(
                        path.absoluteFile.toString() + "/" + resources.getString(R.string.app_name) + "/" + CommonGeSe.GeSe.memberId + ".jpg"
                    )
                    // decodeFile returns null for a file it cannot read as an image, in which case
                    // the current picture stays.
                    if (bitmap != null) {
                        findViewById<RoundedImage>(R.id.profileimage).setImageBitmap(bitmap)
                    }
                } else if (File(
                        path.absoluteFile.toString() + "/" + resources.getString(R.string.app_name) + "/" + CommonGeSe.GeSe.memberId + ".png"
                    ).exists()
                ) {
                    bitmap = BitmapFactory.decodeFile(
                        path.absoluteFile.toString() + "/" + resources.getString(R.string.app_name) + "/" + CommonGeSe.GeSe.memberId + ".png"
                    )
                    if (bitmap != null) {
                        findViewById<RoundedImage>(R.id.profileimage).setImageBitmap(bitmap)
                    }
                }
            }

            fullLayout?.openDrawer(GravityCompat.START)

        }
        findViewById<ImageView>(R.id.btneditprfile)?.setOnClickListener {

            // Intent(String) sets only an action, so EditProfile opens only if the manifest
            // declares that action in an intent filter; the other drawer targets started this way
            // have the same need.
            startActivity(Intent(packageName + ".EditProfile"))
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        }

        // Picks the branch by the visible row title compared with string resources, not by
        // position; the drawer list is built from the same resources, so the texts match even
        // after translation.
        mDrawerList!!.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val selectedTitle =
                    (view as LinearLayout).findViewById<View>(R.id.title) as TextView
                val title = selectedTitle.text.toString()
                if (title == resources.getString(R.string.txt_kyc)) {
                    fullLayout?.closeDrawer(GravityCompat.START)
                    startActivity(Intent(packageName + ".KYCUpload"))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                } else if (title == resources.getString(R.string.txt_selfbank)) {
                    fullLayout?.closeDrawer(GravityCompat.START)
                    startActivity(Intent(packageName + ".SelfBank"))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                } else if (title == resources.getString(R.string.txt_shareus)) {
                    fullLayout?.closeDrawer(GravityCompat.START)
                    val intent = Intent()
                    val sendIntent = Intent()
                    sendIntent.action = Intent.ACTION_SEND
                    // The shared text is the store page address built from this app's package
                    // name.
                    sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=$packageName"
                    )
                    sendIntent.type = "text/plain"
                    // A null chooser title lets the system use its default heading.
                    startActivity(Intent.createChooser(sendIntent, null))
                } else if (title == resources.getString(R.string.txt_rateus)) {
                    fullLayout?.closeDrawer(GravityCompat.START)
                    // The market: scheme is handled by the installed store app.
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$packageName")
                    )
                    startActivity(intent)
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                } else if (title == resources.getString(R.string.txt_clicktocall)) {
                    try {
                        // Asks the server with REQTYPE GCTCC through GetClickToCallCounter;
                        // BaseActivityOnCreate5Callback receives the reply, and this branch leaves
                        // the drawer open.
                        CommonWebservice(
                            this,
                            "<REQTYPE>GCTCC</REQTYPE>",
                            "GetClickToCallCounter",
                            "service.asmx",
                            BaseActivityOnCreate5Callback(this)
                        )


                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else if (title == resources.getString(R.string.txt_selfbanklist)) {
                    fullLayout?.closeDrawer(GravityCompat.START)
                    startActivity(Intent(packageName + ".SelfBanklist"))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                } else if (title == resources.getString(R.string.nav_support)) {
                    fullLayout?.closeDrawer(GravityCompat.START)
                    startActivity(Intent(packageName + ".SupportActivity"))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                } else if (title == resources.getString(R.string.change_pwd)) {
                    fullLayout?.closeDrawer(GravityCompat.START)
                    startActivity(Intent(packageName + ".ChangePassword"))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                } else if (title == resources.getString(R.string.change_smspin)) {
                    fullLayout?.closeDrawer(GravityCompat.START)
                    startActivity(Intent(packageName + ".ChangeSMSPin"))
                    overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                }else if (title == resources.getString(R.string.whatsapp)) {
                    fullLayout?.closeDrawer(GravityCompat.START)
                    // Builds a chat link from the fixed prefix 91 followed by the stored number
                    // and opens it with ACTION_VIEW.
                    val whatsAppUrl = "https://wa.me/91"+CommonGeSe.GeSe.whatsAppNumber
                    val i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(whatsAppUrl)
                    startActivity(i)
                }  else if (title == resources.getString(R.string.logout)) {
                fullLayout?.closeDrawer(GravityCompat.START)
                // Sends the logout request; the login screen opens only after the server answers
                // with parseable JSON.
                logout(this)
            }
            }

        // Runs once per setContentView, after drawerArray was emptied above, so the list is not
        // filled twice.
        setmDrawerList()

    }

    /**
     * Shows the reply to a ClickToCallRequest: STCODE 0 gives a success dialog with STMSG,
     * anything else closes the progress dialog and shows STMSG as an error. A missing key throws
     * JSONException, which is only printed.
     */
    internal fun getcallresponse(jsonobj: JSONObject) {
        try {
            val stcode = jsonobj.getInt("STCODE")
            val stmsg = jsonobj.getString("STMSG")
            if (stcode == 0) {
                toastValidationMessage(this, stmsg, R.drawable.succes)
            } else {
                closeProgressDialog()
                val sterromsg = jsonobj.getString("STMSG")
                toastValidationMessage(this, sterromsg, R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * On STCODE 0 asks the user to confirm with the server's own message; Yes sends REQTYPE CTCR
     * through ClickToCallRequest and routes the reply to getcallresponse, while any other code
     * closes the progress dialog and shows STMSG as an error.
     */
    internal fun getCallRequest(jsonobj: JSONObject) {
        try {
            val stcode = jsonobj.getInt("STCODE")
            val stmsg = jsonobj.getString("STMSG")
            if (stcode == 0) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(stmsg)
                    .setCancelable(false)
                    .setTitle(CommonGeSe.GeSe.app_name)
                    .setIcon(R.drawable.confirmation)
                    .setPositiveButton("Yes") { dialog, id ->
                        try {
                            // Inside these button lambdas `this` is still the activity, because a
                            // Kotlin lambda does not rebind this the way an anonymous object does.
                            CommonWebservice(
                                this,
                                "<REQTYPE>CTCR</REQTYPE>",
                                "ClickToCallRequest",
                                "service.asmx",
                                object : Websercall {
                                    override fun websercallback(jsonobj: JSONObject) {
                                        getcallresponse(jsonobj)
                                    }
                                }
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    .setNegativeButton("No") { dialog, id ->
                        //  Action for 'NO' Button
                        dialog.dismiss()
                    }
                //Creating dialog box
                val alert = builder.create()
                // The dialog is not cancelable, so the user must tap Yes or No to leave it.
                alert.show()
            } else {
                closeProgressDialog()
                toastValidationMessage(this, stmsg, R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A process-wide singleton, so its values outlive any one screen: setContentView resets five
     * of its lists, and setLogoutResponse resets required and required1.
     */
    object Constvalue {
        var homeiconArray: java.util.ArrayList<AdapterHomepageGeSe>? = null
        var rechargeiconArray: java.util.ArrayList<AdapterHomepageGeSe>? = null
        var otherutilityiconArray: java.util.ArrayList<AdapterHomepageGeSe>? = null
        var digitalbankiconArray: java.util.ArrayList<AdapterHomepageGeSe>? = null
        var bookingiconArray: java.util.ArrayList<AdapterHomepageGeSe>? = null
        var bannerImagesarraylist: java.util.ArrayList<BannerImagesGeSe>? = null
        /**
         * Created once with the object, so every screen that observes it shares the same value.
         */
        val _notificationMessage = MutableLiveData<String>()
        val level = 3
        /**
         * Fixed wallet names, kept separate from the string resources.
         */
        val sRegulerWalletNm = "Regular Wallet"
        val sDMRWalletNm = "DMR Wallet"
        /**
         * Set back to true by setLogoutResponse.
         */
        var required = true
        var required1 = true
        var reqirebanner = true
        /**
         * These DTH activation values start empty and are shared across screens through this
         * object.
         */
        var dthactivation_serviceid :String =""
        var dthactivation_totalConnection :String? =""
        var dthactivation_boxtypeId :String =""
        var dthactivation_connectionId :String? =""
        var dthactivation_offerId :String? =""
        var dthactivation_languangeId :String? =""
        /**
         * One-based: 1 is the first choice in walletSelection, which converts it to a zero-based
         * index for the dialog.
         */
        var selectedWallet: Int = 1
        var nps_result_code: Int = 33
    }

    /**
     * Appends eleven fixed drawer rows, from change password down to logout, in display order, and
     * attaches the adapter; the order here is the order the user sees.
     */
    private fun setmDrawerList() {
        var tit: String            /*Change password*/
        // A fresh item for every row is needed because the list keeps references; reusing one
        // object would make every row show the last title.
        drawerlist = drawer_listview_item()
        tit = resources.getString(R.string.change_pwd)
        drawerlist!!.drawerMenuTitle = tit
        drawerlist!!.drawerMenuIcon = R.drawable.change_pass
        drawerArray!!.add(drawerlist!!)

        /*Change SMS Pin*/
        drawerlist = drawer_listview_item()
        tit = resources.getString(R.string.change_smspin)
        drawerlist!!.drawerMenuTitle = tit
        drawerlist!!.drawerMenuIcon = R.drawable.changesmspin
        drawerArray!!.add(drawerlist!!)

        /*KYC*/
        drawerlist = drawer_listview_item()
        tit = resources.getString(R.string.txt_kyc)
        drawerlist!!.drawerMenuTitle = tit
        drawerlist!!.drawerMenuIcon = R.drawable.kycupload
        drawerArray!!.add(drawerlist!!)

        /*Support*/
        drawerlist = drawer_listview_item()
        tit = resources.getString(R.string.nav_support)
        drawerlist!!.drawerMenuTitle = tit
        drawerlist!!.drawerMenuIcon = R.drawable.support
        drawerArray!!.add(drawerlist!!)

        /*SelfBank*/
        drawerlist = drawer_listview_item()
        tit = resources.getString(R.string.txt_selfbank)
        drawerlist!!.drawerMenuTitle = tit
        drawerlist!!.drawerMenuIcon = R.drawable.selfbank
        drawerArray!!.add(drawerlist!!)

        /*SelfBanklist*/
        drawerlist = drawer_listview_item()
        // This row assigns the title directly but builds it the same way as the others.
        drawerlist!!.drawerMenuTitle = resources.getString(R.string.txt_selfbanklist)
        drawerlist!!.drawerMenuIcon = R.drawable.selfbank
        drawerArray!!.add(drawerlist!!)

        /*shareus*/
        drawerlist = drawer_listview_item()
        tit = resources.getString(R.string.txt_shareus)
        drawerlist!!.drawerMenuTitle = tit
        drawerlist!!.drawerMenuIcon = R.drawable.share
        drawerArray!!.add(drawerlist!!)

        /*rateus*/
        drawerlist = drawer_listview_item()
        tit = resources.getString(R.string.txt_rateus)
        drawerlist!!.drawerMenuTitle = tit
        drawerlist!!.drawerMenuIcon = R.drawable.rateus
        drawerArray!!.add(drawerlist!!)


        drawerlist = drawer_listview_item()
        tit = resources.getString(R.string.txt_clicktocall)
        drawerlist!!.drawerMenuTitle = tit
        drawerlist!!.drawerMenuIcon = R.drawable.callicon
        drawerArray!!.add(drawerlist!!)

        drawerlist = drawer_listview_item()
        tit = resources.getString(R.string.whatsapp)
        drawerlist!!.drawerMenuTitle = tit
        drawerlist!!.drawerMenuIcon = R.drawable.whatsap
        drawerArray!!.add(drawerlist!!)


        drawerlist = drawer_listview_item()
        tit = resources.getString(R.string.logout)
        drawerlist!!.drawerMenuTitle = tit
        // Logout gets 0 instead of a drawable id; Android never assigns 0 to a resource, so the
        // adapter receives a value that names no image.
        drawerlist!!.drawerMenuIcon = 0
        drawerArray!!.add(drawerlist!!)


        // The adapter receives drawerArray itself, so later changes to that list appear after
        // notifyDataSetChanged.
        drawerListAdapter = DrawerListAdapter(this, R.layout.drawer_listview_item, drawerArray!!)
        mDrawerList!!.adapter = drawerListAdapter

    }

    /**
     * Switches the header to sub-page mode: hides the drawer button and logo and shows the title
     * and back arrow; it needs setContentView to have run, or the !! operators throw.
     */
    fun useToolbar(title: String) {
        imgdrawever!!.visibility = View.GONE
        imglogo!!.visibility = View.GONE
        txtpagetitle!!.visibility = View.VISIBLE
        txtpagetitle!!.text = title
        imgbackarrow!!.visibility = View.VISIBLE
    }

    /**
     * Like useToolbar(title), and also hides the notification icon.
     */
    fun enquiryuseToolbar(title: String) {
        imgdrawever!!.visibility = View.GONE
        imglogo!!.visibility = View.GONE
        findViewById<View>(R.id.img_notification)!!.visibility = View.GONE
        txtpagetitle!!.visibility = View.VISIBLE
        txtpagetitle!!.text = title
        imgbackarrow!!.visibility = View.VISIBLE
    }


    /**
     * Sets the navigation listener and then either attaches a drawer toggle or shows the up arrow;
     * with both hooks returning true by default, the toggle branch is taken unless a subclass
     * overrides useDrawerToggle.
     */
    private fun setUpNavView() {
        navigationView!!.setNavigationItemSelectedListener(this)
        if (useDrawerToggle()) { // use the hamburger menu
            drawerToggle = ActionBarDrawerToggle(
                this, fullLayout,
                R.string.o_drawer, R.string.c_drawer
            )
            fullLayout?.setDrawerListener(drawerToggle)
            // syncState aligns the toggle icon with the drawer's current open or closed state.
            drawerToggle.syncState()
        } else if (useToolbar()) {
            if (supportActionBar != null)
                supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * Override to return false when a screen should not attach the drawer toggle.
     */
    protected open fun useDrawerToggle(): Boolean {
        return true
    }

    /**
     * Override hook read by setUpNavView only when useDrawerToggle returns false.
     */
    protected open fun useToolbar(): Boolean {
        return true
    }

    /**
     * Position i here pairs with position i in SDMenuCode and SDDrwableListThemeDefault, and all
     * three hold 9 entries. For example, index 0 is the registration label, code "201" and the
     * registration drawable.
     */
    fun addedSDHomeList(context: Context): Array<String> {
        val lbl_registeration = context.resources.getString(R.string.lbl_registration)
        val lbl_topuptrnsfer = context.resources.getString(R.string.lbl_topuptransfer)
        val lbl_topuprequest = context.resources.getString(R.string.lbl_topuprequestlist)
        val lbl_voucherentry = context.resources.getString(R.string.lbl_voucherentry)
        val lbl_vouchersummy = context.resources.getString(R.string.lbl_vouchersummy)
        val lbl_memeberlist = context.resources.getString(R.string.lbl_memberlist)
        val lbl_online_tipup = context.resources.getString(R.string.onlinetopup)
        val lbl_membererup = context.resources.getString(R.string.member_transfer)


        return arrayOf(
            lbl_registeration,
            lbl_topuptrnsfer,
            lbl_topuprequest,
            lbl_voucherentry,
            lbl_vouchersummy,
            lbl_memeberlist,
            lbl_online_tipup,
            lbl_membererup,
            context.resources.getString(R.string.lbl_memberdebit)
        )
    }

    fun SDMenuCode(): Array<String> {
        // Codes are not in ascending order: position ties a code to its label, so the last entry
        // "203" belongs to the member-debit label and the refund drawable.
        return arrayOf("201", "202", "211", "204", "205", "219", "220", "218", "203")
    }

    fun SDDrwableListThemeDefault(): IntArray {
        return intArrayOf(
            R.drawable.registration,
            R.drawable.topuptransfer,
            R.drawable.topuprequest,
            R.drawable.voucherentry,
            R.drawable.voucherreport,
            R.drawable.memberlist,
            R.drawable.onlinetopup,
            R.drawable.ic_member_trans,
            R.drawable.refund,
        )
    }

    /**
     * Pairs by position with DTMenuCode and DTDrwableListThemeDefault, 9 entries each. For
     * example, index 0 is registration and code "301".
     */
    fun addedDTHomeList(context: Context): Array<String> {
        val lbl_registeration = context.resources.getString(R.string.lbl_registration)
        val lbl_topuptrnsfer = context.resources.getString(R.string.lbl_topuptransfer)
        val lbl_topuprequest = context.resources.getString(R.string.lbl_topuprequestlist)
        val lbl_voucherentry = context.resources.getString(R.string.lbl_voucherentry)
        val lbl_vouchersummy = context.resources.getString(R.string.lbl_vouchersummy)
        val lbl_memeberlist = context.resources.getString(R.string.lbl_memberlist)
        val lbl_online_tipup = context.resources.getString(R.string.onlinetopup)
        val lbl_mberconect = context.resources.getString(R.string.member_transfer)

        return arrayOf(
            lbl_registeration,
            lbl_topuptrnsfer,
            lbl_topuprequest,
            lbl_voucherentry,
            lbl_vouchersummy,
            lbl_memeberlist,
            lbl_online_tipup,
            lbl_mberconect,
            context.resources.getString(R.string.lbl_memberdebit)
        )
    }

    fun DTMenuCode(): Array<String> {
        // Same positions as SDMenuCode with a leading 3 instead of 2; for example "218" and "318"
        // both belong to the member transfer label at index 7.
        return arrayOf("301", "302", "311", "304", "305", "319", "320", "318", "303")
    }

    fun DTDrwableListThemeDefault(): IntArray {
        // Identical to the SD drawable list, so both roles show the same icons.
        return intArrayOf(
            R.drawable.registration,
            R.drawable.topuptransfer,
            R.drawable.topuprequest,
            R.drawable.voucherentry,
            R.drawable.voucherreport,
            R.drawable.memberlist,
            R.drawable.onlinetopup,
            R.drawable.ic_member_trans,
            R.drawable.refund,
        )
    }

    /**
     * The nine labels line up by position with RTRechargeMenuCode and
     * RTRechargeDrwableListThemeDefault; for example, index 5 is FASTag, code "453" and the
     * toll-road icon.
     */
    fun addedRTRechargeList(context: Context): Array<String> {
        val txt_electricity = context.resources.getString(R.string.electricity)
        val txt_gas = context.resources.getString(R.string.gasbill)
        val txt_lpg = context.resources.getString(R.string.txt_lpg)
        val txt_insurance = context.resources.getString(R.string.insurance)
        val txt_broadbaand = context.resources.getString(R.string.txt_broadband)
        val txt_FASTag = context.resources.getString(R.string.fastag)
        val txt_loanemi = context.resources.getString(R.string.loanemi)
        val txt_water = context.resources.getString(R.string.waterbill)
        val txt_livesrvice = context.resources.getString(R.string.liveservice)

        return arrayOf(
            txt_electricity,
            txt_gas,
            txt_lpg,
            txt_insurance,
            txt_broadbaand,
            txt_FASTag,
            txt_loanemi,
            txt_water,
            txt_livesrvice
        )
    }

    fun RTRechargeMenuCode(): Array<String> {
        // "466" at index 8 is also the first code of RTMenuCodeDigital, where it again belongs to
        // the live-service label.
        return arrayOf("440", "442", "455", "437", "458", "453", "464", "445", "466")
    }

    fun RTRechargeDrwableListThemeDefault(): IntArray {
        // Gas and LPG at indexes 1 and 2 share ic_gas.
        return intArrayOf(
            R.drawable.ic_electricity,
            R.drawable.ic_gas,
            R.drawable.ic_gas,
            R.drawable.ic_insurance,
            R.drawable.ic_broadband,
            R.drawable.ic_toll_road,
            R.drawable.ic_emicard,
            R.drawable.ic_water,
            R.drawable.ic_baseline_wifi_24
        )
    }


    /**
     * Four entries in order prepaid, DTH, postpaid and DTH activation, matching codes "401", "402",
     * "403", "404" and the four drawables.
     */
    fun addedRTHomeList(context: Context): Array<String> {
        val lbl_prepaid = context.resources.getString(R.string.prepaid)
        val lbl_dth = context.resources.getString(R.string.dth)
        val lbl_postpaid = context.resources.getString(R.string.postpaid)



        return arrayOf(lbl_prepaid, lbl_dth, lbl_postpaid, context.resources.getString(R.string.dthactivation))
    }

    fun RTMenuCode(): Array<String> {
        return arrayOf("401", "402", "403", "404")
    }

    fun RTDrwableListThemeDefault(): IntArray {
        // The dth drawable serves both DTH at index 1 and DTH activation at index 3.
        return intArrayOf(R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.dth)
    }

    /**
     * The return order differs from the declaration order (aeps before the credit-card bill). That
     * returned order is what lines up with RTMenuCodeDigital and RTDrwableListDigital, 9 entries
     * each.
     */
    fun addedRTDigitalList(context: Context): Array<String> {
        val txt_liveservice = context.resources.getString(R.string.liveservice)
        val txt_onlinetopup = context.resources.getString(R.string.onlinetopup)
        val txt_addmoney = context.resources.getString(R.string.txt_addmoney)
        val txt_mtrnsfer = context.resources.getString(R.string.mtransfer)
        val txt_mtrnsfer2 = context.resources.getString(R.string.mtransfer2)
        val txt_ccbill = context.resources.getString(R.string.cc_bill)
        val txt_aeps = context.resources.getString(R.string.aeps)
        val mberconnect = context.resources.getString(R.string.member_transfer)

        return arrayOf(
            txt_liveservice,
            txt_onlinetopup,
            txt_addmoney,
            txt_mtrnsfer,
            txt_mtrnsfer2,
            txt_aeps,
            txt_ccbill,
            mberconnect,
            context.resources.getString(R.string.ecommerce)
        )
    }

    fun RTMenuCodeDigital(): Array<String> {
        // Example of the pairing: index 5 is the aeps label, code "482" and ic_aeps, and index 6
        // is the credit-card bill, code "604" and the creditcard drawable.
        return arrayOf("466", "435", "438", "415", "431", "482", "604", "422", "436")
    }

    fun RTDrwableListDigital(): IntArray {
        return intArrayOf(
            R.drawable.liveservice,
            R.drawable.onlinetopup,
            R.drawable.addmoney,
            R.drawable.mtransfer,
            R.drawable.mtransfer,
            R.drawable.ic_aeps,
            R.drawable.creditcard,
            R.drawable.ic_member_trans,
            R.drawable.ecommerce
        )
    }

    /**
     * The returned array has 20 labels that line up with the 20 codes and 20 drawables below; gas
     * and broadband labels are read here but are not part of the returned array.
     */
    fun addedRTOtherUtiltyList(context: Context): Array<String> {
        val txt_electricity = context.resources.getString(R.string.electricity)
        val txt_LPG = context.resources.getString(R.string.txt_lpg)
        val txt_internetbill = context.resources.getString(R.string.internetbill)
        val txt_landline = context.resources.getString(R.string.landline)
        val txt_water = context.resources.getString(R.string.waterbill)
        val txt_fastag = context.resources.getString(R.string.fastag)
        val txt_insurance = context.resources.getString(R.string.insurance)
        val txt_emiCollection = context.resources.getString(R.string.emicollection)
        val txt_loanrepayment = context.resources.getString(R.string.loanrepay)
        val txt_creditcard = context.resources.getString(R.string.txt_creditecard)
        val txt_education = context.resources.getString(R.string.education)
        val txt_cableTV = context.resources.getString(R.string.cabletv)
        val txt_muncipaltax = context.resources.getString(R.string.muncipaltax)
        val txt_hospital = context.resources.getString(R.string.hospital)
        val txt_subscription = context.resources.getString(R.string.subscription)
        val txt_housingSociety = context.resources.getString(R.string.housingsociety)
        val txt_gas = context.resources.getString(R.string.gasbill)
        val txt_loaninstall = context.resources.getString(R.string.loaninstall)
        val txt_broadband = context.resources.getString(R.string.txt_broadband)
        val txt_municipal = context.resources.getString(R.string.lbl_municiplesr)
        val txt_entertainment = context.resources.getString(R.string.lbl_entertainment)
        val txt_other_utility = context.resources.getString(R.string.other_utility)


        return arrayOf(
            txt_electricity,
            txt_LPG,
            txt_internetbill,
            txt_landline,
            txt_water,
            txt_fastag,
            txt_insurance,
            txt_emiCollection,
            txt_loanrepayment,
            txt_creditcard,
            txt_education,
            txt_cableTV,
            txt_muncipaltax,
            txt_hospital,
            txt_subscription,
            txt_housingSociety,
            txt_loaninstall,
            txt_municipal,
            txt_entertainment,
            txt_other_utility
        )
    }

    fun RTOtherUtiltyMenuCode(): Array<String> {
        // Index 16 is "464", which belongs to the loan-installment label and drawable; index 0,
        // "440", is electricity, as in the recharge list.
        return arrayOf(
            "440",
            "442",
            "458",
            "441",
            "444",
            "453",
            "443",
            "447",
            "457",
            "459",
            "449",
            "450",
            "452",
            "454",
            "456",
            "451",
            "464",
            "460",
            "461",
            "446"
        )
    }

    fun RTOtherUtiltyDrwableListThemeDefault(): IntArray {
        // The drawables at index 11, cable TV, and index 9, credit card, are both creditcard, and
        // indexes 12 and 17 both use municipal.
        return intArrayOf(
            R.drawable.electricity,
            R.drawable.gas,
            R.drawable.broadband,
            R.drawable.landline,
            R.drawable.waterbill,
            R.drawable.fastag,
            R.drawable.insurance,
            R.drawable.emi,
            R.drawable.loanrepayment,
            R.drawable.creditcard,
            R.drawable.education,
            R.drawable.creditcard,
            R.drawable.municipal,
            R.drawable.hospital,
            R.drawable.subscription,
            R.drawable.housingociety,
            R.drawable.loaninstall,
            R.drawable.municipal,
            R.drawable.entertainment,
            R.drawable.otherutility
        )
    }

    fun addedRTBookingList(context: Context): Array<String> {
        val txt_busbooking = context.resources.getString(R.string.txt_busbooking)
        val txt_flight = context.resources.getString(R.string.txt_flight)
        val txt_train = context.resources.getString(R.string.txt_train)
        val txt_hotel = context.resources.getString(R.string.txt_hotel)


        // Four entries in the order bus, flight, train, hotel, which match codes "412", "414",
        // "419" and "413" and the four drawables below.
        return arrayOf(txt_busbooking, txt_flight, txt_train, txt_hotel)
    }

    fun RTBookingMenuCode(): Array<String> {
        return arrayOf("412", "414", "419", "413")
    }

    fun RTBookingDrwableListThemeDefault(): IntArray {
        return intArrayOf(
            R.drawable.bus,
            R.drawable.flight,
            R.drawable.train,
            R.drawable.hotel
        )
    }

    /**
     * Logs the state of every network the system reports and returns true at the first CONNECTED
     * one; with no networks, or none connected, it returns false.
     */
    open fun isInternetConnected(context: Context): Boolean {
        val connectivityMgr =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val connection = connectivityMgr.allNetworkInfo
        for (individualConnect in connection) {
            Log.i("Class", individualConnect.state.toString())
            // === is fine here because enum constants are singletons, so identity and equality
            // agree.
            if (individualConnect.state === NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    }

    open fun CommonWebservice(
        context: Context,
        request: String,
        methodname: String,
        pagename: String,
        websercall: Websercall
    ) {
        if (!isInternetConnected(context)) {
            // Shows the no-internet message in the caller's context.
            val validate = resources.getString(R.string.checkinternet)
            toastValidationMessage(context, validate, R.drawable.error)
        }
        // No progress dialog for background lookups
        if(methodname!="GetServiceLogo" &&
            methodname!="GetServiceList" &&
            methodname!="GetStateList" &&
            methodname!="GetNewsList" &&
            methodname!="UB_GetMasterList" &&
            methodname!="GetMembershipSchemeList" &&
            methodname!= "GetGroupList"&&
            methodname!="MapDeviceID"){
            showProgressDialog(context)
        }

        // Wraps the caller's fragment in an MRREQ element that carries the trimmed global mobile
        // number and SMS password; for example "<REQTYPE>BAL</REQTYPE>" becomes
        // <MRREQ><MOBILENO>…</MOBILENO><SMSPWD>…</SMSPWD><REQTYPE>BAL</REQTYPE></MRREQ> before it
        // enters the envelope.
        val sRequest = soapRequestdata(
            "<MRREQ><MOBILENO>" + CommonGeSe.GeSe.mobno.trim() + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.smspwd.trim() + "</SMSPWD>" + request + "</MRREQ>",
            methodname
        )
        // Posts the envelope to MAINURL plus the page, for example service.asmx; the method name
        // as tag lets AndroidNetworking cancel requests by that name.
        AndroidNetworking.post(this.MAINURL + pagename)
            .setContentType("application/soap+xml")
            .addByteBody(sRequest!!.toByteArray())
            .setTag(methodname)
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(
                object : StringRequestListener {
                    override fun onResponse(response: String) {
                        // Closed before parsing so the spinner disappears whether the parse
                        // succeeds, fails or the callback opens its own dialog.
                        closeProgressDialog()
                        try {
                            // Cuts the JSON from between the method's result tags; for GetBalance,
                            // a body holding <GetBalanceResult>{"STCODE":0}</GetBalanceResult>
                            // yields {"STCODE":0}. A missing tag or text that is not JSON makes
                            // substring or JSONObject throw, and the catch below shows the generic
                            // error.
                            val startTag = "<" + methodname + "Result>"
                            val jsonString = response.substring(
                                response.indexOf(startTag) + startTag.length,
                                response.indexOf("</" + methodname + "Result>")
                            )
                            // The callback runs inside this try, so an exception thrown by the
                            // callback itself also ends in the generic error dialog.
                            websercall.websercallback(JSONObject(jsonString))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            toastValidationMessage(context, context.resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    }

                    // Network and HTTP failures close the spinner and show the same generic error
                    // message as a parse failure.
                    override fun onError(anError: ANError) {
                        closeProgressDialog()
                        anError.printStackTrace()
                        toastValidationMessage(context, context.resources.getString(R.string.error_occured), R.drawable.error)
                    }
                }
            )
    }

    /**
     * A form post: the caller's request text goes unchanged into the sRequest parameter, with no
     * envelope or added credentials, to MAINURL plus page plus method, so pagename must end with a
     * slash, as logout's "service.asmx/" does. A progress dialog is always shown.
     */
    open fun CommonWebnosoapservice(
        context: Context,
        request: String,
        methodname: String,
        pagename: String,
        websercall: Websercall
    ) {


        if (!isInternetConnected(context)) {
            val validate = context.resources.getString(R.string.checkinternet)
            toastValidationMessage(context, validate, R.drawable.error)
        }

        showProgressDialog(context)

        AndroidNetworking.post(this.MAINURL + pagename + methodname)
            .setContentType("application/soap+xml")
            .addBodyParameter("sRequest", request)
            .setTag(methodname)
            .setPriority(Priority.HIGH)
            .build()
            .getAsString(
                object : StringRequestListener {
                    override fun onResponse(response: String) {
                        closeProgressDialog()
                        try {
                            // Takes everything from the first { to the last } inclusive; for
                            // example <string>{"STCODE":0}</string> yields {"STCODE":0}. With no
                            // braces, indexOf gives -1 and substring throws, which the catch turns
                            // into the generic error.
                            val jsonString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)
                            websercall.websercallback(JSONObject(jsonString))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            toastValidationMessage(context, context.resources.getString(R.string.error_occured), R.drawable.error)
                        }
                    }

                    override fun onError(anError: ANError) {
                        closeProgressDialog()
                        anError.printStackTrace()
                        toastValidationMessage(context, context.resources.getString(R.string.error_occured), R.drawable.error)
                    }
                }
            )
    }

    /**
     * Replaces the database field with a helper for the given context, reads the rows whose mobile
     * column equals the logged-in number and maps the caller-named id and name columns; no
     * matching rows give an empty list.
     */
    open fun GetPatternList(
        context: Context?,
        table: String?,
        id: String?, name: String?
    ): ArrayList<PatternGroupGeSe> {

        val listdata = java.util.ArrayList<PatternGroupGeSe>()
        database =
            DatabaseHelper(context!!, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
        val cur =
            database.getParticularRecord(
                table!!,
                database.COLUMN_MOBILE,
                CommonGeSe.GeSe.mobno
            )
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    // getColumnIndex returns -1 for a column name the table lacks, and
                    // getString(-1) then throws, so id and name must be real column names.
                    val patternid = cur.getString(cur.getColumnIndex(id))
                    val patternname = cur.getString(cur.getColumnIndex(name))
                    val patternInfo = PatternGroupGeSe()
                    patternInfo.patternid = patternid
                    patternInfo.patternname = patternname
                    listdata.add(patternInfo)
                } while (cur.moveToNext())
            }
            cur.close()
        }

        return listdata
    }

    /**
     * Works like GetPatternList, but fills the group id and group name fields of each
     * PatternGroupGeSe.
     */
    open fun GetGroupList(context: Context?, table: String?, id: String?, name: String?): ArrayList<PatternGroupGeSe> {
        val listdata = java.util.ArrayList<PatternGroupGeSe>()
        database = DatabaseHelper(context!!, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
        val cur = database.getParticularRecord(table!!, database.COLUMN_MOBILE, CommonGeSe.GeSe.mobno)
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    val groupid = cur.getString(cur.getColumnIndex(id))
                    val groupname = cur.getString(cur.getColumnIndex(name))
                    val groupInfo = PatternGroupGeSe()
                    groupInfo.groupid = groupid
                    groupInfo.groupname = groupname
                    listdata.add(groupInfo)
                } while (cur.moveToNext())
            }
        }
        return listdata
    }

    /**
     * Builds a SOAP 1.2 envelope whose header carries the login id, the HTML-escaped password and
     * the app version, and whose body holds the URL-encoded request under the method element; it
     * returns null only when an exception is caught.
     */
    open fun soapRequestdata(sReqData: String, methodName: String): String? {
        var result: String? = null
        try {
            // URL-encoding keeps the request's angle brackets out of the XML; <MRREQ> becomes
            // %3CMRREQ%3E, and spaces become +.
            val enc = URLEncoder.encode(sReqData, "utf-8")
            val strheadDetails =
                "<NRSoapHeader xmlns=\"http://tempuri.org/\"><UserID>" + CommonGeSe.GeSe.loginId + "</UserID><Password>" + TextUtils.htmlEncode(CommonGeSe.GeSe.loginPassword) + "</Password><Version>" + CommonGeSe.GeSe.versionName + "</Version></NRSoapHeader>"
            val strsoapdata =
                "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Header>" + strheadDetails + "</soap:Header><soap:Body><" + methodName + " xmlns=\"http://tempuri.org/\"><sRequest>" + enc + "</sRequest></" + methodName + "></soap:Body></soap:Envelope>"

            result = strsoapdata
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Shows a modal dialog, not a toast, with the app name as title, the given icon and one Ok
     * button; it cannot be dismissed by back or an outside tap, and each call stacks a new dialog
     * over any still showing.
     */
    open fun toastValidationMessage(context: Context, msg: String, icon: Int) {
        try {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(msg)
                .setTitle(CommonGeSe.GeSe.app_name)
                .setIcon(icon)
                .setCancelable(false)
                .setPositiveButton("Ok") { dialog, id ->
                    dialog.dismiss()
                }
            toastDialog = builder.create()
            toastDialog.setCancelable(false)
            toastDialog.show()
        } catch (e: Exception) {
            // Exceptions such as showing on a finished activity's window are printed and the
            // message is dropped.
            e.printStackTrace()
        }
    }

    open fun showProgressDialog(context: Context) {
        try {
            // Any dialog still showing is dismissed first, then a new one is created and stored
            // in the field.
            closeProgressDialog()
            progressdialog = Dialog(context)
            if (progressdialog?.window != null) {
                // Colour 0 is fully transparent, so only progress_layout's own views are visible.
                progressdialog?.window?.setBackgroundDrawable(ColorDrawable(0))
            }
            progressdialog?.setContentView(R.layout.progress_layout)
            progressdialog?.setCancelable(false)
            progressdialog?.setCanceledOnTouchOutside(false)
            // The dialog is skipped only when the activity is both finishing and destroyed; a
            // finishing activity that is not yet destroyed still shows it.
            if ((context is Activity) && ((context.isFinishing && context.isDestroyed))) return
            progressdialog?.show()

        } catch (e: Exception) {
            e.printStackTrace()
            // A failure while building or showing the spinner is reported with the generic error
            // dialog.
            toastValidationMessage(context, context.resources.getString(R.string.error_occured), R.drawable.error)
        }
    }

    /**
     * Dismisses only a showing dialog, so extra calls after a reply have no effect.
     */
    open fun closeProgressDialog() {

        if (progressdialog != null) {
            if (progressdialog!!.isShowing)
                progressdialog!!.dismiss()
        }
    }

    /**
     * Closes the drawer and passes the item on to onOptionsItemSelected, so navigation items are
     * handled like options menu items.
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        fullLayout!!.closeDrawer(GravityCompat.START)
        val id = menuItem.itemId
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Returns false at the first permission that is not granted; a null context or an empty
     * permission list returns true.
     */
    fun hasPermissions(context: Context?, vararg permissions: String): Boolean {
        if (context != null) {
            for (permission in permissions) {
                if (ActivityCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Decodes a Base64 image and writes it as <DCIM or data dir>/<app name>/<fileName>, replacing
     * any file with that name; for "12.jpg" with type ".jpg" the bitmap is written as JPEG at
     * quality 90. The value "MA==" returns null without writing anything.
     */
    @Throws(Exception::class)
    open fun saveToFileAndUri(baseString: String?, fileName: String, fileType: String): File? {
        var sImageName = fileName

        if ("MA==" == baseString)
            return null

        // decodeBase64 returns null when the bytes are not an image, and this !! then throws to
        // the caller.
        val decodedString: Bitmap = decodeBase64(baseString)!!

        var path: File
        if (checkExternalStorage()) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        } else {
            path = Environment.getDataDirectory()
        }

        val destFol =
            File(path.absoluteFile.toString() + "/" + CommonGeSe.GeSe.app_name)
        if (!destFol.exists()) {
            // The second mkdirs call runs only when the first reported false.
            if (!destFol.mkdirs()) {
                destFol.mkdirs()
            }
        }

        val dest = File(path.absoluteFile.toString() + "/" + CommonGeSe.GeSe.app_name + "/" + fileName)
        if (dest.exists()) {
            dest.delete()
        }

        // Resolves to the same path as dest, built from the folder's absolute path.
        sImageName = destFol.absolutePath + "/" + fileName
        val out = FileOutputStream(sImageName)
        // The type match ignores case, so ".JPG" works as well; a type other than jpg, jpeg or png
        // leaves an empty file.
        if (fileType.equals(".jpeg", ignoreCase = true) || fileType.equals(".jpg", ignoreCase = true)) {
            decodedString.compress(Bitmap.CompressFormat.JPEG, 90, out)
        } else if (fileType.equals(".png", ignoreCase = true)) {
            decodedString.compress(Bitmap.CompressFormat.PNG, 90, out)
        }

        out.flush()
        out.close()
        return dest
    }

    /**
     * True only for MEDIA_MOUNTED; read-only media or no media gives false, and callers then fall
     * back to the data directory.
     */
    open fun checkExternalStorage(): Boolean {
        var sinternalStorage = false
        val state = Environment.getExternalStorageState()

        sinternalStorage = if (Environment.MEDIA_MOUNTED == state) {
            true
        } else {
            false
        }
        return sinternalStorage
    }


    /**
     * Flag 0 is Base64.DEFAULT. A null input reaches the !! operator and throws, malformed Base64
     * makes decode throw IllegalArgumentException, and bytes that are not an image give a null
     * result.
     */
    open fun decodeBase64(input: String?): Bitmap? {
        var decodedByte: ByteArray? = null
        if (input != null) {
            decodedByte = Base64.decode(input, 0)
        }
        return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte!!.size)
    }

    /**
     * Checks in order: empty, length other than 4, then a match with the stored SMS password; each
     * failure stores its message in ErrorSMSPin and returns false. For example "12" fails on
     * length, and "1234" passes only when the stored password is "1234"; success leaves
     * ErrorSMSPin as it was.
     */
    open fun checkSMSPin(context: Context, sms: String): Boolean {
        val smspin = CommonGeSe.GeSe.smspwd
        if (sms.isEmpty()) {
            ErrorSMSPin = context.resources.getString(R.string.plsentersmspin)
            return false
        } else if (sms.isNotEmpty() && sms.length != 4) {
            ErrorSMSPin = context.resources.getString(R.string.plsdigitsmspin)
            return false
        } else if (sms != smspin) {
            ErrorSMSPin = context.resources.getString(R.string.pinentercorrect)
            return false
        }
        return true
    }

    /**
     * Reads the picked contact's phone number and returns only its digits, limited to the last
     * ten; a null cursor or a null number gives an empty string.
     */
    open fun getContactData(data: Intent): String {
        var i: Int
        val contactData = data.data
        val p = Pattern.compile("\\d+")
        val c = contentResolver
            .query(
                contactData!!,
                arrayOf(
                    ContactsContract.Contacts.DISPLAY_NAME,
                    CommonDataKinds.Phone.NUMBER,
                    CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI
                ),
                null,
                null,
                null
            )
        var number = ""
        if (c != null) {
            c.moveToFirst()
            var columnIndex: Int
            columnIndex =
                c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
            val name = c.getString(columnIndex)

            columnIndex = c.getColumnIndex(CommonDataKinds.Phone.NUMBER)
            var phone = c.getString(columnIndex)

            // Keep only the digits of the number
            if (phone != null) {
                // Each find() appends the next run of digits; the loop runs ceil(length/2) times,
                // and a string of that length can hold at most that many digit runs, so every run
                // is collected. For "00 98765 43210" (14 characters) the runs are 00, 98765 and
                // 43210, giving 009876543210.
                val m = p.matcher(phone)
                i = 0
                while (i < phone.length) {
                    if (m.find()) {
                        number = number + m.group(0)
                    }
                    i += 2
                }
            }
            // Keeps the last ten digits, so 009876543210 becomes 9876543210; shorter numbers are
            // returned as they are.
            if (number.length > 10) {
                number = number.substring(number.length - 10, number.length)
            }
            c.close()
        }
        return number
    }

    open fun checkVersion(versionCode: Double): Boolean {
        if (versionCode < CommonGeSe.GeSe.version.toDouble()) {
            return true
        }
        return false
    }

    /**
     * The same comparison against the mandatory version MVersion.
     */
    open fun checkMandatoryVersion(versionCode: Double): Boolean {
        return if (versionCode < CommonGeSe.GeSe.MVersion.toDouble()) {
            true
        } else false
    }

    /**
     * Only for flag "validatebothFromToDate": builds dd/MM/yyyy dates from the parts and rejects a
     * from-date after the to-date, or either date after now, with an error dialog. Any other flag
     * returns true, and a parse failure is printed and also returns true.
     */
    open fun validateDate(
        c: Context?,
        frmmonth: Int,
        frmyear: Int,
        fromday: Int,
        tomonth: Int,
        toyear: Int,
        today: Int,
        flag: String
    ): Boolean {
        try {
            var sFrom: String
            var sMonth: String
            var sToday: String
            var sTo: String
            // SimpleDateFormat is lenient by default, so an impossible day such as 31/02 rolls
            // over into the next month instead of failing.
            val simpledateFormat = SimpleDateFormat("dd/MM/yyyy")

            // Pads to two digits, so day 5 and month 3 of 2024 give "05/03/2024"; the month must
            // be 1-based, because MM treats a zero-based Calendar month as the previous month.
            val formatter = DecimalFormat("00")
            formatter.roundingMode = RoundingMode.DOWN
            // "Now" includes the current time of day while parsed dates sit at midnight, so
            // today's date is never after it.
            val calfrmDate = Calendar.getInstance()
            val callcurDate = Calendar.getInstance()
            val caltoDate = Calendar.getInstance()

            if ("validatebothFromToDate" == flag) {
                //for frommonth

                sFrom = formatter.format(fromday.toDouble())
                sMonth = formatter.format(frmmonth.toDouble())
                calfrmDate.time = simpledateFormat.parse(sFrom + "/" + formatter.format(sMonth.toInt().toDouble()) + "/" + frmyear)

                sToday = formatter.format(today.toDouble())
                sTo = formatter.format(tomonth.toDouble())
                caltoDate.time = simpledateFormat.parse(sToday + "/" + formatter.format(sTo.toInt().toDouble()) + "/" + toyear)

            }
            if ("validatebothFromToDate" == flag) {
                if (calfrmDate.after(caltoDate) || caltoDate.before(calfrmDate)) {
                    val validate = "Please enter proper date"
                    toastValidationMessage(this, validate, R.drawable.error)
                    return false
                } else if (calfrmDate.after(callcurDate) ||
                    caltoDate.after(callcurDate)
                ) {
                    val validate = "Please enter proper date"
                    toastValidationMessage(this, validate, R.drawable.error)
                    return false
                }
            }


            return true
        }catch (e:Exception)
        {
            e.printStackTrace()
        }

        return true
    }

    /**
     * Shows a single-choice list preselecting Constvalue.selectedWallet; tapping the second item
     * stores 2, and OK passes 2 to selectCall on the context, which must implement clearControl or
     * the cast throws. Cancel resets the choice to 1.
     */
    open fun walletSelection(context: Context, items: Array<CharSequence>) {
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle("Wallet Selection")
        dialog.setCancelable(false)
        dialog.setPositiveButton("OK") { dialog, _ ->
            dialog.dismiss()
            (context as clearControl).selectCall(Constvalue.selectedWallet)
        }
        dialog.setNegativeButton("Cancel") { dialog, _ ->
            Constvalue.selectedWallet = 1
            dialog.dismiss()
        }
        // The stored value is 1-based and the dialog index 0-based, hence the -1 here and the +1
        // when storing.
        dialog.setSingleChoiceItems(items, Constvalue.selectedWallet - 1) { _, which ->
            Constvalue.selectedWallet = which + 1
        }
        dialog.create().show()
    }

    /*For convert bitmap to base64*/
    open fun bitmapToBase64(image: Bitmap, compressFormat: Bitmap.CompressFormat?, quality: Int): String {
        val byteArrayOS = ByteArrayOutputStream()
        image.compress(compressFormat, quality, byteArrayOS)
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT)
    }

    /**
     * For content URIs it reads the provider's display name; otherwise, or when that is missing,
     * it takes the part after the last slash, so /sdcard/Download/a.pdf gives a.pdf.
     */
    open fun getFileName(uri: Uri, context: Context): String? {
        var result: String? = null
        if (uri.scheme.equals("content")) {
            val cursor = context.contentResolver.query(uri, null, null, null, null)
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                }
            } finally {
                cursor?.close()
            }
        }
        if (result == null) {
            result = uri.path
            val cut = result!!.lastIndexOf('/')
            if (cut != -1) {
                result = result.substring(cut + 1)
            }
        }
        return result
    }

    /**
     * Shows the spinner, loads an HTML receipt into an off-screen WebView and, once the page has
     * loaded, sends it to the system print dialog; each value is HTML-escaped, so characters such
     * as < and & print as text.
     */
    open fun doWebViewPrint(context: Context, trid: String, trndate: String, serivename: String, custmobile: String, status: String, amt: String) {
        showProgressDialog(context)
        // Create a WebView object specifically for printing
        val webView = WebView(context)
        webView.webViewClient = object : WebViewClient() {

            // Returning false lets the WebView load any link itself instead of handing it to
            // another app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Printing starts only here, because the adapter needs the fully loaded page.
                createWebPrintJob(context, view)

                this@BaseActivity.closeProgressDialog()
                mWebView = null
            }
        }

        // Generate an HTML document on the fly:
        val htmlDocument = "<!DOCTYPE html><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title></title><style type=\"text/css\" media=\"print\">\n" +
                "        @page {\n" +
                "            size: auto; /* auto is the initial value */\n" +
                "            margin: 0mm; /* this affects the margin in the printer settings */\n" +
                "        }\n" +
                "\n" +
                "        html {\n" +
                "            background-color: #FFFFFF;\n" +
                "            margin: 0px; /* this affects the margin on the html before sending to printer */\n" +
                "        }\n" +
                "    </style>\n" +
                "    <style type=\"text/css\">\n" +
                "        .auto-style2 {\n" +
                "            text-align: justify;\n" +
                "        }\n" +
                "\n" +
                "        .auto-style4 {\n" +
                "            text-align: right;\n" +
                "            height: 2px;\n" +
                "            margin-top: 0px;\n" +
                "        }\n" +
                "\n" +
                "        tr {\n" +
                "            border-bottom: 1px solid black;\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "\n" +
                "        \u200b.newStyle1 {\n" +
                "            font-family: Georgia, \"Times New Roman\", Times, serif;\n" +
                "        }\n" +
                "\n" +
                "        .newStyle2 {\n" +
                "            border-collapse: collapse;\n" +
                "        }\n" +
                "    </style>\n" +
                "</head>\n" +
                "<body onload=\"gotoHtml()\">\n" +
                "    <table style=\"width: auto; margin: 0px auto auto auto; border: none; height: 100%;\">\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <img alt=\"logo\" longdesc=\"logo comp\" src=\"file:///android_asset/images/icon.png\" style=\"width:100px; height:34px;\" />\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr style=\"border: none;\">\n" +
                "            <td class=\"auto-style2\" style=\"text-align:center;\">\n" +
                "                <h5 class=\"auto-style4\" style=\"text-align:center;\"></h5>\n" +
                "                <div style=\"height: 15px; width:100%;\">\n" +
                "                    <h4 class=\"auto-style4\" style=\"text-align:center;\">\n" +
                "                        <b><font color=\"blue\"><i>PAYMENT RECEIPT</i> </font></b>\n" +
                "                    </h4>\n" +
                "                </div>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td>\n" +
                "                <table style=\"width: 250px; padding: 3px 3px 3px 3px; border-top: none; border: 1px solid black; margin-bottom: auto; border-radius: 10px 10px; align:center;\">\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn No.</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTID\" colspan=\"2\" style=\"font-size: 12px;\">"+TextUtils.htmlEncode(trid)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Txn Date</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtTxDate\" style=\"font-size: 12px;\">"+TextUtils.htmlEncode(trndate)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: none;padding:0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Service</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtSN\" style=\"font-size: 12px;\">"+TextUtils.htmlEncode(serivename)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Cust ID/No </td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtCustMob\" style=\"font-size: 12px;\">"+TextUtils.htmlEncode(custmobile)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Status</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtStatus\" style=\"font-size: 12px;\">"+TextUtils.htmlEncode(status)+"</td>\n" +
                "                    </tr>\n" +
                "                    <tr style=\"border: 0px;\">\n" +
                "                        <td class=\"newStyle2\" style=\"font-size: 12px;\">Amount</td>\n" +
                "                        <td class=\"auto-style2\">:</td>\n" +
                "                        <td id=\"txtAmt\" style=\"font-size: 12px;\">"+TextUtils.htmlEncode(amt)+"</td>\n" +
                "                    </tr>\n" +
                "                </table>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "        <tr>\n" +
                "            <td style=\"text-align: center\" id=\"txtFooter\">\n" +
                "                <font name=\"Times new Roman\"> <span class=\"newStyle1\"></span> </font>\n" +
                "            </td>\n" +
                "        </tr>\n" +
                "    </table>\n" +
                "</body>\n" +
                "</html>"
        // Loaded with no base URL, as HTML in UTF-8.
        webView.loadDataWithBaseURL(
            null,
            htmlDocument,
            "text/HTML",
            "UTF-8",
            null
        )

        // Keep a reference to WebView object until you pass the PrintDocumentAdapter
        // to the PrintManager
        mWebView = webView


    }

    /**
     * Hands the WebView's print adapter to the PrintManager under the job name Document with
     * default attributes, which opens the system print dialog.
     */
    private fun createWebPrintJob(context: Context, webView: WebView) {

        // Get a PrintManager instance
        val printManager: PrintManager? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            context.getSystemService(Context.PRINT_SERVICE) as PrintManager
        } else {
            null
        }
        val jobName = "Document"

        // Get a print adapter instance
        val printAdapter: PrintDocumentAdapter? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.createPrintDocumentAdapter(jobName)
            } else {
                null
            }

        // Create a print job with name and adapter instance
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printManager!!.print(
                jobName, printAdapter!!,
                PrintAttributes.Builder().build()
            )
        }

    }

    /**
     * Hides the keyboard for the focused view of the given activity; with no focused view nothing
     * happens.
     */
    open fun closeKeyboard(c: Activity) {
        val view = c.currentFocus
        if (view != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    /**
     * Lists child users for an auto-complete field: an empty text returns every row and other text
     * goes through getTimeRecordList; each row gives firm, mobile, member code and balance.
     */
    open fun GetList(context: Context?, text: String): ArrayList<AutocompletetextviewGeSe> {
        this.database = DatabaseHelper(context!!, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
        val ret = java.util.ArrayList<AutocompletetextviewGeSe>()
        if (text.length == 0) {
            cursor = database.getRecordList(database.sqtable_ChildUserInfo)
        } else {
            cursor = database.getTimeRecordList(text, database.sqtable_ChildUserInfo)
        }
        if (cursor!!.moveToFirst()) {
            do {
                val mAutoComplete = AutocompletetextviewGeSe()
                mAutoComplete.afirm = cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_FIRM_NAME))
                mAutoComplete.amob = cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_MOBILE))
                mAutoComplete.amcode = cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_MCODE))
                mAutoComplete.abal = cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_BALANCE))
                ret.add(mAutoComplete)
            } while (cursor!!.moveToNext())
        }
        cursor!!.close()
        return ret
    }

    open fun convertBase64ToBitmap(b64: String): Bitmap? {
        val imageAsBytes = Base64.decode(b64.toByteArray(), Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
    }

    /**
     * Logs out through DoLogout with the mobile number, SMS password and login log id; any reply
     * that parses as JSON leads to the login screen without checking STCODE, while an unparseable
     * reply shows the generic error and the user stays on this screen.
     */
    open fun logout(context: Context) {
        val sReq = "<MRREQ><REQTYPE>LOGOUT</REQTYPE><MOBILENO>" + CommonGeSe.GeSe.mobno + "</MOBILENO><SMSPWD>" + CommonGeSe.GeSe.smspwd + "</SMSPWD><LOGINLOGID>" + CommonGeSe.GeSe.loginLogId + "</LOGINLOGID></MRREQ>"
        val methodName = "DoLogout"
        val pageName = "service.asmx/"

        CommonWebnosoapservice(context, sReq, methodName, pageName, object : Websercall {
            override fun websercallback(jsonobj: JSONObject) {
                setLogoutResponse(context)
            }
        })
    }


    /**
     * Shows a short toast, resets the start-up flags and opens the login screen by action with
     * CLEAR_TOP and NEW_TASK, then finishes the calling activity; context must be an Activity for
     * the cast below.
     */
    private fun setLogoutResponse(context: Context) {
        Toast.makeText(context, "Logging Out ... ", Toast.LENGTH_SHORT).show()
        // As on the back-press path: the next login runs its start-up sync again.
        Constvalue.required = true
        Constvalue.required1 = true
        val intent = Intent("$packageName.Loginactivity")
        // set the new task and clear flags
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        context.finish()

    }

    /**
     * Shows the given title and hides the notification icon; settooltitlehome below shows the icon
     * instead.
     */
    fun settooltitle(title: String) {
        findViewById<View>(R.id.hometitle).visibility = View.VISIBLE
        findViewById<View>(R.id.img_notification)!!.visibility = View.GONE
        (findViewById<View>(R.id.hometitle) as TextView).text = title
    }

    fun settooltitlehome(title: String) {
        findViewById<View>(R.id.hometitle).visibility = View.VISIBLE
        findViewById<View>(R.id.img_notification)!!.visibility = View.VISIBLE
        (findViewById<View>(R.id.hometitle) as TextView).text = title
    }

    /**
     * Chooses the folder the same way as saveToFileAndUri: public DCIM when external storage is
     * mounted, the data directory otherwise.
     */
    open fun getexternalstorage(): File {

        var path: File
        if (checkExternalStorage()) {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        } else {
            path = Environment.getDataDirectory()
        }

        return path
    }

    /**
     * On STCODE 0 saves the LOGO image as JPEG, named by oprId unless oprId is "0", in which case
     * the service id is used; for example service 17 with operator 0 gives 17.jpg. A logo equal to
     * "MA==" is skipped, and only JSONException is caught here.
     */
    open fun setservicelogonew(jsonObject: JSONObject, serviceId: String, oprId: String) {
        try {
            val stcode = jsonObject.getInt("STCODE")
            if (stcode == 0) {
                val stmsg = jsonObject.getJSONObject("STMSG")
                val sLogo: String? = stmsg.getString("LOGO")
                if ("MA==" != sLogo) {
                    if (oprId == "0") {
                        val imgStr = saveToFileAndUri(sLogo, "$serviceId.jpg", ".jpg")
                    } else {
                        val imgStr = saveToFileAndUri(sLogo, "$oprId.jpg", ".jpg")
                    }
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Null gives false; otherwise the whole text must match Android's EMAIL_ADDRESS pattern.
     */
    open fun isValidEmail(target: CharSequence?): Boolean {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * Reads every row of the given table through a local helper that leaves the database field
     * untouched, and returns id and state name pairs; the cursor is closed before returning.
     */
    open fun GetStateList(
        context: Context?,
        table: String?
    ): ArrayList<StateData> {
        val listdata = java.util.ArrayList<StateData>()

        val database =
            DatabaseHelper(context!!, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)


        val cur = database.getRecordList(table!!)!!

        if (cur.moveToFirst()) {
            do {

                val id = cur.getInt(cur.getColumnIndex(database.COLUMN_ID))
                val statName = cur.getString(cur.getColumnIndex(database.COLUMN_STATE_NAME))

                val statedatas = StateData()
                statedatas.stateID = id
                statedatas.stateName = statName

                listdata.add(statedatas)


            } while (cur.moveToNext())
        }
        cur.close()
        return listdata
    }

    /**
     * Like GetStateList but reads through getRecordListMt and replaces the database field.
     */
    open fun GetStateListMT(context: Context?, table: String?): ArrayList<StateData> {
        val listdata = java.util.ArrayList<StateData>()
        this.database = DatabaseHelper(context!!, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
        val cur = this.database.getRecordListMt(table!!)!!
        if (cur.moveToFirst()) {
            do {
                val id = cur.getInt(cur.getColumnIndex(database.COLUMN_ID))
                val statName = cur.getString(cur.getColumnIndex(database.COLUMN_STATE_NAME))
                val statedatas = StateData()
                statedatas.stateID = id
                statedatas.stateName = statName
                listdata.add(statedatas)
            } while (cur.moveToNext())
        }
        return listdata
    }

    /**
     * Searches members through the current database field and copies nine columns of each matching
     * row into MemberListGeSe objects.
     */
    open fun getsearchmember(membertext: String?): ArrayList<MemberListGeSe> {
        var membername: String
        var se: MemberListGeSe
        val memberList = java.util.ArrayList<MemberListGeSe>()
        var mDatamember = MemberListGeSe()
        var cur = database.getMemberList(membertext!!)!!
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    membername = cur.getString(cur.getColumnIndex(database.COLUMN_MNAME))

                    val mcode = cur.getString(cur.getColumnIndex(database.COLUMN_MCODE))
                    val mid = cur.getString(cur.getColumnIndex(database.COLUMN_ID))
                    val firmname = cur.getString(cur.getColumnIndex(database.COLUMN_FIRM_NAME))
                    val mobileno = cur.getString(cur.getColumnIndex(database.COLUMN_MOBILE))
                    val scommision = cur.getString(cur.getColumnIndex(database.COLUMN_COMMISION))
                    val kycstatus = cur.getString(cur.getColumnIndex(database.COLUMN_KYSSTATUs))
                    val balance = cur.getString(cur.getColumnIndex(database.COLUMN_BALANCE))
                    val DMRbalance = cur.getString(cur.getColumnIndex(database.COLUMN_DMR_BALANCE))
                    se = MemberListGeSe()
                    se.setMember(membername)
                    se.setMcode(mcode)
                    se.setMid(mid)
                    se.setFirm(firmname)
                    se.setMobno(mobileno)
                    se.setCommision(scommision)
                    se.setKycstatus(kycstatus)
                    se.setBalance(balance)
                    se.setDmrbal(DMRbalance)

                    memberList.add(se)

                } while (cur.moveToNext())
            }
        } else {
            Log.d("Cursor null", "Cursor null")

        }

        return memberList
    }

    /**
     * Reads every child-user row and copies ten columns, including the KYC message, into
     * MemberListGeSe objects.
     */
    open fun GetMemeberList(context: Context?): ArrayList<MemberListGeSe> {
        this.database = DatabaseHelper(context!!, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)

        val ret = java.util.ArrayList<MemberListGeSe>()

        cursor = database.getRecordList(database.sqtable_ChildUserInfo)
        if (cursor!!.moveToFirst()) {
            do {
                val mDatamember = MemberListGeSe()
                mDatamember.setFirm(cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_FIRM_NAME)))
                mDatamember.setMobno(cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_MOBILE)))
                mDatamember.setMcode(cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_MCODE)))
                mDatamember.setBalance(cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_BALANCE)))
                mDatamember.setDmrbal(cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_DMR_BALANCE)))
                mDatamember.setMember(cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_MNAME)))
                mDatamember.setMid(cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_ID)))
                mDatamember.setCommision(cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_COMMISION)))
                mDatamember.setKycstatus(cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_KYSSTATUs)))
                mDatamember.setKycmsg(cursor!!.getString(cursor!!.getColumnIndex(database.COLUMN_KYSMSG)))

                ret.add(mDatamember)
            } while (cursor!!.moveToNext())
        }
        cursor!!.close()

        return ret
    }

    /**
     * Turns a member-list reply into local rows: STMSG may be an array or a single object, KYCM
     * and KYCS are optional, and on STCODE 0 callBack runs after saving. Any other code shows
     * STMSG as an error; a missing required key is printed and skips both saving and callBack.
     */
    open fun getMemberList(jsonobj: JSONObject,callBack : () -> Unit = {}) {

        val listdata = ArrayList<MemberListGeSe>()

        try {

            val stcode = jsonobj.getInt("STCODE")

            if (stcode == 0) {


                val objchld = jsonobj["STMSG"]
                if (objchld is JSONArray) {

                    val stmsgarray = jsonobj.getJSONArray("STMSG")

                    for (i in 0 until stmsgarray.length()) {

                        val stmsgJson = stmsgarray.getJSONObject(i)

                        val statedatas = MemberListGeSe()

                        statedatas.setMid(stmsgJson.getString("MEMBERID"))
                        statedatas.setFirm(stmsgJson.getString("FIRMNAME"))
                        statedatas.setMember(stmsgJson.getString("MEMBERNAME"))
                        statedatas.setMobno(stmsgJson.getString("MOBILENO"))
                        statedatas.setMcode(stmsgJson.getString("MEMBERCODE"))
                        statedatas.setDmrbal(stmsgJson.getString("DMRBAL"))
                        statedatas.setBalance(stmsgJson.getString("BALANCE"))
                        statedatas.setCommision(stmsgJson.getString("COMMISSION"))

                        if (stmsgJson.has("KYCM"))
                            statedatas.setKycmsg(stmsgJson.getString("KYCM"))
                        if (stmsgJson.has("KYCS"))
                            statedatas.setKycstatus(stmsgJson.getString("KYCS"))

                        listdata.add(statedatas)

                    }
                } else {

                    val stmsgarray = jsonobj.getJSONObject("STMSG")

                    val statedatas = MemberListGeSe()

                    statedatas.setMid(stmsgarray.getString("MEMBERID"))
                    statedatas.setFirm(stmsgarray.getString("FIRMNAME"))
                    statedatas.setMember(stmsgarray.getString("MEMBERNAME"))
                    statedatas.setMobno(stmsgarray.getString("MOBILENO"))
                    statedatas.setMcode(stmsgarray.getString("MEMBERCODE"))
                    statedatas.setDmrbal(stmsgarray.getString("DMRBAL"))
                    statedatas.setBalance(stmsgarray.getString("BALANCE"))
                    statedatas.setCommision(stmsgarray.getString("COMMISSION"))

                    if (stmsgarray.has("KYCM"))
                        statedatas.setKycmsg(stmsgarray.getString("KYCM"))
                    if (stmsgarray.has("KYCS"))
                        statedatas.setKycstatus(stmsgarray.getString("KYCS"))

                    listdata.add(statedatas)
                }
                // The table is replaced only when the reply holds members, so an empty array keeps
                // the old rows while callBack still runs.
                if (listdata.size > 0) {
                    database.deleteData(database.sqtable_ChildUserInfo)
                    database.saveCategoryRecord(database.sqtable_ChildUserInfo, listdata)
                }

                callBack()
            }
            else{
                val STMSG = jsonobj.getString("STMSG")
                toastValidationMessage(this, STMSG, R.drawable.error)
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Builds the operator list for a service type from the operator table; unless TAG is
     * "OperatorGrid", a placeholder entry labelled lbl_operator comes first, so with three
     * operators list index 1 is cursor row 0. An empty result gives an empty list with no
     * placeholder.
     */
    open fun OperatorList(
        context: Context,
        servicetype: String, prefix: String, TAG: String
    ): ArrayList<ServiceListGeSe> {
        var sPlanLink = ""
        val database1 =
            DatabaseHelper(context, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
        database = database1
        val cur = database.getOperatorList(database.sqtable_OperatorList, servicetype)
        val listdata = java.util.ArrayList<ServiceListGeSe>()

        if (cur != null && cur.count > 0) {
            var cnt = 0
            cur.moveToFirst()
            do {
                // The TAG check comes first, so cnt grows only outside the grid, and cnt++ == 0 is
                // true on the first row only, giving exactly one placeholder.
                if (TAG != "OperatorGrid" && cnt++ == 0) {
                    val operater = ServiceListGeSe()
                    operater.setOprImg(0)
                    operater.setServiceName(context.resources.getString(R.string.lbl_operator))
                    operater.setSMSCode("")
                    operater.setOprID("")
                    operater.setServiceId("")
                    listdata.add(operater)
                }

                val operatorid =
                    cur.getString(cur.getColumnIndex(database.COLUMN_OperatorId))
                val operatorname =
                    cur.getString(cur.getColumnIndex(database.COLUMN_ServiceName))
                val SMSCode =
                    cur.getString(cur.getColumnIndex(database.COLUMN_SMSCode))
                val ServiceId =
                    cur.getString(cur.getColumnIndex(database.COLUMN_ServiceId))
                // Plans links are read only when the prefix is "pr" in any letter case; otherwise
                // every entry gets an empty link.
                if (prefix.equals(
                        "pr",
                        ignoreCase = true
                    )
                ) sPlanLink =
                    cur.getString(cur.getColumnIndex(database.COLUMN_PLANS_LINK))


                val oprinfo = ServiceListGeSe()
                oprinfo.setServiceName(operatorname)
                oprinfo.setSMSCode(SMSCode)
                oprinfo.oprID = operatorid
                oprinfo.serviceId = ServiceId
                oprinfo.plansLink = sPlanLink

                listdata.add(oprinfo)

            } while (cur.moveToNext())
        }
        cur?.close()
        return listdata
    }

    /**
     * Shows the stored notification count on the badge, hiding it at 0 and capping the text at 99,
     * so a count of 150 shows 99; it needs setContentView to have bound notification_counter.
     */
    open fun setupBadge(context: Context?) {
        val sessionManage = SessionManage(context)
        val getcount = sessionManage.getprefcount()
        notification_counter!!.text = getcount.toString()
        notification_counter?.let {
            if (getcount == 0) {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            } else {
                it.text = Math.min(sessionManage.getprefcount(), 99).toString()

                it.visibility = View.VISIBLE
            }
        }


    }

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app process, such
     * as home_bal_update from updateHomeUI, reach the receiver; the caller must unregister it.
     */
    open fun registerBroadCast(context: Context?, broadcast: BroadcastReceiver?, action: String?)
    {
        LocalBroadcastManager.getInstance(context!!).registerReceiver(
            broadcast!!, IntentFilter(action)
        )
    }

    /**
     * Joins each NEWS text with ".." into CommonGeSe.GeSe.stmsg, so items A and B give "A..B..".
     * The array branch runs whatever STCODE is, the object branch only on 0, and a success dialog
     * with the joined text follows on STCODE 0.
     */
    open fun NewsWebServiceCall(jsonobj: JSONObject) {

        var stcode: Int
        var objchld: Any

        sb = StringBuilder()
        newsArray = java.util.ArrayList()

        try {
            stcode = jsonobj.getInt("STCODE")
            // An empty array leaves stmsg as it was, because the loop never runs.
            objchld = jsonobj["STMSG"]

            if (objchld is JSONArray) {

                val stmsgarray = jsonobj.getJSONArray("STMSG")
                for (i in 0 until stmsgarray.length()) {

                    val STMSGJson = stmsgarray.getJSONObject(i)
                    newsId = STMSGJson.getString("NEWSID")
                    news = STMSGJson.getString("NEWS")
                    sb!!.append(news)
                    sb!!.append("..")
                    newsArray?.add(news!!)
                    CommonGeSe.GeSe.stmsg = sb.toString()


                }
            } else if (objchld is JSONObject) {

                if (stcode == 0) {
                    val stmsgarray = jsonobj.getJSONObject("STMSG")
                    newsId = stmsgarray.getString("NEWSID")
                    news = stmsgarray.getString("NEWS")
                    sb!!.append(news)
                    sb!!.append("..")
                    newsArray?.add(news!!)
                    CommonGeSe.GeSe.stmsg = sb.toString()
                }else{
                    val STMSG = jsonobj.getString("STMSG")
                    // On a non-zero STCODE with an object STMSG, that object's string form becomes
                    // the stored message, and no dialog follows.
                    CommonGeSe.GeSe.stmsg = STMSG
                }
            }

            if (stcode == 0) {
                toastValidationMessage(this, CommonGeSe.GeSe.stmsg, R.drawable.ic_success)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * On STCODE 0 builds the same joined news text as NewsWebServiceCall, without any dialog, and
     * then broadcasts home_bal_update with news set to false; other codes do nothing.
     */
    open fun NewsWebServiceCallhome(jsonobj: JSONObject, context: Context) {

        var stcode: Int
        var objchld: Any

        sb = StringBuilder()
        newsArray = java.util.ArrayList()
        try {
            stcode = jsonobj.getInt("STCODE")
            objchld = jsonobj["STMSG"]
            if (stcode == 0) {
                if (objchld is JSONArray) {

                    val stmsgarray = jsonobj.getJSONArray("STMSG")
                    for (i in 0 until stmsgarray.length()) {

                        val STMSGJson = stmsgarray.getJSONObject(i)
                        newsId = STMSGJson.getString("NEWSID")
                        news = STMSGJson.getString("NEWS")
                        sb!!.append(news)
                        sb!!.append("..")
                        newsArray?.add(news!!)
                        CommonGeSe.GeSe.stmsg = sb.toString()

                    }
                } else if (objchld is JSONObject) {


                    val stmsgarray = jsonobj.getJSONObject("STMSG")
                    newsId = stmsgarray.getString("NEWSID")
                    news = stmsgarray.getString("NEWS")
                    sb!!.append(news)
                    sb!!.append("..")
                    newsArray?.add(news!!)
                    CommonGeSe.GeSe.stmsg = sb.toString()
                }

                val intent = Intent("home_bal_update")
                intent.putExtra("news", false)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun updateHomeUI(context: Context) {
            // Sets the cart count to 1 and then sends the same balance broadcast as
            // updateHomeUItopup.
            CommonGeSe.GeSe.cartItemCount = 1
            val intent = Intent("home_bal_update")
            intent.putExtra("isBal", true)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }


        fun updateHomeUItopup(context: Context) {

            val intent = Intent("home_bal_update")
            intent.putExtra("isBal", true)
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }

        /*For validate email id*/
        fun isValidEmail(target: CharSequence?): Boolean {
            // The same check as the instance isValidEmail, usable without an activity.
            return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }

    }


}
