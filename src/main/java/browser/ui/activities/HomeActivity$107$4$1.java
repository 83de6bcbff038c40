package browser.ui.activities;

import android.view.View;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulecommon.DataApiUtil;
import com.norvanex.modulemain.R;

class HomeActivity$107$4$1 implements OnDialogButtonClickListener {
    final HomeActivity$107$4 this$1;

    HomeActivity$107$4$1(HomeActivity$107$4 this$1) {
        this.this$1 = this$1;
    }

    /**
     * Shows a wait dialog while getMyYh resolves the page URL. TipDialog.dismiss(4000) is called
     * without waiting for the callback.
     */
    @Override
    public boolean onClick(BaseDialog baseDialog, View v) {
        WaitDialog.show((HomeActivity) this.this$1.val$this.activity.mContext, this.this$1.val$this.activity.getString(R.string.try_open));
        DataApiUtil.getInstance().getMyYh(this.this$1.val$this.url, new HomeActivity$107$4$1$1(this));
        TipDialog.dismiss(4000);
        return false;
    }
}
