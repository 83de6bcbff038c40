/*
 * Builds the search settings list: the default engine, search suggestions and, while suggestions
 * are on, whether they use history and collections. initData collects the rows on a
 * GeekThreadPools worker. On the UI thread it then stores them in the inherited mDetails field,
 * calls setAdapter and binds a click listener that acts on each row's pos code. Taps that change a
 * setting end with initData, so the list is rebuilt from storage. The engine row instead rebuilds
 * from the callback of the engine selection.
 */
package browser.ui.activities.settle;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.view.SearchInWindowView;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import java.util.ArrayList;

import per.goweii.anylayer.AnyLayer;

//设置
public class SearchSettleActivity extends SimpleListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.search_settle);
    }


    @Override
    protected void initData(){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Named details, so the listener below reads the inherited mDetails field that is
                // assigned on the UI thread.
                final ArrayList<SettleActivityBean> details = new ArrayList<>();

                details.add(new SettleActivityBean(-1, getString(R.string.search_settle), SettleAdapter.Type.MAINTITLE, null));
                // The row value is the engine text from EnigineMsgUtil, so it changes after
                // engine_settle's callback rebuilds the list.
                details.add(new SettleActivityBean(18, mContext.getResources().getString(R.string.default_search_engine), SettleAdapter.Type.SELECT, EnigineMsgUtil.getInstance(mContext).getEnigineString(mContext)));
                boolean openlx = AppAllUseUtil.getInstance().isOpenLianXiang();
                details.add(new SettleActivityBean(95, getString(R.string.search_gl_0), SettleAdapter.Type.SWITCH, openlx ? "0" : "1"));
                // Rows 34 and 94 appear only while suggestions are on, so toggling row 95 adds or
                // removes them on the next rebuild.
                if (openlx) {
                    details.add(new SettleActivityBean(34, getString(R.string.search_gl_1), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isUseHistory() ? "0" : "1"));
                    // Gives "0" when isUseCollect is true, like the other switches.
                    details.add(new SettleActivityBean(94, getString(R.string.search_gl_2), SettleAdapter.Type.SWITCH, !AppAllUseUtil.getInstance().isUseCollect() ? "1" : "0"));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDetails = details;
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if(mDetails==null || mDetails.size()<=position)
                                    return;
                                switch (mDetails.get(position).getPos()) {
                                    case 18:
                                            engine_settle();
                                        // Returns instead of breaking, which skips the rebuild at
                                        // the bottom. engine_settle's callback does the rebuild
                                        // instead.
                                        return;
                                    case 95:
                                        boolean openlx_1 = AppAllUseUtil.getInstance().isOpenLianXiang();
                                        // Stores under openLx the inverse of what isOpenLianXiang
                                        // reported. The rebuild then reads isOpenLianXiang again
                                        // to decide whether rows 34 and 94 are shown.
                                        UserPreference.save("openLx", !openlx_1);
                                        break;
                                    case 34:
                                        AppAllUseUtil.getInstance().setLiShi(!AppAllUseUtil.getInstance().isUseHistory());
                                        // Confirms the history change with a centred toast in
                                        // white text on the primary colour.
                                        AnyLayer.toast().message(getString(R.string.huancun_no)).textColorInt(Color.WHITE)
                                                .backgroundColorRes(R.color.colorPrimary).gravity(Gravity.CENTER).show();
                                        break;
                                    case 94:
                                        // Defaults to true when USECOLLECT is unset, so the first
                                        // tap stores false.
                                        UserPreference.save("USECOLLECT", !UserPreference.read("USECOLLECT", true));
                                        break;
                                }
                                initData();
                            }
                        });
                    }
                });
            }
        });
    }

    protected void engine_settle() {
        // When res is called back, the list is rebuilt to show the new engine text and
        // SearchInWindowView.destory() is called.
        EnigineMsgUtil.getInstance(mContext).setEnigne(mContext, null, new EnigineMsgUtil.CallBackNull() {
            @Override
            public void res() {
                initData();
                SearchInWindowView.destory();
            }
        });
    }
}
