/*
 * Adapter for the theme dialog that checks the row whose Theme value equals the selected theme.
 * themes and objects are parallel arrays, so row i shows label objects[i] and is compared with
 * themes[i].
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.gs.apps.feedcenter.entity.Theme;

/**
 * @class      ThemeAdapter
 * @purpose    ThemeAdapter for Views
 * 
 */
class ThemeAdapter extends ArrayAdapter<String>
{
   final ThemeDialog fragment;
   private int selectedTheme;
   private Theme[] themes;
   
   public ThemeAdapter (ThemeDialog fragment, Context context, int textViewResourceId, Theme[] themes, String[] objects, int selectedTheme)
   {
      super (context, textViewResourceId, objects);
      this.fragment = fragment;
      this.selectedTheme = selectedTheme;
      this.themes= themes;
   }

   @Override
   public View getView (int position, View convertView, ViewGroup parent)
   {
      View view = super.getView (position, convertView, parent);
      
      if (view instanceof CheckedTextView)
      {
         CheckedTextView checkedTextView = (CheckedTextView) view;
         Theme currentTheme = themes[position];         
         // setChecked runs for every bound row with true or false, which clears the checkmark left
         // on a recycled row. Example: a selectedTheme of 1 checks only the row whose Theme has
         // value 1.
         checkedTextView.setChecked (currentTheme.getValue () == selectedTheme);
      }
      
      return view;
   }
}
