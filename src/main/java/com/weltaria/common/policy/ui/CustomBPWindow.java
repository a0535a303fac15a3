package com.weltaria.common.policy.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Popup alert built from one layout (getMainLayoutId) that reports its clicks to an
 * ItemClickListener. BasePopUpAlert builds the content view inside its constructor, before
 * mItemClick is set here, so subclasses read mItemClick only when a click happens.
 */
public abstract class CustomBPWindow extends BasePopUpAlert {

    protected ItemClickListener mItemClick;

    public interface ItemClickListener {
        /**
         * @return true to close the alert (viewDismiss is then called)
         */
        boolean itemClick(int id, int status);

        void viewDismiss();
    }

    public CustomBPWindow(Context context, ItemClickListener listener) {
        super((Activity) context);
        mItemClick = listener;
        configuration();
    }

    protected abstract int getMainLayoutId();

    @Override
    public View onCreateContentView(Context context) {
        return LayoutInflater.from(context).inflate(getMainLayoutId(), null);
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or _LANDSCAPE of the alert's activity.
     */
    protected int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    /**
     * Runs at the end of construction, once the content view and the listener are in place.
     */
    protected void configuration() {
    }
}
