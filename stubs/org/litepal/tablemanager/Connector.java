// Stand-in for LitePal's Connector: the app's SQLite database ("litepal.db"). Tables are made by DataSupport
// on the first use of each class.
package org.litepal.tablemanager;

import android.app.ActivityThread;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Connector {
    private static SQLiteOpenHelper helper;
    private static Application app;

    /** The database of the running application (a new one when the application changes, as between tests). */
    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null || app != ActivityThread.currentApplication()) {
            app = ActivityThread.currentApplication();
            helper = new SQLiteOpenHelper(app, "litepal.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }
}
