package com.tt.ug.luckycat.game;

/**
 * One page load: where it came from and its timings; -1 marks a stamp not yet taken.
 */
public class PageInfo {
    public String url = "";
    public boolean isTabMode;
    public PageSource pageSource = PageSource.H5;
    public LoadReason loadReason;

    public long pageLoadStartTimestamp = -1L;
    public long startLoadUrlTimestamp = -1L;
    public long loadUrlDelay = -1L;
    public long loadTemplateSuccessTimestamp = -1L;
    public long loadTemplateDuration = -1L;
    public long loadResourceSuccessTimestamp = -1L;
    public long loadResourceDuration = -1L;
    public long templateToResourceDuration = -1L;
    public long loadingShowTimestamp = -1L;
    public long visibleTimestamp = -1L;
    public long stayDuration;

    public boolean isLoading;
    public boolean timestampInvalid;
}
