/*
 * Serves a fixed list of prebuilt page views to a ViewPager. The view itself is the key that
 * instantiateItem returns, so isViewFromObject is an identity check and destroyItem only detaches
 * that view.
 */
package com.norvanex.modulewebbase.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.norvanex.moduletheme.beans.ItemTabPager;

import java.util.List;

/**
 * ViewPager adapter over ready-made pages, each with its tab title.
 */
public class CnViewPagerAdapter extends PagerAdapter {
    /**
     * Held by reference as passed in. A change to the list must be followed by
     * notifyDataSetChanged so that the pager's count agrees with it.
     */
    private final List<ItemTabPager> mList;

    public CnViewPagerAdapter(List<ItemTabPager> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mList.get(position).getView();
        // A view may have only one parent, so a view still attached elsewhere is detached first;
        // addView would otherwise throw IllegalStateException.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mList.get(position).title;
    }
}
