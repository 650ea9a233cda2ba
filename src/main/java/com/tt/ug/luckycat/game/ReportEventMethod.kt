/*
 * A bridge call that passes a named page event and its data to LuckyCatApi.onJsbBroadcast, then
 * answers success with an empty map. An empty event_name fails with code 0, and nothing is
 * broadcast.
 */
package com.tt.ug.luckycat.game

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import org.json.JSONObject

/**
 * Hands an event of the page, with its data, to LuckyCatApi.onJsbBroadcast (`is_block` reaches DealHunterManager).
 */
class ReportEventMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatReportEvent"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val event = params.getString("event_name")
        if (event.isEmpty()) return onFailure(callback, 0, "event_name empty")
        // A missing data map becomes an empty JSON object, so the broadcast always receives an
        // object.
        val data = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) } ?: JSONObject()
        LuckyCatApi.getInstance().onJsbBroadcast(event, data)
        onSuccess(callback, mutableMapOf(), "success")
    }
}
