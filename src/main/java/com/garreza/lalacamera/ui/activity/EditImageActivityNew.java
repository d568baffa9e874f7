/*
 * Edits one image, passed as the "path" extra, through several tools. Glide decodes the image into
 * meshView, and the result becomes the starting bitmap and sizes the container to fit the screen.
 * Tab taps open a tool fragment in a panel that slides up. The public setters change stored
 * settings, and each change re-renders: smoothing runs in the background from originalBitmap and
 * makes its output the new baseBitmap. applyFilters then rebuilds the whole filter chain over that
 * base and shows the output in meshView. Drawing strokes are snapshotted into a bounded undo
 * stack, and saving captures the image container as it looks on screen.
 */
package com.garreza.lalacamera.ui.activity;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.garreza.lalacamera.R;
import com.garreza.lalacamera.utils.AmniXSkinSmooth;
import com.garreza.lalacamera.view.DrawView;
import com.garreza.lalacamera.view.MeshView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdjustFragment;
import unnamed.BaseFragment;
import unnamed.BeautyFragment;
import unnamed.BorderFragment;
import unnamed.BrightnessFilter;
import unnamed.BrushFragment;
import unnamed.ContrastFilter;
import unnamed.ExitDialog;
import unnamed.ExposureFilter;
import unnamed.FadeFilter;
import unnamed.FilterChain;
import unnamed.FilterFactory;
import unnamed.FilterFragment;
import unnamed.FilterModel;
import unnamed.ImageFilterProcessor;
import unnamed.ImageUtils;
import unnamed.Logger;
import unnamed.PhotoSaver;
import unnamed.SaturationFilter;
import unnamed.SharpnessFilter;
import unnamed.TabAdapter;
import unnamed.VignetteFilter;
import unnamed.ViewAnimations;
import unnamed.WarmthFilter;

public class EditImageActivityNew extends AppCompatActivity {

    private String imagePath;
    private RecyclerView toolsRecycler;
    private TabAdapter toolsAdapter;
    /**
     * originalBitmap is the decoded image, and baseBitmap is what filters start from (the
     * original, or the latest smoothed result). resultBitmap holds the last chain output.
     */
    private Bitmap baseBitmap, originalBitmap, resultBitmap, smoothedBitmap;
    public Bitmap thumbnail;
    private ImageView backButton, saveButton, cancelButton, okButton;
    private RelativeLayout.LayoutParams imageLayoutParams;
    private RelativeLayout imageContainer, drawLayout;
    private AmniXSkinSmooth skinSmoother;
    private AsyncTask smoothTask;
    private MeshView meshView;
    private ProgressBar progressBar;
    /**
     * Each adjustment's starting value is the one applyFilters treats as neutral, so a fresh
     * editor adds no filter for it.
     */
    private int screenWidth, brightness = 50, contrast = 50, exposure = 50, saturation = 100,
            warmth = 50, vignette = 0, sharpness = 30, fade = 0, pendingDrawMode = -1,
            drawMode = 0, skinType = 0, borderType = 0, drawType = 0, blurValue = 0, smoothValue = 0, smoothAmount;
    private FilterChain filterChain;
    private ImageFilterProcessor filterProcessor;
    private FrameLayout toolsFrame;
    private RelativeLayout mainLayout;
    /**
     * Snapshots of the drawing layer. The newest entry is always at the end of each list.
     */
    private ArrayList<Bitmap> undoStack, redoStack;
    private FilterModel skinFilter;
    private ImageView saveDrawButton, borderImage;
    private DrawView drawView;
    private int smoothRadius;

    private int fitMode(Bitmap bitmap) {
        // Reads the laid-out size, so this gives meaningful ratios only once mainLayout has been
        // measured.
        int mainLayoutWidth = mainLayout.getWidth();
        int mainLayoutHeight = mainLayout.getHeight();

        float widthRatio = (float) bitmap.getWidth() / (float) mainLayoutWidth;
        float heightRatio = (float) bitmap.getHeight() / (float) mainLayoutHeight;
        // 0 means width limits the fit and 1 means height does. Example: a 4000x3000 image in a
        // 1080x1600 layout gives 3.70 against 1.875, so 0.
        if (widthRatio > heightRatio) {
            return 0;
        } else {
            return 1;
        }
    }

    private Bitmap cropToSquare(Bitmap bmp) {
        Bitmap squareBitmap, scaledBmp;
        int minSide = 160;

        // An integer divisor that brings the shorter side close to 160px. It is 0 when that side
        // is already under 160, and then the bitmap keeps its size.
        int factor = 0;
        if (bmp.getWidth() > bmp.getHeight()) {
            factor = bmp.getHeight() / minSide;
        } else {
            factor = bmp.getWidth() / minSide;
        }

        if (factor != 0) {
            scaledBmp = Bitmap.createScaledBitmap(
                    bmp,
                    bmp.getWidth() / factor,
                    bmp.getHeight() / factor,
                    false
            );
        } else {
            scaledBmp = Bitmap.createScaledBitmap(
                    bmp,
                    bmp.getWidth(),
                    bmp.getHeight(),
                    false
            );
        }

        // Centre crop to a square of the shorter side. Example: 4000x3000 gives factor 18 and
        // 222x166, then a 166x166 crop starting at x = 111 - 83 = 28.
        if (scaledBmp.getWidth() >= scaledBmp.getHeight()) {
            squareBitmap = Bitmap.createBitmap(
                    scaledBmp,
                    scaledBmp.getWidth() / 2 - scaledBmp.getHeight() / 2,
                    0,
                    scaledBmp.getHeight(),
                    scaledBmp.getHeight()
            );
        } else {
            squareBitmap = Bitmap.createBitmap(
                    scaledBmp,
                    0,
                    scaledBmp.getHeight() / 2 - scaledBmp.getWidth() / 2,
                    scaledBmp.getWidth(),
                    scaledBmp.getWidth()
            );
        }
        return squareBitmap;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d("devlog", "onClick");
            if (v == backButton) {
                confirmExit();
            } else if (v == saveButton) {
                confirmSave();
            } else if (v == saveDrawButton && toolsFrame.isShown()) {
                if (meshView.getShowing()) {
                    meshView.setShowing(false);
                }
                if (drawView.getDrawing()) {
                    drawView.setDraw(false);
                }
                ViewAnimations.slideDownOut(toolsFrame, getSupportFragmentManager());
            }
        }
    };

    private void showToolFragment(BaseFragment fragment) {
        // Every tool starts with drawing and the mesh off. A tool that needs one turns it back on
        // after this call.
        if (drawView.getDrawing()) {
            drawView.setDraw(false);
        }

        if (meshView.getShowing()) {
            meshView.setShowing(false);
        }
        ViewAnimations.slideUpIn(toolsFrame);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frameEditImage, fragment)
                .commit();
    }

    private TabAdapter.OnTabClickListener tabClickListener = new TabAdapter.OnTabClickListener() {
        @Override
        public void onTabClick(int position) {
            switch (position) {
                case 0: //Smooth
                    showToolFragment(new BeautyFragment(1, smoothValue));
                    break;
                case 1: //Blur
                    showToolFragment(new BeautyFragment(2, blurValue));
                    break;
                case 2: //Filter
                    showToolFragment(new FilterFragment(skinType));
                    break;
                case 3: //Draw
                    showToolFragment(new BrushFragment(drawType));
                    // Must follow showToolFragment, which turns drawing off.
                    drawView.setDraw(true);
                    drawView.setVisibility(View.VISIBLE);
                    drawView.setStyleId(drawType);
                    break;
                case 4: //Border
                    showToolFragment(new BorderFragment(borderType));
                    break;
                case 5: //Adjust
                    showToolFragment(new AdjustFragment(brightness, contrast, exposure,
                            saturation, warmth, sharpness, fade));
                    break;
                default:
                    break;
            }
        }
    };

    private MeshView.OnMoveListener moveListener = new MeshView.OnMoveListener() {
        @Override
        public void onMove() {

        }
    };

    private DrawView.ActionUpListener actionUpListener = new DrawView.ActionUpListener() {
        @Override
        public void onActionUp() {
            // Each finished stroke snapshots drawLayout onto the undo stack, which holds at most
            // 10 entries. At 10, the oldest is dropped before the new one is added. A new stroke
            // ends what redo could bring back.
            Bitmap bitmap = PhotoSaver.getInstance().captureView(drawLayout);
            if (undoStack.size() == 10) {
                undoStack.remove(undoStack.get(0));
                undoStack.add(bitmap);
            } else {
                undoStack.add(bitmap);
            }
            // The button shows the latest snapshot as a preview.
            saveDrawButton.setImageBitmap(bitmap);
            redoStack.clear();
        }
    };

    private void initViews() {
        undoStack = new ArrayList<>();
        redoStack = new ArrayList<>();
        skinSmoother = AmniXSkinSmooth.getInstance();
        filterProcessor = new ImageFilterProcessor(this);
        mainLayout = findViewById(R.id.layoutMain);
        backButton = findViewById(R.id.imgBack);
        cancelButton = findViewById(R.id.imgCancel);
        saveButton = findViewById(R.id.imgSave);
        okButton = findViewById(R.id.imgOk);
        imageContainer = findViewById(R.id.rltContainer);
        meshView = findViewById(R.id.meshView);
        drawLayout = findViewById(R.id.rltDraw);
        saveDrawButton = findViewById(R.id.imgSaveDraw);
        drawView = findViewById(R.id.drawingView);
        borderImage = findViewById(R.id.imgBorder);
        progressBar = findViewById(R.id.progressBar);
        toolsRecycler = findViewById(R.id.rcvTabEdit);
        toolsFrame = findViewById(R.id.frameEditImage);
        imageLayoutParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        toolsAdapter = new TabAdapter(this, tabClickListener);
    }

    private void bindListeners() {
        backButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        meshView.setOnMove(moveListener);
        drawView.setOnActionUpSave(actionUpListener);
        saveDrawButton.setOnClickListener(clickListener);
    }

    private void readIntentExtras() {
        imagePath = getIntent().getStringExtra("path");
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    private void loadImage() {
        toolsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        toolsRecycler.setAdapter(toolsAdapter);

        Glide.with(this).load(imagePath).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource loadSource, boolean isFirstResource) {
                // Assumes Glide delivered a BitmapDrawable. Returning true below means Glide
                // leaves meshView to this code.
                originalBitmap = ((BitmapDrawable) resource).getBitmap();
                thumbnail = cropToSquare(originalBitmap);
                int fitMode = fitMode(originalBitmap);
                // Fit by width: for example, 1080 wide and 4000x3000 gives a height of 1080 * 3000
                // / 4000 = 810.
                if (fitMode == 0) {
                    imageLayoutParams.width = screenWidth;
                    imageLayoutParams.height = screenWidth * originalBitmap.getHeight() / originalBitmap.getWidth();
                    imageContainer.requestLayout();
                } else {
                    // Posted so the layout's height is read after layout. Width then follows the
                    // aspect ratio.
                    mainLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            imageLayoutParams.height = mainLayout.getHeight();
                            imageLayoutParams.width = mainLayout.getHeight() * originalBitmap.getWidth() / originalBitmap.getHeight();
                            imageContainer.requestLayout();
                        }
                    });
                }
                // No edits yet, so the filter base and the last result are both the untouched
                // image.
                resultBitmap = originalBitmap;
                baseBitmap = originalBitmap;
                meshView.setImageBitmapToView(originalBitmap, true);
                return true;
            }
        }).into(meshView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image_new);

        readIntentExtras();
        initViews();
        bindListeners();
        loadImage();
    }

    private void confirmExit() {
        ExitDialog.showExitDialog(this, getString(R.string.exit_mess), new ExitDialog.ExitListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void confirmSave() {
        ExitDialog.showExitDialog(this, getString(R.string.save_mess), new ExitDialog.ExitListener() {
            @Override
            public void onConfirm() {
                if (meshView.getShowing()) {
                    meshView.setShowing(false);
                }
                // Leaves the drawing state idle before the capture.
                drawMode = 0;
                pendingDrawMode = -1;
                if (toolsFrame.getVisibility() == View.VISIBLE) {
                    ViewAnimations.slideDownOut(toolsFrame, getSupportFragmentManager());
                }
                // Saves what imageContainer shows on screen, not a bitmap built from the edit
                // settings.
                Bitmap bitmap = PhotoSaver.getInstance().captureView(imageContainer);
                PhotoSaver.getInstance().saveBitmap(EditImageActivityNew.this, bitmap, "",
                        true, new PhotoSaver.OnSavedListener() {
                            @Override
                            public void onSaved(File photoFile) {
                                Toast.makeText(EditImageActivityNew.this, "Success", Toast.LENGTH_SHORT).show();
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Type 1 changes the smoothing amount; any other type changes the blur radius. The other
     * parameter keeps its last committed value. Values are committed only after a successful run,
     * in setSmoothValue. A new call cancels the run before it, which then commits nothing.
     */
    public void applySmoothing(final int type, final int value) {
        if (smoothTask != null) {
            // cancel(false) does not interrupt a run already in progress, but AsyncTask skips
            // onPostExecute for a cancelled task.
            smoothTask.cancel(false);
        }
        // Start from the committed values, so the setting not being changed keeps its last saved
        // level.
        smoothAmount = smoothValue;
        smoothRadius = blurValue;
        if (type == 1) {
            smoothAmount = value;
        } else {
            smoothRadius = value;
        }

        progressBar.setVisibility(View.VISIBLE);
        smoothTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Always a fresh copy of the original, so repeated runs replace earlier smoothing
                // instead of stacking on it.
                Bitmap bitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
                skinSmoother.loadBitmap(bitmap, false);
                skinSmoother.prepare();
                // The blur level is scaled by 100 before use. A level of 5 passes 500.
                skinSmoother.process(smoothRadius * 100, smoothAmount);
                skinSmoother.applyRadius(smoothRadius * 100);
                skinSmoother.applyAmount(smoothAmount);
                smoothedBitmap = skinSmoother.getResult();
                skinSmoother.release();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (progressBar.getVisibility() == View.VISIBLE)
                    progressBar.setVisibility(View.GONE);
                // smoothedBitmap is a shared field written on the worker thread. A null result
                // shows a message and commits no new values.
                if (smoothedBitmap != null) {
                    applyFilters(smoothedBitmap);
                    setSmoothValue(type, value);
                } else {
                    Toast.makeText(EditImageActivityNew.this, "Unable to Process!", Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }

    private void setSmoothValue(int type, int value) {
        if (type == 1) {
            smoothValue = value;
        } else {
            blurValue = value;
        }
        if (smoothedBitmap != null) {
            // Later filter and adjustment changes are applied on top of the smoothed image.
            baseBitmap = smoothedBitmap;
        }
    }

    private void applyFilters(Bitmap bitmap) {
        // A fresh chain every time, built from all current settings. Only settings away from their
        // neutral value add a filter, in the fixed order below.
        filterChain = new FilterChain();
        if (skinType != 0) {
            filterChain.addFilter(FilterFactory.createFilter(skinFilter, this));
        }
        if (contrast != 50) {
            float value;
            // 50 is neutral. 75 gives 0.25 and 25 gives -0.25. Brightness below maps the same way.
            value = ((float) contrast / 100.0f) - 0.5f;
            filterChain.addFilter(new ContrastFilter(value));
        }
        if (exposure != 50) {
            float value;
            // Example: 70 gives 1.2. The value is never below 0.5 for non-negative input.
            value = (float) exposure / 100.0f + 0.5f;
            filterChain.addFilter(new ExposureFilter(value));
        }
        if (brightness != 50) {
            float value;
            value = ((float) brightness / 100.0f) - 0.5f;
            filterChain.addFilter(new BrightnessFilter(value));
        }
        if (saturation != 100) {
            float value;
            value = (float) saturation / 100.0f;
            filterChain.addFilter(new SaturationFilter(value));
        }
        if (warmth != 50) {
            float value;
            // 0 to 100 maps to -1 to 1, so 100 gives 1.0.
            value = ((float) warmth / 50.0f) - 1.0f;
            filterChain.addFilter(new WarmthFilter(value));
        }
        if (vignette != 0) {
            float value;
            // 0 maps to 0.75 and each step lowers it by 0.0075. 40 gives 0.45.
            value = 0.75f - 75.0f * (float) vignette / 10000.0f;
            filterChain.addFilter(new VignetteFilter(
                    new PointF(0.5f, 0.5f),
                    new float[]{0.0f, 0.0f, 0.0f},
                    value, 0.75f));
        }
        if (sharpness != 30) {
            float value;
            // Example: 50 gives 7000, and the neutral 30 would give 5000.
            value = (float) (2000 + sharpness * 100);
            filterChain.addFilter(new SharpnessFilter(value, 0.0f));
        }
        if (fade != 0) {
            float value;
            value = (float) fade / 100.0f;
            // Fade 30 gives an end value of 0.7.
            filterChain.addFilter(new FadeFilter(0.0f, 1.0f - value));
        }
        // With no active filter the input is shown as it is, which avoids a pass through the
        // processor.
        if (filterChain.size() > 0) {
            filterProcessor.clearImage();
            filterProcessor.setImage(bitmap);
            filterProcessor.setFilter(filterChain);
            resultBitmap = filterProcessor.getFilteredBitmap();
            meshView.setImageBitmapToView(resultBitmap, false);
        } else {
            meshView.setImageBitmapToView(bitmap, false);
        }
    }

    public void setSkinType(int skinType, FilterModel filter) {
        this.skinType = skinType;
        this.skinFilter = filter;
        // Re-renders from baseBitmap, which keeps any smoothing already committed.
        applyFilters(baseBitmap);
    }

    public void setDrawType(int type) {
        drawType = type;
        drawView.setStyleId(drawType);
    }

    public void setAdjustment(int index, int param) {
        // Indices 0 to 6 map to contrast, exposure, brightness, saturation, warmth, sharpness and
        // fade. Any other index changes nothing but still re-renders.
        switch (index) {
            case 0: {
                contrast = param;
                break;
            }
            case 1: {
                exposure = param;
                break;
            }
            case 2: {
                brightness = param;
                break;
            }
            case 3: {
                saturation = param;
                break;
            }
            case 4: {
                warmth = param;
                break;
            }
            case 5: {
                sharpness = param;
                break;
            }
            case 6: {
                fade = param;
                break;
            }
            default:
                break;
        }
        applyFilters(baseBitmap);
    }

    public void setBorder(int type) {
        borderType = type;
        // Type 0 removes the frame. Any other type builds a frame at the original image's pixel
        // size.
        if (type == 0) {
            borderImage.setImageBitmap(null);
        } else {
            Bitmap bitmapBorder = ImageUtils.frameBitmap(
                    this,
                    originalBitmap.getWidth(),
                    originalBitmap.getHeight(),
                    type);
            borderImage.setImageBitmap(bitmapBorder);
        }
    }

    public void undo() {
        int index;
        // Moves the newest snapshot onto the redo list. The preview then shows the entry beneath
        // it, or clears when none is left. With 3 entries, entry 2 moves and entry 1 is shown.
        if (undoStack.size() > 0) {
            index = undoStack.size() - 1;
            redoStack.add(undoStack.get(index));
            undoStack.remove(undoStack.get(index));
            if (index == 0) {
                saveDrawButton.setImageBitmap(null);
            } else {
                saveDrawButton.setImageBitmap(undoStack.get(index - 1));
            }
        }
        Logger.log(undoStack.size() + " " + redoStack.size());
    }

    public void redo() {
        int index;
        // Moves the last undone snapshot back to the top of the undo list and previews it.
        if (redoStack.size() > 0) {
            index = redoStack.size() - 1;
            undoStack.add(redoStack.get(index));
            redoStack.remove(redoStack.get(index));
            saveDrawButton.setImageBitmap(undoStack.get(undoStack.size() - 1));
        }
        Logger.log(undoStack.size() + " " + redoStack.size());
    }

    @Override
    public void onBackPressed() {
        // The first Back closes an open tool panel and ends drawing and mesh. Only Back with no
        // panel open asks to leave.
        if (toolsFrame.isShown()) {
            if (meshView.getShowing()) {
                meshView.setShowing(false);
            }
            if (drawView.getDrawing()) {
                drawView.setDraw(false);
            }
            ViewAnimations.slideDownOut(toolsFrame, getSupportFragmentManager());
        } else {
            confirmExit();
        }
    }
}
