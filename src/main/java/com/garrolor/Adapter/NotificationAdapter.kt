/*
 * Binds each notification into the layout the caller passes, which must contain txt_notification
 * and img_notification. The list is kept by reference and read on each bind.
 */
package com.garrolor.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.norvalia.BaseActivity
import com.garrolor.R

/**
 * One row per notification: its text, and its picture when the server sent one (base64 IMAGE).
 */
class NotificationAdapter(context: Context, private val data: ArrayList<NotificationGeSe>, private val relayout: Int) :
    RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(relayout, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.txtDesc.text = item.desc
        // An empty image string skips decoding entirely; a null result from decodeBase64 is
        // treated the same way and hides the picture.
        val bitmap = if (item.image.isEmpty()) null else BaseActivity().decodeBase64(item.image)
        holder.imgNotification.visibility = if (bitmap == null) View.GONE else View.VISIBLE
        // Setting the bitmap on every bind, null included, clears a picture left over in a
        // recycled row.
        holder.imgNotification.setImageBitmap(bitmap)
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {
        val txtDesc: TextView = row.findViewById(R.id.txt_notification)
        val imgNotification: ImageView = row.findViewById(R.id.img_notification)
    }
}
