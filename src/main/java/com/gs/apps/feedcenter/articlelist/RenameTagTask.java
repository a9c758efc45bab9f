/*
 * Background task that renames a tag through TagService and reports the outcome on the UI thread.
 * It dismisses the progress dialog that ChangeTagDialog.saveTagName showed and toasts the success
 * or failure message stored on the dialog. On success it also posts a TagSyncEvent and a
 * ListEvent.
 */
package com.gs.apps.feedcenter.articlelist;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.entity.Tag;
import com.gs.apps.feedcenter.event.EventStatus;
import com.gs.apps.feedcenter.event.TagSyncEvent;
import com.gs.apps.feedcenter.event.ListEvent;
import com.gs.apps.feedcenter.feedly.api.TagService;

import java.lang.ref.WeakReference;

/**
 * @class      RenameTagTask
 * @purpose    Renames an existing tag.
 * 
 */
class RenameTagTask extends AsyncTask<Object, Integer, Boolean>
{
   final ChangeTagDialog fragment;
   /**
    * Held weakly so the pending task does not keep the context alive; toasts are skipped once it
    * has been collected.
    */
   private WeakReference<Context> contextRef;
   private Tag tag;
   private String newName;

   public RenameTagTask (ChangeTagDialog fragment, Context context, Tag tag, String newName)
   {
      this.fragment = fragment;
      contextRef = new WeakReference<Context> (context);
      this.tag = tag;
      this.newName = newName;
   }

   @Override
   protected Boolean doInBackground (Object... params)
   {
      return renameTag (params);
   }
   /**
    * Renames the tag to the new name
    */
   protected Boolean renameTag (Object... params)
   {
      // Uses the application context rather than the weakly held one, so the call does not depend
      // on that context still existing.
      return new TagService (KCApplication.appContext).renameTag (this.tag, this.newName);
   }

   @Override
   protected void onPostExecute (Boolean result)
   {
      onRenameFinished (result);
   }

   protected void onRenameFinished (Boolean success)
   {
      Context context = null;

      if (contextRef != null)
         context = contextRef.get ();

      // Dismissed before either branch, so the progress dialog closes on success and on failure
      // alike.
      com.basekit.android.lib.util.ProgressDialogs.dismiss ();

      if (success)
      {
         if (context != null)
         {
            com.basekit.android.lib.util.Toaster.show (context, fragment.successMessage, Toast.LENGTH_SHORT);
         }
         de.greenrobot.event.EventBus.getDefault().post(new TagSyncEvent (EventStatus.SUCCESS));
         de.greenrobot.event.EventBus.getDefault().post(new ListEvent (EventStatus.SUCCESS, null, null));
      }
      else
      {
         // The failure toast appears only while a network is available, so a failure while offline
         // ends without a message.
         if (context != null && com.basekit.android.lib.util.ConnectivityChecker.isNetworkAvailable (context))
            com.basekit.android.lib.util.Toaster.show (context, fragment.failureMessage, Toast.LENGTH_SHORT);
      }
   }
}
