package com.norvanex.modulecolorful.MainCtrolView;

import android.graphics.Bitmap;
import android.view.View;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.BaseBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.impls.BottomCallback;

/**
 * The home screen's bar (a bottom bar of any BottomTheme, or a top bar), as the home screen
 * drives it.
 */
public interface MainViewCtrol {

    void setCallback(BottomCallback mCallback);

    /**
     * The text of the centre key (the page title or address).
     */
    void setText(String s);

    String getText();

    void setJustBackgroundColor(int color);

    /**
     * Landscape (true) or portrait layout.
     */
    void setHengPing(boolean heng);

    void initHome();

    void addBookMarkView();

    boolean initTabView();

    int getTopHeight();

    void iconChangetoBlack();

    void iconChangetoLight();

    /**
     * Shows the tab count on the tabs key; -1 keeps the count shown.
     */
    void setNewTabButtonNumber(int number, int type);

    void setIconBitmap(Bitmap bitmap);

    void setIcon(HomeActivityEvent things);

    /**
     * Shows function serial (a difinedFunc number) as on or off.
     */
    void setActive(int serial, boolean active);

    void setmBackgroundColor(int color);

    View getView();

    void destory();

    void setBgColorWithIncoginito();

    void setFirstButtonVisibility(BaseBottom.FirstBottomType tag);

    void setVisibility(int visibility);
}
