/*
 * An activity that collects a membership enquiry form, checks it, and sends it to a web service as
 * an XML request. onCreate binds the views. It wires the member-type label to a picker dialog and
 * the submit button to validation and then the request. The service callback goes to getEnquiry,
 * which on success shows a thank-you dialog that clears the form, and otherwise toasts the
 * server's message. viewplan_dialog fills the label and mtypeNo from a list whose entries depend
 * on BaseActivity.Constvalue.level. The String fields are copied from the views on each submit
 * click.
 */
package com.garrolor

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.norvalia.BaseActivity
import com.norvalia.Interface.Websercall

import org.json.JSONObject

class Enquiry : BaseActivity() {

    var txtMtype: TextView? = null
    var btnSubmit: Button? = null
    /**
     * Number of the chosen member type, counted from its position in the list shown, so the same
     * type gets different numbers per level: "Retailer" is "4" at level 4 or above, "3" at level 3
     * and "2" below that.
     */
    var mtypeNo = ""
    /**
     * These string fields are only refreshed on a submit click, and the request below is built
     * from them rather than from the views.
     */
    var fname = ""
    var lname: String? = ""
    var mobile: String? = ""
    var email: String? = ""
    var firm: String? = ""
    var mtype: String? = ""
    var city: String? = ""
    var refmob: String? = ""
    var editEmail: EditText? = null
    public var editFirm: EditText? = null
    var editFname: EditText? = null
    var editMobile: EditText? = null
    var editCity: EditText? = null
    var editRefmob: EditText? = null
    var editLname: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enquiry)

        val headertext = resources.getString(R.string.txt_enquiry)
        enquiryuseToolbar(headertext)
        imgbackarrow = findViewById(R.id.img_backarrow)
        imgbackarrow!!.setOnClickListener {
            onBackPressed()
        }
        txtMtype = findViewById(R.id.enquiry_mtype)
        editFname = findViewById(R.id.fname)
        editLname = findViewById(R.id.lname)
        editFirm = findViewById(R.id.firm)
        editEmail = findViewById(R.id.email)
        editMobile = findViewById(R.id.mobile)
        editRefmob = findViewById(R.id.ref_mobile)
        editCity = findViewById(R.id.city)
        btnSubmit = findViewById(R.id.btnSubmit)
        txtMtype!!.setOnClickListener {
            viewplan_dialog()
        }
        // Checks run in a fixed order and stop at the first failure, which toasts that field's
        // message and focuses it, so one error shows per click. The order is member type, firm,
        // first name, last name, mobile present, mobile length, city, then the optional reference
        // mobile and email.
        btnSubmit!!.setOnClickListener {

            // Values are read before validation, so the request uses exactly the text that was
            // checked.
            fname = editFname!!.getText().toString()
            lname = editLname!!.getText().toString()
            firm = editFirm!!.getText().toString()
            email = editEmail!!.getText().toString()
            mobile = editMobile!!.getText().toString()
            refmob = editRefmob!!.getText().toString()
            city = editCity!!.getText().toString()
            mtype = txtMtype!!.getText().toString()

            // The label starts with only a hint, so its text stays empty until a type is picked in
            // viewplan_dialog.
            if (txtMtype!!.getText().toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsselectmtype), R.drawable.error)
                txtMtype!!.requestFocus()
                return@setOnClickListener

            } else if (editFirm!!.getText().toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsenterfirm), R.drawable.error)
                editFirm!!.requestFocus()
                return@setOnClickListener

            } else if (editFname!!.getText().toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsenterfname), R.drawable.error)
                editFname!!.requestFocus()
                return@setOnClickListener

            } else if (editLname!!.getText().toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsenterlname), R.drawable.error)
                editLname!!.requestFocus()
                return@setOnClickListener

            } else if (editMobile!!.getText().toString().isEmpty()) {
                toastValidationMessage(this, resources.getString(R.string.plsentermobileno), R.drawable.error)
                editMobile!!.requestFocus()
                return@setOnClickListener

            } else if (editMobile!!.getText().toString().length != 10) {
                toastValidationMessage(this, resources.getString(R.string.mobilelength), R.drawable.error)
                editMobile!!.requestFocus()
                return@setOnClickListener

            } else if (editCity!!.getText().toString().isEmpty()) {

                toastValidationMessage(this, resources.getString(R.string.plsentercity), R.drawable.error)
                editCity!!.requestFocus()
                return@setOnClickListener

            } else if (editRefmob!!.getText().toString().length > 0) {
                if (editRefmob!!.getText().toString().length != 10) {

                   toastValidationMessage(this,resources.getString(R.string.mobilelength),R.drawable.error)
                    editRefmob!!.requestFocus()
                    return@setOnClickListener
                }
            }
            // Email is also optional and is checked outside the chain. When it is present,
            // isValidEmail on the value read above decides, and a failure toasts without moving
            // focus.
            if (editEmail!!.getText().toString().length > 0) {
                val reesult = isValidEmail(email)
                Log.d("reesult", "" + reesult)
                if (!reesult) {
                    toastValidationMessage(this, resources.getString(R.string.plsenteremailformat),R.drawable.error)
                    return@setOnClickListener
                }
            }

            // With no connection only a toast appears and nothing is sent. Exceptions while
            // building or sending are printed and swallowed, so the click then shows nothing.
            try {

                val isInternetPresent = isInternetConnected(this)
                if (isInternetPresent) {

                    // Each value goes through TextUtils.htmlEncode so characters such as < or &
                    // cannot break the XML. Only the first name is trimmed, MNAME is always empty,
                    // and MTYPE carries the label text such as "Retailer", not mtypeNo.
                    val req = "<MRREQ><REQTYPE>MENQ</REQTYPE><MTYPE>" + TextUtils.htmlEncode(mtype) + "</MTYPE><FIRM>" + TextUtils.htmlEncode(firm) +
                            "</FIRM><FNAME>" + TextUtils.htmlEncode(fname.trim()) + "</FNAME><MNAME></MNAME><LNAME>" + TextUtils.htmlEncode(lname) +
                            "</LNAME><CITY>" + TextUtils.htmlEncode(city) + "</CITY><MOBILE>" + TextUtils.htmlEncode(mobile) + "</MOBILE><EMAIL>" + TextUtils.htmlEncode(email) +
                            "</EMAIL><REFMOBILE>" + TextUtils.htmlEncode(refmob) + "</REFMOBILE></MRREQ>"

                    // The reply comes back through the Websercall callback into getEnquiry; the
                    // arguments are the request, the method name and the service path.
                    CommonWebnosoapservice(this, req, "MembershipEnquiry", "service.asmx/", object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            getEnquiry(jsonobj)
                        }
                    })
                } else {
                    toastValidationMessage(this, resources.getString(R.string.checkinternet), R.drawable.error)
                }
            } catch (ex: Exception) {
                try {
                    ex.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        }

    }

    /**
     * STCODE 0 means success; any other code toasts the server's STMSG. A missing or mistyped key
     * throws inside the try, so it is only printed and the user sees nothing.
     */
    fun getEnquiry(jsonobj: JSONObject) {
        try {
            val STCODE = jsonobj.getInt("STCODE")
            val STMSG = jsonobj.getString("STMSG")
            if (STCODE == 0) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.app_name)

                builder.setMessage("Thank you. \n We will get back to you soon")



                //performing positive action
                builder.setPositiveButton("OK"){dialogInterface, which ->
                    editEmail!!.setText("")
                    // The fields are cleared only when OK is pressed, so the entered values stay
                    // if the dialog is closed another way.
                    editFirm!!.setText("")
                    editFname!!.setText("")
                    editLname!!.setText("")
                    editMobile!!.setText("")
                    editRefmob!!.setText("")
                    // The member type label is cleared, and its resource text is shown as a hint
                    // so that the required check applies again.
                    txtMtype!!.setText("")
                    txtMtype!!.setHint(R.string.mtype)
                    editCity!!.setText("")
                    editFirm!!.requestFocus()
                    dialogInterface.dismiss()
                }
                builder.show()

            } else{
                toastValidationMessage(this, jsonobj.getString("STMSG"), R.drawable.error)}

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a cancelable dialog with no title that lists member types. Level 4 or above shows
     * five types, level 3 shows four, and any lower level, including zero or negative, shows two.
     */
    fun viewplan_dialog() {

        val selectionlistDistributor = arrayOf("Distributor", "Retailer")

        val selectionlistsuperDistributor = arrayOf("Super Distributor", "Distributor", "Retailer", "End User")

        val selectionlistMasterDistributor = arrayOf("Master Distributor", "Super Distributor", "Distributor", "Retailer", "End User")

        val dialog_view = Dialog(this)
        dialog_view!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog_view!!.setContentView(R.layout.customdialoglayout)
        val list_view = dialog_view!!.findViewById(R.id.dialoglist) as ListView
        dialog_view!!.setCancelable(true)

        if (BaseActivity.Constvalue.level >= 4) {
            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, selectionlistMasterDistributor!!)
            list_view.adapter = adapter
        }else if (BaseActivity.Constvalue.level == 3) {
            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, selectionlistsuperDistributor!!)
            list_view.adapter = adapter
        }else {
            val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, selectionlistDistributor!!)
            list_view.adapter = adapter
        }
        // The handler tests the level again so it reads from the same array the adapter was built
        // from, letting position map back to the text that was shown.
        list_view.setOnItemClickListener { arg0, arg1, position, arg3 ->

            if (BaseActivity.Constvalue.level >= 4) {
                // Each branch numbers its entries by list position plus one. For example, at level
                // 3 "Distributor" sits at position 1 and gets "2".
                when(selectionlistMasterDistributor[position])
                {
                    "Master Distributor" -> mtypeNo = "1"
                    "Super Distributor" -> mtypeNo = "2"
                    "Distributor" -> mtypeNo = "3"
                    "Retailer" -> mtypeNo = "4"
                    "End User" -> mtypeNo = "5"


                }
                // The label text, not mtypeNo, is what the required check and the request read, so
                // a pick here is what lets submission get past the first check.
                txtMtype!!.setText(selectionlistMasterDistributor[position])
            } else if (BaseActivity.Constvalue.level == 3) {

                when(selectionlistsuperDistributor[position])
                {
                    "Super Distributor" -> mtypeNo = "1"
                    "Distributor" -> mtypeNo = "2"
                    "Retailer" -> mtypeNo = "3"
                    "End User" -> mtypeNo = "4"


                }
                txtMtype!!.setText(selectionlistsuperDistributor[position])
            } else {

                when(selectionlistDistributor[position])
                {
                    "Distributor" -> mtypeNo = "1"
                    "Retailer" -> mtypeNo = "2"
                }
                txtMtype!!.setText(selectionlistDistributor[position])

                dialog_view!!.dismiss()
            }
            // Runs after any branch, so any pick closes the dialog; back or an outside tap also
            // closes it because it was made cancelable, and then the label and mtypeNo keep their
            // previous values.
            dialog_view!!.dismiss()
        }
        dialog_view!!.show()
    }

}
