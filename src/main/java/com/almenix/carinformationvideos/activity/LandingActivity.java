/*
 * Shows the landing screen and sends each category button to YoutubeListActivity, passing a
 * display title and a playlist id as intent extras. The options menu opens a store search or this
 * app's store listing. For both, it tries the market: URI first and falls back to a web URL when
 * no app handles it. The menu can also share the app's store link as plain text. The title "My
 * Favourite" matters downstream: YoutubeListActivity compares against that exact string to read
 * its local favourites table instead of calling the playlist API.
 */
package com.almenix.carinformationvideos.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.almenix.carinformationvideos.R;

public class LandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);
    }

    /**
     * Takes a View so it can serve as a click handler, and the clicked view's id picks the extras.
     * The "title" extra becomes the list screen's action bar title. For "My Favourite" it also
     * makes YoutubeListActivity load local rows, so that case's playlist_id is never read there.
     * An id not listed still starts the list screen, with no extras set.
     */
    public void process(View view) {
        Intent intent = new Intent(LandingActivity.this, YoutubeListActivity.class);
        switch (view.getId()) {
            case R.id.btnProduction:
                intent.putExtra("title", "Production, Manufacturing");
                intent.putExtra("playlist_id", "PLFVZkgWcOtbLm-2M10z4lE_NpXBfoAu1G");
                break;
            case R.id.btnGreenCars:
                intent.putExtra("title", "Green Cars - Hybrid, Electric");
                intent.putExtra("playlist_id", "PLFVZkgWcOtbI57pGkDAlJ8xQeVR1cZ1Am");
                break;
            case R.id.btnMuscle:
                intent.putExtra("title", "Muscle Super Cars");
                intent.putExtra("playlist_id", "PLFVZkgWcOtbINyt8f_M3Ey8QFiyzUZC-J");
                break;
            case R.id.btnPickup:
                intent.putExtra("title", "Pickup, Trucks");
                intent.putExtra("playlist_id", "PLFVZkgWcOtbLCp9S89zjdyK3O9eUk9KmR");
                break;
            case R.id.btnSportsSedan:
                intent.putExtra("title", "Sports Sedan Cars");
                intent.putExtra("playlist_id", "PLFVZkgWcOtbLGPTDIpx1TRQ4JCVmGdAx8");
                break;
            case R.id.btnSportsCompact:
                intent.putExtra("title", "Sports Compact Cars");
                intent.putExtra("playlist_id", "PLFVZkgWcOtbLAWa-NzUYB6mQQzW5mBcon");
                break;
            case R.id.btnCrossover:
                intent.putExtra("title", "Crossover SUVs");
                intent.putExtra("playlist_id", "PLFVZkgWcOtbJT3plRATXoTf_mxoyOeKce");
                break;
            case R.id.btnVIP:
                intent.putExtra("title", "VIP, Minivan, MPV, Bus");
                intent.putExtra("playlist_id", "PLFVZkgWcOtbIJ_XYMbojIc5uq947qaokB");
                break;
            case R.id.btnConcept:
                intent.putExtra("title", "Concepts and Future Cars");
                intent.putExtra("playlist_id", "PLFVZkgWcOtbLOxaxRe75cDvPsYrbPvCsD");
                break;
            case R.id.btnComparison:
                intent.putExtra("title", "Car vs Car");
                intent.putExtra("playlist_id", "PLRiYRgQiKjp3bp7E1C57-FPUYTzxle05S");
                break;
            case R.id.btnMyFavourite:
                intent.putExtra("title", "My Favourite");
                intent.putExtra("playlist_id", "my_favourite_playlist");
                break;
        }
        // The intent always targets YoutubeListActivity, and only the extras differ between
        // buttons.
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each store action first tries a market: URI, which only a store app resolves. When
        // startActivity throws ActivityNotFoundException, the same target is retried as a web URL,
        // which a browser can open.
        switch (item.getItemId()) {
            case R.id.mnu_more_apps:
                Uri uri = Uri.parse("market://search?q=pub:Sample+Studio");
                Intent moreApps = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(moreApps);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:Sample+Studio")));
                }
                break;
            case R.id.mnu_rate:
                // uri was declared in the previous case. Switch cases share one scope, so here it
                // is only reassigned. getPackageName() points the rating and share links at this
                // app's own listing.
                uri = Uri.parse("market://details?id=" + getPackageName());
                Intent rate = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(rate);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;
            case R.id.mnu_share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "Cars Information Videos:\n\nhttp://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Cars Information Videos:\n\n");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // createChooser makes the picker appear every time instead of reusing a default
                // app.
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));

                break;
        }

        // Returns true even for item ids not handled above, so the superclass never sees any menu
        // selection.
        return true;
    }
}
