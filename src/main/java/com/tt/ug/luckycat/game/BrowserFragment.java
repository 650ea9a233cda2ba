/*
 * Hosts a web page in a support fragment: it builds the WebView and two overlay views, connects a
 * JS bridge, page client, chrome client and error helper, then loads the URL taken from the
 * arguments. Setup runs in a fixed order. onCreate reads the arguments and common params,
 * onCreateView builds the WebView and overlays, and onActivityCreated applies style, cookies, the
 * chrome client and the error helper before the first loadUrl. Callbacks from the web clients
 * update the error helper and record load timestamps in the PageInfo shared through
 * pageInfoHolder. Account-binding callbacks toggle isBinding, which defers visibility refreshes,
 * and resetWebView rebuilds the WebView and reloads the same URL.
 */
package com.tt.ug.luckycat.game;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bytedance.ug.luckycat_pangle_sdk.R;
import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener;
import com.bytedance.ug.sdk.luckycat.impl.browser.jsbridge.LuckycatJsBridgeHelper;

import java.util.HashMap;
import java.util.Map;

public class BrowserFragment extends Fragment implements IViewListener, AccountBindingListener {

    private static final String TAG = "LuckyCatBrowserFragment";
    private static final boolean DEBUG_ENABLED = false;

    /**
     * The WebView is inserted at index 0 before the overlays are added, so indices 1 and 2 are
     * always within the child count and both overlays stack above the page.
     */
    protected static final int FIRST_SLOT = 1; // child index of firstOverlay
    protected static final int SECOND_SLOT = 2; // child index of secondOverlay

    protected WebView webView;
    ProgressBar progressBar;
    protected ViewGroup container;
    /**
     * When true, the load reason becomes TAB_CLICK and onResume/onPause skip the visible/invisible
     * handling; it is read in onCreate, so it must be set before that runs.
     */
    protected boolean tabMode = false;
    /**
     * Starts as the bundle_url argument, or "" when the arguments or the key are missing, and is
     * replaced on every loadUrl call.
     */
    protected String url;

    private static final int TYPE_NONE = 0;

    private LoadReason loadReason;

    // Helper responsible for displaying the error UI when WebView loading fails.
    private ErrorViewHelper errorViewHelper;

    /**
     * The same holder is bound to the WebView, the page client and the error helper, so all of
     * them write into one PageInfo.
     */
    protected PageInfoHolder pageInfoHolder = new PageInfoHolder();
    /**
     * While this is true, handlePageVisible stops before refreshing the error helper and the
     * bridge; onBindEnd performs that refresh instead.
     */
    private boolean isBinding = false; // set between onBindStart and onBindEnd
    private LuckycatJsBridgeHelper jsBridgeHelper;
    /**
     * A new client is made by each setupWebView; loadUrl writes its currentUrl before each load.
     */
    private LuckyWebViewClient webViewClient;

    /**
     * This overlay is passed to each ErrorViewHelper as its display view.
     */
    private Overlay firstOverlay;
    /**
     * Shown for the duration of an account binding.
     */
    private Overlay secondOverlay;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here makes url and loadReason available before the views exist and
        // before onActivityCreated loads the page.
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.d(TAG, "onCreateView");
        DebugLogger.log(TAG, "onCreateView");
        // Inflate the fragment layout
        ViewGroup rootView = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);
        // Kept so that addOverlayViews and resetWebView can attach views to the same root later.
        this.container = rootView;
        initViews(rootView);
        return rootView;
    }

    /**
     * The order matters: the WebView must occupy slot 0 before the overlays are inserted. The
     * listener registered here is removed in releaseResources from onDestroy.
     */
    private void initViews(ViewGroup rootView) {
        progressBar = rootView.findViewById(R.id.ss_htmlprogessbar);
        setupWebView(rootView);
        addOverlayViews();
        AccountBindingManager.INSTANCE.addListener(this);
    }

    private void addOverlayViews() {
        // If either check fails, both overlays stay null, so the binding callbacks do nothing and
        // ErrorViewHelper receives a null overlay.
        if (container == null) {
            return;
        }

        Context context = getContext();
        if (context == null) {
            return;
        }

        firstOverlay = new LoadingOverlay(context);
        View errorView = firstOverlay.getView();
        container.addView(errorView, FIRST_SLOT,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        secondOverlay = new LoadingOverlay(context);
        View loadingView = secondOverlay.getView();
        container.addView(loadingView, SECOND_SLOT,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setupWebView(ViewGroup rootView) {
        // Clears the page info before a new WebView is bound to it, including when resetWebView
        // rebuilds the page.
        if (pageInfoHolder != null) {
            pageInfoHolder.resetPageInfo();
        }

        // An existing WebView is reused. resetWebView sets the field to null first, so that a
        // fresh one is built here.
        if (webView == null) {
            webView = new LuckyWebView(getContext());
        }

        // A new bridge helper is created for whichever WebView is current, so a rebuilt WebView
        // gets its own bridge.
        jsBridgeHelper = new LuckycatJsBridgeHelper(getActivity(), webView, this);
        jsBridgeHelper.onWebViewCreated();
        try {
            webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Throwable e) {
            AppLogger.e(TAG, e.getMessage(), e);
        }
        LuckyCatApi api = LuckyCatApi.getInstance();
        // setWebContentsDebuggingEnabled exists only from KITKAT on and applies to every WebView
        // in the process; it is turned on only in debug mode.
        if (api.debug && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppLogger.i("setWebContentsDebuggingEnabled");
                WebView.setWebContentsDebuggingEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (webView instanceof LuckyWebView) {
            AppLogger.d(TAG, "luckycat webview set width and height");
            webView.setLayoutParams(
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }

        if (pageInfoHolder != null) {
            pageInfoHolder.bindWebView(webView);
        }

        // A WebView kept from this fragment's earlier view leaves that view's root first.
        ViewParent oldParent = webView.getParent();
        if (oldParent != null) {
            ((ViewGroup) oldParent).removeView(webView);
        }
        // Index 0 places the page beneath the progress bar and the overlays that are added later.
        rootView.addView(webView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));

        initBridgeAdapter();
        // The client receives the shared holder before it is attached, so page start and finish
        // events already have a PageInfo to write to.
        webViewClient = new LuckyWebViewClient(getActivity(), this);
        webViewClient.bindPageInfo(pageInfoHolder);
        webView.setWebViewClient(webViewClient);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    private void initBridgeAdapter() {
        AppLogger.d(TAG, "initBridgeAdapter" + url);
    }

    private static int getLayoutResId() {
        return R.layout.polaris_browser_fragment;
    }

    /**
     * Shows the second overlay over the page and blocks visibility refreshes until onBindEnd.
     */
    @Override
    public void onBindStart() {
        isBinding = true;
        if (secondOverlay != null) {
            secondOverlay.show();
        }
    }

    /**
     * Hides the overlay and runs the error-helper and bridge refresh that handlePageVisible
     * skipped during binding.
     */
    @Override
    public void onBindEnd() {
        isBinding = false;
        if (secondOverlay != null) {
            secondOverlay.hide();
        }
        if (errorViewHelper != null) {
            errorViewHelper.onPageVisible();
        }
        if (jsBridgeHelper != null) {
            jsBridgeHelper.onResume();
        }
    }

    /**
     * Called 500 ms after progress reaches 100, through the post in updateProgress.
     */
    public final void hideProgressBar() {
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any Throwable, including one from a null webView, is logged so that the resume
        // continues.
        try {
            webView.onResume();
        } catch (Throwable e) {
            AppLogger.e(TAG, e.getMessage(), e);
        }
        if (!tabMode) {
            handlePageVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            // For a URL that UrlUtils.isNativeUrl accepts, the WebView keeps running and only the
            // bridge is paused; any other URL pauses the WebView itself.
            if (!UrlUtils.isNativeUrl(url)) {
                webView.onPause();
            } else {
                if (jsBridgeHelper != null) {
                    jsBridgeHelper.onPause();
                }
            }
        }
        if (!tabMode) {
            handlePageInvisible();
        }
    }

    /**
     * The holder is told the page is visible even during binding; only the error-helper and bridge
     * refresh waits for onBindEnd.
     */
    public final void handlePageVisible() {
        AppLogger.d(TAG, "onPageVisible");
        DebugLogger.log(TAG, "onPageVisible");

        if (pageInfoHolder != null) {
            pageInfoHolder.onPageVisible();
        }

        if (isBinding) {
            AppLogger.d(TAG, "onPageVisible but no refresh because binding");
            return;
        }
        if (errorViewHelper != null) {
            errorViewHelper.onPageVisible();
        }
        if (jsBridgeHelper != null) {
            jsBridgeHelper.onResume();
        }
    }

    public final void handlePageInvisible() {
        AppLogger.d(TAG, "onPageInVisible");
        DebugLogger.log(TAG, "onPageInVisible");

        if (jsBridgeHelper != null) {
            jsBridgeHelper.onPause();
        }
        if (pageInfoHolder != null) {
            pageInfoHolder.onPageInvisible();
        }
    }

    private void releaseResources() {
        if (errorViewHelper != null) {
            errorViewHelper.release();
        }
        AccountBindingManager.INSTANCE.removeListener(this);
    }

    @Override
    public void onDestroy() {
        // Teardown order: detach the WebView from its parent, stop loading, disable JavaScript,
        // clear its state, destroy it, then drop its bridge registration. The listener is removed
        // only after super.onDestroy.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            BridgeRegistrar.INSTANCE.unregister(webView);
        }

        super.onDestroy();

        releaseResources();
    }


    /**
     * Any failure while enabling cookies is ignored, and the page loads either way.
     */
    private static void enableCookies() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
        } catch (Throwable ignored) {
        }
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        url = arguments != null ? arguments.getString("bundle_url", "") : "";
        // Because tabMode is read here during onCreate, a subclass must set it earlier for
        // TAB_CLICK to apply.
        loadReason = tabMode ? LoadReason.TAB_CLICK : LoadReason.NEW_PAGE;

        if (pageInfoHolder != null) {
            pageInfoHolder.setInitialInfo(url, tabMode, PageSource.H5, loadReason);
            // The URL is given to the holder here, and loadUrl skips this call for TAB_CLICK and
            // NEW_PAGE loads to avoid setting it twice.
            pageInfoHolder.setUrlAndLoadReason(url, loadReason);
        }

        buildCommonParams();
    }

    /**
     * Only ids with a non-empty value are added. Each getter must return non-null, because isEmpty
     * is called on the result directly.
     */
    private static void buildCommonParams() {
        Map<String, Object> commonParams = new HashMap<>();
        String ranId = LuckyCatApi.getInstance().getRanId();
        if (!ranId.isEmpty()) {
            commonParams.put("luckycat_ran_id", ranId);
        }

        String roaId = LuckyCatApi.getInstance().getRoaId();
        if (!roaId.isEmpty()) {
            commonParams.put("luckycat_roa_id", roaId);
        }

        String rapId = LuckyCatApi.getInstance().getRapId();
        if (!rapId.isEmpty()) {
            commonParams.put("luckycat_rap_id", rapId);
        }

        // The collected ids are merged into the shared CommonParams instance rather than being
        // kept by this fragment.
        CommonParams.getInstance().addAll(commonParams);
    }

    /**
     * Needs the WebView and firstOverlay, so it runs only after the views are built: from
     * onActivityCreated and from resetWebView.
     */
    private void configureWebView() {
        Bundle arguments = getArguments();
        // Defaults to false when the arguments or the key are missing.
        boolean userWebViewTitle = arguments != null && arguments.getBoolean("bundle_user_webview_title", false);

        applyWebViewStyle(arguments);
        enableCookies();
        setupChromeClient(userWebViewTitle);
        createErrorViewHelper();
    }

    private void setupChromeClient(boolean useWebViewTitle) {
        LuckyChromeClient client = new LuckyChromeClient(webView, getActivity(), this);
        webView.setWebChromeClient(client);
        client.useWebViewTitle = useWebViewTitle;
    }

    private void applyWebViewStyle(Bundle arguments) {
        // White applies only when there are no arguments at all. With arguments but no
        // webview_bg_color key, getString returns null and the background is left unchanged.
        String webViewBgColor = "#ffffff";
        String textZoomStr = "";

        if (arguments != null) {
            webViewBgColor = arguments.getString("webview_bg_color");
            textZoomStr = arguments.getString("webview_text_zoom");
        }

        if (!TextUtils.isEmpty(webViewBgColor)) {
            try {
                // Color.parseColor throws on a malformed string; that is ignored, and the
                // background stays as it was.
                webView.setBackgroundColor(Color.parseColor(webViewBgColor));
            } catch (Throwable ignored) {
            }
        }

        if (!TextUtils.isEmpty(textZoomStr)) {
            try {
                // For example, "80" sets a zoom of 80%, while "0" or "150" fail the range check
                // and are skipped; a non-number such as "abc" throws and is ignored.
                int textZoom = Integer.valueOf(textZoomStr);
                if (textZoom > 0 && textZoom <= 100) {
                    WebSettings settings = webView.getSettings();
                    settings.setTextZoom(textZoom);
                }
            } catch (Throwable ignored) {
            }
        }
    }

    private void createErrorViewHelper() {
        // A helper from an earlier configure, such as one before resetWebView, is released before
        // it is replaced.
        if (errorViewHelper != null) {
            errorViewHelper.release();
        }
        errorViewHelper = new ErrorViewHelper(getActivity(), firstOverlay, this);
        errorViewHelper.pageInfoHolder = pageInfoHolder;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // keepAlive stays false unless the argument enables it.
            errorViewHelper.keepAlive = arguments.getBoolean("page_keep_alive", false);
        }
        errorViewHelper.isTabMode = tabMode;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppLogger.d(TAG, "onActivityCreated");
        // Configuring first ensures the error helper exists when loadUrl starts its timers.
        configureWebView();
        loadUrl(url, loadReason);
    }


    @Override
    public void loadUrl(String url, LoadReason loadReason) {
        if (webView == null) {
            return;
        }

        this.url = url;
        this.loadReason = loadReason;
        if (pageInfoHolder != null) {
            // TAB_CLICK and NEW_PAGE already gave the holder its URL in loadArguments.
            if (LoadReason.TAB_CLICK != this.loadReason && LoadReason.NEW_PAGE != this.loadReason) {
                pageInfoHolder.setUrlAndLoadReason(this.url, loadReason);
            }
            DebugLogger.log("UG_SDK_LUCKYCAT_PAGE_HOOK_TAG",
                "ug_sdk_luckycat_page_load_url_;common_params:"
                    + PageInfoHolder.getCommonParams(pageInfoHolder.pageInfo));
            PageEventReporter.reportLoadUrl(PageInfoHolder.getCommonParams(pageInfoHolder.pageInfo));
            if (pageInfoHolder.pageInfo != null) {
                PageInfo pageInfo = pageInfoHolder.pageInfo;
                AppLogger.d("PageInfo", "onLoadResourceSuccess");
                // A value of -1 means the timestamp is unset. A second load marks the timing
                // invalid and keeps the first value. For example, a page start at 1000 and a load
                // at 1250 give a loadUrlDelay of 250 ms.
                if (pageInfo.startLoadUrlTimestamp != -1L) {
                    AppLogger.d("PageInfo", "mStartLoadUrlTimestamp != -1");
                    pageInfo.timestampInvalid = true;
                } else {
                    pageInfo.startLoadUrlTimestamp = System.currentTimeMillis();
                    if (pageInfo.pageLoadStartTimestamp == -1L) {
                        AppLogger.d("PageInfo", "mPageLoadStartTimestamp == -1");
                        pageInfo.timestampInvalid = true;
                    } else {
                        pageInfo.loadUrlDelay = pageInfo.startLoadUrlTimestamp - pageInfo.pageLoadStartTimestamp;
                    }
                }
            }
        }

        // Cookies are synced for the new URL before webView.loadUrl, so the first request already
        // carries them.
        if (webViewClient != null) {
            webViewClient.currentUrl = this.url;
            CookieSyncer.syncCookies(webView, webViewClient.currentUrl);
        }

        AppLogger.d(TAG, "load reason : "
            + (loadReason != null ? loadReason.value : "null"));
        AppLogger.d(TAG, "load url : " + this.url);
        DebugLogger.log(TAG, "load reason : "
            + (loadReason != null ? loadReason.value : "null"));
        DebugLogger.log(TAG, "load url : " + this.url);

        if (errorViewHelper != null) {
            String reasonStr = loadReason != null ? loadReason.value : "";
            errorViewHelper.url = this.url;
            errorViewHelper.webView = webView;
            // The error state is reset for every load, so an error from an earlier load does not
            // carry over.
            errorViewHelper.errorShown = false;
            if (LuckyCatApi.getInstance().isErrorViewEnabled()) {
                // This timer runs only when the error view is enabled; onWebViewPageFinished
                // cancels it after a page start.
                errorViewHelper.startTimer(webView);
            }
            errorViewHelper.resetLoadState();
            if (errorViewHelper.keepAlive) {
                errorViewHelper.keepAliveExpired = false;
                // Removing the old message restarts the window. A 10-second timeout gives a delay
                // of 10000 ms, and the 1000L keeps the product a long.
                errorViewHelper.handler.removeMessages(ErrorViewHelper.MSG_KEEP_ALIVE_EXPIRED);
                errorViewHelper.handler.sendEmptyMessageDelayed(ErrorViewHelper.MSG_KEEP_ALIVE_EXPIRED,
                    LuckyCatApi.getInstance().getLoadTimeoutSeconds() * 1000L);
            }
            if (errorViewHelper.isTabMode) {
                // In tab mode, each load restarts a fixed 5000 ms loading timeout.
                if (errorViewHelper.handler.hasMessages(ErrorViewHelper.MSG_TAB_LOADING_TIMEOUT)) {
                    errorViewHelper.handler.removeMessages(ErrorViewHelper.MSG_TAB_LOADING_TIMEOUT);
                }
                errorViewHelper.handler.sendEmptyMessageDelayed(ErrorViewHelper.MSG_TAB_LOADING_TIMEOUT, 5000L);
            }
            errorViewHelper.loadReason = reasonStr;
            // The loading view is shown only if it is not already showing, so loadingShowTimestamp
            // and the show event are recorded once per display.
            if (errorViewHelper.loadingView != null && !errorViewHelper.loadingView.isShowing()) {
                errorViewHelper.loadingView.show();
                if (errorViewHelper.pageInfoHolder != null) {
                    PageInfoHolder holder = errorViewHelper.pageInfoHolder;
                    holder.pageInfo.loadingShowTimestamp = System.currentTimeMillis();
                    DebugLogger.log("UG_SDK_LUCKYCAT_PAGE_HOOK_TAG",
                        "ug_sdk_luckycat_page_loading_show;common_params:"
                            + PageInfoHolder.getCommonParams(holder.pageInfo));
                    PageEventReporter.reportLoadingShow(PageInfoHolder.getCommonParams(holder.pageInfo));
                }
            }
        }
        webView.loadUrl(this.url);
    }

    @Override
    public boolean interceptClose() {
        return false;
    }

    /**
     * If an error is already shown, the helper's state is left alone. A visible page dismisses
     * loading with "page_ready" and reports success with the time elapsed since
     * pageLoadStartTimestamp; a failed page reports onShowFailed with code 90100.
     */
    @Override
    public void updatePageState(boolean isVisible) {
        if (errorViewHelper != null) {
            if (!errorViewHelper.errorShown) {
                errorViewHelper.pageReady = isVisible;
                if (isVisible) {
                    errorViewHelper.resetLoadState();
                    errorViewHelper.dismiss("page_ready");
                }
            }
        }

        if (isVisible) {
            if (pageInfoHolder != null) {
                long showDuration = System.currentTimeMillis() - pageInfoHolder.pageInfo.pageLoadStartTimestamp;
                DebugLogger.log("UG_SDK_LUCKYCAT_PAGE_HOOK_TAG",
                    "ug_sdk_luckycat_page_show_success;common_params:"
                        + PageInfoHolder.getCommonParams(pageInfoHolder.pageInfo));
                PageEventReporter.reportShowSuccess(showDuration,
                    PageInfoHolder.getCommonParams(pageInfoHolder.pageInfo));
                pageInfoHolder.reportPageResult(true, 0);
                pageInfoHolder.pageInfo.isLoading = false;
            }
        } else {
            if (pageInfoHolder != null) {
                pageInfoHolder.onShowFailed(90100);
            }
        }
    }

    /**
     * When there is no progress bar, the method returns before any logging and before the loading
     * view is dismissed at 100.
     */
    @Override
    public void updateProgress(WebView webView, int progress) {
        if (progressBar == null) {
            return;
        }

        if (pageInfoHolder != null) {
            // Logs only at exact multiples of ten below 100; for example, 50 logs but 45 does not.
            final int[] SPECIFIC_PROGRESSES = {0, 10, 20, 30, 40, 50, 60, 70, 80, 90};

            for (int point : SPECIFIC_PROGRESSES) {
                if (point == progress) {
                    DebugLogger.log("UG_SDK_LUCKYCAT_PAGE_HOOK_TAG",
                        "ug_sdk_luckycat_webview_on_progress_changed_;progress:" + progress);
                }
            }

            if (progress >= 100) {
                DebugLogger.log("UG_SDK_LUCKYCAT_PAGE_HOOK_TAG", "ug_sdk_luckycat_webview_on_progress_changed");
            }
        }

        progressBar.setProgress(progress);

        if (progress >= 100) {
            // Hiding is delayed because the visibility check below makes the bar visible again in
            // this same call; an immediate hide would be undone.
            progressBar.postDelayed(() -> hideProgressBar(), 500);
            
            if (errorViewHelper != null) {
                // Reaching 100% progress also dismisses the loading view, with "progress_finished"
                // as the reason.
                errorViewHelper.dismiss("progress_finished");
            }
        }

        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showErrorView(WebView webView, int errorCode) {
        if (errorViewHelper != null) {
            errorViewHelper.handleError(webView, errorCode);
        }
    }

    @Override
    public void onWebViewPageFinished(WebView webView, String url) {
        if (errorViewHelper != null) {
            // The timer is cancelled only if a page start was seen, and the flag is cleared so
            // that a repeated finish does nothing.
            if (errorViewHelper.pageStarted) {

                if (LuckyCatApi.getInstance().isErrorViewEnabled()) {
                    errorViewHelper.cancelTimer();
                }
                errorViewHelper.pageStarted = false;
            }
        }
        // Each timestamp is chained to the previous one, and the code stops at the first one still
        // at -1. For example, load at 1000, page start at 1300 and finish at 1800 give
        // loadResourceDuration 800 and templateToResourceDuration 500.
        if (pageInfoHolder != null && pageInfoHolder.pageInfo != null) {
            PageInfo pageInfo = pageInfoHolder.pageInfo;
            AppLogger.d("PageInfo", "onLoadResourceSuccess");
            // A second finish marks the timing invalid and keeps the first recorded value.
            if (pageInfo.loadResourceSuccessTimestamp != -1L) {
                AppLogger.d("PageInfo", "mLoadResourceSuccessTimestamp != -1");
                pageInfo.timestampInvalid = true;
                return;
            }
            pageInfo.loadResourceSuccessTimestamp = System.currentTimeMillis();
            if (pageInfo.startLoadUrlTimestamp == -1L) {
                AppLogger.d("PageInfo", "mStartLoadUrlTimestamp == -1");
                pageInfo.timestampInvalid = true;
                return;
            }
            pageInfo.loadResourceDuration = pageInfo.loadResourceSuccessTimestamp - pageInfo.startLoadUrlTimestamp;
            if (pageInfo.loadTemplateSuccessTimestamp == -1L) {
                AppLogger.d("PageInfo", "mLoadTemplateSuccessTimestamp == -1");
                pageInfo.timestampInvalid = true;
                return;
            }
            pageInfo.templateToResourceDuration =
                pageInfo.loadResourceSuccessTimestamp - pageInfo.loadTemplateSuccessTimestamp;
        }
    }

    /**
     * The page start is stored as the template timestamp. For example, a load at 1000 and a start
     * at 1300 give a loadTemplateDuration of 300 ms; a second start only marks the timing invalid.
     */
    @Override
    public void onWebViewPageStarted(WebView webView, String url) {
        if (errorViewHelper != null) {
            errorViewHelper.pageStarted = true;
        }

        if (pageInfoHolder != null && pageInfoHolder.pageInfo != null) {
            PageInfo pageInfo = pageInfoHolder.pageInfo;
            AppLogger.d("PageInfo", "onLoadResourceSuccess");
            if (pageInfo.loadTemplateSuccessTimestamp != -1L) {
                AppLogger.d("PageInfo", "mLoadTemplateSuccessTimestamp != -1");
                pageInfo.timestampInvalid = true;
                return;
            }
            pageInfo.loadTemplateSuccessTimestamp = System.currentTimeMillis();
            if (pageInfo.startLoadUrlTimestamp == -1L) {
                AppLogger.d("PageInfo", "mStartLoadUrlTimestamp == -1");
                pageInfo.timestampInvalid = true;
                return;
            }
            pageInfo.loadTemplateDuration = pageInfo.loadTemplateSuccessTimestamp - pageInfo.startLoadUrlTimestamp;
        }
    }

    private static void onCloseClicked() {
    }

    private String getUrl() {
        return url;
    }

    /**
     * A null or empty source is reported as "unknown_reason".
     */
    @Override
    public void dismissLoading(String source) {
        if (TextUtils.isEmpty(source)) {
            source = "unknown_reason";
        }

        if (errorViewHelper != null) {
            errorViewHelper.dismiss(source);
        }
    }

    private boolean isOverlayShown() {
        return firstOverlay != null && firstOverlay.isVisible();
    }

    /**
     * Detaches and destroys the current WebView, builds and configures a new one, and reloads the
     * same URL with RENDER_PROCESS_GONE as the reason. A failure at any step is logged and stops
     * the rest.
     */
    @Override
    public void resetWebView() {
        try {
            if (webView != null && webView.getParent() == container) {
                container.removeView(webView);
            }
            try {
                webView.destroy();
                // Clearing the field forces setupWebView to build a new LuckyWebView. If destroy
                // throws, the field stays set and the old view is reused.
                webView = null;
            } catch (Throwable e) {
                AppLogger.e(TAG, e.getMessage(), e);
            }
            setupWebView(this.container);
            configureWebView();
            loadUrl(this.url, LoadReason.RENDER_PROCESS_GONE);
        } catch (Throwable e) {
            AppLogger.e(TAG, e.getMessage(), e);
        }
    }
}
