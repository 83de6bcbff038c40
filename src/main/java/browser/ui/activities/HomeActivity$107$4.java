package browser.ui.activities;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulemain.R;

class HomeActivity$107$4 implements java.lang.Runnable {
    final HomeActivity$107 val$this;

    HomeActivity$107$4(HomeActivity$107 this$) {
        this.val$this = this$;
    }

    /**
     * Clears any snackbar before the confirmation dialog. OK starts the lookup, and Cancel does
     * nothing more.
     */
    @Override
    public void run() {
        SnackUtil.getInstance().dismissSnack();
        MessageDialog.show((HomeActivity) this.val$this.activity.mContext, R.string.tip, R.string.gototaobao).setOnOkButtonClickListener(new HomeActivity$107$4$1(this)).setCancelButton(R.string.cancel);
    }
}
