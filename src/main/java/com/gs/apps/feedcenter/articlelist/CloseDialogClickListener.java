/*
 * Click handler that clears the show-detail-close-ad preference and then dismisses the
 * BuyProDialogFragment it was given.
 */
package com.gs.apps.feedcenter.articlelist;

import android.view.View;
import android.view.View.OnClickListener;

import com.gs.apps.feedcenter.util.AppPreferences;

/**
 * @class      CloseDialogClickListener
 * @purpose    CloseDialogClickListener
 * 
 */
class CloseDialogClickListener implements OnClickListener
{
   final BuyProDialogFragment dialog;
   
   CloseDialogClickListener (BuyProDialogFragment dialogFragment)
   {
      dialog = dialogFragment;
   }
   
   @Override
   public void onClick (View v)
   {
      // The preference is written before dismissal, so the choice is stored even though the dialog
      // then goes away.
      AppPreferences.setShowDetailCloseAd (false);
      dialog.dismiss ();
   }
}
