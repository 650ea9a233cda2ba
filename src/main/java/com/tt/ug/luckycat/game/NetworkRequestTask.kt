package com.tt.ug.luckycat.game

import android.net.Uri
import android.os.Handler
import android.os.Looper
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

/**
 * The SDK's one HTTP path. GET sends the [params] JSON as the query, POST as the body with
 * [bodyContentType] (JSON when empty). A URL that DealHunterManager blocks is not sent: the
 * caller gets the fallback answer as the body.
 */
class NetworkRequestTask @JvmOverloads constructor(
    private val url: String,
    private val method: String,
    private val params: String,
    private val bodyContentType: String,
    private val callback: NetworkRequestCallback,
    private val maxLength: Int = Int.MAX_VALUE,
    private val body: ByteArray = params.toByteArray(),
) : Runnable {

    interface NetworkRequestCallback {
        fun onSuccess(body: String)

        /** The answer's bytes as they came; text callers get them as a String. */
        fun onSuccess(bytes: ByteArray) = onSuccess(String(bytes))

        fun onFailure(httpCode: Int, error: String)
    }

    override fun run() {
        if (DealHunterManager.isUrlBlocked(url)) {
            callback.onSuccess(DealHunterManager.buildFallbackResponse().toByteArray())
            return
        }
        var connection: HttpURLConnection? = null
        try {
            val isGet = method.equals("GET", ignoreCase = true)
            val builder = Uri.parse(resolveUrl(url)).buildUpon()
            CommonParams.getInstance().getAll().forEach { (k, v) -> builder.appendQueryParameter(k, v.toString()) }
            if (isGet && params.isNotEmpty()) {
                val query = JSONObject(params)
                query.keys().forEach { builder.appendQueryParameter(it, query.optString(it)) }
            }
            connection = URL(builder.build().toString()).openConnection() as HttpURLConnection
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.requestMethod = if (isGet) "GET" else "POST"
            if (!isGet) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", bodyContentType.ifEmpty { "application/json" })
                connection.outputStream.use { it.write(body) }
            }
            val code = connection.responseCode
            if (code !in 200..299) {
                callback.onFailure(code, connection.responseMessage ?: "http $code")
                return
            }
            val bytes = connection.inputStream.use { input ->
                val out = java.io.ByteArrayOutputStream()
                val buffer = ByteArray(4096)
                while (out.size() < maxLength) {
                    val n = input.read(buffer, 0, minOf(buffer.size, maxLength - out.size()))
                    if (n < 0) break
                    out.write(buffer, 0, n)
                }
                out.toByteArray()
            }
            callback.onSuccess(bytes)
        } catch (e: Exception) {
            AppLogger.e(TAG, "request $url failed", e)
            callback.onFailure(-1, e.toString())
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        private const val TAG = "NetworkRequestTask"
        private const val TIMEOUT_MS = 10_000

        /** Puts ConfigManager.serverUrl's scheme, host and port in place of the URL's own. */
        private fun resolveUrl(url: String): String {
            val server = ConfigManager.getInstance().serverUrl
            if (server.isNullOrEmpty()) return url
            val base = Uri.parse(server)
            return Uri.parse(url).buildUpon().scheme(base.scheme).encodedAuthority(base.encodedAuthority).build().toString()
        }
    }
}

private val mainHandler = Handler(Looper.getMainLooper())

/**
 * POSTs [body] to [url] on the calling thread; the answer's `data` goes to [onData], an error
 * answer to [onFailed] with its `err_no` and `err_tips`, no answer with -1; both on the main thread.
 */
internal fun requestData(url: String, body: JSONObject, onFailed: (Int, String) -> Unit, onData: (JSONObject) -> Unit) {
    val response = LuckyCatApi.getInstance().request(20480, url, body)
    val json = try {
        response?.let { JSONObject(it) }
    } catch (e: Exception) {
        null
    }
    mainHandler.post {
        when {
            json == null -> onFailed(-1, "network error")
            json.optInt("err_no") != 0 -> onFailed(json.optInt("err_no"), json.optString("err_tips"))
            else -> onData(json.optJSONObject("data") ?: JSONObject())
        }
    }
}
