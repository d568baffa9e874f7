/*
 * Robolectric tests of the splash screen. On a first launch with a network it stores a catalogue
 * of four face packs and three backgrounds, then clears is_first. Offline, it shows the
 * no-internet toast, hides the loading view and loads only after a connectivity broadcast. Later
 * launches load nothing, and the screen opens MainNewActivity in every case. The policy link sends
 * a VIEW intent for the policy address.
 */
package com.garreza.lalacamera;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;

import com.garreza.lalacamera.ui.activity.MainNewActivity;
import com.garreza.lalacamera.ui.activity.SplashLoadDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import unnamed.DownloadItem;
import unnamed.GalleryRepository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void startStandIns() throws IOException {
        AppHost.startStandIns();
    }

    /**
     * A missing preference reads as true, so a fresh install counts as a first launch; the tests
     * wait for it to turn false as the sign that loading has finished.
     */
    private static boolean isFirst() {
        return PreferenceManager.getDefaultSharedPreferences(AppHost.app()).getBoolean("is_first", true);
    }

    /**
     * Face packs plus backgrounds: 0 means nothing was stored, and 7 means the full catalogue of 4
     * + 3.
     */
    private static int stored() {
        GalleryRepository repository = GalleryRepository.getInstance();
        return repository.queryFacePacks().size() + repository.queryBackgrounds().size();
    }

    @Test
    public void firstLaunchOnlineStoresTheCatalogueAndOpensTheCameraScreenAfterTwoSeconds() {
        Robolectric.buildActivity(SplashLoadDataActivity.class).setup();
        // Polls with a limit of 10000 until is_first is cleared, rather than waiting a fixed time,
        // because the load finishes at no set moment.
        AppHost.runUntil(() -> !isFirst(), 10000);

        GalleryRepository repository = GalleryRepository.getInstance();
        assertEquals(4, repository.queryFacePacks().size());
        assertEquals(3, repository.queryBackgrounds().size());
        DownloadItem item = repository.queryFacePacks().get(0);
        // Stored items point at the server_url base but are not fetched yet; the packs are
        // downloaded later, not during the splash.
        assertTrue(item.getUrl().startsWith(AppHost.app().getString(R.string.server_url)));
        assertFalse(item.isDownloaded());

        // The runs of 1900 and then 200 bracket the two-second mark: nothing has started just
        // before it, and MainNewActivity has started just after it.
        AppHost.run(1900);
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.run(200);
        Intent next = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheToastHidesTheIndicatorAndLoadsOnceTheNetworkIsBack() {
        ConnectivityManager manager = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be put back when the test simulates reconnection.
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        SplashLoadDataActivity splash = Robolectric.buildActivity(SplashLoadDataActivity.class).setup().get();
        // Runs well past the two-second mark, so the absence of a started activity shows that the
        // offline path does not move on.
        AppHost.run(3000);

        assertEquals(AppHost.app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, splash.findViewById(R.id.loading).getVisibility());
        assertEquals(0, stored());
        assertTrue(isFirst());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        shadowOf(manager).setActiveNetworkInfo(online);
        // Changing the shadow's network info is not announced by itself; this broadcast is what
        // tells the activity that the network is back.
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.runUntil(() -> !isFirst(), 10000);
        // The indicator is shown again once loading resumes.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.loading).getVisibility());
        assertEquals(7, stored());
        AppHost.run(2100);
        assertEquals(MainNewActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchLoadsNothingAndOpensTheCameraScreenAfterTwoSeconds() {
        // commit writes synchronously, so the activity already sees false when it is created and
        // skips the load.
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putBoolean("is_first", false).commit();
        Robolectric.buildActivity(SplashLoadDataActivity.class).setup();
        AppHost.run(1900);
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.run(200);

        assertEquals(MainNewActivity.class.getName(),
                shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        // Proves that a later launch touches neither repository table.
        assertEquals(0, stored());
    }

    @Test
    public void policyLinkOpensThePolicyPage() {
        PreferenceManager.getDefaultSharedPreferences(AppHost.app()).edit().putBoolean("is_first", false).commit();
        SplashLoadDataActivity splash = Robolectric.buildActivity(SplashLoadDataActivity.class).setup().get();
        splash.findViewById(R.id.tvPolicy).performClick();

        // The click goes straight out as an ACTION_VIEW intent, whose data string must equal the
        // policy resource.
        Intent view = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppHost.app().getString(R.string.policy), view.getDataString());
    }
}
