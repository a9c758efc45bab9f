/*
 * Keeps the many-to-many links between entries and tags in SQLite. Every write method takes an
 * optional database. Given one, it works inside the caller's transaction and never begins, commits
 * or ends it. Given null, it opens the writable database and wraps its work in its own
 * transaction, which is committed only when something changed. deleteOrphans relies on this: it
 * passes its db to deleteByEntryId and deleteByTagId, so the whole cleanup commits or rolls back
 * together. getTagsForEntry turns each link into a Tag through TagDao.
 */
package com.gs.apps.feedcenter.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gs.apps.feedcenter.entity.Tag;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Works on the ENTRY_TAG link table, which pairs entry ids with tag ids. The tag rows themselves
 * are read through TagDao.getById.
 */
public class EntryTagDao extends BaseDao {
	
	public EntryTagDao(Context context) {
        super(context);
    }

    @Override
    public int deleteAll(SQLiteDatabase db) {
        // With no db from the caller, this delete runs outside any explicit transaction.
        if(db == null)
        	db = dbHelper.getWritableDatabase();
        // Removes only links; TAG and ENTRY rows are untouched.
        int count = db.delete("ENTRY_TAG", "1", null);
        return count;
    }

    public int deleteByEntryAndTag(SQLiteDatabase db, String entryId, String tagId) {
        // explicitTrans true means the caller owns the transaction on db.
        boolean explicitTrans = true;
        if(db == null) {
            explicitTrans = false;
        	db = dbHelper.getWritableDatabase(); 
        }
        try {
            if(!explicitTrans)
            	db.beginTransaction();
            // Both ids must match, so only this one entry-tag pair is removed.
            int count = db.delete("ENTRY_TAG", "ENTRY_ID =? AND TAG_ID =? ",
                    new String[] { entryId, tagId });
            // When no row matched, the transaction ends uncommitted, which changes nothing because
            // nothing was deleted.
            if(!explicitTrans && count > 0)
            	db.setTransactionSuccessful();
            return count;
        } finally {
            if(!explicitTrans)
            	db.endTransaction();
        }
    }

    /**
     * The list holds Tag objects, and only their ids are stored. Returns true only when every
     * insert succeeded.
     */
    public boolean insertForEntry(SQLiteDatabase db, String entryId, ArrayList l) {
    	boolean explicitTrans = true;
        if(db == null) {
            explicitTrans = false;
        	db = dbHelper.getWritableDatabase();
        }
        try {
            if(!explicitTrans)
            	db.beginTransaction();
            boolean ret = true;
            // A null list returns true without inserting anything. Duplicate pairs are stored
            // again because ENTRY_TAG has no key.
            if(l != null) {
                for (Iterator iterator = l.iterator(); iterator.hasNext();) {
                    Tag t = (Tag)iterator.next();
                    ContentValues map = new ContentValues();
                    map.put("ENTRY_ID", entryId);
                    map.put("TAG_ID", t.getId());
                    // Stops inserting after the first failure. In its own transaction every insert
                    // from this call then rolls back.
                    ret = ret && db.insert("ENTRY_TAG", null, map) != -1;
                }

                // With a caller's db, a failed insert is reported only by the return value; rows
                // inserted earlier stay in the caller's transaction.
                if(!explicitTrans && ret)
                	db.setTransactionSuccessful();
            }
            return ret;
        } finally {
            if(!explicitTrans)
            	db.endTransaction();
        }
    }

    /**
     * Removes every link of one entry and returns how many there were, zero if it had none.
     */
    public int deleteByEntryId(SQLiteDatabase db, String entryId) {
    	boolean explicitTrans = true;
        if(db == null) {
            explicitTrans = false;
        	db = dbHelper.getWritableDatabase();
        }

        try {
            if(!explicitTrans)
            	db.beginTransaction();
            int count = db.delete("ENTRY_TAG", "ENTRY_ID =? ",
                    new String[] { entryId });
            if(!explicitTrans && count > 0)
                db.setTransactionSuccessful();
            return count;
        } finally {
            if(!explicitTrans)
            	db.endTransaction();
        }
    }

    // Removes links whose entry or tag no longer exists
    public int deleteOrphans(SQLiteDatabase db) {
        // Two passes: first links whose entry is gone, then links whose tag is gone. Links removed
        // in the first pass are not counted again in the second.
        boolean explicitTrans = true;
        if(db == null) {
            explicitTrans = false;
        	db = dbHelper.getWritableDatabase();
        }

        // Sums the rows removed in both passes; it decides the commit and is the return value.
        int total = 0;
        Cursor cursor = null;
        try
        {
            if(!explicitTrans)
            	db.beginTransaction();
            try {
                // LEFT JOIN with E._ID IS NULL keeps only link entry ids that have no ENTRY row.
                // SQLite matches column names case-insensitively, so _ID finds _id.
                cursor = db.rawQuery("SELECT DISTINCT ENTRY_ID FROM ENTRY_TAG ET LEFT JOIN ENTRY E ON (ET.ENTRY_ID=E._ID) WHERE E._ID is NULL ", null);
                if(cursor.moveToFirst()) {
                    // db is passed on, so each delete joins this transaction instead of opening
                    // its own.
                    do
                        total = total + deleteByEntryId(db, cursor.getString(0));
                    while(cursor.moveToNext());
                }
            } finally {
                if(cursor != null)
                    cursor.close();
            }

            try {
                // The cursor from the first pass is already closed before the variable is reused
                // here.
                cursor = db.rawQuery("SELECT DISTINCT TAG_ID FROM ENTRY_TAG ET LEFT JOIN TAG T ON (ET.TAG_ID=T._ID) WHERE T._ID is NULL ", null);
                if(cursor.moveToFirst()) {
                    // Each orphaned tag id removes all of its links in one delete.
                    do
                        total = total + deleteByTagId(db, cursor.getString(0));
                    while(cursor.moveToNext());
                }
            } finally {
                if(cursor != null)
                    cursor.close();
            }

            // Zero removals leave the transaction uncommitted; there is nothing to undo.
            if(!explicitTrans && total > 0)
                db.setTransactionSuccessful();
        } finally {
            if(!explicitTrans)
                db.endTransaction();
        }
        return total;
    }

    /**
     * Removes every link to one tag, across all entries, and returns the number of rows deleted.
     */
    public int deleteByTagId(SQLiteDatabase db, String tagId) {
    	boolean explicitTrans = true;
        if(db == null) {
            explicitTrans = false;
        	db = dbHelper.getWritableDatabase();
        }

        try {
            if(!explicitTrans)
            	db.beginTransaction();
            int count = db.delete("ENTRY_TAG", "TAG_ID =? ",
                    new String[] { tagId });
            if(!explicitTrans && count > 0)
                db.setTransactionSuccessful();
            return count;
        } finally {
            if(!explicitTrans)
                db.endTransaction();
        }
    }

    public ArrayList getTagsForEntry(SQLiteDatabase db, String entryId) {
        // Reads use the readable database and no transaction.
        if(db == null)
            db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try
        {
            // Returns null, not an empty list, when the entry has no links. Links whose tag row is
            // missing are skipped, so the list can be shorter than the link count.
            cursor = db.query("ENTRY_TAG", null, "ENTRY_ID =? ",
                new String[] { entryId }, null, null, null);
            if(cursor.moveToFirst()) {
                ArrayList tags = new ArrayList();
                // One TagDao serves the whole loop and gets the same db, so every lookup reads
                // through this connection.
                TagDao tagDao = new TagDao(this.context);
                do {
                    // The column index is looked up by name because the query selects all columns.
                    Tag t = tagDao.getById(db, cursor.getString(cursor.getColumnIndex("TAG_ID")));
                    if(t != null)
                        tags.add(t);
                } while(cursor.moveToNext());
                return tags;
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return null;
    }

}
