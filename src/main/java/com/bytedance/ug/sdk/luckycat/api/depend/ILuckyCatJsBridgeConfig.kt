/*
 * Lets the host add bridge method classes, or return null for none, and handle named bridge
 * broadcasts that carry JSON data.
 */
package com.bytedance.ug.sdk.luckycat.api.depend

import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import org.json.JSONObject

interface ILuckyCatJsBridgeConfig {

    fun provideJsBridgeMethod(): MutableSet<Class<out XCoreBridgeMethod>>?

    fun onJsbBroadcast(eventName: String?, data: JSONObject?)
}
