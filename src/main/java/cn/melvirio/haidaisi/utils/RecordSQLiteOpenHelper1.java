package cn.melvirio.haidaisi.utils;

import android.content.Context;

/**
 * Way-bill search history, in its own database file.
 */
public class RecordSQLiteOpenHelper1 extends RecordSQLiteOpenHelper {

	public RecordSQLiteOpenHelper1(Context context) {
		super(context, "history.db");
	}
}
