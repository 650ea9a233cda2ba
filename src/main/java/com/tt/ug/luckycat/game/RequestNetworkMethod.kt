/*
 * Bridge method luckycatRequestNetwork, marked with private access, which performs an HTTP request
 * described by the page and returns its JSON result. The data map in params is turned into a
 * JSONObject, and its method, url, params and body_content_type values are read. A
 * NetworkRequestTask built from these runs on BackgroundExecutor, and its callback answers the
 * page.
 */
package com.tt.ug.luckycat.game

import android.content.Context
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import org.json.JSONObject

class RequestNetworkMethod() : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatRequestNetwork"

    override val access: XBridgeMethod.Access
        get() = XBridgeMethod.Access.PRIVATE

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType,
    ) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val context = this.contextProviderFactory?.provideInstance(Context::class.java)
        // Fails with code 0 before any request when no Context is available.
        if (context == null) {
            onFailure(callback, 0, "context not provided in host")
            return
        }
        val data = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        if (data == null) {
            onFailure(callback, 0, "data empty")
            return
        }
        // optString returns an empty string for missing keys, so absent fields reach the task as
        // empty strings rather than null.
        val method = data.optString("method")
        val url = data.optString("url")
        val requestParams = data.optString("params")
        val bodyContentType = data.optString("body_content_type")

        val requestTask = NetworkRequestTask(url, method, requestParams, bodyContentType, object : NetworkRequestTask.NetworkRequestCallback {
            // The body must be a JSON object; an array or plain text makes JSONObject throw, and
            // the page then gets a failure carrying the exception text.
            override fun onSuccess(body: String) {
                try {
                    val map = mutableMapOf<String, Any?>()
                    map["error_code"] = 200
                    map["error_message"] = "success"
                    map["res_data"] = JSONObject(body)
                    // The qualified this is needed because this anonymous object declares its own
                    // onSuccess and onFailure.
                    this@RequestNetworkMethod.onSuccess(callback,map)
                } catch (t: Throwable) {
                    this@RequestNetworkMethod.onFailure(callback, 0, t.toString())
                }
            }

            override fun onFailure(httpCode: Int, error: String) {
                val dataObj = mutableMapOf<String, Any?>()
                try {
                    dataObj.put("error_code", httpCode)
                    dataObj.put("error_message", error)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
                // The HTTP code goes in error_code, while the bridge code stays 0 with the message
                // failed.
                this@RequestNetworkMethod.onFailure(callback, 0, "failed", dataObj)
            }
        })

        BackgroundExecutor.execute(requestTask)

    }
}
