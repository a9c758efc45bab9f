package com.gs.apps.feedcenter.articlelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.adapter.ArticleListAdapter;
import com.gs.apps.feedcenter.data.SharedLists;
import com.gs.apps.feedcenter.entity.FontSize;

import com.commonsware.cwac.endless.EndlessAdapter;

/**
 * Wraps the article adapter with one footer row; the footer view is inflated once and reused.
 */
class LoadMoreAdapter extends EndlessAdapter
{
	final ArticleListFragment fragment;
	
	//	Store the footer view
	private View loadMoreView;

	//	Wrapped adapter
	private ArticleListAdapter articleAdapter;

	LoadMoreAdapter(ArticleListFragment fragment, ArticleListAdapter wrapped) {
		super(wrapped);

		this.fragment = fragment;
		
		//	Store wrapped adapter
		articleAdapter = wrapped;

		//	Create view
		loadMoreView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.article_list_load_more_row, null);
	}	//	End list adapter constructor

	@Override
	protected View getPendingView(ViewGroup parent)
	{
		return loadMoreView;
	}

	/**
	 * Sets the font size on the wrapped adapter
	 */
	public void setFontSize(FontSize size)
	{
		//	Set the state on the adapter
		articleAdapter.setFontSize(size);
	}	//	End setFontSize
	
	/**
	 * Sets whether Wi-Fi is connected on the wrapped adapter
	 * @param connected
	 */
	public void setWifiConnected(boolean connected)
	{
		//	Set the state on the adapter
		articleAdapter.setWifiConnected(connected);
	}
	
	/**
	 * Requests the next page of 50. With 100 loaded, that is ids 100 to 150.
	 */
	@Override
	protected boolean cacheInBackground()
	{
		//	Load the next 50 articles after the ones already shown
		fragment.loadRange(SharedLists.entries.size(), SharedLists.entries.size() + 50);
		return true;
	}

	@Override
	protected void appendCachedData()
	{}
	
	/**
	 * Sets whether mobile data is connected on the wrapped adapter
	 * 
	 * @param connected
	 */
	public void setMobileConnected(boolean connected)
	{
		articleAdapter.setMobileConnected(connected);
	}	//	setMobileConnected
	
	/**
	 * Sets whether thumbnails load on Wi-Fi only
	 * 
	 * @param wifiOnly
	 */
	public void setImagesOnlyOnWifi(boolean wifiOnly)
	{
		articleAdapter.setImagesOnlyOnWifi(wifiOnly);
	}	//	setImagesOnlyOnWifi

}
