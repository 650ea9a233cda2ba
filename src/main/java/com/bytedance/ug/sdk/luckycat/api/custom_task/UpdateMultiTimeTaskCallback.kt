/*
 * Wraps a caller's multi-time task callback to finish an update, starting from progress read
 * before the update. A finished task is reported as it is; otherwise the new progress value is
 * sent and the result is reported. The optional toast appears when unreceived rewards exist, and
 * one completion event is logged per reward the update gained.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

import android.util.Log
import android.widget.Toast
import com.tt.ug.luckycat.game.CustomTaskService
import com.tt.ug.luckycat.game.LuckyCatApi

class UpdateMultiTimeTaskCallback(
    private val showToast: Boolean,
    private val callback: IMultiTimeTaskCallback,
    private val taskKey: String,
    private val progressValue: Int
) : IMultiTimeTaskCallback {

    override fun onSuccess(taskProgressOld: TaskProgress) {
        // A finished task is not updated again; the old progress goes back to the caller
        // unchanged.
        if (taskProgressOld.isTaskDone) {
            Log.d("CustomTaskManager", "already done")
            if (taskProgressOld.rewardUnreceivedCount > 0) {
                if (showToast) {
                    Toast.makeText(
                        LuckyCatApi.getInstance().context,
                        "已完成，请到任务首页领取金币", Toast.LENGTH_SHORT
                    ).show()

                }
            }
            callback.onSuccess(taskProgressOld)
            return
        }

        CustomTaskService.updateMultiTimeTask(taskKey, progressValue, object : IMultiTimeTaskCallback {
            override fun onSuccess(taskProgress: TaskProgress) {
                callback.onSuccess(taskProgress)
                if (taskProgress.rewardUnreceivedCount > 0) {
                    if (showToast) {
                        Toast.makeText(
                            LuckyCatApi.getInstance().context,
                            "已完成，请到任务首页领取金币", Toast.LENGTH_SHORT
                        ).show()

                    }
                }
                // Example: 1 unreceived reward before and 3 after gives 2 events; a drop or no
                // change gives none.
                val newRewardCount = taskProgress.rewardUnreceivedCount - taskProgressOld.rewardUnreceivedCount
                if (newRewardCount <= 0) {
                    //未产生新的奖励，则不强制打点
                } else {
                    //若产生了n个新的奖励，则强制打n个完成打点
                    for (index in 0 until newRewardCount) {
                        CustomTaskManager.logTaskComplete(taskKey)
                    }
                }
            }

            override fun onFailed(errCode: Int, errMsg: String) {
                callback.onFailed(errCode, errMsg)
            }
        })
    }

    /**
     * A failed progress read ends the update without calling the service.
     */
    override fun onFailed(errCode: Int, errMsg: String) {
        callback.onFailed(errCode, errMsg)
    }
}
