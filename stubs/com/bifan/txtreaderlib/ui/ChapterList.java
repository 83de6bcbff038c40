// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text;
// the pop-up list of the text's chapters.
package com.bifan.txtreaderlib.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bifan.txtreaderlib.R;
import com.bifan.txtreaderlib.interfaces.IChapter;

import java.util.List;

/**
 * A pop-up with a heading and a list of chapters, each with the share of the text before it;
 * the current chapter is marked. Its adapter's items are the IChapters.
 */
public class ChapterList extends PopupWindow {
    private static final int CURRENT_COLOR = Color.parseColor("#27576c");

    private final Context mContext;
    private final List<IChapter> mChapters;
    private final int mAllCharNum;
    private final ListView mListView;
    private final ChapterAdapter mAdapter = new ChapterAdapter();
    private int mCurrentIndex = -1;

    public ChapterList(Context context, int height, List<IChapter> chapters, int allCharNum) {
        super(context);
        mContext = context;
        mChapters = chapters;
        mAllCharNum = allCharNum;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView heading = new TextView(context);
        heading.setText(R.string.misc1_chapter_list);
        heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        heading.setPadding(dp(16), dp(12), dp(16), dp(12));
        root.addView(heading);
        mListView = new ListView(context);
        mListView.setAdapter(mAdapter);
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    public ListView getListView() {
        return mListView;
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public int getAllCharNum() {
        return mAllCharNum;
    }

    /** Marks the chapter with the index as the current one and scrolls to it. */
    public void setCurrentIndex(int index) {
        mCurrentIndex = index;
        if (index >= 0 && index < mChapters.size()) {
            mListView.setSelection(index);
        }
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void onDestroy() {
        if (isShowing()) {
            dismiss();
        }
        mListView.setAdapter(null);
    }

    private class ChapterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mChapters.size();
        }

        @Override
        public Object getItem(int position) {
            return mChapters.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(mContext);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(16), dp(10), dp(16), dp(10));
                row.addView(new TextView(mContext), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                row.addView(new TextView(mContext));
            }
            IChapter chapter = mChapters.get(position);
            TextView title = (TextView) row.getChildAt(0);
            TextView percent = (TextView) row.getChildAt(1);
            title.setText(chapter.getTitle());
            int share = mAllCharNum > 0 ? (int) (100L * chapter.getStartIndex() / mAllCharNum) : 0;
            percent.setText(share + "%");
            int color = chapter.getIndex() == mCurrentIndex ? CURRENT_COLOR : Color.DKGRAY;
            title.setTextColor(color);
            percent.setTextColor(color);
            return row;
        }
    }
}
