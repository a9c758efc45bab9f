/*
 * Maintains FEED_CATEGORY, the link rows that pair feed ids with category ids. It reads them back
 * either as Category objects for a feed or as id pairs for a category. Write methods share the
 * null-db pattern: a null db means the method opens its own transaction and commits only on
 * success, while a passed db joins the caller's transaction. getCategoriesForFeed resolves each
 * link through CategoryDao.getById on the same db.
 */
package com.gs.apps.feedcenter.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gs.apps.feedcenter.entity.Category;
import com.gs.apps.feedcenter.entity.NameValuePair;

import java.util.ArrayList;
import java.util.Iterator;

public class FeedCategoryDao extends BaseDao {

	public FeedCategoryDao(Context context) {
		super(context);
	}

	@Override
	public int deleteAll(SQLiteDatabase db) {
		if (db == null)
			db = dbHelper.getWritableDatabase();
		int count = db.delete("FEED_CATEGORY", "1", null);
		return count;
	}

	public boolean insertForFeed(SQLiteDatabase db, String feedId, ArrayList l) {
		boolean explicitTrans = true;
		if (db == null) {
			explicitTrans = false;
			db = dbHelper.getWritableDatabase();
		}
		try {
			if (!explicitTrans)
				db.beginTransaction();
			boolean ret = true;
			// A null list inserts nothing and returns true without marking the transaction
			// successful.
			if (l != null) {
				for (Iterator iterator = l.iterator(); iterator.hasNext();) {
					Category c = (Category) iterator.next();
					ContentValues map = new ContentValues();
					map.put("FEED_ID", feedId);
					map.put("CATEGORY_ID", c.getId());
					// Pairs are appended without checking for existing ones, so calling this twice
					// for the same feed stores duplicate rows unless deleteByFeedId runs in
					// between.
					ret = ret && db.insert("FEED_CATEGORY", null, map) != -1;
				}

				if (!explicitTrans && ret)
					db.setTransactionSuccessful();
			}
			return ret;
		} finally {
			if (!explicitTrans)
				db.endTransaction();
		}
	}

	public int deleteByFeedId(SQLiteDatabase db, String feedId) {
		boolean explicitTrans = true;
		if (db == null) {
			explicitTrans = false;
			db = dbHelper.getWritableDatabase();
		}
		try {
			if (!explicitTrans)
				db.beginTransaction();
			int count = db.delete("FEED_CATEGORY", "FEED_ID =? ",
					new String[] { feedId });
			// Zero matched rows leaves the transaction unmarked; an internal transaction then ends
			// with nothing committed.
			if (!explicitTrans && count > 0)
				db.setTransactionSuccessful();
			return count;
		} finally {
			if (!explicitTrans)
				db.endTransaction();
		}
	}

	public int deleteByCategoryId(SQLiteDatabase db, String categoryId) {
		boolean explicitTrans = true;
		if (db == null) {
			explicitTrans = false;
			db = dbHelper.getWritableDatabase();
		}
		try {
			if (!explicitTrans)
				db.beginTransaction();
			int count = db.delete("FEED_CATEGORY", "CATEGORY_ID =? ",
					new String[] { categoryId });
			if (!explicitTrans && count > 0)
				db.setTransactionSuccessful();
			return count;
		} finally {
			if (!explicitTrans)
				db.endTransaction();
		}
	}

	public ArrayList getCategoriesForFeed(SQLiteDatabase db, String feedId) {
		if (db == null)
			db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("FEED_CATEGORY", null, "FEED_ID =? ",
					new String[] { feedId }, null, null, null);
			// Returns null, not an empty list, when the feed has no links; a link whose category
			// row is missing adds a null element, because getById returns null.
			if (cursor.moveToFirst()) {
				ArrayList l = new ArrayList();
				CategoryDao categoryDao = new CategoryDao(this.context);
				do {
					l.add(categoryDao.getById(db, cursor
							.getString(cursor.getColumnIndex("CATEGORY_ID"))));
				} while (cursor.moveToNext());
				return l;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	public ArrayList getByCategoryId(SQLiteDatabase db, String categoryId) {
		ArrayList l = new ArrayList();
		if (db == null)
			db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query("FEED_CATEGORY", null, "CATEGORY_ID =? ",
					new String[] { categoryId }, null, null, null);
			if (cursor.moveToFirst()) {
				do {
					// Each pair holds FEED_ID as its name and CATEGORY_ID as its value; the result
					// is empty, never null, when no link matches.
					NameValuePair nvp = new NameValuePair();
					nvp.setValue(cursor.getString(cursor
							.getColumnIndex("CATEGORY_ID")));
					nvp.setName(cursor.getString(cursor
							.getColumnIndex("FEED_ID")));
					l.add(nvp);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return l;
	}
}
