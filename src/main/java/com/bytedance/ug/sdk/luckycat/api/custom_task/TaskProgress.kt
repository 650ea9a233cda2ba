/*
 * Immutable progress snapshot for a multi-time task; the update path compares
 * rewardUnreceivedCount before and after an update to count new rewards.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

data class TaskProgress(
    val isTaskDone: Boolean,
    val progressValue: Int,
    val progressNextValue: Int,
    val progressTotalValue: Int,
    val totalStepCount: Int,
    val rewardReceivedCount: Int,
    val rewardUnreceivedCount: Int,
    val stepUndoneCount: Int,
    val rewardReceivedValue: Int,
    val rewardType: String,
    val detailTaskSteps: List<TaskStep>
)
