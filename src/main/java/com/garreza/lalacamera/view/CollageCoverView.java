/*
 * Draws two solid bands in the collage color along opposite edges of the view and records the
 * uncovered rectangle between them. Callers pick the layout with setCollageCover and the picture
 * rotation with setDegrees, and each call invalidates. onDraw then reads the current size and runs
 * drawCollageLayout or drawDefaultLayout, chosen by the collage flag. Inside, the branch depends
 * on collageType (0 to 6) and on whether the rotation is 90 or 270. The layout methods write
 * leftM, topM, widthM and heightM while drawing, so the four getters return values from the last
 * draw and zeros before the first one.
 */
package com.garreza.lalacamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.garreza.lalacamera.R;

/**
 * This view paints only the bands. The same band bitmap is drawn twice per frame, once at each
 * edge.
 */
public class CollageCoverView extends View {
    /**
     * 选择图片拼接的类型
     */
    private int collageType;

    /**
     * 判断图片是否是拼接的
     */
    private boolean isCollage;

    /**
     * 视图宽
     */
    private int viewWidth;

    /**
     * 视图高
     */
    private int viewHeight;

    /**
     * The band built during the last draw that needed one. Each drawing branch replaces it, and
     * the cases that draw no band leave it untouched.
     */
    private Bitmap collageBitmap;

    /**
     * 第二个矩阵的左上角处X
     */
    private int secondX;

    /**
     * 第二个矩阵的左上角处Y
     */
    private int secondY;

    /**
     * 第一个矩阵的左上角处X
     */
    private int firstX;

    /**
     * 第一个矩阵的左上角处Y
     */
    private int firstY;

    /**
     * 判断图片是否旋转
     */
    private boolean rotated;

    /**
     * 旋转角度
     */
    private int degrees;
    /**
     * 矩形上部在图片中的距离
     */
    private int topM;
    /**
     * 矩形左边在图片中的距离
     */
    private int leftM;
    /**
     * 矩形宽在图片中的距离
     */
    private int widthM;
    /**
     * 矩形高在图片中的距离
     */
    private int heightM;

    /**
     * These are the values the fields hold by default anyway. The other two constructors rely on
     * those defaults, so every constructor starts uncollaged and unrotated.
     */
    public CollageCoverView(Context context) {
        super(context);
        isCollage = false;
        collageType =0;
        viewHeight = 0;
        secondY=0;
        rotated= false;
        degrees = 0;
        heightM = 0;
    }

    public CollageCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
    创建拼接块
     */
    private Bitmap createCollageBitmap(int w, int h) {
        // Allocates a new w-by-h ARGB_8888 bitmap and floods it with the color_collage resource
        // color. Bitmap.createBitmap rejects a width or height of zero or less, so each caller's
        // size formula has to come out positive for the current view size.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.color_collage));
        return bitmap;
    }

    /**
     * Returns a new bitmap turned by degrees, with filtering off. It is only called from rotated
     * branches, so degrees is 90 or 270 and the result has the input's width and height swapped;
     * the getWidth and getHeight reads that follow depend on this.
     */
    private Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /*
    图片拼接
     */
    private void drawCollageLayout(Canvas canvas) {
        // Each case covers two opposite edges with one band and leaves a middle rectangle.
        // Unrotated branches size the band from the view. Rotated branches in cases 1 to 4 and 6
        // first derive overHeight from a fixed ratio, build the band with width and height
        // exchanged, then rotate it into place. Any collageType outside 0 to 6 draws nothing and
        // keeps the previous rectangle.
        switch (collageType){
            case 0:
                if (rotated) {
                // Draws the same top and bottom bands as the unrotated branch. The band height
                // goes into leftM instead of topM, and both widthM and heightM are viewWidth.
                collageBitmap = createCollageBitmap(viewWidth, (viewHeight-viewWidth)/2);
                canvas.drawBitmap(collageBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, 0, viewHeight - (viewHeight-viewWidth)/2, new Paint(Paint.ANTI_ALIAS_FLAG));
                    leftM = (viewHeight-viewWidth) / 2;
                    topM = 0;
                    widthM = viewWidth;
                    heightM = viewWidth;
            } else {
                // Top and bottom bands of (viewHeight-viewWidth)/2 leave a viewWidth square. For
                // 1080x1920 the bands are 420 tall, the second starts at y=1500, and the rectangle
                // is top 420, 1080x1080.
                collageBitmap = createCollageBitmap(viewWidth, (viewHeight-viewWidth)/2);
                canvas.drawBitmap(collageBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, 0, viewHeight - (viewHeight-viewWidth)/2, new Paint(Paint.ANTI_ALIAS_FLAG));
                    leftM = 0;
                    topM = (viewHeight-viewWidth) / 2;
                    widthM = viewWidth;
                    heightM = viewHeight - topM*2;
            }
                break;
            case 1:
                if (rotated) {
                    // overHeight is half the height. The band is created viewHeight wide and
                    // (viewWidth-overHeight)/2 tall, then rotated into a vertical strip drawn at
                    // x=0 and at the right edge. For 1080x1920: overHeight 960, strip 60 wide,
                    // second strip at x=1020. The fields become topM 60, widthM 1920 and heightM
                    // 960, so the strip's horizontal width is stored in topM.
                    int overHeight = (viewHeight * 720)/1440;
                    collageBitmap = createCollageBitmap(viewHeight, (viewWidth - overHeight)/2);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = 0;
                    secondX = viewWidth - (viewWidth - overHeight)/2;
                    leftM = 0;
                    topM = collageBitmap.getWidth();
                    widthM = collageBitmap.getHeight();
                    heightM = viewWidth - collageBitmap.getWidth()*2;
                } else {
                    // Each band is the square's margin plus a quarter of the width. For 1080x1920:
                    // overHeight 420, band 690 tall, second band at y=1230, leaving a 1080x540
                    // middle at top 690.
                    int overHeight = (viewHeight - viewWidth)/2;
                    firstX = 0;
                    firstY = 0;
                    secondX = 0;
                    secondY = viewHeight - overHeight - viewWidth/4;
                    collageBitmap = createCollageBitmap(viewWidth, overHeight+viewWidth/4);
                    leftM = 0;
                    topM = collageBitmap.getHeight();
                    widthM = viewWidth;
                    heightM = viewHeight - topM*2;
                }
                // The offsets were set by whichever branch ran, so both branches share these two
                // draw calls.
                canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 2:
                if (rotated) {
                    // overHeight is half the width. The band is created (viewHeight-overHeight)/2
                    // wide and viewWidth tall, then rotated into horizontal strips at the top and
                    // bottom. For 1080x1920: overHeight 540, strips 690 tall, second strip at
                    // y=1230, giving leftM 690, widthM 540 and heightM 1080.
                    int overHeight = (viewWidth * 960)/1920;
                    collageBitmap = createCollageBitmap((viewHeight - overHeight)/2, viewWidth);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = viewHeight - (viewHeight - overHeight)/2;
                    secondX = 0;
                    leftM = collageBitmap.getHeight();
                    topM = 0;
                    widthM = viewHeight - collageBitmap.getHeight()*2;
                    heightM = viewWidth;
                } else {
                    // Vertical strips a sixth of the width sit at the left edge and at 5/6. For
                    // width 1080 they are 180 wide at x=0 and x=900, leaving 720 between them.
                    firstX = 0;
                    firstY = 0;
                    secondX = viewWidth*5/6;
                    secondY = 0;
                    collageBitmap = createCollageBitmap(viewWidth/6, viewHeight);
                    leftM = collageBitmap.getWidth();
                    topM = 0;
                    widthM = viewWidth - collageBitmap.getWidth()*2;
                    heightM = viewHeight;
                }
                canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 3:
                if (rotated) {
                    // Same shape as rotated case 1, but overHeight is a third of the height.
                    // Height 1920 gives 640, a 220-wide strip for width 1080, and heightM 640.
                    int overHeight = (viewHeight * 480)/1440;
                    collageBitmap = createCollageBitmap(viewHeight, (viewWidth - overHeight)/2);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = 0;
                    secondX = viewWidth - (viewWidth - overHeight)/2;
                    leftM = 0;
                    topM = collageBitmap.getWidth();
                    widthM = collageBitmap.getHeight();
                    heightM = viewWidth - collageBitmap.getWidth()*2;
                } else {
                    // The band is the square's margin plus a third of the width. For 1080x1920 it
                    // is 420+360=780 tall, the second band starts at y=1140, and the middle is
                    // 1080x360.
                    int overHeight = (viewHeight - viewWidth)/2;
                    collageBitmap = createCollageBitmap(viewWidth, overHeight+viewWidth/3);
                    firstX = 0;
                    firstY = 0;
                    secondX = 0;
                    secondY = viewHeight - overHeight - viewWidth/3;
                    leftM = 0;
                    topM =  collageBitmap.getHeight();
                    widthM = viewWidth;
                    heightM = viewHeight - topM*2;
                }
                canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 4:
                if (rotated) {
                    // Same shape as rotated case 2, but overHeight is a third of the width. Width
                    // 1080 gives 360, strips (1920-360)/2=780 tall, and widthM 360.
                    int overHeight = (viewWidth * 640)/1920;
                    collageBitmap = createCollageBitmap((viewHeight - overHeight)/2, viewWidth);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = viewHeight - (viewHeight - overHeight)/2;
                    secondX = 0;
                    leftM = collageBitmap.getHeight();
                    topM = 0;
                    widthM = viewHeight - collageBitmap.getHeight()*2;
                    heightM = viewWidth;
                } else {
                    // Strips are sized so the middle is a third of the height wide. For 1080x1920
                    // they are (1080-640)/2=220 wide at x=0 and x=860, leaving 640x1920.
                    int overHeight = (viewWidth - viewHeight/3)/2;
                    collageBitmap = createCollageBitmap(overHeight, viewHeight);
                    firstX = 0;
                    firstY = 0;
                    secondX = viewWidth - overHeight;
                    secondY = 0;
                    leftM = collageBitmap.getWidth();
                    topM = 0;
                    widthM = viewWidth - collageBitmap.getWidth()*2;
                    heightM = viewHeight;
                }
                canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 5:
                if (rotated) {
                    // Both branches of case 5 match case 0 exactly.
                    collageBitmap = createCollageBitmap(viewWidth, (viewHeight-viewWidth)/2);
                    canvas.drawBitmap(collageBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                    canvas.drawBitmap(collageBitmap, 0, viewHeight - (viewHeight-viewWidth)/2, new Paint(Paint.ANTI_ALIAS_FLAG));
                    leftM = (viewHeight-viewWidth) / 2;
                    topM = 0;
                    widthM = viewWidth;
                    heightM = viewWidth;
                } else {
                    collageBitmap = createCollageBitmap(viewWidth, (viewHeight-viewWidth)/2);
                    canvas.drawBitmap(collageBitmap, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));
                    canvas.drawBitmap(collageBitmap, 0, viewHeight - (viewHeight-viewWidth)/2, new Paint(Paint.ANTI_ALIAS_FLAG));
                    leftM = 0;
                    topM = (viewHeight-viewWidth) / 2;
                    widthM = viewWidth;
                    heightM = viewHeight - topM*2;
                }
                break;
            case 6:
                if (rotated) {
                    // Same shape as rotated case 2, but overHeight is two thirds of the width.
                    // Width 1080 gives 720, strips 600 tall, and widthM 720.
                    int overHeight = (viewWidth * 1280)/1920;
                    collageBitmap = createCollageBitmap((viewHeight - overHeight)/2, viewWidth);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = viewHeight - (viewHeight - overHeight)/2;
                    secondX = 0;
                    leftM = collageBitmap.getHeight();
                    topM = 0;
                    widthM = viewHeight - collageBitmap.getHeight()*2;
                    heightM = viewWidth;
                } else {
                    // In integer steps, viewWidth/3 times viewHeight divided by viewWidth/2 gives
                    // a middle width of two thirds of the height. For 1080x1440 that is
                    // 360*1440/540=960, so the strips are 60 wide and the middle is 960x1440.
                    int overHeight = (viewWidth - (viewWidth/3 * viewHeight)/(viewWidth/2))/2;
                    collageBitmap = createCollageBitmap(overHeight, viewHeight);
                    firstX = 0;
                    firstY = 0;
                    secondX = viewWidth - overHeight;
                    secondY = 0;
                    leftM = collageBitmap.getWidth();
                    topM = 0;
                    widthM = viewWidth - collageBitmap.getWidth()*2;
                    heightM = viewHeight;
                }
                canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;

        }
    }

    /**
     * All four getters are rewritten on every draw by the layout methods, so they describe the
     * layout of the last onDraw, not of a pending setCollageCover or setDegrees.
     */
    public int getWidthM() {
        return widthM;
    }

    public int getHeightM() {
        return heightM;
    }

    public int getLeftM() {
        return leftM;
    }

    public int getTopM() {
        return topM;
    }

    /**
     * Unrotated cases 0 and 5 draw no band and report the whole view. Rotated case 0 also draws
     * nothing but reports the view with width and height swapped. The remaining cases draw bands
     * that split the view by fixed fractions instead of around a square.
     */
    private void drawDefaultLayout(Canvas canvas) {
        switch (collageType){
            case 0:
                if (rotated) {
                    leftM = 0;
                    topM = 0;
                    // getHeight and getWidth equal viewHeight and viewWidth, which onDraw has just
                    // set; here they are stored crosswise.
                    widthM = this.getHeight();
                    heightM = this.getWidth();
                }else {
                    leftM = 0;
                    topM = 0;
                    widthM = viewWidth;
                    heightM = viewHeight;
                }
                break;
            case 1:
                if (rotated) {
                    // overHeight is two thirds of the height. After rotation the strip is
                    // viewHeight tall, so widthM = viewHeight gives the same value the collage
                    // variant reads from the bitmap.
                    int overHeight = (viewHeight * 960)/1440;
                    collageBitmap = createCollageBitmap(viewHeight, (viewWidth - overHeight)/2);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = 0;
                    secondX = viewWidth - (viewWidth - overHeight)/2;
                    leftM = 0;
                    topM = collageBitmap.getWidth();
                    widthM = viewHeight;
                    heightM = viewWidth - collageBitmap.getWidth()*2;
                } else {
                    // Bands a quarter of the height sit at the top and from 3/4 down. Height 1920
                    // gives 480-tall bands at y=0 and y=1440, leaving 960 in the middle.
                    int overHeight = viewHeight * 3/4;
                    firstX = 0;
                    firstY = 0;
                    secondX = 0;
                    secondY = overHeight;
                    collageBitmap = createCollageBitmap(viewWidth, viewHeight/4);
                    leftM = 0;
                    topM = collageBitmap.getHeight();
                    widthM = viewWidth;
                    heightM = viewHeight - topM*2;
                }
                canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 2:
                if (rotated) {
                    // overHeight is 3/8 of the width. Width 1080 gives 405, and with integer
                    // division the strips are (1920-405)/2=757 tall, so widthM is 1920-1514=406.
                    int overHeight = (viewWidth * 720)/1920;
                    collageBitmap = createCollageBitmap((viewHeight - overHeight)/2, viewWidth);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = viewHeight - (viewHeight - overHeight)/2;
                    secondX = 0;
                    leftM = collageBitmap.getHeight();
                    topM = 0;
                    widthM = viewHeight - collageBitmap.getHeight()*2;
                    heightM = viewWidth;
                } else {
                    // Strips a quarter of the width sit at each side. Width 1080 gives 270-wide
                    // strips at x=0 and x=810 and a 540 middle.
                    firstX = 0;
                    firstY = 0;
                    secondX = viewWidth*3/4;
                    secondY = 0;
                    collageBitmap = createCollageBitmap(viewWidth/4, viewHeight);
                    leftM = collageBitmap.getWidth();
                    topM = 0;
                    widthM = viewWidth - collageBitmap.getWidth()*2;
                    heightM = viewHeight;
                }
                canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 3:
                if (rotated) {
                    // overHeight is 4/9 of the height; otherwise this matches rotated case 1 of
                    // this method.
                    int overHeight = (viewHeight * 640)/1440;
                    collageBitmap = createCollageBitmap(viewHeight, (viewWidth - overHeight)/2);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = 0;
                    secondX = viewWidth - (viewWidth - overHeight)/2;
                    leftM = 0;
                    topM = collageBitmap.getWidth();
                    widthM = viewHeight;
                    heightM = viewWidth - collageBitmap.getWidth()*2;
                } else {
                    // Splits the height into thirds. Height 1920 gives 640-tall bands at y=0 and
                    // y=1280 and a 640 middle.
                    int overHeight = viewHeight * 2/3;
                    firstX = 0;
                    firstY = 0;
                    secondX = 0;
                    secondY = overHeight;
                    collageBitmap = createCollageBitmap(viewWidth, viewHeight/3);
                    leftM = 0;
                    topM = collageBitmap.getHeight();
                    widthM = viewWidth;
                    heightM = viewHeight - topM*2;
                }
                canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 4:
                if (rotated) {
                    // overHeight is a quarter of the width. Width 1080 gives 270 and strips
                    // (1920-270)/2=825 tall.
                    int overHeight = (viewWidth * 480)/1920;
                    collageBitmap = createCollageBitmap((viewHeight - overHeight)/2, viewWidth);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = viewHeight - (viewHeight - overHeight)/2;
                    secondX = 0;
                    leftM = collageBitmap.getHeight();
                    topM = 0;
                    widthM = viewHeight - collageBitmap.getHeight()*2;
                    heightM = viewWidth;
                } else {
                    // Splits the width into thirds. Width 1080 gives 360-wide strips at x=0 and
                    // x=720, leaving 360.
                    firstX = 0;
                    firstY = 0;
                    secondX = viewWidth*2/3;
                    secondY = 0;
                    collageBitmap = createCollageBitmap(viewWidth/3, viewHeight);
                    leftM = collageBitmap.getWidth();
                    topM = 0;
                    widthM = viewWidth - collageBitmap.getWidth()*2;
                    heightM = viewHeight;
                }
                canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
            case 5:
                if (rotated) {
                    // This branch draws its bands inside itself, because unrotated case 5 draws
                    // none. overHeight is 3/4 of the width: 810 for width 1080, giving 555-tall
                    // strips for height 1920.
                    int overHeight = (viewWidth * 1440)/1920;
                    collageBitmap = createCollageBitmap((viewHeight - overHeight)/2, viewWidth);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = viewHeight - (viewHeight - overHeight)/2;
                    secondX = 0;
                    leftM = collageBitmap.getHeight();
                    topM = 0;
                    widthM = viewHeight - collageBitmap.getHeight()*2;
                    heightM = viewWidth;
                    canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                    canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                } else {
                    // Like unrotated case 0, this reports the whole view.
                    leftM = 0;
                    topM = 0;
                    widthM = viewWidth;
                    heightM = viewHeight;
                }
                break;
            case 6:
                if (rotated) {
                    // overHeight is half the width, the same shape as rotated case 2 of the
                    // collage layout.
                    int overHeight = (viewWidth * 960)/1920;
                    collageBitmap = createCollageBitmap((viewHeight - overHeight)/2, viewWidth);
                    collageBitmap = rotateBitmap(collageBitmap);
                    firstY = 0;
                    firstX = 0;
                    secondY = viewHeight - (viewHeight - overHeight)/2;
                    secondX = 0;
                    leftM = collageBitmap.getHeight();
                    topM = 0;
                    widthM = viewHeight - collageBitmap.getHeight()*2;
                    heightM = viewWidth;
                } else {
                    // Same sixth-of-width strips as unrotated case 2 of the collage layout.
                    firstX = 0;
                    firstY = 0;
                    secondX = viewWidth*5/6;
                    secondY = 0;
                    collageBitmap = createCollageBitmap(viewWidth/6, viewHeight);
                    leftM = collageBitmap.getWidth();
                    topM = 0;
                    widthM = viewWidth - collageBitmap.getWidth()*2;
                    heightM = viewHeight;
                }
                canvas.drawBitmap(collageBitmap, firstX, firstY, new Paint(Paint.ANTI_ALIAS_FLAG));
                canvas.drawBitmap(collageBitmap, secondX, secondY, new Paint(Paint.ANTI_ALIAS_FLAG));
                break;
        }
    }

    /**
     * 对外提供接口，设置图片旋转的度数
     *
     * @param degrees 旋转的度数
     */
    public void setDegrees(int degrees) {
        this.degrees = degrees;
        // Only 90 and 270 select the rotated branches; 0, 180 or any other value keeps the
        // unrotated layouts. The invalidate below makes the next onDraw recompute the bands and
        // rectangle.
        if (degrees == 90 || degrees == 270) {
            rotated = true;
        } else {
            rotated = false;
        }
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is read again on every draw, so bands and rectangle follow a resize on the next
        // frame.
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (isCollage == false) {
            drawDefaultLayout(canvas);
        } else {
            drawCollageLayout(canvas);
        }
    }

    /**
     * 设置是否需要拼接
     * @param isCollage 是否拼接
     * @param collageType 拼接的布局样式
     */
    public void setCollageCover(boolean isCollage, int collageType) {
        // Both values take effect only on the redraw that invalidate schedules. Until then the
        // rectangle getters still describe the old layout.
        this.isCollage = isCollage;
        this.collageType = collageType;
        invalidate();
    }
}
