// Stand-in for the PageMenuLayout library (com.stx.xhb.pagemenulibrary), which no package registry
// serves. A grid menu split into pages that are swiped sideways.
package com.stx.xhb.pagemenulibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.pagemenulibrary.holder.AbstractHolder;
import com.stx.xhb.pagemenulibrary.holder.PageMenuViewHolderCreator;

import java.util.Collections;
import java.util.List;

/**
 * Shows a list as pages of rowCount x spanCount items in a ViewPager; each page is a grid whose
 * items come from the holder creator. Unless its height is fixed, the layout is as tall as the
 * rows of a full page (fewer when all items fit in fewer rows).
 */
public class PageMenuLayout<T> extends FrameLayout {

    private final ViewPager mPager;
    private final SparseArray<RecyclerView> mPages = new SparseArray<>();
    private int mRowCount = 2;
    private int mSpanCount = 5;
    private List<T> mData = Collections.emptyList();
    private PageMenuViewHolderCreator mCreator;
    private ViewPager.OnPageChangeListener mPageListener;
    /** Height of one row, measured from a sample item; -1 when not measured yet. */
    private int mRowHeight = -1;
    private int mRowHeightWidth;

    public PageMenuLayout(Context context) {
        this(context, null);
    }

    public PageMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Rows per page. */
    public void setRowCount(int rowCount) {
        mRowCount = Math.max(1, rowCount);
        if (mCreator != null) {
            refresh();
        }
    }

    /** Items per row. */
    public void setSpanCount(int spanCount) {
        mSpanCount = Math.max(1, spanCount);
        if (mCreator != null) {
            refresh();
        }
    }

    /**
     * Shows the data, pages from the first. The list is kept, not copied: after changing an item,
     * call {@link #notifyData(int)}.
     */
    public void setPageDatas(List<T> data, PageMenuViewHolderCreator creator) {
        mData = data == null ? Collections.<T>emptyList() : data;
        mCreator = creator;
        refresh();
    }

    public int getPageCount() {
        int pageSize = pageSize();
        return (mData.size() + pageSize - 1) / pageSize;
    }

    /** The listener of page changes; replaces the one set before. */
    public void setOnPageListener(ViewPager.OnPageChangeListener listener) {
        if (mPageListener != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPageListener = listener;
        if (listener != null) {
            mPager.addOnPageChangeListener(listener);
        }
    }

    public void setCurrentItem(int page) {
        mPager.setCurrentItem(page);
    }

    /** Binds the item at this index of the data list again, if its page is built. */
    public void notifyData(int index) {
        RecyclerView page = mPages.get(index / pageSize());
        if (page != null && page.getAdapter() != null) {
            page.getAdapter().notifyItemChanged(index % pageSize());
        }
    }

    private int pageSize() {
        return mRowCount * mSpanCount;
    }

    private void refresh() {
        mPages.clear();
        mRowHeight = -1;
        mPager.setAdapter(new PagesAdapter());
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY && mCreator != null && !mData.isEmpty()) {
            int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            if (mRowHeight < 0 || mRowHeightWidth != width) {
                mRowHeight = measureRow(width);
                mRowHeightWidth = width;
            }
            int rows = Math.min(mRowCount, (mData.size() + mSpanCount - 1) / mSpanCount);
            int height = mRowHeight * rows + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Measures the first item, bound to its data, at the width of one grid cell. */
    @SuppressWarnings("unchecked")
    private int measureRow(int width) {
        RecyclerView probe = new RecyclerView(getContext());
        probe.setLayoutManager(new GridLayoutManager(getContext(), mSpanCount));
        View item = LayoutInflater.from(getContext()).inflate(mCreator.getLayoutId(), probe, false);
        AbstractHolder<T> holder = mCreator.createHolder(item);
        holder.bindView(holder, mData.get(0), 0);
        ViewGroup.LayoutParams lp = item.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        item.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width / mSpanCount), MeasureSpec.EXACTLY), heightSpec);
        int margins = 0;
        if (lp instanceof MarginLayoutParams) {
            margins = ((MarginLayoutParams) lp).topMargin + ((MarginLayoutParams) lp).bottomMargin;
        }
        return item.getMeasuredHeight() + margins;
    }

    /** One grid per page. */
    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            RecyclerView page = new RecyclerView(container.getContext());
            page.setLayoutManager(new GridLayoutManager(container.getContext(), mSpanCount));
            page.setOverScrollMode(View.OVER_SCROLL_NEVER);
            page.setNestedScrollingEnabled(false);
            page.setAdapter(new PageAdapter(position));
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mPages.put(position, page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            if (mPages.get(position) == object) {
                mPages.remove(position);
            }
        }
    }

    /** The items of one page. */
    private class PageAdapter extends RecyclerView.Adapter<AbstractHolder<T>> {

        private final int mPage;

        PageAdapter(int page) {
            mPage = page;
        }

        @Override
        public int getItemCount() {
            int start = mPage * pageSize();
            return Math.max(0, Math.min(pageSize(), mData.size() - start));
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public AbstractHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(mCreator.getLayoutId(), parent, false);
            return mCreator.createHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull AbstractHolder<T> holder, int position) {
            int index = mPage * pageSize() + position;
            holder.bindView(holder, mData.get(index), index);
        }
    }
}
