package browser.ui.activities;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulecommon.DataApiUtil;

/**
 * Receives script text from DataApiUtil and moves parsing to the GeekThread pool. isStatic decides
 * whether the script is installed, and showDialog picks the install path.
 */
class HomeActivity$111 implements DataApiUtil.CallBackUrl {
    final HomeActivity activity;
    final boolean showDialog;
    final boolean isStatic;
    final java.lang.String url;

    HomeActivity$111(HomeActivity homeActivity, java.lang.String url, boolean isStatic, boolean showDialog) {
        this.activity = homeActivity;
        this.url = url;
        this.isStatic = isStatic;
        this.showDialog = showDialog;
    }

    @Override
    public void res(java.lang.String res) {
        GeekThreadPools.executeWithGeekThreadPool(new HomeActivity$111$1(this, res));
    }
}
