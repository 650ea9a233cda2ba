/*
 * A bridge call that returns the text of a file under the app's files dir, resolved from file_path
 * by appFile. It fails with code 0 when the host gives no context, or when the path is empty, lies
 * outside that dir or is not a regular file.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import java.io.File

/**
 * Reads a text file of the app's files dir.
 */
class ReadFileMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatReadFile"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        val file = appFile(context, params.getString("file_path"))?.takeIf { it.isFile }
            ?: return onFailure(callback, 0, "file not found")
        onSuccess(callback, mutableMapOf("content" to file.readText()), "success")
    }
}

/** [path] inside the app's files dir, or null when it is empty or leads outside it. */
internal fun appFile(context: Context, path: String): File? {
    if (path.isEmpty()) return null
    val root = context.filesDir.canonicalFile
    // Canonical paths fold away .. and symlinks. With root /data/files, a/../b.txt becomes
    // /data/files/b.txt and is kept, while ../x becomes /data/x and gives null. A path of . gives
    // the root itself, which lacks the trailing separator and also gives null.
    val file = File(root, path).canonicalFile
    return file.takeIf { it.path.startsWith(root.path + File.separator) }
}
