/*
 * List adapter for the font size dialog that checks the row whose FontSize value equals the
 * selected size. Labels and sizes are parallel arrays: row i shows objects[i] and is compared with
 * sizes[i].
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.gs.apps.feedcenter.entity.FontSize;

/**
 * @class      FontSizeAdapter
 * @purpose    FontSizeAdapter for Views
 * 
 */
class FontSizeAdapter extends ArrayAdapter<String>
{
   final FontSizeDialog fragment;
   private int selectedSize;
   private FontSize[] sizes;
   
   public FontSizeAdapter (FontSizeDialog fragment, Context context, int textViewResourceId, FontSize[] sizes, String[] objects, int selectedSize)
   {
      super (context, textViewResourceId, objects);
      this.fragment = fragment;
      this.selectedSize = selectedSize;
      this.sizes= sizes;
   }

   @Override
   public View getView (int position, View convertView, ViewGroup parent)
   {
      // The superclass inflates or reuses the row and sets its label; only the checked state is
      // added here.
      View v = super.getView (position, convertView, parent);
      
      if (v instanceof CheckedTextView)
      {
         CheckedTextView checkedTextView = (CheckedTextView) v;
         FontSize currentSize = sizes[position];         
         // Rows are recycled, so setChecked is called with false as well as true, which clears a
         // reused checked row. Example: with selectedSize 2, only the row whose size value is 2 is
         // checked.
         checkedTextView.setChecked (currentSize.getValue () == selectedSize);
      }
      return v;
   }
}
