/*
 * Shows a list of services in a RecyclerView, one row per entry with its name and logo, and opens
 * a detail screen when a row is tapped. Each bind picks the logo in a fixed order: a bundled
 * drawable named from the prefix and operator id, then a cached jpg on storage, and otherwise a
 * placeholder plus a web request whose reply is handed to setservicelogo for saving, so a later
 * bind can find the file. The prefix given at construction also picks the destination screen.
 * Every tap starts that screen with the row's fields as extras and finishes the hosting context,
 * so that context must be an Activity.
 */
package com.garrolor.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.ServiceListGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.DTH
import com.garrolor.Postpaid
import com.garrolor.Prepaid
import com.garrolor.R
import com.garrolor.UtilityDetails
import com.squareup.picasso.Picasso
import java.io.File
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the list reference it is given rather than a copy, so changes made to that list later are
 * seen here and need a notify call on this adapter.
 */
class AdapterServiceList(
    con: Context,
    myDataset: ArrayList<ServiceListGeSe>,
    pagenm: String,
    prefix: String,
) :
    RecyclerView.Adapter<AdapterServiceList.ViewHolder>() {
    private val con: Context
    private val data: ArrayList<ServiceListGeSe>
    /**
     * Used twice: as the start of the drawable name for logos, and to pick which screen a tap
     * opens.
     */
    private val sPrefix: String
    private val sPagenm: String

    /**
     * Both files are overwritten on every bind and only describe the row bound most recently, so
     * nothing outside onBindViewHolder should rely on them.
     */
    lateinit var extBaseDir: File
    lateinit var tempfile: File
    /**
     * A BaseActivity created here and used only as a helper for the storage check, the web call
     * and saving the logo.
     */
    var baseActivity: BaseActivity = BaseActivity()

    /**
     * Constructor
     *
     * @param con       Activity
     * @param myDataset arrayList
     * @param prefix    Prepaid - pr, Postpaid - po, DTH - d
     */
    init {
        this.con = con
        this.data = myDataset
        sPrefix = prefix
        sPagenm = pagenm
    }

    /**
     * this method create view
     *
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.operatorlist_row, parent, false)

        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sl: ServiceListGeSe = data[position]
        holder.txtTitle.setText(sl.getServiceName())

        // Picks the public DCIM directory when checkExternalStorage reports true, otherwise the
        // data directory.
        extBaseDir = if (baseActivity.checkExternalStorage()) {
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        } else {
            Environment.getDataDirectory()
        }
        // For example, prefix "pr" and operator id "5" look up a drawable named "pr5";
        // getIdentifier returns 0 when no such resource exists.
        val opridimg = sPrefix + sl.getOprID()
        val id: Int = con.getResources().getIdentifier(opridimg, "drawable", con.getPackageName())

        // For service id 12 this is <base>/<app_name>/12.jpg, the name under which a downloaded
        // logo is saved by setservicelogo.
        tempfile = File(extBaseDir.getAbsoluteFile().toString() + "/" + CommonGeSe.GeSe.app_name + "/" + sl.getServiceId() + ".jpg")

        // A bundled drawable takes priority, so a cached file or a web request is used only when
        // no drawable matches.
        if (id != 0) {
            Picasso.get().load(id).fit()
                .error(R.drawable.imagenotavailable)
                .into(holder.imgIcon)
        } else {

            if (tempfile.exists()) {
                Picasso.get().load(tempfile).fit()
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable).into(holder.imgIcon)
            } else {
                // The placeholder is set before the request so the row is not left empty while the
                // logo is fetched; this row is not rebound when the reply arrives.
                try {
                    Picasso.get().load(R.drawable.imagenotavailable).fit()
                        .placeholder(R.drawable.imagenotavailable)
                        .error(R.drawable.imagenotavailable).into(holder.imgIcon)

                    // The request body carries REQTYPE GSLOGO and the service id; the reply goes
                    // to websercallback.
                    baseActivity.CommonWebservice(
                        con,
                        "<REQTYPE>GSLOGO</REQTYPE><SID>${sl.getServiceId()}</SID>",
                        "GetServiceLogo",
                        "service.asmx",
                        object : Websercall {
                            override fun websercallback(jsonObject: JSONObject) {
                                // Passing "0" as operId makes setservicelogo name the file by
                                // service id, matching the tempfile check; the !! throws if the
                                // service id is null.
                                setservicelogo(jsonObject, sl.getServiceId()!!, "0")
                            }
                     })

                } catch (e: Exception) {
                    // Any exception from loading or the request is only printed, leaving the
                    // placeholder in place.
                    e.printStackTrace()
                }
            }

        }

        // The listener captures sl for this bind, so a recycled holder gets a new listener with
        // the new row's data.
        holder.item.setOnClickListener(View.OnClickListener {

            // "pr", "po" and "d" go to Prepaid, Postpaid and DTH; any other prefix goes to
            // UtilityDetails, which also gets the prefix as "pre".
            if (sPrefix == "pr") {
                val intent = Intent(con, Prepaid::class.java);

                intent.putExtra("pagenm", sPagenm)
                intent.putExtra("oprid", sl.getOprID())
                intent.putExtra("serid", sl.getServiceId())
                intent.putExtra("oprCode", sl.getSMSCode())
                intent.putExtra("planLink", sl.getPlansLink())
                intent.putExtra("sertype", sl.getServiceTypeId())
                intent.putExtra("remarks", sl.getRemarks())
                intent.putExtra("serName", sl.getServiceName())

                // The casts below throw ClassCastException if con is not an Activity; finish
                // removes the list screen after the new one starts.
                con.startActivity(intent);
                (con as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                );
                (con as Activity).finish()
            } else if (sPrefix == "po") {
                val intent = Intent(con, Postpaid::class.java);

                intent.putExtra("pagenm", sPagenm)
                intent.putExtra("oprid", sl.getOprID())
                intent.putExtra("serid", sl.getServiceId())
                intent.putExtra("oprCode", sl.getSMSCode())
                intent.putExtra("serName", sl.getServiceName())
                intent.putExtra("planLink", sl.getPlansLink())
                intent.putExtra("sertype", sl.getServiceTypeId())
                intent.putExtra("remarks", sl.getRemarks())

                con.startActivity(intent);
                (con as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                );
                (con as Activity).finish()
            } else if (sPrefix == "d") {
                val intent = Intent(con, DTH::class.java);

                intent.putExtra("pagenm", sPagenm)
                intent.putExtra("oprid", sl.getOprID())
                intent.putExtra("serid", sl.getServiceId())
                intent.putExtra("oprCode", sl.getSMSCode())
                intent.putExtra("serName", sl.getServiceName())
                intent.putExtra("planLink", sl.getPlansLink())
                intent.putExtra("sertype", sl.getServiceTypeId())
                intent.putExtra("remarks", sl.getRemarks())

                con.startActivity(intent);
                (con as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                );
                (con as Activity).finish()
            } else {
                val intent = Intent(con, UtilityDetails::class.java);

                intent.putExtra("pagenm", sPagenm)
                intent.putExtra("pre", sPrefix)
                intent.putExtra("oprid", sl.getOprID())
                intent.putExtra("serid", sl.getServiceId())
                intent.putExtra("oprCode", sl.getSMSCode())
                intent.putExtra("serName", sl.getServiceName())
                intent.putExtra("planLink", sl.getPlansLink())
                intent.putExtra("sertype", sl.getServiceTypeId())
                intent.putExtra("remarks", sl.getRemarks())

                con.startActivity(intent);
                (con as Activity).overridePendingTransition(
                    R.anim.pull_in_right,
                    R.anim.push_out_left
                );
                (con as Activity).finish()
            }
        })
    }


    /**
     * Saves the logo only when STCODE is 0 and LOGO is not the "MA==" placeholder; an operId of
     * "0" names the file by serId, any other value by operId.
     */
    private fun setservicelogo(jsonObject: JSONObject, serId: String, operId: String) {

        try {

            // getInt and getJSONObject throw JSONException on missing or mistyped keys, which the
            // catch below absorbs, so a bad reply saves nothing.
            if (jsonObject.getInt("STCODE") == 0) {

                val STMsg = jsonObject.getJSONObject("STMSG")

                // "MA==" is the placeholder sent when no logo exists
                if (STMsg.getString("LOGO") != "MA==") {
                    if (operId == "0") {
                        baseActivity.saveToFileAndUri(STMsg.getString("LOGO"), serId + ".jpg", ".jpg")
                    } else {
                        baseActivity.saveToFileAndUri(STMsg.getString("LOGO"), operId + ".jpg", ".jpg")
                    }

                }

            }
        } catch (ex: JSONException) {

            ex.printStackTrace()
        }

    }
    /**
     * Returns count of services in list
     *
     * @return - count
     */
    override fun getItemCount(): Int {
        // Zero when the list is empty, so no rows are bound.
        return data.size
    }

    /**
     * item is the whole row view, so a tap anywhere on the row triggers the listener.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        var imgIcon: ImageView = row.findViewById(R.id.item_image) as ImageView
        var txtTitle: TextView = row.findViewById(R.id.item_text) as TextView
        var item: View = row
    }
}
