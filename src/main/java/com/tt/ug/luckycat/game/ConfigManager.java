package com.tt.ug.luckycat.game;

import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatADConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAccountConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatAppLogConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatShareConfig;
import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatUIConfig;

/**
 * What the host hands in before {@code LuckyCatApi.init}.
 */
public final class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    public ILuckyCatUIConfig uiConfig;
    public ILuckyCatAccountConfig accountConfig;
    public ILuckyCatADConfig adConfig;
    public ILuckyCatShareConfig shareConfig;
    public ILuckyCatAppLogConfig appLogConfig;
    public String rapId = "";
    public String ranId = "";
    public String roaId = "";
    /** When set (for example {@code http://127.0.0.1:8080}), it replaces the scheme, host and port of every request. */
    public String serverUrl;
    public boolean errorViewEnabled = true;
    public int loadTimeoutSeconds = 15;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }
}
