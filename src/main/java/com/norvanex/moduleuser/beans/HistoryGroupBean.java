/*
 * Holds a day heading and its history entries for the expandable recycler adapter, which reads the
 * count and children through the BaseGroupBean methods. A null list counts as zero children, and a
 * group with no children is reported as not expandable.
 */
package com.norvanex.moduleuser.beans;

import com.norvanex.modulebase.views.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;

import java.util.List;

/**
 * A group of history entries under one heading (a day, e.g. "Today").
 */
public class HistoryGroupBean implements BaseExpandableRecyclerViewAdapter.BaseGroupBean<HistoryChildBean> {
    private final String name;
    private final List<HistoryChildBean> list;

    public HistoryGroupBean(String name, List<HistoryChildBean> list) {
        this.name = name;
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public List<HistoryChildBean> getList() {
        return list;
    }

    @Override
    public int getChildCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public HistoryChildBean getChildAt(int childIndex) {
        return list.get(childIndex);
    }

    @Override
    public boolean isExpandable() {
        return getChildCount() > 0;
    }
}
