/*
 * Bridge handler that returns the status bar height under the key "status_bar_height". The height
 * is measured with LuckyCatApi's own context, so no host Activity or context provider is needed.
 */
package unnamed

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.LuckyCatApi
import com.tt.ug.luckycat.game.StatusBarUtils

class StatusBarHeightMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatGetStatusBarHeight"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log("js-bridge", "$name called with params $params")
        // Any exception from getInstance or getStatusBarHeight becomes failure code 0 with the
        // exception message, or an empty string when there is none.
        try {
            val ret = LinkedHashMap<String, Any>()
            val api = LuckyCatApi.getInstance()
            ret["status_bar_height"] = StatusBarUtils.getStatusBarHeight(api.context, false)
            onSuccess(callback, ret, "success")
        } catch (t: Throwable) {
            onFailure(callback, 0, t.message ?: "")
        }
    }
}
