/*
 * Everything is set up in onCreate: the file is decoded whole, cut once with Bitmap.createBitmap,
 * and shown above a confirm button. save writes that cut to the app cache. A file that does not
 * decode closes the activity with no result set, and so does a failed write.
 */
package com.norvanex.modulefunc.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulefunc.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at IMAGE_URI (a file path) to the aspect ratio IMAGE_KGSIZE (width / height):
 * the largest centred part of that shape. Confirming answers RESULT_OK with the cropped PNG's
 * path in CLIPPED_IMG_PATH_RESULT.
 */
public class ImageClipperActivity extends AppCompatActivity {

    private Bitmap mClipped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("IMAGE_URI"));
        if (source == null) {
            finish();
            return;
        }
        // Without the extra, the crop is square.
        float ratio = getIntent().getFloatExtra("IMAGE_KGSIZE", 1f);
        int width = source.getWidth();
        // Full width is tried first; if the height it needs is too tall, full height is used
        // instead. E.g. 1000x800 with ratio 2 gives 1000x500 from y=150. With ratio 0.5 the height
        // would be 2000, too tall, so the crop is 400x800 from x=300.
        int height = Math.round(width / ratio);
        if (height > source.getHeight()) {
            height = source.getHeight();
            width = Math.round(height * ratio);
        }
        mClipped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setAdjustViewBounds(true);
        image.setImageBitmap(mClipped);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button sure = new Button(this);
        sure.setText(R.string.sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(sure);
        setContentView(root);
    }

    private void save() {
        // A time-stamped name gives each save its own file in the cache.
        File file = new File(getCacheDir(), "clipped" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            mClipped.compress(Bitmap.CompressFormat.PNG, 100, out);
            // RESULT_OK is set only after compress returns; an exception leaves the result unset.
            setResult(RESULT_OK, new Intent().putExtra("CLIPPED_IMG_PATH_RESULT", file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closes whether or not the write worked.
        finish();
    }
}
