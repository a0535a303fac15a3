/*
 * Base for popup alerts shown in a Dialog. The constructor configures the window with no title,
 * zero padding, the width from getDesireDialogSize and a content-wrapping height. It then installs
 * the view built by onCreateContentView (through getLayoutView) and applies clickBackgroundDismiss
 * and allowBackPress. Because these subclass methods run inside the base constructor, subclass
 * fields with initializers are not yet assigned when they are called. showPopupWindow and dismiss
 * then drive the same Dialog, and setOnDismissListener forwards its dismissal to a plain callback.
 */
package com.weltaria.common.policy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public abstract class BasePopUpAlert {

    /**
     * Held weakly so the alert does not keep the activity alive; getContext returns null once it
     * has been collected.
     */
    protected WeakReference<Activity> mContext;
    protected Dialog mAlertDialogue;
    private BasePopUpAlert.OnDismissListener onDismissListener;

    public abstract View onCreateContentView(Context context);


    public interface OnDismissListener {
        void onDismiss();
    }

    public BasePopUpAlert(final Activity activity) {
        this.mContext = new WeakReference<>(activity);
        this.mAlertDialogue = new Dialog(activity);
        final Window window = mAlertDialogue.getWindow();

        // It has to be requested before setContentView below.
        mAlertDialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams lp = window.getAttributes();
        // Subclasses size from getContext(), which already works here because mContext is set on
        // the constructor's first line.
        lp.width = this.getDesireDialogSize().getWidth();
        // The height follows the content.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        this.mAlertDialogue.setContentView(this.getLayoutView(activity));
        this.mAlertDialogue.setCanceledOnTouchOutside(this.clickBackgroundDismiss());
        this.mAlertDialogue.setCancelable(this.allowBackPress());

        // A transparent window background leaves only the content view's own background visible.
        this.mAlertDialogue.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    protected View getLayoutView(Context context) {
        return this.onCreateContentView(context);
    }

    public void setOnDismissListener(BasePopUpAlert.OnDismissListener listener) {
        this.onDismissListener = listener;
        // The wrapper reads the field at dismiss time, so a later call replaces the earlier
        // listener.
        this.mAlertDialogue.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDismissListener.onDismiss();
            }
        });
    }

    protected Activity getContext() {
        return mContext != null ? mContext.get() : null;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Only the width is applied to the window; the window height stays WRAP_CONTENT.
     */
    protected abstract Size getDesireDialogSize();

    public void dismiss() {
        if (this.mAlertDialogue != null) {
            this.mAlertDialogue.dismiss();
        }

    }

    public void showPopupWindow() {
        if (this.mAlertDialogue != null && !this.mAlertDialogue.isShowing()) {
            this.mAlertDialogue.show();
        }

    }

    /**
     * Both default to false, so the dialog ignores back presses and outside taps unless a subclass
     * overrides them.
     */
    protected boolean allowBackPress() {
        return false;
    }

    protected boolean clickBackgroundDismiss() {
        return false;
    }

    /**
     * Pixel width and height; it is an inner class, so each instance is created through an
     * enclosing alert.
     */
    public final class Size {
        private final int mWidth;
        private final int mHeight;

        public Size(int width, int height) {
            this.mWidth = width;
            this.mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
