/*
 * Bridge method luckycatIsLogin, which logs each call with its params and reports the login state
 * from LuckyCatApi as is_login: 1 when logged in, 0 otherwise.
 */
package com.tt.ug.luckycat.game

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import org.json.JSONException

class IsLoginMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatIsLogin"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType,
    ) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val obj = mutableMapOf<String, Any?>()
        try {
            // A JSONException here is answered as a failure with code 0 and the exception message,
            // or an empty string when it has none.
            obj["is_login"] = if (LuckyCatApi.getInstance().isLogin()) 1 else 0
            onSuccess(callback, obj, "success")
        } catch (e: JSONException) {
            onFailure(callback, 0, e.message ?: "")
        }
    }
}
