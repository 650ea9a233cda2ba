// Stand-in for the outside bridge library (not served by any registry): only what this SDK calls.
package com.bytedance.ies.xbridge

enum class XBridgePlatformType { WEB }
