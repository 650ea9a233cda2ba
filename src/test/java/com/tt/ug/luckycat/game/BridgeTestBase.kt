/*
 * Base class for bridge tests. Before each test it starts the SDK, waits out the startup binding
 * and builds a LuckyCatBrowserActivity on a fixed page URL. Tests either pair start with answer,
 * which leaves room to act between the two, or use call to do both.
 */
package com.tt.ug.luckycat.game

import android.content.Intent
import android.os.Looper
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity
import org.json.JSONObject
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Opens the reward page and calls bridge methods as the page does, through its JavascriptInterface. */
abstract class BridgeTestBase : SdkTestBase() {
    lateinit var controller: ActivityController<LuckyCatBrowserActivity>
    val activity: LuckyCatBrowserActivity get() = controller.get()
    /**
     * The page is taken to be the activity's first fragment.
     */
    val page: BrowserFragment get() = activity.supportFragmentManager.fragments[0] as BrowserFragment
    private var calls = 0

    @Before
    fun openPage() {
        init()
        waitUntil { !AccountBindingManager.isBinding }
        val intent = Intent(app, LuckyCatBrowserActivity::class.java).putExtra("bundle_url", "https://api.example/page")
        controller = Robolectric.buildActivity(LuckyCatBrowserActivity::class.java, intent).setup()
    }

    /** Starts the call; [answer] runs the main looper task by task until the page gets its answer. */
    fun start(name: String, params: String = "{}"): String {
        // The ids cb1, cb2 and so on are unique within one test, so answer can tell calls apart.
        val id = "cb${++calls}"
        val bridge = shadowOf(page.webView).getJavascriptInterface(BridgeRegistrar.INTERFACE_NAME) as BridgeRegistrar.PageBridge
        bridge.call(name, params, id)
        return id
    }

    fun answer(id: String): JSONObject {
        // Answers reach the page as luckycatCallback(id, json); quoting the id makes the marker
        // match only this call.
        val marker = "luckycatCallback(${JSONObject.quote(id)}, "
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 5000
        var script = ""
        while (!script.contains(marker)) {
            // Runs one main-looper task while any are queued; when the looper is idle it sleeps 5
            // ms so that background threads can post, and it fails with "no answer" after 5 s.
            if (!looper.isIdle) looper.runOneTask() else check(System.currentTimeMillis() < end) { "no answer" }.also { Thread.sleep(5) }
            script = shadowOf(page.webView).lastEvaluatedJavascript ?: ""
        }
        // Cutting after the marker and removing the closing paren leaves the JSON, e.g.
        // luckycatCallback("cb1", {"code":1}) gives {"code":1}.
        return JSONObject(script.substringAfter(marker).removeSuffix(")"))
    }

    fun call(name: String, params: String = "{}") = answer(start(name, params))

    fun JSONObject.data(): JSONObject = getJSONObject("data")
}
