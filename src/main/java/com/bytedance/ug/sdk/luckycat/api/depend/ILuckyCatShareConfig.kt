package com.bytedance.ug.sdk.luckycat.api.depend

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.model.ShareInfo

/** The host's share panel; each returns whether the share started. */
interface ILuckyCatShareConfig {

    fun share(activity: Activity, shareInfo: ShareInfo): Boolean

    fun directShare(activity: Activity, shareInfo: ShareInfo): Boolean
}
