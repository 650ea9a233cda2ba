/*
 * Synchronously sends identifiers to the reward init endpoint and reports through BlockCallback.
 * It calls onResult with data.is_block only when err_no is 0 and data exists, and calls onFail
 * otherwise. The request runs on the calling thread.
 */
package com.tt.ug.luckycat.game

import org.json.JSONObject

internal object RewardInitRequester {

    private const val BASE_URL = "https://i.example"
    private const val REWARD_URL = "$BASE_URL/luckycat/open/v1/init/reward"

    private const val ERROR_CODE = -100
    private const val ILLEGAL_RESPONSE = "response illegal"

    fun requestReward(callback: BlockCallback) {
        val params = JSONObject()
        params.put("rap_id", LuckyCatApi.getInstance().getRapId())
        // rap_id is always sent, while ran_id and roa_id are added only when non-blank.
        LuckyCatApi.getInstance().getRanId().let {
            if (it.isNotBlank()) params.put("ran_id", it)
        }
        LuckyCatApi.getInstance().getRoaId().let {
            if (it.isNotBlank()) params.put("roa_id", it)
        }

        val response = LuckyCatApi.getInstance().request(
            20480,
            REWARD_URL,
            params
        )
        if (response.isNullOrEmpty()) {
            callback.onFail()
            return
        }
        // An unparsable body becomes null, so errCode falls back to -100 and onFail runs.
        val jsonObject = try { JSONObject(response) } catch (e: Exception) { null }
        // A parsed body without err_no yields 0 from optInt and is treated as success.
        val errCode = jsonObject?.optInt("err_no") ?: ERROR_CODE

        if (errCode == 0) {
            val data = jsonObject?.optJSONObject("data")
            if (data != null) {
                // A missing is_block reads as false, so the user is reported as not blocked.
                callback.onResult(data.optBoolean("is_block"))
            } else {
                callback.onFail()
            }
        } else {
            callback.onFail()
        }
    }

}
