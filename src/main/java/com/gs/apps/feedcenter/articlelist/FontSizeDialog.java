/*
 * Dialog for choosing the article text size. onCreate reads the stored size from the default
 * shared preferences. build lists every FontSize with the current one checked.
 * FontSizeItemClickListener then saves the choice through saveFontSize, posts an event and
 * dismisses.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import com.gs.apps.feedcenter.AppDefaults;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.FontSize;

/**
 * @class      FontSizeDialog
 * @purpose    FontSizeDialog for choosing the article font size.
 * 
 */
public class FontSizeDialog extends SimpleDialogFragment
{
   public final static String TAG = FontSizeDialog.class.getName ();
   
   private FontSizeAdapter adapter;
   private FontSize fontSize;
   
   void saveFontSize (FontSize size)
   {
      SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences (getActivity ()).edit ();    
      // Stores the numeric value, not the label; onCreate turns it back into a FontSize with
      // FontSize.fromValue.
      editor.putInt ("PREF_DETAIL_FONT_SIZE1", size.getValue ());
      // commit writes synchronously on the calling thread before returning.
      editor.commit ();
   }   
   
   @Override
   protected Builder build (Builder builder)
   {
      builder.setTitle (R.string.change_font_size_title);
      adapter = new FontSizeAdapter (this, getActivity (), R.layout.simple_selectable_list_item, FontSize.values (), FontSize.getLabels (getActivity ()), fontSize.getValue ());
      // Row checking is done by FontSizeAdapter from fontSize. That field is set in onCreate,
      // which runs before the dialog is built.
      builder.setItems (adapter, -1, new FontSizeItemClickListener (this));
      return builder;
   }

   @Override
   public void onCreate (Bundle savedInstanceState)
   {
      super.onCreate (savedInstanceState);
      
      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences (getActivity ());
      // Falls back to AppDefaults.DEFAULT_FONT_SIZE when the key has never been written.
      fontSize = FontSize.fromValue (sharedPreferences.getInt ("PREF_DETAIL_FONT_SIZE1", AppDefaults.DEFAULT_FONT_SIZE));
   }

   @Override
   public Dialog onCreateDialog (Bundle savedInstanceState) 
   {
      final Dialog dialog = super.onCreateDialog (savedInstanceState);
      dialog.setCanceledOnTouchOutside (true);
      return dialog;
   }   
}
