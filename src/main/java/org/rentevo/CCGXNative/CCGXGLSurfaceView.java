/*
 * GL surface view whose EGL framebuffer format comes from native code and whose renderer class is
 * CCGXRenderer. Each touch event is turned into native begin, move, end or cancel calls keyed by
 * pointer id, one call per affected finger, and is then still passed to the base view.
 */
package org.rentevo.CCGXNative;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class CCGXGLSurfaceView extends Cocos2dxGLSurfaceView{
	public CCGXGLSurfaceView (Context context) {
		super(context);
	}

	public CCGXGLSurfaceView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Class<?> getRendererClass () {
		return CCGXRenderer.class;
	}

	@Override
	protected void initView () {
		// Needs at least six ints, read in setEGLConfigChooser order: red, green, blue, alpha,
		// depth, stencil sizes.
		int[] configSetting = CCGXNative.ccgxNativeGetEGLConfiguration();
		
		//framebuffer 가 가져야하는 rgb 와 depth stencil 상태 
		setEGLConfigChooser(configSetting[0]
						, configSetting[1]
						, configSetting[2]
						, configSetting[3]
						, configSetting[4]
						, configSetting[5]);
		super.initView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();

		// Masking drops the pointer-index bits so that POINTER_DOWN and POINTER_UP match their
		// cases for any finger; the unmasked action is kept to read that index.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: { // 첫번째 손가락이 화면에 닿으면 실행
			float xDown = event.getX(0);
			float yDown = event.getY(0);

			// Pointer ids go to native code because an id stays with one finger across events,
			// while indices can shift.
			int idDown = event.getPointerId(0);

			CCGXNative.ccgxNativeOnTouchBegin(idDown, xDown, yDown);
			break;
		}

		case MotionEvent.ACTION_UP: { // 마지막 손가락이 화면에서 떨어지면 실행
			int idUp = event.getPointerId(0);
			float xUp = event.getX(0);
			float yUp = event.getY(0);

			CCGXNative.ccgxNativeOnTouchEnd(idUp, xUp, yUp);
			break;
		}

		case MotionEvent.ACTION_MOVE: { // 손가락이 움직이면 실행
			int pointerNumber = event.getPointerCount();
			
			// A move event carries every active pointer, so each is reported, including fingers
			// that did not move.
			for (int ii = 0; ii < pointerNumber; ii++) {
				
				int idPointerMove = event.getPointerId(ii);
				float xPointerMove = event.getX(ii);
				float yPointerMove = event.getY(ii);

				CCGXNative.ccgxNativeOnTouchMove(idPointerMove, xPointerMove, yPointerMove);
			}
			break;
		}
		
		case MotionEvent.ACTION_CANCEL:
		{
			// Cancel ends every pointer in the event at once.
			int pointerNumber = event.getPointerCount();
			
			for (int ii = 0; ii < pointerNumber; ii++) {
				
				int idPointerCancel   = event.getPointerId(ii);
				float xPointerCancel  = event.getX(ii);
				float yPointerCancel  = event.getY(ii);
				
				CCGXNative.ccgxNativeOnTouchCancel(idPointerCancel, xPointerCancel, yPointerCancel);
			}
			
			break;
		}	

		case MotionEvent.ACTION_POINTER_DOWN: // 추가 손가락이 화면에 닿으면 실행
			// For action 0x0105, (0x0105 & 0xff00) >> 8 gives index 1, the second pointer.
			final int ptIndexDown = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			float xD = event.getX(ptIndexDown);
			float yD = event.getY(ptIndexDown);
			
			int ptIdDown = event.getPointerId(ptIndexDown);
			
			CCGXNative.ccgxNativeOnTouchBegin(ptIdDown, xD, yD);
			
			break;

		case MotionEvent.ACTION_POINTER_UP: { // 마지막이 아닌 손가락이 화면에서 떨어지면 실행
			final int ptIndexUp = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
						
			float xU = event.getX(ptIndexUp);
			float yU = event.getY(ptIndexUp);			
			
			int ptIdUp = event.getPointerId(ptIndexUp);
			
			// Reported through the same native call as ACTION_UP.
			CCGXNative.ccgxNativeOnTouchEnd(ptIdUp, xU, yU);			
			
			break;
		}


		default:
			break;
		}
		
		// The base view still receives every event after the native calls, and its result is
		// returned.
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
		return super.onKeyDown(keyCode, keyEvent);
	}
}
