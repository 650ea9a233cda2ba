package com.bytedance.ug.sdk.luckycat.api.custom_task

/** Hands the status, or the failure, on to [callback]. */
class GetOneTimeTaskStatusCallback(private val callback: IOneTimeTaskCallback) : IOneTimeTaskCallback {
    override fun onSuccess(taskStatus: TaskStatus) = callback.onSuccess(taskStatus)

    override fun onFailed(errCode: Int, errMsg: String) = callback.onFailed(errCode, errMsg)
}
