package com.norvanex.modulebase.views.pullListView;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter of the pull-up-to-load lists. The subclasses keep their rows in a list shared with
 * the screen that loads them, so a new page is already in place when the list is told of it.
 */
public abstract class PulmBaseAdapter extends BaseAdapter {

    /**
     * Called when a page has been loaded: the rows are already in the subclass's list, so the
     * view only has to be refreshed.
     */
    public void addMoreItems(List<?> newItems, boolean isFirstLoad) {
        notifyDataSetChanged();
    }
}
