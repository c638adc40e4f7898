/*
 * Lets the user tick pictures from the device's media store in a grid and hands the ticked paths
 * back to the caller. onCreate reads the limit and starting selection, lets saved state override
 * them, wires the grid and starts loadImages, whose background query fills images on the UI
 * thread. Taps go to toggle, or to openCamera for the camera cell; both share selected and keep it
 * within maxSelectNum. Every exit with a result goes through finishWithResult, while the back
 * button finishes with no result set.
 */
package com.veldavio.common.imageviewselect.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.veldavio.common.R;
import com.veldavio.common.adapter.CommonAdapter;
import com.veldavio.common.adapter.ViewHolder;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.constant.Constant;
import com.veldavio.common.utils.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks up to "MaxSelectNum" pictures from the device's pictures, newest first, with a camera
 * cell first when "ShowCamera" is set. "selectedImages" (a list of paths) are ticked at the start.
 * The result holds the ticked paths under "outputList" (an ArrayList of String); a photo taken
 * with the camera is added to them and returned at once.
 */
public class ImageSelectorActivity extends Activity {
    /**
     * Request code matched in onActivityResult to pick out the camera's answer.
     */
    private static final int REQUEST_CAMERA = 1;
    /** Stands for the camera cell in the grid's list. */
    private static final String CAMERA = "";

    /**
     * The ticked paths in the order they were ticked; this same list is saved in
     * onSaveInstanceState and returned as the result.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    /**
     * What the grid shows: the camera marker first when showCamera is set, then the picture paths;
     * filled only by loadImages.
     */
    private final List<String> images = new ArrayList<>();
    private int maxSelectNum;
    private boolean showCamera;
    /**
     * The file the camera was told to write to, kept so onActivityResult can find the photo.
     */
    private File cameraFile;

    private TextView tvDone;
    private CommonAdapter<String> adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // Defaults to 9 pictures when the caller passes no limit.
        maxSelectNum = getIntent().getIntExtra("MaxSelectNum", 9);
        showCamera = getIntent().getBooleanExtra("ShowCamera", false);
        List<String> preselected = (List<String>) getIntent().getSerializableExtra("selectedImages");
        if (preselected != null) {
            for (String path : preselected) {
                // Starting paths that are null or no longer name a file are dropped, so a deleted
                // picture is not returned as ticked.
                if (path != null && new File(path).isFile()) {
                    selected.add(path);
                }
            }
        }

        // A saved state wins over the intent's starting selection, so ticks made before a recreate
        // survive it; cameraFile is brought back too because the camera may answer only after the
        // activity is rebuilt.
        if (savedInstanceState != null) {
            selected.clear();
            selected.addAll(savedInstanceState.getStringArrayList("selected"));
            String camera = savedInstanceState.getString("cameraFile");
            cameraFile = camera == null ? null : new File(camera);
        }

        tvDone = findViewById(R.id.tvSelectorDone);
        findViewById(R.id.tvSelectorBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        GridView gridView = findViewById(R.id.gvSelectorImages);
        adapter = new CommonAdapter<String>(this, images, R.layout.item_image_selector) {
            @Override
            public void convert(ViewHolder holder, String path) {
                // The camera cell shows its label and no tick box; every other cell shows its
                // picture and a tick set from selected.
                boolean isCamera = CAMERA.equals(path);
                ImageView ivImage = holder.getView(R.id.ivSelectorImage);
                holder.getView(R.id.tvSelectorCamera).setVisibility(isCamera ? View.VISIBLE : View.GONE);
                holder.getView(R.id.vSelectorCheck).setVisibility(isCamera ? View.GONE : View.VISIBLE);
                holder.getView(R.id.vSelectorCheck).setSelected(selected.contains(path));
                if (isCamera) {
                    // Grid cells are recycled, so a cell that showed a picture before drops any
                    // pending Glide load and its old image.
                    Glide.with(ImageSelectorActivity.this).clear(ivImage);
                    ivImage.setImageDrawable(null);
                } else {
                    Glide.with(ImageSelectorActivity.this).load(new File(path)).centerCrop().into(ivImage);
                }
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes images directly, so with the camera cell shown the first
                // picture is at position 1.
                String path = images.get(position);
                if (CAMERA.equals(path)) {
                    openCamera();
                } else {
                    toggle(path);
                }
            }
        });
        updateDone();
        loadImages();
    }

    /** Reads the device's pictures off the main thread, then shows them. */
    private void loadImages() {
        TaskManager.BackgroundTask query = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) {
                List<String> paths = new ArrayList<>();
                String[] projection = {MediaStore.Images.Media.DATA};
                // Only JPEG and PNG rows, newest added first; rows whose path is null or no longer
                // a file are skipped, and the cursor is closed even if reading fails.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
                if (cursor != null) {
                    try {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            if (path != null && new File(path).isFile()) {
                                paths.add(path);
                            }
                        }
                    } finally {
                        cursor.close();
                    }
                }
                return paths;
            }
        };
        TaskManager.UITask<List<String>> show = new TaskManager.UITask<List<String>>() {
            @Override
            public Object doWork(List<String> paths) {
                // Rebuilds the list on the UI thread, where the adapter reads it, putting the
                // camera cell before the pictures.
                images.clear();
                if (showCamera) {
                    images.add(CAMERA);
                }
                images.addAll(paths);
                adapter.notifyDataSetChanged();
                return null;
            }
        };
        new TaskManager().next(query).next(show).start(this);
    }

    /**
     * Unticking always works; ticking at the limit only shows a toast and changes nothing. With a
     * limit of 9 and 9 ticked, tapping an unticked picture leaves the count at 9.
     */
    private void toggle(String path) {
        if (selected.contains(path)) {
            selected.remove(path);
        } else if (selected.size() >= maxSelectNum) {
            CommonUtil.showToast(this, getString(R.string.common_select_max, maxSelectNum));
            return;
        } else {
            selected.add(path);
        }
        adapter.notifyDataSetChanged();
        updateDone();
    }

    private void updateDone() {
        // Fills the done label's format with the ticked count and the limit, e.g. 3 and 9.
        tvDone.setText(getString(R.string.common_select_done, selected.size(), maxSelectNum));
    }

    private void openCamera() {
        // Refused when full because the photo is added to selected on return; with a limit of 9
        // and 8 ticked the camera opens and the result holds 9.
        if (selected.size() >= maxSelectNum) {
            CommonUtil.showToast(this, getString(R.string.common_select_max, maxSelectNum));
            return;
        }
        File dir = new File(Constant.NORNELOR_NAILSTAR_PICTURE_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        cameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        // The camera app gets a content URI from the FileProvider with this authority, plus write
        // permission on it, rather than a file path.
        Uri uri = FileProvider.getUriForFile(this, "com.veldavio.common.fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With no activity that can take a picture, shows a toast and stays on the grid.
        if (intent.resolveActivity(getPackageManager()) == null) {
            CommonUtil.showToast(this, "没有可用的相机");
            return;
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("selected", selected);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful answer for a file that now exists counts; the photo is ticked and the
        // result returned at once, without going back to the grid.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.isFile()) {
            // Lets the gallery see the new photo too.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
            selected.add(cameraFile.getAbsolutePath());
            finishWithResult();
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The ArrayList goes in as a Serializable extra under outputList.
        intent.putExtra("outputList", selected);
        setResult(RESULT_OK, intent);
        finish();
    }
}
