package com.rentevo.nexus2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Full-screen view over the game; its size is the base of the touch coordinates. */
public abstract class UIControllerView extends View {
	public static int width, height;

	public UIControllerView(Context context) {
		super(context);
	}

	public UIControllerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Static, so it holds the latest size of any instance and stays zero until the first
		// layout.
		width = w;
		height = h;
	}
}
