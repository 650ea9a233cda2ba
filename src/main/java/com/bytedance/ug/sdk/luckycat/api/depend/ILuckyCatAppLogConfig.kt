package com.bytedance.ug.sdk.luckycat.api.depend

import org.json.JSONObject

/** The host's app log. */
interface ILuckyCatAppLogConfig {

    fun onAppLogEvent(event: String, params: JSONObject?)
}
