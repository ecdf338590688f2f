/*
 * Opens a SQLite database at version 1, named temp.db unless a subclass passes another name; with
 * empty onCreate and onUpgrade, raising the version would leave existing tables as they are.
 */
package cn.melvirio.haidaisi.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Search-history database; callers create their tables themselves.
 */
public class RecordSQLiteOpenHelper extends SQLiteOpenHelper {

	public RecordSQLiteOpenHelper(Context context) {
		this(context, "temp.db");
	}

	protected RecordSQLiteOpenHelper(Context context, String name) {
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
