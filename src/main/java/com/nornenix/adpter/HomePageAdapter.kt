/*
 * Fills a grid of home-screen tiles from a list of AdapterHomepageGeSe items and turns a tap on a
 * tile into navigation. onCreateViewHolder inflates one gridview_row per tile, and
 * onBindViewHolder writes the item's name and icon and installs a click listener. That listener
 * compares the tapped name against string resources in a fixed chain of checks and stops at the
 * first match. Most matches start another activity, often OperatorListPage with prefix, sertype
 * and pagenm extras, then play a slide animation and finish the host; a few call back into the
 * host instead, or only show a toast. The context passed in is used both to look up resources and
 * as the host that gets cast, so it must be an Activity, and for some tiles a HomeActivity or a
 * clearControl. getUtilityServices separately reads operator rows for one service type from the
 * local database and does not touch the adapter's list.
 */
package com.nornenix.adpter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.AdapterHomepageGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.Constants
import com.norvalia.GetSet.ServiceListGeSe
import com.norvalia.Interface.clearControl
import com.sybevo.SendMoney
import com.garrolor.DMRCMMoneyTransferHome
import com.garrolor.DTHActivation
import com.garrolor.EcommBasePage
import com.garrolor.HomeActivity
import com.garrolor.MemberList
import com.garrolor.Memberdebit
import com.garrolor.OperatorListPage
import com.garrolor.R
import com.garrolor.RegistrationActivity
import com.garrolor.TopupRequest
import com.garrolor.TopupRequestList
import com.garrolor.TopupTransfer
import com.garrolor.Transactionstatus
import com.garrolor.VoucherEntry
import com.garrolor.VoucherReportsInput
import com.garrolor.w2w.W2WRTMemberList

/**
 * The list may be null by type, but getItemCount and onBindViewHolder both dereference it with !!,
 * so the caller must supply a non-null list before the RecyclerView lays out. The adapter keeps
 * the caller's list by reference and never changes it, so changes made elsewhere appear only after
 * the caller notifies the adapter.
 */
class HomePageAdapter(private val context: Context, private val data:ArrayList<AdapterHomepageGeSe>?) : RecyclerView.Adapter<HomePageAdapter.ViewHolder>() {
    var mCartItemCount: Int = 0

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        /**
         * Looked up once per inflated row and kept in the holder, so binding a recycled row needs
         * no new findViewById. The layout must contain item_text as a TextView, or the cast fails.
         */
        var txtTitle: TextView = row.findViewById<View>(R.id.item_text) as TextView
        /**
         * The same applies to item_image, which receives the drawable resource id of each item.
         */
        var imgIcon: ImageView = row.findViewById<View>(R.id.item_image) as ImageView
        /**
         * The whole row is kept so that the click listener covers the entire tile, not only its
         * text or icon.
         */
        var item: View = row
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomePageAdapter.ViewHolder {
        // create a new view
        val row: View = LayoutInflater.from(parent.context).inflate(R.layout.gridview_row, parent, false)
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself; parent is still passed so the root's XML layout width and height are kept.
        // viewType is ignored, so every tile uses the same layout.
        return ViewHolder(row)
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: HomePageAdapter.ViewHolder, position: Int) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        val currentItem: AdapterHomepageGeSe = data!![position]
        // The name drives both the label and the click dispatch below, so the text shown is
        // exactly the text compared against the string resources.
        holder.txtTitle.text = currentItem.name
        // id is passed as a drawable resource id, so each item must carry an R.drawable value
        // rather than a row key or position.
        holder.imgIcon.setImageResource(currentItem.id)

        // A new listener is set on every bind and replaces the one left by the row's previous
        // item. It captures currentItem, so a tap acts on the item bound last, not on whatever is
        // now at that position.
        holder.item.setOnClickListener {
            
            // Dispatch is by the visible label, resolved from resources in the current locale on
            // each tap. Branches are tested in order and the first equal string wins, so two
            // resources with the same text would always route to the earlier branch, and a name
            // that matches none of them falls to the final else.
            val GeSeselectedTab = currentItem.name
            if (GeSeselectedTab == context.getResources().getString(R.string.prepaid)) {

                // Most utility tiles follow this pattern: prefix is a short fixed tag, sertype
                // comes from a matching resource and pagenm is the label itself. For example, a
                // prepaid tap sends prefix pr, the prepaid_sertype string and the prepaid label.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "pr")
                intent.putExtra("sertype",context.getResources().getString(R.string.prepaid_sertype))
                intent.putExtra("pagenm",context.getString(R.string.prepaid))
                // startActivity comes first; the transition override right after it sets the slide
                // animation for this launch. finish then closes the host, so Back from the new
                // screen does not land on this screen.
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()

            } else if (GeSeselectedTab == context.getResources().getString(R.string.dth)) {

                // DTH sends tag d with dth_sertype, using the same three extra keys as every
                // OperatorListPage tile.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "d")
                intent.putExtra("sertype",context.getResources().getString(R.string.dth_sertype))
                intent.putExtra("pagenm",context.getString(R.string.dth))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)                
                (context as Activity).finish()

            } else if (GeSeselectedTab == context.getResources().getString(R.string.postpaid)) {
                // Postpaid sends tag po with postpaid_sertype.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "po")
                intent.putExtra("sertype",context.getResources().getString(R.string.postpaid_sertype))
                intent.putExtra("pagenm",context.getString(R.string.postpaid))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)                
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.topuprequest)) {
                // TopupRequest gets pagenm set to the fixed value home rather than a label, and no
                // prefix or sertype.
                val intent: Intent= Intent(context, TopupRequest::class.java)
                intent.putExtra("pagenm","home")
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)                
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.onlinetopup)) {
                // Online topup matches a label but only shows a short toast, unlike the long toast
                // of the final else, and the host stays on screen. The add-money tile checked next
                // does not navigate: it casts the context to HomeActivity and loads a fragment
                // there, so that tile works only when the adapter is hosted by HomeActivity.
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_SHORT).show()

            } else if (GeSeselectedTab == context.getResources().getString(R.string.txt_addmoney)) {
                (context as HomeActivity).loadAddmoneyFragment()
            }else if(GeSeselectedTab == context.getResources().getString(R.string.moneytransfer)) {
                // SendMoney is started without extras and the host is finished after the slide, as
                // with the utility tiles.
                val intent:Intent= Intent(context, SendMoney::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)                
                (context as Activity).finish()
            }else if(GeSeselectedTab == context.getResources().getString(R.string.mtransfer2)) {
                // Constants.SPTP is a shared static value. It is set before the launch and also
                // passed as the SPTP extra, so code reading either the field or the extra sees 17,
                // and any earlier value is overwritten for later readers.
                Constants.SPTP="17"
                val intent:Intent= Intent(context, DMRCMMoneyTransferHome::class.java)
                intent.putExtra("SPTP", Constants.SPTP)
                intent.putExtra("title", context.getString(R.string.mtransfer2))
                // This launch has no custom transition and no finish, so the home screen stays
                // underneath and Back returns to it.
                context.startActivity(intent)
            }
            else if (GeSeselectedTab == context.getResources().getString(R.string.electricity)) {
                // Electricity sends prefix ele. The LPG, landline, water, gas and broadband tiles
                // below reuse the same tag and differ only in sertype and pagenm.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "ele")
                intent.putExtra("sertype",context.getResources().getString(R.string.electricity_sertype))
                intent.putExtra("pagenm",context.getString(R.string.electricity))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()

            } else if (GeSeselectedTab == context.getResources().getString(R.string.txt_lpg)) {
                // LPG sends prefix ele, sertype from lpg_sertype and the LPG label as pagenm.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "ele")
                intent.putExtra("sertype",context.getResources().getString(R.string.lpg_sertype))
                intent.putExtra("pagenm",context.getString(R.string.txt_lpg))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.internetbill)) {
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                // Internet bill sends its own tag, internet, with internetbill_sertype.
                intent.putExtra("prefix", "internet")
                intent.putExtra("sertype",context.getResources().getString(R.string.internetbill_sertype))
                intent.putExtra("pagenm",context.getString(R.string.internetbill))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)                
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.landline)) {
                // Landline reuses ele with landline_sertype.
                val intent:Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "ele")
                intent.putExtra("sertype",context.getResources().getString(R.string.landline_sertype))
                intent.putExtra("pagenm",context.getString(R.string.landline))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.waterbill)) {
                // Water bill reuses ele with waterbill_sertype.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "ele")
                intent.putExtra("sertype",context.getResources().getString(R.string.waterbill_sertype))
                intent.putExtra("pagenm",context.getString(R.string.waterbill))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.fastag)) {
                // This tile sends tag fast with fastag_sertype.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "fast")
                intent.putExtra("sertype",context.getResources().getString(R.string.fastag_sertype))
                intent.putExtra("pagenm",context.getString(R.string.fastag))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.insurance)) {
                // Insurance sends tag ins with insurance_sertype.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "ins")
                intent.putExtra("sertype",context.getResources().getString(R.string.insurance_sertype))
                intent.putExtra("pagenm",context.getString(R.string.insurance))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.emi)) {
                // EMI reads its sertype from emin_sertype, a resource name that differs from the
                // tile's emi label.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "emi")
                intent.putExtra("sertype",context.getResources().getString(R.string.emin_sertype))
                intent.putExtra("pagenm",context.getString(R.string.emi))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.loanrepay)) {
                // Several tiles from here on take sertype from resources named with serid or serId
                // rather than _sertype; the extra key is still sertype.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "loanrepay")
                intent.putExtra("sertype",context.getResources().getString(R.string.loanrepayserId))
                intent.putExtra("pagenm",context.getString(R.string.loanrepay))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.txt_creditecard)) {
                // Credit card sends tag credit with creditcardserid.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "credit")
                intent.putExtra("sertype",context.getResources().getString(R.string.creditcardserid))
                intent.putExtra("pagenm",context.getString(R.string.txt_creditecard))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.education)) {
                // Education sends tag education with educationfeeserid.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "education")
                intent.putExtra("sertype",context.getResources().getString(R.string.educationfeeserid))
                intent.putExtra("pagenm",context.getString(R.string.education))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.cabletv)) {
                // Cable TV sends tag cabletv with cabletvserid.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "cabletv")
                intent.putExtra("sertype",context.getResources().getString(R.string.cabletvserid))
                intent.putExtra("pagenm",context.getString(R.string.cabletv))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.muncipaltax)) {
                // Municipal tax sends tag muncipaltax with municipantaxserid.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "muncipaltax")
                intent.putExtra("sertype",context.getResources().getString(R.string.municipantaxserid))
                intent.putExtra("pagenm",context.getString(R.string.muncipaltax))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.hospital)) {
                // Hospital sends tag hospital with hospitalserid.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "hospital")
                intent.putExtra("sertype",context.getResources().getString(R.string.hospitalserid))
                intent.putExtra("pagenm",context.getString(R.string.hospital))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.subscription)) {
                // Subscription sends tag subscription with subscriptionserid.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "subscription")
                intent.putExtra("sertype",context.getResources().getString(R.string.subscriptionserid))
                intent.putExtra("pagenm",context.getString(R.string.subscription))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.housingsociety)) {
                // Housing society sends tag housingsoc with housingsocietyserid.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "housingsoc")
                intent.putExtra("sertype",context.getResources().getString(R.string.housingsocietyserid))
                intent.putExtra("pagenm",context.getString(R.string.housingsociety))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.gasbill)) {
                // Gas bill reuses ele, so only gasbill_sertype and the label tell it apart from
                // electricity.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "ele")
                intent.putExtra("sertype",context.getResources().getString(R.string.gasbill_sertype))
                intent.putExtra("pagenm",context.getString(R.string.gasbill))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.loaninstall)) {
                // Loan installment sends housingsoc, the same prefix as housing society, so only
                // sertype loaninsallserid and pagenm tell the two apart.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "housingsoc")
                intent.putExtra("sertype",context.getResources().getString(R.string.loaninsallserid))
                intent.putExtra("pagenm",context.getString(R.string.loaninstall))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.txt_broadband)) {
                // Broadband reuses ele with broadband_sertype.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "ele")
                intent.putExtra("sertype",context.getResources().getString(R.string.broadband_sertype))
                intent.putExtra("pagenm",context.getString(R.string.txt_broadband))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.lbl_municiplesr)) {
                // Municipal services send muncipalser, a tag distinct from the muncipaltax tag of
                // the earlier tile.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "muncipalser")
                intent.putExtra("sertype",context.getResources().getString(R.string.municipalserid))
                intent.putExtra("pagenm",context.getString(R.string.lbl_municiplesr))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.lbl_entertainment)) {
                // Entertainment sends tag entertainment with entertainmentserid.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "entertainment")
                intent.putExtra("sertype",context.getResources().getString(R.string.entertainmentserid))
                intent.putExtra("pagenm",context.getString(R.string.lbl_entertainment))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.other_utility)) {
                // Other utility sends tag otherutity with otherutilityid.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "otherutity")
                intent.putExtra("sertype",context.getResources().getString(R.string.otherutilityid))
                intent.putExtra("pagenm",context.getString(R.string.other_utility))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.txt_googlecard)) {
                // This tile sends the generic tag other with other_sertype.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", "other")
                intent.putExtra("sertype",context.getResources().getString(R.string.other_sertype))
                intent.putExtra("pagenm",context.getString(R.string.txt_googlecard))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.loanemi)) {
                // Here prefix is the loanemi label string itself, so its value follows the device
                // language, unlike the fixed tags of the other tiles. The same string is then sent
                // as both prefix and pagenm.
                val intent: Intent= Intent(context, OperatorListPage::class.java)
                intent.putExtra("prefix", context.getResources().getString(R.string.loanemi))
                intent.putExtra("sertype",context.getResources().getString(R.string.loanemi_servietype))
                intent.putExtra("pagenm",context.getString(R.string.loanemi))
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.lbl_registration)) {
                // Registration and the account screens below start their activity with no extras,
                // then animate and finish the host in the same way.
                val intent: Intent= Intent(context, RegistrationActivity::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.lbl_voucherentry)) {
                // Voucher entry is launched with no extras.
                val intent: Intent= Intent(context, VoucherEntry::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.lbl_vouchersummy)) {
                // Voucher summary opens VoucherReportsInput, a screen that differs from the
                // label's name.
                val intent: Intent= Intent(context, VoucherReportsInput::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.lbl_topuptransfer)) {
                // Topup transfer is launched with no extras and finishes the host.
                val intent: Intent= Intent(context, TopupTransfer::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.lbl_memberdebit)) {
                // Member debit is launched with no extras and finishes the host.
                val intent: Intent= Intent(context, Memberdebit::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.lbl_topuprequestlist)) {
                // The topup request list is a separate screen from the TopupRequest form opened
                // earlier.
                val intent: Intent= Intent(context, TopupRequestList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.lbl_memberlist)) {
                // The member list is launched with no extras and finishes the host.
                val intent: Intent= Intent(context, MemberList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            }else if(GeSeselectedTab == context.getResources().getString(R.string.member_transfer)) {

                // Member transfer animates but does not finish, so the host stays on the back
                // stack under W2WRTMemberList.
                val intent:Intent = Intent(context, W2WRTMemberList::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
            } else if (GeSeselectedTab == context.getResources().getString(R.string.dthactivation)) {
                // DTH activation opens its own screen rather than OperatorListPage, so it sends no
                // prefix or sertype.
                val intent: Intent= Intent(context, DTHActivation::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.ecommerce)) {
                // E-commerce opens EcommBasePage with no extras and finishes the host.
                val intent:Intent = Intent(context, EcommBasePage::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab == context.getResources().getString(R.string.lbl_trnstatus)) {
                // Transaction status opens Transactionstatus with no extras and finishes the host.
                val intent: Intent= Intent(context, Transactionstatus::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                (context as Activity).finish()
            } else if (GeSeselectedTab.equals(context.getResources().getString(R.string.whatsapp))) {
                // The chat link is built by appending the value of getWhatsAppNumber() to this fixed
                // base. It is opened with ACTION_VIEW, and the host stays open.
                val text = "https://wa.me/91" +CommonGeSe.GeSe.whatsAppNumber
                // ACTION_VIEW with an https URI lets the system choose any app that handles the
                // link; startActivity throws ActivityNotFoundException when no app can handle it.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(text))
                context.startActivity(intent)
            } else if (GeSeselectedTab == context.getResources().getString(R.string.liveservice)) {

                (context as clearControl).onClearControl()

            }else if (GeSeselectedTab == context.getResources().getString(R.string.aeps)) {
                (context as clearControl).selectCall(101)

            }else if (GeSeselectedTab == context.getResources().getString(R.string.cc_bill)) {
                (context as clearControl).selectCall(102)

            }
            else {
                // Reached for any name that matched none of the labels. The live service, AEPS and
                // card bill tiles just before this hand control to the host through clearControl,
                // calling onClearControl or selectCall with 101 or 102, so the host must implement
                // that interface.
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show()

            }

        }
    }
    /**
     * Opens its own DatabaseHelper with the app name and version from CommonGeSe.GeSe. It reads
     * the operator-list rows whose service-type column equals servicetype and copies each into a
     * new ServiceListGeSe in cursor order. It uses only its parameters and the shared settings,
     * not the adapter's fields, and a null context makes !! throw before any query.
     */
    fun getUtilityServices(context: Context?,servicetype:String):ArrayList<ServiceListGeSe> {

        val app_name = CommonGeSe.GeSe.app_name
        val db_version = CommonGeSe.GeSe.db_version
        val databaseHelper = DatabaseHelper(context!!, app_name, null, db_version)

        // The match value is passed as text against the service-type column of the operator-list
        // table.
        val cursor = databaseHelper.getParticularRecord(databaseHelper.sqtable_OperatorList,databaseHelper.COLUMN_Servicetype, "" + servicetype)
        // The finally block closes the cursor and the helper both on the normal return and on any
        // exception thrown while reading rows.
        try {
        val arrayList = ArrayList<ServiceListGeSe>()
        // A null cursor or zero rows skips the loop and returns an empty list, never null.
        // moveToFirst is needed because a new cursor sits before the first row; the do-while reads
        // that row before moveToNext advances and stops after the last row.
        if (cursor != null && cursor.count > 0) {
            cursor.moveToFirst()
            do {
                // Each column is looked up by name on every row. getColumnIndex returns -1 for a
                // name missing from the result, and reading index -1 throws, so the query must
                // return all of these columns.
                val serviceId = cursor.getString(cursor.getColumnIndex(databaseHelper.COLUMN_ServiceId))
                val serviceName = cursor.getString(cursor.getColumnIndex(databaseHelper.COLUMN_ServiceName))
                val SMSCode = cursor.getString(cursor.getColumnIndex(databaseHelper.COLUMN_SMSCode))
                val serMethName = cursor.getString(cursor.getColumnIndex(databaseHelper.COLUMN_Servicetype))
                val oprID = cursor.getString(cursor.getColumnIndex(databaseHelper.COLUMN_OperatorId))
                val servicemode = cursor.getString(cursor.getColumnIndex(databaseHelper.COLUMN_Servicemode))
                val remarks = cursor.getString(cursor.getColumnIndex(databaseHelper.COLUMN_Remarks))
                val plansLink = cursor.getString(cursor.getColumnIndex(databaseHelper.COLUMN_PLANS_LINK))
                val oprcuscarno = cursor.getString(cursor.getColumnIndex(databaseHelper.COLUMN_OpeCuCare))
                val getset = ServiceListGeSe()
                getset.serviceId = serviceId
                getset.serviceName = serviceName
                getset.sMSCode = SMSCode
                getset.servicemode = servicemode
                // UB is read as an int while every other column is read as a string; for example,
                // a row whose UB is 1 gives uBFlag 1.
                getset.uBFlag = cursor.getInt(cursor.getColumnIndex(databaseHelper.COLUMN_UB))
                // The service-type column is stored as serviceTypeId, so each returned item
                // carries the type that was searched for.
                getset.serviceTypeId = serMethName
                getset.oprID = oprID
                getset.remarks = remarks
                getset.plansLink = plansLink
                getset.oprcuscarno = oprcuscarno
                arrayList.add(getset)
            } while (cursor.moveToNext())
        }
        // The list is fully built before finally runs, so closing the cursor does not affect the
        // strings already copied into it.
        return arrayList
        } finally {
            cursor?.close()
            // The helper is closed after the cursor, since the cursor reads through the helper's
            // database.
            databaseHelper.close()
        }
    }
    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount(): Int {

        // The count is the list's current size. Because the list is shared by reference, it must
        // match what was last announced to the RecyclerView through notify calls.
        return data!!.size

    }

}
