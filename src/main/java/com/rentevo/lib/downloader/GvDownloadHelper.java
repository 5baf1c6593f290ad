package com.rentevo.lib.downloader;

import android.app.Activity;
import android.content.Context;

import com.rentevo.lib.utils.GvUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The game's expansion file: a zip in the app's obb folder, whose entries the engine reads through Natives.
 */
public class GvDownloadHelper {
	/**
	 * Made on the first shared() call and kept for the life of the process.
	 */
	private static GvDownloadHelper _instance = null;
	private String filePath = null;

	public static GvDownloadHelper shared() {
		if (_instance == null) {
			_instance = new GvDownloadHelper();
		}
		return _instance;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Returns true when the expansion file is already there with its full size. Otherwise false: the caller
	 * then waits for the download screen's result (request 33339), which no file of the project provides.
	 */
	public boolean downloadAdditionalFile(Activity _activity, String _url, String _fileName, long _fileSize) {
		File file = new File(_activity.getObbDir(), _fileName);
		// Set even when the file is missing, so readFileFromExpansion opens this path later. It is
		// null until this method has run once.
		filePath = file.getAbsolutePath();
		GvUtils.log("| GvDownloadHelper " + _url + " -> " + filePath);
		// The size must match exactly: a partial or a longer file counts as not there.
		return file.isFile() && file.length() == _fileSize;
	}

	/** The bytes of one entry of the expansion zip, or null when there is no such file or entry. */
	public byte[] readFileFromExpansion(Context _context, String _entryName) {
		if (filePath == null) {
			return null;
		}
		try {
			// Any failure here (no file, bad zip, read error) returns null, the same as a missing
			// entry.
			ZipFile zip = new ZipFile(filePath);
			try {
				ZipEntry entry = zip.getEntry(_entryName);
				if (entry == null) {
					return null;
				}
				InputStream in = zip.getInputStream(entry);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				// read gives -1 at the end of the entry, which stops the loop.
				for (int n = in.read(buf); n > 0; n = in.read(buf)) {
					out.write(buf, 0, n);
				}
				in.close();
				return out.toByteArray();
			} finally {
				// Runs on every path, including the early null return for a missing entry.
				zip.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
