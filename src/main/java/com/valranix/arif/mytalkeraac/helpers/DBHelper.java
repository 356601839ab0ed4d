/*
 * Stores talker items in a single SQLite table, one row per item with an auto-assigned ID, a
 * category number and title, image and sound text. The open helper creates the table the first
 * time the database is opened, and any version change drops and recreates it. Save, update and
 * delete report success; the read method hands back an open Cursor over one category's rows.
 */
package com.valranix.arif.mytalkeraac.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "myt";
    private static final String TABLE_NAME = "item_info";
    private static final String COL_1 = "ID";
    private static final String COL_2 = "CATEGORY_ID";
    private static final String COL_3 = "TITLE";
    private static final String COL_4 = "IMAGE";
    private static final String COL_5 = "SOUND";


    /**
     * Shared by the three text columns: an empty string is accepted, but a null value breaks the
     * NOT NULL rule and makes the write fail.
     */
    private static final String S_TEXT = "TEXT NOT NULL";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE " + TABLE_NAME +
                " (" + COL_1 + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                COL_2 + " INTEGER NOT NULL," +
                COL_3 + " " + S_TEXT + "," +
                COL_4 + " " + S_TEXT + "," +
                COL_5 + " " + S_TEXT + ")" + ";");

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldV, int newV) {
        // Runs for any version change, so every stored item is discarded rather than migrated.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    /**
     * Takes sound before image, but each value is put under its own column name, so only callers
     * must keep the order straight.
     */
    public boolean saveItem(int categoryID, String title, String sound, String image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(COL_2, categoryID);
        contentvalues.put(COL_3, title);
        contentvalues.put(COL_4, image);
        contentvalues.put(COL_5, sound);

        // insert gives the new row ID, or -1 when the row is rejected (for example a null title),
        // which becomes false here.
        long insert = db.insert(TABLE_NAME, COL_1, contentvalues);
        return insert != -1;
    }
    /**
     * The caller owns the returned Cursor and should close it; a category with no items yields a
     * Cursor with zero rows, not null.
     */
    public Cursor getAllItem(int category_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String GET_DATA = "SELECT * FROM " + TABLE_NAME + " WHERE "+COL_2+"="+category_id;
        return db.rawQuery(GET_DATA, null);
    }
    public int deleteItem(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns how many rows were removed: 0 if no row has this ID, and at most 1 because ID is
        // the primary key.
        return db.delete(TABLE_NAME, "ID=?", new String[]{String.valueOf(id)});
    }
    public boolean updateItem(int id, int categoryID, String title, String sound, String image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentvalues = new ContentValues();
        contentvalues.put(COL_2, categoryID);
        contentvalues.put(COL_3, title);
        contentvalues.put(COL_4, image);
        contentvalues.put(COL_5, sound);
        // Matches the row by ID and rewrites all four data columns; update returns the number of
        // rows changed, so an unknown ID gives false.
        long updated = db.update(TABLE_NAME, contentvalues, (COL_1 + "=" + id), null);

        return updated > 0;

    }
}
