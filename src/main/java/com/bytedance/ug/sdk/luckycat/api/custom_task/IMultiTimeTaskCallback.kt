/*
 * Receives a multi-time task's progress after a query or an update, or the failure of that
 * request.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

interface IMultiTimeTaskCallback {
    fun onSuccess(taskProgress: TaskProgress)

    fun onFailed(errCode: Int, errMsg: String)
}
