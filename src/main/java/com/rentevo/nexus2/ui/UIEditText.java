package com.rentevo.nexus2.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusHal;

/**
 * Text input box of the game: the typed text is kept in the UI controller's textInputed, and
 * closing the box is reported to the native side as event 50.
 */
public class UIEditText extends EditText {

	/**
	 * 0 until set, and setTextLength(0) allows no text at all.
	 */
	public static int nLengthMaxText = 0;

	public UIEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.TOP);
	}

	public void clearText() {
		setText("");
	}

	/** Shows the text that the native side set in textInputed. */
	public void setText() {
		// Posted, so a call from a thread other than the UI thread still works.
		post(new Runnable() {
			public void run() {
				setText(NexusGLActivity.uiViewControll.textInputed);
			}
		});
	}

	public void onEndBatchEdit() {
		// Every edit batch copies the text out, then the length filter is applied again.
		NexusGLActivity.uiViewControll.textInputed = getText().toString();
		setTextLength(nLengthMaxText);
	}

	public void onEditorAction(int actionCode) {
		GvUtils.log("[DEBUG UIEDITTEXT] onEditorAction ----- " + actionCode);
		if (actionCode == EditorInfo.IME_ACTION_DONE) {
			NexusGLActivity.uiViewControll.textInputed = getText().toString();
			// Done and Back both copy the text first, so the native side reads the final text on
			// close.
			Natives.handleCletEvent(NexusHal.NEXUS_EDITTEXT_EDITOR_CLOSE, 0, 0, 0);
		}
		super.onEditorAction(actionCode);
	}

	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			NexusGLActivity.uiViewControll.textInputed = getText().toString();
			Natives.handleCletEvent(NexusHal.NEXUS_EDITTEXT_EDITOR_CLOSE, 0, 0, 0);
		}
		return super.onKeyPreIme(keyCode, event);
	}

	public void setTextLength(int len) {
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(len) });
	}
}
