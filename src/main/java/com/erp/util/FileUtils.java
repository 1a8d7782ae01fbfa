package com.erp.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File sizes.
 */
public class FileUtils {
	/**
	 * Total length in bytes of the files under dir, sub-folders included; 0 for null or a
	 * folder that does not exist.
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return 0;
		}
		long size = 0;
		File[] files = dir.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				size += getDirSize(file);
			} else {
				size += file.length();
			}
		}
		return size;
	}

	/** Bytes as text with two decimals: "512.00B", "1.50KB", "2.00MB", "1.00GB". */
	public static String formatFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (fileS < 1024) {
			return df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		}
		return df.format((double) fileS / 1073741824) + "GB";
	}
}
