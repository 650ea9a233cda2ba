// Stand-in for the outside bridge library (not served by any registry): only what this SDK calls.
package com.bytedance.ies.xbridge

import org.json.JSONObject

interface XReadableMap {
    /** The value under [name] as text, `""` when it is missing. */
    fun getString(name: String): String

    fun getMap(name: String): XReadableMap?
}

/** An [XReadableMap] over the JSON params that a page sends. */
class JsonReadableMap(val json: JSONObject) : XReadableMap {
    override fun getString(name: String): String = if (json.isNull(name)) "" else json.optString(name, "")

    override fun getMap(name: String): XReadableMap? = json.optJSONObject(name)?.let { JsonReadableMap(it) }

    override fun toString(): String = json.toString()
}
