/*
 * Android activity that shows the notice dialog by handing each lifecycle event to a
 * NoticeNotificationActivityImpl created in onCreate. Key presses go to that helper first and fall
 * back to the default Activity handling.
 */
package jp.quatenex.common.android.notice.notification;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 실제 다이얼로그을 보여주는 Activity 
 */
public class NoticeNotificationActivity extends Activity {
	private NoticeNotificationActivityImpl nni = null;
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The helper must exist before any other callback runs, because onResume, onPause,
		// onDestroy and onKeyDown all dereference nni.
		this.nni = new NoticeNotificationActivityImpl(this);
		nni.onCreate(savedInstanceState);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		nni.onResume();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		nni.onPause();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		nni.onDestroy();
	}

	/* 
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// When the helper returns true, the key counts as consumed and the framework handler is
		// skipped.
		if(nni.onKeyDown(keyCode, event) == false) {
			result = super.onKeyDown(keyCode, event);
		} else {
			result = true;
		}
		return result;
	}
	
	/* 
	 * (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
    
}
