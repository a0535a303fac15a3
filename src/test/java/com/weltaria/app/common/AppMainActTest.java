/*
 * Robolectric tests of the consent alert that GameAct shows when it starts. They check the alert's
 * text and its policy link, and that confirming runs the held-back start-up work once. They also
 * check that a second refusal ends the app. Each test builds the activity through start() and then
 * drives the newest dialog that ShadowDialog recorded. The confirm test first clears process-wide
 * singletons, because it counts calls and callbacks that an earlier test in the same JVM could
 * already have made.
 */
package com.weltaria.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bramerel.editor.filters.effects.GameAct;
import com.tallara.feedback.FeedBackAct;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.app.ad.feed.FeedAdsGameUtils;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.R;
import com.weltaria.common.StandInRule;
import com.weltaria.common.UserApp;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppMainActTest {
	/**
	 * Starts the rule's local server before each test and stops it afterwards, so the
	 * online-config fetches made here return the params set through standIn.server.
	 */
	@Rule
	public StandInRule standIn = new StandInRule();

	/**
	 * setup() runs the activity through create, start and resume, so the consent alert is already
	 * showing when this returns.
	 */
	private static GameAct start() {
		return Robolectric.buildActivity(GameAct.class).setup().get();
	}

	@Test
	public void confirmRunsTheConsentStartOnceAndLaterStartsSkipTheAlert() throws Exception {
		// Clears the agent and feed-ads singletons and the recorded ad calls, so the callback
		// count and the call list below reflect only this test.
		StandInRule.reset(DBTOnlineTimeAgent.class, "instance");
		StandInRule.reset(FeedAdsGameUtils.class, "instance");
		AdsManagerTemplate.getInstance().clear();
		// The probe param shows when the config fetched after confirm has arrived.
		standIn.server.setOnlineParams(Collections.singletonMap("probe", "1"));
		GameAct act = start();
		Dialog alert = ShadowDialog.getLatestDialog();
		TextView content = alert.findViewById(R.id.contentT);
		assertTrue(content.getText().toString().contains("《隐私政策》"));
		assertTrue(content.getText().toString().contains("获取相机权限"));
		assertTrue(content.getText().toString().matches("(?s).*1\\.\\s.*2\\.\\s.*《隐私政策》.*3\\.\\s基于您的授权.*"));
		assertEquals("不同意", ((TextView) alert.findViewById(R.id.alert_notAllow)).getText().toString());
		((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
		assertEquals(FeedBackAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

		// Confirm closes the alert and releases the held work: the config fetch, the pay manager's
		// start activity and the three ad calls, in exactly that order.
		alert.findViewById(R.id.alert_confirm).performClick();
		assertFalse(alert.isShowing());
		StandInRule.waitFor(() -> "1".equals(BaseActivityHelper.getOnlineConfigParams("probe")));
		assertEquals(act, PayManagerTemplate.getInstance().getStartAct());
		assertEquals("[initAds, willInitSplash, requestFeedAds:NATIVE_BIG:2]", AdsManagerTemplate.getInstance().getCalls().toString());

		// A second start builds no new alert, since the latest dialog is still the first one. The
		// pay manager now points at the new activity, and the agent still holds a single callback,
		// so the registration ran once.
		GameAct later = start();
		assertSame(alert, ShadowDialog.getLatestDialog());
		assertEquals(later, PayManagerTemplate.getInstance().getStartAct());
		Field callbacks = DBTOnlineTimeAgent.class.getDeclaredField("callbacks");
		callbacks.setAccessible(true);
		assertEquals(1, ((List<?>) callbacks.get(DBTOnlineTimeAgent.instance())).size());
	}

	@Test
	public void secondRefusalFinishesTheApp() {
		GameAct act = start();
		Dialog alert = ShadowDialog.getLatestDialog();
		TextView notAllow = alert.findViewById(R.id.alert_notAllow);
		notAllow.performClick();
		assertEquals("不同意(5)", notAllow.getText().toString());
		assertFalse(notAllow.isEnabled() || act.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(notAllow.isEnabled() && alert.isShowing());
		notAllow.performClick();
		assertTrue(act.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
