/*
 * Runs the SDK end to end as a host would. It configures ConfigManager with the host services and
 * a RewardServer, starts LuckyCatApi, then tries the red packet, a one-time custom task,
 * openSchema and the profit reminder in turn. It prints what the server and the app log saw
 * instead of asserting anything. Each step is followed by settle, so main-thread work and server
 * answers land before the next step reads state.
 */
package example

import android.app.Activity
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.api.custom_task.CustomTaskManager
import com.bytedance.ug.sdk.luckycat.api.custom_task.IOneTimeTaskCallback
import com.bytedance.ug.sdk.luckycat.api.custom_task.TaskStatus
import com.bytedance.ug.sdk.luckycat.api.redpacket.IRedDialogCallback
import com.bytedance.ug.sdk.luckycat.api.redpacket.Reason
import com.bytedance.ug.sdk.luckycat.api.redpacket.RedManager
import com.tt.ug.luckycat.game.AccountBindingManager
import com.tt.ug.luckycat.game.ConfigManager
import com.tt.ug.luckycat.game.LuckyCatApi
import com.tt.ug.luckycat.game.ProfitRemindManager
import host.HostAccount
import host.HostAd
import host.HostAppLog
import host.HostShare
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.RewardServer

/** The README's example: a host app that starts the SDK against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class HostExample {
    @Test
    fun run() {
        val server = RewardServer().start()
        val log = HostAppLog()
        ConfigManager.getInstance().apply {
            serverUrl = server.url
            accountConfig = HostAccount("42", server)
            adConfig = HostAd()
            shareConfig = HostShare()
            appLogConfig = log
        }
        val app = RuntimeEnvironment.getApplication()
        LuckyCatApi.getInstance().init(app)
        settle()
        // Binding and the init/reward request both start during init, so their server counts are
        // read only after settle.
        println("binding: requests=${server.count("callback/binding")} isBound=${AccountBindingManager.isBound}")
        println("block: init/reward requests=${server.count("init/reward")} blocked=${server.blocked}")

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        RedManager.tryShowRedPacket(activity, object : IRedDialogCallback {
            override fun onShow() = println("red packet: shown")
            override fun onDismiss() {}
            override fun onCloseClick() {}
            override fun onOkClick() {}
            override fun notShow(reason: Reason?) = println("red packet: not shown, $reason")
        })
        settle()

        // The task has to be defined on the server before updateOneTimeTaskDone reports it.
        server.defineOneTimeTask("read_news", target = 3)
        CustomTaskManager.updateOneTimeTaskDone("read_news", false, object : IOneTimeTaskCallback {
            override fun onSuccess(taskStatus: TaskStatus) = println("task read_news: $taskStatus")
            override fun onFailed(errCode: Int, errMsg: String) = println("task read_news failed: $errCode $errMsg")
        }, 1)
        settle()

        // Prints openSchema's result with the class of any activity it started; the safe calls
        // print null when none was started.
        println("openSchema: ${LuckyCatApi.getInstance().openSchema(activity, "https://api.example/page")}, " +
            "started ${shadowOf(activity).nextStartedActivity?.component?.className}")
        ProfitRemindManager.getInstance().requestProfitRemind()
        settle()
        println("server saw: ${server.requests}")
        println("app log: ${log.names()}")
        server.stop()
    }

    /**
     * Idles the main looper 40 times with 25 ms sleeps, about one second in all, with no condition
     * to stop early.
     */
    private fun settle() = repeat(40) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(25)
    }
}
