/*
 * Exercises the new-user red packet flow through RedManager, RedPacketDialog and RedDoneDialog
 * against the RewardServer, recording each IRedDialogCallback event as a string in seen so that
 * tests can assert the exact order. A packet shows once, and later attempts report a Reason
 * instead. Opening it claims the packet, signing in first when needed, and the done dialog offers
 * a replay video whose verified end claims an extra reward. RedManager's static flags are reset
 * before each test because static state persists across the tests.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.bytedance.ug.luckycat_pangle_sdk.R
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatADConfig
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedDialogCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.Reason
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import host.HostAccount
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class RedPacketTest : SdkTestBase() {
    /**
     * JUnit creates a new instance for each test, so every test gets its own activity and
     * controller, and one test can destroy them without affecting the others.
     */
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity: Activity = controller.get()
    private val seen = mutableListOf<String>()
    private val callback = object : IRedDialogCallback {
        override fun onShow() {
            seen.add("show")
        }

        override fun onDismiss() {
            seen.add("dismiss")
        }

        override fun onCloseClick() {
            seen.add("close")
        }

        override fun onOkClick() {
            seen.add("ok")
        }

        override fun notShow(reason: Reason?) {
            // Reasons are recorded through toString, so assertions compare names such as
            // SHOWN_BEFORE or NO_ACTIVITY.
            seen.add(reason.toString())
        }
    }

    @Before
    fun startSdk() {
        // A true mHadShownRed would make every attempt report SHOWN_BEFORE, and mRedDialogCallback
        // is cleared of the callback an earlier test left.
        reset("com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager", "mHadShownRed" to false, "mRedDialogCallback" to null)
        init()
        // Waits for the account binding started by init to finish before RedManager.init runs.
        waitUntil { !AccountBindingManager.isBinding }
        RedManager.init(activity, false)
    }

    private fun latest(): Dialog = ShadowDialog.getLatestDialog()

    private fun text(id: Int) = latest().requireViewById<TextView>(id).text.toString()

    private fun showPacket() {
        RedManager.tryShowRedPacket(activity, callback)
        // Returns once any event has arrived, so the helper also serves tests that expect a
        // not-show reason rather than a show.
        waitUntil { "show" in seen || seen.isNotEmpty() }
    }

    @Test
    fun thePacketShowsOnceThenShownBefore() {
        showPacket()
        assertTrue(latest() is RedPacketDialog)
        assertEquals("200金币", text(R.id.pangrowth_tv_red_packet_amount))
        assertEquals(listOf("show"), seen)
        assertTrue(appLog.names().contains("new_user_task_show"))
        latest().requireViewById<View>(R.id.pangrowth_red_packet_close).performClick()
        // A condition of true idles the main looper once, which lets the close click's dismiss
        // callbacks run before the second attempt.
        waitUntil { true }
        RedManager.tryShowRedPacket(activity, callback)
        // The second attempt reports SHOWN_BEFORE immediately after the close and dismiss events
        // from the first.
        assertEquals(listOf("show", "close", "dismiss", "SHOWN_BEFORE"), seen)
    }

    @Test
    fun noPopupAndDestroyedActivityAreNotShown() {
        // When the server says the packet was already received, the attempt reports DONE_BEFORE
        // instead of showing.
        server.redPacketReceived = true
        showPacket()
        assertEquals(listOf("DONE_BEFORE"), seen)

        // A second activity is given to RedManager.init and mShouldTryShowRed is forced back on,
        // so the next try goes to the server; destroying the activity passed to tryShowRedPacket
        // must then yield NO_ACTIVITY as the second recorded event.
        RedManager.init(Robolectric.buildActivity(Activity::class.java).setup().get(), false)
        server.redPacketReceived = false
        reset("com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager", "mShouldTryShowRed" to true)
        RedManager.tryShowRedPacket(activity, callback)
        controller.pause().stop().destroy()
        waitUntil { seen.size == 2 }
        assertEquals("NO_ACTIVITY", seen[1])
    }

    @Test
    fun autoShowWithoutAnActivityOnlyLogs() {
        // With auto-show on and only the application context, no popup request may reach the
        // server; the worker sleep gives any background request 200 ms to arrive before the count
        // is checked.
        RedManager.init(app, true)
        onWorker { Thread.sleep(200) }
        waitUntil { true }
        assertEquals(0, server.count("redpack_popup"))
    }

    @Test
    fun okSignedInReceivesThePacketAndOffersTheReplay() {
        showPacket()
        // With the default signed-in account, clicking open claims the packet and replaces the
        // dialog with RedDoneDialog, whose title shows the amount received and whose button offers
        // the replay video.
        latest().requireViewById<View>(R.id.pangrowth_tv_red_packet_open).performClick()
        waitUntil { latest() is RedDoneDialog && latest().isShowing }
        assertEquals("恭喜你获得 +100金币", text(R.id.pangrowth_tv_dialog_red_done_title))
        assertEquals("看视频再领最高300金币", text(R.id.pangrowth_tv_dialog_red_done_btn))
        assertTrue(appLog.names().containsAll(listOf("new_user_task_click", "inspire_ad_again_show", "new_user_task_success_show")))
    }

    @Test
    fun okSignedOutLogsInFirst() {
        // An empty uid means signed out, so the click must call login, which signs the server in,
        // before the single new_user_redpack claim.
        val account = HostAccount("", server)
        ConfigManager.getInstance().accountConfig = account
        showPacket()
        latest().requireViewById<View>(R.id.pangrowth_tv_red_packet_open).performClick()
        waitUntil { latest() is RedDoneDialog }
        assertTrue(account.isLogin())
        assertEquals(1, server.count("new_user_redpack"))
    }

    @Test
    fun aPopupAnswerThatIsNotJsonFails() {
        server.answersNotJson = true
        // fetchPopup is called directly; a body that is not JSON must reach onFail and never
        // onSuccess.
        RedPacketPopup.fetchPopup(object : PopupCallback {
            override fun onSuccess(model: PopupResult) {
                seen.add("popup")
            }

            override fun onFail() {
                seen.add("fail")
            }
        })
        waitUntil { seen.isNotEmpty() }
        assertEquals(listOf("fail"), seen)
    }

    @Test
    fun receivingDirectlyTwiceSaysReceivedBeforeAndNeedsAnActivity() {
        // Three claims are made, the first with the application context; the wait expects two
        // new_user_redpack requests and a dialog with the already-received title, the 好的 button
        // and a visible sub title.
        RedManager.receiveRedPacketAndShowDialog(app)
        RedManager.receiveRedPacketAndShowDialog(activity)
        waitUntil { ShadowDialog.getLatestDialog() is RedDoneDialog }
        RedManager.receiveRedPacketAndShowDialog(activity)
        waitUntil { server.count("new_user_redpack") == 2 && text(R.id.pangrowth_tv_dialog_red_done_title) == "你已领取过新人红包" }
        assertEquals("好的", text(R.id.pangrowth_tv_dialog_red_done_btn))
        assertEquals(View.VISIBLE, latest().requireViewById<View>(R.id.pangrowth_tv_dialog_red_done_sub_title).visibility)
    }

    @Test
    fun showRedPacketCodesAndReplay() {
        val blocked = RedDoneDialog(activity)
        // The first RedPacketModel argument is a result code: 10009 shows the given title with a
        // button that only dismisses, 500 shows no dialog and toasts the message, and 0 with a
        // replay reward shows a button that plays an ad for the task key and then claims it.
        blocked.showRedPacket(RedPacketModel(10009, "恭喜发财", 0, true, "newbie_redpack", 945, 300))
        assertEquals("恭喜发财", blocked.titleView!!.text.toString())
        assertEquals("好的", blocked.confirmButton!!.text.toString())
        blocked.confirmButton!!.performClick()
        assertFalse(blocked.isShowing)

        val other = RedDoneDialog(activity)
        other.showRedPacket(RedPacketModel(500, "服务繁忙"))
        assertFalse(other.isShowing)
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast())

        val replay = RedDoneDialog(activity)
        replay.showRedPacket(RedPacketModel(0, "", 100, true, "newbie_redpack", 945, 300))
        replay.confirmButton!!.performClick()
        // HostAd ends each video at once as verified, so the click leads to one custom/get_reward
        // request and a toast of the last model argument, +300金币, and the dialog closes.
        waitUntil { server.count("custom/get_reward") == 1 && ShadowToast.getTextOfLatestToast() == "+300金币" }
        assertEquals(listOf("newbie_redpack"), ad.shownTaskKeys)
        assertFalse(replay.isShowing)
    }

    @Test
    fun aFailedClaimLeavesTheNextVerifiedPlayAbleToClaim() {
        var video: IExcitingVideoAdCallback? = null
        // This ad config keeps the callback instead of ending the video, so the test can fire
        // verified and unverified endings by hand.
        ConfigManager.getInstance().adConfig = object : ILuckyCatADConfig {
            override fun showRewardVideoAd(
                context: android.content.Context?, adRit: String, adAliasPosition: String, taskKey: String,
                amount: Int, data: JSONObject, callback: IExcitingVideoAdCallback
            ) {
                video = callback
            }
        }
        val dialog = RedDoneDialog(activity)
        dialog.showRedPacket(RedPacketModel(0, "", 100, true, "newbie_redpack", 945, 300))
        dialog.confirmButton!!.performClick()
        // The first verified end meets server error 10001 and its claim fails; a second verified
        // end after the error clears must claim again and toast +300; the later endings, verified
        // or not, must add no requests, which leaves exactly two.
        server.rewardErrorCode = 10001
        video!!.onSuccess(true)
        waitUntil { server.count("custom/get_reward") == 1 }
        server.rewardErrorCode = 0
        video!!.onSuccess(true)
        waitUntil { ShadowToast.getTextOfLatestToast() == "+300金币" }
        video!!.onSuccess(true)
        video!!.onSuccess(false)
        // Gives any stray claim request 200 ms on a worker before the final count.
        onWorker { Thread.sleep(200) }
        waitUntil { true }
        assertEquals(2, server.count("custom/get_reward"))
    }
}
