/*
 * Counts foreground seconds. onResume posts a repeating main-looper task that calls saveLiveTime
 * every INTERVAL seconds, and onPause saves the remainder and cancels that task. Each save adds
 * whole seconds to a total kept in prefs, then hands the new total and the added seconds to every
 * registered callback. The running flag turns a second onResume, or an onPause with nothing
 * running, into a no-op.
 */
package com.weltaria.common.onlinetime;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线时长: while an activity of the app is resumed, every INTERVAL seconds (and at pause, for
 * the seconds since the last save) it adds the seconds to the live time kept in UserApp's prefs
 * and tells every callback. Runs on a main-looper Handler.
 */
public class DBTOnlineTimeAgent {

    private static final String TAG = "DBT-OnlineTimeAgent";
    private static final String KEY_LIVE_TIME = "DBT_OnlineLiveTime";
    public static final int INTERVAL = 30;

    private static DBTOnlineTimeAgent instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DBTOnlineTimeCallback> callbacks = new ArrayList<>();
    private boolean running = false;
    private long lastSaveTime;

    /**
     * Reschedules itself after each save, so the single post from onResume keeps it going until
     * onPause removes it.
     */
    private final Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            saveLiveTime();
            handler.postDelayed(this, INTERVAL * 1000L);
        }
    };

    public static synchronized DBTOnlineTimeAgent instance() {
        if (instance == null) {
            instance = new DBTOnlineTimeAgent();
        }
        return instance;
    }

    public void addTimeCallbck(DBTOnlineTimeCallback callback) {
        callbacks.add(callback);
    }

    public void onResume() {
        if (running) {
            return;
        }
        running = true;
        lastSaveTime = SystemClock.elapsedRealtime();
        handler.postDelayed(saveTask, INTERVAL * 1000L);
    }

    public void onPause() {
        if (!running) {
            return;
        }
        // Saves before clearing running and removing the task, so the seconds since the last save
        // are still counted.
        saveLiveTime();
        running = false;
        handler.removeCallbacks(saveTask);
    }

    private void saveLiveTime() {
        int seconds = (int) ((SystemClock.elapsedRealtime() - lastSaveTime) / 1000);
        if (seconds <= 0) {
            return;
        }
        // Advances by whole seconds only, so the sub-second rest carries over: 30,700 ms elapsed
        // adds 30 s and leaves 700 ms counted from the new lastSaveTime.
        lastSaveTime += seconds * 1000L;
        UserApp app = UserApp.curApp();
        long liveTime = Long.parseLong(app.getSharePrefParamValue(KEY_LIVE_TIME, "0")) + seconds;
        app.setSharePrefParamValue(KEY_LIVE_TIME, String.valueOf(liveTime));
        UserApp.LogD(TAG, "在线时长: " + liveTime + "秒, 本次: " + seconds + "秒");
        // Iterates over a copy, so a callback may register another callback without a
        // ConcurrentModificationException.
        for (DBTOnlineTimeCallback callback : new ArrayList<>(callbacks)) {
            callback.onLiveTimeSave(liveTime, seconds);
        }
    }
}
