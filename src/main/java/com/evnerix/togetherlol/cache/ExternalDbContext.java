/*
 * Wraps a Context so that SQLiteOpenHelper, which asks its Context for the database path and for
 * the opened file, places the database where getDatabasePath chooses. getDatabasePath returns name
 * plus .db inside a Ttdata folder under the app's files directory. It does so when external
 * storage reports mounted and that file exists or can be created; otherwise it falls back to the
 * wrapped Context's default path.
 */
package com.evnerix.togetherlol.cache;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ExternalDbContext extends ContextWrapper{
    public ExternalDbContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        String dbDir;
        File result = null;
        boolean dbFileReady = false;

        if(! Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.i("","getDatabasePath: sd卡不存在");
        }else {
            dbDir = getFilesDir().getAbsolutePath() +  "/Ttdata";
            File file = new File(dbDir);
            if(! file.exists()) {
                try {
                    file.mkdirs();
                }catch (Exception e) {
                    Log.i("", "getDatabasePath: 数据库文件夹创建失败");
                }
            }

            String dbPath = dbDir + "/" + name + ".db";
            File dbFile = new File(dbPath);
            if(! dbFile.exists()) {
                try {
                    dbFileReady = dbFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else {
                dbFileReady = true;
            }
            if(dbFileReady) {
                result = dbFile;
            }
        }
        // Reached when storage is not mounted or the file could not be made; the parent folder is
        // created so the default path can be opened.
        if(result == null) {
            result = super.getDatabasePath(name);
            result.getParentFile().mkdirs();
        }
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode and factory are not passed on; the file is opened by path with no cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),null);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name),null);
    }
}
