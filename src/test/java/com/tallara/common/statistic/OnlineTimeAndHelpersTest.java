/*
 * Drives the online-time, trace and helper paths and checks what lands in the own-statistics
 * queue, in the managers and in the logs. Time passes only by idling the main looper, which also
 * runs the online-time agent's periodic saves.
 */
package com.tallara.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.managers.HWAnalyticManager;
import com.weltaria.common.performance.PerformanceManager;
import com.weltaria.third.manager.FirePerformanceManagerImp;
import com.weltaria.third.manager.HWAnalyticManagerImp;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OnlineTimeAndHelpersTest extends StatisticsTestBase {

	/**
	 * Collects the value property of each queued event with the given name, in queue order.
	 */
	private static List<String> queuedValues(String name) throws Exception {
		List<String> values = new ArrayList<>();
		for (JSONObject event : queued()) {
			if (event.getString("_event_name").equals(name)) {
				values.add(event.getJSONObject("properties").getString("value"));
			}
		}
		return values;
	}

	/**
	 * The resume and pause hooks bracket a span of idled main-looper time, so whatever they start
	 * on that looper runs for exactly that span.
	 */
	private static void playFor(Duration time) {
		BaseActivityHelper.onResume(null);
		shadowOf(Looper.getMainLooper()).idleFor(time);
		BaseActivityHelper.onPause(null);
	}

	@Test
	public void traceReportsItsDuration() throws Exception {
		PerformanceManager.startTrace("load_level");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		PerformanceManager.stopTrace("load_level");
		// Stopping a trace that was never started sends nothing and only logs a hint.
		PerformanceManager.stopTrace("never_started");
		assertEquals(1, queued().size());
		assertEquals("load_level", queued().get(0).getString("_event_name"));
		// The duration is in milliseconds and matches the 1500 ms idled.
		assertEquals(1500, queued().get(0).getJSONObject("properties").getInt("_duration"));
		FirePerformanceManagerImp firebase = (FirePerformanceManagerImp) DBTClient.getManager(FirePerformanceManager.class);
		// The Firebase performance manager records the same trace and the same duration.
		assertEquals(Collections.singletonMap("load_level", 1500L), firebase.getDurations());
		assertTrue(logs("DBT-Performance").contains("请先调用startTrace开始自定义eventId性能检测eventId：never_started"));
	}

	@Test
	public void onlineTimeMilestonesAreReportedOnceInOrderAcrossRestarts() throws Exception {
		new OnLineTimeHelper().registOnlineTimeCallback(app);
		// Four minutes alone reach no milestone.
		playFor(Duration.ofMinutes(4));
		assertTrue(queuedValues("af_level_achieved").isEmpty());
		playFor(Duration.ofMinutes(7));
		// Clearing the singleton imitates a restart: the new agent starts with no callbacks, hence
		// the second registration, while the live time stored in prefs carries on.
		staticField(DBTOnlineTimeAgent.class, "instance").set(null, null);
		new OnLineTimeHelper().registOnlineTimeCallback(app);
		playFor(Duration.ofMinutes(10));
		List<String> expected = new ArrayList<>();
		for (int level = 1; level <= 3; level++) {
			expected.add("time_level_" + level);
		}
		// After 21 minutes over two agents, three milestones went out, each once and in order.
		assertEquals(expected, queuedValues("af_level_achieved"));
		// The stored count matches the three milestones sent.
		assertEquals("3", app.getSharePrefParamValue("liveTimeUpedCount", ""));
		assertEquals(3, count(logs("DBT-AppsFlyerManager"), "af_level_achieved"));
	}

	@Test
	public void helpersReachTheirManagers() throws Exception {
		AppsflyerHelper.onEvent("af_test_event");
		assertTrue(logs("DBT-AppsFlyerManager").contains("AppsFlyer上报事件：af_test_event"));
		DBTStatisticHelper.onEventNextDayStart(app);
		// A second call on the same day sends nothing more.
		DBTStatisticHelper.onEventNextDayStart(app);
		long firstDay = Long.parseLong(app.getSharePrefParamValue("dbt_first_launch_day", ""));
		// Moving the stored first launch day back by one makes the next call fall on day 2.
		app.setSharePrefParamValue("dbt_first_launch_day", String.valueOf(firstDay - 1));
		DBTStatisticHelper.onEventNextDayStart(app);
		assertEquals(Arrays.asList("day_1_start", "day_2_start"), queuedValues("user_days"));
		FirebaseHelper.onEventDuration(app, "PLAYTIME", "lv3_olvn2", 65432);
		FirebaseHelper.onEventDuration(app, "user_time", "lv1", 1000);
		FirebaseHelper.onEventDuration(app, "OTHER", "lv1", 1000);
		// Of the four duration calls, only three log lines mention onEventDuration, and the event
		// ids include PLAYTIME_lv3, built from the part of the name before its underscore.
		FirebaseHelper.onEventDuration(app, "", "lv1", 1000);
		String firebase = logs("DBT-FirebaseManager");
		assertEquals(3, count(firebase, "onEventDuration"));
		assertTrue(firebase.contains("event_id：PLAYTIME\n") && firebase.contains("event_id：PLAYTIME_lv3\n")
				&& firebase.contains("event_id：user_time\n"));
		HWAnalyticHelper.initSDK();
		HWAnalyticHelper.onEvent("hw_event", Collections.singletonMap("a", (Object) 1));
		HWAnalyticManagerImp huawei = (HWAnalyticManagerImp) DBTClient.getManager(HWAnalyticManager.class);
		// The manager keeps each event as a pair of name and map.
		assertEquals("hw_event", huawei.getEvents().get(0).first);
		assertEquals(1, huawei.getEvents().get(0).second.get("a"));
	}
}
