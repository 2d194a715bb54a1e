/*
 * Binds a list of home-screen tiles into RecyclerView rows, each showing a name and a drawable,
 * and gives each row a click action chosen by matching the tile name against string resources.
 * Every matched tile except the online top-up first reads the shared flag CommonGeSe.GeSe.KYCS.
 * When that flag is not 1, a bottom sheet shows CommonGeSe.GeSe.KYCM and its button opens
 * KYCUploadActivity. Otherwise some tiles open PSAeps with a "Spinnerposition" extra and the
 * mtransfer tile opens EkoMTHome. Any name with no match shows a toast. Clicks cast the context to
 * Activity and finish it, so the adapter must be built with an Activity.
 */
package com.garrolor.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.GetSet.AdapterHomepageGeSe
import com.norvalia.GetSet.CommonGeSe
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garrolor.EkoMTHome
import com.garrolor.KYCUploadActivity
import com.garrolor.RazorPayPGActivity
import com.garrolor.PSAeps
import com.garrolor.R

/**
 * The list is nullable in the constructor, but every read goes through !!, so a null list fails on
 * the first count or bind.
 */
class Adpterhomtopicon(
    private val context: Context,
    private val data: ArrayList<AdapterHomepageGeSe>?
) : RecyclerView.Adapter<Adpterhomtopicon.ViewHolder>() {
    /**
     * Finds the title and icon views once, when the holder is created, so binds reuse them; the
     * whole row is kept as item so a click anywhere on the tile counts.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var txtTitle: TextView
        var imgIcon: ImageView
        var item: View

        init {
            txtTitle = row.findViewById(R.id.item_text) as TextView
            imgIcon = row.findViewById(R.id.item_image) as ImageView
            item = row
        }
    }

    /**
     * Passes false for attachToParent because RecyclerView attaches the row itself; parent is
     * passed so the layout params of home_top are resolved.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.home_top, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Picks the action by comparing data.name with localized strings, so tile names must come from
     * the same resources or the row falls through to the toast. Every branch sets a listener,
     * which replaces any listener a recycled row carried from an earlier position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = data!![position]

        holder.txtTitle.setText(data.name)
        // The item's id field is used directly as a drawable resource id.
        holder.imgIcon.setImageResource(data.id)
        if(data.name.equals(context.resources.getString(R.string.send_money))){
            holder.item.setOnClickListener {
                // Any value other than 1 (for example 0) takes the sheet path; the flag is read at
                // click time, not at bind time, so it reflects later changes.
                if (CommonGeSe.GeSe.KYCS != 1) {
                    val dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
                    // Must run before setContentView, since window features can't be requested
                    // once content is set.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(R.layout.bottom_sheet_dialog)
                    // The casts throw if bottom_sheet_dialog lacks btn_ok or tv_text, because the
                    // dialog's findViewById returns null for a missing id.
                    val btn_ok = dialog.findViewById<Button>(R.id.btn_ok) as Button
                    val text = dialog.findViewById<TextView>(R.id.tv_text) as TextView
                    text.text = CommonGeSe.GeSe.KYCM

                    // Opens the upload screen with a slide-in animation and then finishes the host
                    // activity.
                    btn_ok.setOnClickListener {
                        val kycupload = Intent(context, KYCUploadActivity::class.java)
                        // overridePendingTransition has to follow startActivity to apply to that
                        // transition.
                        context.startActivity(kycupload)
                        (context as Activity).overridePendingTransition(
                            R.anim.pull_in_right,
                            R.anim.push_out_left
                        )
                        (context as Activity).finish()
                    }
                    // Shown only after the message and button handler are set, so the sheet never
                    // appears half-wired.
                    dialog.show()
                }
            }
        }else if(data.name.equals(context.resources.getString(R.string.txt_minisate))){
            holder.item.setOnClickListener {
                if (CommonGeSe.GeSe.KYCS!= 1) {
                    val dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(R.layout.bottom_sheet_dialog)
                    val btn_ok = dialog.findViewById<Button>(R.id.btn_ok) as Button
                    val text = dialog.findViewById<TextView>(R.id.tv_text) as TextView
                    text.text = CommonGeSe.GeSe.KYCM
                    btn_ok.setOnClickListener {
                        val kycupload = Intent(context, KYCUploadActivity::class.java)
                        context.startActivity(kycupload)
                        (context as Activity).overridePendingTransition(
                            R.anim.pull_in_right,
                            R.anim.push_out_left
                        )
                        (context as Activity).finish()
                    }
                    dialog.show()
                }else{
                    // PSAeps reads the "Spinnerposition" extra; the txt_minisate tile passes 2,
                    // txt_balanceen passes 1 and txt_cashdeposite passes 0.
                    val transaction = Intent(context, PSAeps::class.java)
                    transaction.putExtra("Spinnerposition",2)
                    context.startActivity(transaction)
                    (context as Activity).finish()
                }
            }
        }
        else if(data.name.equals(context.resources.getString(R.string.txt_balanceen))){
            holder.item.setOnClickListener {
                if (CommonGeSe.GeSe.KYCS!= 1) {
                    val dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(R.layout.bottom_sheet_dialog)
                    val btn_ok = dialog.findViewById<Button>(R.id.btn_ok) as Button
                    val text = dialog.findViewById<TextView>(R.id.tv_text) as TextView
                    text.text = CommonGeSe.GeSe.KYCM
                    btn_ok.setOnClickListener {
                        val kycupload = Intent(context, KYCUploadActivity::class.java)
                        context.startActivity(kycupload)
                        (context as Activity).overridePendingTransition(
                            R.anim.pull_in_right,
                            R.anim.push_out_left
                        )
                        (context as Activity).finish()
                    }
                    dialog.show()
                }else{
                    val transaction = Intent(context, PSAeps::class.java)
                    // Passes 1 for the txt_balanceen tile.
                    transaction.putExtra("Spinnerposition",1)
                    context.startActivity(transaction)
                    (context as Activity).finish()
                }
            }
        }
        else if(data.name.equals(context.resources.getString(R.string.txt_cashdeposite))){
            holder.item.setOnClickListener {

                if (CommonGeSe.GeSe.KYCS != 1) {
                    val dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(R.layout.bottom_sheet_dialog)
                    val btn_ok = dialog.findViewById<Button>(R.id.btn_ok) as Button
                    val text = dialog.findViewById<TextView>(R.id.tv_text) as TextView
                    text.text = CommonGeSe.GeSe.KYCM
                    btn_ok.setOnClickListener {
                        val kycupload = Intent(context, KYCUploadActivity::class.java)
                        context.startActivity(kycupload)
                        (context as Activity).overridePendingTransition(
                            R.anim.pull_in_right,
                            R.anim.push_out_left
                        )
                        (context as Activity).finish()
                    }
                    dialog.show()
                }else{
                    val transaction = Intent(context, PSAeps::class.java)
                    // Passes 0 for the txt_cashdeposite tile.
                    transaction.putExtra("Spinnerposition",0)
                    context.startActivity(transaction)
                    (context as Activity).finish()
                }
            }
        }
        else if(data.name.equals(context.resources.getString(R.string.txt_adharatm))){
            holder.item.setOnClickListener {
                if (CommonGeSe.GeSe.KYCS!= 1) {
                    val dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(R.layout.bottom_sheet_dialog)
                    val btn_ok = dialog.findViewById<Button>(R.id.btn_ok) as Button
                    val text = dialog.findViewById<TextView>(R.id.tv_text) as TextView
                    text.text = CommonGeSe.GeSe.KYCM
                    btn_ok.setOnClickListener {
                        val kycupload = Intent(context, KYCUploadActivity::class.java)
                        context.startActivity(kycupload)
                        (context as Activity).overridePendingTransition(
                            R.anim.pull_in_right,
                            R.anim.push_out_left
                        )
                        (context as Activity).finish()
                    }
                    dialog.show()
                }
            }
        }
        else if(data.name.equals(context.resources.getString(R.string.mtransfer))){
            holder.item.setOnClickListener {

                if (CommonGeSe.GeSe.KYCS != 1) {
                    val dialog = BottomSheetDialog(context, R.style.AppBottomSheetDialogTheme)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    dialog.setContentView(R.layout.bottom_sheet_dialog)
                    val btn_ok = dialog.findViewById<Button>(R.id.btn_ok) as Button
                    val text = dialog.findViewById<TextView>(R.id.tv_text) as TextView
                    text.text = CommonGeSe.GeSe.KYCM
                    btn_ok.setOnClickListener {
                        val kycupload = Intent(context, KYCUploadActivity::class.java)
                        context.startActivity(kycupload)
                        (context as Activity).overridePendingTransition(
                            R.anim.pull_in_right,
                            R.anim.push_out_left
                        )
                        (context as Activity).finish()
                    }
                    dialog.show()
                } else {
                    // KYC done: the EKO money transfer module's home.
                    context.startActivity(Intent(context, EkoMTHome::class.java))
                    (context as Activity).finish()
                }
            }
        }
        else if(data.name.equals(context.resources.getString(R.string.onlinetopup))){
            // The online top-up tile skips the KYCS check and opens the payment screen directly.
            holder.item.setOnClickListener {
                val intent = Intent(context, RazorPayPGActivity::class.java)
                context.startActivity(intent)
                (context as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                )
                (context as Activity).finish()
            }
        }
        else{
            // The fallback for any tile name not matched above.
            holder.item.setOnClickListener {
                Toast.makeText(context, "Coming Soon", Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun getItemCount(): Int {
        // Throws NullPointerException if the adapter was built with a null list.
        return data!!.size
    }
}
