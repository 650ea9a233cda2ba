/*
 * Bridge method luckycatLogin, which starts a host login and answers the page when it ends. It
 * needs an Activity from the context factory and looks up the LuckycatJsBridgeHelper there,
 * storing its callback and itself in the helper's pending fields. The login result is sent through
 * those fields, not the captured callback, so if the helper's onResume check has already answered
 * and cleared them, the later result is dropped and the page gets one answer.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.XReadableMap
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.LuckycatJsBridgeHelper
import org.json.JSONException
import org.json.JSONObject

class LoginMethod : XCoreBridgeMethod() {
    override val name: String
        get() = "luckycatLogin"

    override fun handle(
        params: XReadableMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType,
    ) {
        AppLogger.log(JsBridgeConstants.TAG, "$name called with params $params")
        val activity = contextProviderFactory?.provideInstance(Activity::class.java)
        // Without an activity the call fails with code 0 before any pending state is stored.
        if (activity == null) {
            onFailure(callback, 0, "activity not provided in host")
            return
        }
        val luckyCatJsBridgeHelper = contextProviderFactory?.provideInstance(LuckycatJsBridgeHelper::class.java)
        luckyCatJsBridgeHelper?.apply {
            mPendingLoginBridgeContext = callback
        }
        luckyCatJsBridgeHelper?.apply { mPendingLoginMethod = this@LoginMethod }
        // Platform and enter_from are read straight from params and passed on to the host login.
        val platform = params.getString("platform")
        val enterFrom = params.getString("enter_from")
        LuckyCatApi.getInstance().login(activity,platform,enterFrom,object : ILoginCallback{
            override fun loginSuccess() {
                val map = mutableMapOf<String,Any?>()
                try {
                    map.put("status",1)
                }catch (e:JSONException){
                  e.printStackTrace()
                }
                // Success carries status 1; the answer goes only to a callback still pending in
                // the helper.
                luckyCatJsBridgeHelper?.mPendingLoginBridgeContext?.let {
                    onSuccess(it,map,"success")
                }
                luckyCatJsBridgeHelper?.mPendingLoginBridgeContext = null
                luckyCatJsBridgeHelper?.mPendingLoginMethod = null
            }

            override fun loginFailed(errCode: Int, errMsg: String) {
                val map = mutableMapOf<String,Any?>()
                try {
                    map.put("detail_err_code",errCode)
                    map.put("detail_err_msg",errMsg)
                    map.put("status",0)
                }catch (e:JSONException){
                    e.printStackTrace()
                }
               // Failure carries the host's error code and message plus status 0, under bridge
               // code 0 and the message login failed.
               luckyCatJsBridgeHelper?.mPendingLoginBridgeContext?.let {
                   onFailure(it,0,"login failed",map)
               }
                luckyCatJsBridgeHelper?.mPendingLoginBridgeContext = null
                luckyCatJsBridgeHelper?.mPendingLoginMethod = null
            }
        })
    }
}
