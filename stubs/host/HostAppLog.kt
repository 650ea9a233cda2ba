// Stand-in for the host app's app-log service: keeps the events in the order they came.
package host

import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAppLogConfig
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

class HostAppLog : ILuckyCatAppLogConfig {
    val events = CopyOnWriteArrayList<Pair<String, JSONObject?>>()

    override fun onAppLogEvent(event: String, params: JSONObject?) {
        events.add(event to params)
    }

    fun names(): List<String> = events.map { it.first }
}
