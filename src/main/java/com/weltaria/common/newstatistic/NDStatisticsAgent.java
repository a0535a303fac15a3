/*
 * One process-wide agent collects events from any thread through track, and a single scheduled
 * thread, created by the first initContext, drains them. The events list is the shared state:
 * track only appends, initContext only rewrites properties in place, and only the sender thread
 * removes entries, each under the list's own lock. Until initContext runs, events only pile up
 * because no sender exists. After that, each round schedules the next one when it ends, so rounds
 * never overlap, and a changed interval or bulk size applies from the next round.
 */
package com.weltaria.common.newstatistic;

import android.content.Context;

import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.newstatistic.utils.NDConstants;
import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.NDUtils;
import com.weltaria.common.newstatistic.utils.RemoteService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 自研统计: tracked events queue up in memory, with the global fields merged in (those queued
 * before initContext get them there); once initContext has run, a sender thread posts up
 * to bulk-size of them as one JSON array every interval through the RemoteService and drops them
 * only when the server accepted them ("{code:0}"); on any failure they stay for the next round.
 * The interval is the one set by setSendInterval, else the interval listener's, else the default.
 */
public class NDStatisticsAgent {

    private static final String TAG = "DBT-NDStatisticsAgent";
    private static final String DEFAULT_HOST = "http://ndstat.sample.example";
    private static final String UPLOAD_PATH = "/ndstatistics/upload";
    private static final int DEFAULT_INTERVAL = 20000;
    private static final int DEFAULT_BULK_SIZE = 50;

    private static NDStatisticsAgent instance;

    private final LinkedList<JSONObject> events = new LinkedList<>();
    private SendServerIntervalInterface intervalListener;
    private CustomGlobalEventInterface globalEvent;
    private RemoteService remoteService;
    /**
     * Volatile because setters may run on any thread while the sender thread reads the value. A
     * null sendInterval means "not set".
     */
    private volatile Integer sendInterval;
    private volatile int bulkSize = DEFAULT_BULK_SIZE;
    private ScheduledExecutorService sender;

    public interface SendServerIntervalInterface {
        /** 上报间隔, 毫秒 */
        int getInterval();
    }

    public interface CustomGlobalEventInterface {
        JSONObject getCustomGlobalEvent();
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one agent.
     */
    public static synchronized NDStatisticsAgent getInstance() {
        if (instance == null) {
            instance = new NDStatisticsAgent();
        }
        return instance;
    }

    public void setIntervalListener(SendServerIntervalInterface listener) {
        intervalListener = listener;
    }

    public synchronized void initContext(Context context, CustomGlobalEventInterface globalEvent, RemoteService remoteService) {
        this.globalEvent = globalEvent;
        this.remoteService = remoteService;
        // Events tracked before this point get the global fields now, under their own properties.
        synchronized (events) {
            for (JSONObject event : events) {
                try {
                    event.put(NDConstants.KEY_PROPERTIES, withGlobalFields(event.getJSONObject(NDConstants.KEY_PROPERTIES)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Only the first call starts the sender thread; later calls only replace the global-event
        // source and the RemoteService.
        if (sender == null) {
            sender = Executors.newSingleThreadScheduledExecutor();
            scheduleSend();
        }
    }

    public void setSendInterval(Integer interval) {
        sendInterval = interval;
    }

    public void setBulkSize(Integer size) {
        // A null, zero or negative size is ignored, and the previous bulk size stays.
        if (size != null && size > 0) {
            bulkSize = size;
        }
    }

    public void track(String eventName, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            // A new formatter per call, because SimpleDateFormat is not thread-safe and track can
            // run on any thread. Times are in the Asia/Shanghai zone whatever the device zone is.
            SimpleDateFormat format = new SimpleDateFormat(NDConstants.TIME_PATTERN, Locale.CHINA);
            format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            event.put(NDConstants.KEY_EVENT_NAME, eventName);
            event.put(NDConstants.KEY_TIME, format.format(new Date()));
            event.put(NDConstants.KEY_PROPERTIES, withGlobalFields(properties));
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the event fails, the event is dropped and nothing is queued.
            return;
        }
        synchronized (events) {
            events.add(event);
        }
        NDLog.d(TAG, "track: " + event);
    }

    /** The global fields, once initContext has given them, under the event's own properties. */
    private JSONObject withGlobalFields(JSONObject properties) throws JSONException {
        // A fresh object is built on every call, with the global fields merged first and the
        // event's properties after them.
        JSONObject allProperties = new JSONObject();
        if (globalEvent != null) {
            NDUtils.mergeJSONObject(globalEvent.getCustomGlobalEvent(), allProperties);
        }
        if (properties != null) {
            NDUtils.mergeJSONObject(properties, allProperties);
        }
        return allProperties;
    }

    private int getInterval() {
        Integer interval = sendInterval;
        if (interval == null && intervalListener != null) {
            interval = intervalListener.getInterval();
        }
        // Example: with sendInterval unset and a listener returning 0, the result is 20000 ms;
        // after setSendInterval(5000) it is 5000 whatever the listener says.
        return interval != null && interval > 0 ? interval : DEFAULT_INTERVAL;
    }

    private void scheduleSend() {
        sender.schedule(new Runnable() {
            @Override
            public void run() {
                sendEvents();
                // Rescheduling after the send keeps one round at a time. sendEvents catches every
                // exception around the request, so the loop keeps running.
                scheduleSend();
            }
        }, getInterval(), TimeUnit.MILLISECONDS);
    }

    private void sendEvents() {
        List<JSONObject> bulk;
        synchronized (events) {
            // The batch is copied under the lock, so the request runs without blocking track.
            bulk = new ArrayList<>(events.subList(0, Math.min(bulkSize, events.size())));
        }
        if (bulk.isEmpty()) {
            return;
        }
        try {
            String url = UrlConstants.getUrlWithBackup(DEFAULT_HOST) + UPLOAD_PATH;
            String result = remoteService.performRequest(url, new JSONArray(bulk).toString(), false, null);
            // A missing "code" reads as -1 and counts as failure. A reply that is not JSON throws
            // and is caught below, so the data stays queued.
            if (result != null && new JSONObject(result).optInt("code", -1) == 0) {
                synchronized (events) {
                    // Only track adds, at the tail, and only this thread removes, so the first
                    // bulk.size() entries are still exactly the ones sent.
                    events.subList(0, bulk.size()).clear();
                }
                NDLog.d(TAG, "上报成功, 条数: " + bulk.size());
            }
        } catch (RemoteService.ServiceUnavailableException e) {
            NDLog.e(TAG, "服务不可用, 保留数据: " + e.getMessage());
        } catch (Exception e) {
            NDLog.e(TAG, "上报失败, 保留数据: " + e);
        }
    }
}
