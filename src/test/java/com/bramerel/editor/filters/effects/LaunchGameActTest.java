/*
 * The start command (see README): launches GameApp and GameAct under Robolectric, with the
 * stand-in server for the maker's servers on this machine, and prints the texts and buttons that
 * the start screen shows.
 */
package com.bramerel.editor.filters.effects;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weltaria.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs under Robolectric, so GameAct can be built and its dialog inspected on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGameActTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and pointAt reads the actual one back from the
		// server.
		server = new StandInServer().start(0);
		pointAt(server);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Points the app's DBT_SERVER_HOST setting at the given stand-in server. */
	public static void pointAt(StandInServer server) {
		// Writes into the package info Robolectric serves for this app, so code that reads the
		// DBT_SERVER_HOST meta-data afterwards gets the local address; other tests call this to
		// repoint the app mid-test.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData.putString("DBT_SERVER_HOST", "http://localhost:" + server.getPort());
	}

	@Test
	public void launchShowsThePrivacyAlert() {
		GameAct act = Robolectric.buildActivity(GameAct.class).setup().get();
		// Runs what launch posted to the main looper before the test looks for the alert.
		ShadowLooper.idleMainLooper();
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert != null && alert.isShowing());
		StringBuilder screen = new StringBuilder("GameAct: " + act.getTitle() + "\n");
		// Walks the alert's whole window tree, starting from the decor view.
		print(alert.getWindow().getDecorView(), screen);
		System.out.println(screen);
		// Passes only if at least one visible Button with text was printed.
		assertTrue(screen.toString().contains("[button] "));
	}

	private static void print(View view, StringBuilder out) {
		// A view that is invisible or gone is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Button extends TextView, so the label is chosen inside the TextView branch.
			out.append(view instanceof Button ? "[button] " : "[text] ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
