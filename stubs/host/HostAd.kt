// Stand-in for the host app's reward video ads: every video ends at once, verified.
package host

import android.content.Context
import com.bytedance.ug.sdk.luckycat.api.callback.IExcitingVideoAdCallback
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatADConfig
import org.json.JSONObject

class HostAd : ILuckyCatADConfig {
    val shownTaskKeys = mutableListOf<String>()

    override fun showRewardVideoAd(
        context: Context?, adRit: String, adAliasPosition: String, taskKey: String,
        amount: Int, data: JSONObject, callback: IExcitingVideoAdCallback
    ) {
        shownTaskKeys.add(taskKey)
        callback.onSuccess(true)
    }
}
