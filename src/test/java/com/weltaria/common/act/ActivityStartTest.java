/*
 * Start-up tests for this package's activities. MainActFragment registers itself as the app's main
 * activity and answers camera and album permission checks through callbacks. ExitAct and
 * BaseActGroup run shared start-up steps, and both finish on doAppExit.
 */
package com.weltaria.common.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.weltaria.common.UserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityStartTest {

	@Test
	public void mainActFragmentStartsAsMainAndAnswersPermissionChecks() {
		MainActFragment act = Robolectric.buildActivity(MainActFragment.class).setup().get();
		assertEquals(act, UserApp.curApp().getMainAct());
		List<Boolean> answers = new ArrayList<>();
		shadowOf(act.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Camera is granted, so its callback answers true at once. Album is not granted, so the
		// fragment requests it with code 9912 and answers only when onRequestPermissionsResult
		// delivers the denial.
		act.checkCameraPermission(answers::add);
		act.checkAlbumPermission(answers::add);
		assertEquals("[true]", answers.toString());
		assertEquals(9912, shadowOf(act).getLastRequestedPermission().requestCode);
		act.onRequestPermissionsResult(9912, shadowOf(act).getLastRequestedPermission().requestedPermissions,
				new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("[true, false]", answers.toString());
	}

	@Test
	public void exitActAndActGroupRunTheSharedStartUpSteps() {
		ActivityController<ExitAct> exit = Robolectric.buildActivity(ExitAct.class).create().start();
		// bStarted is still false after create and start, and it is true once resume, pause and
		// stop have run. The app channel preference is set to google during these steps.
		assertFalse(exit.get().bStarted);
		exit.resume().pause().stop();
		assertTrue(exit.get().bStarted);
		assertEquals("google", UserApp.curApp().getSharePrefParamValue("app_info_channel", null));
		BaseActGroup group = Robolectric.buildActivity(BaseActGroup.class).setup().get();
		assertTrue(group.bStarted);
		UserApp.curApp().doAppExit();
		assertTrue(exit.get().isFinishing() && group.isFinishing());
	}
}
