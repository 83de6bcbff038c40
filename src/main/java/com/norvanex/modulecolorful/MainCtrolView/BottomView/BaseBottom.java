/*
 * Base for the bottom toolbar views. It holds the shared button references, wires each button's
 * single tap to a BottomCallback, and swaps every icon between a dark set and a light set. A
 * static factory picks the concrete subclass from the app's stored bottom theme. Subclasses must
 * assign the button fields and pass them to the add*Event methods; taps only reach a callback
 * after setCallback has stored one. Two fields are shared state: mFirstTag holds the right-hand
 * button's current role, and type holds the current icon set. setFirstButtonVisibility and the
 * icon-switch methods both read these fields to choose images.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulebase.utils.UiUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.impls.BottomCallback;
import com.norvanex.modulecolorful.MainCtrolView.MainViewCtrol;
import com.norvanex.modulecolorful.MainCtrolView.MutiFunView;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunImageView;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunTextview;
import com.norvanex.modulecolorful.MainCtrolView.utils.DrawableUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;

public abstract class BaseBottom extends LinearLayout implements MainViewCtrol {

    /**
     * Each button stays null until a subclass assigns it. Most methods check these fields for
     * null, but showRight and the FORWARDS branch of setFirstButtonVisibility use mIb_back without
     * a check.
     */
    public MutiFunView mIbMenu, mIb_back, mIb_left, mIb_right;
    public MutiFunView mIb_home;
    public MutiFunTextview mReturnHomeTabBtn;
    public MutiFunImageView mNewTabButton;

    /**
     * Holds the current icon set: 1 means dark icons, 0 means light icons. Because it starts at 1,
     * the first iconChangetoBlack call returns without doing anything. The parameter named type in
     * setNewTabButtonNumber hides this field.
     */
    public int type = 1;
    public Context mContext;
    /**
     * Holds the last tab count drawn. Passing -1 to setNewTabButtonNumber keeps this value, which
     * lets the icon-switch methods redraw the counter without knowing the count.
     */
    public int mNumber;
    /**
     * Only setFirstButtonVisibility uses this button, and only to change its image when the field
     * is non-null.
     */
    ImageButton IbGoforward;
    protected BottomCallback mControllerCallback;
    public static final int HEIGHT = 55;
    /**
     * Stores the last value passed to showRight.
     */
    boolean rightIconShow;

    /**
     * Roles for the right-hand button. The state values run from 0 for VIDEOS to 3 for NONE.
     */
    public static enum FirstBottomType {
        VIDEOS(0), BOOKS(1), FORWARDS(2), NONE(3);

        private int mState = 0;

        FirstBottomType(int state) {
            mState = state;
        }

        public int getState() {
            return mState;
        }
    }

    /**
     * Starts as NONE. The right button's listener reads this field at tap time, so changing it
     * later changes what the next tap calls.
     */
    protected FirstBottomType mFirstTag = FirstBottomType.NONE;


    public BaseBottom(Context context) {
        super(context);
    }

    public BaseBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBottom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseBottom(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Swaps the single back button for the left/right pair. When show is true, back is hidden and
     * left and right are shown; when false, the reverse. The left and right buttons may be absent,
     * but mIb_back must already be assigned.
     */
    public void showRight(boolean show) {
        rightIconShow = show;
        if (show) {
            mIb_back.setVisibility(View.GONE);
            if (mIb_left != null) mIb_left.setVisibility(VISIBLE);
            if (mIb_right != null) mIb_right.setVisibility(VISIBLE);
        } else {
            mIb_back.setVisibility(View.VISIBLE);
            if (mIb_left != null) mIb_left.setVisibility(GONE);
            if (mIb_right != null) mIb_right.setVisibility(GONE);
        }
    }

    @Override
    public void setCallback(BottomCallback mCallback) {
        this.mControllerCallback = mCallback;
    }

    /**
     * Attaches a tap listener that calls onBackButton and tags the view with the back action key.
     * A tap before setCallback does nothing.
     */
    protected void addGoBackEvent(MutiFunView iv) {
        iv.onSingleTapUp(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mControllerCallback != null) {
                    mControllerCallback.onBackButton();
                }
            }
        });
        iv.seAction(BottomTools.key_back);
    }

    /**
     * Attaches a tap listener that calls onIbMenu and tags the view with the menu action key.
     */
    protected void addMenuEvent(MutiFunView iv) {
        iv.onSingleTapUp(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControllerCallback != null) {
                    mControllerCallback.onIbMenu();
                }
            }
        });
        iv.seAction(BottomTools.key_menu);
    }

    /**
     * Behaves the same as the back button: the left button also calls onBackButton and carries the
     * back action key.
     */
    protected void addLeftEvent(MutiFunView mb) {
        mb.onSingleTapUp(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mControllerCallback != null) {
                    mControllerCallback.onBackButton();
                }
            }
        });
        mb.seAction(BottomTools.key_back);
    }

    /**
     * The action is chosen from mFirstTag when the tap happens, not when the listener is attached.
     * FORWARDS and NONE both fall through to onForwardButton(). Unlike the other buttons, this one gets no
     * seAction key.
     */
    protected void addRightEvent(MutiFunView mb) {
        mb.onSingleTapUp(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFirstTag == FirstBottomType.BOOKS) {
                    if (mControllerCallback != null) {
                        mControllerCallback.onBookButton();
                    }
                } else if (mFirstTag == FirstBottomType.VIDEOS) {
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
    }

    /**
     * Attaches a tap listener for the tab-counter button that calls onmNewTabButton, and tags the
     * view with the muti action key.
     */
    protected void addMutiEvent(MutiFunView mb) {
        mb.onSingleTapUp(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mControllerCallback != null) {
                    mControllerCallback.onmNewTabButton();
                }
            }
        });
        mb.seAction(BottomTools.key_muti);
    }

    /**
     * Tags the view with the home action key and attaches a tap listener that calls
     * onmSearchButtom.
     */
    protected void addHomeEvent(MutiFunView iv) {
        iv.seAction(BottomTools.key_home);
        iv.onSingleTapUp(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mControllerCallback != null) {
                    mControllerCallback.onmSearchButtom();
                }
            }
        });
    }


    /**
     * Only sets the center action key. No tap listener is attached here, so a tap on the center
     * view does not reach mControllerCallback through this class.
     */
    protected void addCenterEvent(MutiFunView mb) {
        mb.seAction(BottomTools.key_center);
    }

    /**
     * Reads the stored theme and returns the matching subclass. OLD and DINARY both give
     * OldBottom. Any value that matches no listed theme falls back to NeBottom, the same result as
     * NEWMIMICRY.
     */
    public static MainViewCtrol create(Context mct) {
        if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.NEWMIMICRY.getState()) {
            return new NeBottom(mct);
        } else if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.OLD.getState()) {
            return new OldBottom(mct);
        } else if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.LINE.getState()) {
            return new LineBottom(mct);
        } else if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.DINARY.getState()) {
            return new OldBottom(mct);
        } else if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.SMALL.getState()) {
            return new SmallBottom(mct);
        } else if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.NEORDER.getState()) {
            return new NeOrderBottom(mct);
        } else if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.OLDORDER.getState()) {
            return new OldOrderBottom(mct);
        }else if (BaseApplication.getAppContext().getBottomTheme() == BottomTheme.CUSTOM.getState()){
            return new CustomBottom(mct);
        }
        return new NeBottom(mct);
    }

    @Override
    public abstract void setText(String s);

    @Override
    public abstract String getText();

    @Override
    public abstract void setJustBackgroundColor(int color);

    @Override
    public abstract void setHengPing(boolean heng);


    public abstract void changetoBlack();

    public abstract void changetoLight();


    /**
     * Default no-op. Subclasses that need home setup override it.
     */
    @Override
    public void initHome() {

    }

    @Override
    public void addBookMarkView() {

    }

    /**
     * By default no tab view is set up, so this returns false.
     */
    @Override
    public boolean initTabView() {
        return false;
    }

    @Override
    public int getTopHeight() {
        return 0;
    }

    /**
     * Switches to dark icons; the type guard makes repeated calls cheap. The right icon is
     * replaced only in the FORWARDS role, so a book or video icon is kept. The counter is redrawn
     * with the stored count and style 0, which gives the #333333 color. On devices with a
     * navigation bar, its buttons are made dark; this casts mContext to Activity.
     */
    @Override
    public void iconChangetoBlack() {
        if (type == 1) return;
        type = 1;
        if (mIbMenu != null) {
            mIbMenu.setImageResource(R.mipmap.bar_menu);
        }
        if (mIb_back != null) {
            mIb_back.setImageResource(R.mipmap.bar_goback);
        }
        if (mIb_home != null) {
            mIb_home.setImageResource(R.mipmap.ic_home_24px);
        }
        if (mIb_left != null) {
            mIb_left.setImageResource(R.mipmap.bottom_back);
        }
        if (mIb_right != null) {
            if (mFirstTag == FirstBottomType.FORWARDS) {
                mIb_right.setImageResource(R.mipmap.bottom_back);
            }
        }
        if (mReturnHomeTabBtn != null)
            mReturnHomeTabBtn.setTextColor(Color.BLACK);
        setNewTabButtonNumber(-1, 0);
        if (UiUtil.checkDeviceHasNavigationBar(mContext)) {
            UiUtil.setNavigationFontBlack(true,
                    (Activity) mContext);
        }
    }


    /**
     * Mirror of iconChangetoBlack using the white icon set, with the counter drawn white through
     * style 1. If the navigation bar color equals the day default that setmBackgroundColor
     * applies, the method returns before changing the bar's button color. In that case the bar
     * keeps its dark buttons on the light background.
     */
    @Override
    public void iconChangetoLight() {
        if (type == 0) return;
        type = 0;

        if (mIbMenu != null) {
            mIbMenu.setImageResource(R.mipmap.bar_menu_white);
        }
        if (mIb_back != null) {
            mIb_back.setImageResource(R.mipmap.bar_goback_white);
        }
        if (mIb_home != null) {
            mIb_home.setImageResource(R.mipmap.ic_home_24px_night);
        }
        if (mIb_left != null) {
            mIb_left.setImageResource(R.mipmap.bottom_back_white);
        }
        if (mIb_right != null) {
            if (mFirstTag == FirstBottomType.FORWARDS) {
                mIb_right.setImageResource(R.mipmap.bottom_back_white);
            }
        }
        if (mReturnHomeTabBtn != null)
            mReturnHomeTabBtn.setTextColor(Color.WHITE);
        setNewTabButtonNumber(-1, 1);
        if (UiUtil.checkDeviceHasNavigationBar(mContext)) {
            if (((Activity) mContext).getWindow().getNavigationBarColor() == 0xfff5f5f5) {
                return;
            }
            UiUtil.setNavigationFontBlack(false,
                    (Activity) mContext);
        }
    }

    /**
     * A number of -1 keeps mNumber. Style 1 always gives white. Style 2 follows the current icon
     * set: white when this.type is 0, otherwise #333333. Any other style gives #333333. For
     * example, (5, 2) with light icons active stores 5 and draws it in white on a 22dp square
     * image. mNewTabButton must already be assigned.
     */
    @Override
    public void setNewTabButtonNumber(int number, int type) {
        if (number != -1) {
            mNumber = number;
        }

        int color = Color.WHITE;
        if (type == 1) {
            color = Color.WHITE;
        } else if (type == 2) {
            if (this.type == 0) {
                color = Color.WHITE;
            } else {
                color = Color.parseColor("#333333");
            }
        } else {
            color = Color.parseColor("#333333");
        }


        mNewTabButton.setImageBitmap(DrawableUtils.getRoundedNumberImage(
                mNumber, ViewUtil.dp2px(22), ViewUtil.dp2px(22),
                color, ViewUtil.dp2px(2)));
    }

    /**
     * Acts only when the view is VISIBLE, so repeated calls do not restart the fade. The view is
     * set to GONE right after the fade-out animation starts.
     */
    public void animaGone() {
        if (getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animal_alpha_dismiss);
            startAnimation(animation);
            setVisibility(View.GONE);
        }
    }

    /**
     * Acts only from GONE; a view that is INVISIBLE is left unchanged.
     */
    public void animaShow() {
        if (getVisibility() == View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.animal_alpha_show);
            startAnimation(animation);
            setVisibility(View.VISIBLE);
        }
    }


    /**
     * Scales the bitmap to a 45dp square and puts it on the left side of the center text button.
     * Nothing happens if that button is missing.
     */
    @Override
    public void setIconBitmap(Bitmap bitmap) {
        if (mReturnHomeTabBtn == null) return;
        Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, ViewUtil.dp2px(45), ViewUtil.dp2px(45), true);
        Drawable drawable = new BitmapDrawable(bitmap1);
        mReturnHomeTabBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    /**
     * Created on the first setIcon call that passes the gate, with a radius of 5, and reused for
     * every later Glide request.
     */
    private RoundedCorners mRoundedCorners;

    @Override
    public void setIcon(HomeActivityEvent things) {
        // Gate: unless the stored "xiaoqiuposv2" flag equals 1, the stored PLUGMSGCOUNT value
        // decides. A count of 0 proceeds, 1 proceeds only in day mode, and more than 1 returns.
        // For example, with the flag at 0 and a count of 2, the icon is left as is.
        if (BaseMmkv.read("xiaoqiuposv2", 0) != 1) {
            int recordCount = UserPreference.read("PLUGMSGCOUNT", 0);
            if (recordCount == 1) {
                if (BaseApplication.getAppContext().isNightMode())
                    return;
            } else if (recordCount > 1) return;
        }
        if (mRoundedCorners == null)
            mRoundedCorners = new RoundedCorners(5);

        // "yuyin" clears the left drawable. Only this branch checks mReturnHomeTabBtn for null;
        // the Glide branches below use it directly.
        if (TextUtils.equals(things.getMsg(), "yuyin")) {
            if (mReturnHomeTabBtn != null)
                mReturnHomeTabBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            return;
        } else if (TextUtils.equals(things.getMsg(), "error")) {
            Glide.with(mReturnHomeTabBtn.getContext())
                    .load(R.drawable.bottom_unsafe)
                    .apply(RequestOptions.bitmapTransform(mRoundedCorners).
                            diskCacheStrategy(DiskCacheStrategy.DATA)
                            .override(ViewUtil.dp2px(15), ViewUtil.dp2px(15)))
                    .into(new ViewTarget<TextView, Drawable>(mReturnHomeTabBtn) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mReturnHomeTabBtn.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        } else if (TextUtils.equals(things.getMsg(), "safe")) {
            Glide.with(mReturnHomeTabBtn.getContext())
                    .load(R.drawable.bottom_safe)
                    .apply(RequestOptions.bitmapTransform(mRoundedCorners).
                            diskCacheStrategy(DiskCacheStrategy.DATA)
                            .override(ViewUtil.dp2px(15), ViewUtil.dp2px(15)))
                    .into(new ViewTarget<TextView, Drawable>(mReturnHomeTabBtn) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mReturnHomeTabBtn.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        } else {
            Glide.with(mReturnHomeTabBtn.getContext())
                    .load(things.getMsg())
                    .apply(RequestOptions.bitmapTransform(mRoundedCorners).
                            diskCacheStrategy(DiskCacheStrategy.DATA)
                            .override(ViewUtil.dp2px(15), ViewUtil.dp2px(15)))
                    .into(new ViewTarget<TextView, Drawable>(mReturnHomeTabBtn) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mReturnHomeTabBtn.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        }
    }

    @Override
    public void setActive(int serial, boolean active) {

    }


    /**
     * A color of 0 means the default: black in night mode, 0xfff5f5f5 in day mode.
     * iconChangetoLight compares against the day default. The color goes to the Activity window's
     * navigation bar. A failed cast or missing window is printed and otherwise ignored.
     */
    @Override
    public void setmBackgroundColor(int color) {
        try {
            int colorf = color;
            if (colorf == 0) {
                if (BaseApplication.getAppContext().isNightMode()) {
                    colorf = Color.BLACK;
                } else {
                    colorf = 0xfff5f5f5;
                }
            }
            Window window = ((Activity) mContext).getWindow();
            window.setNavigationBarColor(colorf);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Detaches this view from its parent. The parent must exist and be a ViewGroup.
     */
    @Override
    public void destory() {
        ((ViewGroup) getParent()).removeView(this);
    }

    @Override
    public void setBgColorWithIncoginito() {

    }

    /**
     * Setting the same tag again returns at once. BOOKS is ignored while VIDEOS is active, and
     * mFirstTag stays VIDEOS, so VIDEOS then BOOKS leaves the video icon. FORWARDS chooses white
     * or dark back icons from type. NONE restores the lone back button.
     */
    @Override
    public void setFirstButtonVisibility(FirstBottomType tag) {
        if (tag == mFirstTag) return;
        if (tag == FirstBottomType.BOOKS) {
            if (mFirstTag == FirstBottomType.VIDEOS)
                return;
            if (IbGoforward != null)
                IbGoforward.setImageResource(R.mipmap.bottom_book);
            if (mIb_right != null) {
                mIb_right.setImageResource(R.mipmap.bottom_book);
                showRight(true);
            }
        } else if (tag == FirstBottomType.VIDEOS) {
            if (IbGoforward != null)
                IbGoforward.setImageResource(R.mipmap.sniff_video_ai);
            if (mIb_right != null) {
                mIb_right.setImageResource(R.mipmap.sniff_video_ai);
                showRight(true);
            }
        } else if (tag == FirstBottomType.FORWARDS) {
            if (type == 0) {
                mIb_back.setImageResource(R.mipmap.bar_goback_white);
                if (mIb_right != null) {
                    mIb_right.setImageResource(R.mipmap.bottom_back_white);
                    showRight(true);
                }
            } else {
                mIb_back.setImageResource(R.mipmap.bar_goback);
                if (mIb_right != null) {
                    mIb_right.setImageResource(R.mipmap.bottom_back);
                    showRight(true);
                }
            }
        } else if (tag == FirstBottomType.NONE) {
            showRight(false);
        }
        // The tag is recorded even when mIb_right is missing and showRight was never called, so
        // later taps and icon switches still follow the new role.
        mFirstTag = tag;
    }
}
