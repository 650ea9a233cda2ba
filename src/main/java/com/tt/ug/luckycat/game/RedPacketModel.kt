package com.tt.ug.luckycat.game

import org.json.JSONObject

/** The server's answer to receiving the new-user red packet, with the replay it may offer. */
data class RedPacketModel(
    val code: Int,
    val message: String,
    val amount: Int = 0,
    val canAgain: Boolean = false,
    val taskKey: String = "",
    val adRit: Int = 0,
    val maxAmount: Int = 0,
) {
    companion object {
        fun parse(json: JSONObject): RedPacketModel {
            val data = json.optJSONObject("data") ?: JSONObject()
            return RedPacketModel(
                json.optInt("err_no"), json.optString("err_tips"), data.optInt("amount"),
                data.optBoolean("can_again"), data.optString("task_key"), data.optInt("ad_rit"),
                data.optInt("max_amount")
            )
        }
    }
}
