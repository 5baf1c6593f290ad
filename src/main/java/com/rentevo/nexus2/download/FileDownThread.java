/*
 * Downloads one file over HTTP on its own thread, reporting progress, success and failure to the
 * running NexusGLActivity. It first reads the content length, then picks external or internal
 * storage by free space and streams the body to Savepath + mFilePath + mFileName. Names ending in
 * zip are unpacked afterwards. Another thread may call pauseWork to stop the copy loop. The final
 * result, a byte count or an error code, is stored in FileDownUtil.mFileDownRet.
 */
package com.rentevo.nexus2.download;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.NexusGLActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownThread extends Thread {

	/**
	 * Pause request states; request is read and written only while holding this object's monitor.
	 */
	private static final int NORMAL = 0;
	private static final int PAUSE = 1;
	private static final int RESUME = 2;
	private int request = NORMAL;

	private String mFileUrl = ""; // 다운 url
	private String mFilePath = ""; // 저장 경로
	private String mFileName = ""; // 파일 이름
	/**
	 * Overwritten in run by the server's content length, so the constructor value only matters in
	 * the log lines if that lookup fails.
	 */
	private int mFileSize = 0; // 파일 크기

	private boolean isShowProgress = true;

	public FileDownThread(String fileUrl, String filePath, String fileName, int fileSize) {
		mFileUrl = fileUrl;
		mFilePath = filePath;
		mFileName = fileName;
		mFileSize = fileSize;
		isShowProgress = true;
	}

	public FileDownThread(String fileUrl, String filePath, String fileName, int fileSize, boolean _isShowProgress) {
		mFileUrl = fileUrl;
		mFilePath = filePath;
		mFileName = fileName;
		mFileSize = fileSize;
		isShowProgress = _isShowProgress;
	}

	public void run() {
		if (isShowProgress)
			((NexusGLActivity) GvActivity.myActivity).reportShowProgress("File Downloading...");

		// 파일 크기를 구함
		HttpURLConnection preConn = null;
		// This first connection only reads the Content-Length header, and then disconnects. A
		// failure is reported but run continues with the old mFileSize.
		try {
			java.net.URL url = new java.net.URL(mFileUrl);
			preConn = (HttpURLConnection) url.openConnection();
			preConn.setConnectTimeout(20000);
			preConn.setReadTimeout(20000);
			mFileSize = preConn.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
			((NexusGLActivity) GvActivity.myActivity).reportFailure();
		} finally {
			if (preConn != null) {
				preConn.disconnect();
			}
		}

		GvUtils.log("FileDownThread.java >> GetFileFormHttp() Begin");
		GvUtils.log("FileDownThread.java >> GetFileFormHttp( " + mFileUrl.toString() + ", " + mFilePath.toString() + ", " + mFileName.toString() + ", "
				+ mFileSize + " )");

		String Savepath;
		// Space needed is three times the size, or 2000 * 1024 = 2,048,000 bytes when the size is
		// 0. For example, 1,000,000 bytes needs 3,000,000 free. getContentLength returns -1 when
		// the length is unknown, giving -3, which any free space exceeds.
		boolean issdcard = false;

		// 안드로이드는 파일버퍼, 캐쉬버퍼 등 사용하기 때문에 여유공간을 조금 확보
		if (FileDownUtil.getExteranlMemoryAvailableSize() > (mFileSize == 0 ? 2000 * 1024 : mFileSize * 3))
		{
			Savepath = FileDownUtil.getSdCardFilePaht();
			issdcard = true;
		} else {
			// Internal storage is the fallback; if it is also short, run stops before any
			// connection is made.
			if (FileDownUtil.getAvailableInternalMemorySize() < (mFileSize == 0 ? 2000 * 1024 : mFileSize * 3))
			{
				FileDownUtil.mFileDownRet = FileDownUtil.ERROR_FAIL;
				((NexusGLActivity) GvActivity.myActivity).reportFailure();
				return;
			}
			Savepath = FileDownUtil.GetAbsolutPath();
		}
		GvUtils.log("FileDownThread.java > path = " + Savepath);

		// 7. zip은 압축푼다.
		boolean bZipFile = false;
		// The regex dot is unescaped, so any name of four or more characters ending in "zip"
		// counts.
		if (mFileName.matches(".*.zip"))
			bZipFile = true;

		// 6. 경로를 만든다.
		int result = FileDownUtil.makeFolder(issdcard, mFilePath);
		GvUtils.log("GvUtils.makeFolder result x:" + result);
		GvUtils.log("GvUtils.makeFolder file x:" + mFilePath + mFileName);
		if (bZipFile && result < 0) {
			File file = new File(Savepath + mFilePath + mFileName);
			GvUtils.log("Making Temp zip file x:" + Savepath + mFilePath + mFileName);
			if (!file.exists() || (file.exists() && file.length() <= 0))
			{
				FileDownUtil.mFileDownRet = FileDownUtil.ERROR_MAKEFOLDER_FAIL;
				GvUtils.log("Making Temp zip file :ERROR_MAKEFOLDER_FAIL");

				((NexusGLActivity) GvActivity.myActivity).reportFailure();

				return;
			} else {
				FileDownUtil.mFileDownRet = FileDownUtil.ERROR_FAIL;
				((NexusGLActivity) GvActivity.myActivity).reportFailure();
			}
		}

		OutputStream out = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		int iFileLoadLen = 0;

		try {
			java.net.URL url = new java.net.URL(mFileUrl);

			GvUtils.log("FileDownThread.java > Path = " + Savepath + mFilePath + mFileName);
			out = new BufferedOutputStream(new FileOutputStream(Savepath + mFilePath + mFileName));

			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			in = conn.getInputStream();
			// This is the length of the real transfer, which can differ from the earlier lookup;
			// it is what reportStart receives.
			int lenghtOfFile = conn.getContentLength();

			byte data[] = new byte[2048];
			((NexusGLActivity) GvActivity.myActivity).reportStart(lenghtOfFile);
			while (true) {
				// The pause check comes after each read of up to 2048 bytes, so a pause takes
				// effect at the next chunk boundary.
				int count = in.read(data);
				if (count == -1) // 끝났다면
					break;
				// 일시정지 요청 시 InterruptedException으로 중단
				this.waitIfPauseRequest();
				GvUtils.log("Cocos2dxrenderer.java > while (" + iFileLoadLen + ", " + lenghtOfFile + ")");
				out.write(data, 0, count);
				iFileLoadLen += count;
				((NexusGLActivity) GvActivity.myActivity).reportProgress(iFileLoadLen);
			}
			GvUtils.log("FileDownThread.java > while end");

			new File(Savepath + mFilePath + mFileName);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// A paused or failed download removes the partial file so a later run does not find a
			// truncated copy.
			File destFile = new File(Savepath + mFilePath + mFileName);
			if (destFile.exists()) {
				destFile.delete();
			}
			iFileLoadLen = FileDownUtil.ERROR_DOWNLOAD_FAIL; // error code

			((NexusGLActivity) GvActivity.myActivity).reportFailure();
		} catch (Exception e) {
			e.printStackTrace();
			File destFile = new File(Savepath + mFilePath + mFileName);
			if (destFile.exists()) {
				destFile.delete();
			}
			iFileLoadLen = FileDownUtil.ERROR_DOWNLOAD_FAIL;

			((NexusGLActivity) GvActivity.myActivity).reportFailure();
		} finally {
			// The streams are closed before disconnecting; an IOException while closing is only
			// printed.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		// Success is reported only when iFileLoadLen is zero or more, so each catch's error code
		// has to stop it here.
		if (iFileLoadLen >= 0)
			((NexusGLActivity) GvActivity.myActivity).reportSuccess();

		// Unzipping needs at least one byte written and reports a second success or failure of its
		// own.
		if (bZipFile && iFileLoadLen > 0) {

			((NexusGLActivity) GvActivity.myActivity).reportUnziping();

			if (!FileDownUtil.unZip(mFileName, mFilePath))
			{
				iFileLoadLen = FileDownUtil.ERROR_UNZIP_FAIL; // error code
				((NexusGLActivity) GvActivity.myActivity).reportFailure();
			} else
				((NexusGLActivity) GvActivity.myActivity).reportSuccess();
		}

		try {
			// A pause request still pending at the end overrides the result with ERROR_FAIL, even
			// after a completed download.
			if (GetPauseRequest()) {
				iFileLoadLen = FileDownUtil.ERROR_FAIL; // error code
				((NexusGLActivity) GvActivity.myActivity).reportFailure();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Published last, so readers of mFileDownRet see the outcome after all reports were sent.
		FileDownUtil.mFileDownRet = iFileLoadLen;
	}

	/**
	 * Turns a pending pause into an InterruptedException, which the copy loop's catch handles as a
	 * failed download.
	 */
	private void waitIfPauseRequest() throws InterruptedException {
		synchronized (this) {
			if (this.request == PAUSE) {

				throw new InterruptedException();

			} // end if

		} // end synchronized

	}

	private boolean GetPauseRequest() throws InterruptedException {
		synchronized (this) {
			if (this.request == PAUSE) {
				return true;
			} // end if
			else
				return false;

		} // end synchronized

	}

	/**
	 * Can be called from any thread, and the flag is seen at the next loop check.
	 */
	public synchronized void pauseWork() {

		this.request = PAUSE;
		this.notify();

	}

	/**
	 * Only moves PAUSE to RESUME. Any other state is left unchanged.
	 */
	public synchronized void resumeWork() {
		if (this.request == PAUSE) {
			this.request = RESUME;
			this.notify();

		}

	}

}
