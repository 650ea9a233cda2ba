package com.tt.ug.luckycat.game

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView

/**
 * A WebView built with JavaScript and DOM storage already switched on, so pages can use
 * localStorage and sessionStorage from the first load.
 */
@SuppressLint("SetJavaScriptEnabled")
class LuckyWebView(context: Context) : WebView(context) {
    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }
}
