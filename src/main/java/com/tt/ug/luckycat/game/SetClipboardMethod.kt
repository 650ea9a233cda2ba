/*
 * A bridge call that copies the page's text to the system clipboard under the label luckycat and
 * answers success with an empty map. Empty text fails with code 0 before the host is asked for a
 * context.
 */
package com.tt.ug.luckycat.game

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Puts the page's text on the clipboard.
 */
class SetClipboardMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatSetClipboard"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val text = params.getString("text")
        if (text.isEmpty()) return onFailure(callback, 0, "text empty")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        // The clipboard service is looked up from the host-provided context on each call, and the
        // new clip replaces whatever was on the clipboard.
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("luckycat", text))
        onSuccess(callback, mutableMapOf(), "success")
    }
}
