/*
 * Runnable that sends one reward claim. run builds the body and hands both callback methods
 * straight to requestData, so the callback sees whatever requestData reports. RewardUtils
 * separately maps an amount and reward_type JSON object into RewardMoney, with 0 and an empty type
 * for missing keys.
 */
package com.tt.ug.luckycat.game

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
        requestData(REWARD_URL, body, callback::onFailed, callback::onSuccess)
    }

    companion object {
        private const val REWARD_URL = "https://api.example/luckycat/open/v1/custom/get_reward"
    }
}

object RewardUtils {
    fun parse(json: JSONObject) = RewardMoney(json.optInt("amount"), json.optString("reward_type"))
}
