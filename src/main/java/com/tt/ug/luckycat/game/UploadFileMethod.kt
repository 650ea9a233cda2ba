/*
 * Bridge method that checks the url, the host's Context and the file path in that order, answering
 * at the first failure. It then reads the whole file and posts it as an octet-stream body on
 * BackgroundExecutor. The page gets the response body on success, or only the HTTP code on
 * failure.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Sends a file of the app's files dir, byte for byte, to a URL through the SDK's HTTP path.
 */
class UploadFileMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatUploadFile"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val url = params.getString("url")
        if (url.isEmpty()) return onFailure(callback, 0, "url empty")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        // A null from appFile and a path that is not a regular file, such as a folder, both end as
        // "file not found".
        val file = appFile(context, params.getString("file_path"))?.takeIf { it.isFile }
            ?: return onFailure(callback, 0, "file not found")
        // file.readBytes() runs on the calling thread while the task is built, so the whole file
        // is held in memory before the request is queued.
        BackgroundExecutor.execute(NetworkRequestTask(url, "POST", "", "application/octet-stream",
            object : NetworkRequestTask.NetworkRequestCallback {
                override fun onSuccess(body: String) {
                    this@UploadFileMethod.onSuccess(callback, mutableMapOf("response" to body), "success")
                }

                // The error text is not passed on; the page sees only the code, e.g. "upload
                // failed: 500".
                override fun onFailure(httpCode: Int, error: String) {
                    this@UploadFileMethod.onFailure(callback, 0, "upload failed: $httpCode")
                }
            }, body = file.readBytes()))
    }
}
