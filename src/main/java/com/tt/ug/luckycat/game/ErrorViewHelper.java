/*
 * Holds one page's load state for its host. startTimer arms a timeout, and unless pageReady is set
 * first, the timeout goes to handleError. handleError marks the error, stops the timer, closes the
 * loading dialog, shows the overlay and tells pageInfoHolder. onPageVisible later reloads url
 * through the listener. All the callbacks run on the main looper, and release clears any pending
 * timer or message.
 */
package com.tt.ug.luckycat.game;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.bytedance.ug.sdk.luckycat.api.callback.IViewListener;

/**
 * Shows the loading dialog while a page loads and the error overlay when the load fails or
 * times out; the next visible page reloads after an error or an expired keep-alive.
 */
public class ErrorViewHelper {

    /**
     * Message codes for handler; ERROR_LOAD_TIMEOUT is the code that the timeout passes to
     * handleError.
     */
    static final int MSG_KEEP_ALIVE_EXPIRED = 90010;
    static final int MSG_TAB_LOADING_TIMEOUT = 90011;
    static final int ERROR_LOAD_TIMEOUT = 90012;

    private final Overlay overlay;
    private final IViewListener listener;

    public PageInfoHolder pageInfoHolder;
    public boolean keepAlive;
    public boolean keepAliveExpired;
    public boolean isTabMode;
    public String url;
    public WebView webView;
    public boolean errorShown;
    public boolean pageStarted;
    /**
     * startTimer clears this flag, and the timeout reports an error only if it is still false when
     * the timeout runs.
     */
    public boolean pageReady;
    public String loadReason = "";
    public Dialog loadingView;

    /**
     * MSG_KEEP_ALIVE_EXPIRED only raises keepAliveExpired, which the next onPageVisible acts on;
     * MSG_TAB_LOADING_TIMEOUT closes the loading dialog. Every message counts as handled.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == MSG_KEEP_ALIVE_EXPIRED) {
            keepAliveExpired = true;
        } else if (msg.what == MSG_TAB_LOADING_TIMEOUT) {
            dismiss("tab_loading_timeout");
        }
        return true;
    });

    private final Runnable loadTimeout = () -> {
        if (!pageReady) {
            handleError(webView, ERROR_LOAD_TIMEOUT);
        }
    };

    public ErrorViewHelper(Activity activity, Overlay overlay, IViewListener listener) {
        this.overlay = overlay;
        this.listener = listener;
        // With a null activity no loading dialog is built, and dismiss then does nothing.
        if (activity != null) {
            loadingView = new Dialog(activity);
            loadingView.setContentView(new ProgressBar(activity));
        }
    }

    public void startTimer(WebView webView) {
        // Removes any earlier timeout first, so only the latest load is timed.
        cancelTimer();
        pageReady = false;
        // With the default of 15 seconds the delay is 15000 ms; the long literal makes the product
        // a long.
        handler.postDelayed(loadTimeout, LuckyCatApi.getInstance().getLoadTimeoutSeconds() * 1000L);
    }

    public void cancelTimer() {
        handler.removeCallbacks(loadTimeout);
    }

    public void resetLoadState() {
        pageStarted = false;
    }

    public void dismiss(String source) {
        AppLogger.d("ErrorViewHelper", "dismiss loading: " + source);
        if (loadingView != null && loadingView.isShowing()) {
            loadingView.dismiss();
        }
    }

    /**
     * May run from the timeout or be called directly; either way it also stops any pending
     * timeout.
     */
    public void handleError(WebView webView, int errorCode) {
        AppLogger.e("ErrorViewHelper", "page error " + errorCode + " " + url);
        errorShown = true;
        cancelTimer();
        dismiss("error");
        if (overlay != null) {
            overlay.show();
        }
        if (pageInfoHolder != null) {
            pageInfoHolder.onShowFailed(errorCode);
        }
    }

    public void onPageVisible() {
        // Reloads only after a failed load or an expired keep-alive, and only when a url is known;
        // this method leaves both flags as they are.
        if ((errorShown || keepAliveExpired) && url != null) {
            if (overlay != null) {
                overlay.hide();
            }
            // Always reloads with NEW_PAGE, whatever loadReason holds.
            listener.loadUrl(url, LoadReason.NEW_PAGE);
        }
    }

    public void release() {
        // A null token removes every posted runnable and message, including the timeout.
        handler.removeCallbacksAndMessages(null);
        dismiss("release");
    }
}
