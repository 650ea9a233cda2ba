package com.tt.ug.luckycat.game

import android.webkit.CookieManager
import android.webkit.WebView

object CookieSyncer {
    /** Lets the page keep its cookies, third-party ones too, and writes them out. */
    @JvmStatic
    fun syncCookies(webView: WebView, url: String?) {
        try {
            val manager = CookieManager.getInstance()
            manager.setAcceptThirdPartyCookies(webView, true)
            manager.flush()
        } catch (t: Throwable) {
            AppLogger.e("CookieSyncer", "sync cookies for $url failed", t)
        }
    }
}

object UrlUtils {
    /** A page from the device itself (a `file:` URL). */
    @JvmStatic
    fun isNativeUrl(url: String?) = url?.startsWith("file:") == true
}
