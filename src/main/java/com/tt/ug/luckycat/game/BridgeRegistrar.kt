/*
 * Makes one instance of each given bridge method class and exposes them to a page's JavaScript
 * under one interface object. register has to run before the page calls in. It stores the activity
 * in the context factory that each method reads its Context from. Every call is handled on the
 * main thread, and its result goes back by evaluating a script that calls the page's callback with
 * the same id.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.bytedance.ies.xbridge.JsonReadableMap
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import org.json.JSONObject

/**
 * Puts the bridge methods on a page: the page calls
 * `luckycatBridge.call(name, paramsJson, callbackId)` and gets `{code, msg, data}` back through
 * `window.luckycatCallback(callbackId, result)`.
 */
object BridgeRegistrar {
    const val INTERFACE_NAME = "luckycatBridge"

    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(
        activity: Activity, webView: WebView, classes: Set<Class<*>>, events: Set<String>,
        factory: XContextProviderFactory,
    ) {
        // Both keys map to the activity, so a method that asks for a Context gets the activity
        // itself.
        factory.registerWeakHolder(Activity::class.java, activity)
        factory.registerWeakHolder(Context::class.java, activity)
        // Each class needs a no-argument constructor, or reflection throws here. Methods are keyed
        // by name, so if two share a name the later one wins.
        val methods = classes.map { cls ->
            (cls.getDeclaredConstructor().newInstance() as XCoreBridgeMethod).also { it.contextProviderFactory = factory }
        }.associateBy { it.name }
        AppLogger.log(JsBridgeConstants.TAG, "register ${methods.keys}, events $events")
        // Adding again under the same name replaces the earlier bridge object, and unregister
        // removes it.
        webView.addJavascriptInterface(PageBridge(webView, methods), INTERFACE_NAME)
    }

    fun unregister(webView: WebView) {
        webView.removeJavascriptInterface(INTERFACE_NAME)
    }

    class PageBridge internal constructor(
        private val webView: WebView,
        private val methods: Map<String, XCoreBridgeMethod>,
    ) {
        @JavascriptInterface
        fun call(name: String, params: String, callbackId: String) {
            // JavascriptInterface methods run on a WebView background thread, so the lookup and
            // the handling move to the main thread.
            mainHandler.post {
                // The callback id is quoted as a JSON string and the result map becomes a JSON
                // object; the guard skips the call when the page defines no luckycatCallback.
                val answer = XBridgeMethod.Callback { result ->
                    val script = "window.luckycatCallback && window.luckycatCallback(" +
                        "${JSONObject.quote(callbackId)}, ${JSONObject(result)})"
                    // Posted again because a method may answer from a pool thread, as
                    // DownloadFileMethod does, and evaluateJavascript must run on the main thread.
                    mainHandler.post { webView.evaluateJavascript(script, null) }
                }
                val method = methods[name]
                if (method == null) {
                    // An unknown name still answers, with code -2 and empty data, so the page's
                    // callback fires either way.
                    answer.invoke(mapOf("code" to -2, "msg" to "method not found: $name", "data" to emptyMap<String, Any?>()))
                } else {
                    // An empty params string is read as an empty object. Any other text must be a
                    // JSON object, or the JSONObject constructor throws.
                    method.handle(JsonReadableMap(JSONObject(params.ifEmpty { "{}" })), answer, XBridgePlatformType.WEB)
                }
            }
        }
    }
}
