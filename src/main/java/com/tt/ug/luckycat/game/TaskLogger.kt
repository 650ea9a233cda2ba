/*
 * Sends the red packet's show and not-show events through LuckyCatApi.sendEvent, and writes popup
 * results to AppLogger under one fixed tag.
 */
package com.tt.ug.luckycat.game

import com.bytedance.ug.sdk.luckycat.api.redpacket.Reason
import org.json.JSONObject

/** The red packet's app-log events. */
object TaskLogger {
    private const val TAG = "TaskLogger"

    fun reportNotShow(reason: Reason) {
        // The reason's enum name is sent in lower case.
        LuckyCatApi.getInstance().sendEvent("new_user_task_not_show", JSONObject().put("reason", reason.name.lowercase()))
    }

    fun reportShow(autoShow: Boolean) {
        LuckyCatApi.getInstance().sendEvent("new_user_task_popup_show", JSONObject().put("auto_show", if (autoShow) 1 else 0))
    }

    fun log(code: Int, msg: String) {
        AppLogger.log(TAG, "popup result $code $msg")
    }
}
