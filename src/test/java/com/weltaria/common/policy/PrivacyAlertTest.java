/*
 * Tests the privacy alert dialogs. The refusal button of UserPrivacyAlert counts down before it
 * can be pressed again. Its HTML link goes to the link callback instead of starting an activity,
 * and confirm stops the countdown. UserPrivacyCheckAlert reports its check box state and two text
 * links. The listener records every reported click as id and status in clicks, and the link
 * callback records each href, so each test checks the whole sequence at the end.
 */
package com.weltaria.common.policy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.TextView;

import com.weltaria.common.R;
import com.weltaria.common.policy.ui.CustomBPWindow;
import com.weltaria.common.policy.ui.privacyalert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrivacyAlertTest {
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> clicks = new ArrayList<>();
	/**
	 * Value that itemClick returns; when it is true, the dialog dismisses itself after a confirm.
	 */
	private boolean close;
	private final CustomBPWindow.ItemClickListener listener = new CustomBPWindow.ItemClickListener() {
		public boolean itemClick(int id, int status) { clicks.add(id + " " + status); return close; }
		public void viewDismiss() { clicks.add("dismiss"); }
	};

	private Dialog showPrivacyAlert() {
		new UserPrivacyAlert(act, listener, href -> clicks.add(href), "Read the <a href=\"https://example.org/privacy\">policy</a>.").showPopupWindow();
		return ShadowDialog.getLatestDialog();
	}

	private static void idleSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void privacyAlertReportsRefusalsConfirmAndLinks() {
		Dialog dialog = showPrivacyAlert();
		TextView notAllow = dialog.findViewById(R.id.alert_notAllow);
		// The first refusal reports status -1 and disables the button. It starts a countdown in
		// the label: (5) at once, (4) after one second, and the plain label again after five
		// seconds.
		notAllow.performClick();
		assertEquals("不同意(5)", notAllow.getText().toString());
		assertFalse(notAllow.isEnabled());
		idleSeconds(1);
		assertEquals("不同意(4)", notAllow.getText().toString());
		idleSeconds(4);
		assertEquals("不同意", notAllow.getText().toString());
		assertTrue(notAllow.isEnabled());
		// A refusal after the countdown reports status 1.
		notAllow.performClick();
		TextView content = dialog.findViewById(R.id.contentT);
		Layout layout = content.getLayout();
		// Places the tap two characters into the word policy on the first line, just above the
		// baseline, in view coordinates that include padding.
		float x = layout.getPrimaryHorizontal(content.getText().toString().indexOf("policy") + 2) + content.getTotalPaddingLeft();
		float y = layout.getLineBaseline(0) + content.getTotalPaddingTop() - 2;
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			content.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		// The link goes only to the callback, so no activity is started.
		assertNull(shadowOf(act).getNextStartedActivity());
		dialog.findViewById(R.id.alert_confirm).performClick();
		assertEquals(Arrays.asList(R.id.alert_notAllow + " -1", R.id.alert_notAllow + " 1", "https://example.org/privacy",
				R.id.alert_confirm + " 0"), clicks);
	}

	@Test
	public void confirmDuringTheCountdownStopsItAndClosesWhenTheListenerSaysSo() {
		Dialog dialog = showPrivacyAlert();
		TextView notAllow = dialog.findViewById(R.id.alert_notAllow);
		notAllow.performClick();
		close = true;
		// Confirm during the countdown stops it, so six seconds later the label still shows (5).
		// Because itemClick returned true, the dialog is dismissed and viewDismiss is reported.
		dialog.findViewById(R.id.alert_confirm).performClick();
		idleSeconds(6);
		assertEquals("不同意(5)", notAllow.getText().toString());
		assertEquals(Arrays.asList(R.id.alert_notAllow + " -1", R.id.alert_confirm + " 0", "dismiss"), clicks);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void checkAlertReportsTheBoxStateAndItsTwoTexts() {
		new UserPrivacyCheckAlert(act, listener, true).showPopupWindow();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirm reports the box state as its id: 1 in the starting state and 0 after the box is
		// clicked. Clicking the box reports nothing, and the two text views report their own ids
		// with statuses 1 and 2.
		dialog.findViewById(R.id.alert_confirm).performClick();
		dialog.findViewById(R.id.checkBox).performClick();
		dialog.findViewById(R.id.alert_confirm).performClick();
		dialog.findViewById(R.id.clickT).performClick();
		dialog.findViewById(R.id.clickT2).performClick();
		assertEquals(Arrays.asList("1 0", "0 0", R.id.clickT + " 1", R.id.clickT2 + " 2"), clicks);
	}
}
