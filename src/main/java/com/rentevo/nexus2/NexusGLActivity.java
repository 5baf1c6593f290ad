package com.rentevo.nexus2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.manager.GvMessageManager;
import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.NexusHandler.EditBoxMessage;
import com.rentevo.nexus2.NexusHandler.NxDlgMsg;
import com.rentevo.nexus2.sensor.NexusSensor;
import com.rentevo.nexus2.ui.NeoUIControllerView;

import jp.quatenex.SJFISHING.R;

/**
 * Base of the game activity: screen and game sizes, the sensors and the gesture overlay, the
 * title views, news banner slots, the chat edit box and memory popup (through NexusHandler), async
 * timers, download progress and the purchase hand-off that the native side reaches through Natives.
 */
public class NexusGLActivity extends GvActivity {
	/**
	 * Landscape sizes: the width is always the long side.
	 */
	public static int displayWidth, displayHeight;
	/** Game size; the game activity scales it down on large screens. */
	public static int gameScreenWidth, gameScreenHeight;
	public static NeoUIControllerView uiViewControll = null;

	public String version;
	public TextView txtVersion;
	private ImageView imgTitle, imgDefault;
	/**
	 * Slots 0 to 2; any other slot throws.
	 */
	private int[] newsAddressId = new int[3];
	private NexusHandler mNexusHandler;
	private ProgressDialog mDownloadDialog;

	/** Runs posted work and the download reports (GvMessageManager's message ids) on the main thread. */
	protected final Handler mMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GvMessageManager.MSG_DOWNLOAD_SHOW:
				// A second SHOW replaces the open dialog instead of stacking a new one on it.
				if (mDownloadDialog != null)
					mDownloadDialog.dismiss();
				mDownloadDialog = new ProgressDialog(NexusGLActivity.this);
				mDownloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				mDownloadDialog.setTitle((String) msg.obj);
				// The user cannot close it while the download runs.
				mDownloadDialog.setCancelable(false);
				mDownloadDialog.show();
				break;
			case GvMessageManager.MSG_DOWNLOAD_START:
				if (mDownloadDialog != null)
					mDownloadDialog.setMax(msg.arg1);
				break;
			case GvMessageManager.MSG_REPORT_PROGRESS:
				if (mDownloadDialog != null)
					mDownloadDialog.setProgress(msg.arg1);
				break;
			case GvMessageManager.MSG_REPORT_UNZIPING:
				if (mDownloadDialog != null)
					mDownloadDialog.setIndeterminate(true);
				break;
			case GvMessageManager.MSG_DOWNLOAD_SUCCEEDED:
			case GvMessageManager.MSG_DOWNLOAD_FAILED:
				if (mDownloadDialog != null)
					mDownloadDialog.dismiss();
				// Cleared so that reports arriving late are dropped.
				mDownloadDialog = null;
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The game runs in landscape: the long side is the width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Taking max and min makes the result landscape in any orientation: portrait metrics of
		// 1080x1920 give 1920x1080.
		displayWidth = Math.max(dm.widthPixels, dm.heightPixels);
		displayHeight = Math.min(dm.widthPixels, dm.heightPixels);
		gameScreenWidth = displayWidth;
		gameScreenHeight = displayHeight;
		version = GvProfileData.getApp_ver();

		mNexusHandler = new NexusHandler(this);

		// Set before the sensors start; reqeustIAP casts this value.
		myActivity = this;
		// Calls the base version, because the override below puts layouts into the gesture
		// overlay, and the overlay must exist first.
		super.setContentView(R.layout.main_gesture);
		Natives.nexusSensor = new NexusSensor(this);
		Natives.nexusSensor.InitializeNexusSensor(true, true, true, true);
		Natives.nexusTouch = new NexusTouch(this);
	}

	/** The game's layout goes into the gesture overlay, which passes the touches on to it. */
	@Override
	public void setContentView(int _layoutResID) {
		// Before the overlay is set, findViewById gives null, and the layout is inflated but never
		// attached.
		getLayoutInflater().inflate(_layoutResID, (ViewGroup) findViewById(R.id.gestures));
	}

	/** The game's touches go to NexusTouch too (flings, custom gestures) before the views get them. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent _event) {
		// NexusTouch sees every event, even those a view consumes.
		NexusTouch.onTouchEvent(_event);
		return super.dispatchTouchEvent(_event);
	}

	/** 0 Korean, 1 English (default), 2 Japanese, 3 Traditional Chinese, 4 Simplified Chinese, 5 Thai. */
	public static int getLocaleID() {
		// Natives counts from one: a value of 2 gives 1, English.
		return Natives.getLocaleID() - 1;
	}

	public static void AnalyticsTrackPageView(String _page) {
		GvUtils.log("Analytics page view: " + _page);
	}

	public static void AnalyticsTrackEvent(String _action, String _label) {
		GvUtils.log("Analytics event: " + _action + ", " + _label);
	}

	public void AnalyticsRegistrationEnd() {
		GvUtils.log("Analytics registration end");
	}

	/** Purchases requested by the native side go to the game activity's purchase service. */
	public static void reqeustIAP(long _itemSequence, String _productId, String _name) {
		((NexusGLActivity) myActivity).requestPurchaceIAP((int) _itemSequence, _productId);
	}

	public void requestPurchaceIAP(int _itemSequence, String _productId) {
		GvUtils.log("requestPurchaceIAP: no purchase service (" + _itemSequence + ", " + _productId + ")");
	}

	public void showLoadingDialog() {
		Natives.showLoadingDialog();
	}

	public void hideLoadingDialog() {
		Natives.hideLoadingDialog();
	}

	public void finishApp() {
		finish();
	}

	// title, version and default image
	public void setVerionView(TextView _view) {
		txtVersion = _view;
	}

	public void setImgTitle(ImageView _view) {
		imgTitle = _view;
	}

	public void setImgDefault(ImageView _view) {
		imgDefault = _view;
	}

	public void showTitleComponent() {
		setComponentVisible(imgTitle, true);
		setComponentVisible(txtVersion, true);
	}

	public void hideTitleComponent() {
		setComponentVisible(imgTitle, false);
		setComponentVisible(txtVersion, false);
	}

	/** Component ids: 0 title image, 1 version text, 2 default image. */
	public void showComponent(int _componentID) {
		setComponentVisible(getComponent(_componentID), true);
	}

	public void hideComponent(int _componentID) {
		setComponentVisible(getComponent(_componentID), false);
	}

	/**
	 * An unknown id gives null, which setComponentVisible ignores.
	 */
	private View getComponent(int _componentID) {
		switch (_componentID) {
		case 0: return imgTitle;
		case 1: return txtVersion;
		case 2: return imgDefault;
		}
		return null;
	}

	private void setComponentVisible(View _view, boolean _visible) {
		// INVISIBLE keeps the view's space in the layout. A null view is skipped.
		if (_view != null)
			_view.setVisibility(_visible ? View.VISIBLE : View.INVISIBLE);
	}

	public String getResolution() {
		// Long side first, for example "1920x1080".
		return displayWidth + "x" + displayHeight;
	}

	// news banner slots
	public void setNewsAddressId(int _slot, int _addressId) {
		newsAddressId[_slot] = _addressId;
	}

	public int getNewsAddressId(int _slot) {
		return newsAddressId[_slot];
	}

	// first start of the app
	public boolean GetIsFirstAppStart() {
		// True until SetIsFirstAppStart(false) is stored.
		return getSharedPreferences("NexusGLActivity", Context.MODE_PRIVATE).getBoolean("isFirstAppStart", true);
	}

	public void SetIsFirstAppStart(boolean _isFirst) {
		SharedPreferences.Editor editor = getSharedPreferences("NexusGLActivity", Context.MODE_PRIVATE).edit();
		editor.putBoolean("isFirstAppStart", _isFirst);
		editor.commit();
	}

	/** Closes the chat edit box and the loading dialog. */
	public void forceCloseDilaog() {
		if (NexusHandler.EditDlg != null) {
			// Cleared as well, so GVChatImeIsVisible reports false and GVChatImeGetText gives an
			// empty array.
			NexusHandler.EditDlg.dismiss();
			NexusHandler.EditDlg = null;
		}
		hideLoadingDialog();
	}

	// async timers of the native side
	public void OnAsyncTimerSet(int _timeOut, final int _timerIndex) {
		// _timeOut is in milliseconds; the callback runs on the main thread.
		mMessageHandler.postDelayed(new Runnable() {
			public void run() {
				Natives.NativeAsyncTimerCallBack(_timerIndex);
			}
		}, _timeOut);
	}

	public void OnAsyncTimerSet(int _timeOut, final int _timerIndex, final int _timeStemp) {
		// The time stamp goes back to the native side unchanged.
		mMessageHandler.postDelayed(new Runnable() {
			public void run() {
				Natives.NativeAsyncTimerCallBackTimeStemp(_timerIndex, _timeStemp);
			}
		}, _timeOut);
	}

	// chat edit box and memory warning, shown by NexusHandler on the main thread
	public void GVChatImeShow(String _hint, String _text, int _inputMode, int _inputFlag, int _returnType, int _maxLength,
			int _fontSize, int _txtColor, int _bgColor, int _x, int _y, int _w, int _h, boolean _autoClose) {
		// The native side may call from any thread; NexusHandler opens the box on the main thread.
		mNexusHandler.sendMessage(mNexusHandler.obtainMessage(NexusHandler.HANDLER_SHOW_EDITBOX_DIALOG,
				new EditBoxMessage(_hint, _text, _inputMode, _inputFlag, _returnType, _maxLength, _fontSize, _txtColor, _bgColor, _x, _y, _w, _h, _autoClose)));
	}

	public void GVChatImeHide() {
		mNexusHandler.sendMessage(mNexusHandler.obtainMessage(NexusHandler.HANDLER_HIDE_EDITBOX_DIALOG));
	}

	/** _offset is the height the edit box must stay above (the keyboard). */
	public void GVChatImeResize(int _offset) {
		// The offset travels in the h field of EditBoxMessage; the other fields are not used.
		mNexusHandler.sendMessage(mNexusHandler.obtainMessage(NexusHandler.HANDLER_SIZE_EDITBOX_DIALOG,
				new EditBoxMessage(null, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, _offset, false)));
	}

	public boolean GVChatImeIsVisible() {
		// False before the box is shown and after it is closed.
		return NexusHandler.EditDlg != null && NexusHandler.EditDlg.isShowing();
	}

	public byte[] GVChatImeGetText() {
		if (NexusHandler.EditDlg == null)
			return "".getBytes();
		// The default charset on Android is UTF-8, so this is a byte count, not a character count:
		// "가" gives 3 bytes.
		return NexusHandler.EditDlg.getText().getBytes();
	}

	public int GVChatImeGetTextLength() {
		// The length in bytes of the UTF-8 text, as above.
		return GVChatImeGetText().length;
	}

	public void GVChatImeSetText(String _text) {
		// The new text travels in the text field of EditBoxMessage.
		mNexusHandler.sendMessage(mNexusHandler.obtainMessage(NexusHandler.HANDLER_TEXT_EDITBOX_DIALOG,
				new EditBoxMessage(null, _text, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, false)));
	}

	public void GVMemWarnPopupShow() {
		// Placed at the middle of the display.
		mNexusHandler.sendMessage(mNexusHandler.obtainMessage(NexusHandler.HANDLER_SHOW_MEMORYWARN_DIALOG,
				new NxDlgMsg("Memory Warning!", "", 0, 0, displayWidth / 2, displayHeight / 2)));
	}

	// Rentevo Live sign-in: the service cannot be had, so nobody is logged in
	public byte[] getRentevoLiveID() {
		return "".getBytes();
	}

	public byte[] getRentevoLivePW() {
		return "".getBytes();
	}

	public int isRentevoLiveLogined() {
		// Always reports that a login is needed.
		return NexusHal.RENTEVO_LIVE_NEED_LOGIN;
	}

	public void reqestRentevoLiveLogin() {
		GvUtils.log("Rentevo Live login: service not available");
	}

	public void requestRentevoLiveApp() {
		GvUtils.log("Rentevo Live app: service not available");
	}

	// download progress, reported from the download threads
	public void reportShowProgress(String _title) {
		// May be called from a download thread; the dialog is changed only on the main thread.
		mMessageHandler.sendMessage(mMessageHandler.obtainMessage(GvMessageManager.MSG_DOWNLOAD_SHOW, _title));
	}

	public void reportStart(int _total) {
		// The total travels in arg1.
		mMessageHandler.sendMessage(mMessageHandler.obtainMessage(GvMessageManager.MSG_DOWNLOAD_START, _total, 0));
	}

	public void reportProgress(int _progress) {
		mMessageHandler.sendMessage(mMessageHandler.obtainMessage(GvMessageManager.MSG_REPORT_PROGRESS, _progress, 0));
	}

	public void reportUnziping() {
		mMessageHandler.sendEmptyMessage(GvMessageManager.MSG_REPORT_UNZIPING);
	}

	public void reportSuccess() {
		mMessageHandler.sendEmptyMessage(GvMessageManager.MSG_DOWNLOAD_SUCCEEDED);
	}

	public void reportFailure() {
		mMessageHandler.sendEmptyMessage(GvMessageManager.MSG_DOWNLOAD_FAILED);
	}
}
