/*
 * Relays page start, finish and main-frame errors to the listener and decides at finish whether
 * the load succeeded. onPageStarted clears mainFrameError, onReceivedError sets it and
 * onPageFinished reads it, so the reported state covers only errors since the latest start.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener

/** Tells the page's listener how loading goes. */
class LuckyWebViewClient(private val activity: Activity?, private val listener: IViewListener) : WebViewClient() {

    @JvmField
    var currentUrl: String? = null

    private var pageInfoHolder: PageInfoHolder? = null
    private var mainFrameError = false

    fun bindPageInfo(holder: PageInfoHolder) {
        pageInfoHolder = holder
    }

    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        mainFrameError = false
        listener.onWebViewPageStarted(view, url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        listener.onWebViewPageFinished(view, url)
        listener.updatePageState(!mainFrameError)
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        // Errors of images, scripts and other subresources are ignored; only a main-document error
        // shows the error view and fails the load.
        if (request.isForMainFrame) {
            mainFrameError = true
            listener.showErrorView(view, error.errorCode)
        }
    }

    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail?): Boolean {
        // With no activity, or one that is finishing, the loss is left unhandled; otherwise the
        // listener rebuilds the WebView and returning true marks the loss as handled.
        if (activity == null || activity.isFinishing) return false
        listener.resetWebView()
        return true
    }
}
