/*
 * Reads and writes CATEGORY rows, keeps FEED_CATEGORY links in step when a category is deleted,
 * and prunes categories that no feed uses. Every write method follows one pattern. When db is
 * null, it opens the writable database and its own transaction, and commits only on success. When
 * the caller passes a db, it runs inside the caller's transaction and never commits or ends it.
 * Composite methods pass their db down, so nested calls join one transaction, and updateAll
 * upserts each category through insertOrUpdate.
 */
package com.gs.apps.feedcenter.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gs.apps.feedcenter.entity.Category;

import java.util.ArrayList;
import java.util.Iterator;

public class CategoryDao extends BaseDao {

	public CategoryDao(Context context) {
		super(context);
	}

	@Override
	public int deleteAll(SQLiteDatabase db) {
		if (db == null)
			db = dbHelper.getWritableDatabase();
		// The "1" clause deletes every row and makes SQLite report the count; FEED_CATEGORY links
		// are left to their own DAO.
		int count = db.delete("CATEGORY", "1", null);
		return count;
	}

	@Override
	public int deleteById(SQLiteDatabase db, String id) {
		boolean explicitTrans = true;
		if (db == null) {
			explicitTrans = false;
			db = dbHelper.getWritableDatabase();
		}
		try {
			if (!explicitTrans)
				db.beginTransaction();
			int count = db.delete("CATEGORY", "_id =? ",
						new String[] { id });
			
			FeedCategoryDao feedCategoryDao = new FeedCategoryDao(this.context);
			feedCategoryDao.deleteByCategoryId(db, id);
			
			// Success is marked only when a category row was deleted, so for an unknown id an
			// internal transaction also rolls back the link deletes; with a caller's db those link
			// deletes stand.
			if (!explicitTrans && count > 0)
				db.setTransactionSuccessful();
			return count;
		} finally {
			if (!explicitTrans)
				db.endTransaction();
		}
	}

	public boolean insert(SQLiteDatabase db, Category c) {
		boolean explicitTrans = true;
		if (db == null) {
			explicitTrans = false;
			db = dbHelper.getWritableDatabase();
		}
		try {
			if (!explicitTrans)
				db.beginTransaction();
			ContentValues map = new ContentValues();
			map.put("_id", c.getId());
			map.put("LABEL", c.getName());

			// insert returns -1 on error, such as a repeated _id hitting the primary key, so that
			// case maps to false.
			boolean ret = (db.insert("CATEGORY", null, map) == -1) ? false
					: true;
			if (!explicitTrans && ret)
				db.setTransactionSuccessful();
			return ret;
		} finally {
			if (!explicitTrans)
				db.endTransaction();
		}
	}

	@Override
	public boolean insertAll(SQLiteDatabase db, ArrayList l) {
		boolean explicitTrans = true;
		if (db == null) {
			explicitTrans = false;
			db = dbHelper.getWritableDatabase();
		}
		try {
			if (!explicitTrans)
				db.beginTransaction();
			boolean ret = true;
			for (Iterator iterator = l.iterator(); iterator.hasNext();) {
				Category c = (Category) iterator.next();
				// The && short-circuits, so after the first failed insert the remaining items are
				// skipped and false is returned, rolling back the batch when this method owns the
				// transaction; an empty list returns true.
				ret = ret && insert(db, c);
			}
			if (!explicitTrans && ret)
				db.setTransactionSuccessful();
			return ret;
		} finally {
			if (!explicitTrans)
				db.endTransaction();
		}
	}

	public Category getById(SQLiteDatabase db, String id) {
		if (db == null)
			db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("CATEGORY", null, "_id =? ",
					new String[] { id }, null, null, null);
			if (cursor.moveToFirst()) {
				Category c = new Category();
				c.setId(cursor.getString(cursor.getColumnIndex("_id")));
				c.setName(cursor.getString(cursor.getColumnIndex("LABEL")));
				return c;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		// Reached only when no row has that id.
		return null;
	}

	@Override
	public ArrayList getAll(SQLiteDatabase db) {
		ArrayList l = new ArrayList();
		if (db == null)
			db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("CATEGORY", null, null, null, null,
					null, "LABEL ASC ");
			if (cursor.moveToFirst()) {
				do {
					Category c = new Category();
					c.setId(cursor.getString(cursor.getColumnIndex("_id")));
					c.setName(cursor
							.getString(cursor.getColumnIndex("LABEL")));
					l.add(c);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return l;
	}

	public boolean update(SQLiteDatabase db, Category c) {
		boolean explicitTrans = true;
		if (db == null) {
			explicitTrans = false;
			db = dbHelper.getWritableDatabase();
		}
		try {
			if (!explicitTrans)
				db.beginTransaction();
			ContentValues map = new ContentValues();
			map.put("LABEL", c.getName());

			// Only LABEL is written; zero matched rows gives false, which insertOrUpdate reads as
			// "row not present".
			boolean ret = (db.update("CATEGORY", map,
					"_id =? ",
					new String[] { c.getId() }) <= 0) ? false : true;
			if (!explicitTrans && ret)
				db.setTransactionSuccessful();
			return ret;
		} finally {
			if (!explicitTrans)
				db.endTransaction();
		}
	}

	@Override
	public boolean updateAll(SQLiteDatabase db, ArrayList l) {
		boolean explicitTrans = true;
		if (db == null) {
			explicitTrans = false;
			db = dbHelper.getWritableDatabase();
		}
		try {
			if (!explicitTrans)
				db.beginTransaction();
			boolean ret = true;
			for (Iterator iterator = l.iterator(); iterator.hasNext();) {
				Category c = (Category) iterator.next();
				ret = ret && insertOrUpdate(db, c);
			}
			if (!explicitTrans && ret)
				db.setTransactionSuccessful();
			return ret;
		} finally {
			if (!explicitTrans)
				db.endTransaction();
		}
	}

	// Deletes categories no feed is linked to
	public int deleteUnused(SQLiteDatabase db) {
		boolean explicitTrans = true;
		if (db == null) {
			explicitTrans = false;
			db = dbHelper.getWritableDatabase();
		}

		try {
			if (!explicitTrans)
				db.beginTransaction();
			int count = 0;
			ArrayList cats = getAll(db);
			for (Iterator iterator = cats.iterator(); iterator.hasNext();) {
				Category c = (Category) iterator.next();
				FeedCategoryDao _dao = new FeedCategoryDao(this.context);
				// One query per category; getByCategoryId returns an empty list when nothing links
				// to the category, and that category row is then deleted.
				ArrayList l = _dao.getByCategoryId(db, c.getId());
				if (l == null || l.isEmpty()) {
					count = count
							+ db.delete("CATEGORY", "_id =? ",
									new String[] { c.getId() });
				}
			}
			// A zero count ends the transaction without marking success, but in that case nothing
			// was changed.
			if (!explicitTrans && count > 0)
				db.setTransactionSuccessful();
			return count;
		} finally {
			if (!explicitTrans)
				db.endTransaction();
		}
	}

	public boolean insertOrUpdate(SQLiteDatabase db, Category c) {
		boolean explicitTrans = true;
		if (db == null) {
			explicitTrans = false;
			db = dbHelper.getWritableDatabase();
		}
		try {
			if (!explicitTrans)
				db.beginTransaction();
			// Example: an existing id gets its label updated and update returns true; a new id
			// matches zero rows, so insert adds it.
			boolean ret = update(db, c);
			if (!ret)
				ret = insert(db, c);
			if (!explicitTrans && ret)
				db.setTransactionSuccessful();
			return ret;
		} finally {
			if (!explicitTrans)
				db.endTransaction();
		}
	}
}
