package com.tt.ug.luckycat.game

import org.json.JSONObject

/** Asks the server for the profit reminder; the answer comes on the main thread. */
class RequestTask(private val callback: Callback) : Runnable {

    interface Callback {
        fun onSuccess(result: ProfitRemindResult)

        fun onFailure()
    }

    override fun run() {
        requestData(REMIND_URL, JSONObject(), { _, _ -> callback.onFailure() }) {
            callback.onSuccess(ProfitRemindResult(it.optLong("next_remind_time"), it.optString("content")))
        }
    }

    companion object {
        private const val REMIND_URL = "https://api.example/luckycat/open/v1/profit/remind"
    }
}
