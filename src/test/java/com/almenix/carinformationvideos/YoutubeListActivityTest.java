/*
 * Robolectric tests of YoutubeListActivity, reached through the landing screen's buttons, against
 * a local YoutubeApiStub. Each test starts and stops the stub, and its address reaches the app
 * through the youtube.api.url system property. The helpers chain together: open clicks a landing
 * button and builds the list screen from the intent it started; list waits for the adapter to
 * reach a count and scrolls a row into view; row and title read that row; favourites reads
 * videoIds back from project_db. Waiting mixes real sleeps, for the network thread, with
 * main-looper idling, for the work it posts.
 */
package com.almenix.carinformationvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.almenix.carinformationvideos.activity.LandingActivity;
import com.almenix.carinformationvideos.activity.YoutubeListActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import youtube.YoutubeApiStub;

@RunWith(RobolectricTestRunner.class)
public class YoutubeListActivityTest {
    /**
     * requests counts every HTTP call the stub answers, and the tests read it to prove paging or
     * the absence of any call.
     */
    private YoutubeApiStub youtube;

    /** Green Cars has 120 videos, the eighth without thumbnails; Muscle has 3; Production none. */
    @Before
    public void startYoutube() throws Exception {
        Map<String, List<String[]>> playlists = new HashMap<>();
        playlists.put("PLFVZkgWcOtbI57pGkDAlJ8xQeVR1cZ1Am", videos("g", 120));
        // Index 7 is the eighth video. A null thumbnail makes the stub omit its thumbnails object,
        // so Green Cars shows 119 of its 120 videos.
        playlists.get("PLFVZkgWcOtbI57pGkDAlJ8xQeVR1cZ1Am").get(7)[2] = null;
        playlists.put("PLFVZkgWcOtbINyt8f_M3Ey8QFiyzUZC-J", videos("m", 3));
        // An empty playlist gets a 200 page with no items. Pickup has no entry at all, so its
        // request gets a 404.
        playlists.put("PLFVZkgWcOtbLm-2M10z4lE_NpXBfoAu1G", videos("p", 0));
        youtube = new YoutubeApiStub(playlists);
        // Set before any activity starts, so the app reads this run's port.
        System.setProperty("youtube.api.url", youtube.url());
    }

    @After
    public void stopYoutube() {
        youtube.stop();
    }

    private static List<String[]> videos(String prefix, int count) {
        List<String[]> videos = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            videos.add(new String[]{prefix + " video " + i, "about " + i, "http://127.0.0.1/" + prefix + i + ".jpg", prefix + i});
        }
        return videos;
    }

    /** Clicks a button of the landing screen and starts the list screen that it asks for. */
    private static YoutubeListActivity open(int buttonId) {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        landing.findViewById(buttonId).performClick();
        // The list screen is built from exactly the intent the landing screen sent, extras
        // included.
        return Robolectric.buildActivity(YoutubeListActivity.class, shadowOf(landing).getNextStartedActivity()).setup().get();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of about 10 ms, some 5 seconds, without failing, and leaves
        // the caller's next assertion to report the timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Sleeping lets the HTTP thread run, and idling the main looper then runs the
            // callbacks it posted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Waits for the list to hold count videos, then scrolls it by hand until position shows. */
    private static RecyclerView list(YoutubeListActivity activity, int count, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // RecyclerView lays out only visible rows, so a far row such as 118 has no holder until
        // scrolled to. The 1000 steps of 100 px bound the loop.
        for (int i = 0; i < 1000 && row(list, position) == null; i++) {
            list.scrollBy(0, 100);
        }
        return list;
    }

    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String title(RecyclerView list, int position) {
        // Needs the row laid out: a row with no holder makes this throw a NullPointerException.
        return ((TextView) row(list, position).itemView.findViewById(R.id.title)).getText().toString();
    }

    private static List<String> favourites(YoutubeListActivity activity) {
        List<String> ids = new ArrayList<>();
        // Mode 0 is MODE_PRIVATE, the same database file that the adapter writes.
        Cursor cursor = activity.openOrCreateDatabase("project_db", 0, null).rawQuery("SELECT videoId FROM favorit", null);
        while (cursor.moveToNext()) {
            ids.add(cursor.getString(0));
        }
        cursor.close();
        return ids;
    }

    @Test
    public void categoryOpensItsPlaylistUnderItsTitle() throws Exception {
        YoutubeListActivity activity = open(R.id.btnMuscle);
        assertEquals("Muscle Super Cars", activity.getSupportActionBar().getTitle());
        assertEquals("m video 2", title(list(activity, 3, 2), 2));
    }

    @Test
    public void playlistLoadsPageAfterPageUnderAHudAndSkipsVideosWithoutThumbnails() throws Exception {
        YoutubeListActivity activity = open(R.id.btnGreenCars);
        // Only a shown dialog is the latest; the first page may close it before setup ends.
        Dialog hud = ShadowDialog.getLatestDialog();
        assertEquals("Loading Videos", shadowOf((ProgressDialog) hud).getMessage());
        RecyclerView list = list(activity, 119, 118);
        assertFalse(hud.isShowing());
        // Three requests for 120 videos show that the app follows nextPageToken until the stub
        // stops sending one.
        assertEquals(3, youtube.requests);
        // Position 118 holds g video 119 because dropping g video 7 moves every later video up by
        // one.
        assertEquals("g video 119", title(list, 118));
    }

    @Test
    public void emptyPlaylistSaysSo() throws Exception {
        open(R.id.btnProduction);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No videos available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPlaylistRequestClosesTheHudAndSaysSo() throws Exception {
        // Pickup is absent from the stub's map, so its request fails with a 404.
        open(R.id.btnPickup);
        Dialog hud = ShadowDialog.getLatestDialog();
        await(() -> !hud.isShowing());
        assertEquals("Could not load videos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineSaysSoAndLoadsNothing() throws Exception {
        // With no active network, checks built on ConnectivityManager, such as
        // InternetStatus.isOnline, report false.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open(R.id.btnMuscle);
        assertEquals("You seem to be offline, try again", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // Gives any stray request time to arrive before checking that none reached the stub.
        Thread.sleep(100);
        assertEquals(0, youtube.requests);
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception {
        YoutubeListActivity activity = open(R.id.btnMuscle);
        row(list(activity, 3, 0), 1).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("https://www.youtube.com/watch?v=m1", play.getDataString());
    }

    @Test
    public void listScreenLoadsItsBanner() {
        YoutubeListActivity activity = open(R.id.btnMyFavourite);
        // The stub MobileAds and AdView only record what they are handed, so these assertions
        // check initialisation and loadAd without any real ad.
        assertEquals(activity.getString(R.string.admob_app_id), MobileAds.applicationId);
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).loadedRequest);
    }

    /** Adds the first two of Muscle's videos to the favourites. */
    private static YoutubeListActivity addTwoFavourites() throws Exception {
        YoutubeListActivity activity = open(R.id.btnMuscle);
        RecyclerView list = list(activity, 3, 0);
        // Each tap inserts at once; the list keeps three rows because an adapter outside
        // favourites never changes its list.
        row(list, 0).itemView.findViewById(R.id.favourite).performClick();
        row(list, 1).itemView.findViewById(R.id.favourite).performClick();
        return activity;
    }

    @Test
    public void favouriteButtonStoresTheVideo() throws Exception {
        // The comparison relies on the query returning rows in the order they were inserted.
        assertEquals(List.of("m0", "m1"), favourites(addTwoFavourites()));
    }

    @Test
    public void myFavouriteListsTheStoredVideosOrSaysThereAreNone() throws Exception {
        open(R.id.btnMyFavourite);
        assertEquals("You have no favourite videos so far", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        addTwoFavourites();
        RecyclerView list = list(open(R.id.btnMyFavourite), 2, 0);
        assertEquals("m video 0", title(list, 0));
        assertEquals("m video 1", title(list, 1));
    }

    @Test
    public void favouriteButtonInMyFavouriteRemovesTheVideo() throws Exception {
        addTwoFavourites();
        YoutubeListActivity activity = open(R.id.btnMyFavourite);
        RecyclerView list = list(activity, 2, 0);
        // In favourites mode the tap deletes m0 from both the table and the adapter's list, so the
        // count drops without a reload.
        row(list, 0).itemView.findViewById(R.id.favourite).performClick();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(List.of("m1"), favourites(activity));
        // A freshly opened favourites screen shows that the delete reached the table, not only the
        // list in memory.
        assertEquals("m video 1", title(list(open(R.id.btnMyFavourite), 1, 0), 0));
    }
}
