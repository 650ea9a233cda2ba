package com.bytedance.ug.sdk.luckycat.api.custom_task

/** One step of a multi-time task; status as in TaskStatus (0 undone, 1 unreceived, 2 received). */
data class TaskStep(val progressValue: Int, val rewardValue: Int, val status: Int)
