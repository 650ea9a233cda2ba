package com.bytedance.ug.sdk.luckycat.api.callback;

import android.webkit.WebView;

import com.tt.ug.luckycat.game.LoadReason;

/**
 * What the web page's clients and bridge methods ask of the page that hosts them.
 */
public interface IViewListener {

    void loadUrl(String url, LoadReason loadReason);

    boolean interceptClose();

    void updatePageState(boolean isVisible);

    void updateProgress(WebView webView, int progress);

    void showErrorView(WebView webView, int errorCode);

    void onWebViewPageFinished(WebView webView, String url);

    void onWebViewPageStarted(WebView webView, String url);

    void dismissLoading(String source);

    void resetWebView();
}
