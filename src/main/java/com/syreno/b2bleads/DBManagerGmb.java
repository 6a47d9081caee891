/*
 * Wraps the leads table for callers: open builds the helper and a writable database, insert adds
 * one lead as a row, fetch returns a cursor over all rows and close releases the helper. Insert
 * and fetch use the database field that only open sets, so open must come first.
 */
package com.syreno.b2bleads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import static com.syreno.b2bleads.DatabaseHelperGmb.*;

public class DBManagerGmb {

    private final Context context;

    private DatabaseHelperGmb dbHelper;

    private SQLiteDatabase database;

    public DBManagerGmb(Context context) {
        this.context = context;
    }

    public DBManagerGmb open() {
        dbHelper = new DatabaseHelperGmb(context);
        database = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    public void insert(String name, String websiteurl, String phoneno, String address, String map, String ratings) {
        ContentValues values = new ContentValues();
        values.put(NAME, name);
        values.put(WEBSITE, websiteurl);
        values.put(PHONE, phoneno);
        values.put(ADDRESS, address);
        values.put(MAP, map);
        values.put(RATINGS, ratings);
        // A lead repeating a saved name and address is dropped by the table's ON CONFLICT IGNORE
        // rule, leaving the table unchanged.
        database.insert(TABLE_NAME, null, values);
    }

    public Cursor fetch() { //All saved leads: name, phone, address, website, ratings, map link.
        // Callers read this cursor by column index, so changing this order changes what they show.
        return database.query(TABLE_NAME, new String[] {NAME, PHONE, ADDRESS, WEBSITE, RATINGS, MAP}, null, null, null, null, null);
    }

}
