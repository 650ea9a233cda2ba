/*
 * Receives the result of a reward claim: a JSON object on success, or an error code and message.
 */
package com.bytedance.ug.sdk.luckycat.api.callback

import org.json.JSONObject

interface IGetRewardCallback {

    fun onSuccess(result: JSONObject)

    fun onFailed(errCode: Int, errMsg: String)
}
