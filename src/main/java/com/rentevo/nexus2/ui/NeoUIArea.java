package com.rentevo.nexus2.ui;

import android.graphics.Canvas;

/** An area of the UI controller view that gets the touches falling inside it. */
public abstract class NeoUIArea {
	/**
	 * Free for subclasses; this class never reads it.
	 */
	public int mStatus = 0;
	public boolean mIsHidden = false;
	protected int mX, mY, mWidth, mHeight;

	public NeoUIArea() {
	}

	public abstract void initialize();

	public abstract void releaseAll();

	public abstract void onDraw(Canvas _canvas);

	/** _uiAreaAction: 101 down, 102 move, 100 up. */
	public abstract void onAction(int _uiAreaAction, float _px, float _py, int _pointerId);

	public void setPosition(int _x, int _y, int _width, int _height) {
		mX = _x;
		mY = _y;
		mWidth = _width;
		mHeight = _height;
	}

	public void setIsHidden(boolean _isHidden) {
		mIsHidden = _isHidden;
	}

	public boolean contains(float _px, float _py) {
		// Left and top edges are inside, right and bottom outside, so two adjacent areas never
		// both take a point.
		return _px >= mX && _px < mX + mWidth && _py >= mY && _py < mY + mHeight;
	}
}
