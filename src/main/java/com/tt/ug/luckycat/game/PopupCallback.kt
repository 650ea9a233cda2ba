package com.tt.ug.luckycat.game

interface PopupCallback {
    fun onSuccess(model: PopupResult)

    fun onFail()
}

/** The red packet popup the server offers: whether to pop, its amount, and whether login comes first. */
data class PopupResult(val needPopup: Boolean, val amount: Int, val needLogin: Boolean)
