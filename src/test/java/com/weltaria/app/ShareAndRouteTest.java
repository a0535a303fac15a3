/*
 * Checks ShareFileUtils and ActRouter by recording the intents that a Robolectric activity starts.
 * Most shares are expected to wrap their intent in a chooser, and nextShared unwraps it. Per-app
 * image shares are run first with none of their target packages installed, then with each package
 * installed through the shadow package manager. The router test registers one name, then checks
 * the target, extras, flags and request code for each jump variant.
 */
package com.weltaria.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.tallara.feedback.FeedBackAct;
import com.weltaria.app.common.ShareFileUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BiPredicate;

@RunWith(RobolectricTestRunner.class)
public class ShareAndRouteTest {
	/**
	 * Built once per test, because JUnit creates a new instance for each test method.
	 */
	private final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * A path under the app's files folder, which the provider URI checked below maps to
	 * files/shot.png.
	 */
	private final String image = new File(act.getFilesDir(), "shot.png").getPath();

	/** FileProvider keeps the roots of the first test's data folder in a static cache. */
	@Before
	public void forgetProviderRoots() throws Exception {
		// Reaches the private static cache by its field name, so a change to that name breaks
		// setup.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	private Intent nextShared() {
		Intent chooser = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Fails if the next started intent is not a chooser, and returns the intent it wraps.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sharesStartChoosersWithTheirContentAndFailuresToast() {
		// An empty URL and a null path are both expected to start nothing.
		ShareFileUtils.shareUrl(act, "");
		ShareFileUtils.shareFile(act, null);
		assertNull(shadowOf(act).getNextStartedActivity());
		ShareFileUtils.shareUrl(act, "https://example.org/game");
		Intent sent = nextShared();
		assertEquals("https://example.org/game", sent.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", sent.getType());
		// shareFile is expected to send a plain file URI with a wildcard type. shareImage, below,
		// goes through the provider authority and grants read access.
		ShareFileUtils.shareFile(act.getApplicationContext(), image);
		sent = nextShared();
		assertEquals(Uri.fromFile(new File(image)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("*/*", sent.getType());
		ShareFileUtils.shareImage(act.getApplicationContext(), image);
		sent = nextShared();
		// No component: the image share is left for the chooser to resolve instead of being aimed
		// at one app.
		assertNull(sent.getComponent());
		assertEquals(Uri.parse("content://" + act.getPackageName() + ".DBTFileProvider/files/shot.png"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertNotEquals(0, sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
		WeltariaProxy.shareAppForGP(act, "Try ");
		assertEquals("Try https://play.google.com/store/apps/details?id=" + act.getPackageName(), nextShared().getStringExtra(Intent.EXTRA_TEXT));
		// A path outside the provider's roots cannot be turned into a content URI, so this share
		// must start nothing and show the failure toast.
		ShareFileUtils.shareImage(act, "/outside.png");
		assertNull(shadowOf(act).getNextStartedActivity());
		assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void perAppImageSharesTargetInstalledAppsOnly() {
		// Each row holds the package a share targets and, for shares that return nothing, the
		// toast text expected when that package is missing. null marks shares that report failure
		// through their boolean result instead. Two rows use the same package.
		String[][] apps = {{"com.facebook.katana", null}, {"com.facebook.orca", null}, {"com.instagram.android", null},
				{"com.whatsapp", null}, {"com.tencent.mm", "您还没有安装微信"}, {"com.tencent.mm", "您还没有安装微信"},
				{"com.tencent.mobileqq", "您还没有安装QQ"}, {"com.qzone", "您还没有安装QQ空间"}, {"com.sina.weibo", "您还没有安装新浪微博"}};
		// The first four shares return whether they started anything. The void ones are wrapped to
		// return true so that one loop can test all nine.
		List<BiPredicate<Context, String>> shares = Arrays.asList(ShareFileUtils::shareImageToFacebook,
				ShareFileUtils::shareImageToMessenger, ShareFileUtils::shareImageToInstagram, ShareFileUtils::shareImageToWhatsapp,
				(c, p) -> { ShareFileUtils.shareImageToWeChat(c, p); return true; },
				(c, p) -> { ShareFileUtils.shareImageToWeChatFriend(c, p); return true; },
				(c, p) -> { ShareFileUtils.shareImageToQQ(c, p); return true; },
				(c, p) -> { ShareFileUtils.shareImageToQZone(c, p); return true; },
				(c, p) -> { ShareFileUtils.shareImageToWeibo(c, p); return true; });
		for (int i = 0; i < apps.length; i++) {
			// With nothing installed, the boolean shares must return false and the void ones true,
			// and none may start an intent.
			assertEquals(apps[i][1] != null, shares.get(i).test(act, image));
			assertNull(shadowOf(act).getNextStartedActivity());
			// The toast is compared only for rows that expect one; for rows marked null, null is
			// compared with null.
			assertEquals(apps[i][1], apps[i][1] == null ? null : ShadowToast.getTextOfLatestToast());
		}
		for (int i = 0; i < apps.length; i++) {
			PackageInfo info = new PackageInfo();
			info.packageName = apps[i][0];
			// Packages are installed one at a time, so each share finds its own target present.
			shadowOf(act.getPackageManager()).installPackage(info);
			assertTrue(shares.get(i).test(act, image));
			Intent sent = nextShared();
			// Only index 8, the last share, is expected to set just the intent's package; every
			// other share sets a full component.
			assertEquals(apps[i][0], i == 8 ? sent.getPackage() : sent.getComponent().getPackageName());
			assertEquals(i == 8, sent.getComponent() == null);
		}
	}

	@Test
	public void imageSharingIntentTargetsOnlyTheMatchingApp() {
		Uri uri = Uri.parse("content://pictures/1");
		// First pass: with no resolver, nothing starts; the other package is then added. Second
		// pass: with only the non-matching app resolvable, nothing starts either. Only the call
		// after the loop, with both added, is expected to start a share.
		for (String pkg : new String[] {"com.other.app", "com.whatsapp"}) {
			ShareFileUtils.startImageSharingIntent(act, null, uri);
			assertNull(shadowOf(act).getNextStartedActivity());
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = pkg;
			info.activityInfo.name = pkg + ".Share";
			shadowOf(act.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
		}
		ShareFileUtils.startImageSharingIntent(act, null, uri);
		Intent sent = nextShared();
		// The component comes from the matching resolver entry, so its class name is the package
		// followed by .Share.
		assertEquals(new ComponentName("com.whatsapp", "com.whatsapp.Share"), sent.getComponent());
		assertEquals(uri, sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void routerStartsTheRegisteredActivityWithItsExtras() {
		String target = FeedBackAct.class.getName();
		// Maps a route name to an activity class name; a jump to an unregistered name is expected
		// to start nothing.
		ActRouter.register("feedback", target);
		Bundle extras = new Bundle();
		extras.putString("title", "Help");
		ActRouter.jump(act, "unknown");
		assertNull(shadowOf(act).getNextStartedActivity());
		ActRouter.jump(act, "feedback");
		assertEquals(target, shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		ActRouter.jump(act, "feedback", "level 3");
		// A single object is expected to arrive as a Serializable extra under the key object.
		assertEquals("level 3", shadowOf(act).getNextStartedActivity().getSerializableExtra("object"));
		ActRouter.jump(act, "feedback", extras);
		assertEquals("Help", shadowOf(act).getNextStartedActivity().getStringExtra("title"));
		// jumpNewTask must add FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
		// activity from a non-activity context.
		ActRouter.jumpNewTask(act, "feedback", extras);
		Intent started = shadowOf(act).getNextStartedActivity();
		assertEquals("Help", started.getStringExtra("title"));
		assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		ActRouter.jumpForResult(act, "feedback", 7);
		ShadowActivity.IntentForResult forResult = shadowOf(act).getNextStartedActivityForResult();
		// The request code must reach startActivityForResult unchanged.
		assertEquals(7, forResult.requestCode);
		assertEquals(target, forResult.intent.getComponent().getClassName());
	}
}
