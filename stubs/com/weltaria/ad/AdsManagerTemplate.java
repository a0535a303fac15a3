/*
 * Stand-in for the maker's ad SDK (com.weltaria.ad.AdsManagerTemplate): no package registry serves
 * it, and it reaches no ad network. Feed ads come from an inventory that a run supplies:
 * addFeedInventory(...) in code, and/or a JSON file named by the system property
 * "weltaria.ads.inventory" (read when the instance is made): an array
 * of content objects keyed by FeedAdsGameInfo's field names, e.g.
 * [{"type":"DATA","company":"self","showType":1,"title":"..","img_url":"http://..","icon_url":".."}].
 * A request takes up to the asked count from the front of the inventory (each ad is served once) and
 * answers at once; with nothing left it answers no fill. Every call a test may want to see is
 * recorded: getCalls() ("initAds", "willInitSplash", "requestFeedAds:<adzCode>:<count>",
 * "showInterstitial:<placement>") and getTracked(TrackType) (the indexes reported shown, clicked,
 * closed). There is no interstitial to show, and no interval between native ads.
 */
package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.UserApp;

import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AdsManagerTemplate {
    private static final String TAG = "DBT-AdsManager";
    public static final String INVENTORY_PROPERTY = "weltaria.ads.inventory";
    public static final int ERROR_NO_FILL = 3;
    private static AdsManagerTemplate instance;

    private final List<FeedAdsInfo> inventory = Collections.synchronizedList(new ArrayList<FeedAdsInfo>());
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private final HashMap<TrackType, List<Integer>> tracked = new HashMap<>();

    public enum TrackType {
        TRACK_SHOW, TRACK_CLICK, TRACK_CLOSE
    }

    public interface AdsFeedCallback {
        void onRequestFeedAdSuccess(String tag, List<FeedAdsInfo> infos);

        void onRequestFeedAdFail(String msg, int code);
    }

    public static synchronized AdsManagerTemplate getInstance() {
        if (instance == null) {
            instance = new AdsManagerTemplate();
        }
        return instance;
    }

    private AdsManagerTemplate() {
        for (TrackType t : TrackType.values()) {
            tracked.put(t, Collections.synchronizedList(new ArrayList<Integer>()));
        }
        String path = System.getProperty(INVENTORY_PROPERTY);
        if (path != null && path.length() > 0) {
            loadFeedInventory(path);
        }
    }

    /** Adds the content objects of a JSON file to the inventory, indexed by their place in it. */
    private void loadFeedInventory(String path) {
        try (Reader reader = new FileReader(path)) {
            List<HashMap<String, Object>> contents = new Gson().fromJson(reader,
                    new TypeToken<List<HashMap<String, Object>>>() {}.getType());
            for (int i = 0; i < contents.size(); i++) {
                inventory.add(new FeedAdsInfo(i, contents.get(i)));
            }
            UserApp.LogD(TAG, "载入广告库存:" + path + ", 数量:" + contents.size());
        } catch (Exception e) {
            UserApp.LogE(TAG, "广告库存文件读取失败:" + path + ", " + e);
        }
    }

    public void addFeedInventory(FeedAdsInfo... infos) {
        Collections.addAll(inventory, infos);
    }

    /** Empties the inventory and every record. */
    public void clear() {
        inventory.clear();
        calls.clear();
        for (List<Integer> list : tracked.values()) {
            list.clear();
        }
    }

    public List<String> getCalls() {
        return calls;
    }

    public List<Integer> getTracked(TrackType type) {
        return tracked.get(type);
    }

    public void initAds(Activity activity) {
        calls.add("initAds");
        UserApp.LogD(TAG, "initAds");
    }

    public void willInitSplash(Activity activity) {
        calls.add("willInitSplash");
        UserApp.LogD(TAG, "willInitSplash");
    }

    /** Answers whether an interstitial was shown; the stand-in has none. */
    public boolean showInterstitialResultAtOnce(String placement) {
        calls.add("showInterstitial:" + placement);
        UserApp.LogD(TAG, "showInterstitialResultAtOnce, placement:" + placement + ", 无插屏广告");
        return false;
    }

    public boolean canShowNative(Context context) {
        return true;
    }

    public void requestFeedAds(Context context, String adzCode, int count, AdsFeedCallback callback) {
        calls.add("requestFeedAds:" + adzCode + ":" + count);
        List<FeedAdsInfo> infos = new ArrayList<>();
        synchronized (inventory) {
            while (infos.size() < count && !inventory.isEmpty()) {
                infos.add(inventory.remove(0));
            }
        }
        UserApp.LogD(TAG, "requestFeedAds " + adzCode + ", 请求:" + count + ", 返回:" + infos.size());
        if (infos.isEmpty()) {
            callback.onRequestFeedAdFail("no fill", ERROR_NO_FILL);
        } else {
            callback.onRequestFeedAdSuccess(adzCode, infos);
        }
    }

    public void trackFeedAds(TrackType type, int index, View view) {
        tracked.get(type).add(index);
        UserApp.LogD(TAG, "trackFeedAds " + type + ", index:" + index);
    }
}
