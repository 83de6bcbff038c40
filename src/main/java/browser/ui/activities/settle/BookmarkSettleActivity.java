/*
 * Shows the bookmark settings list and applies each tap to user preferences. initData builds the
 * rows on a GeekThreadPool thread. It then switches to the UI thread, stores the rows in mDetails,
 * binds the adapter and installs a click listener that dispatches on each row's pos code. Switch
 * taps flip a boolean preference, and every tap on a listed row calls initData again, so the list
 * is rebuilt from the fresh values. The password row goes through changepw, which stores only an
 * MD5 digest under "bookkey" and asks for the old password before accepting a new one.
 */
package browser.ui.activities.settle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.AddLocalEvent;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BookmarkSettleActivity extends SimpleListActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(getString(R.string.book_settle));
    }

    @Override
    protected void initData() {
        // Preferences and strings are read on the pool thread, while mDetails, the adapter and the
        // listener are only touched inside the runOnUiThread block below.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SettleActivityBean> details = new ArrayList<>();

                // The title row has pos -1, which matches no case in the click switch, so tapping
                // it only triggers the rebuild.
                details.add(new SettleActivityBean(-1, getString(R.string.book_settle), SettleAdapter.Type.MAINTITLE, null));
                // Switch rows encode on as "0" and off as "1": with BOOKOPENTYPE stored as true
                // the value is "0".
                details.add(new SettleActivityBean(389, getString(R.string.collect_type), SettleAdapter.Type.SWITCH,
                        UserPreference.read("BOOKOPENTYPE", false) ? "0" : "1"));

                // Button row with an empty value; its pos 390 routes taps to changepw.
                details.add(new SettleActivityBean(390, getString(R.string.change_pw), SettleAdapter.Type.BUTTOM, ""));
                details.add(new SettleActivityBean(391, getString(R.string.show_url), SettleAdapter.Type.SWITCH,
                        UserPreference.read("bookurls", false) ? "0" : "1"));

                details.add(new SettleActivityBean(392, getString(R.string.doc_set_top), SettleAdapter.Type.SWITCH,
                        UserPreference.read("CLASSTOP", false) ? "0" : "1"));

                // Row 393 is listed only while LIANTONGLVXINXI holds text; tapping it clears that
                // text, so the rebuilt list no longer contains the row.
                if (!TextUtils.isEmpty(UserPreference.read("LIANTONGLVXINXI", ""))) {
                    details.add(new SettleActivityBean(393, getString(R.string.hide_statu_code),
                            SettleAdapter.Type.BUTTOM, ""));
                }


                BookmarkSettleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each rebuild assigns a fresh list instead of mutating the one the
                        // adapter was showing.
                        mDetails = details;
                        setAdapter();
                        // The listener is set again on every rebuild, replacing the previous one.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Ignores a position outside the current list before reading its
                                // pos.
                                if (mDetails != null && mDetails.size() > position) {
                                    switch (mDetails.get(position).getPos()) {
                                        case 389:
                                            // Toggling reads the stored value and saves its
                                            // negation; the rebuild below then shows the new
                                            // state.
                                            UserPreference.save("BOOKOPENTYPE", !UserPreference.read("BOOKOPENTYPE", false));
                                            break;
                                        case 390:
                                            changepw();
                                            break;
                                        case 391:
                                            UserPreference.save("bookurls", !UserPreference.read("bookurls", false));
                                            break;
                                        case 392:
                                            UserPreference.save("CLASSTOP", !UserPreference.read("CLASSTOP", false));
                                            break;

                                        case 393:
                                            UserPreference.save("LIANTONGLVXINXI", "");
                                            // Posted as a sticky event, so a subscriber that
                                            // registers later still receives it.
                                            EventBus.getDefault().postSticky(new AddLocalEvent());
                                            ToastUtil.showEventBus("success");
                                            break;
                                    }
                                    // Runs after every tap on a listed row, including the title
                                    // row and the password button, which change no switch.
                                    initData();
                                }


                            }
                        });
                    }
                });
            }
        });
    }


    private void changepw() {
        UserPreference.ensureIntializePreference(mContext);
        // The stored digest is read once here and captured by the verify callback, so the
        // comparison uses the value present when the dialog opened.
        String bookkeystr = UserPreference.read("bookkey", "");
        if (TextUtils.isEmpty(bookkeystr)) {
            InputDialog.build((AppCompatActivity) mContext)
                    .setTitle(com.norvanex.moduleuser.R.string.tip)
                    .setMessage(com.norvanex.moduleuser.R.string.pw_tip)
                    .setInputText("")
                    .setOkButton(com.norvanex.moduleuser.R.string.sure, new OnInputDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                            UserPreference.ensureIntializePreference(mContext);
                            // Only the MD5 digest of the entered text is saved, not the text
                            // itself.
                            UserPreference.save("bookkey", Md5Util.MD5(inputStr));
                            return false;
                        }
                    })
                    .setCancelButton(com.norvanex.moduleuser.R.string.cancel)
                    .setHintText(com.norvanex.moduleuser.R.string.please_input)
                    .setCancelable(true)
                    .show();
        } else
            InputDialog.build((AppCompatActivity) mContext)
                    .setTitle(com.norvanex.moduleuser.R.string.tip)
                    .setMessage(getString(com.norvanex.moduleuser.R.string.input_pw))
                    .setInputText("")
                    .setOkButton(com.norvanex.moduleuser.R.string.sure, new OnInputDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                            // Compares the stored digest with the digest of the entered text; a
                            // match opens a second dialog for the new password, a mismatch posts
                            // the wrong-password toast.
                            if (TextUtils.equals(bookkeystr,
                                    Md5Util.MD5(inputStr))) {
                                InputDialog.build((AppCompatActivity) mContext)
                                        .setTitle(com.norvanex.moduleuser.R.string.tip)
                                        .setMessage(com.norvanex.moduleuser.R.string.pw_tip)
                                        .setInputText("")
                                        .setOkButton(com.norvanex.moduleuser.R.string.sure, new OnInputDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                UserPreference.ensureIntializePreference(mContext);
                                                UserPreference.save("bookkey", Md5Util.MD5(inputStr));
                                                // The success message is delivered through a sticky
                                                // ShowToastMessageEvent rather than shown directly
                                                // by this activity.
                                                EventBus.getDefault().postSticky(new ShowToastMessageEvent(mContext.getString(com.norvanex.moduleuser.R.string.editsuccess)));
                                                return false;
                                            }
                                        })
                                        .setCancelButton(com.norvanex.moduleuser.R.string.cancel)
                                        .setHintText(com.norvanex.moduleuser.R.string.please_input)
                                        .setCancelable(true)
                                        .show();
                            } else {
                                EventBus.getDefault().postSticky(new ShowToastMessageEvent(mContext.getString(com.norvanex.moduleuser.R.string.pw_wrong)));
                            }
                            return false;
                        }
                    })
                    .setCancelButton(com.norvanex.moduleuser.R.string.cancel)
                    .setHintText(com.norvanex.moduleuser.R.string.please_input)
                    .setCancelable(true)
                    .show();
    }
}
