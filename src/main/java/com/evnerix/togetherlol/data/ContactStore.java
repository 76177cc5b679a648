/*
 * Writes and reads chat contacts in the contacts table of the database that DatabaseManager opens
 * for the current chat user. saveContactList upserts a whole batch inside one transaction, and
 * getContactList reads the full table back into a map keyed by username. Both fetch the database
 * on every call, so after DatabaseManager.closeDatabase they work on whichever user's file is
 * opened next.
 */
package com.evnerix.togetherlol.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat contacts (username, nick, avatar) in the current user's chat database.
 */
public class ContactStore {

    private final Context context;

    public ContactStore(Context context) {
        // The application context is kept so the store never holds an activity alive;
        // DatabaseManager builds its helper from the same context.
        this.context = context.getApplicationContext();
    }

    /** Inserts or replaces each user. */
    public void saveContactList(List<EaseUser> users) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context);
        // The whole list is one transaction: if an exception escapes the loop,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
        // batch.
        db.beginTransaction();
        try {
            for (EaseUser user : users) {
                ContentValues values = new ContentValues();
                values.put(DatabaseManager.COLUMN_USERNAME, user.getUsername());
                values.put(DatabaseManager.COLUMN_NICK, user.getNick());
                values.put(DatabaseManager.COLUMN_AVATAR, user.getAvatar());
                // replace works on the username primary key, so a user already stored gets nick
                // and avatar overwritten instead of a second row.
                db.replace(DatabaseManager.TABLE_CONTACTS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** All stored contacts by username. */
    public Map<String, EaseUser> getContactList() {
        Map<String, EaseUser> users = new HashMap<>();
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context);
        Cursor cursor = db.query(DatabaseManager.TABLE_CONTACTS, null, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                String username = cursor.getString(cursor.getColumnIndex(DatabaseManager.COLUMN_USERNAME));
                EaseUser user = new EaseUser(username);
                user.setNick(cursor.getString(cursor.getColumnIndex(DatabaseManager.COLUMN_NICK)));
                user.setAvatar(cursor.getString(cursor.getColumnIndex(DatabaseManager.COLUMN_AVATAR)));
                // Usernames are the table's primary key, so each row becomes a distinct map entry.
                users.put(username, user);
            }
        } finally {
            cursor.close();
        }
        return users;
    }
}
