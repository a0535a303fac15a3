/*
 * Opens the privacy policy page of the maker's server in FeedBackAct.
 */
package com.weltaria.common.policy;

import android.app.Activity;
import android.content.Intent;

import com.tallara.feedback.FeedBackAct;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.UrlConstants;

public class PrivacyHelper {

    public static void gotoPrivacyPolicyStatic(Activity act) {
        // The host comes from UrlConstants.getUrlWithBackup with a fallback host, then the page
        // path and this app's package name as pkg.
        String url = UrlConstants.getUrlWithBackup("http://privacy.sample.example") + "/privacy.html?pkg=" + UserApp.getAppPkgName(act);
        Intent intent = new Intent(act, FeedBackAct.class);
        intent.putExtra("title", act.getString(R.string.privacy_policy_title));
        intent.putExtra("onlineUrl", url);
        // The same address serves as both the online and the offline page.
        intent.putExtra("offlineUrl", url);
        act.startActivity(intent);
    }
}
