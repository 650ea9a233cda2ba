/*
 * Holds what a share needs, and builds it from a page's JSON by reading the keys title, desc, url,
 * image_url and channel.
 */
package com.bytedance.ug.sdk.luckycat.api.model

import org.json.JSONObject

data class ShareInfo(
    val title: String,
    val desc: String,
    val url: String,
    val imageUrl: String,
    val channel: String
) {
    companion object {
        @JvmStatic
        fun extract(json: JSONObject) = ShareInfo(
            json.optString("title"), json.optString("desc"), json.optString("url"),
            json.optString("image_url"), json.optString("channel")
        )
    }
}
