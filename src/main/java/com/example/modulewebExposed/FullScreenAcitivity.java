package com.example.modulewebExposed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulebase.utils.UiUtil;

/**
 * Base of the screens that draw under the status bar: the window is laid out full screen and the
 * status bar takes the colour each screen gives it.
 */
public class FullScreenAcitivity extends AppCompatActivity {

    public int mStatusBarHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusBarHeight = UiUtil.getStatusBarHeight(this);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Colours the status bar; isNeedDarkTxt asks for dark icons on a light colour.
     */
    protected void setImmersiveStatusBar(boolean isNeedDarkTxt, int bgColor) {
        Window window = getWindow();
        window.setStatusBarColor(bgColor);
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (isNeedDarkTxt) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
