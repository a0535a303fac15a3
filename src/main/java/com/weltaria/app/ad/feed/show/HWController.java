package com.weltaria.app.ad.feed.show;

/**
 * Huawei native ads (DATA_VIEW_ADMOB from company "huawei"): the SDK hands its native views in the
 * same fields as Adtiming, so the Adtiming layout is used as it is.
 */
public class HWController extends AdtimingController {
}
