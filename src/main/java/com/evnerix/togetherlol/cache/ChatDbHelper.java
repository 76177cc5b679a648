package com.evnerix.togetherlol.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class ChatDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "Chat_Db";
    public static final String TABLE_NAME = "Chat_Table";
    public static final int DB_VERSION = 3;
    /**
     * Same schema as CREATE_NEW_TABLE_SQL; onCreate uses this one and onUpgrade the other, so both
     * must change together or fresh and upgraded databases will differ.
     */
    private String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "(" + "ChatId integer primary key autoincrement,"
                                      +"UserId integer,"+"OnUserId integer," + "ChatContent varchar,"+"who integer,"
                                      +"Image varchar,"+"UserIcon varchar,"+"OnUserIcon varchar," +
                                      "furl varchar,"+"surl varchar,"+"time integer," +"onNickName varchar"+")";

    private String RENAME_TABLE_SQL = "alter table " +TABLE_NAME+" rename to Temp_"+TABLE_NAME;

    private String CREATE_NEW_TABLE_SQL = "create table " + TABLE_NAME + "(" + "ChatId integer primary key autoincrement,"
            +"UserId integer,"+"OnUserId integer," + "ChatContent varchar,"+"who integer,"
            +"Image varchar,"+"UserIcon varchar,"+"OnUserIcon varchar," +
            "furl varchar,"+"surl varchar,"+"time integer," +"onNickName varchar"+")";

    /**
     * %1$s appears twice so one column list fills both sides; for "UserId,time" it becomes insert
     * into Chat_Table(UserId,time) select UserId,time from Temp_Chat_Table.
     */
    private String COPY_DATA_SQL = "insert into "+TABLE_NAME+ "(%1$s) " +
            "select %1$s from Temp_"+TABLE_NAME;

    private String DROP_TEMP_TABLE_SQL = "drop table Temp_"+TABLE_NAME;

    /**
     * The version comes from the caller rather than DB_VERSION; a number higher than the stored
     * one makes opening the database run onUpgrade.
     */
    public ChatDbHelper(Context context, int newversion) {
        super(context, DB_NAME, null, newversion);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i("", "onCreate: CREATE_TABLE" + CREATE_TABLE_SQL);
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("", "onUpgrade: oldversion:"+oldVersion+"newversion:"+newVersion);
        db.beginTransaction();
        try {
            db.execSQL(RENAME_TABLE_SQL);
            db.execSQL(CREATE_NEW_TABLE_SQL);
            // Must follow the create step, since getCommonColumns reads the columns of both the
            // new table and the renamed one.
            db.execSQL(String.format(COPY_DATA_SQL, getCommonColumns(db)));
            db.execSQL(DROP_TEMP_TABLE_SQL);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.i("", "onUpgrade: e:"+ e.toString());
            throw e;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Walks the new table's columns in order and keeps each name the old table also has; old
     * {ChatId, UserId, extra} and new {ChatId, UserId, time} give "ChatId,UserId".
     */
    private String getCommonColumns(SQLiteDatabase db) {
        Set<String> oldColumns = getColumns(db, "Temp_" + TABLE_NAME);
        StringBuilder columns = new StringBuilder();
        for (String column : getColumns(db, TABLE_NAME)) {
            if (oldColumns.contains(column)) {
                if (columns.length() > 0) {
                    columns.append(',');
                }
                columns.append(column);
            }
        }
        return columns.toString();
    }

    private Set<String> getColumns(SQLiteDatabase db, String table) {
        Set<String> columns = new LinkedHashSet<>();
        Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }

}
