package com.tt.ug.luckycat.game

import android.os.Handler
import android.os.Looper
import org.json.JSONObject

/** Asks the server for the profit reminder; the answer comes on the main thread. */
class RequestTask(private val callback: Callback) : Runnable {

    interface Callback {
        fun onSuccess(result: ProfitRemindResult)

        fun onFailure()
    }

    override fun run() {
        val result = try {
            val json = JSONObject(LuckyCatApi.getInstance().request(20480, REMIND_URL, JSONObject()) ?: "")
            json.optJSONObject("data")?.takeIf { json.optInt("err_no") == 0 }
                ?.let { ProfitRemindResult(it.optLong("next_remind_time"), it.optString("content")) }
        } catch (e: Exception) {
            null
        }
        mainHandler.post { if (result == null) callback.onFailure() else callback.onSuccess(result) }
    }

    companion object {
        private const val REMIND_URL = "https://api.example/luckycat/open/v1/profit/remind"
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}
