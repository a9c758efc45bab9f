/*
 * Row click handler for the view mode dialog: translates the position into a ViewMode, saves it as
 * the default view, posts a ViewModeEvent and closes the dialog.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.gs.apps.feedcenter.entity.ViewMode;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.ViewModeEvent;
import com.gs.apps.feedcenter.util.AppUtils;

/**
 * @class      ViewModeItemClickListener
 * @purpose    ViewModeItemClickListener
 * 
 */
class ViewModeItemClickListener implements OnItemClickListener
{   
   final ViewModeDialog fragment;
   
   ViewModeItemClickListener (ViewModeDialog fragment)
   {
      this.fragment = fragment;
   }
   
   @Override
   public void onItemClick (AdapterView<?> adapter, View view, int position, long id)
   {
      ViewMode viewMode = null;
      // Positions are mapped explicitly: row 0 gives List and row 1 gives Grid, so these cases
      // must follow the label order from ViewMode.getLabels.
      switch (position)
      {
         case 0: //List View
            viewMode = ViewMode.List;
            break;            
            
         case 1: //Grid View
            viewMode = ViewMode.Grid;
            break;            
      }
      
      // Any other position leaves viewMode null, so nothing is saved or posted and the dialog
      // stays open.
      if (viewMode != null)
      {
         AppUtils.setDefaultView (viewMode);
         de.greenrobot.event.EventBus.getDefault().post(new ViewModeEvent (EventStatus.SUCCESS, viewMode));
         fragment.dismiss ();
      }
   }
}
