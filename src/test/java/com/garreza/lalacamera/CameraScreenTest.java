package com.garreza.lalacamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garreza.lalacamera.sticker.view.StickerView;
import com.garreza.lalacamera.ui.activity.MainNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.ImageUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen's jobs, each done as a user would, from a launch through the splash. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    /** Colours of the stand-in camera's scene, of sticker pack 1 and 3 and of the cat pack's hat. */
    static final int SKY = Color.rgb(135, 206, 235);
    static final int SKIN = Color.rgb(240, 200, 170);
    static final int PACK1 = Color.rgb(239, 83, 80);
    static final int PACK3 = Color.rgb(92, 107, 192);
    static final int HAT = Color.rgb(230, 57, 70);

    @Before
    public void startStandIns() throws IOException {
        AppHost.startStandIns();
    }

    /**
     * Launches the app, waits up to 10000 ms for the splash to hand over to the main screen, then
     * runs 500 ms more before the tests act on it.
     */
    static MainNewActivity open() {
        AppHost.launch();
        MainNewActivity main = (MainNewActivity) AppHost.openNextScreen(10000);
        AppHost.run(500);
        return main;
    }

    /** Lets time run, drawing the window every frame (pagers scroll as they draw). */
    static Bitmap play(Activity activity, long millis) {
        // Runs ceil(millis / 16) steps of 16 ms, so 600 gives 38 steps or 608 ms and 0 gives none;
        // the last draw returns the newest frame for pixel checks.
        for (long t = 0; t < millis; t += 16) {
            AppHost.run(16);
            AppHost.draw(activity);
        }
        return AppHost.draw(activity);
    }

    /** One finger: down at the first point, moving through the next ones, up at the last. */
    static void touch(Activity activity, float... xy) {
        // All events share one down time, each later one stamped 10 ms on. The varargs are x, y
        // pairs: with one pair only ACTION_DOWN is sent, two give down and up, three add a move
        // between, and an odd last value is ignored.
        long start = SystemClock.uptimeMillis();
        int last = xy.length / 2 - 1;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            activity.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, action, xy[2 * i], xy[2 * i + 1], 0));
        }
    }

    /** A tap, then more than the double-tap time so the next tap counts on its own. */
    static void tap(Activity activity, float x, float y) {
        touch(activity, x, y, x, y);
        AppHost.run(320);
    }

    static void swipe(Activity activity, int direction) {
        // Direction 1 drags from x 60 through 180 to 300 at y 250, a finger moving right; -1 runs
        // the same path from 300 to 60.
        touch(activity, 180 - 120 * direction, 250, 180, 250, 180 + 120 * direction, 250);
        AppHost.run(100);
    }

    /**
     * Waits for the next second of the wall clock: pictures are named by the second, and one
     * taken in the same second as the last would replace it.
     */
    static void nextSecond() throws InterruptedException {
        // Polls the real wall clock in 10 ms sleeps, not the AppHost clock, so each call can cost
        // up to a second of real time.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(10);
        }
    }

    static int icon(ImageView view) {
        // Reads from Robolectric's shadow the resource id the shown drawable came from, so it can
        // be compared with R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    static boolean near(int expected, int actual) {
        // Alpha is not compared; each of red, green and blue must be within 16, so (140, 200, 240)
        // is near SKY (135, 206, 235).
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 16
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 16;
    }

    static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " instead of " + Integer.toHexString(expected), near(expected, actual));
    }

    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A pixel of the album button's picture, below the middle (stickers have text there). */
    static int album(MainNewActivity main) {
        Drawable shown = ((ImageView) main.findViewById(R.id.imgAlbum)).getDrawable();
        // Anything other than a bitmap gives 0, black, which near(...) rejects for the colours
        // used here, so runUntil keeps polling.
        if (!(shown instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap picture = ((BitmapDrawable) shown).getBitmap();
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() * 2 / 3);
    }

    static File[] photos() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "LalaCamera").listFiles();
        // Before the first save the folder may not exist and listFiles returns null; an empty
        // array keeps counts at 0.
        return files == null ? new File[0] : files;
    }

    /** The page a pager shows. */
    static ViewGroup current(ViewPager pager) {
        // The child whose left edge equals the pager's scroll offset is the page shown; while a
        // scroll is half done none matches and the lookup fails.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (ViewGroup) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Opens the sticker panel on its sticker tab: the pack icons, then the packs' pager. */
    static ViewGroup stickerTab(MainNewActivity main) {
        main.findViewById(R.id.imgSticker).performClick();
        play(main, 600);
        TabLayout tabs = main.findViewById(R.id.tabSticker);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        play(main, 600);
        return current((ViewPager) main.findViewById(R.id.viewPagerSticker));
    }

    static StickerView topSticker(MainNewActivity main) {
        ViewGroup container = main.findViewById(R.id.containerCamera);
        // The container's last child is the view drawn on top; the cast fails if no sticker has
        // been added since the camera's own views.
        return (StickerView) container.getChildAt(container.getChildCount() - 1);
    }

    private static File savePicture(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void opensOnTheFaceWithItsDetectionBoxTheLightBarInTheMiddleAndTheNewestPicture() throws IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File newer = savePicture(new File(pictures, "newer.jpg"), Color.RED);
        // The older picture is dated 60 s before the newer one, so the album button must choose by
        // last modified time and show red.
        savePicture(new File(pictures, "older.jpg"), Color.BLUE).setLastModified(newer.lastModified() - 60000);
        MainNewActivity main = open();

        Bitmap window = AppHost.draw(main);
        assertNear(SKY, window.getPixel(5, 100));
        assertNear(SKIN, window.getPixel(180, 250));
        // Scans row 200 across the full 360 px width for an exact blue, cyan or green pixel of the
        // box drawn round the face.
        boolean box = false;
        for (int x = 0; x < 360; x++) {
            int c = window.getPixel(x, 200);
            box |= c == Color.BLUE || c == Color.CYAN || c == Color.GREEN;
        }
        assertTrue(box);
        SeekBar light = main.findViewById(R.id.seekbarLight);
        assertEquals(light.getMax() / 2, light.getProgress());
        AppHost.runUntil(() -> near(Color.RED, album(main)), 5000);
    }

    @Test
    public void swipesStepThroughTheFiltersAndTheListPicksOne() {
        MainNewActivity main = open();
        TextView name = main.findViewById(R.id.tvFilterName);
        swipe(main, 1);
        assertEquals(View.GONE, name.getVisibility());
        // Seven steps one way and one back land on Sunset, which changes the sky pixel.
        for (int i = 0; i < 7; i++) {
            swipe(main, -1);
        }
        swipe(main, 1);
        assertEquals("Sunset", name.getText().toString());
        assertNotEquals(SKY, play(main, 100).getPixel(5, 100));

        ImageView button = main.findViewById(R.id.imgFilter);
        button.performClick();
        play(main, 600);
        assertEquals(R.drawable.ic_filter_selected, icon(button));
        RecyclerView list = main.findViewById(R.id.rcvFilter);
        // Sunset is at adapter position 5 and Inkwell at 4; the thumbnail loads later, so the
        // check waits up to 5000 ms for it.
        View sunset = list.findViewHolderForAdapterPosition(5).itemView;
        ImageView thumb = sunset.findViewById(R.id.imgThumb);
        AppHost.runUntil(() -> thumb.getDrawable() != null, 5000);
        assertNear(centre(ImageUtils.loadAsset(main, "filter-thumb/sunset.png")), centre(((BitmapDrawable) thumb.getDrawable()).getBitmap()));
        assertEquals(View.VISIBLE, sunset.findViewById(R.id.imgSeltected).getVisibility());
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals("Inkwell", name.getText().toString());
        int grey = play(main, 100).getPixel(5, 100);
        // Inkwell turns the sky grey: all three channels equal.
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

        button.performClick();
        play(main, 600);
        assertEquals(R.drawable.ic_filter, icon(button));
        // A second click on the button closes the list to zero height and restores the plain icon.
        assertEquals(0, list.getHeight());
    }

    @Test
    public void eachShutterSavesTheFrameWithWhatIsDrawnOverItAndKeepsTheFaceParts() throws InterruptedException {
        MainNewActivity main = open();
        main.findViewById(R.id.imgSticker).performClick();
        play(main, 600);
        // The face page's first pack (the cat) dresses the face; its hat sits above it.
        ViewGroup facePage = current((ViewPager) main.findViewById(R.id.viewPagerSticker));
        ((RecyclerView) facePage.findViewById(R.id.rcvFaceSticker)).getChildAt(0).performClick();
        // Waits up to 10000 ms for the cat pack's hat to show above the face at (180, 100).
        AppHost.runUntil(() -> near(HAT, AppHost.draw(main).getPixel(180, 100)), 10000);
        ViewGroup page = stickerTab(main);
        ((RecyclerView) current((ViewPager) page.getChildAt(1))).getChildAt(0).performClick();
        play(main, 16);

        main.findViewById(R.id.imgTakePhoto2).performClick();
        AppHost.run(100);
        assertEquals(1, photos().length);
        Bitmap photo = BitmapFactory.decodeFile(photos()[0].getPath());
        assertEquals(360, photo.getWidth());
        assertEquals(480, photo.getHeight());
        assertNear(SKY, photo.getPixel(5, 100));
        assertNear(HAT, photo.getPixel(180, 100));
        // The saved frame holds the hat and the pack 1 sticker at the centre, while (270, 330)
        // stays sky because the selected sticker's handle is not saved.
        assertNear(PACK1, photo.getPixel(180, 240));
        assertNear(SKY, photo.getPixel(270, 330)); // not the selected sticker's handle
        AppHost.runUntil(() -> near(PACK1, album(main)), 5000);
        // After the capture the face parts are still drawn over the preview.
        assertNear(HAT, play(main, 200).getPixel(180, 100));

        nextSecond();
        // Volume up and volume down each take a picture as the shutter does; nextSecond before
        // each keeps the names apart, giving three files.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        AppHost.run(100);
        nextSecond();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        AppHost.run(100);
        assertEquals(3, photos().length);
    }

    @Test
    public void aCollageLayoutCountsItsPhotosAndTheLastSavesThemAsOnePicture() throws InterruptedException {
        MainNewActivity main = open();
        ImageView button = main.findViewById(R.id.imgCollage);
        RecyclerView layouts = main.findViewById(R.id.rcvCollage);
        TextView count = main.findViewById(R.id.tvCountPick);
        button.performClick();
        AppHost.run(100);
        // Fourteen layouts are listed; item 1 splits the picture into two shots, so the counter
        // reads 1/2.
        assertEquals(14, layouts.getChildCount());
        layouts.getChildAt(1).performClick();
        assertEquals(View.GONE, layouts.getVisibility());
        assertEquals("1/2", count.getText().toString());
        assertTrue(((BitmapDrawable) button.getDrawable()).getBitmap().sameAs(ImageUtils.loadAsset(main, "collage/rectangle/11.png")));
        assertNear(Color.WHITE, AppHost.draw(main).getPixel(5, 100));

        // The first shot only moves the counter to 2/2; the second saves a single picture and
        // resets it to 1/2.
        main.findViewById(R.id.imgTakePhoto).performClick();
        AppHost.run(100);
        assertEquals("2/2", count.getText().toString());
        assertEquals(0, photos().length);
        main.findViewById(R.id.imgTakePhoto).performClick();
        AppHost.run(100);
        assertEquals("1/2", count.getText().toString());
        assertEquals(1, photos().length);
        Bitmap collage = BitmapFactory.decodeFile(photos()[0].getPath());
        assertEquals(360, collage.getWidth());
        assertEquals(480, collage.getHeight());
        // The two shots fill the top and bottom halves, both showing the face, with white at the
        // middle row, 240 of 480, between them.
        assertNear(SKIN, collage.getPixel(180, 125));
        assertNear(Color.WHITE, collage.getPixel(180, 240));
        assertNear(SKIN, collage.getPixel(180, 365));

        button.performClick();
        AppHost.run(100);
        // Layout 0 hides the counter and the shutter again saves one picture per press, making two
        // files.
        layouts.getChildAt(0).performClick();
        assertEquals(View.GONE, count.getVisibility());
        AppHost.draw(main);
        nextSecond();
        main.findViewById(R.id.imgTakePhoto).performClick();
        AppHost.run(100);
        assertEquals(2, photos().length);
    }

    @Test
    public void theControlsSetFlashCameraGridTimerPanelsFocusAndLight() {
        MainNewActivity main = open();
        ImageView flash = main.findViewById(R.id.imgFlash);
        ImageView grid = main.findViewById(R.id.imgGridLine);
        ImageView timer = main.findViewById(R.id.imgTimer);
        View more = main.findViewById(R.id.layoutMore);
        View layouts = main.findViewById(R.id.rcvCollage);
        main.findViewById(R.id.imgMore).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        assertFalse(flash.isEnabled());
        main.findViewById(R.id.imgSwitchCamera).performClick();
        assertTrue(flash.isEnabled());
        flash.performClick();
        assertEquals(R.drawable.ic_flash_on, icon(flash));
        grid.performClick();
        assertEquals(R.drawable.ic_grid_line_on, icon(grid));
        // A grid line crosses x 120, a third of the 360 px window, so the sky pixel there changes.
        assertNotEquals(SKY, AppHost.draw(main).getPixel(120, 300));
        View lines = main.findViewById(R.id.gridLineView);
        // Laid out 300 px wide, the grid view draws its line at 100, a third of the new width, and
        // leaves 120 clear.
        lines.layout(0, 0, 300, 480);
        Bitmap resized = AppHost.draw(lines);
        assertNotEquals(0, Color.alpha(resized.getPixel(100, 10)));
        assertEquals(0, Color.alpha(resized.getPixel(120, 10)));
        grid.performClick();
        assertEquals(R.drawable.ic_grid_line_off, icon(grid));
        assertNear(SKY, AppHost.draw(main).getPixel(120, 300));
        timer.performClick();
        assertEquals(R.drawable.ic_timer_3, icon(timer));
        // The collage button and the more button each open their own panel and close the other.
        main.findViewById(R.id.imgCollage).performClick();
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(View.VISIBLE, layouts.getVisibility());
        main.findViewById(R.id.imgMore).performClick();
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(View.GONE, layouts.getVisibility());

        SeekBar light = main.findViewById(R.id.seekbarLight);
        // A tap on the preview closes the more panel and leaves the light bar hidden; a touch
        // after 2000 ms brings it up at full alpha.
        tap(main, 200, 300);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals(0f, light.getAlpha(), 0f);
        AppHost.run(2000);
        touch(main, 100, 350, 100, 350);
        assertEquals(1f, light.getAlpha(), 0f);
        AppHost.run(1000);
        int[] at = new int[2];
        light.getLocationInWindow(at);
        // Starting 16 px in from the bar's left and 100 px below its top, the finger moves up to
        // the top, taking the bar to its maximum.
        touch(main, at[0] + 16, at[1] + 100, at[0] + 16, at[1], at[0] + 16, at[1]);
        assertEquals(light.getMax(), light.getProgress());
        // Full light adds 54 to each channel and clips at 255: sky (135, 206, 235) becomes (189,
        // 255, 255).
        assertNear(Color.rgb(189, 255, 255), play(main, 100).getPixel(5, 100));
        // The bar stays at full alpha 1800 ms after the drag and is hidden by 2000 ms.
        AppHost.run(1800);
        assertEquals(1f, light.getAlpha(), 0f);
        AppHost.run(200);
        assertEquals(0f, light.getAlpha(), 0f);
    }

    @Test
    public void aStickerFromThePanelIsMovedScaledRotatedAndDeletedOverThePreview() {
        MainNewActivity main = open();
        main.findViewById(R.id.imgSticker).performClick();
        play(main, 600);
        TabLayout tabs = main.findViewById(R.id.tabSticker);
        int[] tabIcons = {R.drawable.tab_my, R.drawable.tab_face, R.drawable.tab_background, R.drawable.tab_sticker};
        for (int i = 0; i < 4; i++) {
            assertEquals(tabIcons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
        }
        ViewGroup page = stickerTab(main);
        RecyclerView packs = (RecyclerView) page.getChildAt(0);
        assertEquals(8, packs.getChildCount());
        for (int i = 0; i < 8; i++) {
            ImageView packIcon = packs.getChildAt(i).findViewById(R.id.imgTabSticker);
            assertTrue(((BitmapDrawable) packIcon.getDrawable()).getBitmap().sameAs(ImageUtils.loadAsset(main, "sticker/thumb/" + (i + 1) + ".png")));
        }
        // The pack at index 2 is pack 3; its icon gets a light grey background while the others
        // stay transparent.
        packs.getChildAt(2).performClick();
        play(main, 600);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) packs.getChildAt(0).getBackground()).getColor());
        assertEquals(Color.LTGRAY, ((ColorDrawable) packs.getChildAt(2).getBackground()).getColor());
        ((RecyclerView) current((ViewPager) page.getChildAt(1))).getChildAt(0).performClick();
        StickerView sticker = topSticker(main);
        assertTrue(sticker.isInEdit());
        assertNear(PACK3, play(main, 16).getPixel(180, 240));

        // The drag moves the sticker's centre from (180, 240) to (120, 280), 60 px left and 40 px
        // down.
        touch(main, 180, 240, 120, 280, 120, 280);
        Bitmap window = AppHost.draw(main);
        assertNear(PACK3, window.getPixel(60, 280));
        assertFalse(near(PACK3, window.getPixel(240, 240)));
        // The bottom-right handle, taken 1.2 times as far from the centre and an eighth of a turn on.
        touch(main, 210, 370, 120, 433, 120, 433);
        window = AppHost.draw(main);
        assertNear(Color.BLUE, window.getPixel(120, 433));
        assertNear(PACK3, window.getPixel(220, 280));

        // A tap on empty preview ends editing; a tap on the sticker at its new centre starts it
        // again.
        tap(main, 300, 100);
        assertFalse(sticker.isInEdit());
        tap(main, 120, 280);
        assertTrue(sticker.isInEdit());
        // The delete mark sits at the top-left corner, now straight above the centre.
        tap(main, 120, 127);
        assertFalse(sticker.isAttachedToWindow());
        // With the sticker gone, a tap on empty preview then closes the sticker panel.
        tap(main, 300, 100);
        play(main, 600);
        assertEquals(View.GONE, main.findViewById(R.id.layoutSticker).getVisibility());
    }

    @Test
    public void backAsksForARatingUntilRatedThenAsksToExit() {
        MainNewActivity main = open();
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        // Rate closes the dialog and starts an ACTION_VIEW intent for the app's store listing.
        rate.findViewById(R.id.btnRate).performClick();
        assertFalse(rate.isShowing());
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.garreza.lalacamera", store.getDataString());

        // Once rated, back shows the exit message, and OK finishes the screen.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.exit_mess), ((TextView) exit.findViewById(R.id.tvMessager)).getText().toString());
        exit.findViewById(R.id.btnOk).performClick();
        assertTrue(main.isFinishing());
    }
}
