package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** Text field of the GL view. */
public class Cocos2dxEditText extends EditText {
	/**
	 * Both constructors only pass their arguments on to EditText. The second one serves layout
	 * inflation.
	 */
	public Cocos2dxEditText(Context context) {
		super(context);
	}

	public Cocos2dxEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
