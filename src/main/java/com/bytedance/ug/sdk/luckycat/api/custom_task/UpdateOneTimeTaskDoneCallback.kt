/*
 * Wraps a caller's one-time task callback to finish an update that CustomTaskManager started with
 * a status read. Tasks already done are reported unchanged. Otherwise the step is added to current
 * and capped at target, then sent to the service. The new status is passed on, with the optional
 * toast and a completion event when the task has just become done.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

import android.util.Log
import android.widget.Toast
import com.tt.ug.luckycat.game.CustomTaskService
import com.tt.ug.luckycat.game.LuckyCatApi

class UpdateOneTimeTaskDoneCallback(
    private val showToast: Boolean, private val callback: IOneTimeTaskCallback,
    private val step: Int, private val taskKey: String
) : IOneTimeTaskCallback {

    override fun onSuccess(taskStatusOld: TaskStatus) {

        // Both done states skip the update, but only status 1 shows the toast.
        if (taskStatusOld.statusCode != TaskStatus.TASK_STATUS_UNDONE) { //状态码，0为没完成，1为已完成未领取，2为已完成已领取
            Log.d("CustomTaskManager", "already done")
            if (taskStatusOld.statusCode == TaskStatus.TASK_STATUS_DONE_BUT_UNRECEIVED) { //statusCode==1表示已完成未领取
                if (showToast) {
                    Toast.makeText(
                        LuckyCatApi.getInstance().context,
                        "已完成，请到任务首页领取金币", Toast.LENGTH_SHORT
                    ).show()
                }
            }
            callback.onSuccess(taskStatusOld)
            return
        }

        // Example: current 2, step 1, target 3 gives 3; current 3, step 2, target 4 gives 5,
        // capped to 4.
        val newTarget = taskStatusOld.current + step
        val finalTarget = if (newTarget > taskStatusOld.target) {
            taskStatusOld.target
        } else {
            newTarget
        }

        CustomTaskService.updateOneTimeTaskDone(taskKey, object : IOneTimeTaskCallback {
            override fun onSuccess(taskStatus: TaskStatus) {
                callback.onSuccess(taskStatus)
                if (taskStatus.statusCode == TaskStatus.TASK_STATUS_DONE_BUT_UNRECEIVED) { //已完成未领取
                    if (showToast) {
                        Toast.makeText(
                            LuckyCatApi.getInstance().context,
                            "已完成，请到任务首页领取金币", Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Any done status after an update that started from undone counts as a completion,
                // so one event is logged.
                if (taskStatus.statusCode == TaskStatus.TASK_STATUS_DONE_BUT_UNRECEIVED
                    || taskStatus.statusCode == TaskStatus.TASK_STATUS_RECEIVED
                ) {
                    if (taskStatusOld.statusCode == TaskStatus.TASK_STATUS_UNDONE) {
                        CustomTaskManager.logTaskComplete(taskKey)
                    }
                }

            }

            override fun onFailed(errCode: Int, errMsg: String) {
                callback.onFailed(errCode, errMsg)
            }
        }, finalTarget)

    }

    /**
     * A failed status read is forwarded and no update is sent.
     */
    override fun onFailed(errCode: Int, errMsg: String) {
        callback.onFailed(errCode, errMsg)
    }
}
