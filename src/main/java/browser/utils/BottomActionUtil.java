/*
 * A bottom-sheet dialog that lists the functions returned by FunCutomUtil.getList, with a search
 * box above the list. Tapping a row either passes the chosen bean to a BottomCallBack or saves its
 * pos under a preference key built from mPos and mFromSettleTools and then fires CallBack.
 * getInstance keeps one dialog per Activity. Lists are loaded and filtered on GeekThreadPools, and
 * each adapter update is posted back to the UI thread. Rows whose pos is in the set given to
 * setHaveList are shown disabled.
 */
package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.HashSet;

import per.goweii.anylayer.Layer;

public class BottomActionUtil extends BaseBottomDialog {
    /**
     * Shared instance, replaced whenever a different Activity asks for the dialog.
     */
    private static BottomActionUtil mInstance = null;
    private SettleAdapter mSettleAdapter;
    /**
     * Set to true at the end of init(), once the view and menu are built.
     */
    boolean init;
    private ImageView mIvClear;
    private ListView mMenuList;
    /**
     * Together with mFromSettleTools this forms the saved key, e.g. pos 2 and fromSettleTools 5
     * give "CUTOMBOTTOM_2_5".
     */
    private int mPos;
    private int mFromSettleTools;
    private EditText mEt_search;
    BottomActionUtil.CallBack mCb;
    /**
     * Pos values to show as disabled; null means every row keeps its current enable flag.
     */
    private HashSet<Integer> mHaveList;
    BottomActionUtil.BottomCallBack mBcb;

    public static synchronized BottomActionUtil getInstance(Activity mContext) {
        if (mInstance == null) {
            mInstance = new BottomActionUtil(mContext);
            return mInstance;
        }
        // Contexts are compared by reference, so a different Activity clears the static slot and
        // gets a new dialog bound to it.
        if (mInstance.getContext() != mContext) {
            mInstance.destory();
            mInstance = new BottomActionUtil(mContext);
        }
        return mInstance;
    }

    /**
     * Store the key parts before showing so a later row tap saves under this pos and source.
     */
    public void show(int pos, int fromSettleTools) {
        this.mPos = pos;
        this.mFromSettleTools = fromSettleTools;
        show();
    }

    @Override
    public void show() {
        super.show();
        // mSettleAdapter stays null until initView's background load has posted it; in that case
        // the first load applies mHaveList itself.
        if (mSettleAdapter != null) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (mSettleAdapter != null && mHaveList != null) {
                        // A shallow copy: the background pass loops over a snapshot of the list,
                        // but setEnable still changes the adapter's own bean objects.
                        ArrayList<SettleActivityBean> arrayList = new ArrayList<>(mSettleAdapter.getSettleActivityBeans());
                        // A row is enabled only when its pos is absent from mHaveList, e.g. with
                        // {3} the bean with pos 3 is disabled.
                        arrayList.forEach(it -> it.setEnable(!mHaveList.contains(it.getPos())));
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSettleAdapter.notifyDataSetChanged(arrayList);
                            }
                        });
                    }
                }
            });
        }

    }

    /**
     * Kept by reference, so changes the caller makes to the set show up on the next show().
     */
    public void setHaveList(HashSet<Integer> mCBHaveList) {
        this.mHaveList = mCBHaveList;
    }

    public interface CallBack {
        void setData();
    }

    /**
     * Clearing mBcb sends row taps down the save-to-preference path, which ends by calling this
     * CallBack.
     */
    public void setCallBack(BottomActionUtil.CallBack mcb) {
        this.mCb = mcb;
        this.mBcb = null;
    }

    public interface BottomCallBack {
        void setData(SettleActivityBean bean);
    }

    /**
     * On a tap this callback takes precedence over mCb; setting it does not clear mCb.
     */
    public void setBottomCallBack(BottomActionUtil.BottomCallBack mBCb) {
        this.mBcb = mBCb;
    }

    @Override
    public void destory() {
        mInstance = null;
    }

    public BottomActionUtil(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void init() {
        // initView must come first because the dismiss listener below uses mEt_search.
        initView();
        parepMenu();
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {
                // Clearing the text fires the TextWatcher, which reruns startSearch with an empty
                // keyword, so the full list is back for the next show.
                mEt_search.setText("");
                mEt_search.clearFocus();
                InputTools.HideKeyboard(mEt_search);
            }

            @Override
            public void onDismissed(Layer layer) {

            }
        });

        init = true;
    }

    /**
     * Rebuilds the list from FunCutomUtil.getList on each call, keeping names that contain the
     * keyword as a case-sensitive substring. For example, "ab" keeps "Tab" but not "AB". An empty
     * keyword keeps every row and hides the clear button. The parameter shadows the mContext
     * field.
     */
    public void startSearch(Context mContext) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                String kw = mEt_search.getText().toString();
                ArrayList<SettleActivityBean> settleActivityBeans = new ArrayList(FunCutomUtil.getList(mContext));
                ArrayList<SettleActivityBean> list;
                if (TextUtils.isEmpty(kw)) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIvClear.setVisibility(View.GONE);
                        }
                    });
                    list = settleActivityBeans;
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIvClear.setVisibility(View.VISIBLE);
                        }
                    });
                    // Fresh list, so the unfiltered source list is left untouched.
                    list = new ArrayList<>();
                    for (SettleActivityBean settleActivityBean : settleActivityBeans) {
                        if (settleActivityBean.getName().contains(kw)) {
                            list.add(settleActivityBean);
                        }
                    }
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces the adapter's rows; item clicks then index into this filtered
                        // list.
                        mSettleAdapter.notifyDataSetChanged(list);
                    }
                });
            }
        });
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mMDrawercontentView = inflater.inflate(R.layout.simple_list, null);
        mMDrawercontentView.findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        mEt_search = mMDrawercontentView.findViewById(R.id.et_search);
        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is consumed here and runs a search instead of passing on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    startSearch(mContext);
                    return true;
                }

                return false;
            }
        });
        mIvClear = mMDrawercontentView.findViewById(R.id.iv_clear);
        mMDrawercontentView.findViewById(R.id.iv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the text triggers afterTextChanged, which restores the full list.
                mEt_search.setText("");
            }
        });
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new background search; results are posted in whatever order
                // the tasks finish.
                startSearch(mContext);
            }
        };
        mEt_search.addTextChangedListener(textWatcher);
        mMenuList = mMDrawercontentView.findViewById(R.id.lv_all);


        //获取功能列表
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Initial load: the full function list, with mHaveList applied if it was set
                // before init.
                ArrayList<SettleActivityBean> settleActivityBeans = new ArrayList();
                settleActivityBeans.addAll(FunCutomUtil.getList(mContext));
                if (mHaveList != null) {
                    settleActivityBeans.forEach(it -> it.setEnable(!mHaveList.contains(it.getPos())));
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMenuList.setDivider(null);
                        // Created on the UI thread; until this runs, show() skips its refresh and
                        // taps are impossible because the list has no adapter.
                        mSettleAdapter = new SettleAdapter(settleActivityBeans, mContext, new SettleAdapter.SettleAdapterCtrol() {
                            @Override
                            public boolean isNight() {
                                return BaseApplication.getAppContext().isNightMode();
                            }
                        });
                        mMenuList.setAdapter(mSettleAdapter);
                        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Position refers to the adapter's current list, which may be a
                                // search result.
                                SettleActivityBean item = mSettleAdapter.getItem(position);
                                BottomActionUtil.BottomCallBack mBcb1 = mBcb;
                                if (mBcb1 != null) {
                                    mBcb1.setData(item);
                                } else {
                                    // A row with pos -1 acts as cancel: the dialog closes and
                                    // nothing is saved.
                                    if (item.getPos() == -1) {
                                        //取消
                                        dismiss();
                                        return;
                                    }
                                    // Saves the chosen function pos; BottomKeyUtil.getDescById
                                    // reads this same key back.
                                    UserPreference.save("CUTOMBOTTOM_" + mPos + "_" + mFromSettleTools, item.getPos());
                                    BottomActionUtil.CallBack mCb1 = mCb;
                                    if (mCb1 != null) {
                                        mCb1.setData();
                                    }
                                }
                                // Reached after either callback path, so every non-cancel tap
                                // closes the dialog.
                                dismiss();
                            }
                        });
                    }
                });
            }
        });
    }
}
