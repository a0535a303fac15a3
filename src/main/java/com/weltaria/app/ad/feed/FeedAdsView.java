/*
 * Hosts one feed ad slot as a RelativeLayout that starts out filling its parent and can be moved
 * to an absolute rectangle. Named rectangles and colors are gathered in two helper stores. showAds
 * records the scene and id and hands the view and both stores to FeedAdsGameHelper.
 * removeSelfViewAndCleanAdsData passes that same scene and id back, so it needs showAds to have
 * run first; otherwise both are still -1.
 */
package com.weltaria.app.ad.feed;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.weltaria.common.UserApp;

public class FeedAdsView extends RelativeLayout {
	private final static String TAG = "DBT-Feed-FeedAdsView";
	public static String VNRoot = "root";	// 根节点
	public static String VNPicture = "picture";	// 图片节点
	public static String VNFooter = "footer"; // 标题节点
	public static String VCTitle = "vc_title";	// 标题节点
	public static String VCAction = "vc_action";	// action
	public static String VBCAction = "vbc_action";	// action
	private FeedAdsGameRectUtils gameRectUtils;
	private FeedAdsGameColorUtil gameColorUtil;
	private int index; //键值
	private int scene=-1;
	private int id=-1;
	private Context ctx;
	
	public FeedAdsView(Context context, int index) {
		super(context);
		this.ctx = context;
		this.index = index;
		gameRectUtils = new FeedAdsGameRectUtils();
		gameColorUtil = new FeedAdsGameColorUtil();
		setAdsViewRect();
		UserApp.LogD(TAG, "FeedAdsView创建:"+index);
	}
	
	public static void initGameOverBigAds(Context ctx, boolean request, boolean clear) {
		FeedAdsGameUtils.getInstance().initGameOverBigAds(ctx, request, clear);
	}

	public static int loadAds(int scene, int id) {
		return FeedAdsGameHelper.canLoadAdsDataStatic(scene,id);
	}
	public void showAds(int scene,int id) {
		// An id of 99 is stored as 98, so a later removeSelfViewAndCleanAdsData also uses 98.
		if (id == 99) {
			id = 98;
		}
		this.id = id;
		this.scene = scene;
		// Any exception from the helper is printed and swallowed, and scene and id stay recorded
		// even when adding failed.
		try {
			FeedAdsGameHelper.addAdsViewStatic(scene,id,this,gameRectUtils,gameColorUtil);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void setAdsViewRect() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		this.setLayoutParams(params);
	}
	
	/**
	 * Width and height replace WRAP_CONTENT, and the margins with LEFT|TOP gravity place the view.
	 * For example, (20, 40, 300, 200) gives a 300x200 view 20 from the left and 40 from the top.
	 */
	public void setAdsViewRect(int left, int top, int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = left;
		params.topMargin = top;
		params.width = width;
		params.height = height;
		params.gravity = Gravity.LEFT | Gravity.TOP;
		this.setLayoutParams(params);
	}
	
	public void addGameRect(FeedAdsGameRect rect) {
		gameRectUtils.addRect(rect);
		// Only the rectangle named "root" moves this view; every other rectangle is just stored
		// for the helper.
		if (VNRoot.equals(rect.name)) {
			this.setAdsViewRect(rect.left, rect.top, rect.width, rect.height);
		}
	}
	public void addBigAdsViewColor(String key, int color) {
		gameColorUtil.addColor(key, color);
	}
	
	/**
	 * This only detaches the view from any parent, and the stored ad data stays. Use
	 * removeSelfViewAndCleanAdsData to clear that as well.
	 */
	public void removeSelfView() {
		ViewParent viewParent = this.getParent();
		if (viewParent != null) {
			((ViewGroup) viewParent).removeView(this);
		}
		UserApp.LogD(TAG,
				String.format("游戏广告位下标=%d, 开始移除广告View", index));
	}
	public void removeSelfViewAndCleanAdsData() {
		FeedAdsGameHelper.removeAdsStatic(scene,id,this);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, and any other key returns false so it is passed on unhandled.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            return true;
        } else {
            return false;
        }
    }
}
