/*
 * Why the newcomer red packet popup was not shown to the host.
 */
package com.bytedance.ug.sdk.luckycat.api.redpacket

enum class Reason {
    SHOWN_BEFORE,
    DONE_BEFORE,
    NO_ACTIVITY
}
