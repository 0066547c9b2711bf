/*
 * Captures one frame of the screen. onCreate asks for capture permission; onActivityResult turns
 * the grant into a MediaProjection that mirrors the display into a one-image ImageReader. The
 * first image is copied into a bitmap, the capture is released, and save writes the PNG. Stopping
 * the capture from outside ends the activity with nothing saved. mDisplay is shared between the
 * stop callback and the image listener.
 */
package com.lornerex.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.lornerex.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes one screenshot through the screen-capture permission and saves it as a PNG under
 * Pictures/Screenshots. It has no window of its own, so the screen it captures is the one below.
 */
@TargetApi(21)
public class ScreenShotActivity extends Activity {
    private MediaProjectionManager mProjectionManager;
    /**
     * Set in onActivityResult, before either callback can use it.
     */
    VirtualDisplay mDisplay;

    public static File getOutputDir() {
        // A shared public Pictures folder, not app-private storage; save creates the Screenshots
        // folder when it is missing.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The only request this activity makes, so onActivityResult does not check the code.
        startActivityForResult(mProjectionManager.createScreenCaptureIntent(), 1);
    }

    /**
     * A refused capture ends the activity. Otherwise the screen is mirrored into an image reader
     * and its first image is saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null unless resultCode is RESULT_OK.
        final MediaProjection projection = mProjectionManager.getMediaProjection(resultCode, data);
        if (projection == null) {
            finish();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        // Four bytes per pixel, so the buffer copies straight into an ARGB_8888 bitmap; one buffer
        // is enough for a single shot.
        final ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 1);
        // A capture stopped before the first image (e.g. from the status bar) leaves nothing to save.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                mDisplay.release();
                reader.close();
                finish();
            }
        }, new Handler());
        mDisplay = projection.createVirtualDisplay("ScreenShot", width, height,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        reader.setOnImageAvailableListener(imageReader -> {
            Image image = imageReader.acquireLatestImage();
            // No new image yet; the listener waits for the next call.
            if (image == null) return;
            Image.Plane plane = image.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            // Rows can be padded past width × 4 bytes, so the bitmap takes the padded width. For
            // example, width 1080 with a row stride of 4352 bytes gives 4352 / 4 = 1088 pixels per
            // row.
            int rowWidth = plane.getRowStride() / plane.getPixelStride();
            Bitmap bitmap = Bitmap.createBitmap(rowWidth, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // The buffer belongs to the image, so the image is closed only after the pixels are
            // copied.
            image.close();
            mDisplay.release();
            projection.stop();
            imageReader.close();
            // Cropping back to width × height drops the padding columns on the right.
            save(Bitmap.createBitmap(bitmap, 0, 0, width, height));
            finish();
        }, new Handler());
    }

    private void save(Bitmap bitmap) {
        File dir = getOutputDir();
        // Locale.US keeps the digits ASCII. Names go to the second, so two shots in the same
        // second share a name, and the later one replaces the earlier.
        File file = new File(dir, "Screenshot_" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date()) + ".png");
        try {
            // An existing folder skips mkdirs; if the folder cannot be created, the IOException
            // leads to the failure toast.
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Can't make " + dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ToastUtils.showToast(this, "Screenshot saved: " + file, Toast.LENGTH_SHORT);
        } catch (IOException e) {
            ToastUtils.showToast(this, "Screenshot failed", Toast.LENGTH_SHORT);
        }
    }
}
