/*
 * Drives one capture through the projection flow. onCreate asks the user; onActivityResult builds
 * a MediaProjection, an ImageReader the size of the display, and a virtual display mirroring the
 * screen into the reader's surface. The first frame that arrives is saved, then release tears down
 * the display, projection and reader before the activity finishes. The three fields are only set
 * after consent, and release checks each one for null.
 */
package com.norvanex.modulefunc.activitys;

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
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Takes a picture of the screen for the word picker: asks for the screen capture, takes one
 * frame and saves it as cache/screen_capture.png, then closes. A refused capture just closes.
 */
public class ScreenCaptureActivity extends Activity {

    private static final int REQUEST_CAPTURE = 2301;

    private MediaProjection mProjection;
    private VirtualDisplay mDisplay;
    private ImageReader mReader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (manager == null) {
            finish();
            return;
        }
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        // Refusal or a missing data intent closes without writing a file.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        mProjection = manager.getMediaProjection(resultCode, data);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // RGBA_8888 matches the ARGB_8888 bitmap that save copies into. acquireLatestImage needs
        // room for at least two images.
        mReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        // The callback runs on the main thread, so the saving, the teardown and finish all happen
        // there.
        mReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
                // A null image means no new frame yet; the listener stays set and waits for the
                // next one.
                Image image = reader.acquireLatestImage();
                if (image == null) {
                    return;
                }
                // The image is closed only after save has copied the pixels out of its buffer.
                save(image, width, height);
                image.close();
                release();
                finish();
            }
        }, new Handler(Looper.getMainLooper()));
        // Created last, so no frame can reach the reader before its listener is set.
        mDisplay = mProjection.createVirtualDisplay("screen_capture", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mReader.getSurface(), null, null);
    }

    private void save(Image image, int width, int height) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // Rows can be longer than the visible width, and rowPadding counts the extra bytes per
        // row. E.g. width 1080 at 4 bytes per pixel with a row stride of 4352 gives 32 padding
        // bytes, so the bitmap is 1088 wide and is then cut back to 1080.
        int rowPadding = plane.getRowStride() - plane.getPixelStride() * width;
        Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / plane.getPixelStride(), height, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer needs the bitmap to hold the whole buffer, which is why the padded
        // width is used.
        bitmap.copyPixelsFromBuffer(buffer);
        Bitmap screen = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        try (FileOutputStream out = new FileOutputStream(new File(getCacheDir(), "screen_capture.png"))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void release() {
        // The display is released before the projection stops and before the reader closes, so
        // nothing is still drawing into the reader's surface when it goes.
        if (mDisplay != null) {
            mDisplay.release();
        }
        if (mProjection != null) {
            mProjection.stop();
        }
        if (mReader != null) {
            mReader.close();
        }
    }
}
