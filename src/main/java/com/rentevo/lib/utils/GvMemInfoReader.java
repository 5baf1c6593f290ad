package com.rentevo.lib.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/** Reads the device's total memory from /proc/meminfo. */
public class GvMemInfoReader {
	/**
	 * 0 until readMemInfo finds the MemTotal line.
	 */
	private long totalSize = 0;

	public void readMemInfo() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/meminfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// "MemTotal:        8024556 kB"
				if (line.startsWith("MemTotal:")) {
					// Keeps only the digits, then converts kB to bytes: 8024556 kB × 1024 =
					// 8217145344 bytes.
					totalSize = Long.parseLong(line.replaceAll("[^0-9]", "")) * 1024;
					break;
				}
			}
		} catch (IOException e) {
			GvUtils.log("GvMemInfoReader: " + e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
			}
		}
	}

	/** Total memory in bytes, 0 if it could not be read. */
	public long getTotalSize() {
		return totalSize;
	}
}
