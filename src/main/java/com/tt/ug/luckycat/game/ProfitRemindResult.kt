package com.tt.ug.luckycat.game

/** The server's profit reminder: when the next one may come (seconds) and the text to show. */
class ProfitRemindResult(@JvmField val nextRemindTime: Long, @JvmField val content: String)
