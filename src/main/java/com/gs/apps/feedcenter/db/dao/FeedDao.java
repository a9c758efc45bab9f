/*
 * Stores and loads feeds in the FEED table and keeps each feed's category links in step through
 * FeedCategoryDao, on the same database handle. Each write method accepts an open database or
 * null. With null, it opens a writable database and its own transaction, commits only on success,
 * and rolls back otherwise when endTransaction runs in finally. With a database passed in, it
 * joins the caller's transaction. The batch and upsert methods (insertAll, updateAll, save) pass
 * their handle down, so all the nested work shares one transaction.
 */
package com.gs.apps.feedcenter.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gs.apps.feedcenter.entity.Feed;
import com.gs.apps.feedcenter.entity.ReaderMode;

import java.util.ArrayList;

/**
 * Data access for Feed rows; dbHelper and context come from BaseDao.
 */
public class FeedDao extends BaseDao {

    public FeedDao(Context context) {
        super(context);
    }

    @Override
    public int deleteById(SQLiteDatabase db, String id) {
        // A null handle means this call owns the transaction; otherwise commit or rollback is left
        // to the caller.
        boolean internalTx = (db == null);
        if (internalTx) db = dbHelper.getWritableDatabase();

        try {
            if (internalTx) db.beginTransaction();

            int affectedRows = db.delete("FEED",
                    "_id =? ", new String[] { id });
            // The category links go in the same transaction, so a rollback also restores them.
            new FeedCategoryDao(context).deleteByFeedId(db, id);

            // Commits only when a feed row was actually removed, so an unknown id rolls back the
            // category delete as well.
            if (internalTx && (affectedRows > 0)) db.setTransactionSuccessful();

            return affectedRows;
        } finally {
            if (internalTx) db.endTransaction();
        }
    }

    @Override
    public int deleteAll(SQLiteDatabase db) {
        if (db == null) db = dbHelper.getWritableDatabase();
        // The where clause "1" makes SQLite report how many rows were removed, instead of 0 for a
        // whole-table delete.
        int result = db.delete("FEED", "1", null);
        return result;
    }

    public boolean insert(SQLiteDatabase db, Feed item) {
        boolean internalTx = (db == null);
        if (internalTx) db = dbHelper.getWritableDatabase();

        try {
            if (internalTx) db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("_id", item.getId());
            values.put("TITLE", item.getTitle());
            values.put("WEBSITE", item.getWebsite());
            values.put("DESCRIPTION", item.getDescription());
            values.put("LATEST_CRAWLED",
                    item.getLatestCrawled());
            values.put("SUBSCRIBER_COUNT",
                    item.getSubscribers());
            values.put("SYNC_INTERVAL_SECONDS",
                    item.getSyncIntervalSeconds());
            ReaderMode mode = item.getReaderMode();
            // A null reader mode is stored as SQL NULL in MOBILIZER.
            values.put("MOBILIZER", (mode != null ? mode
                    .getValue() : null));

            // SQLiteDatabase.insert returns -1 on failure, for example on a row that breaks a
            // constraint.
            boolean result = (db.insert("FEED", null, values) != -1);

            FeedCategoryDao feedCategoryDao = new FeedCategoryDao(context);
            // Old links for this id are cleared even when the insert failed. Because of the
            // short-circuit below, new links are written only after a successful insert.
            feedCategoryDao.deleteByFeedId(db, item.getId());
            result = result
                    && feedCategoryDao.insertForFeed(db, item.getId(),
                            item.getCategories());

            if (internalTx && result) db.setTransactionSuccessful();

            return result;
        } finally {
            if (internalTx) db.endTransaction();
        }
    }

    @Override
    public boolean insertAll(SQLiteDatabase db, ArrayList items) {
        boolean internalTx = (db == null);
        if (internalTx) db = dbHelper.getWritableDatabase();

        try {
            if (internalTx) db.beginTransaction();

            boolean result = true;
            // Each element must be a Feed, or the cast throws ClassCastException. After the first
            // failure, the && skips the rest: with three feeds where the second fails, the third
            // is never inserted. Under an internal transaction the first is rolled back too.
            for (Object object : items) {
                Feed item = (Feed) object;
                result = result && insert(db, item);
            }

            // An empty list leaves result true, so an empty transaction commits.
            if (internalTx && result) db.setTransactionSuccessful();

            return result;
        } finally {
            if (internalTx) db.endTransaction();
        }
    }

    /**
     * Returns null when no row has this id. Otherwise it builds a Feed from all columns and loads
     * its categories through the same handle.
     */
    public Feed getById(SQLiteDatabase db, String id) {
        if (db == null) db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        Feed item = null;

        try {
            // A null projection selects every column.
            String[] projection = null;
            String selection = "_id =? ";
            String[] selectionArgs = new String[] { id };
            cursor = db.query("FEED", projection, selection, selectionArgs,
                    null, null, null);

            if (cursor.moveToFirst()) {
                item = new Feed();
                item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                item.setTitle(cursor.getString(cursor
                        .getColumnIndex("TITLE")));
                item.setWebsite(cursor.getString(cursor
                        .getColumnIndex("WEBSITE")));
                item.setDescription(cursor.getString(cursor
                        .getColumnIndex("DESCRIPTION")));
                item.setLatestCrawled(cursor.getLong(cursor
                        .getColumnIndex("LATEST_CRAWLED")));
                item.setSubscribers(cursor
                        .getInt(cursor
                                .getColumnIndex("SUBSCRIBER_COUNT")));
                item.setSyncIntervalSeconds(cursor.getInt(cursor
                        .getColumnIndex("SYNC_INTERVAL_SECONDS")));
                // MOBILIZER is read as an int. If the column is NULL, Cursor.getInt typically
                // yields 0.
                item.setReaderMode(cursor.getInt(cursor
                        .getColumnIndex("MOBILIZER")));

                item.setCategories(new FeedCategoryDao(context)
                        .getCategoriesForFeed(db, item.getId()));

            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return item;
    }

    /**
     * Returns every feed ordered by TITLE ascending, or an empty list when the table is empty.
     */
    @Override
    public ArrayList getAll(SQLiteDatabase db) {
        if (db == null) db = dbHelper.getReadableDatabase();

        ArrayList result = new ArrayList();
        Cursor cursor = null;

        try {
            String[] projection = null;
            String sortOrder = "TITLE ASC ";
            cursor = db.query("FEED", projection, null, null, null, null,
                    sortOrder);

            if (cursor.moveToFirst()) {
                do {
                    Feed item = new Feed();
                    item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    item.setTitle(cursor.getString(cursor
                            .getColumnIndex("TITLE")));
                    item.setWebsite(cursor.getString(cursor
                            .getColumnIndex("WEBSITE")));
                    item.setDescription(cursor.getString(cursor
                            .getColumnIndex("DESCRIPTION")));
                    item.setLatestCrawled(cursor.getLong(cursor
                            .getColumnIndex("LATEST_CRAWLED")));
                    item.setSubscribers(cursor
                            .getInt(cursor
                                    .getColumnIndex("SUBSCRIBER_COUNT")));
                    item.setSyncIntervalSeconds(cursor.getInt(cursor
                            .getColumnIndex("SYNC_INTERVAL_SECONDS")));
                    item.setReaderMode(cursor.getInt(cursor
                            .getColumnIndex("MOBILIZER")));

                    // Runs one category query per feed row while the outer cursor is still open.
                    item.setCategories(new FeedCategoryDao(context)
                            .getCategoriesForFeed(db, item.getId()));

                    result.add(item);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Rewrites every column but _id for the row matching item's id. It returns true only if that
     * row existed and its links were rewritten.
     */
    public boolean update(SQLiteDatabase db, Feed item) {
        boolean internalTx = (db == null);
        if (internalTx) db = dbHelper.getWritableDatabase();

        try {
            if (internalTx) db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("TITLE", item.getTitle());
            values.put("WEBSITE", item.getWebsite());
            values.put("DESCRIPTION", item.getDescription());
            values.put("LATEST_CRAWLED",
                    item.getLatestCrawled());
            values.put("SUBSCRIBER_COUNT",
                    item.getSubscribers());
            values.put("SYNC_INTERVAL_SECONDS",
                    item.getSyncIntervalSeconds());
            ReaderMode mode = item.getReaderMode();
            values.put("MOBILIZER",
                    (mode != null) ? mode.getValue() : null);
            // update returns the number of matched rows, so a missing id gives false.
            boolean result = (db.update("FEED", values,
                    "_id =? ", new String[] { item.getId() }) > 0);

            FeedCategoryDao feedCategoryDao = new FeedCategoryDao(context);
            // The links are deleted even when no feed row matched. If save then falls back to
            // insert, insert deletes them again and rewrites them.
            feedCategoryDao.deleteByFeedId(db, item.getId());
            result = result
                    && feedCategoryDao.insertForFeed(db, item.getId(),
                            item.getCategories());

            if (internalTx && result) db.setTransactionSuccessful();

            return result;
        } finally {
            if (internalTx) db.endTransaction();
        }
    }

    @Override
    public boolean updateAll(SQLiteDatabase db, ArrayList items) {
        boolean internalTx = (db == null);
        if (internalTx) db = dbHelper.getWritableDatabase();

        try {
            if (internalTx) db.beginTransaction();

            boolean result = true;
            // Each item is saved, so ids already present are updated and new ids are inserted;
            // after a failure the remaining items are skipped.
            for (Object object : items) {
                Feed item = (Feed) object;
                result = result && save(db, item);
            }

            if (internalTx && result) db.setTransactionSuccessful();

            return result;
        } finally {
            if (internalTx) db.endTransaction();
        }
    }

    /**
     * Upsert: it tries update first and falls back to insert only when no row matched. Both calls
     * get a non-null handle, so they run inside this method's transaction.
     */
    public boolean save(SQLiteDatabase db, Feed item) {
        boolean internalTx = (db == null);
        if (internalTx) db = dbHelper.getWritableDatabase();

        try {
            if (internalTx) db.beginTransaction();

            boolean result = update(db, item);
            // Example: for an id not yet stored, update matches 0 rows and returns false, then
            // insert adds the row and result becomes insert's outcome.
            result = (result) ? result : insert(db, item);

            if (internalTx && result) db.setTransactionSuccessful();

            return result;
        } finally {
            if (internalTx) db.endTransaction();
        }
    }

}
