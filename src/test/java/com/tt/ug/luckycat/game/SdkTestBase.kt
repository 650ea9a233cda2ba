/*
 * Base for the SDK tests. Before each test it clears static state in DealHunterManager and
 * AccountBindingManager by reflection, starts a fresh RewardServer and points ConfigManager at it
 * along with the host services held in the fields below. After each test the server is stopped.
 * Helpers start the SDK, set or read static fields, and pump the main looper.
 */
package com.tt.ug.luckycat.game

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import host.HostAccount
import host.HostAd
import host.HostAppLog
import host.HostShare
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.RewardServer
import java.util.concurrent.Executors

/** Plays the host: a fresh stand-in server and stand-in services, and the SDK's singletons reset. */
@RunWith(RobolectricTestRunner::class)
abstract class SdkTestBase {
    lateinit var server: RewardServer
    val appLog = HostAppLog()
    val ad = HostAd()
    val share = HostShare()
    val app: Application get() = RuntimeEnvironment.getApplication()
    val api: LuckyCatApi get() = LuckyCatApi.getInstance()

    @Before
    fun startHost() {
        // Static fields persist between tests in the same process, so these flags are cleared
        // before any test touches the SDK.
        reset("com.tt.ug.luckycat.game.DealHunterManager", "latch" to null, "isBlock" to false)
        reset("com.tt.ug.luckycat.game.AccountBindingManager", "uid" to "", "isBinding" to false, "isBound" to false)
        (field("com.tt.ug.luckycat.game.AccountBindingManager", "listeners") as MutableList<*>).clear()
        server = RewardServer().start()
        ConfigManager.getInstance().apply {
            serverUrl = server.url
            // uid 42 means tests start signed in, and HostAccount also registers that uid with the
            // server.
            accountConfig = HostAccount("42", server)
            adConfig = ad
            shareConfig = share
            appLogConfig = appLog
            // Removes any host dialog that a previous test installed.
            uiConfig = null
            loadTimeoutSeconds = 15
        }
    }

    @After
    fun stopHost() = server.stop()

    fun init() {
        api.init(app)
        // init returns before its requests finish; the first init/reward request reaching the
        // server shows that startup is under way.
        waitUntil { server.count("init/reward") > 0 }
    }

    /**
     * Every named field must be static, because the value is set with a null receiver.
     */
    fun reset(cls: String, vararg values: Pair<String, Any?>) = values.forEach { (name, value) ->
        Class.forName(cls).getDeclaredField(name).apply { isAccessible = true }.set(null, value)
    }

    fun field(cls: String, name: String): Any? =
        Class.forName(cls).getDeclaredField(name).apply { isAccessible = true }.get(null)

    /** Runs the main looper until [condition] holds. */
    fun waitUntil(condition: () -> Boolean) {
        // Gives up after 5 seconds with an IllegalStateException from check; each loop idles the
        // main looper, tests the condition, then sleeps 5 ms so background threads can progress.
        val end = System.currentTimeMillis() + 5000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    /** Runs [block] off the main thread, as the SDK's own requests run. */
    fun <T> onWorker(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()
}
