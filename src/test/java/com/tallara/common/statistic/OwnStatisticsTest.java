/*
 * Checks the own-statistics pipeline end to end against the server. Events from the proxy and the
 * helper are queued, merged with global fields and posted in bulks on a timer; they are kept when
 * the server refuses or is silent, and rejected up front when their JSON is malformed. The queue
 * and what the server got are read through queued and received, and StandInRule.waitFor polls
 * while the background sender works.
 */
package com.tallara.common.statistic;

import com.weltaria.common.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.util.Pair;

import com.bramerel.editor.filters.effects.LaunchGameActTest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.weltaria.app.WeltariaProxy;
import com.weltaria.common.UserApp;
import com.weltaria.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OwnStatisticsTest extends StatisticsTestBase {
	private static final String AGENT_TAG = "DBT-NDStatisticsAgent";

	@Test
	public void proxyEventsReachOwnStatisticsAndFirebase() throws Exception {
		// A short request interval keeps the background posts quick enough for waitFor.
		NDStatisticHelper.updateRequestInterval(100);
		WeltariaProxy.initAfterPrivacy();
		WeltariaProxy.onNewEventAd("ad1", "admob");
		WeltariaProxy.onNewEventUiOpen("home");
		WeltariaProxy.onNewEventUiOpen("game", "home");
		WeltariaProxy.onNewEventViewClick("game", "btn");
		WeltariaProxy.onNewEventDownload("d1", "bottom");
		WeltariaProxy.onNewEventTheme("t1", "preview");
		// Each row is an event name followed by key/value pairs, so half its odd length, rounded
		// down, gives the number of pairs.
		String[][] expected = {{"ad", "name", "ad1", "result", "admob"}, {"ui_open", "ui_name", "home"},
				{"ui_open", "ui_name", "game", "ui_name_last", "home"}, {"view_click", "ui_name", "game", "click", "btn"},
				{"download", "name", "d1", "download", "bottom"}, {"theme", "name", "t1", "click", "preview"}};
		List<Pair<String, Bundle>> firebase = FirebaseAnalytics.getInstance(app).getEvents();
		// Firebase holds all six events at once; the own statistics get them only after a post,
		// hence the wait below.
		assertEquals(expected.length, firebase.size());
		StandInRule.waitFor(() -> received("theme").size() == 1);
		// A user_days event was received as well and carries the same _dbt_id.
		assertEquals("5f1a2b3c4d5e6f7a8b9c0d1e", received("user_days").get(0).getJSONObject("properties").getString("_dbt_id"));
		for (int i = 0; i < expected.length; i++) {
			String name = expected[i][0];
			assertEquals(name, firebase.get(i).first);
			assertEquals(expected[i].length / 2, firebase.get(i).second.size());
			// ui_open came twice, in rows 1 and 2, so row i maps to received ui_open number i-1;
			// every other name came once.
			JSONObject own = received(name).get(name.equals("ui_open") ? i - 1 : 0).getJSONObject("properties");
			assertEquals("5f1a2b3c4d5e6f7a8b9c0d1e", own.getString("_dbt_id"));
			for (int k = 1; k < expected[i].length; k += 2) {
				assertEquals(expected[i][k + 1], firebase.get(i).second.getString(expected[i][k]));
				assertEquals(expected[i][k + 1], own.getString(expected[i][k]));
			}
		}
		// Without a previous UI the key is left out rather than sent empty.
		assertFalse(received("ui_open").get(0).getJSONObject("properties").has("ui_name_last"));
	}

	@Test
	public void eventsArePostedInSignedBulksWithGlobalAndEventFields() throws Exception {
		NDStatisticHelper.updateRequestInterval(300);
		// Bulk size 2 splits the three events into one post of two and one post of one, as the two
		// log counts check.
		NDStatisticHelper.updateBulkSize(2);
		NDStatisticHelper.initSDK(app);
		NDStatisticHelper.onEvent("level_start");
		NDStatisticHelper.onEvent("level_end", "{\"score\":7}");
		NDStatisticHelper.onEvent("level_exit", "{}");
		// An empty queue means every event was accepted.
		StandInRule.waitFor(() -> queued().isEmpty());
		assertEquals(3, server.getReceivedEvents().size());
		assertEquals(1, count(logs(AGENT_TAG), "上报成功, 条数: 2"));
		assertEquals(1, count(logs(AGENT_TAG), "上报成功, 条数: 1"));
		JSONObject end = received("level_end").get(0);
		// The time is written as eight date digits, a space and hh:mm:ss.
		assertTrue(end.getString("_event_time").matches("\\d{8} \\d{2}:\\d{2}:\\d{2}"));
		JSONObject properties = end.getJSONObject("properties");
		assertEquals(7, properties.getInt("score"));
		assertEquals(1, properties.getInt("_day"));
		assertEquals(UserApp.getVersionName(app), properties.getString("_app_ver"));
		assertEquals(UserApp.getDeviceId(false), properties.getString("_dev_id"));
		assertEquals("google", properties.getString("_chnl"));
		for (String key : new String[] {"_date", "_fst_time", "_inst_ver", "_oaid"}) {
			assertTrue(key, properties.has(key));
		}
		// The score of level_end does not leak into the event sent before it.
		assertFalse(received("level_start").get(0).getJSONObject("properties").has("score"));
	}

	@Test
	public void refusedPostKeepsTheEventsForTheNextRound() throws Exception {
		// With the server stopped every post is refused, so the event has to stay queued.
		server.stop();
		NDStatisticHelper.updateRequestInterval(100);
		NDStatisticHelper.initSDK(app);
		NDStatisticHelper.onEvent("kept", "{\"n\":1}");
		// Two refusals show that the event survives more than one failed round.
		StandInRule.waitFor(() -> count(logs(AGENT_TAG), "服务不可用") >= 2);
		assertEquals(1, queued().size());
		server = new StandInServer().start(0);
		LaunchGameActTest.pointAt(server);
		StandInRule.waitFor(() -> received("kept").size() == 1);
		StandInRule.waitFor(() -> queued().isEmpty());
		// Exactly one copy arrives, so the event was neither dropped nor posted twice.
		assertEquals(1, server.getReceivedEvents().size());
	}

	@Test
	public void silentServerIsRetriedWithDoublingTimeouts() throws Exception {
		List<Socket> accepted = new CopyOnWriteArrayList<>();
		// This socket accepts connections but never answers, so each post waits out its timeout.
		try (ServerSocket silent = new ServerSocket(0)) {
			new Thread(() -> {
				try {
					while (true) {
						// Closing the listener at the end of the try makes accept throw, which
						// ends this thread.
						accepted.add(silent.accept());
					}
				} catch (IOException closed) {
				}
			}).start();
			// The same meta-data write as LaunchGameActTest.pointAt, aimed at the silent socket.
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
					.applicationInfo.metaData.putString("DBT_SERVER_HOST", "http://localhost:" + silent.getLocalPort());
			NDStatisticHelper.updateRequestInterval(100);
			NDStatisticHelper.initSDK(app);
			NDStatisticHelper.onEvent("kept");
			// Attempts at 0, 5 and 15 s; a tenfold backoff would wait 55 s before the third.
			StandInRule.waitFor(() -> accepted.size() >= 3);
			for (Socket socket : accepted) {
				socket.close();
			}
		}
	}

	@Test
	public void malformedJsonIsLoggedNotQueued() throws Exception {
		// The body is not valid JSON, so the helper logs the error and queues nothing.
		NDStatisticHelper.onEvent("bad", "{oops");
		assertTrue(queued().isEmpty());
		assertTrue(logs("DBT-NDStatisticHelper").contains("Json Format Error!"));
	}
}
