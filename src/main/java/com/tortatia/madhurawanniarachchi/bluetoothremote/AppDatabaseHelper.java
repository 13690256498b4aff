/*
 * Keeps app settings in a local SQLite database with two tables: table_app_data holds a single
 * view setting, and add_ctrl holds one row of ad and purchase state. onCreate seeds add_ctrl row
 * 1, so the setters can always update by "id = 1". table_app_data starts empty and gets its row on
 * the first setAppView. Every accessor opens the database, runs one query or update and closes it
 * again, so no connection is held between calls.
 */
package com.tortatia.madhurawanniarachchi.bluetoothremote;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppDatabaseHelper extends SQLiteOpenHelper {

    private String createAppDataTableSql = "CREATE TABLE IF NOT EXISTS table_app_data(" +
            "id INTEGER PRIMARY KEY UNIQUE, " +
            "app_view " + "INTEGER DEFAULT 0"+
            " )";

    /**
     * Every column is declared TEXT, so ints put through ContentValues are stored as text and
     * getInt converts the digits back.
     */
    private String createAddCtrlTableSql = "CREATE TABLE IF NOT EXISTS add_ctrl("+
            "id INTEGER PRIMARY KEY UNIQUE, " +
            "last_show_date_time " + "TEXT DEFAULT ''"+", "+
            "show_ads " + "TEXT DEFAULT '0'"+", "+
            "is_refund " + "TEXT DEFAULT '0'"+", "+
            "action_count " + "TEXT DEFAULT '0'"+", "+
            "purchase_token " + "TEXT DEFAULT ''"+","+
            "acknowledged " + "TEXT DEFAULT 'false'"+","+
            "key_count " + "TEXT DEFAULT '0'"+
            " )";

    public AppDatabaseHelper(Context context)
    {
        super(context, "BlueToothDb", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        db.execSQL(createAppDataTableSql);
        db.execSQL(createAddCtrlTableSql);
        // Seeds the single control row. Without it, the updates on id 1 in setShowAds and
        // incrementActionCount would change nothing.
        db.execSQL("INSERT INTO add_ctrl (id)VALUES (1);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns 0 when table_app_data has no row with id 1 yet.
     */
    public int getAppView()
    {
        int app_view;

        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT app_view FROM table_app_data WHERE id = 1";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            app_view =  cursor.getInt(cursor.getColumnIndex("app_view"));
        }else
            app_view = 0;

        cursor.close();
        db.close();

        return app_view;
    }

    public void setShowAds(int showAds)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("show_ads", showAds);

        db.update("add_ctrl", cv, "id = 1", null);

        db.close();
    }

    public void setAppView(int appView)
    {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("app_view", appView);

        // Checks whether the table has any row at all. On an empty table the insert relies on
        // INTEGER PRIMARY KEY assigning rowid 1, which the later "id = 1" update and getAppView
        // then find.
        String selectQuery = "SELECT app_view FROM table_app_data";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0)
            db.update("table_app_data", cv, "id = 1", null);
        else
            db.insert("table_app_data", null, cv);

        cursor.close();
        db.close();
    }

    /**
     * Reads the first add_ctrl row. If the table is empty it returns ADS_ENABLED, so ads stay on
     * until AD_FREE is stored.
     */
    public int getShowAds()
    {
        int showAds;

        SQLiteDatabase db = this.getWritableDatabase();

        // Select All Query
        String selectQuery = "SELECT * FROM add_ctrl";

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            showAds = cursor.getInt(cursor.getColumnIndex("show_ads"));

        }else
            showAds = AppConstants.ADS_ENABLED;

        cursor.close();
        db.close();

        return showAds;
    }

    /**
     * Returns true when action_count has already reached ACTION_LIMIT, and resets it to 0. Below
     * the limit it adds 1 and returns false. With a limit of 3, for example, the counts go 0→1,
     * 1→2 and 2→3 returning false, and the fourth call sees 3, resets to 0 and returns true.
     */
    public boolean incrementActionCount()
    {
        boolean showAd = false;
        int actionCount;
        SQLiteDatabase db = this.getWritableDatabase();

        String selectQuery = "SELECT action_count FROM add_ctrl";
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            actionCount = cursor.getInt(cursor.getColumnIndex("action_count"));
        }else
            actionCount = 0;
        // Only the cursor is closed here; db stays open for the update below.
        cursor.close();


        System.out.println("lakslakslajska " + actionCount);
        if (actionCount < AppConstants.ACTION_LIMIT)
        {
            ContentValues cv = new ContentValues();
            cv.put("action_count", actionCount + 1);

            db.update("add_ctrl", cv, "id = 1 ", null);
        }else
        {
            showAd = true;

            ContentValues cv = new ContentValues();
            cv.put("action_count", 0);

            db.update("add_ctrl", cv, "id = 1 ", null);

        }
        db.close();

        return showAd;
    }

}
