/*
 * Lazily builds two Picasso instances, one for images and one for general content, each backed by
 * an OkHttp disk cache in its own directory under the app cache root. Each cache size is capped by
 * a fixed bound and by a share of the free space measured when it is created. pauseRequests and
 * resumeRequests forward a tag to whichever instances already exist.
 */
package com.gs.apps.feedcenter.util;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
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
	/**
	 * Both bounds are read only when a cache is first built, so changing them later does not
	 * resize an existing cache.
	 */
	public static long imageCacheSize = 200 * 1024 * 1024; // 200MB

	/**
	 * volatile lets the double-checked creation in the getters see a fully built instance; both
	 * getters lock on the application context, so the two builds also run one at a time.
	 */
	private static volatile Picasso imageCache, generalCache;
	
	private ImageCacheManager() {}
	
	/**
	 * method to get instance of the image cache
	 */
	public static Picasso getImageCache() {
		if(imageCache == null) {
			synchronized(KCApplication.appContext) {
				if(imageCache == null) {
					long availSpace = StorageUtils.getAvailableSpace(StorageUtils.getCacheDirectory(KCApplication.appContext, "DIR_IMAGE_CACHE"));
					float cacheFactor = 0.8f;
					// Size is the smaller of 200 MB and 80% of free space. Example: 100 MB free
					// gives 80 MB, and 1 GB free gives the 200 MB bound; if free space reads as 0,
					// the cache size is 0.
					long availThresh = (long) (availSpace * cacheFactor);
					availThresh = imageCacheSize < availThresh ? 
							imageCacheSize : // max of image cache size at 200MB in any case
								availThresh;
					imageCache = new Picasso.Builder(KCApplication.appContext)
							.downloader(new OkHttpDownloader(StorageUtils.getCacheDirectory(
									KCApplication.appContext, "DIR_IMAGE_CACHE"), 
									availThresh))
							.indicatorsEnabled(false)
							.loggingEnabled(false)
							.build();
				}
			}
		}
		return imageCache;
	}
	
	public static void pauseRequests(Object imageKey) {
		// Only instances already created are paused; a cache built afterwards starts unpaused for
		// that tag.
		if(imageCache != null) {
			imageCache.pauseTag(imageKey);
		}
		if(generalCache != null) {
			generalCache.pauseTag(imageKey);
		}
	}
	
	public static Picasso getGeneralCache() {
		if(generalCache == null) {
			synchronized(KCApplication.appContext) {
				if(generalCache == null) {
					long availSpace = StorageUtils.getAvailableSpace(StorageUtils.getCacheDirectory(KCApplication.appContext, "DIR_GENERAL_CACHE"));
					float cacheFactor = 0.5f;
					// Same rule at 50%: 60 MB free gives 30 MB, and 400 MB free gives the 50 MB
					// bound.
					long availThresh = (long) (availSpace * cacheFactor);
					availThresh = generalCacheSize < availThresh ? 
							generalCacheSize : // max of main cache size at 50MB in any case
								availThresh;
					generalCache = new Picasso.Builder(KCApplication.appContext)
							.downloader(new OkHttpDownloader(StorageUtils.getCacheDirectory(
									KCApplication.appContext, "DIR_GENERAL_CACHE"), 
									availThresh))
							.indicatorsEnabled(false)
							.loggingEnabled(false)
							.build();
				}
			}
		}
		return generalCache;
	}
	
	public static void resumeRequests(Object imageKey) {
		if(imageCache != null) {
			imageCache.resumeTag(imageKey);
		}
		if(generalCache != null) {
			generalCache.resumeTag(imageKey);
		}
	}

}
