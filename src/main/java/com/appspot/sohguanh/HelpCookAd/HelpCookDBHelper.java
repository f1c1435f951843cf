/*
 * Creates and opens the SQLite database HelpCookAd.db, which holds one food table of name,
 * quantity and record date with an index on FOOD_NAME.
 */
package com.appspot.sohguanh.HelpCookAd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HelpCookDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "HelpCookAd.db";
	private static final int DATABASE_VERSION = 1;

	public static final String TABLE_NAME = "food";

	private static final String DB_TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
			+ "FOOD_NAME TEXT NOT NULL, " // TEXT NOT NULL
			+ "FOOD_QTY NUMERIC, "
			+ "REC_DATE NUMERIC NOT NULL"
			+ ");";

	private static final String DB_INDEX_CREATE = "CREATE INDEX IDX_1 ON "
			+ TABLE_NAME + " (FOOD_NAME);";

	public HelpCookDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet; the table must be created before
		// the index that refers to it.
		db.execSQL(DB_TABLE_CREATE);
		db.execSQL(DB_INDEX_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
