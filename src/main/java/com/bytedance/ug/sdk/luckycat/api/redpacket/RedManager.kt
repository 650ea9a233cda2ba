/*
 * Drives a once-per-install newcomer red packet popup and the reward claim behind it. Calling init
 * with autoShow, or tryShowRedPacket, stores the activity weakly and calls tryShowRed, which
 * checks two flags and then waits for an account binding to end before doRequest fetches popup
 * data. showDialog then either records that the popup is no longer wanted or shows
 * RedPacketDialog. Its OK button logs the user in first when the server requires it, then
 * doReceiveRedPacketAndShowDialog claims the reward and fills a RedDoneDialog according to the
 * result code. State shared across these steps: mShouldTryShowRed (mirrored in shared
 * preferences), mHadShownRed (per process), the weak activity and the host callback.
 */
package com.bytedance.ug.sdk.luckycat.api.redpacket

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.Toast
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.tt.ug.luckycat.game.AccountBindingListener
import com.tt.ug.luckycat.game.AccountBindingManager
import com.tt.ug.luckycat.game.AppLogger
import com.tt.ug.luckycat.game.LuckyCatApi
import com.tt.ug.luckycat.game.PopupCallback
import com.tt.ug.luckycat.game.PopupResult
import com.tt.ug.luckycat.game.RedDoneDialog
import com.tt.ug.luckycat.game.RedPacketCallback
import com.tt.ug.luckycat.game.RedPacketDialog
import com.tt.ug.luckycat.game.RedPacketModel
import com.tt.ug.luckycat.game.RedPacketPopup
import com.tt.ug.luckycat.game.RedPacketReceiver
import com.tt.ug.luckycat.game.TaskLogger
import java.lang.ref.WeakReference
import org.json.JSONObject

object RedManager {

    internal const val TAG = "RedManager"
    /**
     * The shared preferences file and key that persist mShouldTryShowRed. init reads it with a
     * default of true, and noLongerPopup writes false.
     */
    private const val SP_NAME = "pangrowth_reward"
    private const val SP_KEY_SHOULD_SHOW = "should_try_show_red"

    /**
     * 本地是否可以继续尝试展示新人红包弹窗。
     * 一旦不再需要弹窗，则本地记录下来，不再尝试重新拉取
     */
    private var mShouldTryShowRed = true

    /**
     * 本次生命周期内，是否拉取过弹窗信息，防止重复展示弹窗
     */
    private var mHadShownRed = false
    /**
     * Set only by tryShowRedPacket and replaced on every call. When the popup starts from init,
     * whatever callback was set earlier (null at first) receives the events.
     */
    private var mRedDialogCallback: IRedDialogCallback? = null
    /**
     * Weak so the singleton never keeps an Activity alive. Each async step reads it again because
     * the activity may be gone by then.
     */
    internal var mWeakActivity: WeakReference<Activity>? = null

    /**
     * 是否自动弹出红包
     */
    private var mAutoShow = false

    /**
     * 未登录时也允许直接领取红包
     */
    internal var mShowThoughNoLogin = false

    /**
     * Main-thread handler, used to defer removing the binding listener.
     */
    internal val mHandler = Handler(Looper.getMainLooper())

    /**
     * Forwards the popup's button and dismiss events to the host callback. onOkClick also chooses
     * between logging in first and claiming straight away.
     */
    private var mDialogCallback: RedPacketDialog.Callback = object : RedPacketDialog.Callback {
        override fun onCloseClick() {
            mRedDialogCallback?.onCloseClick()
        }

        override fun onDismiss() {
            mRedDialogCallback?.onDismiss()
        }

        override fun onOkClick() {
            mRedDialogCallback?.onOkClick()

            // 上报埋点
            val params = JSONObject()
            params.put("path", "app")
            LuckyCatApi.getInstance().sendEvent("new_user_task_click", params)

            val weakActivity = mWeakActivity
            // mShowThoughNoLogin comes from the last popup fetch. Login is requested only when the
            // user is logged out and that fetch said login is needed.
            if (!LuckyCatApi.getInstance().isLogin() && !mShowThoughNoLogin) {
                if (weakActivity == null) {
                    return
                }
                val activity = weakActivity.get()
                if (activity != null) {
                    // After a successful login the weak activity is read again, because the
                    // activity may have closed during login. The claim then runs with fromNative
                    // true, which reports path "app".
                    LuckyCatApi.getInstance().login(
                        activity, "", "", object : ILoginCallback {
                            override fun loginSuccess() {
                                // 如果此时Activity没有销毁，则显示RedDone弹窗
                                val weakActivity = mWeakActivity
                                if (weakActivity == null) {
                                    return
                                }
                                val activity = weakActivity.get()
                                if (activity != null) {
                                    doReceiveRedPacketAndShowDialog(activity, true)
                                }
                            }

                            // A failed login is ignored. No claim is made and no dialog is shown.
                            override fun loginFailed(errCode: Int, errMsg: String?) {

                            }

                        })
                }
            } else {
                // 已登录，直接领红包
                if (weakActivity == null) {
                    return
                }
                val activity = weakActivity.get()
                if (activity != null) {

                    // A logged-in user goes through the public entry, so the success event reports
                    // path "coin".
                    receiveRedPacketAndShowDialog(activity)
                }
            }
        }

    }

    /**
     * 初始化
     * @param autoShow    是否自动展示
     */
    fun init(context: Context, autoShow: Boolean) {
        mAutoShow = autoShow
        // 一旦出现过当前用户没有红包，则不会再尝试展示红包
        LuckyCatApi.getInstance().context.apply {
            // The flag is read through the LuckyCatApi context, not the passed one. A missing key
            // or null preferences both leave it true.
            mShouldTryShowRed =
                getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)?.getBoolean(
                    SP_KEY_SHOULD_SHOW,
                    true
                ) ?: true
        }
        if (autoShow) {
            // Auto-show needs an Activity. Otherwise the call only logs, mWeakActivity stays
            // unset, and no popup is attempted.
            if (context !is Activity) {
                AppLogger.e(TAG, "如果您希望自动弹出新人红包，初始化时传入的context必须为activity context")
                return
            }
            mWeakActivity = WeakReference(context)
            tryShowRed()
        }
    }

    /**
     * 展示新人红包
     */
    fun tryShowRedPacket(
        activity: Activity,
        callback: IRedDialogCallback?
    ) {
        // Null is accepted and simply silences the host notifications.
        mRedDialogCallback = callback
        mWeakActivity = WeakReference(activity)
        tryShowRed()
    }

    private fun tryShowRed() {
        // Once the persisted flag is false, every later attempt reports SHOWN_BEFORE, even when
        // the popup had been refused by the server.
        if (!mShouldTryShowRed) {
            mRedDialogCallback?.notShow(Reason.SHOWN_BEFORE)
            AppLogger.d(TAG, "red packet shown before, not show this time")
            return
        }
        // 一旦拉取过数据后，本次生命周期内都不再继续拉取
        if (mHadShownRed) {
            // A repeated call in the same process returns without notifying the host callback.
            return
        }
        // Set before any async work, so calls made while the fetch is pending are also skipped. It
        // is cleared only when the server says no popup is needed.
        mHadShownRed = true

        // The fetch is made only from onBindEnd, so nothing is requested until an account binding
        // ends.
        val listener = object : AccountBindingListener {
            override fun onBindStart() {
            }

            override fun onBindEnd() {
                // 账号绑定结束后，继续请求弹窗
                doRequest()
                val bindingListener = this
                // Removal is posted so the listener is not unregistered while its own onBindEnd is
                // still running. Any onBindEnd that arrives before the posted removal runs would
                // call doRequest again.
                mHandler.post(object : Runnable {
                    override fun run() {
                        AccountBindingManager.removeListener(bindingListener)
                    }
                })

                // 只需要执行一次，所以先post到主线程，然后再从回调中移除
            }

        }
        AccountBindingManager.addListener(listener)
    }

    internal fun doRequest() {
        RedPacketPopup.fetchPopup(object : PopupCallback {
            override fun onSuccess(model: PopupResult) {
                AppLogger.d(TAG, "requestPopup success, $model")
                // 不需要登录时，点击弹窗后直接领取红包
                mShowThoughNoLogin = !model.needLogin
                showDialog(model)
            }

            override fun onFail() {
                // On failure mHadShownRed stays true, so there is no retry in this process and the
                // host callback is not told.
                AppLogger.d(TAG, "requestPopup fail")

            }

        })
    }

    internal fun showDialog(result: PopupResult) {
        // needPopup false is saved permanently, so later attempts in any process stop at the
        // mShouldTryShowRed check.
        if (!result.needPopup) {
            // 不再需要重复弹窗
            noLongerPopup()
            mHadShownRed = false
            mRedDialogCallback?.notShow(Reason.DONE_BEFORE)
            TaskLogger.reportNotShow(Reason.DONE_BEFORE)

            return
        }
        // A cleared or unset reference returns silently. Only an activity that still exists but is
        // destroyed or finishing reports NO_ACTIVITY.
        if (mWeakActivity?.get() == null) {
            return
        }
        val activity = mWeakActivity?.get()
        if (activity == null
            || activity.isDestroyed
            || activity.isFinishing
        ) {
            mRedDialogCallback?.notShow(Reason.NO_ACTIVITY)
            TaskLogger.reportNotShow(Reason.NO_ACTIVITY)

            return
        }

        RedPacketDialog(activity).apply {
            // The fetched amount is scaled by 100 before it reaches the dialog; for example, 3 is
            // passed as 300.
            val amount = result.amount * 100

            this.setData(amount, mDialogCallback)
            this.show()
            // The "no longer show" state is saved right after showing, so the popup appears at
            // most once per install.
            noLongerPopup()
            mRedDialogCallback?.onShow()

            // 上报埋点
            val params = JSONObject()
            params.put("path", "app")
            LuckyCatApi.getInstance().sendEvent("new_user_task_show", params)
            TaskLogger.reportShow(mAutoShow)
        }
    }

    private fun noLongerPopup() {
        mShouldTryShowRed = false
        LuckyCatApi.getInstance().context.apply {
            val sharedPrefs =
                getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            val editor = sharedPrefs?.edit()
            if (editor != null) {
                editor.putBoolean(SP_KEY_SHOULD_SHOW, false)
                editor.apply()
            }
        }

    }

    /**
     * 领取红包
     */
    fun receiveRedPacketAndShowDialog(context: Context) {
        // Only Activity contexts are accepted; any other context is logged and dropped.
        when (context) {
            is Activity -> {}
            else -> {
                Log.e(TAG, "receiveRedPacketAndShowDialog not activity context?")
                return
            }
        }
        doReceiveRedPacketAndShowDialog(context, false)
    }

    /**
     * 领取红包并展示结果弹窗
     *
     * @param fromNative 区分埋点上报的path
     */
    internal fun doReceiveRedPacketAndShowDialog(activity: Activity, fromNative: Boolean) {
        // The activity is held weakly so the pending claim does not keep it alive.
        val weakActivity = WeakReference(activity)
        RedPacketReceiver.receive(object : RedPacketCallback {
            override fun onResult(model: RedPacketModel) {

                // 根据领取结果，展示不同弹窗
                // 只有在Activity未销毁的情况下，才显示RedDone
                val activity = weakActivity.get()
                // If the activity is gone when the result arrives, the result is dropped with no
                // dialog and no event. onFail is likewise ignored.
                if (activity == null
                    || activity.isDestroyed
                    || activity.isFinishing
                ) {
                    return
                }
                RedDoneDialog(activity).apply {
                    this.model = model

                    // Codes are handled as follows: 0 is success, 10012 means already claimed,
                    // 10009 shows the server message, and any other code only shows a toast. The
                    // dialog is still configured and the success event is still sent in that last
                    // case.
                    if (model.code == 0) {
                        // 领取成功
                        subTitleView?.visibility = View.GONE

                        val title = "恭喜你获得 +${model.amount}金币"
                        val spanString = SpannableString(title)

                        // Index 6 skips the five characters 恭喜你获得 and the space. For an amount of
                        // 50 the red span therefore covers "+50金币" through the end.
                        val titleColor = Color.parseColor("#FF4242")
                        // 将文字+xxx金币的内容设置为红色
                        spanString.setSpan(
                            ForegroundColorSpan(titleColor),
                            6,
                            title.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        titleView?.text = spanString

                        show()
                    } else if (model.code == 10012) {
                        // 已领取过
                        subTitleView?.visibility = View.VISIBLE
                        titleView?.text = "你已领取过新人红包"
                        show()
                    } else if (model.code == 10009) {
                        // 展示接口返回的文案
                        subTitleView?.visibility = View.VISIBLE
                        titleView?.text = model.message
                        show()
                    } else {
                        Toast.makeText(context, model.message, Toast.LENGTH_SHORT,).show()
                    }

                    // 10009或缺少激励视频信息时不展示激励视频相关内容
                    if (model.code == 10009
                        || !model.canAgain
                        || model.taskKey.isEmpty()
                        || model.adRit == 0
                        || model.maxAmount <= 0
                    ) {
                        // 没有奖励视频
                        confirmButton?.text = "好的"
                        // ConfirmClickListener is attached only in this branch. The video branch
                        // below sets only the button text and the event.
                        confirmButton?.setOnClickListener(
                            RedDoneDialog.ConfirmClickListener(this)
                        )
                    } else {
                        // 展示激励视频相关信息
                        confirmButton?.text = "看视频再领最高${model.maxAmount}金币"

                        // 上报埋点
                        val params = JSONObject()
                        params.put("task_name", "newbie_redpack")
                        LuckyCatApi.getInstance().sendEvent("inspire_ad_again_show", params)

                    }

                    // 上报埋点
                    val params = JSONObject()
                    // "app" marks the claim made after login and "coin" the direct claim.
                    // is_success is 1 only for code 0.
                    params.put("path", if (fromNative) "app" else "coin")
                    params.put("is_success", if (model.code == 0) 1 else 0)
                    LuckyCatApi.getInstance().sendEvent("new_user_task_success_show", params)

                }
            }

            override fun onFail() {

            }

        })
    }
}
