/*
 * Holds the log tag that the bridge methods and the helper pass to AppLogger.
 */
package com.tt.ug.luckycat.game

object JsBridgeConstants {
    const val TAG = "js-bridge"
}
