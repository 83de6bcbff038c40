/*
 * Paints a soft raised shape behind its children: a rounded rectangle inset by the padding fields,
 * or a small centered circle when shapeType is "circle". The shape gets a darker shadow toward the
 * lower right and a lighter one toward the upper left, both derived from the fill color.
 * getHexString and shadeColor produce those tints as hex strings. A touch-down swaps in a gradient
 * pressed look, which hp_myHandler clears 100 ms later, and onDetachedFromWindow drops that
 * pending message.
 */
package com.norvanex.modulebase.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvanex.modulebase.R;
import com.norvanex.modulebase.utils.ViewUtil;

public class MimicryLayout extends ConstraintLayout {

    /**
     * Corner radius; in the pressed state it is also the shadow blur.
     */
    private float mDimension;
    private int mColor;
    /**
     * Shadow offset in pixels, applied toward the lower right for the dark shadow and toward the
     * upper left for the light one.
     */
    private float innerShadow;
    private float innerpadding;
    private float innerpaddingY;
    private boolean ontouch = false;
    private String shapeType;

    // 将 RRGGBB 颜色按比例调亮或调暗，返回 #RRGGBB
    public String shadeColor(String color, float percent) {
        // Expects six hex digits RRGGBB; each channel becomes c + c*percent, clamped to 0..255 and
        // rounded, e.g. 0x80 with -0.1 gives 115.2, rounded to 115 and written "73".
        String t = "#";
        for (int i = 0; i < 3; i++) {
            int c = Integer.parseInt(color.substring(i * 2, i * 2 + 2), 16);
            c = Math.round(Math.min(Math.max(0, c + (c * percent)), 255));
            String h = intToHex(c);
            // Pads to two digits: "" (from 0) becomes "00" and "a" becomes "0a".
            t += ("00" + h).substring(h.length());
        }
        return t;
    }

    private static String intToHex(int decNum) {
        StringBuffer intStr = new StringBuffer();
        char[] charStr = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        while (decNum != 0) {
            intStr = intStr.append(charStr[decNum % 16]);
            decNum = decNum / 16;
        }
        return intStr.reverse().toString();
    }


    public MimicryLayout(Context context) {
        this(context, null);
    }

    /**
     * Also resets the vertical inset, so call setInnerpaddingY afterwards; neither setter redraws
     * the view.
     */
    public void setInnerpadding(float innerpadding) {
        this.innerpadding = innerpadding;
        this.innerpaddingY = innerpadding;
    }

    public void setInnerpaddingY(float innerpadding) {
        this.innerpaddingY = innerpadding;
    }

    public MimicryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shadow layers on shapes need software rendering on older platform levels.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MimicryLayout);
        mColor = typedArray.getColor(R.styleable.MimicryLayout_innerColor, 0x00EBEBEB);
        mDimension = typedArray.getDimension(R.styleable.MimicryLayout_radioSize, ViewUtil.dp2px( 5));
        innerpaddingY = innerpadding = typedArray.getDimension(R.styleable.MimicryLayout_innerpadding, ViewUtil.dp2px( 13));
        innerShadow = typedArray.getDimension(R.styleable.MimicryLayout_innerShadow,ViewUtil.dp2px( 2));
        shapeType = typedArray.getString(R.styleable.MimicryLayout_shapeType);
        typedArray.recycle();
    }

    /**
     * Gives "ffffff" for 0, otherwise eight digits AARRGGBB, e.g. 0xFF3366CC gives "ff3366cc"; the
     * masks on the next line cover every bit, so the value is unchanged.
     */
    private String getHexString(int color) {
        if (color == 0) return "ffffff";
        String colorStr = "";
        color = (color & ~0xFFFFFF) | (color & 0xFF0000) | (color & 0xFF00) | (color & 0xFF);
        colorStr += String.format("%08x", color);
        return colorStr;
    }


    public void setInnerColor(int color) {
        if (mColor == color)
            return;
        mColor = color == 0 ? 0xFFF5F5F5 : color;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        hp_myHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String hex = getHexString(mColor);

        try {
            // Strips the alpha byte so that shadeColor always receives RRGGBB.
            hex = hex.length()==6? hex:hex.substring(2);
        }catch (Exception e){
            e.printStackTrace();
        }

        if (ontouch) {
            String dark = shadeColor(hex, -0.1f);
            String white = shadeColor(hex, 0.07f);
            Shader mShader = new LinearGradient(0, 0, getWidth(), getHeight(),
                    Color.parseColor(dark), Color.parseColor(white),
                    Shader.TileMode.MIRROR);

            paint2.setShader(mShader);
            paint2.setShadowLayer(mDimension, innerShadow, innerShadow, Color.BLACK);
            canvas.drawRoundRect(innerpadding, innerpaddingY, getWidth() - innerpadding, getHeight() - innerpaddingY, mDimension, mDimension, paint2);
        } else {
            // Draws the same shape in two passes: the first casts a 15% darker shadow toward the
            // lower right, the second a 15% lighter shadow toward the upper left.
            paint.setColor(mColor);

            paint.setShadowLayer(10, innerShadow, innerShadow, Color.parseColor(shadeColor(hex, -0.15f)));
            if (TextUtils.equals(shapeType, "circle")) {
                // Uses a fixed 10-pixel radius; the insets and corner radius do not apply.
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, 10, paint);
            } else {
                canvas.drawRoundRect(innerpadding, innerpaddingY, getWidth() - innerpadding, getHeight() - innerpaddingY, mDimension, mDimension, paint);
            }
            paint.setShadowLayer(8, -innerShadow, -innerShadow, Color.parseColor(shadeColor(hex, 0.15f)));
            if (TextUtils.equals(shapeType, "circle")) {
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, 10, paint);
            } else {
                canvas.drawRoundRect(innerpadding, innerpaddingY, getWidth() - innerpadding, getHeight() - innerpaddingY, mDimension, mDimension, paint);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // With no children, getChildAt(0) is null and the exception is caught, so
                    // nothing happens; a MimicryLayout as the first child keeps this one
                    // unpressed.
                    if (getChildAt(0).getClass() != MimicryLayout.class) {
                        ontouch = true;
                        invalidate();
                        // The pressed look lasts 100 ms regardless of how long the finger stays
                        // down.
                        hp_myHandler.sendEmptyMessageDelayed(0, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    Paint paint2 = new Paint();
    //实例一个画笔对象
    Paint paint = new Paint();


    /**
     * The no-argument Handler binds to the Looper of the thread that constructed the view; any
     * message ends the pressed state.
     */
    public Handler hp_myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ontouch = false;
            invalidate();
            super.handleMessage(msg);
        }
    };
    int status = -1;
}
