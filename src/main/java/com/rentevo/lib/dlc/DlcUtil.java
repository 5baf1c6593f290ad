package com.rentevo.lib.dlc;

import android.app.Activity;

import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.download.FileDownUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * DLC helpers for Natives' DLC* calls. The DLC folder (setDlcPath) lies under the storage roots of
 * FileDownUtil; the download and unzip run through FileDownUtil.GetFileFromHttp.
 */
public class DlcUtil {
	/**
	 * 20 s, used for both the connect and the read timeout.
	 */
	private static final int CONN_TIMEOUT_MSEC = 20000;

	/**
	 * Joined to every DLC path by plain concatenation, with no separator added. It stays "" until
	 * setDlcPath is called.
	 */
	private static String mDlcPath = "";

	private static HttpURLConnection open(String _url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
		conn.setConnectTimeout(CONN_TIMEOUT_MSEC);
		conn.setReadTimeout(CONN_TIMEOUT_MSEC);
		return conn;
	}

	/**
	 * Last-Modified of the list at _url in milliseconds, or 0 when it cannot be read.
	 */
	public static long getListModified(String _url) {
		HttpURLConnection conn = null;
		try {
			conn = open(_url);
			// Any status other than 200 gives 0, the same as an I/O error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return 0;
			}
			// HttpURLConnection gives 0 when the header is missing, so 0 also means the server
			// sent no date.
			return conn.getLastModified();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Downloads _srcPath into the DLC folder _dstPath as _name (a zip is unzipped there) and
	 * returns one of Natives.DLC_RET_*.
	 */
	public static int GetDlcFileFromServer(Activity _activity, String _srcPath, String _dstPath, String _name, int _size, boolean _showProgress) {
		GvUtils.log("DlcUtil.GetDlcFileFromServer " + _srcPath + " > " + mDlcPath + _dstPath + _name);

		HttpURLConnection conn = null;
		// This probe only tells a 404 apart. Every other status goes on to the download, and the
		// probe is closed before the download opens its own connection.
		try {
			conn = open(_srcPath);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
				return Natives.DLC_RET_NOTEXIST;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return Natives.DLC_RET_NOTCONNECTED;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		int ret = FileDownUtil.GetFileFromHttp(_srcPath, mDlcPath + _dstPath, _name, _size, _showProgress);
		// Any positive result counts as success. Only the two named errors get their own codes;
		// every other value becomes DLC_RET_ERROR.
		if (ret > 0) {
			return Natives.DLC_RET_SUCCESS;
		} else if (ret == FileDownUtil.ERROR_STORAGE_FAIL) {
			return Natives.DLC_RET_NOMEMORY;
		} else if (ret == FileDownUtil.ERROR_UNZIP_FAIL) {
			return Natives.DLC_RET_UNZIPERROR;
		}
		return Natives.DLC_RET_ERROR;
	}

	public static boolean isExternalStorageMounted() {
		return FileDownUtil.canUseExternalMemory();
	}

	public static long getAvailableExternalMemorySize() {
		return FileDownUtil.getExteranlMemoryAvailableSize();
	}

	public static long getAvailableInternalMemorySize() {
		return FileDownUtil.getAvailableInternalMemorySize();
	}

	public static String getExternalStorageFilePath(Activity _activity) {
		return FileDownUtil.getSdCardFilePaht() + mDlcPath;
	}

	public static String getAbsolueFilePath(Activity _activity) {
		return FileDownUtil.GetAbsolutPath() + mDlcPath;
	}

	public static void setDlcPath(String _path) {
		mDlcPath = _path;
	}

	public static boolean DeleteFolder(Activity _activity, String _path) {
		return FileDownUtil.DeleteFolder(mDlcPath + _path);
	}

	/**
	 * 1 when the folder was made, -1 when it was already there.
	 */
	public static int makeFolder(Activity _activity, String _path) {
		// The external storage is chosen when it is mounted at the time of the call.
		return FileDownUtil.makeFolder(isExternalStorageMounted(), mDlcPath + _path);
	}
}
