/*
 * A bottom-sheet that lists a title row and four gesture slots (long press, left, right, up) for
 * one bottom item, each showing the name of the function saved for it. Tapping a slot opens
 * BottomActionUtil with the item's pos and the gesture constant, so the choice is saved as
 * "CUTOMBOTTOM_<pos>_<gesture>". Its callback rebuilds these rows so the new name appears.
 * getInstance keeps one instance per Activity, in the same way as BottomActionUtil.
 */
package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.HashSet;

public class BottomKeyUtil extends BaseBottomDialog {


    /**
     * Shared instance; getInstance replaces it when a different Activity asks.
     */
    private static BottomKeyUtil mInstance = null;
    boolean init;
    BottomKeyUtil.CallBack mCb;
    private int mPos;
    private ListView mMenuList;
    /**
     * Text of the title row built in setData.
     */
    private String mName;
    private String mName1;

    /**
     * Contexts are compared by reference; a different Activity gets a new instance.
     */
    public static synchronized BottomKeyUtil getInstance(Activity mContext) {
        if (mInstance == null) {
            mInstance = new BottomKeyUtil(mContext);
            return mInstance;
        }
        if (mInstance.getContext() != mContext) {
            mInstance.destory();
            mInstance = new BottomKeyUtil(mContext);
        }
        return mInstance;
    }

    /**
     * Stores pos and name before building the rows, since setData reads both. The click listener
     * is attached only after the rows exist, so it indexes the same list the adapter shows.
     */
    public void show(int pos, String name) {
        this.mPos = pos;
        this.mName = name;
        super.show();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<SettleActivityBean> arrayList = setData();
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The row's pos is a gesture constant, passed on as
                                // fromSettleTools so BottomActionUtil saves under this item and
                                // gesture.
                                showMenuDialog(mPos, arrayList.get(position).getPos());
                            }
                        });
                    }
                });
            }
        });

    }

    public interface CallBack {

    }

    @Override
    public void destory() {
        mInstance = null;
    }

    public BottomKeyUtil(Activity mContext) {
        this.mContext = mContext;
    }

    @Override
    public void init() {
        // Builds mMenuList, which show() needs for its adapter and click listener.
        initView();
        parepMenu();

        init = true;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mMDrawercontentView = inflater.inflate(R.layout.simple_list, null);
        mMenuList = mMDrawercontentView.findViewById(R.id.lv_all);
        mMenuList.setDivider(null);
    }

    /**
     * setCallBack also clears any BottomCallBack left on the shared BottomActionUtil, so the tap
     * is saved and then refreshes these rows.
     */
    protected void showMenuDialog(int item, int what) {
        BottomActionUtil bottomActionUtil = BottomActionUtil.getInstance((Activity) mContext);
        bottomActionUtil.setCallBack(new BottomActionUtil.CallBack() {
            @Override
            public void setData() {
                BottomKeyUtil.this.setData();
            }
        });
        // An empty set leaves every function enabled.
        bottomActionUtil.setHaveList(new HashSet<>());
        bottomActionUtil.show(item, what);
    }

    /**
     * Reads the saved function pos with -1 as the default and returns "" when nothing is saved.
     * Otherwise it scans the function list for a matching pos and returns its name. For example, a
     * saved 7 returns the name of the bean whose pos is 7, or "" if none matches.
     */
    public static String getDescById(int pos, int menu, Context mContext) {
        int v = UserPreference.read("CUTOMBOTTOM_" + pos + "_" + menu, -1);
        if (v == -1) {
            return "";
        }
        ArrayList<SettleActivityBean> settleActivityBeans = new ArrayList();
        settleActivityBeans.addAll(FunCutomUtil.getList(mContext));
        for (SettleActivityBean s : settleActivityBeans) {
            if (s.getPos() == v) {
                return s.getName();
            }
        }
        return "";
    }

    /**
     * Builds the rows on the calling thread and posts a new adapter to the UI thread. When called
     * from the BottomActionUtil callback, the returned list is not used, and the old click
     * listener still maps positions correctly because the row order never changes.
     */
    private ArrayList<SettleActivityBean> setData() {
        ArrayList<SettleActivityBean> arrayList = new ArrayList<>();
        // Title row with pos -1.
        arrayList.add(new SettleActivityBean(-1, mName, SettleAdapter.Type.MAINTITLE, ""));
        arrayList.add(new SettleActivityBean(BottomTools.settle_onlong, mContext.getString(R.string.onlong), SettleAdapter.Type.SELECT, getDescById(mPos, BottomTools.settle_onlong, mContext), R.drawable.action_long));
        arrayList.add(new SettleActivityBean(BottomTools.settle_left, mContext.getString(R.string.left_go), SettleAdapter.Type.SELECT, getDescById(mPos, BottomTools.settle_left, mContext), R.drawable.action_left));
        arrayList.add(new SettleActivityBean(BottomTools.settle_right, mContext.getString(R.string.right_go), SettleAdapter.Type.SELECT, getDescById(mPos, BottomTools.settle_right, mContext), R.drawable.action_right));
        arrayList.add(new SettleActivityBean(BottomTools.settle_up, mContext.getString(R.string.top_go), SettleAdapter.Type.SELECT, getDescById(mPos, BottomTools.settle_up, mContext), R.drawable.action_top));
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMenuList.setAdapter(new SettleAdapter(arrayList,
                        mContext, new SettleAdapter.SettleAdapterCtrol() {
                    @Override
                    public boolean isNight() {
                        return BaseApplication.getAppContext().isNightMode();
                    }
                }));
            }
        });
        return arrayList;
    }
}
