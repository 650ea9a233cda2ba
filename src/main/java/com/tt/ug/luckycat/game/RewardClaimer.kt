/*
 * Runs GetRewardTask on BackgroundExecutor and turns its JSON result into RewardMoney. It shows
 * the reward through LuckyCatApi and then hands it to RewardCallback; on failure it passes on only
 * the message and drops the code.
 */
package com.tt.ug.luckycat.game

import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardCallback
import com.bytedance.ug.sdk.luckycat.api.model.RewardMoney
import org.json.JSONObject

interface RewardCallback {
    fun onReward(reward: RewardMoney)

    fun onError(errMsg: String)
}

object RewardClaimer {
    /** Claims through [GetRewardTask], shows the reward, then tells [callback]. */
    fun claim(taskKey: String, data: JSONObject, isAgain: Boolean, callback: RewardCallback) {
        BackgroundExecutor.execute(GetRewardTask(taskKey, data, isAgain, object : IGetRewardCallback {
            override fun onSuccess(result: JSONObject) {
                val money = RewardUtils.parse(result)
                // The reward is shown before the caller is told, using the SDK's stored context
                // rather than an activity.
                LuckyCatApi.getInstance().showReward(LuckyCatApi.getInstance().context, money)
                callback.onReward(money)
            }

            override fun onFailed(errCode: Int, errMsg: String) {
                callback.onError(errMsg)
            }
        }))
    }
}
