/*
 * Bridge method that answers the page with granted true or false for one named permission. The
 * check runs against the context that the registrar supplies.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import android.content.pm.PackageManager
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Tells whether the app holds a permission.
 */
class CheckPermissionMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatCheckPermission"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val permission = params.getString("permission")
        // An empty name fails with code 0, and so does a missing context; neither case reaches
        // checkSelfPermission.
        if (permission.isEmpty()) return onFailure(callback, 0, "permission empty")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        // Only PERMISSION_GRANTED counts, so a denied or unknown permission name answers granted
        // false.
        val granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        onSuccess(callback, mutableMapOf("granted" to granted), "success")
    }
}
