/*
 * Bridge method that resolves file_path through appFile against the host's Context, creates any
 * missing parent folders and replaces the file's whole content with the given text.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Writes text to a file of the app's files dir.
 */
class WriteFileMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatWriteFile"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        // A null from appFile ends the call before anything is created or written.
        val file = appFile(context, params.getString("file_path")) ?: return onFailure(callback, 0, "bad file_path")
        file.parentFile?.mkdirs()
        // writeText replaces any earlier content rather than appending, using UTF-8.
        file.writeText(params.getString("content"))
        onSuccess(callback, mutableMapOf(), "success")
    }
}
