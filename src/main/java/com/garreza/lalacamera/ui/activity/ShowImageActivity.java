/*
 * Shows one image, whose path and position come from the launch intent, loaded with Glide. The
 * bottom area switches between a main action bar and a share bar. Both switches animate the share
 * bar's height, its vertical offset and the image padding over 500 ms, using a bar height measured
 * after the first layout. A single click listener routes each button, by view identity, to
 * sharing, editing, deleting or going back. Going back, by the back key or the back image, and a
 * confirmed delete all open AlbumActivityNew and finish this activity, but only the delete passes
 * path and position.
 */
package com.garreza.lalacamera.ui.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.garreza.lalacamera.R;

import unnamed.ExitDialog;
import unnamed.ImageUtils;
import unnamed.ShareHelper;

public class ShowImageActivity extends AppCompatActivity {
    /**
     * Comes from the "path" extra and is null if that extra is missing. It is the Glide source,
     * the editor extra, the share argument and the delete target.
     */
    private String imagePath;
    /**
     * Defaults to 0 when the "position" extra is absent, and is sent back to the album only after
     * a delete.
     */
    private int imagePosition;
    /**
     * Pixel height of bottomLayout, written by the runnable posted in onCreate. Until that runs it
     * is 0, so both bar animations would run between 0 and 0.
     */
    private int bottomHeight;
    private ImageView backImage;
    private ImageView showImage;
    private RelativeLayout bottomLayout;
    private RelativeLayout bottomMainLayout;
    private ImageView shareButton;
    private ImageView editButton;
    private ImageView deleteButton;
    private LinearLayout shareLayout;
    private ImageView instagramButton;
    private ImageView facebookButton;
    private ImageView messengerButton;
    private ImageView twitterButton;
    private ImageView moreButton;
    private ImageView downButton;
    /**
     * One params object shared by both animators, which write its height on every frame and then
     * request a new layout.
     */
    private RelativeLayout.LayoutParams shareLayoutParams;
    /**
     * These package names are passed to ShareHelper.shareToApp so that each button aims at its own
     * app.
     */
    private final String facebookPackage = "com.facebook.katana";
    private final String twitterPackage = "com.twitter.android";
    private final String messengerPackage = "com.facebook.orca";
    private final String instagramPackage = "com.instagram.android";

    /**
     * finish() takes this activity off the back stack, so the album is not stacked over it. When
     * fromDelete is false no extras are sent.
     */
    private void openAlbum(boolean fromDelete) {
        Intent intent = new Intent(this, AlbumActivityNew.class);
        if (fromDelete) {
            intent.putExtra("path", imagePath);
            intent.putExtra("position", imagePosition);
        }
        startActivity(intent);
        finish();
    }

    /**
     * Glide loads in the background and ties the request to this activity's lifecycle.
     */
    private void loadImage() {
        Glide.with(this).load(imagePath).into(showImage);
    }

    private void readIntentExtras() {
        imagePosition = getIntent().getIntExtra("position", 0);
        imagePath = getIntent().getStringExtra("path");
    }

    private void bindViews() {
        backImage = findViewById(R.id.imgBack);
        showImage = findViewById(R.id.imgShow);
        bottomLayout = findViewById(R.id.layoutBot);
        bottomMainLayout = findViewById(R.id.layoutBotMain);
        shareButton = findViewById(R.id.imgShare);
        editButton = findViewById(R.id.imgEdit);
        deleteButton = findViewById(R.id.imgDelete);
        shareLayout = findViewById(R.id.layoutShare);
        instagramButton = findViewById(R.id.imgShareInsta);
        facebookButton = findViewById(R.id.imgShareFaceBook);
        messengerButton = findViewById(R.id.imgShareMess);
        twitterButton = findViewById(R.id.imgShareTwitter);
        moreButton = findViewById(R.id.imgShareMore);
        downButton = findViewById(R.id.imgDown);
        // The cast needs shareLayout's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        shareLayoutParams = (RelativeLayout.LayoutParams) shareLayout.getLayoutParams();
    }

    /**
     * Ten views share one listener. A view added here also needs its own branch in clickListener,
     * or its clicks do nothing.
     */
    private void setListeners() {
        backImage.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        instagramButton.setOnClickListener(clickListener);
        facebookButton.setOnClickListener(clickListener);
        messengerButton.setOnClickListener(clickListener);
        moreButton.setOnClickListener(clickListener);
        twitterButton.setOnClickListener(clickListener);
        downButton.setOnClickListener(clickListener);
    }

    /**
     * Dispatch is by view identity. The down button closes the share bar.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Comparing by reference works because these fields hold the exact views set in
            // bindViews, which onCreate calls before any click can arrive.
            if (view == backImage) {
                openAlbum(false);
            } else if (view == shareButton){
                showShareBar();
            } else if (view == downButton) {
                hideShareBar();
            } else if (view == deleteButton) {
                confirmDelete();
            } else if (view == facebookButton) {
                // The app buttons each pass their package constant, an empty third argument and
                // the image path. The more button calls ShareHelper.shareImage without a package.
                ShareHelper.shareToApp(ShowImageActivity.this, facebookPackage, "", imagePath);
            } else if (view == instagramButton) {
                ShareHelper.shareToApp(ShowImageActivity.this, instagramPackage, "", imagePath);
            } else if (view == messengerButton) {
                ShareHelper.shareToApp(ShowImageActivity.this, messengerPackage, "", imagePath);
            } else if (view == twitterButton) {
                ShareHelper.shareToApp(ShowImageActivity.this, twitterPackage, "", imagePath);
            } else if (view == moreButton) {
                ShareHelper.shareImage(ShowImageActivity.this, imagePath);
            } else if (view == editButton) {
                openEditor();
            }
        }
    };

    /**
     * This activity is not finished here, so leaving the editor returns to this screen.
     */
    private void openEditor() {
        Intent intent = new Intent(this, EditImageActivityNew.class);
        intent.putExtra("path", imagePath);
        startActivity(intent);
    }

    private void confirmDelete() {
        ExitDialog.showExitDialog(this, getString(R.string.delete_mess), new ExitDialog.ExitListener() {
            @Override
            public void onConfirm() {
                // Only the confirm path acts. The path is handed to ImageUtils.deleteFileAndScan,
                // then the album opens with that path and position. Cancel changes nothing.
                ImageUtils.deleteFileAndScan(ShowImageActivity.this, imagePath);
                openAlbum(true);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void hideShareBar() {
        // Shrink the share bar and the image padding together, then restore the main bar
        ValueAnimator heightAnimator = ValueAnimator.ofInt(bottomHeight, 0);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                shareLayoutParams.height = val;
                shareLayout.requestLayout();
                // The padding is half the current bar height on every side. With bottomHeight 200
                // it falls from 100 to 0, so the image grows back as the bar shrinks.
                showImage.setPadding(val/2, val/2, val/2, val/2);
                showImage.requestLayout();
            }
        });
        heightAnimator.setDuration(500);
        heightAnimator.start();

        // Slides the bar down by its full height, alongside the height animation and with the same
        // 500 ms duration.
        ObjectAnimator animateY = ObjectAnimator.ofFloat(shareLayout, "translationY", 0f, bottomHeight);
        animateY.setDuration(500);
        animateY.start();
        // The listener is added after start() but before any frame runs, so it still gets the end.
        // Cancel does the same work as end, so the main bar and the back image come back either
        // way.
        animateY.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bottomMainLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                bottomMainLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
                backImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void showShareBar() {
        // The visibility swap happens first, so the share bar is on screen while it grows from
        // height 0.
        bottomMainLayout.setVisibility(View.GONE);
        shareLayout.setVisibility(View.VISIBLE);
        ValueAnimator heightAnimator = ValueAnimator.ofInt(0, bottomHeight);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                Log.d("ShowImage", val + " value");
                shareLayoutParams.height = val;
                shareLayout.requestLayout();
                // The reverse of the hide case: with bottomHeight 200 the padding goes from 0 to
                // 100 per side, shrinking the image inward.
                showImage.setPadding(val/2, val/2, val/2, val/2);
                showImage.requestLayout();
                // Set on every frame. The back image shows again only when the hide slide ends or
                // is cancelled.
                backImage.setVisibility(View.INVISIBLE);
            }
        });
        heightAnimator.setDuration(500);
        heightAnimator.start();

        // Starts offset down by the full bar height and slides up to its layout position.
        ObjectAnimator animateY = ObjectAnimator.ofFloat(shareLayout, "translationY", bottomHeight, 0f);
        animateY.setDuration(500);
        animateY.start();
    }

    /**
     * The back key goes to the album through openAlbum instead of using the default back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        openAlbum(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        readIntentExtras();
        bindViews();
        setListeners();
        loadImage();
        // The bottom bar height is only known after layout
        bottomLayout.post(new Runnable() {
            @Override
            public void run() {
                // getHeight is in pixels and is 0 before layout, which is why it is read inside
                // the posted runnable.
                bottomHeight = bottomLayout.getHeight();
            }
        });
    }
}
