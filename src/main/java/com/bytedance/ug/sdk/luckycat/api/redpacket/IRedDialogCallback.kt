/*
 * Callbacks a host supplies to follow the newcomer red packet popup.
 */
package com.bytedance.ug.sdk.luckycat.api.redpacket

interface IRedDialogCallback {

    fun onShow()

    fun onDismiss()

    fun onCloseClick()

    fun onOkClick()

    fun notShow(reason: Reason?)
}
