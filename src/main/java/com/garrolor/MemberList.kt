/*
 * Shows a member list screen: on creation it requests the member list through CommonWebservice
 * with request type GML, and in the callback passed to getMemberList reloads mData through
 * GetMemeberList and binds it to the rv_memberlist RecyclerView, or hides that view and shows a
 * toast when nothing comes back. The search field rebinds the same RecyclerView: typing more than
 * three characters shows the results of getsearchmember, and clearing the field reloads the full
 * list through GetMemeberList. Each bind builds a new adapter and layout manager rather than
 * updating the existing ones. Back navigation returns to HomeActivity.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.MemberListGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.Adapter.AdapterMemberList

import org.json.JSONObject

class MemberList : BaseActivity() {

    /**
     * Holds the list last loaded through GetMemeberList; setmemberlist reads only this field, so
     * it must be assigned before that call.
     */
    var mData: ArrayList<MemberListGeSe> = ArrayList()
    var edtmembersearch: EditText? = null
    val db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.memberlist)

        useToolbar(resources.getString(R.string.lbl_memberlist))
        setImgbackarrow(findViewById(R.id.img_backarrow) as ImageView)
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        edtmembersearch = findViewById(R.id.edt_search) as EditText

        // The request starts before the search watcher is attached, and the list appears only once
        // the web service callback runs.
        getmemberrpt()

        edtmembersearch!!.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

            }

            // With one to three characters nothing is rebound, so the list already on screen
            // stays; for example "abc" changes nothing, while "abcd" replaces it with the search
            // results.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {

                // Filter only once more than three characters have been typed
                if (charSequence.length > 3) {

                    val memberlistdata = getsearchmember(charSequence.toString())
                    val adapter = AdapterMemberList(this@MemberList, memberlistdata!!)
                    val mLayoutManager = LinearLayoutManager(this@MemberList)
                    (findViewById(R.id.rv_memberlist) as RecyclerView).visibility = View.VISIBLE
                    (findViewById(R.id.rv_memberlist) as RecyclerView).layoutManager = mLayoutManager
                    (findViewById(R.id.rv_memberlist) as RecyclerView).itemAnimator = DefaultItemAnimator()
                    (findViewById(R.id.rv_memberlist) as RecyclerView).adapter = adapter
                }
            }

            // This runs after onTextChanged on each edit, so when the field is emptied (length 0,
            // below the search threshold) the full list is restored instead of the last search
            // results staying visible.
            override fun afterTextChanged(editable: Editable) {
                val search = edtmembersearch!!.text.toString()
                if (search.isEmpty()) {
                    mData = GetMemeberList(this@MemberList)

                    val adpMemberlis = AdapterMemberList(
                        this@MemberList,
                        mData
                    )
                    val mLayoutManager = LinearLayoutManager(
                        this@MemberList
                    )
                    (findViewById(R.id.rv_memberlist) as RecyclerView).visibility = View.VISIBLE
                    (findViewById(R.id.rv_memberlist) as RecyclerView).layoutManager = mLayoutManager
                    (findViewById(R.id.rv_memberlist) as RecyclerView).itemAnimator = DefaultItemAnimator()
                    (findViewById(R.id.rv_memberlist) as RecyclerView).adapter = adpMemberlis

                }
            }
        })
    }

    /**
     * An empty mData leaves the RecyclerView as it was; getmemberrpt handles the empty case itself
     * before calling this.
     */
    internal fun setmemberlist() {
        if (!mData.isEmpty()) {
            val adpMemberlist = AdapterMemberList(this, mData)
            val mLayoutManager = LinearLayoutManager(this)
            (findViewById(R.id.rv_memberlist) as RecyclerView).visibility = View.VISIBLE
            (findViewById(R.id.rv_memberlist) as RecyclerView).layoutManager = mLayoutManager
            (findViewById(R.id.rv_memberlist) as RecyclerView).itemAnimator = DefaultItemAnimator()
            (findViewById(R.id.rv_memberlist) as RecyclerView).adapter = adpMemberlist
        }
    }

    /**
     * An exception thrown while the call is being set up is printed and swallowed, leaving the
     * list unbound.
     */
    private fun getmemberrpt() {
        try {

            val strData = "<REQTYPE>GML</REQTYPE>"

            CommonWebservice(this, strData, "GetMemberList", "service.asmx", object : Websercall {
                override fun websercallback(jsonobj: JSONObject) {
                    // The list is read back through GetMemeberList inside the lambda given to
                    // getMemberList, not taken from jsonobj here.
                    getMemberList(jsonobj) {
                        mData = GetMemeberList(this@MemberList)

                        if (!mData.isEmpty()) {
                            setmemberlist()
                        } else {
                            (findViewById(R.id.rv_memberlist) as RecyclerView).visibility = View.GONE
                            toastValidationMessage(
                                this@MemberList,
                                "No Members Found!",
                                R.drawable.error
                            )
                        }
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP brings an existing HomeActivity in the task forward and clears the
     * activities above it; the backpage extra "home" is passed for HomeActivity to read.
     */
    override fun onBackPressed() {
        val intent = Intent(this@MemberList, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }
}
