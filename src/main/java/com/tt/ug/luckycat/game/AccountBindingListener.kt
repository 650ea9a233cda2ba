package com.tt.ug.luckycat.game

/**
 * 绑定回调
 */
interface AccountBindingListener {

    /**
     * 开始绑定
     */
    fun onBindStart()

    /**
     * 绑定完成
     */
    fun onBindEnd()
}
