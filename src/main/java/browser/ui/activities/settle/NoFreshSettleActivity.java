/*
 * Lists the entries returned by AppAllUseUtil's getNoFreshList and lets the user add one through
 * an input dialog opened from the top-bar more icon. An entry can also be deleted after a yes/no
 * confirmation. Both changes go through SafeUtil and then call initData, which rereads the list on
 * a pool thread and rebinds the adapter and click listener on the UI thread.
 */
package browser.ui.activities.settle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.safe.SafeUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

public class NoFreshSettleActivity extends SimpleListActivity {

    /**
     * Assigned to this at the start of onCreate; the dialogs below cast it to AppCompatActivity,
     * so it must be set before any click is handled.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mSh_top.setTitle(R.string.no_back_list);

        ImageView iv_more = findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog.show(((AppCompatActivity) mContext), mContext.getString(com.norvanex.moduleuser.R.string.input_host), null)
                        .setOkButton(com.norvanex.modulebase.R.string.sure)
                        .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {

                                // Input beginning with "http" is reduced to its host through
                                // UrlUtils.getHost, so a full page address becomes just its host;
                                // anything else, such as a bare host, is stored exactly as typed.
                                String url = inputStr.startsWith("http") ? UrlUtils.getHost(inputStr) : inputStr;
                                SafeUtil.addNoFreshList(url);
                                initData();
                                return false;
                            }
                        }).setCancelButton(com.norvanex.modulebase.R.string.cancel)
                        .setCancelable(false)
                        .setOnShowListener(new OnShowListener() {
                            @Override
                            public void onShow(BaseDialog dialog) {
                                // The keyboard is requested 500 ms after the dialog shows, posted
                                // through the application handler rather than called immediately.
                                if (dialog instanceof InputDialog) {
                                    InputDialog dialog1 = (InputDialog) dialog;
                                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog1.showKeyBord(((AppCompatActivity) mContext));
                                        }
                                    }, 500);

                                }
                            }
                        });
            }
        });
        // In night mode the icon is swapped for its white variant.
        if (BaseApplication.getAppContext().isNightMode()) {
            iv_more.setImageResource(R.drawable.more_white);
        }

        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SettleActivityBean> mDetails = new ArrayList<>();

                // Each entry becomes a BUTTOM row with id -1, so clicks identify it by list
                // position and name rather than by id.
                ArrayList<String> list = AppAllUseUtil.getInstance().getNoFreshList();
                for (String it : list) {
                    mDetails.add(new SettleActivityBean(-1, it, SettleAdapter.Type.BUTTOM, ""));
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NoFreshSettleActivity.this.mDetails = mDetails;
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // No header is attached here, so position indexes the captured
                                // local list directly, and that entry's name is what
                                // SafeUtil.delete receives once the user confirms.
                                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.download_delete_waring, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        SafeUtil.delete(mDetails.get(position).getName());
                                        initData();
                                        return false;
                                    }
                                });
                            }
                        });

                    }

                });
            }
        });
    }
}
