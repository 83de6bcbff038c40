package com.norvanex.moduleplayer.videocontroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.controller.GestureVideoController;

/**
 * The gesture controller that the app's player controllers build on: DKPlayer's gesture
 * controller (tap shows and hides the controls, double tap, long press, horizontal swipe seeks,
 * vertical swipe on the left half sets brightness and on the right half volume). The subclasses
 * override its hooks (slideToChangeBrightness, slideToChangeVolume, onDoubleTap, onLongPress,
 * onTouchEvent).
 */
public abstract class CopyGestureController extends GestureVideoController {

    public CopyGestureController(@NonNull Context context) {
        super(context);
    }

    public CopyGestureController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyGestureController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
