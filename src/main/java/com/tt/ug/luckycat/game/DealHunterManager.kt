/*
 * Gates reward-related URLs on a remote block flag. asyncRefresh creates a one-shot latch and runs
 * RefreshBlockTask in the background, which asks RewardInitRequester for the flag and retries on
 * failure. isUrlBlocked, called off the main thread, waits on that latch for URLs matching a
 * sensitive path and then returns the flag. refreshBlock lets a JS broadcast overwrite the flag at
 * any time, and buildFallbackResponse supplies a fixed JSON error body.
 */
package com.tt.ug.luckycat.game

import android.os.Looper
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.CountDownLatch

/**
 * 薅羊毛管理器
 */
internal object DealHunterManager {

    private const val TAG = "DealHunterManager"
    private const val RETRY_LIMIT = 3

    private var latch: CountDownLatch? = null

    private val sensitiveUrls: MutableList<String> = Collections.synchronizedList(
        mutableListOf(
        "/task/done/",
            "custom/get_reward",
            "relation/valid_invite_code"
    )
    )

    /**
     * Written by the fetch callbacks or refreshBlock; isUrlBlocked reads it only after the latch
     * opens.
     */
    private var isBlock = false

    /**
     * 异步请求block状态
     */
    fun asyncRefresh() {
        AppLogger.d(TAG, "asyncRefresh")
        // The latch is set once and never cleared here, so only the first call starts a fetch.
        if (latch != null) return
        latch = CountDownLatch(1)
        BackgroundExecutor.execute(RefreshBlockTask)
    }

    /**
     * 更新block状态
     */
    fun refreshBlock(value: Boolean) {
        AppLogger.d(TAG, "refreshBlock $value")
        isBlock = value
    }

    /**
     * 添加敏感网址
     */
    private fun addSensitiveUrl(url: String) {
        AppLogger.d(TAG, "addSensitiveUrl $url")
        sensitiveUrls.add(url)
    }

    /**
     * 判断是否能够调用网络
     */
    fun isUrlBlocked(url: String): Boolean {
        // Matching URLs may block on the latch until a network round trip ends, which is why the
        // main thread is refused.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            throw RuntimeException("you must not call in ui thread!")
        }
        // This is a substring match, so any URL containing "/task/done/" counts. Before
        // asyncRefresh, latch is null and the current flag returns at once.
        if (sensitiveUrls.any { url.contains(it) }) {
            AppLogger.i(TAG, "url block, url = $url, should await? ${(latch?.count ?: 0L) != 0L}")
            latch?.await()
            AppLogger.i(TAG, "is_block = $isBlock")
            return isBlock
        }
        return false
    }

    /**
     * 构造网络返回
     */
    fun buildFallbackResponse(): String {
        return JSONObject().apply {
            put("err_no", 10009)
            put("err_tips", "恭喜发财")
        }.toString()
    }

    /**
     * 请求block网络状态
     */
    private fun fetchBlockStatus(count: Int) {
        // With RETRY_LIMIT 3, three failures step count from 3 down to 0. The flag then becomes
        // false and the latch opens, so waiters never hang.
        if (count <= 0) {
            isBlock = false
            latch?.countDown()
            return
        }
        RewardInitRequester.requestReward(object : BlockCallback {
            override fun onResult(value: Boolean) {
                AppLogger.i(TAG, "request success, is block? $value")
                isBlock = value
                latch?.countDown()
            }

            override fun onFail() {
                AppLogger.i(TAG, "request fail")
                // RewardInitRequester calls onFail synchronously, so each retry runs on the same
                // background thread.
                fetchBlockStatus(count - 1)
            }
        })
    }

    /**
     * 刷新封禁状态
     */
    private object RefreshBlockTask : Runnable {
        override fun run() {
            fetchBlockStatus(RETRY_LIMIT)
        }
    }
}
