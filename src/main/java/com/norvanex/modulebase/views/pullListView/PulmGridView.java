/*
 * A GridView that asks for the next page when the user scrolls to its last item. init, run from
 * every constructor, registers an internal scroll listener with the superclass. The overridden
 * setOnScrollListener only stores the caller's listener, which the internal one forwards to.
 * mIsLoading blocks repeat requests until the owner calls onFinishLoading or onFinishLoading2,
 * which also record whether the last page was reached.
 */
package com.norvanex.modulebase.views.pullListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;

import com.norvanex.modulebase.R;

import java.util.List;

public class PulmGridView extends GridView {

    /**
     * Set when a load request fires and cleared by either finish method; while true, scrolling
     * requests nothing more.
     */
    private boolean mIsLoading ;
    /**
     * While true no page is requested; a finish call passing false re-enables requests.
     */
    private boolean mIsPageFinished;

    public PulmGridView(Context context) {
        this(context, null);
    }

    public PulmGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PulmGridView(Context context, AttributeSet attrs, int defAttrStyle) {
        super(context, attrs, defAttrStyle);
        init();
    }


    private void init() {
        mIsLoading = false;
        mIsPageFinished = false;
        mLoadMoreView = new LoadMoreView(getContext());
        // Calls super so the overridden setter below does not store this internal listener as the
        // user's.
        super.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mUserOnScrollListener != null) {
                    mUserOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mUserOnScrollListener != null) {
                    mUserOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // Example: firstVisibleItem 20 with 10 visible and 30 items gives 30, equal to
                // totalItemCount, so a request fires; an empty adapter gives 0 + 0 = 0 and fires
                // as well.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                // request the next page once the last item becomes visible
                if (!mIsLoading
                        && !mIsPageFinished
                        && lastVisibleItem == totalItemCount) {

                    // With no listener set, mIsLoading stays false, so this check runs again on
                    // every scroll event.
                    if (mOnPullUpLoadMoreListener != null) {
                        mIsLoading = true;
                        showLoadMoreView();
                        mOnPullUpLoadMoreListener.onPullUpLoadMore();
                    }
                }
            }
        });
    }


    private void showLoadMoreView() {
        View loadMoreLayout = findViewById(R.id.id_load_more_layout);
    }

    public OnPullUpLoadMoreListener mOnPullUpLoadMoreListener;

    private AbsListView.OnScrollListener mUserOnScrollListener;

    /**
     * Leaves the internal listener registered and stores the caller's, which the internal listener
     * calls first on each event.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserOnScrollListener = l;
    }


    /**
     * Null or empty newItems only resets the flags. Otherwise getAdapter must return a
     * HeaderViewListAdapter wrapping a PulmBaseAdapter, or the casts throw ClassCastException.
     */
    public void onFinishLoading(boolean isPageFinished, List<?> newItems, boolean isFirstLoad) {
        mIsLoading = false;
        setIsPageFinished(isPageFinished);
        if (newItems != null && newItems.size() > 0) {
            PulmBaseAdapter adapter = (PulmBaseAdapter) ((HeaderViewListAdapter) getAdapter()).getWrappedAdapter();
            adapter.addMoreItems(newItems, isFirstLoad);
        }
    }
    /**
     * Resets the same flags as onFinishLoading but leaves the adapter untouched; isFirstLoad is
     * ignored.
     */
    public void onFinishLoading2(boolean isPageFinished, boolean isFirstLoad) {
        mIsLoading = false;
        setIsPageFinished(isPageFinished);
    }

    private void setIsPageFinished(boolean isPageFinished) {
        mIsPageFinished = isPageFinished;
    }

    private View mLoadMoreView;

    public void setLoadMoreView(View loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public interface OnPullUpLoadMoreListener {
        void onPullUpLoadMore();
    }

    public void setOnPullUpLoadMoreListener(OnPullUpLoadMoreListener onPullUpLoadMoreListener) {
        mOnPullUpLoadMoreListener = onPullUpLoadMoreListener;
    }

}
