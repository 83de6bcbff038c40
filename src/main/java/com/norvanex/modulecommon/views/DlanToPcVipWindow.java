/*
 * Shows a full-screen popup over a screenshot. The popup shows a video address that cannot be
 * edited, plus a cast button and a cancel button. The cast button closes the popup and passes that
 * same address to IntentUtil.goDlna. Build the popup with the constructor, then call
 * showPopupWindow to show it.
 */
package com.norvanex.modulecommon.views;

import android.app.Activity;
import android.graphics.Bitmap;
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
 * Over a picture of the screen: casts a video's address to a player on the network (a computer
 * or TV found by DLNA), through the cast screen.
 */
public class DlanToPcVipWindow {

    private final Activity mActivity;
    private final PopupWindow mPopup;

    public DlanToPcVipWindow(Activity activity, Bitmap screen, int statusBarHeight, final String url) {
        mActivity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_vip_window, null);
        // Top padding equal to the status bar height pushes the popup's content down by that
        // height.
        root.setPadding(0, statusBarHeight, 0, 0);
        // With a null screenshot the layout's own background stays.
        if (screen != null) {
            ((ImageView) root.findViewById(R.id.iv_popup_bg)).setImageBitmap(screen);
        }
        ((TextView) root.findViewById(R.id.tv_popup_title)).setText(R.string.dlan_to_pc);
        EditText et = root.findViewById(R.id.et_popup);
        et.setText(url);
        // Disabled, so the cast button always sends the url passed to the constructor.
        et.setEnabled(false);
        TextView ok = root.findViewById(R.id.tv_popup_ok);
        ok.setText(R.string.dlan_to_pc);
        // MATCH_PARENT in both directions covers the window, and the focusable flag lets the popup
        // take touches and the back key.
        mPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the cast screen opens.
                mPopup.dismiss();
                IntentUtil.goDlna(mActivity, url);
            }
        });
        root.findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopup.dismiss();
            }
        });
    }

    public void showPopupWindow() {
        // Anchored on the decor view, so the activity's window must already be attached when this
        // is called.
        mPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
