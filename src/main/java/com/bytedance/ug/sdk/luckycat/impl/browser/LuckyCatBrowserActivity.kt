package com.bytedance.ug.sdk.luckycat.impl.browser

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.bytedance.ug.luckycat_pangle_sdk.R
import com.tt.ug.luckycat.game.BrowserFragment

/** Shows a reward page: its intent extras (`bundle_url`, …) become BrowserFragment's arguments. */
class LuckyCatBrowserActivity : FragmentActivity() {

    private var fragment: BrowserFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.luckycat_activity_browser)
        val browser = BrowserFragment()
        browser.arguments = intent.extras ?: Bundle()
        supportFragmentManager.beginTransaction().add(R.id.luckycat_browser_container, browser).commitNow()
        fragment = browser
    }

    /** `loading` hides the loading view, `progress` the progress bar. */
    fun hideView(view: String) {
        when (view) {
            "loading" -> fragment?.dismissLoading("hide_view")
            "progress" -> fragment?.hideProgressBar()
        }
    }
}
