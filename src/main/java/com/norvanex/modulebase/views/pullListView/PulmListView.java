package com.norvanex.modulebase.views.pullListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks a listener for the next page when scrolled to the end, with a "loading
 * more" footer while the page loads. One request at a time: a finish call clears the loading
 * flag, and a finished last page stops the requests.
 */
public class PulmListView extends ListView {

    private boolean mIsLoading;
    private boolean mIsPageFinished;
    private View mLoadMoreView;
    /** Whether mLoadMoreView is a footer now (its parent is set only once the list lays it out). */
    private boolean mLoadMoreShown;
    private OnPullUpLoadMoreListener mOnPullUpLoadMoreListener;
    private AbsListView.OnScrollListener mUserOnScrollListener;

    public PulmListView(Context context) {
        this(context, null);
    }

    public PulmListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public PulmListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLoadMoreView = new LoadMoreView(context);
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
                // Only a list with rows asks for more: an empty one has nothing to scroll.
                if (!mIsLoading && !mIsPageFinished && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount == totalItemCount
                        && mOnPullUpLoadMoreListener != null) {
                    mIsLoading = true;
                    showLoadMoreView();
                    mOnPullUpLoadMoreListener.onPullUpLoadMore();
                }
            }
        });
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mUserOnScrollListener = l;
    }

    public void setLoadMoreView(View loadMoreView) {
        boolean shown = mLoadMoreView != null && getFooterViewsCount() > 0 && removeFooterView(mLoadMoreView);
        mLoadMoreView = loadMoreView;
        if (shown) {
            addFooterView(mLoadMoreView);
        }
    }

    private void showLoadMoreView() {
        if (mLoadMoreView != null && !mLoadMoreShown) {
            addFooterView(mLoadMoreView);
            mLoadMoreShown = true;
        }
    }

    private void hideLoadMoreView() {
        if (mLoadMoreView != null && mLoadMoreShown) {
            removeFooterView(mLoadMoreView);
            mLoadMoreShown = false;
        }
    }

    /** Ends a load without touching the adapter. */
    public void onFinishLoading2(boolean isPageFinished, boolean isFirstLoad) {
        mIsLoading = false;
        mIsPageFinished = isPageFinished;
        hideLoadMoreView();
    }

    public void setOnPullUpLoadMoreListener(OnPullUpLoadMoreListener onPullUpLoadMoreListener) {
        mOnPullUpLoadMoreListener = onPullUpLoadMoreListener;
    }

    public interface OnPullUpLoadMoreListener {
        void onPullUpLoadMore();
    }
}
