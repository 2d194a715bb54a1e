/*
 * Picks the first screen without a layout of its own. It reads the splash table and opens
 * Loginactivity when the first row's COLUMN_Splash is "1", or SplashActivity when the cursor is
 * null or empty. SplashActivity writes that row, so after one showing, launches go straight to
 * login.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle

import com.norvalia.BaseActivity
import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe
import com.norvalia.SessionManage

class SplashScreenVsibilty : BaseActivity() {

    var db: DatabaseHelper? = null
    var session: SessionManage? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        CommonGeSe.GeSe.app_name = resources.getString(R.string.app_name)
        db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)

        // skip the splash screen once it has been shown
        val cursor = db!!.getRecordList(db!!.sqtable_Splashscreen)
        if(cursor != null && cursor.count > 0) {
            // A new cursor sits before its first row, so it has to be moved before getString can
            // read a value.
            cursor.moveToFirst()
            if (cursor.getString(cursor.getColumnIndex(db!!.COLUMN_Splash)) == "1") {
                startActivity(Intent(this, Loginactivity::class.java))
                overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
                finish()
            }
        }
        else {
            startActivity(Intent(this, SplashActivity::class.java))
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
            finish()
        }
        cursor!!.close()
    }

}
