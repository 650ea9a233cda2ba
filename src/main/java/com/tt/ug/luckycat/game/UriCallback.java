/*
 * Callbacks for handling and opening URIs, passing messages and events, and reporting when the
 * page is shown, hidden or destroyed.
 */
package com.tt.ug.luckycat.game;

import android.net.Uri;

public interface UriCallback {

    boolean handleUri(Uri uri);

    void openUri(Uri uri);

    void onMessage(String message);

    void onPageShown();

    void onPageHidden();

    void onEvent(String event);

    void onPageDestroyed();
}
