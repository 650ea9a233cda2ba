package com.bytedance.ug.sdk.luckycat.api.model

/** A reward the server granted: its amount and type (for example `gold`). */
data class RewardMoney(val amount: Int, val rewardType: String)
