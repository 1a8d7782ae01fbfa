package com.mobile.pm.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database for one table and creates that table when it is missing, also in a database
 * file that another service created first with its own table.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private final String createTableSql;
	private final String tableName;

	public DBOpenHelper(Context context, String dbName, String createTableSql, String tableName, int version) {
		super(context, dbName, null, version);
		this.createTableSql = createTableSql;
		this.tableName = tableName;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Runs on every open, so a table missing from an existing file is created here. */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		if (!db.isReadOnly() && !hasTable(db)) {
			db.execSQL(createTableSql);
		}
	}

	private boolean hasTable(SQLiteDatabase db) {
		Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type='table' and name=?",
				new String[] { tableName });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}
}
