/*
 * Fetches the red-packet popup settings on a background thread and delivers either a PopupResult
 * or onFail on the main thread. PopupFetchTask parses the response, posts the result, then logs
 * through TaskLogger. The log gets 0 on success, the server's err_no and err_tips on a server
 * error, or -1 with "unknown" for any other failure.
 */
package com.tt.ug.luckycat.game

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

object RedPacketPopup {
    private const val baseUrl = "https://api.example"
    private const val popupUrl = "$baseUrl/luckycat/open/v1/task/redpack_popup"

    private var mainHandler: Handler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun fetchPopup(callback: PopupCallback) {
        BackgroundExecutor.execute(PopupFetchTask(callback))
    }

    private class PopupFetchTask(private val callback: PopupCallback): Runnable{
        override fun run() {
            val responseBody: String? = LuckyCatApi.getInstance().request(20480, popupUrl)
            // Both err_no and err_tips must be present. A body missing either one, or not JSON,
            // goes to the failure path at the end.
            val responseBodyJson: JSONObject? = try { JSONObject(responseBody ?: "") } catch (e: Exception) { null }
            if(responseBodyJson != null && responseBodyJson.has("err_no") && responseBodyJson.has("err_tips")) {
                val errorCode: Int = responseBodyJson.optInt("err_no")
                val errorMsg: String = responseBodyJson.optString("err_tips")
                if (errorCode != 0) {
                    // Fail
                    mainHandler.post{ callback.onFail() }
                    TaskLogger.log(errorCode, errorMsg)
                    return
                }
                val dataJson: JSONObject? = responseBodyJson.optJSONObject("data")
                if (dataJson != null) {
                    // A missing is_pop reads as false and a missing amount as 0. A pop object with
                    // no fields therefore still succeeds, with no popup and an amount of 0.
                    val isPop: Boolean = dataJson.optBoolean("is_pop")
                    val popJson: JSONObject? = dataJson.optJSONObject("pop")
                    // Login comes first unless the server says is_post_login.
                    val needLogin: Boolean = !dataJson.optBoolean("is_post_login")
                    if(popJson != null) {
                        val amount: Int = popJson.optInt("amount")
                        mainHandler.post(PopupSuccessTask(callback, isPop, amount, needLogin))
                        TaskLogger.log(0, "")
                        return
                    }
                }
                // With err_no 0 but no data or no pop object, the failure path below follows.
            }
            mainHandler.post{ callback.onFail() }
            TaskLogger.log(-1, "unknown")
        }

        /**
         * Carries the parsed values to the main thread, where it builds the PopupResult handed to
         * the callback.
         */
        private class PopupSuccessTask(private val callback: PopupCallback, private val isPop: Boolean, private val amount: Int, private val needLogin: Boolean): Runnable{
            override fun run() {
                callback.onSuccess(PopupResult(isPop, amount, needLogin))
            }
        }
    }
}
