/*
 * Stamps a sequence of asset images along the path a finger traces on the view, each turned to
 * follow the stroke direction. initView lists the files under draw/0 and loads the first one, and
 * setStyleId switches to the folder named by the style id. onTouchEvent builds the path from DOWN
 * and MOVE events and redraws on each move. draw paints stamps only while setDraw(true) is in
 * effect. On UP the listener from setOnActionUpSave runs, then the path is cleared.
 */
package com.garreza.lalacamera.view;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import unnamed.ImageUtils;
import unnamed.Logger;

/*
沿手指拖动的路径绘制素材图片，手指抬起时通知监听者。
 */
public class DrawView extends View {
    private Paint paint;
    private Path path;
    Context context;
    private Bitmap bitmap;
    private float strokeWidth;
    float touchX, touchY;
    float halfWidth, halfHeight;
    private int color = Color.BLACK;//初始的画笔颜色
    PathMeasure pathMeasure;//用于取画笔的坐标以及角度
    float[] position = new float[2];//用于存储位置的数据
    float[] tangent = new float[2];//用于存储角度正切值的数据
    private int styleId = 0;//草图的类型
    /**
     * Asset file names in the current style folder. loadBitmap indexes into this list, and draw
     * cycles through it in order.
     */
    private ArrayList<String> fileNames = new ArrayList<String>();

    public DrawView(Context context) {
        super(context);
        initView(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DrawView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    /**
     * Random.nextInt throws on an empty list, so the style folder must hold at least one file.
     * This bitmap is scaled to 160x160, twice the 80x80 used elsewhere.
     */
    private void loadRandomBitmap() {
        Random random = new Random();
        int num = random.nextInt(fileNames.size());
        bitmap = loadBitmap(num);
        bitmap = Bitmap.createScaledBitmap(bitmap, 160, 160, false);
        halfWidth = bitmap.getWidth() / 2;
        halfHeight = bitmap.getHeight() / 2;
    }

    private void initView(Context context) {
        this.context = context;
        // The folder starts at 0 to match styleId's initial value, which loadBitmap uses to build
        // the asset path.
        fileNames = ImageUtils.listAssets(getContext(), "draw/" + 0);
        initDrawing();
        for (int i = 0; i < fileNames.size(); i++) {
            Logger.log(fileNames.get(i).toString());
        }
    }

    private void initDrawing() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);//画笔形状
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);

        strokeWidth = 5;
        paint.setStrokeWidth(strokeWidth);
        //加载图片
        bitmap = loadBitmap(0);
        bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, false);
        halfWidth = bitmap.getWidth() / 2;
        halfHeight = bitmap.getHeight() / 2;
        path = new Path();
    }

    public void setStyleId(int id) {
        styleId = id;
        fileNames = ImageUtils.listAssets(getContext(), "draw/" + styleId);
        loadRandomBitmap();
    }

    private boolean drawing = false;

    public boolean getDrawing() {
        return drawing;
    }

    /**
     * Reads the named file from the current style folder in assets, so index must be within
     * fileNames. On an IOException the stack trace is printed and null is returned.
     */
    public Bitmap loadBitmap(int index) {
        String file = fileNames.get(index);
        String path = "draw/" + styleId + "/" + file;
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = assetManager.open(path);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private int fileIndex = 0;

    @Override
    public void draw(Canvas canvas) {
        if (drawing == true) {
            // num and the first offset use the width of whatever bitmap is current on entry: 160
            // right after setStyleId, 80 after any earlier stamp. With an 80 bitmap and a
            // 500-pixel path, num is 6 and stamps sit at 80, 160, and so on up to 480.
            float distance = bitmap.getWidth();
            //取路径
            pathMeasure = new PathMeasure(path, false);
            //确定画笔规律
            int num = (int) pathMeasure.getLength() / bitmap.getWidth();
            // Restarting at 0 every frame keeps each position's image fixed as the stroke grows,
            // so the sequence always starts again from the first file.
            fileIndex = 0;
            for (int i = 0; i < num; i++) {
                pathMeasure.getPosTan(distance, position, tangent);//当前位置
                // atan2 of the tangent gives the stroke direction. A tangent of (0, 1), straight
                // down the screen, yields 90 degrees.
                float degrees = (float) (Math.atan2(tangent[1], tangent[0]) * 180.0 / Math.PI);//弧度算出角度
                canvas.save();
                // translate uses the halves of the bitmap from before the reload below. With every
                // stamp at 80x80 both halves are 40, which centres the stamp on the path point.
                canvas.translate(position[0] - halfWidth, position[1] - halfHeight);//把画布移到当前位置
                canvas.rotate(degrees, halfWidth, halfHeight);//旋转画布
                bitmap = loadBitmap(fileIndex);
                bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, false);
                halfWidth = bitmap.getWidth() / 2;
                halfHeight = bitmap.getHeight() / 2;
                canvas.drawBitmap(bitmap, 0, 0, new Paint());
                canvas.restore();
                distance += bitmap.getWidth();//实现间距
                fileIndex++;
                if (fileIndex == fileNames.size()) {
                    fileIndex = 0;
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new DOWN discards the previous stroke, so only the current gesture's stamps
                // show.
                path.reset();
                path.moveTo(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(touchX, touchY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // listener is used without a null check, so setOnActionUpSave must be called
                // before the first finger lift. It runs while path still holds the stroke.
                listener.onActionUp();
                path.reset();
                invalidate();
                paint.setXfermode(null);//清除画笔模式
                break;
        }
        // Returning true claims the whole gesture, so MOVE and UP keep arriving after DOWN.
        return true;
    }

    public interface ActionUpListener {
        void onActionUp();
    }

    private ActionUpListener listener;

    public void setColor(String color) {
        invalidate();
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse.
        this.color = Color.parseColor(color);
        paint.setColor(this.color);
    }

    public void setDraw(boolean drawing) {
        // This does not invalidate, so the change shows on the next redraw, for example the next
        // MOVE event.
        this.drawing = drawing;
    }

    public void setOnActionUpSave(ActionUpListener listener) {
        this.listener = listener;
    }
}
