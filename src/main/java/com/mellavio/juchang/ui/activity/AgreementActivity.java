/*
 * Shows the terms of service. A WebView with JavaScript enabled loads AppConfig.agreementUrl, and
 * the title bar's back arrow closes the screen through AgreementCloseListener. The loading bar is
 * looked up and kept in a field, and an AgreementWebViewClient built from this activity is
 * installed on the web view.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mellavio.juchang.R;
import com.mellavio.juchang.utils.AppConfig;

public class AgreementActivity extends Activity {

    private WebView webView;
    private ImageView backButton;
    private ProgressBar loadingBar;

    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement_activity);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_title_signup_back_button);
        titleText = (TextView) findViewById(R.id.tv_title_name);

        titleText.setText("服务条款");

        backButton.setOnClickListener(new AgreementCloseListener(this));

        loadingBar = (ProgressBar) findViewById(R.id.pb_loading_agreement);

        webView = (WebView) findViewById(R.id.webview_agreement);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled before loadUrl, so the page's scripts can run on the first load.
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(AppConfig.agreementUrl);
        webView.setWebViewClient(new AgreementWebViewClient(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

}
