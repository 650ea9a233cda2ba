/*
 * Bridge method that reads this app's own PackageInfo and answers with its version name and code.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Gives the app's version name and code.
 */
class GetVersionMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatGetVersion"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        // Flags 0 asks for only the basic fields, which is enough for both values.
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        // A null versionName is sent as an empty string. longVersionCode joins the major and base
        // version codes into one long.
        onSuccess(callback, mutableMapOf("version_name" to (info.versionName ?: ""), "version_code" to info.longVersionCode), "success")
    }
}
