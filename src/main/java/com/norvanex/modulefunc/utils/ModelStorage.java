package com.norvanex.modulefunc.utils;

import android.graphics.Bitmap;

/**
 * Hands a Bitmap from one screen to the next, since a large Bitmap cannot travel in an Intent.
 * The receiver clears it when done.
 */
public class ModelStorage {
    private static final ModelStorage instance = new ModelStorage();
    private Bitmap mBitmap;

    public static ModelStorage getInstance() {
        return instance;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
