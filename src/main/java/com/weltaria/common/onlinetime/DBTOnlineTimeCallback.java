package com.weltaria.common.onlinetime;

/**
 * Told each time the online-time agent adds to the stored live time.
 */
public interface DBTOnlineTimeCallback {
    /**
     * @param liveTime total live time in seconds, after this save
     * @param interval seconds added by this save
     */
    void onLiveTimeSave(Long liveTime, int interval);
}
