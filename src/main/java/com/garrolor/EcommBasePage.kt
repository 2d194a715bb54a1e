/*
 * Loads the product list once when the screen opens and shows it as a vertical list. Each STMSG
 * row of the ECGPL response becomes a ProductGeSe, with every field copied from a response key,
 * and all rows go to one new AdapterProduct. An error STCODE shows STMSG as a toast instead.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.Interface.Websercall
import com.garrolor.ecommerce.AdapterProduct
import com.garrolor.ecommerce.ProductGeSe

import org.json.JSONArray
import org.json.JSONObject

/**
 * E-commerce home, started by the ecommerce tile: the product list (ECOM_GetProductList) shown
 * with AdapterProduct, whose rows open the product's details and its purchase (ProductBuy).
 */
class EcommBasePage: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ecomm_page)
        useToolbar(resources.getString(R.string.ecommerce))
        imgbackarrow!!.setOnClickListener { onBackPressed() }
        val list = findViewById<RecyclerView>(R.id.rv_productlist)
        // The layout manager is set up front so that the callback only has to attach the adapter.
        list.layoutManager = LinearLayoutManager(this)
        CommonWebservice(this, "<REQTYPE>ECGPL</REQTYPE>", "ECOM_GetProductList", "service.asmx", object : Websercall {
            override fun websercallback(jsonobj: JSONObject) {
                try {
                    if (jsonobj.getInt("STCODE") == 0) {
                        val msg = jsonobj.get("STMSG")
                        // A single row object is wrapped in a one-element array so that one loop
                        // handles both shapes. Any other STMSG value is wrapped too, then fails in
                        // getJSONObject and is caught below.
                        val rows = if (msg is JSONArray) msg else JSONArray().put(msg)
                        val products = ArrayList<ProductGeSe>()
                        for (i in 0 until rows.length()) {
                            // Any missing key throws, so no adapter is attached, the list stays
                            // empty, and the exception is only logged.
                            val jo = rows.getJSONObject(i)
                            val product = ProductGeSe()
                            product.product_id = jo.getString("PROID")
                            product.product_name = jo.getString("PRONM")
                            product.product_mrp = jo.getString("MRP")
                            product.product_dealer_price = jo.getString("DLRPRC")
                            product.product_shipping_charge = jo.getString("SHPCHG")
                            product.product_discount = jo.getString("DISC")
                            product.itemDescription = jo.getString("DESC")
                            product.thumbImageName = jo.getString("TFN")
                            products.add(product)
                        }
                        // The adapter is created only after every row parses, and an empty STMSG
                        // array gives an empty list.
                        list.adapter = AdapterProduct(this@EcommBasePage, products, R.layout.product_cust_row)
                    } else {
                        toastValidationMessage(this@EcommBasePage, jsonobj.getString("STMSG"), R.drawable.error)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Returns to HomeActivity with backpage = home. addFlags keeps any flags already on the
     * intent, and the toolbar back arrow also lands here.
     */
    override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "home")
        startActivity(intent)
        finish()
    }
}
