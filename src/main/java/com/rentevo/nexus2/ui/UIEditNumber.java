/*
 * A numeric text field that keeps its current text copied into the shared
 * NexusGLActivity.uiViewControll.numberInputed field and tells native code through
 * Natives.handleCletEvent when editing should close. The end of a batch edit, the IME Done action
 * and key-downs each copy the text first, so the native side can read the latest number after the
 * close event. The length limit comes from the static nLengthMaxNumber and is reapplied as an
 * InputFilter after every batch edit.
 */
package com.rentevo.nexus2.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusHal;

public class UIEditNumber extends EditText {

	/**
	 * Shared by all instances and applied as the character limit at each batch-edit end; at 0 the
	 * LengthFilter accepts no characters.
	 */
	public static int nLengthMaxNumber = 0;
	/**
	 * Event time of the last BACK key-down seen in onKeyDown; only written in this class.
	 */
	public static long nEditNumberBackEventTime = 0;
	
	public UIEditNumber(Context context) {
		super(context);
		setGravity(Gravity.TOP);
	}
	
	public UIEditNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.TOP);
	}

	public void clearText() {
		setText("");
	}
	
	public void onEndBatchEdit() {		
		GvUtils.log("[DEBUG UIEDITNUMBER] onEndBatchEdit");
		
		NexusGLActivity.uiViewControll.numberInputed = getText().toString();
		// The text is copied before the filter is set, and setFilters governs later edits, so the
		// stored value is the text as it stood.
		setTextLength(nLengthMaxNumber);
	}
	
	public void onCommitCompletion(CompletionInfo text) {
		GvUtils.log("[DEBUG UIEDITNUMBER] onCommitCompletion");
	}
	
	protected void onDetachedFromWindow() {
		GvUtils.log("[DEBUG UIEDITNUMBER] onDetachedFromWindow");
	}
	
	public void onEditorAction(int actionCode) {

		GvUtils.log("[DEBUG UIEDITNUMBER] onEditorAction ----- " + actionCode);
		
		if(actionCode == EditorInfo.IME_ACTION_DONE) {
			GvUtils.log("[DEBUG UIEDITNUMBER] onEditorAction IME_ACTION_DONE" + getText());
			NexusGLActivity.uiViewControll.numberInputed = getText().toString();
			
			Natives.handleCletEvent(NexusHal.NEXUS_EDITNUMBER_EDITOR_CLOSE, 0, 0, 0);
		}
		
		super.onEditorAction(actionCode);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		GvUtils.log("[DEBUG UIEDITNUMBER] Call onKeyDown() keyCode:" + keyCode + ", event:" + event);

		// Copied before super.onKeyDown, so it holds the text before this key: with "12" and DEL
		// it stays "12" and no close fires.
		NexusGLActivity.uiViewControll.numberInputed = getText().toString();
		// delete key pressed while the input is empty
		if(NexusGLActivity.uiViewControll.numberInputed.length() <= 0 && 
				keyCode == KeyEvent.KEYCODE_DEL) {				
			Natives.handleCletEvent(NexusHal.NEXUS_EDITNUMBER_EDITOR_CLOSE, 0, 0, 0);
		}		
		// D-pad center pressed while there is input
		else if(NexusGLActivity.uiViewControll.numberInputed.length() > 0 && 
				keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			Natives.handleCletEvent(NexusHal.NEXUS_EDITNUMBER_EDITOR_CLOSE, 0, 0, 0);
		}
		else if( keyCode == KeyEvent.KEYCODE_BACK ) {
			Natives.handleCletEvent(NexusHal.NEXUS_EDITNUMBER_EDITOR_CLOSE, 0, 0, 0);
			nEditNumberBackEventTime = event.getEventTime();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		GvUtils.log("######## key down IME ########");

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			GvUtils.log("######## BACK ########");

			// Fires once per BACK press, on key down, before the IME consumes it, so the native
			// side hears event 50 even while the keyboard is open.
			Natives.handleCletEvent(NexusHal.NEXUS_EDITTEXT_EDITOR_CLOSE, 0, 0, 0);
		}
		return super.onKeyPreIme(keyCode,event);
	}
	
	public void setTextLength(int len) {
		
		// Replaces any earlier filters; with len 4, input stops at four characters.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) });
	}
}
