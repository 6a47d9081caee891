/*
 * Checks that clicking the search button carries the typed keyword to Working in the q extra.
 */
package com.syreno.b2bleads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void searchOpensWorkingWithTheKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.keyword)).setText("dentist");
        main.findViewById(R.id.search).performClick();

        // Robolectric records started activities instead of launching them, so the intent can be
        // inspected for its target class and extra.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Working.class.getName(), started.getComponent().getClassName());
        assertEquals("dentist", started.getStringExtra("q"));
    }
}
