/*
 * Handles a tap on the rate-the-app settings entry. It logs an analytics event and opens this
 * app's own store page, trying the market: URI first and the web page second. If nothing can open
 * either link, a short toast is shown and the click is reported as unhandled.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.util.AppUtils;

class RateUsClickListener implements OnPreferenceClickListener
{
   final SettingsFragment fragment;
   
   RateUsClickListener (SettingsFragment fragment)
   {
      this.fragment = fragment;
   }

   @Override
   public boolean onPreferenceClick (Preference preference)
   {
      FlurryAgent.logEvent ("event.rate.us");
      // Each intent is checked with canHandleIntent before startActivity, so only an intent that
      // resolves is started.
      Intent marketIntent = new Intent (Intent.ACTION_VIEW, Uri.parse ("market://details?id=com.gs.apps.feedcenter"));
      if (AppUtils.canHandleIntent (fragment.getActivity (), marketIntent))
         fragment.startActivity (marketIntent);
      else
      {
         Intent intent = new Intent (Intent.ACTION_VIEW, Uri.parse ("http://play.google.com/store/apps/details?id=com.gs.apps.feedcenter"));
         if (AppUtils.canHandleIntent (fragment.getActivity (), intent))
            fragment.startActivity (intent);
         else
         {
            com.basekit.android.lib.util.Toaster.show (fragment.getActivity (), R.string.msg_no_app_found_to_open_link, Toast.LENGTH_SHORT);
            return false;
         }
      }
      // true is returned whenever one of the two pages was started.
      return true;
   }
}
