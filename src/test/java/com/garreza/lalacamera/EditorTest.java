/*
 * Runs the photo editor end to end under Robolectric. Each test writes a 720x960 two-half picture
 * to the Pictures folder, opens it in the viewer, presses edit, and reaches the editor. It then
 * taps tool tabs and list rows, drags fingers across views, and checks pixels in three places: the
 * mesh bitmap, the bitmaps the image views hold, and the drawn picture area. openEditor sets the
 * shared editor and mesh fields that every helper reads, so each test calls it first. AppHost.run
 * and runUntil calls separate the steps so that queued work can finish before the next assertion.
 */
package com.garreza.lalacamera;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garreza.lalacamera.ui.activity.EditImageActivityNew;
import com.garreza.lalacamera.ui.activity.ShowImageActivity;
import com.garreza.lalacamera.view.MeshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import unnamed.FilterUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    /**
     * Left-half base colour, with channels 224, 172 and 144; the ±12 checker keeps each channel in
     * 0..255, so no carry crosses into the next channel.
     */
    private static final int SKIN = 0xffe0ac90;
    /**
     * Right-half fill, with red 32, green 32 and blue 96; assertions compare against it exactly,
     * or against its channels with a tolerance.
     */
    private static final int BLUE = 0xff202060;
    /** The first brush style's stroke colour. */
    private static final int PINK = 0xffff4081;

    /**
     * Set by openEditor and read by every helper, so each test must call openEditor before any of
     * them.
     */
    private EditImageActivityNew editor;
    private MeshView mesh;

    /**
     * Opens the editor from the viewer's edit button on a 720x960 picture in the Pictures folder:
     * skin tone with a 4 px checker of +-12 on the left half, plain blue on the right. Glide fits it
     * into the 360x520 picture area, so the editor works on 360x480.
     */
    private void openEditor() throws IOException {
        // One ARGB int per pixel, row by row, so index i is column i % 720 and row i / 720.
        int[] pixels = new int[720 * 960];
        for (int i = 0; i < pixels.length; i++) {
            // Picks the checker sign from the sum of the 4-px column block and the 4-px row block.
            // For example, i = 0 gives blocks 0 and 0 and +12, while i = 4 gives column block 1
            // and -12.
            int d = (i % 720 / 4 + i / 720 / 4) % 2 == 0 ? 12 : -12;
            // Adds d to red, green and blue at once by shifting it into each byte. A negative d
            // subtracts 0x0c0c0c, which cannot borrow because every SKIN channel is well above 12.
            // The +12 and -12 reds are 236 and 212.
            pixels[i] = i % 720 < 360 ? SKIN + (d << 16) + (d << 8) + d : BLUE;
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, 720, 960, Bitmap.Config.ARGB_8888);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "edit.png");
        // Creates the Pictures folder first so the stream below can open the file when the folder
        // is absent.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the checker reaches the editor unchanged; the quality argument
            // does not matter for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(AppHost.app(), ShowImageActivity.class).putExtra("path", file.getAbsolutePath());
        // setup() takes the viewer through create, start and resume before the edit button is
        // clicked; the click starts the editor, which AppHost.openStarted hands back.
        Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get().findViewById(R.id.imgEdit).performClick();
        editor = (EditImageActivityNew) AppHost.openStarted();
        mesh = editor.findViewById(R.id.meshView);
        // The picture loads after the editor opens, so this waits up to 10 s for the mesh to hold
        // a bitmap, and then a little longer for layout.
        AppHost.runUntil(() -> mesh.getBitmap() != null, 10000);
        AppHost.run(100);
    }

    /** Taps a row of a list: the tool tabs (rcvTabEdit) or the open panel's list. */
    private void tap(int listId, int position) {
        RecyclerView list = editor.findViewById(listId);
        // findViewHolderForAdapterPosition returns null for rows that are not bound, so the row is
        // scrolled into view and given time to bind before it is looked up.
        list.scrollToPosition(position);
        AppHost.run(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.run(300);
    }

    /** Drags a finger across the view from (x0, y) to (x1, y). */
    private static void drag(View view, float x0, float x1, float y) {
        long now = SystemClock.uptimeMillis();
        // Sends 12 events: DOWN at i = -1, MOVE for i = 0..9 and UP at i = 10. They share one down
        // time and event time.
        for (int i = -1; i <= 10; i++) {
            int action = i < 0 ? MotionEvent.ACTION_DOWN : i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // Math.max(i, 0) puts DOWN and the first MOVE both at x0. The x steps by a tenth of
            // the span, so UP lands exactly on x1.
            MotionEvent event = MotionEvent.obtain(now, now, action, x0 + (x1 - x0) * Math.max(i, 0) / 10, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Slides the beauty slider from step 0 to the last and lets the smoothing it starts run. */
    private Bitmap slideToTheEnd() {
        View slider = editor.findViewById(R.id.rangeSlider);
        // Drags along the vertical middle from the left edge to the full width, which takes the
        // slider from its first step to its last.
        drag(slider, 0, slider.getWidth(), slider.getHeight() / 2f);
        // Waits for the progress bar to be GONE, which marks the end of the smoothing.
        AppHost.runUntil(() -> editor.findViewById(R.id.progressBar).getVisibility() == View.GONE, 10000);
        return mesh.getBitmap();
    }

    /** The bitmap the image view shows; setImageBitmap(null) leaves a drawable without one. */
    private Bitmap shown(int imageViewId) {
        ImageView view = editor.findViewById(imageViewId);
        // The cast assumes any drawable that is present is a BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Draws the picture area, rltContainer, as the screen shows it. */
    private Bitmap picture() {
        return AppHost.draw(editor.findViewById(R.id.rltContainer));
    }

    /** Largest minus smallest red value in a 12x12 patch of the skin half. */
    private static int redSpread(Bitmap bitmap) {
        // The patch covers x 60..71 and y 100..111, which lies inside the skin half (x < 180 of
        // 360). On the untouched picture the spread is 236 - 212 = 24.
        int min = 255;
        int max = 0;
        for (int i = 0; i < 144; i++) {
            int red = Color.red(bitmap.getPixel(60 + i % 12, 100 + i / 12));
            min = Math.min(min, red);
            max = Math.max(max, red);
        }
        return max - min;
    }

    /**
     * True only for pixels with equal channels, which is the check used for the greyscale result.
     */
    private static boolean isGrey(int pixel) {
        return Color.red(pixel) == Color.green(pixel) && Color.green(pixel) == Color.blue(pixel);
    }

    @Test
    public void smoothingAndBlurSlidersRenderASmoothedCopyOfThePicture() throws IOException {
        openEditor();
        Bitmap original = mesh.getBitmap();
        // Confirms that the picture area is 480 tall, the height of the 360x480 fit.
        assertEquals(480, editor.findViewById(R.id.rltContainer).getHeight());

        // Tab 0 is the smoothing slider.
        tap(R.id.rcvTabEdit, 0);
        Bitmap smoothed = slideToTheEnd();
        // The checker flattens to a spread under 10. At (182, 240), two columns past the skin/blue
        // boundary at x = 180, the pixel stays exactly BLUE, so smoothing does not bleed across
        // the edge.
        assertTrue(redSpread(smoothed) < 10);
        assertEquals(BLUE, smoothed.getPixel(182, 240));
        // The bitmap read before smoothing still has its 24 spread, so the smoother produced a new
        // bitmap rather than changing this one.
        assertEquals(24, redSpread(original));

        // Tab 1 is the blur slider, which unlike smoothing spreads skin red across the edge: it
        // must lift red at (182, 240) above 32 + 20.
        tap(R.id.rcvTabEdit, 1);
        Bitmap blurred = slideToTheEnd();
        assertTrue(Color.red(blurred.getPixel(182, 240)) > Color.red(BLUE) + 20);
    }

    @Test
    public void filterPanelPreviewsEveryFilterAndPickingOneRendersThePicture() throws IOException {
        openEditor();
        Bitmap original = mesh.getBitmap();
        // Tab 2 opens the filter list.
        tap(R.id.rcvTabEdit, 2);
        RecyclerView list = editor.findViewById(R.id.rcvFilter);
        // The list has one row per entry in FilterUtils.FILTERS.
        assertEquals(FilterUtils.FILTERS.length, list.getAdapter().getItemCount());
        for (int i = 0; i < FilterUtils.FILTERS.length; i++) {
            list.scrollToPosition(i);
            AppHost.run(50);
            ImageView thumb = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imgThumb);
            Bitmap preview = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            // Only row 0's preview may match the editor's thumbnail; every other filter must
            // change it.
            assertEquals(i == 0, preview.sameAs(editor.thumbnail));
        }

        // Row 4 must turn both the skin pixel (60, 100) and the blue pixel (300, 100) grey.
        tap(R.id.rcvFilter, 4);
        assertTrue(isGrey(mesh.getBitmap().getPixel(60, 100)) && isGrey(mesh.getBitmap().getPixel(300, 100)));
        tap(R.id.rcvFilter, 0);
        // Row 0 must put back the very bitmap object the editor opened with, not an equal copy.
        assertSame(original, mesh.getBitmap());
    }

    @Test
    public void brushStrokesStayOnThePictureUndoRedoMoveTheLastAndATapOnThePictureClosesThePanel() throws IOException {
        openEditor();
        // Records the pixel at (100, 300) before any drawing, so later checks can show that the
        // first stroke, at y = 100, left this spot untouched.
        int under = picture().getPixel(100, 300);
        // Tab 3 opens the brush panel and its drawing view.
        tap(R.id.rcvTabEdit, 3);
        View drawing = editor.findViewById(R.id.drawingView);
        drag(drawing, 20, 300, 100);
        Bitmap first = picture();
        assertEquals(PINK, first.getPixel(100, 100));
        assertEquals(under, first.getPixel(100, 300));

        // Brush row 1 paints with a stamp picture. The expected colour is pixel (20, 20) of the
        // stamp asset draw/1/0.png.
        tap(R.id.rcvBrush, 1);
        drag(drawing, 20, 300, 300);
        int stamp = BitmapFactory.decodeStream(editor.getAssets().open("draw/1/0.png")).getPixel(20, 20);
        Bitmap both = picture();
        assertEquals(PINK, both.getPixel(100, 100));
        assertEquals(stamp, both.getPixel(100, 300));

        // Undo must remove only the second stroke and keep the first.
        editor.findViewById(R.id.imgUndo).performClick();
        Bitmap undone = picture();
        assertEquals(PINK, undone.getPixel(100, 100));
        assertEquals(under, undone.getPixel(100, 300));
        editor.findViewById(R.id.imgRedo).performClick();
        // Redo must bring back a picture identical, pixel for pixel, to the one with both strokes.
        assertTrue(picture().sameAs(both));

        View panel = editor.findViewById(R.id.frameEditImage);
        assertTrue(panel.isShown());
        // A click on imgSaveDraw, the stroke overlay on the picture, closes the tool panel; the
        // 400 ms wait lets the panel hide.
        editor.findViewById(R.id.imgSaveDraw).performClick();
        AppHost.run(400);
        assertFalse(panel.isShown());
    }

    @Test
    public void undoKeepsOnlyTheLastTenStrokes() throws IOException {
        openEditor();
        tap(R.id.rcvTabEdit, 3);
        // Records the bitmap the overlay shows after each of 11 strokes, so that undo and redo can
        // be checked by object identity.
        Bitmap[] strokes = new Bitmap[11];
        for (int i = 0; i < 11; i++) {
            drag(editor.findViewById(R.id.drawingView), 20, 300, 20 + 40 * i);
            strokes[i] = shown(R.id.imgSaveDraw);
        }
        // Nine undos step back from strokes[10] to strokes[1]. The tenth then gives no bitmap
        // instead of strokes[0], so only the last ten strokes can be undone.
        for (int i = 0; i < 9; i++) {
            editor.findViewById(R.id.imgUndo).performClick();
        }
        assertSame(strokes[1], shown(R.id.imgSaveDraw));
        editor.findViewById(R.id.imgUndo).performClick();
        assertNull(shown(R.id.imgSaveDraw));
        editor.findViewById(R.id.imgRedo).performClick();
        assertSame(strokes[1], shown(R.id.imgSaveDraw));
    }

    @Test
    public void framePanelDrawsTheFrameOverThePictureAndItsFirstEntryRemovesIt() throws IOException {
        openEditor();
        tap(R.id.rcvTabEdit, 4);
        // The frame list has four entries.
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.rcvBorder)).getAdapter().getItemCount());
        // Row 2 picks a frame. Its bitmap matches the 360x480 picture, is opaque at the corner (2,
        // 2) and transparent at the centre.
        tap(R.id.rcvBorder, 2);
        Bitmap frame = shown(R.id.imgBorder);
        assertEquals(360, frame.getWidth());
        assertEquals(480, frame.getHeight());
        assertEquals(255, Color.alpha(frame.getPixel(2, 2)));
        assertEquals(0, Color.alpha(frame.getPixel(180, 240)));

        // Row 0 removes the frame, leaving imgBorder without a bitmap.
        tap(R.id.rcvBorder, 0);
        assertNull(shown(R.id.imgBorder));
    }

    @Test
    public void adjustSeekBarReleaseSetsTheSelectedAdjustment() throws IOException {
        openEditor();
        // Tab 5 opens the adjust list.
        tap(R.id.rcvTabEdit, 5);
        tap(R.id.rcvAdjust, 2);
        SeekBar bar = editor.findViewById(R.id.seekBarAdjust);
        // The bar starts at 50, its middle, so a drag from the middle to the right end reaches
        // 100.
        assertEquals(50, bar.getProgress());
        drag(bar, bar.getWidth() / 2f, bar.getWidth(), bar.getHeight() / 2f);
        assertEquals(100, bar.getProgress());
        // The release calls setAdjustment(2, 100): brightness, +0.5 * 255 on every channel.
        assertEquals(Color.rgb(0x20 + 128, 0x20 + 128, 0x60 + 128), mesh.getBitmap().getPixel(300, 100));
    }

    @Test
    public void saveAsksThenWritesTheEditedPictureWithItsStrokesUnderLalaCamera() throws IOException {
        // Adds a stroke at y = 100 and frame row 1 before saving, so the saved file must hold all
        // three layers.
        openEditor();
        tap(R.id.rcvTabEdit, 3);
        drag(editor.findViewById(R.id.drawingView), 20, 300, 100);
        tap(R.id.rcvTabEdit, 4);
        tap(R.id.rcvBorder, 1);
        // Save first opens a confirmation dialog with the save_mess text; the file is written only
        // after OK.
        editor.findViewById(R.id.imgSave).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.save_mess),
                ((TextView) dialog.findViewById(R.id.tvMessager)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();

        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // The saved file goes to Pictures/LalaCamera, which must then hold exactly one .jpg.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "LalaCamera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        Bitmap picture = BitmapFactory.decodeStream(new FileInputStream(saved[0]));
        // The saved height of 480 shows the file is written at the editor's working size.
        assertEquals(480, picture.getHeight());
        int frame = shown(R.id.imgBorder).getPixel(2, 2);
        // Compares with a tolerance of 8 for JPEG loss: the frame's green at the corner, BLUE's
        // blue in the right half, and PINK's green on the stroke.
        assertTrue(Math.abs(Color.green(picture.getPixel(2, 2)) - Color.green(frame)) < 8);
        assertTrue(Math.abs(Color.blue(picture.getPixel(300, 240)) - Color.blue(BLUE)) < 8);
        assertTrue(Math.abs(Color.green(picture.getPixel(100, 100)) - Color.green(PINK)) < 8);
    }

    @Test
    public void backClosesAnOpenToolPanelThenAsksToLeave() throws IOException {
        openEditor();
        View panel = editor.findViewById(R.id.frameEditImage);
        // Opens a tool panel so that the first back press has something to close.
        tap(R.id.rcvTabEdit, 0);
        assertTrue(panel.isShown());

        // Sends both DOWN and UP, as a real key press would.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppHost.run(400);
        assertFalse(panel.isShown());
        assertFalse(editor.isFinishing());

        // With no panel left open, back shows the exit_mess dialog instead of finishing, and only
        // its OK button finishes the editor.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.exit_mess),
                ((TextView) dialog.findViewById(R.id.tvMessager)).getText().toString());
        dialog.findViewById(R.id.btnOk).performClick();
        assertTrue(editor.isFinishing());
    }
}
