/*
 * Shows each child member as a row of firm, name, code, mobile, commission and balance, each value
 * prefixed with ": ". A DMR balance row appears only when CommonGeSe.GeSe.isDMR() returns 2. The
 * list is held by reference, so the caller changes it and then notifies the adapter. Tapping a
 * row's button starts TopupTransfer with that member's values as Intent extras and slides it in
 * from the right. The constructor context must be an Activity, because the click casts it to one
 * for the transition.
 */
package com.garrolor.Adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TableRow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.MemberListGeSe
import com.garrolor.R
import com.garrolor.TopupTransfer

/**
 * One row per child member (memberlist_custom_row). The row's button opens TopupTransfer with the
 * member preselected (pagetype "memberlist").
 */
class AdapterMemberList(context: Context, mData: ArrayList<MemberListGeSe>) : RecyclerView.Adapter<AdapterMemberList.ViewHolder>() {
    private val data: ArrayList<MemberListGeSe> = mData
    var con: Context = context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.memberlist_custom_row, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = data[position]
        // For a member whose firm is "ABC Traders" the row reads ": ABC Traders"; values are not
        // formatted, only prefixed.
        holder.fname.text = ": " + member.firm
        holder.mname.text = ": " + member.member
        holder.mcode.text = ": " + member.mcode
        holder.mobno.text = ": " + member.mobno
        holder.discount.text = ": " + member.commision
        holder.balance.text = ": " + member.balance
        // Both branches set the visibility, so a recycled row that showed a DMR balance hides it
        // again for a later member when the flag is not 2.
        if (CommonGeSe.GeSe.isDMR() == 2) {
            holder.dmr.text = ": " + member.dmrbal
            holder.dmrRow.visibility = View.VISIBLE
        } else {
            holder.dmrRow.visibility = View.GONE
        }
        // The listener is replaced on every bind and captures this position's member, so a
        // recycled button always opens the top-up for the member it currently shows.
        holder.topup.setOnClickListener {
            // Every extra is taken from the member record under a fixed key; renaming a key
            // changes what the started screen receives under that name.
            val t = Intent(con, TopupTransfer::class.java)
            t.putExtra("membercode", member.mcode)
            t.putExtra("membername", member.member)
            t.putExtra("memberfname", member.firm)
            t.putExtra("membermob", member.mobno)
            t.putExtra("memberdiscount", member.commision)
            t.putExtra("memberbalance", member.balance)
            t.putExtra("dmrbalance", member.dmrbal)
            t.putExtra("pagetype", "memberlist")
            con.startActivity(t)
            (con as Activity).overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Each view is looked up once when the row is created; memberlist_custom_row must contain all
     * nine ids, since casting a missing view to its type throws.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val fname = row.findViewById(R.id.firmname) as TextView
        val mname = row.findViewById(R.id.membername) as TextView
        val mcode = row.findViewById(R.id.membercode) as TextView
        val mobno = row.findViewById(R.id.mobNo) as TextView
        val discount = row.findViewById(R.id.discount) as TextView
        val balance = row.findViewById(R.id.balance) as TextView
        val dmr = row.findViewById(R.id.dmr_bal) as TextView
        val dmrRow = row.findViewById(R.id.dmr_row) as TableRow
        val topup = row.findViewById(R.id.topup_btn) as Button
    }
}
