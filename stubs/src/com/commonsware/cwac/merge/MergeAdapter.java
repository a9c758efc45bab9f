// Stand-in for a merge-adapter library (not available): one ListAdapter that shows its pieces (adapters
// and single views) one after another.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class MergeAdapter extends BaseAdapter {

    private final ArrayList<ListAdapter> pieces = new ArrayList<ListAdapter>();

    // A change in any piece is a change of the whole list.
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /** Appends the adapter's rows. */
    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    /** Appends one row showing the view; it is not selectable as an item. */
    public void addView(View view) {
        addAdapter(new ViewPiece(view));
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter piece : pieces) {
            count += piece.getCount();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = new int[2];
        ListAdapter piece = pieceAt(position, at);
        return piece == null ? null : piece.getItem(at[0]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = new int[2];
        ListAdapter piece = pieceAt(position, at);
        return piece == null ? -1 : piece.getItemId(at[0]);
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter piece : pieces) {
            total += piece.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = new int[2];
        ListAdapter piece = pieceAt(position, at);
        if (piece == null) {
            return IGNORE_ITEM_VIEW_TYPE;
        }
        int type = piece.getItemViewType(at[0]);
        return type < 0 ? type : at[1] + type;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] at = new int[2];
        ListAdapter piece = pieceAt(position, at);
        return piece != null && piece.isEnabled(at[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = new int[2];
        ListAdapter piece = pieceAt(position, at);
        return piece == null ? null : piece.getView(at[0], convertView, parent);
    }

    /**
     * The piece that shows the row at position, or null past the end. at[0] is set to the row's
     * position within the piece, at[1] to the count of view types of the pieces before it.
     */
    private ListAdapter pieceAt(int position, int[] at) {
        at[1] = 0;
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position < size) {
                at[0] = position;
                return piece;
            }
            position -= size;
            at[1] += piece.getViewTypeCount();
        }
        return null;
    }

    // A piece of one row that always shows the same view.
    private static class ViewPiece extends BaseAdapter {
        private final View view;

        ViewPiece(View view) {
            this.view = view;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return view;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return view;
        }
    }
}
