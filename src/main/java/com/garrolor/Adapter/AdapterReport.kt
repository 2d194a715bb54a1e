/*
 * Shows the report menu as a list of icon-and-title rows and turns a tap on a row into navigation.
 * Each row's title is compared against localized string resources, and the first match picks the
 * screen to open; some branches add extras or set shared values first. The outstanding entry works
 * differently: it may ask for a wallet, then calls the member-outstanding web service, parses the
 * reply into the shared Constvalue.outstandingArray and only then opens MemberOutstanding. The
 * context given to the constructor must be an Activity, because most branches cast it to animate
 * or finish.
 */
package com.garrolor.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.AdapterHomepageGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.Constants
import com.norvalia.GetSet.MOutstandingGeSe
import com.norvalia.Interface.Websercall
import com.norvalia.Interface.bottomshhet
import com.solritra.dmrcmnmoneytransfer.DMRCMNMTReport
import com.sybevo.NPPTrnRefund
import com.sybevo.NPPTrnReport
import com.garrolor.AepsReportActivity
import com.garrolor.DiscountMatrix
import com.garrolor.EarningsReport
import com.garrolor.LastTopupActivity
import com.garrolor.MemberOutstanding
import com.garrolor.MyLedger
import com.garrolor.NewTransactionReport
import com.garrolor.TransactionReport
import com.garrolor.NewTransactionstatus
import com.garrolor.R
import com.garrolor.RazrPayReportInput
import com.garrolor.TopupList
import com.garrolor.TopupReciveList
import com.garrolor.ecommerce.EcommReportInput
import com.garrolor.w2w.W2WTransReport

import org.json.JSONArray
import org.json.JSONObject

/**
 * The dataset must not be null once the list asks for its size or binds a row, because both
 * dereference it with !!.
 */
class AdapterReport(context: Context, myDataset: ArrayList<AdapterHomepageGeSe>?, bottomshhet: bottomshhet) : RecyclerView.Adapter<AdapterReport.ViewHolder>() {
    private val data: ArrayList<AdapterHomepageGeSe>?
    private val bottomshhetdi = bottomshhet
    /**
     * Used for resource lookups, starting activities and the web service call; the casts to
     * Activity in the click branches throw ClassCastException if it is not one.
     */
    private val context = context

    /**
     * Inflates one reportlist_row per holder without attaching it, because RecyclerView adds the
     * view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //this will return your List row View
        val v = LayoutInflater.from(parent.getContext()).inflate(
            R.layout.reportlist_row,
            parent, false
        )

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //take the selected object from the ArrayList
        var se = data!!.get(position)

        holder.txtTitle.setText(se.name)

        // the item id is the name of its drawable icon
         var im1 =
             context.getResources().getIdentifier(se.id.toString(), "drawable", context.getPackageName())
        holder.imgIcon.setImageResource(im1)

        // Each bind replaces the previous listener. Titles are checked in order, so the first
        // branch whose localized text equals se.name wins, and a title with no branch only shows a
        // toast. Most branches finish the current activity after starting the next one, so Back
        // does not return to this menu; the w2w_trans_rep and mt_report_2 branches leave it on the
        // stack.
        holder.item.setOnClickListener { v ->

            if (se.name.equals(context.getResources().getString(R.string.txt_trnstatus))) {
                var intent = Intent(this.context, NewTransactionstatus::class.java)
                this.context.startActivity(intent)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            }
            else if (se.name.equals(context.getResources().getString(R.string.trn_report))){
                // A retailer gets the report by service tabs; other members need NewTransactionReport's member picker.
                var intent = Intent(this.context, if (CommonGeSe.GeSe.membertype == CommonGeSe.GeSe.RTLevel) TransactionReport::class.java else NewTransactionReport::class.java)
                this.context.startActivity(intent)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            }
            else if (se.name.equals(this.context.getResources().getString(R.string.txt_myledger))) {
                var i = Intent(this.context, MyLedger::class.java)
                i.putExtra("PageNM",this.context.getResources().getString(R.string.txt_myledger))
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            } else if (se.name.equals(this.context.getResources().getString(R.string.w2w_trans_rep))) {
                var i = Intent(this.context, W2WTransReport::class.java)
                i.putExtra("PageNM",this.context.getResources().getString(R.string.txt_myledger))
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
            } else if (se.name.equals(this.context.getResources().getString(R.string.txt_mledger))) {
                var i = Intent(this.context, MyLedger::class.java)
                i.putExtra("PageNM",this.context.getResources().getString(R.string.txt_mledger))
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            } else if (se.name.equals(this.context.getResources().getString(R.string.txt_topupreclist))) {
                var i = Intent(this.context, TopupReciveList::class.java)
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            } else if (se.name.equals(this.context.getResources().getString(R.string.mt_report))) {
                var i = Intent(this.context, NPPTrnReport::class.java)
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            }else if (se.name.equals(this.context.getResources().getString(R.string.mt_report_2))) {
                // Assigned before startActivity, so any code in the next screen that reads
                // Constants.SPTP sees this value.
                Constants.SPTP = "17"
                var i = Intent(this.context, DMRCMNMTReport::class.java)
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
            } else if (se.name.equals(this.context.getResources().getString(R.string.mt_refund))) {
                var i = Intent(this.context, NPPTrnRefund::class.java)
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            } else if (se.name.equals(this.context.getResources().getString(R.string.razorpayreport))) {
                var i = Intent(this.context, RazrPayReportInput::class.java)
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            } else if (se.name.equals(this.context.getResources().getString(R.string.txt_productstatus))) {
                var i = Intent(this.context, EcommReportInput::class.java)
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            } else if (se.name.equals(this.context.getResources().getString(R.string.txt_discountmatrix))) {
                var i = Intent(this.context, DiscountMatrix::class.java)
                // The extra is the string "0", not an Int, so the receiver has to read it with
                // getStringExtra to get it back.
                i.putExtra("type","0")
                (this.context as Activity).startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            } else if (se.name.equals(this.context.getResources().getString(R.string.outstanding))) {
                // A new BaseActivity is created here only to call its helper methods; it is not
                // started as a screen.
                var base = BaseActivity()
                try
                {
                    // When isDMR() returns 2, the user is offered the two wallet names and this
                    // branch makes no web call itself. For any other value, the request goes out
                    // at once.
                    if(CommonGeSe.GeSe.isDMR() == 2)
                    {
                        val items = arrayOf<CharSequence>("Regular Wallet", "DMR Wallet")
                        base.walletSelection(context, items)
                    }else{
                        // This must be set before webServiceCalling, because the request string
                        // reads selectedWallet when it is built.
                        BaseActivity.Constvalue.selectedWallet = 1
                        webServiceCalling()
                    }
                }
                catch (e:Exception){e.printStackTrace()}
            }else if (se.name.equals(this.context.getResources().getString(R.string.txt_earningreport))) {
                var i = Intent(this.context, EarningsReport::class.java)
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            }else if (se.name.equals(this.context.getResources().getString(R.string.lasttopup))) {
                var i = Intent(this.context, LastTopupActivity::class.java)
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            }
            else if (se.name.equals(this.context.getResources().getString(R.string.topuplist))) {
                var i = Intent(this.context, TopupList::class.java)
                this.context.startActivity(i)
                (this.context as Activity).finish()
            }else if (se.name.equals(this.context.getResources().getString(R.string.aeps_report))) {
                var i = Intent(this.context, AepsReportActivity::class.java)
                // The aeps_report and aaharpayrpt entries open the same activity and differ only
                // in the sertype code and page title passed as string extras.
                i.putExtra("sertype","25")
                i.putExtra("pgnm",this.context.getResources().getString(R.string.aeps_report))
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            }
            else if (se.name.equals(this.context.getResources().getString(R.string.aaharpayrpt))) {
                var i = Intent(this.context, AepsReportActivity::class.java)
                i.putExtra("sertype","52")
                i.putExtra("pgnm",this.context.getResources().getString(R.string.aaharpayrpt))
                this.context.startActivity(i)
                (this.context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (this.context as Activity).finish()
            }
            else
            {
                // Reached when the title matches none of the strings above, including when a
                // label's resource text changes but the item name does not.
                Toast.makeText(this.context, "Coming Soon", Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Holds the icon, the title and the whole row; the row itself is kept as item, so a tap
     * anywhere on it runs the click handling.
     */
    class ViewHolder( row: View) : RecyclerView.ViewHolder(row) {
        var imgIcon : ImageView
        var txtTitle : TextView

        var item : View

        init {
            imgIcon = row.findViewById(R.id.item_image) as ImageView
            txtTitle = row.findViewById(R.id.item_text) as TextView
            item =row;
        }
    }

    // Return the size of your List (invoked by the layout manager)
    override fun getItemCount(): Int {
        // Throws NullPointerException if the adapter was built with a null dataset.
        return data!!.size
    }


    init {
        this.data = myDataset
    }

    /**
     * As a Kotlin object this list lives for the whole process, not just for this adapter. It is
     * refilled on each outstanding reply, and the parsed members reach MemberOutstanding through
     * it, since the intent carries only the total.
     */
    object Constvalue
    {
        val outstandingArray = ArrayList<MOutstandingGeSe>()
    }

    /**
     * Sends request type MO with the selected wallet number in WT to GetMemberOutstanding. For
     * example, selectedWallet 1 gives <REQTYPE>MO</REQTYPE><WT>1</WT>. The reply reaches
     * getMoutstanding through the Websercall callback.
     */
    private fun webServiceCalling() {
        var base = BaseActivity()
        var parameter = "<REQTYPE>MO</REQTYPE><WT>${BaseActivity.Constvalue.selectedWallet}</WT>"
        base.CommonWebservice(context, parameter, "GetMemberOutstanding", "service.asmx",  object : Websercall {
            override fun websercallback( jsonobj: JSONObject) {
                getMoutstanding(jsonobj)
            }
        });
    }

    /**
     * STCODE 0 means success and leads to MemberOutstanding; any other code shows STMSG as an
     * error toast and stays on this screen.
     */
    private fun getMoutstanding(jsonobj: JSONObject)
    {
        var base:BaseActivity
        base = BaseActivity();
        try {
            var STCode: Int;
            STCode = jsonobj.getInt("STCODE")
            // Cleared before the status check, so a failed reply also empties any list left by an
            // earlier call.
            Constvalue.outstandingArray.clear()
            if (STCode == 0) {
                var jsonObject: JSONObject
                var jsonArray: JSONArray
                var length: Int
                // STMSG holds either a list of members or a single member
                if (jsonobj.get("STMSG") is JSONArray) {
                    jsonArray = jsonobj.getJSONArray("STMSG")
                    length = jsonArray.length()
                    // A reply with three members gives indices 0..2 and three entries; an empty
                    // array gives 0..-1, runs no iterations and leaves the list empty.
                    for (i in 0..length - 1) {
                        jsonObject = jsonArray.getJSONObject(i)

                        // Every field is read with getString, so a missing key throws
                        // JSONException; the catch below then logs it and no screen opens, leaving
                        // any members added so far in the list.
                        var map = MOutstandingGeSe()
                        map.setMid(jsonObject.getString("MEMBERID"))
                        map.setMcode(jsonObject.getString("MEMBERCODE"))
                        map.setFirmname(jsonObject.getString("FIRMNAME"))
                        map.setRefill(jsonObject.getString("REFILL"))
                        map.setReceived(jsonObject.getString("RECEIVED"))
                        map.setDebit(jsonObject.getString("DEBIT"))
                        map.setOutstanding(jsonObject.getString("OUTSTANDING"))
                        map.setBalance(jsonObject.getString("BALANCE"))
                        Constvalue.outstandingArray.add(map)
                    }
                } else if (jsonobj.get("STMSG") is JSONObject) {
                    // A single member arrives as a bare object and becomes a one-entry list; if
                    // STMSG has neither shape, the list stays empty but the screen still opens.
                    jsonObject = jsonobj.getJSONObject("STMSG")
                    var map = MOutstandingGeSe()
                    map.setMid(jsonObject.getString("MEMBERID"))
                    map.setMcode(jsonObject.getString("MEMBERCODE"))
                    map.setFirmname(jsonObject.getString("FIRMNAME"))
                    map.setRefill(jsonObject.getString("REFILL"))
                    map.setReceived(jsonObject.getString("RECEIVED"))
                    map.setDebit(jsonObject.getString("DEBIT"))
                    map.setOutstanding(jsonObject.getString("OUTSTANDING"))
                    map.setBalance(jsonObject.getString("BALANCE"))
                    Constvalue.outstandingArray.add(map)
                }
                // TOTALOS must be present on success; if it is missing, getString throws before
                // startActivity and nothing opens.
                var Intent = Intent(this.context, MemberOutstanding::class.java)
                Intent.putExtra("TOTALOS", jsonobj.getString("TOTALOS"))
                this.context.startActivity(Intent)
                (this.context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (this.context as Activity).finish()
            }
            else
            {
                base.toastValidationMessage(context,
                    jsonobj.getString("STMSG"),
                    R.drawable.error
                )
            }
        } catch (e: Exception) {
            // Errors only go to the log, so the user sees no message when parsing or navigation
            // fails.
            e.printStackTrace()
        }
    }
}
