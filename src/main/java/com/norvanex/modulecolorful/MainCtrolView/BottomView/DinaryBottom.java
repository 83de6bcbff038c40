/*
 * Builds a bottom toolbar directly on BaseBottom, inflating a night or day layout and wiring its
 * buttons to the shared controller callback. Each constructor runs initView after the parent
 * constructor. initView picks the layout, finds the root and buttons, and attaches click handlers
 * that pass taps to mControllerCallback. Text is kept only in a field and is never shown on a
 * view. Theme switches go through changetoLight and changetoBlack, which set a background through
 * setmBackgroundColor and then swap icon tints; this class also swaps the forward button's image.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

public class DinaryBottom extends BaseBottom {
    /**
     * Holds whatever setText last stored; getText returns it as is, so it stays null until setText
     * is called.
     */
    String mText;

    public DinaryBottom(Context context) {
        super(context);
        initView(context);
    }

    public DinaryBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DinaryBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DinaryBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Root container of the inflated layout; background colors are painted onto it.
     */
    private LinearLayout mRl_root;

    @SuppressLint("ClickableViewAccessibility")
    public void initView(Context context) {
        mContext = context;
        // type records which layout was inflated: 0 for the night layout and 1 for the day layout.
        if (BaseApplication.getAppContext().isNightMode()) {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_dinary_night, this);
            type = 0;
        } else {
            LayoutInflater.from(context).inflate(R.layout.bottom_view_dinary, this);
            type = 1;
        }
        mRl_root = findViewById(R.id.rl_root);
        mIb_back = findViewById(R.id.ib_settle);
        // Every listener checks mControllerCallback at tap time rather than at setup. A callback
        // attached after construction therefore still receives events, and taps made while it is
        // null are dropped.
        mIb_back.onSingleTapUp(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mControllerCallback != null) {
                    mControllerCallback.onBackButton();
                }
            }
        });
        mIbMenu = findViewById(R.id.ib_menu);
        mIbMenu.onSingleTapUp(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControllerCallback != null) {
                    mControllerCallback.onIbMenu();
                }
            }
        });
        IbGoforward = findViewById(R.id.ib_goforward);
        // Routes the forward button by mFirstTag: BOOKS calls onBookButton, VIDEOS calls
        // onIbVideoButton, and any other value calls onForwardButton.
        IbGoforward.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFirstTag == BaseBottom.FirstBottomType.BOOKS) {
                    if (mControllerCallback != null) {
                        mControllerCallback.onBookButton();
                    }
                } else if (mFirstTag == BaseBottom.FirstBottomType.VIDEOS) {
                    if (mControllerCallback != null) {
                        mControllerCallback.onIbVideoButton();
                    }
                } else {
                    if (mControllerCallback != null) {
                        mControllerCallback.onForwardButton();
                    }
                }
            }
        });

        mNewTabButton = findViewById(R.id.mNewTabButton);
        mNewTabButton.seAction(BottomTools.key_muti);
        // mIb_home is bound to the view with id mSearchButtom, and tapping it calls
        // onmSearchButtom.
        mIb_home = findViewById(R.id.mSearchButtom);
        mIb_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControllerCallback != null) {
                    mControllerCallback.onmSearchButtom();
                }
            }
        });
        mIb_home.seAction(BottomTools.key_home);
    }


    @Override
    public void setText(String text) {
        mText = text;
    }

    @Override
    public String getText() {
        try {
            return mText;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void setmBackgroundColor(int color) {
        mRl_root.setBackgroundColor(color);
        super.setmBackgroundColor(color);
    }

    @Override
    public void setJustBackgroundColor(int color) {
        mRl_root.setBackgroundColor(color);
    }

    @Override
    public void changetoLight() {
        setmBackgroundColor(Color.WHITE);
        iconChangetoBlack();
    }

    @Override
    public void showRight(boolean b) {
        super.showRight(b);
    }

    @Override
    public void setHengPing(boolean b) {

    }

    @Override
    public void iconChangetoBlack() {
        super.iconChangetoBlack();
        IbGoforward.setImageResource(R.mipmap.bar_goback);
    }

    @Override
    public void iconChangetoLight() {
        super.iconChangetoLight();
        IbGoforward.setImageResource(R.mipmap.bar_goback_white);
    }

    @Override
    public void changetoBlack() {
        setmBackgroundColor(Constants.USERPREFERENCE_UI_night_colors[0]);
        iconChangetoLight();
    }
}
