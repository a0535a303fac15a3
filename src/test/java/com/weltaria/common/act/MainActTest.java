/*
 * Tests GameAct's main-activity behaviour. Each options-menu item opens its own update dialog,
 * share chooser, feedback page or settings page, or closes the app. A rating prompt appears on the
 * third start and stays the same dialog on later starts. Its yes button leads to a store result
 * that sets a done flag in preferences.
 */
package com.weltaria.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.Menu;

import com.bramerel.editor.filters.effects.GameAct;
import com.tallara.feedback.FeedBackAct;
import com.weltaria.common.R;
import com.weltaria.common.StandInRule;
import com.weltaria.common.UserApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
	@Rule
	public StandInRule standIn = new StandInRule();

	private static GameAct start() {
		return Robolectric.buildActivity(GameAct.class).setup().get();
	}

	@Test
	public void menuItemsOpenTheirDialogChooserPagesAndClose() {
		GameAct act = start();
		ShadowActivity shadow = shadowOf(act);
		// Lets 100 ms of posted start-up work run before the menu is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Menu menu = shadow.getOptionsMenu();
		assertTrue(menu.performIdentifierAction(R.id.menu_update, 0));
		assertEquals(act.getString(R.string.update_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		menu.performIdentifierAction(R.id.menu_share, 0);
		Intent chooser = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose text ends with this package's id.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + act.getPackageName()));
		menu.performIdentifierAction(R.id.menu_feedback, 0);
		Intent feedback = shadow.getNextStartedActivity();
		assertEquals(FeedBackAct.class.getName(), feedback.getComponent().getClassName());
		// The feedback URL points at the rule's local server, so it carries that server's port.
		assertTrue(feedback.getStringExtra("onlineUrl").startsWith("http://localhost:" + standIn.server.getPort() + "/feedback"));
		menu.performIdentifierAction(R.id.menu_preferences, 0);
		Intent settings = shadow.getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:" + act.getPackageName(), settings.getDataString());
		// Close both finishes the activity and kills the process.
		menu.performIdentifierAction(R.id.menu_close, 0);
		assertTrue(act.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void ratingPromptShowsOnTheThirdStartOnceADayAndItsYesOpensTheStore() {
		// Starts one and two show no rating dialog.
		for (int i = 1; i < 3; i++) {
			start();
			assertEquals(null, ratingDialog());
		}
		GameAct third = start();
		Dialog prompt = ratingDialog();
		assertTrue(prompt.isShowing());
		// Three more starts must reuse the first prompt instead of showing a new one.
		for (int i = 1; i <= 3; i++) {
			start();
			assertEquals(prompt, ratingDialog());
		}
		prompt.findViewById(R.id.btn_reputation_yes).performClick();
		assertTrue(!prompt.isShowing());
		// Yes starts the store page for a result with request code 119. Delivering any result back
		// to the third activity stores done_comment as 1.
		ShadowActivity.IntentForResult store = shadowOf(third).getNextStartedActivityForResult();
		assertEquals(119, store.requestCode);
		assertEquals("market://details?id=" + third.getPackageName(), store.intent.getDataString());
		shadowOf(third).receiveResult(store.intent, 0, null);
		assertEquals("1", UserApp.curApp().getSharePrefParamValue("done_comment", "0"));
	}

	/**
	 * Scans every shown dialog and keeps the last one that has the rating yes button, so the
	 * prompt is found even when other dialogs were shown after it. Returns null if none has the
	 * button.
	 */
	private static Dialog ratingDialog() {
		Dialog latest = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.btn_reputation_yes) != null) {
				latest = d;
			}
		}
		return latest;
	}
}
