// Stand-in for the outside bridge library (not served by any registry): only what this SDK calls.
package com.bytedance.ies.xbridge

interface XBridgeMethod {
    val name: String
    val access: Access

    fun handle(params: XReadableMap, callback: Callback, type: XBridgePlatformType)

    /** Receives the answer `{code, msg, data}` of one call. */
    fun interface Callback {
        fun invoke(result: Map<String, Any?>)
    }

    enum class Access { PUBLIC, PRIVATE }
}
