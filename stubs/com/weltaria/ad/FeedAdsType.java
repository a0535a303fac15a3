/*
 * Stand-in for the maker's ad SDK (com.weltaria.ad): no package registry serves it.
 * Kinds of feed ad: plain data (picture and texts), data with the SDK's own views, and
 * network native views (Admob, Adtiming, Huawei).
 */
package com.weltaria.ad;

public enum FeedAdsType {
    DATA, DATA_VIEW, DATA_VIEW_ADMOB
}
