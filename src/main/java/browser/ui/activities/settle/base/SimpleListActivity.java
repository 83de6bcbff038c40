/*
 * Base screen for settings-style lists. onCreate inflates activity_settings, wires up the header
 * and list, then calls the initData hook, where subclasses fill mDetails and call setAdapter to
 * show or refresh the rows. Scrolling the list drives the header's progress. Night mode is read
 * from BaseApplication for both the header and the adapter. restartApp offers to quit the app
 * after a setting changes.
 */
package browser.ui.activities.settle.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

public class SimpleListActivity extends BaseBackActivity {
    protected SettingHeader mSh_top;
    /**
     * Rows for the adapter. Subclasses fill this list in initData before calling setAdapter, and
     * the same field is handed to the adapter on every call.
     */
    protected ArrayList<SettleActivityBean> mDetails;
    /**
     * Null until the first setAdapter call creates it.
     */
    SettleAdapter mMAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // initView must run after setContentView because it looks up sh_top and lv_main in that
        // layout. It must also run before initData so that subclasses can already use mLv_main.
        initView();
        initData();
    }

    /**
     * Empty hook for subclasses, run once after the views are set up.
     */
    protected void initData(){

    }


    private void initView() {
        mSh_top = (SettingHeader) findViewById(R.id.sh_top);
        // Night mode is checked only when the screen is created.
        if (BaseApplication.getAppContext().isNightMode())
            mSh_top.changeToNight();
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLv_main = (ListView) findViewById(R.id.lv_main);

        mLv_main.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Progress is scrollY divided by HEIGHTMAX, so a scroll of half of HEIGHTMAX gives
                // 0.5. Once scrollY passes HEIGHTMAX, updates stop and the header keeps its last
                // value.
                int scrollY = getScrollY();
                if (scrollY <= HEIGHTMAX) {
                    float progress = scrollY / (float)HEIGHTMAX;
                    mSh_top.setProgress(progress);
                }
            }
        });

    }

    protected void setAdapter() {
        // The first call builds the adapter with a callback that reads night mode each time it is
        // asked. Later calls hand the current mDetails to the existing adapter instead of building
        // a new one.
        if (mMAdapter == null) {

            mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
                @Override
                public boolean isNight() {
                    return BaseApplication.getAppContext().isNightMode();
                }
            });
            mLv_main.setAdapter(mMAdapter);
        } else {
            mMAdapter.notifyDataSetChanged(mDetails);
        }

    }

    protected void restartApp() {
        // mContext must be an AppCompatActivity for this cast. OK sends the task to the back and
        // quits the app 500 ms later through the application handler. The other button only
        // dismisses the dialog, and setCancelable(false) stops the dialog from being cancelled.
        MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(com.norvanex.moduleuser.R.string.tip), mContext.getResources().getString(R.string.change_success_app))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        moveTaskToBack(true);
                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BaseApplication.getAppContext().quit();
                            }
                        }, 500);
                        return false;
                    }
                }).setOtherButton(getString(R.string.reload_later)).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                baseDialog.doDismiss();
                return false;
            }
        }).setCancelable(false);
    }
}
