/*
 * Shows one web page from the web layout, loading the address passed as the "url" extra once on
 * creation.
 */
package com.syremex.xiuman.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 广告页：在 WebView 中打开 Intent 中 "url" 指定的网页。
 */
public class ADActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		WebView webView = (WebView) findViewById(R.id.myWebView);
		// 链接在本页面内打开，不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
