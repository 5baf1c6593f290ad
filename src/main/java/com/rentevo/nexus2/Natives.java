/*
 * Bridges a native game engine and the Android side through static members only. Java calls into
 * the engine through the native declarations, and private static methods that nothing in Java
 * calls are entry points the engine can reach over JNI, which ignores access modifiers. Nearly
 * every callback goes through the shared static NexusGLActivity.myActivity, so that field must
 * hold a live NexusGLActivity before the engine calls back. File reads fall back in a fixed order
 * from assets to two storage paths to the expansion file. Saves go to the app's private files
 * directory, and legacy values kept in the "gameSave" SharedPreferences are moved into files on
 * first load. View changes are posted to mHandler so they run on its thread, while most other
 * calls run on whatever thread invokes them.
 */
package com.rentevo.nexus2;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Debug;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.rentevo.fishing.ui.SkeletonUIControllerView;
import com.rentevo.lib.GvActivity;
import com.rentevo.lib.dlc.DlcUtil;
import com.rentevo.lib.downloader.GvDownloadHelper;
import com.rentevo.lib.manager.GvDataManager;
import com.rentevo.lib.news.GvInterstitialActivity;
import com.rentevo.lib.profile.GvProfileData;
import com.rentevo.lib.security.Base64Nexus2;
import com.rentevo.lib.utils.GvMemInfoReader;
import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.cpi.GiftData;
import com.rentevo.nexus2.download.FileDownUtil;
import com.rentevo.nexus2.iap.InApp;
import com.rentevo.nexus2.sensor.NexusSensor;
import com.rentevo.nexus2.ui.NexusSound;
import com.rentevo.nexus2.ui.UIEditNumber;
import com.rentevo.nexus2.ui.UIEditText;
import com.ixrorio.hsp.itemdelivery.model.ItemInfo;
import com.ixrorio.hsp.line.HSPLine;
import com.immersion.uhl.Launcher;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import jp.quatenex.SJFISHING.LineManager;
import jp.quatenex.SJFISHING.LinePurchaseData;
import jp.quatenex.SJFISHING.R;

public class Natives {
	/**
	 * Gates most of the logging here; the expansion-file lookups, getLocaleID and a few other
	 * calls log whether or not this is set.
	 */
	static public boolean isEnableNativeLog 			= false;
	static public boolean isCocos2d 					= false;
	public static Class gameActivityClass 				= null;
	
	/**
	 * Media-type codes compared by the DLC* methods. The fields are public, non-final statics, so
	 * reassigning one changes which code those methods accept.
	 */
	public static int MT_EXTERNAL 						= 0;
	public static int MT_INTERNAL 						= 1;
	public static int MT_ALL 							= 2;
	
	/**
	 * Return codes for the DLC helpers. DLCIsAvailableMediaType returns only DLC_RET_SUCCESS or
	 * DLC_RET_ERROR.
	 */
	public static int DLC_RET_SUCCESS 					= 1;
	public static int DLC_RET_NOTEXIST					= 2;
	public static int DLC_RET_NOTCONNECTED				= 3;
	public static int DLC_RET_NOMEMORY					= 4;
	public static int DLC_RET_UNZIPERROR				= 5;
	public static int DLC_RET_ERROR						= 0;
	
    /**
     * Set at once by setKeepScreenOn, while the window flag follows later on mHandler, so for a
     * short time this can lead the actual window state.
     */
    public static boolean isKeepScreenOn = false;

	/**
	 * The native declarations have no Java body. The library that defines them must be loaded
	 * before any of them is called, or the call throws UnsatisfiedLinkError.
	 */
	public static native void InitializeJNIGlobalRef();
	
	public static native void NativeRender();
	public static native void NativeResize(int _w, int _h);
	public static native void NativeInitDeviceInfo(int _native, int _width);
	public static native void NativeInitWithBufferSize	(int _w, int _h);
	public static native void NativeIsNexusOne(boolean isNexusOne);
	public static native void NativePauseClet();
	public static native void NativeResumeClet();
	public static native void NativeAsyncTimerCallBack(int timerIndex);
	public static native void NativeAsyncTimerCallBackTimeStemp(int timerIndex, int timeStemp);
	public static native void NativeResponseIAP(String productId, int responseCode);
	public static native int NativeUnLockItem(int listType, int category);
	public static native void NativeHandleInAppBiiling(String data, int signature, int eventCode);
	public static native void NativeDestroyClet();
    public static native void NativeNetTimeOut();
	public static native void NativeGetPlayerName(String pName);
	public static native String NativeGetPublicKey();
	public static native void SetCletStarted(boolean _isStarted);
	public static native void handleCletEvent(int event_code, int arg1, int arg2, int obj);
	public static native void handleCletEventEx(int event_code, String _token, String _cmd, String _description, String arg4, int arg2, long obj, int obj2);
	
	//VeldeTix interface
	public static native void veldetixSendURLData(int id);
	
    /**
     * Must be assigned before any NexusTouch* wrapper below is called, because each wrapper
     * dereferences it without a null check.
     */
    public static NexusTouch nexusTouch = null;
    
    //Nexus Sensor
    public static NexusSensor nexusSensor = null;
    
    //haptic
    public static Launcher m_launcher = null;
	
	public interface EventListener {
		public void OnMessage(String msg);
		public void GWSwapBuffers();
	}
	
	public interface UIListener {
		public void OnUIStatusChange(int status);
		public void OnSoundPlay(int soundId, int volume, boolean isLoop);
		public void OnStopSound();
		public void OnVibrate(int time);
		public void OnEvent(int event);
	}
	
	/**
	 * The two listeners differ in how they are read: eventListener is null-checked before each
	 * use, but every uiListener forwarder calls it unchecked, so setUIListener must run first.
	 */
	private static UIListener uiListener = null;	
	private static EventListener eventListener = null;
	
	public static void setEventListener(EventListener _listener) {
		Natives.eventListener = _listener;
	}
	
	/**
	 * Drops the message silently when no EventListener is registered.
	 */
	private static void OnMessage(String _msg) {
		if (eventListener != null)
			eventListener.OnMessage(_msg);
	}
	
	private static void GWSwapBuffers() {
		if (eventListener != null)
			eventListener.GWSwapBuffers();
	}
	
	public static void setUIListener(UIListener _listener) {
		Natives.uiListener = _listener;
	}
	
	/**
	 * Throws NullPointerException if called before setUIListener; the same holds for the four
	 * forwarders below.
	 */
	private static void OnUIStatusChange(int _status) {
		uiListener.OnUIStatusChange(_status);
	}
	
	private static void OnSoundPlay(int sndID, int vol, boolean isLoop) {
		uiListener.OnSoundPlay(sndID, vol, isLoop);
	}
	
	private static void OnStopSound() {
		uiListener.OnStopSound();
	}
	
	private static void OnVibrate(int _time) {
		uiListener.OnVibrate(_time);
	}
	
	private static void OnEvent(int _event) {
		uiListener.OnEvent(_event);
	}
	
	/**
	 * Casts myActivity to NexusGLActivity, so a ClassCastException follows if another activity
	 * type is stored there.
	 */
	private static void OnAsyncTimerSet(int timeOut, int timerIndex) {
		((NexusGLActivity)NexusGLActivity.myActivity).OnAsyncTimerSet(timeOut, timerIndex);
	}
	
	/**
	 * Same as the two-argument form, but also passes timeStemp through unchanged.
	 */
	private static void OnAsyncTimerSet(int timeOut, int timerIndex, int timeStemp) {
		((NexusGLActivity)NexusGLActivity.myActivity).OnAsyncTimerSet(timeOut, timerIndex, timeStemp);
	}

	
	//************************************************************************
	//byte[]
	//************************************************************************
	private static int isAssetExist(String _fileName) {
		// Returns the byte count of an asset, taken from available(), or the expansion-file size
		// when the asset cannot be opened; 0 means it was not found in either place.
		if(isEnableNativeLog){
			GvUtils.log("==== isAssetExist " + _fileName);
		}

		InputStream is = null;
		int readLen = 0;

		
		try {
			is = NexusGLActivity.myActivity.getAssets().open(_fileName);
			readLen = is.available();
			is.close();
		} catch (Exception e) {
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
					// If closing the failed stream itself throws, the method returns early with
					// the current count and never reaches the expansion lookup.
					return readLen;
				}
			}

			// not in the assets, look in the expansion file
			readLen = isExpansionFileExist(_fileName);
			
		}

		return readLen;
	}

	/**
	 * Reads a whole asset into memory. On IOException it falls back to loadFileFromStorage, which
	 * in turn ends at the expansion file, so null means all four sources failed.
	 */
	private static byte[] readAssete(String _fileName) {
		byte[] rtnBytes = null;

		InputStream is = null;

		byte[] buffer;
		ByteArrayOutputStream bo = null;

		try {
			is = NexusGLActivity.myActivity.getAssets().open(_fileName);

			// The buffer is only a chunk size. Math.max keeps it at least one byte, because read
			// into a zero-length array returns 0 instead of -1 and the loop below would never end.
			buffer = new byte[Math.max(is.available(), 1)];
			bo = new ByteArrayOutputStream();

			int readLen;

			// Copies chunk by chunk until end of stream, so the result is complete even when
			// available() under-reports the asset size.
			while ((readLen = is.read(buffer)) != -1)
				bo.write(buffer, 0, readLen);

			is.close();

			rtnBytes = bo.toByteArray();

			bo.close();

			return rtnBytes;

		} catch (IOException ex) {
			if (isEnableNativeLog) {
				GvUtils.log("==== readAssete IOException" + _fileName);
			}

			try {
				if (is != null)
					is.close();
			} catch (IOException ee) {
				// A failure while closing returns null here and skips the storage fallback
				// entirely.
				return null;
			}

			try {
				if (bo != null)
					bo.close();
			} catch (IOException ee) {
				return null;
			}

			// Fallback reached only through IOException; any other exception escapes this method.
			rtnBytes = loadFileFromStorage(_fileName);
		}

		return rtnBytes;
	}

	//----------------------------------------------------------
	// Expansion File
	//----------------------------------------------------------
	private static int isExpansionFileExist(String _filepath)
	{
		int rtn = 0;
		
		GvUtils.log("==== isExpansionFileExist " + _filepath);
		GvUtils.log("| GvExpansion FilePath = " + GvDownloadHelper.shared().getFilePath());
		
		byte[] buffer = GvDownloadHelper.shared().readFileFromExpansion((NexusGLActivity)NexusGLActivity.myActivity, _filepath);
		
		if(buffer != null ){
			rtn = buffer.length;
		}else{
			GvUtils.log("==== isExpansionFileExist file not found : " + _filepath);
		}
		
		return rtn;
	}
	
	/**
	 * Returns the entry's bytes, or null when the expansion helper cannot find it.
	 */
	private static byte[] loadFileFromExpansionFile(String _filepath)
	{
		byte[] buffer = null;
		GvUtils.log("| loadFileFromExpansionFile " + _filepath);
		GvUtils.log("| GvExpansion FilePath = " + GvDownloadHelper.shared().getFilePath());
		
		buffer = GvDownloadHelper.shared().readFileFromExpansion((NexusGLActivity)NexusGLActivity.myActivity, _filepath);
		
		if(buffer == null){
			buffer = null;
			GvUtils.log("| loadFileFromExpansionFile file not found : " + _filepath);
		}
		
		return buffer;
	}
	
	//*************************************************************************************
	//HTTP download
	//*************************************************************************************
	public static int GetFileFromHttp(String fileUrl, String filePath, String fileName, int fileSize) {
		return FileDownUtil.GetFileFromHttp(fileUrl, filePath, fileName, fileSize, true);
	}
	
	/**
	 * Only 1 turns progress on; 0, 2 or any other value turns it off.
	 */
	public static int GetFileFromHttp(String fileUrl, String filePath, String fileName, int fileSize, int _showProgress) {
		return FileDownUtil.GetFileFromHttp(fileUrl, filePath, fileName, fileSize, _showProgress == 1? true : false);
	}
	
	public static int GetFileFromHttp_Ex(String fileUrl, String filePath, String fileName, int fileSize, int curNum, int totalNum) {
		return FileDownUtil.GetFileFromHttp_Ex(fileUrl, filePath, fileName, fileSize, curNum, totalNum, true);
	}
	
	public static int GetFileFromHttp_Ex(String fileUrl, String filePath, String fileName, int fileSize, int curNum, int totalNum, int _showProgress) {
		return FileDownUtil.GetFileFromHttp_Ex(fileUrl, filePath, fileName, fileSize, curNum, totalNum, _showProgress == 1? true : false);
	}
	
	/**
	 * Returns a size taken from available() for the first existing candidate: the sd-card path,
	 * then the absolute path, then the expansion file. 0 means none was found.
	 */
	private static int isDownloadFileExist(String _filepath){
		// _filepath is appended with no separator added, so either the prefix must end with one or
		// _filepath must start with one.
		String sdPath = FileDownUtil.getSdCardFilePaht() + _filepath;
		
		if(isEnableNativeLog){
			GvUtils.log("==== isDownloadFileExist1 " + sdPath);
		}
        
        File file = new File(sdPath);
		
		int rtn = 0;
        
        FileInputStream is = null;
        
        try{
	        if(file.exists()) {
	        	is = new FileInputStream(file);
	        	rtn = is.available();
	        	is.close();
	        }else{
	    		sdPath = FileDownUtil.GetAbsolutPath() + _filepath;
	    		
	    		if(isEnableNativeLog){
	    			GvUtils.log("==== isDownloadFileExist2 " + sdPath);
	    		}
	    		
	            File file1 = new File(sdPath);
	            if(file1.exists()) {
	            	is = new FileInputStream(file1);
	            	rtn = is.available();
	            	is.close();
	            }
	        }
	        
        }catch (FileNotFoundException e) {
        	if(is != null) {
				try {
					is.close();
				} catch (IOException e1) {
				}
			}
        	// A FileNotFoundException returns the count found so far and skips the expansion
        	// lookup; an IOException instead falls through to it.
        	return rtn;
        } catch (IOException e) {
        	if(is != null) {
				try {
					is.close();
				} catch (IOException e1) {
				}
			}
        } 
		
		// Only a count of 0 reaches the expansion lookup; any positive size from either storage
		// path is returned as is.
		if(rtn > 0 ){
		}else{
			
			rtn = isExpansionFileExist(_filepath);
		}
		
		return  rtn;
	}
	
	/**
	 * Loads a file from the sd-card path or the absolute path, checked in that order, and ends at
	 * the expansion file. If the first file exists but reading it throws, the second path is never
	 * tried and control goes straight to the expansion file.
	 */
	private static byte[] loadFileFromStorage(String _filepath) {
		
		if(isEnableNativeLog) {
			GvUtils.log("| loadFileFromStorage " + _filepath);
		}
		
        byte[] rtnBytes = null;
        
        byte[] buffer;
        ByteArrayOutputStream bo = null;
        FileInputStream fis = null;
        
        String sdPath = FileDownUtil.getSdCardFilePaht() + _filepath;
        
        File file = new File(sdPath);

        if(file.exists()) {
        	try {
        		fis = new FileInputStream(file);

        		// Same one-byte minimum as in readAssete, for the same reason.
        		buffer = new byte[Math.max(fis.available(), 1)];
        		bo = new ByteArrayOutputStream();

        		int readLen;

        		while ((readLen = fis.read(buffer)) != -1) {
        			bo.write(buffer, 0, readLen);
        		}

        		fis.close();

        		rtnBytes = bo.toByteArray();
        		
        		bo.close();
        		
        		return rtnBytes;
        	} catch (Exception ex) {
        		// The exception is printed and swallowed, and control falls through to the
        		// expansion lookup.
        		ex.printStackTrace();
        	} finally {
        		// Runs on the success path too, closing streams that are already closed; a second
        		// close has no effect on these stream types.
        		try {
        			if(fis != null) fis.close();
        			if (bo != null) bo.close();
        		} catch (IOException ee) {
        		}
        	}
        	
        } else {
        	//sdcard에서 읽을 수 없다면 임시저장 파일을 읽어본다.
        	if(isEnableNativeLog) {
        		GvUtils.log("| loadFileFromStorage file not found : sdcard " + sdPath);
        	}

    		sdPath = FileDownUtil.GetAbsolutPath() + _filepath;
            File file1 = new File(sdPath);

            if(file1.exists()) {
            	try {
            		fis = new FileInputStream(file1);
            		
            		buffer = new byte[Math.max(fis.available(), 1)];
            		bo = new ByteArrayOutputStream();
            		
            		int readLen;
            		
            		while ((readLen = fis.read(buffer)) != -1) {
            			bo.write(buffer, 0, readLen);
            		}
            		
            		fis.close();
            		
            		rtnBytes = bo.toByteArray();
            		
            		bo.close();
            		
            		return rtnBytes;
            	} catch (Exception ex) {
            		ex.printStackTrace();
            	} finally {
            		try {
            			if(fis != null) fis.close();
            			if (bo != null) bo.close();
            		} catch (IOException ee) {
            		}
            	}
            }else{
            	if(isEnableNativeLog) {
            		GvUtils.log("| loadFileFromStorage file not found : Absol_path " + sdPath);
            	}
            }
		}

        // Reached when neither storage file exists or when reading one of them failed.
        rtnBytes = loadFileFromExpansionFile(_filepath);

		return rtnBytes;
	}
	
	//*********************************************************************************************
	// make file in phon
	//*********************************************************************************************

	//----------------------------------------------------------
	// File descriptor
	//----------------------------------------------------------
	public static File ccgxGetPath() {
		return NexusGLActivity.myActivity.getFilesDir();
	}

	/**
	 * Returns the number of bytes written, or 0 on any failure. Because openFileOutput rejects
	 * names that contain a path separator, strFile must be a plain file name.
	 */
	public static int ccgxSaveDataToFile(String strFile, byte[] buf) {

		int result = 0;

		if (isEnableNativeLog) {
			GvUtils.log("ccgxSaveDataToFile");
		}

		File path = ccgxGetPath();

		File newFile = new File(path.getAbsolutePath(), strFile);

		try {
			// Creating the file first lets the canWrite check below run on a real file.
			if (!newFile.exists()) {
				if (!newFile.createNewFile()) {
					if (isEnableNativeLog) {
						GvUtils
								.log("ccgxSaveDataToFile failed to create new file");
					}
					return result;
				}
			}

			if (!newFile.canWrite()) {
				if (isEnableNativeLog) {
					GvUtils.log("ccgxSaveDataToFile canWrite return false");
				}

				return result;
			}

			// MODE_PRIVATE without MODE_APPEND truncates, so any earlier contents are replaced
			// entirely.
			FileOutputStream os = NexusGLActivity.myActivity.openFileOutput(
					strFile, Context.MODE_PRIVATE);
			os.write(buf);
			os.flush();
			
			// Forces the bytes to storage before success is reported.
			os.getFD().sync();
			os.close();
			
			// An empty buf also returns 0, so callers cannot tell an empty save from a failed one.
			result = buf.length;

		} catch (Exception e) {
			if (isEnableNativeLog) {
				GvUtils.log("ccgxSaveDataToFile exception occur");
			}

			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns the file's bytes, or null when the file is missing, unreadable, short-read or
	 * throws. A zero-length file gives an empty array, not null, because reading into a
	 * zero-length buffer returns 0, which equals the length.
	 */
	public static byte[] ccgxLoadDataFromFile(String strFile) {
		if (isEnableNativeLog) {
			GvUtils.log("ccgxLoadDataFromFile");
		}

		byte[] vec = null;

		File path = ccgxGetPath();

		File newFile = new File(path.getAbsolutePath(), strFile);

		if (!newFile.exists()) {
			if (isEnableNativeLog) {
				GvUtils.log("ccgxLoadDataFromFile not exists");
			}
			return vec;
		}

		if (!newFile.canRead()) {
			if (isEnableNativeLog) {
				GvUtils.log("ccgxLoadDataFromFile can not read");
			}
			return vec;
		}

		try {
			FileInputStream is = new FileInputStream(newFile);
			int length = (int) newFile.length();
			byte[] buf = new byte[length];
			BufferedInputStream in = new BufferedInputStream(is);
			// A single read must deliver the full length; any shorter count makes the method
			// return null instead of partial data.
			int readSize = in.read(buf);

			in.close();

			if (length != readSize) {
				if (isEnableNativeLog) {
					GvUtils.log("ccgxLoadDataFromFile read size error");
				}

				return vec;
			}

			vec = buf;

		} catch (Exception e) {
			if (isEnableNativeLog) {
				GvUtils.log("ccgxLoadDataFromFile exception occur");
			}

			e.printStackTrace();
		}

		return vec;
	}
	
    /**
     * Returns false both when the file is missing and when deletion fails.
     */
    public static boolean ccgxDeleteFile(String strFile)
    {
        boolean rtn = false;
        
        if(isEnableNativeLog) {
            GvUtils.log("ccgxDeleteFile = "+strFile);
        }
        
        File path = ccgxGetPath();
        
        File newFile = new File(path.getAbsolutePath(), strFile);
        
        if(!newFile.exists()){
            return rtn;
        }else{
            rtn =  newFile.delete();
        }
        
        return rtn;
    }
    
    /**
     * Measures the file by reading all of it. It returns 0 for missing, unreadable, short-read and
     * empty files alike, so 0 never proves the file is absent.
     */
    public static int ccgxIsFileExist(String strFile)
    {
        int rtn = 0;
        
        File path = ccgxGetPath();
        
        File newFile = new File(path.getAbsolutePath(), strFile);
        
        if(!newFile.exists()) {
            if(isEnableNativeLog) {
                GvUtils.log("ccgxIsFileExist not exists");
            }
        } else {
            
            if(!newFile.canRead()) {
                if(isEnableNativeLog) {
                    GvUtils.log("ccgxIsFileExist can not read");
                }
            } else {
                try {
                    FileInputStream is = new FileInputStream(newFile);
                    int length = (int)newFile.length();
                    byte[] buf = new byte[length];
                    BufferedInputStream in = new BufferedInputStream(is);
                    int readSize = in.read(buf);
                    
                    in.close();
                    
                    if(length == readSize) {
                        rtn = buf.length;
                    } else {
                        if(isEnableNativeLog) {
                            GvUtils.log("ccgxIsFileExist read size is mismatch");
                        }
                    }
                } catch (Exception e) {
                    if(isEnableNativeLog) {
                        GvUtils.log("ccgxIsFileExist exception occur");
                    }
                    
                    e.printStackTrace();
                }
            }
        }
        
        return rtn;
    }

    //************************************************************************
    //byte file
    //************************************************************************
    private static int isFileExist(String _name) {
        if(isEnableNativeLog){
            GvUtils.log("||===========================");
            GvUtils.log("|| isFileExist dataString " + _name); 
            GvUtils.log("||===========================");
        }
        
        int rtn = 0;
        
		SharedPreferences pre = NexusGLActivity.myActivity.
		getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		
		// Legacy saves are stored as Base64Nexus2 text under the same key as the file name.
		String dataString = pre.getString(_name, null);

		if(dataString != null){
		
			byte[] rtnbyte = Base64Nexus2.decode(dataString);
			
			if(isEnableNativeLog){
				GvUtils.log("|| isFileExist : SharedPreference dataString is valid");
			}
			
			rtn = rtnbyte.length;
		}else{
			if(isEnableNativeLog){
				GvUtils.log("|| isFileExist : SharedPreference dataString is null");
			}
	        rtn = ccgxIsFileExist(_name);
		}

        return rtn;
    }

    /**
     * Writes only to the private file, never to preferences, so new saves never land in the legacy
     * store.
     */
    private static int saveFile(String _name, byte[] pData) {
        if(isEnableNativeLog){
            GvUtils.log("||===========================");
            GvUtils.log("|| Save data " + _name);
        }
        
        return ccgxSaveDataToFile(_name, pData);
    }

	/**
	 * Moves legacy data into a file. The preference is decoded, written to the file only if that
	 * file measures 0, and removed only once the file size matches. For example, with 120 decoded
	 * bytes and no file, it saves, measures 120, removes the preference and loads the file. If an
	 * existing file already held 80 bytes, nothing is written, 80 differs from 120, the preference
	 * stays, and the file's 80 bytes are returned.
	 */
	private static byte[] loadFile(String _name) {

		byte[] vec = null;

		if(isEnableNativeLog){
			GvUtils.log("||===========================");
			GvUtils.log("|| Load  = " + _name);
		}
		
		SharedPreferences pre = NexusGLActivity.myActivity.
		getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		
		String dataString = null;

		dataString = pre.getString(_name, null);

		if(dataString != null){
			if(isEnableNativeLog){
				GvUtils.log("|| dataString " + dataString);
				GvUtils.log("||===========================");
			}
			
			byte[] rtn =  Base64Nexus2.decode(dataString);
			
	        // Does not overwrite a non-empty file, so the existing file takes precedence over the
	        // legacy value.
	        if(ccgxIsFileExist(_name)==0) {
	        	ccgxSaveDataToFile(_name, rtn);
	        }
	        
	        // Removes the preference only after the file holds the same number of bytes, so a
	        // failed save keeps the legacy copy for the next attempt.
	        if(ccgxIsFileExist(_name)==rtn.length) {
				SharedPreferences.Editor editor = pre.edit();
			    editor.remove(_name);
			    editor.commit();
	        }

			// The result always comes from the file, so if the save above failed this returns null
			// even though the preference held data.
			vec = ccgxLoadDataFromFile(_name);
			
		}else{
			vec = ccgxLoadDataFromFile(_name);			
		}

        return vec;
	}

	/**
	 * Removes any legacy preference entry first, then the file. It returns 1 only when the file is
	 * deleted, so a key that existed only in preferences still reports 0.
	 */
	private static int deleteFile(String _name) {
		int isSuccess = 1;
		
		if(isEnableNativeLog){
			GvUtils.log("||===========================");
			GvUtils.log("|| delete data " + _name);
			GvUtils.log("||===========================");
		}
		 
		SharedPreferences pre = NexusGLActivity.myActivity.
				getSharedPreferences("gameSave", Context.MODE_PRIVATE);
			
		SharedPreferences.Editor editor = pre.edit();
		editor.remove(_name);
		// commit writes synchronously, so the entry is gone before the file deletion is attempted.
		editor.commit();
		
		if(ccgxDeleteFile(_name) == false){
			isSuccess = 0;
		}

        return isSuccess;
	}
	
	private static int makeFolder(boolean issdcard, String path){
		return FileDownUtil.makeFolder(issdcard, path);
	}
	
	//*************************************************************************
	//Base Libary
	//*************************************************************************
	private static String getAbsolueFilePath()
	{
		return NexusGLActivity.myActivity.getFilesDir().getAbsolutePath();
	}
	
    private static void stopAndroidSound()
    {
        NexusSound.stopAllSound();
    }
    
    private static void vibrateAndroid(int _time)
    {
        NexusSound.Vibrator(_time);
    }
	
	//Utills
    private static byte[] getPhoneNumber() {
    	return GvUtils.getPhoneNumber(NexusGLActivity.myActivity).getBytes();
    }
    
    private static byte[] getOldPhoneNumber() {
    	return GvUtils.getOldPhoneNumber(NexusGLActivity.myActivity).getBytes();
    }
    
    private static byte[] getPhoneModel() {
    	return GvUtils.getPhoneModel().getBytes();
    }
    
    private static byte[] getMacAddress() {
    	return GvUtils.getMacAddress(NexusGLActivity.myActivity).getBytes();
    }
    
    private static byte[] getDeviceID() {
    	return GvUtils.getDeviceID(NexusGLActivity.myActivity).getBytes();
    }
    
    private static byte[] getAndroidID() {
    	return GvUtils.getAndroidID(NexusGLActivity.myActivity).getBytes();
    }
    
    private static byte[] getSimSerialNumber() {
    	return GvUtils.getSimSerialNumber(NexusGLActivity.myActivity).getBytes();
    }
    
    private static byte[] getOsVersion() {
    	return GvUtils.getOsVersion().getBytes();
    }
    
    private static byte[] getDeviceType(){
    	
    	// A fixed value, the same on every device.
    	String type = "AD Default";
    	
    	return type.getBytes();
    }
    
	// 1 Korean, 2 English, 3 Japanese, 4 Traditional Chinese, 5 Simplified Chinese, 6 Thai
	public static int getLocaleID() {
		// Locale.equals compares language, country and variant, so matching is exact. For example,
		// ko_KR gives 1, but plain ko gives 2 because Locale.KOREA carries a country. zh_TW gives
		// 4, zh_CN gives 5, zh_HK gives 2, and both th and th_TH give 6.
		int id = 2;
		 
		GvUtils.log("=== Natives.java > getLocaleID() Begin ===");
		if (Locale.getDefault().equals(Locale.KOREA))	{
			GvUtils.log("| Locale.KOREA (ko)");
			id = 1;
		} else if (Locale.getDefault().equals(Locale.JAPAN)) {
			GvUtils.log("| Locale.JAPAN (ja)");
			id = 3;
		} else if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
			GvUtils.log("| Locale.TRADITIONAL_CHINESE (cn-tw)");
			id = 4;
		} else if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
			GvUtils.log("| Locale.SIMPLIFIED_CHINESE (cn-zh)");
			id = 5;
		} else if (Locale.getDefault().equals(new Locale("th","TH")) ||
		 		   Locale.getDefault().equals(new Locale("th")))	{
			GvUtils.log("| Locale Thailand (th)");
			id = 6;
		} else {
			GvUtils.log("| DEFAULT (en)");
			id = 2;
		} 
		return id;
	}
	
    private static byte[] getLanguage() {
    	return GvUtils.getLanguage(NexusGLActivity.myActivity).getBytes();
    }
		
    private static byte[] getLanguageCode() {
    	GvUtils.log("||||| getLanguageCode "+Locale.getDefault().getISO3Language());
    	// Three-letter ISO 639-2 code of the default locale, for example "kor" or "jpn".
    	return Locale.getDefault().getISO3Language().getBytes();
    }
    
    private static byte[] getCountryCode() {
    	GvUtils.log("||||| getCountryCode "+Locale.getDefault().getISO3Country());
    	// Three-letter country code such as "KOR". It is empty when the default locale has no
    	// country and throws MissingResourceException when no three-letter code exists.
    	return Locale.getDefault().getISO3Country().getBytes();
    }
		
	private static byte[] getCarrierName() {
		return GvUtils.getCarrierName(NexusGLActivity.myActivity).getBytes();
	}

	private static int getCompany(){
		if(isEnableNativeLog){
			GvUtils.log("||||| getCompany "+ GvProfileData.getCompany());
		}

		return GvProfileData.getCompany();
	}
	

	//check network connectivity status
	public static int isNetAvailable() {
		
		// Returns the ConnectivityManager type of the active network when it is connected, for
		// example TYPE_MOBILE (0) or TYPE_WIFI (1), and -1 when there is no connected network.
		int conn_type = -1;
        // Get Connection Manager From Current Activity
        ConnectivityManager conn_manager = (ConnectivityManager)NexusGLActivity.myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        
        // Grab Data Network Info From Connectivity Manager
        android.net.NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
        
        // Get Reachability Flag:
        // Return true if Device Connected to Network and Network is Reachable
        boolean _reachable = (network_info != null && network_info.isConnected());
        
        if(isEnableNativeLog){
        	GvUtils.log("+-----------------------------------");
        	GvUtils.log("|isNetAvailable()");
        	GvUtils.log("|\t_reachable = "+_reachable);
        }
        if(network_info != null ){
        	
        	if(isEnableNativeLog){
        		GvUtils.log("|\t network_info.getType() = "+network_info.getType());
        	}
        }
        if(isEnableNativeLog){
        	GvUtils.log("+-----------------------------------");
        }
        
        // network_info is non-null here because _reachable already required it.
        if(_reachable == true){
        	conn_type = network_info.getType();
        }

        return conn_type;
	}
	
	private static int netConnect()
	{
		return isNetAvailable();
	}

	/**
	 * Posted to mHandler so the view changes on that handler's thread. The current layout must
	 * contain R.id.progress_small, or findViewById returns null inside the Runnable.
	 */
	public static void showLoadingDialog()
	{
        mHandler.post(new Runnable() {	
	       	 public void run () {
		        ProgressBar prog = (ProgressBar)(NexusGLActivity.myActivity.findViewById(R.id.progress_small));
		        prog.setVisibility(View.VISIBLE);
	       	 }
		});
	}
	
	public static void hideLoadingDialog()
	{
        mHandler.post(new Runnable() {	
	       	 public void run () {
		        ProgressBar prog = (ProgressBar)(NexusGLActivity.myActivity.findViewById(R.id.progress_small));
		        // INVISIBLE hides the spinner but keeps its layout space.
		        prog.setVisibility(View.INVISIBLE);
	       	 }
		});
	}
	
	/**
	 * Capitalized alias of hideLoadingDialog with the same behavior.
	 */
	public static void HideLoadingDialog()
	{
		hideLoadingDialog();
	}
	
    /**
     * Handler() binds to the Looper of the thread that initializes this class and throws if that
     * thread has none, so Natives must first be touched on a Looper thread such as the main one.
     */
    private static Handler mHandler = new Handler();
    private static Handler mHandler2 = new Handler();
    
	private static void finishApp() 
	{
	}
	
	private static void SetSpeed(int speed)
	{
		// Passes the value to NexusGLThread.SetFPS unchanged.
		NexusGLThread.SetFPS(speed);
	}
	
	private static void changeUIStatus(int _status) {
		// Runs on the caller's thread, unlike the show and hide methods that post to mHandler.
		NexusGLActivity.uiViewControll.changeUIStatus(_status);
	}
	
	/**
	 * Caches the first successful lookup for the life of the process. After one URL resolves,
	 * later calls return that same address whatever _url they pass. A null lookup leaves the cache
	 * empty, so the next call tries again; until then the result is an empty byte array.
	 */
	private static String strInetHostAddress = null;			
	static private byte[] getInetHostAddress(String _url)
	{
		byte[] Addr = null;
		
		if(strInetHostAddress == null)
		{
			if(_url != null)
			{
				strInetHostAddress=GvUtils.getInetHostAddress(_url);	
			}
		}
		
		if(strInetHostAddress!=null)
			Addr = strInetHostAddress.getBytes();
		else
			Addr = "".getBytes();
		
		return Addr;
	}

	/**
	 * The Runnable reads the field when it runs, not when it is posted. So setKeepScreenOn(true)
	 * followed quickly by setKeepScreenOn(false) applies false in both runs.
	 */
	public static void setKeepScreenOn(boolean bOn) {
		isKeepScreenOn = bOn;
        mHandler.post(new Runnable() {	
	       	 public void run () {
	       	        if(isKeepScreenOn)
	       	            NexusGLActivity.myActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	       	        else
	       	            NexusGLActivity.myActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	       	 }
		});
	}
	
	public static boolean getKeepScreenOn() {
		return isKeepScreenOn;
	}
	
	//edit box
	private static String getPlayerName() {
		return NexusGLActivity.uiViewControll.textInputed;		
	}
	
	/**
	 * Encodes with the KSC5601 charset; characters it cannot map become the charset's replacement
	 * bytes, and an unsupported charset makes the method return null.
	 */
	private static byte[] getPlayerNameByte() {
		byte[] rtnByte = null;
		try {
			rtnByte = NexusGLActivity.uiViewControll.textInputed.getBytes("KSC5601");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rtnByte;
	}
	
	private static void clearPlayerName() {
		// The clear is posted, so a getPlayerName call made right after this can still see the old
		// text.
		mHandler.post(new Runnable() {	
			public void run () {
				NexusGLActivity.uiViewControll.textInputed = "";
			}
		});
	}
	
	private static byte[] getPlayerNumberByte() {
		byte[] rtnByte = null;
		try {
			rtnByte = NexusGLActivity.uiViewControll.numberInputed.getBytes("KSC5601");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return rtnByte;
	}
	
	private static void clearNumber() {
		// Posted like clearPlayerName, so the old digits stay visible until the handler runs.
		mHandler.post(new Runnable() {	
			public void run () {
				NexusGLActivity.uiViewControll.numberInputed = "";
			}
		});
	}
	
	//gvchatime
    public static void GVChatImeShow(String  strHint,
            String  strText,
            int   pInputMode,
            int   pInputFlag,
            int   pReturnType,
            int   pMaxLength,
            int   pFontSize,
            int   txtColor,
            int   bgColor,
            int   x, int y, int w, int h, boolean bAutoClose)
	{
		((NexusGLActivity)NexusGLActivity.myActivity).GVChatImeShow(strHint, strText, pInputMode, pInputFlag, pReturnType, pMaxLength, pFontSize, txtColor, bgColor, x, y, w, h, bAutoClose);
	}
    
    public static void GVChatImeHide()
	{
		((NexusGLActivity)NexusGLActivity.myActivity).GVChatImeHide();
	}

    public static void GVChatImeResize(int offset)
	{
		((NexusGLActivity)NexusGLActivity.myActivity).GVChatImeResize(offset);
	}

    public static boolean GVChatImeIsVisible()
	{
		return ((NexusGLActivity)NexusGLActivity.myActivity).GVChatImeIsVisible();
	}

	public static byte[] GVChatImeGetText()
	{
		return ((NexusGLActivity)NexusGLActivity.myActivity).GVChatImeGetText();
	}

    public static int GVChatImeGetTextLength()
    {
    	return ((NexusGLActivity)NexusGLActivity.myActivity).GVChatImeGetTextLength();
	}

    public static void GVChatImeSetText(String str)
	{
		((NexusGLActivity)NexusGLActivity.myActivity).GVChatImeSetText(str);
	}
	
	public static void showMemoryWarningPopup() {
		((NexusGLActivity)NexusGLActivity.myActivity).GVMemWarnPopupShow();
	}
	
	//**************************************************
	//etc
	//**************************************************
	private static String getVersion() {
		// The version string kept by GvProfileData, not the package versionCode that getAppVersion
		// returns.
		return GvProfileData.getApp_ver();
	}  
	
	public static long getTotalMemory() {
		// Heap currently reserved by the VM, not the limit; getMaxMemory gives the limit.
		return Runtime.getRuntime().totalMemory();
	}
	
	public static int getAppVersion() {
	    // Falls back to 100 when the package manager cannot find this package.
	    int version = 100;
		
		try {
			PackageInfo i = NexusGLActivity.myActivity.getPackageManager().getPackageInfo(NexusGLActivity.myActivity.getPackageName(), 0 );
			version = i.versionCode;
		} catch( PackageManager.NameNotFoundException e ) { }
		
		if(isEnableNativeLog) {
			GvUtils.log("getAppVersion : " + version);
		}
		
		return version;
	}

	public static long getMaxMemory() {
		return Runtime.getRuntime().maxMemory();
	}

	public static long getFreeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public static long getUsedMemory() {
		// Heap in use right now: reserved heap minus its free part, so it rises and falls with
		// garbage collection.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	//update
    public static void updateDialogue() {
    	if(isEnableNativeLog){
    		GvUtils.log("||||||| updateDialogue");
    	}
    	
		// Opens the interstitial in update mode: IS_UPDATE "1", a title and text taken from string
		// resources, and a TARGET_URL of one space.
		Intent intent = new Intent(NexusGLActivity.myActivity, GvInterstitialActivity.class);
				
		intent.putExtra("IS_UPDATE", "1");
		
		 
		intent.putExtra("NAME", NexusGLActivity.myActivity.getResources().getString(R.string.txt_finish_label));
		intent.putExtra("DESCRIPTION", NexusGLActivity.myActivity.getResources().getString(R.string.txt_finish));
			 
		
	    intent.putExtra("TARGET_URL", " ");
	    
		if(NexusGLActivity.myActivity != null){
			// The force-close flag is set before the activity starts, so it is already in effect
			// when the activity's result is handled.
			GvActivity.isForceToClose = true;
			NexusGLActivity.myActivity.startActivityForResult(intent, 22229);
		}
		
    }

    /**
     * Returns free bytes minus a reserve of four blocks, computed in long. For example, 4096-byte
     * blocks with 1000 free give (1000 - 4) * 4096 = 4,079,616; with only 2 free blocks the result
     * is -8192.
     */
    public static long availableSize(String path) {  
		StatFs stat = new StatFs(path);  
		int blockSize = stat.getBlockSize(); 
		long availableSize = stat.getAvailableBlocks() - 4;  

		return blockSize * availableSize;  
	} 
    
    /**
     * Decodes each byte array as UTF-8 and passes the strings, the id and the delay in seconds to
     * GvUtils. Keep _pushId so cancelLocalPushNotification can target the same notification.
     */
    private static void setLocalPushNotification(int _pushId, byte[] _title, byte[] _sender, byte[] _message, byte[] _callbackUrl, int _seconds){
    	String title=null;
    	String sender=null;
    	String message=null;
    	String callback=null;
    	
    	try {
    		title = new String(_title, "utf-8");
    		sender = new String(_sender, "utf-8");
			message = new String(_message, "utf-8");
	    	callback = new String(_callbackUrl, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	GvUtils.setLocalPushNotification(NexusGLActivity.myActivity, _pushId, title , sender, message, callback, _seconds);
    }
    
    private static void cancelLocalPushNotification(int _pushId){
    	GvUtils.cancelLocalPushNotification(NexusGLActivity.myActivity, _pushId);
    }
    
    private static void setUserAcceptC2dm(int _isAccept){
    	GvUtils.log("Push : "+_isAccept);
    	
		// Only 1 counts as acceptance; every other value stores false.
		GvDataManager.shared().setUserAcceptC2dm(NexusGLActivity.myActivity, _isAccept == 1 ? true : false);
    }
    
    /**
     * The answer comes from GvDataManager's switch, the one that GCMBroadcastReceiver reads.
     */
    private static int isUserAcceptC2dm(){
    	// Maps the stored boolean to 1 or 0; the initial 1 is always overwritten.
    	int rtn = 1;
    	
    	if(isEnableNativeLog){
    		GvUtils.log("++++++++++++++++++++++++++++++++");
        	GvUtils.log("+isUserAcceptC2dm() "+ GvDataManager.shared().isUserAcceptC2dm(NexusGLActivity.myActivity));
        	GvUtils.log("+isUserAcceptC2dm() "+ (GvDataManager.shared().isUserAcceptC2dm(NexusGLActivity.myActivity) ? 1 : 0));
        	GvUtils.log("++++++++++++++++++++++++++++++++");
    	}
    	
		if(GvDataManager.shared().isUserAcceptC2dm(NexusGLActivity.myActivity)){
			rtn = 1;
		}else{
			rtn = 0;
		}
		
		return rtn;
    }
    
	//----------------------------------------------------------
	// google analytics tracker dispatch function
	//----------------------------------------------------------
	public static void trackPageViewDispatch(String str) {
		// Both analytics calls hand their strings unchanged to static methods on NexusGLActivity.
		NexusGLActivity.AnalyticsTrackPageView(str);
	}
	public static void trackEventDispatch(String _action, String _lable) {
		NexusGLActivity.AnalyticsTrackEvent(_action, _lable);
	}
	public static void trackRegistrationEnd() {
		((NexusGLActivity)NexusGLActivity.myActivity).AnalyticsRegistrationEnd();
	}
	
	public static byte[] getRentevoLiveID() {
		// These Live wrappers delegate to the activity on the caller's thread and need myActivity
		// to be a NexusGLActivity.
		return ((NexusGLActivity)NexusGLActivity.myActivity).getRentevoLiveID();
	}
	
	public static byte[] getRentevoLivePW() {
		return ((NexusGLActivity)NexusGLActivity.myActivity).getRentevoLivePW();
	}
	
	public static int isRentevoLiveLogined(){
		return ((NexusGLActivity)NexusGLActivity.myActivity).isRentevoLiveLogined();
	}
	
	public static void reqestRentevoLiveLogin(){
		((NexusGLActivity)NexusGLActivity.myActivity).reqestRentevoLiveLogin();
	}
	
	public static void reqestRentevoLiveApp(){
		((NexusGLActivity)NexusGLActivity.myActivity).requestRentevoLiveApp();
	}
	
	public static void setRentevoLiveButtonEnable(boolean enable){
		SkeletonUIControllerView.setRentevoLiveButtonEnable(enable);
	}
	
	public static void setRentevoLiveWelcomebackEnable(boolean enable){
		SkeletonUIControllerView.setRentevoLiveWelcomebackEnable(enable);
	}
	
	private static void showTitleComponent() {
		// Posted to mHandler so the activity changes its views on that handler's thread; the three
		// methods below do the same.
		mHandler.post(new Runnable() {	
	       	 public void run () {
	       		((NexusGLActivity)NexusGLActivity.myActivity).showTitleComponent();
	       	 }
		});
		
	}
	
	private static void hideTitleComponent() {
		mHandler.post(new Runnable() {	
	       	 public void run () {
	       		((NexusGLActivity)NexusGLActivity.myActivity).hideTitleComponent();
	       	 }
		});
	}
	
	private static void showComponent(int _componentID) {
		mHandler.post(new Runnable() {	
	       	 public void run () {
	       		((NexusGLActivity)NexusGLActivity.myActivity).showComponent(_componentID);
	       	 }
		});
	}
	
	private static void hideComponent(int _componentID) {
		mHandler.post(new Runnable() {	
	       	 public void run () {
	       		((NexusGLActivity)NexusGLActivity.myActivity).hideComponent(_componentID);
	       	 }
		});
	}
	
	
	/*---------------------------------------------------------------------/
	 * get OpenGL Surface View quaility
	 *---------------------------------------------------------------------*/
	private static int getGLOptionLinear() {
		// Reads "glQuality" from the "glOptions" preferences, the same file and key
		// saveGLOptionLinear writes, and returns 1 when nothing has been saved.
		SharedPreferences settings = NexusGLActivity.myActivity.
				getSharedPreferences("glOptions", Context.MODE_PRIVATE);
			
		return settings.getInt("glQuality", 1); //default value
	}
	
	public static void saveGLOptionLinear(int _mode) {
		SharedPreferences settings = NexusGLActivity.myActivity.
				getSharedPreferences("glOptions", Context.MODE_PRIVATE);
			
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("glQuality", _mode);
		// commit writes synchronously, so an immediate getGLOptionLinear call sees the new value.
		editor.commit();
	}
	
	//***********************************************************
	//global inApp call
	//***********************************************************
	private static void requestIAP(long _itemSequence, String _productId, byte[] _itemName) {
		// Decodes the item name with the default charset, UTF-8 on Android.
		String _name = new String(_itemName);
		GvUtils.log("Natives.requestIAP("+_itemSequence+", "+_productId+", "+_name);
		NexusGLActivity.reqeustIAP(_itemSequence, _productId, _name);
	}
	
	public static void sendIabEventResponseCode(int _eventId, int _code) {
		InApp.shared().sendHandMessage(_eventId, _code);
	}
	
	public static void sendAlertMessage(String _message) {
		// Goes through the same InApp message handler as sendIabEventResponseCode, with a fixed
		// event id and a string payload in place of a code.
		InApp.shared().sendHandMessage(3, _message);
	}
	
	public static void NativeEventMessage(int _eventCode, String _message1, String _message2, int _responseCode, long _data2, int _data3) {
		// Short form that passes empty strings for the third and fourth messages.
		NativeEventMessage(_eventCode, _message1, _message2, "", "", _responseCode, _data2, _data3);
	}
	
	public static void NativeEventMessage(int _eventCode, String _message, String _message2, String _message3, String _message4, int _responseCode, long _data2, int _data3) {
		// Only queues the event on uiViewControll; it is handled later by whatever drains
		// eventQueue.
		NexusGLActivity.uiViewControll.eventQueue.Enqueue(_eventCode, _message, _message2, _message3, _message4, _responseCode, _data2, _data3);
	}

	public static void openUrl(String _query) {
		// Uses GvActivity.myActivity, a different static field from the NexusGLActivity one the
		// other methods use.
		GvUtils.openUrl(GvActivity.myActivity, _query);
	}

	//*****************************************
	//Offerwall and Rentevo Gift
	//*****************************************
	public static void requestOfferwall() {
		RentevoGift.requestOffer();
	}

	public static void requestRentevoGift() {
		RentevoGift.requestRentevoGift();
	}

	public static int isOfferwallEnabled() {
		// Converts the GiftData flag to 1 or 0.
		return GiftData.isOfferwallEnabled?1:0;
	} 

	/**
	 * Reading consumes the value: the pending gift string is returned and then cleared. A second
	 * call returns "0" until RentevoGift stores a new string.
	 */
	public static byte[] getRentevoGiftString() {
		String rtnStr = RentevoGift.getGiftString();
		
		if (rtnStr == null) {
			rtnStr = "0";
		}
		
		RentevoGift.setGiftString(null);
		
		return rtnStr.getBytes();	
	}
	
	//******************************************************
	//Gesture
	//******************************************************
    public static void NexusTouchGestureEnable(boolean b)
    {
      // Each gesture wrapper forwards its arguments to nexusTouch unchanged, on the caller's
      // thread.
      nexusTouch.setGestureEnable(b);
    }

    public static String NexusTouchGestureName()
    {
      return nexusTouch.getGestureName();
    }

    public static void NexusTouchInitGestureName()
    {
      nexusTouch.initGestureName();
    }

    public static void NexusTouchSimpleFlingEnable(boolean b, int nVel, int nDis)
    {
      nexusTouch.setSimpleFling(b, nVel, nDis);
    }

    public static void NexusTouchSetCheckGestureBuilder(boolean b)
    {
      nexusTouch.SetCheckGestureBuilder(b);
    }

    public static void NexusTouchSetUseCustomeGesture(boolean b)
    {
      nexusTouch.SetCheckUseCustomeGesture(b);
    }

    public static void NexusTouchSetShowGestureLine(boolean b)
    {
      nexusTouch.setShowGestureLine(b);
    }

    //**************************************************
    //Sensor
    //**************************************************
    public static void	NexusSensorEnable(boolean b)
    {
        // Each sensor wrapper reads or sets state on nexusSensor directly and returns its answer
        // unchanged.
        nexusSensor.NexusSensorEnable(b);
    }

    public static void NexusSensorOrientationType(int type)
    {
        nexusSensor.InitNexusSensorOrientationType(type);
    }

    public static boolean IsNexusSensorTopOrientation()
    {
        return nexusSensor.IsTopOrientaion();
    }

    public static boolean IsNexusSensorBottomOrientation()
    {
        return nexusSensor.IsBottomOrientaion();
    }

    public static boolean IsNexusSensorLeftOrientation()
    {
        return nexusSensor.IsLeftOrientaion();
    }

    public static boolean IsNexusSensorRightOrientation()
    {
        return nexusSensor.IsRightOrientaion();
    }

    public static int GetNexusSensorXInc()
    {
        return nexusSensor.GetOrientationXInc();
    }

    public static int GetNexusSensorYInc()
    {
        return nexusSensor.GetOrientationYInc();
    }

    public static int GetNexusSensorXAngle()
    {
        return nexusSensor.GetOrientationXAngle();
    }

    public static int GetNexusSensorYAngle()
    {
        return nexusSensor.GetOrientationYAngle();
    }

    public static boolean IsNexusSensorShakeDevice()
    {
        return nexusSensor.IsShakeDevice();
    }

    public static boolean IsNexusSensorTopAcceleration()
    {
        return nexusSensor.IsTopAcceleration();
    }

    public static boolean IsNexusSensorBottomAcceleration()
    {
        return nexusSensor.IsBottomAcceleration();
    }

    public static boolean IsNexusSensorLeftAcceleration()
    {
        return nexusSensor.IsLeftAcceleration();
    }

    public static boolean IsNexusSensorRightAcceleration()
    {
        return nexusSensor.IsRightAcceleration();
    }

    public static void NexusSetText(String pStr)
    {
    	// Sets the shared text and then refreshes the text input on the caller's thread.
    	// SkeletonUIControllerView.textInput must already exist.
    	NexusGLActivity.uiViewControll.textInputed = pStr;
    	SkeletonUIControllerView.textInput.setText();
    }

    public static void NexusSetMaxLengthTextInput(int nLength)
    {
  	  	// Changes a static limit, so it applies to every UIEditText at once.
  	  	UIEditText.nLengthMaxText = nLength;
    }

    public static void NexusSetMaxLengthNumberInput(int nLength)
    {
  	  	UIEditNumber.nLengthMaxNumber = nLength;
    }
    
  //=============================================================================================
  // double encrypt
  //=============================================================================================
    public static String doubleEncrypt(String _rowData)
    {

  		String _encript = null;
  		
  		// Base64-encodes the input, swaps K, W, M and Y for %, ^, @ and #, then Base64-encodes the
  		// result again. getBytes uses the default charset.
  		_encript = Base64Nexus2.encode(_rowData.getBytes()).replace("K", "%").replace("W", "^").replace("M", "@").replace("Y", "#");
  		
  		_encript = Base64Nexus2.encode(_encript.getBytes());
  		
  		return _encript;
  	}
    
    public static String doubleDecrypt(final String _rowData)
    {
  		byte[] _decript = null;
  		String _encript = null;
  		
  		_decript = Base64Nexus2.decode(_rowData);

  		// Undoes the swaps in the same order before the inner decode. A round trip holds only if
  		// the inner encoding contained none of %, ^, @ or #.
  		_encript = new String(_decript).replace("%", "K").replace("^", "W").replace("@", "M").replace("#", "Y");
  		_decript = Base64Nexus2.decode(_encript);
  		
  		return new String(_decript);
  	}
  
  //=============================================================================================
  // DLC Manager
  //=============================================================================================
    public static long DLCGetUpdateTime(String srcPath)
    {
    	return DlcUtil.getListModified(srcPath);
    }
    
  	public static int DLCDownloadFileAndUnZip(boolean bShowProgress, String srcPath, String dstPath, String Name, long fileSize)
  	{
  		// The long size is narrowed to int. Above 2,147,483,647 it wraps; for example,
  		// 3,000,000,000 becomes -1,294,967,296.
  		return DlcUtil.GetDlcFileFromServer(NexusGLActivity.myActivity, srcPath, dstPath, Name, (int)fileSize, bShowProgress);
  	}
  	
  	//checking exceptional state
  	public static int DLCIsAvailableMediaType(int mediaType)
  	{
  		// External storage counts only when mounted; internal storage and MT_ALL always report
  		// success, and unknown codes report an error.
  		if (mediaType == MT_EXTERNAL) {
  			return (DlcUtil.isExternalStorageMounted())?DLC_RET_SUCCESS:DLC_RET_ERROR;
  		} else if (mediaType == MT_INTERNAL) {
  			return (DLC_RET_SUCCESS);
  		} else if (mediaType == MT_ALL) {
  			return (DLC_RET_SUCCESS);
  		}
  		
  		return (DLC_RET_ERROR);
  	}
  	
  	//get available media size
  	public static long DLCGetAvailableMediaSize(int mediaType)
  	{
  		// MT_ALL and unknown codes return 0, so callers must ask for each medium on its own.
  		long size = 0;
  		if (mediaType == MT_EXTERNAL) {
  			size = DlcUtil.getAvailableExternalMemorySize();
  		} else if (mediaType == MT_INTERNAL) {
  			size = DlcUtil.getAvailableInternalMemorySize();
  		}
  		
  		return size;
  	}
  	
  	//check media type(external or internal)
    public static byte[] DLCGetPathOfMediaType(int mediaType)
    {
    	// MT_ALL and unknown codes return an empty byte array, not null.
    	String mediaPath = "";
  		
  		if (mediaType == MT_EXTERNAL) {
  			mediaPath = DlcUtil.getExternalStorageFilePath(NexusGLActivity.myActivity);
  		} else if (mediaType == MT_INTERNAL) {
  			mediaPath = DlcUtil.getAbsolueFilePath(NexusGLActivity.myActivity);
  		}
  		
  		return mediaPath.getBytes();
    }
  	
    // set DLC Path
    public static void DLCSetPath(String path)
    {
    	DlcUtil.setDlcPath(path);
    }
    
    public static int getGameID() {
    	return GvProfileData.getGid();
    }
    
    public static int getGameMarketCode() {
    	// Returns the same value as getCompany.
    	return GvProfileData.getCompany();
    }
    
    public static int getGameSaleCode() {
    	return GvProfileData.getSale_cd();
    }
    
    /**
     * Empties a folder by deleting it and creating it again. It returns true only when both steps
     * succeed, and a failed delete skips the recreate. synchronized on Natives.class keeps two
     * such calls from interleaving.
     */
    public synchronized static boolean deleteFolderRecursive(String strPath)
    {
    	boolean bRet = true;
    	
    	if(DlcUtil.DeleteFolder(NexusGLActivity.myActivity, strPath)){
    		int result = DlcUtil.makeFolder(NexusGLActivity.myActivity, strPath);
    		
    		bRet = (result == 1);
    	} else {
    		bRet = false;
    	}
    	
		return bRet;
    }
    
    /**
     * The checks use new File(strPath, strFile), but the stream opens the plain concatenation
     * strPath + strFile. They name the same file only when strPath ends with a separator: "/d/" +
     * "a" is "/d/a", while "/d" + "a" is "/da".
     */
    public static int DLCSaveDataToFile(String strPath, String strFile, byte[] buf) {
		int result = 0;
		if (isEnableNativeLog) {
			GvUtils.log("DLCSaveDataToFile strPath=" + strPath);
			GvUtils.log("DLCSaveDataToFile strFile=" + strFile);
		}
		String pathName = strPath + strFile;
		File newFile = new File(strPath, strFile);
		try {
			if (!newFile.exists()) {
				if (!newFile.createNewFile()) {
					if (isEnableNativeLog) {
							GvUtils.log("DLCSaveDataToFile failed to create new file");
					}
					return result;
				}
			}

			if (!newFile.canWrite()) {
				if (isEnableNativeLog) {
					GvUtils.log("DLCSaveDataToFile canWrite return false");
				}

				return result;
			}

			// false means overwrite, so earlier contents are replaced.
			FileOutputStream out = new FileOutputStream(pathName, false);
			if (out != null) {
				out.write(buf);
				out.flush();
				out.getFD().sync();
				out.close();
			}

			result = buf.length;

		} catch (Exception e) {
			if (isEnableNativeLog) {
				GvUtils.log("DLCSaveDataToFile exception occur");
			}
			e.printStackTrace();
		}
		return result;
    }
	
    /**
     * Same rules as ccgxLoadDataFromFile, but for any directory: a single full-length read, or
     * null.
     */
    public static byte[] DLCLoadDataFromFile(String strPath, String strFile) {
		if (isEnableNativeLog) {
			GvUtils.log("DLCLoadDataFromFile strPath=" + strPath);
			GvUtils.log("DLCLoadDataFromFile strFile=" + strFile);
		}
		byte[] vec = null;
		File newFile = new File(strPath, strFile);
		if (!newFile.exists()) {
			if (isEnableNativeLog) {
				GvUtils.log("DLCLoadDataFromFile not exists");
			}
			return vec;
		}
		if (!newFile.canRead()) {
			if (isEnableNativeLog) {
				GvUtils.log("DLCLoadDataFromFile can not read");
			}
			return vec;
		}
		try {
			FileInputStream is = new FileInputStream(newFile);
			int length = (int) newFile.length();
			byte[] buf = new byte[length];
			BufferedInputStream in = new BufferedInputStream(is);
			int readSize = in.read(buf);
			in.close();
			if (length != readSize) {
				if (isEnableNativeLog) {
					GvUtils.log("DLCLoadDataFromFile read size error");
				}
				return vec;
			}
			vec = buf;
		} catch (Exception e) {
			if (isEnableNativeLog) {
				GvUtils.log("DLCLoadDataFromFile exception occur");
			}
			e.printStackTrace();
		}
		return vec;
	}
	
    /**
     * Returns false both when the file is missing and when deletion fails.
     */
    public static boolean DLCDeleteFile(String strPath, String strFile) {
		boolean rtn = false;
		if (isEnableNativeLog) {
			GvUtils.log("DLCDeleteFile strPath=" + strPath);
			GvUtils.log("DLCDeleteFile strFile=" + strFile);
		}
		File newFile = new File(strPath, strFile);
		if (!newFile.exists()) {
			return rtn;
		} else {
			rtn = newFile.delete();
		}
		return rtn;
	}
	
    /**
     * Measures by reading the whole file, so 0 covers missing, unreadable, mismatched and empty
     * files alike.
     */
    public static int DLCIsFileExist(String strPath, String strFile) {
		int rtn = 0;
		if (isEnableNativeLog) {
			GvUtils.log("DLCIsFileExist strPath=" + strPath);
			GvUtils.log("DLCIsFileExist strFile=" + strFile);
		}
		File newFile = new File(strPath, strFile);
		if (!newFile.exists()) {
			if (isEnableNativeLog) {
				GvUtils.log("DLCIsFileExist not exists");
			}
		} else {
			if (!newFile.canRead()) {
				if (isEnableNativeLog) {
					GvUtils.log("DLCIsFileExist can not read");
				}
			} else {
				try {
					FileInputStream is = new FileInputStream(newFile);
					int length = (int) newFile.length();
					byte[] buf = new byte[length];
					BufferedInputStream in = new BufferedInputStream(is);
					int readSize = in.read(buf);
					in.close();
					if (length == readSize) {
						rtn = buf.length;
					} else {
						if (isEnableNativeLog) {
							GvUtils.log("DLCIsFileExist read size is mismatch");
						}
					}
				} catch (Exception e) {
					if (isEnableNativeLog) {
						GvUtils.log("DLCIsFileExist exception occur");
					}
					e.printStackTrace();
				}
			}
		}
		return rtn;
	}
	
    /**************************************************************************** 
     * Haptic feedback functions **************************************************************************/
    public static void initHapticVibrator()
    {
    	// Replaces any existing Launcher. If construction throws a RuntimeException, the field
    	// stays null and isHapticReady reports false.
    	try {
    		if(m_launcher != null)
    		{
    			m_launcher = null;
    		}
    		
			m_launcher = new Launcher(NexusGLActivity.myActivity);
		} catch (RuntimeException e) {
			m_launcher = null;
			e.printStackTrace();
		}
    }

    public static boolean isHapticReady()
    {
    	boolean bReady = false;
    	
    	if(m_launcher != null)
    	{
    		bReady = true;
    	}
    	else
    	{
    		bReady = false;
    	}
    	
		return bReady;
    }
    
    public static void hapticVibrate(int _code)
    {
    	try {
    		if(m_launcher != null)
    		{
    			// The effect code goes to Launcher.play unchanged; any RuntimeException it throws
    			// is printed and swallowed.
    			m_launcher.play(_code);
    		}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
    }
    
    public static void hapticVibrateStop()
    {
    	try {
    		if(m_launcher != null)
    		{
    			m_launcher.stop();
    		}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
    }
    
    public static boolean isAsiaClient()
    {
        // Delegates to GvUtils with the current activity.
        return GvUtils.isAsiaClient(NexusGLActivity.myActivity);
    }
    
    public static long toMib(long _b)
    {
    	// Integer division by 1000 that truncates: 5,000,000 gives 5000 and 999 gives 0.
    	return _b/1000;
    }
    
	public static void printMemoryStat()
	{
		// The whole report is built on every call; only the final Log.i depends on
		// isEnableNativeLog.
		String message = "";
		
		message += "\n" + "LoadedClassCount=" + toMib(Debug.getLoadedClassCount());
		message += "\n" + "GlobalAllocSize=" + toMib(Debug.getGlobalAllocSize());
		message += "\n" + "GlobalFreedSize=" + toMib(Debug.getGlobalFreedSize());
		message += "\n" + "GlobalExternalAllocSize=" + toMib(Debug.getGlobalExternalAllocSize());
		message += "\n" + "GlobalExternalFreedSize=" + toMib(Debug.getGlobalExternalFreedSize());
		message += "\n" + "NativeHeapSize=" + toMib(Debug.getNativeHeapSize());
		message += "\n" + "NativeHeapFree=" + toMib(Debug.getNativeHeapFreeSize());
		message += "\n" + "NativeHeapAllocSize=" + toMib(Debug.getNativeHeapAllocatedSize());
		message += "\n" + "ThreadAllocSize=" + toMib(Debug.getThreadAllocSize());
		message += "\n" + "totalMemory()=" + toMib(Runtime.getRuntime().totalMemory());
		message += "\n" + "maxMemory()=" + toMib(Runtime.getRuntime().maxMemory());
		message += "\n" + "freeMemory()=" + toMib(Runtime.getRuntime().freeMemory());
		
		ActivityManager.MemoryInfo mi1 = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) NexusGLActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi1);
		
		message += "\n" + "app.mi.availMem=" + toMib(mi1.availMem);
		message += "\n" + "app.mi.threshold=" + toMib(mi1.threshold);
		message += "\n" + "app.mi.lowMemory=" + mi1.lowMemory;
		message += "\n" + "app.am.getMemoryClass()=" + am.getMemoryClass();
		
		Debug.MemoryInfo mi2 = new Debug.MemoryInfo();
		android.os.Debug.getMemoryInfo(mi2);
		message += "\n" + "dbg.mi.dalvikPrivateDirty=" + toMib(mi2.dalvikPrivateDirty);
		message += "\n" + "dbg.mi.dalvikPss=" + toMib(mi2.dalvikPss);
		message += "\n" + "dbg.mi.dalvikSharedDirty=" + toMib(mi2.dalvikSharedDirty);
		message += "\n" + "dbg.mi.nativePrivateDirty=" + toMib(mi2.nativePrivateDirty);
		message += "\n" + "dbg.mi.nativePss=" + toMib(mi2.nativePss);
		message += "\n" + "dbg.mi.nativeSharedDirty=" + toMib(mi2.nativeSharedDirty);
		message += "\n" + "dbg.mi.otherPrivateDirty=" + toMib(mi2.otherPrivateDirty);
		message += "\n" + "dbg.mi.otherPss" + toMib(mi2.otherPss);
		message += "\n" + "dbg.mi.otherSharedDirty=" + toMib(mi2.otherSharedDirty);
		
		if (isEnableNativeLog)
		Log.i("Nexus", "ArchPlatform[android].logStats() - " + message);
	}
	
	public static void serviceList()
	{
		ActivityManager am = (ActivityManager) NexusGLActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 50 running services.
		List<RunningServiceInfo> rs = am.getRunningServices(50);
		
		for (int i = 0; i < rs.size(); i++)
		{
			RunningServiceInfo rsi = rs.get(i);
			if (isEnableNativeLog)
			Log.d("run service", "Package Name : " + rsi.service.getPackageName());
		}
	}
	
	public static void processList()
	{
		ActivityManager am = (ActivityManager) NexusGLActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();
		
		for (int i = 0; i < appList.size(); i++)
		{
			RunningAppProcessInfo rapi = appList.get(i);
			if (isEnableNativeLog)
			Log.d("run Process", "Package Name : " + rapi.processName);
		}
	}
	
	public static void printDevMemStat()
	{
		ActivityManager activityManager = (ActivityManager) NexusGLActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		
		//system memory
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		
		if (isEnableNativeLog)
		{
	        Log.i("Nexus", " memoryInfo.availMem " + memoryInfo.availMem + "\n" );
	        Log.i("Nexus", " memoryInfo.lowMemory " + memoryInfo.lowMemory + "\n" );
	        Log.i("Nexus", " memoryInfo.threshold " + memoryInfo.threshold + "\n" );
		}
		
		//per process memory
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses
			= activityManager.getRunningAppProcesses();
		
		// TreeMap keeps pids in ascending order, so the report lists processes by pid.
		Map<Integer, String> pidMap = new TreeMap<Integer, String>();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo
		                : runningAppProcesses)
		{
			pidMap.put(runningAppProcessInfo.pid, runningAppProcessInfo.processName);
		}
		
		Collection<Integer> keys = pidMap.keySet();
		
		for(int key : keys)
		{
			int pids[] = new int[1];
			pids[0] = key;
			
			// Queries one pid per call, so each result array lines up with the single pid in
			// pids[0].
			android.os.Debug.MemoryInfo[] memoryInfoArray 
				= activityManager.getProcessMemoryInfo(pids);
			
			for(android.os.Debug.MemoryInfo pidMemoryInfo : memoryInfoArray)
			{
				if (isEnableNativeLog)
				{
		            Log.i("Nexus", String.format("** MEMINFO in pid %d [%s] **\n",
		            		pids[0],
		            		pidMap.get(pids[0])) );
		            
		            Log.i("Nexus", " pidMemoryInfo.getTotalPrivateDirty(): " + pidMemoryInfo.getTotalPrivateDirty() + "\n" );
		            Log.i("Nexus", " pidMemoryInfo.getTotalPss(): "          + pidMemoryInfo.getTotalPss() + "\n" );
		            Log.i("Nexus", " pidMemoryInfo.getTotalSharedDirty(): "  + pidMemoryInfo.getTotalSharedDirty() + "\n" );
				}
			}
		}
	}
	
	public static void printMemoryTotalSize()
	{
		GvMemInfoReader gmem = new GvMemInfoReader();
		gmem.readMemInfo();
		
		if (isEnableNativeLog)
		Log.i("Nexus", "printMemoryTotalSize : " + gmem.getTotalSize() + "\n" );
	}
	
	/**
	 * Runs the three reports in a fixed order: VM and debug stats, then per-process stats, then
	 * total size.
	 */
	public static void printMemoryInfo()
	{
		printMemoryStat();
		printDevMemStat();
		printMemoryTotalSize();
	}
	
	//getMemTotalSize() , getMemFreeSize(), getMemThreshold(), getMemLowMemory()
	public static long getMemTotalSize()
	{
		// Reads the memory info fresh on every call; nothing is cached.
		GvMemInfoReader gmem = new GvMemInfoReader();
		gmem.readMemInfo();
		
		return gmem.getTotalSize();
	}
	
	public static long getMemFreeSize()
	{
		ActivityManager.MemoryInfo mi1 = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) NexusGLActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi1);
		
		// System-wide available RAM in bytes, not this app's heap.
		return mi1.availMem;
	}
	
	public static long getMemThreshold()
	{
		ActivityManager.MemoryInfo mi1 = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) NexusGLActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi1);
		
		return mi1.threshold; 
	}
	
	public static boolean getMemLowMemory()
	{
		ActivityManager.MemoryInfo mi1 = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) NexusGLActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(mi1);
		
		return mi1.lowMemory; 
	}
	
    public static long getMemNativeHeapSize() 
    { 
        return Debug.getNativeHeapSize(); 
    } 

    public static long getMemNativeHeapFreeSize() 
    { 
        return Debug.getNativeHeapFreeSize(); 
    } 

    public static long getMemNativeHeapAllocatedSize() 
    { 
        return Debug.getNativeHeapAllocatedSize(); 
    } 
	
	public static long getMemVMMemory()
	{
		ActivityManager.MemoryInfo mi1 = new ActivityManager.MemoryInfo();
		ActivityManager am = (ActivityManager) NexusGLActivity.myActivity.getSystemService(Context.ACTIVITY_SERVICE);
		
		// getMemoryClass reports the per-app heap limit in megabytes, not bytes.
		return am.getMemoryClass();
	}
	//++ LINE 관련 native interface
	public static boolean lineIsAccountAuthorized()
	{
		// The social calls from here on forward to HSPLine or the LineManager singleton and
		// convert its answers to bytes, longs or 1/0 for the engine.
		return HSPLine.isAccountAuthorized();
	}
	public static boolean lineRequestHSPLogin() 
	{
		return LineManager.getInstance().requestHSPLoginFromClet();
	}
	public static void socialRequestMappingToAccount()
	{
		LineManager.getInstance().requestMappingToAccount();
	}
	public static void socialRequestReleaseAccount()
	{
	}
	public static byte[] socialGetStrProfileData(String type)
	{
		GvUtils.log("lineGetStrProfileData: " + type);
		String result = LineManager.getInstance().getStrProfileData(type);
		GvUtils.log(" result : " + result);
		// Calls getBytes on the manager's result without a null check, so the manager must return
		// a string.
		return result.getBytes();
	}
	public static long socialGetLongProfileData(String type)
	{
		return LineManager.getInstance().getLongProfileData(type);
	}
	public static int lineSelectTargetProfileByIndex(int index)
	{
		// Boolean results go back as 1 or 0.
		return LineManager.getInstance().selectTargetProfileByIndex(index)?1:0;
	}
	
	public static int socialSelectTargetProfileByMemNo(long memNo)
	{
		if(isEnableNativeLog){
			Log.d("Natives", "Natives >> lineSelectTargetProfileByMemNo : "+memNo);
		}
		
		return LineManager.getInstance().selectTagetProfileByMemNo(memNo)?1:0;
	}
	public static void lineRequestFriendMemberList()
	{
		LineManager.getInstance().queryMemberFriends();
	}
	public static void socialRequestTargetProfiles(long[] memNoList, int rtnEvent)
	{
		LineManager.getInstance().queryTargetProfiles(memNoList, rtnEvent);
	}
	public static void lineSendRequestComebackMessage(long memNo, String myNickName) 
	{
		LineManager.getInstance().SendRequestCombackMessage(memNo, myNickName);
	}
	public static void lineShowInviteListWithMessage(String inviteMsg)
	{
		LineManager.getInstance().ShowInviteList(inviteMsg);
	}
	public static void lineShowInviteList()
	{
		// Same as the message form, with an empty invite message.
		lineShowInviteListWithMessage("");
	}
	
	public static void lineClaimMissionSticker(String packageId)
	{
		LineManager.getInstance().requestMissionSticker(packageId);
	}
	
	public static void lineCloseInviteList() {
		LineManager.getInstance().forceCloseInviteList();
	}
	public static void lineCloseNoticePopup()
	{
		LineManager.getInstance().forceCloseNotice();
	}
	public static byte[] socialGetAuthTicket()
	{
		// Converts the ticket with the default charset, UTF-8 on Android.
		return LineManager.getInstance().getAuthTicket().getBytes();
	}
	
	public static long socialGetMyMemNo()
	{
		return LineManager.getInstance().getMyMemNo();
	}
	
	public static byte[] lineGetMyNickName()
	{
		return LineManager.getInstance().getMyName().getBytes();
	}
	
	public static void lineSendBoastMessage(long[] memNoList, String fishName, String fishGrade, String fishSize)
	{
		LineManager.getInstance().ShowBoastSendProgressNoticePop(memNoList, fishName, fishGrade, fishSize);
	}
	
	public static void lineSendGiftMessage(long[] memNoList, String itemName, int rtnCletEvent) 
	{
		LineManager.getInstance().ShowGiftSendProgressNoticePop(memNoList, itemName, rtnCletEvent);
	}
	
	public static void lineShowHSPWebView(int type)
	{
		LineManager.getInstance().ShowHSPWebView(type);
	}
	
	public static void socialInviteResultFromClet(int result)
	{
		LineManager.getInstance().recvFromCletInviteSuccess(result);
	}
	
	public static void lineSetInviteDisableList(String[] midList)
	{
		LineManager.getInstance().setInviteDisableList(midList);
	}
	
	public static void fbSetInviteDisableList(long[] memNoList)
	{
		//facebook에서는 필요없음
	}
	
	public static void lineShowNickGuide()
	{
		LineManager.getInstance().ShowLineNickDisplayGuide();
	}
	
	public static void lineHSPQueryCoinBalance(int coinType, int rtnEvent)
	{
		LineManager.getInstance().HSPQueryCoinBalance(coinType, rtnEvent);
	}
	
	public static long lineGetCoinBalance(int coinType, int valueType)
	{
		return LineManager.getInstance().getCoinBalance(coinType, valueType);
	}
	
	public static void lineHSPAddCoin(String coinTypeCode, long amount, String memo)
	{
		LineManager.getInstance().HSPAddCoin(coinTypeCode,amount,memo);
	}
	
	public static void lineHSPRemoveCoin(String coinTypeCode, String itemTypeCode, long amount, String memo)
	{
		LineManager.getInstance().HSPRemoveCoin(coinTypeCode, itemTypeCode, amount, memo);
	}
	
	public static long lineGetPurchaseTransctionId()
	{
		// No purchase data yields transaction id 0.
		LinePurchaseData purchaseData = LineManager.getInstance().getPurchaseData();
		
		if(purchaseData == null)
		{
			return 0;
		}
		
		return purchaseData.getTransactionId();
	}
	
	public static byte[] lineGetPurchaseReceipt()
	{
		LinePurchaseData purchaseData = LineManager.getInstance().getPurchaseData();
		
		if(purchaseData == null)
		{
			// No purchase data yields an empty receipt rather than null.
			return "".getBytes();
		}
		
		return purchaseData.getReceipt().getBytes();
	}
	public static int lineGetPurchaseItemCount()
	{
		LinePurchaseData purchaseData = LineManager.getInstance().getPurchaseData();
		
		int count = 0;
		if(purchaseData == null)
		{
			count = 0;
		}else
		{
			// Gives the upper bound for the index-based getters below: valid indexes run from 0 to
			// count - 1.
			count = purchaseData.getItemList().size();
		}
		
		return count; 
	}
	
	public static byte[] lineGetPurchaseItemProductId(int index) 
	{
		byte[] rtnBytes = null;
		ItemInfo itemInfo = null;
		LinePurchaseData purchaseData = LineManager.getInstance().getPurchaseData();
		
		if(purchaseData == null)
		{
			rtnBytes = "".getBytes();
		}else
		{
			// An index outside the list throws IndexOutOfBoundsException. For example, with a
			// count of 2, index 1 works and index 2 throws. A null element yields empty bytes.
			itemInfo = (ItemInfo) purchaseData.getItemList().get(index);
			
			if(itemInfo == null)
			{
				rtnBytes = "".getBytes();
			}else
			{
				rtnBytes = itemInfo.getItemId().getBytes();
			}
		}
		
		return rtnBytes;
	}
	
	public static long lineGetPurchaseItemSequence(int index)
	{
		long rtnSequence = 0;
		ItemInfo itemInfo = null;
		LinePurchaseData purchaseData = LineManager.getInstance().getPurchaseData();
		
		if(purchaseData != null)
		{
			// As in the product-id getter, a null element yields 0, but an index out of range
			// throws.
			itemInfo = (ItemInfo) purchaseData.getItemList().get(index);
			if(itemInfo != null)
			{
				rtnSequence = itemInfo.getItemSequence();
			}
		}
		
		return rtnSequence;
	}
	
	public static int lineGetPurchaseItemQuantity(int index)
	{
		int rtnQuantity = 0;
		ItemInfo itemInfo = null;
		LinePurchaseData purchaseData = LineManager.getInstance().getPurchaseData();
		
		if(purchaseData != null)
		{
			// Same index rule; a null element gives quantity 0.
			itemInfo = (ItemInfo) purchaseData.getItemList().get(index);
			if(itemInfo != null)
			{
				rtnQuantity = itemInfo.getQuantity();
			}
		}
			
		return rtnQuantity;
	}
	
	public static boolean lineRequestItemDelivery(int rtnEvent)
	{
		// Passes rtnEvent through to the manager and returns its boolean as is.
		return LineManager.getInstance().HSPRequestItemDelivery(rtnEvent);
	}
	
	public static boolean lineFinishItemDelivery(boolean success)
	{
		return LineManager.getInstance().HSPFinishItemDelivery(success);
	}
	
	public static byte[] lineGetGameServerAddress()
	{
		// Converts the manager's address string with the default charset.
		return LineManager.getInstance().getGameServerAddress().getBytes();
	}
	
	public static boolean lineIsRealLaunchingZone()
	{
		return LineManager.getInstance().isRealLaunchingZone();
	}
	
	public static int fbGetInviteSuccessCount()
	{
		return 0;
	}
	
	public static long fbGetInviteSuccessMemNoByIdx(int idx)
	{
		return 0;
	}
	
	public static void fbDeleteMyAppRequests()
	{
	}
	//-- LINE 관련 native interface
	
	public static void socialSendBoastMessage(long[] memNoList, String name, String caption, String description, String link, String picture){
		System.out.println("Native.socialSendBoastMessage : name : "+name);
	}
	public static void socialSendGiftMessage(long[] memNoList, String title, String message, int rtnEvent){
		
	}
	public static void socialSendInviteMessage(String title, String message){
		
	}
	
	public static boolean fbRequestMyInfo(){
		return false;
	}
	public static void socialCloseWebDialog(){
		
	}
	
	public static byte[] socialGetApplicationId(){
		return "".getBytes();
	}
	
	//++ VeldeTix
	public static void veldetixSetCustomParameter(int priceIndex, int uid){
	}
	
	public static void veldetixLoad(int index){
	}
	
	public static void veldetixShow(){
	}
	
	public static void veldetixIncreaseNumberOfInAppPurchases(){
	}
	//-- VeldeTix
	}
