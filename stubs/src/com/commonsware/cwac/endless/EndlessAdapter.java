// Stand-in for an endless-adapter library (not available): wraps a ListAdapter and adds a pending row at
// the end. When the pending row is shown, cacheInBackground() runs off the UI thread, then
// appendCachedData() on the UI thread. cacheInBackground() may hand the work on: returning true keeps
// the pending row waiting until onDataReady() (more data ready) or stopAppending() (nothing more);
// returning false, or throwing, stops appending.
package com.commonsware.cwac.endless;

import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {

    private static final String TAG = EndlessAdapter.class.getName();

    private final ListAdapter wrapped;
    private boolean keepGoing = true;
    private boolean loading;

    /**
     * The library also has a constructor taking a Context and a pending-row layout resource, which
     * its getPendingView inflates by default; this stub has only this constructor, and subclasses
     * must build the pending row themselves.
     */
    public EndlessAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    /** The pending row. */
    protected abstract View getPendingView(ViewGroup parent);

    /** Loads more, off the UI thread. Returns whether there may be more after it. */
    protected abstract boolean cacheInBackground() throws Exception;

    /** Appends what cacheInBackground() loaded, on the UI thread. */
    protected abstract void appendCachedData();

    /** Stops appending: the pending row goes away. */
    public void stopAppending() {
        keepGoing = false;
        loading = false;
        notifyDataSetChanged();
    }

    /** More data is ready: the pending row shows again and asks for more when it is next shown. */
    public void onDataReady() {
        keepGoing = true;
        loading = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wrapped.getCount() + (keepGoing ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position < wrapped.getCount() ? wrapped.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position < wrapped.getCount() ? wrapped.getItemId(position) : -1;
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < wrapped.getCount() ? wrapped.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position < wrapped.getCount() && wrapped.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < wrapped.getCount()) {
            return wrapped.getView(position, convertView, parent);
        }
        if (!loading) {
            loading = true;
            new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return getPendingView(parent);
    }

    private class LoadTask extends AsyncTask<Void, Void, Boolean> {
        private Exception error;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                return cacheInBackground();
            } catch (Exception e) {
                error = e;
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean more) {
            // Here a failure in cacheInBackground() is only logged and ends appending; the library
            // hands it to an overridable onException(pendingView, e), whose result decides whether
            // appending goes on.
            if (error != null) {
                Log.e(TAG, "loading more failed", error);
            } else {
                appendCachedData();
            }
            if (!more) {
                keepGoing = false;
                loading = false;
            }
            notifyDataSetChanged();
        }
    }
}
