/*
 * Tests of CustomTaskManager's one-time and multi-time tasks against tasks defined on the test
 * server. Each callback stores its outcome in result; a test clears it to null before each call
 * and polls it with waitUntil. Completion events in the app log and the latest toast show the side
 * effects of an update.
 */
package com.tt.ug.luckycat.game

import com.bytedance.ug.sdk.luckycat.api.custom_task.CustomTaskManager
import com.bytedance.ug.sdk.luckycat.api.custom_task.IMultiTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskProgress
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class CustomTaskTest : SdkTestBase() {
    /**
     * Holds a TaskStatus, a TaskProgress or the Int error code from onFailed.
     */
    private var result: Any? = null
    private val oneTime = object : IOneTimeTaskCallback {
        override fun onSuccess(taskStatus: TaskStatus) {
            result = taskStatus
        }

        override fun onFailed(errCode: Int, errMsg: String) {
            result = errCode
        }
    }
    private val multiTime = object : IMultiTimeTaskCallback {
        override fun onSuccess(taskProgress: TaskProgress) {
            result = taskProgress
        }

        override fun onFailed(errCode: Int, errMsg: String) {
            result = errCode
        }
    }

    @Before
    fun startSdk() = init()

    private fun completions() = appLog.names().count { it == "customize_task_complete" }

    @Test
    fun oneTimeStatusAndUpdateCappedAtTarget() {
        server.defineOneTimeTask("read", target = 5, current = 4)
        CustomTaskManager.getOneTimeTaskStatus("read", oneTime)
        waitUntil { result != null }
        // TaskStatus(0, 5, 4) means not done, target 5, current 4.
        assertEquals(TaskStatus(0, 5, 4), result)

        result = null
        // Adding 2 to 4 would give 6, but progress is capped at the target 5 and the status turns
        // 1, which logs one completion and shows the done toast.
        CustomTaskManager.updateOneTimeTaskDone("read", true, oneTime, 2)
        waitUntil { result != null }
        assertEquals(TaskStatus(1, 5, 5), result)
        assertEquals(1, completions())
        assertEquals("已完成，请到任务首页领取金币", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aDoneOneTimeTaskIsNotUpdated() {
        server.defineOneTimeTask("done", target = 1, current = 1, status = 1)
        server.defineOneTimeTask("received", target = 1, current = 1, status = 2)
        // A task with status 2 gets an answer but shows no toast.
        CustomTaskManager.updateOneTimeTaskDone("received", true, oneTime)
        waitUntil { result != null }
        assertNull(ShadowToast.getTextOfLatestToast())
        result = null
        // A task that is already done (status 1) is answered from its stored status with no update
        // request and no completion event, but the done toast is still shown.
        CustomTaskManager.updateOneTimeTaskDone("done", true, oneTime)
        waitUntil { result != null }
        assertEquals(TaskStatus(1, 1, 1), result)
        assertEquals(0, server.count("one_time/update"))
        assertEquals(0, completions())
        assertEquals("已完成，请到任务首页领取金币", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun multiTimeProgressAndTwoNewRewardsLogTwice() {
        // Three stages given as pairs, with progress 12; the statuses 1, 0, 0 show that only the
        // first stage is reached.
        server.defineMultiTimeTask("walk", listOf(10 to 50, 20 to 80, 30 to 100), progress = 12)
        CustomTaskManager.getMultiTimeTaskProgress("walk", multiTime)
        waitUntil { result != null }
        val before = result as TaskProgress
        assertEquals(1, before.rewardUnreceivedCount)
        assertEquals(listOf(1, 0, 0), before.detailTaskSteps.map { it.status })

        result = null
        // Moving to 30 reaches the second and third stages, so two new rewards log two completions
        // and the task is done.
        CustomTaskManager.updateMultiTimeTask("walk", false, 30, multiTime)
        waitUntil { result != null }
        assertEquals(true, (result as TaskProgress).isTaskDone)
        assertEquals(2, completions())

        result = null
        // With the task already done, 40 sends no further update request, so the count stays 1.
        CustomTaskManager.updateMultiTimeTask("walk", false, 40, multiTime)
        waitUntil { result != null }
        assertEquals(1, server.count("multi_time/update"))
    }

    @Test
    fun errorAnswerAndNoAnswerReachOnFailed() {
        CustomTaskManager.updateOneTimeTaskDone("unknown", false, oneTime)
        waitUntil { result != null }
        // An unknown task passes the server's error code 10404 to onFailed.
        assertEquals(10404, result)

        server.stop()
        result = null
        CustomTaskManager.updateMultiTimeTask("unknown", false, 1, multiTime)
        waitUntil { result != null }
        // With the server stopped there is no answer, and onFailed gets -1.
        assertEquals(-1, result)
    }
}
