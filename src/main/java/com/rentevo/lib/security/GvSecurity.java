package com.rentevo.lib.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;

import com.rentevo.lib.profile.GvProfileData;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GvSecurity {	
	/**
	 * Returns true as soon as the exec call succeeds; if it throws, returns false without checking
	 * any files. The file check below is reached only if exec neither returns nor throws.
	 */
	public static boolean isDLRuntime(){		
		boolean rtn = false;
		try{
			Runtime.getRuntime().exec(getIMEISV("YzNVPQ=="));
			rtn = true;
			if(rtn){
				return rtn;
			}
		}
		catch (Exception e){
			return rtn;
		}

		rtn = isFiles(createFiles(GvSecureStatic.rManage));
		return rtn;
	}

	public static String getIMEISV(String _rowData){
		String _rtn = null;
		try{
			// Applies sysPropetery twice, substituting characters between the passes. Any failure
			// in either pass yields null.
			_rtn = getSysProperty(getSysProperty(_rowData).replace("%", "A").replace("^", "G").replace("@", "M").replace("#", "F"));
		}catch (Exception e) {}
		return _rtn;
	}

	public static boolean isFileDL(){
		return isFiles(createFiles(GvProfileData.rManage));
	}

	private static boolean isFiles(File... files) {
		boolean result = false;
		for (File file : files) {
			// True if any entry names an existing regular file. Null entries and directories are
			// skipped.
			if (file != null && file.exists() && file.isFile()) {
				result = true;
				break;
			}
			result = false;
		}
		return result;
	}

	// The last entry is resolved relative to external storage, the others as absolute paths.
	private static File[] createFiles(char[][] manage) {
		File rootingFiles[] = new File[manage.length];
		// Every entry except the last is used as an absolute path. An empty manage array throws at
		// the last-entry index below.
		for (int i = 0; i < manage.length - 1; i++) {
			String decoded = getNetAlive(manage[i]);
			rootingFiles[i] = new File(getIMEISV(decoded));
		}
		String decodedLast = getNetAlive(manage[manage.length - 1]);
		rootingFiles[manage.length - 1] = new File(Environment.getExternalStorageDirectory() + getIMEISV(decodedLast));
		return rootingFiles;
	}

	/**
	 * Returns the APK's classes entry timestamp shifted by the default time zone offset at that
	 * instant, or 0 on any failure, including a missing entry.
	 */
	public static long getZoneEntry(Context _context){
		long ret = 0;
		try{			
			ApplicationInfo ai = _context.getPackageManager().getApplicationInfo(_context.getPackageName(), 0);			
			ZipFile zf = new ZipFile(ai.sourceDir);			
			ZipEntry ze = zf.getEntry(new String(Base64Nexus2.decode("Y2xhc3Nlcy5kZXg=")));						
			zf.close();
			long time = ze.getTime();			
			TimeZone z = TimeZone.getDefault();			
			int offset = z.getOffset(time);			
			// Example: a time of 1000 ms and an offset of 3600000 ms gives 3601000.
			ret = time+offset;
		}
		catch (Exception e) {		
		}
		return ret;
	}

	public static byte[] systemProperty(byte[] data)	{
		byte[] buf = null;
		try{
			// The class and method names are recovered with getConfig. A lookup or invoke failure
			// returns null.
			Class<?> bClass = Class.forName(getConfig(GvSecureStatic.mnc).trim());
			Class parameterTypes[] = new Class[]{byte[].class}; 
			Method methodBase = bClass.getMethod(getConfig(GvSecureStatic.ddx).trim(), parameterTypes);
			buf = (byte[]) methodBase.invoke(bClass, new Object[]{data});
		}catch (Exception e) {}
		return buf;
	}

	public static byte[] sysPropetery(byte[] data) {
		byte[] buf = null;
		try{
			Class<?> bClass = Class.forName(getConfig(GvSecureStatic.mnc).trim());
			Class parameterTypes[] = new Class[]{byte[].class}; 
			Method methodBase = bClass.getMethod(getConfig(GvSecureStatic.mdx).trim(), parameterTypes);
			buf = (byte[]) methodBase.invoke(bClass, new Object[]{data});
		}catch (Exception e) {}
		return buf;					
	}	

	public static String getSystemProperty(String _data) throws UnsupportedEncodingException{
		byte[] data = systemProperty(_data.getBytes());
		// A null result from systemProperty makes this throw NullPointerException.
		return new String(data);
	}		

	public static String getSIMCard(String _rowData){
		String _rtn = null;
		try{
			// Inverse character substitution to getIMEISV: two systemProperty passes with A, G, M
			// and F mapped to symbols in between.
			_rtn = getSystemProperty(getSystemProperty(_rowData).replace("A", "%").replace("G", "^").replace("M", "@").replace("F", "#"));			
		}
		catch (Exception e) {}
		return _rtn;
	}

	public static String getSysProperty(String _data) throws UnsupportedEncodingException{
		byte[] data = _data.getBytes();
		return new String(sysPropetery(data));
	}	

	// XORs the message with the profile bundle key.
	public static String getConfig(char[] _message) {
		String s = null;
		if (_message != null) {
			try {
				char[] keys = GvProfileData.bundleData;
				char[] mesg = _message;
				
				int ml = mesg.length;
				int kl = keys.length;
				char[] newsmsg = new char[ml];

				for (int i = 0; i < ml; i++) {
					// The key repeats cyclically, so a key of length 3 uses indices 0,1,2,0,... An
					// empty key makes the modulo throw, and null is returned.
					newsmsg[i] = (char) (mesg[i] ^ keys[i % kl]);
				}
				mesg = null;
				keys = null;
				return new String(newsmsg);
			} catch (Exception e) {
			}
		}
		return s;
	}

	// XORs the message with the static secure key.
	public static String getNetAlive(char[] manage) {
		String s = null;
		if (manage != null) {
			try {
				char[] keys = GvSecureStatic.message;
				char[] mesg = manage;

				int ml = mesg.length;
				int kl = keys.length;
				char[] newmsg = new char[ml];

				for (int i = 0; i < ml; i++) {
					// XOR is its own inverse, so the same routine both encodes and decodes.
					newmsg[i] = (char) (mesg[i] ^ keys[i % kl]);
				}
				mesg = null;
				keys = null;
				return new String(newmsg);
			} catch (Exception e) {
			}
		}
		return s;
	}
}
