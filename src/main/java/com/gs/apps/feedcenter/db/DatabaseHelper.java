/*
 * Defines and migrates the SQLite schema for six tables: categories, feeds, feed-category links,
 * entries, tags and entry-tag links. A single helper is created lazily and shared, so every DAO
 * opens the same database file, KCFEEDLY.DB, at schema version 19. On a fresh install onCreate
 * builds the tables. An upgrade from version 18 adds only the two tag tables. Any other upgrade,
 * and any downgrade, drops all six tables, rebuilds them and then calls AppUtils.startSyncFeeds
 * and startSyncTags.
 */
package com.gs.apps.feedcenter.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gs.apps.feedcenter.KCApplication;
import com.gs.apps.feedcenter.util.AppUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static DatabaseHelper instance;

	private DatabaseHelper(Context context) {
		super(context, "KCFEEDLY.DB", null, 19);
	}

	/**
	 * Synchronized so two threads asking at once cannot build two helpers; later calls ignore
	 * their context argument and return the first instance.
	 */
	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null)
			instance = new DatabaseHelper(context);
		return instance;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String stat = " CREATE TABLE IF NOT EXISTS CATEGORY ( "
				+ "_id TEXT PRIMARY KEY, " + "LABEL TEXT " + " ) ";
		db.execSQL(stat);

		stat = " CREATE TABLE IF NOT EXISTS FEED ( " + "_id TEXT PRIMARY KEY, "
				+ "TITLE TEXT, " + "WEBSITE TEXT, " + "DESCRIPTION TEXT, "
				+ "LATEST_CRAWLED INTEGER DEFAULT 0, "
				+ "SUBSCRIBER_COUNT INTEGER DEFAULT 0, "
				+ "SYNC_INTERVAL_SECONDS INTEGER DEFAULT 0, "
				+ "MOBILIZER INTEGER DEFAULT 0 " + " ) ";
		db.execSQL(stat);

		// FEED_CATEGORY and ENTRY_TAG have no keys or unique constraints, so the same pair can be
		// stored twice; DAOs remove links by matching either column.
		stat = " CREATE TABLE IF NOT EXISTS FEED_CATEGORY ( "
				+ "FEED_ID TEXT, " + "CATEGORY_ID TEXT " + " ) ";
		db.execSQL(stat);

		stat = " CREATE TABLE IF NOT EXISTS ENTRY ( "
				+ "_id TEXT PRIMARY KEY, " + "TITLE TEXT, "
				+ "SUMMARY TEXT, " + "SUMMARY_TEXT TEXT, "
				+ "SUMMARY_MODIFIED TEXT, " + "SUMMARY_IMAGES TEXT, "
				+ "AUTHOR TEXT, " + "FEED_NAME TEXT, " + "IMAGE_URL TEXT, "
				+ "FEED_URL TEXT, " + "FEED_ALTERNATE_URL TEXT, "
				+ "DATA_URL TEXT, " + "DATA_TYPE TEXT, "
				+ "DATA_LENGTH INTEGER DEFAULT 0, " + "FEED_ID TEXT, "
				+ "PUBLISHED INTEGER DEFAULT 0, "
				+ "CRAWLED INTEGER DEFAULT 0, "
				+ "IS_FAVORITE INTEGER DEFAULT 0, " + "UNREAD INTEGER DEFAULT 0, "
				+ "IS_SYNCED INTEGER DEFAULT 0, "
				+ "LOCKED INTEGER DEFAULT 0 " + " ) ";
		db.execSQL(stat);

		stat = " CREATE TABLE IF NOT EXISTS TAG ( "
				+ "_id TEXT PRIMARY KEY, " + "LABEL TEXT " + " ) ";
		db.execSQL(stat);

		stat = " CREATE TABLE IF NOT EXISTS ENTRY_TAG ( "
				+ "ENTRY_ID TEXT, " + "TAG_ID TEXT " + " ) ";
		db.execSQL(stat);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(" DROP TABLE IF EXISTS CATEGORY");
		db.execSQL(" DROP TABLE IF EXISTS FEED");
		db.execSQL(" DROP TABLE IF EXISTS ENTRY");
		db.execSQL(" DROP TABLE IF EXISTS FEED_CATEGORY");
		db.execSQL(" DROP TABLE IF EXISTS TAG");
		db.execSQL(" DROP TABLE IF EXISTS ENTRY_TAG");

		// The rebuild runs before the AppUtils calls, so the tables exist again when those calls
		// are made.
		this.onCreate(db);
		
		AppUtils.startSyncFeeds(KCApplication.appContext, true);
		AppUtils.startSyncTags(KCApplication.appContext, true);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch (oldVersion) {
		// Only version 18 is migrated in place: existing data is kept and the two tag tables are
		// added, and the break keeps it out of the drop-all path.
		case 18:
			String stat = " CREATE TABLE IF NOT EXISTS TAG ( "
					+ "_id TEXT PRIMARY KEY, " + "LABEL TEXT " + " ) ";
			db.execSQL(stat);

			stat = " CREATE TABLE IF NOT EXISTS ENTRY_TAG ( "
					+ "ENTRY_ID TEXT, " + "TAG_ID TEXT " + " ) ";
			db.execSQL(stat);
			
			AppUtils.startSyncTags(KCApplication.appContext, true);
			break;
			
		default:
			db.execSQL(" DROP TABLE IF EXISTS CATEGORY");
			db.execSQL(" DROP TABLE IF EXISTS FEED");
			db.execSQL(" DROP TABLE IF EXISTS ENTRY");
			db.execSQL(" DROP TABLE IF EXISTS FEED_CATEGORY");
			db.execSQL(" DROP TABLE IF EXISTS TAG");
			db.execSQL(" DROP TABLE IF EXISTS ENTRY_TAG");

			this.onCreate(db);
			
			AppUtils.startSyncFeeds(KCApplication.appContext, true);
			AppUtils.startSyncTags(KCApplication.appContext, true);
		}
	}
}
