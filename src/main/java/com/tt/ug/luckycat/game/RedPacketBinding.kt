/*
 * Asks the server to bind on a background thread and reports true or false on the main thread,
 * handing the given key back unchanged to the callback.
 */
package com.tt.ug.luckycat.game

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

object RedPacketBinding {
    private const val baseUrl = "https://api.example"
    private const val bindingUrl = "$baseUrl/luckycat/open/v1/callback/binding"

    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun requestBinding(key: String, callback: (result: Boolean, key: String) -> Unit) {
        BackgroundExecutor.execute(Runnable {
            val requestBody = JSONObject()
            val responseBody: String? =
                LuckyCatApi.getInstance().request(20480, bindingUrl, requestBody)
            // A null or empty response counts as failure without any parsing.
            if (!responseBody.isNullOrEmpty()) {
                val responseBodyJson: JSONObject? = try { JSONObject(responseBody) } catch (e: Exception) { null }
                val errorCode: Int = responseBodyJson?.optInt("err_no") ?: -1
                // optInt yields 0 when err_no is missing, so such a response counts as success; a
                // body that is not JSON counts as failure.
                if(errorCode == 0) {
                    // Every outcome is posted to the main looper, so the callback runs on the UI
                    // thread.
                    mainHandler.post{ callback(true, key) }
                } else {
                    mainHandler.post{ callback(false, key) }
                }
            } else {
                mainHandler.post{ callback(false, key) }
            }
        })
    }
}
