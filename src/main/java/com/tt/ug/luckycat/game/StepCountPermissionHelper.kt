/*
 * Holds the permission check, status codes and messages used to answer luckycatIsStepCountSupport,
 * and packs an answer's four fields into a success reply.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.os.Build
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

/** The answers of luckycatIsStepCountSupport. */
object StepCountPermissionHelper {
    private const val ACTIVITY_RECOGNITION = "android.permission.ACTIVITY_RECOGNITION"

    /** The step permission exists from API 29; true when the user should be told why it is asked. */
    fun shouldRequestPermission(activity: Activity) =
        Build.VERSION.SDK_INT >= 29 && activity.shouldShowRequestPermissionRationale(ACTIVITY_RECOGNITION)

    /**
     * Every outcome goes through onSuccess, even a denied permission. Callers tell the outcomes
     * apart by status: 1 enabled, 0 not enabled, -1 not supported and -2 permission denied, each
     * paired with the matching message below.
     */
    fun respond(
        method: XCoreBridgeMethod, callback: XBridgeMethod.Callback, status: Int,
        isEnabled: Boolean, hasPermission: Boolean, isSupported: Boolean, msg: String,
    ) {
        val data = mapOf(
            "status" to status, "is_enabled" to isEnabled,
            "has_permission" to hasPermission, "is_supported" to isSupported,
        )
        method.onSuccess(callback, data, msg)
    }

    fun statusEnabled() = 1

    fun statusNotEnabled() = 0

    fun statusNotSupported() = -1

    fun statusPermissionDenied() = -2

    fun messageEnabled() = "step count enabled"

    fun messageNotEnabled() = "step count not enabled"

    fun messageNotSupported() = "step counter not supported"

    fun messagePermissionDenied() = "permission denied"
}
