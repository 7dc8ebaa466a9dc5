/*
 * Holds one process-wide SQLiteDatabase reference in a public static field.
 */
package com.valrerex.db;

import android.database.sqlite.SQLiteDatabase;

public final class DbHolder {
	public static SQLiteDatabase database;
}
