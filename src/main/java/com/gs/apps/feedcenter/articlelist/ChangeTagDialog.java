/*
 * Dialog that lets the user rename a tag. onCreate reads the Tag from the arguments under the key
 * "TAG" and loads the success and failure messages. build inflates the layout, prefills the text
 * field with the current name and wires the Done and Cancel listeners. SaveTagClickListener calls
 * validateInput and then saveTagName, which starts a RenameTagTask on the app executor; that task
 * reads the two message fields when it finishes.
 */
package com.gs.apps.feedcenter.articlelist;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.R;
import com.gs.apps.feedcenter.entity.Tag;

/**
 * @class      ChangeTagDialog
 * @purpose    ChangeTagDialog for changing tag name.
 * 
 */
public class ChangeTagDialog extends SimpleDialogFragment
{
   public final static String TAG = ChangeTagDialog.class.getName ();
   
   /**
    * Package-private so the click listeners can read its text and window token; assigned only in
    * build.
    */
   EditText labelEdit;
   String successMessage;
   String failureMessage;
   private Tag tag;
   
   /**
    * Skips the rename when the trimmed text equals the current name, e.g. " News " against "News",
    * so no progress dialog or background task is started for an unchanged name.
    */
   void saveTagName ()
   {
      String newTagName = labelEdit.getText ().toString ().trim ();
      if (!newTagName.equals (tag.getName ()))
      {
         // The progress dialog shown here is dismissed by RenameTagTask.onRenameFinished once the
         // rename ends.
         com.basekit.android.lib.util.ProgressDialogs.show (getActivity (), "Changing name...", true);
         RenameTagTask task = new RenameTagTask (this, getActivity (), tag, newTagName);
         task.executeOnExecutor (KCApplication.executor);
      }
   }
   
   /**
    * Returns false and shows a toast when the trimmed text is empty, e.g. a field holding only
    * spaces.
    */
   final boolean validateInput ()
   {
      boolean valid = true;
      
      if (TextUtils.isEmpty (labelEdit.getText ().toString ().trim ()))
      {
         valid = false;
         com.basekit.android.lib.util.Toaster.show (getActivity (), R.string.change_tag_label_cannot_be_empty_msg, Toast.LENGTH_SHORT);
      }
      
      return valid;  
   }
   
   @Override
   protected Builder build (Builder builder)
   {
      LayoutInflater factory = LayoutInflater.from (getActivity ());
      final View textEntryView = factory.inflate (R.layout.dialog_change_tag_label, null);
      
      builder.setTitle (R.string.menu_change_tag_name);
      labelEdit = (EditText) textEntryView.findViewById (R.id.newLabel);
      labelEdit.setText (tag.getName ());
      builder.setView (textEntryView);
      builder.setPositiveButton (R.string.done, new SaveTagClickListener (this));
      builder.setNegativeButton (R.string.cancel, new CancelTagClickListener (this));
      
      return builder;
   }

   @Override
   public void onCreate (Bundle savedInstanceState)
   {
      super.onCreate (savedInstanceState);
      Bundle bundle = getArguments ();
      if (bundle != null)
      {
         // build and saveTagName both read tag, so the arguments must carry a Tag under this key.
         tag = bundle.getParcelable ("TAG");
      }
      // RenameTagTask reads these fields when it finishes, which is after SaveTagClickListener has
      // already dismissed the dialog.
      failureMessage = getResources ().getString (R.string.change_tag_label_failed_msg);
      successMessage = getResources ().getString (R.string.change_tag_label_success_msg);
   }

   @Override
   public Dialog onCreateDialog (Bundle savedInstanceState) 
   {
      final Dialog dialog = super.onCreateDialog (savedInstanceState);
      // Lets a touch outside the dialog cancel it without saving.
      dialog.setCanceledOnTouchOutside (true);
      return dialog;
   }   
}
