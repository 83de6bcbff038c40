// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image inside an extension package, such as its icon.
 */
public class Image {
    private final WebExtension.Source mSource;
    private final String mPath;

    Image(WebExtension.Source source, String path) {
        mSource = source;
        mPath = path;
    }

    /**
     * Decodes the image on a background thread and scales it to size x size pixels.
     */
    public GeckoResult<Bitmap> getBitmap(final int size) {
        final GeckoResult<Bitmap> result = new GeckoResult<>();
        GeckoWebExecutor.IO.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try (InputStream in = mSource.open(mPath)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    result.completeExceptionally(e);
                    return;
                }
                if (bitmap == null) {
                    result.completeExceptionally(new IOException("Cannot decode " + mPath));
                    return;
                }
                result.complete(Bitmap.createScaledBitmap(bitmap, size, size, true));
            }
        });
        return result;
    }
}
