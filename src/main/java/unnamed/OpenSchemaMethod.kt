/*
 * Bridge handler that opens the "schema" string parameter through LuckyCatApi.openSchema with a
 * host-provided Context, and reports success or failure code 0 from its boolean result.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.LuckyCatApi

/**
 * 跳转schema
 */
class OpenSchemaMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatOpenSchema"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log("js-bridge", "$name called with params $params")

        val url = params.getString("schema")
        // The schema is checked before the context lookup, so an empty or missing value fails with
        // "failed" even when no context provider exists.
        if (TextUtils.isEmpty(url)) return onFailure(callback, 0, "failed")
        val ctxProviderFactory = this.contextProviderFactory ?: return onFailure(callback, 0, "context not provided in host")
        val context = ctxProviderFactory.provideInstance(Context::class.java) ?: return onFailure(callback, 0, "context not provided in host")
        val ret = LuckyCatApi.getInstance().openSchema(context, url)
        if (!ret) return onFailure(callback, 0, "failed")
        onSuccess(callback, mutableMapOf(), "success")
    }
}
