/*
 * Turns the whole display into one touch area. It rescales each pointer position from view pixels
 * to game pixels and forwards down, move and up as press, move and release events with the pointer
 * id. It keeps the pressed state in mStatus.
 */
package com.rentevo.fishing.ui;

import android.graphics.Canvas;

import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusHal;
import com.rentevo.nexus2.ui.NeoUIArea;
import com.rentevo.nexus2.ui.NeoUIControllerView;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class UIFullTouch extends NeoUIArea {

	@Override
	public void initialize() {
		// Spans the full display from the origin.
		setPosition(0, 0, NexusGLActivity.displayWidth, NexusGLActivity.displayHeight);
	}

	@Override
	public void releaseAll() {
	}

	@Override
	public void onDraw(Canvas _canvas) {
	}

	public int convertScreenX(int _screenX) {
		// Multiplies before dividing to keep integer precision: with gameScreenWidth 800 and view
		// width 480, x 240 becomes 800*240/480 = 400. The Y conversion works the same way with
		// heights.
		return ((NexusGLActivity.gameScreenWidth * _screenX) / NeoUIControllerView.width);
	}

	public int convertScreenY(int _screenY) {
		return ((NexusGLActivity.gameScreenHeight * _screenY) / NeoUIControllerView.height);
	}

	@Override
	public void onAction(int _uiAreaAction, float _px, float _py,int _pointerId) {
		
		// The float position is truncated toward zero before scaling.
		int _x = convertScreenX((int) _px);
		int _y = convertScreenY((int) _py);
		
		// Any action code other than down, move or up is ignored.
		if ( _uiAreaAction == NeoUIControllerView.UI_AREA_ACTION_DOWN) {
			Cocos2dxRenderer.setTouchEvent(NexusHal.MH_POINTER_PRESSEVENT, _x, _y,_pointerId);
			// mStatus stays 1 from down until up; hideAllUI also resets it to 0.
			mStatus = 1;
		} else if( _uiAreaAction == NeoUIControllerView.UI_AREA_ACTION_MOVE) {
			Cocos2dxRenderer.setTouchEvent(NexusHal.MH_POINTER_MOVEEVENT, _x, _y,_pointerId);
		} else if( _uiAreaAction == NeoUIControllerView.UI_AREA_ACTION_UP) {
			Cocos2dxRenderer.setTouchEvent(NexusHal.MH_POINTER_RELEASEEVENT, _x, _y,_pointerId);
			mStatus = 0;
		}	
	}
}
