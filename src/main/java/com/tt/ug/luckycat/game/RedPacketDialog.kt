/*
 * A translucent full-screen dialog showing the new-user red packet amount. Each button calls its
 * callback method and then dismisses, so onDismiss follows onOkClick or onCloseClick as well as
 * any other dismissal.
 */
package com.tt.ug.luckycat.game

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.bytedance.ug.luckycat_pangle_sdk.R

/** The new-user red packet: its amount, an open button and a close button. */
class RedPacketDialog(activity: Activity) : Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar) {

    interface Callback {
        fun onCloseClick()

        fun onDismiss()

        fun onOkClick()
    }

    private var callback: Callback? = null

    init {
        // Only outside touches are blocked; the back key can still cancel, and that reaches the
        // caller through onDismiss.
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.pangrowth_luckycat_dialog_red_packet)
        requireViewById<View>(R.id.pangrowth_tv_red_packet_open).setOnClickListener {
            callback?.onOkClick()
            dismiss()
        }
        requireViewById<View>(R.id.pangrowth_red_packet_close).setOnClickListener {
            callback?.onCloseClick()
            dismiss()
        }
        setOnDismissListener { callback?.onDismiss() }
    }

    /**
     * Clicks before setData reach no callback; the amount is shown followed by a fixed suffix.
     */
    fun setData(amount: Int, callback: Callback) {
        this.callback = callback
        requireViewById<TextView>(R.id.pangrowth_tv_red_packet_amount).text = "${amount}金币"
    }
}
