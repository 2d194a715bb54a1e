/*
 * Builds the home screen and fills it from shared static state in BaseActivity.Constvalue and
 * CommonGeSe. onCreateView inflates the layout, wires a tap on the balance icon to a GetBalance
 * web call, and fills several three-column icon grids, rebuilding the icon lists through Loginlib
 * first when any of them is missing or empty. Banners are downloaded only while the reqirebanner
 * flag is set: five AsyncBannerImageList tasks each append one bitmap to a shared list, and the
 * task whose append brings it to five attaches the slider adapter and starts createslideshow.
 * Later views reuse the five stored bitmaps, and the slideshow's Timer posts page changes back to
 * the main thread.
 */
package com.garrolor.fragment

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.norvalia.BaseActivity
import com.norvalia.GetSet.AdapterHomepageGeSe
import com.norvalia.GetSet.BannerImagesGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.nornenix.adpter.HomePageAdapter
import com.garrolor.Adapter.CollectionSliderimage
import com.garrolor.HomeActivity
import com.garrolor.Loginlib
import com.garrolor.R
import org.json.JSONObject
import java.net.URL
import java.util.Timer
import java.util.TimerTask

open class HomeFragment : Fragment() {

    lateinit var paybilllist: RecyclerView
    lateinit var rechargelist: RecyclerView
    lateinit var otherutilist: RecyclerView
    lateinit var bookinglist: RecyclerView
    lateinit var transfermenulist: RecyclerView
    var lv: AdapterHomepageGeSe? = null
    var layout_recharge: LinearLayout? = null
    var layout_banking: LinearLayout? = null
    var layout_travel: LinearLayout? = null
    var layout_otherutility: LinearLayout? = null
    var vpslider: ViewPager? = null
    /**
     * Index of the next page the slideshow shows; it is reset to 0 once it reaches 5, so pages
     * cycle 0 to 4.
     */
    private var current_position = 0
    var timer: Timer? = null
    var txtmoney: TextView? = null
    var imgbal: ImageView? = null
    var image = true
    /**
     * A getter, so each read fetches the current shared list and sees any rebuild done by
     * Loginlib.
     */
    val rechargeiconArray: ArrayList<AdapterHomepageGeSe>? get() = BaseActivity.Constvalue.rechargeiconArray
    var baseActivity: BaseActivity? = null
    private var bannerImagesarraylist: List<BannerImagesGeSe>? = null
    private var loginlib: Loginlib? = null
    var textViewMarqToLeft: TextView? = null
    /**
     * Read once when the fragment is constructed, so later changes to stmsg show only in a new
     * HomeFragment.
     */
    var newsInfo = CommonGeSe.GeSe.stmsg
    var homeActivity: HomeActivity = HomeActivity()
    var whatsappfab:FloatingActionButton?=null


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_home, container, false)
        val context = context
        bannerImagesarraylist = ArrayList()
        layout_recharge = view.findViewById(R.id.layout_recharge)
        layout_banking = view.findViewById(R.id.layout_banking)
        layout_otherutility = view.findViewById(R.id.layout_otherutility)
        layout_travel = view.findViewById(R.id.layout_travel)
        transfermenulist = view.findViewById(R.id.rv_transfermoney)
        rechargelist = view.findViewById(R.id.rv_recharge)
        paybilllist = view.findViewById(R.id.rv_paybill)
        otherutilist = view.findViewById(R.id.rv_otherutility)
        bookinglist = view.findViewById(R.id.rv_booking)
        whatsappfab= view.findViewById(R.id.fab_whatsapp)
        txtmoney = view.findViewById(R.id.txt_transfermoney)
        textViewMarqToLeft = view.findViewById(R.id.home_foter)
        imgbal = view.findViewById(R.id.img_bal)
        vpslider = view.findViewById(R.id.viewpager)
        val iconArray = ArrayList<AdapterHomepageGeSe>()
        loginlib = Loginlib(requireContext())
        baseActivity = BaseActivity()
        homeActivity.loadHomeFragment()

        imgbal!!.setOnClickListener { v: View? ->
            try {
                baseActivity!!.CommonWebservice(requireContext(), "<REQTYPE>BAL</REQTYPE>", "GetBalance", "service.asmx", object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {
                        try {

                            // STCODE 0 means success, and STMSG is then an object with BALANCE and
                            // an optional OS; any other code carries a plain STMSG text that is
                            // shown as an error toast.
                            val intcode = jsonobj.getInt("STCODE")
                            if (intcode == 0) {
                                val data = jsonobj.getJSONObject("STMSG")
                                CommonGeSe.GeSe.bal = data.getString("BALANCE")
                                if (data.has("OS"))
                                    CommonGeSe.GeSe.outstanding = data.getString("OS")
                                // requireView throws if the fragment's view is gone by the time
                                // the callback runs; the catch below swallows that, and the stored
                                // balance is still updated.
                                val txt_bal = requireView().findViewById<TextView>(R.id.txt_balance)
                                txt_bal.text = CommonGeSe.GeSe.bal
                            } else {
                                baseActivity!!.toastValidationMessage(requireContext(), jsonobj.getString("STMSG"), R.drawable.error)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The flag is cleared right after the downloads are queued, so only the first view
        // downloads and later views take the else branch.
        if (BaseActivity.Constvalue.reqirebanner) {
            // A setting, like backend.url: runs point it at this machine.
            val bannerhost = System.getProperty("banner.url") ?: "https://www.bannerhost.example/"
            // Five independent downloads; each adds its bitmap to the shared list when it
            // finishes, so the slide order follows completion order, not this call order.
            AsyncBannerImageList(bannerhost + "Web/Images/Front/slider/011.jpg",vpslider!!, requireContext()).execute()
            AsyncBannerImageList(bannerhost + "Web/Images/Front/slider/015.jpg",vpslider!!, requireContext()).execute()
            AsyncBannerImageList(bannerhost + "Web/Images/Front/slider/013.jpg",vpslider!!, requireContext()).execute()
            AsyncBannerImageList(bannerhost + "Web/Images/Front/slider/016.jpg",vpslider!!, requireContext()).execute()
            AsyncBannerImageList(bannerhost + "Web/Images/Front/slider/015.jpg",vpslider!!, requireContext()).execute()

            BaseActivity.Constvalue.reqirebanner = false
        } else {
            // The slider is filled only when exactly five bitmaps are stored; if a download
            // failed, the list stays short and the pager gets no adapter.
            if (CommonGeSe.bannergese.bannerImagesGeSe != null && CommonGeSe.bannergese.bannerImagesGeSe!!.size == 5) {
                val collectionSliderimage: CollectionSliderimage = CollectionSliderimage(CommonGeSe.bannergese.bannerImagesGeSe!!,requireContext())
                vpslider!!.adapter = collectionSliderimage

                // This overload cancels any earlier timer before starting a new one.
                createslideshow(vpslider!!)

            }
        }
        // Rebuild the menu icon lists when any of them is missing or empty
        if (BaseActivity.Constvalue.homeiconArray == null || BaseActivity.Constvalue.homeiconArray!!.size == 0
                || (BaseActivity.Constvalue.digitalbankiconArray == null) || BaseActivity.Constvalue.digitalbankiconArray!!.size == 0
                || rechargeiconArray == null || rechargeiconArray!!.size == 0 || BaseActivity.Constvalue.bookingiconArray == null
                || BaseActivity.Constvalue.bookingiconArray!!.size == 0 || BaseActivity.Constvalue.otherutilityiconArray == null
                || BaseActivity.Constvalue.otherutilityiconArray!!.size == 0
        ) {
            // Runs only when at least one of the five shared icon lists is null or empty.
            loginlib!!.setHashMap()
            loginlib!!.setFunctions()
        }
        var adapter: HomePageAdapter? = null
        var adapterrecharge: HomePageAdapter? = null
        // With no rechargeiconArray or no context the adapter stays null, and the grid shows
        // nothing.
        if (!(rechargeiconArray == null || context == null)) adapterrecharge = HomePageAdapter(context, rechargeiconArray)
        // Three columns: seven icons, for example, lay out as rows of 3, 3 and 1.
        paybilllist.layoutManager = GridLayoutManager(context, 3)
        paybilllist.itemAnimator = DefaultItemAnimator()
        paybilllist.adapter = adapterrecharge
        var rechargetadapter: HomePageAdapter? = null

        if (!(BaseActivity.Constvalue.homeiconArray == null || context == null))
            rechargetadapter = HomePageAdapter(context, BaseActivity.Constvalue.homeiconArray)
        rechargelist.layoutManager = GridLayoutManager(context, 3)
        rechargelist.itemAnimator = DefaultItemAnimator()
        rechargelist.adapter = rechargetadapter

        val list: MutableList<AdapterHomepageGeSe> = BaseActivity.Constvalue.otherutilityiconArray!!

        // The utility section is made visible only when there is at least one icon; otherwise it
        // keeps its inflated visibility.
        if (list.size > 0) {
            layout_otherutility!!.visibility = View.VISIBLE
            var adapterotherutility: HomePageAdapter? = null
            if (!(BaseActivity.Constvalue.otherutilityiconArray == null || context == null)) adapterotherutility = HomePageAdapter(context, BaseActivity.Constvalue.otherutilityiconArray)
            otherutilist.layoutManager = GridLayoutManager(context, 3)
            otherutilist.itemAnimator = DefaultItemAnimator()
            otherutilist.adapter = adapterotherutility
        }
        var adapterbooking: HomePageAdapter? = null
        if (!(BaseActivity.Constvalue.bookingiconArray == null || context == null)) adapterbooking = HomePageAdapter(context, BaseActivity.Constvalue.bookingiconArray)
        bookinglist.layoutManager = GridLayoutManager(context, 3)
        bookinglist.itemAnimator = DefaultItemAnimator()
        bookinglist.adapter = adapterbooking


        if (!(BaseActivity.Constvalue.digitalbankiconArray == null || context == null))
            adapter = HomePageAdapter(context, BaseActivity.Constvalue.digitalbankiconArray)
        transfermenulist.layoutManager = GridLayoutManager(context, 3)
        transfermenulist.itemAnimator = DefaultItemAnimator()
        transfermenulist.adapter = adapter
        // The top icon row (Adpterhomtopicon) with the EKO money transfer and online top-up tiles.
        lv = AdapterHomepageGeSe().apply {
            setId(R.drawable.mtransfer)
            setName(resources.getString(R.string.mtransfer))
        }
        iconArray.add(lv!!)
        iconArray.add(AdapterHomepageGeSe().apply {
            setId(R.drawable.onlinetopup)
            setName(resources.getString(R.string.onlinetopup))
        })
        val topiconlist = view.findViewById<RecyclerView>(R.id.rv_topicon)
        topiconlist.layoutManager = GridLayoutManager(context, 3)
        topiconlist.adapter = Adpterhomtopicon(requireContext(), iconArray)
        // Only members whose type equals RTLevel see the recharge heading, banking and travel
        // sections.
        if (CommonGeSe.GeSe.membertype != CommonGeSe.GeSe.RTLevel) {
            view.findViewById<TextView>(R.id.txt_recharge).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.layout_banking).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.layout_otherutility).visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.layout_travel).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.txt_recharge).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.layout_banking).visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.layout_travel).visibility = View.VISIBLE
        }
        (view.findViewById(R.id.txt_firmname) as TextView).text = CommonGeSe.GeSe.firm
        (view.findViewById(R.id.txt_balance) as TextView).text = CommonGeSe.GeSe.bal
        // An empty message hides the marquee; setting it selected and single-line lets the
        // TextView scroll its text.
        if (newsInfo == "") textViewMarqToLeft?.visibility = View.GONE else {
            textViewMarqToLeft?.visibility = View.VISIBLE
            textViewMarqToLeft?.isSelected = true
            textViewMarqToLeft?.isSingleLine = true
            textViewMarqToLeft?.text = newsInfo
        }
        return view
    }

    /**
     * True when any element of arr equals targetValue.
     */
    fun checkArray(arr: Array<String>, targetValue: String): Boolean {
        return arr.contains(targetValue)
    }

    /**
     * Cycles vpslider from this fragment's own field; the first move comes 300 ms after
     * scheduling, then one every 7000 ms.
     */
    open fun createslideshow() {
        // Handler() binds to the calling thread's looper; the timer thread posts the page change
        // there so the ViewPager is touched on that thread.
        val handler = Handler()
        val runnable = Runnable {
            // After page 4 the index is 5, so it wraps: pages go 0, 1, 2, 3, 4, 0.
            if (current_position == 5) {
                current_position = 0
            }
            // Post-increment shows the current index and stores the next one.
            vpslider!!.setCurrentItem(current_position++, true)
        }
        timer = Timer() // This will create a new Thread
        timer!!.schedule(object : TimerTask() {
            // task to be scheduled
            override fun run() {
                handler.post(runnable)
            }
        }, 300, 7000)

    }

    /**
     * Slideshow for a given pager; it cancels this instance's previous timer so only one cycles
     * per fragment.
     */
    open fun createslideshow(viewPager:ViewPager) {
        val handler = Handler()
        val runnable = Runnable {
            if (current_position == 5) {
                current_position = 0
            }
            viewPager.setCurrentItem(current_position++, true)
        }
        timer?.cancel()
        timer = Timer() // This will create a new Thread
        // Captured locally so the detach listener cancels exactly this timer, even if the field is
        // replaced later.
        val slideTimer = timer!!
        // The timer ends when the pager leaves the window; a new view starts its own slideshow.
        viewPager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                slideTimer.cancel()
                // The listener removes itself so a later reattach does not act on a cancelled
                // timer.
                v.removeOnAttachStateChangeListener(this)
            }
        })
        timer!!.schedule(object : TimerTask() {
            // task to be scheduled
            override fun run() {
                handler.post(runnable)
            }
        }, 300, 7000)

        // The pager is shown only once a slideshow has been set up for it.
        viewPager.visibility = View.VISIBLE

    }

    /**
     * Downloads one banner image off the main thread and hands the bitmap back on the main thread
     * in onPostExecute.
     */
    private class AsyncBannerImageList(var imageURL: String,val viewPager: ViewPager,val context: Context) : AsyncTask<Void, Void, Bitmap?>() {
        /**
         * A separate fragment instance whose only use is to run createslideshow, so the timer and
         * page index live there rather than in the visible fragment.
         */
        var homeFragment: HomeFragment = HomeFragment()

        override fun doInBackground(vararg params: Void?): Bitmap? {

            var imageBitmap: Bitmap? = null
            try {
                val `in` = URL(imageURL).openStream()
                imageBitmap = `in`.use { BitmapFactory.decodeStream(it) }
                // A bitmap is returned only when it decoded and the shared list exists; otherwise
                // the image is dropped as null.
                if (imageBitmap != null && BaseActivity.Constvalue.bannerImagesarraylist != null) {
                    return imageBitmap
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Network or decode errors yield null, so onPostExecute adds nothing.
                return null
            }
            return null
        }

        override fun onPostExecute(result: Bitmap?) {
            if (result != null) {
                val ch = BannerImagesGeSe()
                ch.imagebitmape = result

                // onPostExecute runs on the main thread, so the five appends do not interleave.
                BaseActivity.Constvalue.bannerImagesarraylist!!.add(ch)
                CommonGeSe.bannergese.bannerImagesGeSe=BaseActivity.Constvalue.bannerImagesarraylist
                // Only the append that makes the size exactly 5 attaches the adapter; any later
                // append skips this block.
                if (CommonGeSe.bannergese.bannerImagesGeSe != null && CommonGeSe.bannergese.bannerImagesGeSe!!.size ==5) {
                    val collectionSliderimage= CollectionSliderimage(CommonGeSe.bannergese.bannerImagesGeSe!!, context)
                    viewPager.adapter = collectionSliderimage!!

                    homeFragment.createslideshow(viewPager)
                }
            }
        }
    }
}
