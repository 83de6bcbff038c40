// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text;
// the reader view. Pages turn at once in every page switch mode (the mode is only kept).
package com.bifan.txtreaderlib.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bifan.txtreaderlib.bean.TxtChapter;
import com.bifan.txtreaderlib.bean.TxtChar;
import com.bifan.txtreaderlib.bean.TxtMsg;
import com.bifan.txtreaderlib.bean.TxtPage;
import com.bifan.txtreaderlib.interfaces.ICenterAreaClickListener;
import com.bifan.txtreaderlib.interfaces.IChapter;
import com.bifan.txtreaderlib.interfaces.ILoadListener;
import com.bifan.txtreaderlib.interfaces.IPageChangeListener;
import com.bifan.txtreaderlib.interfaces.IPageEdgeListener;
import com.bifan.txtreaderlib.interfaces.ISliderListener;
import com.bifan.txtreaderlib.interfaces.ITextSelectListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Shows text page by page. The text is broken into lines that fit the view's width at the set
 * text size; a page is as many lines as fit its height, from the line a jump or the last page
 * turn started it with (a jump starts the page at the line it goes to). A tap on the left or right third
 * turns the page, a fling too; a long press selects a character and dragging extends the
 * selection. Short paragraphs that name a chapter ("第十二章 …", "Chapter 12") start chapters.
 */
public class TxtReaderView extends View {

    /** Told when a page turn is asked for past the last page. */
    public interface EndEventListener {
        void onEnd();
    }

    private static final Pattern CHAPTER = Pattern.compile(
            "第[0-9０-９零〇一二三四五六七八九十百千万两]+[章节回卷集部篇]|[Cc]hapter\\s*\\d+");
    private static final int CHAPTER_TITLE_MAX = 50;
    private static final String PROGRESS_PREFS = "txtreader_progress";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final TxtConfig mConfig;
    private final TxtReaderContext mReaderContext;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectPaint = new Paint();
    private final GestureDetector mGestureDetector;
    private final int mMarginH;
    private final int mMarginV;

    /** Each line: {paragraph index, start, end} as indexes in the whole text. */
    private final List<int[]> mLines = new ArrayList<>();
    private final List<IChapter> mChapters = new ArrayList<>();
    private int mLinesPerPage = 1;
    /** The first line of the page shown. */
    private int mFirstLine;
    /** The first character of the page shown; kept when the lines are made again. */
    private int mCurrentCharIndex;
    private String mProgressKey;

    private int mSelectAnchor = -1;
    private int mSelStart = -1;
    private int mSelEnd = -1;
    private boolean mSelecting;

    private EndEventListener mEndEventListener;
    private IPageEdgeListener mPageEdgeListener;
    private ITextSelectListener mTextSelectListener;
    private ISliderListener mSliderListener;
    private IPageChangeListener mPageChangeListener;
    private ICenterAreaClickListener mCenterAreaClickListener;

    public TxtReaderView(Context context) {
        this(context, null);
    }

    public TxtReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mConfig = TxtConfig.load(context);
        mReaderContext = new TxtReaderContext(mConfig);
        mReaderContext.setOnClear(new Runnable() {
            @Override
            public void run() {
                mLines.clear();
                mChapters.clear();
                mFirstLine = 0;
                mCurrentCharIndex = 0;
                mSelStart = mSelEnd = mSelectAnchor = -1;
                invalidate();
            }
        });
        mMarginH = dp(16);
        mMarginV = dp(20);
        applyPaint();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                startSelect(e.getX(), e.getY());
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    if (velocityX < 0) {
                        nextPage();
                    } else {
                        prevPage();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void applyPaint() {
        mTextPaint.setTextSize(mConfig.TextSize);
        mTextPaint.setColor(mConfig.TextColor);
        mTextPaint.setFakeBoldText(mConfig.Bold);
        mSelectPaint.setColor(0x5533b5e5);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mMainHandler.post(runnable);
        }
    }

    public TxtReaderContext getTxtReaderContext() {
        return mReaderContext;
    }

    /** Shows the text from its start, or from where it was left when saved. */
    public void loadText(final String text, final ILoadListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (text == null || text.trim().isEmpty()) {
                    if (listener != null) {
                        listener.onFail(TxtMsg.TextEmpty);
                    }
                    return;
                }
                mReaderContext.Clear();
                mReaderContext.getParagraphData().addText(text);
                mProgressKey = "progress_" + text.hashCode();
                SharedPreferences sp = getContext().getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE);
                int saved = sp.getInt(mProgressKey, 0);
                mCurrentCharIndex = saved < mReaderContext.getParagraphData().getCharNum() ? saved : 0;
                findChapters();
                relayout(true);
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /** Adds the text as new paragraphs after the loaded ones; the page shown stays. */
    public void addText(final String text, final ILoadListener listener) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (text == null || text.isEmpty()) {
                    if (listener != null) {
                        listener.onFail(TxtMsg.TextEmpty);
                    }
                    return;
                }
                mReaderContext.getParagraphData().addText(text);
                findChapters();
                relayout(false);
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        });
    }

    /** Keeps the first character of the page shown, to start there when this text loads again. */
    public void saveCurrentProgress() {
        if (mProgressKey != null) {
            getContext().getSharedPreferences(PROGRESS_PREFS, Context.MODE_PRIVATE).edit()
                    .putInt(mProgressKey, mCurrentCharIndex).apply();
        }
    }

    private void findChapters() {
        mChapters.clear();
        ParagraphData data = mReaderContext.getParagraphData();
        for (int i = 0; i < data.getParagraphNum(); i++) {
            String paragraph = data.getParagraphStr(i).trim();
            if (!paragraph.isEmpty() && paragraph.length() <= CHAPTER_TITLE_MAX && CHAPTER.matcher(paragraph).find()) {
                mChapters.add(new TxtChapter(mChapters.size(), paragraph, i, data.getParaStartCharIndex(i)));
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        relayout(false);
    }

    /** Breaks the text into lines and pages for the view's size and shows the page of mCurrentCharIndex. */
    private void relayout(boolean notifyEdge) {
        mLines.clear();
        int width = getWidth() - 2 * mMarginH;
        int height = getHeight() - 2 * mMarginV;
        ParagraphData data = mReaderContext.getParagraphData();
        if (width <= 0 || height <= 0 || data.getParagraphNum() == 0) {
            mReaderContext.getPageData().setMidPage(null);
            invalidate();
            return;
        }
        CharSequence text = data.getText();
        for (int p = 0; p < data.getParagraphNum(); p++) {
            String paragraph = data.getParagraphStr(p);
            int start = data.getParaStartCharIndex(p);
            int end = start + (paragraph.endsWith("\n") ? paragraph.length() - 1 : paragraph.length());
            if (paragraph.trim().isEmpty()) {
                continue;
            }
            int pos = start;
            while (pos < end) {
                int count = mTextPaint.breakText(text, pos, end, true, width, null);
                count = Math.max(1, Math.min(count, end - pos));
                mLines.add(new int[]{p, pos, pos + count});
                pos += count;
            }
        }
        mLinesPerPage = Math.max(1, (int) (height / lineHeight()));
        int line = 0;
        for (int i = 0; i < mLines.size(); i++) {
            if (mLines.get(i)[1] <= mCurrentCharIndex) {
                line = i;
            } else {
                break;
            }
        }
        showPage(line, notifyEdge);
    }

    private float lineHeight() {
        return mConfig.TextSize * 1.5f;
    }

    private boolean isLastPage() {
        return mFirstLine + mLinesPerPage >= mLines.size();
    }

    /** Shows the page that starts with the line. */
    private void showPage(int firstLine, boolean notifyEdge) {
        if (mLines.isEmpty()) {
            mReaderContext.getPageData().setMidPage(null);
            invalidate();
            return;
        }
        mFirstLine = Math.max(0, Math.min(firstLine, mLines.size() - 1));
        firstLine = mFirstLine;
        int endLine = Math.min(firstLine + mLinesPerPage, mLines.size());
        mCurrentCharIndex = mLines.get(firstLine)[1];
        mReaderContext.getPageData().setMidPage(new TxtPage(firstLine, endLine, charAt(mCurrentCharIndex)));
        invalidate();
        if (mPageChangeListener != null) {
            int charNum = mReaderContext.getParagraphData().getCharNum();
            float progress = isLastPage() ? 1f : mCurrentCharIndex / (float) charNum;
            mPageChangeListener.onCurrentPage(progress);
        }
        if (notifyEdge && mPageEdgeListener != null) {
            if (mFirstLine == 0) {
                mPageEdgeListener.onCurrentFirstPage();
            }
            if (isLastPage()) {
                mPageEdgeListener.onCurrentLastPage();
            }
        }
    }

    private TxtChar charAt(int index) {
        ParagraphData data = mReaderContext.getParagraphData();
        int paragraph = data.findParagraphIndexByCharIndex(index);
        return new TxtChar(data.getText().charAt(index), paragraph, index - data.getParaStartCharIndex(paragraph));
    }

    private void nextPage() {
        if (!isLastPage()) {
            showPage(mFirstLine + mLinesPerPage, true);
        } else if (mEndEventListener != null) {
            mEndEventListener.onEnd();
        }
    }

    private void prevPage() {
        if (mFirstLine > 0) {
            showPage(mFirstLine - mLinesPerPage, true);
        } else if (mPageEdgeListener != null) {
            mPageEdgeListener.onCurrentFirstPage();
        }
    }

    /** Turns to the next page. */
    public void onSingleTapUp() {
        nextPage();
    }

    /** Turns to the previous page. */
    public void onSingleTapPre() {
        prevPage();
    }

    private void gotoChar(int charIndex) {
        int charNum = mReaderContext.getParagraphData().getCharNum();
        mCurrentCharIndex = Math.max(0, Math.min(charIndex, charNum - 1));
        relayout(true);
    }

    /** Shows the page at the percentage (0 to 100) of the text. */
    public void loadFromProgress(int percent) {
        gotoChar((int) ((long) mReaderContext.getParagraphData().getCharNum() * percent / 100));
    }

    /** Shows the page of the character at charIndex in the paragraph. */
    public void loadFromProgress(int paragraphIndex, int charIndex) {
        ParagraphData data = mReaderContext.getParagraphData();
        if (paragraphIndex >= 0 && paragraphIndex < data.getParagraphNum()) {
            gotoChar(data.getParaStartCharIndex(paragraphIndex) + charIndex);
        }
    }

    /** Shows the page where the paragraph starts. */
    public void loadFromProgressByparagraph(int paragraphIndex) {
        loadFromProgress(paragraphIndex, 0);
    }

    public List<IChapter> getChapters() {
        return mChapters;
    }

    /** The chapter the page shown is in, or null. */
    public IChapter getCurrentChapter() {
        return chapterOf(mCurrentCharIndex);
    }

    /** The chapter at the percentage (0 to 100) of the text, or null. */
    public IChapter getChapterFromProgress(int percent) {
        return chapterOf((int) ((long) mReaderContext.getParagraphData().getCharNum() * percent / 100));
    }

    private IChapter chapterOf(int charIndex) {
        IChapter found = null;
        for (IChapter chapter : mChapters) {
            if (chapter.getStartIndex() <= charIndex) {
                found = chapter;
            } else {
                break;
            }
        }
        return found;
    }

    public void jumpToPreChapter() {
        IChapter current = getCurrentChapter();
        if (current != null && current.getIndex() > 0) {
            loadFromProgress(mChapters.get(current.getIndex() - 1).getStartParagraphIndex(), 0);
        }
    }

    public void jumpToNextChapter() {
        IChapter current = getCurrentChapter();
        int next = current == null ? 0 : current.getIndex() + 1;
        if (next < mChapters.size()) {
            loadFromProgress(mChapters.get(next).getStartParagraphIndex(), 0);
        }
    }

    /** The text of the first line of the page shown, or "". */
    public String getCurrentFirstLines() {
        TxtPage page = mReaderContext.getPageData().MidPage();
        if (page == null) {
            return "";
        }
        int[] line = mLines.get(page.firstLine);
        return mReaderContext.getParagraphData().getText().subSequence(line[1], line[2]).toString();
    }

    public int getTextSize() {
        return mConfig.TextSize;
    }

    public void setTextSize(int textSize) {
        mConfig.TextSize = textSize;
        mConfig.save(getContext());
        applyPaint();
        relayout(false);
    }

    public void setTextBold(boolean bold) {
        mConfig.Bold = bold;
        mConfig.save(getContext());
        applyPaint();
        relayout(false);
    }

    public void setStyle(int backgroundColor, int textColor) {
        mConfig.BackgroundColor = backgroundColor;
        mConfig.TextColor = textColor;
        mConfig.save(getContext());
        applyPaint();
        invalidate();
    }

    public int getBackgroundColor() {
        return mConfig.BackgroundColor;
    }

    public void setPageSwitchByCover() {
        setPageSwitchMode(TxtConfig.PAGE_SWITCH_MODE_COVER);
    }

    public void setPageSwitchByTranslate() {
        setPageSwitchMode(TxtConfig.PAGE_SWITCH_MODE_TRANSLATE);
    }

    public void setPageSwitchByShear() {
        setPageSwitchMode(TxtConfig.PAGE_SWITCH_MODE_SHEAR);
    }

    private void setPageSwitchMode(int mode) {
        mConfig.Page_Switch_Mode = mode;
        mConfig.save(getContext());
    }

    public void setOnPageEndMoveListener(EndEventListener listener) {
        mEndEventListener = listener;
    }

    public void setOnPageEdgeListener(IPageEdgeListener listener) {
        mPageEdgeListener = listener;
    }

    public void setOnTextSelectListener(ITextSelectListener listener) {
        mTextSelectListener = listener;
    }

    public void setOnSliderListener(ISliderListener listener) {
        mSliderListener = listener;
    }

    public void setPageChangeListener(IPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    public void setOnCenterAreaClickListener(ICenterAreaClickListener listener) {
        mCenterAreaClickListener = listener;
    }

    /** Drops the selection and tells the slider listener. */
    public void releaseSelectedState() {
        mSelecting = false;
        mSelStart = mSelEnd = mSelectAnchor = -1;
        if (mSliderListener != null) {
            mSliderListener.onReleaseSlider();
        }
        invalidate();
    }

    private void onTap(float x) {
        if (mSelStart >= 0) {
            releaseSelectedState();
            return;
        }
        float percent = getWidth() > 0 ? x / getWidth() : 0f;
        if (percent > 1f / 3 && percent < 2f / 3) {
            if (mCenterAreaClickListener != null) {
                mCenterAreaClickListener.onCenterClick(percent);
            }
            return;
        }
        if (mCenterAreaClickListener != null && mCenterAreaClickListener.onOutSideCenterClick(percent)) {
            return;
        }
        if (percent >= 2f / 3) {
            nextPage();
        } else {
            prevPage();
        }
    }

    /** The index in the whole text of the character under the point on the page shown, or -1. */
    private int charIndexAt(float x, float y) {
        TxtPage page = mReaderContext.getPageData().MidPage();
        if (page == null) {
            return -1;
        }
        int line = page.firstLine + (int) ((y - mMarginV) / lineHeight());
        line = Math.max(page.firstLine, Math.min(line, page.endLine - 1));
        int[] l = mLines.get(line);
        int count = mTextPaint.breakText(mReaderContext.getParagraphData().getText(), l[1], l[2], true,
                Math.max(0f, x - mMarginH), null);
        return Math.min(l[1] + count, l[2] - 1);
    }

    private void startSelect(float x, float y) {
        int index = charIndexAt(x, y);
        if (index < 0) {
            return;
        }
        mSelecting = true;
        mSelectAnchor = index;
        mSelStart = index;
        mSelEnd = index + 1;
        invalidate();
        if (mSliderListener != null) {
            mSliderListener.onShowSlider(charAt(index));
            mSliderListener.onShowSlider(getSelectedText());
        }
    }

    private String getSelectedText() {
        return mReaderContext.getParagraphData().getText().subSequence(mSelStart, mSelEnd).toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mSelecting) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                int index = charIndexAt(event.getX(), event.getY());
                if (index >= 0) {
                    mSelStart = Math.min(mSelectAnchor, index);
                    mSelEnd = Math.max(mSelectAnchor, index) + 1;
                    invalidate();
                    if (mTextSelectListener != null) {
                        mTextSelectListener.onTextChanging(charAt(mSelStart), charAt(mSelEnd - 1));
                        mTextSelectListener.onTextChanging(getSelectedText());
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                mSelecting = false;
                if (mTextSelectListener != null) {
                    mTextSelectListener.onTextSelected(getSelectedText());
                }
            }
            return true;
        }
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(mConfig.BackgroundColor);
        TxtPage page = mReaderContext.getPageData().MidPage();
        if (page == null) {
            return;
        }
        CharSequence text = mReaderContext.getParagraphData().getText();
        float lineHeight = lineHeight();
        for (int i = page.firstLine; i < page.endLine; i++) {
            int[] line = mLines.get(i);
            float top = mMarginV + (i - page.firstLine) * lineHeight;
            if (mSelStart >= 0 && mSelStart < line[2] && mSelEnd > line[1]) {
                float left = mMarginH + mTextPaint.measureText(text, line[1], Math.max(mSelStart, line[1]));
                float right = mMarginH + mTextPaint.measureText(text, line[1], Math.min(mSelEnd, line[2]));
                canvas.drawRect(left, top, right, top + lineHeight, mSelectPaint);
            }
            float baseline = top + (lineHeight + mConfig.TextSize) / 2f - mTextPaint.descent() / 2f;
            canvas.drawText(text, line[1], line[2], mMarginH, baseline, mTextPaint);
        }
    }
}
