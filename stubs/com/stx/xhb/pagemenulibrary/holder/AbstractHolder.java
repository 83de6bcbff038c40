// Stand-in for the PageMenuLayout library (com.stx.xhb.pagemenulibrary), which no package registry
// serves. The view holder of one grid item.
package com.stx.xhb.pagemenulibrary.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one item view of a page. initView runs once when the holder is made, bindView each time
 * it shows an item.
 */
public abstract class AbstractHolder<T> extends RecyclerView.ViewHolder {

    public AbstractHolder(View itemView) {
        super(itemView);
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    /**
     * @param pos the item's index in the whole data list, not in its page
     */
    public abstract void bindView(RecyclerView.ViewHolder holder, T data, int pos);
}
