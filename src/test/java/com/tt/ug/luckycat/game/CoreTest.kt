/*
 * Tests of init and request against the test server. init binds the signed-in account once, and a
 * stopped server leaves it unbound. request, run on a worker thread, returns the body for known
 * paths.
 */
package com.tt.ug.luckycat.game

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class CoreTest : SdkTestBase() {

    @Test
    fun initBindsTheSignedInAccount() {
        init()
        waitUntil { !AccountBindingManager.isBinding }
        // init alone sends exactly one binding request.
        assertEquals(1, server.count("callback/binding"))
        assertTrue(AccountBindingManager.isBound)
    }

    @Test
    fun initWithTheServerDownLeavesTheAccountUnbound() {
        server.stop()
        api.init(app)
        waitUntil { !AccountBindingManager.isBinding }
        assertFalse(AccountBindingManager.isBound)
    }

    @Test
    fun requestGoesToServerUrlAndGivesTheBody() {
        init()
        val body = onWorker { api.request(20480, "https://api.example/luckycat/open/v1/task/redpack_popup") }
        assertTrue(body!!.contains("\"is_pop\":true"))
        assertEquals(1, server.count("/luckycat/open/v1/task/redpack_popup"))
        // With 12 as the first argument the body comes back 12 characters long, while 20480
        // returns the full popup answer.
        assertEquals(12, onWorker { api.request(12, "https://api.example/luckycat/open/v1/profit/remind") }!!.length)
        // A path the server does not know gives null.
        assertNull(onWorker { api.request(20480, "https://api.example/unknown") })
    }
}
