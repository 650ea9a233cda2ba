// Stand-in for the outside web bridge library (not served by any registry): only what this SDK calls.
package com.bytedance.sdk.bytebridge.web.conduct

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import org.json.JSONObject

object JsBridge {
    /** Delivers [name] with [data] to the page's `luckycatOnEvent` handler, on the main thread. */
    @JvmStatic
    fun sendEvent(name: String, data: JSONObject, webView: WebView) {
        val script = "window.luckycatOnEvent && window.luckycatOnEvent(${JSONObject.quote(name)}, $data)"
        Handler(Looper.getMainLooper()).post { webView.evaluateJavascript(script, null) }
    }
}
