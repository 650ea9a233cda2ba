package com.bytedance.ug.sdk.luckycat.api.callback

/**
 * The host's reward video reports through this; a verified play may claim its reward.
 */
interface IExcitingVideoAdCallback {

    fun onSuccess(verify: Boolean)

    fun onAgainPlaySuccess(verify: Boolean)

    fun onFailed(errorCode: Int, detailErrorCode: Int, errorMsg: String)
}
