/*
 * Opens a SQLite database whose single table stores named binary blobs, and rebuilds that table
 * from scratch whenever the schema version changes.
 */
package com.dratara.game;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

final class DbHelper2 extends SQLiteOpenHelper
{

	static final String DATABASE_TABLE = "data";
	
	private static final String DATABASE_NAME = "MosquitoBYE.db";
	private static final int DATABASE_VERSION = 1;
	public DbHelper2(DbHelper owner,Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}
	
	@Override
	public void onCreate(android.database.sqlite.SQLiteDatabase db) 
	{
		       // Each row pairs a text name with a BLOB payload.
		       db.execSQL("create table " + DATABASE_TABLE + " (name text, " + "bindata BLOB);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{

		Log.w("DbAdapter", "Upgrading db from version" + oldVersion + " to"
				+ newVersion + ", which will destroy all old data");

		// The table is dropped before onCreate recreates it, so every stored row is lost on
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
		onCreate(db);

	}
}
