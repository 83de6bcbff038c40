package browser.ui.activities;

import android.text.TextUtils;

import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSForListViewNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.moduleuser.ui.view.EditPopupWindow;

import java.util.ArrayList;

/**
 * Fills EditPopupWindow with the fetched script and its header data. For static scripts, it also
 * installs the script and opens read mode; otherwise it shows the editor.
 */
class HomeActivity$111$1$1 implements java.lang.Runnable {
    final HomeActivity$111$1 this$2;
    final java.lang.String val$finalDes;
    final java.lang.String val$finalName;
    final java.lang.StringBuilder val$match;

    HomeActivity$111$1$1(HomeActivity$111$1 this$2, java.lang.String finalName, java.lang.String finalDes, java.lang.StringBuilder match) {
        this.this$2 = this$2;
        this.val$finalName = finalName;
        this.val$finalDes = finalDes;
        this.val$match = match;
    }

    @Override
    public void run() {
        // The first setParm has no existing entry. The non-dialog branch below calls setParm again
        // with any matched entry.
        EditPopupWindow.getInstance(this.this$2.val$this.activity.mContext).setParm(this.this$2.val$res, this.val$finalName, this.val$finalDes, this.this$2.val$this.url, this.val$match.toString());
        if (this.this$2.val$this.isStatic) {
            JSForListViewNetBean jsForListViewNetBean = null;
            // With showDialog, the script is installed and also run on the current page right
            // away.
            if (this.this$2.val$this.showDialog) {
                EditPopupWindow.getInstance(this.this$2.val$this.activity.mContext).installOrUpdte();
                this.this$2.val$this.activity.mCurrentWebView.loadJs(this.this$2.val$res);
            } else {
                // Looks for an entry installed from the read-mode script URL. installOrUpdte then
                // receives its open flag, id, md5 and position, or null when none matches.
                ArrayList<MySptBean> mySptBeans = MySptProviderWrapper.get();
                int i = 0;
                while (true) {
                    if (i >= mySptBeans.size()) {
                        break;
                    }
                    mySptBeans.get(i).getDetail().getJsname();
                    if (TextUtils.equals(mySptBeans.get(i).getDetail().getJscourse(), "https://api.browser.example/api/js/getRead#user.js")) {
                        jsForListViewNetBean = new JSForListViewNetBean();
                        MySptBean mySptBean = mySptBeans.get(i);
                        jsForListViewNetBean.setOpen(mySptBean.getExtra());
                        jsForListViewNetBean.setJsname(mySptBean.getDetail().getJsname());
                        jsForListViewNetBean.setJscourse(mySptBean.getDetail().getJscourse());
                        jsForListViewNetBean.setJsintroduce(mySptBean.getDetail().getJsintroduce());
                        jsForListViewNetBean.setId(mySptBean.getUid());
                        jsForListViewNetBean.setJseffective(mySptBean.getDetail().getJseffective());
                        jsForListViewNetBean.setMd5(mySptBean.getMd5());
                        jsForListViewNetBean.setPosition("" + mySptBean.getDetail().getPosition());
                        break;
                    }
                    i++;
                }
                EditPopupWindow.getInstance(this.this$2.val$this.activity.mContext).setParm(this.this$2.val$res, this.val$finalName, this.val$finalDes, this.this$2.val$this.url, this.val$match.toString(), jsForListViewNetBean);
                EditPopupWindow.getInstance(this.this$2.val$this.activity.mContext).installOrUpdte();
            }
            HomeActivity homeActivity = this.this$2.val$this.activity;
            // goRead takes the activity's current URL, not the url this callback was created with.
            homeActivity.goRead(homeActivity.mCurrenturl);
        } else {
            // Otherwise the user installs it from the editor.
            EditPopupWindow.getInstance(this.this$2.val$this.activity.mContext).show();
        }
        // The tip dialog is dismissed in every case, static or not.
        TipDialog.dismiss();
    }
}
