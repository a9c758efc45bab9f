/*
 * Row click handler for the font size dialog: converts the row position to a FontSize, stores it,
 * posts a FontSizeEvent on the default event bus and closes the dialog.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.gs.apps.feedcenter.entity.FontSize;
import com.gs.apps.feedcenter.event.FontSizeEvent;
import com.gs.apps.feedcenter.event.EventStatus;

/**
 * @class      FontSizeItemClickListener
 * @purpose    FontSizeItemClickListener
 * 
 */
class FontSizeItemClickListener implements OnItemClickListener
{   
   final FontSizeDialog fragment;
   
   FontSizeItemClickListener (FontSizeDialog fragment)
   {
      this.fragment = fragment;
   }
   
   @Override
   public void onItemClick (AdapterView<?> adapter, View view, int position, long id)
   {
      // The row position is passed straight to fromValue, so the row order from FontSize.values ()
      // must match the values fromValue accepts.
      FontSize newSize = FontSize.fromValue (position);
      fragment.saveFontSize (newSize);
      de.greenrobot.event.EventBus.getDefault().post(new FontSizeEvent (EventStatus.SUCCESS, newSize));
      fragment.dismiss ();
   }
}
