/*
 * Native ad layout: a title bar stacked above a colored frame that holds the ad image. doShowAd
 * sizes everything from the request's bitmap, shrinking the image to fit the screen when the side
 * margins would be too small, then padding it with FRAME_MARGIN to get the frame size. It then
 * lays out the bar, close button and frame and makes the view visible; doCloseAd only hides it.
 * setDefaultViewWrapper must be called before any tap, since close checks and click reporting go
 * through the wrapper.
 */
package com.veldetix.sdk.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veldetix.ads.AdInfo;
import com.veldetix.ads.DeviceInfo;
import com.veldetix.sdk.request.AFImpressionRequest;
import com.veldetix.sdk.util.AFResourceUtil;
import com.veldetix.sdk.util.converter.DpToPx;

public class AFDefaultNativeView extends RelativeLayout {
	private static final float WIDTH_MARGIN = 40;
	private static final float HEIGHT_MARGIN = 10;
	private static final float FRAME_MARGIN = 5;
	/**
	 * Ids come from a counter as the class loads, in declaration order: barLayoutViewId is 100 and
	 * adImageFrameLayoutViewId is 101. The frame's BELOW rule refers to the bar's id.
	 */
	private static int viewIdBase = 100;
	private static final int barLayoutViewId = viewIdBase++;
	private static final int adImageFrameLayoutViewId = viewIdBase++;
	/**
	 * Used when the ad's frame color string cannot be parsed.
	 */
	private static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#f6f6f6");

	private BarLayout barLayout = null;
	private AdImageFrameLayout adImageFrameLayout = null;
	
	// 親のラッパーView
	private AFDefaultViewWrapper parentView = null;
	
	public AFDefaultNativeView(Context context) {
		super(context);

		barLayout = new BarLayout(context);
		barLayout.setId(barLayoutViewId);
		addView(barLayout);
		
		adImageFrameLayout = new AdImageFrameLayout(context);
		adImageFrameLayout.setId(adImageFrameLayoutViewId);
		addView(adImageFrameLayout);
	}
	
	public void setDefaultViewWrapper(AFDefaultViewWrapper parent) {
		this.parentView = parent;
	}
	
	/**
	 * Requires a non-null bitmap and ad info and an activity in AFActivityManager; fw and fh start
	 * as the bitmap's pixel size.
	 */
	public void doShowAd(AFImpressionRequest imp) {
		AdInfo adInfo = imp.getAdInfo();
		Bitmap bitmap = imp.getAdImage();
		float fw = bitmap.getWidth();
		float fh = bitmap.getHeight();
		
		Context context = AFActivityManager.getInstance().getActivity().getApplicationContext();
		
		DeviceInfo di = DeviceInfo.sharedDevcie();
		
		// In portrait, if the screen leaves less than twice WIDTH_MARGIN beside the image, the
		// width becomes screen width minus one WIDTH_MARGIN, and the height scales by the same
		// factor. E.g. with a margin of 80 px, a 1080 px screen and a 1040×520 bitmap: 40 < 160,
		// so the image becomes 1000×500.
		if(di.orientation == Configuration.ORIENTATION_PORTRAIT &&
				di.screenwidth - fw < DpToPx.convert(WIDTH_MARGIN, context).intValue()*2) {
			int newWidth = di.screenwidth - DpToPx.convert(WIDTH_MARGIN, context).intValue();
			
			fh *= (float)newWidth / fw;
			fw = newWidth;
		} else if(di.orientation == Configuration.ORIENTATION_LANDSCAPE &&
				di.screenHeight - fh < DpToPx.convert(HEIGHT_MARGIN, context).intValue()*2) {
			int newHeight = di.screenHeight - DpToPx.convert(HEIGHT_MARGIN, context).intValue()*6;
			
			fw *= (float)newHeight / fh;
			fh = newHeight;
		}
		
		// 全体のI幅
		int frameWidth = (int)(fw + DpToPx.convert(FRAME_MARGIN, context).intValue()*2);
		
		// 全体のI高さ
		int frameHeight = (int)(fh + DpToPx.convert(FRAME_MARGIN, context).intValue());
		
		// バーのレイアウト
		barLayout.setBarLayout(frameWidth, adInfo.frame.bar.height);
		barLayout.setTextImageVisible(adInfo.frame.bar.title.visible);
		// The bar height from the ad info also sets the side of the square close button.
		barLayout.setCloseButtonSize(adInfo.frame.bar.height);
		
		// フレームのレイアウト
		adImageFrameLayout.setFrameLayout(frameWidth, frameHeight);
		adImageFrameLayout.setFrameColor(adInfo.frame.frameColor);
		// The image view gets the original bitmap; setAdImageSize below fixes its displayed size
		// to the fitted fw×fh.
		adImageFrameLayout.setAdImage(imp.getAdImage());
		adImageFrameLayout.setAdInfo(imp.getAdInfo());
		// The frame is 2×FRAME_MARGIN wider and 1×FRAME_MARGIN taller than the image, and the
		// image is top-aligned and centered, so the margin shows on the left, right and below.
		adImageFrameLayout.setAdImageSize((int)fw, (int)fh);
		
		setVisibility(View.VISIBLE);
	}
	
	public void doCloseAd() {
		// Only hides the view; the image and ad info stay set until the next doShowAd.
		setVisibility(View.GONE);
	}
	

	/** バーのレイアウト */
	private class BarLayout extends RelativeLayout {
		/**
		 * The bar stretches a background asset over its whole area, overlays an optional title
		 * image on the left and puts a close button on the right. Tapping the background or the
		 * button closes the ad when canCloseView allows.
		 */
		private ImageView backgroundImageView = null;
		private ImageView textImageView = null;
		private CloseButton closeButton = null;

		public BarLayout(Context context) {
			super(context);
			
			// バー部分のレイアウト
			backgroundImageView = new ImageView(context);
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams
					(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(backgroundImageView, lParams);
			
			// A missing asset gives a null bitmap, which leaves this image view empty.
			Bitmap barBitmap = AFResourceUtil.getBitmapFromAsset(context, "fresca_top.png");
			backgroundImageView.setImageBitmap(barBitmap);
			backgroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);

			backgroundImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(canCloseView()) {
						AFDefaultNativeView.this.parentView.close();
					}
				}
			});			
			
			// テキスト画像
			textImageView = new ImageView(context);
			lParams = new RelativeLayout.LayoutParams
					(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lParams.addRule(RelativeLayout.CENTER_VERTICAL);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			addView(textImageView, lParams);

			// Lets the title image keep its aspect ratio when its bounds are constrained.
			textImageView.setAdjustViewBounds(true);
			
			Bitmap logoBitmap = AFResourceUtil.getBitmapFromAsset(context, "fresca_logo.png");
			textImageView.setImageBitmap(logoBitmap);
		
			// CloseButton
			closeButton = new CloseButton(context);
			addView(closeButton);
			
			closeButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(canCloseView()) {
						AFDefaultNativeView.this.parentView.close();
					}
				}
			});
		}
		
		
		/** バーのレイアウト */
		public void setBarLayout(int width, int height) {
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams
					(width, height);
			lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			setLayoutParams(lParams);
			
			// Visibility is decided when the bar is laid out, from the current impression;
			// INVISIBLE keeps the button's space in the layout.
			if(canCloseView()) {
				closeButton.setVisibility(View.VISIBLE);
			} else {
				closeButton.setVisibility(View.INVISIBLE);
			}
		}
		
		
		/** テキストイメージを表示するかどうか */
		public void setTextImageVisible(boolean visible) {
			// A hidden title uses GONE, so it takes no space.
			int v = View.GONE;
			if(visible) {
				v = View.VISIBLE;
			}
			textImageView.setVisibility(v);
		}
		
		
		/** CloseButtonのレイアウト */
		public void setCloseButtonSize(int height) {
			// Square button whose side equals the bar height, pinned to the top-right corner.
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams
					(height, height);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			closeButton.setLayoutParams(lParams);
		}
		
		
		// closeボタン表示判定
		private boolean canCloseView() {
			// With no impression request closing is always allowed; otherwise the ad's
			// displayCloseButton flag decides. The same rule governs both the button's visibility
			// and the taps.
			boolean retValue = false;
			
			AFImpressionRequest imp = AFDefaultNativeView.this.parentView.getImpressionRequest();
			if(imp == null) {
				retValue = true;
			} else {
				AdInfo adInfo = imp.getAdInfo();
				retValue = adInfo.viewData.displayCloseButton;
			}
			
			return retValue;
		}		
	}
	

	/** 広告のイメージを表示するLayout */
	private class AdImageFrameLayout extends RelativeLayout {
		private AFAdImageView adImageView = null;
		
		public AdImageFrameLayout(Context context) {
			super(context);
			
			adImageView = new AFAdImageView(context);
			adImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click is reported before any close, and the view then closes unless the
					// ad sets isOverridingCloseMode. With no impression request, a tap does
					// nothing.
					AFImpressionRequest imp = parentView.getImpressionRequest();
					if(imp != null) {
						AdInfo adInfo = imp.getAdInfo();
						parentView.clicked();
						
						if(!adInfo.viewData.isOverridingCloseMode) {
							AFDefaultNativeView.this.parentView.close();
						}
					}
				}
			});
			addView(adImageView);
		}
		
		
		/** フレームのレイアウト */
		public void setFrameLayout(int width, int height) {
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams
					(width, height);
			lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			// Positions the frame under the bar by id, which works because the constructor gave
			// the bar its id.
			lParams.addRule(RelativeLayout.BELOW, barLayout.getId());
			setLayoutParams(lParams);
		}
		
		public void setFrameColor(String colorCode) {
			int color = DEFAULT_BACKGROUND_COLOR;
			// An unparseable code leaves DEFAULT_BACKGROUND_COLOR.
			try {
				 color = Color.parseColor(colorCode);
			} catch(Exception e) {}
			
			setBackgroundColor(color);
		}
		
		
		public void setAdImage(Bitmap bitmap) {
			adImageView.setAdImage(bitmap);
		}
		
		
		public void setAdInfo(AdInfo adInfo) {
			adImageView.setAdInfo(adInfo);
		}
		
		
		public void setAdImageSize(int width, int height) {
			RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams
					(width, height);
			lParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			adImageView.setLayoutParams(lParams);
		}		
	}
}
