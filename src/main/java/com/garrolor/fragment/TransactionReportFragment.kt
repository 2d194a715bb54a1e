/*
 * Shows one tab of a transaction report as a list, either fetching the report from a web service
 * or reusing the list already held in TransactionReport.Constvalue. onCreate turns the tab
 * position stored in the arguments into a service type code. onCreateView then either builds a
 * BankFilter over the shared list or calls GetRechargeReports, whose callback parses the reply in
 * getTransactionstatus. BankFilter does its matching and its RecyclerView setup inside
 * performFiltering, which its constructor calls, so creating one is enough to fill the screen. The
 * flag Constvalue.temp is shared by every instance, and once a reply sets it to "1", later views
 * filter the held list instead of fetching.
 */
package com.garrolor.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.TrnReportStatusGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.AdapterTrnStatus
import com.garrolor.R
import com.garrolor.TransactionReport
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class TransactionReportFragment : Fragment() {

    private lateinit var basepage: BaseActivity

    /**
     * Key for the tab position, the only value newInstance puts into the arguments; onCreate and
     * onCreateView read it back with requireArguments(), which throws when no arguments were set.
     */
    private val ARG_POSITION = "position"
    private var fdate = ""
    private var tdate = ""
    private var status = ""
    private lateinit var txtServiceNotFound: TextView

    /**
     * Assigned in onCreateView; both BankFilter and getTransactionstatus draw rows into it.
     */
    lateinit var ubserviceList: RecyclerView
    /**
     * Code chosen in onCreate; "0" means show every row, and any other value is matched against
     * each row's sertype.
     */
    var service_type= ""

    /**
     * One flag for the whole process, not per fragment: "0" lets tabs 0 and 1 fetch while other
     * tabs filter, "1" makes every tab filter the held list, and any other value makes every tab
     * fetch; newInstance and getTransactionstatus write it.
     */
    object Constvalue {
        var temp = ""
    }


    /**
     * Called on an existing instance; the returned fragment's arguments carry only the position,
     * while the flag goes to the shared Constvalue and the three strings are set on the instance
     * this is called on.
     */
    fun newInstance(
        pos: Int,
        tempp: String,
        fromedate: String,
        todate: String,
        tempstatus: String
    ): TransactionReportFragment {
        val frag = TransactionReportFragment()
        val args = Bundle()
        args.putInt(ARG_POSITION, pos)

        Constvalue.temp = tempp
        fdate = fromedate
        tdate = todate
        status = tempstatus

        frag.arguments = args
        return frag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Maps tab position to a service type code, e.g. position 4 gives "14" and position 10
        // gives "97"; any position outside 0 to 10 falls back to "0", the show-all code.
        when (requireArguments().getInt(ARG_POSITION)) {
            0 -> service_type = "0"
            1 -> service_type = "1"
            2 -> service_type = "2"
            3 -> service_type = "3"
            4 -> service_type = "14"
            5 -> service_type = "17"
            6 -> service_type = "11"
            7 -> service_type = "18"
            8 -> service_type = "26"
            9 -> service_type = "19"
            10-> service_type = "97"
            else -> service_type = "0"
        }


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater,container,savedInstanceState)

        val rootView = inflater.inflate(R.layout.activity_complaint_statusreport, container, false)
        // basepage is created here rather than taken from the host; GetRechargeReports and
        // getTransactionstatus use it for the request and for toasts, so it has to be set before
        // either runs.
        basepage = BaseActivity()


        ubserviceList = rootView.findViewById<View>(R.id.rv_ComplaintStatus) as RecyclerView
        txtServiceNotFound = rootView.findViewById<View>(R.id.tvnoservuce) as TextView

        // Example: position 3 with temp "0" filters the held list without a request, while
        // positions 0 and 1 with temp "0" fall through to a fetch.
        if (requireArguments().getInt(ARG_POSITION) != 0 && requireArguments().getInt(ARG_POSITION) != 1 && Constvalue.temp == "0") {
            BankFilter(TransactionReport.Constvalue.trnstatusList,ubserviceList,txtServiceNotFound,requireContext(),service_type)
        } else if (Constvalue.temp == "1"){
            BankFilter(TransactionReport.Constvalue.trnstatusList,ubserviceList,txtServiceNotFound,requireContext(),service_type)
        } else {
            GetRechargeReports(requireContext())

        }



        return rootView
    }

    /**
     * Filter subclass used for its side effect: constructing it runs the match and fills the
     * RecyclerView at once, the constraint text is ignored and publishResults does nothing.
     */
    class BankFilter(
        originalList: ArrayList<TrnReportStatusGeSe>,
        serviceList: RecyclerView,
        txServiceNotFound: TextView,
        con: Context,
        service_type: String
    ) : Filter() {
        private var lock: Any? = null
        var originalList: ArrayList<TrnReportStatusGeSe>
        /**
         * Working list owned by this filter, a copy of originalList at first and rebuilt in
         * performFiltering, so an adapter built on it is not emptied when the shared list is
         * cleared.
         */
        var filteredList: ArrayList<TrnReportStatusGeSe>
        val ubserviceList: RecyclerView
        val txtServiceNotFound: TextView
        val context: Context
        val servicetype: String

        init {
            context = con
            this.originalList = originalList
            filteredList = ArrayList<TrnReportStatusGeSe>(originalList)
            ubserviceList = serviceList
            txtServiceNotFound = txServiceNotFound
            servicetype = service_type
            // Runs synchronously on the calling thread, so the views are already updated when the
            // constructor returns.
            performFiltering("")
        }

        override fun performFiltering(constraint: CharSequence): FilterResults {
            filteredList.clear()
            val results = FilterResults()

            // An empty servicetype keeps every row; otherwise a row is kept when its upper-cased
            // sertype equals the trimmed, upper-cased code.
            if (servicetype != "") {
                var head = 0
                var tail = servicetype.uppercase(Locale.getDefault()).length - 1
                var initialsearchstring =
                    servicetype.uppercase(Locale.getDefault()).subSequence(head, tail + 1).toString()
                var startFound = false
                // strip leading and trailing whitespace/control characters
                run {
                    while (head <= tail) {
                        val value =
                            if (!startFound) initialsearchstring[head].code else initialsearchstring[tail].code
                        val whitespace = value <= ' '.code
                        if (!startFound) {
                            if (!whitespace) startFound = true else head++
                        } else {
                            if (!whitespace) break
                            tail--
                        }
                    }
                }
                // Example: a code of " 14 " ends with head 1 and tail 2, so the compared string is
                // "14"; a code made only of spaces leaves head past tail and compares against an
                // empty string.
                initialsearchstring = servicetype.uppercase(Locale.getDefault()).subSequence(head, tail + 1).toString()
                for (st: TrnReportStatusGeSe in originalList) {
                    // sertype!! throws NullPointerException for a row without a service type, and
                    // that exception escapes the constructor.
                    if (st.sertype!!.uppercase(Locale.getDefault()) == initialsearchstring) {
                        (filteredList).add(st)
                    }

                }
            } else {
                filteredList.addAll(originalList)

            }
            results.values = filteredList
            results.count = filteredList.size

            // Code "0" ignores filteredList and shows TransactionReport's alltrnstatusList as it
            // stands; when that list is empty, only the not-found text is shown.
            if (servicetype == "0") {
                if (TransactionReport.Constvalue.alltrnstatusList.size > 0) {
                    ubserviceList.setVisibility(View.VISIBLE)
                    txtServiceNotFound.setVisibility(View.GONE)
                    val adapter = AdapterTrnStatus(context, TransactionReport.Constvalue.alltrnstatusList)
                    val mLayoutManager = LinearLayoutManager(context)
                    ubserviceList.setLayoutManager(mLayoutManager)
                    ubserviceList.setItemAnimator(DefaultItemAnimator())
                    ubserviceList.setAdapter(adapter)
                } else {
                    txtServiceNotFound.setVisibility(View.VISIBLE)
                    ubserviceList.setVisibility(View.GONE)
                }
            } else {

                // Any other code shows only the matched rows, e.g. code "14" over rows typed 14,
                // 17, 14 shows two rows.
                if ((filteredList).size > 0) {
                    ubserviceList.setVisibility(View.VISIBLE)
                    txtServiceNotFound.setVisibility(View.GONE)
                    val adapter = AdapterTrnStatus(context, filteredList)
                    val mLayoutManager = LinearLayoutManager(context)
                    ubserviceList.setLayoutManager(mLayoutManager)
                    ubserviceList.setItemAnimator(DefaultItemAnimator())
                    ubserviceList.setAdapter(adapter)
                } else {
                    txtServiceNotFound.setVisibility(View.VISIBLE)
                    ubserviceList.setVisibility(View.GONE)
                }
            }
            return results
        }

        /**
         * Nothing to publish, because performFiltering has already set the views.
         */
        override fun publishResults(
            constraint: CharSequence,
            results: FilterResults
        ) {

        }

    }


    /**
     * Sends a TRNREP request through basepage and hands the reply to getTransactionstatus; an
     * exception raised while starting the call is printed and otherwise ignored.
     */
    private fun GetRechargeReports(context: Context) {


        try {

            // Dates and status come from TransactionReport.Constvalue, not from this fragment's
            // fields, and SERSMSCODE is sent empty; each tab narrows the rows afterwards by
            // sertype.
            basepage.CommonWebservice(context,"<REQTYPE>TRNREP</REQTYPE><SERSMSCODE></SERSMSCODE><FDT>"+TransactionReport.Constvalue.fromedate+"</FDT><TDT>"+TransactionReport.Constvalue.todate+"</TDT><STATUS>${TransactionReport.Constvalue.tempstatus}</STATUS>","GetTransactionReport","service.asmx", object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    getTransactionstatus(jsonobj)
                }
            })


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses a reply into the shared trnstatusList and shows it: code "0" binds all rows directly,
     * and any other code goes through BankFilter.
     */
    private fun getTransactionstatus(jsonobj: JSONObject) {

        // Cleared before parsing, so a failed reply leaves the shared list empty instead of
        // holding the previous report.
        TransactionReport.Constvalue.trnstatusList.clear()

        try {
            // STCODE 0 means success; any other value comes with a message in STMSG.
            if (jsonobj.getInt("STCODE") == 0) {

                val msg = jsonobj["STMSG"]
                // STMSG holds an array for several rows and a single object for one; both are read
                // with the same twelve keys, and a missing key throws JSONException, which is
                // caught below and leaves the rows read so far in the list.
                if (msg is JSONArray) {
                    val newArray = jsonobj.getJSONArray("STMSG")

                    for (j in 0 until newArray.length()) {
                        val childTrnObj = newArray.getJSONObject(j)
                        val gettrnreport = TrnReportStatusGeSe()


                        gettrnreport.trnNo = childTrnObj.getString("TRNNO")

                        gettrnreport.trndate = childTrnObj.getString("TRNDATE")

                        gettrnreport.custmobno = childTrnObj.getString("CUSTOMERMOBILE")

                        gettrnreport.amount = childTrnObj.getString("AMOUNT")

                        gettrnreport.statustext = childTrnObj.getString("STATUSTEXT")

                        gettrnreport.oprId = childTrnObj.getString("OPRID")

                        // SERVICETYPE is the field that BankFilter compares with the tab's code.
                        gettrnreport.sertype = childTrnObj.getString("SERVICETYPE")

                        gettrnreport.serId = childTrnObj.getString("SERVICEID")

                        gettrnreport.rtDiscountP = childTrnObj.getString("RTDP")

                        gettrnreport.rtDiscountR = childTrnObj.getString("RTDR")

                        gettrnreport.oprI = childTrnObj.getString("OPRI")


                        gettrnreport.sername = childTrnObj.getString("SERVICENAME")

                        TransactionReport.Constvalue.trnstatusList.add(gettrnreport)
                    }


                } else if (msg is JSONObject) {
                    val childTrnObj = jsonobj.getJSONObject("STMSG")
                    val gettrnreport = TrnReportStatusGeSe()

                    gettrnreport.trnNo = childTrnObj.getString("TRNNO")

                    gettrnreport.trndate = childTrnObj.getString("TRNDATE")

                    gettrnreport.custmobno = childTrnObj.getString("CUSTOMERMOBILE")

                    gettrnreport.amount = childTrnObj.getString("AMOUNT")

                    gettrnreport.statustext = childTrnObj.getString("STATUSTEXT")

                    gettrnreport.oprId = childTrnObj.getString("OPRID")

                    gettrnreport.sertype = childTrnObj.getString("SERVICETYPE")

                    gettrnreport.serId = childTrnObj.getString("SERVICEID")

                    gettrnreport.rtDiscountP = childTrnObj.getString("RTDP")

                    gettrnreport.rtDiscountR = childTrnObj.getString("RTDR")

                    gettrnreport.oprI = childTrnObj.getString("OPRI")


                    gettrnreport.sername = childTrnObj.getString("SERVICENAME")

                    TransactionReport.Constvalue.trnstatusList.add(gettrnreport)

                }


                // An empty result list changes nothing on screen in either branch below.
                if (service_type != "0") {

                    if (TransactionReport.Constvalue.trnstatusList.size > 0) {
                        BankFilter(
                            TransactionReport.Constvalue.trnstatusList,
                            ubserviceList,
                            txtServiceNotFound,
                            requireContext(),
                            service_type
                        )
                        // Setting temp to "1" makes later onCreateView calls filter this list
                        // instead of fetching.
                        Constvalue.temp = "1"
                    }


                } else {
                    if (TransactionReport.Constvalue.trnstatusList.size > 0) {
                        // alltrnstatusList now refers to the same list object as trnstatusList,
                        // not a copy, so the clear() at the top of this method also empties it.
                        TransactionReport.Constvalue.alltrnstatusList =
                            TransactionReport.Constvalue.trnstatusList


                        Constvalue.temp = "1"
                        // The adapter gets its own copy, so a later clear() of the shared list
                        // does not empty the rows it shows.
                        val adapter =
                            AdapterTrnStatus(
                                requireContext(),
                                ArrayList(TransactionReport.Constvalue.trnstatusList)
                            )
                        val mLayoutManager = LinearLayoutManager(context)
                        ubserviceList.layoutManager = mLayoutManager
                        ubserviceList.itemAnimator = DefaultItemAnimator()
                        ubserviceList.adapter = adapter

                    }

                }


            } else {
                // A not-found reply only reveals the empty-state text; any other failure shows
                // STMSG as an error toast.
                if ((jsonobj.getString("STMSG"))
                        .contains("Transaction Not Found", ignoreCase = true)
                ) {
                    txtServiceNotFound.setVisibility(View.VISIBLE)
                } else {
                    basepage.toastValidationMessage(
                        requireContext(),
                        jsonobj.getString("STMSG"),
                        R.drawable.error
                    )
                }


                // temp becomes "1" on failure as well, so later views filter the emptied list
                // instead of sending another request.
                Constvalue.temp = "1"


            }


        } catch (e: Exception) {
            // Parsing and view errors are only printed, so the screen keeps whatever it showed
            // before.
            e.printStackTrace()
        }
    }


}
