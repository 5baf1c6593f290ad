/*
 * Floating ad view: a transparent relative layout holding a clickable ad image at the top-left and
 * a close button pinned to the top-right. The XML constructor reads a typed array for the
 * close-button image and an optional image size index, and recycles it only outside edit mode.
 * showImpl makes the view visible, loads the request's image and ad info and brings the view to
 * the front. closeImpl hides it, restores the default image, clears the ad info and then calls
 * onPostCloseImpl. A click on the image records a click on the statuses and closes the view unless
 * the ad overrides close mode.
 */
package com.veldetix.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.veldetix.ads.AdInfo;
import com.veldetix.sdk.request.AFImpressionRequest;
import com.veldetix.sdk.util.AFResourceUtil;

public final class AFFloatingView extends AFView
{
	private AFAdImageView			adImageView	= null;

	private CloseButton				closeButton	= null;

	public AFFloatingView(Context context)
	{
		super(context);

		init();
		initAdImageView(context);
		initCloseButton(context);
	}

	public AFFloatingView(Context context, AttributeSet attrs, int defStyle)
	{
		// defStyle is ignored, so styling comes only from the attributes.
		this(context, attrs);
	}

	public AFFloatingView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray typedArray = getTypedArray(context, attrs);

		init();
		initAdImageView(context);
		initCloseButton(context);

		Drawable image = AFResourceUtil.getCloseButtonImageFromXml(context, typedArray);
		setCloseButtonImage(image);

		int imageSizeIndex = AFResourceUtil.getImageSizeIndex(context, typedArray);
		// -1 means the XML gave no index, so setImageSizeIndex is not called and the inherited
		// index stays as it is.
		if(imageSizeIndex != -1)
		{
			setImageSizeIndex(imageSizeIndex);
		}

		if(!isInEditMode())
		{
			typedArray.recycle();
		}
	}

	private void init()
	{
		setBackgroundColor(Color.TRANSPARENT);
	}

	private void initAdImageView(Context context)
	{
		adImageView = new AFAdImageView(context);
		adImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AFImpressionRequest impressionRequest = getImpressionRequest();
				// With no current impression request, the click is ignored and no click is
				// recorded.
				if(impressionRequest != null)
				{
					AdInfo adInfo = impressionRequest.getAdInfo();
					statuses.clicked();

					// Ads that override the close mode stay open after a click
					if(!adInfo.viewData.isOverridingCloseMode)
					{
						close();
					}
				}
			}
		});

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		addView(adImageView, layoutParams);
	}

	private void initCloseButton(Context context)
	{
		closeButton = new CloseButton(context);
		closeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				close();
			}
		});

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		// Added after the image view, so it draws above the image where the two overlap.
		addView(closeButton, layoutParams);
	}

	@Override
	protected void showImpl(AFImpressionRequest request)
	{
		setVisibility(VISIBLE);
		adImageView.setAdImage(request.getAdImage());
		adImageView.setAdInfo(request.getAdInfo());
		bringToFront();
	}

	@Override
	protected void closeImpl()
	{
		setVisibility(GONE);
		// Resetting to the default image and a null AdInfo keeps the hidden view from holding the
		// last ad's data.
		adImageView.setAdImage(adImageView.getDefaultAdImage());
		adImageView.setAdInfo(null);
		onPostCloseImpl();
	}

	@Override
	protected void startShowAnimation()
	{
		startAnimation(getShowAnimation());
	}

	@Override
	protected void startCloseAnimation()
	{
		startAnimation(getCloseAnimation());
	}

	public void setCloseButtonImage(Drawable image)
	{
		closeButton.setImage(image);
	}
}
