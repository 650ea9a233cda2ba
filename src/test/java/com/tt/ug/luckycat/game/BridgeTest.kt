/*
 * Calls each bridge method on an open reward page, the way the page does, through
 * BridgeTestBase.call, and checks the code, msg and data fields of each answer. Tests swap host
 * configs on ConfigManager partway through to reach the no-host and failing branches. The test
 * server's counters show which calls reached the network.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.view.View
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatADConfig
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAccountConfig
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast

class BridgeTest : BridgeTestBase() {
    private val popupUrl = "https://api.example/luckycat/open/v1/task/redpack_popup"

    @Test
    fun requestNetworkGivesTheServerAnswerOrTheBlockFallback() {
        val ok = call("luckycatRequestNetwork", """{"data":{"method":"post","url":"$popupUrl","params":"{}"}}""")
        // The server's answer comes back to the page under res_data.
        assertEquals(true, ok.data().getJSONObject("res_data").getJSONObject("data").getBoolean("is_pop"))
        // Once is_block is broadcast true, a task/done URL gets the block fallback's err_no
        // instead of a server answer.
        api.onJsbBroadcast("is_block", JSONObject().put("value", true))
        val blocked = call("luckycatRequestNetwork", """{"data":{"method":"post","url":"https://api.example/x/task/done/y"}}""")
        assertEquals(10009, blocked.data().getJSONObject("res_data").getInt("err_no"))
        // A call with no data object fails with msg "data empty".
        assertEquals("data empty", call("luckycatRequestNetwork").getString("msg"))
    }

    @Test
    fun userInfoAndLoginState() {
        // The account signed in by the base setup answers uid 42 and is_login 1.
        assertEquals("42", call("luckycatGetUserInfo").data().getString("uid"))
        assertEquals(1, call("luckycatIsLogin").data().getInt("is_login"))
    }

    @Test
    fun loginThroughTheHostAndAPendingLoginAnsweredOnResume() {
        // A HostAccount with an empty uid logs in through the host; code 1 and isLogin afterwards
        // show that the login went through.
        ConfigManager.getInstance().accountConfig = host.HostAccount("", server)
        assertEquals(1, call("luckycatLogin").getInt("code"))
        assertEquals(true, api.isLogin())
        // Lets any binding set off by the login finish before the account config is replaced.
        waitUntil { !AccountBindingManager.isBinding }

        // This account's login never calls back, so the bridge call stays pending.
        ConfigManager.getInstance().accountConfig = object : ILuckyCatAccountConfig {
            override fun isLogin() = false
            override fun getUid() = ""
            override fun login(activity: Activity, platform: String, enterFrom: String, callback: ILoginCallback) {}
        }
        val id = start("luckycatLogin")
        waitUntil { true }
        // Pausing and resuming the activity answers the still-pending login as "cancel" with
        // status 2.
        controller.pause().resume()
        val pending = answer(id)
        assertEquals("cancel", pending.getString("msg"))
        assertEquals(2, pending.data().getInt("status"))
    }

    @Test
    fun stepCountSupportHasFourOutcomes() {
        val permission = "android.permission.ACTIVITY_RECOGNITION"
        // Queries again on each call, so each assertion sees the current sensor and permission
        // state.
        fun status() = call("luckycatIsStepCountSupport").data().getInt("status")
        // The four outcomes: -1 with no step counter, 0 with the sensor but no permission, -2 when
        // a rationale should be shown, and 1 once the permission is granted.
        assertEquals(-1, status())
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
        assertEquals(0, status())
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(permission, true)
        assertEquals(-2, status())
        shadowOf(app).grantPermissions(permission)
        assertEquals(1, status())
    }

    @Test
    fun directShareGoesToTheHostAndFailsWithoutIt() {
        // With a share config the title reaches the host's share list; with shareConfig set to
        // null the call fails with code 0.
        assertEquals(1, call("luckycatDirectShare", """{"data":{"title":"T","url":"https://u"}}""").getInt("code"))
        assertEquals("T", share.shared.single().title)
        ConfigManager.getInstance().shareConfig = null
        assertEquals(0, call("luckycatDirectShare", """{"data":{"title":"T"}}""").getInt("code"))
    }

    @Test
    fun hideViewAndOpenSchema() {
        // Progress 50 puts the bar mid-load before luckycatHideView sets it to GONE.
        page.updateProgress(page.webView, 50)
        call("luckycatHideView", """{"view":"progress"}""")
        assertEquals(View.GONE, page.progressBar.visibility)

        // An https schema starts a new LuckyCatBrowserActivity, while a call with no schema fails
        // with code 0.
        assertEquals(1, call("luckycatOpenSchema", """{"schema":"https://api.example/other"}""").getInt("code"))
        assertEquals(LuckyCatBrowserActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals(0, call("luckycatOpenSchema").getInt("code"))
    }

    @Test
    fun sendLogV3ReachesTheAppLog() {
        call("luckycatSendLogV3", """{"event_name":"page_click","params":{"pos":1}}""")
        // The params reach the app log under the event's own name.
        assertEquals(1, appLog.events.last { it.first == "page_click" }.second!!.getInt("pos"))
    }

    @Test
    fun statusBarColorTextAndHeight() {
        // "black" text sets the light-status-bar flag for dark icons, and bg_color is parsed as a
        // color: #FF0000 becomes opaque red 0xFFFF0000.
        call("luckycatSetStatusBar", """{"text_color":"black","bg_color":"#FF0000"}""")
        assertEquals(0xFFFF0000.toInt(), activity.window.statusBarColor)
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        // A color string that does not parse fails with code 0.
        assertEquals(0, call("luckycatSetStatusBar", """{"bg_color":"red-ish"}""").getInt("code"))
        val height = call("luckycatGetStatusBarHeight").data().getInt("status_bar_height")
        // The answer must match StatusBarUtils.getStatusBarHeight called with false.
        assertEquals(StatusBarUtils.getStatusBarHeight(app, false), height)
    }

    @Test
    fun rewardVideoClaimsTheRewardAndItsErrorCodes() {
        // The fields of a full reward video call, with an amount of 30.
        val data = """"task_key":"watch","ad_rit":"945","ad_alias_position":"box","amount":30"""
        val ok = call("luckycatShowRewardVideoAd", "{\"data\":{$data}}")
        assertEquals("success", ok.getString("msg"))
        // A verified video claims the reward and shows a toast carrying the amount 30.
        assertEquals("+30金币", ShadowToast.getTextOfLatestToast())
        // No data gives code 2, and data with only task_key gives code 3.
        assertEquals(2, call("luckycatShowRewardVideoAd").getInt("code"))
        assertEquals(3, call("luckycatShowRewardVideoAd", """{"data":{"task_key":"watch"}}""").getInt("code"))
        // A reward error of 10001 from the server is answered with code 6.
        server.rewardErrorCode = 10001
        assertEquals(6, call("luckycatShowRewardVideoAd", "{\"data\":{$data}}").getInt("code"))
        ConfigManager.getInstance().adConfig = object : ILuckyCatADConfig {
            override fun showRewardVideoAd(
                context: Context?, adRit: String, adAliasPosition: String, taskKey: String,
                amount: Int, data: JSONObject, callback: IExcitingVideoAdCallback
            ) = callback.onSuccess(false)
        }
        // An unverified ad answers "not verify" without claiming the reward.
        assertEquals("not verify", call("luckycatShowRewardVideoAd", "{\"data\":{$data}}").getString("msg"))
        // get_reward was hit twice: by the first call and by the 10001 call, but not by the
        // unverified one.
        assertEquals(2, server.count("custom/get_reward"))
        // With no ad config at all, the call fails with code 0.
        ConfigManager.getInstance().adConfig = null
        assertEquals(0, call("luckycatShowRewardVideoAd", "{\"data\":{$data}}").getInt("code"))
        ConfigManager.getInstance().adConfig = object : ILuckyCatADConfig {
            override fun showRewardVideoAd(
                context: Context?, adRit: String, adAliasPosition: String, taskKey: String,
                amount: Int, data: JSONObject, callback: IExcitingVideoAdCallback
            ) = callback.onFailed(90043, 1, "no fill")
        }
        // The ad's own error code 90043 is passed on in data.error_code, and the play-failure
        // toast is shown.
        assertEquals(90043, call("luckycatShowRewardVideoAd", "{\"data\":{$data}}").data().getInt("error_code"))
        assertEquals("播放失败，请稍后重试", ShadowToast.getTextOfLatestToast())
    }
}
