/*
 * Preference screen built from R.xml.preferences that enables or disables dependent options and
 * reacts to setting changes. It listens to the shared preferences only between onStart and onStop.
 * It reschedules or cancels background sync through SchedulerService and AlarmScheduler, toggles
 * notification options and posts an ImagesOnlyOnWifiEvent. onViewCreated attaches the rate and
 * upgrade click handlers when those entries exist.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;

import com.gs.apps.feedcenter.AlarmScheduler;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.event.ImagesOnlyOnWifiEvent;
import com.gs.apps.feedcenter.service.SchedulerService;
import com.gs.apps.feedcenter.util.AppPreferences;

/**
 * @class      SettingsFragment
 * @purpose    SettingsFragment for Settings
 * 
 */
public class SettingsFragment extends PreferenceFragment  implements OnSharedPreferenceChangeListener
{
   public final static String TAG = SettingsFragment.class.getName ();
   
   /**
    * Enables the four sync-related entries only while AppPreferences reports sync as enabled; it
    * runs at creation and whenever the enable-sync key changes. All four keys must exist in the
    * preference XML, since the findPreference results are used directly.
    */
   private void updatePreferenceStates ()
   {
      boolean enableSync = AppPreferences.isSyncEnabled ();
      
      Preference pref_articles_sync_limit = findPreference ("pref_default_articles_sync_limit");
      Preference pref_sync_interval_in_sec = findPreference ("pref_default_sync_interval_in_sec");      
      Preference pref_sync_wifi_only = findPreference ("pref_sync_wifi_only");      
      Preference pref_sync_thumbnails_on_wifi = findPreference ("pref_sync_thumbnails_on_wifi");
      
      pref_articles_sync_limit.setEnabled (enableSync);
      pref_sync_interval_in_sec.setEnabled (enableSync);
      pref_sync_wifi_only.setEnabled (enableSync);
      pref_sync_thumbnails_on_wifi.setEnabled (enableSync);
   }

   @Override
   public void onCreate (Bundle savedInstanceState) 
   {
      super.onCreate (savedInstanceState);
      
      // The XML must be loaded before updatePreferenceStates, which looks entries up by key.
      addPreferencesFromResource (R.xml.preferences);
      updatePreferenceStates ();
   }

   @Override
   public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key)
   {
      // An interval change starts SchedulerService again; this branch runs for every interval
      // change, whether sync is on or off.
      if (key.equals ("pref_default_sync_interval_in_sec"))
      {
         getActivity ().startService (new Intent (getActivity (), SchedulerService.class));
      }
      else if (key.equals ("pref_enable_sync"))
      {
         // Defaults to true when the key is missing. Enabling starts SchedulerService and
         // disabling cancels the auto-sync alarm.
         boolean enable = sharedPreferences.getBoolean (key, true);         
         updatePreferenceStates ();
         if (enable)
            getActivity ().startService (new Intent (getActivity (), SchedulerService.class));
         else
            AlarmScheduler.cancelAutoSyncAlarm (getActivity ());
      }
      else if (key.equals ("pref_enable_notification"))
      {
         // Vibrate and ring options follow the notification switch; their enabled state is updated
         // only in this branch, not in onCreate.
         boolean enable = sharedPreferences.getBoolean (key, true);
         Preference pref_vibrate_notification = findPreference ("pref_vibrate_notification");      
         Preference pref_ring_notification = findPreference ("pref_ring_notification");
         
         pref_vibrate_notification.setEnabled (enable);
         pref_ring_notification.setEnabled (enable);
      }
      else if (key.equals ("pref_article_list_download_image_only_on_wifi"))
      {
         // A missing value counts as off. The new flag is posted as a ImagesOnlyOnWifiEvent.
         boolean enable = sharedPreferences.getBoolean (key, false);
         de.greenrobot.event.EventBus.getDefault().post(new ImagesOnlyOnWifiEvent (enable));
      }       
   }
   
   @Override
   public void onStart ()
   {
      super.onStart ();
      // Registering in onStart and unregistering in onStop ties the listener to the visible
      // screen, so changes made while it is stopped trigger none of these side effects.
      getPreferenceScreen ().getSharedPreferences ().registerOnSharedPreferenceChangeListener (this);
   }
   
   @Override
   public void onStop ()
   {
      super.onStop ();
      getPreferenceScreen ().getSharedPreferences ().unregisterOnSharedPreferenceChangeListener (this);
   }
   
   @Override
   public void onViewCreated (View view, Bundle savedInstanceState)
   {
      super.onViewCreated (view, savedInstanceState);
      
      // Both entries are optional; when a key is absent, no handler is attached for it.
      Preference pref_rate_us = findPreference ("pref_rate_us");
      if (pref_rate_us != null)
         pref_rate_us.setOnPreferenceClickListener (new RateUsClickListener (this));
      
      Preference pref_buy_pro = findPreference ("pref_buy_pro");
      if (pref_buy_pro != null)
         pref_buy_pro.setOnPreferenceClickListener (new BuyProClickListener (this));
   }
}
