/*
 * Bridge method that needs no params and no context; it answers at once with the default locale as
 * a BCP 47 tag.
 */
package com.tt.ug.luckycat.game

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import java.util.Locale

/**
 * Gives the device's language.
 */
class GetLanguageMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatGetLanguage"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        // For example, a US English default locale gives en-US, and Simplified Chinese in China
        // gives zh-CN.
        onSuccess(callback, mutableMapOf("language" to Locale.getDefault().toLanguageTag()), "success")
    }
}
