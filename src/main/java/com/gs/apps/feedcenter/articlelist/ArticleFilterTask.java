package com.gs.apps.feedcenter.articlelist;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.gs.apps.feedcenter.data.SharedLists;
import com.gs.apps.feedcenter.db.dao.EntryDao;
import com.gs.apps.feedcenter.entity.Feed;

import java.util.ArrayList;

/**
 * Class that will load articles in a separate thread 
 * from the UI thread so as not to slow down the load
 */
class ArticleFilterTask extends AsyncTask<Void, Void, ArrayList<String>>
{
	final ArticleListFragment fragment;
	/**
	 * Read from preferences in loadArticles before any loader runs, then passed to every DAO
	 * query.
	 */
	private boolean onlySearchByTitle;
	
	ArticleFilterTask(ArticleListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected ArrayList<String> doInBackground(Void... params) {
		return loadArticles(params);
	}
	
	/**
	 * Loads all entries
	 */
	private ArrayList<String> loadAllArticles()
	{
		ArrayList<String> tempArticles = new ArrayList<String>();
		
		//	Run queries if attached
		if(fragment.isAdded()){
			//	Get articles
			EntryDao articleDao = new EntryDao(fragment.getActivity());
			// Only All includes read articles. Unread, and any other filter value, falls through
			// to the unread-only query.
			switch(fragment.filter) {
				case All:
					tempArticles.addAll(articleDao.getIdsByUnread(null, false, fragment.sortOrder, fragment.searchQuery, onlySearchByTitle));
					break;
				case Unread:
				default:
					tempArticles.addAll(articleDao.getIdsByUnread(null, true, fragment.sortOrder, fragment.searchQuery, onlySearchByTitle));
					break;
			}
		}
		
		return tempArticles;
	}
	
	/**
	 * Loads favourite articles
	 */
	private ArrayList<String> loadFavoriteArticles()
	{
		ArrayList<String> tempArticles = new ArrayList<String>();
		
		if(fragment.isAdded()){
			EntryDao articleDao = new EntryDao(fragment.getActivity());
			switch(fragment.filter) {
				case All:
					tempArticles.addAll(articleDao.getFavoriteOrUnreadIds(null, false, fragment.sortOrder, fragment.searchQuery, onlySearchByTitle));
					break;
				case Unread:
				default:
					tempArticles.addAll(articleDao.getFavoriteOrUnreadIds(null, true, fragment.sortOrder, fragment.searchQuery, onlySearchByTitle));
					break;
			}
		}
		
		return tempArticles;
	}
	
	/**
	 * Gets category entries
	 */
	private ArrayList<String> loadCategoryArticles(){
		ArrayList<String> tempArticles = new ArrayList<String>();
		
		if(fragment.isAdded()){
			EntryDao articleDao = new EntryDao(fragment.getActivity());
			switch(fragment.filter) {
				case All:
					// Category scope requires fragment.category to be set.
					tempArticles.addAll(articleDao.getCategoryEntryIds(null, fragment.category.getId(), false, fragment.sortOrder, fragment.searchQuery, onlySearchByTitle));
					break;
				case Unread:
				default:
					tempArticles.addAll(articleDao.getCategoryEntryIds(null, fragment.category.getId(), true, fragment.sortOrder, fragment.searchQuery, onlySearchByTitle));
					break;
			}
		}
		
		return tempArticles;
	}

	/**
	 * Gets feed entries
	 */
	private ArrayList<String> loadFeedArticles()
	{
		ArrayList<String> tempArticles = new ArrayList<String>();
		
		//	Load entries of each selected feed
		if(fragment.isAdded()){
			EntryDao articleDao = new EntryDao(fragment.getActivity());
			// Ids are appended feed by feed in the order of fragment.feedList. The sort order applies
			// within each feed's ids, not across feeds.
			for(Feed f : fragment.feedList) {
				switch(fragment.filter) {
					case All:
						tempArticles.addAll(articleDao.getEntryIdsByFeed(null, f.getId(), false, fragment.sortOrder, fragment.searchQuery, onlySearchByTitle));
						break;
					case Unread:
					default:
						tempArticles.addAll(articleDao.getEntryIdsByFeed(null, f.getId(), true, fragment.sortOrder, fragment.searchQuery, onlySearchByTitle));
						break;
				}
			}
		}
		
		return tempArticles;
	}
	
	/**
	 * Loads tag entries
	 */
	private ArrayList<String> loadTagArticles() {
		ArrayList<String> tempArticles = new ArrayList<String>();
		
		if(fragment.isAdded()){
			EntryDao articleDao = new EntryDao(fragment.getActivity());
			switch(fragment.filter) {
				case All:
					// Tag scope requires fragment.tag to be set.
					tempArticles.addAll(articleDao.getTagEntryIds(null, fragment.tag.getId(), false, fragment.sortOrder, fragment.searchQuery, onlySearchByTitle));
					break;
				case Unread:
				default:
					tempArticles.addAll(articleDao.getTagEntryIds(null, fragment.tag.getId(), true, fragment.sortOrder, fragment.searchQuery, onlySearchByTitle));
					break;
			}
		}
		
		return tempArticles;
	}

	/**
	 * Loads the article ids for the current scope and filter
	 */
	protected ArrayList<String> loadArticles(Void[] params)
	{
		// Null when detached. Otherwise non-null, and empty for a scope not listed below.
		ArrayList<String> newArticles = null;
		
		if(fragment.isAdded()){
			//	Get "search by title" preference
			onlySearchByTitle = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
					.getBoolean("pref_only_search_by_title", true);
			
			//	Load by scope
			newArticles = new ArrayList<String>();
			switch(fragment.scope) {
				case All:
					newArticles = loadAllArticles();
					break;
				case Favorite:
					newArticles = loadFavoriteArticles();
					break;
				case Category:
					newArticles = loadCategoryArticles();
					break;
				case Feed:
					newArticles = loadFeedArticles();
					break;
				case Tag:
					newArticles = loadTagArticles();
					break;
			}	
		}	//	end if
		
		
		return newArticles;
	}
	
	@Override
	protected void onCancelled(ArrayList<String> result)
	{
		clearPendingTask(result);
	}

	protected void clearPendingTask(ArrayList<String> result)
	{
		fragment.filterTask = null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<String> filteredArticles)
	{
		applyLoadedArticles(filteredArticles);
	}

	/**
	 * Applied the loaded articles and loads 
	 * the articles within the display range
	 */
	protected void applyLoadedArticles(ArrayList<String> filteredArticles)
	{
		//	Clear global task
		fragment.filterTask = null;
		
		//	Store the entries
		if(filteredArticles != null && !filteredArticles.isEmpty()){
			// Clearing entries resets the loaded count to zero, so the range below becomes 0 to 50.
			// After an empty result with 100 loaded, it is 100 to 150.
			SharedLists.entries.clear();
			
			SharedLists.entryIds.clear();
			SharedLists.entryIds.addAll(filteredArticles);
		}
		
		//	Load the next 50 articles after the ones already shown
		fragment.loadRange(SharedLists.entries.size(), SharedLists.entries.size() + 50);
	}
}	//	End article loading task
