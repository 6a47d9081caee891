/*
 * Shows every saved lead as one entry in a plain list. On create it opens the database, turns each
 * cursor row into one string whose values are joined by newlines in fetch's column order, closes
 * the cursor and database, then hands the strings to an ArrayAdapter.
 */
package com.syreno.b2bleads;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class GmbView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmb_view);

        DBManagerGmb dbManager = new DBManagerGmb(this).open();
        Cursor cursor = dbManager.fetch();
        List<String> leads = new ArrayList<>(); //One row a lead, one line a value.
        while (cursor.moveToNext()) {
            StringBuilder lead = new StringBuilder(cursor.getString(0));
            for (int i = 1; i < cursor.getColumnCount(); i++) {
                // Empty values still get their newline, so each entry keeps its values in the same
                // line positions.
                lead.append('\n').append(cursor.getString(i));
            }
            leads.add(lead.toString());
        }
        cursor.close();
        dbManager.close();

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, leads));
    }

}
