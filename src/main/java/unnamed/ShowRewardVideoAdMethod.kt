/*
 * Bridge handler that plays a rewarded video ad through LuckyCatApi and then claims the task
 * reward. handle checks the "data" map and its task_key, ad_rit and ad_alias_position strings,
 * then passes a RewardVideoAdCallback to showRewardVideoAd. After each verified play, that
 * callback runs a GetRewardTask on BackgroundExecutor: the main play uses RewardCallback and the
 * repeat play uses AgainPlayRewardCallback. Those inner callbacks answer the same bridge callback
 * and show the reward or a toast.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.utils.XReadableJSONUtils
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.IGetRewardCallback
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.BackgroundExecutor
import com.tt.ug.luckycat.game.GetRewardTask
import com.tt.ug.luckycat.game.LuckyCatApi
import com.tt.ug.luckycat.game.RewardUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * 展示广告并领取奖励
 */
class ShowRewardVideoAdMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatShowRewardVideoAd"

    override fun handle(params: XReadableMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        AppLogger.log("js-bridge", "$name called with params $params")
        val ctxProviderFactory = this.contextProviderFactory ?: return onFailure(callback, 0, "context not provided in host")
        val context = ctxProviderFactory.provideInstance(Context::class.java) ?: return onFailure(callback, 0, "context not provided in host")
        // A missing "data" map and a failed conversion both give null, which ends in failure code
        // 2 with error_code 90031.
        val data = params.getMap("data")?.let { XReadableJSONUtils.xReadableMapToJSONObject(it) }
        if (data == null) {
            val map = mutableMapOf<String, Any>()
            try {
                map.put("error_code", 90031)
                map.put("error_msg", "input_params_empty")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            onFailure(callback, 2, "data empty", map)
            return
        }

        // optString yields an empty string and optInt yields 0 for absent keys, so a missing
        // amount is passed on as 0, while missing strings are caught by the check below.
        val taskKey = data.optString("task_key")
        val adRit = data.optString("ad_rit")
        val adAliasPosition = data.optString("ad_alias_position")
        val amount = data.optInt("amount")

        // If any one of the three strings is empty, the result is failure code 3 with error_code
        // 90012; amount is not validated.
        if (TextUtils.isEmpty(taskKey) || TextUtils.isEmpty(adRit) || TextUtils.isEmpty(adAliasPosition)) {
            val map = mutableMapOf<String, Any>()
            try {
                map.put("error_code", 90012)
                map.put("error_msg", "input_params_empty")
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            onFailure(callback, 3, "failed", map)
            return
        }

        val api = LuckyCatApi.getInstance()
        // Nothing is reported here; the bridge callback is answered later from
        // RewardVideoAdCallback, and the main and repeat plays can each answer it.
        api.showRewardVideoAd(context,
            adRit,
            adAliasPosition,
            taskKey, amount, data,
            RewardVideoAdCallback(callback, taskKey, data, context)
        )
    }

    /**
     * 视频播放回调
     */
    inner class RewardVideoAdCallback(
        private val callback: XBridgeMethod.Callback,
        private val taskKey: String,
        private val data: JSONObject,
        private val context: Context,
    ) : IExcitingVideoAdCallback {
        @Volatile
        private var mainPlayDone: Boolean = false

        /**
         * Plays the same role as mainPlayDone for the repeat play and is set by
         * AgainPlayRewardCallback.
         */
        @Volatile
        private var againPlayDone: Boolean = false

        override fun onSuccess(verify: Boolean) {
            // Once the main-play reward has been claimed, further main-play success events are
            // ignored.
            if (mainPlayDone) {
                return
            }
            // An unverified play is still reported as success, with message "not verify" and no
            // reward request.
            if (!verify) {
                this@ShowRewardVideoAdMethod.onSuccess(callback, mutableMapOf(),"not verify")
                return
            }
            // The false argument marks the main play; onAgainPlaySuccess passes true for the same
            // task.
            BackgroundExecutor.execute(GetRewardTask(taskKey, data, false, RewardCallback()))
        }

        override fun onAgainPlaySuccess(verify: Boolean) {
            if (againPlayDone) {
                return
            }
            if (!verify) {
                this@ShowRewardVideoAdMethod.onSuccess(callback, mutableMapOf(),"not verify")
                return
            }
            BackgroundExecutor.execute(GetRewardTask(taskKey, data, true, AgainPlayRewardCallback()))
        }

        /**
         * Web callers read the ad SDK's detail code under the key detail_error_cde, which differs
         * from detail_error_code used by the reward callbacks below.
         */
        override fun onFailed(errorCode: Int, detailErrorCode: Int, errorMsg: String) {
            val map = mutableMapOf<String, Any>()
            try {
                map.put("error_code", errorCode)
                map.put("error_msg", "start exciting video ad error")
                map.put("detail_error_cde", detailErrorCode)
                map.put("detail_error_msg", errorMsg)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            // 90040, 90041 and 90042 map to bridge failure codes 0, 4 and 5, any other error code
            // to 0; the toast below is shown for every error code.
            if (errorCode == 90040) {
                onFailure(callback, 0, "failed", map)
            } else if (errorCode == 90041) {
                onFailure(callback, 4, "failed", map)
            } else if (errorCode == 90042) {
                onFailure(callback, 5, "failed", map)
            } else {
                onFailure(callback, 0, "failed", map)
            }
            // The toast uses the API's own context rather than the Context held by this callback.
            val application = LuckyCatApi.getInstance().context
            LuckyCatApi.getInstance().showToast(application, "播放失败，请稍后重试")
        }

        /**
         * 首次播放后领取奖励回调
         */
        inner class RewardCallback : IGetRewardCallback {
            /**
             * RewardUtils.parse extracts the amount given to showReward; the flag is set before
             * success is reported, so a later main-play onSuccess returns early.
             */
            override fun onSuccess(result: JSONObject) {
                val money = RewardUtils.parse(result)
                mainPlayDone = true
                this@ShowRewardVideoAdMethod.onSuccess(callback, mutableMapOf(),"success")
                LuckyCatApi.getInstance().showReward(context, money)
            }

            /**
             * Every reward-claim failure gives failure code 6 with error_code 90011; for errCode
             * 10009 the errMsg received is shown as the toast, and otherwise a fixed retry message
             * is shown.
             */
            override fun onFailed(errCode: Int, errMsg: String) {
                val map = mutableMapOf<String, Any>()
                try {
                    map.put("error_code", 90011)
                    map.put("error_msg", "task_award_failed")
                    map.put("detail_error_code", errCode)
                    map.put("detail_error_msg", errMsg)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (errCode == 10009) {
                    LuckyCatApi.getInstance().showToast(context, errMsg)
                } else {
                    LuckyCatApi.getInstance().showToast(context, "领取失败，请稍后重试")
                }
                onFailure(callback, 6, "failed", map)
            }

        }

        /**
         * 再次播放后领取奖励回调
         */
        inner class AgainPlayRewardCallback : IGetRewardCallback {
            /**
             * Mirrors RewardCallback for the repeat play, setting againPlayDone instead of
             * mainPlayDone.
             */
            override fun onSuccess(result: JSONObject) {
                val money = RewardUtils.parse(result)
                againPlayDone = true
                this@ShowRewardVideoAdMethod.onSuccess(callback, mutableMapOf(),"success")
                LuckyCatApi.getInstance().showReward(context, money)
            }

            /**
             * Uses the same failure mapping as RewardCallback.onFailed: code 6, error_code 90011,
             * and errMsg shown only for 10009.
             */
            override fun onFailed(errCode: Int, errMsg: String) {
                val map = mutableMapOf<String, Any>()
                try {
                    map.put("error_code", 90011)
                    map.put("error_msg", "task_award_failed")
                    map.put("detail_error_code", errCode)
                    map.put("detail_error_msg", errMsg)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                if (errCode == 10009) {
                    LuckyCatApi.getInstance().showToast(context, errMsg)
                } else {
                    LuckyCatApi.getInstance().showToast(context, "领取失败，请稍后重试")
                }
                onFailure(callback, 6, "failed", map)
            }

        }
    }
}
