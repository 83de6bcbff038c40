/*
 * Vertical, centred layout that stacks a 40dp square image above a white text label, both created
 * in code. The text, the image resource and a rotation come from the TopImgBottomTxtView styleable
 * attributes when an AttributeSet is given. Otherwise the label is empty, a default drawable is
 * shown and no rotation is applied. Every constructor funnels into initView, which adds the image
 * first and the label second, so child 0 is the image and child 1 is the text.
 */
package browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulemain.R;

/**
 * 这是一个上部为图片，下部为文字的控件
 */
public class TopImgBottomTxtView extends LinearLayout {

    public TopImgBottomTxtView(Context context) {
        super(context);
        initView(null);
    }

    public TopImgBottomTxtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public TopImgBottomTxtView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    /**
     * 视图初始化
     */
    private void initView(AttributeSet attrs) {

        {   //布局相关属性 在此部分设置
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);    //默认居中显示
        }

        String text = "";
        int resource = R.drawable.icon_500pxv2;
        Context context = getContext();
        // -1 is the "no rotation" marker, so a rotation attribute set to exactly -1 is treated as
        // unset.
        int rotation = -1;
        {   //获取自定义属性
            if (attrs != null) {
                TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TopImgBottomTxtView);
                // Text may be null here when the attribute is missing from the XML.
                text = typedArray.getString(R.styleable.TopImgBottomTxtView_text);
                resource = typedArray.getResourceId(R.styleable.TopImgBottomTxtView_src, R.drawable.icon_500pxv2);
                resource = typedArray.getResourceId(R.styleable.TopImgBottomTxtView_src, R.drawable.icon_500pxv2);
                rotation = typedArray.getInt(R.styleable.TopImgBottomTxtView_rotation, -1);
                // Values are copied out before recycling because the TypedArray must not be read
                // afterwards.
                typedArray.recycle();
            }
        }

        {
            ImageView imageView = new ImageView(context);
            if (rotation != -1) {
                imageView.setRotation(rotation);
            }
            imageView.setImageResource(resource);
            // The same pixel value is used for width and height, which keeps the image box square.
            int imgWidth = ViewUtil.dp2px(40);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
            addView(imageView, params);
        }

        {   //文本相关属性设置
            TextView textView = new TextView(context);
            textView.setText(text);
            textView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Added after the image, so in the vertical orientation the label sits below it.
            addView(textView, params);
        }

    }


}
