package com.tt.ug.luckycat.game

/**
 * 薅羊毛封禁检测回调
 */
internal interface BlockCallback {

    /**
     * 检测结果是否封禁
     */
    fun onResult(value: Boolean)

    /**
     * 检测失败
     */
    fun onFail()
}
