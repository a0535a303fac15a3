/*
 * Drives the feed-ad flow end to end through WeltariaProxy, while AdsManagerTemplate records each
 * call and tracked event. Each test resets the FeedAdsGameUtils singleton, builds a GameAct and
 * clears the recorded calls. ad() builds an ad for a given type and company. serve() adds ads to
 * the inventory and waits until checkFeed reports a ready ad. show() attaches a feed view, adds
 * its layout rectangles and optional colours, then shows it. The tests then check where views
 * landed, which indexes were tracked for show, click and close, and which requests followed.
 */
package com.weltaria.app.ad.feed;

import com.weltaria.common.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.editor.filters.effects.GameAct;
import com.bumptech.glide.Glide;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.AdsManagerTemplate.TrackType;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.app.WeltariaProxy;
import com.weltaria.common.UserAppTypeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedAdsTest {
    /**
     * Base64 image bytes that setUp writes to a temporary file; that file is every ad's picture.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
    /**
     * Pairs of ad type and company. A row's index in this table is also used as the ad's index, so
     * the tracked lists can name the row.
     */
    private static final String[][] KINDS = {{"DATA", "self"}, {"DATA_VIEW", "self"},
            {"DATA_VIEW_ADMOB", "admob"}, {"DATA_VIEW_ADMOB", "adtiming"}, {"DATA_VIEW_ADMOB", "huawei"}};
    /**
     * The feed view's root rectangle: 600 by 500, at the origin.
     */
    private static final FeedAdsGameRect ROOT = new FeedAdsGameRect(FeedAdsView.VNRoot, 0, 0, 600, 500);
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * One shared template instance; setUp clears its record before each test.
     */
    private final AdsManagerTemplate ads = AdsManagerTemplate.getInstance();
    private GameAct act;
    private String picture;

    @Before
    public void setUp() throws Exception {
        // Nulls the FeedAdsGameUtils singleton so nothing from the previous test's activity is
        // reused.
        Field instance = FeedAdsGameUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        act = Robolectric.buildActivity(GameAct.class).setup().get();
        ads.clear();
        File file = folder.newFile("ad.png");
        Files.write(file.toPath(), Base64.getDecoder().decode(PNG));
        // A file URI lets image loads read the picture from disk with no network.
        picture = Uri.fromFile(file).toString();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void feedAdsAreRequestedShownClickedAndClosed() throws Exception {
        WeltariaProxy.initFeed(act);
        // initFeed is expected to send a feed request at once, and checkFeed stays false until
        // inventory arrives.
        assertEquals("requestFeedAds:NATIVE_BIG:2", ads.getCalls().get(0));
        assertFalse(WeltariaProxy.checkFeed());
        for (int i = 0; i < KINDS.length; i++) {
            ads.clear();
            FeedAdsInfo ad = ad(i, KINDS[i][0], KINDS[i][1]);
            // showType cycles 1, 2, 3, 1, 2 across the five kinds.
            ad.getContent().put("showType", 1 + i % 3);
            serve(ad);
            FeedAdsView view = show(true, ROOT);
            // A DATA ad has no views of its own, so the feed view draws an ImageView for it. For
            // the other kinds, the ad's own parent view must end up inside the feed view.
            View drawn = i == 0 ? find(view, ImageView.class) : (View) ad.getContent().get("parent_view");
            // For the DATA ad the ImageView must also hold a drawable, showing that its picture
            // loaded; the company name labels any failure.
            assertTrue(KINDS[i][1], inside(drawn, view) && (i > 0 || ((ImageView) drawn).getDrawable() != null));
            assertEquals(Collections.singletonList(i), ads.getTracked(TrackType.TRACK_SHOW));
            view.performClick();
            assertEquals(Collections.singletonList(i), ads.getTracked(TrackType.TRACK_CLICK));
            // Saves the call count so the test can show that closing adds exactly one call.
            int calls = ads.getCalls().size();
            view.removeSelfViewAndCleanAdsData();
            assertEquals(Collections.singletonList(i), ads.getTracked(TrackType.TRACK_CLOSE));
            assertEquals(calls + 1, ads.getCalls().size());
            // After the close no ad is ready any more.
            assertFalse(WeltariaProxy.checkFeed());
            // Showing again after the data was cleaned must not track a second show.
            view.showAds(2, 98);
            assertEquals(Collections.singletonList(i), ads.getTracked(TrackType.TRACK_SHOW));
            view.removeSelfView();
            // removeSelfView must detach the view from its parent.
            assertNull(view.getParent());
        }
    }

    @Test
    public void oldAndNewBigLayoutsPlaceTheirViews() throws Exception {
        WeltariaProxy.initFeed(act);
        // Only the first four kinds are used for layout checks.
        for (int i = 0; i < 4; i++) {
            for (boolean footer : new boolean[]{false, true}) {
                FeedAdsInfo ad = ad(i, KINDS[i][0], KINDS[i][1]);
                serve(ad);
                // footer selects the new layout, with picture and footer rectangles and no
                // colours; otherwise the old layout is used, with only the root rectangle and the
                // colours.
                FeedAdsView view = footer ? show(false, ROOT, new FeedAdsGameRect(FeedAdsView.VNPicture, 20, 30, 560, 300),
                        new FeedAdsGameRect(FeedAdsView.VNFooter, 20, 340, 560, 120)) : show(true, ROOT);
                // The media is the drawn ImageView's parent for the DATA ad, and the ad's own
                // media view for the others.
                View media = i == 0 ? (View) find(view, ImageView.class).getParent() : (View) ad.getContent().get("media_view");
                String kind = KINDS[i][1] + " " + KINDS[i][0] + (footer ? " new" : " old");
                if (footer) {
                    // The media fills the 560 by 300 picture rectangle at zero margins, while its
                    // parent's padding carries the rectangle's 20,30 offset.
                    assertEquals(kind, "0,0,560,300", rect(media));
                    View parent = (View) media.getParent();
                    assertEquals(kind, "20,30", parent.getPaddingLeft() + "," + parent.getPaddingTop());
                    // Across the 560-wide footer, the button takes 112 at the right and the title
                    // the remaining 448 from the left. Both are 60 high, half of the footer's 120.
                    assertEquals(kind, "448,350,112,60", rect(find(view, Button.class)));
                    assertEquals(kind, "2,330,448,60", rect(find(view, TextView.class, "Title " + i)));
                    // No colours configured: the button keeps its own.
                    Button button = find(view, Button.class);
                    assertFalse(kind, button.getBackground() instanceof GradientDrawable);
                    assertEquals(kind, new Button(act).getTextColors().toString(), button.getTextColors().toString());
                } else {
                    // In the old layout the media is expected to be 600 wide and 392 high, 8 below
                    // the root's top.
                    assertEquals(kind, "0,8,600,392", rect(media));
                }
                // Both removals run each round, so the next round shows its ad in a new view.
                view.removeSelfViewAndCleanAdsData();
                view.removeSelfView();
            }
        }
    }

    @Test
    public void bigSlotRefillsWhileOneUnshownAdRemains() throws Exception {
        WeltariaProxy.initFeed(act);
        // Two unshown ads are in stock, so one remains after the first is shown and closed.
        serve(ad(0, "DATA_VIEW", "self"), ad(1, "DATA_VIEW", "self"));
        // Drops the calls made while serving, so only the requests caused by the close are
        // compared.
        ads.getCalls().clear();
        show(true, ROOT).removeSelfViewAndCleanAdsData();
        // One refill request is expected even though an ad remains, and that remaining ad keeps
        // checkFeed true.
        assertEquals(Collections.singletonList("requestFeedAds:NATIVE_BIG:2"), ads.getCalls());
        assertTrue(WeltariaProxy.checkFeed());
    }

    @Test
    public void requestDropsDuplicatesAndUnfetchablePicturesAndFailsWithoutAds() throws Exception {
        // The ad under index 1 copies viewAd's content and so counts as a duplicate; ad 3's
        // picture points at a file that does not exist.
        FeedAdsInfo viewAd = ad(0, "DATA_VIEW", "self");
        FeedAdsInfo unfetchable = ad(3, "DATA", "self");
        unfetchable.getContent().put("img_url", picture + ".missing");
        // Of these four ads, the success list must hold only 0 and 2, leaving out the duplicate
        // and the ad whose picture cannot be fetched.
        ads.addFeedInventory(viewAd, new FeedAdsInfo(1, new HashMap<>(viewAd.getContent())), ad(2, "DATA", "self"), unfetchable);
        final List<Object> answers = new ArrayList<>();
        // Records each outcome in order: a success adds its list of indexes, and a failure adds
        // its error code.
        RequestFeedAdsGame.ReuqestFeedAdsGameDelegate delegate = new RequestFeedAdsGame.ReuqestFeedAdsGameDelegate() {
            public void onRequestFeedAdSuccess(List<FeedAdsGameInfo> adsList) {
                List<Integer> indexes = new ArrayList<>();
                for (FeedAdsGameInfo info : adsList) {
                    indexes.add(info.index);
                }
                answers.add(indexes);
            }

            public void onRequestFeedAdFail(String msg, int errCode) {
                answers.add(errCode);
            }
        };
        new RequestFeedAdsGame(act).start(GameAdsBtnType.OVER_SCENE_BIG, "NATIVE_BIG", 4, delegate);
        // The second request starts only after the first has answered.
        StandInRule.waitFor(() -> !answers.isEmpty());
        new RequestFeedAdsGame(act).start(GameAdsBtnType.OVER_SCENE_BIG, "NATIVE_BIG", 4, delegate);
        // No wait follows the second start, so its ERROR_NO_FILL failure must be reported before
        // start returns.
        assertEquals(Arrays.asList(Arrays.asList(0, 2), AdsManagerTemplate.ERROR_NO_FILL), answers);
    }

    @Test
    public void startActivityCallsReachTheStandIns() {
        WeltariaProxy.initAdsSDKInStartAct(act);
        WeltariaProxy.initAdsSDKInStartActSplash(act);
        WeltariaProxy.initPaySDKInStartAct(act);
        // A null name is expected to return false but still be recorded, with an empty name after
        // the colon.
        assertFalse(WeltariaProxy.showInterstitial(act, null));
        WeltariaProxy.showInterstitial(act, "level_end");
        // The three init calls leave the first three entries, followed by the two interstitial
        // calls.
        assertEquals(Arrays.asList("initAds", "willInitSplash", "willInitSplash", "showInterstitial:",
                "showInterstitial:level_end"), ads.getCalls());
        // initPaySDKInStartAct is expected to hand this exact activity to the pay manager.
        assertSame(act, PayManagerTemplate.getInstance().getStartAct());
    }

    @Test
    public void appTypeComesFromTheManifestUntilAGameIsShown() {
        UserAppTypeHelper helper = UserAppTypeHelper.getInstance();
        // Setting UNKNOWN makes getType read the engine from the manifest again; the first reading
        // is expected to give COCOS2DX.
        helper.setType(UserAppTypeHelper.UNKNOWN);
        assertEquals(UserAppTypeHelper.COCOS2DX, helper.getType());
        // Writes the engine meta-data into the package's manifest info, so the next reset to
        // UNKNOWN is expected to read JS.
        shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName())
                .applicationInfo.metaData.putInt("GameHomePageEngine", UserAppTypeHelper.JS);
        helper.setType(UserAppTypeHelper.UNKNOWN);
        assertEquals(UserAppTypeHelper.JS, helper.getType());
        // Each show call replaces the manifest value with its own engine type, whatever was set
        // before.
        helper.showUnityGame(act);
        assertEquals(UserAppTypeHelper.UNITY, helper.getType());
        helper.showApp(act);
        assertEquals(UserAppTypeHelper.APP, helper.getType());
        helper.showCocosGame(act);
        assertEquals(UserAppTypeHelper.COCOS2DX, helper.getType());
        helper.showH5Game(act);
        assertEquals(UserAppTypeHelper.JS, helper.getType());
    }

    /**
     * Builds one ad's content, with showType 2 and a title that contains the index. Only the
     * company value compared here nests the media view inside the parent; the others get an empty
     * View as the child. DATA ads carry only text and a picture, with no views.
     */
    private FeedAdsInfo ad(int index, String type, String company) {
        FrameLayout parent = new FrameLayout(act);
        FrameLayout media = new FrameLayout(act);
        parent.addView(company.equals("admob") ? media : new View(act));
        HashMap<String, Object> content = new HashMap<>();
        content.put("type", type);
        content.put("company", company);
        content.put("showType", 2);
        content.put("title", "Title " + index);
        content.put("img_url", picture);
        if (!type.equals("DATA")) {
            content.put("parent_view", parent);
            content.put("media_view", media);
            content.put("active_view", new Button(act));
            TextView title = new TextView(act);
            title.setText("Title " + index);
            content.put("title_view", title);
        }
        return new FeedAdsInfo(index, content);
    }

    private void serve(FeedAdsInfo... inventory) throws Exception {
        ads.addFeedInventory(inventory);
        // Waits for the proxy to report a ready ad, since loading runs away from the test thread.
        StandInRule.waitFor(WeltariaProxy::checkFeed);
    }

    private FeedAdsView show(boolean colours, FeedAdsGameRect... rects) {
        // Attaches the view to the activity's content frame before adding rectangles, so it
        // already has a parent when shown.
        FeedAdsView view = WeltariaProxy.createFeedView(act, 0);
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(view);
        for (FeedAdsGameRect rect : rects) {
            view.addGameRect(rect);
        }
        // Title, action text and action background colours; the new-layout checks leave them out
        // so the default button styling shows.
        if (colours) {
            view.addBigAdsViewColor(FeedAdsView.VCTitle, 0xff000000);
            view.addBigAdsViewColor(FeedAdsView.VCAction, 0xffffffff);
            view.addBigAdsViewColor(FeedAdsView.VBCAction, 0xff2196f3);
        }
        view.showAds(2, 98);
        return view;
    }


    /**
     * Depth-first search that returns the first view of the given type, in child order. When text
     * is passed, the view's text must also match exactly, and the view is then cast to TextView.
     */
    private static <T extends View> T find(View view, Class<T> type, String... text) {
        if (type.isInstance(view) && (text.length == 0 || ((TextView) view).getText().toString().equals(text[0]))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean inside(View view, View ancestor) {
        // Walks up the parent links; the result is false once a parent is not a View, such as the
        // view root, or when the view is null.
        return view == ancestor || view != null && view.getParent() instanceof View && inside((View) view.getParent(), ancestor);
    }

    private static String rect(View view) {
        // Reads the layout margins and size, not the drawn bounds, as left,top,width,height. It
        // throws ClassCastException if the params are not FrameLayout ones.
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) view.getLayoutParams();
        return p.leftMargin + "," + p.topMargin + "," + p.width + "," + p.height;
    }
}
