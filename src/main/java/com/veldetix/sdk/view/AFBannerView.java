/*
 * Banner ad view with a single AdImageView child that implements AFView's hooks. showImpl puts the
 * request's image and ad info on the child; closeImpl restores the default image, clears the info
 * and then calls onPostCloseImpl; the animations run on the child. The XML constructor reads the
 * default image, size index and aspect-ratio mode through AFResourceUtil, then recycles the
 * TypedArray. KeepAspectRatio drives onMeasure in both the banner and the child, deriving one
 * dimension from the drawable's intrinsic proportions. Child clicks go to the inherited statuses
 * object.
 */
package com.veldetix.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldetix.sdk.request.AFImpressionRequest;
import com.veldetix.sdk.util.AFResourceUtil;

public final class AFBannerView extends AFView {
	
	/**
	 * Names the side taken from the measure spec; the other side is computed from the drawable's
	 * aspect ratio. The ordinals are the integers read from XML.
	 */
	public enum KeepAspectRatio {
		NONE,
		WIDTH,
		HEIGHT;
	
		/**
		 * Maps an XML integer to a constant by ordinal; any out-of-range index, e.g. -1 or 3,
		 * falls back to NONE.
		 */
		public static KeepAspectRatio from(int i) {
			KeepAspectRatio ka;
			
			try {
				ka = KeepAspectRatio.values()[i];
			} catch(Exception e) {
				ka = KeepAspectRatio.DEFAULT();
			}
			
			return ka;
		}
		
		public static KeepAspectRatio DEFAULT() {
			return NONE;
		}
	}
	
	/**
	 * Assigned by initAdImageView in every constructor (the three-argument one delegates), so it
	 * is non-null after construction.
	 */
	private AdImageView adImageView = null;
	/**
	 * Read by both onMeasure overrides; the inner view reads it from the enclosing banner.
	 */
	private KeepAspectRatio keepAspectRatio = KeepAspectRatio.DEFAULT();
	
	public AFBannerView(Context context) {
		super(context);
		
		init();
		initAdImageView(context);
    }
	
	public AFBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        // getTypedArray comes from AFView; the three attribute reads below use its result, and it
        // is recycled at the end.
        TypedArray tArray = getTypedArray(context
				, attrs);
		
		init();
		
		// AdImageViewの設定
		initAdImageView(context);
		
		// set default image
		adImageView.setDefaultAdImage(AFResourceUtil.getDefaultAdImageFromXml(context, tArray));
		// The view shows the XML default image until an ad is shown.
		adImageView.setAdImage(adImageView.getDefaultAdImage());
		
		// set ad size
		int idx = AFResourceUtil.getImageSizeIndex(context, tArray);
		// -1 means the attribute was absent or unreadable, so the inherited size index is left as
		// it is.
		if(idx != -1) {
			setImageSizeIndex(idx);
		}
		
		// keep aspect ratio
		keepAspectRatio = AFResourceUtil.getKeepAspectRatio(context, tArray);
		
		// The TypedArray is recycled only outside edit mode.
		if(!isInEditMode()) {
			tArray.recycle();
		}
	}
	
    /**
     * defStyle is ignored, so inflating with a style behaves like the two-argument constructor.
     */
    public AFBannerView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }
    
	private void init() {
		setBackgroundColor(Color.TRANSPARENT);
	}
	
	private void initAdImageView(Context context) {
		adImageView = new AdImageView(context);
		adImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AFBannerView.this.statuses.clicked();		
			}
		});
		
		// The child wraps its content, so its own onMeasure decides its size.
		RelativeLayout.LayoutParams layoutParams = 
				new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT
						, LayoutParams.WRAP_CONTENT
						);
		addView(adImageView, layoutParams);
	}	
	
	
	//==================
	// AFViewの抽象メソッド実装
	//==================
	
	@Override
	protected void showImpl(AFImpressionRequest impressionRequest) {

		// 広告をセット
		adImageView.setAdImage(impressionRequest.getAdImage());
		adImageView.setAdInfo(impressionRequest.getAdInfo());
	}

	@Override
	protected void closeImpl() {
		// Puts the child back on the default image and clears the ad info before AFView's
		// post-close step runs.
		adImageView.setAdImage(adImageView.getDefaultAdImage());
		adImageView.setAdInfo(null);

		super.onPostCloseImpl();
	}	
	
	@Override
	protected void startShowAnimation() {
		this.adImageView.startAnimation(getShowAnimation());
	}
	
	@Override
	protected void startCloseAnimation() {
		this.adImageView.startAnimation(getCloseAnimation());
	}	

	public void setDefaultAdImage(Drawable image) {
		adImageView.setDefaultAdImage(image);
	}
	
	/**
	 * set default ad image from resource. 
	 */
	public void setDefaultAdImage() {
		adImageView.setDefaultAdImage();
	}
	
	public Drawable getDefaultAdImage() {
		return adImageView.getDefaultAdImage();
	}
	
	public void setKeepAspectRatio(KeepAspectRatio r) {
		// null is ignored, so the field is never null; the switch in onMeasure would throw on a
		// null enum.
		if(r != null) {
			keepAspectRatio = r;
		}
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The superclass measures first, so its size stands whenever a return below skips the
		// adjustment.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if(keepAspectRatio == KeepAspectRatio.NONE) {
			return;
		}
		
		// With no drawable there is no ratio to keep.
		Drawable drawable = adImageView.getDrawable();
		if(drawable == null) {
			return;
		}
		
		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int hmode = MeasureSpec.getMode(heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		
		switch(keepAspectRatio) {
		case WIDTH:
			// match width
			if(hmode != MeasureSpec.EXACTLY) {
				float dw = (float)drawable.getIntrinsicWidth();
				float dh = (float)drawable.getIntrinsicHeight();
				
				int newh = (int)(Math.ceil(w * dh / dw));
				if(hmode == MeasureSpec.AT_MOST) {
					newh = Math.min(h, newh);
				}
				
				h = newh;
			}
			break;
			
		case HEIGHT:
			// match height
			if(wmode != MeasureSpec.EXACTLY) {
				float dw = (float)drawable.getIntrinsicWidth();
				float dh = (float)drawable.getIntrinsicHeight();
				
				int neww = (int)(Math.ceil(h * dw / dh));
				if(wmode == MeasureSpec.AT_MOST) {
					neww = Math.min(w, neww);
				}
				
				w = neww;
			}
			break;
		}
		
		setMeasuredDimension(w, h);
	}
	
	/**
	 * Child image view that measures with the same aspect-ratio rules. It reads keepAspectRatio
	 * and adImageView from the enclosing banner, and adImageView is this very instance, so the
	 * drawable it checks is its own.
	 */
	private class AdImageView extends AFAdImageView {
		
		public AdImageView(Context context) {
			super(context);
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			
			if(keepAspectRatio == KeepAspectRatio.NONE) {
				return;
			}
			
			Drawable drawable = adImageView.getDrawable();
			if(drawable == null) {
				return;
			}
			
			int wmode = MeasureSpec.getMode(widthMeasureSpec);
			int hmode = MeasureSpec.getMode(heightMeasureSpec);
			int w = MeasureSpec.getSize(widthMeasureSpec);
			int h = MeasureSpec.getSize(heightMeasureSpec);
			
			switch(keepAspectRatio) {
			case WIDTH:
				// match width
				if(hmode != MeasureSpec.EXACTLY) {
					float dw = (float)drawable.getIntrinsicWidth();
					float dh = (float)drawable.getIntrinsicHeight();
					
					int newh = (int)(Math.ceil(w * dh / dw));
					if(hmode == MeasureSpec.AT_MOST) {
						newh = Math.min(h, newh);
					}
					
					h = newh;
				}
				break;
				
			case HEIGHT:
				// match height
				if(wmode != MeasureSpec.EXACTLY) {
					float dw = (float)drawable.getIntrinsicWidth();
					float dh = (float)drawable.getIntrinsicHeight();
					
					int neww = (int)(Math.ceil(h * dw / dh));
					if(wmode == MeasureSpec.AT_MOST) {
						neww = Math.min(w, neww);
					}
					
					w = neww;
				}
				break;
			}
			
			setMeasuredDimension(w, h);
		}		
	}
	
}
