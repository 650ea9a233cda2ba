// Stand-in for the outside bridge library (not served by any registry): only what this SDK calls.
package com.bytedance.ies.xbridge.bridgeInterfaces

import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory

abstract class XCoreBridgeMethod : XBridgeMethod {
    override val access: XBridgeMethod.Access
        get() = XBridgeMethod.Access.PUBLIC

    var contextProviderFactory: XContextProviderFactory? = null

    /** Answers with code 1. */
    fun onSuccess(callback: XBridgeMethod.Callback, data: Map<String, Any?>, msg: String = "") {
        callback.invoke(mapOf("code" to 1, "msg" to msg, "data" to data))
    }

    fun onFailure(callback: XBridgeMethod.Callback, code: Int, msg: String, data: Map<String, Any?> = emptyMap()) {
        callback.invoke(mapOf("code" to code, "msg" to msg, "data" to data))
    }
}
