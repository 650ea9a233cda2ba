/*
 * Drives the page-facing luckycat bridge methods through BridgeTestBase's call helper and checks
 * each answer's code, msg or data against Robolectric shadows of the Android services the methods
 * touch: toasts, dialogs, connectivity, the package manager, location, the vibrator, the clipboard
 * and the files directory. Most tests pair a well-formed call with a bare or rejected one and
 * assert the code answered for that case. The shadows must be set up before the call that reads
 * them, so the order of steps inside a test matters.
 */
package com.tt.ug.luckycat.game

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Vibrator
import android.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.Locale

class MoreBridgeMethodsTest : BridgeTestBase() {
    /**
     * Params default to an empty object, so code(name) shows how a method answers when every field
     * is missing; these tests expect 0 for such bare or rejected calls and 1 where a method
     * answers through onSuccess.
     */
    private fun code(name: String, params: String = "{}") = call(name, params).getInt("code")

    @Test
    fun reportEventBroadcastsTheBlockState() {
        call("luckycatReportEvent", """{"event_name":"is_block","data":{"value":true}}""")
        // The block state is queried off the main thread through onWorker; the is_block event with
        // value true must make DealHunterManager report a URL under the task/done path as blocked.
        assertTrue(onWorker { DealHunterManager.isUrlBlocked("https://api.example/task/done/x") })
        assertEquals(0, code("luckycatReportEvent"))
    }

    @Test
    fun toastAndDialog() {
        call("luckycatShowToast", """{"text":"hi"}""")
        assertEquals("hi", ShadowToast.getTextOfLatestToast())
        assertEquals(0, code("luckycatShowToast"))

        // The dialog call is begun with start, and its answer is read through answer(id) only
        // after the negative button is clicked, so the answer carries the user's choice, cancel
        // for that button.
        val id = start("luckycatShowDialog", """{"title":"T","content":"C","confirm_text":"好","cancel_text":"不"}""")
        // getLatestAlertDialog stays null until the dialog exists, so the main looper is idled
        // until it appears.
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertEquals("cancel", answer(id).data().getString("action"))
        assertEquals(0, code("luckycatShowDialog", """{"title":"T"}"""))
    }

    @Test
    fun closeWindowFinishesThePage() {
        call("luckycatCloseWindow")
        assertTrue(activity.isFinishing)
    }

    @Test
    fun deviceVersionLanguageAndNetwork() {
        val device = call("luckycatGetDeviceInfo").data()
        assertEquals(Build.MODEL, device.getString("model"))
        assertTrue(device.getInt("screen_width") > 0)
        // A bare GetVersion call is expected to answer 1, unlike most bare calls here.
        assertEquals(1, code("luckycatGetVersion"))
        assertEquals(Locale.getDefault().toLanguageTag(), call("luckycatGetLanguage").data().getString("language"))

        // The network type follows the shadow ConnectivityManager's active network: a connected
        // TYPE_WIFI info maps to wifi, and a null active network maps to none.
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        assertEquals("wifi", call("luckycatGetNetworkType").data().getString("network_type"))
        connectivity.setActiveNetworkInfo(null)
        assertEquals("none", call("luckycatGetNetworkType").data().getString("network_type"))
    }

    @Test
    fun shareGoesToTheHost() {
        call("luckycatShare", """{"data":{"title":"T","channel":"wechat"}}""")
        // single() also fails if the share reached the host more than once.
        assertEquals("wechat", share.shared.single().channel)
        assertEquals(0, code("luckycatShare"))
    }

    @Test
    fun clipboardRoundTrip() {
        call("luckycatSetClipboard", """{"text":"invite-123"}""")
        assertEquals("invite-123", call("luckycatGetClipboard").data().getString("text"))
        assertEquals(0, code("luckycatSetClipboard"))
    }

    @Test
    fun openAppStartsAnInstalledApp() {
        // Until the shadow package manager knows a launcher activity for the package, the call
        // fails with "app not installed"; once one is registered for the MAIN/LAUNCHER intent
        // scoped to that package, it answers 1 and the activity records a started intent naming
        // that package.
        assertEquals("app not installed", call("luckycatOpenApp", """{"package_name":"com.other.app"}""").getString("msg"))
        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.other.app"; name = "Main" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.app"), info)
        assertEquals(1, code("luckycatOpenApp", """{"package_name":"com.other.app"}"""))
        assertEquals("com.other.app", shadowOf(activity).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun filesStayInTheFilesDirAndTravelThroughTheServer() {
        // Paths are relative to app.filesDir; the non-ASCII content checks that text survives the
        // write and the read.
        call("luckycatWriteFile", """{"file_path":"a/note.txt","content":"签到 7 天"}""")
        assertEquals("签到 7 天", call("luckycatReadFile", """{"file_path":"a/note.txt"}""").data().getString("content"))
        // A path climbing out with .. is expected to answer 0, as is a read of a file that does
        // not exist.
        assertEquals(0, code("luckycatWriteFile", """{"file_path":"../escape.txt","content":"x"}"""))
        assertEquals(0, code("luckycatReadFile", """{"file_path":"missing.txt"}"""))

        // Binary content, so the download can be compared byte for byte rather than as text.
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10, 0, -1, -2, -128)
        File(app.filesDir, "icon.png").writeBytes(png)
        val url = "https://api.example/files/icon.png"
        // Upload and download use the same URL, so the downloaded file matches only if the server
        // hands back what was uploaded; the download answers the path it wrote, which is then fed
        // to ReadFile.
        assertEquals(1, code("luckycatUploadFile", """{"file_path":"icon.png","url":"$url"}"""))
        val path = call("luckycatDownloadFile", """{"file_path":"in/t.png","url":"$url"}""").data().getString("file_path")
        assertEquals(png.toList(), File(app.filesDir, "in/t.png").readBytes().toList())
        // ReadFile returns the bytes decoded as text, compared with String(png) decoded with the
        // same default charset.
        assertEquals(String(png), call("luckycatReadFile", """{"file_path":"$path"}""").data().getString("content"))
        // Uploading from a path outside the files dir is expected to answer 0.
        assertEquals(0, code("luckycatUploadFile", """{"file_path":"../../etc/hosts","url":"$url"}"""))
    }

    @Test
    fun locationNeedsPermissionAndAFix() {
        // GetLocation fails in two stages: without ACCESS_COARSE_LOCATION the msg is "no location
        // permission", and with it granted but no fix it is "no location"; only after GPS is
        // enabled and seeded does it answer latitude 31.2.
        assertEquals("no location permission", call("luckycatGetLocation").getString("msg"))
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION")
        assertEquals(true, call("luckycatCheckPermission", """{"permission":"android.permission.ACCESS_COARSE_LOCATION"}""").data().getBoolean("granted"))
        // CheckPermission with no permission named answers 0.
        assertEquals(0, code("luckycatCheckPermission"))
        assertEquals("no location", call("luckycatGetLocation").getString("msg"))
        val manager = shadowOf(app.getSystemService(LocationManager::class.java))
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 31.2
            longitude = 121.5
        })
        assertEquals(31.2, call("luckycatGetLocation").data().getDouble("latitude"), 0.0)
    }

    @Test
    fun vibrateForTheGivenDuration() {
        call("luckycatVibrate", """{"duration":300}""")
        // The shadow vibrator records the duration it was asked for, 300 ms from the duration
        // param.
        assertEquals(300L, shadowOf(app.getSystemService(Vibrator::class.java)).milliseconds)
        assertEquals(0, code("luckycatVibrate"))
    }
}
