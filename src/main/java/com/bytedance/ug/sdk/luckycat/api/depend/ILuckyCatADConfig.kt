/*
 * Lets the host play a reward video for a task key and amount. LuckyCatApi passes its arguments on
 * unchanged, and it fails the callback itself when no implementation is set.
 */
package com.bytedance.ug.sdk.luckycat.api.depend

import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback
import org.json.JSONObject

/** The host's reward video ads. */
interface ILuckyCatADConfig {

    fun showRewardVideoAd(
        context: Context?, adRit: String, adAliasPosition: String, taskKey: String,
        amount: Int, data: JSONObject, callback: IExcitingVideoAdCallback
    )
}
