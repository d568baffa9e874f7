/*
 * Static helpers for images and media: unit conversion, building a frame bitmap from eight asset
 * pieces, loading assets, overlaying bitmaps, finding the newest gallery item, listing assets, and
 * deleting a file followed by a media-scan broadcast. frameBitmap loads its pieces through
 * loadAsset; the methods share no state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 	Useful utilities to process images
 */
public class ImageUtils {
	
	/**
	 * applyDimension scales by both screen density and the user's font scale; the cast then
	 * truncates toward zero.
	 */
	public static int spToPx(float sp, Context context) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				sp,
				context.getResources().getDisplayMetrics()
				);
	}
	
	public static int dpToPx(Context context, float dp) {
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Truncates rather than rounds: 10 dp at density 2.625 gives 26.25, so 26 px.
        int px = (int) (dp * (displayMetrics.density));       
		return px;
	}

	/**
	 * Corner pieces are drawn at native size in the four corners of a width-by-height canvas, and
	 * edge pieces are stretched to fill the gaps between them, leaving the inside transparent. All
	 * eight pieces under border/border_<borderId>/ must exist as decodable assets, because their
	 * sizes are read directly.
	 */
	public static Bitmap frameBitmap(Context context, int width, int height, int borderId) {

        Bitmap bmResult = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvasResult = new Canvas(bmResult);
		Bitmap bBottom = loadAsset(context, "border/border_" + borderId + "/b.png");
		Bitmap bLeft = loadAsset(context, "border/border_" + borderId + "/l.png");
		Bitmap bLeftBottom = loadAsset(context, "border/border_" + borderId + "/l-b.png");
		Bitmap bLeftTop = loadAsset(context, "border/border_" + borderId + "/l-t.png");
		Bitmap bRight = loadAsset(context, "border/border_" + borderId + "/r.png");
		Bitmap bRightBottom = loadAsset(context, "border/border_" + borderId + "/r-b.png");
		Bitmap bRightTop = loadAsset(context, "border/border_" + borderId + "/r-t.png");
		Bitmap bTop = loadAsset(context, "border/border_" + borderId + "/t.png");
        // corners
        canvasResult.drawBitmap(bLeftTop, 0, 0f, null);
        canvasResult.drawBitmap(bRightTop, width - bRightTop.getWidth(), 0, null);
        canvasResult.drawBitmap(bLeftBottom, 0, height - bLeftBottom.getHeight(), null);
        canvasResult.drawBitmap(bRightBottom, width - bRightBottom.getWidth(), height - bRightBottom.getHeight(), null);
        // edges stretched between the corners
        canvasResult.drawBitmap(bTop, null, new Rect(bLeftTop.getWidth(), 0, width - bRightTop.getWidth(), bTop.getHeight()), null);
        // Each edge spans the gap between its two corners. With width 500 and 40 px wide bottom
        // corners, the bottom piece stretches across x 40 to 460.
        canvasResult.drawBitmap(bBottom, null, new Rect(bLeftBottom.getWidth(), height - bBottom.getHeight(), width - bRightBottom.getWidth(), height), null);
        canvasResult.drawBitmap(bLeft, null, new Rect(0, bLeftTop.getHeight(), bLeft.getWidth(), height - bLeftBottom.getHeight()), null);
        canvasResult.drawBitmap(bRight, null, new Rect(width - bRight.getWidth(), bRightTop.getHeight(), width, height - bRightBottom.getHeight()), null);

		return bmResult;
	}

	/**
	 * Returns null when the asset cannot be opened or decodeStream cannot decode it.
	 */
	public static Bitmap loadAsset(Context context, String name) {
		AssetManager assetManager = context.getResources().getAssets();
		InputStream istr = null;
		Bitmap bitmap = null;
		try {
			istr = assetManager.open(name);
			bitmap = BitmapFactory.decodeStream(istr);
			istr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Copies bmDst into a new bitmap of the same size and config, then draws bmSrc on top,
	 * stretched to that size without filtering. Transparent parts of bmSrc leave bmDst visible.
	 */
	public static Bitmap overlayBitmap(Bitmap bmDst, Bitmap bmSrc) {
		Bitmap bmOverlay = Bitmap.createBitmap(bmDst.getWidth(), bmDst.getHeight(), bmDst.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmDst, new Matrix(), null);
        canvas.drawBitmap(Bitmap.createScaledBitmap(bmSrc, bmDst.getWidth(), bmDst.getHeight(), false), new Matrix(), null);
        return bmOverlay;
	}

	public static String latestImagePath(Context context) {
		// Both queries sort ascending by DATE_ADDED, so the last row of each cursor is the newest
		// image or video.
		String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				proj,
				null,
				null,
				MediaStore.Images.Media.DATE_ADDED);
		String[] projVideo = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED};
		Cursor cursorVideo = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projVideo,
				null,
				null,
				MediaStore.Video.Media.DATE_ADDED);

		String imageDate = "";
		String imagePath = "";
		int count = cursor.getCount();
		if (count != 0) {
			cursor.moveToPosition(count - 1);

			int columnIndex = cursor
					.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);

			imageDate = cursor.getString(columnIndex);
			imagePath = cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.DATA));
		}
		cursor.close();

		String videoDate = "";
		String videoPath = "";
		count = cursorVideo.getCount();
		if (count != 0) {
			cursorVideo.moveToPosition(count - 1);

			int columnIndex = cursorVideo
					.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

			videoPath = cursorVideo.getString(cursorVideo
					.getColumnIndex(MediaStore.Video.Media.DATA));
			videoDate = cursorVideo.getString(columnIndex);
		}
		cursorVideo.close();

		// The dates compare as strings, which matches numeric order when both have the same number
		// of digits. A tie, or no images at all, returns the video path. If neither images nor
		// videos exist, the result is the empty string.
		return imageDate.compareTo(videoDate) <= 0 ? videoPath : imagePath;
	}
	
	/**
	 * Returns the entry names directly under pathAsset, or an empty list if listing throws.
	 */
	public static ArrayList<String> listAssets(Context context, String pathAsset) {
		ArrayList<String> result = new ArrayList<String>();
        AssetManager assetManager = context.getAssets();
        String[] files = new String[0];
        try {
            files = assetManager.list(pathAsset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < Arrays.asList(files).size(); i++) {
        	result.add(Arrays.asList(files).get(i));
        }
        return result;
    }
	
	public static void deleteFileAndScan(Context context, String path) {
		File file = new File(path);
		file.delete();
		// The scan broadcast for the path is sent after the delete, whether or not the delete
		// succeeded.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}

}
