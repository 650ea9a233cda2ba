/*
 * Bridge method luckycatIsStepCountSupport, which tells the page whether step counting can be
 * used. With an Activity from the context factory, it checks in order the activity recognition
 * permission, sensor support and whether the sensor is enabled. It answers through
 * StepCountPermissionHelper.respond with the status, three flags and message of the first case
 * that holds.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod

class StepCountSupportMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatIsStepCountSupport"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType,
    ) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        val hasPermission = LuckyCatApi.getInstance().hasPermission(activity, "android.permission.ACTIVITY_RECOGNITION")
        // A missing permission only counts as denied when shouldRequestPermission agrees;
        // otherwise the checks go on to the sensor.
        if (!hasPermission && StepCountPermissionHelper.shouldRequestPermission(activity)) {
            // Denied passes false, false, false; not supported passes false, true, false; enabled
            // passes all true; and not enabled passes false, true, true.
            StepCountPermissionHelper.respond(
                this,
                callback,
                StepCountPermissionHelper.statusPermissionDenied(),
                false,
                false,
                false,
                StepCountPermissionHelper.messagePermissionDenied()
            )
            return
        }
        if (!StepSensorUtils.isSupported()) {
            StepCountPermissionHelper.respond(
                this,
                callback,
                StepCountPermissionHelper.statusNotSupported(),
                false,
                true,
                false,
                StepCountPermissionHelper.messageNotSupported()
            )
            return
        }
        if (StepSensorUtils.isEnabled()) {
            StepCountPermissionHelper.respond(
                this,
                callback,
                StepCountPermissionHelper.statusEnabled(),
                true,
                true,
                true,
                StepCountPermissionHelper.messageEnabled()
            )
            return
        }
        // Reached when the sensor is supported but not enabled.
        StepCountPermissionHelper.respond(
            this,
            callback,
            StepCountPermissionHelper.statusNotEnabled(),
            false,
            true,
            true,
            StepCountPermissionHelper.messageNotEnabled()
        )
    }
}
