/*
 * Runs the start-up gate that decides whether a terms/consent screen (DrmView) is shown before the
 * game is launched, and records app, device and notification data in GvProfileData along the way.
 * onCreate computes shared static screen-scaling values, reads launch extras, and creates the
 * DrmView only when needsAuth() holds, the auth option is enabled and auth is not yet confirmed.
 * Other components drive the screen by sending numbered messages to mMessageHandler, which
 * GvMessageManager holds. Every route to the game passes through callGameActivitIntent, then
 * startLauncher, then startLauncherActivity, which opens a scheme URI and finishes this activity.
 */
package com.rentevo.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.rentevo.lib.downloader.GvDownloadHelper;
import com.rentevo.lib.manager.GvMessageManager;
import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.lib.profile.GvProfileSender;
import com.rentevo.lib.security.GvSecurity;
import com.rentevo.lib.utils.GvLoadingDialog;
import com.rentevo.lib.utils.GvUtils;
import com.rentevo.lib.views.DrmView;

import java.util.Locale;

public class GvDrmActivity extends Activity {
	/**
	 * URI scheme prefix used by startLauncherActivity; setAndroidScheme must be called before
	 * launch for a different value to take effect.
	 */
	private String androidScheme = "rentevo";
	private String version;
	private boolean armPassed;

	private GvLoadingDialog loading;
	private DrmView drmView;

	/**
	 * Static, so shared by every instance and read through getRatioPx/getScreenWidth; these
	 * defaults hold only until onCreate overwrites them.
	 */
	private static int screenWidth	= 400;
	private static int screenHeight = 800;

	private static float scaleBase;
	/**
	 * Stays 0 if the activity-info lookup in onCreate fails, which sends the scaling code down the
	 * portrait branch because 0 is neither 1 nor 3.
	 */
	private static int rotation;

	/**
	 * Created without a Looper, so it runs on the thread that builds the activity, which is the UI
	 * thread, and can touch views and dialogs directly.
	 */
	private final Handler mMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 6: // MSG_LOADING_SHOW
					if (loading != null) {
						GvUtils.log("MSG_LOADING_SHOW");
						// Any exception from show is swallowed so a failing dialog cannot abort
						// message handling.
						try {
							loading.setCancelable(true);
							loading.show();
						} catch (Exception e) {
						}
					}
					break;

				case 7: // MSG_LOADING_HIDE
					if (loading != null) {
						GvUtils.log("MSG_LOADING_HIDE");
						try {
							loading.cancel();
						} catch (Exception e) {
						}
					}
					break;

				case 10: // MSG_AUTH_EXECPTION_BLOCK
					GvUtils.log("+-------------------------------");
					GvUtils.log("|\tMSG_AUTH_EXECPTION_BLOCK\tAlertDialog " + msg.arg1);
					GvUtils.log("+-------------------------------");
					// Marks auth as needing confirmation before showing a dialog that cannot be
					// dismissed and whose only button finishes the activity.
					GvProfileData.setNeedAuthConfirm(GvDrmActivity.this, GvProfileData.AUTH_NEED_CONFIRM);
					Dialog alert = new AlertDialog.Builder(GvDrmActivity.this).setTitle("경고")
																			  .setMessage((String) msg.obj)
																			  .setPositiveButton(
																					  "OK",
																					  new android.content.DialogInterface.OnClickListener() {
																			@Override
																			public void onClick(DialogInterface dialog,
																								int whichButton) {
																				finish();
																			}
																		}).create();
					alert.setCancelable(false);
					alert.show();
					break;

				case 11: // MSG_AUTH_EXECPTION_PASS
				case 12: // MSG_AUTH_EXECPTION_OPT_PASS
					GvUtils.log("+-------------------------------");
					GvUtils.log("|DRM\tMSG_AUTH_EXECPTION_PASS\t " + msg.obj);
					GvUtils.log("+-------------------------------");

					// Message 12 skips the dialog and launches at once when the auth option is
					// disabled; message 11, or 12 with auth enabled, launches only after the user
					// presses OK.
					if (GvProfileData.isDisabled(GvProfileData.OPT_GV_AUTH) == true &&
						msg.what == 12) {

						callGameActivitIntent();

					} else {
						Dialog alert2 = new AlertDialog.Builder(GvDrmActivity.this).setTitle("경고")
						              .setMessage((String) msg.obj)
								      .setPositiveButton(
								              "OK",
								              new android.content.DialogInterface.OnClickListener() {
								                  @Override
												public void onClick(
								                           DialogInterface dialog,
								                           int whichButton) {
								                      callGameActivitIntent();
								                   }
						              }).create();
						alert2.show();
					}
					break;

				case 13: // MSG_AUTH_HIDE_TERMS_FRAME
					GvUtils.log("MSG_AUTH_HIDE_TERMS_FRAME");
					if (drmView != null) {
						drmView.findViewById(DrmView.CERTIFIY_SUB_LAYOUT_1).setVisibility(View.INVISIBLE);
					}
					break;

				case 14: // MSG_AUTH_SHOW_SMS_FRAME
					GvUtils.log("MSG_AUTH_SHOW_SMS_FRAME");
					if (drmView != null) {
						drmView.findViewById(DrmView.CERTIFIY_MESSAGE_YES_NO_LAYOUT).setVisibility(View.VISIBLE);
						TextView text = (TextView) drmView.findViewById(DrmView.CERTIFIY_MESSAGE_SMS_TEXT_VIEW);
						// Circle mode 3 selects the shorter consent text; any other mode uses the
						// longer one.
						if (GvProfileData.getCircleMode() == 3) {
							text.setText("각종 혜택이 담긴 푸시 및 SMS 알림 동의를 하시겠습니까?");
						} else {
							text.setText("게임빌의 각종 혜택이 담긴 푸시 및 SMS 알림 동의를 하시겠습니까?");
						}
						ViewGroup.LayoutParams params = text.getLayoutParams();
						// Reassigning the same params makes the view request a layout pass after
						// its text changed.
						text.setLayoutParams(params);
					}
					break;

				case 15: // MSG_AUTH_HIDE_SMS_FRAME
					GvUtils.log("MSG_AUTH_HIDE_SMS_FRAME");
					if (drmView != null) {
						drmView.findViewById(DrmView.CERTIFIY_MESSAGE_YES_NO_LAYOUT).setVisibility(View.INVISIBLE);
					}
					break;

				case 18: // MSG_CALL_ACTIVITY
					GvUtils.log("MSG_CALL_ACTIVITY");
					callGameActivitIntent();
					break;
			}
		}
	};
	
	public void setAndroidScheme(String _androidSheme) {
		this.androidScheme = _androidSheme;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		GvUtils.log("+--------------------");
		GvUtils.log("| GvDrmActivity");
		GvUtils.log("+--------------------");
		// A first-run state with terms already accepted is promoted to confirmed, and the time is
		// stored in whole seconds, before the check below, so no DrmView is built in that case.
		if (GvProfileData.getAuthConfrimState(this) == GvProfileData.AUTH_FIRST
				&& GvProfileData.isTermsAccepted(this) == 1) {
			GvProfileData.setNeedAuthConfirm(this, GvProfileData.AUTH_CONFIRMED);
			GvProfileData.setCurrentAuthTime(this, System.currentTimeMillis() / 1000);
		}
		armPassed = false;
		// get version string
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to a fixed version string when the package lookup fails, so setApp_ver
			// never gets null from that path.
			version = "1.0.0";
		}
 		GvProfileData.setApp_ver(version);
 		if (!GvProfileData.isDisabled(GvProfileData.OPT_ROOTING_CHECK)) {
 			GvProfileData.setIs_RParam((byte) (GvSecurity.isDLRuntime() ? 1 : 0));
 		}

		Intent intent = getIntent();
		Bundle _newsBundle = intent.getExtras();
		if (_newsBundle != null) {
			System.out.println("+--------------------");
			System.out.println("| GvDrmActivity addressId => "
					+ _newsBundle.getString("addressId"));
			System.out.println("+--------------------");
			GvProfileData.setGvNewsParam(_newsBundle.getString("addressId"));
			GvProfileData.setGvEventParam(_newsBundle.getString("eventId"));

			String _url = _newsBundle.getString("callback");
			GvProfileData.setC2dmCallbackUrl(_url);
			// Extracts the value after "addressId" plus one separator character, e.g.
			// "...?addressId=42" gives "42", and it replaces the addressId extra set above.
			if (_url != null && _url.contains("addressId")) {
				int idx = _url.indexOf("addressId");
				String _addr = _url.substring(idx + 10, _url.length());
				GvProfileData.setGvNewsParam(_addr);
			}
		} else {
			// Without extras, all three parameters are cleared so values from a previous launch
			// are not reused.
			GvProfileData.setGvNewsParam(null);
			GvProfileData.setGvEventParam(null);
			GvProfileData.setC2dmCallbackUrl(null);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			ComponentName cn = new ComponentName(getPackageName(), getClass().getName());
			ActivityInfo aInfo = getPackageManager().getActivityInfo(cn, PackageManager.GET_META_DATA);
			GvUtils.log("+------------------------------");
			GvUtils.log("| GvDrmActivity.screenOrientation = " + aInfo.screenOrientation);
			GvUtils.log("+------------------------------");
			if (aInfo.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				rotation = 2;
			} else {
				rotation = 1;
			}

		} catch (PackageManager.NameNotFoundException e) {
			GvUtils.log("+------------------------------");
			GvUtils.log("| GvDrmActivity  NameNotFoundException");
			GvUtils.log("+------------------------------");
			e.printStackTrace();
		}
		GvUtils.log("+--------------------");
		GvUtils.log("| GvDrmActivity rotation " + rotation);
		GvUtils.log("| GvDrmActivity metrics.widthPixels " + metrics.widthPixels);
		GvUtils.log("| GvDrmActivity metrics.heightPixels " + metrics.heightPixels);
		GvUtils.log("+--------------------");

		// Normalises width to the long side in landscape and the short side in portrait, then
		// picks scaleBase. Example: landscape 1920x1080 has ratio 1.777 > 1.666, so scaleBase =
		// 480*1.777 ≈ 853; landscape 1280x800 has ratio 1.6, so scaleBase = 800.
		if (rotation == 1 || rotation == 3) { // LANDSCAPE
			// ASP Ratio 5:3
			if (metrics.widthPixels > metrics.heightPixels) {
				screenWidth = metrics.widthPixels;
				screenHeight = metrics.heightPixels;
			} else {
				screenWidth = metrics.heightPixels;
				screenHeight = metrics.widthPixels;
			}
			float ratio = (float) screenWidth / (float) screenHeight;
			if (ratio > 1.666f) {
				scaleBase = 480f * ratio;
			} else {
				scaleBase = 800;
			}
		} else { // PORTRAIT
			 // ASP Ratio 3:5
			if (metrics.widthPixels < metrics.heightPixels) {
				screenWidth = metrics.widthPixels;
				screenHeight = metrics.heightPixels;
			} else {
				screenWidth = metrics.heightPixels;
				screenHeight = metrics.widthPixels;
			}
			// Example: portrait 800x1280 has ratio 1.6 < 1.666, so scaleBase = 800/1.6 = 500;
			// portrait 1080x1920 has ratio 1.777, so scaleBase = 480.
			float ratio = (float) screenHeight / (float) screenWidth;
			if (ratio < 1.666f) {
				scaleBase = 800f / ratio;
			} else {
				scaleBase = 480;
			}
		}

		// drmView stays null unless all three conditions hold; later code checks for null, and
		// without it no content view is set.
		if (needsAuth()) {
			if (GvProfileData.isDisabled(GvProfileData.OPT_GV_AUTH) == false) {
				if (GvProfileData.getAuthConfrimState(this) != GvProfileData.AUTH_CONFIRMED) {
					drmView = new DrmView(this, rotation);
					loading = new GvLoadingDialog(this);
				}
			}
		}
		if (drmView != null) {
			setContentView(drmView);
		}

		// set message handler
		GvMessageManager.shared().setMessageHandler(mMessageHandler);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (drmView != null) {
			// Reinitialised on every resume, not only on first creation.
			drmView.init(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While armPassed is false, any key press, including back, finishes the activity instead
		// of passing the event on.
		if (armPassed == false) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (drmView != null) {
			// Child views are removed before release, and the field is nulled so that later
			// handler messages skip the view.
			drmView.removeAllViews();
			drmView.release();
		}
		drmView = null;
	}
	
    protected void onActivityResult(int requestCode, int resultCode,  Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        GvUtils.log("+---- GvDrmActivity On Activity Result ------");
        GvUtils.log("| requestCode : " + requestCode);
        GvUtils.log("| resultCode : " + resultCode);
        GvUtils.log("+-----------------------------------------");
    	// Only request code 33339 is handled: result code 2 continues to the launcher, and any
    	// other result finishes the activity.
    	if (requestCode == 33339) {
    		GvUtils.log("+---- GvDrmActivity On Activity Result ------");
            GvUtils.log("| requestCode : " + requestCode);
            GvUtils.log("| filePaht : " + GvDownloadHelper.shared().getFilePath());
            GvUtils.log("+-----------------------------------------");
    		if(resultCode == 2) {
    			startLauncher();
    		} else {
    			finish();
    		}

    	}
    }
	
	/**
	 * DRM 인증 
	 */
	
	public boolean needsAuth() {
		GvUtils.log("+--------------------------");
		GvUtils.log("|needsAuth()");
		GvUtils.log("|getNetworkMcc = " + GvUtils.getNetworkMcc(this));
		GvUtils.log("|Locale.getDefault() = " + Locale.getDefault());
		GvUtils.log("+--------------------------");
		// True when the network MCC is "450", or when the MCC is "0" and the default locale equals
		// Locale.KOREA or Locale.KOREAN exactly; for example, ko_KR and plain ko match, but ko
		// with any other country does not.
		return (GvUtils.getNetworkMcc(this).equals("450") ||
						(GvUtils.getNetworkMcc(this).equals("0") &&
								(Locale.getDefault().equals(Locale.KOREA) || Locale.getDefault().equals(Locale.KOREAN))));
	}
	

	public void startGameActivity() {
		GvUtils.log("+--------------------------");
		GvUtils.log("|startGameActivity()");
		// Goes straight to the game unless auth is required, enabled and not yet confirmed; only
		// then is the certification view shown.
		if (needsAuth()) {
			if (GvProfileData.isDisabled(GvProfileData.OPT_GV_AUTH) == false) {
				if (GvProfileData.getAuthConfrimState(this)
						== GvProfileData.AUTH_CONFIRMED) {
					GvUtils.log("|DRMLicensing TermsAccepted");
					GvUtils.log("+--------------------------");
					callGameActivitIntent();
				} else {
					GvUtils.log("|showCertificationFrame");
					showCertificationFrame();
				}
			} else {
				callGameActivitIntent();
			}
		} else {
			callGameActivitIntent();
		}
	}

	private void showCertificationFrame() {
		// Does nothing when onCreate did not build the DrmView.
		if (drmView != null) {
			drmView.setVisibility(View.VISIBLE);
		}
	}

	public void callGameActivitIntent() {
		GvUtils.log("+--------------------------");
		GvUtils.log("|callGameActivitIntent()");
		GvUtils.log("+--------------------------");
		//send profile data
		if (!GvProfileData.isProfileSaved(GvDrmActivity.this)) {
			GvProfileSender sendProfile = new GvProfileSender();
			sendProfile.setProfileData(GvDrmActivity.this);
			String[] params = {"2"};
			sendProfile.execute(params);
		}

		// With an expansion URL, the launcher starts here only if downloadAdditionalFile returns
		// true; otherwise nothing is started by this method.
		if (GvProfileData.getExpansionUrl() != null) {
			boolean result = GvDownloadHelper.shared()
					.downloadAdditionalFile(this,
							GvProfileData.getExpansionUrl(),
							GvProfileData.getExpansionFileName(),
							GvProfileData.getExpansionFileSize());
			if (result) {
				startLauncher();
			}
		} else {
			startLauncher();
		}
	}

	private void startLauncher() {
		// The certification view is hidden before the launch, including during the optional delay.
		if (drmView != null)
			drmView.setVisibility(View.INVISIBLE);
		if (needsDelayStart) {
			delayStart();
		} else {
			startLauncherActivity();
		}
	}
	private void startLauncherActivity() {
		String componentUri = GvProfileData.getComponentName();
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse(androidScheme + "://" + componentUri));
		intent.putExtra("profileBundle", GvProfileData.getProfileBundle());
		startActivity(intent);
		// This activity finishes immediately after starting the target, so it does not stay in the
		// back stack.
		finish();
	}

	private void delayStart() {
		// Posts to the calling thread's looper, which is the UI thread here, and runs the launch
		// after timeToWait milliseconds.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startLauncherActivity();
			}
		}, timeToWait);
	}
	
	/**
	 * Public so a caller can enable the delay and set its length (default 800 ms) before
	 * startLauncher runs.
	 */
	public boolean needsDelayStart = false;
	public int timeToWait = 800;

	public static int getRatioPx(float _px) {
		// Scales a length given in the base layout units to pixels. Example: with screenWidth 1280
		// and scaleBase 800, getRatioPx(100) = 1280*100/800 = 160; the result is truncated toward
		// zero.
		return (int) ((screenWidth * _px) / scaleBase);
	}

	/**
	 * Returns the normalised width from onCreate, which is the long side in landscape and the
	 * short side in portrait, or 400 before any onCreate.
	 */
	public static int getScreenWidth() {
		return screenWidth;
	}
}
