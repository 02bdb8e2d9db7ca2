/*
 * Shows a web page that Unity asks for. onCreate makes a WebView the whole content view, sets the
 * title from the header extra and loads the url extra. The activity keeps no state beyond this.
 */
package com.lormevex.unitybridge;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the "url" extra in a WebView filling the screen, with the "header" extra as its title.
 */
public class WebActivity extends AppCompatActivity {
	public static final String URL = "url";
	public static final String HEADER = "header";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// Keeps pages and their redirects in this view instead of handing them to a browser.
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		setTitle(getIntent().getStringExtra(HEADER));
		webView.loadUrl(getIntent().getStringExtra(URL));
	}
}
