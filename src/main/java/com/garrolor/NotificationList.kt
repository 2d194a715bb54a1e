/*
 * Fetches notifications as soon as the screen is created and shows them in a vertical
 * RecyclerView. onCreate sends a GNOTL request through CommonWebservice. The reply arrives in
 * getNotificationList, which appends parsed NotificationGeSe items to notificationArray and then
 * attaches a new NotificationAdapter. STMSG may be an array, which is always parsed, or a single
 * object, which becomes an item only when STCODE is "0". Back navigation returns to HomeActivity
 * with a backpage extra of "home".
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.NotificationAdapter
import com.garrolor.Adapter.NotificationGeSe

import org.json.JSONArray
import org.json.JSONObject

class NotificationList : BaseActivity() {

    private var notificationlist_rv: RecyclerView? = null
    var notificationadapter: NotificationAdapter? = null
    /**
     * Parsed items are appended here and never cleared in this activity. The same list instance is
     * handed to the adapter.
     */
    var notificationArray: ArrayList<NotificationGeSe>? = ArrayList()
    /**
     * Held as text and compared with "0" only when STMSG is a single object.
     */
    var stcode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_list)
        useToolbar(resources.getString(R.string.txt_notification))
        imgbackarrow = this@NotificationList.findViewById<View>(R.id.img_backarrow) as ImageView
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        notificationlist_rv = findViewById(R.id.list_notification)

        try {
            CommonWebservice(this@NotificationList,
                    "<REQTYPE>GNOTL</REQTYPE>"
                    , "GetNotificationsList", "service.asmx", object : Websercall {
                override fun websercallback(jsonObject: JSONObject) {
                    getNotificationList(jsonObject)
                }

            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun getNotificationList(jsonObject: JSONObject) {

        try {
            // getString also turns a numeric STCODE into text, so a code of 0 matches "0" below.
            stcode = jsonObject.getString("STCODE")
            var jarr: JSONArray? = null
            var json: JSONObject? = null
            val msgChk: Any
            // STMSG holds either a list of notifications or a single one
            msgChk = jsonObject.get("STMSG")

            // STCODE is not checked on this path. Each element needs SMSID and TEXT, while IMAGE
            // and IMGLINK are optional and stay unset when absent.
            if (msgChk is JSONArray) {
                jarr = jsonObject.getJSONArray("STMSG")
                for (i in 0 until jarr!!.length()) {
                    json = jarr.getJSONObject(i)
                    val item = NotificationGeSe()
                    item.setSmsid(json.getString("SMSID"))
                    item.setDesc(json.getString("TEXT"))
                    if (json.has("IMAGE")) {
                        item.setImage(json.getString("IMAGE"))
                    }
                    if (json.has("IMGLINK")) {
                        item.setImagelink(json.getString("IMGLINK"))
                    }
                    notificationArray!!.add(item)
                }
            } else if (msgChk is JSONObject) {
                // When STCODE is not "0", the STMSG value is stored in the shared
                // CommonGeSe.GeSe.stmsg and no item is added.
                if (stcode == "0") {
                    val jobj: JSONObject = jsonObject.getJSONObject("STMSG")
                    val item = NotificationGeSe()
                    item.setSmsid(jobj.getString("SMSID"))
                    item.setDesc(jobj.getString("TEXT"))
                    if (jobj.has("IMAGE")) {
                        item.setImage(jobj.getString("IMAGE"))
                    }
                    if (jobj.has("IMGLINK")) {
                        item.setImagelink(jobj.getString("IMGLINK"))
                    }
                    notificationArray!!.add(item)
                }else
                {
                    CommonGeSe.GeSe.stmsg = jsonObject.getString("STMSG")

                }
            }

            // The adapter is built even when nothing was parsed, which gives an empty list. Any
            // exception above skips this setup, and the RecyclerView is then left without an
            // adapter.
            notificationadapter = NotificationAdapter(this@NotificationList, notificationArray!!, R.layout.notification_list_item)
            val layoutManager = LinearLayoutManager(this@NotificationList)
            notificationlist_rv!!.layoutManager = layoutManager
            notificationlist_rv!!.itemAnimator = DefaultItemAnimator()
            notificationlist_rv!!.adapter = notificationadapter

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Like the transaction screen, this returns to HomeActivity with CLEAR_TOP and a slide
     * animation, but passes "home" as backpage.
     */
    override fun onBackPressed() {
        val intent = Intent(this@NotificationList, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }

}
