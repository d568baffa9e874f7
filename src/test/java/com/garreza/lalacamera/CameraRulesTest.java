/*
 * Robolectric tests of the rules behind the camera screen's jobs, driven through the helpers
 * imported from CameraScreenTest. They cover the timer's cycle of delays and the delayed shutter,
 * the flash being enabled only after a camera switch and keeping its mode, the order in which taps
 * go to stickers, the sticker panel and focus, and a rating carried from one launch to the next.
 * Each test opens the screen through the splash with open(), acts with clicks, touches and runs of
 * the AppHost clock, then reads back icons, visibility, saved pictures and the latest dialog.
 */
package com.garreza.lalacamera;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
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

import java.io.IOException;

import static com.garreza.lalacamera.CameraScreenTest.current;
import static com.garreza.lalacamera.CameraScreenTest.icon;
import static com.garreza.lalacamera.CameraScreenTest.nextSecond;
import static com.garreza.lalacamera.CameraScreenTest.open;
import static com.garreza.lalacamera.CameraScreenTest.photos;
import static com.garreza.lalacamera.CameraScreenTest.play;
import static com.garreza.lalacamera.CameraScreenTest.stickerTab;
import static com.garreza.lalacamera.CameraScreenTest.tap;
import static com.garreza.lalacamera.CameraScreenTest.topSticker;
import static com.garreza.lalacamera.CameraScreenTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules the camera screen's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {

    @Before
    public void startStandIns() throws IOException {
        AppHost.startStandIns();
    }

    @Test
    public void theTimerCyclesThroughItsDelaysAndTheShutterWaitsForTheCountdown() throws InterruptedException {
        MainNewActivity main = open();
        // The timer button sits in the panel that the more button opens.
        main.findViewById(R.id.imgMore).performClick();
        ImageView timer = main.findViewById(R.id.imgTimer);
        // Four clicks step through 3, 5 and 10 and back to the plain icon, which counts as no
        // delay, so the shutter below saves within one 16 ms run.
        for (int delayIcon : new int[]{R.drawable.ic_timer_3, R.drawable.ic_timer_5, R.drawable.ic_timer_10, R.drawable.ic_timer}) {
            timer.performClick();
            assertEquals(delayIcon, icon(timer));
        }
        AppHost.draw(main);
        main.findViewById(R.id.imgTakePhoto).performClick();
        AppHost.run(16);
        assertEquals(1, photos().length);

        // One click from the plain icon returns to the 3 delay.
        timer.performClick();
        // Without this, the second picture could take the first one's name and replace it, and the
        // count of two below would fail.
        nextSecond();
        // Animations off, as a device's developer options allow: Robolectric otherwise lets each
        // countdown fade run to its end at once, taking the clock with it.
        ValueAnimator.setDurationScale(0);
        main.findViewById(R.id.imgTakePhoto).performClick();
        TextView countdown = main.findViewById(R.id.tvCountDown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        assertEquals("3", countdown.getText().toString());
        // The text steps down once per 1000 ms of the clock.
        AppHost.run(1000);
        assertEquals("2", countdown.getText().toString());
        AppHost.run(1000);
        assertEquals("1", countdown.getText().toString());
        // 2900 ms after the press there is still one picture; by 3100 ms there are two, so the
        // capture comes at about the 3 second mark.
        AppHost.run(900);
        assertEquals(1, photos().length);
        AppHost.run(200);
        assertEquals(2, photos().length);
    }

    @Test
    public void theFlashWorksOnlyOnTheBackCameraAndKeepsItsMode() {
        MainNewActivity main = open();
        ImageView flash = main.findViewById(R.id.imgFlash);
        View switchCamera = main.findViewById(R.id.imgSwitchCamera);
        // The flash starts disabled on the camera the screen opens with; one switch enables it,
        // showing the off icon.
        assertFalse(flash.isEnabled());
        switchCamera.performClick();
        assertTrue(flash.isEnabled());
        assertEquals(R.drawable.ic_flash_off, icon(flash));
        // The cycle runs on, auto, off and back to on, so the fourth click leaves the mode on.
        int[] modeIcons = {R.drawable.ic_flash_on, R.drawable.ic_flash_auto, R.drawable.ic_flash_off, R.drawable.ic_flash_on};
        for (int i = 0; i < modeIcons.length; i++) {
            flash.performClick();
            assertEquals(modeIcons[i], icon(flash));
        }

        // Switching away disables the flash and shows the off icon without losing the mode, which
        // the next switch back restores as on.
        switchCamera.performClick();
        assertFalse(flash.isEnabled());
        assertEquals(R.drawable.ic_flash_off, icon(flash));
        switchCamera.performClick();
        assertTrue(flash.isEnabled());
        assertEquals(R.drawable.ic_flash_on, icon(flash));
    }

    @Test
    public void touchingAStickerSelectsItAndATapOnThePreviewEndsEditingBeforeItFocuses() {
        MainNewActivity main = open();
        // Child 1 of the sticker tab is the packs' pager; the page it shows is the RecyclerView of
        // the current pack's stickers.
        ViewGroup page = stickerTab(main);
        RecyclerView stickers = (RecyclerView) current((ViewPager) page.getChildAt(1));
        stickers.getChildAt(0).performClick();
        play(main, 16);
        StickerView first = topSticker(main);
        // The drag moves the sticker by 80 px on each axis, from the centre at (180, 240).
        touch(main, 180, 240, 100, 160, 100, 160); // up and left, partly clear of the next one
        stickers.getChildAt(1).performClick();
        play(main, 16);
        StickerView second = topSticker(main);
        // Adding the second sticker puts it in edit and takes editing away from the first.
        assertFalse(first.isInEdit());
        assertTrue(second.isInEdit());
        tap(main, 40, 100); // on the first one only
        assertTrue(first.isInEdit());
        assertFalse(second.isInEdit());
        // The tapped sticker also becomes the container's last child, drawn above the second.
        assertSame(first, topSticker(main));

        SeekBar light = main.findViewById(R.id.seekbarLight);
        View panel = main.findViewById(R.id.layoutSticker);
        // With a sticker in edit, a tap on empty preview only ends editing; the panel stays open.
        tap(main, 300, 100);
        assertFalse(first.isInEdit());
        play(main, 600);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The next tap on empty preview closes the panel.
        tap(main, 300, 100);
        play(main, 600);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(0f, light.getAlpha(), 0f);
        // Only with no sticker in edit and the panel gone does a tap bring up the light bar at
        // full alpha.
        tap(main, 300, 120);
        assertEquals(1f, light.getAlpha(), 0f);
    }

    @Test
    public void laterClosesTheScreenAndARatingIsRememberedForTheNextLaunches() {
        MainNewActivity main = open();
        // The first back press shows the rating dialog; Later closes it and finishes the screen.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.btnLater).performClick();
        assertFalse(rate.isShowing());
        assertTrue(main.isFinishing());

        // Later is not remembered: the next launch asks again, and this time Rate is chosen.
        main = open();
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRate).performClick();

        // After a rating, back on a later launch shows the exit message instead.
        main = open();
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_mess),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvMessager)).getText().toString());
    }
}
