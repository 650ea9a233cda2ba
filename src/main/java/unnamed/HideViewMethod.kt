/*
 * Bridge handler that asks the hosting LuckyCatBrowserActivity to hide a view named by the "view"
 * string parameter, and reports success once hideView returns.
 */
package unnamed

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity
import com.tt.ug.luckycat.game.AppLogger

/**
 * 隐藏指定的view
 */
class HideViewMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatHideView"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log("js-bridge", "$name called with params $params")
        val ctxProviderFactory = contextProviderFactory ?: return onFailure(callback, 0, "activity not provided in host")
        val activity = ctxProviderFactory.provideInstance(Activity::class.java) ?: return onFailure(callback, 0, "activity not provided in host")
        // Only this Activity type offers hideView, so any other host Activity gets failure code 0,
        // just as a missing Activity does; the smart cast after the is-check makes the call
        // possible.
        if (activity is LuckyCatBrowserActivity) {
            activity.hideView(params.getString("view"))
            onSuccess(callback, mutableMapOf(), "success")
            return
        }
        return onFailure(callback, 0, "not LuckyCatBrowserActivity")
    }
}
