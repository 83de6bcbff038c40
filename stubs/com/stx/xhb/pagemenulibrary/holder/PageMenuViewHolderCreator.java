// Stand-in for the PageMenuLayout library (com.stx.xhb.pagemenulibrary), which no package registry
// serves. Makes the item views of a page menu.
package com.stx.xhb.pagemenulibrary.holder;

import android.view.View;

public interface PageMenuViewHolderCreator {

    /** The layout of one item. */
    int getLayoutId();

    /** A holder for an item view inflated from {@link #getLayoutId()}. */
    AbstractHolder createHolder(View itemView);
}
