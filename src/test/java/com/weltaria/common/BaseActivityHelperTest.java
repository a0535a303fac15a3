package com.weltaria.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.provider.Settings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityHelperTest {
	@Rule
	public StandInRule standIn = new StandInRule();

	@Test
	public void prefsFormsShareOneFileAndDeviceIdsAreKeptWithTheirForms() throws Exception {
		UserApp app = UserApp.curApp();
		UserApp.setSharePrefParamValue(app, "text", "v");
		app.setSharePrefParamIntValue("number", 7);
		assertEquals("v", app.getSharePrefParamValue("text", null));
		assertEquals(7, UserApp.getSharePrefParamIntValue(app, "number", 0));
		String id = UserApp.getDeviceId(false);
		UUID.fromString(id);
		Field kept = UserApp.class.getDeclaredField("mDeviceId");
		kept.setAccessible(true);
		kept.set(app, null);
		assertEquals(id, UserApp.getDeviceId(false));
		byte[] md5 = MessageDigest.getInstance("MD5").digest(id.getBytes(StandardCharsets.UTF_8));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), UserApp.getDeviceId(true));
		assertEquals(id, UserApp.getDeviceId_2());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
		assertEquals("a1", UserApp.getDeviceId_2());
	}

	@Test
	public void launcherDaysCountCalendarDays() {
		TimeZone zone = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
			long first = LocalDate.now(ZoneId.of("Etc/GMT+12")).toEpochDay();
			assertEquals(1, BaseActivityHelper.getLauncherDays(UserApp.curApp()));
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
			long later = LocalDate.now(ZoneId.of("Etc/GMT-14")).toEpochDay();
			assertEquals(later - first + 1, BaseActivityHelper.getLauncherDays(UserApp.curApp()));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void checkUpdateShowsTheDialogOnlyForANewerOnlineVersion() throws Exception {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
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
		shadowOf(act.getMainLooper()).idle();
		assertEquals("market://details?id=" + act.getPackageName(), shadowOf(act).getNextStartedActivity().getDataString());
	}
}
