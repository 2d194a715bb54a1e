package com.garrolor.ecommerce

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.norvalia.BaseActivity
import com.norvalia.Interface.Websercall
import com.garrolor.R
import org.json.JSONObject

/**
 * Buy screen for ProductGeSe.selectedProduct (set by AdapterProduct): shows the product and its
 * total (MRP - discount + shipping) and places an order for one unit with ECOM_PlaceOrder (ECPO).
 */
class ProductBuy : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.row_productsdetails)
        useToolbar(resources.getString(R.string.ecommercelist))
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        val product = ProductGeSe.selectedProduct
        if (product == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.product_name).text = product.product_name
        findViewById<TextView>(R.id.product_price).text = product.product_mrp
        findViewById<TextView>(R.id.product_discount).text = product.product_discount
        findViewById<TextView>(R.id.product_charge).text = product.product_shipping_charge
        findViewById<TextView>(R.id.description).text = product.itemDescription
        try {
            findViewById<TextView>(R.id.txt_totalamt).text = String.format("%s",
                product.product_mrp.toFloat() - product.product_discount.toFloat() + product.product_shipping_charge.toFloat())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        findViewById<Button>(R.id.btnbynow).setOnClickListener {
            CommonWebservice(this, "<REQTYPE>ECPO</REQTYPE><PROID>" + product.product_id + "</PROID><QTY>1</QTY>",
                "ECOM_PlaceOrder", "service.asmx", object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {
                        try {
                            if (jsonobj.getInt("STCODE") == 0) {
                                toastValidationMessage(this@ProductBuy, jsonobj.getString("STMSG"), R.drawable.succes)
                            } else {
                                toastValidationMessage(this@ProductBuy, jsonobj.getString("STMSG"), R.drawable.error)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        }
    }
}
