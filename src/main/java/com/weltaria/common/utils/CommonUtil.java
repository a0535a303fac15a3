/*
 * Converts density-independent pixels to pixels.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dpValue * scale + 0.5f);
    }
}
