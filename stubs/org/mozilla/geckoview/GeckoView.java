// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The view that shows a session. Nothing of the page is drawn; until a first paint, which never
 * comes here, the view is covered with the colour given to coverUntilFirstPaint.
 */
public class GeckoView extends FrameLayout {
    public static final int BACKEND_SURFACE_VIEW = 1;
    public static final int BACKEND_TEXTURE_VIEW = 2;

    /** No content handled the touch. */
    private static final int INPUT_RESULT_UNHANDLED = 0;
    /** With no content, nothing can scroll. */
    private static final int SCROLLABLE_FLAG_NONE = 0;
    /** With no content, both axes overscroll. */
    private static final int OVERSCROLL_FLAG_HORIZONTAL_AND_VERTICAL = 3;

    protected GeckoSession mSession;
    private int mBackend = BACKEND_SURFACE_VIEW;
    private Integer mCoverColor;

    public GeckoView(Context context) {
        super(context);
    }

    @Nullable
    public GeckoSession getSession() {
        return mSession;
    }

    public void setSession(@NonNull GeckoSession session) {
        mSession = session;
    }

    public void setViewBackend(int backend) {
        mBackend = backend;
    }

    public void coverUntilFirstPaint(int color) {
        mCoverColor = color;
        invalidate();
    }

    /**
     * Answers how the content took the touch; there is no content, so nothing handles it.
     */
    public GeckoResult<PanZoomController.InputResultDetail> onTouchEventForDetailResult(@NonNull MotionEvent event) {
        return GeckoResult.fromValue(new PanZoomController.InputResultDetail(
                INPUT_RESULT_UNHANDLED, SCROLLABLE_FLAG_NONE, OVERSCROLL_FLAG_HORIZONTAL_AND_VERTICAL));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mCoverColor != null) {
            canvas.drawColor(mCoverColor);
        }
        super.dispatchDraw(canvas);
    }
}
