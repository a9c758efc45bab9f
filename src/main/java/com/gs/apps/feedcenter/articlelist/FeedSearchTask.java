/*
 * Background task that loads all stored feeds and copies them into the search fragment's
 * existingFeeds list on the UI thread. The Feed parameters given to execute are not used; the DAO
 * query runs with a null argument.
 */
package com.gs.apps.feedcenter.articlelist;

import android.os.AsyncTask;

import com.gs.apps.feedcenter.db.dao.FeedDao;
import com.gs.apps.feedcenter.entity.Feed;

import java.util.ArrayList;

class FeedSearchTask extends AsyncTask<Feed, Integer, ArrayList<Feed>>
{ 
   final SearchFeedFragment fragment;
   
   FeedSearchTask (SearchFeedFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   protected ArrayList<Feed> doInBackground (Feed... params)
   {
      return this.searchFeeds (params);
   }    
   
   protected ArrayList<Feed> searchFeeds (Feed ... params)
   {
      // When the fragment is not attached, getActivity returns null. In that case the task returns
      // null and showResults leaves existingFeeds as it was.
      if (fragment.isAdded ())
      {
         FeedDao feedDao = new FeedDao (fragment.getActivity ());
         return feedDao.getAll (null);
      }
      return null;
   }
   
   @Override
   protected void onPostExecute (ArrayList<Feed> result)
   {
      this.showResults (result);
   }
   
   protected void showResults (ArrayList<Feed> result)
   {
      if (result != null)
      {
         // Using clear then addAll replaces the contents in place, so the fragment keeps the same
         // list object.
         fragment.existingFeeds.clear ();
         fragment.existingFeeds.addAll (result);
      }
   }
}
