/*
 * Rate-limits a server-driven profit reminder. A single shared instance loads the next allowed
 * time from preferences, and requestProfitRemind returns early while a request is running or
 * before that time. Otherwise a background RequestTask reports back; on success the new time is
 * saved and a dialog is shown on the top activity.
 */
package com.tt.ug.luckycat.game;

import android.app.Activity;

import com.bytedance.ug.sdk.luckycat.api.depend.ILuckyCatUIConfig;
import com.bytedance.ug.sdk.luckycat.api.view.IProfitRemindDialog;

public final class ProfitRemindManager {

    /**
     * Next allowed request time in seconds, since it is multiplied by 1000 before being compared
     * with milliseconds; zero allows an immediate request.
     */
    long nextRemindTime;
    volatile boolean requesting = false;

    private ProfitRemindManager() {
        SdkInitChecker.INSTANCE.ensureInit();
        nextRemindTime = SharedPrefsHelper.getInstance().getLong("key_next_profit_remind_time", 0);
    }

    private static final class SingletonHolder {
        private SingletonHolder() {}
        static final ProfitRemindManager instance = new ProfitRemindManager();
    }

    public static ProfitRemindManager getInstance() {
        return ProfitRemindManager.SingletonHolder.instance;
    }

    public void requestProfitRemind() {
        if (requesting) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // For example, a stored 90 skips every call until the clock reaches 90000 ms.
        if (currentTime < nextRemindTime * 1000) {
            // 下次可以请求的时间未到
            return;
        }
        // Set before handing off, so repeated calls made while the task runs return at the first
        // check.
        requesting = true;
        BackgroundExecutor.execute(new RequestTask(new RequestTask.Callback() {
            @Override
            public void onSuccess(ProfitRemindResult result) {
                // The server's time replaces the old one and is saved before the dialog is shown,
                // so the limit still applies after a restart.
                nextRemindTime = result.nextRemindTime;
                SharedPrefsHelper.getInstance().putLong("key_next_profit_remind_time", nextRemindTime);
                requesting = false;
                showRemindDialog(result);
            }

            @Override
            public void onFailure() {
                requesting = false;
            }
        }));
    }

    private static void showRemindDialog(ProfitRemindResult result) {
        Activity activity = ActivityTracker.Holder.getInstance().getTopActivity();
        if (activity == null) {
            return;
        }
        ConfigManager configManager = ConfigManager.getInstance();
        // prefer the custom dialog, fall back to the default UI config
        IProfitRemindDialog customDialog;
        ILuckyCatUIConfig uiConfig;
        // Null when neither config exists or both return no dialog.
        IProfitRemindDialog dialog = configManager.uiConfig != null
                && (customDialog = configManager.uiConfig.getProfitRemindDialog(activity)) != null
                ? customDialog
                : (uiConfig = UiConfigProvider.getUiConfig()) != null ? uiConfig.getProfitRemindDialog(activity) : null;
        ProfitRemindPresenter presenter = new ProfitRemindPresenter(activity, result, dialog);
        // Shows and reports only when the presenter holds a dialog.
        if (presenter.dialog != null) {
            presenter.dialog.show();
            AnalyticsReporter.reportDialogShow("profit_remind");
        }
    }
}
