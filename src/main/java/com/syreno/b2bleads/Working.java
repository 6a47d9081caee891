package com.syreno.b2bleads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Working extends AppCompatActivity {

    WebView gmbwv;
    TextView tv;

    int prog;

    volatile boolean toExit = false;

    private DBManagerGmb dbManager;

    DatabaseHelperGmb databaseHelper = new DatabaseHelperGmb(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_working);

        tv = findViewById(R.id.tv);

        prog = 0; //Initializing progress to 0.

        gmbwv = findViewById(R.id.wv); //Initializing webview

        dbManager = new DBManagerGmb(this); //Initializing database manager.

        gmbwv.getSettings().setJavaScriptEnabled(true); //Enabling JavaScript in our webview for obvious reason.

        gmbwv.getSettings().setBuiltInZoomControls(false);
        gmbwv.getSettings().setSupportZoom(true);

        gmbwv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //Default cache behaviour.

        gmbwv.setWebViewClient(new MyWebViewClient()); //setting webview client to ours for our customization.

        gmbwv.setWebChromeClient(new WebChromeClient() {}); //Replacing Stock WebChromeClient by normal WebChromeClient

        gmbwv.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/85.0.4183.102 Safari/537.36"); //Setting UserAgent Manually.

        Intent intent = getIntent();
        // This assumes the launching Intent always carries extras with "q". Without them,
        // getExtras() returns null and this line throws.
        String keyword = intent.getExtras().getString("q"); //Getting Search Keyword Passed in the Intent.

        gmbwv.loadUrl( "https://www.google.com/search?tbm=lcl&q=" + Uri.encode(keyword)); //Loading Search Result Page.

        // The 4 second delay gives the first search page time to load before the worker starts
        // clicking results.
        new Handler().postDelayed(new Runnable() {

            @Override

            public void run()

            {

                dbManager.open(); //Opening Database.

                workerThread.start(); //Starting Our Thread That Will loop Through All Elements on That Page & Grab necessary Data.

            }

        }, 4000L);

    }



    @Override
    protected void onDestroy() { //Leaving without stop ends the worker too.
        super.onDestroy();
        toExit = true;
    }



    public void stop(View view) {

        toExit = true;

        tv.setText("Stopping Please Wait...");

    }


    public void viewSource(){ //Function to Get Webpage Source Code.

        this.gmbwv.loadUrl("javascript:this.document.location.href = 'source://' + encodeURI(document.documentElement.outerHTML);");

    }



    final Thread workerThread = new Thread(new Runnable() {

        @Override

        public void run() {

            // toExit is volatile because stop() sets it on the UI thread while this worker thread
            // reads it. The inner check also lets a stop take effect between results.
            while(toExit==false) {

                for (int i = 0; i < 20 && !toExit; i++) {

                    int finalI = i;

                    gmbwv.post(new Runnable() {

                        @Override

                        public void run() {

                            // finalI is an effectively-final copy of i so the posted Runnable can
                            // capture it. The call targets the i-th result link on the current
                            // page.
                            gmbwv.loadUrl("javascript:document.getElementsByClassName(\"dbg0pd\")["+ finalI + "].click();"); //Click All Results 20 at a Time (If They Exist).

                        }

                    });

                    try {

                        Thread.sleep(2500L); //Spannng a little time to wait each pages to load

                    } catch (InterruptedException e) {

                        e.printStackTrace();

                    }

                    // processResult drives the WebView, so it must run on the UI thread rather than
                    // this worker thread.
                    runOnUiThread(new Runnable() {

                        @Override

                        public void run() {

                            processResult();

                        }

                    });



                    // After the 20th result (i == 19), the next results page is requested. The
                    // following pass of the outer loop then restarts at index 0.
                    if( i >= 19){

                        gmbwv.post(new Runnable() {

                            @Override

                            public void run() {

                                gmbwv.loadUrl("javascript:document.getElementById('pnnext').click();"); //Click Google Next Page Button (If Exist).

                                gmbwv.clearCache(true);

                            }

                        });

                        try {

                            Thread.sleep(4000L); //Spannng a little time to wait each pages to load (Before Loading another 20 Pages )

                        } catch (InterruptedException e) {

                            e.printStackTrace();

                        }

                    }

                }

            }

            // This is reached after stop() or onDestroy() sets toExit. It clears the cache, closes
            // the database and, unless the screen is gone, moves to GmbView.
            deleteCache(getApplicationContext());

            Intent intent = new Intent(Working.this, GmbView.class);

            dbManager.close(); //Closing Datbase.

            if (!isDestroyed()) startActivity(intent); //Bringing user to next Activity.

            finish();

        }

    });



    @JavascriptInterface

    public void processResult(){ //Requests the page source.

        try {

            viewSource();

        }catch (Exception e){

            Toast.makeText(this,"Error:"+e,Toast.LENGTH_LONG).show();

        }

    }



    public static void deleteCache(Context context) {

        try {

            File dir = context.getCacheDir();

            deleteDir(dir);

        } catch (Exception e) { e.printStackTrace();}

    }



    public static boolean deleteDir(File dir) {

        // Children are deleted depth-first. The first failure returns false at once, leaving the
        // remaining entries in place.
        if (dir != null && dir.isDirectory()) {

            String[] children = dir.list();

            for (String aChildren : children) {

                boolean success = deleteDir(new File(dir, aChildren));

                if (!success) {

                    return false;

                }

            }

            return dir.delete();

        } else if(dir!= null && dir.isFile()) {

            return dir.delete();

        } else {

            // Null or nonexistent paths report false.
            return false;

        }

    }



    private void sourceReceived(String source){



        Element link, web, ph, loc, rate, count;

        String websiteurl="", phoneno="", ratings="";



        Document doc = Jsoup.parse(source); //Parsing Source Code.



        try {



            link = doc.select("span.LrzXr.zdqRlf.kno-fv > a").first(); //Getting Website Url

            web = doc.select("h2.qrShPb.kno-ecr-pt.PZPZlf.mfMhoc.PPT5v > span").first(); //Getting Website Name

            loc = doc.select("div.Z1hOCe > div.zloOqf.PZPZlf > span.LrzXr").first(); //Getting Address

            rate = doc.select("div.Ob2kfd > div > span.Aq14fc").first(); //Getting Ratings (if Available)



            count = doc.select("span.hqzQac > span").first(); //Getting Number of Ratings



            ph = doc.select("div.zloOqf.kpS1Ac.vk_gy > span.YhemCb").last(); //Getting Phone No.



            // If no map link matches, first() yields null and this line throws. The outer catch
            // then skips the whole record, including the counter update.
            String map = doc.select("div.IzNS7c.duf-h > div.QqG1Sd > a").first().attr("abs:href"); //Getting Google Map Link.



            try {

                // If either the rating count or the average is missing, ratings stays empty rather
                // than partial.
                ratings = count.text() + " (Average "+rate.text()+")";

            } catch (Exception e){

                ratings = "";

            }



            try{



                websiteurl = link.text();



            }catch (Exception e){ }



            try{



                phoneno = ph.text();



            }catch (Exception e){ }



            try{



                // The name comes from web and the address from loc, and both are required. If
                // either is absent, the insert is silently skipped.
                dbManager.insert(web.text(), websiteurl, phoneno, loc.text(), map, ratings); //Storing Data to Database.



            }catch (Exception e){ }



            // prog counts parsed detail pages, not successful inserts. The saved total shown below
            // comes from the database instead.
            prog++;



            tv.setText( String.valueOf(prog) + " Business(es) Extracted...\nRemoving Any Duplicate..\nTotal Saved Leads: "+ databaseHelper.getProfilesCount());



        } catch (Exception e) {



            e.printStackTrace();



        }



        return;



    }



    public class MyWebViewClient extends WebViewClient{



        @Override

        public boolean shouldOverrideUrlLoading(WebView view, String url) {



            //Intercepts the source:// navigation that carries the page HTML.
            if (url.startsWith("source://")){



                try{



                    final String pageSource = URLDecoder.decode(url.replace("+", "%2B"), "UTF-8").substring(9);



                    // This runs on the UI thread, which is why sourceReceived can update tv
                    // directly.
                    sourceReceived(pageSource);



                }catch (UnsupportedEncodingException e ) {}



                return true;



            } else

                return false;

        }



    }



}
