/*
 * Converts density-independent pixels to pixels by delegating to CommonUtil.dip2px.
 */
package com.weltaria.app.util;

import android.content.Context;

import com.weltaria.common.utils.CommonUtil;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return CommonUtil.dip2px(context, dpValue);
    }
}
