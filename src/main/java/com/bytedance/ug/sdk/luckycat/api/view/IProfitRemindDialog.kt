/*
 * A host dialog that the SDK gives its text and then shows.
 */
package com.bytedance.ug.sdk.luckycat.api.view

interface IProfitRemindDialog {

    fun setContent(text: String)

    fun show()
}
