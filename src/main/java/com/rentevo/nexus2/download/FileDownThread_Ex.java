/*
 * Downloads one file over HTTP on its own thread and picks external or internal storage from the
 * content length. It reports title, start, progress, unzip, failure and success to the running
 * NexusGLActivity. A first connection only reads the content length for the storage check; a
 * second streams the body into memory in 2048-byte chunks, calling Natives.handleCletEvent after
 * each chunk. Non-zip bodies are decoded as a bitmap and saved as PNG, while zip bodies are saved
 * as they are and then unpacked. The outcome, a byte count or an error code, ends up in
 * FileDownUtil.mFileDownRet, and other threads use pauseWork and resumeWork to share the request
 * field under this object's monitor.
 */
package com.rentevo.nexus2.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rentevo.lib.GvActivity;
import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.NexusHal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.quatenex.SJFISHING.R;

public class FileDownThread_Ex extends Thread
{
	private static final int	NORMAL			= 0;
	private static final int	PAUSE			= 1;
	private static final int	RESUME			= 2;

	/**
	 * Written by pauseWork and resumeWork on caller threads and read by the download thread,
	 * always inside synchronized (this); while it is PAUSE, the read loop aborts and the final
	 * check turns the result into ERROR_FAIL.
	 */
	private int					request			= NORMAL;

	private static final int	CONN_TIMEOUT_MSEC	= 20000;

	private String				mFileUrl, mFilePath, mFileName;
	/**
	 * mFileSize starts as the caller's value and is replaced by the first connection's content
	 * length in run.
	 */
	private int					mCurNum, mTotalNum, mFileSize;
	private boolean				mShowProgress;

	public FileDownThread_Ex(String str, String strPath, String name,
			int nFileSize, int CurNum, int TotalNum, boolean bShowProgress)
	{
		mFileUrl = str;
		mFilePath = strPath;
		mFileName = name;
		mFileSize = nFileSize;
		mCurNum = CurNum; // 다운로드 요청 카운트
		mTotalNum = TotalNum; // 다운로드 요청 총 개수
		mShowProgress = bShowProgress; // 프로그레스바 필요 유무
	}

	@Override
	public void run()
	{
		GvUtils.log("FileDownThread_Ex.java > GetFileFormHttp() Begin");
		GvUtils.log("FileDownThread_Ex.java > GetFileFormHttp( "
				+ mFileUrl.toString() + ", " + mFilePath.toString() + ", "
				+ mFileName.toString() + ", " + mCurNum + ", " + mTotalNum
				+ " )");

		// 요청한 파일이 zip 인지 확인하여, 압축해제 등 추가 절차 확인
		boolean bZipFile = false;
		// Any name ending in zip after at least one other character, such as data.zip, counts as
		// zip; zip files skip the PNG conversion and are unpacked after the download.
		if (mFileName.matches(".*.zip"))
			bZipFile = true;

		// 프로그레스바 설정
		if (mShowProgress)
		{
			String strTitle;

			if (bZipFile)
			{
				// Locale IDs 0, 2, 3 and 4 select the _ko, _ja, _tw and _zh titles; every other
				// ID, 1 included, falls back to _en.
				if (NexusGLActivity.getLocaleID() == 0)
					strTitle = ((NexusGLActivity) GvActivity.myActivity)
							.getString(R.string.text_filedown_data_title_ko);
				else if (NexusGLActivity.getLocaleID() == 2)
					strTitle = ((NexusGLActivity) GvActivity.myActivity)
							.getString(R.string.text_filedown_data_title_ja);
				else if (NexusGLActivity.getLocaleID() == 3)
					strTitle = ((NexusGLActivity) GvActivity.myActivity)
							.getString(R.string.text_filedown_data_title_tw);
				else if (NexusGLActivity.getLocaleID() == 4)
					strTitle = ((NexusGLActivity) GvActivity.myActivity)
							.getString(R.string.text_filedown_data_title_zh);
				else
					strTitle = ((NexusGLActivity) GvActivity.myActivity)
							.getString(R.string.text_filedown_data_title_en);
			}
			else
			{
				// Same locale mapping as the zip branch, applied to the image title strings.
				if (NexusGLActivity.getLocaleID() == 0)
					strTitle = ((NexusGLActivity) GvActivity.myActivity)
							.getString(R.string.text_filedown_image_title_ko);
				else if (NexusGLActivity.getLocaleID() == 2)
					strTitle = ((NexusGLActivity) GvActivity.myActivity)
							.getString(R.string.text_filedown_image_title_ja);
				else if (NexusGLActivity.getLocaleID() == 3)
					strTitle = ((NexusGLActivity) GvActivity.myActivity)
							.getString(R.string.text_filedown_image_title_tw);
				else if (NexusGLActivity.getLocaleID() == 4)
					strTitle = ((NexusGLActivity) GvActivity.myActivity)
							.getString(R.string.text_filedown_image_title_zh);
				else
					strTitle = ((NexusGLActivity) GvActivity.myActivity)
							.getString(R.string.text_filedown_image_title_en);
			}

			String strStatus = ((NexusGLActivity) GvActivity.myActivity)
					.getString(R.string.text_filedown_status);

			// The status resource is a format string filled with the title, this file's position
			// in the batch and the batch size, for example file 3 of 5.
			String strTitleStatus = String.format(strStatus, strTitle, mCurNum,
					mTotalNum);

			((NexusGLActivity) GvActivity.myActivity)
					.reportShowProgress(strTitleStatus);
		}

		// 컨넥션 열어서 ContentLength얻는다.
		URL url = null;
		HttpURLConnection conn = null;
		try
		{
			url = new URL(mFileUrl);
			// This connection only supplies the content length for the storage decision; it is
			// disconnected in finally, and the body is fetched on a new connection below.
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONN_TIMEOUT_MSEC);
			conn.setReadTimeout(CONN_TIMEOUT_MSEC);
			mFileSize = conn.getContentLength();
		}
		catch (Exception ex)
		{
			// Failure is reported, but the run continues and the storage check uses the mFileSize
			// given to the constructor.
			ex.printStackTrace();
			((NexusGLActivity) GvActivity.myActivity).reportFailure();
		}
		finally
		{
			if (conn != null)
				conn.disconnect();
			conn = null;
		}

		String path = null; // 저장 경로
		boolean bSDCard = false; // SD카드 유무

		// Three times the file size is required as headroom. For a 10,000,000-byte file, external
		// storage is used only when more than 30,000,000 bytes are free; otherwise internal
		// storage needs at least 30,000,000 bytes, or the run stops with ERROR_STORAGE_FAIL. An
		// unknown length of -1 makes the threshold -3.
		if (FileDownUtil.getExteranlMemoryAvailableSize() > (mFileSize * 3))
		{
			// SD카드의 용량이 충분하면 SD카드에 다운로드
			path = FileDownUtil.getSdCardFilePaht();
			bSDCard = true;
		}
		else
		{
			if (FileDownUtil.getAvailableInternalMemorySize() < (mFileSize * 3))
			{
				FileDownUtil.mFileDownRet = FileDownUtil.ERROR_STORAGE_FAIL;
				((NexusGLActivity) GvActivity.myActivity).reportFailure();
				// Returning here skips the success report, and mFileDownRet already holds the
				// storage error.
				return;
			}
			else
			{
				// 내부메모리에 다운로드
				path = FileDownUtil.GetAbsolutPath();
			}
		}

		GvUtils.log("FileDownThread_Ex.java > path = " + path);

		// 다운로드 폴더 생성
		int nMakeFolder = FileDownUtil.makeFolder(bSDCard, mFilePath);

		// For zip downloads where makeFolder returns a negative value, a leftover non-empty file
		// at the target path is removed first; an empty file is left in place.
		if (bZipFile && (nMakeFolder < 0))
		{
			// 기존 파일 삭제
			File file = new File(path + mFilePath + mFileName);
			if (file.exists())
			{
				long fileSize = file.length();
				if (fileSize > 0)
					file.delete();
			}
		}

		FileOutputStream fos = null;
		ByteArrayOutputStream bais = null;
		InputStream is = null;
		int numWritten = 0; // 받은 바이트 수 또는 에러 값

		try
		{
			byte[] temp = new byte[2048];
			int numRead = 0;

			// 저장할 파일을 쓰기 모드로 연다.
			url = new URL(mFileUrl);

			GvUtils.log("FileDownThread_Ex.java > Path = " + path + mFilePath
					+ mFileName);
			// Opening the stream creates or truncates the target file before any byte arrives,
			// which is why each failure path below deletes it.
			fos = new FileOutputStream(path + mFilePath + mFileName);
			bais = new ByteArrayOutputStream();

			// 새로운 connection연다.
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(CONN_TIMEOUT_MSEC);
			conn.setReadTimeout(CONN_TIMEOUT_MSEC);
			is = conn.getInputStream();

			int lengthOfFile = conn.getContentLength();

			GvUtils.log("FileDownThread_Ex.java > lengthOfFile = "
					+ lengthOfFile);

			// 스트림을 읽어서 메모리 버퍼에 쓴다.
			((NexusGLActivity) GvActivity.myActivity).reportStart(lengthOfFile);
			// The whole body is buffered in memory and nothing reaches the file until the stream
			// ends; numWritten counts bytes read, not bytes saved.
			while ((numRead = is.read(temp, 0, temp.length)) != -1)
			{
				// Checked before each chunk is buffered; a pending pause throws
				// InterruptedException, which the handler below turns into a deleted file and
				// ERROR_DOWNLOAD_FAIL.
				waitIfPauseRequest();
				bais.write(temp, 0, numRead);
				numWritten += numRead;
				((NexusGLActivity) GvActivity.myActivity)
						.reportProgress(numWritten);

				// 네이티브 이벤트 처리 호출
				Natives.handleCletEvent(NexusHal.NEXUS_EMPTY_EVENT, 0, 0, 0);
			}

			GvUtils.log("stream size  : " + bais.size());

			// byte를 Bitmap 변환
			byte[] data = bais.toByteArray();
			byte[] result;

			// 파일이 zip파일이 아니면 png 빌드
			if (!bZipFile)
			{
				// decodeByteArray returns null for data it cannot decode, and the compress call
				// then throws into the generic Exception handler.
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value of 100 has no effect.
				bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
				result = baos.toByteArray();

				fos.write(result);
			}
			else
			{
				fos.write(data);
			}

			fos.flush();
			// sync forces the written bytes to the storage device before the length check and any
			// unzip.
			fos.getFD().sync();

			GvUtils.log("FileDownThread_Ex.java > while end");
			// Compares the server length with the bytes read: with lengthOfFile 5000 and only 4096
			// bytes read, the result becomes ERROR_DOWNLOAD_FAIL, and an unknown length of -1 also
			// fails here.
			if (lengthOfFile != numWritten)
			{
				GvUtils.log("FileDownThread_Ex.java > lengthOfFile != numWritten");
				GvUtils.log(">>>>> lengthOfFile = "
						+ String.valueOf(lengthOfFile));
				GvUtils.log(">>>>> numWritten = " + String.valueOf(numWritten));

				numWritten = FileDownUtil.ERROR_DOWNLOAD_FAIL;
				((NexusGLActivity) GvActivity.myActivity).reportFailure();
			}
			else
			{
				GvUtils.log("FileDownThread_Ex.java > lengthOfFile == numWritten");
				GvUtils.log(">>>>> lengthOfFile = "
						+ String.valueOf(lengthOfFile));
				GvUtils.log(">>>>> numWritten = " + String.valueOf(numWritten));

				File file = new File(path + mFilePath + mFileName);
				GvUtils.log("FileDownThread_Ex.java > file.length()"
						+ String.valueOf(file.length()));
			}
		}
		catch (IOException e)
		{
			GvUtils.log("IOException !!!");
			e.printStackTrace();

			File file = new File(path + mFilePath + mFileName);
			if (file.exists())
			{
				file.delete();
			}

			numWritten = FileDownUtil.ERROR_DOWNLOAD_FAIL;
			((NexusGLActivity) GvActivity.myActivity).reportFailure();
		}
		catch (InterruptedException e)
		{
			// Reached when waitIfPauseRequest sees a pause, and handled the same way as an I/O
			// error.
			GvUtils.log("InterruptedException !!!");
			e.printStackTrace();

			File file = new File(path + mFilePath + mFileName);
			if (file.exists())
			{
				file.delete();
			}

			numWritten = FileDownUtil.ERROR_DOWNLOAD_FAIL;
			((NexusGLActivity) GvActivity.myActivity).reportFailure();
		}
		catch (Exception e)
		{
			GvUtils.log("Exception !!!");
			e.printStackTrace();

			File file = new File(path + mFilePath + mFileName);
			if (file.exists())
			{
				file.delete();
			}

			numWritten = FileDownUtil.ERROR_DOWNLOAD_FAIL;
			((NexusGLActivity) GvActivity.myActivity).reportFailure();
		}
		finally
		{
			GvUtils.log("fianlly !!!");
			// Streams are closed in reverse order of opening; a close error is only logged and
			// leaves numWritten unchanged.
			try
			{
				if (is != null)
					is.close();
				if (bais != null)
					bais.close();
				if (fos != null)
					fos.close();
			}
			catch (IOException e)
			{
				GvUtils.log("IOException !!!");
				e.printStackTrace();
			}
		}

		// Removes the file for a zero-byte result and for any error code that is not positive.
		if (numWritten <= 0)
		{
			File file = new File(path + mFilePath + mFileName);
			if (file.exists())
			{
				file.delete();
			}
		}
		else
		{
			// zip 파일 압축 풀기
			if (bZipFile)
			{
				((NexusGLActivity) GvActivity.myActivity).reportUnziping();

				GvUtils.log("FileDownThread_Ex.java > bZipFile = " + path
						+ mFilePath + mFileName);
				// Unpacking runs only after a positive byte count, and a failure changes the
				// result to ERROR_UNZIP_FAIL.
				if (!FileDownUtil.unZip(mFileName, mFilePath))
				{
					// 압축 풀기에 실패하면 에러 리턴
					numWritten = FileDownUtil.ERROR_UNZIP_FAIL;
					((NexusGLActivity) GvActivity.myActivity).reportFailure();
				}
			}

			GvUtils.log("FileDownThread_Ex.java > numWritten = " + numWritten);
		}

		// 강제 종료 요청이 온 경우, 에러를 리턴
		try
		{
			// A pause requested at any time, even after the loop finished, turns the result into
			// ERROR_FAIL unless resumeWork reset it to RESUME first. Afterward, success is
			// reported only for the last file of the batch (mCurNum equal to mTotalNum) with a
			// non-negative result.
			if (GetPauseRequest())
			{
				numWritten = FileDownUtil.ERROR_FAIL;
				((NexusGLActivity) GvActivity.myActivity).reportFailure();
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}

		// 모든 파일의 다운로드가 끝난 경우
		if (mCurNum == mTotalNum && numWritten >= 0)
		{
			((NexusGLActivity) GvActivity.myActivity).reportSuccess();
		}

		// 다운로드 결과 저장
		FileDownUtil.mFileDownRet = numWritten;
	}

	/**
	 * Never blocks: it throws instead of waiting, so a pause aborts the current download rather
	 * than suspending it.
	 */
	private void waitIfPauseRequest() throws InterruptedException
	{
		synchronized (this)
		{
			if (request == PAUSE)
			{
				throw new InterruptedException();
			}
		}
	}

	/**
	 * Same test as waitIfPauseRequest but returns a flag, and the declared InterruptedException is
	 * never thrown here.
	 */
	private boolean GetPauseRequest() throws InterruptedException
	{
		synchronized (this)
		{
			if (request == PAUSE)
				return true;
		}

		return false;
	}

	/**
	 * Sets PAUSE under the monitor, and the download thread sees it at its next chunk or at the
	 * final check.
	 */
	public synchronized void pauseWork()
	{
		GvUtils.log("FileDownThread_Ex.java > pauseWork()");
		request = PAUSE;
		notify();
	}

	/**
	 * Only a paused request changes to RESUME, so a call from NORMAL does nothing. Both checks
	 * treat RESUME like NORMAL, so it cannot restart a download that has already aborted.
	 */
	public synchronized void resumeWork()
	{
		GvUtils.log("FileDownThread_Ex.java > resumeWork()");
		if (request == PAUSE)
		{
			GvUtils.log("FileDownThread_Ex.java > resumeWork() > RESUME");
			request = RESUME;
			notify();
		}
	}
}
