/*
 * Shows transaction reports as a tabbed pager with one TransactionReportFragment per service, each
 * built from its tab index, a date range and a status code. The range and status live in the
 * Constvalue singleton. onCreate seeds them with today and "-1", and afterwards both the
 * date-range picker callback (onDateSet) and the status dialog rewrite them and call
 * setupViewPager. That call discards the old adapter and builds twelve new fragments from the
 * current values. The pager adapter hands out ever-increasing item ids so those rebuilt fragments
 * are not swapped for cached ones, and back navigation goes to HomeActivity.
 */
package com.garrolor

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.TrnReportStatusGeSe
import com.borax12.materialdaterangepicker.date.DatePickerDialog
import com.google.android.material.tabs.TabLayout
import com.garrolor.Adapter.SpinnerAdapter
import com.garrolor.fragment.TransactionReportFragment
import java.util.Calendar

@Suppress("DEPRECATION", "NAME_SHADOWING")
class TransactionReport : BaseActivity(),
    DatePickerDialog.OnDateSetListener {

    /**
     * Start of the selected range; months here and in tomonth are stored 1-based, i.e. the
     * Calendar month plus one.
     */
    private var fromday: Int = 0
    private var frommonth: Int = 0
    private var fromyear: Int = 0
    private var today: Int = 0
    private var tomonth: Int = 0
    private var toyear: Int = 0
    private var tabLayout: TabLayout? = null
    lateinit var commonGeSe: CommonGeSe
    var mData: ArrayList<TrnReportStatusGeSe> = ArrayList()

    /**
     * Process-wide singleton, so its values outlive this activity; onCreate resets fromedate,
     * todate and tempstatus before the first setupViewPager so a new screen starts from today and
     * all statuses.
     */
    object Constvalue {

        val trnstatusList = ArrayList<TrnReportStatusGeSe>()
        var alltrnstatusList = ArrayList<TrnReportStatusGeSe>()
       // Dates are unpadded day/month/year strings, e.g. day 5 in Calendar month 0 becomes "5/1/"
       // followed by the year.
       var fromedate = ""
        var todate = ""
        // Status filter code handed to every fragment: "-1" for all statuses, otherwise "1" to "6"
        // as chosen in status_dialog.
        var tempstatus = "-1"
    }


    var calendar_date_display: TextView? = null

    private var sp_status: TextView? = null
    var currentdate: String? = null


    lateinit var cal: Calendar


    private lateinit var transactionReportFragment: TransactionReportFragment
    private var viewPager: ViewPager? = null
    /**
     * Tab titles; a title's position in this array is the service index passed to its fragment, so
     * reordering changes which index each title is paired with.
     */
    private val tabArray = arrayOf(
        "All Services",
        "Mobile Recharge",
        "DTH",
        "PostPaid",
        "Electricity Bill",
        "Landline Bill",
        "Gas Bill",
        "Insurance",
        "Emi",
        "Water Bill",
        "FasTag",
        "Other Utilities"

    )
    private val Status = ""
    var aa: SpinnerAdapter? = null
    var StatusArray = ArrayList<String>()
    private val StatusI = HashMap<String, String>()
    /**
     * Labels shown in the status dialog; they must match the strings compared in status_dialog,
     * because an unmatched label falls back to "-1".
     */
    var mtStatus =
        arrayOf(
            "All Status",
            "Success",
            "Provider Fail",
            "System Fail",
            "Hold",
            "Refund",
            "Under Queue"
        )

    private lateinit var PERMISSIONS: Array<String>

    @SuppressLint("SetTextI18n")
    override  fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_report)


        val title = resources.getString(R.string.trn_report)
        super.useToolbar(title)

        val img_backarrow = findViewById<View>(R.id.img_backarrow) as ImageView
        super.setImgbackarrow(img_backarrow)
        val backarrow = super.getImgbackarrow()!!
        backarrow.setOnClickListener { onBackPressed() }

        // From Android 10 the requested set is read storage plus both location permissions; older
        // versions ask for write and read storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PERMISSIONS = arrayOf(
                READ_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION
            )

        } else {

            PERMISSIONS = arrayOf(
                WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE
            )
        }

        // Request code 1; the screen keeps building whether or not anything is granted.
        if (!hasPermissions(this, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1)
        }

        viewPager = findViewById<View>(R.id.pager) as ViewPager
        calendar_date_display = findViewById<View>(R.id.calendar_date_display) as TextView
        sp_status = findViewById(R.id.trStatus)


        tabLayout = findViewById<View>(R.id.tabs) as TabLayout
        // Tabs take their titles from the pager adapter's getPageTitle, so they follow each
        // adapter set by setupViewPager.
        tabLayout?.setupWithViewPager(viewPager)
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager?.currentItem = tab.position
                // Besides moving the pager, selection only logs the position; positions 0 to 11
                // line up with tabArray.
                when (tab.position) {
                    0 -> {
                        Log.e("TAG", "TAB1");
                    }
                    1 -> {
                        Log.e("TAG", "TAB2");
                    }
                    2 -> {
                        Log.e("TAG", "TAB3");
                    }
                    3 -> {
                        Log.e("TAG", "TAB4");
                    }
                    4 -> {
                        Log.e("TAG", "TAB5");
                    }
                    5 -> {
                        Log.e("TAG", "TAB6");
                    }
                    6 -> {
                        Log.e("TAG", "TAB7");
                    }
                    7 -> {
                        Log.e("TAG", "TAB8");
                    }
                    8 -> {
                        Log.e("TAG", "TAB9");
                    }
                    9 -> {
                        Log.e("TAG", "TAB10");
                    }
                    10 -> {
                        Log.e("TAG", "TAB11");
                    }
                    11 -> {
                        Log.e("TAG", "TAB12");
                    }
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })

        // Both ends of the first range are today, so the initial load covers a single day.
        cal = Calendar.getInstance()
        fromyear = cal[Calendar.YEAR]
        frommonth = cal[Calendar.MONTH] + 1
        fromday = cal[Calendar.DAY_OF_MONTH]

        toyear = fromyear
        tomonth = frommonth
        today = fromday

        currentdate = "$fromday/$frommonth/$fromyear" + " -- " + "$today/$tomonth/$toyear"

        Constvalue.fromedate = "$fromday/$frommonth/$fromyear"
        Constvalue.todate = "$today/$tomonth/$toyear"
        calendar_date_display!!.text = currentdate

        calendar_date_display!!.setOnClickListener {
            // The picker opens on the date in cal, which is captured once in onCreate, not on the
            // last chosen range; Calendar.MONTH is already zero-based, as the dialog expects, so
            // there is no +1 here.
            val FromDatepickerdialog = DatePickerDialog.newInstance(
                this,
                cal[Calendar.YEAR],
                cal[Calendar.MONTH],
                cal[Calendar.DAY_OF_MONTH]
            )

            FromDatepickerdialog.setAutoHighlight(true)
            FromDatepickerdialog.setAllowEnterTransitionOverlap(true)
            FromDatepickerdialog.setAllowReturnTransitionOverlap(true)
            FromDatepickerdialog.show(fragmentManager, "Datepickerdialog")
        }
        // Maps each statusOption label to its index as a string and keeps the labels in order; a
        // duplicate label keeps only its last index in StatusI.
        val ourArr = resources.getStringArray(R.array.statusOption)
        for (m in ourArr.indices) {
            StatusI[ourArr[m]] = m.toString()
            StatusArray.add(ourArr[m])
        }

        // Label and code are reset together so the visible filter matches what the fragments
        // receive.
        sp_status!!.text = "All Status"
        Constvalue.tempstatus = "-1"
        sp_status!!.setOnClickListener {
            status_dialog(sp_status!!)
        }

        // Must run after the Constvalue dates and status are set, since every fragment is built
        // from them.
        setupViewPager(viewPager!!)
    }


    /**
     * Shows mtStatus in a list dialog; tapping a row maps its label to a status code, stores it in
     * Constvalue.tempstatus, updates spStatus and rebuilds all pages with the new filter.
     */
    private fun status_dialog(spStatus: TextView) {
        val dialog = Dialog(this)
        val window = dialog.window
        // A transparent window background leaves only the layout's own drawing visible.
        window!!.setBackgroundDrawable(ColorDrawable(0x00000000))

        // requestWindowFeature has to come before setContentView, otherwise the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.product_fragment_layout)
        dialog.setCancelable(true)

        val lvProduct = dialog.findViewById<ListView>(R.id.product_listview)
        lvProduct.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, mtStatus)

        lvProduct.onItemClickListener =
            AdapterView.OnItemClickListener { parent, view, position, id ->
                val value = (view as TextView).text.toString()
                spStatus.text = value
                if (value.equals("All Status", ignoreCase = true))
                    Constvalue.tempstatus = "-1"
                else if (value.equals("Success", ignoreCase = true))
                    Constvalue.tempstatus = "1"
                else if (value.equals("Provider Fail", ignoreCase = true))
                    Constvalue.tempstatus = "2"
                else if (value.equals("System Fail", ignoreCase = true))
                    Constvalue.tempstatus = "3"
                else if (value.equals("Hold",ignoreCase = true))
                    Constvalue.tempstatus = "4"
                else if (value.equals("Refund",ignoreCase = true))
                    Constvalue.tempstatus = "5"
                else if (value.equals("Under Queue",ignoreCase = true))
                    Constvalue.tempstatus = "6"
                else
                    Constvalue.tempstatus = "-1"

                // Rebuilds before dismissing, so all pages are recreated even when the same status
                // is picked again.
                setupViewPager(viewPager!!)
                dialog.dismiss()
            }

        lvProduct.isTextFilterEnabled = true
        dialog.show()

    }

    private fun setupViewPager(viewPager: ViewPager) {
        // Builds a fresh adapter on each call; assigning it replaces every page, and the new item
        // ids keep FragmentPagerAdapter from reattaching fragments made with an old range or
        // status.
        val adapter = ViewPagerAdapter(supportFragmentManager)

        for (mtSrvice in tabArray.indices) {
            // This field only keeps the last instance created; what the adapter receives is
            // whatever newInstance returns.
            transactionReportFragment = TransactionReportFragment()
            adapter.addFrag(
                transactionReportFragment.newInstance(
                    mtSrvice,
                    "0",
                    Constvalue.fromedate,
                    Constvalue.todate,
                    Constvalue.tempstatus
                ), tabArray[mtSrvice]
            )
        }
        viewPager.adapter = adapter
    }

    /**
     * Keeps three parallel lists that addFrag extends together, so one position indexes the same
     * page in each.
     */
    private class ViewPagerAdapter(manager: FragmentManager?) :
        FragmentPagerAdapter(manager!!) {
        private val mFragmentList: MutableList<Fragment> = ArrayList()
        private val mFragmentTitleList: MutableList<String> = ArrayList()
        private val mFragmentIdList: MutableList<Long> = ArrayList()

        companion object {
            // Shared by all adapter instances and never reset, so ids stay unique across rebuilds;
            // FragmentPagerAdapter tags fragments by item id and would otherwise find and reuse an
            // earlier adapter's fragment at the same position.
            private var nextItemId = 0L
        }

        override fun getItemId(position: Int): Long {
            return mFragmentIdList[position]
        }


        override fun getCount(): Int {
            return mFragmentList.size
        }

        override fun getItem(position: Int): Fragment {
            return mFragmentList[position]
        }

        fun addFrag(fragment: Fragment, title: String) {
            mFragmentList.add(fragment)
            mFragmentTitleList.add(title)
            mFragmentIdList.add(nextItemId++)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mFragmentTitleList[position]
        }
    }


    override fun onBackPressed() {
        // CLEAR_TOP brings back an existing HomeActivity in the task and removes the activities
        // above it; the extra "backpage" is set to "report".
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "report")
        startActivity(intent)
        overridePendingTransition(
            R.anim.pull_in_left,
            R.anim.push_out_right
        )
        // Finishes directly instead of calling super.onBackPressed, after the slide animation is
        // set.
        finish()
    }


    /**
     * Receives both ends of the chosen range with zero-based months and stores them 1-based, e.g.
     * monthOfYear 11 becomes 12; it then rewrites Constvalue and the label and rebuilds every
     * page.
     */
    override fun onDateSet(
        view: DatePickerDialog,
        year: Int,
        monthOfYear: Int,
        dayOfMonth: Int,
        yearEnd: Int,
        monthOfYearEnd: Int,
        dayOfMonthEnd: Int
    ) {
        fromday = dayOfMonth
        frommonth = monthOfYear + 1
        fromyear = year

        today = dayOfMonthEnd
        tomonth = monthOfYearEnd + 1
        toyear = yearEnd

        Constvalue.fromedate = "$fromday/$frommonth/$fromyear"
        Constvalue.todate = "$today/$tomonth/$toyear"

        calendar_date_display!!.text =
            "" + fromday + "/" + frommonth + "/" + fromyear + "--" + today + "/" + tomonth + "/" + toyear

        setupViewPager(viewPager!!)


    }


}
