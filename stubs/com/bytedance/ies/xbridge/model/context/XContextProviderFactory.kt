// Stand-in for the outside bridge library (not served by any registry): only what this SDK calls.
package com.bytedance.ies.xbridge.model.context

import java.lang.ref.WeakReference

/** Hands the bridge methods what their host registered, held weakly and looked up by type. */
class XContextProviderFactory {
    private val holders = HashMap<Class<*>, WeakReference<Any>>()

    fun <T> registerWeakHolder(clazz: Class<T>, value: T) {
        holders[clazz] = WeakReference(value as Any)
    }

    fun <T> provideInstance(clazz: Class<T>): T? = clazz.cast(holders[clazz]?.get())
}
