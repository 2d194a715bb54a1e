/*
 * Handles the login reply and the screens that follow it. callData sends the login request, and
 * its callback passes the JSON reply and the typed credentials to setLoginResponse. On success,
 * that method copies the reply into the shared GeSe and commonGeSe holders and the session store.
 * It then maps the notification token when the reply carries DEVID, and either opens the OTP
 * bottom sheet or goes straight to HomeActivity. setHashMap fills per-category maps from menu code
 * to MenuDetail, and setFunctions filters those maps by GeSe.rights and membertype into the
 * Constvalue icon arrays, so both setHashMap and a successful login must run before setFunctions.
 */
package com.garrolor

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.norvalia.BaseActivity
import com.norvalia.BaseActivity.Constvalue
import com.norvalia.GetSet.AdapterHomepageGeSe
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.GetSet.CommonGeSe.GeSe
import com.norvalia.GetSet.MenuDetail
import com.norvalia.Interface.Websercall
import com.norvalia.SessionManage
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.iid.FirebaseInstanceId
import org.json.JSONException
import org.json.JSONObject

/**
 * The Context passed at construction is kept in context and used for every dialog, intent, toast
 * and session access here, rather than the activity instance itself.
 */
open class Loginlib(context: Context) : BaseActivity() {


    var context: Context? = null
    /**
     * Created fresh for each Loginlib, so status fields that setLoginResponse sets only
     * conditionally (CTCStatus, OTPStatus) start from CommonGeSe's own defaults on each instance.
     */
    var commonGeSe: CommonGeSe
    var session: SessionManage

    lateinit var nameFetch: Array<String>

    /**
     * Exact element match, with no trimming or case folding: with MRIGHTS "A, B" the split gives
     * "A" and " B", so checking "B" returns false.
     */
    private fun checkArray(arr:Array<String>, targetValue:String):Boolean {

        if(arr.contains(targetValue))
            return true
        else
            return false
    }



    /**
     * session is built from the same context as the field, so token and customer-number reads and
     * writes in this class all go through one SessionManage instance.
     */
    init {
        this.context = context
        commonGeSe = CommonGeSe()
        session = SessionManage(context)

    }

    /**
     * The credentials are not used for the request itself; they are only carried through the
     * callback so that setLoginResponse can store them once the server reports success. context
     * must be non-null here, because it is dereferenced with !!.
     */
    open fun callData(resStr: String, methodName: String, username: String, password: String) {
        CommonWebnosoapservice(context!!, resStr, methodName, "service.asmx/", object: Websercall {
            override fun websercallback(jsonobj: JSONObject) {
                setLoginResponse(jsonobj, username, password)
            }
        })

    }

    /**
     * Every getString, getInt and getBoolean call throws JSONException on a missing key, so all
     * keys except DOS, OTP and DEVID must be present. A missing one stops parsing at that point,
     * and any GeSe fields already assigned keep their new values while the rest keep their old
     * ones.
     */
    private fun setLoginResponse(`object`: JSONObject, username: String, password: String) {
        try {
            // STMSG and STCODE are read before the success check so that the failure branch can
            // show the server's message; if either key is absent, control goes straight to the
            // catch block.
            commonGeSe!!.stmsg= `object`.getString("STMSG")
            commonGeSe!!.stcode= `object`.getString("STCODE")
            if (commonGeSe!!.stcode == "0") {

                SessionManage(context)
                // The typed credentials reach GeSe only on STCODE "0", so a rejected login leaves
                // the previous loginId and loginPassword in place.
                GeSe.loginId = username
                GeSe.loginPassword = password

                // An empty CUkey is never written, and a non-empty one is written only when it
                // differs from the stored PREFS_TOKEN_KEY, which avoids rewriting an identical
                // value. This is the same key that UpdateNotificationToken later reads as the
                // local token.
                if (GeSe.CUkey != "") {
                    if(GeSe.CUkey!=session!!.getString(session!!.PREFS_TOKEN_KEY,""))
                    {
                        session!!.setbankstrinf(session!!.PREFS_TOKEN_KEY,GeSe.CUkey!!)
                    }
                }
                // The full reply is stored as one JSON string under PREF_KEY_CURRENT_LOG, before
                // the individual fields are parsed.
                session!!.setbankstrinf(session!!.PREF_KEY_CURRENT_LOG,`object`.toString())

                val strRights = `object`.getString("MRIGHTS")
                // Example: "10,12,15" gives the array ["10","12","15"]. An empty MRIGHTS gives a
                // one-element array holding an empty string, so no menu code matches in
                // setFunctions.
                val rightsValues = strRights.split(",".toRegex()).toTypedArray()
                GeSe.bal=`object`.getString("BAL")
                GeSe.memberCode=`object`.getString("MEMBERCODE")
                GeSe.firstName=`object`.getString("FNAME")
                GeSe.lastName=`object`.getString("LNAME")
                commonGeSe!!.birthDate=`object`.getString("BDATE")
                GeSe.commision=`object`.getString("COMM")
                GeSe.firmCity=`object`.getString("CITY")
                commonGeSe!!.firmEmail=`object`.getString("EMAIL")
                commonGeSe!!.pattern=`object`.getString("PATTERN")
                GeSe.firm=`object`.getString("FIRM")
                GeSe.firmAddress=`object`.getString("ADD")
                GeSe.mobno=`object`.getString("MOBNO")
                GeSe.smspwd=`object`.getString("SMSPWD")
                commonGeSe!!.smsto=`object`.getString("SMSTO")
                GeSe.membertype=`object`.getString("MEMBERTYPE")
                GeSe.memberId=`object`.getString("MEMBERID")
                GeSe.loginLogId=`object`.getString("LOGINLOGID")
                GeSe.requiredSmsPin= `object`.getBoolean("SMSPINREQ")
                GeSe.CUmobile =`object`.getString("CUNO")
                GeSe.CUemail =`object`.getString("CUEMAIL")
                commonGeSe!!.CUsite =`object`.getString("CUSITE")
                GeSe.CUadd1=`object`.getString("CUADD1")
                GeSe.CUadd2=`object`.getString("CUADD2")
                GeSe.CUadd3=`object`.getString("CUADD3")
                GeSe.CUcity=`object`.getString("CUCITY")
                commonGeSe!!.CUstate=`object`.getString("CUSTATE")
                commonGeSe!!.parentId=`object`.getString("PARENTID")
                commonGeSe!!.parentFirm=`object`.getString("PARENTFIRM")
                GeSe.RTLevel=`object`.getString("RTLEVEL")
                GeSe.whatsAppNumber=`object`.getString("CWT")
                commonGeSe!!.chatTimeInterval=`object`.getString("CTI")
                GeSe.version=`object`.getString("VER")
                GeSe.MVersion=`object`.getString("MVER")
                GeSe.path=`object`.getString("PATH")
                commonGeSe!!.PGAvailable=`object`.getString("PGS")
                GeSe.outstanding=`object`.getString("OS")
                // DOS is optional; when it is absent, DMROutstanding keeps whatever value it held
                // before this login.
                if (`object`.has("DOS"))
                {
                    GeSe.DMROutstanding = `object`.getString("DOS")
                }
                GeSe.aadharNo=`object`.getString("AN")
                GeSe.panCardNo=`object`.getString("PCN")
                GeSe.stateID=`object`.getInt("STID")
                GeSe.pincode=`object`.getString("PC")
                GeSe.isDMR=`object`.getInt("WT")
                GeSe.channelID=`object`.getInt("CHN")
                GeSe.KYCS=`object`.getInt("KYCS")
                GeSe.KYCM=`object`.getString("KYCM")
                // Only the value 1 sets CTCStatus; any other number leaves it unchanged rather
                // than setting it to false.
                if(`object`.getInt("CTCS")==1)
                {
                    commonGeSe!!.CTCStatus=true
                }
                // OTP is optional; without it OTPStatus keeps its prior value, and the branch
                // further down decides between the OTP sheet and the home screen.
                if (`object`.has("OTP"))
                {
                    commonGeSe!!.OTPStatus = `object`.getInt("OTP")
                }

                // Assigned only after every earlier getter has succeeded, so a parse failure above
                // leaves the old rights array in place. setFunctions reads this array.
                GeSe.rights = rightsValues


                // With DEVID, the server's device id is kept in notifyKey and compared against the
                // local token, which may trigger MapDeviceID. Without DEVID, notifyKey is cleared
                // to an empty string and no mapping is attempted.
                if (`object`.has("DEVID"))
                {
                    GeSe.notifyKey = `object`.getString("DEVID")

                    UpdateNotificationToken(context, `object`.getString("DEVID"))
                } else {
                    GeSe.notifyKey = ""
                }

                   // OTPStatus 1 defers navigation to the OTP sheet, whose success callback does
                   // the same HomeActivity start and customer-number save as the else branch here.
                   if(commonGeSe!!.OTPStatus==1){
                          showOTPBottomSheetDialog()
                   }else{
                        val intent = Intent(context, HomeActivity::class.java)
                        intent.putExtra("backpage", "home")
                        context!!.startActivity(intent)

                        // The customer number is saved after startActivity is called, but in the
                        // same call, so it is stored before the new screen is created.
                        session!!.setString(session!!.PREFS_CustomerNumber,GeSe.CUmobile!!)
                   }


            } else {

                // A non-zero STCODE shows STMSG and stores nothing beyond the two status fields
                // already copied into commonGeSe.
                toastValidationMessage(context!!, commonGeSe!!.stmsg, R.drawable.error);
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
            closeProgressDialog()
            toastValidationMessage(context!!, "Login Res " + ex.message, R.drawable.error);
        }
    }

    /**
     * Reads the locally stored token. If it is empty, this asks Firebase for one, stores it and
     * calls itself again, so that the second pass has a token to compare with deviceid.
     */
    private fun UpdateNotificationToken(context: Context?, deviceid: String) {
        SessionManage(context)
        val refreshedToken = session.getString(session.PREFS_TOKEN_KEY,"")
        var token = refreshedToken

        if (token!!.length==0){
            // The listener runs later, after this method has moved on, so on this first pass the
            // check below still sees the empty token and skips MapDeviceID. A failed task stores
            // nothing and ends the chain.
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                // Get new Instance ID token

                token = task.result!!.token
                session.setbankstrinf(session.PREFS_TOKEN_KEY,token)
                // The recursive call re-reads PREFS_TOKEN_KEY, which now holds the new token, and
                // then reaches the mapping step with it.
                if (token!!.isNotEmpty()) UpdateNotificationToken(context, deviceid)
            })
        }
        // MapDeviceID is sent only when a local token exists and differs from the server's DEVID.
        // Its reply is ignored.
        if (token!!.length != 0 && token != deviceid) {
            try {
                // The token is trimmed before it is embedded; the request goes through
                // CommonWebservice, not the CommonWebnosoapservice used for login and OTP
                // validation.
                val sbSOAP = "<REQTYPE>MDI</REQTYPE><DEVID>" + token!!.trim() + "</DEVID>"
                CommonWebservice(context!!, sbSOAP, "MapDeviceID", "service.asmx", object : Websercall {
                    override fun websercallback(jsonobj: JSONObject) {
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Shows six single-character OTP boxes, and then a submit that sends their joined text to
     * ValidateOTP. Success there finishes the login the same way the non-OTP path does.
     */
    private fun showOTPBottomSheetDialog() {
        val mBottomSheetDialog = BottomSheetDialog(context!!, R.style.AppBottomSheetDialogTheme)
        mBottomSheetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mBottomSheetDialog.setContentView(R.layout.activity_nppotpdialog)
        val Otp1 = mBottomSheetDialog.findViewById<View>(R.id.otp1) as EditText
        val Otp2 = mBottomSheetDialog.findViewById<View>(R.id.otp2) as EditText
        val Otp3 = mBottomSheetDialog.findViewById<View>(R.id.otp3) as EditText
        val Otp4 = mBottomSheetDialog.findViewById<View>(R.id.otp4) as EditText
        val Otp5 = mBottomSheetDialog.findViewById<View>(R.id.otp5) as EditText
        val Otp6 = mBottomSheetDialog.findViewById<View>(R.id.otp6) as EditText
        val OTPTxt = mBottomSheetDialog.findViewById<View>(R.id.OTPTxt) as TextView
        val ResendOTPTxt  = mBottomSheetDialog.findViewById<View>(R.id.resendOTPTxt) as TextView
        val SubmitBtn  = mBottomSheetDialog.findViewById<View>(R.id.btn_comsumbit) as Button

        // Each OTP box moves focus forward once filled and back once cleared
        Otp1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 1) Otp2.requestFocus()
            }
        })
        Otp2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 1) Otp3.requestFocus() else if (s?.length == 0) Otp1.requestFocus()
            }
        })
        Otp3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 1) Otp4.requestFocus() else if (s?.length == 0) Otp2.requestFocus()
            }
        })
        Otp4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 1) Otp5.requestFocus() else if (s?.length == 0) Otp3.requestFocus()
            }
        })
        Otp5.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 1) Otp6.requestFocus() else if (s?.length == 0) Otp4.requestFocus()
            }
        })
        Otp6.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (s?.length == 1) {
                    // Filling the last box hides the keyboard instead of moving focus, because
                    // there is no seventh box to move to.
                    val imm = mBottomSheetDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(Otp6.windowToken, 0)
                } else if (s?.length == 0) {
                    Otp5.requestFocus()
                }
            }
        })

        OTPTxt.text = context!!.resources.getString(R.string.customer_otp)
        // The resend option is hidden, so this sheet offers only entry and submit.
        ResendOTPTxt.visibility =View.GONE

        SubmitBtn.setOnClickListener {

            // The boxes are joined in order 1 to 6. Empty boxes contribute nothing, so
            // "1","2","","4","","" becomes "124".
            var ENTEREDOTP = Otp1.text.toString() + Otp2.text.toString() + Otp3.text.toString() + Otp4.text.toString() + Otp5.text.toString() + Otp6.text.toString()

            // Only an entirely empty entry is rejected here; a partial code is sent to the server
            // as it is.
            if (ENTEREDOTP.isEmpty()) {
                val validate = context!!.resources.getString(R.string.plsenterotp)
                toastValidationMessage(context!!, validate, R.drawable.error)
                Otp1.requestFocus()
                return@setOnClickListener
            }else{


                try {
                    // The request uses GeSe.mobno and GeSe.smspwd, which setLoginResponse filled
                    // from the login reply, so it depends on that earlier successful parse.
                    CommonWebnosoapservice(context!!, "<MRREQ><MOBILENO>" + GeSe.mobno.trim() + " </MOBILENO><SMSPWD>" + GeSe.smspwd.trim() + "</SMSPWD><REQTYPE>VOTP</REQTYPE><OTP>" + ENTEREDOTP.trim() + "</OTP></MRREQ>", "ValidateOTP", "service.asmx/", object : Websercall {
                        override fun websercallback(jsonobj: JSONObject) {
                            try {
                                // STCODE "0" dismisses the sheet before starting HomeActivity; any
                                // other code keeps the sheet open for another try.
                                if (jsonobj.getString("STCODE") == "0") {
                                    mBottomSheetDialog.dismiss()
                                    val intent = Intent(context, HomeActivity::class.java)
                                    intent.putExtra("backpage", "home")
                                    context!!.startActivity(intent)
                                    session.setString(session.PREFS_CustomerNumber, GeSe.CUmobile!!)
                                } else {
                                    toastValidationMessage(context!!, jsonobj.getString("STMSG"), R.drawable.error)
                                    // Each setText("") fires that box's watcher. Clearing Otp6
                                    // last moves focus back to Otp5, which is why Otp1 is focused
                                    // explicitly afterwards.
                                    Otp1.setText("")
                                    Otp2.setText("")
                                    Otp3.setText("")
                                    Otp4.setText("")
                                    Otp5.setText("")
                                    Otp6.setText("")
                                    Otp1.requestFocus()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    })
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }

        }

        // The sheet is shown only after all watchers and the click listener are attached, so the
        // first keystroke already moves focus.
        mBottomSheetDialog!!.show()
    }



    /**
     * Each block pairs three parallel lists by index: menu names from an added*List, images from a
     * *Drwable* list, and keys from a *MenuCode list. The image and code lists must be at least as
     * long as the name list, or indexing throws. Duplicate codes overwrite earlier entries.
     */
    fun setHashMap() {
        // RTMenu and the other non-Default maps are only reset to empty here; the entries go into
        // the matching *Default maps, which setFunctions reads.
        RTMenu = HashMap()
        val menu = addedRTHomeList(context!!)
        RTMenuDefault = HashMap()
        var position = 0
        while (position < menu.size) {
            // rt_md is a shared field, but a new MenuDetail is created on each pass, so each map
            // entry gets its own object.
            rt_md = MenuDetail()
            rt_md!!.menuName = menu[position]
            rt_md!!.imageId = RTDrwableListThemeDefault()[position]
            RTMenuDefault!!.put(RTMenuCode()[position], rt_md!!)
            position++
        }

        RTRechargemenu = HashMap()
        val Rechargemenu = addedRTRechargeList(context!!)
        RTRechargeMenuDefault = HashMap()
        var pos = 0
        while (pos < Rechargemenu.size) {
            RTRecharge_md = MenuDetail()
            RTRecharge_md!!.menuName = Rechargemenu[pos]
            RTRecharge_md!!.imageId = RTRechargeDrwableListThemeDefault()[pos]
            RTRechargeMenuDefault!!.put(RTRechargeMenuCode()[pos], RTRecharge_md!!)
            pos++
        }
        RTbookingmenu = HashMap()
        val bookingmenu = addedRTBookingList(context!!)
        RTBookingMenuDefault = HashMap()
        var pos1 = 0
        while (pos1 < bookingmenu.size) {
            RTBooking_md = MenuDetail()
            RTBooking_md!!.menuName = bookingmenu[pos1]
            RTBooking_md!!.imageId = RTBookingDrwableListThemeDefault()[pos1]
            RTBookingMenuDefault!!.put(RTBookingMenuCode()[pos1], RTBooking_md!!)
            pos1++
        }

        RTotherutiltymenu = HashMap()
        val otherutilitymenu = addedRTOtherUtiltyList(context!!)
        RTOtherutlityMenuDefault = HashMap()
        var pos2 = 0
        while (pos2 < otherutilitymenu.size) {
            RTOtherutility_md = MenuDetail()
            RTOtherutility_md!!.menuName = otherutilitymenu[pos2]
            RTOtherutility_md!!.imageId = RTOtherUtiltyDrwableListThemeDefault()[pos2]
            RTOtherutlityMenuDefault!!.put(RTOtherUtiltyMenuCode()[pos2], RTOtherutility_md!!)
            pos2++
        }

        RTDigitalbankingmenu = HashMap()
        val digitalBankingmenu = addedRTDigitalList(context!!)
        RTODegitalbankDefault = HashMap()
        var pos4 = 0
        while (pos4 < digitalBankingmenu.size) {
            RTObanking_md = MenuDetail()
            RTObanking_md!!.menuName = digitalBankingmenu[pos4]
            // The digital-banking block takes its images from RTDrwableListDigital and its keys
            // from RTMenuCodeDigital, and stores them in RTODegitalbankDefault.
            RTObanking_md!!.imageId = RTDrwableListDigital()[pos4]
            RTODegitalbankDefault!!.put(RTMenuCodeDigital()[pos4], RTObanking_md!!)
            pos4++
        }

        SDMenu = HashMap()
        val SDmenu = addedSDHomeList(context!!)
        SDMenuDefault = HashMap()
        var position1 = 0
        while (position1 < SDmenu.size) {
            sd_md = MenuDetail()
            sd_md!!.menuName = SDmenu[position1]
            sd_md!!.imageId = SDDrwableListThemeDefault()[position1]
            SDMenuDefault!!.put(SDMenuCode()[position1], sd_md!!)
            position1++
        }

        DTmenu = HashMap()
        // Inside this block, DTmenu is the local list of names, which shadows the map field that
        // was just reset on the previous line.
        val DTmenu = addedDTHomeList(context!!)
        DTMenuDefault = HashMap()
        var position2 = 0
        while (position2 < DTmenu.size) {
            dt_md = MenuDetail()
            dt_md!!.menuName = DTmenu[position2]
            dt_md!!.imageId = DTDrwableListThemeDefault()[position2]
            DTMenuDefault!!.put(DTMenuCode()[position2], dt_md!!)
            position2++
        }
    }

    // Builds the icon lists from the menu entries the member has rights to
    fun setFunctions() {
        // This is a string comparison, while the two branches below convert both values to Int.
        // For example, with RTLevel "5", membertype "5" takes this branch, "3" takes the SD branch
        // and "4" takes the DT branch.
        if (GeSe.membertype.compareTo(GeSe.RTLevel) >= 0) {
            val menu = addedRTHomeList(context!!)
            val temp_menu = arrayOfNulls<String>(menu.size)
            // drawableFetch is one shared field, reallocated for each category, so each section's
            // second loop reads only the images that its own first loop wrote.
            drawableFetch = IntArray(RTDrwableListThemeDefault().size)
            var i = 0
            var ni = 0
            // The first pass moves granted entries to the front of temp_menu and drawableFetch,
            // while ni counts the matches. Every code is looked up in RTMenuDefault with !!, so
            // setHashMap must have filled that map.
            while (i < menu.size) {
                val result: Boolean = checkArray(GeSe.rights!!,RTMenuCode()[i])
                if (result == true) {
                    temp_menu[ni] = RTMenuDefault!![RTMenuCode()[i]]!!.menuName
                    drawableFetch!![ni] = RTMenuDefault!![RTMenuCode()[i]]!!.imageId
                    ni++
                }
                i++
            }
            Constvalue.homeiconArray = ArrayList()
            var i1 = 0
            // Example: with codes [A,B,C] and rights containing only A and C, the arrays hold
            // [nameA,nameC,null] and [idA,idC,0], so two icons are added in menu order. Entries
            // with a zero image id are skipped.
            while (i1 < menu.size) {
                if (temp_menu[i1] != null && drawableFetch!![i1] != 0) {
                    hgese = AdapterHomepageGeSe()
                    hgese!!.name = temp_menu[i1]!!
                    hgese!!.id = drawableFetch!![i1]
                    Constvalue.homeiconArray!!.add(hgese!!)
                }
                i1++
            }

            // The recharge, other-utility, digital and booking sections repeat the same two-pass
            // filter, each into its own Constvalue list.
            val Rechargemenu = addedRTRechargeList(context!!)
            val temp_menu1 = arrayOfNulls<String>(Rechargemenu.size)
            drawableFetch = IntArray(RTRechargeDrwableListThemeDefault().size)
            var i3 = 0
            var ni1 = 0
            while (i3 < Rechargemenu.size) {
                val result: Boolean = checkArray(GeSe.rights!!,RTRechargeMenuCode()[i3])
                if (result == true) {
                    temp_menu1[ni1] = RTRechargeMenuDefault!![RTRechargeMenuCode()[i3]]!!.menuName
                    drawableFetch!![ni1] = RTRechargeMenuDefault!![RTRechargeMenuCode()[i3]]!!.imageId
                    ni1++

                }
                i3++

            }
            Constvalue.rechargeiconArray = ArrayList()
            var i2 = 0
            while (i2 < Rechargemenu.size) {
                if (temp_menu1[i2] != null && drawableFetch!![i2] != 0) {
                    hgese = AdapterHomepageGeSe()
                    hgese!!.name = temp_menu1[i2]!!
                    hgese!!.id = drawableFetch!![i2]
                    Constvalue.rechargeiconArray!!.add(hgese!!)
                }
                i2++
            }


            val Otherutiltymenu = addedRTOtherUtiltyList(context!!)
            val temp_menu3 = arrayOfNulls<String>(Otherutiltymenu.size)
            drawableFetch = IntArray(RTOtherUtiltyDrwableListThemeDefault().size)
            var i4 = 0
            var ni2 = 0
            while (i4 < Otherutiltymenu.size) {
                val result: Boolean = checkArray(GeSe.rights!!,RTOtherUtiltyMenuCode()[i4])
                if (result == true) {
                    temp_menu3[ni2] = RTOtherutlityMenuDefault!![RTOtherUtiltyMenuCode()[i4]]!!.menuName
                    drawableFetch!![ni2] = RTOtherutlityMenuDefault!![RTOtherUtiltyMenuCode()[i4]]!!.imageId
                    ni2++
                }
                i4++
            }
            Constvalue.otherutilityiconArray = ArrayList()
            var i5 = 0
            while (i5 < Otherutiltymenu.size) {
                if (temp_menu3[i5] != null && drawableFetch!![i5] != 0) {
                    hgese = AdapterHomepageGeSe()
                    hgese!!.name = temp_menu3[i5]!!
                    hgese!!.id = drawableFetch!![i5]
                    Constvalue.otherutilityiconArray!!.add(hgese!!)
                }
                i5++
            }

            val Digitalmenu = addedRTDigitalList(context!!)
            val temp_menu5 = arrayOfNulls<String>(Digitalmenu.size)
            drawableFetch = IntArray(RTDrwableListDigital().size)
            var i10 = 0
            var ni4 = 0
            while (i10 < Digitalmenu.size) {
                val result: Boolean = checkArray(GeSe.rights!!,RTMenuCodeDigital()[i10])
                if (result == true) {
                    temp_menu5[ni4] = RTODegitalbankDefault!![RTMenuCodeDigital()[i10]]!!.menuName
                    drawableFetch!![ni4] = RTODegitalbankDefault!![RTMenuCodeDigital()[i10]]!!.imageId
                    ni4++
                }
                i10++
            }

            Constvalue.digitalbankiconArray = ArrayList()
            var i11 = 0
            while (i11 < Digitalmenu.size) {
                if (temp_menu5[i11] != null && drawableFetch!![i11] != 0) {
                    hgese = AdapterHomepageGeSe()
                    hgese!!.name = temp_menu5[i11]!!
                    hgese!!.id = drawableFetch!![i11]
                    Constvalue.digitalbankiconArray!!.add(hgese!!)
                }
                i11++
            }

            val bookingmenu = addedRTBookingList(context!!)
            val temp_menu7 = arrayOfNulls<String>(bookingmenu.size)
            drawableFetch = IntArray(RTBookingDrwableListThemeDefault().size)
            var i13 = 0
            var ni6 = 0
            while (i13 < bookingmenu.size) {
                val result: Boolean = checkArray(GeSe.rights!!,RTBookingMenuCode()[i13])
                if (result == true) {
                    temp_menu7[ni6] = RTBookingMenuDefault!![RTBookingMenuCode()[i13]]!!.menuName
                    drawableFetch!![ni6] = RTBookingMenuDefault!![RTBookingMenuCode()[i13]]!!.imageId
                    ni6++
                }
                i13++
            }
            Constvalue.bookingiconArray = ArrayList()
            var i14 = 0
            while (i14 < bookingmenu.size) {
                if (temp_menu7[i14] != null && drawableFetch!![i14] != 0) {
                    hgese = AdapterHomepageGeSe()
                    hgese!!.name = temp_menu7[i14]!!
                    hgese!!.id = drawableFetch!![i14]
                    Constvalue.bookingiconArray!!.add(hgese!!)
                }
                i14++
            }
        } else if (GeSe.membertype.toInt() == GeSe.RTLevel.toInt() - 2) {
            val SDmenu = addedSDHomeList(context!!)
            val SDmenu_name = arrayOfNulls<String>(SDmenu.size)
            drawableFetch = IntArray(SDDrwableListThemeDefault().size)
            var position = 0
            var i7 = 0
            while (i7 < SDmenu.size) {
                val result: Boolean = checkArray(GeSe.rights!!,SDMenuCode()[i7])
                if (result == true) {
                    SDmenu_name[position] = SDMenuDefault!![SDMenuCode()[i7]]!!.menuName
                    drawableFetch!![position] = SDMenuDefault!![SDMenuCode()[i7]]!!.imageId
                    position++
                }
                i7++
            }
            Constvalue.homeiconArray = ArrayList()
            var i8 = 0
            while (i8 < SDmenu.size) {
                if (SDmenu_name[i8] != null && drawableFetch!![i8] != 0) {
                    hgese = AdapterHomepageGeSe()
                    hgese!!.name = SDmenu_name[i8]!!
                    hgese!!.id = drawableFetch!![i8]
                    Constvalue.homeiconArray!!.add(hgese!!)
                }
                i8++
            }
        } else if (GeSe.membertype.toInt() == GeSe.RTLevel.toInt() - 1) {
            val DTmenu = addedDTHomeList(context!!)
            val DTmenu_name = arrayOfNulls<String>(DTmenu.size)
            drawableFetch = IntArray(DTDrwableListThemeDefault().size)
            var position1 = 0
            var i9 = 0
            while (i9 < DTmenu.size) {
                val result: Boolean = checkArray(GeSe.rights!!,DTMenuCode()[i9])
                if (result == true) {
                    DTmenu_name[position1] = DTMenuDefault!![DTMenuCode()[i9]]!!.menuName
                    drawableFetch!![position1] = DTMenuDefault!![DTMenuCode()[i9]]!!.imageId
                    position1++
                }
                i9++
            }
            Constvalue.homeiconArray = ArrayList()
            var i10 = 0
            while (i10 < DTmenu.size) {
                if (DTmenu_name[i10] != null && drawableFetch!![i10] != 0) {
                    hgese = AdapterHomepageGeSe()
                    hgese!!.name = DTmenu_name[i10]!!
                    hgese!!.id = drawableFetch!![i10]
                    Constvalue.homeiconArray!!.add(hgese!!)
                }
                i10++
            }
        }
    }



}
