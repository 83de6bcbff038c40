package com.norvanex.modulecommon;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;

/**
 * Base of the bottom sheets. A subclass inflates its content into mMDrawercontentView in init()
 * and calls parepMenu(), which wraps it in a DialogLayer (mBuild) at the bottom of the screen.
 * show() runs init() first when the sheet has not been built yet.
 */
public abstract class BaseBottomDialog {
    /**
     * Shared instance slot for subclasses that keep no instance field of their own.
     */
    protected static BaseBottomDialog mInstance;

    protected Context mContext;
    protected View mMDrawercontentView;
    protected DialogLayer mBuild;

    /**
     * Told when the sheet has closed.
     */
    public interface CallBack {
        void dismiss();
    }

    /**
     * Inflates the content view and calls parepMenu().
     */
    public abstract void init();

    /**
     * Lets go of a shared instance; subclasses that keep one override it.
     */
    public void destory() {
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Wraps the content view in a bottom dialog layer, dismissed by a touch outside or back.
     */
    protected void parepMenu() {
        mBuild = AnyLayer.dialog(mContext)
                .contentView(mMDrawercontentView)
                .gravity(Gravity.BOTTOM)
                .backgroundColorInt(Color.parseColor("#66000000"))
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true);
    }

    public void show() {
        if (mBuild == null) {
            init();
        }
        mBuild.show();
    }

    public void dismiss() {
        if (mBuild != null) {
            mBuild.dismiss();
        }
    }

    /**
     * Runs the callback each time the sheet has closed; call it after parepMenu().
     */
    public void setDissmiss(final CallBack callBack) {
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {
            }

            @Override
            public void onDismissed(Layer layer) {
                callBack.dismiss();
            }
        });
    }

    /**
     * Whether the sheet is showing (the side menus that are bottom sheets answer with it).
     */
    public boolean isResideShow() {
        return mBuild != null && mBuild.isShown();
    }
}
