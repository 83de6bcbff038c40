/*
 * Lists the five bottom-bar keys so the user can pick an action for each one. initData builds the
 * rows on a GeekThreadPool thread and hands them to the UI thread. There, a tap passes the row's
 * key code and label to the BottomKeyUtil instance for this activity. onDestroy tears down that
 * helper and the BottomActionUtil instance before the base class finishes.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.BottomActionUtil;
import browser.utils.BottomKeyUtil;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

public class BottomCustomSettleActivity extends SimpleListActivity {


    /**
     * Holds the pos of the most recently tapped row, which is the BottomTools key code passed to
     * the picker.
     */
    private int mPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.custom_bottom_settle);

    }

    @Override
    protected void initData() {

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // This local list shadows the field of the same name; the click listener below
                // reads this local list, which is the same object later assigned to the field.
                final ArrayList<SettleActivityBean> mDetails = new ArrayList<>();


                mDetails.add(new SettleActivityBean(-1, getString(R.string.custom_bottom_settle), SettleAdapter.Type.MAINTITLE, null));
                // Each row's pos is a BottomTools key constant, so the click handler forwards it
                // unchanged to BottomKeyUtil.
                mDetails.add(new SettleActivityBean(BottomTools.key_back, getString(R.string.key_back),
                        SettleAdapter.Type.SELECT, ""));
                mDetails.add(new SettleActivityBean(BottomTools.key_menu, getString(R.string.key_menu),
                        SettleAdapter.Type.SELECT, ""));

                mDetails.add(new SettleActivityBean(BottomTools.key_center, getString(R.string.key_center),
                        SettleAdapter.Type.SELECT, ""));
                mDetails.add(new SettleActivityBean(BottomTools.key_muti, getString(R.string.key_muti),
                        SettleAdapter.Type.SELECT, ""));
                mDetails.add(new SettleActivityBean(BottomTools.key_home, getString(R.string.key_home),
                        SettleAdapter.Type.SELECT, ""));


                BottomCustomSettleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BottomCustomSettleActivity.this.mDetails = mDetails;
                        setAdapter();

                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (mDetails != null && mDetails.size() > position) {
                                    mPos = mDetails.get(position).getPos();
                                    BottomKeyUtil.getInstance((Activity) mContext).show(mPos, mDetails.get(position).getName());
                                }


                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Both helpers are obtained through getInstance with this activity and released here
        // before super.onDestroy runs.
        BottomKeyUtil.getInstance((Activity) mContext).destory();
        BottomActionUtil.getInstance((Activity) mContext).destory();
        super.onDestroy();
    }
}
