/*
 * Runs the main camera screen. It shows a filtered live preview with face and object detection
 * drawn over it, places stickers and face or background materials, and takes single photos or
 * multi-shot collages. onCreate gathers collage assets, finds and sizes views, wires listeners and
 * builds the camera source, and onResume starts the preview. Most buttons go through one click
 * dispatcher into panel toggles that animate shared layout params sized from panelHeight. A
 * capture runs from captureTask into saveCapturedPhoto, which saves the result, rebuilds the
 * camera source and pushes the current face bitmaps onto the new renderer.
 */
package com.garreza.lalacamera.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.garreza.lalacamera.R;
import com.garreza.lalacamera.sticker.view.StickerView;
import com.garreza.lalacamera.view.CollageCoverView;
import com.garreza.lalacamera.view.GridLinesView;
import com.garreza.lalacamera.view.VerticalSeekBar;
import com.seu.magicfilter.detection.CameraSourcePreview;
import com.seu.magicfilter.detection.GraphicOverlay;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import unnamed.CameraSource;
import unnamed.CaptureRequest;
import unnamed.CollageAdapter;
import unnamed.CollageBuilder;
import unnamed.DetectionGraphicFactory;
import unnamed.Detector;
import unnamed.DetectorPipeline;
import unnamed.DownloadItem;
import unnamed.DownloadedStickerFragment;
import unnamed.EditPagerAdapter;
import unnamed.ExitDialog;
import unnamed.FaceDetector;
import unnamed.FaceGraphicFactory;
import unnamed.FilterAdapter;
import unnamed.FilterModel;
import unnamed.FilterUtils;
import unnamed.GestureHandler;
import unnamed.ImageUtils;
import unnamed.ObjectDetector;
import unnamed.PhotoSaver;
import unnamed.PlayServices;
import unnamed.RateDialog;
import unnamed.StickerFragment;
import unnamed.ViewAnimations;

public class MainNewActivity extends AppCompatActivity {

    private RelativeLayout cameraContainer, belowLayout, rootContainer, bottomLayout, stickerLayout, mainLayout,  viewPagerLayout;
    private ImageView backgroundImage, belowCollageImage, belowMoreImage, focusImage, flashButton, gridLineButton, collageButton,
            switchCameraButton, timerButton, moreButton, filterButton, stickerButton, takePhotoButton,  takePhotoButton2, clearStickerButton;
    private LinearLayout moreLayout;
    private CircleImageView albumImage;
    private TextView countPickText, filterNameText, countDownText;
    private RecyclerView filterList, collageList;
    private FilterAdapter filterAdapter;
    private CollageAdapter collageAdapter;

    /**
     * Height of the area below the 4:3 preview, set once in layoutViews from the measured root
     * height. Every panel animation moves between 0 and half of it, so it must be set before any
     * panel opens.
     */
    private int panelHeight;

    private TabLayout stickerTabs;
    private ViewPager stickerPager;
    private EditPagerAdapter stickerPagerAdapter;

    /**
     * True while the filter strip is expanded. The sticker panel reads it to decide whether the
     * second capture button still has to slide up or down.
     */
    private boolean filterPanelOpen;

    private GridLinesView gridLines;

    private CameraSourcePreview cameraPreview;
    private GraphicOverlay faceOverlay;
    private FaceGraphicFactory faceOverlayRenderer;
    /**
     * Set to null when the preview fails to start, so lifecycle code checks it before releasing.
     */
    private CameraSource cameraSource = null;

    private CollageCoverView collageCover;
    private RelativeLayout.LayoutParams previewParams, bottomParams, filterListParams,
            belowParams, stickerButtonParams, filterButtonParams, takePhotoParams, focusParams, viewPagerParams, takePhotoLayoutParams2, takePhotoParams2;

    private int screenWidth;

    /**
     * Flash state cycled by cycleFlash: 0 shows the off icon, 1 the on icon, 2 the auto icon.
     */
    private int flashMode = 0;
    /**
     * Capture delay in seconds, cycled 0, 3, 5, 10 by cycleTimer; startCountdown uses it both for
     * the on-screen count and for the capture delay.
     */
    private int timerSeconds = 0;
    /**
     * Flips on every camera switch and starts true, matching the facing passed to the camera
     * builder and the flash button being disabled in initViews. applyFaceMaterials reads it to
     * choose the renderer's facing, so it must stay in step with the real camera.
     */
    private boolean flashOff = true;
    /**
     * False while a collage layout with two or more shots is chosen; saveCapturedPhoto then
     * collects shots instead of saving each one.
     */
    private boolean singlePhotoMode = true;
    private int filterIndex = 0;

    /**
     * Number of collage shots taken so far in the current collage, from 0 up to collagePhotoTotal;
     * it resets after the collage is saved or a new layout is chosen.
     */
    private int collagePhotoIndex = 0;
    private int collagePhotoTotal = 0;
    /**
     * Cropped shots waiting to be composed, in capture order, which CollageBuilder receives as the
     * slot order.
     */
    private ArrayList<Bitmap> collagePhotos = new ArrayList<>();
    /**
     * Collage thumbnail paths with the rectangle set first and the square set after it; the list
     * is filled before initViews so the adapter sees every entry.
     */
    private ArrayList<String> collageAssets = new ArrayList<>();

    /**
     * Stickers in stacking order, with the last entry treated as the front-most one.
     */
    private ArrayList<View> stickerViews = new ArrayList<>();
    private StickerView currentSticker;
    /**
     * How far below its resting place the sticker panel hides: panelHeight plus 40sp turned into
     * pixels, so the panel and its tabs clear the screen.
     */
    private int stickerSlideDistance;
    private RelativeLayout takePhotoLayout2;
    /**
     * Face-part images from the current face material. A null entry means that part is absent, and
     * applyFaceMaterials hands every one of them to the face renderer.
     */
    private Bitmap headbandBitmap;
    private Bitmap whiskerLeftBitmap;
    private Bitmap whiskerRightBitmap;
    private Bitmap earLeftBitmap;
    private Bitmap earRightBitmap;
    private Bitmap noseBitmap;
    private Bitmap hatBitmap;
    private Bitmap glassesBitmap;
    private Bitmap backgroundBitmap;

    /**
     * Whether the chosen collage is square, which picks the output size in saveCapturedPhoto.
     */
    private boolean collageSquare = false;
    private int collageType = 0;
    private RateDialog exitDialog;
    /**
     * Time left in the visible countdown, lowered by 1000 on each tick.
     */
    private int countdownMillis = 0;

    private Handler captureHandler = new Handler();
    /**
     * Delayed capture job. It is kept as a field so startCountdown and onDestroy can cancel the
     * pending instance.
     */
    private Runnable captureTask = new Runnable() {
        @Override
        public void run() {
            // The spinner stays up until the photo or collage save finishes, or until a collage
            // shot has been stored.
            if (progressBar.getVisibility() == View.GONE) {
                progressBar.setVisibility(View.VISIBLE);
            }
            cameraPreview.getmSurfaceView().a(new CaptureRequest(new CaptureRequest.CaptureCallback() {
                @Override
                public void onCapture(Bitmap bitmap) {
                    saveCapturedPhoto(bitmap);
                }
            }));

        }
    };

    /**
     * Click listener shared by all buttons of this activity
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onButtonClick(v);
        }
    };

    /**
     * Matches the clicked view by identity against the buttons bound in bindListeners; a view
     * matching none of them does nothing. Both capture buttons share the countdown path.
     */
    private void onButtonClick(View v) {
        if (v == takePhotoButton || v == takePhotoButton2) {
            startCountdown();
        } else if (v == stickerButton) {
            showStickerPanel();
        } else if (v == filterButton) {
            togglePanel();
        } else if (v == switchCameraButton) {
            switchCamera();
        } else if (v == albumImage) {
            openAlbum();
        } else if (v == moreButton) {
            toggleMorePanel();
        } else if (v == flashButton) {
            cycleFlash();
        } else if (v == gridLineButton) {
            toggleGridLines();
        } else if (v == timerButton) {
            cycleTimer();
        } else if (v == collageButton) {
            toggleCollagePanel();
        } else if (v == clearStickerButton) {
            resetBackground();
        }
    }

    /**
     * Called back by the preview once it is ready, and routed into onPreviewReady.
     */
    private CameraSourcePreview.a previewCallback = new CameraSourcePreview.a() {
        @Override
        public void a() {
            onPreviewReady();
        }
    };

    private SeekBar.OnSeekBarChangeListener lightChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The seek bar runs from 0 to twice the camera maximum and centres on the maximum, so
            // this subtraction gives a signed value. For example, with a maximum of 12, progress 0
            // gives -12, progress 12 gives 0 and progress 24 gives +12.
            cameraPreview.setLightCamera(progress - cameraPreview.getMaxLightCamera());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * While the user drags the light bar the auto-hide is held off, and it is scheduled again 2
     * seconds after release.
     */
    private VerticalSeekBar.TrackingTouchListener lightTouchListener = new VerticalSeekBar.TrackingTouchListener() {
        @Override
        public void onStartTracking() {
            hideHandler.removeCallbacks(hideTask);
        }

        @Override
        public void onStopTracking() {
            hideHandler.postDelayed(hideTask, 2000);
        }
    };

    private FilterAdapter.OnFilterSelectedListener filterSelectListener = new FilterAdapter.OnFilterSelectedListener() {
        @Override
        public void onFilterSelected(FilterModel filter, int stringId, int index) {
            applyFilter(filter, stringId, index);
        }
    };

    private CollageAdapter.OnCollageSelectedListener collageSelectListener = new CollageAdapter.OnCollageSelectedListener() {
        @Override
        public void onCollageSelected(int numberPhoto, String path, boolean squareMode) {
            applyCollageMode(numberPhoto, path, squareMode);
        }
    };
    private DownloadedStickerFragment.OnItemDownloadedListener materialSelectListener = new DownloadedStickerFragment.OnItemDownloadedListener() {
        @Override
        public void onItemDownloaded(DownloadItem i) {
            applyMaterial(i);
        }
    };
    private StickerFragment.OnStickerSelectedListener stickerSelectListener = new StickerFragment.OnStickerSelectedListener() {

        @Override
        public void onStickerSelected(String path) {
            addSticker(path);
        }
    };

    private Handler hideHandler = new Handler();
    /**
     * Fades the focus marker and the light bar to alpha 0 rather than hiding them, so they keep
     * their layout and can simply be faded back in.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            focusImage.setAlpha(0.0f);
            lightSeekBar.setAlpha(0.0f);
        }
    };
    private VerticalSeekBar lightSeekBar;
    private ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        collageAssets.addAll(ImageUtils.listAssets(this, "collage/rectangle"));
        collageAssets.addAll(ImageUtils.listAssets(this, "collage/square"));
        initViews();
        bindListeners();
        initPending();
        initCameraSource();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A timed capture still waiting would use the released camera.
        captureHandler.removeCallbacks(captureTask);
        if (cameraSource != null) {
            cameraSource.release();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume down falls through to volume up, so both keys start a capture. Returning true
        // consumes the key, so the system volume is left unchanged.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:

            case KeyEvent.KEYCODE_VOLUME_UP:

                startCountdown();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        cameraPreview.b();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startCameraPreview();
        Glide.with(MainNewActivity.this).load(ImageUtils.latestImagePath(this)).into(albumImage);

    }

    @Override
    public void onBackPressed() {
        if(!exitDialog.isRated()) {
            exitDialog.show();
        }else{
            ExitDialog.showExitDialog(MainNewActivity.this, getString(R.string.exit_mess), new ExitDialog.ExitListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Runs once the preview is ready, because both the light range and the filter depend on the
     * open camera. It then reapplies the current filterIndex so a filter chosen earlier survives a
     * restart.
     */
    private void onPreviewReady() {
        setupLightSeekBar();
        lightSeekBar.setOnSeekBarChangeListener(lightChangeListener);
        lightSeekBar.setTrackingTouchListener(lightTouchListener);
        cameraPreview.setFilter(FilterUtils.FILTERS[filterIndex], MainNewActivity.this);
    }

    private void initPending() {

    }
    /**
     * The range is twice the camera maximum so that the middle means no change. The progress and
     * size refresh are posted to run after the view's pending layout instead of inside this call.
     */
    private void setupLightSeekBar() {
        lightSeekBar.setMax(cameraPreview.getMaxLightCamera() * 2);
        lightSeekBar.post(new Runnable() {
            @Override
            public void run() {
                lightSeekBar.setProgress(cameraPreview.getMaxLightCamera());
                lightSeekBar.refreshSize();
            }
        });
    }
    /**
     * Builds a face detector and an object detector, each drawing into the same overlay, and joins
     * them into one pipeline that feeds the camera source. faceOverlayRenderer is replaced on
     * every call, so face bitmaps must be reapplied afterwards.
     */
    private void initCameraSource() {
        FaceDetector faceDetector = new FaceDetector.Builder(this)
                .setClassificationType(1)
                .setLandmarkType(0)
                .setMode(1)
                .build();
        faceOverlayRenderer = new FaceGraphicFactory(faceOverlay);
        faceDetector.setProcessor(new Detector.Builder(faceOverlayRenderer).build());

        ObjectDetector objectDetector = new ObjectDetector.Builder(this)
                .build();
        DetectionGraphicFactory detectionFactory = new DetectionGraphicFactory(faceOverlay);
        objectDetector.setProcessor(new Detector.Builder(detectionFactory).build());

        //Pipeline grouping both.
        DetectorPipeline pipeline = new DetectorPipeline.Builder()
                .add(faceDetector)
                .add(objectDetector)
                .build();

        // When the detectors are not ready, a sticky ACTION_DEVICE_STORAGE_LOW broadcast returned
        // by registerReceiver with a null receiver shows that storage is low, and only then is a
        // toast shown.
        if (!pipeline.isOperational()) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            boolean hasLowStorage = registerReceiver(null, filter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
            }
        }
        int length, width;
        // The two sides are swapped depending on the platform level. For a 1080-pixel-wide screen,
        // API 21 and up asks for 1440 by 1080, while older versions ask for 1080 by 1440.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            length = getResources().getDisplayMetrics().widthPixels;
            width = 4 * length / 3;
        } else {
            width = getResources().getDisplayMetrics().widthPixels;
            length = 4 * width / 3;
        }

        // Creates the camera source with a 3:4 preview size based on the screen width.
        cameraSource = new CameraSource.Builder(getApplicationContext(), pipeline)
                .setFacing(1)
                .setRequestedPreviewSize(width, length)
                .setRequestedFps(15.0f)
                .build();
    }

    /**
     * A non-zero availability code shows the service error dialog with request code 9001, but the
     * preview is still attempted afterwards.
     */
    private void startCameraPreview() {
        int code = PlayServices.getInstance().checkAvailability(getApplicationContext());
        if (code != 0) {
            PlayServices.getInstance().getErrorDialog(this, code, 9001).show();
        }
        if (cameraSource != null) {
            try {
                cameraPreview.a(cameraSource, faceOverlay);
            } catch (IOException e) {
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * Every button shares one click listener. The touch handler on mainLayout turns swipes into
     * filter changes and taps into focus and panel dismissal.
     */
    private void bindListeners() {
        clearStickerButton.setOnClickListener(clickListener);
        collageButton.setOnClickListener(clickListener);
        timerButton.setOnClickListener(clickListener);
        gridLineButton.setOnClickListener(clickListener);
        flashButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        switchCameraButton.setOnClickListener(clickListener);
        albumImage.setOnClickListener(clickListener);
        takePhotoButton.setOnClickListener(clickListener);
        takePhotoButton2.setOnClickListener(clickListener);
        stickerButton.setOnClickListener(clickListener);
        filterButton.setOnClickListener(clickListener);
        cameraPreview.setListener(previewCallback);
        mainLayout.setOnTouchListener(new GestureHandler(this) {
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                // Swiping left moves to the next filter and stops at the last one; at the end
                // nothing changes. The name label slides in the same direction as the finger.
                if (filterIndex < FilterUtils.FILTERS.length - 1) {
                    filterIndex++;
                    cameraPreview.setFilter(FilterUtils.FILTERS[filterIndex], MainNewActivity.this);
                    filterNameText.setText(FilterUtils.getName(FilterUtils.FILTERS[filterIndex]));
                    ViewAnimations.slideOutLeft(filterNameText);
                }
            }

            @Override
            public void onSingleTap(MotionEvent e) {
                super.onSingleTap(e);
                // A tap first only ends editing of the selected sticker. Only when no sticker is
                // being edited does it dismiss panels and reach the preview.
                if (currentSticker != null && stickerViews.size() > 0 && currentSticker.isInEdit()) {
                    currentSticker.setInEdit(false);
                } else {
                    hideHandler.removeCallbacks(hideTask);
                    // If a panel was closed, this tap is treated as a dismissal and the light bar
                    // stays hidden.
                    boolean overlayPanelHidden = hideOverlayPanels();
                    if (!overlayPanelHidden) {
                        lightSeekBar.setAlpha(1.0f);
                    }
                    cameraPreview.a(e);
                    // Cancelling first and then posting restarts the 2-second hide timer on every
                    // tap.
                    hideHandler.postDelayed(hideTask, 2000);
                }
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                // Swiping right steps back one filter and stops at index 0.
                if (filterIndex > 0) {
                    filterIndex--;
                    cameraPreview.setFilter(FilterUtils.FILTERS[filterIndex], MainNewActivity.this);
                    filterNameText.setText(FilterUtils.getName(FilterUtils.FILTERS[filterIndex]));
                    ViewAnimations.slideOutRight(filterNameText);
                }
            }
        });
        filterAdapter.setListener(filterSelectListener);

    }
    /**
     * Caches the layout params so that layoutViews and the panel animations change the same
     * objects the views use. It sizes the preview to the screen width at 4:3 and defers the
     * remaining sizing until the root has been measured.
     */
    private void initViews() {
        exitDialog = new RateDialog(this, "", true);
        clearStickerButton = findViewById(R.id.imgClearFaceSticker);
        backgroundImage = findViewById(R.id.imgBackground);
        progressBar = findViewById(R.id.progressBar);
        takePhotoLayout2 = findViewById(R.id.layoutTakePhoto2);
        takePhotoButton2 = findViewById(R.id.imgTakePhoto2);
        viewPagerLayout = findViewById(R.id.layoutViewpager);
        stickerLayout = findViewById(R.id.layoutSticker);
        stickerTabs = findViewById(R.id.tabSticker);
        stickerPager = findViewById(R.id.viewPagerSticker);
        collageList = findViewById(R.id.rcvCollage);
        moreLayout = findViewById(R.id.layoutMore);
        mainLayout = findViewById(R.id.layoutMain);
        gridLineButton = findViewById(R.id.imgGridLine);
        timerButton = findViewById(R.id.imgTimer);
        flashButton = findViewById(R.id.imgFlash);
        switchCameraButton = findViewById(R.id.imgSwitchCamera);
        collageButton = findViewById(R.id.imgCollage);
        belowCollageImage = findViewById(R.id.imgBelowCollage);
        belowMoreImage = findViewById(R.id.imgBelowMore);
        moreButton = findViewById(R.id.imgMore);
        albumImage = findViewById(R.id.imgAlbum);
        countPickText = findViewById(R.id.tvCountPick);
        filterNameText = findViewById(R.id.tvFilterName);
        countDownText = findViewById(R.id.tvCountDown);
        focusImage = findViewById(R.id.imgForcus);
        lightSeekBar = findViewById(R.id.seekbarLight);
        collageCover = findViewById(R.id.collageCover);
        gridLines = findViewById(R.id.gridLineView);
        cameraPreview = findViewById(R.id.preview);
        faceOverlay = findViewById(R.id.faceOverlay);
        cameraContainer = findViewById(R.id.containerCamera);
        stickerButton = findViewById(R.id.imgSticker);
        takePhotoButton = findViewById(R.id.imgTakePhoto);
        filterButton = findViewById(R.id.imgFilter);
        rootContainer = findViewById(R.id.container);
        bottomLayout = findViewById(R.id.layoutBottom);
        filterList = findViewById(R.id.rcvFilter);
        belowLayout = findViewById(R.id.layoutBelow);

        // Each cast assumes the view sits directly inside a RelativeLayout; the animations later
        // change the height and padding fields of these objects.
        takePhotoLayoutParams2 = (RelativeLayout.LayoutParams) takePhotoLayout2.getLayoutParams();
        previewParams = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        bottomParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        filterListParams = (RelativeLayout.LayoutParams) filterList.getLayoutParams();
        belowParams = (RelativeLayout.LayoutParams) belowLayout.getLayoutParams();
        filterButtonParams = (RelativeLayout.LayoutParams) filterButton.getLayoutParams();
        stickerButtonParams = (RelativeLayout.LayoutParams) stickerButton.getLayoutParams();
        takePhotoParams = (RelativeLayout.LayoutParams) takePhotoButton.getLayoutParams();
        focusParams = (RelativeLayout.LayoutParams) focusImage.getLayoutParams();
        viewPagerParams = (RelativeLayout.LayoutParams) viewPagerLayout.getLayoutParams();
        takePhotoParams2 = (RelativeLayout.LayoutParams) takePhotoButton2.getLayoutParams();
        // The preview takes the full width and four thirds of it as height; for example, 1080 wide
        // gives 1440 high. saveCapturedPhoto scales the captured photo to the same size.
        previewParams.width = getResources().getDisplayMetrics().widthPixels;
        previewParams.height = 4 * previewParams.width / 3;
        mainLayout.requestLayout();

        filterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(this, FilterUtils.FILTERS, 0);
        filterList.setAdapter(filterAdapter);
        // Seven columns per row of collage thumbnails.
        collageList.setLayoutManager(new GridLayoutManager(this, 7));
        collageAdapter = new CollageAdapter(this, collageAssets, collageSelectListener);
        collageList.setAdapter(collageAdapter);

        collageButton.setImageBitmap(ImageUtils.loadAsset(this, "collage/rectangle/10.png"));

        // Posting waits for the first layout pass so that view heights and widths are non-zero.
        // The main and lower layouts are shown only once they have been sized.
        rootContainer.post(new Runnable() {
            @Override
            public void run() {
                layoutViews();
                mainLayout.setVisibility(View.VISIBLE);
                belowLayout.setVisibility(View.VISIBLE);

                // setup sticker panel
                stickerPagerAdapter = new EditPagerAdapter(MainNewActivity.this.getSupportFragmentManager(), materialSelectListener, stickerSelectListener, panelHeight / 2);
                // The sticker pager adapter is built inside this deferred block because it needs
                // half of panelHeight, which is only known after layoutViews.
                setupStickerTabs();
            }
        });

        // Disabled at start, to match flashOff being true.
        flashButton.setEnabled(false);
    }

    /**
     * Works out every size that depends on the measured screen. For a root 1920 high with a 1440
     * preview, panelHeight is 480, and on a 1080-wide screen the capture button becomes 360
     * across.
     */
    private void layoutViews() {
        panelHeight = rootContainer.getHeight() - previewParams.height;
        bottomParams.height = panelHeight;
        bottomLayout.requestLayout();

        belowParams.height = panelHeight;
        belowLayout.requestLayout();

        // The filter strip starts collapsed at zero height; showFilterPanel grows it to half of
        // panelHeight.
        filterListParams.height = 0;
        filterList.requestLayout();

        viewPagerParams.height = panelHeight;
        stickerPager.requestLayout();

        takePhotoLayoutParams2.height = panelHeight;
        takePhotoLayout2.requestLayout();

        // The stored distance is the panel height plus 40sp turned into pixels.
        stickerSlideDistance = panelHeight + ImageUtils.spToPx(40.0f, this);

        int stickerTabWidth = stickerButton.getWidth();
        int filterTabWidth = filterButton.getWidth();

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int takePhotoDiam = screenWidth / 3;
        takePhotoParams.height = takePhotoDiam;
        takePhotoParams.width = takePhotoDiam;
        takePhotoButton.requestLayout();

        takePhotoParams2.height = takePhotoDiam;
        takePhotoParams2.width = takePhotoDiam;
        takePhotoButton2.requestLayout();

        // Centres the filter and sticker buttons within the space beside the capture button. With
        // width 1080, button 360 and a 120-wide tab, each side has 360 and the margin is (360 -
        // 120) / 2 = 120.
        filterButtonParams.rightMargin = ((screenWidth - takePhotoDiam) / 2 - filterTabWidth) / 2;
        filterButton.requestLayout();

        stickerButtonParams.leftMargin = ((screenWidth - takePhotoDiam) / 2 - stickerTabWidth) / 2;
        stickerButton.requestLayout();

        filterAdapter.setThumbSize(panelHeight / 2);
    }


    /**
     * Drops the background and every face part. It then broadcasts "broadcast_downloaded" with
     * selected id 0 so listening components can update their selection.
     */
    private void resetBackground() {
        backgroundImage.setImageBitmap(null);
        clearFaceMaterials();
        Intent intent1 = new Intent("broadcast_downloaded");
        intent1.putExtra("id_data_selected", 0);
        sendBroadcast(intent1);
    }

    /**
     * Switches between single-shot and collage capture and restarts any partly taken collage. For
     * example, type 3 needs 3 shots and the counter shows "1/3".
     */
    private void applyCollageMode(int numberPhoto, String path, boolean squareMode) {
        collageSquare = squareMode;
        collageType = numberPhoto;
        collageList.setVisibility(View.GONE);
        belowCollageImage.setVisibility(View.GONE);
        collageButton.setImageBitmap(ImageUtils.loadAsset(this, path));
        collagePhotoIndex = 0;
        collagePhotos.clear();
        // Type 0 is a single photo and leaves collagePhotoTotal as it was; the other types set how
        // many shots make up the collage.
        switch (numberPhoto) {
            case 0:
                singlePhotoMode = true;
                countPickText.setVisibility(View.GONE);
                break;
            case 1:
                collagePhotoTotal = 2;
                break;
            case 2:
                collagePhotoTotal = 2;
                break;
            case 3:
                collagePhotoTotal = 3;
                break;
            case 4:
                collagePhotoTotal = 3;
                break;
            case 5:
                collagePhotoTotal = 4;
                break;
            case 6:
                collagePhotoTotal = 6;
                break;
        }
        // Any collage type shows the shot counter starting at 1 and turns off single-photo saving.
        if (numberPhoto != 0) {
            countPickText.setVisibility(View.VISIBLE);
            countPickText.setText((collagePhotoIndex + 1) + "/" + collagePhotoTotal);
            singlePhotoMode = false;
        }
        // The cover marks the crop region that saveCapturedPhoto later reads back.
        collageCover.setCollageCover(collageSquare, numberPhoto);
    }

    /**
     * Tab icons are set by position 0 to 3, so the adapter has to supply at least four pages. The
     * pager opens on page 1, and an off-screen limit of 4 keeps the other pages alive.
     */
    private void setupStickerTabs() {
        stickerPager.setAdapter(stickerPagerAdapter);
        stickerPager.setCurrentItem(1);
        stickerPager.setOffscreenPageLimit(4);
        stickerTabs.setupWithViewPager(stickerPager);
        stickerTabs.getTabAt(0).setIcon(R.drawable.tab_my);
        stickerTabs.getTabAt(1).setIcon(R.drawable.tab_face);
        stickerTabs.getTabAt(2).setIcon(R.drawable.tab_background);
        stickerTabs.getTabAt(3).setIcon(R.drawable.tab_sticker);
    }

    /**
     * Hides the more panel, or else the collage panel, and the sticker panel if they are shown
     *
     * @return true if a panel was hidden, otherwise false
     */
    private boolean hideOverlayPanels() {
        // The more and collage panels are never open together because each toggle closes the
        // other, so only one of them is checked. The sticker panel is handled separately and can
        // close in the same tap.
        boolean hide = false;
        if (moreLayout.isShown()) {
            hide = true;
            moreLayout.setVisibility(View.GONE);
        } else if (collageList.isShown()) {
            hide = true;
            collageList.setVisibility(View.GONE);
        }
        if (stickerLayout.isShown()) {
            hide = true;
            // With the filter strip closed, the second capture button slides back down and returns
            // to the full-size icons. With it open, the button stays raised and the filter icon
            // keeps its selected look.
            if (!filterPanelOpen) {
                // slide button back to be center of bottom
                ValueAnimator btnSlide = ValueAnimator.ofInt(panelHeight / 2, 0);
                btnSlide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        // The value moves from half of panelHeight down to 0. With panelHeight 480
                        // the layout grows from 240 back to 480 and the padding shrinks from 24 to
                        // 0.
                        takePhotoLayoutParams2.height = panelHeight - value;
                        takePhotoLayout2.requestLayout();
                        takePhotoButton2.setPadding(value / 10, value / 10, value / 10, value / 10);
                        takePhotoButton2.requestLayout();
                    }
                });
                btnSlide.setDuration(500);
                btnSlide.start();

                takePhotoButton.setImageResource(R.drawable.ic_take_photo);
                takePhotoButton2.setImageResource(R.drawable.ic_take_photo);
                filterButton.setImageResource(R.drawable.ic_filter);
            } else {
                filterButton.setImageResource(R.drawable.ic_filter_selected);
            }
            ObjectAnimator stickerSlide = ObjectAnimator.ofFloat(stickerLayout, "translationY", 0f, stickerSlideDistance);
            stickerSlide.setDuration(500);
            stickerSlide.start();
            // The listener is added after start, which still takes effect because the animation
            // has not ended yet. End and cancel both restore the main bottom buttons, so the
            // screen is consistent even when the slide is interrupted.
            stickerSlide.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    stickerLayout.setVisibility(View.GONE);
                    takePhotoLayout2.setVisibility(View.GONE);
                    takePhotoButton.setVisibility(View.VISIBLE);
                    stickerButton.setVisibility(View.VISIBLE);
                    filterButton.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    stickerLayout.setVisibility(View.GONE);
                    takePhotoLayout2.setVisibility(View.GONE);
                    takePhotoButton.setVisibility(View.VISIBLE);
                    stickerButton.setVisibility(View.VISIBLE);
                    filterButton.setVisibility(View.VISIBLE);
                    filterList.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        return hide;
    }

    /**
     * Shows the sticker panel
     */
    private void showStickerPanel() {
        // Swaps the main bottom controls for the second capture button above the sticker panel.
        takePhotoLayout2.setVisibility(View.VISIBLE);
        stickerLayout.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.GONE);
        stickerButton.setVisibility(View.GONE);
        takePhotoButton.setVisibility(View.GONE);
        filterList.setVisibility(View.GONE);
        // When the filter strip is open, showFilterPanel has already raised the second capture
        // button, so it only slides up here when the strip is closed.
        if (!filterPanelOpen) {
            // slide button up
            ValueAnimator btnSlide = ValueAnimator.ofInt(0, panelHeight / 2);
            btnSlide.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    takePhotoLayoutParams2.height = panelHeight - value;
                    takePhotoLayout2.requestLayout();
                    takePhotoButton2.setPadding(value / 10, value / 10, value / 10, value / 10);
                    takePhotoButton2.requestLayout();
                }
            });
            btnSlide.setDuration(500);
            btnSlide.start();
        }
        // The panel rises from stickerSlideDistance below its resting place to 0.
        ObjectAnimator stickerSlide = ObjectAnimator.ofFloat(stickerLayout, "translationY", stickerSlideDistance, 0f);
        stickerSlide.setDuration(500);
        stickerSlide.start();
        stickerSlide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // End and cancel both switch to the mini icons, so an interrupted slide still
                // leaves the small capture buttons.
                takePhotoButton.setImageResource(R.drawable.ic_take_photo_mini);
                takePhotoButton2.setImageResource(R.drawable.ic_take_photo_mini);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                takePhotoButton.setImageResource(R.drawable.ic_take_photo_mini);
                takePhotoButton2.setImageResource(R.drawable.ic_take_photo_mini);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    /**
     * Opening the collage list also closes the more panel, which keeps the two panels exclusive.
     */
    private void toggleCollagePanel() {
        if (collageList.isShown()) {
            collageList.setVisibility(View.GONE);
            belowCollageImage.setVisibility(View.GONE);

        } else {
            collageList.setVisibility(View.VISIBLE);
            belowCollageImage.setVisibility(View.VISIBLE);
        }
        if (moreLayout.isShown()) {
            moreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any value outside 0, 3, 5 and 10 is left unchanged.
     */
    private void cycleTimer() {
        if (timerSeconds == 0) {
            timerSeconds = 3;
            timerButton.setImageResource(R.drawable.ic_timer_3);
        } else if (timerSeconds == 3) {
            timerSeconds = 5;
            timerButton.setImageResource(R.drawable.ic_timer_5);
        } else if (timerSeconds == 5) {
            timerSeconds = 10;
            timerButton.setImageResource(R.drawable.ic_timer_10);
        } else if (timerSeconds == 10) {
            timerSeconds = 0;
            timerButton.setImageResource(R.drawable.ic_timer);
        }
    }

    private void toggleGridLines() {
        // Toggles the grid and then reads back the new state to pick the icon.
        gridLines.setShowGridLine(!gridLines.getShowGrid());
        if (gridLines.getShowGrid()) {
            gridLineButton.setImageResource(R.drawable.ic_grid_line_on);
        } else {
            gridLineButton.setImageResource(R.drawable.ic_grid_line_off);
        }
    }

    /**
     * Cycles 0 to 1, 1 to 2 and 2 back to 0, updating the icon and passing the new mode to the
     * preview each time.
     */
    private void cycleFlash() {
        if (flashMode == 0) {
            flashMode = 1;
            flashButton.setImageResource(R.drawable.ic_flash_on);
            cameraPreview.a(flashMode);
        } else if (flashMode == 1) {
            flashMode = 2;
            flashButton.setImageResource(R.drawable.ic_flash_auto);
            cameraPreview.a(flashMode);
        } else if (flashMode == 2) {
            flashMode = 0;
            flashButton.setImageResource(R.drawable.ic_flash_off);
            cameraPreview.a(flashMode);
        }
    }

    /**
     * Opening the more panel also closes the collage list.
     */
    private void toggleMorePanel() {
        if (moreLayout.isShown()) {
            moreLayout.setVisibility(View.GONE);
            belowMoreImage.setVisibility(View.GONE);

        } else {
            moreLayout.setVisibility(View.VISIBLE);
            belowMoreImage.setVisibility(View.VISIBLE);
        }
        if (collageList.isShown()) {
            collageList.setVisibility(View.GONE);
        }
    }

    private void openAlbum() {
        startActivity(new Intent(MainNewActivity.this, AlbumActivityNew.class));
    }

    /**
     * Each switch flips flashOff. The flash button is usable only while flashOff is false, and the
     * face renderer's facing is kept in step.
     */
    private void switchCamera() {
        cameraPreview.a();


        flashOff = !flashOff;
        if (flashOff) {
            flashButton.setEnabled(false);
            flashButton.setImageResource(R.drawable.ic_flash_off);
            faceOverlayRenderer.setFacing(1);
        } else {
            faceOverlayRenderer.setFacing(0);
            flashButton.setEnabled(true);
            // For mode 0 nothing needs changing, because the off icon was already set when the
            // button was disabled.
            if (flashMode == 2) {
                flashButton.setImageResource(R.drawable.ic_flash_auto);
            } else if (flashMode == 1) {
                flashButton.setImageResource(R.drawable.ic_flash_on);
            }
        }
    }

    /**
     * Shows a per-second countdown when a timer is set and always schedules one capture after
     * timerSeconds. With 0 the capture is posted with no delay.
     */
    private void startCountdown() {
        if (timerSeconds != 0) {
            // Tracing 3 seconds: "3" shows at once, "2" after 1s, and at 2s the text becomes "1"
            // with the tick chain stopping there, while the capture runs at 3s.
            countdownMillis = timerSeconds * 1000;
            countDownText.setVisibility(View.VISIBLE);
            countDownText.setAlpha(1.0f);
            countDownText.setText(timerSeconds + "");
            countDownText.animate().alpha(0.0f).setDuration(1000).start();

            // The tick runnable posts itself on this local handler, so nothing outside this method
            // can cancel it.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countDownText.setAlpha(1.0f);
                    countdownMillis = countdownMillis - 1000;
                    countDownText.setText((countdownMillis / 1000) + "");
                    countDownText.animate().alpha(0.0f).setDuration(1000).start();
                    if (countdownMillis > 1000) {
                        handler.postDelayed(this, 1000);
                    } else {
                        handler.removeCallbacks(this);
                        countDownText.setAlpha(0.0f);
                    }
                }
            }, 1000);
        }

        // Removing the pending capture first means repeated taps or key presses reschedule a
        // single capture instead of queuing several.
        captureHandler.removeCallbacks(captureTask);
        captureHandler.postDelayed(captureTask, timerSeconds * 1000);
    }

    /**
     * Called when a filter is picked from the strip. It compares against the previous filterIndex
     * before updating it; moving from 2 to 5 slides the label left, as a left swipe would.
     */
    private void applyFilter(FilterModel filter, int nameStrId, int index) {
        filterNameText.setText(nameStrId);
        if (filterIndex < index) {
            ViewAnimations.slideOutLeft(filterNameText);
        } else {
            ViewAnimations.slideOutRight(filterNameText);
        }
        cameraPreview.setFilter(filter, MainNewActivity.this);
        filterIndex = index;
    }

    /**
     * Builds the final image from two sources cropped to the collage cover's rectangle: a snapshot
     * of the camera container, which holds the stickers added by addSticker, and the camera photo.
     * It then saves it alone or as one collage shot, and afterwards rebuilds the camera source.
     */
    private void saveCapturedPhoto(Bitmap photo) {
        int cornerLeft = collageCover.getLeftM();
        int cornerTop = collageCover.getTopM();
        int cropWidth = collageCover.getWidthM();
        int cropHeight = collageCover.getHeightM();

        // Editing is turned off for the snapshot and turned back on after the image is built.
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        Bitmap frame = PhotoSaver.getInstance().captureView(cameraContainer);
        // Cover coordinates are in view pixels, so the rectangle must fit inside the container
        // snapshot.
        Bitmap croppedFrame = Bitmap.createBitmap(frame, cornerLeft, cornerTop, cropWidth, cropHeight);

        // The photo is scaled to the preview size, for example 1080 by 1440, so the same cover
        // rectangle addresses the same area as in the view snapshot.
        Bitmap cameraBmp = Bitmap.createScaledBitmap(photo, screenWidth, 4 * screenWidth / 3, false);
        Bitmap cameraBmpCropped = Bitmap.createBitmap(cameraBmp, cornerLeft, cornerTop, cropWidth, cropHeight);
        Bitmap finalBitmap = ImageUtils.overlayBitmap(cameraBmpCropped, croppedFrame);
        // In single mode the spinner stays until the file is written. In collage mode it is
        // cleared as soon as the shot is stored.
        if (singlePhotoMode) {
            PhotoSaver.getInstance().saveBitmap(this, finalBitmap, "", true, new PhotoSaver.OnSavedListener() {
                @Override
                public void onSaved(File file) {
                    Glide.with(MainNewActivity.this).load(file).into(albumImage);
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            // Counting after each shot: with a total of 2, the first shot moves the counter to
            // "2/2" and the second reaches the total and composes the collage.
            collagePhotoIndex++;
            collagePhotos.add(finalBitmap);
            if (collagePhotoIndex == collagePhotoTotal) {
                // The counter is reset right away; the list and index are only cleared in onSaved,
                // after the collage has been written.
                countPickText.setText("1/" + collagePhotoTotal);
                Bitmap collage = null;

                // A square collage is composed at four thirds of the screen width on both sides,
                // while a rectangle uses the screen width by four thirds of it.
                if (collageSquare)
                    collage = CollageBuilder.compose(collagePhotos, collageType, (4 * screenWidth) / 3, (4 * screenWidth) / 3, true);
                else
                    collage = CollageBuilder.compose(collagePhotos, collageType, screenWidth, (4 * screenWidth) / 3, true);

                PhotoSaver.getInstance().saveBitmap(this, collage, "", true, new PhotoSaver.OnSavedListener() {
                    @Override
                    public void onSaved(File file) {
                        Glide.with(MainNewActivity.this).load(file).into(albumImage);
                        collagePhotoIndex = 0;
                        collagePhotos.clear();
                        if (progressBar.getVisibility() == View.VISIBLE) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                countPickText.setText((collagePhotoIndex + 1) + "/" + collagePhotoTotal);
            }
        }
        if (currentSticker != null) {
            currentSticker.setInEdit(true);
        }
        // The source is released and rebuilt after every capture, so startCameraPreview runs again
        // on the new instance.
        cameraSource.release();

        initCameraSource();
        startCameraPreview();
        try {
            cameraPreview.a(cameraSource);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // initCameraSource replaced faceOverlayRenderer, so the current face bitmaps and facing
        // must be pushed onto the new one or the face material would disappear.
        applyFaceMaterials();
        cameraPreview.getmSurfaceView().a(false);
    }

    /**
     * Loads the sticker image from the app's assets, adds a full-size StickerView to the camera
     * container so the capture snapshot includes it, and makes it the selected sticker.
     */
    public void addSticker(String path) {
        Bitmap bitmap = ImageUtils.loadAsset(MainNewActivity.this, path);
        final StickerView sticker = new StickerView(MainNewActivity.this);
        sticker.setBitmap(bitmap);
        // The callbacks keep stickerViews matching the container: delete removes it from both, and
        // bringing to front moves it to the end of the list.
        sticker.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDelete() {
                stickerViews.remove(sticker);
                cameraContainer.removeView(sticker);
            }

            @Override
            public void onSelect(StickerView stickerView) {
                currentSticker.setInEdit(false);
                currentSticker = stickerView;
                currentSticker.setInEdit(true);
            }

            @Override
            public void onBringToFront(StickerView stickerView) {
                // If it is already last, the order is left as is.
                int pos = stickerViews.indexOf(stickerView);
                if (pos != stickerViews.size() - 1) {
                    StickerView oldSticker = (StickerView) stickerViews.remove(pos);
                    stickerViews.add(stickerViews.size(), oldSticker);
                }
            }
        });
        // The sticker fills the whole container so it can be dragged anywhere over the preview.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        cameraContainer.addView(sticker, lp);
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * At most one sticker is in edit mode at a time; the previous one is switched off before the
     * new one is marked.
     */
    private void selectSticker(StickerView s) {
        if (currentSticker != null) {
            currentSticker.setInEdit(false);
        }
        currentSticker = s;
        s.setInEdit(true);
    }

    /**
     * Clears all eight face parts and pushes the nulls to the renderer, so the face material
     * disappears from the overlay right away.
     */
    private void clearFaceMaterials() {
        headbandBitmap = null;
        whiskerRightBitmap = null;
        whiskerLeftBitmap = null;
        noseBitmap = null;
        earRightBitmap = null;
        earLeftBitmap = null;
        hatBitmap = null;
        glassesBitmap = null;
        applyFaceMaterials();
    }

    /**
     * Type 1 items are face materials and any other type is a background.
     */
    private void applyMaterial(DownloadItem value) {
        if (value.getType() == 1) {
            applyFaceMaterial(value);
        } else {
            applyBackgroundMaterial(value);
        }
    }

    /**
     * Background and face materials are exclusive, so face parts are cleared first. The background
     * image is read from bg.png inside the item's folder.
     */
    private void applyBackgroundMaterial(DownloadItem value) {
        clearFaceMaterials();
        Glide.with(MainNewActivity.this).load(value.getPath() + "/bg.png").into(backgroundImage);
    }

    /**
     * Clears the background and loads each face part from a fixed file name in the item's folder.
     * A part whose file is missing becomes null, so no part from a previously chosen material
     * carries over.
     */
    private void applyFaceMaterial(DownloadItem value) {
        backgroundBitmap = null;
        backgroundImage.setImageBitmap(backgroundBitmap);
        String glassesPath = value.getPath() + "/glasses.png";
        String hatPath = value.getPath() + "/hat.png";
        String earLeftPath = value.getPath() + "/ear_left.png";
        String earRightPath = value.getPath() + "/ear_right.png";
        String nosePath = value.getPath() + "/nose.png";
        String whiskerLeftPath = value.getPath() + "/whisker_left.png";
        String whiskerRightPath = value.getPath() + "/whisker_right.png";
        String headbandPath = value.getPath() + "/headband.png";

        if (new File(glassesPath).exists()) {
            glassesBitmap = BitmapFactory.decodeFile(glassesPath);
        } else {
            glassesBitmap = null;
        }
        if (new File(hatPath).exists()) {
            hatBitmap = BitmapFactory.decodeFile(hatPath);
        } else {
            hatBitmap = null;
        }
        if (new File(earLeftPath).exists()) {
            earLeftBitmap = BitmapFactory.decodeFile(earLeftPath);
        } else {
            earLeftBitmap = null;
        }
        if (new File(earRightPath).exists()) {
            earRightBitmap = BitmapFactory.decodeFile(earRightPath);
        } else {
            earRightBitmap = null;
        }
        if (new File(nosePath).exists()) {
            noseBitmap = BitmapFactory.decodeFile(nosePath);
        } else {
            noseBitmap = null;
        }
        if (new File(whiskerLeftPath).exists()) {
            whiskerLeftBitmap = BitmapFactory.decodeFile(whiskerLeftPath);
        } else {
            whiskerLeftBitmap = null;
        }
        if (new File(whiskerRightPath).exists()) {
            whiskerRightBitmap = BitmapFactory.decodeFile(whiskerRightPath);
        } else {
            whiskerRightBitmap = null;
        }
        if (new File(headbandPath).exists()) {
            headbandBitmap = BitmapFactory.decodeFile(headbandPath);
        } else {
            headbandBitmap = null;
        }


        // The renderer only sees the new parts once they are pushed to it here.
        applyFaceMaterials();
    }

    /**
     * Sends all eight parts, null ones included, and sets the renderer's facing from flashOff so
     * it matches the active camera.
     */
    private void applyFaceMaterials() {
        faceOverlayRenderer.setGlasses(glassesBitmap);
        faceOverlayRenderer.setHeadband(headbandBitmap);
        faceOverlayRenderer.setWhiskerRight(whiskerRightBitmap);
        faceOverlayRenderer.setWhiskerLeft(whiskerLeftBitmap);
        faceOverlayRenderer.setNose(noseBitmap);
        faceOverlayRenderer.setEarRight(earRightBitmap);
        faceOverlayRenderer.setEarLeft(earLeftBitmap);
        faceOverlayRenderer.setHat(hatBitmap);
        if (flashOff) {
            faceOverlayRenderer.setFacing(1);
        }else{
            faceOverlayRenderer.setFacing(0);
        }
    }

    /**
     * Chooses the direction from filterPanelOpen, which each show or hide call flips.
     */
    private void togglePanel() {
        if (!filterPanelOpen) {
            showFilterPanel();
        } else {
            hideFilterPanel();
        }
    }

    /**
     * Shrinks the filter strip from half of panelHeight to 0 while the lower layout grows back to
     * its full height. With panelHeight 480, the strip goes from 240 to 0 and the layout from 240
     * to 480.
     */
    private void hideFilterPanel() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(panelHeight / 2, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                belowParams.height = panelHeight - value;
                belowLayout.requestLayout();
                takePhotoButton.setPadding(value / 10, value / 10, value / 10, value / 10);
                takePhotoButton.requestLayout();
                filterListParams.height = value;
                filterList.requestLayout();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();

        // The strip slides up by half the panel height as it shrinks.
        ObjectAnimator filterSlide = ObjectAnimator.ofFloat(filterList, "translationY", 0f, -panelHeight / 2);
        filterSlide.setDuration(500);
        filterSlide.start();
        // The flag flips when the animation starts, so a second tap during the slide already sees
        // the new state.
        filterPanelOpen = !filterPanelOpen;
        takePhotoButton.setImageResource(R.drawable.ic_take_photo);
        takePhotoButton2.setImageResource(R.drawable.ic_take_photo);
        filterButton.setImageResource(R.drawable.ic_filter);
    }

    /**
     * Grows the filter strip to half of panelHeight, lowering both capture button layouts and
     * padding the buttons so they appear smaller. It selects the current filter first so swipe
     * changes show in the strip.
     */
    private void showFilterPanel() {
        // Scrolling and marking the selection use filterIndex, which swipes may have changed while
        // the strip was closed.
        filterList.scrollToPosition(filterIndex);
        filterAdapter.setSelectedIndex(filterIndex);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, panelHeight / 2);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                belowParams.height = panelHeight - value;
                belowLayout.requestLayout();
                takePhotoButton.setPadding(value / 10, value / 10, value / 10, value / 10);
                takePhotoButton.requestLayout();
                // The second capture button's layout is also raised, which is why showStickerPanel
                // skips its own slide while this strip is open.
                takePhotoLayoutParams2.height = panelHeight - value;
                takePhotoLayout2.requestLayout();
                takePhotoButton2.setPadding(value / 10, value / 10, value / 10, value / 10);
                takePhotoButton2.requestLayout();
                filterListParams.height = value;
                filterList.requestLayout();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();


        ObjectAnimator filterSlide = ObjectAnimator.ofFloat(filterList, "translationY", -panelHeight / 2, 0f);
        filterSlide.setDuration(500);
        filterSlide.start();
        // Flipped right away instead of in the end callback, which only swaps the icons.
        filterPanelOpen = !filterPanelOpen;
        // End and cancel both apply the mini capture icons and the selected filter icon, so an
        // interrupted slide ends in the open look.
        filterSlide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                takePhotoButton.setImageResource(R.drawable.ic_take_photo_mini);
                takePhotoButton2.setImageResource(R.drawable.ic_take_photo_mini);
                filterButton.setImageResource(R.drawable.ic_filter_selected);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                takePhotoButton.setImageResource(R.drawable.ic_take_photo_mini);
                takePhotoButton2.setImageResource(R.drawable.ic_take_photo_mini);
                filterButton.setImageResource(R.drawable.ic_filter_selected);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }
}
