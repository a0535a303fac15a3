/*
 * Base class for the statistics tests. Before and after each test it clears app-wide singletons by
 * reflection, and before each test it also starts a StandInServer on a free port and points the
 * game launcher at it. Subclasses read the app's own event queue with queued(), the server's
 * accepted events with received(), and captured log output with logs() and count().
 */
package com.tallara.common.statistic;



import com.bramerel.editor.filters.effects.LaunchGameActTest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.newstatistic.NDStatisticsAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.performance.DBTPerformanceManager;
import com.weltaria.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Fresh app-wide singletons and a stand-in server for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StatisticsTestBase {
	/**
	 * A new server is started for every test and stopped in stopServer.
	 */
	protected StandInServer server;
	protected UserApp app;

	@Before
	public void startFresh() throws Exception {
		// Clears the singletons before the application is read, so no state from an earlier test
		// leaks in.
		resetSingletons();
		app = (UserApp) RuntimeEnvironment.getApplication();
		// Port 0 lets the system choose a free port instead of a fixed one.
		server = new StandInServer().start(0);
		LaunchGameActTest.pointAt(server);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
		resetSingletons();
	}

	private static void resetSingletons() throws Exception {
		// Empties the current agent's event queue first, while the old instance can still be
		// reached through getInstance().
		queuedEvents().clear();
		((Map<?, ?>) staticField(DBTClient.class, "managers").get(null)).clear();
		// Sets the static field named instance to null on each listed class. getDeclaredField
		// throws if a class has no such field, which fails setup.
		for (Class<?> c : new Class<?>[] {NDStatisticsAgent.class, DBTOnlineTimeAgent.class, DBTPerformanceManager.class,
				FirebaseAnalytics.class, FirebaseRemoteConfig.class}) {
			staticField(c, "instance").set(null, null);
		}
	}

	/**
	 * Finds only a field declared on the class itself, not an inherited one, and opens it for
	 * reflection. Callers pass null as the target for static fields.
	 */
	protected static Field staticField(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> queuedEvents() throws Exception {
		Field field = NDStatisticsAgent.class.getDeclaredField("events");
		field.setAccessible(true);
		return (List<JSONObject>) field.get(NDStatisticsAgent.getInstance());
	}

	/** The events waiting in the own statistics' queue. */
	protected static List<JSONObject> queued() throws Exception {
		List<JSONObject> events = queuedEvents();
		// Copies the list while holding its monitor, so the snapshot stays consistent with any
		// writer that locks the same list.
		synchronized (events) {
			return new ArrayList<>(events);
		}
	}

	/** The server's accepted events named name. */
	protected List<JSONObject> received(String name) throws Exception {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject event : server.getReceivedEvents()) {
			// getString throws if an event has no _event_name, which fails the test instead of
			// quietly skipping that event.
			if (event.getString("_event_name").equals(name)) {
				found.add(event);
			}
		}
		return found;
	}

	/**
	 * Joins every captured message for the tag, one per line; the result is empty when nothing was
	 * logged.
	 */
	protected static String logs(String tag) {
		StringBuilder text = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			text.append(item.msg).append('\n');
		}
		return text.toString();
	}

	protected static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, so the number of pieces minus one equals the
		// number of matches. For example, "a,b," with "," splits into three pieces and gives 2.
		// Pattern.quote makes the part match literally.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

}
