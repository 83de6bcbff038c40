/*
 * Tablet variant of the old reside menu. It shows the menu content in an AnyLayer popup anchored
 * to the iv_fun view, rather than sliding it in a drawer. initView sets the FlowingDrawer's touch
 * mode to 0, inflates the pad layout and builds the popup, which exists only if the anchor view is
 * found. show ends any active action mode, applies the day or night background and opens the
 * popup; its onShown callback then reports onPageOpened(true).
 */
package browser.utils;

import android.animation.Animator;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;

import browser.ui.activities.HomeActivity;

import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.view.flowingdrawer.FlowingDrawer;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public class ResideOldPadUtil extends ResideOldUtil {


    /**
     * Kept as HomeActivity rather than a plain Context because show reads its action modes.
     */
    private final HomeActivity mContext;
    /**
     * Stays null when the activity has no iv_fun view, and every method that uses it checks for
     * that.
     */
    public DialogLayer mBuild;

    public ResideOldPadUtil(HomeActivity context, ResideUtil.CallBack cb) {
        super(context, cb);
        mContext = context;
    }


    @Override
    public void initRoot() {
    }

    @Override
    protected void initView() {
        // Setting touch mode 0 on the drawer means this popup, not a swipe, is the way the menu
        // opens.
        FlowingDrawer mDrawer = (FlowingDrawer) mContext.findViewById(R.id.drawerlayout);
        if (mDrawer != null)
            mDrawer.setTouchMode(0);

        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Must be assigned before super.initView(), which runs after the popup is built.
        mMDrawercontentView = inflater.inflate(R.layout.reside_cantain_pad_normal, null);
        View iv_plug = mContext.findViewById(R.id.iv_fun);

        if (iv_plug != null) {
            mBuild = AnyLayer.popup(iv_plug)
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(View content) {
                            return AnimatorHelper.createTopAlphaInAnim(content);
                        }

                        @Override
                        public Animator createOutAnimator(View content) {
                            return AnimatorHelper.createTopAlphaOutAnim(content);
                        }
                    })
                    .backgroundColorInt(0);
            // Touching outside the popup or pressing back closes it. Reaching the shown state
            // reports the page as opened.
            mBuild.contentView(mMDrawercontentView)
                    .avoidStatusBar(true)
                    .cancelableOnTouchOutside(true)
                    .cancelableOnClickKeyBack_2(true)
                    .onShowListener(new Layer.OnShowListener() {
                        @Override
                        public void onShowing(Layer layer) {
                        }

                        @Override
                        public void onShown(Layer layer) {
                            onPageOpened(true);
                        }
                    });
            mBuild.onDismissListener(new Layer.OnDismissListener() {
                @Override
                public void onDismissing(Layer layer) {

                }

                @Override
                public void onDismissed(Layer layer) {
                }
            });

        }


        super.initView();
    }

    @Override
    protected void setBackground() {
        // Chooses the night or day drawable from the application's current mode.
        View ll_jsbg = mMDrawercontentView.findViewById(R.id.ll_root);
        ll_jsbg.setBackgroundResource(BaseApplication.getAppContext().isNightMode() ?
                com.norvanex.modulecommon.R.drawable.ignore_night : com.norvanex.modulecommon.R.drawable.ignore);

    }

    @Override
    public void dismiss() {
        if (mBuild != null)
            mBuild.dismiss();
    }

    @Override
    public void init() {

    }

    @Override
    public void show() {
        try {
            // Closes any action mode before opening the popup. The activity's own mMActionMode is
            // also finished after show.
            if (mContext instanceof HomeActivityImpl && mContext.getActionMode() != null)
                mContext.getActionMode().finish();
        } catch (Exception e) {

        }
        // If the popup was never built, super.init() is called once more. If the popup still does
        // not exist after that, nothing is shown.
        if (mBuild == null)
            super.init();
        if (mBuild == null)
            return;
        // The background is reapplied on every show, so a switch between day and night since the
        // last show takes effect.
        View ll_jsbg = mMDrawercontentView.findViewById(R.id.ll_root);
        ll_jsbg.setBackgroundResource(BaseApplication.getAppContext().isNightMode() ?
                com.norvanex.modulecommon.R.drawable.ignore_night : com.norvanex.modulecommon.R.drawable.ignore);
        mBuild.show();
        ActionMode mMActionMode = mContext.mMActionMode;
        if (mMActionMode != null)
            mMActionMode.finish();
        super.show();
    }

    @Override
    public boolean isResideShow() {
        // Reports false both when the popup was never built and when it is currently dismissed.
        return mBuild != null && mBuild.isShown();
    }

}
