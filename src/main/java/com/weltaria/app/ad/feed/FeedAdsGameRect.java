package com.weltaria.app.ad.feed;

/**
 * A named rect (px) the game gives for a part of an ad slot, e.g. FeedAdsView.VNRoot,
 * VNPicture or VNFooter.
 */
public class FeedAdsGameRect {
    public String name;
    public int left;
    public int top;
    public int width;
    public int height;

    public FeedAdsGameRect(String name, int left, int top, int width, int height) {
        this.name = name;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
