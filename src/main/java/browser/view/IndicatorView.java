/*
 * Draws a horizontally centred row of page dots whose radius is half the view height; each setter
 * stores its value and calls invalidate so onDraw repaints with it.
 */
package browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots under a paged menu: one dot per page, the current one drawn solid and the others
 * faint, in the indicator colour.
 */
public class IndicatorView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = Color.parseColor("#333333");
    private int mCount;
    private int mCurrent;

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorColor(int color) {
        mColor = color;
        invalidate();
    }

    public void setIndicatorCount(int count) {
        mCount = count;
        invalidate();
    }

    public void setCurrentIndicator(int position) {
        mCurrent = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero or one page nothing is drawn.
        if (mCount <= 1) {
            return;
        }
        float radius = getHeight() / 2f;
        float gap = radius * 2;
        // Example: height 10 gives radius 5 and gap 10; three dots span 3*10+2*10 = 50, so in a
        // 100-wide view the first centre is at 30.
        float width = mCount * radius * 2 + (mCount - 1) * gap;
        float x = (getWidth() - width) / 2f + radius;
        for (int i = 0; i < mCount; i++) {
            // setColor also sets alpha from the colour, so setAlpha must follow it.
            mPaint.setColor(mColor);
            mPaint.setAlpha(i == mCurrent ? 255 : 80);
            canvas.drawCircle(x, radius, radius, mPaint);
            x += radius * 2 + gap;
        }
    }
}
