/*
 * Bridge method that needs an Activity and a data map, in that order. It converts the map to JSON,
 * builds a ShareInfo from it and hands it to LuckyCatApi.share. A false return from share becomes
 * a generic "failed" answer.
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
import com.tt.ug.luckycat.game.JsBridgeConstants
import com.tt.ug.luckycat.game.LuckyCatApi

/**
 * Shares a ShareInfo built from params.data through the host's share panel.
 */
class ShareMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatShare"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
            ?: return onFailure(callback, 0, "activity not provided in host")
        // A missing data map ends the call before any ShareInfo is built.
        val data = params.getMap("data") ?: return onFailure(callback, 0, "data empty")
        // ShareInfo.extract takes a JSONObject, so the bridge's map is converted first.
        val shareInfo = ShareInfo.extract(XReadableJSONUtils.xReadableMapToJSONObject(data))
        if (!LuckyCatApi.getInstance().share(activity, shareInfo)) return onFailure(callback, 0, "failed")
        onSuccess(callback, mutableMapOf(), "success")
    }
}
