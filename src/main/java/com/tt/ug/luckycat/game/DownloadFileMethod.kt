/*
 * Bridge method that checks url, context and file_path in that order, and fails with code 0 at the
 * first one that is missing or bad. It then runs a GET through NetworkRequestTask on
 * BackgroundExecutor and writes the received bytes to the file that appFile resolves. The page
 * hears back only once the request ends, from that pool thread.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Saves what a URL answers, through the SDK's HTTP path, byte for byte as a file of the app's files dir.
 */
class DownloadFileMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatDownloadFile"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val url = params.getString("url")
        if (url.isEmpty()) return onFailure(callback, 0, "url empty")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        val path = params.getString("file_path")
        // appFile gives null for a path it rejects, which fails the call before any network work
        // starts.
        val file = appFile(context, path) ?: return onFailure(callback, 0, "bad file_path")
        BackgroundExecutor.execute(NetworkRequestTask(url, "GET", "", "",
            object : NetworkRequestTask.NetworkRequestCallback {
                // Only the byte-array success writes the file and answers; the string variant does
                // nothing.
                override fun onSuccess(body: String) = Unit

                override fun onSuccess(bytes: ByteArray) {
                    // Creates missing parent folders first, because writeBytes does not; an
                    // existing file is overwritten.
                    file.parentFile?.mkdirs()
                    file.writeBytes(bytes)
                    // Answers with the file_path as the page sent it, not the resolved path.
                    this@DownloadFileMethod.onSuccess(callback, mutableMapOf("file_path" to path), "success")
                }

                override fun onFailure(httpCode: Int, error: String) {
                    // Only the HTTP code reaches the page; the error text is dropped.
                    this@DownloadFileMethod.onFailure(callback, 0, "download failed: $httpCode")
                }
            }))
    }
}
