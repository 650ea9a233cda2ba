// Stand-in for the reward server that api.example and i.example stand for: a small HTTP server on
// 127.0.0.1, state in memory, answering {"err_no", "err_tips", "data"} on the paths the SDK calls.
// Point the SDK at it with ConfigManager.serverUrl = server.url.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Serves, on a free loopback port, the JSON answers the SDK's requests expect, with all state held
 * in memory and reset only by making a new instance. Every request path is recorded in requests. A
 * path under /files/ stores a POST body and returns the stored bytes, or 404 when nothing is
 * stored. Any other path has its body parsed as JSON and is answered under a lock on the instance,
 * as an err_no/err_tips/data envelope, or 404 when the path is unknown. The volatile fields and
 * the define methods set the outcomes before or between calls, and start must run before any
 * request is served.
 */
class RewardServer {
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Paths in the order they were asked for. */
    val requests = CopyOnWriteArrayList<String>()

    @Volatile var signedInUid = ""
    @Volatile var blocked = false
    @Volatile var initRewardFails = false
    @Volatile var rewardErrorCode = 0
    @Volatile var popupAmount = 2
    @Volatile var postLogin = false
    @Volatile var redPacketAmount = 100
    @Volatile var redPacketReplay = true
    @Volatile var profitText = "你今天已赚 100 金币"
    @Volatile var profitIntervalSeconds = 3600L
    /** When set, every path but /files/ answers 200 with a page that is not JSON, as a busy gateway does. */
    @Volatile var answersNotJson = false

    @Volatile var redPacketReceived = false
    private val oneTimeTasks = ConcurrentHashMap<String, IntArray>() // status, target, current
    private val multiTimeTasks = ConcurrentHashMap<String, MultiTask>()
    private val files = ConcurrentHashMap<String, ByteArray>()

    private class MultiTask(val steps: List<Pair<Int, Int>>, var progress: Int = 0, var received: Int = 0)

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    fun start(): RewardServer = apply {
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
        http.start()
    }

    fun stop() = http.stop(0)

    fun count(pathEnd: String) = requests.count { it.endsWith(pathEnd) }

    fun defineOneTimeTask(key: String, target: Int, current: Int = 0, status: Int = 0) {
        oneTimeTasks[key] = intArrayOf(status, target, current)
    }

    /** A multi-time task whose steps are (progress value, reward value) pairs. */
    fun defineMultiTimeTask(key: String, steps: List<Pair<Int, Int>>, progress: Int = 0) {
        multiTimeTasks[key] = MultiTask(steps, progress)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        requests.add(path)
        val bytes = exchange.requestBody.readBytes()
        if (path.startsWith("/files/")) {
            val name = path.removePrefix("/files/")
            if (exchange.requestMethod == "POST") files[name] = bytes
            val content = files[name]
            return if (content == null) send(exchange, 404, "".toByteArray()) else send(exchange, 200, content)
        }
        if (answersNotJson) return send(exchange, 200, "<html>busy</html>".toByteArray())
        val body = if (bytes.isEmpty()) JSONObject() else JSONObject(String(bytes))
        val answer = synchronized(this) { answer(path.removePrefix("/luckycat/open/v1/"), body) }
            ?: return send(exchange, 404, "not found".toByteArray())
        send(exchange, 200, answer.toString().toByteArray())
    }

    private fun answer(path: String, body: JSONObject): JSONObject? = when (path) {
        "callback/binding" ->
            if (signedInUid.isEmpty()) error(10001, "not login") else ok(JSONObject())
        "init/reward" ->
            if (initRewardFails) error(1, "server busy") else ok(JSONObject().put("is_block", blocked))
        "task/redpack_popup" -> ok(
            JSONObject().put("is_pop", !redPacketReceived).put("is_post_login", postLogin)
                .put("pop", JSONObject().put("amount", popupAmount))
        )
        "task/done/new_user_redpack" -> when {
            blocked -> error(10009, "恭喜发财")
            redPacketReceived -> error(10012, "已领取")
            else -> {
                redPacketReceived = true
                ok(
                    JSONObject().put("amount", redPacketAmount).put("can_again", redPacketReplay)
                        .put("task_key", "newbie_redpack").put("ad_rit", 945)
                        .put("max_amount", redPacketAmount * 3)
                )
            }
        }
        "custom/get_reward" -> if (rewardErrorCode != 0) error(rewardErrorCode, "领取失败") else {
            oneTimeTasks[body.optString("task_key")]?.let { if (it[0] == 1) it[0] = 2 }
            ok(JSONObject().put("amount", body.optJSONObject("data")?.optInt("amount") ?: 0).put("reward_type", "gold"))
        }
        "custom_task/one_time/status", "custom_task/one_time/update" -> {
            val task = oneTimeTasks[body.optString("task_key")]
            if (task == null) error(10404, "task not found") else {
                if (path.endsWith("update") && task[0] == 0) {
                    task[2] = minOf(body.optInt("current"), task[1])
                    if (task[2] >= task[1]) task[0] = 1
                }
                ok(JSONObject().put("status_code", task[0]).put("target", task[1]).put("current", task[2]))
            }
        }
        "custom_task/multi_time/progress", "custom_task/multi_time/update" -> {
            val task = multiTimeTasks[body.optString("task_key")]
            if (task == null) error(10404, "task not found") else {
                if (path.endsWith("update")) task.progress = maxOf(task.progress, body.optInt("progress_value"))
                ok(progressOf(task))
            }
        }
        "profit/remind" -> ok(
            JSONObject().put("next_remind_time", System.currentTimeMillis() / 1000 + profitIntervalSeconds)
                .put("content", profitText)
        )
        else -> null
    }

    private fun progressOf(task: MultiTask): JSONObject {
        val reached = task.steps.count { it.first <= task.progress }
        val steps = JSONArray()
        task.steps.forEachIndexed { i, (value, reward) ->
            val status = if (i < task.received) 2 else if (value <= task.progress) 1 else 0
            steps.put(JSONObject().put("progress_value", value).put("reward_value", reward).put("status", status))
        }
        val total = task.steps.lastOrNull()?.first ?: 0
        return JSONObject().put("is_task_done", reached == task.steps.size).put("progress_value", task.progress)
            .put("progress_next_value", task.steps.firstOrNull { it.first > task.progress }?.first ?: total)
            .put("progress_total_value", total).put("total_step_count", task.steps.size)
            .put("reward_received_count", task.received).put("reward_unreceived_count", reached - task.received)
            .put("step_undone_count", task.steps.size - reached)
            .put("reward_received_value", task.steps.take(task.received).sumOf { it.second })
            .put("reward_type", "gold").put("detail_task_steps", steps)
    }

    private fun ok(data: JSONObject) = JSONObject().put("err_no", 0).put("err_tips", "success").put("data", data)

    private fun error(code: Int, tips: String) = JSONObject().put("err_no", code).put("err_tips", tips)

    private fun send(exchange: HttpExchange, status: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
    }
}
