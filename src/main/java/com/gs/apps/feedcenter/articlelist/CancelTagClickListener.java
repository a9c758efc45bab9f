/*
 * Cancel button of the tag-rename dialog: hides the soft keyboard using the label field's window
 * token, then dismisses the dialog.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

class CancelTagClickListener implements OnClickListener
{
   final ChangeTagDialog fragment;
   
   public CancelTagClickListener (ChangeTagDialog fragment)
   {
      this.fragment = fragment;
   }
   
   @Override
   public void onClick (View v)
   {
      InputMethodManager imm = (InputMethodManager) fragment.getActivity ().getSystemService (Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow (fragment.labelEdit.getWindowToken (), 0);
      // Nothing is saved on this path; the edited text is dropped with the dialog.
      fragment.dismiss ();
   }
}
