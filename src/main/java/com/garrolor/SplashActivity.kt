/*
 * Shows the splash layout and moves on to Loginactivity either when the user taps the text view or
 * after 3000 ms, whichever comes first. Both paths clear the splash table and store a single "1"
 * row, which SplashScreenVsibilty reads to skip this screen on later launches. The tap and back
 * handlers cancel the pending timer through the shared handler, so it cannot fire after them.
 */
package com.garrolor

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.norvalia.DatabaseHelper
import com.norvalia.GetSet.CommonGeSe

class SplashActivity : AppCompatActivity() {
    /**
     * Held as a field so the click listener and onBackPressed can cancel the runnable posted in
     * onCreate.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val textIcon: TextView = findViewById(R.id.btn_splash)
        val Icon: ImageView = findViewById(R.id.imageicon)

        textIcon.setOnClickListener {
            // Passing null removes every pending post, so the delayed runnable will not open
            // Loginactivity a second time.
            handler.removeCallbacksAndMessages(null)
            CommonGeSe.GeSe.app_name = resources.getString(R.string.app_name)
            val db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
            db.deleteData(db.sqtable_Splashscreen)

            // remember that the splash screen has been shown
            db.insertSplash("1")
            startActivity(Intent(this, Loginactivity::class.java))
            overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left)
        }

        // This runs after 3000 ms unless the button was already tapped, and writes the same
        // single row.
        handler.postDelayed({
            CommonGeSe.GeSe.app_name = resources.getString(R.string.app_name)
            val db = DatabaseHelper(this, CommonGeSe.GeSe.app_name, null, CommonGeSe.GeSe.db_version)
            db.deleteData(db.sqtable_Splashscreen)

            db.insertSplash("1")
            startActivity(Intent(this, Loginactivity::class.java))
            finish()
        }, 3000)


    }

    override fun onBackPressed() {
        handler.removeCallbacksAndMessages(null)
        super.onBackPressed()
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_HOME)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
