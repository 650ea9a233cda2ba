/*
 * Wraps the four custom-task requests. Each public method builds a JSON body from the task key
 * plus its own value, picks a path, and hands these to post. post runs requestData on
 * BackgroundExecutor, which reports either an error code and message or a data object. One-time
 * answers become a TaskStatus built from three fields, and multi-time answers become a
 * TaskProgress with its list of TaskStep.
 */
package com.tt.ug.luckycat.game

import com.bytedance.ug.sdk.luckycat.api.custom_task.IMultiTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskProgress
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskStatus
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskStep
import org.json.JSONObject

/** The custom-task requests; every callback comes on the main thread. */
object CustomTaskService {
    /**
     * Ends with a slash, so each path is appended without one.
     */
    private const val BASE_URL = "https://api.example/luckycat/open/v1/custom_task/"

    fun getOneTimeTaskStatus(taskKey: String, callback: IOneTimeTaskCallback) =
        oneTime("one_time/status", JSONObject().put("task_key", taskKey), callback)

    /**
     * Here current comes after the callback, unlike updateMultiTimeTask, where the value comes
     * before it.
     */
    fun updateOneTimeTaskDone(taskKey: String, callback: IOneTimeTaskCallback, current: Int) =
        oneTime("one_time/update", JSONObject().put("task_key", taskKey).put("current", current), callback)

    fun getMultiTimeTaskProgress(taskKey: String, callback: IMultiTimeTaskCallback) =
        multiTime("multi_time/progress", JSONObject().put("task_key", taskKey), callback)

    fun updateMultiTimeTask(taskKey: String, progressValue: Int, callback: IMultiTimeTaskCallback) =
        multiTime("multi_time/update", JSONObject().put("task_key", taskKey).put("progress_value", progressValue), callback)

    private fun oneTime(path: String, body: JSONObject, callback: IOneTimeTaskCallback) =
        post(path, body, callback::onFailed) {
            // optInt gives 0 for a missing field, so an answer without status_code reads as status
            // 0.
            callback.onSuccess(TaskStatus(it.optInt("status_code"), it.optInt("target"), it.optInt("current")))
        }

    private fun multiTime(path: String, body: JSONObject, callback: IMultiTimeTaskCallback) =
        post(path, body, callback::onFailed) { callback.onSuccess(parseProgress(it)) }

    private fun parseProgress(data: JSONObject): TaskProgress {
        val steps = data.optJSONArray("detail_task_steps")
        // A missing detail_task_steps array gives zero steps, so steps!! below runs only when the
        // array exists.
        val taskSteps = (0 until (steps?.length() ?: 0)).map {
            // getJSONObject throws when an element is not a JSON object.
            val step = steps!!.getJSONObject(it)
            TaskStep(step.optInt("progress_value"), step.optInt("reward_value"), step.optInt("status"))
        }
        // A missing number reads as 0, a missing flag as false, and a missing reward_type as an
        // empty string.
        return TaskProgress(
            data.optBoolean("is_task_done"), data.optInt("progress_value"), data.optInt("progress_next_value"),
            data.optInt("progress_total_value"), data.optInt("total_step_count"), data.optInt("reward_received_count"),
            data.optInt("reward_unreceived_count"), data.optInt("step_undone_count"),
            data.optInt("reward_received_value"), data.optString("reward_type"), taskSteps
        )
    }

    private fun post(path: String, body: JSONObject, onFailed: (Int, String) -> Unit, onData: (JSONObject) -> Unit) {
        // Returns at once; whichever callback fires does so later, after the pool has run the
        // task.
        BackgroundExecutor.execute { requestData(BASE_URL + path, body, onFailed, onData) }
    }
}
