/*
 * Tests the camera screen's sticker panel. Its tab pages list "my" downloads, face packs and
 * backgrounds; tapping a row downloads a zip, unpacks it into files/packs/<name>, records it as
 * downloaded in GalleryRepository, and draws its parts on the preview. openStickerPanel launches
 * the app and opens the panel before each test, and the helpers look views up again on every call
 * because the pages are fragments in a ViewPager. Results are read in three ways: from row icons,
 * from the repository, and from colours near fixed preview points. holdDownloads redirects
 * AsyncTask work into a list so tests can see a download in progress and release it later.
 */
package com.garreza.lalacamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garreza.lalacamera.ui.activity.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import contentserver.ContentServer;
import unnamed.DownloadItem;
import unnamed.GalleryRepository;
import unnamed.QueryResults;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sticker panel's face pack and background pages, against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FacePackTest {
    /**
     * Positions of the first three tabs in tabSticker. Tab 3 is reached directly in the recreate
     * test.
     */
    private static final int MY = 0, FACE = 1, BACKGROUND = 2;
    /**
     * Points of the 360x480 preview, the same in the window and in saved pictures: the stand-in
     * camera's face at its nose and its eye line, and a side of the scene.
     */
    private static final int[] NOSE = {180, 250}, GLASSES = {180, 219}, SIDE = {10, 240};

    /**
     * Set in openStickerPanel; openUnderController and the recreate test replace it.
     */
    private MainNewActivity main;

    @Before
    public void openStickerPanel() throws IOException {
        // The servers start before launch so the screen's first lists can load; openNextScreen
        // returns the screen shown after launch, waiting up to 10 s.
        AppHost.startStandIns();
        AppHost.launch();
        main = (MainNewActivity) AppHost.openNextScreen(10000);
        AppHost.run(500);
        // The sticker button opens the panel, and the 600 ms wait gives its pages time to appear.
        main.findViewById(R.id.imgSticker).performClick();
        AppHost.run(600);
    }

    @Test
    public void pagesListTheirTypeWithServerThumbnailsAndMyListsDownloadsNewestFirst() {
        // Before any download the "my" page has no rows and shows its message.
        assertEquals(0, page(MY).getChildCount());
        assertEquals(View.VISIBLE, message(MY).getVisibility());
        // Expected names per page in list order; index 0 ("my") has none.
        String[][] names = {{}, {"cat", "bunny", "bear", "party"}, {"sunset", "ocean", "forest"}};
        for (int p = FACE; p <= BACKGROUND; p++) {
            RecyclerView list = page(p);
            assertEquals(names[p].length, list.getChildCount());
            assertEquals(View.GONE, message(p).getVisibility());
            for (int i = 0; i < names[p].length; i++) {
                // Every server row starts with its download icon, and its thumbnail must come from
                // the server's thumbs folder.
                assertTrue(shown(row(list, i), R.id.imgDownload));
                waitForThumb(list, i, "stubs/server/thumbs/" + names[p][i] + ".png");
            }
        }

        // cat is downloaded before sunset, so newest-first puts sunset at row 0 of "my" and cat at
        // row 1.
        download(FACE, 0, "cat");
        download(BACKGROUND, 0, "sunset");

        RecyclerView my = page(MY);
        assertEquals(2, my.getChildCount());
        assertEquals(View.GONE, message(MY).getVisibility());
        // Once a pack is downloaded, "my" shows the thumb.png unpacked from it, not the server
        // thumbnail.
        waitForThumb(my, 0, pack("sunset") + "/thumb.png");
        waitForThumb(my, 1, pack("cat") + "/thumb.png");
        assertFalse(shown(row(my, 1), R.id.imgDownload));
    }

    @Test
    public void tappingAPackDownloadsItWithProgressThenStoresMarksAndAppliesIt() throws IOException {
        // With downloads held, the tap can only start the download, so its progress bar can be
        // seen before release lets it finish.
        List<Runnable> held = holdDownloads();
        row(page(FACE), 0).performClick();
        AppHost.run(100);
        assertTrue(shown(row(page(FACE), 0), R.id.progressBar));
        release(held);
        waitDownloaded("cat");

        View cat = row(page(FACE), 0);
        assertFalse(shown(cat, R.id.progressBar));
        assertFalse(shown(cat, R.id.imgDownload));
        // The finished pack is marked as selected in both its own list and "my".
        assertTrue(shown(cat, R.id.imgSeltected));
        assertTrue(shown(row(page(MY), 0), R.id.imgSeltected));
        assertTrue(drawnNear(AppHost.draw(main), NOSE, part("cat", "nose.png")));

        File folder = pack("cat");
        // The unpacked folder must hold one file per zip entry, each byte-identical to its entry.
        try (ZipFile zip = new ZipFile("stubs/server/packs/cat.zip")) {
            assertEquals(zip.size(), folder.list().length);
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                try (InputStream in = zip.getInputStream(entry)) {
                    byte[] unpacked = Files.readAllBytes(new File(folder, entry.getName()).toPath());
                    assertArrayEquals(in.readAllBytes(), unpacked);
                }
            }
        }
        // Runs GalleryRepository.init on the app again before the lookups below.
        GalleryRepository.init(AppHost.app());
        assertTrue(stored("cat").isDownloaded());
        assertEquals(folder.getAbsolutePath(), stored("cat").getPath());
    }

    @Test
    public void packsDrawOnlyTheirOwnPartsClearEachOtherApplyWhenTappedAgainAndClearRemovesThem() {
        download(FACE, 0, "cat");
        download(FACE, 3, "party");
        // Applying party after cat must replace cat: the glasses appear and the nose goes.
        Bitmap window = AppHost.draw(main);
        assertTrue(drawnNear(window, GLASSES, part("party", "glasses.png")));
        assertFalse(drawnNear(window, NOSE, part("cat", "nose.png")));

        download(BACKGROUND, 0, "sunset");
        // A background also clears the face pack, so the party glasses must be gone.
        window = AppHost.draw(main);
        assertTrue(drawnNear(window, SIDE, part("sunset", "bg.png")));
        assertFalse(drawnNear(window, GLASSES, part("party", "glasses.png")));

        // "my" lists sunset, party, cat: tapping cat applies it at once and marks it in every list.
        row(page(MY), 2).performClick();
        AppHost.run(300);
        window = AppHost.draw(main);
        assertTrue(drawnNear(window, NOSE, part("cat", "nose.png")));
        assertFalse(drawnNear(window, SIDE, part("sunset", "bg.png")));
        assertTrue(shown(row(page(MY), 2), R.id.imgSeltected));
        assertTrue(shown(row(page(FACE), 0), R.id.imgSeltected));
        assertFalse(shown(row(page(FACE), 3), R.id.imgSeltected));

        // The clear button removes the applied pack and unmarks every row on all three pages.
        main.findViewById(R.id.imgClearFaceSticker).performClick();
        AppHost.run(300);
        assertFalse(drawnNear(AppHost.draw(main), NOSE, part("cat", "nose.png")));
        for (int p = MY; p <= BACKGROUND; p++) {
            RecyclerView list = page(p);
            for (int i = 0; i < list.getChildCount(); i++) {
                assertFalse(shown(row(list, i), R.id.imgSeltected));
            }
        }
        // Row 0 of "my" is sunset, the newest download; clearing it too shows that clear also
        // removes backgrounds.
        row(page(MY), 0).performClick();
        AppHost.run(300);
        main.findViewById(R.id.imgClearFaceSticker).performClick();
        AppHost.run(300);
        assertFalse(drawnNear(AppHost.draw(main), SIDE, part("sunset", "bg.png")));
    }

    @Test
    public void picturesHoldTheBackground() {
        download(BACKGROUND, 0, "sunset");
        // The saved photo must include the background, not just the preview.
        assertTrue(drawnNear(takePicture(), SIDE, part("sunset", "bg.png")));
    }

    @Test
    public void offlineTapShowsTheNoInternetToastAndStartsNothing() {
        // With no active network, a tap must show the no_internet toast and start no download,
        // progress bar or storage.
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        row(page(FACE), 0).performClick();
        AppHost.run(300);

        assertEquals(AppHost.app().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(row(page(FACE), 0), R.id.progressBar));
        assertFalse(pack("cat").exists());
        // stored("cat") is already present before any download, so the null fallback in stored is
        // not reached here.
        assertFalse(stored("cat").isDownloaded());
    }

    @Test
    public void failedDownloadsClearTheProgressToastErrorAndLeaveNothing() throws IOException {
        // First fails with the content server stopped, then with one serving a cut-off archive.
        AppHost.stopContentServer();
        failDownload();

        // A server whose archive breaks off halfway: the files unpacked so far are removed again.
        File root = new File(AppHost.app().getCacheDir(), "server");
        new File(root, "packs").mkdirs();
        byte[] archive = Files.readAllBytes(new File("stubs/server/packs/cat.zip").toPath());
        try (FileOutputStream out = new FileOutputStream(new File(root, "packs/cat.zip"))) {
            // Writes only the first half of the real cat.zip.
            out.write(archive, 0, archive.length / 2);
        }
        // The truncated archive is served on the port of server_url, the same address the app
        // downloads from.
        int port = Uri.parse(AppHost.app().getString(R.string.server_url)).getPort();
        ContentServer broken = ContentServer.start(root, port);
        try {
            failDownload();
        } finally {
            // Stopped in finally so a failing assertion does not leave the port taken.
            broken.stop();
        }
    }

    @Test
    public void aSecondTapWhileDownloadingStartsNothing() {
        // With downloads held, the first tap queues one task, and a second tap while it is pending
        // must queue nothing and show no progress on bunny.
        List<Runnable> held = holdDownloads();
        row(page(FACE), 0).performClick();
        AppHost.run(100);
        row(page(FACE), 1).performClick();
        AppHost.run(100);
        assertEquals(1, held.size());
        assertFalse(shown(row(page(FACE), 1), R.id.progressBar));

        release(held);
        waitDownloaded("cat");
        // After release only cat is stored; bunny is neither recorded nor unpacked.
        assertFalse(stored("bunny").isDownloaded());
        assertFalse(pack("bunny").exists());
    }

    @Test
    public void aPackFinishingAfterTheScreenClosedIsStillStored() {
        // Runs the screen under a controller so the test can destroy it while the download is
        // still held.
        ActivityController<MainNewActivity> screen = openUnderController();
        List<Runnable> held = holdDownloads();
        row(page(FACE), 0).performClick();
        AppHost.run(100);
        // The screen goes through pause, stop and destroy before the held download runs.
        screen.pause().stop().destroy();

        release(held);
        waitDownloaded("cat");
        assertTrue(pack("cat").isDirectory());
    }

    @Test
    public void theStickerPagesComeBackWhenTheSystemRecreatesTheScreen() {
        // Downloads bunny, then recreates the screen as the system does, to check that the pages
        // and selection work in the new instance.
        ActivityController<MainNewActivity> screen = openUnderController();
        download(FACE, 1, "bunny");
        screen.recreate();
        main = screen.get();
        AppHost.run(500);
        main.findViewById(R.id.imgSticker).performClick();
        AppHost.run(600);

        // The recreated pages list one download in "my", four face packs and three backgrounds.
        assertEquals(1, page(MY).getChildCount());
        assertEquals(4, page(FACE).getChildCount());
        assertEquals(3, page(BACKGROUND).getChildCount());
        row(page(MY), 0).performClick();
        AppHost.run(300);
        // Tapping bunny in "my" marks it on the face page too, at row 1.
        assertTrue(shown(row(page(FACE), 1), R.id.imgSeltected));
        assertTrue(drawnNear(AppHost.draw(main), NOSE, part("bunny", "nose.png")));
        ((TabLayout) main.findViewById(R.id.tabSticker)).getTabAt(3).select();
        CameraScreenTest.play(main, 600);
        ViewGroup stickers = CameraScreenTest.current((ViewPager) main.findViewById(R.id.viewPagerSticker));
        ((RecyclerView) CameraScreenTest.current((ViewPager) stickers.getChildAt(1))).getChildAt(0).performClick();
        assertTrue(CameraScreenTest.topSticker(main).isInEdit());
    }

    /** Opens the camera screen again under a controller, as the system runs it, on its sticker panel. */
    private ActivityController<MainNewActivity> openUnderController() {
        // setup() runs create, start and resume, as the system would.
        ActivityController<MainNewActivity> screen = Robolectric.buildActivity(MainNewActivity.class).setup();
        main = screen.get();
        AppHost.run(500);
        main.findViewById(R.id.imgSticker).performClick();
        AppHost.run(600);
        return screen;
    }

    /** Taps cat on the face page and waits for the Error toast; nothing may be left or stored. */
    private void failDownload() {
        // Clears earlier toasts so the wait below cannot match an "Error" left from a previous
        // attempt.
        ShadowToast.reset();
        row(page(FACE), 0).performClick();
        // Waits up to 10 s for the Error toast, then a little longer so the row can reset.
        AppHost.runUntil(() -> "Error".equals(ShadowToast.getTextOfLatestToast()), 10000);
        AppHost.run(100);
        assertFalse(shown(row(page(FACE), 0), R.id.progressBar));
        assertTrue(shown(row(page(FACE), 0), R.id.imgDownload));
        assertFalse(pack("cat").exists());
        assertFalse(stored("cat").isDownloaded());
        // A failed download adds nothing to "my".
        assertEquals(0, page(MY).getChildCount());
    }

    /** Selects a page by its tab and returns its list. */
    private RecyclerView page(int index) {
        ((TabLayout) main.findViewById(R.id.tabSticker)).getTabAt(index).select();
        // Lets the pager switch pages so the selected page's fragment has a view.
        AppHost.run(100);
        return pageView(index).findViewById(R.id.rcvFaceSticker);
    }

    private View message(int index) {
        return pageView(index).findViewById(R.id.tvMess);
    }

    private View pageView(int index) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
        // finds a page's fragment without its adapter.
        return main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPagerSticker + ":" + index).getView();
    }

    private static View row(RecyclerView list, int index) {
        // Returns null for a row that is not bound, so callers only ask for rows that are laid
        // out.
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void download(int page, int index, String name) {
        // Selecting the page first makes sure the row is bound before it is clicked.
        row(page(page), index).performClick();
        waitDownloaded(name);
    }

    private static void waitDownloaded(String name) {
        // Polls the repository for up to 10 s, then waits 300 ms so the rows can refresh.
        AppHost.runUntil(() -> stored(name).isDownloaded(), 10000);
        AppHost.run(300);
    }

    private static DownloadItem stored(String name) {
        // Searches face packs first, then backgrounds, by exact name; returns null when no item
        // has the name.
        GalleryRepository repository = GalleryRepository.getInstance();
        for (QueryResults<DownloadItem> items : Arrays.asList(repository.queryFacePacks(),
                repository.queryBackgrounds())) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getName().equals(name)) {
                    return items.get(i);
                }
            }
        }
        return null;
    }

    private static File pack(String name) {
        // The folder a pack unpacks into, files/packs/<name>.
        return new File(AppHost.app().getFilesDir(), "packs/" + name);
    }

    /** Keeps the downloads the app starts from running until release. */
    private static List<Runnable> holdDownloads() {
        List<Runnable> held = new ArrayList<>();
        // Every task handed to the AsyncTask executor is added to the list instead of run, until
        // release.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    private static void release(List<Runnable> held) {
        // Runs the held tasks in submission order on the test thread.
        for (Runnable download : held) {
            download.run();
        }
    }

    /** Waits until the row's thumbnail shows the picture in file (compared on a coarse grid). */
    private static void waitForThumb(RecyclerView list, int index, String file) {
        // Each poll scales the expected picture to the shown bitmap's size, since the thumbnail
        // may be drawn at another size.
        Bitmap expected = BitmapFactory.decodeFile(file);
        AppHost.runUntil(() -> {
            Drawable shown = ((ImageView) row(list, index).findViewById(R.id.itemFaceSticker)).getDrawable();
            if (!(shown instanceof BitmapDrawable)) {
                return false;
            }
            Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
            Bitmap scaled = Bitmap.createScaledBitmap(expected, bitmap.getWidth(), bitmap.getHeight(), true);
            int samples = 0, misses = 0;
            // Samples every fourth pixel from (2, 2). A 40x40 thumbnail gives 100 samples and
            // passes with up to 9 misses, since fewer than a tenth may differ.
            for (int y = 2; y < bitmap.getHeight(); y += 4) {
                for (int x = 2; x < bitmap.getWidth(); x += 4, samples++) {
                    misses += near(bitmap.getPixel(x, y), scaled.getPixel(x, y)) ? 0 : 1;
                }
            }
            return misses * 10 < samples;
        }, 5000);
    }

    /** The colour at the middle of a part file of a downloaded pack, or at SIDE for bg.png. */
    private static int part(String name, String file) {
        Bitmap part = BitmapFactory.decodeFile(pack(name) + "/" + file);
        // bg.png is read at SIDE, the same point checked on the preview; other parts are read at
        // their centre.
        return file.equals("bg.png") ? part.getPixel(SIDE[0], SIDE[1])
                : part.getPixel(part.getWidth() / 2, part.getHeight() / 2);
    }

    /** Whether a pixel within 6 px of point has the colour. */
    private static boolean drawnNear(Bitmap bitmap, int[] point, int colour) {
        // Scans the 13x13 square centred on point, 169 pixels, and stops at the first match.
        for (int y = point[1] - 6; y <= point[1] + 6; y++) {
            for (int x = point[0] - 6; x <= point[0] + 6; x++) {
                if (near(bitmap.getPixel(x, y), colour)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean near(int a, int b) {
        // Two colours match when each of alpha, red, green and blue differs by less than 40.
        return Math.abs(Color.alpha(a) - Color.alpha(b)) < 40 && Math.abs(Color.red(a) - Color.red(b)) < 40
                && Math.abs(Color.green(a) - Color.green(b)) < 40 && Math.abs(Color.blue(a) - Color.blue(b)) < 40;
    }

    /**
     * Draws the window, presses the shutter shown over the panel and reads the new picture. Earlier
     * pictures are removed first: names have one-second resolution, so a new one may reuse a name.
     */
    private Bitmap takePicture() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "LalaCamera");
        File[] old = folder.listFiles();
        // listFiles returns null while the folder does not exist yet, hence the null check.
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        AppHost.draw(main);
        main.findViewById(R.id.imgTakePhoto2).performClick();
        // Waits up to 10 s for exactly one file, which after the clean-up above is the new
        // picture.
        AppHost.runUntil(() -> folder.list() != null && folder.list().length == 1, 10000);
        AppHost.run(100);
        return BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
    }
}
