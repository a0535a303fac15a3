/*
 * Shows a web page in a WebView: the title comes from the extra "title", the page from "onlineUrl",
 * or from "offlineUrl" when there is no network.
 */
package com.tallara.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltaria.common.UserApp;
import com.weltaria.common.net.NetUtil;

public class FeedBackAct extends Activity {
    private static final String TAG = "DBT-FeedBackAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // links stay in this view
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        String url = NetUtil.isConnectingNet(this) ? intent.getStringExtra("onlineUrl") : intent.getStringExtra("offlineUrl");
        UserApp.LogD(TAG, "load " + url);
        webView.loadUrl(url);
    }
}
