/*
 * Registers an insets listener on the activity's content root that turns the system bar insets
 * into padding.
 */
package com.norvalia

import android.app.Activity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/** Keeps a screen's content clear of the status and navigation bars. */
object SystemBarUtils {
    fun applySystemBarPadding(activity: Activity) {
        val content = activity.findViewById<View>(android.R.id.content)
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // On every inset pass this replaces any padding the content view had with the bar
            // sizes.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            // The same insets are returned unconsumed, so they keep propagating to child views.
            insets
        }
    }
}
