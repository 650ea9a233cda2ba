/*
 * One process-wide instance, reached through getInstance, that sits between SDK code and the
 * host's configs. It reads ConfigManager on every call, so a config set or changed after init
 * still takes effect. A call whose config is missing falls back to false, an empty string or no
 * event, or it fails its callback. init stores the application context, which showToast falls back
 * to; reading context before init throws.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.bytedance.ies.xbridge.bridgeInterfaces.XCoreBridgeMethod
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.model.RewardMoney
import com.bytedance.ug.sdk.luckycat.api.model.ShareInfo
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity
import org.json.JSONObject

/**
 * The SDK's facade: the host fills [ConfigManager], then calls [init] with its application.
 */
class LuckyCatApi private constructor() {

    /** The application context, set by [init]. */
    lateinit var context: Context
        /**
         * Only init assigns it; reading it earlier throws UninitializedPropertyAccessException.
         */
        private set

    /**
     * DebugLogger reads this; while it is false, those logs are dropped.
     */
    @JvmField
    var debug = false

    private val jsBridgeConfig = JsBridgeConfig()

    private val config: ConfigManager
        get() = ConfigManager.getInstance()

    fun init(application: Application) {
        context = application.applicationContext
        // Registering here means the tracker knows only activities that resume after init.
        application.registerActivityLifecycleCallbacks(ActivityTracker.Holder.getInstance())
        // Sends the current sign-in state, which is false when no account config is set yet.
        AccountBindingManager.onAccountRefresh(isLogin())
        DealHunterManager.asyncRefresh()
    }

    fun isLogin(): Boolean = config.accountConfig?.isLogin() ?: false

    fun getUid(): String = config.accountConfig?.getUid() ?: ""

    fun login(activity: Activity, platform: String, enterFrom: String, callback: ILoginCallback) {
        val account = config.accountConfig
        // With no account config the callback fails at once with -1, and the host is never asked.
        if (account == null) {
            callback.loginFailed(-1, "no account config")
            return
        }
        account.login(activity, platform, enterFrom, object : ILoginCallback {
            override fun loginSuccess() {
                // AccountBindingManager hears of the sign-in before the caller's callback runs.
                AccountBindingManager.onAccountRefresh(true)
                callback.loginSuccess()
            }

            override fun loginFailed(errCode: Int, errMsg: String?) {
                callback.loginFailed(errCode, errMsg)
            }
        })
    }

    fun sendEvent(event: String, params: JSONObject?) {
        AppLogger.log(TAG, "event $event $params")
        // The event is always logged, but it reaches the host only when an app-log config is set.
        config.appLogConfig?.onAppLogEvent(event, params)
    }

    /**
     * POSTs [body] to [url] on the calling thread and gives at most [maxLength] bytes of the
     * answer, or null when the request fails.
     */
    @JvmOverloads
    fun request(maxLength: Int, url: String, body: JSONObject? = null): String? {
        var result: String? = null
        // run is called directly rather than on the pool, so result is already set by the callback
        // when the method returns. A null body is sent as an empty string.
        NetworkRequestTask(url, "POST", body?.toString() ?: "", "", object : NetworkRequestTask.NetworkRequestCallback {
            override fun onSuccess(body: String) {
                result = body
            }

            override fun onFailure(httpCode: Int, error: String) {
                AppLogger.e(TAG, "request $url failed: $httpCode $error")
            }
        }, maxLength).run()
        // Stays null when onFailure fired, and also when neither callback ran.
        return result
    }

    fun provideJsBridgeMethod(): MutableSet<Class<out XCoreBridgeMethod>>? = jsBridgeConfig.provideJsBridgeMethod()

    fun onJsbBroadcast(eventName: String?, data: JSONObject?) = jsBridgeConfig.onJsbBroadcast(eventName, data)

    fun hasPermission(activity: Activity, permission: String): Boolean =
        activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

    /**
     * The fallback guards against a null set from Java, since these ConfigManager fields are plain
     * assignable strings.
     */
    fun getRapId(): String = config.rapId ?: ""

    fun getRanId(): String = config.ranId ?: ""

    fun getRoaId(): String = config.roaId ?: ""

    fun isErrorViewEnabled(): Boolean = config.errorViewEnabled

    fun getLoadTimeoutSeconds(): Int = config.loadTimeoutSeconds

    fun showRewardVideoAd(
        context: Context?, adRit: String, adAliasPosition: String, taskKey: String,
        amount: Int, data: JSONObject, callback: IExcitingVideoAdCallback
    ) {
        val ad = config.adConfig
        if (ad == null) {
            // Fails the callback with code 90040 and detail 0 when no ad config is set, instead of
            // throwing.
            callback.onFailed(90040, 0, "no ad config")
            return
        }
        ad.showRewardVideoAd(context, adRit, adAliasPosition, taskKey, amount, data, callback)
    }

    fun directShare(activity: Activity, shareInfo: ShareInfo): Boolean =
        config.shareConfig?.directShare(activity, shareInfo) ?: false

    fun share(activity: Activity, shareInfo: ShareInfo): Boolean =
        config.shareConfig?.share(activity, shareInfo) ?: false

    /** http(s) opens the SDK's browser page; another scheme opens whatever handles it. */
    fun openSchema(context: Context, url: String): Boolean {
        val uri = Uri.parse(url)
        // Only lowercase http and https open the browser page. The URL travels as the bundle_url
        // extra, which LuckyCatBrowserActivity passes to BrowserFragment.
        val intent = if (uri.scheme == "http" || uri.scheme == "https") {
            Intent(context, LuckyCatBrowserActivity::class.java).putExtra("bundle_url", url)
        } else {
            // An intent that nothing can handle becomes null, so the method returns false instead
            // of letting startActivity throw.
            Intent(Intent.ACTION_VIEW, uri).takeIf { it.resolveActivity(context.packageManager) != null }
        } ?: return false
        // Starting an activity from a context that is not an activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        return true
    }

    fun showToast(context: Context?, text: String?) {
        // A null context falls back to the application context stored by init.
        Toast.makeText(context ?: this.context, text, Toast.LENGTH_SHORT).show()
    }

    fun showReward(context: Context?, money: RewardMoney) {
        // For example, an amount of 50 shows +50 followed by the fixed suffix.
        showToast(context, "+${money.amount}金币")
    }

    companion object {
        private const val TAG = "LuckyCatApi"
        /**
         * Created when the companion is initialized, so getInstance needs no lock.
         */
        private val INSTANCE = LuckyCatApi()

        @JvmStatic
        fun getInstance(): LuckyCatApi = INSTANCE
    }
}
