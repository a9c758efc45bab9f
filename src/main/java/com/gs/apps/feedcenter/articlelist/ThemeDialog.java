/*
 * Dialog that lists every Theme with the current default theme checked. ThemeAdapter draws the
 * rows and ThemeItemClickListener applies a choice. It keeps no state of its own; the selected
 * value is read from AppUtils each time build runs.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Theme;
import com.gs.apps.feedcenter.util.AppUtils;

/**
 * @class      ThemeDialog
 * @purpose    ThemeDialog for choosing the app theme
 * 
 */
public class ThemeDialog extends SimpleDialogFragment
{
   public final static String TAG = ThemeDialog.class.getName ();
   
   private ThemeAdapter adapter;
   
   @Override
   protected Builder build (Builder builder)
   {
      builder.setTitle (R.string.menu_change_theme);
      // Labels from Theme.getLabels must line up with Theme.values () by index, because
      // ThemeAdapter pairs them by row position.
      adapter = new ThemeAdapter (this, getActivity (), R.layout.simple_selectable_list_item, Theme.values (), Theme.getLabels (getActivity ()), AppUtils.getDefaultTheme ().getValue ());
      builder.setItems (adapter, -1, new ThemeItemClickListener (this));
      return builder;
   }

   @Override
   public void onCreate (Bundle savedInstanceState)
   {
      super.onCreate (savedInstanceState);
   }

   @Override
   public Dialog onCreateDialog (Bundle savedInstanceState) 
   {
      final Dialog dialog = super.onCreateDialog (savedInstanceState);
      // Lets a touch outside the list cancel the dialog without changing the theme.
      dialog.setCanceledOnTouchOutside (true);
      return dialog;
   }   
}
