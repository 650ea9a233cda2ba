/*
 * Registers no extra bridge methods and listens for the "is_block" broadcast, forwarding its
 * boolean "value" to DealHunterManager.
 */
package com.tt.ug.luckycat.game

import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatJsBridgeConfig
import org.json.JSONObject

/**
 * js桥注册
 */
class JsBridgeConfig : ILuckyCatJsBridgeConfig {

    override fun provideJsBridgeMethod(): MutableSet<Class<out XCoreBridgeMethod>> {
        return mutableSetOf()
    }

    override fun onJsbBroadcast(eventName: String?, data: JSONObject?) {
        when (eventName) {
            "is_block" -> {
                // Null data ends the handler without changing the flag.
                refreshBlockStatus(data ?: return)
            }
        }
    }

    private fun refreshBlockStatus(data: JSONObject) {
        // A missing key leaves the flag as is. A value present but not boolean reads as false
        // through optBoolean.
        if (data.has("value")) {
            DealHunterManager.refreshBlock(data.optBoolean("value"))
        }
    }
}
