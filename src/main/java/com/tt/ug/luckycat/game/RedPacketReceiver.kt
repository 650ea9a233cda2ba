/*
 * Fetches the new-user red packet on BackgroundExecutor and posts either the parsed RedPacketModel
 * or a failure to the main thread.
 */
package com.tt.ug.luckycat.game

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

interface RedPacketCallback {
    fun onResult(model: RedPacketModel)

    fun onFail()
}

object RedPacketReceiver {
    private const val RECEIVE_URL = "https://api.example/luckycat/open/v1/task/done/new_user_redpack"

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Receives the new-user red packet; the answer comes on the main thread. */
    fun receive(callback: RedPacketCallback) {
        BackgroundExecutor.execute {
            val body = LuckyCatApi.getInstance().request(20480, RECEIVE_URL, JSONObject())
            // No body, or a body that is not JSON, ends in onFail. A server error with a non-zero
            // err_no still parses and arrives through onResult, so callers must check model.code.
            val model = try {
                body?.let { RedPacketModel.parse(JSONObject(it)) }
            } catch (e: Exception) {
                null
            }
            mainHandler.post { if (model == null) callback.onFail() else callback.onResult(model) }
        }
    }
}
