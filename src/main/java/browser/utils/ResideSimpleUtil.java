/*
 * Builds and runs a bottom-sheet menu for the browser home screen. The constructor stores the
 * HomeActivity and a login callback, and init inflates the layout and wires the avatar, share and
 * settings buttons once. show ends any action mode, builds lazily, matches the background to night
 * mode and displays the dialog. It then refreshes the header, URL box, text colour and
 * quick-button row on a pool thread, posting view changes back to the UI thread. changetoLight and
 * changetoNight restyle the inflated views and reload data. mContext, mMDrawercontentView and
 * mBuild are inherited from BaseBottomDialog.
 */
package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import browser.ui.activities.HomeActivity;
import browser.ui.activities.SettingsActivity;
import browser.view.CustomBox;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulecommon.R;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.views.MutiCtrolRecycleView;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleuser.ui.view.flowingdrawer.FlowingDrawer;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

/**
 * isResideShow from ResideUtilImpl is not defined here, so BaseBottomDialog must provide it.
 */
public class ResideSimpleUtil extends BaseBottomDialog implements ResideUtilImpl {

    /**
     * Receives avatar clicks; it is set only by the constructor and may be null, so its one use is
     * null-checked.
     */
    ResideUtil.CallBack mCallBack;
    private ImageView mCiv_title;
    private TextView mTv_nickname;
    private ImageView mTv_share;
    private ImageView mIv_settle;
    private MutiCtrolRecycleView mMcrv_quick;
    private CustomBox mCb_box;
    /**
     * Set before initView runs, so a throw during inflation still leaves it true and later calls
     * never retry.
     */
    boolean init;

    public String mCurrenturl;
    /**
     * The callback stored by setCallBack; null until then, in which case translate does nothing
     * and initCoreView passes null on to CustomBox.
     */
    private ResideUtilImpl.CallBack mGlobeCb;

    /**
     * Null until init has inflated the layout.
     */
    @Override
    public View getRootView() {
        return mMDrawercontentView;
    }

    /**
     * The context must be a HomeActivity: show and the share click cast mContext to HomeActivity
     * and HomeActivityImpl, and initView casts it to Activity.
     */
    public ResideSimpleUtil(HomeActivity context, ResideUtil.CallBack cb) {
        mContext = context;
        this.mCallBack = cb;
    }

    @Override
    public void initRoot() {

    }

    @Override
    public void translate() {
        if (mGlobeCb != null) {
            mGlobeCb.translateMode();
        }
    }


    /**
     * Synchronized together with the flag, so concurrent callers inflate only once. initView must
     * come first because initData dereferences mMcrv_quick and mCb_box, which it assigns.
     */
    public synchronized void init() {
        if (init)
            return;
        init = true;
        initView();
        parepMenu();
        initData();
    }

    /**
     * Loading is handed to GeekThreadPools, so this returns at once. Both views must already
     * exist, so callers must have run init first.
     */
    private void initData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                mMcrv_quick.initQuickButton();
                mCb_box.initData(false);
            }
        });


    }


    public void show() {
        // Any exception while finishing the action mode is swallowed so that opening the menu
        // never fails on it.
        try {
            if (mContext instanceof HomeActivityImpl && ((HomeActivityImpl) mContext).getActionMode() != null)
                ((HomeActivityImpl) mContext).getActionMode().finish();
        } catch (Exception ig) {
        }

        // A null mBuild triggers init; the later check after show covers the case where mBuild
        // existed but init had not yet run.
        if (mBuild == null) {
            init();
        }

        // lastNight holds 0 for night and 1 for day and starts at -1, so the background is always
        // set on the first show and afterwards only when the mode changed. Example: night on first
        // open gives 0 != -1, so the night drawable is set and lastNight becomes 0.
        boolean isNight = BaseApplication.getAppContext().isNightMode();

        if ((isNight == true ? 0 : 1) != lastNight) {
            mMDrawercontentView.setBackgroundResource(isNight == true ? R.drawable.ignore_addpage_night_new : R.drawable.ignore_addpage_new);
            lastNight = isNight == true ? 0 : 1;
        }

        mBuild.swipeDismiss(8)
                .show();
        if (!init)
            init();

        // Starts from the activity's stored URL and replaces it with the live WebView URL; if that
        // lookup throws, the stored value is kept.
        String url = ((HomeActivity) mContext).mCurrenturl;
        try {
            url = ((HomeActivity) mContext).mCurrentWebView.getUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into a final local so the pool-thread Runnable can capture it.
        final String finalUrl = url;
        ((HomeActivityImpl) mContext).buildPlugMenu(mMDrawercontentView);
        // Looked up after buildPlugMenu has filled the content view, and passed to the background
        // task rather than searched for there.
        TextView cl_plug_more = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_plug_more);
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Delays the refresh by 300 ms after the dialog starts showing. An
                    // interruption is only logged, and the work continues.
                    Thread.sleep(300L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // initLoginMsg and onShow run on the pool thread; initLoginMsg moves its view
                // updates to the UI thread via postDelayed.
                initLoginMsg();
                mCb_box.onShow(finalUrl);
                try {
                    // If getOverdue is not 8023 and is below the current time in seconds, the
                    // nickname gets plain white or black by night mode; otherwise it gets
                    // TimeTextColor. Example: getOverdue 1000 with a current time of 2000 s takes
                    // the first branch.
                    if (AppAllUseUtil.getInstance().getOverdue() != 8023 && AppAllUseUtil.getInstance().getOverdue() < System.currentTimeMillis() / 1000) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mTv_nickname != null)
                                    mTv_nickname.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
                            }
                        });
                    } else {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mTv_nickname != null)
                                    mTv_nickname.setTextColor(mContext.getResources().getColor(com.norvanex.modulemain.R.color.TimeTextColor));
                            }
                        });
                    }
                    // Sits inside the same try, so an exception from getOverdue skips it silently.
                    initCoreView(cl_plug_more);
                } catch (Exception ignored) {
                }
                // MENUDEFAULTSHOWCOLOR (default true) is re-read on every show, so a change made
                // since initView takes effect.
                boolean show = BaseMmkv.read("MENUDEFAULTSHOWCOLOR", true);
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mMcrv_quick != null)
                            mMcrv_quick.setVisibility(show == true ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void setHandActive(boolean b) {
        if (mCb_box != null)
            mCb_box.setHandActive(b);
    }

    /**
     * plugTip is the cl_plug_more view found in show and is null if the layout has none.
     */
    private void initCoreView(TextView plugTip) {
        if (mCb_box != null)
            mCb_box.initCoreMsg(mGlobeCb, plugTip);
    }

    @Override
    public void alwayLight() {

    }

    @Override
    public void checkHaveInputs() {
        // Exceptions from CustomBox are swallowed, and before init this is a no-op.
        try {
            if (mCb_box != null)
                mCb_box.checkHaveInputs();
        } catch (Exception e) {

        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void updateAd() {

    }

    private void initView() {
        // The activity layout must contain this FlowingDrawer, or setTouchMode throws a
        // NullPointerException.
        FlowingDrawer mDrawerLayout = ((Activity) mContext).findViewById(com.norvanex.modulemain.R.id.drawerlayout);
        mDrawerLayout.setTouchMode(0);
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, so the root receives no layout params from a container.
        mMDrawercontentView = inflater.inflate(com.norvanex.moduletheme.R.layout.reside_simple_layout, null);
        mCb_box = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.ll_box);
        boolean isNight = BaseApplication.getAppContext().isNightMode();
        // Only in night mode, and only if the top bar is a MimicryLayout, is its inner colour
        // changed; otherwise the layout default stays.
        if (isNight) {
            View ll_topbar = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.ll_topbar);
            if (ll_topbar instanceof MimicryLayout) {
                MimicryLayout ll_topbar1 = (MimicryLayout) ll_topbar;
                ll_topbar1.setInnerColor(mContext.getResources().getColor(com.norvanex.modulemain.R.color.nightgray));
            }
        }
        mTv_nickname = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.tv_nickname);
        mCiv_title = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.civ_title);
        mCiv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null)
                    mCallBack.login();
            }
        });
        mTv_share = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.tv_share);
        mMcrv_quick = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.mcrv_quick);
        // Hides the quick row at inflation time; show re-applies the same stored flag on every
        // open.
        boolean show = BaseMmkv.read("MENUDEFAULTSHOWCOLOR", true);
        if (!show) {
            mMcrv_quick.setVisibility(View.GONE);
        }
        // Shares through the activity, then closes the menu.
        mTv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) mContext).share();
                dismiss();
            }
        });
        mIv_settle = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.iv_settle);
        mIv_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SettingsActivity.class));
                dismiss();
            }
        });
    }

    /**
     * The user last rendered into the header; its toString is compared with fresh data to skip
     * redundant updates.
     */
    private UserMsgBean mUserInfo;

    /**
     * Returns before init. The posted Runnables read mUserInfo when they run, not when they are
     * posted, and posting through mCiv_title moves the view work onto the UI thread about 100 ms
     * later.
     */
    public void initLoginMsg() {
        if (mCiv_title == null)
            return;
        UserMsgBean info = UserUtil.getUserInfo();
        // Skips only when both old and new info are non-null with equal toString. A logged-out
        // state (info null) therefore reposts the default name and avatar on every call.
        if (mUserInfo != null && info != null && TextUtils.equals(mUserInfo.toString(), info.toString()))
            return;
        mUserInfo = info;
        try {
            if (info != null) {
                mCiv_title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mTv_nickname.setText(mUserInfo.getNickname());
                            GlideLoadUtils.getInstance().glideLoad(mCiv_title.getContext(), mUserInfo.getImg(), mCiv_title, 100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            } else {
                mCiv_title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mTv_nickname.setText(com.norvanex.modulemain.R.string.raindi);
                            mCiv_title.setImageResource(com.norvanex.modulemain.R.drawable.reside_headimg_new);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 100);
            }
        } catch (Exception e) {
            // Reached only if scheduling itself throws; it then falls back to the no-login image.
            mCiv_title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCiv_title.setImageResource(com.norvanex.modulemain.R.drawable.nologintitle);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 100);
        }
    }

    /**
     * -1 means not yet applied; only show updates it.
     */
    int lastNight = -1;

    /**
     * Touches views directly, so it must run on the UI thread after init. mTv_nickname, tv_core,
     * cl_top_right and the buttons are used without null checks, and the plug views are optional.
     */
    @Override
    public void changetoLight() {
        mTv_nickname.setTextColor(Color.BLACK);
        ConstraintLayout cl_plug = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_plug);
        if (cl_plug != null)
            cl_plug.setBackgroundResource(com.norvanex.modulemain.R.drawable.ignore_alertdialog);
        // Same id as mCb_box, so this cast holds only because CustomBox is a ConstraintLayout.
        ConstraintLayout ll_box = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.ll_box);
        ll_box.setBackgroundResource(com.norvanex.modulemain.R.drawable.ignore_alertdialog);
        TextView tv_core = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.tv_core);
        tv_core.setTextColor(Color.BLACK);
        TextView cl_plug_title = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_plug_title);
        if (cl_plug_title != null)
            cl_plug_title.setTextColor(Color.BLACK);
        TextView cl_plug_more = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_plug_more);
        if (cl_plug_more != null)
            cl_plug_more.setTextColor(Color.BLACK);

        if(mCb_box!=null)
            mCb_box.changetoLight();
        mMDrawercontentView.setBackgroundResource(R.drawable.ignore_addpage_new);
        mIv_settle.setBackgroundResource(com.norvanex.modulemain.R.drawable.ignore_button_white);
        mIv_settle.setImageResource(com.norvanex.modulemain.R.drawable.reside_settle_new);
        mTv_share.setBackgroundResource(com.norvanex.modulemain.R.drawable.ignore_button_white);
        mTv_share.setImageResource(com.norvanex.modulemain.R.drawable.reside_share_new);
        ImageView cl_top_right = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_top_right);
        cl_top_right.setImageResource(com.norvanex.modulemain.R.drawable.reside_right_arr_new);
        ImageView cl_plug_title_right = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_plug_title_right);
        if (cl_plug_title_right != null)
            cl_plug_title_right.setImageResource(com.norvanex.modulemain.R.drawable.reside_right_arr_new);

        // Reloads the quick buttons and box data after restyling.
        initData();

    }

    /**
     * Mirrors changetoLight, except that ll_box and tv_core are not restyled here;
     * mCb_box.changetoNight handles the box.
     */
    @Override
    public void changetoNight() {
        mTv_nickname.setTextColor(Color.WHITE);
        ConstraintLayout cl_plug = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_plug);
        if (cl_plug != null)
            cl_plug.setBackgroundResource(com.norvanex.modulemain.R.drawable.ignore_alertdialog_night);
        TextView cl_plug_title = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_plug_title);
        if (cl_plug_title != null)
            cl_plug_title.setTextColor(Color.WHITE);

        TextView cl_plug_more = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_plug_more);
        if (cl_plug_more != null)
            cl_plug_more.setTextColor(Color.WHITE);

        ImageView cl_plug_title_right = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_plug_title_right);
        if (cl_plug_title_right != null)
            cl_plug_title_right.setImageResource(com.norvanex.modulemain.R.drawable.reside_right_arr_new_white);

        if(mCb_box!=null)
            mCb_box.changetoNight();
        mIv_settle.setBackgroundResource(com.norvanex.modulemain.R.drawable.ignore_button_night);
        mIv_settle.setImageResource(com.norvanex.modulemain.R.drawable.reside_settle_new_white);
        mTv_share.setBackgroundResource(com.norvanex.modulemain.R.drawable.ignore_button_night);
        mTv_share.setImageResource(com.norvanex.modulemain.R.drawable.reside_share_new_white);
        ImageView cl_top_right = mMDrawercontentView.findViewById(com.norvanex.modulemain.R.id.cl_top_right);
        cl_top_right.setImageResource(com.norvanex.modulemain.R.drawable.reside_right_arr_new_white);
        mMDrawercontentView.setBackgroundResource(R.drawable.ignore_addpage_night_new);
        initData();
    }

    @Override
    public void destory() {

    }

    /**
     * Returns null until setCallBack is called.
     */
    @Override
    public ResideUtilImpl.CallBack getGlobeCb() {
        return mGlobeCb;
    }

    @Override
    public void setViewChange() {

    }

    /**
     * May be replaced at any time; translate and the next show use the latest value.
     */
    public void setCallBack(ResideUtilImpl.CallBack cb) {
        this.mGlobeCb = cb;
    }

    public interface CallBack2 {
    }

}
