/*
 * Keeps link navigation inside the agreement WebView instead of handing clicked URLs to another
 * app.
 */
package com.mellavio.juchang.ui.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AgreementWebViewClient extends WebViewClient {

    private final AgreementActivity activity;

    AgreementWebViewClient(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        // Loading the URL here and returning true tells WebView the navigation is already handled.
        webView.loadUrl(url);
        return true;
    }

}
