package com.tt.ug.luckycat.game

/** Why the page loads a URL; [value] goes into the page events. */
enum class LoadReason(@JvmField val value: String) {
    TAB_CLICK("tab_click"),
    NEW_PAGE("new_page"),
    RENDER_PROCESS_GONE("render_process_gone")
}

enum class PageSource(@JvmField val value: String) {
    H5("h5")
}
