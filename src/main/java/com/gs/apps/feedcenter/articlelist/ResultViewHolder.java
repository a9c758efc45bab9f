package com.gs.apps.feedcenter.articlelist;

import android.widget.ImageView;
import android.widget.TextView;

import com.gs.apps.feedcenter.entity.FontSize;

/**
 * @class      ResultViewHolder
 * @purpose    Holds the views of a search result row
 * 
 */
class ResultViewHolder
{
   final SearchResultAdapter adapter;
   
   ImageView imageView;
   TextView titleView;
   TextView descriptionView;
   TextView websiteView;
   TextView subscriptionView;
   /**
    * Font size last applied to these views. It stays null until the adapter first sizes them.
    */
   FontSize fontSize;
   
   ResultViewHolder (SearchResultAdapter adapter)
   {
      this.adapter = adapter;
   }
}
