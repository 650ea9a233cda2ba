package com.tt.ug.luckycat.game

import android.os.Handler
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.RewardMoney
import org.json.JSONObject

/** Claims the reward of [taskKey]; the answer comes on the main thread. */
class GetRewardTask(
    private val taskKey: String,
    private val data: JSONObject,
    private val isAgain: Boolean,
    private val callback: IGetRewardCallback,
) : Runnable {

    override fun run() {
        val body = JSONObject().put("task_key", taskKey).put("is_again", isAgain).put("data", data)
        val response = LuckyCatApi.getInstance().request(20480, REWARD_URL, body)
        val json = try {
            response?.let { JSONObject(it) }
        } catch (e: Exception) {
            null
        }
        mainHandler.post {
            when {
                json == null -> callback.onFailed(-1, "network error")
                json.optInt("err_no") != 0 -> callback.onFailed(json.optInt("err_no"), json.optString("err_tips"))
                else -> callback.onSuccess(json.optJSONObject("data") ?: JSONObject())
            }
        }
    }

    companion object {
        private const val REWARD_URL = "https://api.example/luckycat/open/v1/custom/get_reward"
        private val mainHandler = Handler(Looper.getMainLooper())
    }
}

object RewardUtils {
    fun parse(json: JSONObject) = RewardMoney(json.optInt("amount"), json.optString("reward_type"))
}
