package com.garreza.lalacamera;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        Activity screen = AppHost.launch();
        for (int shown = 1; screen != null; shown++) {
            AppHost.run(500);
            System.out.println("Screen " + shown + ": " + screen.getClass().getSimpleName()
                    + " -> " + AppHost.save(screen, shown + "-" + screen.getClass().getSimpleName()));
            try {
                screen = AppHost.openNextScreen(6000);
            } catch (AssertionError noOtherScreen) {
                screen = null;
            }
        }
        AppHost.stopContentServer();
    }
}
