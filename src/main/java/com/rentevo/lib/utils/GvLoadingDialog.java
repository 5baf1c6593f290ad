package com.rentevo.lib.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/** A dialog without title that shows a spinning progress bar. */
public class GvLoadingDialog extends Dialog {
	public GvLoadingDialog(Context context) {
		super(context);
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
	}
}
