/*
 * Holds a view paired with a title string; both fields are public and start null with the
 * no-argument constructor.
 */
package com.norvanex.moduletheme.beans;

import android.view.View;

public class ItemTabPager {
    public View view;

    public View getView() {
        return view;
    }

    public ItemTabPager() {
    }

    public ItemTabPager(View view, String title) {
        this.view = view;
        this.title = title;
    }

    public String title;
}
