/*
 * Requests feed ads through AdsManagerTemplate and turns each returned entry into a
 * FeedAdsGameInfo. Each entry is then prepared by its type: loaded asynchronously, given generated
 * title and button views, or accepted as a prepared native view. loadingCount holds the number of
 * unique entries, and the prepare paths decrement it through loadingOver. When it reaches zero,
 * the accumulated adsList goes to the delegate given to start. Failures go to the same delegate.
 */
package com.weltaria.app.ad.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RequestFeedAdsGame {
	public static final String TAG = "DBT-RequestFeedAdsGame";
	private static final String GAME_ADS_IMAGE_CACHE_DIR = "game_ads_cache";
	private Context ctx;
	/**
	 * Counts the entries still being prepared, and success is reported when it drops to zero.
	 */
	private int loadingCount = 0;
	private static int repeatCount = 0;
	private List<FeedAdsGameInfo> adsList;
	private GameAdsBtnType adsBtnType;
	private ReuqestFeedAdsGameDelegate delegate;
	private AdsManagerTemplate feedAdsManager;

	public RequestFeedAdsGame(Context context) {
		this.ctx = context;
		feedAdsManager = AdsManagerTemplate.getInstance();
		// The list is wrapped with Collections.synchronizedList, so each single add or get locks
		// it.
		adsList = Collections.synchronizedList(new ArrayList<FeedAdsGameInfo>());
	}

	public void start(GameAdsBtnType adsBtnType, String adsid, int adsCount, final ReuqestFeedAdsGameDelegate delegate) {
		this.adsBtnType = adsBtnType;
		this.delegate = delegate;
		feedAdsManager.requestFeedAds(this.ctx, adsid, adsCount, new AdsManagerTemplate.AdsFeedCallback() {
			@Override
			public void onRequestFeedAdSuccess(String tag, final List<FeedAdsInfo> infos) {
				// A success callback with a null or empty list is turned into a failure with code
				// 0.
				if (infos == null || infos.size() == 0) {
					RequestFeedAdsGame.this.callBackFailed("回调成功，但广告list为空", 0);
					return;
				}else {
					// Duplicates are removed in order first, so the counter matches the number of
					// entries actually processed.
					List<FeedAdsInfo> uniqueInfos = FeedAdsCommonFun.removeDuplicateWithOrder(infos);
					loadingCount = uniqueInfos.size();
					for (int i = 0; i < uniqueInfos.size(); i++) {
						FeedAdsInfo item = uniqueInfos.get(i);
						FeedAdsGameInfo gameInfo = FeedAdsCommonFun.feedMap2Obj(adsBtnType, item.getContent(), item.index, feedAdsManager);
						// The ids depend on the button type. Start icons begin at 11 (entries 0,
						// 1, 2 become 11, 12, 13) and over icons begin at 15. Big ads get 98 and
						// video gets 100. Other types keep whatever id feedMap2Obj set.
						if (adsBtnType.ordinal() == GameAdsBtnType.START_SCENE_ICON.ordinal()) {
							gameInfo.gameAdsId = i + 11;
						} else if (adsBtnType.ordinal() == GameAdsBtnType.OVER_SCENE_ICON.ordinal()) {
							gameInfo.gameAdsId = i + 15;
						} else if (adsBtnType.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal()) {
							gameInfo.gameAdsId = 98;
						} else if (adsBtnType.ordinal() == GameAdsBtnType.OVER_SCENE_VIDEO.ordinal()) {
							gameInfo.gameAdsId = 100;
						}
						
						// A non-DATA entry whose parent view is not visible reports failure and
						// stops the loop, so the later entries are not started.
						if (gameInfo.type.ordinal() != FeedAdsType.DATA.ordinal() && gameInfo.parent_view!=null
								&& gameInfo.parent_view.getVisibility()!= View.VISIBLE) {
							RequestFeedAdsGame.this.callBackFailed("广告控件被外力因素设置为不可见了，返回失败。", 0);
							return;
						}

						reqFeedAdsImage(ctx, gameInfo);
					}
				}
			}
			@Override
			public void onRequestFeedAdFail(String msg, int code) {
				RequestFeedAdsGame.this.callBackFailed(msg, code);
			}
		});
	}

	protected void reqFeedAdsImage(Context ctx, FeedAdsGameInfo info) {
		// Unusable input or an UNKNOW button type still counts down, so the total can reach zero.
		if (info == null || ctx == null || info.type == null) {
			loadingOver(ctx);
			return;
		} else if (adsBtnType.equals(GameAdsBtnType.UNKNOW)) {
			loadingOver(ctx);
			return;
		}

		// DATA entries finish later in a callback, while the two view types finish within this
		// call.
		if (info.type.equals(FeedAdsType.DATA)) {
			startAdsData(info);
		} else if (info.type.equals(FeedAdsType.DATA_VIEW)) {
			startAdsDataView(info);
		} else if (info.type.equals(FeedAdsType.DATA_VIEW_ADMOB)) {
			startAdsDataViewAdmob(info);
		}
		return;
	}

	/**
	 * Both the response and the error count down, but only a response adds the entry to adsList.
	 */
	private void startAdsData(final FeedAdsGameInfo info) {
		new AsynRequestAdsData(ctx, info, new AsynRequestAdsData.AsynRequestAdsDataDelegate() {
			@Override
			public void onResponse(FeedAdsGameInfo loadedInfo) {
				UserApp.LogD(TAG, "广告请求成功:"+loadedInfo.toString());
				FeedAdsCommonFun.addFeedAdsGameInfo(adsList, loadedInfo);
				loadingOver(ctx);
			}
			@Override
			public void onErrorResponse(String error_info) {
				UserApp.LogD(TAG, "广告请求失败:"+error_info);
				loadingOver(ctx);
			}
		}).start();
	}

	private void startAdsDataView(FeedAdsGameInfo info) {

		// A view-based entry needs a parent that already has children, and that parent is reused
		// as the ad root.
		if (info.parent_view == null || info.parent_view.getChildCount() <= 0) {
			loadingOver(ctx);
			return;
		}
		info.ads_root_view = info.parent_view;
		if (info.gameAdsBtnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)) {

		} else {

		}
		// The title becomes a white bold 14sp single line with id 502, cut with an ellipsis past
		// 10 ems.
		if (!TextUtils.isEmpty(info.title)) {
			TextView title = new TextView(ctx);
			title.setText(info.title);
			title.setId(502);
			title.getPaint().setFakeBoldText(true);
			title.setSingleLine();
			title.setTextColor(Color.parseColor("#FFFFFF"));
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			title.setMaxEms(10);
			title.setEllipsize(TextUtils.TruncateAt.END);
			title.setMaxLines(1);
			info.title_view = title;
		}
		// The subtitle uses id 503 and 10sp text, limited to 20 ems on one line.
		if (!TextUtils.isEmpty(info.sub_title)) {
			TextView description = new TextView(ctx);
			description.setText(info.sub_title);
			description.setId(503);
			description.setSingleLine();
			description.setTextColor(Color.parseColor("#FFFFFF"));
			description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			description.setMaxEms(20);
			description.setEllipsize(TextUtils.TruncateAt.END);
			description.setMaxLines(1);
			info.sub_title_view = description;
		}
		// The action button (id 504) always gets created. It shows "play" for video and the info's
		// click text otherwise.
		Button action = new Button(ctx);
		action.setId(504);
		if (info.gameAdsBtnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)) {
			action.setText("play");
		}else {
			action.setText(info.getClickButtonTxt(ctx));
		}
		action.setTextSize(10);
		// The button is not clickable, so it does not handle the click itself.
		action.setClickable(false);
		action.setPadding(0, 0, 0, 0);
		info.active_view = action;
		FeedAdsCommonFun.addFeedAdsGameInfo(adsList, info);
		UserApp.LogD(TAG, "广告请求成功:"+info.toString());
		
		loadingOver(ctx);
	}

	/**
	 * Admob entries are kept only for OVER_SCENE_BIG when the parent has children and a media view
	 * exists. Any other button type is counted down without being added.
	 */
	private void startAdsDataViewAdmob(FeedAdsGameInfo info) {
		if (adsBtnType.equals(GameAdsBtnType.OVER_SCENE_BIG)) {
			if (info.parent_view == null || info.parent_view.getChildCount() <= 0 || info.media_view == null) {
				loadingOver(ctx);
				return;
			}

			FeedAdsCommonFun.addFeedAdsGameInfo(adsList, info);
			UserApp.LogD(TAG, "广告请求成功:"+info.toString());
		} 
		loadingOver(ctx);
	}

	/**
	 * With 3 unique entries, the third completion takes the count from 1 to 0 and delivers the
	 * list.
	 */
	private void loadingOver(Context context) {
		loadingCount--;
		if (loadingCount == 0) {
			callBackSuccess(this.adsList);
		}
	}

	private void callBackSuccess(List<FeedAdsGameInfo> adsList) {
		if (null != this.delegate) {
			this.delegate.onRequestFeedAdSuccess(adsList);
		}
	}

	/**
	 * With no delegate set, failures and successes are silently dropped.
	 */
	private void callBackFailed(String msg, int errCode) {
		if (null != this.delegate) {
			this.delegate.onRequestFeedAdFail(msg, errCode);
		}
	}

	 /**
	  * The callback receives either the prepared list once all entries finish, or a message with
	  * an error code.
	  */
	 public interface ReuqestFeedAdsGameDelegate {
		void onRequestFeedAdSuccess(List<FeedAdsGameInfo> adsList);
		void onRequestFeedAdFail(String msg, int errCode);
	}
}
