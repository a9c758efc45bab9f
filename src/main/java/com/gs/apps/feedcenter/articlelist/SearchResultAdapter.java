/*
 * Binds the search fragment's searchResults list to rows showing a feed's favicon, title, optional
 * description, website and subscriber count. The list and the subscriber label are read straight
 * from SearchFeedFragment on every call, so the fragment must call notifyDataSetChanged after
 * changing searchResults. Rows reuse a ResultViewHolder stored as the view tag. Text sizes are
 * reapplied only when a holder's cached FontSize differs from the one read at construction.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.util.AppPreferences;
import com.gs.apps.feedcenter.util.AppUtils;
import com.gs.apps.feedcenter.util.ElementDimens;
import com.gs.apps.feedcenter.util.ImageCacheManager;

/**
 * @class      SearchResultAdapter
 * @purpose    Manages the list of search results
 * 
 */
class SearchResultAdapter extends BaseAdapter
{
   final SearchFeedFragment fragment;
   private FontSize fontSize;

   private Context context;
   
   public SearchResultAdapter (SearchFeedFragment fragment, Context context)
   {
      this.fragment = fragment;
      this.context = context;
      // Read once here; every row is sized from this value for the life of this adapter instance.
      this.fontSize = AppPreferences.getDetailFontSize ();
   }
   
   @Override
   public int getCount ()
   {
      // The count comes from the fragment's live list, not from a copy.
      return fragment.searchResults.size ();
   }

   @Override
   public Object getItem (int position)
   {
      // Returns the position itself rather than a Feed; a caller needing the feed must index
      // searchResults.
      return position;
   }

   @Override
   public long getItemId (int position)
   {
      return position;
   }

   @Override
   public View getView (int position, View convertView, ViewGroup parent)
   {
      View row = convertView;
      ResultViewHolder holder = null;
      // A null convertView means there is no row to recycle. The row is inflated, its views are
      // looked up once and kept in a holder set as the row's tag.
      if (row == null)
      {
         holder = new ResultViewHolder (this);
         LayoutInflater inflater = LayoutInflater.from (fragment.getActivity ());
         row = inflater.inflate (R.layout.search_feed_row, parent, false);

         holder.imageView = (ImageView) row.findViewById (R.id.rowImage);
         holder.titleView = (TextView) row.findViewById (R.id.rowTitle);
         holder.descriptionView = (TextView) row.findViewById (R.id.rowDescription);
         holder.websiteView = (TextView) row.findViewById (R.id.rowWebsite);
         holder.subscriptionView = (TextView) row.findViewById (R.id.rowSubscription);

         row.setTag (holder);
      }
      else
      {
         holder = (ResultViewHolder) row.getTag ();
      }
      
      // The reference comparison lets recycled rows that already carry this size skip the four
      // dimension lookups; a new holder starts with fontSize null.
      if (holder.fontSize != this.fontSize)
      {
         holder.fontSize = this.fontSize;
         this.applyTextSizes (holder);
      }
      
      // Null and empty descriptions both hide the view with GONE so the row collapses. The text is
      // cleared too, so a recycled row does not keep the previous feed's description.
      if (fragment.searchResults.get (position).getDescription () != null && !fragment.searchResults.get (position).getDescription ().isEmpty ())
      {
         holder.descriptionView.setVisibility (View.VISIBLE);
         holder.descriptionView.setText (fragment.searchResults.get (position).getDescription ());
      }
      else
      {
         holder.descriptionView.setVisibility (View.GONE);
         holder.descriptionView.setText ("");
      }
      
      holder.titleView.setText (fragment.searchResults.get (position).getTitle ());
      // The subscriber count is formatted by AppUtils.formatByteCount and followed directly by the
      // fragment's searchLabel text.
      holder.subscriptionView.setText (AppUtils.formatByteCount (fragment.searchResults.get (position).getSubscribers ()) + fragment.searchLabel);
      holder.websiteView.setText (fragment.searchResults.get (position).getWebsite ());
      
      // Clearing the drawable and cancelling the pending request keep a recycled row from showing,
      // or later receiving, the icon of the feed it displayed before.
      holder.imageView.setImageDrawable (null);    
	   ImageCacheManager.getGeneralCache().cancelRequest(holder.imageView);
	   // The favicon URL is built from the feed's website. The request is tagged with the
	   // application context and fit scales the image to the ImageView.
	   ImageCacheManager.getGeneralCache().load(String.format("http://www.google.com/s2/favicons?domain=%s", fragment.searchResults.get (position).getWebsite() )).tag(KCApplication.appContext).fit().into(holder.imageView);      
      return row;
   }

   /**
    * Converts each element's dimension resource for the current fontSize into pixels with
    * getDimension. The result is set with COMPLEX_UNIT_PX so it is not scaled a second time. Null
    * views are skipped.
    */
   private void applyTextSizes (ResultViewHolder holder)
   {
      if (holder.titleView != null)
         holder.titleView.setTextSize (TypedValue.COMPLEX_UNIT_PX, KCApplication.appContext.getResources ().getDimension (ElementDimens.SEARCH_ITEM_TITLE.dimenFor  (fontSize)));
      
      if (holder.descriptionView != null)
         holder.descriptionView.setTextSize (TypedValue.COMPLEX_UNIT_PX, KCApplication.appContext.getResources ().getDimension (ElementDimens.SEARCH_ITEM_DESCRIPTION.dimenFor (fontSize)));
            
      if (holder.websiteView != null)
         holder.websiteView.setTextSize (TypedValue.COMPLEX_UNIT_PX, KCApplication.appContext.getResources ().getDimension (ElementDimens.SEARCH_ITEM_WEBSITE.dimenFor (fontSize)));
            
      if (holder.subscriptionView != null)
         holder.subscriptionView.setTextSize (TypedValue.COMPLEX_UNIT_PX, KCApplication.appContext.getResources ().getDimension (ElementDimens.SEARCH_ITEM_SUBSCRIPTION.dimenFor (fontSize)));
   }   
}
