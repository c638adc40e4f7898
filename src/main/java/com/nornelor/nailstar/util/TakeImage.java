/*
 * Runs a multi-step pick-and-crop flow through activity results. initTakeImage starts the album or
 * the camera. The host activity passes each result to onActivityResult, which starts the system
 * crop activity on the chosen picture. The crop result then delivers the cropped file's URI to the
 * callback. cameraFile and cropFile carry state between these steps, so the same instance must
 * handle the whole flow.
 */
package com.nornelor.nailstar.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes a picture from the album or the camera, crops it to the configured aspect and size, and
 * hands the cropped file to the callback. The activity forwards its onActivityResult here.
 */
public class TakeImage {

    /**
     * initTakeImage treats any value other than TYPE_ALBUM as the camera.
     */
    public static final int TYPE_CAMERA = 0;
    public static final int TYPE_ALBUM = 1;

    /**
     * These request codes must reach onActivityResult unchanged. Results with other codes are
     * ignored.
     */
    private static final int REQUEST_CAMERA = 0x3a01;
    private static final int REQUEST_ALBUM = 0x3a02;
    private static final int REQUEST_CROP = 0x3a03;

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException if no provider with this
     * authority covers the target directory.
     */
    private static final String FILE_PROVIDER = "com.veldavio.common.fileprovider";

    private Activity context;
    /**
     * Directory the camera picture and the cropped picture are written to.
     */
    private String uri;
    private int aspectX;
    private int aspectY;
    private int outputX;
    private int outputY;
    private TakeImageCallback callback;

    /**
     * Set when the camera starts and read when the camera result comes back.
     */
    private File cameraFile;
    /**
     * Set when cropping starts and read when the crop result comes back.
     */
    private File cropFile;

    private TakeImage(Builder builder) {
        this.context = builder.context;
        this.uri = builder.uri;
        this.aspectX = builder.aspectX;
        this.aspectY = builder.aspectY;
        this.outputX = builder.outputX;
        this.outputY = builder.outputY;
        this.callback = builder.callback;
    }

    /**
     * @param type TYPE_ALBUM picks from the album, TYPE_CAMERA takes a photo
     */
    public void initTakeImage(int type) {
        if (type == TYPE_ALBUM) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            context.startActivityForResult(intent, REQUEST_ALBUM);
        } else {
            cameraFile = newFile("camera_");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app gets a content URI plus write permission, and it writes the full
            // picture into cameraFile.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, FILE_PROVIDER, cameraFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            context.startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled step stops the flow and does not call the callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_ALBUM:
                // An album result without a picked URI is dropped without calling the callback.
                if (data != null && data.getData() != null) {
                    crop(data.getData());
                }
                break;
            case REQUEST_CAMERA:
                // Builds the URI again from the file the camera wrote into, since a camera result
                // carries no picture when EXTRA_OUTPUT was given.
                crop(FileProvider.getUriForFile(context, FILE_PROVIDER, cameraFile));
                break;
            case REQUEST_CROP:
                callback.callback(Uri.fromFile(cropFile));
                break;
            default:
                break;
        }
    }

    private void crop(Uri source) {
        cropFile = newFile("crop_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // Lets the crop activity read a content URI, such as the camera file's FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // With return-data false the crop is written to EXTRA_OUTPUT rather than returned as a
        // bitmap in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        context.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Creates the directory if it is missing and names the file by prefix plus the current time in
     * milliseconds, giving for example "crop_<millis>.jpg". uri must be set, because new
     * File(null) throws NullPointerException.
     */
    private File newFile(String prefix) {
        File dir = new File(uri);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * No value has a default: unset ints stay 0 and unset objects stay null, so callers set every
     * field before build().
     */
    public static class Builder {
        private Activity context;
        private String uri;
        private int aspectX;
        private int aspectY;
        private int outputX;
        private int outputY;
        private TakeImageCallback callback;

        public Builder context(Activity context) {
            this.context = context;
            return this;
        }

        public Builder uri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Builder outputX(int outputX) {
            this.outputX = outputX;
            return this;
        }

        public Builder outputY(int outputY) {
            this.outputY = outputY;
            return this;
        }

        public Builder callback(TakeImageCallback callback) {
            this.callback = callback;
            return this;
        }

        public TakeImage build() {
            return new TakeImage(this);
        }
    }
}
