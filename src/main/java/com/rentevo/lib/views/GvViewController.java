package com.rentevo.lib.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.util.ArrayList;

/**
 * The library's views over the game screen: view 0 is their layer, view 1 the offerwall button
 * (hidden until the gift service shows it).
 */
public class GvViewController {
	private static GvViewController _instance = null;
	private ArrayList<View> views = new ArrayList<View>();

	public static GvViewController shared() {
		if (_instance == null) {
			_instance = new GvViewController();
		}
		return _instance;
	}

	public void initialize(Activity _activity) {
		// Cleared so that a second initialize leaves only the new layer at 0 and the new button at
		// 1.
		views.clear();
		FrameLayout layer = new FrameLayout(_activity);
		ImageButton offerButton = new ImageButton(_activity);
		offerButton.setVisibility(View.INVISIBLE);
		layer.addView(offerButton, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.RIGHT | android.view.Gravity.TOP));
		views.add(layer);
		// The order of adding fixes the indexes that getView uses.
		views.add(offerButton);
	}

	public void addToTargetViewGroup(ViewGroup _target) {
		// initialize must run first. A view can have only one parent, so adding the same layer a
		// second time throws.
		_target.addView(views.get(0), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getView(int _index) {
		// Only 0 and 1 exist after initialize.
		return views.get(_index);
	}
}
