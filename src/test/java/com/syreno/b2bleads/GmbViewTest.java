/*
 * Checks with Robolectric that GmbView lists each stored lead as one newline-joined string in
 * fetch's column order.
 */
package com.syreno.b2bleads;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GmbViewTest {

    @Test
    public void listsEverySavedLead() {
        DBManagerGmb db = new DBManagerGmb(RuntimeEnvironment.getApplication()).open();
        db.insert("Acme Dental", "acme.example", "555 0100", "1 Main St", "https://maps.example/acme", "12 (Average 4.5)");
        // Blank website and ratings are stored as empty strings, which appear as the two empty
        // lines in the second expected item.
        db.insert("Bright Smiles", "", "555 0200", "2 Oak Ave", "https://maps.example/bright", "");
        db.close();

        // setup runs onCreate, so the list is built from the rows just inserted.
        ListView list = Robolectric.buildActivity(GmbView.class).setup().get().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Acme Dental\n555 0100\n1 Main St\nacme.example\n12 (Average 4.5)\nhttps://maps.example/acme", list.getAdapter().getItem(0));
        assertEquals("Bright Smiles\n555 0200\n2 Oak Ave\n\n\nhttps://maps.example/bright", list.getAdapter().getItem(1));
    }
}
