/*
 * Tests that the launcher-day count follows calendar days in the default time zone. Also tests
 * that checkUpdate shows a single update dialog as online version codes arrive, and that its
 * positive button opens the store page.
 */
package com.weltaria.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityHelperTest {
	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void launcherDaysCountCalendarDays() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// Etc zones have inverted signs: GMT+12 is UTC-12 and GMT-14 is UTC+14. Switching
			// between them moves the local date ahead by one or two days, for example from the 4th
			// at 23:00 to the 6th at 01:00. The count must therefore equal the epoch-day
			// difference plus one, with the first day counting as 1.
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
			long first = LocalDate.now(ZoneId.of("Etc/GMT+12")).toEpochDay();
			assertEquals(1, BaseActivityHelper.getLauncherDays(UserApp.curApp()));
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
			long later = LocalDate.now(ZoneId.of("Etc/GMT-14")).toEpochDay();
			assertEquals(later - first + 1, BaseActivityHelper.getLauncherDays(UserApp.curApp()));
		} finally {
			// Restores the JVM default zone so later tests see the original.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void checkUpdateShowsTheDialogOnlyForANewerOnlineVersion() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Runs checkUpdate three times: once with no online version, then after fetching 1 and
		// after fetching 2. waitFor idles until each fetched value can be read. All three runs
		// together must show exactly one dialog.
		for (String version : new String[]{"", "1", "2"}) {
			if (!version.isEmpty()) {
				standIn.server.setOnlineParams(Collections.singletonMap("update_version_code", version));
				BaseActivityHelper.fetchOnlineConfig(act);
				StandInRule.waitFor(() -> version.equals(BaseActivityHelper.getOnlineConfigParams("update_version_code")));
			}
			BaseActivityHelper.checkUpdate(act);
		}
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work before the started intent is read.
		shadowOf(act.getMainLooper()).idle();
		assertEquals("market://details?id=" + act.getPackageName(), shadowOf(act).getNextStartedActivity().getDataString());
	}
}
