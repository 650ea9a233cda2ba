// Stand-in for the host app's sign-in service: login always succeeds and gives a uid, which it
// also signs in at the stand-in reward server (as a real sign-in would open a server session).
package host

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.callback.ILoginCallback
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAccountConfig
import server.RewardServer

class HostAccount(private var uid: String = "", private val server: RewardServer? = null) : ILuckyCatAccountConfig {
    init {
        server?.signedInUid = uid
    }

    override fun isLogin() = uid.isNotEmpty()

    override fun getUid() = uid

    override fun login(activity: Activity, platform: String, enterFrom: String, callback: ILoginCallback) {
        uid = "10086"
        server?.signedInUid = uid
        callback.loginSuccess()
    }
}
