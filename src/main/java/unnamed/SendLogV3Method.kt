/*
 * Bridge handler that forwards an analytics event to LuckyCatApi.sendEvent, with its name taken
 * from "event_name" and the "params" map converted to JSON.
 */
package unnamed

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.LuckyCatApi

/**
 * 上报埋点事件
 */
class SendLogV3Method : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatSendLogV3"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log("js-bridge", "$name called with params $params")
        val event = params.getString("event_name")
        // When "params" is absent, sendEvent is skipped, but success is still reported below.
        params.getMap("params")?.also {
            val para = XReadableJSONUtils.xReadableMapToJSONObject(it)
            LuckyCatApi.getInstance().sendEvent(event, para)
        }
        onSuccess(callback, mutableMapOf(),"success")
    }
}
