/*
 * Robolectric tests of LandingActivity's screen and options menu, checking the category buttons
 * and, for each menu item, the intent the activity starts. The select helper feeds a fresh menu
 * through the activity's own menu callbacks. withoutStoreApp switches the app into strict activity
 * resolution so that the store-link fallbacks can be observed.
 */
package com.almenix.carinformationvideos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Menu;

import com.almenix.carinformationvideos.activity.LandingActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class LandingActivityTest {
    private final LandingActivity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();

    /** Picks an item of the menu that the activity inflates. */
    private Intent select(int itemId) {
        // RoboMenu lets onCreateOptionsMenu inflate the real items with their ids, so findItem
        // returns what the toolbar would hold.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(itemId));
        // getNextStartedActivity removes the intent from the shadow's queue, so two selects in one
        // test each read their own intent.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** From here on only a browser handles view intents: there is no store app. */
    private void withoutStoreApp() throws Exception {
        ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        // The browser must be registered as an activity before a filter can be attached to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
        // With checking on, startActivity throws when nothing resolves an intent. A market: URI
        // then fails because only the browser filter exists, and the web address the activity
        // falls back to becomes the next started intent.
        shadowOf(activity.getApplication()).checkActivities(true);
    }

    @Test
    public void showsTheElevenCategories() {
        // The labels come from visible buttons in view-tree order, so this pins both the set and
        // the layout order.
        assertEquals(Arrays.asList("Production", "Green Cars", "Muscle", "Pickup", "Sports Sedan", "Sports Compact",
                "Crossover", "VIP", "Concept", "Comparison", "My Favourite"), Start.buttonLabels(activity.getWindow().getDecorView()));
    }

    @Test
    public void moreAppsSearchesThePublisherInTheStoreOrOnTheWeb() throws Exception {
        assertEquals("market://search?q=pub:Sample+Studio", select(R.id.mnu_more_apps).getDataString());
        withoutStoreApp();
        // The fallback here uses https, while rate's fallback uses http; each assertion pins its
        // exact string.
        assertEquals("https://play.google.com/store/search?q=pub:Sample+Studio", select(R.id.mnu_more_apps).getDataString());
    }

    @Test
    public void rateOpensThisAppsStorePageOrItsWebAddress() throws Exception {
        assertEquals("market://details?id=com.almenix.carinformationvideos", select(R.id.mnu_rate).getDataString());
        withoutStoreApp();
        assertEquals("http://play.google.com/store/apps/details?id=com.almenix.carinformationvideos", select(R.id.mnu_rate).getDataString());
    }

    @Test
    public void shareOffersAChooserWithTheStoreLink() {
        Intent chooser = select(R.id.mnu_share);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("text/plain", share.getType());
        assertEquals("Cars Information Videos:\n\nhttp://play.google.com/store/apps/details?id=com.almenix.carinformationvideos",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
