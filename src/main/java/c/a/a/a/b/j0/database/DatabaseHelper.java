/*
 * Opens the app's single SQLite database through a lazily built singleton tied to the WebShareSdk
 * application context, and owns the schema of its two tables: inbox_table, keyed by file path, and
 * table_upload, keyed by an autoincrementing id. A fresh install creates both tables at version 2.
 * A version 1 database reaches the same upload layout by creating the table without title and then
 * adding that column.
 */
package c.a.a.a.b.j0.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.webshare.WebShareSdk;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "webshare.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions, and
     * onUpgrade only handles the step from 1 to 2.
     */
    private static final int DATABASE_VERSION = 2;
    private static DatabaseHelper instance;


    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The outer null test skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from each building a helper.
     */
    public static DatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(WebShareSdk.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is the primary key, so inserting a second row for a stored path fails instead of
        // adding a duplicate.
        String sqlInbox = "CREATE TABLE IF NOT EXISTS inbox_table (_id integer, path text PRIMARY KEY, type integer, name text, size long, time long)";
        db.execSQL(sqlInbox);
        String uploadTable = "CREATE TABLE IF NOT EXISTS table_upload ( _id integer PRIMARY KEY AUTOINCREMENT, title text, type integer, upload_pos integer, path text, path_list text, time long, has_upload integer)";
        db.execSQL(uploadTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion == 1 && newVersion == 2) {
            try {
                // title is left out here because the ALTER below adds it; if table_upload already
                // exists with a title column, the ALTER throws and the catch below prints it
                // without stopping the upgrade.
                String uploadTable = "CREATE TABLE IF NOT EXISTS table_upload ( _id integer PRIMARY KEY AUTOINCREMENT, type integer, upload_pos integer, path text, path_list text, time long, has_upload integer)";
                db.execSQL(uploadTable);
                String add = "ALTER TABLE table_upload ADD title text ";
                db.execSQL(add);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
