/*
 * Shows the device's images in a two-column staggered grid and opens one in ShowImageActivity when
 * it is tapped. onCreate builds the views, pushes the grid below the top artwork and reads the
 * optional "path" extra. Every onResume starts a LoadImagesTask. On a worker thread the task
 * queries MediaStore, keeps .jpg and .png paths, sorts them with GalleryItem.dateComparator and
 * gives each a column through layoutItems. Back on the main thread it hands the finished list to
 * the adapter and hides the progress bar.
 */
package com.garreza.lalacamera.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garreza.lalacamera.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.GalleryAdapter;
import unnamed.GalleryItem;
import unnamed.ImageUtils;

public class AlbumActivityNew extends AppCompatActivity {

    private ProgressBar progressBar;
    private ImageView backButton;
    private GalleryAdapter albumAdapter;
    private RecyclerView albumView;
    private String pathFilter;
    private int position;

    private int screenWidth;
    /**
     * Replaced as a whole by layoutItems on the worker thread rather than changed in place; until
     * the first load finishes, the adapter holds the empty list created here.
     */
    private ArrayList<GalleryItem> imageList = new ArrayList<>();
    private RelativeLayout.LayoutParams albumLayoutParams;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                finish();
            }
        }
    };

    private GalleryAdapter.OnGalleryClickListener itemClickListener = new GalleryAdapter.OnGalleryClickListener() {
        @Override
        public void onItemClick(int position, String path) {
            Intent intent = new Intent(AlbumActivityNew.this, ShowImageActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("position", position);
            startActivity(intent);
            // Finishing removes the album from the back stack, so Back in the viewer does not come
            // back here.
            finish();
        }
    };

    /**
     * Assigns each item to column 0 or 1 of a two-column staggered grid by tracking a running
     * height per column. Column 0 gets tall tiles and column 1 short ones. The chosen column is
     * written into the items themselves via setColumn. An empty list gives an empty imageList.
     */
    private void layoutItems(ArrayList<GalleryItem> itemList) {
        ArrayList<GalleryItem> newListAdd = new ArrayList<>();
        // col carries the previous item's column into the next pass, and the final branch decides
        // from it.
        int col = 0;
        // Both sizes serve only to balance the two running totals. They differ by exactly one
        // third of the screen width, because both add the same 20dp.
        int longSideSize = 2 * screenWidth / 3 + ImageUtils.dpToPx(this, 20);
        int shortSideSize = screenWidth / 3 + ImageUtils.dpToPx(this, 20);
        int totalHeight0 = 0;
        int totalHeight1 = 0;

        for (int i = 0; i < itemList.size(); i++) {
            // Example with a width of 900 and 20dp = 60px: long = 660, short = 360. Item 0 goes to
            // column 0 (h0=660) and item 1 to column 1 (h1=360). Item 2: 360 < 660, so it stays in
            // column 1 (h1=720). Item 3: 720 is not below 660, so it goes to column 0 (h0=1320).
            // Item 4 goes to column 1 (h1=1080).
            if (i == 0 || totalHeight0 == totalHeight1) {
                totalHeight0 += longSideSize;
                col = 0;
            } else if (i == 1) {
                totalHeight1 += shortSideSize;
                col = 1;
            } else {
                // An item stays in the previous item's column while that column is strictly
                // shorter; otherwise it moves to the other one. Equal totals are caught above and
                // go to column 0.
                if (col == 1) {
                    if (totalHeight1 < totalHeight0) {
                        totalHeight1 += shortSideSize;
                        col = 1;
                    } else {
                        totalHeight0 += longSideSize;
                        col = 0;
                    }
                } else {
                    if (totalHeight0 < totalHeight1) {
                        totalHeight0 += longSideSize;
                        col = 0;
                    } else {
                        totalHeight1 += shortSideSize;
                        col = 1;
                    }
                }
            }

            itemList.get(i).setColumn(col);
            newListAdd.add(itemList.get(i));
        }

        // A new list object: the grid keeps reading the one it has until onLoadFinished hands it
        // this one on the main thread.
        imageList = newListAdd;
    }

    private void readIntentExtras() {
        pathFilter = getIntent().getStringExtra("path");
        position = getIntent().getIntExtra("position", 10);
    }

    private void adjustTopMargin() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.background_top_album);
        // The grid starts 12/14 of the way down the decoded top image, less 10dp. An image 280px
        // tall gives 240px minus 10dp.
        albumLayoutParams.topMargin = bitmap.getHeight() * 12 / 14 - ImageUtils.dpToPx(this, 10);
        albumView.requestLayout();
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressBar);
        backButton = findViewById(R.id.imgBack);
        albumView = findViewById(R.id.rcvAlbum);
        albumLayoutParams = (RelativeLayout.LayoutParams) albumView.getLayoutParams();
        albumView.setLayoutManager(new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL));
        albumAdapter = new GalleryAdapter(this, itemClickListener, imageList);
        albumView.setAdapter(albumAdapter);
    }

    private void bindListeners() {
        backButton.setOnClickListener(backClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_new);

        // Read here so that layoutItems, which runs later from onResume's task, has a real width.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        initViews();
        bindListeners();
        adjustTopMargin();
        // Runs before onResume, so pathFilter is set before the first query reads it.
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The full list is rebuilt on every resume, so images added while the screen was away
        // appear.
        new LoadImagesTask().execute();
    }

    class LoadImagesTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            ArrayList<GalleryItem> itemList = new ArrayList<>();
            Uri imgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.DATE_ADDED};
            // Rows arrive in DATE_ADDED order. The final order still comes from dateComparator
            // below.
            Cursor cur = getContentResolver().query(imgUri, projection, null, null, MediaStore.Images.Media.DATE_ADDED);

            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                int pathColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
                int dateColumn = cur.getColumnIndex(MediaStore.Images.Media.DATE_ADDED);
                String date = cur.getString(dateColumn);
                String path = cur.getString(pathColumn);

                // With a "path" extra, paths that contain that text are left out. Without it,
                // every image row is a candidate.
                if (pathFilter != null) {
                    if (!path.contains(pathFilter)) {
                        // A substring test, so ".jpg" or ".png" anywhere in the path qualifies.
                        if (path.contains(".jpg") || path.contains(".png")) {
                            GalleryItem item = new GalleryItem(path, date, 0, 0);
                            itemList.add(item);
                        }
                    }
                } else {
                    if (path.contains(".jpg") || path.contains(".png")) {
                        GalleryItem item = new GalleryItem(path, date, 0, 0);
                        itemList.add(item);
                    }
                }
            }

            cur.close();
            // Sorting must come before layoutItems, because each column depends on the item's
            // place in the list.
            Collections.sort(itemList, GalleryItem.dateComparator);
            layoutItems(itemList);
            // The result is unused. The list reaches the UI through the imageList field instead.
            return null;
        }

        @Override
        protected void onPostExecute(String file_path) {
            onLoadFinished(file_path);
        }

        protected void onLoadFinished(String file_path) {
            super.onPostExecute(file_path);
            // Runs on the main thread after doInBackground has replaced imageList, so the adapter
            // gets the finished list.
            albumAdapter.setItems(imageList);
            progressBar.setVisibility(View.GONE);
        }
    }
}
