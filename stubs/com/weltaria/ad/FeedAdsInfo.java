/*
 * Stand-in for the maker's ad SDK (com.weltaria.ad): no package registry serves it.
 * One feed ad as the SDK hands it out: the index the SDK reports it under, and its content,
 * keyed by FeedAdsGameInfo's field names (type, company, showType, title, img_url, parent_view ...).
 */
package com.weltaria.ad;

import java.util.HashMap;

public class FeedAdsInfo {
    public int index;
    private HashMap<String, Object> content;

    public FeedAdsInfo(int index, HashMap<String, Object> content) {
        this.index = index;
        this.content = content;
    }

    public HashMap<String, Object> getContent() {
        return content;
    }
}
