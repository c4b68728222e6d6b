/*
 * A Robolectric entry point that finds the launcher activity through the package manager instead
 * of naming it, builds it through setup and prints its visible button labels. buttonLabels is also
 * used by LandingActivityTest.
 */
package com.almenix.carinformationvideos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host: launches the manifest's launcher activity under Robolectric and
 * prints the buttons it shows. Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage gives null when the manifest declares no launcher, and this
        // line then fails with a NullPointerException.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println(activity.getClass().getSimpleName() + " shows: " + String.join(", ", buttonLabels(activity.getWindow().getDecorView())));
    }

    /**
     * Walks the tree depth first, visiting children in index order. A shown Button is taken whole,
     * and a hidden one adds nothing. isShown also requires every ancestor to be visible, so
     * buttons under a gone layout are skipped.
     */
    static List<String> buttonLabels(View view) {
        List<String> labels = new ArrayList<>();
        if (view instanceof Button && view.isShown()) {
            labels.add(((Button) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                labels.addAll(buttonLabels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return labels;
    }
}
