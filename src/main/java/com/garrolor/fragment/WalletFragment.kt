/*
 * Shows wallet balances held in the shared GeSe state and lets the user refresh them from the
 * server. onCreateView binds the views, renders the cached values through setbalance and colors
 * the outstanding amount by its sign. The refresh control calls the GetBalance web service, writes
 * the returned BALANCE and optional OS back into GeSe, and then renders again through setbalance.
 * setbalance dereferences the views with !!, so it may only run after onCreateView has bound them.
 */
package com.garrolor.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe.GeSe
import com.norvalia.GetSet.TrnReportStatusGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.R
import org.json.JSONObject

class WalletFragment : Fragment() {

    private var basepage: BaseActivity? = null
    var i: Intent? = null
    var txt_bal: TextView? = null
    var txt_dmrbal: TextView? = null
    var txt_os: TextView? = null
    var lldmr_bal: LinearLayout? = null
    var ll_aepssattelment: LinearLayout? = null
    object Constvalue {
        val lasttrnstatusList: ArrayList<TrnReportStatusGeSe> = ArrayList<TrnReportStatusGeSe>()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_wallet, container, false)
        txt_bal = view.findViewById(com.prinefen.R.id.txt_balance)
        txt_dmrbal = view.findViewById(R.id.txt_dmrbal)
        txt_os = view.findViewById(R.id.txt_os)
        lldmr_bal = view.findViewById(R.id.lldmr_bal)
        ll_aepssattelment = view.findViewById(R.id.ll_aepssattelment)

        basepage = BaseActivity()
        setbalance()

        ll_aepssattelment!!.setOnClickListener {
            Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show()
        }

        // The color comes from the text's sign, so "-250" turns red while "0" or "120" turns
        // green.
        if (GeSe.outstanding.startsWith("-", true)) {
            txt_os?.setTextColor(Color.RED)
        } else {
            txt_os?.setTextColor(Color.GREEN)
        }
        view.findViewById<TextView>(R.id.refreshbal).setOnClickListener(View.OnClickListener {
            val base = BaseActivity()
            try {
                base.CommonWebservice(
                    requireContext(),
                    "<REQTYPE>BAL</REQTYPE>",
                    "GetBalance",
                    "service.asmx",
                    object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            try {
                                // An STCODE of 0 means STMSG holds an object with the balance
                                // fields; any other code means STMSG is a plain message string,
                                // which is shown as an error toast.
                                if (jsonobj.getInt("STCODE") == 0) {
                                    val jobj = jsonobj.getJSONObject("STMSG")
                                    GeSe.bal = jobj.getString("BALANCE")
                                    // When OS is absent, the previous outstanding value in GeSe is
                                    // kept and shown again.
                                    if (jobj.has("OS")) GeSe.outstanding = jobj.getString("OS")
                                    setbalance()
                                    // The color is set again here because setbalance only changes
                                    // the text.
                                    txt_os?.setTextColor(if (GeSe.outstanding.startsWith("-", true)) Color.RED else Color.GREEN)
                                } else {
                                    base.toastValidationMessage(
                                        requireContext(), jsonobj.getString("STMSG"),
                                        R.drawable.error
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        return view
    }

    fun setbalance() {
        // The split display applies only when isDMR is 2 and the balance contains a pipe. For
        // example, "500|120" shows "₹500" as the main balance and "₹ 120" in the extra row.
        if (GeSe.isDMR == 2) {
            if (GeSe.bal.contains("|")) {
                // The pipe is escaped because a bare | in a regex is alternation and would not
                // split on the character.
                val parts = GeSe.bal.split("\\|".toRegex()).toTypedArray()
                val shopofbal = parts[0]
                val dmrbal = parts[1]
                lldmr_bal!!.visibility = View.VISIBLE
                txt_dmrbal!!.text = "₹ $dmrbal"
                txt_bal!!.text = "₹$shopofbal"
            } else {
                lldmr_bal!!.visibility = View.GONE
                txt_bal!!.text = "₹" + GeSe.bal
            }
        } else {
            lldmr_bal!!.visibility = View.GONE
            txt_bal!!.text = "₹" + GeSe.bal
        }
        // The outstanding text is written in every branch, unformatted and without a currency
        // sign.
        txt_os!!.text = GeSe.outstanding
    }
}
