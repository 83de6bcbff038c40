/*
 * Home-edit callback whose quit shows the home activity's bottom view again; changetoBlack does
 * nothing.
 */
package browser.utils;

import android.view.View;

public class ResideHomeEditCallBack implements HomeEditUtil.CallBack {

    ResideUtil resideUtil;

    @Override
    public void changetoBlack( ) {

    }

    @Override
    public void quit( ) {
        ResideUtil.mContext.bottomView.setVisibility(View.VISIBLE);
    }
}
