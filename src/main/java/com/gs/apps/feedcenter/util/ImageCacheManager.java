package com.gs.apps.feedcenter.util;

import com.c.b.ah;
import com.c.b.ai;
import com.c.b.ak;
import com.gs.apps.feedcenter.KCApplication;

/**
 * holds the disk caches for images and general content
 * 
 */
public class ImageCacheManager {

	@SuppressWarnings("unused")
	private static final String TAG = ImageCacheManager.class.getName();

	// upper bounds of the cache sizes in bytes
	public static long generalCacheSize = 50 * 1024 * 1024; // 50MB
	public static long imageCacheSize = 200 * 1024 * 1024; // 200MB

	/**
	 * volatile makes double-checked locking see a fully built cache, not one still being assigned.
	 */
	private static volatile ai imageCache, generalCache;
	
	private ImageCacheManager() {}
	
	/**
	 * method to get instance of the image cache
	 */
	public static ai getImageCache() {
		if(imageCache == null) {
			// Both caches lock on the same application context, so their creation never runs at
			// the same time.
			synchronized(KCApplication.appContext) {
				if(imageCache == null) {
					long availSpace = StorageUtils.getAvailableSpace(StorageUtils.getCacheDirectory(KCApplication.appContext, "DIR_IMAGE_CACHE"));
					float cacheFactor = 0.8f;
					// Example: 100 MB free gives 80 MB. 1 GB free gives 800 MB, capped to 200 MB.
					long availThresh = (long) (availSpace * cacheFactor);
					availThresh = imageCacheSize < availThresh ? 
							imageCacheSize : // max of image cache size at 200MB in any case
								availThresh;
					imageCache = new ak(KCApplication.appContext)
							.a(new ah(StorageUtils.getCacheDirectory(
									KCApplication.appContext, "DIR_IMAGE_CACHE"), 
									availThresh))
							.a(false)
							.b(false)
							.a();
				}
			}
		}
		return imageCache;
	}
	
	/**
	 * Acts only on caches already created; a missing cache is not created here.
	 */
	public static void invalidate(Object imageKey) {
		if(imageCache != null) {
			imageCache.a(imageKey);
		}
		if(generalCache != null) {
			generalCache.a(imageKey);
		}
	}
	
	public static ai getGeneralCache() {
		if(generalCache == null) {
			synchronized(KCApplication.appContext) {
				if(generalCache == null) {
					long availSpace = StorageUtils.getAvailableSpace(StorageUtils.getCacheDirectory(KCApplication.appContext, "DIR_GENERAL_CACHE"));
					float cacheFactor = 0.5f;
					// Example: 60 MB free gives 30 MB. 1 GB free gives 500 MB, capped to 50 MB.
					long availThresh = (long) (availSpace * cacheFactor);
					availThresh = generalCacheSize < availThresh ? 
							generalCacheSize : // max of main cache size at 50MB in any case
								availThresh;
					generalCache = new ak(KCApplication.appContext)
							.a(new ah(StorageUtils.getCacheDirectory(
									KCApplication.appContext, "DIR_GENERAL_CACHE"), 
									availThresh))
							.a(false)
							.b(false)
							.a();
				}
			}
		}
		return generalCache;
	}
	
	public static void evict(Object imageKey) {
		if(imageCache != null) {
			imageCache.b(imageKey);
		}
		if(generalCache != null) {
			generalCache.b(imageKey);
		}
	}

}
