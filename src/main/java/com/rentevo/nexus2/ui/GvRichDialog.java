/*
 * Builds a title-less dialog whose whole content is a frame of the caller's chosen size, filled by
 * one image taken from the shared data manager.
 */
package com.rentevo.nexus2.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.rentevo.lib.manager.GvDataManager;
import com.rentevo.lib.utils.GvUtils;

public class GvRichDialog extends Dialog {

	FrameLayout backgroundImageLayout;
	LayoutParams backGroundParam;
	
	/**
	 * Width and height go straight into the frame's layout params, so they are pixel sizes or the
	 * MATCH_PARENT and WRAP_CONTENT constants.
	 */
	public GvRichDialog(Context _context, int _with, int _height, int _style) {
		super(_context, _style);

		GvUtils.log("+-------------------------------");
		GvUtils.log("|\tshowLoginDialogue\t ");
		GvUtils.log("+-------------------------------");
			
		// Android requires window features to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		backgroundImageLayout = new FrameLayout(_context);
		backGroundParam = new LayoutParams(_with, _height);
		backgroundImageLayout.setLayoutParams(backGroundParam);
		
		
		ImageView topBgImage = new ImageView(_context);
		// The image stretches over the whole frame.
		topBgImage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		topBgImage.setImageDrawable(GvDataManager.shared().getDrawable("live_sorry_img")); 
		backgroundImageLayout.addView(topBgImage);
		
		
		
		// Passing the same params keeps the frame's requested size as the window content.
		setContentView(backgroundImageLayout, backGroundParam);

	}

}
