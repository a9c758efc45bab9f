/*
 * Stores feed entries in the ENTRY table and reads them back as Entry objects, keeping each
 * entry's ENTRY_TAG links in step through EntryTagDao. readEntry is the single row-to-object
 * mapper, and it also loads the entry's feed through FeedDao and its tags through EntryTagDao.
 * Each public query and write method takes an optional database: passing null makes the method
 * open one from dbHelper, and each write method except deleteAll then also begins, commits and
 * ends its own transaction. Passing a database means the caller owns any transaction, which is how
 * saveEntry, insertAll, updateAll and updateReadStatus chain several writes into one commit.
 * Queries over many ids or feeds build IN lists of ? marks paired one-to-one with their arguments,
 * and getEntriesByIds and updateUnread split id lists into batches of 500.
 */
package com.gs.apps.feedcenter.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.gs.apps.feedcenter.entity.Entry;
import com.gs.apps.feedcenter.entity.Feed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Inherits context and dbHelper from BaseDao, and overrides its insertAll, updateAll, getAll,
 * deleteById and deleteAll with versions that work on the ENTRY table.
 */
public class EntryDao extends BaseDao {
    
    private static final String TAG = EntryDao.class.getName();
    
    /**
     * Keeps no per-instance state of its own; each call creates any FeedDao or EntryTagDao it
     * needs from the inherited context.
     */
    public EntryDao(Context context) {
        super(context);
    }
    
    /**
     * Builds one Entry from the cursor's current row, looking each column up by name, so the
     * cursor must be positioned on a row and must carry every column read here. getColumnIndex
     * gives -1 for an absent column and reading index -1 throws, which is why the queries that
     * select only _id read plain strings instead of calling this. It also runs one tag lookup per
     * row, plus one feed lookup for each row with a FEED_ID, all on readableDb.
     */
    private Entry readEntry(SQLiteDatabase readableDb, Cursor c) {
        Entry e = new Entry();
        e.setId(c.getString(c.getColumnIndex(BaseColumns._ID)));
        e.setTitle(c.getString(c.getColumnIndex("TITLE")));
        // The SUMMARY column holds the HTML body, and SUMMARY_TEXT holds the text body that the
        // search filters below match; insertEntry and updateEntry write the same pairs back.
        e.setContentHtml(c.getString(c.getColumnIndex("SUMMARY")));
        e.setSummaryText(c.getString(c.getColumnIndex("SUMMARY_TEXT")));
        e.setSummaryModified(c.getString(c.getColumnIndex("SUMMARY_MODIFIED")));
        e.setSummaryImages(c.getString(c.getColumnIndex("SUMMARY_IMAGES")));
        e.setAuthor(c.getString(c.getColumnIndex("AUTHOR")));
        // Column names differ from the Entry properties: FEED_NAME maps to originTitle, IMAGE_URL
        // to visualUrl, FEED_URL to canonicalUrl and FEED_ALTERNATE_URL to alternateUrl, the same
        // pairing the write methods use.
        e.setOriginTitle(c.getString(c.getColumnIndex("FEED_NAME")));
        e.setVisualUrl(c.getString(c.getColumnIndex("IMAGE_URL")));
        e.setCanonicalUrl(c.getString(c.getColumnIndex("FEED_URL")));
        e.setAlternateUrl(c.getString(c.getColumnIndex("FEED_ALTERNATE_URL")));
        // The DATA_ columns carry the enclosure's URL, type and length, and DATA_LENGTH is read as
        // a long.
        e.setEnclosureUrl(c.getString(c.getColumnIndex("DATA_URL")));
        e.setEnclosureType(c.getString(c.getColumnIndex("DATA_TYPE")));
        e.setEnclosureLength(c.getLong(c.getColumnIndex("DATA_LENGTH")));
        String feedId = c.getString(c.getColumnIndex("FEED_ID"));
        // With a null FEED_ID no FeedDao lookup is made and the feed is left as the Entry
        // constructor set it; insertEntry writes null there for an entry with no feed, so that
        // case round-trips.
        if (feedId != null) {
            e.setFeed(new FeedDao(context).getById(readableDb, feedId));
        }        
        e.setPublished(c.getLong(c.getColumnIndex("PUBLISHED")));
        e.setCrawled(c.getLong(c.getColumnIndex("CRAWLED")));
        // The three flags are stored as integers; the write methods put Java booleans, which
        // Android stores as 1 or 0, and the filters below match them with the string argument "1".
        e.setFavorite(c.getInt(c.getColumnIndex("IS_FAVORITE")));
        e.setUnread(c.getInt(c.getColumnIndex("UNREAD")));
        e.setSynced(c.getInt(c.getColumnIndex("IS_SYNCED")));
        // Tags are fetched through the same database handle, so inside a caller's transaction they
        // reflect links written earlier in that transaction.
        e.setTags(new EntryTagDao(context).getTagsForEntry(readableDb, e.getId()));
        return e;
    }
    
    /**
     * Adds one entry row and rewrites its tag links, returning true only when the row insert
     * reports a new row and insertForEntry also reports success. With its own transaction
     * (writableDb null) a false result rolls back both the row and the link changes; when the
     * caller passes a database, the partial writes stay in the caller's transaction and the caller
     * must act on the false result.
     */
    public boolean insertEntry(SQLiteDatabase writableDb, Entry e) {
        // inTransaction true means the caller supplied the database and owns the transaction;
        // false means this method opened the database and must begin and end the transaction
        // itself.
        boolean inTransaction = true;
        SQLiteDatabase db = writableDb;
        if (db == null) {
            inTransaction = false;
            db = dbHelper.getWritableDatabase();
        }
        
        boolean success = false;
        try {
            if (!inTransaction) {
                db.beginTransaction();
            }
            // _id comes from the Entry rather than being generated here, and the same id keys both
            // the row and its tag links.
            ContentValues v = new ContentValues();
            v.put(BaseColumns._ID, e.getId());
            v.put("TITLE", e.getTitle());
            v.put("SUMMARY", e.getContentHtml());
            v.put("SUMMARY_TEXT", e.getSummaryText());
            v.put("SUMMARY_MODIFIED", e.getSummaryModified());
            v.put("SUMMARY_IMAGES", e.getSummaryImages());
            v.put("AUTHOR", e.getAuthor());
            v.put("FEED_NAME", e.getOriginTitle());
            v.put("IMAGE_URL", e.getVisualUrl());
            v.put("FEED_URL", e.getCanonicalUrl());
            v.put("FEED_ALTERNATE_URL", e.getAlternateUrl());
            v.put("DATA_URL", e.getEnclosureUrl());
            v.put("DATA_TYPE", e.getEnclosureType());
            v.put("DATA_LENGTH", e.getEnclosureLength());
            // A null feed stores a null FEED_ID, which readEntry treats as having no feed.
            v.put("FEED_ID", (e.getFeed() != null ? e.getFeed().getId() : null));
            v.put("PUBLISHED", e.getPublished());
            v.put("CRAWLED", e.getCrawled());
            v.put("IS_FAVORITE", e.isFavorite());
            v.put("UNREAD", e.isUnread());
            v.put("IS_SYNCED", e.isSynced());
            // LOCKED is written from hasEnclosure, but readEntry does not read it back into the
            // Entry.
            v.put("LOCKED", e.hasEnclosure());
            // SQLiteDatabase.insert reports an error by returning -1 rather than throwing, hence
            // the comparison on the next line.
            long insert = db.insert("ENTRY", null, v);
            success = insert != -1;
            
            /* tags */
            EntryTagDao tDao = new EntryTagDao(context);
            // Old links for this id are removed before the new set is written, and this step runs
            // even when the row insert above failed.
            tDao.deleteByEntryId(db, e.getId());
            // The && short-circuits: after a failed row insert, insertForEntry is skipped and
            // success stays false, but deleteOrphans below still runs.
            success = success && tDao.insertForEntry(db, e.getId(), e.getTags());
            // Runs in the same transaction and after the links have changed, so it works on the
            // rewritten set.
            tDao.deleteOrphans(db);
            
            // Commits only when this method owns the transaction and everything succeeded; ending
            // without setTransactionSuccessful rolls back every write made since beginTransaction.
            if (!inTransaction && success) {
                db.setTransactionSuccessful();
            }
        } finally {
            // Sits in finally so that an exception still ends the transaction this method began; a
            // caller-owned transaction is left open for the caller.
            if (!inTransaction) {
                db.endTransaction();
            }
        }
        
        return success;
    }
    
    /**
     * Rewrites an existing row matched on _id with the same column set as insertEntry, then
     * rewrites its tag links the same way. It returns false when no row has the id: an entry never
     * stored before gives affectedRows 0, and saveEntry depends on that false to fall back to
     * insertEntry. The tag deletion and orphan cleanup still run in that case.
     */
    public boolean updateEntry(SQLiteDatabase writableDb, Entry e) {
        boolean inTransaction = true;
        SQLiteDatabase db = writableDb;
        if (db == null) {
            inTransaction = false;
            db = dbHelper.getWritableDatabase();
        }
        
        boolean success = false;
        try {
            if (!inTransaction) {
                db.beginTransaction();
            }
            ContentValues v = new ContentValues();
            // _id is also in the values, set to the same value it is matched on, so the key itself
            // never changes.
            v.put(BaseColumns._ID, e.getId());
            v.put("TITLE", e.getTitle());
            v.put("SUMMARY", e.getContentHtml());
            v.put("SUMMARY_TEXT", e.getSummaryText());
            v.put("SUMMARY_MODIFIED", e.getSummaryModified());
            v.put("SUMMARY_IMAGES", e.getSummaryImages());
            v.put("AUTHOR", e.getAuthor());
            v.put("FEED_NAME", e.getOriginTitle());
            v.put("IMAGE_URL", e.getVisualUrl());
            v.put("FEED_URL", e.getCanonicalUrl());
            v.put("FEED_ALTERNATE_URL", e.getAlternateUrl());
            v.put("DATA_URL", e.getEnclosureUrl());
            v.put("DATA_TYPE", e.getEnclosureType());
            v.put("DATA_LENGTH", e.getEnclosureLength());
            v.put("FEED_ID", (e.getFeed() != null ? e.getFeed().getId() : null));
            v.put("PUBLISHED", e.getPublished());
            v.put("CRAWLED", e.getCrawled());
            v.put("IS_FAVORITE", e.isFavorite());
            v.put("UNREAD", e.isUnread());
            v.put("IS_SYNCED", e.isSynced());
            v.put("LOCKED", e.hasEnclosure());
            
            String whereClause = "_id =? ";
            String[] whereArgs = new String[] { e.getId() };
            
            // update returns the number of rows changed, and 0 means no row has this id rather
            // than an error.
            int affectedRows = db.update("ENTRY", v, whereClause, whereArgs);
            success = affectedRows > 0;
            
            /* tags */
            EntryTagDao tDao = new EntryTagDao(context);
            tDao.deleteByEntryId(db, e.getId());
            success = success && tDao.insertForEntry(db, e.getId(), e.getTags());
            tDao.deleteOrphans(db);
            
            if (!inTransaction && success) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
        
        return success;
    }
    
    /**
     * Stores an entry whether or not its row exists yet, by trying updateEntry and falling back to
     * insertEntry on false. Example: a new id makes the update change 0 rows, success is false,
     * and insertEntry adds the row; an existing id is updated and the insert is never reached.
     */
    public boolean saveEntry(SQLiteDatabase writableDb, Entry e) {
        boolean inTransaction = true;
        SQLiteDatabase db = writableDb;
        if (db == null) {
            inTransaction = false;
            db = dbHelper.getWritableDatabase();
        }
        
        boolean success = false;
        try {
            if (!inTransaction) {
                db.beginTransaction();
            }
            
            // Passing a non-null db makes both calls treat this method's transaction as the
            // caller's, so they neither begin nor commit their own.
            success = updateEntry(db, e);
            // Any false from updateEntry triggers the insert, including a row that matched but
            // whose tag insertion failed; the result is then whatever insertEntry reports.
            if (!success) {
                success = insertEntry(db, e);
            }
            
            if (!inTransaction && success) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
        
        return success;
    }
    
    /**
     * Inserts each Entry of objs in list order, inside one transaction when it opens the database
     * itself. Because of the && short-circuit the first failure stops further inserts: with three
     * entries where the second fails, the third is never attempted, false is returned, and an own
     * transaction rolls back the first. Every element must be an Entry, or the cast throws.
     */
    @Override
    public boolean insertAll(SQLiteDatabase writableDb, ArrayList objs) {
        boolean inTransaction = true;
        SQLiteDatabase db = writableDb;
        if (db == null) {
            inTransaction = false;
            db = dbHelper.getWritableDatabase();
        }
        
        boolean success = false;
        try {
            if (!inTransaction) {
                db.beginTransaction();
            }
            // Starts true so that an empty list counts as success and commits an empty
            // transaction.
            success = true;
            Iterator it = objs.iterator();
            while (it.hasNext()) {
                Entry e = (Entry) it.next();
                success = success && insertEntry(db, e);
            }
            
            if (!inTransaction && success) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
        
        return success;
    }
    
    /**
     * Same control flow as insertAll, but each entry goes through saveEntry, so rows are updated
     * or inserted as needed; the first failure likewise skips the remaining entries and, with an
     * own transaction, undoes the earlier ones.
     */
    @Override
    public boolean updateAll(SQLiteDatabase writableDb, ArrayList objs) {
        boolean inTransaction = true;
        SQLiteDatabase db = writableDb;
        if (db == null) {
            inTransaction = false;
            db = dbHelper.getWritableDatabase();
        }
        
        boolean success = false;
        try {
            if (!inTransaction) {
                db.beginTransaction();
            }
            success = true;
            Iterator it = objs.iterator();
            while (it.hasNext()) {
                Entry e = (Entry) it.next();
                success = success && saveEntry(db, e);
            }
            
            if (!inTransaction && success) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
        
        return success;
    }
    
    /**
     * Maps every ENTRY row through readEntry in no defined order; an empty table gives an empty
     * list. Read methods never begin a transaction, and the cursor is closed in finally even if
     * mapping throws.
     */
    @Override
    public ArrayList getAll(SQLiteDatabase readableDb) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        Cursor c = null;
        try {
            c = db.query("ENTRY", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    Entry e = readEntry(db, c);
                    entries.add(e);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return entries;
    }
    
    /**
     * Finds the link rows in ENTRY_TAG for tagId, then loads each linked entry with its own
     * getEntry query, one per link. getEntry returns null when no ENTRY row has the linked id, and
     * that null is added to the list as is.
     */
    public ArrayList getEntriesByTag(SQLiteDatabase readableDb, String tagId) {
        ArrayList all = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            String whereClause = "TAG_ID =? ";
            String[] whereArgs = new String[] { tagId };
            c = db.query("ENTRY_TAG", null, whereClause, whereArgs, null, null, null);
            if (c.moveToFirst()) {
                do {
                    // Reuses db, so each lookup runs on the same handle while the outer link
                    // cursor is still open.
                    Entry e = getEntry(db, c.getString(c.getColumnIndex("ENTRY_ID")));
                    all.add(e);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return all;
    }
    
    /**
     * Returns the entry with the given _id, or null when none matches; only the first row of the
     * cursor is mapped.
     */
    public Entry getEntry(SQLiteDatabase readableDb, String id) {
        Entry e = null;
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            String whereClause = BaseColumns._ID + " =? ";
            String[] whereArgs = new String[] { id };
            c = db.query("ENTRY", null, whereClause, whereArgs, null, null, null);
            if (c.moveToFirst()) {
                e = readEntry(db, c);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return e;
    }
    
    /**
     * Deletes every entry of one feed and returns how many rows were removed. Tag cleanup runs
     * only when something was deleted, and it goes through deleteOrphans because the deleted entry
     * ids are not collected here.
     */
    public int deleteByFeed(SQLiteDatabase writableDb, String feedId) {
        boolean inTransaction = true;
        SQLiteDatabase db = writableDb;
        if (db == null) {
            inTransaction = false;
            db = dbHelper.getWritableDatabase();
        }
        
        int affected = 0;
        try {
            if (!inTransaction) {
                db.beginTransaction();
            }
          
            String whereClause = "FEED_ID =? ";
            String[] whereArgs = new String[] { feedId };
            affected = db.delete("ENTRY", whereClause, whereArgs);
            
            /* tags */
            if (affected > 0) {
                EntryTagDao tDao = new EntryTagDao(context);
                tDao.deleteOrphans(db);
            }
            
            // With nothing deleted the commit is skipped, so endTransaction rolls back a
            // transaction that made no changes.
            if (!inTransaction && (affected > 0)) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
        
        return affected;
    }
    
    /**
     * Deletes one entry by _id and returns the number of rows removed, 0 when none matched; its
     * tag links are removed directly by entry id, and only when a row was actually deleted.
     */
    @Override
    public int deleteById(SQLiteDatabase writableDb, String id) {
        boolean inTransaction = true;
        SQLiteDatabase db = writableDb;
        if (db == null) {
            inTransaction = false;
            db = dbHelper.getWritableDatabase();
        }
        
        int affected = 0;
        try {
            if (!inTransaction) {
                db.beginTransaction();
            }
          
            String whereClause = BaseColumns._ID + " =? ";
            String[] whereArgs = new String[] { id };
            affected = db.delete("ENTRY", whereClause, whereArgs);
            
            /* tags */
            if (affected > 0) {
                EntryTagDao tDao = new EntryTagDao(context);
                tDao.deleteByEntryId(db, id);
            }
            
            if (!inTransaction && (affected > 0)) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
        
        return affected;
    }
    
    @Override
    public int deleteAll(SQLiteDatabase writableDb) {
        SQLiteDatabase db = writableDb;
        if (db == null) {
            db = dbHelper.getWritableDatabase();
        }
        
        int affected = db.delete("ENTRY", "1", null);
        return affected;
    }
    
    /**
     * Deletes rows matching a caller-supplied where clause whose ? marks bind to whereArgs in
     * order, then clears orphaned tags when any row went. A null where lets SQLiteDatabase.delete
     * remove every row.
     */
    public int deleteWhere(SQLiteDatabase writableDb, String where, String[] whereArgs) {
        boolean inTransaction = true;
        SQLiteDatabase db = writableDb;
        if (db == null) {
            inTransaction = false;
            db = dbHelper.getWritableDatabase();    
        }
        
        int affected = 0;
        try {
            if (!inTransaction) {
                db.beginTransaction();
            }
          
            affected = db.delete("ENTRY", where, whereArgs);
            
            /* tags */
            if (affected > 0) {
                EntryTagDao tDao = new EntryTagDao(context);
                tDao.deleteOrphans(db);
            }
            
            if (!inTransaction && (affected > 0)) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
        
        return affected;
    }
    
    /**
     * Returns the _id strings of one feed's entries, optionally only unread ones and optionally
     * filtered by a search text, ordered by sortOrder. Example: feedId "f1", onlyUnread true,
     * searchText "cat" and searchTitleOnly false give FEED_ID =? AND UNREAD =? AND ( LOWER(TITLE)
     * LIKE ? OR LOWER(SUMMARY_TEXT) LIKE ? ) with the arguments f1, 1, %cat%, %cat%.
     */
    public ArrayList getEntryIdsByFeed(SQLiteDatabase readableDb, String feedId, boolean onlyUnread, String sortOrder, 
            String searchText, boolean searchTitleOnly) {
        ArrayList ids = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            String whereClause = "FEED_ID =? ";
            ArrayList whereArgs = new ArrayList();
            
            // feedId must go in before "1" because the FEED_ID mark comes before the UNREAD mark
            // in the clause.
            if (onlyUnread) {
                whereClause += "AND UNREAD =? ";
                whereArgs.add(feedId);
                whereArgs.add("1");
            } else {
                whereArgs.add(feedId);
            }
            
            // TextUtils.isEmpty treats null and "" alike, so either one skips the search filter.
            if (!TextUtils.isEmpty(searchText)) {
                whereClause = whereClause + " AND ";
                
                /* find in title */
                String titleWhereClause = " ( LOWER(TITLE) LIKE ? ";
                
                /* find in body */
                String bodyWhereClause = "";
                // A title-only search drops the body test, and the second search argument is added
                // only under the same condition, so marks and arguments stay equal in number.
                if (!searchTitleOnly) {
                    bodyWhereClause = " OR LOWER(SUMMARY_TEXT) LIKE ? ";
                }
                whereClause += (titleWhereClause + bodyWhereClause + " ) ");
                
                /* args */
                whereArgs.add("%" + searchText + "%");
                // The search text is wrapped in % on both sides for a substring match, and any %
                // or _ inside it also acts as a LIKE wildcard.
                if (!searchTitleOnly) {
                    whereArgs.add("%" + searchText + "%");
                }
            }
            
            // Only _id is selected, so the rows are read as plain strings rather than through
            // readEntry.
            String[] columns = new String[] { BaseColumns._ID };
            // sortOrder becomes the ORDER BY text, and null leaves the order undefined; the
            // trailing null is the LIMIT, so every match is returned.
            c = db.query("ENTRY", columns, whereClause, (String[]) whereArgs.toArray(new String[whereArgs.size()]), 
                    null, null, sortOrder, null);
            if (c.moveToFirst()) {
                do {
                    ids.add(c.getString(c.getColumnIndex(BaseColumns._ID)));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return ids;
    }
    
    /**
     * Loads full entries for a list of ids, optionally narrowed by an extra where clause, and
     * empties the ids list it is given. Ids are queried 500 at a time and the results are appended
     * batch after batch, so sortOrder orders rows only within each batch. Example: 1,200 ids run
     * as three queries of 500, 500 and 200 ids.
     */
    public ArrayList getEntriesByIds(SQLiteDatabase readableDb, ArrayList ids, String moreWhereClause, 
            String[] moreWhereArgs, String sortOrder) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        /* query in batches of 500 ids, the given id list is consumed */
        while (!ids.isEmpty()) {
            try {
                ArrayList batchEntryIds = null;
                if (ids.size() > 500) {
                    batchEntryIds = new ArrayList(ids.subList(0, 500));
                    // removeAll drops every copy of each batched id, so an id listed twice, even
                    // beyond position 500, is queried only once.
                    ids.removeAll(batchEntryIds);
                } else {
                    batchEntryIds = new ArrayList(ids);
                    ids.clear();
                }
                
                /* ids */
                StringBuilder idQueryBuilder = new StringBuilder();
                // Adds one ? per id: three ids build "?,?,?," and the trailing comma is cut below
                // to give "?,?,?".
                for (int i = 0; i < batchEntryIds.size(); i++) {
                    idQueryBuilder.append("?,");
                }
                if (idQueryBuilder.toString().endsWith(",")) {
                    idQueryBuilder.replace(idQueryBuilder.length() - 1, idQueryBuilder.length(), "");
                }
                
                String whereClause = "_id IN(" + idQueryBuilder.toString() + ") ";
                ArrayList whereArgs = new ArrayList();
                for (int i = 0; i < batchEntryIds.size(); i++) {
                    whereArgs.add((String) batchEntryIds.get(i));
                }
                
                /* add more where clause */
                if ((moreWhereClause != null) && !moreWhereClause.isEmpty() && (moreWhereArgs != null) 
                        && (moreWhereArgs.length > 0)) {
                    // The extra clause is used only when both it and its argument array are
                    // non-empty, so a clause with no argument array is ignored; its arguments
                    // follow the id arguments, matching its place after the IN list.
                    whereClause += (" AND " + moreWhereClause);
                    for (int i = 0; i < moreWhereArgs.length; i++) {
                        whereArgs.add(moreWhereArgs[i]);
                    }
                }
                
                // Every column is selected because each row goes through readEntry, which reads
                // them by name.
                c = db.query("ENTRY", null, whereClause, (String[]) whereArgs.toArray(new String[whereArgs.size()]), 
                        null, null, sortOrder);
                if (c.moveToFirst()) {
                    do {
                        entries.add(readEntry(db, c));
                    } while (c.moveToNext());
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        
        return entries;
    }
    
    /**
     * Maps the rows matching a caller-supplied where clause and arguments; a null where returns
     * every row, in no defined order.
     */
    public ArrayList getEntriesWhere(SQLiteDatabase readableDb, String where, String[] whereArgs) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            c = db.query("ENTRY", null, where, whereArgs, null, null, null);
            if (c.moveToFirst()) {
                do {
                    entries.add(readEntry(db, c));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return entries;
    }
    
    /**
     * Collects only the _id values from the cursor built by getFeedEntriesCursor, even though that
     * cursor selects every column; the null check guards a null return from that method.
     */
    public ArrayList getIdsByFeeds(SQLiteDatabase readableDb, ArrayList feeds, String moreWhereClause, String[] moreWhereArgs) {
        ArrayList entryIds = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            c = getFeedEntriesCursor(db, feeds, moreWhereClause, moreWhereArgs);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String id = c.getString(c.getColumnIndex(BaseColumns._ID));
                        entryIds.add(id);
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return entryIds;
    }
    
    /**
     * Uses the same cursor as getIdsByFeeds, but maps each row into a full Entry.
     */
    public ArrayList getEntriesByFeeds(SQLiteDatabase readableDb, ArrayList feeds, String moreWhereClause, String[] moreWhereArgs) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            c = getFeedEntriesCursor(db, feeds, moreWhereClause, moreWhereArgs);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        entries.add(readEntry(db, c));
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return entries;
    }
    
    /**
     * The list holds full Entry objects from readEntry, not id strings, for entries of the given
     * feeds whose IS_SYNCED equals the flag; feeds must not be null.
     */
    public ArrayList getIdsByFeedsSynced(SQLiteDatabase readableDb, ArrayList feeds, boolean synced) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            /* FEEDS */
            StringBuilder feedsQueryBuilder = new StringBuilder();
            for (int i = 0; i < feeds.size(); i++) {
                feedsQueryBuilder.append("?,");
            }
            if (feedsQueryBuilder.toString().endsWith(",")) {
                feedsQueryBuilder.replace(feedsQueryBuilder.length() - 1, feedsQueryBuilder.length(), "");
            }
            
            String whereClause = "FEED_ID IN(" + feedsQueryBuilder.toString() + 
                    ") AND IS_SYNCED =? ";
            // One slot per feed id plus one for the flag, which goes last to match the IS_SYNCED
            // mark at the end: two feeds give [id1, id2, "1"] when synced is true.
            String[] whereArgs = new String[feeds.size() + 1];
            for (int i = 0; i < feeds.size(); i++) {
                whereArgs[i] = ((Feed) feeds.get(i)).getId();
            }
            whereArgs[feeds.size()] = (synced ? "1" : "0");
            
            c = db.query("ENTRY", null, whereClause, whereArgs, null, null, null);
            if (c.moveToFirst()) {
                do {
                    entries.add(readEntry(db, c));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return entries;
    }
    
    /**
     * Returns _id strings for entries of the given feeds whose UNREAD matches the flag. A null or
     * empty feeds list runs no query and returns an empty list, which leaves c null for the
     * finally block.
     */
    public ArrayList getUnreadIdsByFeeds(SQLiteDatabase readableDb, ArrayList feeds, boolean unread) {
        ArrayList entryIds = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            /* FEEDS */
            StringBuilder feedsQueryBuilder = new StringBuilder();
            if ((feeds != null) && !feeds.isEmpty()) {
                for (int i = 0; i < feeds.size(); i++) {
                    feedsQueryBuilder.append("?,");
                }
                if (feedsQueryBuilder.toString().endsWith(",")) {
                    feedsQueryBuilder.replace(feedsQueryBuilder.length() - 1, feedsQueryBuilder.length(), "");
                }
                
                String whereClause = "FEED_ID IN(" + feedsQueryBuilder.toString() + ") AND " 
                        + "UNREAD =? ";
                String[] whereArgs = new String[feeds.size() + 1];
                for (int i = 0; i < feeds.size(); i++) {
                    whereArgs[i] = ((Feed) feeds.get(i)).getId();
                }
                // unread true binds "1" and false binds "0", matching the 1 or 0 stored for the
                // flag.
                whereArgs[feeds.size()] = (unread ? "1" : "0");
                
                String[] columns = new String[] { BaseColumns._ID };
                c = db.query("ENTRY", columns, whereClause, whereArgs, null, null, null);
                if (c.moveToFirst()) {
                    do {
                        String id = c.getString(c.getColumnIndex(BaseColumns._ID));
                        entryIds.add(id);
                    } while (c.moveToNext());
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return entryIds;
    }
    
    /**
     * Convenience method which returns feed entry cursor for given Feeds
     * @param readableDb database to read from, or null to open a readable one
     * @param feeds list of {@link Feed}
     * @param moreWhereClause additional where clause, applied only together with non-empty moreWhereArgs
     * @param moreWhereArgs arguments of the additional where clause
     * @return cursor over the matching entries
     */
    public Cursor getFeedEntriesCursor(SQLiteDatabase readableDb, ArrayList feeds, String moreWhereClause, String[] moreWhereArgs) {
        // Unlike the other query methods this one hands its cursor back open, so the caller must
        // close it, as getIdsByFeeds and getEntriesByFeeds do in finally; feeds must not be null.
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        /* FEEDS */
        StringBuilder feedsQueryBuilder = new StringBuilder();
        for (int i = 0; i < feeds.size(); i++) {
            feedsQueryBuilder.append("?,");
        }
        if (feedsQueryBuilder.toString().endsWith(",")) {
            /* remove last , */
            feedsQueryBuilder.replace(feedsQueryBuilder.length() - 1, feedsQueryBuilder.length(), "");
        }
        
        // An empty feeds list leaves FEED_ID IN() , which SQLite accepts and which matches no row.
        String whereClause = "FEED_ID IN(" + feedsQueryBuilder.toString() + ") ";
        ArrayList whereArgs = new ArrayList();
        for (int i = 0; i < feeds.size(); i++) {
            whereArgs.add(((Feed) feeds.get(i)).getId());
        }
        
        /* add more where clause */
        if ((moreWhereClause != null) && !moreWhereClause.isEmpty() && (moreWhereArgs != null) 
                && (moreWhereArgs.length > 0)) {
            whereClause += (" AND " + moreWhereClause);
            for (int i = 0; i < moreWhereArgs.length; i++) {
                whereArgs.add(moreWhereArgs[i]);
            }
        }
        
        return db.query("ENTRY", null, whereClause, (String[]) whereArgs.toArray(new String[whereArgs.size()]), null, null, 
                null);
    }
    
    /**
     * For the given feeds, sets UNREAD to 1 on every entry whose id appears in forcedReadEntries
     * and to 0 on all their other entries; ids in forcedReadEntries that belong to none of the
     * feeds are ignored. Example: feeds holding entries a, b and c with forcedReadEntries [b, x]
     * leave b with UNREAD 1 and a and c with UNREAD 0. Nothing changes when either list is null or
     * empty.
     */
    public void updateReadStatus(SQLiteDatabase writableDb, ArrayList forcedReadEntries, ArrayList feeds) {
        SQLiteDatabase db = writableDb;
        boolean inTransaction = true;
        if (db == null) {
            inTransaction = false;
            db = dbHelper.getWritableDatabase();
        }
        
        try {
            if (!inTransaction) {
                db.beginTransaction();
            }
            
            if ((forcedReadEntries != null) && !forcedReadEntries.isEmpty() && (feeds != null) && !feeds.isEmpty()) {
                /* get all entry ids of the feeds */
                ArrayList allFeedEntryIds = getIdsByFeeds(db, feeds, null, null);
                ArrayList readIds = new ArrayList();
                Iterator it = allFeedEntryIds.iterator();
                while (it.hasNext()) {
                    String id = (String) it.next();
                    if (forcedReadEntries.contains(id)) {
                        readIds.add(id);   
                    }
                }
                updateUnread(db, true, readIds, null, null);
                
                // After this removal allFeedEntryIds holds exactly the feed ids that were not in
                // forcedReadEntries.
                allFeedEntryIds.removeAll(readIds);
                updateUnread(db, false, allFeedEntryIds, null, null);
            }
            
            // The commit ignores what updateUnread returned, so an own transaction keeps whatever
            // those updates changed.
            if (!inTransaction) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
    }
    
    /**
     * Sets UNREAD on the rows with the given ids, optionally narrowed by an extra clause, in
     * batches of 500 ids. The ids are copied, so, unlike getEntriesByIds, the caller's list is
     * left intact, and a null list is treated as empty. It returns true only when every batch
     * changed at least one row; an empty list returns true without running any update.
     */
    public boolean updateUnread(SQLiteDatabase writableDb, boolean unread, ArrayList ids, String moreWhereClause, String[] moreWhereArgs) {
        ids = (ids == null) ? new ArrayList() : ids;
        ArrayList idsToUpdate = new ArrayList(ids);
        
        boolean inTransaction = true;
        SQLiteDatabase db = writableDb;
        if (db == null) {
            inTransaction = false;    
            db = dbHelper.getWritableDatabase();
        }
        
        boolean success = false;
        try {
            if (!inTransaction) {
                db.beginTransaction();
            }
            
            success = true;
            // Example: 1,001 ids make three updates of 500, 500 and 1 ids.
            while (!idsToUpdate.isEmpty()) {
                ArrayList batchEntryIds = null;
                int batchSize = 500;
                if (idsToUpdate.size() > batchSize) {
                    batchEntryIds = new ArrayList(idsToUpdate.subList(0, batchSize));
                    idsToUpdate.removeAll(batchEntryIds);
                } else {
                    batchEntryIds = new ArrayList(idsToUpdate);
                    idsToUpdate.clear();
                }
                
                /* ids */
                StringBuilder idQueryBuilder = new StringBuilder();
                for (int i = 0; i < batchEntryIds.size(); i++) {
                    idQueryBuilder.append("?,");
                }
                if (idQueryBuilder.toString().endsWith(",")) {
                    idQueryBuilder.replace(idQueryBuilder.length() - 1, idQueryBuilder.length(), "");
                }
                
                // The IN list and the argument order follow the same pattern as getEntriesByIds,
                // with the extra clause's arguments placed after the ids.
                String whereClause = "_id IN(" + idQueryBuilder.toString() + ") ";
                ArrayList whereArgs = new ArrayList();
                for (int i = 0; i < batchEntryIds.size(); i++) {
                    whereArgs.add(batchEntryIds.get(i));
                }
                
                /* add more where clause */
                if ((moreWhereClause != null) && !moreWhereClause.isEmpty() && (moreWhereArgs != null) 
                        && (moreWhereArgs.length > 0)) {
                    whereClause += (" AND " + moreWhereClause);
                    for (int i = 0; i < moreWhereArgs.length; i++) {
                        whereArgs.add(moreWhereArgs[i]);
                    }
                }
                
                ContentValues v = new ContentValues();
                v.put("UNREAD", unread);
                int affectedRows = db.update("ENTRY", v, whereClause, (String[]) whereArgs.toArray(new String[whereArgs.size()]));
                // The update runs before the && is evaluated, so later batches are still written
                // after one fails; with an own transaction the final false then rolls all of them
                // back.
                success = success && (affectedRows > 0);
            }
            
            if (!inTransaction && success) {
                db.setTransactionSuccessful();
            }
        } finally {
            if (!inTransaction) {
                db.endTransaction();
            }
        }
        
        return success;
    }
    
    /**
     * Counts unread entries linked to tagId by joining ENTRY to ENTRY_TAG on the entry id. A COUNT
     * query always yields exactly one row, so the moveToFirst result is not checked; returning
     * from inside try still runs finally, which closes the cursor after the value has been read.
     */
    public int countUnreadByTag(SQLiteDatabase readableDb, String tagId) {
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            String sql = " SELECT COUNT(1) FROM ENTRY E, ENTRY_TAG ET  WHERE  E._ID=ET.ENTRY_ID "
                    + " AND ET.TAG_ID=? "
                    + " AND E.UNREAD=? ";
            c = db.rawQuery(sql, new String[] { tagId, "1" });
            c.moveToFirst();
            int count = c.getInt(0);
            return count;
        } finally {
            if (c != null) {
                c.close();    
            }
        }
    }
    
    /**
     * Counts the unread rows of one feed, reading the single COUNT row the same way as
     * countUnreadByTag.
     */
    public int countUnreadByFeed(SQLiteDatabase readableDb, String feedId) {
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            String sql = " SELECT COUNT(1) FROM ENTRY WHERE " 
                    + "FEED_ID  =? AND UNREAD =? ";
            c = db.rawQuery(sql, new String[] { feedId, "1" });
            c.moveToFirst();
            int count = c.getInt(0);
            return count;
        } finally {
            if (c != null) {
                c.close();    
            }
        }
    }
    
    /**
     * Returns the value from one COUNT query, with feed ids bound in list order and "1" for UNREAD
     * last.
     */
    public int countUnreadByFeeds(SQLiteDatabase readableDb, ArrayList feeds) {
        int count = 0;
        
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            /* count unread entries of the given feeds, or of all feeds if none are given */
            StringBuilder opsQueryBuilder = new StringBuilder();
            if ((feeds != null) && !feeds.isEmpty()) {
                for (int i = 0; i < feeds.size(); i++) {
                    opsQueryBuilder.append("?,");
                }
                
                if (opsQueryBuilder.toString().endsWith(",")) {
                    opsQueryBuilder.replace(opsQueryBuilder.length() - 1, opsQueryBuilder.length(), "");
                }
                
                String sql = " SELECT COUNT(1) FROM ENTRY WHERE " 
                        + "FEED_ID IN(" + opsQueryBuilder.toString() + ") AND " 
                        + "UNREAD =? ";
                // Example: two feeds give FEED_ID IN(?,?) AND UNREAD =? bound to the two feed ids
                // and then "1".
                String[] whereArgs = new String[feeds.size() + 1];
                for (int i = 0; i < feeds.size(); i++) {
                    whereArgs[i] = ((Feed) feeds.get(i)).getId();
                }
                whereArgs[feeds.size()] = "1";
                c = db.rawQuery(sql, whereArgs);
            } else {
                String sql = " SELECT COUNT(1) FROM ENTRY WHERE " 
                        + "UNREAD =? ";
                c = db.rawQuery(sql, new String[] { "1" });
            }
            
            c.moveToFirst();
            count = c.getInt(0);
        } finally {
            if (c != null) {
                c.close();    
            }
        }
        
        return count;
    }
    
    /**
     * Maps every row whose IS_FAVORITE is 1, in no defined order.
     */
    public ArrayList getFavorites(SQLiteDatabase readableDb) {
        ArrayList entries = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            String whereClause = "IS_FAVORITE =? ";
            String[] whereArgs = new String[] { "1" };
            c = db.query("ENTRY", null, whereClause, whereArgs, null, null, null);
            if (c.moveToFirst()) {
                do {
                    entries.add(readEntry(db, c));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return entries;
    }
    
    /**
     * Returns _id strings of favorite entries, further limited to unread ones when onlyUnread is
     * set and to the search text when one is given; the conditions are combined with AND. Filter
     * building mirrors getEntryIdsByFeed, with IS_FAVORITE in place of FEED_ID.
     */
    public ArrayList getFavoriteOrUnreadIds(SQLiteDatabase readableDb, boolean onlyUnread, String sortOrder,
            String searchText, boolean searchTitleOnly) {
        ArrayList ids = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            String whereClause = "IS_FAVORITE =? ";
            ArrayList whereArgs = new ArrayList();
            
            // Both ? marks take "1": the first for IS_FAVORITE and the second for UNREAD.
            if (onlyUnread) {
                whereClause += "AND UNREAD =? ";
                whereArgs.add("1");
                whereArgs.add("1");
            } else {
                whereArgs.add("1");
            }
            
            if (!TextUtils.isEmpty(searchText)) {
                whereClause = whereClause + " AND ";
                
                /* find in title */
                String titleWhereClause = " ( LOWER(TITLE) LIKE ? ";
                
                /* find in body */
                String bodyWhereClause = "";
                if (!searchTitleOnly) {
                    bodyWhereClause = " OR LOWER(SUMMARY_TEXT) LIKE ? ";
                }
                whereClause += (titleWhereClause + bodyWhereClause + " ) ");
                
                /* args */
                whereArgs.add("%" + searchText + "%");
                if (!searchTitleOnly) {
                    whereArgs.add("%" + searchText + "%");
                }
            }
            
            String[] columns = new String[] { BaseColumns._ID };
            c = db.query("ENTRY", columns, whereClause, (String[]) whereArgs.toArray(new String[whereArgs.size()]), 
                    null, null, sortOrder, null);
            if (c.moveToFirst()) {
                do {
                    ids.add(c.getString(c.getColumnIndex(BaseColumns._ID)));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return ids;
    }
    
    /**
     * Returns _id strings of all entries, optionally only unread ones and optionally filtered by
     * search text, ordered by sortOrder.
     */
    public ArrayList getIdsByUnread(SQLiteDatabase readableDb, boolean unreadOnly, String sortOrder,
            String searchText, boolean searchTitleOnly) {
        ArrayList ids = new ArrayList();
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        Cursor c = null;
        try {
            // "1=1" is always true, so every optional filter can be appended with a leading AND
            // whether or not another filter came before it.
            String whereClause = "1=1";
            ArrayList whereArgs = new ArrayList();
            
            if (unreadOnly) {
                whereClause += " AND UNREAD =? ";
                whereArgs.add("1");
            }
            
            if (!TextUtils.isEmpty(searchText)) {
                whereClause = whereClause + " AND ";
                
                /* find in title */
                String titleWhereClause = " ( LOWER(TITLE) LIKE ? ";
                
                /* find in body */
                String bodyWhereClause = "";
                if (!searchTitleOnly) {
                    bodyWhereClause = " OR LOWER(SUMMARY_TEXT) LIKE ? ";
                }
                whereClause += (titleWhereClause + bodyWhereClause + " ) ");
                
                /* args */
                whereArgs.add("%" + searchText + "%");
                if (!searchTitleOnly) {
                    whereArgs.add("%" + searchText + "%");
                }
            }
            
            String[] columns = new String[] { BaseColumns._ID };
            // With no filters the clause has no ? marks, so no argument array is passed; otherwise
            // the arguments go in the order their marks were appended.
            c = db.query("ENTRY", columns, whereClause, (whereArgs.isEmpty() ? null : (String[]) whereArgs.toArray(new String[whereArgs.size()])), 
                    null, null, sortOrder);
            if (c.moveToFirst()) {
                do {
                    ids.add(c.getString(c.getColumnIndex(BaseColumns._ID)));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return ids;
    }
    
    /**
     * Returns _id strings of entries whose feed is linked to categoryId through FEED_CATEGORY,
     * with the same optional unread and search filters as the other id queries. The statement is
     * built by hand: FROM ENTRY E LEFT JOIN FEED_CATEGORY FC on the feed id, then the WHERE text,
     * then ORDER BY with sortOrder pasted in as is.
     */
    public ArrayList getCategoryEntryIds(SQLiteDatabase readableDb, String categoryId, boolean onlyUnread, String sortOrder, 
            String searchText, boolean searchTitleOnly) {
        ArrayList ids = new ArrayList();
        Cursor c = null;
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        try {
            String whereClause = "";
            ArrayList whereArgs = new ArrayList();
            // Here the WHERE keyword is part of whereClause, because the text is appended to raw
            // SQL rather than passed to query.
            if (onlyUnread) {
                whereClause = " WHERE " + " FC.CATEGORY_ID =? AND " + " E." 
                        + "UNREAD =? ";
                
                whereArgs.add(categoryId);
                whereArgs.add("1");
            } else {
                whereClause = " WHERE " + " FC.CATEGORY_ID =? ";
                whereArgs.add(categoryId);
            }
            
            if (!TextUtils.isEmpty(searchText)) {
                whereClause = whereClause + " AND ";
                
                /* find in title */
                String titleWhereClause = " ( LOWER(TITLE) LIKE ? ";
                
                /* find in body */
                String bodyWhereClause = "";
                if (!searchTitleOnly) {
                    bodyWhereClause = " OR LOWER(SUMMARY_TEXT) LIKE ? ";
                }
                whereClause += (titleWhereClause + bodyWhereClause + " ) ");
                
                /* args */
                whereArgs.add("%" + searchText + "%");
                if (!searchTitleOnly) {
                    whereArgs.add("%" + searchText + "%");
                }
            }
            
            // The FC.CATEGORY_ID test drops the rows the LEFT JOIN left unmatched, so only entries
            // of feeds in the category remain; sortOrder must be a non-empty ORDER BY expression,
            // or the statement ends in a bare ORDER BY.
            String sql = "SELECT _id FROM ENTRY E LEFT JOIN FEED_CATEGORY FC ON ( E.FEED_ID = FC.FEED_ID) " 
                    + whereClause + " ORDER BY " + sortOrder;
            
            c = db.rawQuery(sql, (String[]) whereArgs.toArray(new String[whereArgs.size()]));
            if (c.moveToFirst()) {
                do {
                    ids.add(c.getString(c.getColumnIndex(BaseColumns._ID)));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return ids;
    }
    
    /**
     * Uses the same construction for a tag: ENTRY is left-joined to ENTRY_TAG on the entry id, and
     * the ET.TAG_ID test keeps only entries linked to the tag.
     */
    public ArrayList getTagEntryIds(SQLiteDatabase readableDb, String tag, boolean onlyUnread, String sortOrder, 
            String searchText, boolean searchTitleOnly) {
        ArrayList ids = new ArrayList();
        Cursor c = null;
        SQLiteDatabase db = readableDb;
        if (db == null) {
            db = dbHelper.getReadableDatabase();
        }
        
        try {
            String whereClause = "";
            ArrayList whereArgs = new ArrayList();
            
            if (onlyUnread) {
                whereClause = " WHERE " + " ET.TAG_ID =? AND " + " E." 
                        + "UNREAD =? ";
                
                whereArgs.add(tag);
                whereArgs.add("1");
            } else {
                whereClause = " WHERE " + " ET.TAG_ID =? ";
                whereArgs.add(tag);
            }
            
            if (!TextUtils.isEmpty(searchText)) {
                whereClause += " AND ";
                
                /* find in title */
                String titleWhereClause = " ( LOWER(TITLE) LIKE ? ";
                
                /* find in body */
                String bodyWhereClause = "";
                if (!searchTitleOnly) {
                    bodyWhereClause = " OR LOWER(SUMMARY_TEXT) LIKE ? ";
                }
                whereClause += (titleWhereClause + bodyWhereClause + " ) ");
                
                /* args */
                whereArgs.add("%" + searchText + "%");
                if (!searchTitleOnly) {
                    whereArgs.add("%" + searchText + "%");
                }
            }
            
            // sortOrder is pasted after ORDER BY with the same requirement as in
            // getCategoryEntryIds, and _id is the only selected column, which is why ids are read
            // by position 0.
            String sql = "SELECT _id FROM ENTRY E LEFT JOIN ENTRY_TAG ET ON ( E._id = ET.ENTRY_ID) " 
                    + whereClause + " ORDER BY " + sortOrder;
            
            c = db.rawQuery(sql, (String[]) whereArgs.toArray(new String[whereArgs.size()]));
            if (c.moveToFirst()) {
                do {
                    ids.add(c.getString(0));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        
        return ids;
    }
    
}
