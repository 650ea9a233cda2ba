/*
 * Supplies one fixed ILuckyCatUIConfig whose only override builds a plain dialog for profit
 * reminders. getUiConfig returns that same config object on every call, while each
 * getProfitRemindDialog call builds a new dialog on the given activity.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.app.Dialog
import android.widget.TextView
import com.bytedance.ug.luckycat_pangle_sdk.R
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatUIConfig
import com.bytedance.ug.sdk.luckycat.api.view.IProfitRemindDialog

/** The SDK's own UI, used where the host gives none. */
object UiConfigProvider {
    private val defaultConfig = object : ILuckyCatUIConfig {
        override fun getProfitRemindDialog(activity: Activity): IProfitRemindDialog = ProfitRemindDialog(activity)
    }

    @JvmStatic
    fun getUiConfig(): ILuckyCatUIConfig = defaultConfig

    private class ProfitRemindDialog(activity: Activity) : Dialog(activity), IProfitRemindDialog {
        init {
            setContentView(R.layout.pangrowth_luckycat_dialog_profit_remind)
            // requireViewById throws if the layout lacks the id, so the layout and these ids must
            // change together; the button only dismisses the dialog.
            requireViewById<TextView>(R.id.pangrowth_tv_profit_remind_ok).setOnClickListener { dismiss() }
        }

        override fun setContent(text: String) {
            requireViewById<TextView>(R.id.pangrowth_tv_profit_remind_content).text = text
        }
    }
}
