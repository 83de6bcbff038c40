/*
 * Serves a fixed list of ready-made views as pages. Each view is itself the page key:
 * instantiateItem adds it to the container and returns it, isViewFromObject compares by identity,
 * and destroyItem removes it again. The caller's list is kept, not copied.
 */
package browser.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * Pages of a ViewPager given as ready views, one page per view.
 */
public class MyPagerAdapter extends PagerAdapter {
    /**
     * Changes to this list reach the pager only after notifyDataSetChanged.
     */
    private final ArrayList<View> mViews;

    public MyPagerAdapter(ArrayList<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
