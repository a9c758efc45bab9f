/*
 * Stores tags as id and label rows, with a save method where CategoryDao has insertOrUpdate. Each
 * write method checks whether db is null. If it is, the method opens the writable database, begins
 * its own transaction and commits only when the operation reports success; otherwise it works
 * inside whatever transaction the caller holds. insertAll and updateAll pass the same db to insert
 * or save, so one batch is one transaction, and reads close their cursor in finally.
 */
package com.gs.apps.feedcenter.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gs.apps.feedcenter.entity.Tag;

import java.util.ArrayList;

/**
 * DAO for the TAG table. Deleting a tag also calls EntryTagDao to remove rows tied to that tag id,
 * inside the same transaction.
 */
public class TagDao extends BaseDao {

    public TagDao(Context context) {
        super(context);
    }

    @Override
    public int deleteById(SQLiteDatabase db, String id) {
        // internalTx records ownership: only the method that began the transaction marks it
        // successful and ends it.
        boolean internalTx = (db == null);
        if (internalTx) db = dbHelper.getWritableDatabase();

        try {
            if (internalTx) db.beginTransaction();

            int affectedRows = db.delete("TAG", "_id =? ",
                    new String[] { id });
            // Links are removed only when a tag row was actually deleted; for an unknown id
            // nothing is touched and 0 is returned.
            if (affectedRows > 0) {
                EntryTagDao entryTagDao = new EntryTagDao(context);
                entryTagDao.deleteByTagId(db, id);
            }

            if (internalTx && (affectedRows > 0)) db.setTransactionSuccessful();

            return affectedRows;
        } finally {
            if (internalTx) db.endTransaction();
        }
    }

    @Override
    public int deleteAll(SQLiteDatabase db) {
        // A null db falls back to the writable database without a transaction, unlike the other
        // write methods.
        if (db == null) db = dbHelper.getWritableDatabase();

        // The "1" clause removes every tag and returns the count. Rows handled by EntryTagDao are not
        // touched here.
        int result = db.delete("TAG", "1", null);

        return result;
    }

    public boolean insert(SQLiteDatabase db, Tag item) {
        boolean internalTx = (db == null);
        if (internalTx) db = dbHelper.getWritableDatabase();

        try {
            if (internalTx) db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("_id", item.getId());
            values.put("LABEL", item.getName());

            // db.insert yields -1 on error, including a repeated _id that collides with the
            // primary key, so a duplicate tag gives false.
            boolean result = (db.insert("TAG", null, values) != -1);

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
            // Each item must be a Tag or the cast throws; the short-circuit skips every insert
            // after the first failure, and an empty list returns true.
            for (Object object : items) {
                Tag item = (Tag) object;
                result = result && insert(db, item);
            }

            if (internalTx && result) db.setTransactionSuccessful();

            return result;
        } finally {
            if (internalTx) db.endTransaction();
        }
    }

    public Tag getById(SQLiteDatabase db, String id) {
        if (db == null) db = dbHelper.getReadableDatabase();

        Cursor cursor = null;
        Tag item = null;

        try {
            String[] projection = null;
            String selection = "_id =? ";
            String[] selectionArgs = new String[] { id };
            cursor = db.query("TAG", projection, selection, selectionArgs,
                    null, null, null);

            if (cursor.moveToFirst()) {
                item = new Tag();
                item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                item.setName(cursor.getString(cursor
                        .getColumnIndex("LABEL")));
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        // Still null when no tag has the given id.
        return item;
    }

    @Override
    public ArrayList getAll(SQLiteDatabase db) {
        if (db == null) db = dbHelper.getReadableDatabase();

        // Created before the query, so an empty table returns an empty list rather than null.
        ArrayList result = new ArrayList();
        Cursor cursor = null;

        try {
            String[] projection = null;
            // ASC (when omitted ORDER BY default to ASC)
            String sortOrder = "LABEL ASC ";
            cursor = db.query("TAG", projection, null, null, null, null,
                    sortOrder);

            if (cursor.moveToFirst()) {
                do {
                    Tag item = new Tag();
                    item.setId(cursor.getString(cursor.getColumnIndex("_id")));
                    item.setName(cursor.getString(cursor
                            .getColumnIndex("LABEL")));

                    result.add(item);
                }
                while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        return result;
    }

    public boolean update(SQLiteDatabase db, Tag item) {
        boolean internalTx = (db == null);
        if (internalTx) db = dbHelper.getWritableDatabase();

        try {
            if (internalTx) db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("LABEL", item.getName());

            // Only LABEL changes; the result is false when no row has the item's id, and save then
            // falls back to insert.
            boolean result = (db.update("TAG", values, "_id =? ",
                    new String[] { item.getId() }) > 0);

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
            for (Object object : items) {
                Tag item = (Tag) object;
                // save upserts each tag; under an internal transaction one failure rolls back
                // every tag in the batch, because success is never marked.
                result = result && save(db, item);
            }

            if (internalTx && result) db.setTransactionSuccessful();

            return result;
        } finally {
            if (internalTx) db.endTransaction();
        }
    }

    public boolean save(SQLiteDatabase db, Tag item) {
        boolean internalTx = (db == null);
        if (internalTx) db = dbHelper.getWritableDatabase();

        try {
            if (internalTx) db.beginTransaction();

            boolean result = update(db, item);
            // Example: if the tag id is present, update matches one row and result stays true; if
            // it is absent, update matches zero rows, so insert runs and its result is returned.
            result = (result) ? result : insert(db, item);

            if (internalTx && result) db.setTransactionSuccessful();

            return result;
        } finally {
            if (internalTx) db.endTransaction();
        }
    }

}
