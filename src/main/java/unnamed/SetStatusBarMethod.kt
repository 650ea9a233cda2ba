/*
 * Bridge handler that restyles the host Activity's status bar through StatusBarUtils: "text_color"
 * picks the light-status-bar mode and "bg_color" sets the bar colour. Everything after the
 * Activity lookup runs inside a try block. Any thrown error therefore becomes failure code 0
 * carrying the exception message, or an empty string when there is none.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.StatusBarUtils

/**
 * 设置状态栏
 */
class SetStatusBarMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatSetStatusBar"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log("js-bridge", "$name called with params $params")
        val textColor = params.getString("text_color")
        val bgColor = params.getString("bg_color")
        val ctxProviderFactory = this.contextProviderFactory ?: return onFailure(callback, 0, "activity not provided in host")
        val activity = ctxProviderFactory.provideInstance(Activity::class.java) ?: return onFailure(callback, 0, "activity not provided in host")
        try {
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices skip this
            // check and go on to style the window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed) {
                return onFailure(callback, 0, "is destroyed")
            }
            // Only the exact values "white" (passes false) and "black" (passes true) change the
            // mode; any other value, including null, leaves it untouched.
            if ("white" == textColor) {
                StatusBarUtils.setLightStatusBar(activity.window, false)
            } else if ("black" == textColor) {
                StatusBarUtils.setLightStatusBar(activity.window, true)
            }
            if (!TextUtils.isEmpty(bgColor)) {
                // Color.parseColor accepts forms such as "#FF0000" and throws for strings it
                // cannot parse; the catch below then reports failure, even though the text mode
                // may already have been applied.
                StatusBarUtils.setStatusBarColor(activity, Color.parseColor(bgColor))
            }
            onSuccess(callback, mutableMapOf(), "success")
        } catch (t: Throwable) {
            onFailure(callback, 0, t.message?:"")
        }
    }
}
