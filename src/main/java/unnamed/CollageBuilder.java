/*
 * Renders several bitmaps into one new w-by-h ARGB_8888 bitmap in one of six fixed layouts. It
 * paints all images first. When hasBorder is set, it then clips to the canvas rectangle and
 * strokes a white frame and white dividers on the same seams, so images never cover the lines.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import java.util.ArrayList;

public class CollageBuilder {

    /**
     * bmArr must hold at least as many bitmaps as the layout reads: two for types 1 and 2, three
     * for 3 and 4, four for 5, and six for 6. Fewer throws IndexOutOfBoundsException. Any other
     * type returns a transparent bitmap, with only the frame if hasBorder is set.
     */
    public static Bitmap compose(ArrayList<Bitmap> bmArr, int type, int w, int h, boolean hasBorder) {
        Path path = new Path();
        // The 40 px stroke is centred on the canvas edge, so after the clip only its inner 20 px
        // show, matching the 20 px dividers.
        Paint pBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
        pBorder.setColor(Color.WHITE);
        pBorder.setStyle(Paint.Style.STROKE);
        pBorder.setStrokeWidth(40f);
        Paint pGhepLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        pGhepLine.setColor(Color.WHITE);
        pGhepLine.setStyle(Paint.Style.STROKE);
        pGhepLine.setStrokeWidth(20);
        Bitmap resultBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        switch (type) {
            // Types 1 to 4 draw at native size, so each bitmap must already fit its strip, and a
            // later bitmap covers an earlier one where they overlap. Offsets use integer division:
            // h = 1000 in type 3 gives rows at 0, 333 and 666.
            case 1:
                canvas.drawBitmap(bmArr.get(0), 0, 0, null);
                canvas.drawBitmap(bmArr.get(1), 0, h / 2, null);
                break;

            case 2:
                canvas.drawBitmap(bmArr.get(0), 0, 0, null);
                canvas.drawBitmap(bmArr.get(1), w / 2, 0, null);
                break;

            case 3:
                canvas.drawBitmap(bmArr.get(0), 0, 0, null);
                canvas.drawBitmap(bmArr.get(1), 0, h / 3, null);
                canvas.drawBitmap(bmArr.get(2), 0, h * 2 / 3, null);
                break;

            case 4:
                canvas.drawBitmap(bmArr.get(0), 0, 0, null);
                canvas.drawBitmap(bmArr.get(1), w / 3, 0, null);
                canvas.drawBitmap(bmArr.get(2), w * 2 / 3, 0, null);
                break;

            // Types 5 and 6 stretch each whole bitmap into its Rect: a 2x2 grid here, and three
            // columns by two rows in type 6.
            case 5:
                canvas.drawBitmap(bmArr.get(0), null, new Rect(0, 0, w / 2, h / 2), null);
                canvas.drawBitmap(bmArr.get(1), null, new Rect(w / 2, 0, w, h / 2), null);
                canvas.drawBitmap(bmArr.get(2), null, new Rect(0, h / 2, w / 2, h), null);
                canvas.drawBitmap(bmArr.get(3), null, new Rect(w / 2, h / 2, w, h), null);
                break;

            case 6:
                canvas.drawBitmap(bmArr.get(0), null, new Rect(0, 0, w / 3, h / 2), null);
                canvas.drawBitmap(bmArr.get(1), null, new Rect(w / 3, 0, w * 2 / 3, h / 2), null);
                canvas.drawBitmap(bmArr.get(2), null, new Rect(w * 2 / 3, 0, w, h / 2), null);
                canvas.drawBitmap(bmArr.get(3), null, new Rect(0, h / 2, w / 3, h), null);
                canvas.drawBitmap(bmArr.get(4), null, new Rect(w / 3, h / 2, w * 2 / 3, h), null);
                canvas.drawBitmap(bmArr.get(5), null, new Rect(w * 2 / 3, h / 2, w, h), null);
                break;

        }

        if (hasBorder) {
            path.moveTo(0, 0);
            path.lineTo(w, 0);
            path.lineTo(w, h);
            path.lineTo(0, h);
            path.lineTo(0, 0);

            path.close();
            canvas.clipPath(path);
            canvas.drawPath(path, pBorder);

            // Each divider uses the same seam coordinates as the drawing above, so a 20 px line
            // covers 10 px of each neighbouring image.
            switch (type) {
                case 1:
                    canvas.drawLine(0, h / 2, w, h / 2, pGhepLine);
                    break;
                case 2:
                    canvas.drawLine(w / 2, 0, w / 2, h, pGhepLine);
                    break;

                case 3:
                    canvas.drawLine(0, h / 3, w, h / 3, pGhepLine);
                    canvas.drawLine(0, h * 2 / 3, w, h * 2 / 3, pGhepLine);
                    break;

                case 4:
                    canvas.drawLine(w / 3, 0, w / 3, h, pGhepLine);
                    canvas.drawLine(w * 2 / 3, 0, w * 2 / 3, h, pGhepLine);
                    break;

                case 5:
                    canvas.drawLine(0, h / 2, w, h / 2, pGhepLine);
                    canvas.drawLine(w / 2, 0, w / 2, h, pGhepLine);
                    break;

                case 6:
                    canvas.drawLine(0, h / 2, w, h / 2, pGhepLine);
                    canvas.drawLine(w / 3, 0, w / 3, h, pGhepLine);
                    canvas.drawLine(w * 2 / 3, 0, w * 2 / 3, h, pGhepLine);
                    break;

                default:
                    break;
            }
        }

        return resultBitmap;
    }

}
