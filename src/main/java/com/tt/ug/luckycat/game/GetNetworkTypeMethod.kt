/*
 * Bridge method that sorts the active network, read through ConnectivityManager's NetworkInfo,
 * into one of the three values.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import android.net.ConnectivityManager
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Gives the network the device is on: `wifi`, `mobile` or `none`.
 */
class GetNetworkTypeMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatGetNetworkType"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val info = manager.activeNetworkInfo
        val networkType = when {
            // No active network, or one that is not connected yet, counts as none.
            info == null || !info.isConnected -> "none"
            // Only TYPE_WIFI gives wifi; any other connected type falls through to mobile.
            info.type == ConnectivityManager.TYPE_WIFI -> "wifi"
            else -> "mobile"
        }
        onSuccess(callback, mutableMapOf("network_type" to networkType), "success")
    }
}
