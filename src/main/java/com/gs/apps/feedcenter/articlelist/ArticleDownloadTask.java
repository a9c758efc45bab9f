/*
 * Runs a remote sync in the background for the fragment's current scope and reports the result on
 * the UI thread. loadArticles picks one FeedlySync call by fragment.scope, and only while the
 * fragment is attached; otherwise it returns an empty list. Completion and cancellation both clear
 * fragment.syncTask so another sync can start. On completion, a SUCCESS FeedSyncEvent is posted
 * first. If the fragment is still attached, the code then shows a toast, reloads when there are
 * new entries and stops the refresh indicator.
 */
package com.gs.apps.feedcenter.articlelist;

import android.os.AsyncTask;
import android.widget.Toast;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.FeedSyncEvent;
import com.gs.apps.feedcenter.feedly.api.FeedlySync;
import com.gs.apps.feedcenter.util.AppUtils;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

class ArticleDownloadTask extends AsyncTask<Void, Void, ArrayList<Entry>>
{
	final ArticleListFragment fragment;
	
	ArticleDownloadTask(ArticleListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	protected ArrayList<Entry> doInBackground(Void... params) {
		return loadArticles(params);
	}

	protected ArrayList<Entry> loadArticles(Void[] params)
	{
		ArrayList<Entry> entries = new ArrayList<Entry>();
		
		//	Execute appropriate sync
		switch(fragment.scope) {
			case All:
				if(fragment.isAdded()){
					// For the All scope, the AppUtils feed and tag sync calls run with false
					// before syncAll supplies the entries.
					AppUtils.startSyncFeeds(KCApplication.appContext, false);
					AppUtils.startSyncTags(KCApplication.appContext, false);
					entries = new FeedlySync(fragment.getActivity()).syncAll();
				}
				break;
			case Favorite:
				if(fragment.isAdded()) {
					entries = new FeedlySync(fragment.getActivity()).fetchSaved();
				}
				break;
			case Category:
				if(fragment.isAdded()) {
					entries = new FeedlySync(fragment.getActivity()).syncStream(fragment.category.getId(), fragment.feedList, 0);
				}
				break;
			case Feed:
				if(fragment.isAdded()) {
					// The first feed's id is used as the stream, so feedList must hold at least
					// one feed here or get(0) throws.
					entries = new FeedlySync(fragment.getActivity()).syncStream(fragment.feedList.get(0).getId(), fragment.feedList, 0);
				}
				break;
			case Tag:
				if(fragment.isAdded()){
					// Tag streams pass null in place of feedList.
					entries =  new FeedlySync(fragment.getActivity()).syncStream(fragment.tag.getId(), null, 0);
				}
				break;
		}	//	End scope switch
		
		// A null sync result becomes an empty list, so onPostExecute never receives null from this
		// task.
		if(entries == null) entries = new ArrayList<Entry>();
		
		return entries;
	}

	@Override
	protected void onCancelled(ArrayList<Entry> newArticles)
	{
		clearPendingTask(newArticles);
	}

	protected void clearPendingTask(ArrayList<Entry> newArticles)
	{
		// Cancellation only drops the pending reference; it posts no event and leaves the UI
		// untouched.
		fragment.syncTask = null;
	}
	
	@Override
	protected void onPostExecute(ArrayList<Entry> newArticles)
	{
		showDownloadResult(newArticles);
	}

	protected void showDownloadResult(ArrayList<Entry> newArticles)
	{
		fragment.syncTask = null;
		// Posted before the attachment check, so listeners hear of the sync even when the result
		// is empty or the fragment has left.
		EventBus.getDefault().post(new FeedSyncEvent(EventStatus.SUCCESS));
		
		//	Check if fragment is still attached
		if(fragment.isAdded()){
			// Silent syncs skip the toast and reload, but the refresh indicator below still stops.
			if(!fragment.silent) {
				//	Check empty state
				if(newArticles == null || newArticles.isEmpty()) {
					com.basekit.android.lib.util.Toaster.show(fragment.getActivity(),
							fragment.getResources().getString(R.string.no_new_download_articles), Toast.LENGTH_SHORT);
				} else {
					com.basekit.android.lib.util.Toaster.show(fragment.getActivity(),
							fragment.getResources().getString(R.string.download_completed_reloading, newArticles.size()), Toast.LENGTH_SHORT);
					
					//	Update page with new articles
					fragment.reload();
				}
			}
			
			//	Stop the download loading indicator
			fragment.gridView.onRefreshComplete();
		}
	}


}
