/*
 * Gives the app one shared entry point to the chat table. getInstance builds a single instance
 * around the first Context it is given. open creates a ChatDbHelper over ExternalDbContext and
 * opens the database writable, and insert and queryAll work on that handle. Both insert and
 * queryAll close the database when done, so open has to be called again before each later insert
 * or query.
 */
package com.evnerix.togetherlol.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatStore {
    /**
     * Set lazily by getInstance; later calls return this object and ignore the Context they pass.
     */
    private static ChatStore instance = null;
    private SQLiteDatabase database;
    private ChatDbHelper dbHelper;
    private Context context;

    private ChatStore(Context context) {
        this.context = context;
    }

    /**
     * getWritableDatabase runs ChatDbHelper.onCreate on a new file, or onUpgrade when newversion
     * exceeds the stored version, before it returns.
     */
    public void open(int newversion) {
        ExternalDbContext edbContext = new ExternalDbContext(context);
        dbHelper = new ChatDbHelper(edbContext, newversion);
        database = dbHelper.getWritableDatabase();
    }

    public static final ChatStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ChatStore.class) {
                if (instance == null) {
                    instance = new ChatStore(context);
                }
            }
        }
        return instance;
    }

    /**
     * Keys in cv must be Chat_Table column names; ChatId can be left out because it
     * autoincrements.
     */
    public void insert(ContentValues cv) {
        database.insert(ChatDbHelper.TABLE_NAME, null, cv);
        database.close();
    }

    /**
     * Returns one map per row, keyed by column name; with no orderBy the rows come in whatever
     * order SQLite returns, and an empty table gives an empty list.
     */
    public List<Map<String, Object>> queryAll(){
        String[] cols = { "ChatId", "UserId", "OnUserId", "ChatContent",
                "who", "Image", "UserIcon",
                "OnUserIcon", "furl", "surl", "time", "onNickName"};
        Cursor cursor = database.query(ChatDbHelper.TABLE_NAME, cols,
                null, null, null, null, null, null);

        int userid = cursor.getColumnIndex("UserId"); //1
        int onUserId = cursor.getColumnIndex("OnUserId");//2
        int chatcontent = cursor.getColumnIndex("ChatContent"); //3
        int who = cursor.getColumnIndex("who");//4
        int image = cursor.getColumnIndex("Image");//5
        int usericon = cursor.getColumnIndex("UserIcon");//6
        int onUserIcon = cursor.getColumnIndex("OnUserIcon");//7
        int onusername = cursor.getColumnIndex("onNickName");
        int furl = cursor.getColumnIndex("furl");
        int surl = cursor.getColumnIndex("surl");
        int time = cursor.getColumnIndex("time");

        List<Map<String,Object>> chatlist = new ArrayList<Map<String,Object>>();
        while (cursor.moveToNext()) {
            Map<String,Object> map = new HashMap<String,Object>();

            int uid = cursor.getInt(userid);
            int onuid = cursor.getInt(onUserId);
            String chatinfo = cursor.getString(chatcontent);
            int whos  = cursor.getInt(who);
            String images = cursor.getString(image);
            String onnickname = cursor.getString(onusername);
            String icon = cursor.getString(usericon);
            String onicon = cursor.getString(onUserIcon);
            String furls = cursor.getString(furl);
            String surls = cursor.getString(surl);
            // time is read with getString, so its map value is a String although the column is
            // declared integer.
            String times = cursor.getString(time);

            map.put("UserId",uid);
            map.put("OnUserId",onuid);
            map.put("ChatContent",chatinfo);
            map.put("who",whos);
            map.put("Image",images);
            map.put("UserIcon",icon);
            map.put("OnUserIcon",onicon);
            map.put("onNickName",onnickname);
            map.put("furl",furls);
            map.put("surl",surls);
            map.put("time",times);

            chatlist.add(map);
        }
        cursor.close();
        database.close();
        return chatlist;
    }

}
