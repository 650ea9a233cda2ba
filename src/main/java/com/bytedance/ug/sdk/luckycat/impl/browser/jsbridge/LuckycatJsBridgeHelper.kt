/*
 * Sets up the JavaScript bridge for one web view and relays page lifecycle into it.
 * onWebViewCreated gathers the bridge method classes and event names, puts the listener and the
 * helper itself into a context factory, and hands everything to BridgeRegistrar. onPause and
 * onResume keep a page-active flag and send visible or invisible events to the page. The two
 * pending-login fields are shared with LoginMethod, which fills them; whichever of onResume or the
 * login callback runs first answers the request and clears both.
 */
package com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge

import android.app.Activity
import android.support.annotation.Keep
import android.webkit.WebView
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ies.xbridge.model.context.XContextProviderFactory
import com.bytedance.sdk.bytebridge.web.conduct.JsBridge
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.BridgeRegistrar
import com.tt.ug.luckycat.game.CheckPermissionMethod
import com.tt.ug.luckycat.game.DownloadFileMethod
import com.tt.ug.luckycat.game.GetClipboardMethod
import com.tt.ug.luckycat.game.GetLanguageMethod
import com.tt.ug.luckycat.game.GetLocationMethod
import com.tt.ug.luckycat.game.GetNetworkTypeMethod
import com.tt.ug.luckycat.game.GetUserInfoMethod
import com.tt.ug.luckycat.game.GetVersionMethod
import com.tt.ug.luckycat.game.IsLoginMethod
import com.tt.ug.luckycat.game.JsBridgeConstants
import com.tt.ug.luckycat.game.LoginMethod
import com.tt.ug.luckycat.game.LuckyCatApi
import com.tt.ug.luckycat.game.OpenAppMethod
import com.tt.ug.luckycat.game.ReadFileMethod
import com.tt.ug.luckycat.game.ReportEventMethod
import com.tt.ug.luckycat.game.RequestNetworkMethod
import com.tt.ug.luckycat.game.SetClipboardMethod
import com.tt.ug.luckycat.game.ShowDialogMethod
import com.tt.ug.luckycat.game.StepCountSupportMethod
import com.tt.ug.luckycat.game.UploadFileMethod
import com.tt.ug.luckycat.game.VibrateMethod
import com.tt.ug.luckycat.game.WriteFileMethod
import org.json.JSONException
import org.json.JSONObject
import unnamed.CloseWindowMethod
import unnamed.DirectShareMethod
import unnamed.GetDeviceInfoMethod
import unnamed.HideViewMethod
import unnamed.OpenSchemaMethod
import unnamed.SendLogV3Method
import unnamed.SetStatusBarMethod
import unnamed.ShareMethod
import unnamed.ShowRewardVideoAdMethod
import unnamed.ShowToastMethod
import unnamed.StatusBarHeightMethod
import java.util.HashSet

/**
 * Holds one activity, web view and listener; the listener and this helper go into the bridge
 * context, and the web view receives the visibility events.
 */
@Keep
class LuckycatJsBridgeHelper(
    val activity: Activity,
    val webview: WebView,
    val viewListener: IViewListener,
) {
    /**
     * Callback of a login request still waiting for its answer, set by LoginMethod; null when none
     * is pending.
     */
    var mPendingLoginBridgeContext: XBridgeMethod.Callback? = null
    /**
     * Method instance that answers the pending login; it is set and cleared together with the
     * callback above, and checkPendingLogin answers only when both are non-null.
     */
    var mPendingLoginMethod: XCoreBridgeMethod?=null

    fun onWebViewCreated() {

        // A set, so a class listed here and also returned by the config is registered once.
        val supportedBridgeMethodCls = HashSet<Class<*>>()

        supportedBridgeMethodCls.add(RequestNetworkMethod::class.java)
        supportedBridgeMethodCls.add(ReportEventMethod::class.java)
        supportedBridgeMethodCls.add(ShowToastMethod::class.java)
        supportedBridgeMethodCls.add(OpenSchemaMethod::class.java)
        supportedBridgeMethodCls.add(CloseWindowMethod::class.java)
        supportedBridgeMethodCls.add(GetDeviceInfoMethod::class.java)
        supportedBridgeMethodCls.add(ShareMethod::class.java)
        supportedBridgeMethodCls.add(DirectShareMethod::class.java)
        supportedBridgeMethodCls.add(StatusBarHeightMethod::class.java)
        supportedBridgeMethodCls.add(GetUserInfoMethod::class.java)
        supportedBridgeMethodCls.add(HideViewMethod::class.java)
        supportedBridgeMethodCls.add(LoginMethod::class.java)
        supportedBridgeMethodCls.add(IsLoginMethod::class.java)
        supportedBridgeMethodCls.add(GetClipboardMethod::class.java)
        supportedBridgeMethodCls.add(SetClipboardMethod::class.java)
        supportedBridgeMethodCls.add(OpenAppMethod::class.java)
        supportedBridgeMethodCls.add(ShowDialogMethod::class.java)
        supportedBridgeMethodCls.add(UploadFileMethod::class.java)
        supportedBridgeMethodCls.add(DownloadFileMethod::class.java)
        supportedBridgeMethodCls.add(GetLocationMethod::class.java)
        supportedBridgeMethodCls.add(CheckPermissionMethod::class.java)
        supportedBridgeMethodCls.add(SendLogV3Method::class.java)
        supportedBridgeMethodCls.add(SetStatusBarMethod::class.java)
        supportedBridgeMethodCls.add(ShowRewardVideoAdMethod::class.java)
        supportedBridgeMethodCls.add(StepCountSupportMethod::class.java)
        supportedBridgeMethodCls.add(GetNetworkTypeMethod::class.java)
        supportedBridgeMethodCls.add(VibrateMethod::class.java)
        supportedBridgeMethodCls.add(ReadFileMethod::class.java)
        supportedBridgeMethodCls.add(WriteFileMethod::class.java)
        supportedBridgeMethodCls.add(GetVersionMethod::class.java)
        supportedBridgeMethodCls.add(GetLanguageMethod::class.java)

        // extra bridge methods supplied by the config
        val customizeBridgesMethods = LuckyCatApi.getInstance().provideJsBridgeMethod()
        // A null result from the config adds nothing and leaves only the built-in list.
        customizeBridgesMethods?.let {
            supportedBridgeMethodCls.addAll(it)
        }

        // Event names the page may receive; luckycatVisible and luckycatInvisible are the ones
        // sendPageVisibilityEvent emits.
        val supportedEvents = HashSet<String>()
        supportedEvents.add("luckycatCurrentStepChange")
        supportedEvents.add("luckycatSubscribeGeckoUpdate")
        supportedEvents.add("luckycatVisible")
        supportedEvents.add("luckycatInvisible")

        // Holders are weak, so registering the helper here does not keep it alive; LoginMethod
        // looks it up by this class to store its pending request.
        val xContextProviderFactory = XContextProviderFactory()
        xContextProviderFactory.registerWeakHolder(IViewListener::class.java, viewListener)
        xContextProviderFactory.registerWeakHolder(LuckycatJsBridgeHelper::class.java, this)
        // Runs after both sets and the factory are filled, since they are passed in as they stand.
        BridgeRegistrar.register(activity,webview,supportedBridgeMethodCls,supportedEvents,xContextProviderFactory)
    }

    /**
     * True between onResume and the next onPause; it starts false, so a pause before any resume
     * sends no event.
     */
    private var mPageActive = false

    /**
     * Only the first pause after a resume sends luckycatInvisible; further pauses see the flag
     * false and do nothing.
     */
    fun onPause() {
        if (mPageActive) {
            mPageActive = false
            sendPageVisibilityEvent(false, null)
            AppLogger.log(JsBridgeConstants.TAG, "page inVisible")
        }
    }

    /**
     * Unlike onPause, this sends luckycatVisible on every call, so two resumes in a row send two
     * events; the pending login check comes after the event.
     */
    fun onResume() {
        mPageActive = true
        sendPageVisibilityEvent(true, null)
        AppLogger.log(JsBridgeConstants.TAG, "page visible")
        checkPendingLogin()
    }

    // Reports the login state to a login request that is still waiting for a result
    private fun checkPendingLogin() {
        // Defaults describe the not-logged-in case: status 2, message cancel, code 0; being logged
        // in switches these to status 1, success and code 1.
        var success = false
        var msg = "cancel"
        var status = 2
        val obj = mutableMapOf<String,Any>()
        try {
            if (LuckyCatApi.getInstance().isLogin()) {
               status =1
                success = true
                msg = "success"
            }
            obj.put("status", status)
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        // Both fields must be set, otherwise nothing is sent, yet the clearing below still runs.
        if (mPendingLoginBridgeContext != null && mPendingLoginMethod != null) {
            mPendingLoginMethod?.onFailure(mPendingLoginBridgeContext!!, if (success) 1 else 0, msg, obj)
        }
        // Cleared after answering, so a later login callback in LoginMethod finds no callback and
        // does not answer a second time.
        mPendingLoginBridgeContext = null
        mPendingLoginMethod = null
    }

    /**
     * Sends a fixed payload of code 1, empty data and message success; any exception is caught
     * here, so the lifecycle callbacks never see it.
     */
    private fun sendPageVisibilityEvent(visible: Boolean, extra: Map<String, Any>?) {
        try {
            val data = JSONObject()
            data.put("code", 1)
            data.put("data", JSONObject())
            data.put("message", "success")
            // Extra keys are copied last, so a key such as message replaces the default; both
            // callers pass null.
            extra?.let {
                for (key in extra.keys) {
                    data.put(key, extra[key])
                }
            }
            val eventName = if (visible) "luckycatVisible" else "luckycatInvisible"
            JsBridge.sendEvent(eventName, data, webview)
        } catch (e: Exception) {
        }
    }

}
