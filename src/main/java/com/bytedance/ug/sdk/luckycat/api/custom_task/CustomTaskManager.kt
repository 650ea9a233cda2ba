/*
 * Entry points for one-time and multi-time custom tasks. Reads go straight to CustomTaskService.
 * Each update first reads the current state, then lets a wrapper callback decide whether to send
 * the update, show the toast and log completion.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.CustomTaskService
import com.tt.ug.luckycat.game.LuckyCatApi
import org.json.JSONObject

object CustomTaskManager {
    private const val TAG = "CustomTaskManager"

    fun getOneTimeTaskStatus(taskKey: String, callback: IOneTimeTaskCallback) {
        CustomTaskService.getOneTimeTaskStatus(taskKey, GetOneTimeTaskStatusCallback(callback))
    }

    /**
     * step参数，调用方若不传，默认值为1
     */
    fun updateOneTimeTaskDone(taskKey: String, showToast: Boolean, callback: IOneTimeTaskCallback, step: Int = 1) {
        // This reads the status first; UpdateOneTimeTaskDoneCallback then sends the update only
        // for unfinished tasks.
        getOneTimeTaskStatus(taskKey, UpdateOneTimeTaskDoneCallback(showToast, callback, step, taskKey))
    }

    fun getMultiTimeTaskProgress(taskKey: String, callback: IMultiTimeTaskCallback) {
        CustomTaskService.getMultiTimeTaskProgress(taskKey, callback)
    }

    fun updateMultiTimeTask(
        taskKey: String, showToast: Boolean,
        progressValue: Int, callback: IMultiTimeTaskCallback
    ) {
        getMultiTimeTaskProgress(taskKey, UpdateMultiTimeTaskCallback(showToast, callback, taskKey, progressValue))
    }


    internal fun logTaskComplete(taskKey: String) {
        val api = LuckyCatApi.getInstance()
        val obj = JSONObject()
        obj.put("task_name", taskKey)
        // Sends one event per call; the wrappers call this once per new completion.
        api.sendEvent("customize_task_complete", obj)
        AppLogger.log(TAG, "logTaskComplete")
    }
}
