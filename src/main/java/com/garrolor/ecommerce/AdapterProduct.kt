/*
 * Shows products in a RecyclerView, filling each row's name, price, discount, shipping charge and
 * description from a ProductGeSe entry. A row's thumbnail is loaded with Picasso from the app
 * folder on external storage when the file exists. Otherwise a web service call returns the image
 * as a base64 string, which BaseActivity writes to a file before it is shown. Tapping a row
 * records that product in ProductGeSe.selectedProduct and opens a detail dialog whose buy button
 * starts ProductBuy. The fields fileName, fileType and base64String are shared between the service
 * callback and setImage, so each response overwrites them just before its file is saved.
 */
package com.garrolor.ecommerce

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.Interface.Websercall
import com.garrolor.R
import com.squareup.picasso.Picasso

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * The context is kept as con and must be an Activity, because the dialog's buy button casts it to
 * finish the screen.
 */
class AdapterProduct(context: Context, mData: ArrayList<ProductGeSe>, layoutInflater: Int) : RecyclerView.Adapter<AdapterProduct.ViewHolder>() {

    /**
     * This holds the caller's list itself, so rows and the item count follow that list.
     */
    private val data: ArrayList<ProductGeSe> = mData
    /**
     * This is assigned in onBindViewHolder, and createDialog reads it, so it is set before any row
     * can be clicked.
     */
    lateinit var baseActivity: BaseActivity
    var con: Context = context
    lateinit var tempfile: File
    /**
     * These three fields are filled by the image callback and read by setImage.
     */
    var fileName: String? = null
    var base64String: String? = null
    var fileType: String? = null
    var holder: listHolder?=null



    /**
     * The row is inflated against the parent with attachToRoot false, so the RecyclerView attaches
     * it itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, p1: Int): ViewHolder {
        val row =LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.product_cust_row, viewGroup, false)
        return ViewHolder(row)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(viewholder: ViewHolder, position: Int) {
        val list : ProductGeSe = data[position]

        // A new instance is made on every bind and is used here only for its storage, web service
        // and file-saving helpers.
        baseActivity = BaseActivity()
        viewholder.txtTitle.setText(list.product_name)
        viewholder.txtMRP.setText(list.product_mrp)
        viewholder.txtDiscount.setText(list.product_discount)
        viewholder.txtCharge.setText(list.product_shipping_charge)
        viewholder.txtDescription.setText(list.itemDescription)

        // The product is read at the holder's current adapterPosition when the click happens,
        // while the dialog's texts come from the item captured at bind time.
        viewholder.itemView.setOnClickListener {
            val se = data[viewholder.adapterPosition]
            ProductGeSe.selectedProduct = se
            createDialog(list.thumbImageName, list.itemDescription,list.product_name, list.product_mrp,list.product_shipping_charge,list.product_discount)
        }

        val dir = baseActivity.getexternalstorage()
        // With thumbImageName "p1.jpg" the path is the storage directory, then the app name, then
        // "p1.jpg".
        val f = File(dir.absoluteFile.toString() + "/" + CommonGeSe.GeSe.app_name + "/" + list.thumbImageName)
        if (f.exists()) {
            list.setThumb_img_file(f)
            Picasso.get().load(f).resize(150, 150)
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(viewholder.imgIcon)
        }
        else
        {
            // Thumbnail not cached locally: fetch it from the service and save it
            try {
                // For product id 42 the request body is
                // <REQTYPE>ECGPI</REQTYPE><PROID>42</PROID><ITYPE>1</ITYPE>.
                val strReqXML = "<REQTYPE>ECGPI</REQTYPE><PROID>"+data[position].product_id+"</PROID><ITYPE>1</ITYPE>"
                baseActivity.CommonWebservice(
                        con, strReqXML, "ECOM_GetProductImage", "service.asmx",
                        object : Websercall {
                            override fun websercallback(objData: JSONObject) {
                                try {
                                    // STCODE 0 takes the success path; any other code stores STMSG
                                    // in CommonGeSe.GeSe.stmsg and shows the placeholder image.
                                    if (objData.getInt("STCODE") == 0) {
                                        val MainObject = objData.getJSONObject("STMSG")

                                        fileName = MainObject.getString("TFN")
                                        // The type runs from the first dot to the end, so "p1.jpg"
                                        // gives ".jpg" and "a.b.png" gives ".b.png".
                                        fileType = fileName?.substring(fileName!!.indexOf("."))
                                        Toast.makeText(con, fileType, Toast.LENGTH_LONG).show()
                                        base64String = MainObject.getString("TI")
                                        // The saved file is stored on the item, and setImage reads
                                        // the fields set just above.
                                        list.setThumb_img_file(setImage())

                                        try {
                                            // The reply can arrive after this holder was reused
                                            // for another row, so the image is loaded only if the
                                            // holder still shows the same position.
                                            if (viewholder.adapterPosition == position)
                                            Picasso.get().load(list.getThumb_img_file()!!).resize(150, 150)
                                                    .placeholder(R.drawable.imagenotavailable)
                                                    .error(R.drawable.imagenotavailable)
                                                    .into(viewholder.imgIcon)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            // The theme-taking getDrawable overload exists only
                                            // from API 21, so older versions use the
                                            // single-argument form.
                                            if (Build.VERSION.SDK_INT >= 21)
                                                viewholder.imgIcon.setImageDrawable(con.getResources().getDrawable(R.drawable.imagenotavailable, null))
                                            else
                                                viewholder.imgIcon.setImageDrawable(con.getResources().getDrawable(R.drawable.imagenotavailable))
                                        }

                                    } else {
                                        CommonGeSe.GeSe.stmsg = objData.getString("STMSG")
                                        viewholder.imgIcon.setImageDrawable(con.getResources().getDrawable(R.drawable.imagenotavailable, null))

                                    }

                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                }

                            }
                        }
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * This saves the last received base64 image under fileName and fileType, which must already be
     * set by the callback.
     */
    private fun setImage(): File? {
        return baseActivity.saveToFileAndUri(base64String, fileName!!, fileType!!)

    }

    fun createDialog(img: String, discription: String?,title : String? , mrp: String? ,charge: String? , discount: String?) {

        val dialog = Dialog(con, R.style.DialogSlideAnim)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.row_productsdetails)
        dialog.setCancelable(true)
        val imgIcon = dialog.findViewById(R.id.product_img) as ImageView
        val btnbynow = dialog.findViewById(R.id.btnbynow) as Button

        val txttitle = dialog.findViewById(R.id.product_name) as TextView
        val txtdiscription = dialog.findViewById(R.id.txt_totalamt) as TextView
        txttitle.visibility = View.VISIBLE
        val txtmrp = dialog.findViewById(R.id.product_price) as TextView
        val txtdiscount = dialog.findViewById(R.id.product_discount) as TextView
        val txtCharge=dialog.findViewById(R.id.product_charge) as TextView
        val txtDescription=dialog.findViewById(R.id.description) as TextView
        // The total is the price minus the discount plus the charge: mrp "500", discount "50" and
        // charge "20" give 470.0. A value that is not a number makes toFloat throw.
        if(mrp != null && discount !=null && charge!= null ) {
            var sum= mrp!!.toFloat() - discount!!.toFloat() + charge!!.toFloat()
            txtdiscription.text = String.format("%s",sum)
        }

        // The dialog is dismissed before ProductBuy starts and the current activity finishes.
        btnbynow.setOnClickListener {
            dialog.dismiss()
            val intent= Intent(con,ProductBuy::class.java)
            con.startActivity(intent)
            (con as Activity).finish()

        }
        txttitle.text = title
        txtmrp.text = mrp
        txtdiscount.text = discount
        txtCharge.text=charge
        txtDescription.text = discription

        val dir = baseActivity.getexternalstorage()
        // This folder name comes from the string resource, whereas the row path uses
        // CommonGeSe.GeSe.app_name. The image is set only when the file exists.
        val f = File(dir.absoluteFile.toString() + "/" + con.getResources().getString(R.string.app_name) + "/" + img)
        if (f.exists()) {
            Picasso.get().load(f).resize(150, 150)
                    .placeholder(R.drawable.imagenotavailable)
                    .error(R.drawable.imagenotavailable)
                    .into(imgIcon)

        }


        dialog.show()
    }

    class listHolder {
        var imgIcon: ImageView? = null
        var txtTitle: TextView?=null
        var txtMRP:TextView?=null
        var txtDiscount:TextView?=null
        var txtCharge:TextView?=null
        var txtDescription:TextView?=null
    }

    /**
     * The row's views are looked up once when it is inflated, so binding reuses them. Each cast
     * throws if its id refers to a different view type.
     */
    class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {

        var txtTitle = row.findViewById(R.id.product_name) as TextView
        var txtMRP= row.findViewById(R.id.product_price) as TextView
        var txtDiscount=row.findViewById(R.id.product_discount) as TextView
        var txtCharge=row.findViewById(R.id.product_charge) as TextView
        var txtDescription=row.findViewById(R.id.description) as TextView
        var imgIcon= row.findViewById(R.id.product_img) as ImageView
        var item = row


    }
}
