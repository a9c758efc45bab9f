/*
 * Gives every DAO a context and the shared DatabaseHelper, and declares CRUD hooks that throw
 * UnsupportedOperationException unless a subclass overrides them. clearAllTables empties the six
 * tables by calling deleteAll on a new DAO for each, all on one writable database.
 */
package com.gs.apps.feedcenter.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.gs.apps.feedcenter.db.DatabaseHelper;

import java.util.ArrayList;

public class BaseDao {
    private final static String TAG = BaseDao.class.getName();

	protected Context context;
	protected DatabaseHelper dbHelper;
	
	public BaseDao(Context context) {
		this.context = context;
		dbHelper = DatabaseHelper.getInstance(context);
	}
	
	/*** CRUD ***/
	public int deleteAll(SQLiteDatabase db) {
		throw new UnsupportedOperationException("Not Implemented");
	}
	
	public int deleteById(SQLiteDatabase db, String id) {
		throw new UnsupportedOperationException("Not Implemented");
	}
	
	/**
	 * Final, so subclasses cannot change it; it opens no transaction of its own, so the deletes
	 * run one after another and tables emptied before a failing call stay empty.
	 */
	public final void clearAllTables() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		CategoryDao categoryDao = new CategoryDao(context);
		categoryDao.deleteAll(db);
		
		
		FeedDao feedDao = new FeedDao(context);
		feedDao.deleteAll(db);
		
		FeedCategoryDao feedCategoryDao = new FeedCategoryDao(context);
		feedCategoryDao.deleteAll(db);
		
		EntryDao entryDao = new EntryDao(context);
		entryDao.deleteAll(db);
		
		TagDao tagDao = new TagDao(context);
		tagDao.deleteAll(db);
		
		EntryTagDao entryTagDao = new EntryTagDao(context);
		entryTagDao.deleteAll(db);
	}
	
	public boolean insertAll(SQLiteDatabase db, ArrayList l) {
		throw new UnsupportedOperationException("Not Implemented");
	}
	
	public ArrayList getAll(SQLiteDatabase db) {
		throw new UnsupportedOperationException("Not Implemented");
	}
	
	public boolean updateAll(SQLiteDatabase db, ArrayList l) {
		throw new UnsupportedOperationException("Not Implemented");
	}
}
