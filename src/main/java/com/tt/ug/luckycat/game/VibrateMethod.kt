/*
 * Bridge method that reads a duration in milliseconds from the page, gets the Vibrator from the
 * host's Context and starts it. It answers success at once and does not wait for the vibration to
 * end.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import android.os.Vibrator
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Vibrates for the page's duration in milliseconds.
 */
class VibrateMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatVibrate"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        // The duration arrives as a string and is parsed here.
        val duration = params.getString("duration").toLongOrNull()
        // A missing, non-numeric, zero or negative value all give the same "duration empty"
        // failure, e.g. "abc" or "0".
        if (duration == null || duration <= 0) return onFailure(callback, 0, "duration empty")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(duration)
        onSuccess(callback, mutableMapOf(), "success")
    }
}
