/*
 * A bridge call that shows an AlertDialog with the page's title and content and answers with
 * action confirm or cancel when a button is pressed. Empty content, or no activity from the host,
 * fails with code 0 and shows nothing.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.app.AlertDialog
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Shows a dialog with the page's title, content and buttons; answers which button was pressed.
 */
class ShowDialogMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatShowDialog"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val content = params.getString("content")
        if (content.isEmpty()) return onFailure(callback, 0, "content empty")
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
            ?: return onFailure(callback, 0, "activity not provided in host")
        // An empty confirm_text falls back to a fixed default label, so the confirm button is
        // always present.
        val builder = AlertDialog.Builder(activity).setTitle(params.getString("title")).setMessage(content)
            .setPositiveButton(params.getString("confirm_text").ifEmpty { "确定" }) { _, _ ->
                onSuccess(callback, mutableMapOf("action" to "confirm"), "success")
            }
        val cancelText = params.getString("cancel_text")
        if (cancelText.isNotEmpty()) {
            builder.setNegativeButton(cancelText) { _, _ -> onSuccess(callback, mutableMapOf("action" to "cancel"), "success") }
        }
        // Not cancelable, so back presses and outside touches leave the dialog open and only a
        // button answers the call. The dialog has one button when cancel_text is empty and two
        // otherwise.
        builder.setCancelable(false).show()
    }
}
