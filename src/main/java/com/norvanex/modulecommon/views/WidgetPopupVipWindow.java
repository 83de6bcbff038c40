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
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_vip_window, null);
        root.setPadding(0, statusBarHeight, 0, 0);
        if (screen != null) {
            ((ImageView) root.findViewById(R.id.iv_popup_bg)).setImageBitmap(screen);
        }
        ((TextView) root.findViewById(R.id.tv_popup_title)).setText(R.string.search);
        final EditText et = root.findViewById(R.id.et_popup);
        et.setText(text);
        TextView ok = root.findViewById(R.id.tv_popup_ok);
        ok.setText(R.string.search);
        mPopup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String q = et.getText().toString().trim();
                if (TextUtils.isEmpty(q)) {
                    return;
                }
                mPopup.dismiss();
                IntentUtil.goHome(mActivity, q);
                mActivity.finish();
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
        mPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
}
