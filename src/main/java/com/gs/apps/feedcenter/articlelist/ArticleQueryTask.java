package com.gs.apps.feedcenter.articlelist;

import android.os.AsyncTask;

import com.gs.apps.feedcenter.data.SharedLists;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.event.EntriesLoadedEvent;
import com.gs.apps.feedcenter.util.AppUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Loads full Entry rows for a page of ids in the background and appends them to SharedLists.entries.
 */
class ArticleQueryTask extends AsyncTask<Integer, Void, ArrayList<Entry>>
{
	final ArticleListFragment fragment;
	private ArrayList<String> articles;
	
	public ArticleQueryTask(ArticleListFragment fragment, ArrayList<String> articles){
		this.fragment = fragment;
		this.articles = articles;
	}

	@Override
	protected ArrayList<Entry> doInBackground(Integer... params) {
		return queryArticles(params);
	}

	protected ArrayList<Entry> queryArticles(Integer... params)
	{
		ArrayList<Entry> tempArticles = null;
		
		//	Run queries if attached
		if(fragment.isAdded()){
			EntryDao articleDao = new EntryDao(fragment.getActivity());
			// Stays null when the fragment is detached. applyResults treats null like an empty
			// page.
			tempArticles = articleDao.getEntriesByIds(null, articles, null, null, fragment.sortOrder);
		}
		
		return tempArticles;
	}

	@Override
	protected void onCancelled(ArrayList<Entry> result)
	{
		clearPendingTask(result);
	}

	protected void clearPendingTask(ArrayList<Entry> result)
	{
		fragment.queryTask = null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Entry> result)
	{
		applyResults(result);
	}

	/**
	 * Set range after results are queried
	 */
	protected void applyResults(ArrayList<Entry> result)
	{
		//	Clear global task
		fragment.queryTask = null;
		
		//	Combine old-list with new additions 
		if(result != null && !result.isEmpty()) {
			AppUtils.mergeInto(SharedLists.entries, result);
			
			ArticleListFragment.showFeeds(fragment, SharedLists.entries);
			
			fragment.adapter.onDataReady();
			
			//	Send signal that library is populated
			EventBus.getDefault().post(new EntriesLoadedEvent());
		}
		
		//	Check for the end of the list
		if(result == null || result.isEmpty() || SharedLists.entryIds.size() == SharedLists.entries.size()) {
			fragment.adapter.stopAppending();
		}
		
		fragment.updateEmptyState();
		fragment.updateFooter();
	}
}
