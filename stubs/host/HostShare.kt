// Stand-in for the host app's share panel: records what it is given and reports the share started.
package host

import android.app.Activity
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatShareConfig
import com.bytedance.ug.sdk.luckycat.api.model.ShareInfo

class HostShare : ILuckyCatShareConfig {
    val shared = mutableListOf<ShareInfo>()

    override fun share(activity: Activity, shareInfo: ShareInfo): Boolean = shared.add(shareInfo)

    override fun directShare(activity: Activity, shareInfo: ShareInfo): Boolean = shared.add(shareInfo)
}
