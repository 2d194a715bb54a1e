package com.garrolor.ecommerce

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.norvalia.BaseActivity
import com.norvalia.GetSet.CommonGeSe
import com.garrolor.EcommBasePage
import com.garrolor.R
import com.prinefen.AsyncTaskCommon
import com.prinefen.callback

/**
 * Buy screen for ProductGeSe.selectedProduct (set by AdapterProduct): shows the product and its
 * total (MRP - discount + shipping) and orders it for the customer entered here with the app's
 * ECOM_ProductBuy call (AsyncTaskCommon, ECPBUY).
 */
class ProductBuy : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.product_buy)
        useToolbar(resources.getString(R.string.ecommerce))
        imgbackarrow!!.setOnClickListener { onBackPressed() }

        val product = ProductGeSe.selectedProduct
        if (product == null) {
            finish()
            return
        }
        findViewById<TextView>(R.id.product_name).text = product.product_name
        try {
            findViewById<TextView>(R.id.txt_totalamt).text = String.format("%s",
                product.product_mrp.toFloat() - product.product_discount.toFloat() + product.product_shipping_charge.toFloat())
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }

        findViewById<Button>(R.id.btnbynow).setOnClickListener {
            fun text(id: Int) = findViewById<EditText>(id).text.toString()
            // Field order of the ECOM_ProductBuy constructor: PROID, OFOR, CNAME, CMOB, CEMAIL, CADD, CSADD, QTY.
            AsyncTaskCommon(this, callback { stcode ->
                toastValidationMessage(this, CommonGeSe.GeSe.stmsg, if (stcode == "0") R.drawable.succes else R.drawable.error)
            }, product.product_id, CommonGeSe.GeSe.memberCode, text(R.id.edt_cname), text(R.id.edt_cmob), text(R.id.edt_cemail),
                text(R.id.edt_cadd), text(R.id.edt_csadd), text(R.id.edt_qty)).onPreExecute("ECOM_ProductBuy")
        }
    }

    override fun onBackPressed() {
        startActivity(Intent(this, EcommBasePage::class.java))
        finish()
    }
}
