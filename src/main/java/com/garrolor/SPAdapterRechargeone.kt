/*
 * Shows services or operators in a RecyclerView, each row with a name, a logo and a click that
 * hands the row's fields to the SelectedOperator. For each row the logo is sought first as a
 * bundled drawable, then as a cached file on disk, and otherwise a placeholder is shown while the
 * logo is requested from the service. setservicelogo only writes a fetched logo to disk, so it
 * appears on a later bind of that row, when the cached file is found. The prefix given at
 * construction decides how drawable and file names are built.
 */
package com.garrolor

import android.app.Activity
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.ServiceListGeSe
import com.norvalia.Interface.SelectedOperator
import com.norvalia.Interface.Websercall
import com.squareup.picasso.Picasso

import java.io.File

import org.json.JSONException
import org.json.JSONObject

class SPAdapterRechargeone(
    private val context: Activity,
    var layoutResourceId: Int,
    var data: ArrayList<ServiceListGeSe>?,
    fix: String,
    var selectedOperator: SelectedOperator
) : RecyclerView.Adapter<SPAdapterRechargeone.MyViewHolder>() {
    private val baseP = BaseActivity()
    /**
     * Logos are cached under external storage's DCIM folder, where saveToFileAndUri writes them,
     * when baseP reports it is available, and under the data directory otherwise.
     */
    private val extBaseDir: File = if (baseP.checkExternalStorage()) {
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
    } else {
        Environment.getDataDirectory()
    }
    /**
     * Copied from the constructor's fix argument; only "pr", "po" or "d", compared
     * case-insensitively, switch naming to operator ids.
     */
    private val prefix: String

    init {
        prefix = fix
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(layoutResourceId, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // data must be non-null whenever rows are bound or counted, since both places dereference
        // it with !!.
        val item = data!![position]
        holder.txtTitle.text = item.serviceName
        var oid : String
        val extFile: File
        val resourceId: Int
        // Cache folder for this row: the storage base chosen above plus the app name from
        // CommonGeSe, ending in a slash.
        val logoPath = "${extBaseDir.absoluteFile}/${CommonGeSe.GeSe.app_name}/"
        // With prefix "pr" and oprID 5 the drawable looked up is "pr5" and the file "pr5.jpg";
        // other prefixes name the file by serviceId and look up a drawable named "0".
        if (prefix.equals("pr", ignoreCase = true) ||
            prefix.equals("po", ignoreCase = true) ||
            prefix.equals("d", ignoreCase = true)
        ) {
            oid = item.oprID.toString()
            extFile = File("${logoPath}${prefix}${oid}.jpg")
            resourceId = context.resources.getIdentifier(prefix + oid, "drawable", context.packageName)
        } else {
            oid = "0"
            extFile = File("${logoPath}${item.serviceId}.jpg")
            resourceId = context.resources.getIdentifier(oid, "drawable", context.packageName)
        }
        when {
            // internal drawable
            resourceId != 0 -> {
                // getIdentifier returns 0 when no drawable has that name, so a bundled image takes
                // priority over any cached file.
                Picasso.get()
                    .load(resourceId)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imageItem)
            }
            // external storage
            extFile.exists() -> {
                Picasso.get()
                    .load(extFile)
                    .fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(holder.imageItem)
            }
            // load from service
            else -> {
                // The placeholder is loaded into the recycled view first, so the row does not keep
                // the previous row's logo while the GSLOGO request for this service id runs.
                try {
                    Picasso.get()
                        .load(R.drawable.imagenotavailable)
                        .fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable)
                        .into(holder.imageItem)
                    baseP.CommonWebservice(
                        this.context,
                        "<REQTYPE>GSLOGO</REQTYPE><SID>${item.serviceId}</SID>",
                        "GetServiceLogo",
                        "service.asmx",
                        object : Websercall {
                            override fun websercallback(jsonObject: JSONObject) {
                                // Passing the looked-up file's base name as oprId makes
                                // setservicelogo save the logo under that same name.
                                setservicelogo(jsonObject, item.serviceId!!, extFile.nameWithoutExtension)
                            }
                        })
                } catch (e: Exception) {
                    // If starting the request fails, it is only printed and the row keeps the
                    // placeholder.
                    e.printStackTrace()
                }
            }
        }
        // The listener is set again on every bind, so a recycled row reports the item it now
        // shows.
        holder.rootLayout.setOnClickListener {
            selectedOperator.callMethod(item.serviceName,
                item.serviceId,
                item.oprID,
                item.sMSCode,
                item.plansLink)
        }
    }

    /**
     * Throws if data is null, as in onBindViewHolder.
     */
    override fun getItemCount(): Int {
        return this.data!!.size
    }

    /**
     * Looks up the three views once per holder; the inflated layout must contain item_text,
     * item_image and rootLayout.
     */
    inner class MyViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var txtTitle: TextView = v.findViewById(R.id.item_text)
        var imageItem: ImageView = v.findViewById(R.id.item_image)
        var rootLayout: LinearLayout = v.findViewById(R.id.rootLayout)
    }

    /**
     * Saves nothing unless STCODE is 0 and LOGO differs from the literal compared below. The file
     * name is serviceId.jpg when oprId is "0", else oprId.jpg, e.g. "pr5.jpg". A malformed reply
     * is printed and skipped.
     */
    private fun setservicelogo(jsonObject: JSONObject, serviceId: String, oprId: String) {

        try {
            if (jsonObject.getInt("STCODE") == 0) {
                val msg = jsonObject.getJSONObject("STMSG")
                val logo = msg.getString("LOGO")
                if (logo != "MA==") {
                    if (oprId == "0"){
                        baseP.saveToFileAndUri(logo, "${serviceId}.jpg", ".jpg")
                    }else {
                        baseP.saveToFileAndUri(logo, "${oprId}.jpg", ".jpg")
                    }

                }

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
