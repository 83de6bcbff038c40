package browser.ui.activities;

import android.text.TextUtils;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulecommon.DataApiUtil;
import com.norvanex.modulecomom.OpenTbUtil;

class HomeActivity$107$4$1$1 implements DataApiUtil.CallBackUrl {
    final HomeActivity$107$4$1 this$2;

    HomeActivity$107$4$1$1(HomeActivity$107$4$1 this$2) {
        this.this$2 = this$2;
    }

    /**
     * An empty result opens the original page URL. Otherwise the tip dialog is dismissed and the
     * returned URL is opened.
     */
    @Override
    public void res(String murl) {
        if (TextUtils.isEmpty(murl)) {
            new OpenTbUtil().go((HomeActivity) this.this$2.this$1.val$this.activity.mContext, this.this$2.this$1.val$this.url);
        } else {
            TipDialog.dismiss();
            new OpenTbUtil().go((HomeActivity) this.this$2.this$1.val$this.activity.mContext, murl);
        }
    }
}
