/*
 * Shows a short toast with the given text on the given context.
 */
package com.weltaria.app.common;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context mContext, String info) {
        Toast.makeText(mContext, info, Toast.LENGTH_SHORT).show();
    }
}
