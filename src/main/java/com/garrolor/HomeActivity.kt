/*
 * HomeActivity is the main screen after sign-in: it hosts one fragment at a time in
 * R.id.container, switched from a bottom navigation bar, and asks for location and media or
 * storage permissions. On first entry it fetches state, service, news or member lists from the web
 * service and stores them in the local database. The Constvalue flags required and required1 allow
 * those fetches once, are cleared after the requests go out, and are set again by the first back
 * press. Balance and news updates arrive through a receiver registered in onCreate. Location fixes
 * from LocationManager and this class's LocationListener callbacks are written into the shared
 * GeSe strings, which later travel as extras to NPHomePage.
 */
package com.garrolor

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat

import com.norvalia.BaseActivity
import com.norvalia.BaseActivity.Constvalue
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe.GeSe
import com.norvalia.GetSet.MOutstandingGeSe
import com.norvalia.GetSet.ServiceListGeSe
import com.norvalia.GetSet.StateData
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.bottomshhet
import com.norvalia.Interface.clearControl
import com.norvalia.SessionManage
import com.dmgdesignuk.locationutils.easylocationutility.EasyLocationUtility
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.nornenix.NPHomePage
import com.garrolor.Adapter.AdapterReport
import com.garrolor.fragment.ATWalletFragment
import com.garrolor.fragment.AddMoneyFragment
import com.garrolor.fragment.HomeFragment
import com.garrolor.fragment.RepotsFragment
import com.somesh.permissionmadeeasy.helper.PermissionHelper
import com.squareup.picasso.Picasso

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements LocationListener so that getLocation_2 can pass this activity straight to
 * requestLocationUpdates. The bottomshhet and clearControl interfaces let other screens call
 * selectCall and onClearControl on it.
 */
open class HomeActivity : BaseActivity(), bottomshhet, clearControl, LocationListener {
    /**
     * Assigned in onCreate before its first use, which is the hasPermissions check; reading it
     * earlier would throw because it is lateinit.
     */
    private lateinit var PERMISSIONS: Array<String>
    var accesskey: String? = null
    var accesstimeout: String? = null
    var colorcode: Int? = null
    var initialview: String? = null
    /**
     * Holds the version that checkUpdates compares with the server version.
     */
    var versionCode = 0.0
    /**
     * Time in milliseconds of the last back press that only showed the exit toast. Its starting
     * value of 0 means the first press can never count as a double press.
     */
    private var backpresstime: Long = 0
    /**
     * Filled only by getLocation_2 from a last known fix. onLocationChanged updates GeSe but
     * leaves these fields unchanged.
     */
    var latitude = 0.0
    var longitude = 0.0
    var accurcy = 0.0
    private lateinit var bottomNavigationView: BottomNavigationView
    var sessionid: String? = null
    var locationUtility: EasyLocationUtility? = null
    private var permissionHelper: PermissionHelper? = null
    /**
     * Built when the object is constructed and built again in onCreate, so the queries in onCreate
     * use the second instance.
     */
    var db = DatabaseHelper(this, GeSe.app_name, null, GeSe.db_version)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        bottomNavigationView = findViewById(R.id.bottomNavigation)
        // Parsed from a literal, so every build reports 5.0 to checkVersion and
        // checkMandatoryVersion.
        versionCode = "5.0".toDouble()
        setupBottomNavigation()
        initialview = ""
        // getStringExtra returns null when the launching intent has no "backpage" extra. In that
        // case no branch of the when below matches and nothing is put in the container.
        initialview = intent.getStringExtra("backpage")
        val Baseact = BaseActivity()
        val activity: Activity = this
        val context: Context = this
        // From Android 13 (TIRAMISU), image access is requested through READ_MEDIA_IMAGES and
        // notifications need POST_NOTIFICATIONS at run time. Older releases ask for external
        // storage read and write instead, so the array depends on the API level.
        PERMISSIONS = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.POST_NOTIFICATIONS
            )

        }else{
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

        }
        // If any permission in the set is missing, the whole set is requested and no location
        // fetch starts here. onRequestPermissionsResult only calls super, so granting the
        // permissions starts nothing in this class either.
        if (!Baseact.hasPermissions(
                context,
                *PERMISSIONS.clone()
            )
        ) ActivityCompat.requestPermissions(
            activity,
            PERMISSIONS,
            PERMISSION_ALL
        ) else if (GeSe.latitude.isEmpty() || GeSe.longitude.isEmpty() || GeSe.accuracy.isEmpty()) {
            // Runs only when permissions are already held and at least one of the three GeSe
            // location strings is still empty. A location saved earlier in the session is
            // therefore reused.
            getLoc()
        }
        // Setting selectedItemId fires the listener installed in setupBottomNavigation, and that
        // listener loads the fragment. "addmoney" has no navigation item, so it is loaded
        // directly. For example, "report" selects nav_reports, which loads RepotsFragment.
        when (initialview) {
            "home" -> bottomNavigationView.selectedItemId = R.id.nav_home
            "support" -> bottomNavigationView.selectedItemId = R.id.nav_support
            "report" -> bottomNavigationView.selectedItemId = R.id.nav_reports
            "addmoney" -> loadAddmoneyFragment()
        }
        // The header balance opens the wallet view (balances, outstanding, refresh).
        tv_balance?.setOnClickListener { loadWalletFragment() }
        // Balance refreshes and news reloads are delivered to update_broadcast under the
        // "home_bal_update" action.
        registerBroadCast(context, update_broadcast, "home_bal_update")
        try {
            db = DatabaseHelper(this, GeSe.app_name, null, GeSe.db_version)
            // The state list is requested only when the local table is empty, so it is downloaded
            // once per install until the table is cleared. A null result skips the request.
            val data = db.getRecordList(db.sqtable_StateInfo)
            if (data != null) {
                if(data.count<=0){
                    CommonWebservice(
                        this,
                        "<REQTYPE>GSTL</REQTYPE>",
                        "GetStateList",
                        "service.asmx",
                        object : Websercall {
                            override fun websercallback(jsonobj: JSONObject) {
                                getSateList(jsonobj)
                            }
                        })
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // The compareTo ordering of membertype against RTLevel decides which lists load. At or
            // above RTLevel, the service list and news list load; below it, the member list and
            // service list load.
            if (GeSe.membertype.compareTo(GeSe.RTLevel) >= 0) {

                if (Constvalue.required1) {
                    CommonWebservice(
                        this,
                        "<REQTYPE>GSL</REQTYPE>",
                        "GetServiceList",
                        "service.asmx",
                        object :
                            Websercall {
                            override fun websercallback(jsonobj: JSONObject) {
                                getServiceList(jsonobj)
                                // The news request is issued from inside the service-list
                                // callback, so news always follows a service-list response. If the
                                // service call never answers, news is never requested.
                                CommonWebservice(
                                    this@HomeActivity,
                                    "<REQTYPE>GNL</REQTYPE>",
                                    "GetNewsList",
                                    "service.asmx",
                                    object : Websercall {
                                        override fun websercallback(jsonobj: JSONObject) {
                                            NewsWebServiceCallhome(jsonobj, this@HomeActivity)
                                        }
                                    })
                            }
                        })
                    // The version check runs once per flag cycle, together with the list requests,
                    // and not on every entry to the screen.
                    checkUpdates(this, versionCode)
                    // Cleared so that re-entering this screen does not reload. The first back
                    // press or a log-out sets it true again.
                    Constvalue.required1 = false

                }
            } else {
                // Same one-shot rule as required1, applied to the lower member levels.
                // onBackPressed sets both flags back to true.
                if (Constvalue.required) {
                    CommonWebservice(
                        this,
                        "<REQTYPE>GML</REQTYPE>",
                        "GetMemberList",
                        "service.asmx",
                        object : Websercall {
                            override fun websercallback(jsonobj: JSONObject) {
                                getMemberList(jsonobj)
                            }
                        })
                    CommonWebservice(
                        this,
                        "<REQTYPE>GSL</REQTYPE>",
                        "GetServiceList",
                        "service.asmx",
                        object : Websercall {
                            override fun websercallback(jsonobj: JSONObject) {
                                getServiceList(jsonobj)
                            }
                        })
                    checkUpdates(this, versionCode)
                    // Cleared so that coming back to this screen does not fetch the member and
                    // service lists again.
                    Constvalue.required = false

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }




    /**
     * An STCODE of 0 means success, and STMSG then carries the rows. On any other code, STMSG
     * holds the error text. The state table is cleared before the rows are parsed and saved. A
     * missing key therefore throws inside the catch and leaves the table empty, so the next
     * onCreate requests the list again.
     */
    private fun getSateList(jsonobj: JSONObject){
        try {
            val StateDataArray = java.util.ArrayList<StateData>()
            if (jsonobj.getInt("STCODE") == 0) {

                db.deleteData(db.sqtable_StateInfo)
                // The server sends a JSONArray when there are several rows and a bare JSONObject
                // when there is one row. Both paths build the same StateData list.
                val `object` = jsonobj["STMSG"]
                if (`object` is JSONArray) {
                    val jsonArray = jsonobj.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        val StateData = StateData()
                        StateData.stateID = jsonObject.getInt("STID")
                        StateData.stateName = jsonObject.getString("STNM")
                        StateDataArray.add(StateData)
                    }
                } else {
                    val jsonObject = jsonobj.getJSONObject("STMSG")
                    val StateData = StateData()
                    StateData.stateID = jsonObject.getInt("STID")
                    StateData.stateName = jsonObject.getString("STNM")
                    StateDataArray.add(StateData)
                }
                db.saveState(db.sqtable_StateInfo, StateDataArray)
                Toast.makeText(
                    this,
                    "ContentValuesState Updated Successfully",
                    Toast.LENGTH_LONG
                ).show()


            } else {
                // On failure, the error text comes from the server's STMSG field and is shown with
                // the error icon.
                toastValidationMessage(
                    this,
                    jsonobj.getString("STMSG"),
                    R.drawable.error
                )

                Toast.makeText(
                    this,
                    "ContentValues " + GeSe.stmsg,
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The mandatory check wins over the plain one. When both are true, only the dialog that cannot
     * be cancelled is shown. Its Ok button dismisses it and opens GeSe.path with ACTION_VIEW. When
     * only an update is available, a toast is shown instead.
     */
    private fun checkUpdates(context: Context, versionCode: Double) {
        val updatePresent = checkVersion(versionCode)
        val isMandatory = checkMandatoryVersion(versionCode)
        val packageName = getPackageName()
        if (isMandatory) {
            val alertDialog =
                AlertDialog.Builder(context)
            try {
                alertDialog.setMessage("Please Update Application. It's Mandatory").setTitle(
                    GeSe.app_name
                ).setIcon(R.drawable.error).setCancelable(false)
                    .setPositiveButton(
                        "Ok"
                    ) { dialog, which ->
                        dialog.dismiss()
                        context.startActivity(
                            Intent(
                                "android.intent.action.VIEW",
                                Uri.parse(GeSe.path)
                            )
                        )
                    }.create().show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        } else if (updatePresent) {
            toastValidationMessage(context, "Please Update Application", R.drawable.error)
        }
    }

    /**
     * An open drawer is closed first. Otherwise a second press within 2000 ms finishes the
     * activity and opens Loginactivity. For example, a press at 10000 followed by one at 11500
     * exits because 12000 is greater than 11500. A second press at 12500 only shows the toast
     * again and resets the timer.
     */
    override fun onBackPressed() {
        val drawer = fullLayout
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else if (backpresstime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed()
            startActivity(Intent(this, Loginactivity::class.java))
        } else {
            Toast.makeText(baseContext, "Please Press Back Again To Exit", Toast.LENGTH_SHORT)
                .show()
            backpresstime = System.currentTimeMillis()
            // Setting the flags here makes the next HomeActivity entry fetch its lists and banner
            // again, even when the user stays on the screen.
            Constvalue.required = true
            Constvalue.required1 = true
            Constvalue.reqirebanner = true
        }
    }

    /**
     * Parses GetServiceList rows into the operator table. The old table is replaced only when at
     * least one row parsed, so an empty STMSG array keeps the previous list. A missing key such as
     * UB throws before the save, which also leaves the old rows in place.
     */
    private fun getServiceList(jsonobj: JSONObject) {
        val array = java.util.ArrayList<ServiceListGeSe>()
        try {
            if (jsonobj.getInt("STCODE") == 0) {
                var dObj: ServiceListGeSe
                val `object` = jsonobj["STMSG"]
                if (`object` is JSONArray) {
                    val jsonArray = jsonobj.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        dObj = ServiceListGeSe()
                        dObj.serviceId = jsonObject.getString("SERVICEID")
                        dObj.oprID = jsonObject.getString("OPERATORID")
                        dObj.servicemode = jsonObject.getString("SERVICEMODE")
                        dObj.serviceName = jsonObject.getString("SERVICENAME")
                        dObj.servicetype = jsonObject.getString("SERVICETYPE")
                        dObj.smsCode = jsonObject.getString("SMSCODE")
                        dObj.plansLink = jsonObject.getString("LINK")
                        dObj.ubFlag = jsonObject.getInt("UB")
                        dObj.remarks = jsonObject.getString("REMARKS")
                        array.add(dObj)
                    }
                } else {
                    val jsonObject = jsonobj.getJSONObject("STMSG")
                    dObj = ServiceListGeSe()
                    dObj.serviceId = jsonObject.getString("SERVICEID")
                    dObj.oprID = jsonObject.getString("OPERATORID")
                    dObj.servicemode = jsonObject.getString("SERVICEMODE")
                    dObj.serviceName = jsonObject.getString("SERVICENAME")
                    dObj.servicetype = jsonObject.getString("SERVICETYPE")
                    dObj.smsCode = jsonObject.getString("SMSCODE")
                    dObj.plansLink = jsonObject.getString("LINK")
                    dObj.ubFlag = jsonObject.getInt("UB")
                    dObj.remarks = jsonObject.getString("REMARKS")
                    array.add(dObj)
                }
                if (array.size > 0) {
                    db.deleteData(db.sqtable_OperatorList)
                    db.saveRecord(db.sqtable_OperatorList, array)
                }
            } else {
                toastValidationMessage(
                    this,
                    jsonobj.getString("STMSG"),
                    R.drawable.error
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Shift mode is switched off before the listener is attached. Every item is then unchecked, so
     * no tab looks selected until onCreate or the user picks one.
     */
    private fun setupBottomNavigation() {


        BottomNavigationViewHelper.removeShiftMode(bottomNavigationView)

        bottomNavigationView.setOnNavigationItemSelectedListener { item ->
            when (item.itemId) {
                R.id.nav_home -> {
                    loadHomeFragment()
                    true
                }
                R.id.nav_reports -> {
                    loadReportFragment()
                    true
                }
                R.id.nav_support -> {
                    loadSupportFragment()
                    true
                }

                else -> false
            }
        }

        // This assumes the first child of the navigation view is its BottomNavigationMenuView. The
        // cast throws if the layout differs.
        val menuView = bottomNavigationView.getChildAt(0) as BottomNavigationMenuView
        for (i in 0 until menuView.childCount) {
            val menuItemView = menuView.getChildAt(i) as BottomNavigationItemView
            menuItemView.setChecked(false)

        }


    }
    /**
     * Each header view can be null, so each one is updated only when it exists. The balance gets
     * the Indian rupee sign as a prefix, for example bal "250.00" shows as ₹250.00.
     */
    fun updateBalance() {
        if (tv_balance != null) {
            tv_balance!!.text = "\u20B9" + com.norvalia.GetSet.CommonGeSe.GeSe.bal
        }
        if (header_outstanding != null) {
            header_outstanding!!.text = com.norvalia.GetSet.CommonGeSe.GeSe.outstanding
        }
        if (header_dmroutstanding != null) {
            header_dmroutstanding!!.text = com.norvalia.GetSet.CommonGeSe.GeSe.DMROutstanding
        }
    }

    /**
     * Creates a new HomeFragment each time. commitAllowingStateLoss lets this run from the
     * broadcast receiver even after the activity state is saved. The commit is skipped if the
     * fragment manager is already destroyed. The Boolean return matches the navigation listener's
     * contract.
     */
    fun loadHomeFragment(): Boolean {
        //FragmentPurpose: to display home fragment
        val fm = supportFragmentManager
        val tf = HomeFragment()
        val ft = fm.beginTransaction()
        ft.replace(R.id.container, tf)
        if (!fm.isDestroyed) {
            ft.commitAllowingStateLoss()
        }

        return true
    }

    /**
     * Uses commit(), which throws IllegalStateException if it runs after the activity has saved
     * its state, unlike loadHomeFragment.
     */
    private fun loadReportFragment() {
        //FragmentPurpose: to display transaction report
        val fm = RepotsFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fm)
        fragmentTransaction.commit()
    }
    /**
     * Public because onCreate calls it for the "addmoney" back page, which has no tab of its own.
     */
    fun loadAddmoneyFragment() {
        //FragmentPurpose: to display add money fragment
        val fm = AddMoneyFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fm)
        fragmentTransaction.commit()
    }
    private fun loadWalletFragment() {
        //FragmentPurpose: to display ATWallet Fragment
        val fm = ATWalletFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fm)
        fragmentTransaction.commit()
    }

    /**
     * The support tab is served by TopupRequestFragment.
     */
    private fun loadSupportFragment() {
        //FragmentPurpose: to display top-up request fragment
        val fm = TopupRequestFragment()
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container, fm)
        fragmentTransaction.commit()
    }

    /**
     * Uses reflection to reach the private mShiftingMode field of the menu view and sets it to
     * false, so labels stay visible on every item. On library versions without that field, the
     * NoSuchFieldException is logged and the bar is left as it was. Setting each item's checked
     * state again refreshes the item views after the change.
     */
    object BottomNavigationViewHelper {
        @SuppressLint("RestrictedApi")
        fun removeShiftMode(view: BottomNavigationView) {
            val menuView = view.getChildAt(0) as BottomNavigationMenuView
            try {
                val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
                shiftingMode.isAccessible = true
                shiftingMode.setBoolean(menuView, false)
                shiftingMode.isAccessible = false
                for (i in 0 until menuView.childCount) {
                    val item = menuView.getChildAt(i) as BottomNavigationItemView
                    item.setChecked(item.itemData!!.isChecked)
                }
            } catch (e: NoSuchFieldException) {
                Log.e("ERROR NO SUCH FIELD", "Unable to get shift mode field")
            } catch (e: IllegalAccessException) {
                Log.e("ERROR ILLEGAL ALG", "Unable to change value of shift mode")
            }
        }
    }


    /**
     * When the "news" extra is true, the home fragment is reloaded. Otherwise, "isBal" refreshes
     * the header, and the saved counter is bumped when its status is 0 or GeSe.cartItemCount is 1.
     * For example, status 0 and count 3 give count 4, status 1 and cartItemCount 0. A later
     * broadcast with those values leaves the count unchanged.
     */
    private val update_broadcast: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val m = intent.getBooleanExtra("news", false)
            if (!m) {
                val updatebalance = intent.getBooleanExtra("isBal", false)
                if (updatebalance) updateBalance()
                val sessionManage = SessionManage(context)
                val prefCount = sessionManage.getprefcountstatus()
                if (prefCount == 0 || GeSe.cartItemCount == 1) {
                    val count = sessionManage.getprefcount()
                    val newc = count + 1
                    sessionManage.setPrefsCount(newc)
                    sessionManage.setPrefsCountStatus(1)
                    GeSe.cartItemCount = 0
                }
            } else loadHomeFragment()
        }
    }

    override fun onbottomsheetdialog() {
        val data = HashMap<String, String>()
        val mBottomSheetDialog = BottomSheetDialog(this)
        @SuppressLint("InflateParams") val sheetView =
            getLayoutInflater().inflate(R.layout.activity_trnstatus, null)

        val trnno = sheetView.findViewById<EditText>(R.id.trnno)
        val custMob = sheetView.findViewById<EditText>(R.id.trn_custMob)
        val trnstatus = sheetView.findViewById<Button>(R.id.btn_trnstatus)


    }

    /**
     * Requests an access key with the notify key as device id, turning each "--" into "-" from
     * left to right. For example, "ab--cd" becomes "ab-cd" and "a---b" becomes "a--b". The
     * response goes to setsdkwebServiceCalling with pos 0, so no Sertype extra is added.
     */
    override fun onClearControl() {
        val actLEnquiry = BaseActivity()
        val datax = actLEnquiry.CommonWebservice(
            this,
            "<REQTYPE>NWGAK</REQTYPE>" + "<DID>" + com.norvalia.GetSet.CommonGeSe.GeSe.notifyKey.replace(
                "--",
                "-"
            ) + "</DID>",
            "NWLA_GetAccessKey",
            "OtherService.asmx",
            object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    this@HomeActivity.setsdkwebServiceCalling(jsonobj, 0)
                }
            })
    }

    /**
     * Positions 101 and 102 first fetch an access key and then open NPHomePage. Every other
     * position fetches the member outstanding report instead.
     */
    override fun selectCall(pos: Int) {
        if (pos == 102 || pos == 101) {
            val actLEnquiry = BaseActivity()
            val datax = actLEnquiry.CommonWebservice(
                this,
                "<REQTYPE>NWGAK</REQTYPE><DID>" + com.norvalia.GetSet.CommonGeSe.GeSe.notifyKey.replace(
                    "--",
                    "-"
                ) + "</DID>",
                "NWLA_GetAccessKey",
                "OtherService.asmx",
                object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {
                        this@HomeActivity.setsdkwebServiceCalling(jsonobj, pos)
                    }
                })
        } else {
            this@HomeActivity.webServiceCalling()
        }
    }

    /**
     * On STCODE 0, the session id, access key and timeout are read, and NPHomePage is started with
     * them and with the GeSe location strings. A missing key throws inside the catch, so nothing
     * is launched. pos 101 adds Sertype "6" and pos 102 adds "47", each with ATstatus true. Any
     * other pos adds neither.
     */
    private fun setsdkwebServiceCalling(jsonobj: JSONObject, pos: Int) {
        val toast = BaseActivity()
        // The location refresh is requested here, but the GeSe values are read into the intent in
        // the same call.
        if (com.norvalia.GetSet.CommonGeSe.GeSe.latitude.length == 0 || com.norvalia.GetSet.CommonGeSe.GeSe.longitude.length == 0) {
            getLoc()
        }
        try {
            if (jsonobj.getInt("STCODE") == 0) {
                jsonobj.getString("STMSG")
                sessionid = jsonobj.getString("SESSIONID")
                accesskey = jsonobj.getString("ACCESSKEY")
                accesstimeout = jsonobj.getString("ACCESSTO")
                if (((sessionid != null)
                            && (accesskey != null) && (accesstimeout != null))
                ) {
                    val intent = Intent(this, NPHomePage::class.java)

                    intent.putExtra("sesionkey", sessionid)
                    intent.putExtra("app_name", getResources().getString(R.string.app_name))
                    intent.putExtra("accesskey", accesskey)
                    intent.putExtra("accesskey", accesskey)
                    if (pos == 101) {
                        intent.putExtra("Sertype", "6")
                        intent.putExtra("ATstatus", true)
                    }
                    if (pos == 102) {
                        intent.putExtra("Sertype", "47")
                        intent.putExtra("ATstatus", true)
                    }
                    intent.putExtra(
                        "Latitude",
                        com.norvalia.GetSet.CommonGeSe.GeSe.latitude
                    )
                    intent.putExtra(
                        "Longitude",
                        com.norvalia.GetSet.CommonGeSe.GeSe.longitude
                    )
                    intent.putExtra(
                        "Accuracy",
                        com.norvalia.GetSet.CommonGeSe.GeSe.accuracy
                    )
                    // A setting, like backend.url: runs point it at this machine.
                    intent.putExtra("URL", System.getProperty("outside.service.url") ?: "https://api.novitypay.com/NPWAPI/")
                    intent.putExtra("Colour", "#FF8B8B")
                    startActivity(intent)
                } else {
                    toastValidationMessage(
                        this,
                        "Empty Response",
                        R.drawable.error
                    )
                }
            } else {
                toast.toastValidationMessage(
                    this,
                    jsonobj.getString("STMSG"),
                    R.drawable.error
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Requests the outstanding report for Constvalue.selectedWallet. The response is handled by
     * getMoutstanding.
     */
    private fun webServiceCalling() {
        val data = com.norvalia.BaseActivity().CommonWebservice(
            this,
            "<REQTYPE>MO</REQTYPE>" + "<WT>" + com.norvalia.BaseActivity.Constvalue.selectedWallet + "</WT>",
            "GetMemberOutstanding",
            "service.asmx",
            object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    this@HomeActivity.getMoutstanding(jsonobj)
                }
            })
    }

    /**
     * Outstanding rows fill the shared AdapterReport list, cleared first as AdapterReport does.
     */
    private fun getMoutstanding(jsonobj: JSONObject) {
        val toast = BaseActivity()
        try {
            // The list is cleared before STCODE is checked, so an error response also leaves it
            // empty.
            AdapterReport.Constvalue.outstandingArray.clear()
            if (jsonobj.getInt("STCODE") == 0) {

                var dObj: MOutstandingGeSe
                val `object` = jsonobj["STMSG"]
                // STMSG may be an array, a single object or another type. For another type, no
                // rows are added, but MemberOutstanding still opens with TOTALOS.
                if (`object` is JSONArray) {
                    val jsonArray = jsonobj.getJSONArray("STMSG")
                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.getJSONObject(i)
                        dObj = MOutstandingGeSe()
                        dObj.mid = jsonObject.getString("MEMBERID")
                        dObj.mcode = jsonObject.getString("MEMBERCODE")
                        dObj.firmname = jsonObject.getString("FIRMNAME")
                        dObj.refill = jsonObject.getString("REFILL")
                        dObj.received = jsonObject.getString("RECEIVED")
                        dObj.debit = jsonObject.getString("DEBIT")
                        dObj.outstanding = jsonObject.getString("OUTSTANDING")
                        dObj.balance = jsonObject.getString("BALANCE")

                        AdapterReport.Constvalue.outstandingArray.add(dObj)
                    }
                } else if (`object` is JSONObject) {
                    val jsonObject = jsonobj.getJSONObject("STMSG")
                    dObj = MOutstandingGeSe()
                    dObj.mid = jsonObject.getString("MEMBERID")
                    dObj.mcode = jsonObject.getString("MEMBERCODE")
                    dObj.firmname = jsonObject.getString("FIRMNAME")
                    dObj.refill = jsonObject.getString("REFILL")
                    dObj.received = jsonObject.getString("RECEIVED")
                    dObj.debit = jsonObject.getString("DEBIT")
                    dObj.outstanding = jsonObject.getString("OUTSTANDING")
                    dObj.balance = jsonObject.getString("BALANCE")

                    AdapterReport.Constvalue.outstandingArray.add(dObj)
                }


                // TOTALOS must be present. If it is missing, getString throws before startActivity
                // and the user stays here. finish removes HomeActivity from the back stack after
                // the slide animation is set.
                val intent = Intent(this, MemberOutstanding::class.java)
                intent.putExtra("TOTALOS", jsonobj.getString("TOTALOS"))
                startActivity(intent)
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            } else {
                toast.toastValidationMessage(
                    this,
                    jsonobj.getString("STMSG"),
                    R.drawable.error
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * If the GPS provider is off, only the settings alert is shown and no updates are registered.
     * Otherwise the network provider is registered first, and its last fix is used if there is
     * one. GPS is registered only when that left location null. Updates arrive at most every 60000
     * ms or every 10 m, through onLocationChanged.
     */
    fun getLocation_2() {


        try {
            // The manager is kept in a field so that the later provider calls reuse it.
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager

            // Getting GPS status
            isGPSEnabled = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)

            // Getting network status
            isNetworkEnabled =
                locationManager!!.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            if (!isGPSEnabled) {
                showSettingsAlert()
            } else {
                this.canGetLocation = true
                // First get location from Network Provider
                if (isNetworkEnabled) {


                    locationManager!!.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES,
                        this
                    )


                    if (locationManager != null) {
                        location =
                            locationManager!!.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

                        if (location != null) {
                            latitude = location!!.latitude
                            longitude = location!!.longitude
                            accurcy = location!!.accuracy.toDouble()
                            GeSe.longitude = longitude.toString()
                            GeSe.latitude = latitude.toString()
                            GeSe.accuracy = accurcy.toString()
                        }
                    }
                }

                // If GPS enabled, get latitude/longitude using GPS Services
                if (isGPSEnabled) {
                    if (location == null) {


                        locationManager!!.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES,
                            this
                        )


                        if (locationManager != null) {

                            location = locationManager!!
                                .getLastKnownLocation(LocationManager.GPS_PROVIDER)

                            if (location != null) {
                                latitude = location!!.latitude
                                longitude = location!!.longitude
                                accurcy = location!!.accuracy.toDouble()
                                GeSe.longitude = longitude.toString()
                                GeSe.latitude = latitude.toString()
                                GeSe.accuracy = accurcy.toString()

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
     * These fields are shared between the network and GPS steps of getLocation_2. A fix left in
     * location from an earlier call stops the GPS step from registering.
     */
    protected var locationManager: LocationManager? = null
    var isGPSEnabled = false
    var isNetworkEnabled = false
    var canGetLocation = false
    var location: Location? = null


    /**
     * The Settings button opens the system location source screen, and Cancel only closes the
     * dialog. Nothing here reruns getLocation_2 when the user comes back.
     */
    fun showSettingsAlert() {

        val alertDialog = androidx.appcompat.app.AlertDialog.Builder(this)

        // Setting DialogHelp Title

        alertDialog.setTitle("GPS settings")

        // Setting DialogHelp Message

        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?")

        // On pressing Settings button
        alertDialog.setPositiveButton(
            "Settings"
        ) { dialog, which ->
            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
            startActivity(intent)

        }

        // on pressing cancel button
        alertDialog.setNegativeButton("Cancel"
        ) { dialog, which -> dialog.cancel() }

        // Showing Alert Message
        alertDialog.show()


    }


    /**
     * The fix is written only to the GeSe strings. The local variables shadow the latitude and
     * longitude fields, so those fields keep the values set by getLocation_2.
     */
    override fun onLocationChanged(location: Location) {
        var latitude = location.latitude
        var longitude = location.longitude
        val accurcy = location.accuracy
        GeSe.latitude = latitude.toString()
        GeSe.longitude = longitude.toString()
        GeSe.accuracy = accurcy.toString()
    }

    /**
     * This and the callbacks below only delegate to their default implementations and add no
     * behaviour.
     */
    override fun onLocationChanged(locations: MutableList<out Location>) {
        super.onLocationChanged(locations)
    }

    override fun onFlushComplete(requestCode: Int) {
        super.onFlushComplete(requestCode)
    }

    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        super.onStatusChanged(provider, status, extras)
    }

    override fun onProviderEnabled(provider: String) {
        super.onProviderEnabled(provider)
    }

    override fun onProviderDisabled(provider: String) {
        super.onProviderDisabled(provider)
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
        super.onPointerCaptureChanged(hasCapture)
    }

    override fun onResume() {
        super.onResume()
    }
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
    /**
     * A new fix is delivered only after the device moves at least 10 metres.
     */
    private val MIN_DISTANCE_CHANGE_FOR_UPDATES: Float = 10f // 10 meters

    /**
     * 1000 × 60 × 1 gives 60000 ms, the shortest interval between updates.
     */
    private val MIN_TIME_BW_UPDATES = (1000 * 60 * 1 // 1 minute
            ).toLong()
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult does not check it.
     */
    var PERMISSION_ALL = 1

    /**
     * Shows a popup with a transparent background and a dim amount of 0.1 that the user can
     * cancel. The cancel text dismisses it. The dialog is shown only when the image URL is valid.
     * Picasso loads the image asynchronously, showing the placeholder while loading and again on
     * error.
     */
    open fun Advertismentdilog() {
        val dialog = Dialog(this, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)


        dialog.window!!.decorView.setBackgroundResource(android.R.color.transparent)
        dialog.window!!.setDimAmount(.1f)

        dialog.setContentView(R.layout.advetiseent_layout)
        dialog.setCancelable(true)
        val text = dialog.findViewById<View>(R.id.ivcancel) as TextView
        val image_v = dialog.findViewById<View>(R.id.ivpopupimage) as ImageView
        text.setOnClickListener {
            dialog.dismiss()
        }
        if(URLUtil.isValidUrl("https://www.popup-images.example/Admin/Images/Front/slider/1/PopUpImg.png")){
            try {
                Picasso.get().load("https://www.popup-images.example/Admin/Images/Front/slider/1/PopUpImg.png").placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable).into(image_v)
                dialog.show()

            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }else{
            dialog.dismiss()
        }


    }
}
