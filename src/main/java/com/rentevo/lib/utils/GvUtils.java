package com.rentevo.lib.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rentevo.lib.profile.GvProfileData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class GvUtils {
	
	
	public static final String 	LIB_VERSION = "";
	public static String tail;
	
	//------------------------------------------------------------
	// 디버그 로그 사용 Flag
	//------------------------------------------------------------

	// 디버그 로그 사용 Flag
	private static boolean isLogOn	= (LIB_VERSION == "") ? false : true;
	
	
	public static void setDebugLogEnable(boolean _isOn) {
		isLogOn = _isOn;
	}
	
	
	// 디버그 메시지 출력
	public static void log (String _log) {
		if (isLogOn) {
			Log.i("#GvLib##", tail + ">> " + _log);
		}
	}
	
	
	/**
	 * <pre>
	 * Description
	 * 	국내 사업자일 경우 전화번호를 01X 형식으로 정리하여 반환.
	 * </pre>
	 */
	public static String getPhoneNumber(Context _context) {
		
		String rtnValue = "0";
		
		if (_context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != 0) {
			
			return rtnValue;
			
		} else if (!GvUtils.isDomestic(_context)) {
			
			// 국내 사업자가 아니면 "0" 을 반환
			return rtnValue;
			
		} else {
			
			TelephonyManager temp_mgr = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			String strTemp = temp_mgr.getLine1Number();
			
			int nTargetLength = 11;
			int len = (strTemp != null) ? strTemp.length() : 0;
			
			if (len >= 10) {
				
				if (strTemp.substring(0,2).equals("01") == false) {
						
					StringBuffer strbuf = new StringBuffer();
					
					String strLasts = strTemp.substring(len - (nTargetLength - 4), len);
					String strFirst = strTemp.substring(0, len - (nTargetLength - 4));
					int npos = strFirst.indexOf("010");
					
					if (npos > 0) {
						
						strbuf.append(strFirst.substring(npos));
						
					} else {
						
						npos = strFirst.indexOf("011");
						
						if (npos > 0) {
							
							strbuf.append(strFirst.substring(npos));
							
						} else {
							
							npos = strFirst.indexOf("016");
							
							if (npos > 0) {
								
								strbuf.append(strFirst.substring(npos));
								
							} else {
								
								npos = strFirst.indexOf("017");
								
								if (npos > 0) {
									
									strbuf.append(strFirst.substring(npos));
									
								} else {
									
									npos = strFirst.indexOf("018");
									
									if (npos > 0) {
										
										strbuf.append(strFirst.substring(npos));
										
									} else {
										
										npos = strFirst.indexOf("019");
										
										if (npos > 0) {
											
											strbuf.append(strFirst.substring(npos));
											
										} else {
											
											npos = strFirst.indexOf("10");
											if (npos > 0) {
												
												strbuf.append("0");
												strbuf.append(strFirst.substring(npos));
												
											} else {
												
												npos = strFirst.indexOf("11");
												
												if (npos > 0) {
													
													strbuf.append("0");
													strbuf.append(strFirst.substring(npos));
													
												} else {
													
													npos = strFirst.indexOf("16");
													
													if (npos > 0) {
														
														strbuf.append("0");
														strbuf.append(strFirst.substring(npos));
														
													} else {
														
														npos = strFirst.indexOf("17");
														
														if (npos > 0) {
															
															strbuf.append("0");
															strbuf.append(strFirst.substring(npos));
															
														} else {
															
															npos = strFirst.indexOf("18");
															
															if (npos > 0) {
																
																strbuf.append("0");
																strbuf.append(strFirst.substring(npos));
																
															} else {
																
																npos = strFirst.indexOf("19");
																
																if (npos > 0) {
																	
																	strbuf.append("0");
																	strbuf.append(strFirst.substring(npos));
																	
																} else {
																	
																	npos = -1;
																	
																}
																
															}
															
														}
														
													}
													
												}
												
											}
											
										}
										
									}
									
								}
							}
						}
					}
					
					if (npos > 0) {
						strbuf.append(strLasts);
						strTemp = strbuf.toString();
					} else {
						strTemp = "01" + strTemp.substring(len - 9, len);
					}
					
				}
				
			}
			len = (strTemp != null) ? strTemp.length() : 0;
			
			if (strTemp != null && len >= 5) {
				
				// 국내에서는 전화번호 조회 , 해외에서는 "0" 반환.
				if (isDomestic(_context)) {
					rtnValue	= strTemp;
				}
				
			}
			
			// 전화번호 수집 거부 시에는 "0" 반환.
			rtnValue	= (GvProfileData.isDisabled(GvProfileData.OPT_PHONE_NUMBER)) ? "0" : rtnValue;
			
		}
		
		return rtnValue;
	}
	
	
	/**
	 * <pre>
	 * Description
	 * 	전화번호 반환 ( old Ver)
	 * </pre>
	 */
	public static String getOldPhoneNumber(Context _context) {
		
		String rtnValue = "0";
		
		if (_context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != 0) {
			
			return rtnValue;
			
		} else if (!GvUtils.isDomestic(_context)) {
			
			// 국내 사업자가 아니면 "0" 을 반환
			return rtnValue;
			
		} else {
			
			TelephonyManager temp_mgr = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			String strTemp = temp_mgr.getLine1Number();
			if (strTemp != null) {
				
				int len = strTemp.length();
				if (len >= 10) {
					if (strTemp.substring(0,2).equals("01") == false) {
						strTemp = "01" + strTemp.substring(len - 9, len);
					}
				}
				
				len = (strTemp != null) ? strTemp.length() : 0;
				if (strTemp != null && len >= 5) {
					rtnValue	= strTemp;
				}
				
			}
			
			// 전화번호 수집 거부 시에는 "0" 반환.
			rtnValue	= (GvProfileData.isDisabled(GvProfileData.OPT_PHONE_NUMBER)) ? "0" : rtnValue;
			
		}
		
		return rtnValue;
	}
	
	
	public static String getPhoneModel() {
		
		String model	= Build.MODEL;
		if (model.length() > 20)
			model	= model.substring(0, 20);
		return model;
	}
	
	
	/**
	 * <pre>
	 * Description
	 * 	단말기 MAC 어드레스 반환.
	 * </pre>
	 */
	public static String getMacAddress(Context _context) {
		
		// 리턴 값은 기본적으로 "0".
		String macAdd	= "0";
		
		WifiManager wm = (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		macAdd = info.getMacAddress();
		macAdd = (macAdd != null && macAdd.length() >= 5) ? macAdd : "0";
		
		return macAdd;
		
	}
	

	/**
	 * @info		getDeviceId()
	 * @category	단말기 Unique ID 를 android 고유의 Device ID로 반환.
	 * @param		_context
	 * @return
	 */
	public static String getDeviceID(Context _context) {
		
		String deviceID				= "";
		
		if (_context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != 0) {
			
			return "0";
			
		} else {
		
			TelephonyManager temp_mgr	= (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceID					= temp_mgr.getDeviceId();
				
				if (deviceID == null || deviceID.length() < 5) {
					deviceID				= "0";
				}
		}
		return deviceID;
		
	}
	
	
	/**
	 * @info		getUDID()
	 * @category	단말기 Unique ID 를 android 고유의 Device ID로 반환.
	 * @param		_context
	 * @return
	 */
	public static String getUDID(Context _context) {
		return getDeviceID(_context);
	}
	
	
	/**
	 * @info		getAndroidID()
	 * @category	단말기 Unique ID 를 android 고유의 Android ID로 반환.
	 * @param		_context
	 * @return
	 */
	public static String getAndroidID(Context _context) {
		String androidID		= "0";
		androidID	= Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidID != null && androidID.length() >= 5) {
			if (androidID.equals(""))
				androidID = getDeviceID(_context);
		}
		else
			androidID	= getDeviceID(_context);
		return androidID;
	}
	
	
	/**
	 * @info		getUUID()
	 * @category	단말기 Unique ID 를 android 고유의 Android ID로 반환.
	 * @param		_context
	 * @return
	 */
	public static String getUUID(Context _context) {
		return getAndroidID(_context);
	}


	/**
	 * @info		getSimSerialNumber()
	 * @category	Sim 카드의 시리얼 넘버를 반환.
	 * @param		_context
	 * @return
	 */
	public static String getSimSerialNumber(Context _context) {
		
		String simSerialNumberal   = "";
		if (_context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != 0) {
			return "0";
		}
		TelephonyManager telManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		simSerialNumberal = telManager.getSimSerialNumber();
		if (simSerialNumberal == null || simSerialNumberal.length() < 5) {
			simSerialNumberal   = "0";
		}
		
		return simSerialNumberal;
	}
	
	
	/**
	 * @info		getOsVersion()
	 * @category	단말기 OS 버전을 반환합니다.
	 * @param
	 * @return
	 */
	public static String getOsVersion() {
		return Build.VERSION.SDK_INT + "";
	}
	
	
	/**
	 * @info		getLanguageCode()
	 * @category	단말기 언어 타입(KOREA : ko_KR / US : en_US / TW : zh_TW / CN : zh_CN ...)을 반환합니다.
	 * @param
	 * @return
	 */
	public static String getLanguageCode() {
		return String.valueOf(Locale.getDefault());
	}
	
	
	/**
	 * @info		getInetHostAddress()
	 * @category	호스트 이름으로 IP 주소 조회
	 * @param
	 * @return
	 */
	public static String getInetHostAddress(String _hostUrl) {
		
		InetAddress address = null;
		String rtnAddress   = null;
		
		try {
			address = InetAddress.getByName(_hostUrl);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return "0";
		}
		
		if (address != null) {
			rtnAddress = address.getHostAddress();
		}
		return rtnAddress;
	}
	
	
	/**
	 * @info		getStringFromBytes()
	 * @category	바이트 배열을 스트링으로 변환한다.
	 * @param
	 * @return
	 */
	public static String getStringFromBytes(byte[] _data) {
		int size = _data.length;
		StringBuffer sb = new StringBuffer(size);
		for (int _i = 0; _i < size; _i++) {
			sb.append((char) (_data[_i] & 0xff));
		}
		return sb.toString();
	}

	
	/**
	 * @info		setLocalPushNotification()
	 * @category	로컬 노티 설정
	 * @param
	 * @return
	 */
	public static void setLocalPushNotification(Context _context, int _id, String _title, String _sender, String _message, String _callbackUrl, int _seconds) {
		setLocalPushNotification(_context, _id, _title, _sender, _message, _callbackUrl, "1", null, null, _seconds);
	}


	/**
	 * @info		setLocalPushNotification()
	 * @category	로컬 노티 설정
	 * @param		Context
	 * @return
	 */
	public static void setLocalPushNotification(Context _context, int _id, String _title, String _sender, String _message, String _callbackUrl, String _type, String _leftbtn, String _rightbtn, int _seconds) {
		
		Intent intent = new Intent("com.rentevo.push.intent.LOCAL");
		intent.addCategory(_context.getPackageName());
		intent.putExtra("title", _title);
		intent.putExtra("sender", _sender);
		intent.putExtra("msg", _message);
		intent.putExtra("callback", _callbackUrl);
		intent.putExtra("gvNotificationId", _id + "");
		if (_type.equals("2")) {
			intent.putExtra("pushtype", _type);
			intent.putExtra("leftbtn", _leftbtn);
			intent.putExtra("rightbtn", _rightbtn);
		}
		PendingIntent sender = PendingIntent.getBroadcast(_context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar calender = Calendar.getInstance();
		calender.setTimeInMillis(System.currentTimeMillis());
		calender.add(Calendar.SECOND, _seconds);
		
		// 알람 서비스 등록
		AlarmManager am = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP,  calender.getTimeInMillis(), sender);
	}
	
	
	/**
	 * @info		cancelLocalPushNotification()
	 * @category	로컬 노티 취소
	 * @param
	 * @return
	 */
	public static void cancelLocalPushNotification(Context _context, int _id) {
		
		Intent intent = new Intent("com.rentevo.push.intent.LOCAL");
		intent.addCategory(_context.getPackageName());
		PendingIntent sender = PendingIntent.getBroadcast(_context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		// 알람 서비스 해제
		AlarmManager am = (AlarmManager) _context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
		
	}
	
	
	/**
	 * @info		isAndroidPlayer()
	 * @category	Player 에 제한이 없거나, 디바이스 자체에 SIM 카드 슬롯이 없는,
	 *				즉 해외 버전과 구분하기 위함.
	 * @param		_context
	 * @return
	 */
	public static boolean isAndroidPlayer(Context _context) {
		
		TelephonyManager tManager	= (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		int nSimState				= tManager.getSimState();
		
		// CDMA & GSM & NO TelePhony classes in SDK.
		if (  tManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			return true;
		} else if (nSimState == TelephonyManager.SIM_STATE_ABSENT || nSimState == TelephonyManager.SIM_STATE_UNKNOWN) {
			return true;
		}
		
		return false;
		
	}
	
	
	/**
	 * @info		isNetAvailable()
	 * @category	네트워크 가용성을 질의.
	 * @param		
	 * @return		-1 :	Not Connected. / 0 : WAN / 1 : WIFI / 네트워크 타입을 반환.
	 */
	public static int isNetAvailable(Context _context) {
		
		boolean _reachable = false;
		
		ConnectivityManager conn_manager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
		
		if (network_info != null) {
			_reachable = network_info.isConnected();
		}
		
		return (_reachable) ? network_info.getType() : -1;
	}
	
	
	public static AlertDialog getNonCancelalbeAlertDialog(Context _context, String _title, String _message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setCancelable(false);
		builder.setTitle(_title);
		builder.setMessage(_message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setNeutralButton("", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				log("|	setNeutralButton.  OK");
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		AlertDialog alert	= builder.create();
		alert.setOwnerActivity((Activity) _context);
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				log("|	setOnDismissListener.  OK");
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		
		return alert;
	}
	
	
	/**
	 * @info		getCarrierName()
	 * @category	통신사 타입 5자리(KT:45002/KTF:45004/SKTEleCom:45005/LGT45006)
	 */
	public static String getCarrierName(Context _context) {
		
		String rtn	= null;
		
		TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		
		/* getSimOperator() : SIM 의 포트번호 및 국가별 코드만 반환.  ( 국가코드 + 포트번호 ) = 기본 3자리
		 * getNetworkOperator() : 국가별 코드에 NET 회사별 NET 번호 반환. ( 국가코드 + 포트번호 ) = 기본 5자리
		 * getSimOperatorName() : 국가별 회사 이름 반환. ( SKTelecom / KT ) 
		 * ------------------------------------------------------------------------------
		 * SKT(SKTelencom)		: 450	45005 / 45008(SK 선불)
		 * KT(KTF)				: 450	45002 / 45004	< KT/KTF 는 구분이 어려우며, 통합적으로 쓰임.
		 * LG(LG telecom)		: 450	45006
		 * LG(LG U+)			: 450	45006
		 */
		
		rtn = tm.getNetworkOperator();
		
		if (rtn == null) {
			return "0";
		} else {
			
			int nLength = rtn.length();
			if (nLength > 4) {
				
				String mcc = rtn.substring(0,3);
				String mnc = rtn.substring(nLength - 2, nLength);
				
				// 국내 SIM 의 경우 MCC + MNC 끝 2자리로 셋팅.
				if (mcc.equals("450")) {
					rtn = mcc + mnc;
				}
				
			} else {
				return rtn = "0";
			}
			
		}
		
		return rtn;
		
	}	// end of getCarrierName
	
	
	// 부가 수집 항목.
	
	
	/**
	 * @info		getNetworkMcc()
	 * @category	Network Mobile Country Code : 450(Korea)
	 */
	public static String getNetworkMcc(Context _context) {
		
		String rtn	= null;
		
		TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
		
		/* getSimOperator() : SIM 의 포트번호 및 국가별 코드만 반환.  ( 국가코드 + 포트번호 ) = 기본 3자리
		 * getNetworkOperator() : 국가별 코드에 NET 회사별 NET 번호 반환. ( 국가코드 + 포트번호 ) = 기본 5자리
		 * ------------------------------------------------------------------------------
		 * SKT(SKTelencom)		: 450	45005 / 45008(SK 선불)
		 * KT(KTF)				: 450	45002 / 45004	< KT/KTF 는 구분이 어려우며, 통합적으로 쓰임.
		 * LG(LG telecom)		: 450	45006
		*/
		
		rtn = tm.getNetworkOperator();
		if (rtn == null) {
			return "0";
		}
		else if (rtn.length() > 4) {
			rtn = rtn.substring(0,3);
		}
		else {
			return "0";
		}
		
		return rtn;
	}
	
	
	// 부가 수집 항목.
	
	
	/*
	 * 아시아 국가 MCC 에 속해 있는지 여부.
	 */
	public static boolean isAsiaClient(Context _context) {
		
		String operator		= getNetworkMcc(_context);
		boolean _bRtn	= false;
		
		if (operator.equals("0")) {
			_bRtn	= false;
		} else if (operator.equals("450")	// KOREA
				|| operator.equals("441")		// JAPAN
				|| operator.equals("440")		// JAPAN
				|| operator.equals("461")		// CHINA
				|| operator.equals("460")		// CHINA
				|| operator.equals("466")) {	// TAIWAN
			_bRtn	= true;
		}
		
		return _bRtn;
		
	}
	
	
	/**
	 * @info		getLanguage()
	 * @category	Language Code Strings.
	 */
	public static String getLanguage(Context _context) {
		
		String rtn	= null;
		rtn			= Locale.getDefault().toString();
		
		if (rtn == null) {
			rtn = "0";
		}
		
		return rtn;
		
	}
	
	
	/**
	 * @info		isDomestic()
	 * @category	국내 여부 비교.
	 */
	public static boolean isDomestic(Context _context) {
		
		String name = getCarrierName(_context);
		log("");
		log("|	isDomestic	Carrier Name = " + name);
		log("");
		return (name.equals("45005") || name.equals("45008") || name.equals("45006")) ? true : false;
		
	}
	
	
	/**
	 * @info		getMCC()
	 * @category	단말 설정의 MCC 반환.
	 */
	public static int getMCC(Context _context) {
		
		Configuration config = _context.getResources().getConfiguration();
		return (config.mcc);
		
	}
	
	
	/**
	 * @info		getMNC()
	 * @category	단말 설정의 MNC 반환.
	 */
	public static int getMNC(Context _context) {
		
		Configuration config = _context.getResources().getConfiguration();
		return (config.mnc);
		
	}
	
	
	/**
	 * @info		getTimeZone()
	 * @category	시간대 스트링 반환.
	 */
	public static String getTimeZone(Context _context) {
		
		String rtn 		= null;
		Calendar cal 	= Calendar.getInstance(Locale.getDefault());
		TimeZone  tz	= cal.getTimeZone();
		rtn				= tz.getDisplayName(false, TimeZone.SHORT, Locale.getDefault());
		
		if (rtn == null) {
			rtn 	= "0";
		}
		return rtn;
		
	}
	

	/**
	 * @info		getTimeString()
	 * @category	시간대 스트링 포멧 반환.
	 */
	public static String getTimeString(long durationInMilliseconds) {
		
		SimpleDateFormat sdf;
		
		if (durationInMilliseconds > 1000 * 60 * 60) {
			sdf = new SimpleDateFormat("", Locale.getDefault());
		} else {
			sdf = new SimpleDateFormat("", Locale.getDefault());
		}
		
		return sdf.format(new Date(durationInMilliseconds));
		
	}
	
	
	/**
	 * @info		getTimeStemp()
	 * @category	시간대 스트링 포멧 반환.
	 */
	public static String getTimeStemp(long _timeMills) {
		
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyy/MM/dd-HH:mm:ss", Locale.getDefault());
		long time = _timeMills;	
		
		TimeZone z = TimeZone.getDefault();
		log("|| Dex file Zone getDisplayName () = "	+ z.getDisplayName());
		log("|| Dex file Zone getID () = "				+ z.getID());

		int offset = z.getOffset(time);
		float hours = offset/3600000.0f;
		log("|| Dex file Zone GMT " + hours);
		
		return sdf.format(new Date(_timeMills));
		
	}


	/**
	 * @info		openUrl()
	 * @category	URl 바로 열기(런쳐에서)
	 */
	public static void openUrl(Context _context, String _query)	{
		try {
			_context.startActivity(
				
				Intent.getIntent(_query).setAction(
						Intent.ACTION_VIEW));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}


	/**
	 * @info		getGoogleAccount()
	 * @category	구글 계정을 가져온다
	 */
	public static String getGoogleAccount(Context _context) {
		
		Account[] accounts	= AccountManager.get(_context).getAccountsByType("com.google");
		return (accounts.length > 0) ? accounts[0].name : null;
		
	}
	
	
	/**
	 * @info	saveDataToFile(String strFile, byte[] buf)
	 * @category	=파일 저장/읽기 관련=
	 *	파일 저장
	 */
    public static int saveDataToFile(Context _context, String strFile, byte[] buf) {
	
		int rValue = 0;
		File path = _context.getFilesDir();
		File newFile = new File(path.getAbsolutePath(), strFile);
		try {
		    if ((newFile.exists() == true || (newFile.exists() == false && newFile.createNewFile() == true))
			    && newFile.canWrite() == true) {
			FileOutputStream os = _context.openFileOutput(strFile, Context.MODE_PRIVATE);
			try {
			    os.write(buf);
			    os.flush();
			    os.getFD().sync();
			} finally {
			    os.close();
			}
			rValue = buf.length;
		    }
		} catch (Exception e)
		{
		    System.out.println("saveDataToFile exception occur");
		    e.printStackTrace();
		    rValue = 0;
		}
		
		return rValue; 
    }
    
    
	/**
	 * @info	byte[] readDataFromFile(String strFile)
	 * @category	=파일 저장/읽기 관련=
	 *	파일 읽기
	 */
    public static byte[] readDataFromFile(Context _context, String strFile) {
    	
		byte[] reValue = null;
		try{
		    File path = _context.getFilesDir();
		    File newFile = new File(path.getAbsolutePath(), strFile);
		    if (newFile.exists() == true
			    && newFile.canRead() == true)
			{
				FileInputStream is = new FileInputStream(newFile);
				int iAvailable = (int) newFile.length();
				byte[] buf = new byte[iAvailable];
				BufferedInputStream in = new BufferedInputStream(is);
				int readSize;
				try {
				    readSize = in.read(buf);
				} finally {
				    in.close();
				}
				if (iAvailable >= 1 && iAvailable == readSize)
				{
				    reValue = buf;
				}
			}
		}
		catch (Exception e)
		{
		    System.out.println("readDataFromFile exception occur");
		    e.printStackTrace();
		    reValue = null;
		}
		
		return reValue;
	
    }
    
    
    /**
	 * <pre>
	 * Description
	 * 	Activity 영역에 브로드 캐스트 메시지 발송.
	 * </pre>
	 */
    public static void localBroadcastMessage(Context context, String message) {
    	/** Intent Action */
        String MESSAGE_ACTION = context.getPackageName() + ".MESSAGE_ACTION";
    	Intent intent = new Intent(MESSAGE_ACTION);
		intent.putExtra("testMessage", message);
    	// System-wide Broadcast.
    	context.sendBroadcast(intent);
    }
    
    
    /**
	 * <pre>
	 * Description
	 * 	앱이 최상위(포그라운드) 태스크인지 여부 반환.
	 * </pre>
	 */
    public static boolean isApplicationForeground(Context context) {
    	
    	  ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	  List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
    	  if ( !tasks.isEmpty() ) {
    	    ComponentName topActivity = tasks.get(0).topActivity;
    	    if ( topActivity.getPackageName().equals(context.getPackageName()) ) {
    	      return true;
    	    }
    	  }
    	  return false;
    }


	public static char[][] mapData = {
				
	};
}
