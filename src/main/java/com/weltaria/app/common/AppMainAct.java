/*
 * Start screen of the app. It turns on MainAct's rating prompt and, on the first resume, shows
 * UserPrivacyAlert until the user has agreed once (kept in UserApp's prefs). Agreement, now or
 * on an earlier start, leads to the consent-gated start-up: statistics and services, billing, ads
 * and feed ads. A second refusal finishes the app when PrivacySwitcher says so.
 */
package com.weltaria.app.common;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannedString;

import com.weltaria.app.WeltariaProxy;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.MainAct;
import com.weltaria.common.permission.PermissionAdapter;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.policy.PrivacySwitcher;
import com.weltaria.common.policy.ui.CustomBPWindow;
import com.weltaria.common.policy.ui.privacyalert.UserPrivacyAlert;

public class AppMainAct extends MainAct {
	private static final String TAG = "DBT-AppMainAct";
	private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// MainAct reads this in initMainAct, which its onCreate runs
		bCheckAppStart = true;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStartRun() {
		super.onStartRun();
		if ("1".equals(UserApp.curApp().getSharePrefParamValue(KEY_PRIVACY_AGREED, "0"))) {
			initAfterPrivacy();
		} else {
			showPrivacyAlert();
		}
	}

	private void showPrivacyAlert() {
		String content = Html.toHtml(new SpannedString(getText(R.string.privacy_alert_content)))
				+ PermissionAdapter.getUpdatePermissionsDesc(this);
		new UserPrivacyAlert(this, new CustomBPWindow.ItemClickListener() {
			@Override
			public boolean itemClick(int id, int status) {
				UserApp.LogD(TAG, "隐私弹窗 status:" + status);
				if (status == 0) {
					UserApp.curApp().setSharePrefParamValue(KEY_PRIVACY_AGREED, "1");
					initAfterPrivacy();
					return true;
				}
				// -1: first refusal, the alert counts down and stays
				if (status == 1 && PrivacySwitcher.isQuitAppOnNotAllow()) {
					finish();
					return true;
				}
				return false;
			}

			@Override
			public void viewDismiss() {

			}
		}, new UserPrivacyAlert.AnchorTagClickListener() {
			@Override
			public void tagClick(String href) {
				PrivacyHelper.gotoPrivacyPolicyStatic(AppMainAct.this);
			}
		}, content).showPopupWindow();
	}

	private void initAfterPrivacy() {
		WeltariaProxy.initAfterPrivacy();
		WeltariaProxy.initPaySDKInStartAct(this);
		WeltariaProxy.initAdsSDKInStartAct(this);
		WeltariaProxy.initFeed(this);
	}
}
