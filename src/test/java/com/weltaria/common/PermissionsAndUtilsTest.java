/*
 * Tests several common helpers under Robolectric: the list and description of denied permissions,
 * and the cached first-launch flag. It also covers the per-version and per-day launch counters
 * kept in shared preferences, the case-sensitive country lookup, the network checks and the
 * URL-safe encoding. Each test sets state through Robolectric shadows, preferences or reflection,
 * then reads the helper's answer.
 */
package com.weltaria.common;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weltaria.app.WeltariaProxy;
import com.weltaria.common.permission.PermissionAdapter;
import com.weltaria.common.permission.Permissions;
import com.weltaria.common.utils.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PermissionsAndUtilsTest {
	/**
	 * shadowOf(app) is used to change this application's permissions and package info.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void deniedPermissionsAndTheirDescription() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(app).grantPermissions(Permissions.getPermissions());
		// With every listed permission granted, the adapter returns null rather than an empty
		// array, and its description is empty.
		assertNull(PermissionAdapter.getUpdatedPermissions(act));
		assertEquals("", PermissionAdapter.getUpdatePermissionsDesc(act));
		shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE, CAMERA, READ_PHONE_STATE);
		// The result comes back as phone state, camera, storage, which is not the order of denial,
		// so the adapter applies an order of its own. The description then names each denied item
		// and leaves out location, which stays granted.
		assertEquals(Arrays.asList(READ_PHONE_STATE, CAMERA, WRITE_EXTERNAL_STORAGE),
				Arrays.asList(PermissionAdapter.getUpdatedPermissions(act)));
		String desc = PermissionAdapter.getUpdatePermissionsDesc(act);
		assertTrue(desc, desc.matches("3\\.\t基于您的授权.*设备信息.*读写外置存储器.*获取相机权限.*以上服务有可能无法正常使用。") && !desc.contains("位置"));
	}

	@Test
	public void firstLaunchIsTrueForTheWholeFirstRunOnly() throws Exception {
		Field cached = AppLaunchUtil.class.getDeclaredField("firstLaunch");
		cached.setAccessible(true);
		// Clearing the static cache makes the next call read storage again. The second call
		// returns the cached true, and after another clear the stored record makes the answer
		// false.
		cached.set(null, null);
		assertTrue(AppLaunchUtil.isFirstLaunch(app));
		assertTrue(AppLaunchUtil.isFirstLaunch(app));
		cached.set(null, null);
		assertFalse(AppLaunchUtil.isFirstLaunch(app));
	}

	@Test
	public void launchesAreCountedPerVersionAndPerDay() {
		AppLuncherDayUtil first = new AppLuncherDayUtil();
		// After two launches, both the full-version key and the major-version key hold 2, and only
		// the first launch counts as the first of the day.
		first.addeUserLauncher(app);
		assertTrue(first.isFirstLuncherEveryDay());
		assertEquals(0, first.getUpdateUserLauncherCount());
		AppLuncherDayUtil second = new AppLuncherDayUtil();
		second.addeUserLauncher(app);
		assertFalse(second.isFirstLuncherEveryDay());
		assertEquals(2, UserApp.getSharePrefParamIntValue(app, "DBT-UpdateUserLauncherCount_1.0.0", 0));
		assertEquals(2, UserApp.getSharePrefParamIntValue(app, "DBT-UpdateUserLauncherCount_1", 0));
		long firstDay = Long.parseLong(UserApp.getSharePrefParamValue(app, "dbt_first_launch_day", "0"));
		// Moving the stored first-launch day back by one and raising versionName to 2.0.0 makes
		// the next launch the first of a new day and of a new version. The launch and update
		// counts restart at 1, and a _2 key holds 1.
		UserApp.setSharePrefParamValue(app, "dbt_first_launch_day", String.valueOf(firstDay - 1));
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0.0";
		AppLuncherDayUtil nextDay = new AppLuncherDayUtil();
		nextDay.addeUserLauncher(app);
		assertTrue(nextDay.isFirstLuncherEveryDay());
		assertEquals(1, nextDay.getUserLauncherCount());
		assertEquals(1, nextDay.getUpdateUserLauncherCount());
		assertEquals(1, UserApp.getSharePrefParamIntValue(app, "DBT-UpdateUserLauncherCount_2", 0));
	}

	@Test
	public void countryCodesMatchExactLowerCaseIsoOnly() {
		// The lookup is case-sensitive: lower-case us gives 103, while upper-case US and null both
		// fall back to 999.
		assertEquals(103, CountryCodeUtils.getCountryMCC("us"));
		assertEquals(102, CountryCodeUtils.getCountryMCC("jp"));
		assertEquals(999, CountryCodeUtils.getCountryMCC("US"));
		assertEquals(999, CountryCodeUtils.getCountryMCC(null));
	}

	@Test
	public void networkStateAndWifi() {
		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// Each row holds the network type, the connected flag and the expected Wi-Fi answer. A
		// disconnected Wi-Fi network gives false for both checks.
		int[][] cases = {{ConnectivityManager.TYPE_WIFI, 1, 1}, {ConnectivityManager.TYPE_MOBILE, 1, 0}, {ConnectivityManager.TYPE_WIFI, 0, 0}};
		for (int[] c : cases) {
			shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, c[0], 0, true,
					c[1] == 1 ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
			assertEquals(c[1] == 1, WeltariaProxy.isConnectingNet(app));
			assertEquals(c[2] == 1, WeltariaProxy.isWifi(app));
		}
	}

	@Test
	public void encodingsAreUrlSafeAndTellInputsApart() {
		// Output must use only the URL-safe alphabet, stay the same for equal input and change
		// when one character changes.
		String encoded = WeltariaProxy.encodingSO("TzRS'M"); // its plain Base64 has + and /
		assertTrue(encoded, encoded.matches("[A-Za-z0-9_-]+"));
		assertNotEquals(encoded, WeltariaProxy.encodingSO("TzRS'N"));
		assertEquals(encoded, WeltariaProxy.encodingSO("TzRS'M"));
		assertTrue(WeltariaProxy.getVideoCodingKey().matches("[A-Za-z0-9_-]+"));
	}
}
