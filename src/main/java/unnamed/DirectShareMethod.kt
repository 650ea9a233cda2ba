/*
 * Bridge handler that lets web content start a direct share through LuckyCatApi. It resolves an
 * Activity from the context provider factory and converts the "data" map to a JSONObject. It then
 * builds a ShareInfo from that JSON and reports the boolean result of directShare through the
 * callback. Every early exit reports failure code 0.
 */
package unnamed

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.model.ShareInfo
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.LuckyCatApi

class DirectShareMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatDirectShare"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log("js-bridge", "$name called with params $params")
        // A missing factory and a factory that yields no Activity both end with the same message,
        // so the message alone does not say which lookup failed.
        val ctxProviderFactory = contextProviderFactory ?: return onFailure(callback, 0, "activity not provided in host")
        val activity = ctxProviderFactory.provideInstance(Activity::class.java) ?: return onFailure(callback, 0, "activity not provided in host")
        val mapParams = params.getMap("data") ?: return onFailure(callback, 0, "data empty")
        val jsonObject = XReadableJSONUtils.xReadableMapToJSONObject(mapParams) ?: return onFailure(callback, 0, "data empty")
        // The JSON is not checked for specific keys here, so any non-empty "data" map reaches
        // directShare.
        val shareInfo = ShareInfo.extract(jsonObject)
        val ret = LuckyCatApi.getInstance().directShare(activity, shareInfo)
        // A false return from directShare becomes failure code 0 with message "failed"; success
        // carries an empty result map.
        if (!ret) {
            onFailure(callback, 0, "failed")
            return
        }
        onSuccess(callback, mutableMapOf(), "success")
    }
}
