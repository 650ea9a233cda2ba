/*
 * Tests of the browser activity and its BrowserFragment. Each test starts the SDK and waits for
 * the startup binding, then opens the page with optional string extras. It checks load logging,
 * progress, overlays, reloading after a timeout, recovery from a lost render process and text
 * zoom. Overlays are read from the fragment's container by child index.
 */
package com.tt.ug.luckycat.game

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.bytedance.ug.sdk.luckycat.impl.browser.LuckyCatBrowserActivity
import host.HostAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

import java.time.Duration

class BrowserTest : SdkTestBase() {
    private val url = "https://api.example/luckycat/page"

    @Before
    fun startSdk() {
        init()
        waitUntil { !AccountBindingManager.isBinding }
    }

    private fun open(vararg extras: Pair<String, String>): ActivityController<LuckyCatBrowserActivity> {
        val intent = Intent(app, LuckyCatBrowserActivity::class.java).putExtra("bundle_url", url)
        // Extras are added after bundle_url, always as strings, so webview_text_zoom arrives as
        // text.
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(LuckyCatBrowserActivity::class.java, intent).setup()
    }

    private fun ActivityController<LuckyCatBrowserActivity>.page() =
        get().supportFragmentManager.fragments[0] as BrowserFragment

    /**
     * Child 0 is the WebView; the tests treat child 1 as the error overlay and child 2 as the
     * binding cover.
     */
    private fun BrowserFragment.overlay(index: Int) = container.getChildAt(index)

    /**
     * Counts page-load events in the app log, so each load of the URL adds one.
     */
    private fun loads() = appLog.names().count { it == "luckycat_page_load_url" }

    @Test
    fun openSchemaShowsTheLoadedPage() {
        assertTrue(api.openSchema(app, url))
        // openSchema starts the browser through an intent, so the test builds the activity from
        // the intent that was started.
        val intent = shadowOf(app).nextStartedActivity
        val page = Robolectric.buildActivity(LuckyCatBrowserActivity::class.java, intent).setup().page()
        val webView = page.webView
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        assertEquals(1, loads())
        // The page is told it is visible through a luckycatVisible script that is not run
        // synchronously, hence the wait.
        waitUntil { shadowOf(webView).lastEvaluatedJavascript?.contains("luckycatVisible") == true }

        // At 100 the bar stays visible, and it goes GONE only after 500 ms of main-looper time.
        shadowOf(webView).webChromeClient.onProgressChanged(webView, 100)
        assertEquals(View.VISIBLE, page.progressBar.visibility)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(View.GONE, page.progressBar.visibility)
    }

    @Test
    fun aLoadTimeoutShowsTheErrorAndTheNextResumeReloads() {
        ConfigManager.getInstance().loadTimeoutSeconds = 1
        val controller = open()
        val page = controller.page()
        // With a one-second timeout and no page finish, the error overlay shows and a page result
        // is logged.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, page.overlay(1).visibility)
        assertTrue(appLog.names().contains("luckycat_page_result"))

        // Pausing sends luckycatInvisible; resuming after the timeout hides the error and loads
        // again, which brings the load count to 2.
        controller.pause()
        waitUntil { shadowOf(page.webView).lastEvaluatedJavascript?.contains("luckycatInvisible") == true }
        controller.resume()
        assertEquals(View.GONE, page.overlay(1).visibility)
        assertEquals(2, loads())
    }

    @Test
    fun bindingCoversThePageUntilItEnds() {
        val page = open().page()
        ConfigManager.getInstance().accountConfig = HostAccount("77", server)
        // A binding started while the page is open shows overlay 2 until the binding ends.
        AccountBindingManager.onAccountRefresh(true)
        assertEquals(View.VISIBLE, page.overlay(2).visibility)
        waitUntil { !AccountBindingManager.isBinding }
        assertEquals(View.GONE, page.overlay(2).visibility)
    }

    @Test
    fun aGoneRenderProcessGivesANewWebViewOnTheSameUrl() {
        val page = open().page()
        val old = page.webView
        // After the render process is gone, a new WebView takes child index 0 and loads the same
        // URL.
        shadowOf(old).webViewClient.onRenderProcessGone(old, null)
        assertNotSame(old, page.webView)
        assertEquals(url, shadowOf(page.webView).lastLoadedUrl)
        assertEquals(page.webView, (page.container as ViewGroup).getChildAt(0))
    }

    @Test
    fun aRecreatedViewTakesTheSameWebView() {
        val controller = open()
        val page = controller.page()
        val webView = page.webView
        // Detaching and attaching rebuild the fragment's view, and the same WebView instance comes
        // back as child 0, still on the page URL.
        controller.get().supportFragmentManager.beginTransaction().detach(page).commitNow()
        controller.get().supportFragmentManager.beginTransaction().attach(page).commitNow()
        assertEquals(webView, (page.container as ViewGroup).getChildAt(0))
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun textZoomAppliesOnlyWithinBounds() {
        // 80 is applied, while 150 is out of bounds and leaves the default of 100.
        assertEquals(80, open("webview_text_zoom" to "80").page().webView.settings.textZoom)
        assertEquals(100, open("webview_text_zoom" to "150").page().webView.settings.textZoom)
    }
}
