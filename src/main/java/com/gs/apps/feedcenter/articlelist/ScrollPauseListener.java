package com.gs.apps.feedcenter.articlelist;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.util.ImageCacheManager;

/**
 * Listens for articlelist scroll state changes and sets
 * the imageworker based on the current scroll state 
 */
class ScrollPauseListener implements OnScrollListener
{
	final ArticleListFragment fragment;
	/**
	 * True from a fling's start until the next idle state, so each fling calls the cache once on
	 * each side.
	 */
	private boolean imagesPaused;
	
	ScrollPauseListener(ArticleListFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * Only state changes matter here; per-frame scroll positions are ignored.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{}	//	End onscroll
	
	/**
	 * The touch-scroll state changes nothing, so a fling that turns into touch scrolling stays
	 * paused until idle.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		//	Notify the image cache once when a fling starts and once when scrolling stops
		if(scrollState == OnScrollListener.SCROLL_STATE_FLING){
			if(!imagesPaused){
				ImageCacheManager.pauseRequests(KCApplication.appContext);
				imagesPaused = true;
			}
		} else if(scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			if(imagesPaused){
				ImageCacheManager.resumeRequests(KCApplication.appContext);
				imagesPaused = false;
			}
		}	//	End if
	}	//	End onScrollStateChanged
}	//	End onscroll listener
