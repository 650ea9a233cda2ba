/*
 * Lets the host build the profit reminder dialog for an activity; it may return null.
 */
package com.bytedance.ug.sdk.luckycat.api.depend

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.view.IProfitRemindDialog

interface ILuckyCatUIConfig {

    fun getProfitRemindDialog(activity: Activity): IProfitRemindDialog?
}
