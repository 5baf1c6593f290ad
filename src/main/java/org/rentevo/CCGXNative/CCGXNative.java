/*
 * Static bridge between the native Cocos2d-x game code and Android. Most members are public static
 * entry points, and the native side calls them through JNI. The methods share static state.
 * myActivity must be assigned before any method that resolves a directory, the vibrator or assets.
 * Files can be used in two ways. ccgxOpenFile gives out integer handles that key g_FileMap, and
 * ccgxReadFile, ccgxWriteFile and ccgxCloseFile look them up. Whole-file helpers resolve a
 * directory from a depth (0 internal, 1 external) and can stage data in one shared direct
 * ByteBuffer. Nothing here is synchronized, so every caller shares the map and the buffer.
 */
package org.rentevo.CCGXNative;

import android.app.Activity;
import android.app.Service;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.SystemClock;
import android.os.Vibrator;
import android.widget.Toast;

import com.rentevo.lib.utils.GvUtils;
import com.rentevo.nexus2.Natives;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

public class CCGXNative{
	
	/**
	 * LogD prints only while this is true. As declared it is false, so every LogD call in this
	 * class, including the meminfo dump, produces no output.
	 */
	private final static boolean ccgx_debug_touch = false;

	public static void	LogD( String tag, String message)
	{
		if (ccgx_debug_touch && message!=null)
		    android.util.Log.d(tag, message);
	}
	
	/**
	 * ccgxShowPopup reuses this one toast for every message, so it must be created by the host
	 * before popups appear.
	 */
	public static Toast myToast;
	/**
	 * The host activity. Directory lookups, the vibrator service and the asset manager all go
	 * through it.
	 */
	public static Activity myActivity;
	/**
	 * Set by ccgxInitVibrator; ccgxVibrate uses it without a null check.
	 */
	public static Vibrator vibrator;

	
	/*----------------------------
	 * Native Method Interface
	 ----------------------------*/	
	//###############################
	//##### Cocos2D-x Native ########
	//###############################
    /*========= Cocos2d-x JNI Methods ===========*/
	public static native void ccgxInitializeJNI();
	public static native boolean ccgxCheckLoadedGameLibrary();	
	public static native int[] ccgxNativeGetEGLConfiguration();
	public static native void ccgxNativeOnTouchBegin(int id, float x, float y);
	public static native void ccgxNativeOnTouchEnd(int id, float x, float y);
	public static native void ccgxNativeOnTouchMove(int id, float x, float y);
	public static native void ccgxNativeOnTouchCancel(int id, float x, float y);		
	public static native void ccgxNativeHandleCletEvent( int iEventType, int param1, int param2);
	
	/**
	 * Turns an UnsatisfiedLinkError, raised when the native game library is not loaded, into a
	 * RuntimeException that keeps the error as its cause. Otherwise it returns whatever the native
	 * check reports.
	 */
	public static boolean ccgxIsLoaded()
	{
		boolean bRes = false;
		try
		{
			bRes = ccgxCheckLoadedGameLibrary();
		}
		catch (UnsatisfiedLinkError e)
		{
			throw new RuntimeException("Game library not found!", e);
		}
		return bRes;
	}
	
	public static void ccgxInitVibrator()
    {
	    // Needs myActivity to be set. CCGXRenderer calls this once the GL surface is created.
	    vibrator = (Vibrator)myActivity.getSystemService(Service.VIBRATOR_SERVICE);       
    }
    
	public static long[] ccgxMemoryStatus()
	{
		// The values are in bytes, in the order total heap, free heap, then maximum heap the VM
		// may grow to.
		long[] plMemory = {
				Runtime.getRuntime().totalMemory(),
				Runtime.getRuntime().freeMemory(),
				Runtime.getRuntime().maxMemory()
				};
		return plMemory;
	}
	
	public static void ccgxVibrate(float vb)
	{
	    // Scales vb by 200 and truncates to milliseconds: 1.5 becomes 300 ms and 0.004 becomes 0
	    // ms.
	    vibrator.vibrate((int)(vb * 200));
	}
	    
	public static void ccgxCallNexusHandleCletEvent(int iEventType, int param1, int param2)
	{
		// Forwards the three values unchanged to Natives, with a fixed fourth argument of 0.
		Natives.handleCletEvent(iEventType, param1, param2, 0);		
		return;
	}
	
	/**
	 * Does nothing until myToast is assigned, and skips the message while the previous toast is
	 * still on screen, so messages are dropped rather than queued. A text toast has no view on
	 * newer platforms; it is always shown.
	 */
	public static void ccgxShowPopup(String str)
	{
		if (myToast != null) {
				if(myToast.getView() == null || myToast.getView().isShown() == false) {
					myToast.setText(str);
					myToast.show();
				}
		}
	}
	
	public static long ccgxElapsedRealTime()
	{
		// Milliseconds since boot, counting deep sleep, so it keeps advancing while the device
		// sleeps and is not affected by changes to the wall clock.
		return SystemClock.elapsedRealtime();
	}
	
	//###########################
	//####  CCGX_FILE_HANDLE  ###
	//###########################
	private static int g_FileIndex = 1;
	/**
	 * Maps each open handle to its five-slot stream array, described below. It is created lazily
	 * by the first ccgxOpenFile that gets as far as registering a handle.
	 */
	private static Map<Integer, Object[]> g_FileMap;
	
	/**
	 * Optional subfolder under external storage, used only by ccgxGetPath type 1.
	 */
	static private String g_strSDCardFolderName;
	/**
	 * Returns a handle of 1 or more on success and 0 on any failure. Handles only increase, so a
	 * closed handle number is not handed out again. iType 1 selects the external storage root, 2
	 * the public Downloads directory, and any other value the app's internal files directory.
	 */
	public static int ccgxOpenFile(String strFile, int iType)
	{
		LogD("CCGXFileAD", "ccgxOpenFile("+strFile+")");
		// The index starts at 1 and only increments, so it falls below 1 only after the int wraps
		// around.
		if (g_FileIndex < 1)
		{
			LogD("CCGXFileAD", "Wrong initial file index! ("+g_FileIndex+")");
			return 0;
		}
		
		int iFileIndex = 0;
		try
		{
			// [0] File, [1] FileOutputStream, [2] FileInputStream, [3] BufferedOutputStream, [4] BufferedInputStream
			Object[] objs = new Object[5];
			File path;
			
			myActivity.getFilesDir();
			
			switch (iType) {
			case 1:
				path = Environment.getExternalStorageDirectory();
				break;
			case 2:
				path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			    break;
			default:
				path = myActivity.getFilesDir();
				break;
			}
			LogD("CCGXFileAD", "path = " + path);		
			LogD("CCGXFileAD", "path.getAbsolutePath() = " + path.getAbsolutePath());		
			
			objs[0] = new File(path.getAbsolutePath(), strFile);
			File file = (File)objs[0];

			// A missing file is created empty. If creation fails, 0 is returned before any stream
			// is opened.
			if (false == file.exists())
			{
				if (false == file.createNewFile())
				{
					return iFileIndex;
				}
				LogD("CCGXFileAD", "ccgxOpenFile("+strFile+") - Create New File.");
			}
			else
			{
				LogD("CCGXFileAD", "ccgxOpenFile("+strFile+") - Exist File.");
			}
			
			
			if (file.canWrite())
			{
				LogD("CCGXFileAD", "ccgxOpenFile("+strFile+") - Writable");
				// Opened for appending, so an existing file keeps its contents for reads and writes
				// go after them.
				objs[1] = new FileOutputStream(file, true);
				objs[3] = new BufferedOutputStream((FileOutputStream)objs[1]);
			}
			else
			{
				LogD("CCGXFileAD", "ccgxOpenFile("+strFile+") - None writable");
				objs[1] = null;
				objs[3] = null;
			}
			
			// The input stream starts at offset 0 while the output appends. Data written through a
			// handle is therefore read back only after the file's original contents.
			if (file.canRead())
			{
				LogD("CCGXFileAD", "ccgxOpenFile("+strFile+") - Readable");
				objs[2] = new FileInputStream(file);
				objs[4] = new BufferedInputStream((FileInputStream)objs[2]);					
			}
			else
			{
				LogD("CCGXFileAD", "ccgxOpenFile("+strFile+") - None readable");
				objs[2] = null;
				objs[4] = null;
			}
			
			if (g_FileMap == null)
			{
				g_FileMap = new HashMap<Integer, Object[]>();
				LogD("CCGXFileAD", "ccgxOpenFile("+strFile+") - Create New FileMap Object.");
			}
			else
				LogD("CCGXFileAD", "ccgxOpenFile("+strFile+") - Already Exist FileMap Object.");
			// The handle is registered only after both streams were opened; an exception before
			// this point returns 0 and registers nothing.
			g_FileMap.put(g_FileIndex, objs);

			iFileIndex = g_FileIndex;
			g_FileIndex++;
			
		}
		catch (Exception e)
		{
			LogD("CCGXFileAD", "### ccgxOpenFile: exception occur! ("+e+") ###");
			e.printStackTrace();
			return 0;
		}
		
		LogD("CCGXFileAD", "ccgxOpenFile("+strFile+") - currentFileHandle = " + iFileIndex);
		return iFileIndex;
	}
	
	/**
	 * Expects a prior ccgxOpenFile, since that is what creates g_FileMap. Closing each buffered
	 * stream also closes the file stream it wraps.
	 */
	public static void ccgxCloseFile(int iHandle)
	{
		LogD("CCGXFileAD", "ccgxCloseFile("+iHandle+") - begin");
		Object[] objs = g_FileMap.get(iHandle);
		if (objs == null)
			return;
		
		BufferedOutputStream os = (BufferedOutputStream)objs[3];
		BufferedInputStream is  = (BufferedInputStream)objs[4];
		
		try
		{
			if (os != null)
			{
				os.close();
			}

			if (is != null)
			{
				is.close();
			}
		}
		catch (Exception e)
		{
			LogD("CCGXFileAD", "### ccgxCloseFile: exception occur! ("+e+") ###");
			e.printStackTrace();
		}

		// The handle is removed even when closing threw, so a failed close cannot be retried with
		// the same handle.
		g_FileMap.remove(Integer.valueOf(iHandle));
		LogD("CCGXFileAD", "ccgxCloseFile("+iHandle+") - end");
	}
	
	/**
	 * Returns bytes.length on success. It returns 0 for an unknown handle, a file that was not
	 * writable at open, or an I/O error.
	 */
	public static int ccgxWriteFile(int iHandle, byte[] bytes)
	{
		LogD("CCGXFileAD", "ccgxWriteFile("+iHandle + ", " + bytes +") - begin");
		int iNumberOfWriteBytes = 0;
		Object[] objs = g_FileMap.get(iHandle);
		if (objs == null || objs[3] == null)
			return iNumberOfWriteBytes;
		
		BufferedOutputStream os = (BufferedOutputStream)objs[3];
		
		try
		{
			os.write(bytes);
			// Flushing on every call moves the data out of the buffer into the file right away, so
			// another reader of the file sees it without a close.
			os.flush();
		}
		catch (Exception e)
		{
			LogD("CCGXFileAD", "### ccgxWriteFile: exception occur! ("+e+") ###");
			e.printStackTrace();
			return iNumberOfWriteBytes;
		}
		
		LogD("CCGXFileAD", "ccgxWriteFile("+iHandle + ", " + bytes +") - end");
		iNumberOfWriteBytes = bytes.length; 
		
		return iNumberOfWriteBytes;
	}
	
	/**
	 * Returns exactly iRequestedBytes bytes or null. A single read that comes up short returns
	 * null: with 10 bytes left, a request for 16 returns null, and so does a read at end of file,
	 * which gives -1.
	 */
	public static byte[] ccgxReadFile(int iHandle, int iRequestedBytes)
	{
		LogD("CCGXFileAD", "ccgxReadFile("+iHandle + ", " + iRequestedBytes +") - begin");

		Object[] objs = g_FileMap.get(iHandle);
		if (objs == null || objs[4] == null)
			return null;
		
		BufferedInputStream is  = (BufferedInputStream)objs[4];
		
		byte[] bytes = new byte[iRequestedBytes];
		try
		{
			int iReadSize = is.read(bytes);
			if (iReadSize != iRequestedBytes)
			{
				LogD("CCGXFileAD", "ccgxReadFile("+iHandle + ", " + iRequestedBytes +") - readSize(" + iReadSize +") != length(" + iRequestedBytes + ")");
				return null;
			}
		}
		catch (IOException e)
		{
			LogD("CCGXFileAD", "### ccgxReadFile: exception occur! ("+e+") ###");
			e.printStackTrace();
			return null;
		}
		
		LogD("CCGXFileAD", "ccgxReadFile("+iHandle + ", " + iRequestedBytes +") - end");
		
		return bytes;
	}
	
	public static void ccgxSetSDCardFolderName(String strFolder)
	{
		// Takes effect on later ccgxGetPath calls. null turns the subfolder off.
		g_strSDCardFolderName = strFolder;
		return;
	}
	
	/**
	 * Type 1 gives external storage, plus the configured subfolder if one is set. Any other value,
	 * 2 included, gives the internal files directory. The result is null only when the subfolder
	 * is missing and mkdir fails. mkdir makes a single level, so the parent directory must already
	 * exist.
	 */
	public static File ccgxGetPath(int iType)
	{
		File path;
		File strmPath;
		
		strmPath = myActivity.getFilesDir();
		
		
		switch (iType) {
		case 1:
			path = Environment.getExternalStorageDirectory();
			if (g_strSDCardFolderName != null)
			{
				path = new File(path, g_strSDCardFolderName);
				if( !path.exists() )
				{
					if (!path.mkdir())
					{
						LogD("CCGXDFileAD", "ccgxGetPath() - Make directory faild!");
						path = null;
					}
				}
			}

		    break;
		default:
			path = strmPath;
			break;
		}
		
		return path;
	}
	
	//###########################
	//####  File NIO MGR  #######
	//###########################	
	
	static private int g_ioBufferCapacity = 10240;
	/**
	 * Returns the previous capacity, or -1 with no change when capacity is 0 or below. For
	 * example, changing the default to 4096 returns 10240. Dropping the buffer makes the next
	 * ccgxInitNIOBuffer allocate at the new size.
	 */
	public static int ccgxSetNIOBufferCapacity(int capacity)
	{
		if (capacity <= 0)
			return -1;
		int tempCapacity = g_ioBufferCapacity;
		g_ioBufferCapacity = capacity;
		
		g_ioBuffer = null;
		
		return tempCapacity;
	}
	
	/**
	 * One direct buffer shared by the NIO save and load paths. Its mark is always at position 0,
	 * because mark() is first called right after allocation.
	 */
	static private ByteBuffer g_ioBuffer;
	/**
	 * A new buffer is marked at position 0. A reused buffer is reset to that mark, so it is handed
	 * out at position 0 with its limit untouched.
	 */
	public static ByteBuffer ccgxInitNIOBuffer()
	{
		if (null == g_ioBuffer)
			g_ioBuffer = ByteBuffer.allocateDirect(g_ioBufferCapacity);
		else
			g_ioBuffer.reset();
		
		LogD("CCGXFileAD", "        ByteBuffer("+g_ioBuffer+")");
		g_ioBuffer.mark();
		return g_ioBuffer;
	}
	
	public static void ccgxResetNIOBuffer()
	{
		if (null == g_ioBuffer)
		{
			LogD("CCGXFileAD", "        ByteBuffer is null!");
			return;
		}
		
		// Moves the position back to the mark at 0, so data just put or read can be consumed from
		// the start.
		g_ioBuffer.reset();
		return;
	}
	
	//###########################
	//##### GV_AD File MGR ######
	//###########################
	public static int ccgxSaveFile( String strPathName, byte[] bytes, int flags)
	{
		String strAbsPathName;
		String absPathRoot = ccgxGetRootPath(flags);
		File imageFile;

		strAbsPathName = absPathRoot + strPathName;

		GvUtils.log("ccgxSaveFile(): strPathName="+strPathName);
		GvUtils.log("ccgxSaveFile(): absolutePath="+absPathRoot);
		GvUtils.log("ccgxSaveFile(): absolutePathName="+strAbsPathName);
		
		imageFile = new File(strAbsPathName);
		
		try {
			if (!imageFile.exists()) {
				if (!imageFile.createNewFile()) {
					return -6;
				}
			}
			if (!imageFile.canWrite()){
				return -7;
			}
			
			FileOutputStream os;
			// Opened without append, so existing contents are truncated before the write.
			os = new FileOutputStream(imageFile);
		

			BufferedOutputStream out = new BufferedOutputStream(os);
			out.write(bytes);
			out.flush();
			out.close();
		} catch (Exception e) {
			LogD("CCGXFileAD", "### ccgxSaveFile: exception occur! ("+e+") ###");
			e.printStackTrace();
			return -5;
		}
	    
		return bytes.length;
	}
	
	/**
	 * Type 0 is the internal files directory and type 1 is the external storage root. Both come
	 * back with a trailing slash; any other type returns null.
	 */
	public static String ccgxGetRootPath(int iType)
	{
		String strRootPath = null;
		
		if( iType >= 0 && iType <= 1)
		{
		    File pathTemp;
			pathTemp = myActivity.getFilesDir();
			
			if(iType == 1)
			{
			    pathTemp = Environment.getExternalStorageDirectory();
			}
		
			strRootPath = pathTemp.getAbsolutePath()+"/";
			
			GvUtils.log("ccgxGetRootPath("+iType+"): root=" + strRootPath);
		}
		
		return strRootPath;
	}
	
    /**
     * iDepth selects the root as in ccgxGetRootPath. Returns true if the directory already exists
     * or was just created. mkdir makes a single level, so intermediate directories must already
     * exist.
     */
    public static boolean ccgxMakeDirectory( String strDirectory, int iDepth, int iNoMedia) 
    {
    	GvUtils.log("ccgxMakeDirectory(...): dirName=" + strDirectory);
    	
		String strRootPath = ccgxGetRootPath(iDepth);
    	
    	// iDepth : 0 Internal Storage, 1 External Storage
		boolean bRet = false;
		
		if( strRootPath != null ) 
		{
			strRootPath += strDirectory;
			
        	GvUtils.log("ccgxMakeDirectory(...): strPathName=" + strRootPath);
        	
			File file = new File( strRootPath );
			
			if( !file.exists() )
			{
		        if( file.mkdir() )
		        {
		        	bRet = true;
		        	// When requested, a .nomedia entry is made inside the new directory as a
		        	// directory, and its result is ignored. This happens only when the directory
		        	// is newly created.
		        	if(iNoMedia != 0)
		        	{
            			strRootPath += "/.nomedia";
            			File file1File = new File( strRootPath );
            			file1File.mkdir();
		        	}
		        }
			}
			else // already exist
			{
				bRet = true;
			}
		}
		
		return bRet;
		
	}
	
	/**
	 * Returns bytes.length or 0 on failure; data larger than the NIO buffer capacity (default
	 * 10240) returns 0 and leaves the file as it was.
	 */
	public static int ccgxSaveDataToFile(String strFile, byte[] bytes, int iDepth /*0: Internal Storage, 1: External Storage */, boolean bUsing_NIO_AllocDirect)
	{
		int iNumberOfWriteBytes = 0;
		if (bUsing_NIO_AllocDirect && bytes.length > g_ioBufferCapacity)
			return iNumberOfWriteBytes;
		
		File path = ccgxGetPath(iDepth);
		if (path == null)
			return iNumberOfWriteBytes;
		File file = new File(path.getAbsolutePath(), strFile);

		try
		{
			if (!file.exists())
			{
				if (!file.createNewFile())
				{
					return iNumberOfWriteBytes;
				}
			}
			if (!file.canWrite())
				return iNumberOfWriteBytes;
			
			FileOutputStream os;

			// Opened without append, so either branch replaces the whole file rather than writing
			// over its start.
			os = new FileOutputStream(file);
			if( bUsing_NIO_AllocDirect )
			{
				ByteBuffer buffer = ccgxInitNIOBuffer();
				buffer.put(bytes);
				// Rewinds the position to 0; the write covers bytes.length, through a view that
				// leaves the shared buffer's limit alone.
				ccgxResetNIOBuffer();
				ByteBuffer data = buffer.duplicate();
				data.limit(bytes.length);
				
				FileChannel out = os.getChannel();
				// A positional write at 0 leaves the channel's own position alone. The duplicate's
				// limit keeps the write to exactly bytes.length bytes.
				out.write(data, 0);
				out.close();
			}
			else
			{
				BufferedOutputStream out = new BufferedOutputStream(os);
				out.write(bytes);
				out.flush();
				out.close();
			}
		}
		catch (Exception e)
		{
			LogD("CCGXFileAD", "### ccgxSaveDataToFile: exception occur! ("+e+") ###");
			e.printStackTrace();
			return iNumberOfWriteBytes;
		}
		
		iNumberOfWriteBytes = bytes.length; 
		
		return iNumberOfWriteBytes;
	}
	
	/**
	 * Returns the whole file, or null if the path cannot be resolved, the file is missing or
	 * unreadable, a read comes up short, or an exception occurs.
	 */
	public static byte[] ccgxLoadDataFromFile(String strFile, int iDepth /*0: Internal Storage, 1: External Storage */, boolean bUsing_NIO_AllocDirect)
	{
		byte[] bytes = null;
		
		File path = ccgxGetPath(iDepth);
		if (path == null)
			return bytes;
		File file = new File(path.getAbsolutePath(), strFile);

		
		if (file.exists() && file.canRead())
		{
			try
			{
				FileInputStream is;
				is = new FileInputStream(file);
				int length = (int)file.length();
				byte[] barray = new byte[length];
				
				if( bUsing_NIO_AllocDirect )
				{
					ByteBuffer buffer = ccgxInitNIOBuffer();
					
					FileChannel in = is.getChannel();
					
					// The buffer's limit is its capacity, so at most g_ioBufferCapacity bytes are
					// read. With the default capacity, a 300-byte file reads 300 bytes and matches
					// its length, while a 20000-byte file reads 10240 and gets null.
					int iReadSize = in.read(buffer, 0);
					in.close();
					ccgxResetNIOBuffer();
					
					if (length != iReadSize)
					{
						return bytes;
					}
					// The reset above put the position back at 0, so this copies the file's bytes
					// from the start.
					buffer.get(barray);
				}
				else
				{
					BufferedInputStream in = new BufferedInputStream(is);
					int iReadSize = in.read(barray);
					in.close();
					
					if (length != iReadSize)
					{
						return bytes;
					}
				}
				bytes = barray;
			}
			catch (Exception e)
			{
				LogD("CCGXFileAD", "### ccgxLoadDataFromFile: exception occur! ("+e+") ###");
				e.printStackTrace();			
			}
		}
		
		return bytes;
	}
	
	/**
	 * Returns the length cast to int, or 0 when the path cannot be resolved or the file does not
	 * exist.
	 */
	public static int ccgxGetFileSize(String strFile, int iDepth /*0: Internal Storage, 1: External Storage*/)
	{
		LogD("CCGXFileAD", "ccgxLoadDataFromFile("+strFile+") - begin...");

		int iSize = 0;
		
		File path = ccgxGetPath(iDepth);
		if (path == null)
			return iSize;
		File file = new File(path.getAbsolutePath(), strFile);
		
		if (file.exists())
		{
			LogD("CCGXFileAD", "ccgxLoadDataFromFile("+strFile+") - end.");
			iSize = (int)file.length();
		}
		else
		{
			LogD("CCGXFileAD", "'" + strFile + "' file is not exist!");
		}

		return iSize;
	}
	
	/**
	 * Returns false when the path cannot be resolved, the file is missing, or the delete fails.
	 */
	public static boolean ccgxDeleteFile(String strFile, int iDepth /*0: Internal Storage, 1: External Storage */)
	{
		LogD("CCGXFileAD", "ccgxDeleteFile("+strFile+") - begin...");

		boolean bResult = false;
		
		File path = ccgxGetPath(iDepth);
		if (path == null)
			return bResult;
		File file = new File(path.getAbsolutePath(), strFile);
		
		if (!file.exists())
		{
			LogD("CCGXFileAD", "'" + strFile + "' file is not exist!");
			return bResult;
		}

		bResult = file.delete();
		LogD("CCGXFileAD", "ccgxDeleteFile("+strFile+") - result=" + bResult);
		
		LogD("CCGXFileAD", "ccgxDeleteFile("+strFile+") - end.");
		
		return bResult;
	}
	
	public static boolean ccgxIsFileExist(String strFile, int iDepth)
	{
		LogD("CCGXFileAD", "ccgxIsFileExist("+strFile+") - begin...");

		File path = ccgxGetPath(iDepth);
		if (path == null)
			return false;
		File file = new File(path.getAbsolutePath(), strFile);
		
		LogD("CCGXFileAD", "ccgxIsFileExist("+strFile+") - end.");

		return file.exists();
	}
	
	public static String ccgxGetDirectoryString(int iDepth)
	{
		LogD("CCGXFileAD", "ccgxGetDirectoryString() - begin...");

		File path = ccgxGetPath(iDepth);
		
		LogD("CCGXFileAD", "ccgxGetDirectoryString() - end.");

		// null when ccgxGetPath could not create the external subfolder.
		return path == null ? null : path.toString();
	}

	//#################################
	//##### Android Assets File ########
	//#################################
	
	private static InputStream assetInputStream = null;

    public static AssetManager ccgxGetAssetManager( ) {
        // Taken from the application, not from the activity itself.
        return myActivity.getApplication().getAssets();
    }
	
	public static int ccgx_JNITest_AddAB(int a,int b)	{
		return a+b;
	}
	
	public static void ccgxGC()
	{
		System.gc();
		return;
	}
	
	public static void ccgxMemInfoLog(boolean isSimpleLog)
	{

		Runtime rt = Runtime.getRuntime();
		int myPID = android.os.Process.myPid();
		final String MEMINFO_CMD = "dumpsys meminfo ";
		try {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(MEMINFO_CMD);
			strBuilder.append(myPID);
			// Runs "dumpsys meminfo <pid>" for this process and reads its standard output line by
			// line.
			Process p = rt.exec(strBuilder.toString());
			BufferedReader br = new BufferedReader(new InputStreamReader(p
					.getInputStream()));
			String strLine = null;
			int lineNo = 0;
			while ((strLine = br.readLine()) != null) {
				if (isSimpleLog == false || isSimpleLog == true
						&& lineNo >= 2 && lineNo <= 10) {
					LogD("CCGX-MEMINFO", strLine);
				}
                ++lineNo;
            }
            br.close();
		} catch (Exception e) {
			LogD("CCGX-MEMINFO", e.toString());
		}
	    
	}
	
	/**
	 * Decodes the input as EUC-KR and re-encodes it as UTF-8, returning null if a charset is
	 * unsupported. A two-byte EUC-KR Hangul syllable becomes three UTF-8 bytes.
	 */
	public static byte[] ccgxANSIToUTF8(byte []strTarget)
	{	
		//mbcs decoding ( euc-kr -> unicode)
		String UniText = "";
		byte[] UTF8Text = null;
		try
		{
			UniText = new String(strTarget,"EUC-KR");
			//utf-8 encoding ( unincode -> utf-8)
			UTF8Text = UniText.getBytes("UTF-8");
        }
		catch (UnsupportedEncodingException e) 
		{
	         e.printStackTrace();
		}
	    	
		return UTF8Text;
	}
	/**
	 * The reverse of ccgxANSIToUTF8. Characters that EUC-KR cannot represent are replaced by the
	 * encoder's substitute byte.
	 */
	public static byte[] ccgxUTF8ToANSI(byte []strTarget)
	{	
		//utf-8 decoding ( utf-8 -> unicode)
		String UniText = "";
		byte[] ANSIText = null;
		try 
		{
			UniText = new String(strTarget,"UTF-8");
			//uncode encoding (unicode -> mbcs)
			ANSIText = UniText.getBytes("EUC-KR");
		}catch (UnsupportedEncodingException e) 
		{
         e.printStackTrace();
		}
		return ANSIText;	
	}  	
	
	/**
	 * Decodes with the platform default charset, UTF-8 on Android, and counts UTF-16 chars rather
	 * than bytes. A three-byte Hangul syllable counts as 1, and a four-byte character counts as 2.
	 */
	public static int ccgxUTF8Length(byte []strTarget)
	{
		String UniText = null;
		try
		{
			UniText = new String(strTarget);
			
		}catch (NullPointerException e){
	         e.printStackTrace();
		}
		
		return UniText.length();
		 
	}
	
	/**
	 * Indices count chars, not bytes, and the end index is firstPos + nCount, exclusive. For "abc"
	 * with firstPos 1 and nCount 2, the result is "bc". A range beyond the string throws
	 * StringIndexOutOfBoundsException.
	 */
	public static byte[] ccgxUTF8SubStr(byte []strTarget, int nCount, int firstPos)
	{
		String UniText = null;
		try
		{
			UniText = new String(strTarget);
			
		}catch (NullPointerException e){
	         e.printStackTrace();
		}
		
		String strEnd = UniText.substring(firstPos, firstPos + nCount);
		
		return strEnd.getBytes();
		
	}
}
