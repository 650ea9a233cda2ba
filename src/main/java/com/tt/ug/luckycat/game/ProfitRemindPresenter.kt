package com.tt.ug.luckycat.game

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.view.IProfitRemindDialog

/** Puts the server's text into the reminder dialog. */
class ProfitRemindPresenter(activity: Activity, result: ProfitRemindResult, @JvmField val dialog: IProfitRemindDialog?) {
    init {
        dialog?.setContent(result.content)
    }
}
