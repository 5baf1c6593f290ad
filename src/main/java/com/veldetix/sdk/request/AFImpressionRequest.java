/*
 * Drives one ad load through two HTTP packets that go to the shared packet processor. start()
 * queues an impression packet, and its handler then either reuses a bitmap from the image cache
 * table, queues an image download packet, or builds a WebView for HTML content. Failures call
 * error() before finish(), so the base class phase change tells any request handler the outcome.
 * The impression packet holds the AdInfo that the content getters read, so those getters need
 * start() to have run.
 */
package com.veldetix.sdk.request;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldetix.ads.AdInfo;
import com.veldetix.sdk.etc.AFGlobal;
import com.veldetix.sdk.packet.AFHttpPacketHandler;
import com.veldetix.sdk.packet.AFHttpPacketProcessor;
import com.veldetix.sdk.packet.AFImageCacheTable;
import com.veldetix.sdk.packet.AFImageDownloadPacket;
import com.veldetix.sdk.packet.AFImpressionPacket;
import com.veldetix.sdk.util.AFLogger;
import com.veldetix.sdk.view.AFActivityManager;

/**
 * Loads one ad for an event index: an impression packet, then either an image download (NATIVE) or
 * an off-screen WebView render (WEB); finish() fires when the content is ready or loading failed.
 */
public class AFImpressionRequest extends AFRequest {

	/**
	 * Created in start(). Its AdInfo backs getAdInfo(), getAdImage(), getImageSizeIndex() and
	 * isCacheValid(), so none of these may be called before start().
	 */
	private AFImpressionPacket impressionPacket = null;
	/**
	 * Set only on the NATIVE path when the image cache table has no bitmap for the image path, and
	 * stays null otherwise.
	 */
	private AFImageDownloadPacket imageDownloadPacket = null;
	/**
	 * Built only on the WEB path, where it renders off-screen until a caller takes it via
	 * getWebViewTransport().
	 */
	private WebView webView = null;
	
	private int eventIndex = AFGlobal.INVALID_EVENT_INDEX;
	/**
	 * True for prefetches made by the manager's requestCache(). It is passed to both packets and
	 * decides whether load() may reuse this request.
	 */
	private boolean isCache = false;
	
	public AFImpressionRequest(int eventIndex, boolean isCache) {
		this.eventIndex = eventIndex;
		this.isCache   = isCache;
	}

	@Override
    public AFRequestType getRequestType() {
	    return AFRequestType.IMPRESSION;
    }

	@Override
	public void start() {
		// This moves the phase to IN_PROGRESS and arms the timeout before the packet is queued, so
		// the timer covers the whole load, including any image download or page render.
		super.start();
		
	    impressionPacket = new AFImpressionPacket(getEventIndex(), isCache());
	    impressionPacket.setHttpPacketHandler(new ImpressionPacketHandler());
	    impressionPacket.setTimeout(getTimeout());
	    AFHttpPacketProcessor httpPacketProcessor = AFHttpPacketProcessor.getInstance();
	    httpPacketProcessor.addPacket(impressionPacket);
    }

	@Override
	public void cancel() {
	    // This sets CANCELED and drops the request handler, so a late impression result skips
	    // content loading and no phase messages go out. Only packets that were already initiated
	    // are canceled.
	    super.cancel();
	    
	    if (impressionPacket != null && impressionPacket.isInitiated()) {
	    	impressionPacket.cancel();
	    }
	    
	    if (imageDownloadPacket != null && imageDownloadPacket.isInitiated()) {
	    	imageDownloadPacket.cancel();
	    }
    }
	
	public Bitmap getAdImage() {
		return getAdInfo().impression.adImage;
	}

	public WebView.WebViewTransport getWebViewTransport() {
		// Requires the WEB branch of the impression handler to have built webView.
		WebView.WebViewTransport webViewTransPort = webView.new WebViewTransport();
		webViewTransPort.setWebView(webView);

		return webViewTransPort;
	}

	public int getImageSizeIndex() {
		return getAdInfo().viewData.contentSizeTypeIndex;
	}

	public int getEventIndex() {
		return eventIndex;
	}
	
	public boolean isCache() {
		return isCache;
	}

	public AdInfo getAdInfo() {
	    return impressionPacket.getAdInfo();
    }
	
	public long getImpressionRequestTime() {
		// Both timing getters return 0 when their packet was never created. For example, the
		// download time of a WEB ad or of a cache hit is 0.
		return (impressionPacket == null) ? 0 : impressionPacket.getProcessTime();
	}
	
	public long getImageDownloadTime() {
		return (imageDownloadPacket == null) ? 0 : imageDownloadPacket.getProcessTime();
	}

	public boolean isCacheValid() {
		boolean isValid = false;
		AdInfo adInfo = getAdInfo();

		// Null 또는 Invalid한 광고 정보가 아니고
		// 유효기간이 지나지 않고
		// 테스트 모드가 아닌 경우
		if (adInfo != null && adInfo.isValied() && !adInfo.isExpired() && !adInfo.isTestModeEnabled()) {
			// NATIVE also needs its bitmap to still be alive, since a recycled bitmap cannot be
			// drawn. WEB content lives in the WebView, so it needs no further check.
			switch (adInfo.viewData.viewType) { 
			case NATIVE:
				Bitmap adImage = getAdImage();
				if (adImage != null && !adImage.isRecycled()) {
					isValid = true;
				}
				break;
				
			case WEB:
				isValid = true;
				break;

			case INVALID:
			default:
				break;
			}
		}
		return isValid;
	}
	
	/**
	 * Runs when the impression packet completes and picks how the ad content is fetched.
	 */
	@SuppressLint("HandlerLeak")
	class ImpressionPacketHandler extends AFHttpPacketHandler<AFImpressionPacket> {

		@SuppressLint({"NewApi", "SetJavaScriptEnabled"})
        @Override
		public void onFinish(AFImpressionPacket packet) {
	    	// The error check comes before the cancel check, so a failed packet is reported as an
	    	// error even if the request was also canceled.
	    	if (packet.isError()) {
	    		error();
	    		finish();
	    	} else if (isCanceled()) {
	    		AFLogger.d(this, "[Load AD Content Skipped]");
	    		finish();
	    	} else {
		    	AdInfo adInfo = packet.getAdInfo();
		    	switch (adInfo.viewData.viewType) {
		    	case NATIVE: {
			    	AFImageCacheTable imageCacheTable = AFImageCacheTable.getInstance();
					// The cache is keyed by image path, so ads that share one image path reuse one
					// bitmap without a second download.
					Bitmap cachedAdImage = imageCacheTable.getCache(adInfo.impression.adImagePath);
			    					    	
					if (cachedAdImage == null) {
				    	imageDownloadPacket = new AFImageDownloadPacket(adInfo.impression.adImagePath, isCache());
				    	imageDownloadPacket.setHttpPacketHandler(new ImageDownloadPacketHandler());
				    	// The download gets only what is left of the request's budget. For
				    	// example, a timeout of 5000 and an impression that took 1200 leave 3800
				    	// for the image.
				    	imageDownloadPacket.setTimeout(getTimeout() - packet.getProcessTime());
				    	AFHttpPacketProcessor httpProcessor = AFHttpPacketProcessor.getInstance();
				    	httpProcessor.addPacket(imageDownloadPacket);
					} else {
						adInfo.impression.adImage = cachedAdImage;
						finish();
					}

		    		break;
		    	}

		    	case WEB: {
		    		// Built with the application context from the activity manager and never
		    		// attached to a layout here.
		    		webView = new WebView(AFActivityManager.getInstance().getApplicationContext());
		        	webView.setBackgroundColor(Color.TRANSPARENT);

		        	WebSettings webViewSettings = webView.getSettings();
					webViewSettings.setSupportZoom(true);
					webViewSettings.setBlockNetworkImage(false);
					webViewSettings.setBlockNetworkLoads(false);
					webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
					webViewSettings.setJavaScriptEnabled(true);
					webViewSettings.setDefaultTextEncodingName("UTF-8");

					// Each setting is guarded by the API level that introduced it, so older
					// devices skip calls they lack.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
						webViewSettings.setAllowFileAccess(false);
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
						webViewSettings.setDatabaseEnabled(true);
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
						webViewSettings.setAppCacheEnabled(true);
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
						webViewSettings.setPluginState(WebSettings.PluginState.ON);
					}

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						webViewSettings.setAllowContentAccess(true);
					}
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						webViewSettings.setAllowFileAccessFromFileURLs(false);
						webViewSettings.setAllowUniversalAccessFromFileURLs(false);
					}
					
					// The request finishes only once the page has loaded, so listeners see
					// FINISHED when the rendered ad is ready.
					webView.setWebViewClient(new WebViewClient() {
						@Override
		                public void onPageFinished(WebView view, String url) {
							finish();
		                }
					});
		    		
		    		// The HTML comes inline from AdInfo, and the fixed base URL gives relative
		    		// references in it something to resolve against.
		    		webView.loadDataWithBaseURL("http://veldetix", adInfo.impression.htmlCode, "text/html", "UTF-8", null);
		    		break;
		    	}

		    	case INVALID:
		    	default:
		    		// INVALID view types cannot be shown, so the request finishes with an error.
		    		error();
		    		finish();
		    		break;
		    	}
	    	}
        }
	}
	
	/**
	 * Completes the NATIVE path after a cache miss.
	 */
	@SuppressLint("HandlerLeak")
	class ImageDownloadPacketHandler extends AFHttpPacketHandler<AFImageDownloadPacket> {

		@Override
		public void onFinish(AFImageDownloadPacket packet) {
	    	// A download error finishes the request with an error, like an impression error.
	    	if (packet.isError()) {
	    		error();
	    		finish();
	    	} else {
		    	AdInfo adInfo = getAdInfo();
		    	adInfo.impression.adImage = packet.getBitmap();
				
				AFImageCacheTable imageCacheTable = AFImageCacheTable.getInstance();
		    	// Storing the bitmap in the shared table lets a later ad with the same image path
		    	// skip its download.
		    	imageCacheTable.setCache(adInfo.impression.adImagePath, adInfo.impression.adImage);
		    	finish();
	    	}
        }
	}
}
