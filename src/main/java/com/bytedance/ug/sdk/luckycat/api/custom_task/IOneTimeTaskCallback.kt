/*
 * Receives a one-time task's status after a query or an update, or the failure of that request.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

interface IOneTimeTaskCallback {
    fun onSuccess(taskStatus: TaskStatus)

    fun onFailed(errCode: Int, errMsg: String)
}
