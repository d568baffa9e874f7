/*
 * Robolectric tests for the album grid and the picture viewer. Each test writes pictures into the
 * Pictures folder with chosen modification times, then opens AlbumActivityNew or
 * ShowImageActivity. It lets the main looper run until the views have loaded, then checks
 * ordering, tile layout, the share intents, deletion and back navigation through the intents the
 * activities start. The media store provider is registered before every test, and a media scanner
 * shadow reports completion immediately with the file's URI.
 */
package com.garreza.lalacamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garreza.lalacamera.ui.activity.AlbumActivityNew;
import com.garreza.lalacamera.ui.activity.EditImageActivityNew;
import com.garreza.lalacamera.ui.activity.ShowImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mediastore.MediaStoreProvider;
import unnamed.GalleryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Config line installs the answering scanner for every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AlbumViewerTest.AnsweringMediaScanner.class)
public class AlbumViewerTest {

    /**
     * Robolectric's media scanner only records the files it is asked to scan; this one answers at
     * once, as the system's does when the scan is done, with the file's URI.
     */
    @Implements(MediaScannerConnection.class)
    public static class AnsweringMediaScanner {
        /**
         * Only paths[0] gets an answer, and the callback runs synchronously on the caller's
         * thread.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                       MediaScannerConnection.OnScanCompletedListener callback) {
            callback.onScanCompleted(paths[0], Uri.fromFile(new File(paths[0])));
        }
    }

    @Before
    public void registerMediaStore() {
        // Runs before each test so the album's media store queries reach MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Writes a small picture into the Pictures folder, added at the given second. */
    private static File picture(String name, long second) throws IOException {
        // mkdirs is needed because the folder may not exist yet in a fresh test environment.
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        File file = new File(folder, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file extension picks the format; PNG ignores the quality of 95.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        }
        // setLastModified takes milliseconds, hence second * 1000; the tests choose these times to
        // fix the expected order.
        file.setLastModified(second * 1000);
        return file;
    }

    /** Waits until the album's grid shows the given number of pictures, each tile loaded. */
    private static RecyclerView grid(Activity album, int pictures) {
        RecyclerView grid = album.findViewById(R.id.rcvAlbum);
        // The check is polled against up to 5000 ms of real time while the main looper advances.
        AppHost.runUntil(() -> {
            for (int i = 0; i < pictures; i++) {
                RecyclerView.ViewHolder tile = grid.findViewHolderForAdapterPosition(i);
                // A tile that is not laid out yet is null, and a tile whose image has not loaded
                // yet has no drawable.
                if (tile == null || ((ImageView) tile.itemView.findViewById(R.id.itemGallery)).getDrawable() == null) {
                    return false;
                }
            }
            // The count is checked last, so a grid holding more pictures than expected also keeps
            // waiting and then times out.
            return grid.getAdapter().getItemCount() == pictures;
        }, 5000);
        return grid;
    }

    private static ShowImageActivity openViewer(File picture, int position) {
        // These are the same path and position extras that the album's tap is checked to send.
        Intent intent = new Intent(AppHost.app(), ShowImageActivity.class)
                .putExtra("path", picture.getAbsolutePath()).putExtra("position", position);
        ShowImageActivity viewer = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        ImageView shown = viewer.findViewById(R.id.imgShow);
        AppHost.runUntil(() -> shown.getDrawable() != null, 5000);
        return viewer;
    }

    private static Intent nextStarted() {
        // Robolectric removes the intent it returns, so each call yields the next started
        // activity, or null when none is left.
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    @Test
    public void albumListsThePicturesNewestFirstAndATapOpensTheViewer() throws IOException {
        // The files are written out of time order, so the test checks sorting by time rather than
        // by creation order.
        File old = picture("old.jpg", 1700000000L);
        File newest = picture("newest.png", 1700000200L);
        File middle = picture("middle.jpg", 1700000100L);
        RecyclerView grid = grid(Robolectric.buildActivity(AlbumActivityNew.class).setup().get(), 3);

        File[] expected = {newest, middle, old};
        for (int i = 0; i < 3; i++) {
            // Tapping tile i must send the picture at index i of expected and position i.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent viewer = nextStarted();
            assertEquals(ShowImageActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals(expected[i].getAbsolutePath(), viewer.getStringExtra("path"));
            assertEquals(i, viewer.getIntExtra("position", -1));
        }
        // After the taps, the album is expected to be finishing.
        assertTrue(((Activity) grid.getContext()).isFinishing());
        // Two items with different paths but the same date string are expected to compare equal.
        assertEquals(0, GalleryItem.dateComparator.compare(new GalleryItem(old.getPath(), "1700000000", 0, 0),
                new GalleryItem(middle.getPath(), "1700000000", 0, 0)));
    }

    @Test
    public void theGridKeepsItsPicturesWhileAReloadRunsAndThenShowsTheNewOnes() throws IOException {
        picture("first.jpg", 1700000000L);
        ActivityController<AlbumActivityNew> album = Robolectric.buildActivity(AlbumActivityNew.class).setup();
        RecyclerView grid = grid(album.get(), 1);
        picture("second.jpg", 1700000100L);
        List<Runnable> reloads = new ArrayList<>();
        // AsyncTask work is collected instead of run, so the reload started by pause/resume waits
        // until it is run by hand.
        ShadowPausedAsyncTask.overrideExecutor(reloads::add);
        album.pause().resume();

        // Running only the background part posts the result to the paused main looper, so the grid
        // still shows 1 until grid() lets the looper run.
        reloads.get(0).run();
        assertEquals(1, grid.getAdapter().getItemCount());
        grid(album.get(), 2);
    }

    @Test
    public void albumPutsTallTilesInColumnZeroAndShortOnesInColumnOne() throws IOException {
        for (int i = 0; i < 7; i++) {
            // Times fall by one second per file, so file i is expected at grid position i.
            picture(i + ".jpg", 1700000000L - i);
        }
        RecyclerView grid = grid(Robolectric.buildActivity(AlbumActivityNew.class).setup().get(), 7);

        // Column 0 starts; column 1 takes the next; then each goes to the shorter column, a tall
        // tile (2/3 of the width) counting twice a short one (1/3).
        int[] columns = {0, 1, 1, 0, 1, 1, 0};
        // Trace with tall = 2 and short = 1: col0 = 2, col1 = 1, then col1 = 2; at the 2-2 tie
        // col0 = 4; col1 becomes 3, then 4; at the 4-4 tie col0 again, so ties go to column 0.
        for (int i = 0; i < 7; i++) {
            View tile = grid.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(columns[i], ((StaggeredGridLayoutManager.LayoutParams) tile.getLayoutParams()).getSpanIndex());
            // Tall tiles are exactly twice the height of short ones.
            assertEquals(columns[i] == 0 ? 240 : 120, tile.findViewById(R.id.itemGallery).getHeight());
        }
    }

    @Test
    public void viewerShareBarSharesThePictureToTheInstalledAppsAndTheChooser() throws IOException {
        File picture = picture("shared.jpg", 1700000000L);
        ShowImageActivity viewer = openViewer(picture, 0);
        View shareBar = viewer.findViewById(R.id.layoutShare);

        click(viewer, R.id.imgShare);
        // Advances the main looper 600 ms so the share bar's timed change completes before its
        // visibility is checked.
        AppHost.run(600);
        assertEquals(View.VISIBLE, shareBar.getVisibility());
        assertEquals(viewer.findViewById(R.id.layoutBot).getHeight(), shareBar.getHeight());
        assertEquals(View.GONE, viewer.findViewById(R.id.layoutBotMain).getVisibility());
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.imgBack).getVisibility());

        int[] buttons = {R.id.imgShareFaceBook, R.id.imgShareTwitter, R.id.imgShareMess, R.id.imgShareInsta};
        String[] packages = {"com.facebook.katana", "com.twitter.android", "com.facebook.orca", "com.instagram.android"};
        for (int i = 0; i < 4; i++) {
            // Reset so the toast check sees only this click's toast.
            ShadowToast.reset();
            click(viewer, buttons[i]);
            assertEquals("Can't find this App, please download and try it again!", ShadowToast.getTextOfLatestToast());
            // With no app installed, the click only shows the toast and starts nothing.
            assertNull(nextStarted());

            PackageInfo app = new PackageInfo();
            app.packageName = packages[i];
            // Once the package is installed, the same button starts a share.
            shadowOf(viewer.getPackageManager()).installPackage(app);
            click(viewer, buttons[i]);
            // The started intent wraps the ACTION_SEND in EXTRA_INTENT, as a chooser does.
            Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));
        }

        click(viewer, R.id.imgShareMore);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // No target package, so any app can take the share.
        assertNull(send.getPackage());
        assertEquals(Uri.fromFile(picture), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // imgDown reverses the share bar: it hides the bar and restores the main bar and the back
        // button.
        click(viewer, R.id.imgDown);
        AppHost.run(600);
        assertEquals(View.GONE, shareBar.getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.layoutBotMain).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imgBack).getVisibility());
    }

    @Test
    public void viewerDeleteAsksThenDeletesThePictureAndReopensTheAlbum() throws IOException {
        File kept = picture("kept.jpg", 1700000000L);
        File deleted = picture("deleted.jpg", 1700000100L);
        // Position 5 is passed so the test can check that the album intent carries it back.
        ShowImageActivity viewer = openViewer(deleted, 5);

        click(viewer, R.id.imgDelete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(viewer.getString(R.string.delete_mess),
                ((TextView) dialog.findViewById(R.id.tvMessager)).getText().toString());
        // Cancel must keep the file, start nothing and leave the viewer open.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(deleted.exists());
        assertNull(nextStarted());
        assertFalse(viewer.isFinishing());

        click(viewer, R.id.imgDelete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertFalse(deleted.exists());
        assertTrue(viewer.isFinishing());
        // openStarted takes the album intent from the queue and opens the album, as the system
        // would.
        Activity album = AppHost.openStarted();
        assertTrue(album instanceof AlbumActivityNew);
        assertEquals(deleted.getAbsolutePath(), album.getIntent().getStringExtra("path"));
        assertEquals(5, album.getIntent().getIntExtra("position", -1));
        // Only kept.jpg should remain in the grid, and tapping it opens kept.jpg.
        grid(album, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(kept.getAbsolutePath(), nextStarted().getStringExtra("path"));
    }

    @Test
    public void viewerEditOpensTheEditorAndBackReturnsToTheAlbum() throws IOException {
        File picture = picture("edited.jpg", 1700000000L);
        ShowImageActivity viewer = openViewer(picture, 3);

        click(viewer, R.id.imgEdit);
        Intent editor = nextStarted();
        assertEquals(EditImageActivityNew.class.getName(), editor.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), editor.getStringExtra("path"));
        // Opening the editor leaves the viewer running underneath.
        assertFalse(viewer.isFinishing());

        // Both key down and key up are sent because Android handles the back key on key up after a
        // tracked key down.
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent album = nextStarted();
        assertEquals(AlbumActivityNew.class.getName(), album.getComponent().getClassName());
        // Unlike the album opened after a delete, this one gets no path extra.
        assertFalse(album.hasExtra("path"));
        assertTrue(viewer.isFinishing());
    }
}
