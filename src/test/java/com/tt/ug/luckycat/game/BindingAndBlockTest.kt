/*
 * Tests of account binding, the block check and the settings cache, run on SdkTestBase against the
 * test server. Each test sets server flags before init where it needs them. It then waits with
 * waitUntil for background binding or block work to settle before asserting. A shared listener
 * records every binding start and end in calls, so the order of notifications can be compared as a
 * list.
 */
package com.tt.ug.luckycat.game

import host.HostAccount
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BindingAndBlockTest : SdkTestBase() {
    private val calls = mutableListOf<String>()
    private val listener = object : AccountBindingListener {
        override fun onBindStart() {
            calls.add("start")
        }

        override fun onBindEnd() {
            calls.add("end")
        }
    }

    @Test
    fun bindingNotifiesListenersAndSignOutEndsIt() {
        init()
        // init starts a binding of its own, and this wait keeps it out of the recorded calls.
        waitUntil { !AccountBindingManager.isBinding }
        AccountBindingManager.addListener(listener)
        ConfigManager.getInstance().accountConfig = HostAccount("43", server)
        // Setting the account config before onAccountRefresh(true) is what gives the new binding
        // uid 43 to send.
        AccountBindingManager.onAccountRefresh(true)
        assertTrue(AccountBindingManager.isBinding)
        waitUntil { !AccountBindingManager.isBinding }
        // The first "end" comes from addListener reporting the idle state at once; "start" and
        // "end" then come from the binding of account 43.
        assertEquals(listOf("end", "start", "end"), calls)
        assertTrue(AccountBindingManager.isBound)

        // Signing out clears isBound at once and notifies an end.
        AccountBindingManager.onAccountRefresh(false)
        assertFalse(AccountBindingManager.isBound)
        assertEquals("end", calls.last())
    }

    @Test
    fun aStaleBindingAnswerIsIgnored() {
        init()
        waitUntil { !AccountBindingManager.isBinding }
        AccountBindingManager.addListener(listener)
        ConfigManager.getInstance().accountConfig = HostAccount("43", server)
        AccountBindingManager.onAccountRefresh(true)
        ConfigManager.getInstance().accountConfig = HostAccount("44", server)
        AccountBindingManager.onAccountRefresh(true)
        // The two refreshes plus init's own binding make three binding requests.
        waitUntil { server.count("callback/binding") == 3 && !AccountBindingManager.isBinding }
        // The two refreshes each notify a start, but only one end follows, so the stale answer for
        // 43 notifies nothing.
        assertEquals(listOf("end", "start", "start", "end"), calls)
    }

    @Test
    fun aBlockedUserGetsTheFallbackWithoutReachingTheServer() {
        server.blocked = true
        init()
        // With the server blocking, a task-done request gets the local fallback with err_no 10009,
        // and the server records no hit.
        val body = onWorker { api.request(20480, "https://api.example/luckycat/open/v1/task/done/new_user_redpack") }
        assertEquals(10009, JSONObject(body!!).getInt("err_no"))
        assertEquals(0, server.count("task/done/new_user_redpack"))

        // Broadcasting is_block false lifts the block, so the same request now reaches the server
        // once.
        api.onJsbBroadcast("is_block", JSONObject().put("value", false))
        onWorker { api.request(20480, "https://api.example/luckycat/open/v1/task/done/new_user_redpack") }
        assertEquals(1, server.count("task/done/new_user_redpack"))
    }

    @Test
    fun initRewardFailingThreeTimesLeavesTheUserUnblocked() {
        server.blocked = true
        server.initRewardFails = true
        init()
        // init/reward is tried three times in all; after the third failure the user is left
        // unblocked, so get_reward returns a normal err_no 0.
        val body = onWorker { api.request(20480, "https://api.example/luckycat/open/v1/custom/get_reward") }
        assertEquals(3, server.count("init/reward"))
        assertEquals(0, JSONObject(body!!).getInt("err_no"))
    }

    @Test
    fun answersThatAreNotJsonEndTheBindingUnboundAndTheBlockCheckAfterThreeTries() {
        server.answersNotJson = true
        init()
        // Binding ends unbound, and the block check stops after three init/reward tries.
        waitUntil { !AccountBindingManager.isBinding && server.count("init/reward") == 3 }
        assertFalse(AccountBindingManager.isBound)
    }

    @Test
    fun settingsCacheReadsAndReplacesInitSettings() {
        init()
        // The value is written straight into the preferences, and the singleton is then reset so
        // that getInstance reads it back from disk.
        app.getSharedPreferences("luckycat_sdk", 0).edit().putString("init_settings", "{\"k\":{\"value\":\"42\"}}").commit()
        reset("com.tt.ug.luckycat.game.SettingsCache", "instance" to null)
        val cache = SettingsCache.getInstance(app)
        assertEquals("{\"k\":{\"value\":\"42\"}}", cache.initSettings)
        // setInitSettings changes what later getInstance calls see.
        cache.setInitSettings("{}")
        assertEquals("{}", SettingsCache.getInstance(app).initSettings)
    }
}
