/*
 * Bridge method that checks the text first and the host's Context second. It then shows the text
 * through LuckyCatApi.showToast and answers success.
 */
package unnamed

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.JsBridgeConstants
import com.tt.ug.luckycat.game.LuckyCatApi

/**
 * Shows the page's text as a toast.
 */
class ShowToastMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatShowToast"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val text = params.getString("text")
        // The text is checked before the Context is looked up, so a page sending "" gets "text
        // empty" even on a host that gives no Context.
        if (text.isEmpty()) return onFailure(callback, 0, "text empty")
        val context = contextProviderFactory?.provideInstance(Context::class.java)
            ?: return onFailure(callback, 0, "context not provided in host")
        LuckyCatApi.getInstance().showToast(context, text)
        onSuccess(callback, mutableMapOf(), "success")
    }
}
