/*
 * Passes the page's load progress straight to the listener and, when useWebViewTitle is on, copies
 * the page title onto the host activity.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener

class LuckyChromeClient(
    private val webView: WebView,
    private val activity: Activity?,
    private val listener: IViewListener,
) : WebChromeClient() {

    /** When set, the page's title becomes the activity's title. */
    @JvmField
    var useWebViewTitle = false

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        listener.updateProgress(view, newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String?) {
        // A null or empty title is skipped, so the activity keeps its last title; with no activity
        // nothing changes.
        if (useWebViewTitle && !title.isNullOrEmpty()) {
            activity?.title = title
        }
    }
}
