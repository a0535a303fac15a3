/*
 * Shows a consent dialog with a checkbox, a confirm button and two clickable texts. Each reports
 * to the ItemClickListener through bindingClickWithView with its own status: 0 for confirm, 1 for
 * clickT and 2 for clickT2. Its width follows the same rules as UserPrivacyAlert, reusing that
 * class's static helpers, but only the container width and the button size are set and the height
 * is left to the layout. A true return from itemClick calls viewDismiss and closes the dialog.
 */
package com.weltaria.common.policy.ui.privacyalert;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.common.R;
import com.weltaria.common.policy.ui.CustomBPWindow;

public class UserPrivacyCheckAlert extends CustomBPWindow {

    static final int MAX_WIDTH_HEIGHT_DP = 350;
    static final int HEIGHT_MARGIN_VERTICAL = 100;
    static final int HEIGHT_MARGIN_HORIZEN = 25;
    static final float TEXT_WIDTH_RATIO = 0.7769f;
    static final float CONFIRM_BTN_WIDTH_RATIO = 0.763f;
    static final float CONFIRM_BTN_RATIO = 0.1934f;

    protected int alertWidth;
    protected int alertHeight;

    private LinearLayout contentView;
    private CheckBox mBox;
    private Button confirmBtn;
    private TextView mClickView;
    private TextView mClickView2;
    private Size size;

    public UserPrivacyCheckAlert(Context context, ItemClickListener listener, boolean isCheck) {
        super(context, listener);
        // mBox is assigned in onCreateContentView, so the initial checked state can only be
        // applied once the content view exists.
        mBox.setChecked(isCheck);
    }

    @Override
    public View onCreateContentView(Context context) {
        View rtView = super.onCreateContentView(context);
        contentView = rtView.findViewById(R.id.alertBackgroud);
        mBox = rtView.findViewById(R.id.checkBox);
        confirmBtn = rtView.findViewById(R.id.alert_confirm);
        mClickView = rtView.findViewById(R.id.clickT);
        mClickView2 = rtView.findViewById(R.id.clickT2);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClick != null) {
                    bindingClickWithView(view, 0);
                }
            }
        });
        mClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClick != null) {
                    bindingClickWithView(view, 1);
                }
            }
        });
        mClickView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    bindingClickWithView(v, 2);
                }
            }
        });

        resetContentViewSize();
        return rtView;
    }

    @Override
    protected void configuration() {
        super.configuration();
    }

    @Override
    protected Size getDesireDialogSize() {
        if (null == size) {
            int maxWidth = UserPrivacyAlert.dip2px(getContext(), MAX_WIDTH_HEIGHT_DP);
            // Example at density 2 on a 720 px wide screen: maxWidth is 700 and the width is
            // min(720 - 100, 700) = 620.
            int realWidth = Math.min(UserPrivacyAlert.getScreenWidth_static(getContext()) - UserPrivacyAlert.dip2px(getContext(), HEIGHT_MARGIN_HORIZEN) * 2, maxWidth);
            // The height stays -1 because resetContentViewSize reads only the width, as does
            // BasePopUpAlert's window setup.
            int realHeight = -1;
            size = new Size(realWidth, realHeight);
        }
        return size;
    }

    private void resetContentViewSize() {
        if (null != getContext()) {
            // The cast requires alertBackgroud to sit inside a RelativeLayout, and the one below
            // requires alert_confirm inside a LinearLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.width = getDesireDialogSize().getWidth();
            contentView.setLayoutParams(layoutParams);

            LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) (confirmBtn.getLayoutParams());
            // At width 620 the button is (int) (620 * 0.763) = 473 px wide and (int) (473 *
            // 0.1934) = 91 px high.
            btnParams.width = (int) (layoutParams.width * CONFIRM_BTN_WIDTH_RATIO);
            btnParams.height = (int) (btnParams.width * CONFIRM_BTN_RATIO);
            confirmBtn.setLayoutParams(btnParams);

            alertWidth = layoutParams.width;
        }
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.userprivacycheck_l;
    }

    void bindingClickWithView(final View view, final int status) {
        int clickId = view.getId();
        // the confirm button reports the checkbox state instead of its view id
        if (status == 0) {
            if (mBox.isChecked()) {
                clickId = 1;
            } else {
                clickId = 0;
            }
        }
        // The status tells the listener which control was tapped; a true return closes the dialog
        // after viewDismiss.
        boolean needDismiss = mItemClick.itemClick(clickId, status);
        if (needDismiss) {
            mItemClick.viewDismiss();
            dismiss();
        }
    }

    @Override
    protected boolean allowBackPress() {
        return false;
    }
}
