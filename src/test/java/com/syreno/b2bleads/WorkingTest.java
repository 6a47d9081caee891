package com.syreno.b2bleads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WorkingTest {

    static final String WEBSITE = "<span class='LrzXr zdqRlf kno-fv'><a>acme.example</a></span>";
    static final String ADDRESS = "<div class='Z1hOCe'><div class='zloOqf PZPZlf'><span class='LrzXr'>1 Main St</span></div></div>";
    static final String RATING = "<div class='Ob2kfd'><div><span class='Aq14fc'>4.5</span></div></div>";
    static final String COUNT = "<span class='hqzQac'><span>12 reviews</span></span>";
    static final String PHONE = "<div class='zloOqf kpS1Ac vk_gy'><span class='YhemCb'>+1 555 0100</span></div>";
    static final String MAP = "<div class='IzNS7c duf-h'><div class='QqG1Sd'><a href='https://maps.example/acme'>Map</a></div></div>";
    /**
     * A page with every field; tests leave fragments out of it to check each extract rule.
     */
    static final String BUSINESS = name("Acme Dental") + WEBSITE + ADDRESS + RATING + COUNT + PHONE + MAP;

    ActivityController<Working> controller;
    Working working;

    static String name(String name) {
        return "<h2 class='qrShPb kno-ecr-pt PZPZlf mfMhoc PPT5v'><span>" + name + "</span></h2>";
    }

    void start() {
        controller = Robolectric.buildActivity(Working.class, new Intent().putExtra("q", "dentist")).setup();
        working = controller.get();
    }

    void crawl() { //Lets the 4 s Handler open the database and start the worker.
        start();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    void receive(String body) { //The page source as the source:// navigation brings it: encodeURI keeps + as it is.
        // URLEncoder turns spaces into + and + into %2B, so the phone becomes %2B1+555+0100;
        // replacing + with %20 first and then %2B with + gives +1%20555%200100. In the reverse
        // order the restored + would be turned into %20 as well.
        String page = URLEncoder.encode("<html><body>" + body + "</body></html>", StandardCharsets.UTF_8).replace("+", "%20").replace("%2B", "+");
        // Hands the page to the client directly, the way the javascript source request would bring
        // it back.
        shadowOf(working.gmbwv).getWebViewClient().shouldOverrideUrlLoading(working.gmbwv, "source://" + page);
    }

    /**
     * extracted is the count in the first line and saved the total after duplicates are dropped;
     * the whole text must match exactly.
     */
    void assertProgress(int extracted, int saved) {
        assertEquals(extracted + " Business(es) Extracted...\nRemoving Any Duplicate..\nTotal Saved Leads: " + saved, working.tv.getText().toString());
    }

    List<String> leads() {
        DBManagerGmb db = new DBManagerGmb(working).open();
        Cursor cursor = db.fetch();
        List<String> leads = new ArrayList<>();
        while (cursor.moveToNext()) {
            String lead = "";
            for (int i = 0; i < cursor.getColumnCount(); i++) lead += cursor.getString(i) + "|";
            leads.add(lead);
        }
        cursor.close();
        db.close();
        return leads;
    }

    void awaitUrl(String url) throws InterruptedException {
        // Polls at most 200 times, 25 ms apart, about 5 s, since the requested URL appears only
        // after the worker has run and its task has been run on the main looper.
        for (int i = 0; i < 200 && !url.equals(shadowOf(working.gmbwv).getLastLoadedUrl()); i++) {
            Thread.sleep(25);
            shadowOf(getMainLooper()).runOneTask(); //One at a time: the next click follows the source request at once.
        }
        assertEquals(url, shadowOf(working.gmbwv).getLastLoadedUrl());
    }

    @After
    public void stopWorker() throws InterruptedException {
        if (working != null) {
            // The test relies on toExit to end the worker, and join waits so no thread outlives
            // the test.
            working.toExit = true;
            working.workerThread.join();
        }
    }

    @Test
    public void searchLoadsLocalResults() {
        start();
        assertEquals("https://www.google.com/search?tbm=lcl&q=dentist", shadowOf(working.gmbwv).getLastLoadedUrl());
    }

    @Test
    public void crawlClicksAResultThenAsksForItsSource() throws Exception {
        crawl();
        awaitUrl("javascript:document.getElementsByClassName(\"dbg0pd\")[0].click();");
        awaitUrl("javascript:this.document.location.href = 'source://' + encodeURI(document.documentElement.outerHTML);");
    }

    @Test
    public void businessPageIsSaved() {
        crawl();
        receive(BUSINESS);
        assertProgress(1, 1);
        // Review count and average rating merge into one ratings value, 12 reviews (Average 4.5),
        // and the phone keeps its leading +.
        assertEquals(List.of("Acme Dental|+1 555 0100|1 Main St|acme.example|12 reviews (Average 4.5)|https://maps.example/acme|"), leads());
    }

    @Test
    public void extractRules() {
        crawl();
        receive(BUSINESS);
        receive(BUSINESS); //Same lead again: counted, not saved twice.
        assertProgress(2, 1);
        receive(WEBSITE + ADDRESS + MAP); //No name: counted, not saved.
        assertProgress(3, 1);
        receive(name("Bright Smiles") + ADDRESS + RATING + MAP); //No rating count: empty ratings.
        assertProgress(4, 2);
        assertEquals("Bright Smiles||1 Main St|||https://maps.example/acme|", leads().get(1));
        receive(name("Corner Shop") + ADDRESS); //No map link: neither counted nor saved.
        assertProgress(4, 2);
        assertEquals(2, leads().size());
    }

    @Test
    public void stopEndsTheCrawlAndOpensTheLeads() throws Exception {
        crawl();
        File cache = working.getCacheDir();
        // A stray file in the cache lets the test see that stop deletes the cache directory
        // itself.
        assertTrue(new File(cache, "page").createNewFile());
        working.findViewById(R.id.stop).performClick();
        assertEquals("Stopping Please Wait...", working.tv.getText().toString());

        // Cache removal and the start of GmbView are checked only after the worker has ended, so
        // the test expects both by then.
        working.workerThread.join();
        assertFalse(cache.exists());
        assertEquals(GmbView.class.getName(), shadowOf(working).getNextStartedActivity().getComponent().getClassName());
        assertTrue(working.isFinishing());
    }

    @Test
    public void leavingWithoutStopEndsTheCrawl() throws Exception {
        crawl();
        controller.destroy();
        working.workerThread.join(5000);
        assertFalse(working.workerThread.isAlive());
        assertNull(shadowOf(working).getNextStartedActivity());
    }

    @Test
    public void deleteDirRemovesATreeAndRefusesWhatIsNotThere() throws Exception {
        File root = Files.createTempDirectory("tree").toFile();
        File sub = new File(root, "a/b");
        assertTrue(sub.mkdirs() && new File(sub, "page").createNewFile());
        assertTrue(Working.deleteDir(root));
        assertFalse(root.exists());
        // A second call on the removed root returns false, as does null.
        assertFalse(Working.deleteDir(root));
        assertFalse(Working.deleteDir(null));
    }
}
