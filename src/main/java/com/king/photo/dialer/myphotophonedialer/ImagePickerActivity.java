package com.king.photo.dialer.myphotophonedialer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Takes a photo with the camera app (image_picker_option 0, the Bitmap it returns in "data") or
 * picks one from the gallery (1), centre-crops it to aspect_ratio_x : aspect_ratio_Y when
 * lock_aspect_ratio is set, scales it down to fit max_width by max_height when
 * set_bitmap_max_width_height is set, saves it in the app's files folder and returns RESULT_OK
 * with the file's Uri as the Parcelable extra "path". A cancelled or unreadable pick returns
 * RESULT_CANCELED. The screen has no layout of its own.
 */
public class ImagePickerActivity extends AppCompatActivity {

    static final int REQUEST_IMAGE_CAPTURE = 0;
    static final int REQUEST_GALLERY_IMAGE = 1;
    static final int REQUEST_CAMERA_PERMISSION = 2;

    int image_picker_option, aspect_ratio_x, aspect_ratio_y, max_width, max_height;
    boolean lock_aspect_ratio, set_bitmap_max_width_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        image_picker_option = intent.getIntExtra("image_picker_option", -1);
        lock_aspect_ratio = intent.getBooleanExtra("lock_aspect_ratio", false);
        aspect_ratio_x = intent.getIntExtra("aspect_ratio_x", 1);
        aspect_ratio_y = intent.getIntExtra("aspect_ratio_Y", 1);
        set_bitmap_max_width_height = intent.getBooleanExtra("set_bitmap_max_width_height", false);
        max_width = intent.getIntExtra("max_width", 1000);
        max_height = intent.getIntExtra("max_height", 1000);

        // After a recreation the camera or gallery is already open and its result still comes.
        if (savedInstanceState != null) {
            return;
        }
        if (image_picker_option == 0) {
            // The manifest declares CAMERA, so the camera app may only be started once it is
            // granted.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                TakeCameraImage();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        } else if (image_picker_option == 1) {
            ChooseImageFromGallery();
        } else {
            CancelPick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TakeCameraImage();
            } else {
                CancelPick();
            }
        }
    }

    /**
     * The camera app returns the photo as a Bitmap in the result's "data" extra. (A file:// output
     * Uri would be turned into a media store entry by Android for this target SDK, so none is
     * passed.)
     */
    private void TakeCameraImage() {
        Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(camera_intent, REQUEST_IMAGE_CAPTURE);
    }

    private void ChooseImageFromGallery() {
        Intent gallery_intent = new Intent(Intent.ACTION_PICK);
        gallery_intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(gallery_intent, REQUEST_GALLERY_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            CancelPick();
            return;
        }
        try {
            Bitmap bitmap = null;
            if (requestCode == REQUEST_IMAGE_CAPTURE && data != null && data.getExtras() != null) {
                bitmap = (Bitmap) data.getExtras().get("data");
            } else if (requestCode == REQUEST_GALLERY_IMAGE && data != null && data.getData() != null) {
                bitmap = DecodeImage(data.getData());
            }
            if (bitmap == null) {
                CancelPick();
                return;
            }
            if (lock_aspect_ratio) {
                bitmap = CropToAspectRatio(bitmap, aspect_ratio_x, aspect_ratio_y);
            }
            if (set_bitmap_max_width_height) {
                bitmap = ScaleDown(bitmap, max_width, max_height);
            }
            File saved_file = SaveImage(bitmap);

            Intent result = new Intent();
            result.putExtra("path", Uri.fromFile(saved_file));
            setResult(RESULT_OK, result);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            CancelPick();
        }
    }

    private Bitmap DecodeImage(Uri image_uri) throws IOException {
        InputStream input_stream = getContentResolver().openInputStream(image_uri);
        if (input_stream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(input_stream);
        } finally {
            input_stream.close();
        }
    }

    /**
     * Cuts the largest centred area with the ratio x : y. For example 1:1 on a 400 x 300 image
     * keeps the middle 300 x 300.
     */
    private Bitmap CropToAspectRatio(Bitmap bitmap, int x, int y) {
        if (x <= 0 || y <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int crop_width = width;
        int crop_height = (int) ((long) width * y / x);
        if (crop_height > height) {
            crop_height = height;
            crop_width = (int) ((long) height * x / y);
        }
        if (crop_width == width && crop_height == height) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - crop_width) / 2, (height - crop_height) / 2, crop_width, crop_height);
    }

    /**
     * Scales the image down, keeping its ratio, so it fits max_width by max_height. Smaller
     * images are kept as they are.
     */
    private Bitmap ScaleDown(Bitmap bitmap, int max_width, int max_height) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (max_width <= 0 || max_height <= 0 || (width <= max_width && height <= max_height)) {
            return bitmap;
        }
        float scale = Math.min((float) max_width / width, (float) max_height / height);
        int new_width = Math.max(1, Math.round(width * scale));
        int new_height = Math.max(1, Math.round(height * scale));
        return Bitmap.createScaledBitmap(bitmap, new_width, new_height, true);
    }

    /**
     * Each pick replaces the previous picked image.
     */
    private File SaveImage(Bitmap bitmap) throws IOException {
        File saved_file = new File(getFilesDir(), "picked_image.jpg");
        FileOutputStream output_stream = new FileOutputStream(saved_file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output_stream);
        } finally {
            output_stream.close();
        }
        return saved_file;
    }

    private void CancelPick() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
