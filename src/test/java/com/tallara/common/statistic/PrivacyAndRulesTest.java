/*
 * Checks two privacy rules through their public entry points. The GDPR dialog must close when its
 * positive button is clicked, and the GDPR check must answer true for a German network country
 * code and false for a US one. The permission alert must be switched back on when a sensitive
 * permission shows up that the stored permission list lacked. StatisticsTestBase gives each test
 * fresh preferences and singletons, and the permission test writes the three preference keys
 * itself to set up each case.
 */
package com.tallara.common.statistic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.weltaria.app.WeltariaProxy;
import com.weltaria.common.permission.PermissionAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class PrivacyAndRulesTest extends StatisticsTestBase {
	/**
	 * These preference keys must match the names the permission logic reads, or the seeded values
	 * are ignored.
	 */
	private static final String PERMISSIONS_KEY = "Latest_Permission_Key";
	private static final String ALERT_KEY = "permission_alert_enable";
	private static final String FREQUENCY_KEY = "permission_frequency_control";

	@Test
	public void gdprDialogAndEeaCheck() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WeltariaProxy.showGDPR(activity);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-thread work queued by the click before the test checks that the dialog has
		// closed.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setNetworkCountryIso("de");
		assertTrue(WeltariaProxy.isNeedShowGDPR());
		shadowOf(telephony).setNetworkCountryIso("us");
		assertFalse(WeltariaProxy.isNeedShowGDPR());
	}

	/**
	 * Stores the given permission list, turns the alert off and marks the frequency control as
	 * shown, then asks whether permissions changed. The callers check afterwards which of these
	 * values the check rewrote.
	 */
	private boolean permissionsUpdatedSince(Activity activity, String stored) {
		app.setSharePrefParamValue(PERMISSIONS_KEY, stored);
		app.setSharePrefParamValue(ALERT_KEY, "false");
		app.setSharePrefParamValue(FREQUENCY_KEY, "shown");
		return PermissionAdapter.getIsPermissionUpdated(activity);
	}

	@Test
	public void addedSensitivePermissionResetsThePermissionAlert() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// On a fresh app the first call records the current permission list and reports no change.
		assertFalse(PermissionAdapter.getIsPermissionUpdated(activity));
		String current = app.getSharePrefParamValue(PERMISSIONS_KEY, "");
		assertTrue(current.contains(Manifest.permission.CAMERA));
		// Removing a permission that is not treated as sensitive is expected to leave the alert
		// off.
		assertFalse(permissionsUpdatedSince(activity, current.replace(Manifest.permission.ACCESS_WIFI_STATE, "")));
		assertEquals("false", app.getSharePrefParamValue(ALERT_KEY, ""));
		// Removing CAMERA makes it look newly added, so the check should report an update, turn
		// the alert on, clear the frequency mark and store the current list again.
		assertTrue(permissionsUpdatedSince(activity, current.replace(Manifest.permission.CAMERA, "")));
		assertEquals("true", app.getSharePrefParamValue(ALERT_KEY, ""));
		assertEquals("", app.getSharePrefParamValue(FREQUENCY_KEY, ""));
		assertEquals(current, app.getSharePrefParamValue(PERMISSIONS_KEY, ""));
		// Since the stored list now matches the current one, an immediate second check finds no
		// change.
		assertFalse(PermissionAdapter.getIsPermissionUpdated(activity));
		// Once CAMERA is granted, a stored list without it is no longer expected to count as an
		// update.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		assertFalse(permissionsUpdatedSince(activity, current.replace(Manifest.permission.CAMERA, "")));
	}
}
