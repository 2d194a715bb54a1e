/*
 * Shows wallet figures held in the shared CommonGeSe.GeSe state and lets the user refresh them
 * from a web service. onCreateView binds the views, renders the current state through setbalance
 * and wires the refresh tap. A successful BAL response writes BALANCE and, if sent, OS back into
 * the shared state, then calls setbalance again. setbalance dereferences the bound views with !!,
 * so it must only run after onCreateView has found them.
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
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.TrnReportStatusGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.R

import org.json.JSONObject

class ATWalletFragment  : Fragment() {
    var txt_bal: TextView?=null
    var txt_dmrbal: TextView?=null
    var txt_os: TextView?=null
    var lldmr_bal: LinearLayout?=null
    var ll_aepssattelment: LinearLayout?=null
    var i: Intent?=null
    private var basepage: BaseActivity?=null;

     override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.atfragment_wallet, container, false)

        txt_bal  = view.findViewById(com.prinefen.R.id.txt_balance)
        txt_dmrbal  = view.findViewById(R.id.txt_dmrbal)
        txt_os  = view.findViewById(R.id.txt_os)
        lldmr_bal  = view.findViewById(R.id.lldmr_bal)
        ll_aepssattelment=view.findViewById(R.id.ll_aepssattelment)
        basepage = BaseActivity()

        // Called only after every view used by setbalance is bound, because setbalance would throw
        // on a null view.
        setbalance()

        ll_aepssattelment!!.setOnClickListener{
            Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show()
        }

        if( CommonGeSe.GeSe.outstanding.startsWith("-",true))
        {
            txt_os?.setTextColor(Color.RED);
        }
        else {
            txt_os?.setTextColor(Color.GREEN);
        }


       view.findViewById<TextView>(R.id.refreshbal).setOnClickListener{
           val basepage = BaseActivity()

           try
           {
               // The reply arrives later in websercallback, so no balance is updated until then.
               basepage.CommonWebservice(requireContext(),"<REQTYPE>BAL</REQTYPE>","GetBalance","service.asmx",object : Websercall {
                   override fun websercallback(resprens: JSONObject) {
                       try {
                           // On STCODE 0, STMSG is read as an object holding BALANCE and maybe OS;
                           // otherwise it is read as a string and shown as an error toast.
                           if (resprens.getInt("STCODE") == 0) {
                               val jsonresparr = resprens.getJSONObject("STMSG")
                               CommonGeSe.GeSe.bal = jsonresparr.getString("BALANCE")

                               // OS is optional, so a reply without it keeps the earlier
                               // outstanding value.
                               if (jsonresparr.has("OS")) {
                                   CommonGeSe.GeSe.outstanding = jsonresparr.getString("OS")
                               }
                               setbalance()

                           } else {
                               basepage.toastValidationMessage(requireContext(), resprens.getString("STMSG"), R.drawable.error)
                           }

                       }
                       catch (e: Exception) {
                           // A reply with missing keys or wrong types lands here and is only
                           // printed, so the screen keeps its old figures.
                           e.printStackTrace()
                       }
                   }
               })
           }
           catch (e: Exception) {
               e.printStackTrace()
           }
       }

        return view
    }

    object Constvalue {
        val lasttrnstatusList: ArrayList<TrnReportStatusGeSe> = ArrayList()
    }

    /**
     * Renders the shared balance and outstanding values into the bound views.
     */
    internal fun setbalance() {


           // Only when isDMR() returns 2 can the balance be split into two wallets.
           if (CommonGeSe.GeSe.isDMR() == 2) {
            // Balance holds "main|dmr" when both wallets are present
            if (CommonGeSe.GeSe.bal.contains("|")) {
                // For example, "500.00|120.50" shows "₹500.00" as main and "₹ 120.50" as the
                // second wallet; parts after the second are ignored.
                var parts: List<String?> =  CommonGeSe.GeSe.bal.split("\\|".toRegex())
                lldmr_bal!!.visibility = View.VISIBLE
                txt_bal!!.text = "₹"+parts.get(0)
                txt_dmrbal!!.text = "₹ "+parts.get(1)

           }
            else {
                lldmr_bal!!.visibility = View.GONE
                txt_bal!!.text = "₹"+CommonGeSe.GeSe.bal
              }
           } else {
            lldmr_bal!!.visibility = View.GONE
               txt_bal!!.text = "₹"+CommonGeSe.GeSe.bal
           }
          txt_os!!.text = CommonGeSe.GeSe.outstanding
          // Any value starting with "-" is shown red, all others green.
          txt_os!!.setTextColor(if (CommonGeSe.GeSe.outstanding.startsWith("-",true)) Color.RED else Color.GREEN)
    }


}
