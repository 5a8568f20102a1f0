/*
 * Adds up the bytes of the app's internal cache directory and, only when external storage is
 * mounted, its external cache directory. Each directory tree is walked recursively, file by file.
 */
package com.example.kf_playwithyou.util;

import java.io.File;

import android.content.Context;
import android.os.Environment;

/**
 * 缓存大小统计
 */
public class DataCleanManager {

	/**
	 * 内部缓存目录加上（已挂载时）外部缓存目录的总字节数
	 */
	public static long getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return size;
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for an unreadable directory, which then counts as 0 bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}
}
