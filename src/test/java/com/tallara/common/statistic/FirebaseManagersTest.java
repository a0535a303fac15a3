/*
 * Checks the Firebase analytics manager and the online-config paths against the server field: the
 * user properties and typed event bundles, online and remote config served by the server with
 * defaults for missing keys, and a remote-config fetch that fails once and then succeeds on its
 * timed retry.
 */
package com.tallara.common.statistic;

import com.weltaria.common.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.bramerel.editor.filters.effects.LaunchGameActTest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.weltaria.app.WeltariaProxy;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.standin.StandInServer;
import com.weltaria.third.manager.FireconfigManagerImp;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class FirebaseManagersTest extends StatisticsTestBase {

	@Test
	public void firebaseSetsUserPropertiesOnceAndSendsMapsAsTypedBundles() {
		FirebaseManager firebase = DBTClient.getManager(FirebaseManager.class);
		firebase.init(app);
		// Called after init, this must not replace the channel that init set, as the next
		// assertion shows.
		firebase.setUserProperty("channel", "other");
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
		assertEquals("google", analytics.getUserProperties().get("channel"));
		assertEquals(app.getChannelLocal(), analytics.getUserProperties().get("local"));
		assertEquals(UserApp.getDeviceId_2(), analytics.getUserId());
		Map<String, Object> map = new HashMap<>();
		map.put("_level", 3);
		map.put("coins", 2L);
		map.put("ratio", 0.5d);
		map.put("speed", 1.5f);
		map.put("win", true);
		map.put("name", "x");
		map.put("text", new StringBuilder("sb"));
		// The null value is dropped, so these eight entries give a bundle of seven.
		map.put("gone", null);
		firebase.onEventMap("level_end", map);
		firebase.onEvent("old");
		firebase.onEvent("old", "label");
		firebase.onEvent("old", 2);
		// These four old-style calls send nothing; each one only logs, and the logs are counted at
		// the end.
		firebase.onEvent("old", "label", 3);
		assertEquals(1, analytics.getEvents().size());
		assertEquals("level_end", analytics.getEvents().get(0).first);
		Bundle bundle = analytics.getEvents().get(0).second;
		assertEquals(7, bundle.size());
		// The leading underscore of _level is gone from the bundle key.
		assertEquals(3, bundle.get("level"));
		assertEquals(2L, bundle.get("coins"));
		assertEquals(0.5d, bundle.get("ratio"));
		assertEquals(1.5f, bundle.get("speed"));
		assertEquals(true, bundle.get("win"));
		assertEquals("x", bundle.get("name"));
		// A value of any other type arrives as its string.
		assertEquals("sb", bundle.get("text"));
		assertEquals(4, count(logs("DBT-FirebaseManager"), "Firebase统计旧版格式，不在上报"));
	}

	@Test
	public void onlineConfigsFromTheServerOrTheDefault() throws Exception {
		Map<String, String> online = new HashMap<>();
		online.put("ad_rate", "30");
		server.setOnlineParams(online);
		Map<String, String> remote = new HashMap<>();
		remote.put("color", "#ff0000");
		server.setFireConfig(remote);
		WeltariaProxy.initAfterPrivacy();
		// Both values load in the background, so the test polls until the server's values appear;
		// the '#' of the remote color is gone from what is read back.
		StandInRule.waitFor(() -> WeltariaProxy.getOnlineConfig(app, "ad_rate", "0").equals("30")
				&& WeltariaProxy.getOnlineConfigFirebase(app, "color", "").equals("ff0000"));
		assertEquals("def", WeltariaProxy.getOnlineConfig(app, "missing", "def"));
		assertEquals("def", WeltariaProxy.getOnlineConfigFirebase(app, "missing", "def"));
	}

	@Test
	public void failedFireconfigFetchRetries() throws Exception {
		// Started and then stopped, this server leaves a port with nothing listening, so the first
		// fetch fails.
		StandInServer down = new StandInServer().start(0);
		down.stop();
		LaunchGameActTest.pointAt(down);
		Map<String, String> remote = new HashMap<>();
		remote.put("plain", "x");
		server.setFireConfig(remote);
		FireconfigManager fireconfig = DBTClient.getManager(FireconfigManager.class);
		fireconfig.init();
		StandInRule.waitFor(() -> logs("DBT-Fireconfig").contains("重试次数：1"));
		assertEquals("", fireconfig.getFireConfigValue("plain"));
		LaunchGameActTest.pointAt(server);
		// Advancing the main looper by TRY_PERIOD runs the scheduled retry, which now reaches the
		// live server.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FireconfigManagerImp.TRY_PERIOD));
		StandInRule.waitFor(() -> fireconfig.getFireConfigValue("plain").equals("x"));
		// The successful retry schedules no further attempt.
		assertFalse(logs("DBT-Fireconfig").contains("重试次数：2"));
	}
}
