/*
 * Defines the SQLite schema for saved leads in version 1 of the gmb.db file, plus the column names
 * that DBManagerGmb imports statically. The table has an autoincrement _id and six text columns,
 * of which name and address are required. A version change drops the table and creates it again,
 * so any saved leads are gone after an upgrade.
 */
package com.syreno.b2bleads;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelperGmb extends SQLiteOpenHelper {

    static final String TABLE_NAME = "leads";
    static final String NAME = "name", PHONE = "phone", ADDRESS = "address", WEBSITE = "website", RATINGS = "ratings", MAP = "map";

    public DatabaseHelperGmb(Context context) {
        // Raising this version number makes an existing install run onUpgrade.
        super(context, "gmb.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A lead whose name and address are already saved is ignored, not saved twice.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + NAME + " TEXT NOT NULL, "
                + PHONE + " TEXT, " + ADDRESS + " TEXT NOT NULL, " + WEBSITE + " TEXT, " + RATINGS + " TEXT, " + MAP + " TEXT, "
                + "UNIQUE(" + NAME + ", " + ADDRESS + ") ON CONFLICT IGNORE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public long getProfilesCount() { //Number of saved leads.
        SQLiteDatabase db = getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, TABLE_NAME);
        db.close();
        return count;
    }

}
