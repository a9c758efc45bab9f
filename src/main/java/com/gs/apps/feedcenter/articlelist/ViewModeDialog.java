/*
 * Dialog that lists the article list view modes and marks the current default from
 * AppUtils.getDefaultView. SingleChoiceAdapter draws the rows and ViewModeItemClickListener
 * handles taps. A touch outside cancels it without any change.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.ViewMode;
import com.gs.apps.feedcenter.util.AppUtils;

/**
 * @class      ViewModeDialog
 * @purpose    ViewModeDialog for choosing the article list view
 * 
 */
public class ViewModeDialog extends SimpleDialogFragment
{
   public final static String TAG = ViewModeDialog.class.getName ();
   
   private ArrayAdapter adapter;
   
   @Override
   protected Builder build (Builder builder)
   {
      builder.setTitle (R.string.menu_change_view);
      // ViewMode.values () and ViewMode.getLabels are passed together with the current mode's
      // value, so the two arrays must share the same row order.
      adapter = new SingleChoiceAdapter (this, getActivity (), R.layout.simple_selectable_list_item, ViewMode.values (), ViewMode.getLabels (getActivity ()), AppUtils.getDefaultView ().getValue ());
      builder.setItems (adapter, -1, new ViewModeItemClickListener (this));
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
      dialog.setCanceledOnTouchOutside (true);
      return dialog;
   }   
}
