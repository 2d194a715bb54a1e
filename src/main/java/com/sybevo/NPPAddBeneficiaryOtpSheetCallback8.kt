/*
 * Processes the server reply to the OTP entered on the add-beneficiary screen. On STCODE 0 it
 * rebuilds the recipient list shared through NPPAddBeneficiary.constant from STMSG, which may be
 * an array of records or a single record. When that list ends up non-empty, it closes the screen
 * with RESULT_OK. In both the success and failure branches it then blanks the six OTP fields and
 * dismisses the dialog. Any other code also shows STMSG as an error toast.
 */
package com.sybevo

import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.norvalia.Interface.Websercall
import com.sybevo.models.NPPRecepientDetailGeSe
import sybevo.R
import org.json.JSONArray
import org.json.JSONObject

class NPPAddBeneficiaryOtpSheetCallback8(private val beneficiary: NPPAddBeneficiary,
    private val etotp1: EditText,
    private val etotp2: EditText,
    private val etotp3: EditText,
    private val etotp4: EditText,
    private val etotp5: EditText,
    private val etotp6: EditText) : Websercall {
    override fun websercallback(response: JSONObject) {
        try {
            val jsoncode: Int = response.getInt("STCODE")
            val jsonmsg: String = response.getString("STMSG")
            if (jsoncode == 0) {
                if (!response.has("STMSG")) {
                    beneficiary.setResult(AppCompatActivity.RESULT_CANCELED)
                    beneficiary.finish()
                } else {
                    val objt: Any = response.get("STMSG")
                    var array: JSONArray? = null
                    var `object`: JSONObject? = null
                    // The list is cleared first so records from an earlier reply are not mixed
                    // with new ones. If the list is null, the safe-call adds below do nothing, so
                    // the finish check fails.
                    if (NPPAddBeneficiary.constant.NEWRecpArrayList != null) {
                        NPPAddBeneficiary.constant.NEWRecpArrayList?.clear()
                    }
                    var recp: NPPRecepientDetailGeSe
                    // STMSG is either a JSON array with one entry per recipient or a single JSON
                    // object. A plain string matches neither branch and adds nothing.
                    if (objt is JSONArray) {
                        array = response.getJSONArray("STMSG")
                        val NoRecords = array.length()
                        for (i in 0 until NoRecords) {
                            // A missing key or a non-integer ASTATUS or VERIFY throws part-way
                            // through the loop. Recipients already added stay in the list, and
                            // control goes to the catch toast.
                            val j = array.getJSONObject(i)
                            recp = NPPRecepientDetailGeSe()
                            recp.setR_no(j.getString("RNO"))
                            recp.setR_id(j.getString("RID"))
                            recp.setR_name(j.getString("RNM"))
                            recp.setR_mobno(j.getString("RMNO"))
                            recp.setR_bank(j.getString("RBNM"))
                            recp.setR_ifsc(j.getString("RIFSC"))
                            recp.setR_acno(j.getString("RACNO"))
                            recp.setR_api_status(j.getInt("ASTATUS"))
                            recp.setR_verify(j.getInt("VERIFY"))
                            NPPAddBeneficiary.constant.NEWRecpArrayList?.add(recp)
                        }
                    } else if (objt is JSONObject) {
                        `object` = response.getJSONObject("STMSG")
                        recp = NPPRecepientDetailGeSe()
                        recp.setR_no(`object`.getString("RNO"))
                        recp.setR_id(`object`.getString("RID"))
                        recp.setR_name(`object`.getString("RNM"))
                        recp.setR_mobno(`object`.getString("RMNO"))
                        recp.setR_bank(`object`.getString("RBNM"))
                        recp.setR_ifsc(`object`.getString("RIFSC"))
                        recp.setR_acno(`object`.getString("RACNO"))
                        recp.setR_api_status(`object`.getInt("ASTATUS"))
                        recp.setR_verify(`object`.getInt("VERIFY"))
                        NPPAddBeneficiary.constant.NEWRecpArrayList?.add(recp)
                    }
                    // The result is set only when at least one recipient was parsed. Otherwise the
                    // screen stays open, though the dialog is still dismissed below.
                    if (NPPAddBeneficiary.constant.NEWRecpArrayList != null && NPPAddBeneficiary.constant.NEWRecpArrayList!!.size > 0) {
                        beneficiary.setResult(AppCompatActivity.RESULT_OK)
                        beneficiary.finish()
                    }
                }
                // This still runs after finish(), because finish does not return from this method.
                // It resets the six inputs and puts focus back on the first.
                etotp1.setText("")
                etotp2.setText("")
                etotp3.setText("")
                etotp4.setText("")
                etotp5.setText("")
                etotp6.setText("")
                etotp1.requestFocus()
                // otpdialog must be set by now, or the !! throws and the catch shows an error
                // toast.
                beneficiary.otpdialog!!.dismiss()
            } else {
                etotp1.setText("")
                etotp2.setText("")
                etotp3.setText("")
                etotp4.setText("")
                etotp5.setText("")
                etotp6.setText("")
                beneficiary.otpdialog!!.dismiss()
                beneficiary.toastValidationMessage(beneficiary, jsonmsg, R.drawable.error)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            beneficiary.toastValidationMessage(beneficiary, e.message.toString(), R.drawable.error)
        }
    }
}
