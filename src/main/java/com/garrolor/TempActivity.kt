/*
 * Runs an image pick-and-crop flow whose state lives in the PickerManager taken from GlobalHolder.
 * onCreate binds that manager to this activity and starts the permission-checked pick only on
 * first creation, so a recreated activity does not launch it again. Request 200 hands the chosen
 * uri to the manager and starts cropping, and request 69 passes the crop data back. Non-OK results
 * finish the activity.
 */
package com.garrolor

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.norvalia.SystemBarUtils
import com.norvalia.location.LocationPermissionActivity

class TempActivity : LocationPermissionActivity() {

    var pickerManager: PickerManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = this as Activity
        SystemBarUtils.applySystemBarPadding(activity)

        pickerManager = GlobalHolder.instance.pickerManager
        pickerManager!!.setActivity(activity)

        if (savedInstanceState == null) pickerManager!!.pickPhotoWithPermission()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any cancelled or failed result ends the flow, whatever the request code.
        if (resultCode != RESULT_OK) {
            finish()
            return
        }

        when (requestCode) {
            // crop result
            69 -> {
                if (data != null) {
                    pickerManager!!.handleCropResult(data)
                } else {
                    finish()
                }
            }
            // picked image
            200 -> {
                // When the returned intent carries no uri, the manager's own image file is used
                // instead.
                val uri = data?.data ?: pickerManager!!.getImageFile()
                pickerManager!!.setUri(uri)
                pickerManager!!.startCropActivity()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        if (requestCode == 201) {
            pickerManager!!.handlePermissionResult(grantResults)
        } else {
            finish()
        }
    }


}
