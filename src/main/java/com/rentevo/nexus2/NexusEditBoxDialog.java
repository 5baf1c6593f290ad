package com.rentevo.nexus2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The chat edit box that the engine opens over the game (GVChatIme*, through NexusHandler): one
 * text field at the engine's position and size, with its hint, text, colours, length limit and
 * keyboard. inputMode, inputFlag and returnType are the engine's edit box codes (indexes into the
 * tables below). With autoClose the box closes on the keyboard's action key; the text stays
 * readable until the engine hides it.
 */
public class NexusEditBoxDialog extends Dialog {
	/**
	 * Indexed by the engine's inputMode, so the order must follow the engine's codes. An index out
	 * of range falls back to entry 0.
	 */
	private static final int[] INPUT_MODES = {
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE,				// any
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,		// e-mail
		InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED,				// numeric
		InputType.TYPE_CLASS_PHONE,														// phone
		InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,					// url
		InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED, // decimal
		InputType.TYPE_CLASS_TEXT };													// single line
	/**
	 * Added only to a type that passes the text-class test in onCreate.
	 */
	private static final int[] INPUT_FLAGS = {
		InputType.TYPE_TEXT_VARIATION_PASSWORD,
		InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
		InputType.TYPE_TEXT_FLAG_CAP_WORDS,
		InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
		InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS };
	/**
	 * A returnType out of range falls back to IME_ACTION_UNSPECIFIED.
	 */
	private static final int[] RETURN_TYPES = {
		EditorInfo.IME_ACTION_UNSPECIFIED, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_SEND,
		EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_GO };

	private final String mHint;
	/**
	 * Holds the text until the field exists; setText keeps it up to date afterwards.
	 */
	private String mText;
	private final int mInputMode, mInputFlag, mReturnType, mMaxLength, mFontSize, mTxtColor, mBgColor;
	private final int mX, mY, mW, mH;
	private final boolean mAutoClose;
	private EditText mInput;

	public NexusEditBoxDialog(Context activity, String hint, String text, int inputMode, int inputFlag, int returnType,
			int maxLength, int fontSize, int txtColor, int bgColor, int x, int y, int w, int h, boolean autoClose) {
		super(activity);
		mHint = hint;
		mText = text;
		mInputMode = inputMode;
		mInputFlag = inputFlag;
		mReturnType = returnType;
		mMaxLength = maxLength;
		mFontSize = fontSize;
		mTxtColor = txtColor;
		mBgColor = bgColor;
		mX = x;
		mY = y;
		mW = w;
		mH = h;
		mAutoClose = autoClose;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background, so only the field's own colour shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		mInput = new EditText(getContext());
		mInput.setHint(mHint);
		mInput.setTextColor(mTxtColor);
		mInput.setBackgroundColor(mBgColor);
		// The size is in pixels; 0 or less keeps the default size.
		if (mFontSize > 0)
			mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
		int type = INPUT_MODES[mInputMode >= 0 && mInputMode < INPUT_MODES.length ? mInputMode : 0];
		// TYPE_CLASS_PHONE (3) shares bit 1 with TYPE_CLASS_TEXT, so the phone mode passes this
		// test too. The number modes (2) do not.
		if ((type & InputType.TYPE_CLASS_TEXT) != 0 && mInputFlag >= 0 && mInputFlag < INPUT_FLAGS.length)
			type |= INPUT_FLAGS[mInputFlag];
		mInput.setInputType(type);
		mInput.setImeOptions(RETURN_TYPES[mReturnType >= 0 && mReturnType < RETURN_TYPES.length ? mReturnType : 0]);
		// 0 or less means no limit. setFilters replaces every earlier filter.
		if (mMaxLength > 0)
			mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(mMaxLength) });
		// Set after the filter, so a starting text longer than maxLength is cut too.
		mInput.setText(mText);
		mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false without autoClose leaves the key to the keyboard's default
				// handling.
				if (mAutoClose)
					dismiss();
				return mAutoClose;
			}
		});
		setContentView(mInput);

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// With LEFT|TOP gravity, x and y are offsets from the top-left edge of the screen.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.x = mX;
		lp.y = mY;
		lp.width = mW;
		lp.height = mH;
		getWindow().setAttributes(lp);
		// The keyboard opens together with the box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		mInput.requestFocus();
	}

	public void setText(String text) {
		mText = text;
		if (mInput != null)
			mInput.setText(text);
	}

	public String getText() {
		// Before onCreate this returns the last text given; after it, the live contents of the
		// field.
		return mInput != null ? mInput.getText().toString() : mText;
	}
}
