/*
 * Loads the page named by the "url" extra into a full-screen WebView, and finishes at once if the
 * extra is missing. Ordinary links load inside the view, while market: links are handed to an
 * ACTION_VIEW intent.
 */
package com.ixravio.flying;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/****
 * shows the page of featured apps at the "url" extra; market: links go to the store app
 */
public class AppsList extends Activity {
	WebView webView;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra("url");
		if(url == null){
			finish();
			return;
		}
		webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String link) {
				if(link.startsWith("market:")){
					try{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					}catch(Exception e){
					}
					// Returning true keeps the WebView from loading the market: link itself, even
					// when no activity could take the intent.
					return true;
				}
				return false;
			}
		});
		setContentView(webView);
		webView.loadUrl(url);
	}
}
