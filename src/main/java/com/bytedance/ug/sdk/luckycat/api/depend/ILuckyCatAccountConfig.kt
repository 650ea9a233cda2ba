/*
 * The host's sign-in state and flow. When none is set, LuckyCatApi reports signed out and an empty
 * uid, and it fails login calls.
 */
package com.bytedance.ug.sdk.luckycat.api.depend

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback

/** The host's sign-in. */
interface ILuckyCatAccountConfig {

    fun isLogin(): Boolean

    fun getUid(): String

    fun login(activity: Activity, platform: String, enterFrom: String, callback: ILoginCallback)
}
