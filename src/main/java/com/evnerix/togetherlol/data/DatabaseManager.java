/*
 * Opens one SQLite database per chat user, named after ChatManager's current user name, and hands
 * it to the stores in this package. The helper is created lazily by the first getDatabase and
 * reused until closeDatabase drops it. The user name is read only when the helper is created, so
 * switching users needs closeDatabase first. Table and column names are package constants shared
 * by the schema in DbHelper and by the stores' queries.
 */
package com.evnerix.togetherlol.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.evnerix.togetherlol.ChatManager;

/**
 * The local chat database of the signed-in chat user ("<user>_chat.db": contacts and conversation
 * records). It is opened on first use for the current user; closeDatabase() is called before a
 * (new) login so the next use opens the database of the user then logged in.
 */
public class DatabaseManager {

    /**
     * Passed to SQLiteOpenHelper; a file already at this version skips onCreate.
     */
    private static final int VERSION = 1;

    static final String TABLE_CONTACTS = "contacts";
    static final String COLUMN_USERNAME = "username";
    static final String COLUMN_NICK = "nick";
    static final String COLUMN_AVATAR = "avatar";

    static final String TABLE_CONVERSATION_RECORDS = "conversation_records";
    static final String COLUMN_CONVERSATION_ID = "conversation_id";
    static final String COLUMN_UNREAD_TID = "unread_tid";

    private static DatabaseManager instance;

    private DbHelper helper;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    /**
     * Synchronized with closeDatabase so two threads cannot build two helpers, or use one while it
     * is being closed. A null or empty user name opens "guest_chat.db"; user "bob" gets
     * "bob_chat.db". getWritableDatabase creates the file and runs onCreate on first open.
     */
    synchronized SQLiteDatabase getDatabase(Context context) {
        if (helper == null) {
            String user = ChatManager.getInstance().getCurrentUserName();
            helper = new DbHelper(context.getApplicationContext(),
                    (TextUtils.isEmpty(user) ? "guest" : user) + "_chat.db");
        }
        return helper.getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        if (helper != null) {
            helper.close();
            // Clearing the helper makes the next getDatabase read the current user name again and
            // open that user's file.
            helper = null;
        }
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_CONTACTS + " ("
                    + COLUMN_USERNAME + " TEXT PRIMARY KEY, "
                    + COLUMN_NICK + " TEXT, "
                    + COLUMN_AVATAR + " TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_CONVERSATION_RECORDS + " ("
                    + COLUMN_CONVERSATION_ID + " TEXT PRIMARY KEY, "
                    + COLUMN_UNREAD_TID + " INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
