/*
 * Turns a read of LuckyCatApi's context before initialisation into an IllegalStateException with a
 * clear message; the value read is discarded.
 */
package com.tt.ug.luckycat.game

object SdkInitChecker {
    /** Throws IllegalStateException until [LuckyCatApi.init] has run. */
    fun ensureInit() {
        try {
            LuckyCatApi.getInstance().context
        } catch (e: UninitializedPropertyAccessException) {
            throw IllegalStateException("LuckyCatApi.init has not been called", e)
        }
    }
}
