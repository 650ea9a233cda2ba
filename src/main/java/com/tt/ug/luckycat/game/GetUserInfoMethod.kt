/*
 * Bridge method luckycatGetUserInfo, which answers with the current user id from LuckyCatApi under
 * the key uid and the message success.
 */
package com.tt.ug.luckycat.game

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

class GetUserInfoMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatGetUserInfo"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType,
    ) {
        AppLogger.log(JsBridgeConstants.TAG, "luckycatGetUserInfo")
        val uid = LuckyCatApi.getInstance().getUid()
        val data = mutableMapOf<String, Any?>()
        data["uid"] = uid
        // The map's values may be null, so uid is passed on as returned, with no check.
        onSuccess(callback, data, "success")
    }
}
