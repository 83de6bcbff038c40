/*
 * The static build shapes one full-screen popup from popup_vip_window and is shared with
 * TogetherPlayWindow, which attaches its own OK action; build wires only cancel. The constructor
 * here adds the search action. A non-empty trimmed query closes the popup, hands the words to
 * IntentUtil.goHome and finishes the activity that showed it.
 */
package com.norvanex.modulecommon.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulecommon.R;

/**
 * Over a picture of the screen, opened from the home-screen widget: a search box holding the
 * widget's sentence; searching opens the browser with the words.
 */
public class WidgetPopupVipWindow {

    private final Activity mActivity;
    private final PopupWindow mPopup;

    public WidgetPopupVipWindow(Activity activity, Bitmap screen, int statusBarHeight, String text) {
        mActivity = activity;
        mPopup = build(activity, screen, statusBarHeight, R.string.search, text);
        final EditText et = mPopup.getContentView().findViewById(R.id.et_popup);
        mPopup.getContentView().findViewById(R.id.tv_popup_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String q = et.getText().toString().trim();
                // An empty query leaves the popup open and does nothing.
                if (TextUtils.isEmpty(q)) {
                    return;
                }
                // Dismissed before the activity finishes, so the popup is not still attached when
                // its window is torn down.
                mPopup.dismiss();
                IntentUtil.goHome(mActivity, q);
                mActivity.finish();
            }
        });
    }

    /**
     * The popup_vip_window over the picture of the screen: its title and OK button named by
     * titleRes, text in its field, and cancel closing it.
     */
    static PopupWindow build(Activity activity, Bitmap screen, int statusBarHeight, int titleRes, String text) {
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_vip_window, null);
        // Top padding by the status bar height keeps the content clear of it over the full-screen
        // picture.
        root.setPadding(0, statusBarHeight, 0, 0);
        if (screen != null) {
            ((ImageView) root.findViewById(R.id.iv_popup_bg)).setImageBitmap(screen);
        }
        ((TextView) root.findViewById(R.id.tv_popup_title)).setText(titleRes);
        ((EditText) root.findViewById(R.id.et_popup)).setText(text);
        ((TextView) root.findViewById(R.id.tv_popup_ok)).setText(titleRes);
        // Focusable so the field can take typing. The cancel listener uses this final local
        // because the PopupWindow has not been returned yet.
        final PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        root.findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        return popup;
    }

    public void showPopupWindow() {
        mPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
