/*
 * Lists videos for one category, either from rows in the local SQLite table favorit or from items
 * fetched from the YouTube Data API playlistItems endpoint with Volley. onCreate reads the title
 * and playlist id extras and stops with a dialog when offline. It then makes sure the table exists
 * through makeDB and picks the source by comparing the title with "My Favourite". For a playlist,
 * populateVideos sends the first request, and parseVideoListFromResponse builds arrayList and the
 * adapter. getNextPageVideos then keeps appending later pages to that same list while responses
 * carry a nextPageToken, sharing one request queue that onDestroy stops.
 */
package com.almenix.carinformationvideos.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almenix.carinformationvideos.R;
import com.almenix.carinformationvideos.adapter.YoutubeVideoAdapter;
import com.almenix.carinformationvideos.model.YoutubeDataModel;
import com.almenix.carinformationvideos.utility.InternetStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeListActivity extends AppCompatActivity {
    /**
     * Progress overlay shown only while the first page loads; later pages load without it.
     */
    KProgressHUD hud;
    /**
     * Passed to the adapter when it is built. Later pages are appended here and followed by
     * notifyDataSetChanged, so the adapter is not rebuilt for each page.
     */
    List<YoutubeDataModel> arrayList;
    String title, playlistId;
    RecyclerView recyclerView;
    YoutubeVideoAdapter youtubeVideoAdapter;
    /**
     * Opened and closed inside each method that uses it, never held open between calls.
     */
    SQLiteDatabase projectDB;
    /**
     * Created by populateVideos and reused by getNextPageVideos. It stays null on the favourites
     * and offline paths, which is why onDestroy checks it.
     */
    RequestQueue requestQueue;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_list);

        // The banner ad loads before the offline check, so it is requested even when the list is
        // not.
        MobileAds.initialize(this, this.getResources().getString(R.string.admob_app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        recyclerView = findViewById(R.id.recycler_view);
        // getExtras() expects the launching intent to carry extras, as LandingActivity's listed
        // button cases set.
        title = getIntent().getExtras().getString("title", null);
        playlistId = getIntent().getExtras().getString("playlist_id", null);
        getSupportActionBar().setTitle(title);
        // When offline, onCreate returns here, so makeDB and both loaders are skipped and the list
        // stays empty behind the dialog.
        if (!InternetStatus.getInstance(getApplicationContext()).isOnline()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("You seem to be offline, try again");
            builder.setPositiveButton("Okay", null);
            builder.show();
            return;
        }
        makeDB();
        // The title, not the playlist id, selects the favourites source.
        if (title.equals("My Favourite")) {
            populateFavouriteVideos();
        } else {
            populateVideos(playlistId);
        }
    }

    private void populateFavouriteVideos() {
        projectDB = openOrCreateDatabase("project_db", Context.MODE_PRIVATE, null);
        // Columns are read by index 0 to 3, relying on the column order created in makeDB: title,
        // description, thumbnail, videoId.
        Cursor cursor = projectDB.rawQuery("SELECT * from favorit", null);
        arrayList = new ArrayList<>();
        // moveToFirst is false for an empty table, which shows the dialog instead of setting an
        // empty adapter.
        if (cursor.moveToFirst()) {
            do {
                YoutubeDataModel youtubeDataModel = new YoutubeDataModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                arrayList.add(youtubeDataModel);
            } while (cursor.moveToNext());
            // The third adapter argument is true here and false for playlist results.
            youtubeVideoAdapter = new YoutubeVideoAdapter(arrayList, this, true);
            recyclerView.setAdapter(youtubeVideoAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            // Cursor and database are closed on both branches, after the rows have been copied
            // into model objects.
            cursor.close();
            projectDB.close();
        } else {
            cursor.close();
            projectDB.close();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("You have no favourite videos so far");
            builder.setPositiveButton("Okay", null);
            builder.show();
        }
    }

    private void populateVideos(String playlistId) {
        // Both listeners dismiss this HUD. setCancellable(true) lets the user close it sooner.
        hud = KProgressHUD.create(YoutubeListActivity.this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setDetailsLabel("Loading Videos")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setBackgroundColor(getResources().getColor(R.color.colorPrimary))
                .setDimAmount(0.5f);
        hud.show();
        // maxResults=50 is the page size. The fields filter trims the response to nextPageToken,
        // pageInfo and, per item, the title, description, high thumbnail URL and video id. The
        // base URL can be replaced through the youtube.api.url system property.
        String youtubeLink = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/") + "playlistItems?part=snippet&maxResults=50&playlistId=" + playlistId + "&fields=nextPageToken%2CpageInfo%2Citems%2Fsnippet(title%2C+description%2Cthumbnails%2Fhigh%2Furl%2C+resourceId%2FvideoId)&key=YOUR_YOUTUBE_API_KEY";
        requestQueue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, youtubeLink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("RESPONSE", response);
                hud.dismiss();
                // Volley delivers responses on the main thread, so parsing can update the
                // RecyclerView directly.
                parseVideoListFromResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hud.dismiss();
                Toast.makeText(YoutubeListActivity.this, "Could not load videos", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(stringRequest);

    }

    private void parseVideoListFromResponse(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            // A missing items key throws JSONException, which the catch below only logs, leaving
            // the screen without an adapter.
            JSONArray videoDataArray = jsonObject.getJSONArray("items");
            // A first page with zero items shows a toast and never sets an adapter.
            if (videoDataArray.length() > 0) {
                arrayList = new ArrayList<>();
                for (int i = 0; i < videoDataArray.length(); i++) {
                    JSONObject singleData = videoDataArray.getJSONObject(i);
                    JSONObject snippetObj = singleData.getJSONObject("snippet");
                    String titleOfYoutubeVideo = snippetObj.getString("title");
                    String descriptionOfYoutubeVideo = snippetObj.getString("description");
                    // Items without a thumbnails object are skipped, so the list can be shorter
                    // than the page.
                    if (snippetObj.has("thumbnails")) {
                        // A thumbnails object without a high entry throws JSONException, which
                        // ends parsing of the whole response before any adapter is set.
                        String thumbnailsOfYoutubeVideo = snippetObj.getJSONObject("thumbnails").getJSONObject("high").getString("url");
                        JSONObject resourceIdObj = snippetObj.getJSONObject("resourceId");
                        String videoId = resourceIdObj.getString("videoId");
                        YoutubeDataModel ds = new YoutubeDataModel(titleOfYoutubeVideo, descriptionOfYoutubeVideo, thumbnailsOfYoutubeVideo, videoId);
                        arrayList.add(ds);
                    }
                }
                // The next page is queued before the adapter is set below. Its response is
                // delivered later on the main thread, so youtubeVideoAdapter already exists when
                // that listener calls notifyDataSetChanged.
                if (jsonObject.has("nextPageToken")) {
                    String nextPageToken = jsonObject.getString("nextPageToken");
                    getNextPageVideos(nextPageToken);
                }
                youtubeVideoAdapter = new YoutubeVideoAdapter(arrayList, this, false);
                recyclerView.setAdapter(youtubeVideoAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
            } else {
                Toast.makeText(this, "No videos available", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Appends the next page of playlist items to the list and follows further page tokens.
    private void getNextPageVideos(String nextPageToken) {
        // Same query as populateVideos plus pageToken. It uses the playlistId field set in
        // onCreate, and the request queue that populateVideos started.
        String youtubeLink = System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/") + "playlistItems?part=snippet&maxResults=50&pageToken=" + nextPageToken + "&playlistId=" + playlistId + "&fields=nextPageToken%2CpageInfo%2Citems%2Fsnippet(title%2C+description%2Cthumbnails%2Fhigh%2Furl%2C+resourceId%2FvideoId)&key=YOUR_YOUTUBE_API_KEY";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, youtubeLink, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    JSONArray videoDataArray = jsonObject.getJSONArray("items");
                    if (videoDataArray.length() > 0) {
                        for (int i = 0; i < videoDataArray.length(); i++) {
                            JSONObject singleData = videoDataArray.getJSONObject(i);
                            JSONObject snippetObj = singleData.getJSONObject("snippet");
                            String titleOfYoutubeVideo = snippetObj.getString("title");
                            String descriptionOfYoutubeVideo = snippetObj.getString("description");
                            if (snippetObj.has("thumbnails")) {
                                String thumbnailsOfYoutubeVideo = snippetObj.getJSONObject("thumbnails").getJSONObject("high").getString("url");
                                JSONObject resourceIdObj = snippetObj.getJSONObject("resourceId");
                                String videoId = resourceIdObj.getString("videoId");
                                YoutubeDataModel ds = new YoutubeDataModel(titleOfYoutubeVideo, descriptionOfYoutubeVideo, thumbnailsOfYoutubeVideo, videoId);
                                arrayList.add(ds);
                            }
                        }
                        // Notifies once per appended page rather than once per item.
                        youtubeVideoAdapter.notifyDataSetChanged();
                        // Recursion continues while the API returns a token. For a 120-item
                        // playlist, the first page adds 50, the second adds 50, and the third adds
                        // 20 with no token, so paging stops.
                        if (jsonObject.has("nextPageToken")) {
                            String nextPageTokennew = jsonObject.getString("nextPageToken");
                            getNextPageVideos(nextPageTokennew);
                        }
                    } else {
                        // An empty later page shows a toast and ends the chain, keeping earlier
                        // items.
                        Toast.makeText(YoutubeListActivity.this, "No videos available", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page also ends paging, and items already shown stay in the list.
                Toast.makeText(YoutubeListActivity.this, "Could not load more videos", Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() halts the queue's dispatchers, so pending page requests are not processed after
        // the activity is destroyed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void makeDB() {
        projectDB = openOrCreateDatabase("project_db", Context.MODE_PRIVATE, null);
        // "if not exists" lets this run on every onCreate without error once the table exists. No
        // key or unique constraint is declared, so the table itself does not block duplicate rows.
        projectDB.execSQL("CREATE TABLE if not exists favorit( title varchar, description varchar, thumbnail varchar, videoId varchar)");
        projectDB.close();
    }
}
