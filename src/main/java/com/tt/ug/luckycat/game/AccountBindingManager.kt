/*
 * Tracks whether the logged-in uid has been bound through RedPacketBinding and tells registered
 * listeners when binding starts and ends. onAccountRefresh drives all state: a new non-blank uid
 * clears isBound, sets isBinding and requests binding, while a logged-out or blank-uid refresh
 * resets everything. Listeners added at any point get the current phase at once, so they need not
 * wait for the next change.
 */
package com.tt.ug.luckycat.game

/**
 * 登录绑定管理器
 */
object AccountBindingManager {

    private const val TAG = "AccountBindingManager"

    private val listeners = mutableListOf<AccountBindingListener>()
    var isBinding: Boolean = false
        private set
    var isBound: Boolean = false
        private set
    private var uid: String = ""

    fun onAccountRefresh(isLogin: Boolean) {
        if (isLogin && LuckyCatApi.getInstance().getUid().isNotBlank()) {
            // Refreshing with the same uid does nothing, so repeated login refreshes neither
            // re-bind nor re-notify.
            if (uid != LuckyCatApi.getInstance().getUid()) {
                // uid 变化，重新绑定
                uid = LuckyCatApi.getInstance().getUid()
                isBound = false
                isBinding = true
                AppLogger.i(TAG, "onAccountRefresh login, notify onBindStart")
                listeners.forEach { it.onBindStart() }

                RedPacketBinding.requestBinding(uid) { result, key ->
                    if (key == uid) {
                        isBound = result
                        isBinding = false
                        AppLogger.i(TAG, "onAccountRefresh binding finish, notify onBindEnd")
                        listeners.forEach { it.onBindEnd() }
                    }
                }
            }
        } else {
            // This branch runs on every refresh while logged out, so listeners get onBindEnd even
            // when nothing was bound.
            uid = ""
            isBinding = false
            isBound = false
            AppLogger.i(TAG, "onAccountRefresh not login, notify onBindEnd")
            listeners.forEach { it.onBindEnd() }
        }
    }

    fun addListener(listener: AccountBindingListener) {
        // The listener hears the current phase before it joins the list, so it is not notified
        // twice for one event.
        if (isBinding) {
            listener.onBindStart()
        } else {
            listener.onBindEnd()
        }
        listeners.add(listener)
    }

    fun removeListener(listener: AccountBindingListener) {
        listeners.remove(listener)
    }
}
