package com.example.modulewebExposed.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.modulewebExposed.R;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Preview of a page in a window over the lower part of the screen, with a bar: the address, "open
 * in new tab", an extra button the caller may show (tv_save) and a settings button with copy link
 * and close. Outside touches close it; the page's view is kept for the next preview.
 */
public class YuLanWebviewWindow {

    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    private final View mLl_bar;
    private final TextView mTv_title;
    private final TextView mTv_open;
    private final TextView mTv_save;
    private final FrameLayout mFl_web;
    private CustWebView mWebView;
    private String mUrl;

    public YuLanWebviewWindow(Activity activity) {
        mActivity = activity;
        View root = View.inflate(activity, R.layout.popup_yulan_web, null);
        mLl_bar = root.findViewById(R.id.ll_bar);
        mTv_title = root.findViewById(R.id.tv_title);
        mTv_open = root.findViewById(R.id.tv_open);
        mTv_save = root.findViewById(R.id.tv_save);
        mFl_web = root.findViewById(R.id.fl_web);
        mTv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, mUrl));
                dismissPopupWindow();
            }
        });
        root.findViewById(R.id.iv_settle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettle();
            }
        });
        int height = activity.getResources().getDisplayMetrics().heightPixels * 4 / 5;
        mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void showSettle() {
        CharSequence[] items = new CharSequence[]{mActivity.getString(R.string.copy_url),
                mActivity.getString(R.string.close)};
        BottomMenu.show((AppCompatActivity) mActivity, items, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (index == 0) {
                    ApplicationUtils.copyTextToClipboard(mActivity, mUrl, mActivity.getString(R.string.copysuccess));
                } else {
                    dismissPopupWindow();
                }
            }
        });
    }

    /**
     * Shows url in the window, the whole bar visible but the extra button hidden.
     */
    public void showPopupWindow(final String url) {
        mUrl = url;
        mTv_title.setText(url);
        mLl_bar.setVisibility(View.VISIBLE);
        mTv_open.setVisibility(View.VISIBLE);
        mTv_save.setVisibility(View.GONE);
        if (mWebView == null) {
            mWebView = new CustWebView(mActivity, mFl_web, new CustWebView.CallBack() {
                @Override
                public void success(CustWebView custWebView) {
                    custWebView.loadUrl(url);
                }
            });
        } else {
            mWebView.loadUrl(url);
        }
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Only the page is shown, without the bar.
     */
    public void hideBarVisiable() {
        mLl_bar.setVisibility(View.GONE);
    }

    /**
     * The bar keeps its settings button (and the extra button once shown); "open in new tab" goes.
     */
    public void hideBarKeepSettle() {
        mLl_bar.setVisibility(View.VISIBLE);
        mTv_open.setVisibility(View.GONE);
    }

    public TextView getTv_save() {
        return mTv_save;
    }

    public void dismissPopupWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Closes the window and its page for good.
     */
    public void destory() {
        dismissPopupWindow();
        if (mWebView != null) {
            mWebView.destroy();
            mWebView = null;
        }
    }
}
