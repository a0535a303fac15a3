/*
 * Verifies that the licence, privacy, feedback and review entry points each launch the expected
 * page, and that the feedback activity picks its URL according to network state. The open helper
 * takes an intent that Robolectric recorded, builds the activity from it, and reads back its title
 * and the last URL its WebView loaded. StandInRule provides the running server whose port forms
 * the expected host.
 */
package com.tallara.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bramerel.editor.filters.effects.GameAct;
import com.tallara.banhao.BanhaoAPI;
import com.weltaria.app.WeltariaProxy;
import com.weltaria.common.StandInRule;
import com.weltaria.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActTest {
	@Rule
	public StandInRule standIn = new StandInRule();

	/** Starts FeedBackAct as the intent asks, checks its title, and gives the URL its WebView loaded. */
	private static String open(Intent intent, String title) {
		assertEquals(FeedBackAct.class.getName(), intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(FeedBackAct.class, intent).setup().get();
		assertEquals(title, page.getTitle().toString());
		// Expects the WebView to be the first child of the content frame; any other layout breaks
		// this cast.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void licencePrivacyFeedbackAndReviewOpenTheirPages() throws Exception {
		GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
		String host = "http://localhost:" + standIn.server.getPort();
		BanhaoAPI.showBanhao(act);
		// Each jump is read back from the activity's queue of started intents, in launch order.
		String banhao = open(shadowOf(act).getNextStartedActivity(), "版号信息");
		// The URL must start with the server's getBanhao.do path and ENCODE_DATA parameter and end
		// with scVer=4.
		assertTrue(banhao.startsWith(host + "/OpsServ/getBanhao.do?ENCODE_DATA=") && banhao.endsWith("&scVer=4"));
		// Removes everything up to ENCODE_DATA= and everything from &scVer onward, leaving only
		// the encoded value, which StandInServer.decode turns back into JSON.
		JSONObject params = new JSONObject(StandInServer.decode(banhao.replaceAll(".*ENCODE_DATA=|&scVer.*", "")));
		assertEquals(act.getPackageName(), params.getString("pkg"));
		assertEquals("google", params.getString("chnl"));
		WeltariaProxy.jumpPrivacy(act);
		assertEquals(host + "/privacy.html?pkg=" + act.getPackageName(), open(shadowOf(act).getNextStartedActivity(), "隐私政策"));
		WeltariaProxy.jumpFeedback(act);
		assertEquals(host + "/feedback.html?pkg=" + act.getPackageName(), open(shadowOf(act).getNextStartedActivity(), "意见反馈"));
		WeltariaProxy.jumpGoogleReview(act);
		// The review jump leaves the app, so only the data URI of its intent is checked.
		assertEquals("market://details?id=" + act.getPackageName(), shadowOf(act).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedBackActLoadsTheOnlineUrlOrWithoutNetworkTheOfflineUrl() {
		// The intent carries both URLs, so the same intent can be opened once online and once
		// offline.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedBackAct.class)
				.putExtra("title", "t").putExtra("onlineUrl", "http://localhost/on").putExtra("offlineUrl", "file:///off");
		assertEquals("http://localhost/on", open(intent, "t"));
		// With no active network, the second build of the same intent is expected to load
		// offlineUrl.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals("file:///off", open(intent, "t"));
	}
}
