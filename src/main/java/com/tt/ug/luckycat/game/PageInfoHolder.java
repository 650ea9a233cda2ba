/*
 * Tracks one page load at a time in a PageInfo and reports its outcome. setInitialInfo and
 * setUrlAndLoadReason fill the fields that resetPageInfo carries into each new load. onPageVisible
 * and onPageInvisible add up time on screen, and onShowFailed reports a failure through
 * reportPageResult.
 */
package com.tt.ug.luckycat.game;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Keeps the PageInfo of the page's current load and reports its result.
 */
public class PageInfoHolder {

    /**
     * resetPageInfo swaps in a new object, so a reference taken earlier keeps the previous load's
     * values.
     */
    public PageInfo pageInfo = new PageInfo();
    private WeakReference<WebView> webView;

    /** Starts a new load: clears the stamps and takes the load's start time. */
    public void resetPageInfo() {
        // Every stamp goes back to -1, stayDuration to 0 and timestampInvalid to false; only url,
        // tab mode, source and reason carry over.
        PageInfo info = new PageInfo();
        info.url = pageInfo.url;
        info.isTabMode = pageInfo.isTabMode;
        info.pageSource = pageInfo.pageSource;
        info.loadReason = pageInfo.loadReason;
        info.pageLoadStartTimestamp = System.currentTimeMillis();
        info.isLoading = true;
        pageInfo = info;
    }

    public void bindWebView(WebView webView) {
        this.webView = new WeakReference<>(webView);
    }

    public void onPageVisible() {
        pageInfo.visibleTimestamp = System.currentTimeMillis();
    }

    public void onPageInvisible() {
        // Example: visible at 1000 ms and invisible at 4000 ms adds 3000 to stayDuration. The
        // stamp then returns to -1, so a second call adds nothing until the next onPageVisible.
        if (pageInfo.visibleTimestamp != -1L) {
            pageInfo.stayDuration += System.currentTimeMillis() - pageInfo.visibleTimestamp;
            pageInfo.visibleTimestamp = -1L;
        }
    }

    public void setInitialInfo(String url, boolean tabMode, PageSource source, LoadReason loadReason) {
        pageInfo.isTabMode = tabMode;
        pageInfo.pageSource = source;
        setUrlAndLoadReason(url, loadReason);
    }

    public void setUrlAndLoadReason(String url, LoadReason loadReason) {
        pageInfo.url = url;
        pageInfo.loadReason = loadReason;
    }

    public static JSONObject getCommonParams(PageInfo pageInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("url", pageInfo.url);
            params.put("is_tab", pageInfo.isTabMode ? 1 : 0);
            // A missing source or reason is sent as an empty string.
            params.put("page_source", pageInfo.pageSource != null ? pageInfo.pageSource.value : "");
            params.put("load_reason", pageInfo.loadReason != null ? pageInfo.loadReason.value : "");
        } catch (JSONException ignored) {
        }
        return params;
    }

    public void reportPageResult(boolean success, int code) {
        JSONObject params = getCommonParams(pageInfo);
        try {
            params.put("is_success", success ? 1 : 0);
            params.put("error_code", code);
            params.put("timestamp_invalid", pageInfo.timestampInvalid ? 1 : 0);
        } catch (JSONException ignored) {
        }
        LuckyCatApi.getInstance().sendEvent("luckycat_page_result", params);
    }

    public void onShowFailed(int code) {
        // The flag drops to false on the first failure, so later calls in the same load send no
        // second result until resetPageInfo sets it again.
        if (pageInfo.isLoading) {
            pageInfo.isLoading = false;
            reportPageResult(false, code);
        }
    }
}
