/*
 * Shows a privacy consent dialog whose body is HTML, with a confirm button, a disagree text, and
 * links routed to AnchorTagClickListener instead of their default handling. Taps go through
 * bindingClickWithView to the ItemClickListener as status 0 for confirm, -1 for the first disagree
 * tap and 1 for disagree taps after that. The first disagree tap also locks the text for a
 * five-second countdown driven by countDownTick on mHandler. When onCreateContentView runs,
 * resetContentViewSize sizes the container, text and button from the cached getDesireDialogSize
 * result and then calls the afterLayout hooks. A true return from itemClick calls viewDismiss and
 * closes the dialog.
 */
package com.weltaria.common.policy.ui.privacyalert;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltaria.common.R;
import com.weltaria.common.policy.ui.CustomBPWindow;

public class UserPrivacyAlert extends CustomBPWindow {
    static final String TAG = "UserPrivacyAlert";
    /**
     * Portrait height-to-width ratio: at a width of 930 px the height cap is (int) (930 * 1.505) =
     * 1399 px.
     */
    static final float ALERT_BG_DEFAULT_RATIO = 1.505f;

    static final int MAX_WIDTH_HEIGHT_DP = 350;
    /**
     * Margins in dp, counted on both sides: HEIGHT_MARGIN_VERTICAL above and below in portrait,
     * HEIGHT_MARGIN_HORIZON at the sides and, in landscape, above and below as well.
     */
    static final int HEIGHT_MARGIN_VERTICAL = 100;
    static final int HEIGHT_MARGIN_HORIZON = 25;
    /**
     * Fractions of the alert width for the text and button widths; CONFIRM_BTN_RATIO turns the
     * button width into its height.
     */
    static final float TEXT_WIDTH_RATIO = 0.8416f;
    static final float CONFIRM_BTN_WIDTH_RATIO = 0.756f;
    static final float CONFIRM_BTN_RATIO = 0.2056f;

    protected int alertWidth;
    protected int alertHeight;

    private LinearLayout contentView;
    private Button confirmBtn;
    private TextView mTextV;
    private ScrollView scrollView;
    private AnchorTagClickListener anchorListener;
    /**
     * Computed on the first getDesireDialogSize call and reused, so later screen or orientation
     * changes do not resize it.
     */
    private Size size;

    private double scaleFactor;


    private TextView notAllowText;

    /**
     * True until the first disagree tap; afterwards a tap on the re-enabled disagree text reports
     * status 1.
     */
    private boolean needReConfirm = true;
    /**
     * Seconds left on the disagree lock; -1 means confirm was tapped, which makes the next tick
     * return without reposting.
     */
    private int countDown = 5;

    /**
     * Handler() binds to the Looper of the thread creating the alert, so ticks run on that thread.
     */
    final Handler mHandler = new Handler();
    /**
     * Each run decrements the count and reposts itself a second later until the count reaches 0.
     * From 5 the text reads (4), (3), (2), (1), and the fifth tick restores the plain label and
     * gray color and re-enables the text.
     */
    Runnable countDownTick = new Runnable() {

        @Override
        public void run() {
            if (countDown == -1) {
                return;
            }

            countDown--;
            String showStr = "不同意(" + countDown + ")";
            if (countDown <= 0) {
                notAllowText.setText("不同意");
                notAllowText.setTextColor(Color.parseColor("#666666"));
                notAllowText.setEnabled(true);
            } else {
                notAllowText.setText(showStr);
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public UserPrivacyAlert(Context context, ItemClickListener listener, AnchorTagClickListener anchorTagClickListener, String header, String prefixContent, String content, String suffixContent) {
        super(context, listener);

        String headerStr = header == null ? getHeader() : header;
        String preFixStr = prefixContent == null ? getPrefixContent() : prefixContent;
        String bodyStr = content == null ? getContent() : content;
        String postFixStr = suffixContent == null ? getSuffixContent() : suffixContent;

        this.anchorListener = anchorTagClickListener;
        // mTextV is assigned in onCreateContentView, so this needs the content view built before
        // it.
        setTextContent(bodyStr);
    }

    public UserPrivacyAlert(Context context, ItemClickListener listener, AnchorTagClickListener anchorTagClickListener, String content) {
        // A null header, prefix or suffix falls back to the private defaults; a null content falls
        // back to an empty body.
        this(context, listener, anchorTagClickListener, null, null, content, null);
    }

    @Override
    protected int getMainLayoutId() {
        return R.layout.userprivacyalert_l;
    }

    @Override
    public View onCreateContentView(Context context) {
        View rtView = super.onCreateContentView(context);
        contentView = rtView.findViewById(R.id.alertBackground);
        mTextV = rtView.findViewById(R.id.contentT);
        confirmBtn = rtView.findViewById(R.id.alert_confirm);
        notAllowText = rtView.findViewById(R.id.alert_notAllow);
        scrollView = rtView.findViewById(R.id.scrollV);

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // countDown is set to -1 before reporting status 0, so a pending countdown tick
                // stops without reposting.
                if (mItemClick != null) {
                    countDown = -1;
                    bindingClickWithView(view, 0);
                }
            }
        });

        notAllowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tap: shows the count, disables the text, starts the ticks and reports
                // status -1; once the text is re-enabled, taps report status 1.
                if (needReConfirm) {
                    notAllowText.setText("不同意(" + countDown + ")");
                    notAllowText.setEnabled(false);

                    if (mHandler != null)
                        mHandler.postDelayed(countDownTick, 1000);

                    bindingClickWithView(view, -1);
                    needReConfirm = false;
                } else {
                    if (mItemClick != null) {
                        bindingClickWithView(view, 1);
                    }
                }
            }
        });

        // resetContentViewSize casts the LayoutParams of alertBackground to RelativeLayout and of
        // alert_confirm to LinearLayout, so the layout must nest them that way.
        resetContentViewSize();
        return rtView;
    }

    void setTextContent(String content) {
        mTextV.setText(getClickableHtml(content));
        // LinkMovementMethod is what delivers taps to the ClickableSpans built by
        // getClickableHtml.
        mTextV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private String getHeader() {
        return "<h4 style=\"text-align:center;color:red\">温馨提示</h4>";
    }

    private String getPrefixContent() {
        return "";
    }

    private String getSuffixContent() {
        return "";
    }

    private String getContent() {
        return "";
    }

    private String getComposedString() {
        return getHeader() + getPrefixContent() + getContent() + getSuffixContent();
    }

    public interface AnchorTagClickListener {
        void tagClick(String href);
    }

    /**
     * The ClickableSpan copies the URLSpan's start, end and flags so it covers the same text.
     * Removing the URLSpan leaves the href to anchorListener only, and with a null listener the
     * link does nothing.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
                                  final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                String href = urlSpan.getURL();
                if (anchorListener != null) {
                    anchorListener.tagClick(href);
                }
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.removeSpan(urlSpan);
    }

    private CharSequence getClickableHtml(String htmlText) {
        Spanned spannedHtml = null;
        // API 24 and later use the two-argument overload with compact mode; older versions fall
        // back to the deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedHtml = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT);
        } else {
            //noinspection deprecation
            spannedHtml = Html.fromHtml(htmlText);
        }
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        // Each URLSpan is replaced by a ClickableSpan over the same range, so taps reach
        // anchorListener with the href.
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    @Override
    protected Size getDesireDialogSize() {
        // Example at density 3 on a 1080 x 2340 portrait screen: maxWidth is 1050, the width is
        // min(1080 - 150, 1050) = 930 and the height is min(2340 - 600, 1399) = 1399. In landscape
        // at 2340 x 1080 the width is 1050 and the height is min(1080 - 150, 1050) = 930.
        if (null == size) {
            int maxWidth = dip2px(getContext(), MAX_WIDTH_HEIGHT_DP);
            int realWidth = Math.min(getScreenWidth_static(getContext()) - dip2px(getContext(), HEIGHT_MARGIN_HORIZON) * 2, maxWidth);
            int realHeight = -1;
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                realHeight = Math.min(getScreenHeight_static(getContext()) - dip2px(getContext(), HEIGHT_MARGIN_VERTICAL) * 2, (int) (realWidth * ALERT_BG_DEFAULT_RATIO));
            } else {
                realHeight = Math.min(getScreenHeight_static(getContext()) - dip2px(getContext(), HEIGHT_MARGIN_HORIZON) * 2, maxWidth);
            }
            size = new Size(realWidth, realHeight);
        }
        return size;
    }

    private void resetContentViewSize() {
        // Without a live activity nothing is resized, since the size helpers need a Context.
        if (null != getContext()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.width = getDesireDialogSize().getWidth();
            layoutParams.height = getDesireDialogSize().getHeight();
            contentView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams params = mTextV.getLayoutParams();
            // At width 930 the text gets (int) (930 * 0.8416) = 782 px, and the button gets (int)
            // (930 * 0.756) = 703 px of width and (int) (703 * 0.2056) = 144 px of height.
            params.width = (int) (layoutParams.width * TEXT_WIDTH_RATIO);
            mTextV.setLayoutParams(params);

            LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) (confirmBtn.getLayoutParams());
            btnParams.width = (int) (layoutParams.width * CONFIRM_BTN_WIDTH_RATIO);
            btnParams.height = (int) (btnParams.width * CONFIRM_BTN_RATIO);
            confirmBtn.setLayoutParams(btnParams);

            // alertHeight is set before the hook, so setScaleFactor reads this height even if an
            // override of afterLayoutAlertContent does not store it.
            alertHeight = layoutParams.height;
            afterLayoutAlertContent(layoutParams.width, layoutParams.height);
            setScaleFactor(alertHeight);
        }
    }

    /**
     * Subclass hook with the final alert pixel size; this default stores both into the protected
     * fields.
     */
    protected void afterLayoutAlertContent(int width, int height) {
        alertWidth = width;
        alertHeight = height;
    }

    /**
     * Scale of the alert height against a 379 dp design height: 1399 px at density 3 is px2dip
     * 466, giving 466 / 379 ≈ 1.23.
     */
    private void setScaleFactor(int height) {
        double designHeight = 379;
        scaleFactor = px2dip(getContext(), height) / designHeight;
        afterLayoutWithScaleFactor((float) scaleFactor);
    }

    /**
     * Empty hook for subclasses to scale their content by the factor.
     */
    protected void afterLayoutWithScaleFactor(float factor) {

    }

    @Override
    protected void configuration() {
        super.configuration();
    }

    @Override
    protected boolean allowBackPress() {
        return false;
    }

    /**
     * Reports the view id and status to the listener; only a true return leads to viewDismiss and
     * then dismiss, so the listener decides whether the dialog closes.
     */
    void bindingClickWithView(final View view, final int status) {
        boolean needDismiss = mItemClick.itemClick(view.getId(), status);
        if (needDismiss) {
            mItemClick.viewDismiss();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 获取手机屏幕宽度
     */
    public static int getScreenWidth_static(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight_static(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 25 dp at density 2.75 is 68.75
        // + 0.5, giving 69.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
