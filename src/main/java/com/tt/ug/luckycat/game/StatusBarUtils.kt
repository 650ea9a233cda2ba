package com.tt.ug.luckycat.game

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.Window

object StatusBarUtils {
    /** Dark status bar text on a light bar when [light] is true, light text otherwise. */
    fun setLightStatusBar(window: Window, light: Boolean) {
        val decor = window.decorView
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (light) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window.statusBarColor = color
    }

    /** The status bar's height in pixels, or in dp when [inDp] is true. */
    fun getStatusBarHeight(context: Context, inDp: Boolean): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        val px = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        return if (inDp) (px / context.resources.displayMetrics.density + 0.5f).toInt() else px
    }
}
