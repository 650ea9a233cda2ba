/*
 * Bridge method that reads the first clip item from the clipboard service of the supplied context
 * and answers with it as text.
 */
package com.tt.ug.luckycat.game

import android.content.ClipboardManager
import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Gives the text on the clipboard.
 */
class GetClipboardMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatGetClipboard"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // coerceToText turns an item that holds no text, such as a URI or an intent, into text; an
        // empty or missing clip gives null.
        val text = clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(context)
        // null becomes an empty string, so on success the page always gets a text field.
        onSuccess(callback, mutableMapOf("text" to (text?.toString() ?: "")), "success")
    }
}
