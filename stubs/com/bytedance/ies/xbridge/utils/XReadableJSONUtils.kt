// Stand-in for the outside bridge library (not served by any registry): only what this SDK calls.
package com.bytedance.ies.xbridge.utils

import com.bytedance.ies.xbridge.JsonReadableMap
import com.bytedance.ies.xbridge.XReadableMap
import org.json.JSONObject

object XReadableJSONUtils {
    fun xReadableMapToJSONObject(map: XReadableMap): JSONObject = JSONObject((map as JsonReadableMap).json.toString())
}
