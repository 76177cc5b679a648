package com.evnerix.togetherlol.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Per-conversation records in the current user's chat database: the count of unread dynamic
 * ("tid") notices each conversation carries.
 */
public class ConversationRecords {

    private final Context context;

    public ConversationRecords(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The unread dynamic notices of all conversations together. */
    public int getUnreadTidCount() {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context);
        Cursor cursor = db.rawQuery("SELECT SUM(" + DatabaseManager.COLUMN_UNREAD_TID + ") FROM "
                + DatabaseManager.TABLE_CONVERSATION_RECORDS, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Drops the record of a deleted conversation. */
    public void deleteByConversationId(String conversationId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase(context);
        db.delete(DatabaseManager.TABLE_CONVERSATION_RECORDS,
                DatabaseManager.COLUMN_CONVERSATION_ID + " = ?", new String[]{conversationId});
    }
}
