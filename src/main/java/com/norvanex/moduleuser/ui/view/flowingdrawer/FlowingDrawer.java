package com.norvanex.moduleuser.ui.view.flowingdrawer;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The home screen's side menu (see ElasticDrawer); drawn without the flowing edge.
 */
public class FlowingDrawer extends ElasticDrawer {

    public FlowingDrawer(Context context) {
        super(context);
    }

    public FlowingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
