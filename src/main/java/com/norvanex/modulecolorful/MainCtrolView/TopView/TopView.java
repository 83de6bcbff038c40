package com.norvanex.modulecolorful.MainCtrolView.TopView;

import android.content.Context;

import com.norvanex.modulebase.beans.PlugStatusList;

import java.util.ArrayList;

/**
 * The top bar whose extension row shows the list of extensions chosen for the bar.
 */
public class TopView extends TopViewOrignal {

    public TopView(Context context) {
        super(context);
    }

    /**
     * Replaces the row with the given extensions, in their order.
     */
    public void updateList(ArrayList<PlugStatusList> data, CallBack callBack) {
        mPlugRow.removeAllViews();
        if (data == null) {
            return;
        }
        for (PlugStatusList item : data) {
            addPlugView(item, callBack);
        }
    }
}
