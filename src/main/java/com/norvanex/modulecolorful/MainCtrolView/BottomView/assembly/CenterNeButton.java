package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.CustomBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.CenterBaseButton;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunTextview;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

/**
 * The centre key of a custom bottom bar (id -2): the page's title or address in a text key that
 * runs the centre functions. In the mimicry style it is drawn as a raised mimicry card; in the
 * other styles it is plain text.
 */
public class CenterNeButton extends MimicryLayout implements CenterBaseButton {

    /**
     * The key's id in a saved custom bar.
     */
    public static final int ID = -2;

    private final MutiFunTextview mTextView;
    private CustomBottom mParent;

    public CenterNeButton(Context context, boolean mimicry) {
        super(context);
        setId(R.id.returnHomeTabBtn);
        mTextView = new MutiFunTextview(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setSingleLine(true);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextSize(14);
        int padding = ViewUtil.dp2px(8);
        mTextView.setPadding(padding, 0, padding, 0);
        mTextView.seAction(FunCutomUtil.getNewTag(ID));
        addView(mTextView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (mimicry) {
            // the mimicry card is painted in onDraw, which a layout only runs once it draws
            setInnerpadding(ViewUtil.dp2px(6));
            setWillNotDraw(false);
        }
        if (BaseApplication.getAppContext().isNightMode()) {
            changeToNight();
        } else {
            changeToDay();
        }
    }

    /**
     * The text key inside, which the bar uses as its centre key.
     */
    public MutiFunTextview getTextView() {
        return mTextView;
    }

    @Override
    public float getWeight() {
        return 2;
    }

    /**
     * Takes one icon key's share of the row plus its own weight.
     */
    @Override
    public void afterAddParent() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.weight = 1 + getWeight();
        layoutParams.width = 0;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
    }

    @Override
    public int getTagId() {
        return ID;
    }

    @Override
    public String getTagName() {
        return getContext().getString(R.string.h10b_center_key);
    }

    @Override
    public void changeToNight() {
        mTextView.setTextColor(Color.WHITE);
    }

    @Override
    public void changeToDay() {
        mTextView.setTextColor(Color.BLACK);
    }

    @Override
    public void setActive(boolean b, int origintype) {
    }

    @Override
    public void setParent(CustomBottom parentBottom) {
        mParent = parentBottom;
    }
}
