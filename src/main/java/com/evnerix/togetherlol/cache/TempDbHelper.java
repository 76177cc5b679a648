/*
 * Keeps a version-1 database named temp.db whose records table, created on first open, holds an
 * autoincrement id and a name.
 */
package com.evnerix.togetherlol.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TempDbHelper extends SQLiteOpenHelper {

    private static int DB_VERSION = 1;
    private static String DB_NAME = "temp.db";

    public TempDbHelper(Context context) {
        super(context, DB_NAME, null,DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite does not enforce the 200 in varchar(200); longer names are stored whole.
        db.execSQL("create table records(" +
                "id integer primary key autoincrement," +
                "name varchar(200)" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
