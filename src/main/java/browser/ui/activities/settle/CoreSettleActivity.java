/*
 * Shows a header view above three core cards and stores the chosen core. initData refills mMLists
 * on a GeekThreadPool thread and reads the saved core into mSelect. Then, on the UI thread, it
 * attaches CoreAdapter through the overridden setAdapter, adds the header and installs the click
 * handler. CoreAdapter draws each card from mMLists and outlines the one at mSelect. Picking the
 * first or second card saves the core and calls restartApp, while the third card opens the home
 * screen with a fixed club page and saves nothing.
 */
package browser.ui.activities.settle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.beans.UpdateBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.utils.DataUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user pick the browser core. The list order (x5, system, vellanex) maps to the stored core
 * value as index + 1.
 */
public class CoreSettleActivity extends SimpleListActivity {

    /**
     * Header reused from view_settle_home with its URL and icon parts hidden, leaving only the
     * title text.
     */
    private View mHome_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.item_viewpaper_one_core_text_0);

        mHome_select = getLayoutInflater().inflate(R.layout.view_settle_home, null);

        mHome_select.findViewById(R.id.ll_url_root).setVisibility(View.GONE);
        mHome_select.findViewById(R.id.rv_icons).setVisibility(View.GONE);
        TextView textView = mHome_select.findViewById(R.id.tv_main);
        textView.setText(R.string.item_viewpaper_one_core_text_0);
        if (BaseApplication.getAppContext().isNightMode()) {
            textView.setTextColor(Color.WHITE);
        }
    }

    /**
     * Card data shared by the loader and CoreAdapter; UpdateBean serves as a holder, with
     * versioncode carrying a drawable id, msg the title and info the description.
     */
    private ArrayList<UpdateBean> mMLists;
    /**
     * Index of the highlighted card in mMLists, not a ListView position, which is one higher
     * because of the header.
     */
    int mSelect = 0;

    @Override
    protected void initData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The list is reused across calls, so it is cleared before the three cards are
                // added again.
                if (mMLists == null)
                    mMLists = new ArrayList<>();
                else
                    mMLists.clear();
                UpdateBean x5 = new UpdateBean();
                x5.setVersioncode(R.drawable.x5core);
                x5.setMsg(mContext.getString(R.string.x5_core));
                x5.setInfo("QQ浏览器同款内核，支持网页返回不重载，更加稳定;偶尔会加载失败，只能等待腾讯系统下发内核。");
                UpdateBean sys = new UpdateBean();
                sys.setVersioncode(R.drawable.syscore);
                sys.setMsg(mContext.getString(R.string.origin_core));
                sys.setInfo("安卓系统内置内核，由系统厂商维护，可能快，也可能慢。");
                UpdateBean vellanex = new UpdateBean();
                vellanex.setVersioncode(R.drawable.icon_vellanex);
                vellanex.setMsg(mContext.getString(R.string.yujianplus));
                vellanex.setInfo("作者定制内核，支持谷歌/火狐拓展，但是安装包较大，占用内存更多，需要下载【雨见】/【可拓浏览器】。");
                // Converts the stored core back to an index: a stored 2 gives 1, the system card,
                // and a stored value below 1 gives a negative index that falls back to 1.
                mSelect = new DataUtil(mContext).getPreCore() - 1;
                if (mSelect < 0)
                    mSelect = 1;
                mMLists.add(x5);
                mMLists.add(sys);
                mMLists.add(vellanex);
                CoreSettleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAdapter();
                        mLv_main.addHeaderView(mHome_select);
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // Position 0 is the header view and is ignored.
                                if (position < 1) {
                                    return;
                                }
                                // position is shifted by one because of the header view
                                if (position - 1 == 2) {
                                    // The third card, at position 3, leaves the stored core
                                    // unchanged; it goes home and posts a sticky TOURL event
                                    // carrying the club page URL built from ServiceApi.clubApi().
                                    IntentUtil.goHome(mContext, "");
                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "archives/13/"));
                                    return;
                                }
                                mSelect = position - 1;
                                // Here the ListView position equals the value to store: position 1
                                // saves 1 for x5, and position 2 saves 2 for the system core.
                                new DataUtil(mContext).setPreCore(position);
                                // Redraws the cards so the outline moves to the new mSelect before
                                // restartApp is called.
                                mMAdapter.notifyDataSetInvalidated();
                                restartApp();
                            }
                        });
                    }
                });
            }
        });
    }


    /**
     * Created once by setAdapter and reused on later calls.
     */
    CoreAdapter mMAdapter;

    public class CoreAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return mMLists.size();
        }

        @Override
        public Object getItem(int position) {
            return mMLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so each row
            // starts from the layout's defaults.
            View v = View.inflate(mContext, com.norvanex.modulebase.R.layout.item_core_bean, null);
            ImageView imageView = v.findViewById(R.id.iv_core);
            TextView textView = v.findViewById(R.id.tv_main);
            if (BaseApplication.getAppContext().isNightMode()) {
                textView.setTextColor(Color.WHITE);
            }
            TextView subtitle = v.findViewById(R.id.tv_subtitle);
            ConstraintLayout constraintLayout = v.findViewById(R.id.cl_root);
            UpdateBean k = mMLists.get(position);
            // Background resource 0 clears the outline, so only the card at mSelect is drawn with
            // it.
            if (position == mSelect)
                constraintLayout.setBackgroundResource(R.drawable.ignore_blue_line);
            else
                constraintLayout.setBackgroundResource(0);
            imageView.setImageResource(k.getVersioncode());
            textView.setText(k.getMsg());
            subtitle.setText(k.getInfo());
            return v;
        }
    }

    @Override
    protected void setAdapter() {
        // The first call creates and attaches CoreAdapter; later calls only notify it, since the
        // adapter reads mMLists directly.
        if (mMAdapter == null) {
            mMAdapter = new CoreAdapter();
            mLv_main.setAdapter(mMAdapter);
        } else {
            mMAdapter.notifyDataSetChanged();
        }
    }


}
