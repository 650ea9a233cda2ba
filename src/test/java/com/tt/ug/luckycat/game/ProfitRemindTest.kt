/*
 * Tests ProfitRemindManager's request for a profit reminder against the RewardServer. The server's
 * text reaches either the default dialog or a host-supplied IProfitRemindDialog. A successful
 * answer sets a wait in nextRemindTime that a freshly built instance still sees, while a failed
 * request leaves the next one free to go. Every test starts from nextRemindTime 0 and requesting
 * false on the shared instance.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.widget.TextView
import com.bytedance.ug.luckycat_pangle_sdk.R
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatUIConfig
import com.bytedance.ug.sdk.luckycat.api.view.IProfitRemindDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import server.RewardServer

class ProfitRemindTest : SdkTestBase() {
    private lateinit var manager: ProfitRemindManager

    @Before
    fun startSdk() {
        init()
        Robolectric.buildActivity(Activity::class.java).setup()
        // The singleton outlives each test, so its wait and its in-flight flag are cleared here; a
        // wait left by an earlier test would otherwise stop the request.
        manager = ProfitRemindManager.getInstance().apply {
            nextRemindTime = 0
            requesting = false
        }
    }

    private fun request() {
        manager.requestProfitRemind()
        // requesting stays true while a request is in flight, so waiting for it to drop means the
        // answer has been handled.
        waitUntil { !manager.requesting }
    }

    @Test
    fun theDefaultDialogShowsTheServerTextAndTheWaitSurvivesARestart() {
        request()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(server.profitText, dialog.requireViewById<TextView>(R.id.pangrowth_tv_profit_remind_content).text.toString())
        assertTrue(appLog.names().contains("luckycat_dialog_show"))

        // A new instance from the private constructor acts as a restart: it must read back
        // nextRemindTime, in seconds as the times 1000 shows. With that wait still ahead,
        // requestProfitRemind returns without setting requesting or reaching the server, so the
        // server has seen only one profit/remind request.
        val constructor = ProfitRemindManager::class.java.getDeclaredConstructor().apply { isAccessible = true }
        manager = constructor.newInstance()
        assertTrue(manager.nextRemindTime * 1000 > System.currentTimeMillis())
        manager.requestProfitRemind()
        assertEquals(false, manager.requesting)
        assertEquals(1, server.count("profit/remind"))
    }

    @Test
    fun theHostDialogWinsOverTheDefault() {
        val shown = mutableListOf<String>()
        // A uiConfig that supplies a dialog replaces the default one, and the host dialog must get
        // setContent with the server text before show.
        ConfigManager.getInstance().uiConfig = object : ILuckyCatUIConfig {
            override fun getProfitRemindDialog(activity: Activity) = object : IProfitRemindDialog {
                override fun setContent(text: String) {
                    shown.add(text)
                }

                override fun show() {
                    shown.add("show")
                }
            }
        }
        request()
        assertEquals(listOf(server.profitText, "show"), shown)
    }

    @Test
    fun aFailedRequestLetsTheNextOneGo() {
        // With the server stopped the first request fails; the new server at a new URL then counts
        // only the second request, which must go out because the failure set no wait.
        server.stop()
        request()
        server = RewardServer().start()
        ConfigManager.getInstance().serverUrl = server.url
        request()
        assertEquals(1, server.count("profit/remind"))
    }
}
