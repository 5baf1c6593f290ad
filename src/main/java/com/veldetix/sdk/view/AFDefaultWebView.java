/*
 * Hosts the web view taken from an impression request's transport, filling this linear layout, and
 * intercepts link clicks so that a back-action URL closes the wrapper given to
 * setDefaultViewWrapper. Showing detaches any previous web view first, and closing only detaches
 * it.
 */
package com.veldetix.sdk.view;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.veldetix.sdk.request.AFImpressionRequest;

class AFDefaultWebView extends LinearLayout
{
	private WebView						webView					= null;

	private AFDefaultViewWrapper		parentView				= null;

	public AFDefaultWebView(Context context)
	{
		super(context);
	}

	void doShowAd(AFImpressionRequest request)
	{
		// Detaching first keeps at most one ad web view as a child when ads are shown back to
		// back.
		removeWebView();

		webView = request.getWebViewTransport().getWebView();
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				boolean isProcessed = false;

				// A link whose URL contains both "veldetix" and "action/back" closes the wrapper
				// and is consumed; every other URL returns false and loads in the web view.
				if(url.contains("veldetix") && url.contains("action/back"))
				{
					// setDefaultViewWrapper must have been called before such a link is followed.
					parentView.close();
					isProcessed = true;
				}

				return isProcessed;
			}
		});

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		addView(webView, layoutParams);
	}

	public void setDefaultViewWrapper(AFDefaultViewWrapper parentView)
	{
		this.parentView = parentView;
	}

	void doCloseAd()
	{
		removeWebView();
	}

	private void removeWebView()
	{
		if(webView != null)
		{
			removeView(webView);
		}
	}
}
