package com.garreza.lalacamera;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the launcher activity that the manifest names (the application is App),
 * lets time run so each screen opens the next, prints each screen's name and saves a picture of
 * it under target/screens. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppHost.startStandIns();
        Intent launch = AppHost.app().getPackageManager()
                .getLaunchIntentForPackage(AppHost.app().getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        for (int shown = 1; screen != null; shown++) {
            AppHost.run(500);
            System.out.println("Screen " + shown + ": " + screen.getClass().getSimpleName()
                    + " -> " + AppHost.save(screen, shown + "-" + screen.getClass().getSimpleName()));
            Activity current = screen;
            Activity[] next = new Activity[1];
            try {
                AppHost.runUntil(() -> (next[0] = AppHost.openStarted()) != null || current.isFinishing(), 6000);
            } catch (AssertionError timedOut) {
                break;
            }
            if (next[0] == null) {
                break;
            }
            AppHost.run(1000);
            screen = next[0];
        }
        AppHost.stopContentServer();
    }
}
