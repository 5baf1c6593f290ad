package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL view of the game; subclasses choose the renderer class and may set the EGL config before
 * initView.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxEditText mTextField;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		// initView runs from the constructor, so a subclass's getRendererClass runs before that
		// subclass's fields are set.
		initView();
	}

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	protected void initView() {
		try {
			// The renderer class needs a public no-argument constructor and must implement
			// Renderer. An EGL config has to be set before this line.
			setRenderer((Renderer) getRendererClass().newInstance());
		} catch (ReflectiveOperationException e) {
			// Rethrown unchecked, so a view without its renderer is never built.
			throw new RuntimeException(e);
		}
		setFocusableInTouchMode(true);
	}

	protected Class<?> getRendererClass() {
		return Cocos2dxRenderer.class;
	}

	public void setTextField(Cocos2dxEditText _textField) {
		mTextField = _textField;
	}
}
