/*
 * Row click handler for the theme dialog: maps the clicked position to a Theme, stores it as the
 * default, posts a ThemeEvent for listeners and dismisses the dialog.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.gs.apps.feedcenter.entity.Theme;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.ThemeEvent;
import com.gs.apps.feedcenter.util.AppUtils;

/**
 * @class      ThemeItemClickListener
 * @purpose    ThemeItemClickListener
 * 
 */
class ThemeItemClickListener implements OnItemClickListener
{   
   final ThemeDialog fragment;
   
   ThemeItemClickListener (ThemeDialog fragment)
   {
      this.fragment = fragment;
   }
   
   @Override
   public void onItemClick (AdapterView<?> adapter, View view, int position, long id)
   {
      // The row position is used as the Theme value. When fromValue gives null, nothing is saved
      // or posted and the dialog stays open.
      Theme theme = Theme.fromValue (position);
      if (theme != null)
      {
         AppUtils.setDefaultTheme (theme);
         de.greenrobot.event.EventBus.getDefault().post(new ThemeEvent (EventStatus.SUCCESS, theme));
         fragment.dismiss ();
      }
   }
}
