/*
 * Bridge method that answers with the latitude and longitude of the freshest cached fix across the
 * enabled providers. It starts no new location request, so a device with no cached fix fails.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/**
 * Gives the device's last known location.
 */
class GetLocationMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatGetLocation"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        // Either coarse or fine permission is enough; the call fails only when both are missing.
        if (context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED &&
            context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
        ) {
            return onFailure(callback, 0, "no location permission")
        }
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders(true) lists the enabled providers. Those with no cached fix drop out, and
        // the fix with the largest time wins. For example, gps at time 1000 and network at time
        // 2000 gives the network fix.
        val location = manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
            ?: return onFailure(callback, 0, "no location")
        onSuccess(callback, mutableMapOf("latitude" to location.latitude, "longitude" to location.longitude), "success")
    }
}
