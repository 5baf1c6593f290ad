/*
 * Runs device checks through a lazily created Litmus instance and turns the results into HSPResult
 * codes for the login flow. detect reads from LncInfoManager which checks are enabled. It then
 * runs the rooting, cheating, checkBluestack and checkIntegrity checks in that order, and stops at
 * the first finding that the server settings do not allow, after showing a blocking alert. Every
 * check method shares the static litmus instance and the initLitmusFail flag under one monitor,
 * and sets the flag when initLitmus fails so that detect can return a separate failure code. The
 * cheating check also depends on a per-game log agreement kept in shared preferences.
 */
package com.ixrorio.hsp.litmus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.nhncorp.mobilesec.litmus.Litmus;

/**
 * 해킹 방지 서비스.
 */
public final class LitmusService {

	private static final String TAG = "LitmusService";

	/**
	 * Monitor for every method that touches litmus. Java monitors are reentrant, so
	 * checkHackingTool can hold it while calling checkRooting and the other checks, which lock it
	 * again.
	 */
	private static final Object lock = new Object[0];

	/**
	 * Created on the first successful initLitmus and kept afterwards; set back to null when
	 * initialisation fails, so the next call tries again.
	 */
	private static Litmus litmus;
	/**
	 * Set by a check method when initLitmus fails. detect clears it at the start and again after
	 * reading it, so a failure does not carry over into the next check or the next detect call.
	 */
	private static boolean initLitmusFail = false;
	
	/**
	 * Returns success when nothing blocks play. Otherwise it returns a LOGINSERVICE result whose
	 * last code tells which step stopped it: 24577 for an initialisation failure, 24578 rooting,
	 * 24582 refused log agreement, 24579 cheating, 24580 checkBluestack and 24581 checkIntegrity.
	 * A blocking result is returned only after its alert is closed.
	 */
	public static HSPResult detect(final Activity activity) {
		Log.d(TAG, "Detect Start");
		initLitmusFail = false;
		boolean useRootDetect = LncInfoManager.useRootingDetection();
		boolean useHackingDetect = LncInfoManager.useHackingDetection();
		boolean useBluestackDetect = LncInfoManager.useBluestackDetection();
		boolean useIntegrityDetect = LncInfoManager.useIntegrityDetection();
		
		// 루팅 검출을 사용하는 경우, 루팅된 단말에서만 치팅 검출을 진행
		boolean isDetected = true;
		
		// With rooting detection on, isDetected takes the rooting result, so a device that is not
		// rooted skips the cheating check. With it off, isDetected stays true and the cheating
		// check runs whenever it is enabled.
		if(useRootDetect) {
			// 1. Rooting Detect
			boolean rootingDetected = checkRooting();
			
			// checkRooting also returns true when initialisation fails, so the flag must be read
			// before the result; otherwise that failure would be handled as a rooted device.
			if(initLitmusFail) {
				initLitmusFail = false;
				
				return HSPResult.getResult("LOGINSERVICE", 4107, 24577);
			}
			
			isDetected = rootingDetected;
			
			// 2. Process Detect result
			if(rootingDetected) {
				Log.d(TAG, "Detect Rooting");
				boolean enablePlayOnRootingDevice = LncInfoManager.isPlayableOnRootedPhone();
				
				// A detection blocks play only when the server settings forbid play on such a
				// device; otherwise the flow falls through to the next check.
				if(!enablePlayOnRootingDevice) {
					showRootingAlert(activity);
					return HSPResult.getResult("LOGINSERVICE", 4107, 24578);
				}
			}
		}
		
		if(isDetected && useHackingDetect) {
			// 3. Cheating Detect
			if (!checkLogAgreement(activity)) {
				Log.d(TAG, "Log Agreement Failed");
				return HSPResult.getResult("LOGINSERVICE", 4107, 24582);
			}

			boolean cheatingDetected = checkCheating();

			if(initLitmusFail) {
				initLitmusFail = false;
				
				return HSPResult.getResult("LOGINSERVICE", 4107, 24577);
			}
			// 4. Process Detect result
			if(cheatingDetected) {
				Log.d(TAG, "Detect Cheating");
				
				boolean enablePlayOnCheatingDevice = LncInfoManager.isPlayableOnHackedPhone();
				
				if(!enablePlayOnCheatingDevice) {
					showCheatingAlert(activity);
					return HSPResult.getResult("LOGINSERVICE", 4107, 24579);
				}
			}
		}

		// Unlike the cheating check, this check and the integrity check do not depend on
		// isDetected; they run on any device when enabled.
		if(useBluestackDetect) {
			// 5. Bluestack Detect
			boolean bluestackDected = checkBluestack();

			if(initLitmusFail) {
				initLitmusFail = false;
				return HSPResult.getResult("LOGINSERVICE", 4107, 24577);
			}

			// 6. Process Detect result
			if(bluestackDected) {
				Log.d(TAG, "Detect Bluestack");
				boolean enablePlayOnBluestackDevice = LncInfoManager.isPlayableOnBluestackPhone();

				if(!enablePlayOnBluestackDevice) {
					showBluestackAlert(activity);
					return HSPResult.getResult("LOGINSERVICE", 4107, 24580);
				}
			}
		}

		if(useIntegrityDetect) {
			// 7. Integrity Detect
			boolean integrityDected = checkIntegrity();

			if(initLitmusFail) {
				initLitmusFail = false;
				return HSPResult.getResult("LOGINSERVICE", 4107, 24577);
			}

			// 8. Process Detect result
			if(integrityDected) {
				Log.d(TAG, "Detect Integrity");
				boolean enablePlayOnIntegrityDevice = LncInfoManager.isPlayableOnIntegrityPhone();

				if(!enablePlayOnIntegrityDevice) {
					showIntegrityAlert(activity);
					return HSPResult.getResult("LOGINSERVICE", 4107, 24581);
				}
			}
		}
		
		Log.d(TAG, "No Detect");
		return HSPResult.getSuccessResult("LOGINSERVICE");
	}
	
	/**
	 * Returns true when the device is reported rooted. When initLitmus fails, the result is also
	 * true and initLitmusFail is set. An exception is logged and counts as not rooted.
	 */
	public static boolean checkRooting() {
		Log.d(TAG, "checkRooting()");
		boolean ret = true;
		
		synchronized (lock) {
			try {
				if (!initLitmus()) {
					initLitmusFail = true;
					
					return ret;
				}
				
				ProfilingManager.startTimeMeasure("Litmus Check Rooting");
				ret = litmus.CheckRoot();
				ProfilingManager.endTimeMeasure("Litmus Check Rooting");
				
				Log.i(TAG, "checkRooting: " + ret);
			}
			catch(Exception e) {
				Log.e(TAG, e.toString(), e);
				ret = false;
			}
		}
		return ret;
	}
	
	/**
	 * Reports a detection when CheckGameCheat returns a non-null Bundle. An initialisation failure
	 * and a missing log agreement both return true, so callers must check agreement first and read
	 * initLitmusFail. An exception counts as no detection.
	 */
	public static boolean checkCheating() {
		Log.d(TAG, "checkCheating()");
		
		synchronized (lock) {
			try {
				if (!initLitmus()) {
                    initLitmusFail = true;
					return true;
				}

				if (!isLogAgreementChecked()) {
					return true;
				}
				
				ProfilingManager.startTimeMeasure("Litmus Check Cheating");
				Bundle ret = litmus.CheckGameCheat();
				ProfilingManager.endTimeMeasure("Litmus Check Cheating");
				
				Log.i(TAG, "checkCheating: " + ret);
				return ret != null;
			} catch(Exception e) {
				Log.e(TAG, e.toString(), e);
				return false;
			}
		}
	}

	/**
	 * Same pattern as checkRooting: true with the flag set when initialisation fails, false on an
	 * exception, and otherwise the result of CheckBlueStacks.
	 */
	public static boolean checkBluestack() {
		Log.d(TAG, "checkBluestack()");
		synchronized (lock) {
			boolean ret = true;
			try {
				if (!initLitmus()) {
					initLitmusFail = true;
					return ret;
				}

				ProfilingManager.startTimeMeasure("Litmus Check Bluestack");
				ret = litmus.CheckBlueStacks();
				ProfilingManager.endTimeMeasure("Litmus Check Bluestack");

				Log.i(TAG, "checkBluestack: " + ret);
			} catch(Exception e) {
				Log.e(TAG, e.toString(), e);
				ret = false;
			}
			return ret;
		}
	}

	/**
	 * Same pattern as checkBluestack, using the result of CheckIntegrity.
	 */
	public static boolean checkIntegrity() {
		Log.d(TAG, "checkIntegrity()");
		synchronized (lock) {
			boolean ret = true;
			try {
				if (!initLitmus()) {
					initLitmusFail = true;
					return ret;
				}

				ProfilingManager.startTimeMeasure("Litmus Check Integrity");
				ret = litmus.CheckIntegrity();
				ProfilingManager.endTimeMeasure("Litmus Check Integrity");

				Log.i(TAG, "checkIntegrity: " + ret);
			} catch(Exception e) {
				Log.e(TAG, e.toString(), e);
				ret = false;
			}
			return ret;
		}
	}
	

	/**
	 * 해킹 툴 검출.
	 * 
	 * @param hackingToolTypes
	 *            검출하고자 하는 해킹 툴 유형들. 비트 연산을 통해 두가지 이상의 유형 검출
	 */
	public static int checkHackingTool(int hackingToolTypes) {
		// Returns -1 if Litmus cannot be initialized, 0 if nothing is found, and otherwise the
		// mask value of the first check that fires. The checks run in the order written below. For
		// example, an input of 3 on a rooted device returns 1 and never runs the cheating check.
		// The values 100, 22 and 50 share bits with 2 and 4, so those checks run only when all of
		// their bits are given; an input of 2 or 4 alone never runs them.
		int ret = -1;

		Log.d(TAG, "checkHackingTool: " + hackingToolTypes);

		synchronized (lock) {
			// initLitmus runs here first so that a failure gives -1. The check methods called
			// below initialise again but find litmus already set.
			if (initLitmus()) {
				int detectType = 0;

				if ((hackingToolTypes & 1) > 0) {
					detectType = 1;
					Log.d(TAG, "Check Rooting");

					if (checkRooting()) {
						Log.i(TAG, "Detect Rooting");
						return detectType;
					}
				}

				if ((hackingToolTypes & 2) > 0) {
					detectType = 2;
					Log.d(TAG, "Check Cheating");

					// Agreement is tested here rather than asked for, so with no stored agreement
					// the cheating check is skipped instead of being counted as a detection.
					if (isLogAgreementChecked()) {
						if (checkCheating()) {
							Log.i(TAG, "Detect Cheating");
							return detectType;
						}
					}
				}

				if ((hackingToolTypes & 4) > 0) {
					detectType = 4;
					Log.d(TAG, "Check Mobizen");

					// CheckMobizen, CheckAvd and CheckAdb call litmus directly inside this
					// synchronized block and rely on the initLitmus call above.
					if (litmus.CheckMobizen() != -1) {
						Log.i(TAG, "Detect Mobizen");
						return detectType;
					}
				}

				if ((hackingToolTypes & 8) > 0) {
					detectType = 8;
					Log.d(TAG, "Check Bluestacks");

					if (checkBluestack()) {
						Log.i(TAG, "Detect Bluestacks");
						return detectType;
					}
				}

				if ((hackingToolTypes & 100) == 100) {
					detectType = 100;
					Log.d(TAG, "Check Integrity");

					if (checkIntegrity()) {
						Log.i(TAG, "Detect Integrity");
						return detectType;
					}
				}

				if ((hackingToolTypes & 22) == 22) {
					detectType = 22;
					Log.d(TAG, "Check AVD");

					if (litmus.CheckAvd()) {
						Log.i(TAG, "Detect AVD");
						return detectType;
					}
				}

				if ((hackingToolTypes & 50) == 50) {
					detectType = 50;
					Log.d(TAG, "Check ADB");

					if (litmus.CheckAdb()) {
						Log.i(TAG, "Detect ADB");
						return detectType;
					}
				}

				Log.i(TAG, "Detect Nothing");
				ret = 0;
			}
		}
		return ret;
	}
	
	/**
	 * Creates and initialises litmus on the first call, or after a failed one. It returns false
	 * only when LitmusInit gives a value that is not above 0. A later call with litmus already set
	 * does no work and returns true.
	 */
	private static boolean initLitmus() {
		boolean ret = true;

		synchronized (lock) {
			if (litmus == null) {
				Log.d(TAG, "initLitmus() : " + Litmus.getVersion());

                if (!HSPServiceDomain.isLineGame()) {
                	HSPBip.reportNeloLog(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO, "HSP_STAIND_LITMUS_START",
                            "LITMUS", "", "HSPCore.litmusService");
				}

				int resultCode;
                ProfilingManager.startTimeMeasure("Litmus Init");
				litmus = new Litmus();

				//LINE 게임은 전용 domain 번호를 사용
				if (HSPServiceDomain.isLineGame())
					resultCode = litmus.LitmusInit(ResourceUtil.getContext(), 9998);
				else
					resultCode = litmus.LitmusInit(ResourceUtil.getContext(), 9999);
                ProfilingManager.endTimeMeasure("Litmus Init");

                // These branches only choose a log level per code; success is decided below by
                // resultCode > 0, so codes 2 and 1 both count as success.
                if (resultCode == 2) {
					Log.d(TAG, "Litmus.LitmusInit: pattern update success");
                } else if (resultCode == 1) {
                    Log.i(TAG, "Litmus.LitmusInit: pattern update failed but load success");
                } else if (resultCode == 0) {
                    Log.e(TAG, "Litmus.LitmusInit: pattern update & load failed");
                } else if (resultCode == -1) {
                	Log.e(TAG, "Litmus.LitmusInit: detact action to disrupt pattern update & load");
                } else {
					Log.e(TAG, "Litmus.LitmusInit: invalid result: " + resultCode);
				}
				
				// Runs only right after a new instance was initialised, so the logging options,
				// game version and device ID are passed to Litmus once per instance.
				if (resultCode > 0) {
					int loggingType = 244;

					int loggingFuncType = 83;

					Litmus.setLogOpt(loggingType);
					Litmus.setFuncLogOpt(loggingFuncType);
					Litmus.setGameVersion(HSPCore.getInstance().getGameVersion());
					Litmus.setGameUDID(HSPUtil.getUniqueDeviceID());

					//gsno가 전달되면 gsno를 setting하는 listener 등록
					HSPCore.getInstance().addAfterLoginListener(new HSPCore.HSPAfterLoginListener() {
						public void onAfterLogin() {
							Litmus.setGameSno(HSPCore.getInstance().getMemberNo());
						}
					});

                    if (!HSPServiceDomain.isLineGame()) {
                        HSPBip.reportNeloLog(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO, "HSP_STAIND_LITMUS_COMPLETE",
                                "LITMUS", String.valueOf(0), "HSPCore.litmusService");
                    }
                } else {
                    ret = false;
                    // Dropping the instance makes the next initLitmus call build and initialise a
                    // new one.
                    litmus = null;

                    if (HSPServiceDomain.HSPServiceDomainPermission.sendNeloBi()) {
                        HSPBip.reportNeloLog(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR,
                                "LINEGAME_STABILITY_LITMUS_INIT_FAILED", "Not initialized", String.valueOf(4101), "HSPCore.litmusService");
                    }

                    if (!HSPServiceDomain.isLineGame()) {
                        HSPBip.reportNeloLog(HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR, "HSP_STAIND_LITMUS_FAILED",
                                "LITMUS", String.valueOf(4101), "HSPCore.litmusService");
                    }
				}
			}
		}

		return ret;
	}
	
	private static void showRootingAlert(final Activity activity) {
		String msg = ResourceUtil.getString("hsp.litmus.find.rooting");
		
		showWarningAlert(activity, msg);
	}
	
	private static void showCheatingAlert(final Activity activity) {
		String msg = ResourceUtil.getString("hsp.litmus.find.cheating");
		
		showWarningAlert(activity, msg);
	}

	private static void showBluestackAlert(final Activity activity) {
		String msg = ResourceUtil.getString("hsp.litmus.find.bluestack");

		showWarningAlert(activity, msg);
	}

	private static void showIntegrityAlert(final Activity activity) {
		String msg = ResourceUtil.getString("hsp.litmus.find.integrity");

		showWarningAlert(activity, msg);
	}
	
	/**
	 * Shows a non-cancelable alert on the UI thread and keeps the calling thread in lock.lock()
	 * until the close button unlocks it. detect therefore returns its blocking result only after
	 * the user has dismissed the message.
	 */
	private static void showWarningAlert(final Activity activity, String message) {
		String title = ResourceUtil.getString("hsp.common.alert.title");
		String btnClose = ResourceUtil.getString("hsp.common.close");

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(message);
		
		// A new lock for each dialog, local to this call, which hides the class field of the same
		// name.
		final MutexLock lock = MutexLock.createLock();
		
		builder.setPositiveButton(btnClose, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				lock.unlock();
				
				dialog.dismiss();
			}
		});
		
		builder.setCancelable(false);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				builder.show();
			}
		});
		
		lock.lock();
	}
	
	/**
	 * Returns true without reading preferences when isLogAgreementNeeded is false; otherwise it
	 * returns the stored flag for the current game, which defaults to false.
	 */
	private static boolean isLogAgreementChecked() {
		boolean ret = true;

		if (isLogAgreementNeeded()) {
			SharedPreferences pref = PreferenceUtil.getPreferences();
			ret = pref.getBoolean(getLogAgreementPrefereceKey(), false);

			Log.d(TAG, "isLogAgreementChecked: " + ret);
		}

		return ret;
	}

	/**
	 * Agreement is needed for the two domain types tested here, or when the
	 * HSP_LITMUS_LOG_AGREEMENT_CHECK configuration item equals "true", ignoring case.
	 */
	private static boolean isLogAgreementNeeded() {
		return HSPServiceDomain.isLineGame() ||
				HSPServiceDomain.isGBGame() ||
				"true".equalsIgnoreCase(HSPCore.getInstance().getConfiguration().getConfigurationItem("HSP_LITMUS_LOG_AGREEMENT_CHECK"));
	}

	/**
	 * Returns true when agreement is already stored or not needed. With no activity it cannot ask
	 * and returns false. Otherwise it asks and waits for the answer, and stores only a permit, so
	 * a refusal returns false and the question is asked again on the next call.
	 */
	private static boolean checkLogAgreement(final Activity activity) {
		boolean ret = true;

		boolean checked = isLogAgreementChecked();

		if (!checked) {
			if (activity != null) {
				String title = ResourceUtil.getString("hsp.litmus.log.agreement.title");

				String message = ResourceUtil.getString("hsp.litmus.log.agreement.message");
				String btnYes = ResourceUtil.getString("hsp.litmus.log.agreement.permit");
				String btnNo = ResourceUtil.getString("hsp.litmus.log.agreement.refuse");

				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);

				final MutexLock lock = MutexLock.createLock();

				builder.setPositiveButton(btnYes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						lock.setData("log_agreement", true);
						lock.unlock();

						dialog.dismiss();
					}
				});

				builder.setNegativeButton(btnNo, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						lock.setData("log_agreement", false);
						lock.unlock();

						dialog.dismiss();
					}
				});

				// Not cancelable, so the dialog can only end through a button, which is what
				// releases the waiting thread.
				builder.setCancelable(false);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						builder.show();
					}
				});

				lock.lock();

				// A button handler sets this value as a Boolean. Boolean.TRUE.equals also treats a
				// missing value as a refusal.
				Boolean agreement = (Boolean) lock.getData("log_agreement");

				if (Boolean.TRUE.equals(agreement)) {
					SharedPreferences pref = PreferenceUtil.getPreferences();
					final SharedPreferences.Editor editor = pref.edit();

					// commit writes synchronously, so isLogAgreementChecked sees the stored
					// agreement straight after this.
					if (editor != null) {
						editor.putBoolean(getLogAgreementPrefereceKey(), true);
						editor.commit();
					}
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * The key includes the game number, so agreement is kept per game; for game number 12345 the
	 * key is log_agreement_12345.
	 */
	private static String getLogAgreementPrefereceKey() {
		final long gameNo = HSPCore.getInstance().getGameNo();

		return "log_agreement_" + gameNo;
	}
}
