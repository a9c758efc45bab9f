/*
 * Done button handler for the tag-rename dialog. It hides the keyboard and writes the trimmed text
 * back into the field. Only when validateInput accepts the text does it call saveTagName and
 * dismiss; an empty name keeps the dialog open with a toast.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

class SaveTagClickListener implements OnClickListener
{
   final ChangeTagDialog fragment;
   
   public SaveTagClickListener (ChangeTagDialog fragment)
   {
      this.fragment = fragment;
   }
   
   @Override
   public void onClick (View v)
   {
      InputMethodManager imm = (InputMethodManager) fragment.getActivity ().getSystemService (Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow (fragment.labelEdit.getWindowToken (), 0);
      // Trimming into the field first means the user sees the same text that validation and
      // saveTagName use.
      fragment.labelEdit.setText (fragment.labelEdit.getText ().toString ().trim ());
      if (fragment.validateInput ())
      {
         fragment.saveTagName ();
         fragment.dismiss ();
      }
   }
}
