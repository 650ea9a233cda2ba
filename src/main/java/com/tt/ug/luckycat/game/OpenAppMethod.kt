/*
 * A bridge call that launches another installed app named by package_name. It fails with code 0
 * when the name is empty, when the host provides no activity or when the app has no launch intent.
 * Once the activity has started, it answers success with an empty map.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Starts an installed app by its package name.
 */
class OpenAppMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatOpenApp"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val packageName = params.getString("package_name")
        if (packageName.isEmpty()) return onFailure(callback, 0, "package_name empty")
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
            ?: return onFailure(callback, 0, "activity not provided in host")
        // getLaunchIntentForPackage gives null when the package is absent or has no launcher
        // activity.
        val intent = activity.packageManager.getLaunchIntentForPackage(packageName)
            ?: return onFailure(callback, 0, "app not installed")
        activity.startActivity(intent)
        onSuccess(callback, mutableMapOf(), "success")
    }
}
