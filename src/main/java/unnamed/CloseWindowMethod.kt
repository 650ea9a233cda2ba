/*
 * Bridge method that needs an Activity from the host, then lets an optional IViewListener
 * intercept the close. The intercepted flag in the answer tells the page whether its activity was
 * finished or left open.
 */
package unnamed

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.JsBridgeConstants

/**
 * Closes the page's activity, unless the page's view listener intercepts the close.
 */
class CloseWindowMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatCloseWindow"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
            ?: return onFailure(callback, 0, "activity not provided in host")
        // Only an explicit true intercepts; a missing listener or a false answer lets the close go
        // ahead.
        if (contextProviderFactory?.provideInstance(IViewListener::class.java)?.interceptClose() == true) {
            return onSuccess(callback, mutableMapOf("intercepted" to true), "success")
        }
        // finish is called before the success answer is sent, so the answer goes out while the
        // activity is already finishing.
        activity.finish()
        onSuccess(callback, mutableMapOf("intercepted" to false), "success")
    }
}
