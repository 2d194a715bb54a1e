/*
 * Searches e-commerce order status by order id or by a picked order date, then lists the matching
 * orders. The date picker callback writes the chosen day, month and year into the from fields, and
 * the search click reads them back for validation. It also checks them against the today, tomonth
 * and toyear snapshot taken in onCreate. A valid search sends a tagged request to the service,
 * whose callback hands the JSON reply to getByProductlist. That method refills mlistArray and
 * either binds it to the RecyclerView or shows the empty-list text.
 */
package com.garrolor.ecommerce

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norvalia.BaseActivity
import com.norvalia.Interface.Websercall
import com.garrolor.HomeActivity
import com.garrolor.R

import java.util.Calendar

import org.json.JSONArray
import org.json.JSONObject

class EcommReportInput : BaseActivity() {

    var productgese: ProductGeSe? = null
    /**
     * Shared result list; it is cleared and refilled on every successful reply.
     */
    var mlistArray: ArrayList<ProductGeSe>? = null
    /**
     * The from fields hold the picked order date, with the month stored 1-based.
     */
    var fromyear :Int =0
    var fromday :Int =0
    var frommonth :Int =0

    var year: Int = 0
    var month: Int = 0
    var day: Int = 0
    var selectYear: Int = 0
    var selectMonth: Int = 0
    var selectDay: Int = 0
    /**
     * The today, toyear and tomonth fields are set once in onCreate and serve as the upper bound
     * for date validation.
     */
    var today :Int =0
    var toyear :Int =0
    var tomonth :Int =0
    var currentdate :String? =null
    var not_remeber: CheckBox? = null
    /**
     * Holds the most recently shown picker dialog.
     */
    private var toDatePickerDialog: DatePickerDialog? = null

    lateinit var i: Intent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ecommrprt_input)
        useToolbar(resources.getString(R.string.ecommercelist))
        val img_backarrow = findViewById<ImageView>(R.id.img_backarrow)
        setImgbackarrow(img_backarrow)

        imgbackarrow!!.setOnClickListener{ view ->
            onBackPressed()
        }

        val order_id = findViewById<EditText>(R.id.order_id)
        val order_date = findViewById<TextView>(R.id.order_date)
        val btnsearch = findViewById<Button>(R.id.btn_search)

        val c = Calendar.getInstance()
        fromyear = c.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so one is added here, and the picker below gets frommonth
        // - 1 back.
        frommonth = c.get(Calendar.MONTH) + 1
        fromday = c.get(Calendar.DAY_OF_MONTH)
        // Taken before any pick, so until the user chooses a date the from fields equal today's
        // snapshot.
        today = fromday
        toyear = fromyear
        tomonth = frommonth

        currentdate = fromday.toString() + "/" + frommonth + "/" + fromyear
        mlistArray = ArrayList()


        order_date.setOnClickListener{
            // The dialog opens on the last picked date, or on today before any pick.
            val dialog = DatePickerDialog(this, { view, year, monthOfYear, dayOfMonth ->
                // set day of month, month and year value in the date field
                fromday = dayOfMonth
                frommonth = monthOfYear + 1
                fromyear = year
                // The field text ends in a trailing space, and that exact text is later sent as
                // ORDDATE.
                order_date!!.setText("$fromday/$frommonth/$fromyear" + " ")
            }, fromyear, frommonth - 1, fromday)
            toDatePickerDialog = dialog
            dialog.show()
        }


        btnsearch.setOnClickListener(View.OnClickListener {
            val orderid = order_id.text.toString()
            val orderdate = order_date.text.toString()

            // Filling both inputs is rejected and focus returns to the order id; leaving both
            // empty is not rejected and sends empty values.
            if (orderid.length > 0 && orderdate.length > 0) {
                toastValidationMessage(this, "Please Remove the value of Order Id  AND Order Date", R.drawable.error)
                order_id.requestFocus()
                return@OnClickListener
            }
            // The picked order date may not lie after today.
            if (orderdate.length > 0 && !validateDate(this, frommonth, fromyear, fromday, tomonth, toyear, today, "validatebothFromToDate")) {
                return@OnClickListener
            }

            try {
                // Only the order id is HTML-escaped, so characters such as < or & cannot break its
                // tags; the date text and the empty CID go in unchanged. The reply arrives through
                // the Websercall callback.
                CommonWebservice(this, "<REQTYPE>ECOS</REQTYPE><CID></CID><ORDID>" + TextUtils.htmlEncode(orderid) + "</ORDID><ORDDATE>" + orderdate + "</ORDDATE>", "ECOM_OrderStatus", "service.asmx", object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {
                        getByProductlist(jsonobj)
                    }
                })
            } catch (e: Exception) {
                // Failures while building or sending the request are only printed, and the screen
                // stays as it was.
                e.printStackTrace()
            }
        })
    }



    /**
     * Applies a service reply to the screen. An STCODE of 0 means success; any other code shows
     * STMSG as an error toast and leaves the list untouched.
     */
    fun getByProductlist(jsonobj: JSONObject){
        try {
            if (jsonobj.getInt("STCODE") == 0) {
                // Clearing first keeps results from an earlier search from piling up.
                mlistArray!!.clear()
                // STMSG holds either a list of orders or a single order
                val msg = jsonobj.get("STMSG")
                val productarray: JSONArray
                // A JSONArray adds one row per element and a JSONObject adds a single row. Any
                // other STMSG type adds nothing, so the empty-list text is shown.
                if (msg is JSONArray) {
                    productarray = jsonobj.getJSONArray("STMSG")
                    for (i in 0 until productarray.length()) {
                        val msgObj = productarray.getJSONObject(i)
                        val product = ProductGeSe()
                        product.category_id = msgObj.getInt("ORDID")

                        product.category_name = msgObj.getString("ORDDATE")
                        product.product_name = msgObj.getString("PRONM")
                        product.product_mrp = msgObj.getString("MRP")
                        product.product_dealer_price = msgObj.getString("DLRPRC")
                        product.product_shipping_charge = msgObj.getString("SHPCHG")
                        // Each response key is stored in the ProductGeSe field it is paired with
                        // here, whatever that field's name suggests.
                        product.imageName = msgObj.getString("QTY")
                        product.thumbImageName = msgObj.getString("TAMT")
                        product.product_discount = msgObj.getString("DISC")
                        product.itemDescription = msgObj.getString("STATUS")


                        mlistArray!!.add(product)

                    }

                } else if (msg is JSONObject) {
                    val msgObj = jsonobj.getJSONObject("STMSG")
                    val product = ProductGeSe()
                    product.category_id = msgObj.getInt("ORDID")

                    product.category_name = msgObj.getString("ORDDATE")
                    product.product_name = msgObj.getString("PRONM")
                    product.product_mrp = msgObj.getString("MRP")
                    product.product_dealer_price = msgObj.getString("DLRPRC")
                    product.product_shipping_charge = msgObj.getString("SHPCHG")
                    product.imageName = msgObj.getString("QTY")
                    product.thumbImageName = msgObj.getString("TAMT")
                    product.product_discount = msgObj.getString("DISC")
                    product.itemDescription = msgObj.getString("STATUS")

                    mlistArray!!.add(product)
                }
                // A new adapter and layout manager are created on every search rather than reusing
                // the old ones.
                if (mlistArray!!.size > 0) {
                    findViewById<RecyclerView>(R.id.rv_productlist).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvnoserlist).visibility = View.GONE

                    val adapter = AdapterProductStatus(this, mlistArray!!, R.layout.product_custom_row)

                    val mlayoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.rv_productlist).layoutManager = mlayoutManager
                    findViewById<RecyclerView>(R.id.rv_productlist).setItemAnimator( DefaultItemAnimator())
                    findViewById<RecyclerView>(R.id.rv_productlist).adapter = adapter
                } else {
                    findViewById<TextView>(R.id.tvnoserlist).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.rv_productlist).visibility = View.GONE
                }

            } else {
                toastValidationMessage(this, jsonobj.getString("STMSG"), R.drawable.error)
            }
        } catch (e: Exception) {
            // A missing key or a bad value stops processing here, leaving the views unchanged even
            // if some rows were already added.
            e.printStackTrace()
        }
    }

    /**
     * Back always goes to HomeActivity, clearing activities above it. It passes backpage "report",
     * slides the screen out to the right and finishes this activity.
     */
    public override fun onBackPressed() {
        val intent = Intent(this, HomeActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("backpage", "report")
        startActivity(intent)

        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
        finish()
    }


}
