/*
 * One-time task state; the update path adds its step to current, capped at target, and branches on
 * statusCode.
 */
package com.bytedance.ug.sdk.luckycat.api.custom_task

data class TaskStatus(
    //状态码，0为没完成，1为已完成未领取，2为已完成已领取
    val statusCode: Int,
    val target: Int,
    val current: Int
) {
    /**
     * Names for statusCode.
     */
    companion object {
        const val TASK_STATUS_UNDONE = 0
        const val TASK_STATUS_DONE_BUT_UNRECEIVED = 1
        const val TASK_STATUS_RECEIVED = 2
    }

}
