/*
 * Bridge method that answers with Build constants and the current display metrics taken from the
 * host's Context. Its only failure is a host that gives no Context; no parameter is read.
 */
package unnamed

import android.content.Context
import android.os.Build
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.JsBridgeConstants

/**
 * Gives the device's brand, model, OS version and screen size.
 */
class GetDeviceInfoMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatGetDeviceInfo"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        // The sizes are in pixels and follow the current orientation, so width and height swap
        // when the device rotates.
        val metrics = context.resources.displayMetrics
        // The map is typed Any? because the Build strings are platform types that the map must
        // accept.
        val data = mutableMapOf<String, Any?>(
            "brand" to Build.BRAND, "model" to Build.MODEL, "os_version" to Build.VERSION.RELEASE,
            "screen_width" to metrics.widthPixels, "screen_height" to metrics.heightPixels,
        )
        onSuccess(callback, data, "success")
    }
}
