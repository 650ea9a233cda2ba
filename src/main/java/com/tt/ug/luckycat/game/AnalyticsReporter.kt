/*
 * Sends a luckycat_dialog_show event with the dialog's name through LuckyCatApi to the host's app
 * log, if one is set.
 */
package com.tt.ug.luckycat.game

import org.json.JSONObject

object AnalyticsReporter {
    @JvmStatic
    fun reportDialogShow(name: String) {
        LuckyCatApi.getInstance().sendEvent("luckycat_dialog_show", JSONObject().put("dialog_name", name))
    }
}
