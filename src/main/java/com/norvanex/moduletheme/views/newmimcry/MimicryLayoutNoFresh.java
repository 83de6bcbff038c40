/*
 * Paints a soft raised or pressed panel behind the children, using the fill color, corner radius,
 * inset and shadow offset read from MimicryLayout attributes. onDraw turns the fill color into six
 * hex digits and derives lighter and darker shades with shiftHexBrightness. It then either paints
 * two offset shadows, or, while ontouch is set, a diagonal gradient with one black shadow. Any
 * message to hp_myHandler clears the pressed state and redraws.
 */
package com.norvanex.moduletheme.views.newmimcry;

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
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.moduletheme.R;

public class MimicryLayoutNoFresh extends ConstraintLayout {
    private int mColor;
    private float mDimension;
    private float innerShadow;
    private float innerpadding;
    private String shapeType;


    public MimicryLayoutNoFresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Software rendering is set so the Paint shadow layers used in onDraw are drawn around the
        // shapes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MimicryLayout);
        // Defaults are a light grey fill, 5 dp corner radius, 13 dp inset from each edge and 2 dp
        // shadow offset.
        mColor = typedArray.getColor(R.styleable.MimicryLayout_innerColor, 0xffebebeb);
        mDimension = typedArray.getDimension(R.styleable.MimicryLayout_radioSize, ViewUtil.dp2px(5));
        innerpadding = typedArray.getDimension(R.styleable.MimicryLayout_innerpadding, ViewUtil.dp2px(13));
        innerShadow = typedArray.getDimension(R.styleable.MimicryLayout_innerShadow, ViewUtil.dp2px(2));
        shapeType = typedArray.getString(R.styleable.MimicryLayout_shapeType);

        typedArray.recycle();
    }

    private boolean ontouch = false;

    /**
     * Takes six hex digits without '#' and returns '#rrggbb' with each channel scaled by 1 +
     * percent, clamped to 0..255 and rounded; 'ff8000' at 0.15 gives ff (clamped from 293), 93
     * (128 becomes 147) and 00, so '#ff9300'.
     */
    public String shiftHexBrightness(String hexColor, float percent) {
        //转RGB（0~255）

        String rgbStr = "#";
        String r;
        for (int i = 0; i < 3; i++) {
            r = hexColor.substring(i * 2, i * 2 + 2);
            int intR;
            intR = Integer.parseInt(r, 16);
            //数值按百分比计算后四舍五入
            intR = Math.round(Math.min(Math.max(0f, intR + intR * percent), 255f));
            //再将int转为16进制
            r = intToHex(intR);
            rgbStr += ("00" + r).substring(r.length());//保证每2位16进制数字，如01，AF
        }
        return rgbStr;
    }

    /**
     * Collects base-16 remainders in lowercase and reverses them; zero yields an empty string,
     * which the caller's padding turns into '00'.
     */
    private static String intToHex(int n) {
        StringBuffer s = new StringBuffer();
        String a;
        char[] b = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        while (n != 0) {
            s = s.append(b[n % 16]);
            n = n / 16;
        }
        a = s.reverse().toString();
        return a;
    }

    public MimicryLayoutNoFresh(Context context) {
        this(context, null);
    }


    /**
     * The no-argument Handler binds to the looper of the thread that builds the view.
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

    private String getHexString(int color) {
        // A zero color becomes six digits of white, so onDraw skips its cut and the shade math
        // still gets valid digits.
        if (color == 0) {
            return "ffffff";
        }
        String str = "";
        // recombines the alpha, red, green and blue bits, which leaves the color unchanged; always
        // 8 digits, so onDraw's cut leaves the 6 of red, green and blue
        int colorStr = ~0xffffff & color | 0xff0000 & color | 0xff00 & color | color & 0xff;
        return str + String.format("%08x", colorStr);
    }

    public void setInnerColor(int color) {
        // The equality check runs before zero is replaced with an opaque light grey.
        if (mColor == color) return;
        if (color == 0) color = 0xfff5f5f5;
        mColor = color;
        invalidate();
    }

    Paint paint = new Paint();
    Paint paint2 = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String hexColor = getHexString(mColor);
        try {
            // Only the eight-digit form reaches here; dropping its alpha pair leaves the rrggbb
            // digits shiftHexBrightness expects.
            if (hexColor.length() != 6) {

                hexColor = hexColor.substring(2);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Pressed look: a gradient from 10% darker at the top-left to 7% lighter at the
        // bottom-right, mirrored past the view, under a black shadow offset by innerShadow.
        if (ontouch) {
            String hexColor2N = shiftHexBrightness(hexColor, -0.1f);
            String hexColor2P = shiftHexBrightness(hexColor, 0.07f);
            LinearGradient lg = new LinearGradient(0, 0,
                    getWidth(), getHeight(), Color.parseColor(hexColor2N),
                    Color.parseColor(hexColor2P), Shader.TileMode.MIRROR);
            paint2.setShader(lg);
            paint2.setShadowLayer(mDimension, innerShadow, innerShadow, Color.BLACK);
            canvas.drawRoundRect(innerpadding, innerpadding, getWidth() - innerpadding,
                    getHeight() - innerpadding, mDimension, mDimension,//设置矩形圆角半径
                    paint2);
        } else {
            // Raised look: the shape is drawn twice in the fill color, first with a 15% darker
            // shadow toward bottom-right, then a 15% lighter one toward top-left, so both shadows
            // show around one shape.
            paint.setColor(mColor);

            paint.setShadowLayer(10, innerShadow, innerShadow, Color.parseColor(shiftHexBrightness(hexColor, -0.15f)));
            if (TextUtils.equals(shapeType,"circle")){
                // Circle mode ignores innerpadding and mDimension and draws a fixed 10 px radius
                // at the center.
                canvas.drawCircle(getWidth()/2,getHeight()/2,10,paint);
            }else {
                canvas.drawRoundRect(innerpadding, innerpadding, getWidth() - innerpadding,
                        getHeight() - innerpadding, mDimension, mDimension, //设置矩形圆角半径
                        paint);
            }
            paint.setShadowLayer(8, -innerShadow, -innerShadow, Color.parseColor(shiftHexBrightness(hexColor, 0.15f)));
            if (TextUtils.equals(shapeType,"circle")){
                canvas.drawCircle(getWidth()/2,getHeight()/2,10,paint);
            }else {
                canvas.drawRoundRect(innerpadding, innerpadding, getWidth() - innerpadding,
                        getHeight() - innerpadding, mDimension, mDimension, //设置矩形圆角半径
                        paint);
            }
        }
    }


    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
    }

    public void setOnItemLongSelectListener(OnItemLongSelectListener onItemLongSelectListener) {
    }

    public interface OnItemLongSelectListener {

    }

    public interface OnItemSelectListener {

    }
}
