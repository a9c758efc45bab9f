package com.gs.apps.feedcenter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.StatFs;

import java.io.File;

public class StorageUtils {

	@SuppressWarnings("unused")
	private static final String TAG = StorageUtils.class.getName();

	private StorageUtils() {}
	
	/**
	 * @param targetDir
	 *            Path for which free space have to be measured
	 * @return Total number of free bytes available
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static long getAvailableSpace(File targetDir) {
		// Returns 0 when StatFs rejects the path.
		long availableBytes = 0, totalBytes = 0;
		try {
			final StatFs stat = new StatFs(targetDir.getAbsolutePath());
			// The byte-count getters only exist from JELLY_BEAN_MR2; older devices use the int
			// block getters.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// Casting to long before multiplying avoids int overflow. Example: 1,000,000
				// blocks of 4096 bytes is 4,096,000,000, above Integer.MAX_VALUE.
				availableBytes = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize());
				totalBytes = ((long)stat.getBlockCount() * (long)stat.getBlockSize());
			} else {
				availableBytes = stat.getAvailableBytes();
				totalBytes     = stat.getTotalBytes();
			}
		} catch (IllegalArgumentException ignore) {}
		return availableBytes;
	}

	/**
	 * @param context Application context
	 * @param cacheDir directory name
	 * @return Cache {@link File directory} inside the external cache directory,
	 *         or inside the internal one if there is no external cache directory;
	 *         created if missing
	 */
	public static File getCacheDirectory(Context context, String cacheDir) {
		// The external cache dir is null when external storage is unavailable; the internal cache
		// is used then.
		File appCacheDir = context.getApplicationContext().getExternalCacheDir();
		if (appCacheDir == null) {
			appCacheDir = context.getApplicationContext().getCacheDir();
		}
		final File cacheDirFile = new File(appCacheDir, cacheDir);
		if (!cacheDirFile.exists()) {
			cacheDirFile.mkdirs();
		}
		return cacheDirFile;
	}

}
