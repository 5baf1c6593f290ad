package com.rentevo.nexus2.cpi;

import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The offerwall view of RentevoGiftActivity. Web pages stay in the view; other links (market:, intent:) open through
 * CpiUtils.openUrl. The page reaches the activity through the "giftapp" bridge: giftapp.closeOfferwall(),
 * giftapp.isInstalledApp(packageName).
 */
public class GiftWebView extends WebView {

	private RentevoGiftActivity mActivity;

	public GiftWebView(RentevoGiftActivity _activity) {
		super(_activity);
		mActivity = _activity;

		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		this.addJavascriptInterface(new GiftJavaScriptInterface(), "giftapp");
		this.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only web pages load in the view. Returning true tells the WebView the link was
				// handled elsewhere.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					return false;
				}
				CpiUtils.openUrl(mActivity, url);
				return true;
			}
		});
	}

	final class GiftJavaScriptInterface {
		@JavascriptInterface
		public void closeOfferwall() {
			mActivity.closeOfferwall();
		}

		@JavascriptInterface
		public boolean isInstalledApp(String _packageName) {
			return mActivity.isInstalledApp(_packageName);
		}
	}
}
