/*
 * Builds a bottom bar from the key ids the user saved as JSON, or a default set, and a saved
 * style. It creates one view per id in a horizontal row and links each key back to this bar. While
 * building, it picks out the centre text key, the first Back key and the first tab-count key. It
 * stores them in inherited fields that setText, getText and setNewTabButtonNumber depend on.
 * Day/night switching walks every key in the row, and type (0 night, 1 day) makes a repeated
 * switch return early.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.google.gson.Gson;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.CenterNeButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.ParentNoDragLinerlayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.ParentNoDragNeLinerlayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.PowerViewButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.ParentNoDragBaseLinerlayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.assemblyImpl;
import com.norvanex.modulecolorful.MainCtrolView.ball.MutiFunImageView;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

/**
 * The bottom bar the user put together (BottomTheme.CUSTOM): the keys saved as a JSON int array
 * under "BOTTOMVIEWv4" (the default {15, 26, -2, 4, 9} while none is saved), in the style saved
 * under "BOTTOMVIEWSTYLE". Each key posts its function when tapped and runs the functions bound to
 * it when long-pressed or flung. The Back key (15) is the bar's back key and the New window key
 * (4) shows the tab count.
 */
public class CustomBottom extends BaseBottom {

    /**
     * Used when nothing is saved or the saved text cannot be parsed. -2 is the centre key's id.
     */
    private static final int[] DEFAULT_KEYS = {15, 26, -2, 4, 9};
    /**
     * Ids matched in the build loop: the first key with 15 becomes mIb_back and the first with 4
     * becomes mNewTabButton.
     */
    private static final int KEY_BACK = 15;
    private static final int KEY_TABS = 4;

    private ParentNoDragBaseLinerlayout mRoot;

    public CustomBottom(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The bar starts in night or day from the app's mode, and type records which for the early
        // returns in the icon switches.
        boolean night = BaseApplication.getAppContext().isNightMode();
        type = night ? 0 : 1;
        int style = getStyle();
        // NEWMIMICRY gets the Ne row and any other style the plain row. Both must be
        // ParentNoDragBaseLinerlayout for the cast to mRoot.
        LinearLayout root = style == HomeTheme.NEWMIMICRY.getState()
                ? new ParentNoDragNeLinerlayout(context) : new ParentNoDragLinerlayout(context);
        root.setId(R.id.rl_root);
        root.setOrientation(LinearLayout.HORIZONTAL);
        mRoot = (ParentNoDragBaseLinerlayout) root;
        setOrientation(VERTICAL);
        // The row's height is HEIGHT dp converted to pixels.
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dp2px(HEIGHT)));

        // The loop below reads back whatever children root now has, by index.
        PowerViewButton.createAll(getKeys(), root, context, style);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            // Every child is cast to assemblyImpl, so each key view in the row must implement it.
            assemblyImpl key = (assemblyImpl) child;
            key.setParent(this);
            // The centre key is recognised by its class. Ids 15 and 4 only take the first match
            // because of the null checks, so keys {15, 15, 4} bind mIb_back to the first 15.
            if (child instanceof CenterNeButton) {
                mReturnHomeTabBtn = ((CenterNeButton) child).getTextView();
            } else if (key.getTagId() == KEY_BACK && mIb_back == null) {
                mIb_back = (MutiFunImageView) child;
            } else if (key.getTagId() == KEY_TABS && mNewTabButton == null) {
                mNewTabButton = (MutiFunImageView) child;
            }
        }
        // The initial count of 1 is set only when a tab key exists.
        if (mNewTabButton != null) {
            setNewTabButtonNumber(1, 2);
        }
    }

    /**
     * The style saved for the custom bar, else the home style (OLD for the home styles past
     * QUARK).
     */
    private int getStyle() {
        int theme = BaseApplication.getAppContext().getHomeTheme();
        // Theme numbers above QUARK fall back to OLD before serving as the default for the saved
        // style.
        if (theme > HomeTheme.QUARK.getState()) {
            theme = HomeTheme.OLD.getState();
        }
        return BaseMmkv.read("BOTTOMVIEWSTYLE", theme);
    }

    private int[] getKeys() {
        // Missing or empty text gives the defaults, and so does text that Gson cannot read as an
        // int array (the exception is caught) or JSON null. "[15,4]" gives a two-key bar.
        String saved = BaseMmkv.read("BOTTOMVIEWv4", "");
        if (TextUtils.isEmpty(saved)) {
            return DEFAULT_KEYS;
        }
        try {
            int[] keys = new Gson().fromJson(saved, int[].class);
            if (keys != null) {
                return keys;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DEFAULT_KEYS;
    }

    /**
     * 0 when the keys are drawn for night, 1 for day.
     */
    public int getType() {
        return type;
    }

    /**
     * mRoot is held as ParentNoDragBaseLinerlayout, so it is cast to View for View methods.
     */
    private View getRootRow() {
        return (View) mRoot;
    }

    @Override
    public void setText(String s) {
        if (mReturnHomeTabBtn != null) {
            mReturnHomeTabBtn.setText(s);
        }
    }

    @Override
    public String getText() {
        if (mReturnHomeTabBtn == null) {
            return "";
        }
        return mReturnHomeTabBtn.getText().toString();
    }

    @Override
    public void setJustBackgroundColor(int color) {
        getRootRow().setBackgroundColor(color);
    }

    @Override
    public void setmBackgroundColor(int color) {
        super.setmBackgroundColor(color);
        // Both the bar and its row take the colour.
        mRoot.setmBackgroundColor(color);
    }

    @Override
    public void setHengPing(boolean heng) {
    }

    /**
     * Only the key showing function serial changes.
     */
    @Override
    public void setActive(int serial, boolean active) {
        // Every key with that id changes, so a function placed twice updates both keys.
        ViewGroup root = (ViewGroup) getRootRow();
        for (int i = 0; i < root.getChildCount(); i++) {
            assemblyImpl key = (assemblyImpl) root.getChildAt(i);
            if (key.getTagId() == serial) {
                key.setActive(active, type);
            }
        }
    }

    @Override
    public void setNewTabButtonNumber(int number, int type) {
        // With no tab key the number is only stored. -1, passed by the icon switches, leaves the
        // stored number as it is.
        if (mNewTabButton == null) {
            if (number != -1) {
                mNumber = number;
            }
            return;
        }
        super.setNewTabButtonNumber(number, type);
    }

    /**
     * The back/forward pair of the fixed bars has no place here; only the FORWARDS arrow's colour
     * follows, on the Back key.
     */
    @Override
    public void showRight(boolean show) {
        rightIconShow = show;
    }

    @Override
    public void setFirstButtonVisibility(FirstBottomType tag) {
        mFirstTag = tag;
    }

    @Override
    public void iconChangetoBlack() {
        // Already in day icons: returns so a repeated call changes nothing.
        if (type == 1) return;
        type = 1;
        changeKeys(false);
        if (mReturnHomeTabBtn != null) {
            mReturnHomeTabBtn.setTextColor(Color.BLACK);
        }
        // -1 keeps the tab count and passes only the new type value.
        setNewTabButtonNumber(-1, 0);
    }

    @Override
    public void iconChangetoLight() {
        // Already in night icons: returns early.
        if (type == 0) return;
        type = 0;
        changeKeys(true);
        if (mReturnHomeTabBtn != null) {
            mReturnHomeTabBtn.setTextColor(Color.WHITE);
        }
        setNewTabButtonNumber(-1, 1);
    }

    /**
     * true calls changeToNight on every key and false calls changeToDay.
     */
    private void changeKeys(boolean night) {
        ViewGroup root = (ViewGroup) getRootRow();
        for (int i = 0; i < root.getChildCount(); i++) {
            assemblyImpl key = (assemblyImpl) root.getChildAt(i);
            if (night) {
                key.changeToNight();
            } else {
                key.changeToDay();
            }
        }
    }

    @Override
    public void changetoBlack() {
        // The dark background is set first, then the keys switch to light icons.
        setmBackgroundColor(mContext.getResources().getColor(R.color.nightgray));
        iconChangetoLight();
    }

    @Override
    public void changetoLight() {
        // A light grey background with dark icons.
        setmBackgroundColor(0xFFF5F5F5);
        iconChangetoBlack();
    }
}
