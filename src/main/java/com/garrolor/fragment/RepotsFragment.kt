/*
 * Builds the report menu as a two-column grid of icon tiles and runs a transaction status lookup
 * from a bottom sheet. onCreateView picks the tiles from the member type and rights held in
 * CommonGeSe.GeSe and hands them to AdapterReport, whose callback opens the sheet through
 * showBottomSheetDialog. The sheet checks that exactly one field is filled, sends a request built
 * from tags to the service, and getTransactionstatus parses the JSON reply into the shared
 * Constvalue list before opening Transactionstatus. showBottomSheetDialog must run before
 * getTransactionstatus, because that is where dialog and baseActivity are set.
 */
package com.garrolor.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.AdapterHomepageGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.TrnReportStatusGeSe
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.bottomshhet
import com.norvalia.Interface.clearControl
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garrolor.Adapter.AdapterReport
import com.garrolor.R
import com.garrolor.Transactionstatus
import org.json.JSONArray
import org.json.JSONObject

class RepotsFragment : Fragment(), bottomshhet, clearControl {
    /**
     * Holds the latest sheet only, since each showBottomSheetDialog call replaces it;
     * getTransactionstatus dismisses whatever sheet this field holds when the reply arrives.
     */
    lateinit var dialog: BottomSheetDialog
    /**
     * Assigned in showBottomSheetDialog before any request goes out, so the toasts in
     * getTransactionstatus depend on that call having run first.
     */
    private lateinit var baseActivity: BaseActivity
    lateinit var reportlist: RecyclerView

    /**
     * Nullable, but onCreateView gives it a fresh list before any tile is added, so the !! uses
     * below do not fail.
     */
    var homeiconArray: ArrayList<AdapterHomepageGeSe>? = null
    /**
     * Scratch reference reused for every tile; each apply block makes a new object, so the list
     * never holds the same instance twice.
     */
    var lv: AdapterHomepageGeSe? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_repots, container, false)
        reportlist = view.findViewById(R.id.rv_reportlist)

        homeiconArray = ArrayList()
        // Members at RTLevel get a short list (6 to 8 tiles here); every other member type gets
        // the 9-tile list in the else branch.
        if (CommonGeSe.GeSe.membertype == CommonGeSe.GeSe.RTLevel) {

            // Each check is a linear scan of the rights array for the exact string, so "4010"
            // would not count as "401".
            val flag401 = checkArray(CommonGeSe.GeSe.rights, "401")
            val flag402 = checkArray(CommonGeSe.GeSe.rights, "402")
            val flag403 = checkArray(CommonGeSe.GeSe.rights, "403")
            // Holding any one of the three codes adds both the status and the report tile; holding
            // none leaves both out.
            if (flag401 || flag403 || flag402) {

                lv = AdapterHomepageGeSe().apply {
                    setId(R.drawable.trnststus)
                    setName(resources.getString(R.string.txt_trnstatus))
                }
                homeiconArray!!.add(lv!!)


                lv = AdapterHomepageGeSe().apply {
                    setId(R.drawable.trnreport)
                    setName(resources.getString(R.string.trn_report))
                }
                homeiconArray!!.add(lv!!)
            }

            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.topupreceive_list)
                setName(resources.getString(R.string.txt_topupreclist))
            }
            homeiconArray!!.add(lv!!)


            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.myledger)
                setName(resources.getString(R.string.txt_myledger))
            }
            homeiconArray!!.add(lv!!)

            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.discountrpt)
                setName(resources.getString(R.string.txt_discountmatrix))
            }
            homeiconArray!!.add(lv!!)

            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.mtransferreport)
                setName(resources.getString(R.string.mt_report))
            }
            homeiconArray!!.add(lv!!)

            // Reuses the money transfer icon with a different label, so these three tiles differ
            // only by their text.
            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.mtransferreport)
                setName(resources.getString(R.string.mt_report_2))
            }
            homeiconArray!!.add(lv!!)

            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.mtransferreport)
                setName(resources.getString(R.string.mt_refund))
            }
            homeiconArray!!.add(lv!!)


        } else {
            // Replaces a list that is still empty at this point, so the tiles end up the same
            // either way.
            homeiconArray = ArrayList()

            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.trnststus)
                setName(resources.getString(R.string.txt_trnstatus))
            }
            homeiconArray!!.add(lv!!)


            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.trnreport)
                setName(resources.getString(R.string.trn_report))
            }
            homeiconArray!!.add(lv!!)


            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.topupreceive_list)
                setName(resources.getString(R.string.txt_topupreclist))
            }
            homeiconArray!!.add(lv!!)


            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.ledger)
                setName(resources.getString(R.string.txt_myledger))
            }
            homeiconArray!!.add(lv!!)


            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.myledger)
                setName(resources.getString(R.string.txt_mledger))
            }
            homeiconArray!!.add(lv!!)

            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.memberoutstan)
                setName(resources.getString(R.string.outstanding))
            }
            homeiconArray!!.add(lv!!)

            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.discountrpt)
                setName(resources.getString(R.string.txt_discountmatrix))
            }
            homeiconArray!!.add(lv!!)


            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.touptrasferlistrpt)
                setName(resources.getString(R.string.topuplist))
            }
            homeiconArray!!.add(lv!!)

            lv = AdapterHomepageGeSe().apply {
                setId(R.drawable.topuptransfer)
                setName(resources.getString(R.string.lasttopup))
            }
            homeiconArray!!.add(lv!!)

        }

        // These six tiles are appended in both branches, giving 12 or 14 tiles for RTLevel members
        // and 15 for the rest.
        lv = AdapterHomepageGeSe().apply {
            setId(R.drawable.reports)
            setName(resources.getString(R.string.txt_earningreport))
        }
        homeiconArray!!.add(lv!!)
        lv = AdapterHomepageGeSe().apply {
            setId(R.drawable.ic_aeps)
            setName(resources.getString(R.string.aeps_report))
        }
        homeiconArray!!.add(lv!!)
        lv = AdapterHomepageGeSe().apply {
            setId(R.drawable.ic_aeps)
            setName(resources.getString(R.string.aaharpayrpt))
        }
        homeiconArray!!.add(lv!!)
        lv = AdapterHomepageGeSe().apply {
            setId(R.drawable.reports)
            setName(resources.getString(R.string.razorpayreport))
        }
        homeiconArray!!.add(lv!!)
        lv = AdapterHomepageGeSe().apply {
            setId(R.drawable.reports)
            setName(resources.getString(R.string.txt_productstatus))
        }
        homeiconArray!!.add(lv!!)

        lv = AdapterHomepageGeSe().apply {
            setId(R.drawable.ic_member_trans)
            setName(resources.getString(R.string.w2w_trans_rep))
        }
        homeiconArray!!.add(lv!!)


        // If context is null the adapter is null and the grid shows no tiles; the let on
        // homeiconArray cannot skip, since the list was just filled.
        val adapterReport =
            homeiconArray?.let {
                context?.let { contexts ->
                    AdapterReport(
                        contexts,
                        it,
                        object : bottomshhet {
                            // Tile clicks that need the status lookup come back through this
                            // anonymous callback, not through the fragment's own bottomshhet
                            // method.
                            override fun onbottomsheetdialog() {
                                showBottomSheetDialog()
                            }
                        })
                }
            }
        // Two columns, so 15 tiles fill 8 rows with one cell empty in the last row.
        reportlist.layoutManager = GridLayoutManager(context, 2)
        reportlist.itemAnimator = DefaultItemAnimator()
        reportlist.adapter = adapterReport

        return view
    }

    /**
     * Same entry point as the adapter callback, so both paths open the same sheet.
     */
    override fun onbottomsheetdialog() {
        showBottomSheetDialog()
    }

    private fun showBottomSheetDialog() {
        // A new sheet is built on each call, so the views and the click listener below belong only
        // to this instance.
        dialog = BottomSheetDialog(requireActivity(), R.style.AppBottomSheetDialogTheme)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)


        dialog.setContentView(R.layout.activity_trnstatus)

        // The casts throw if the layout lacks these ids, before any listener is attached.
        val Trnno = dialog.findViewById<View>(R.id.trnno) as EditText
        val CustMob = dialog.findViewById<View>(R.id.trn_custMob) as EditText
        val BTNtrnstatus = dialog.findViewById<View>(R.id.btn_trnstatus) as Button


        baseActivity = BaseActivity()
        BTNtrnstatus.setOnClickListener {
            // Read at click time, so the request uses whatever the fields hold at that moment.
            val trnnostr = Trnno.getText().toString()
            val custMobstr = CustMob.getText().toString()

            // Exactly one of transaction number or customer mobile must be given
            if (trnnostr.length > 0 && custMobstr.length > 0) {
                baseActivity.toastValidationMessage(
                    requireContext(),
                    resources.getString(R.string.plsenterone),
                    R.drawable.error
                )
                return@setOnClickListener
            }


            // With the check above, this leaves one accepted case: one field filled and one empty,
            // e.g. TRNNO "123" with an empty mobile.
            if (trnnostr.length == 0 && custMobstr.length == 0) {
                baseActivity.toastValidationMessage(
                    requireContext(),
                    resources.getString(R.string.plsenteranyone),
                    R.drawable.error
                )
                return@setOnClickListener
            }

            try {
                val servicecode = StringBuilder()
                // The empty field is still sent as an empty tag, e.g. <CNO></CNO> when only a
                // transaction number was typed.
                servicecode.append("<REQTYPE>TRNST</REQTYPE>")
                servicecode.append("<TRNNO>" + trnnostr + "</TRNNO>")
                servicecode.append("<CNO>" + custMobstr + "</CNO>")
                // The login id and password are trimmed, but the typed values in the two tags
                // above are sent as entered.
                servicecode.append("<UID>" + CommonGeSe.GeSe.loginId.trim() + "</UID>")
                servicecode.append("<PWD>" + CommonGeSe.GeSe.smspwd.trim() + "</PWD>")

                // The reply arrives later through websercallback, so the sheet stays open until
                // getTransactionstatus dismisses it or shows an error.
                baseActivity.CommonWebservice(
                    requireContext(),
                    servicecode.toString(),
                    "GetTransactionStatus",
                    "service.asmx",
                    object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            getTransactionstatus(jsonobj)
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        dialog.show()
    }

    /**
     * Parses the service reply; STCODE 0 means STMSG carries data, any other code means STMSG is a
     * message to show the user.
     */
    internal fun getTransactionstatus(jsonobj: JSONObject) {
        // Cleared first so results from an earlier lookup never mix with this one, even when this
        // reply fails to parse.
        Constvalue.trnstatusList.clear()
        try {
            if (jsonobj.getInt("STCODE") == 0) {
                //Getting the JSON data from service
                val obj: Any = jsonobj.get("STMSG")
                var trnstatusGeSe: TrnReportStatusGeSe

                // The service may send one record as an object or several as an array, so both
                // shapes feed the same list with the same fields.
                if (obj is JSONArray) {
                    val jsonArray = jsonobj.getJSONArray("STMSG")
                    val length = jsonArray.length()
                    // Any missing key throws JSONException and jumps to the outer catch, leaving
                    // the records read so far in the list and opening no screen.
                    for (i in 0 until length) {
                        val jObj = jsonArray.getJSONObject(i)
                        trnstatusGeSe = TrnReportStatusGeSe().apply {
                            setTrnNo(jObj.getString("TRNNO"))
                            setTrndate(jObj.getString("TRNDATE"))
                            setCustmobno(jObj.getString("CUSTOMERMOBILE"))
                            setAmount(jObj.getString("AMOUNT"))
                            setStatustext(jObj.getString("STATUSTEXT"))
                            setOprId(jObj.getString("OPRID"))
                            setSertype(jObj.getString("SERVICETYPE"))
                            setSerId(jObj.getString("SERVICEID"))
                            setRtDiscountP(jObj.getString("RTDP"))
                            setRtDiscountR(jObj.getString("RTDR"))
                            setOprI(jObj.getString("OPRI"))
                        }
                        Constvalue.trnstatusList.add(trnstatusGeSe)
                    }
                } else if (obj is JSONObject) {
                    val jObj = jsonobj.getJSONObject("STMSG")

                    trnstatusGeSe = TrnReportStatusGeSe().apply {
                        setTrnNo(jObj.getString("TRNNO"))
                        setTrndate(jObj.getString("TRNDATE"))
                        setCustmobno(jObj.getString("CUSTOMERMOBILE"))
                        setAmount(jObj.getString("AMOUNT"))
                        setStatustext(jObj.getString("STATUSTEXT"))
                        setOprId(jObj.getString("OPRID"))
                        setSertype(jObj.getString("SERVICETYPE"))
                        setSerId(jObj.getString("SERVICEID"))
                        setRtDiscountP(jObj.getString("RTDP"))
                        setRtDiscountR(jObj.getString("RTDR"))
                        setOprI(jObj.getString("OPRI"))
                    }
                    Constvalue.trnstatusList.add(trnstatusGeSe)
                }

                // Reached with an empty list when STMSG is neither an array nor an object, or is
                // an empty array; the sheet then stays open with no message.
                if (Constvalue.trnstatusList.size <= 0) {
                    return
                }

                // The Intent carries no extras, so the parsed records stay only in
                // Constvalue.trnstatusList.
                val gotrnStatus = Intent(requireContext(), Transactionstatus::class.java)
                try {
                    startActivity(gotrnStatus)
                    // Dismissed only after the activity starts without throwing; if startActivity
                    // fails, the sheet stays open.
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            } else {
                // On a non-zero code STMSG is read as text; if it is missing, getString throws and
                // the outer catch skips both the toast and the dismiss.
                baseActivity.toastValidationMessage(
                    requireContext(),
                    jsonobj.getString("STMSG"),
                    R.drawable.error
                )
                dialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * True only when an element equals targetValue exactly; an empty array gives false.
     */
    fun checkArray(arr: Array<String>, targetValue: String): Boolean {
        return arr.contains(targetValue)
    }

    /**
     * A singleton, so the list is shared by every instance of this fragment and kept for as long
     * as the process lives.
     */
    object Constvalue {
        val trnstatusList = ArrayList<TrnReportStatusGeSe>()
    }

    override fun onClearControl() {
        TODO("Not yet implemented")
    }

    override fun selectCall(pos: Int) {
        TODO("Not yet implemented")
    }

}
