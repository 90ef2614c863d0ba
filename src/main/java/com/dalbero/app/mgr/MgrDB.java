/*
 * Singleton that holds the SQLiteDatabase handed out by LitePal's Connector; the field stays null
 * until openDatabase is called.
 */
package com.dalbero.app.mgr;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

public class MgrDB {
    public static final String TAG = MgrDB.class.getSimpleName();
    private SQLiteDatabase database;

    private static class DBHolder {
        /**
         * Created on the first getInstance call.
         */
        private static final MgrDB INSTANCE = new MgrDB();
    }

    public static MgrDB getInstance() {
        return DBHolder.INSTANCE;
    }

    public void openDatabase() {
        database = Connector.getDatabase();
    }
}
