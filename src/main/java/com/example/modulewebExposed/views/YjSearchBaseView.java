/*
 * Base FrameLayout for a search-result page whose content is a pull list, a two-column grid or a
 * CustWebView, created by the initBaseView_* methods. Subclasses supply search(), destory() and
 * recovery(). They share the current query (mWd1), the result list (mResultLists), page and the
 * callback mCb, which receives progress and the URLs the user picks. Voice and gesture commands
 * check mList first, then mGrid, then mWebView, and act on the first that exists. Swipes on the
 * list or grid post sticky YjsearchEvent objects on EventBus, with 1 for an upward swipe and 0 for
 * a downward one.
 */
package com.example.modulewebExposed.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.norvanex.modulebase.events.YjsearchEvent;
import com.norvanex.modulebase.globalvariable.PluginConstants;
import com.norvanex.modulebase.views.pullListView.PulmGridView;
import com.norvanex.modulebase.views.pullListView.PulmListView;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulesearch.R;
import com.norvanex.modulesearch.beans.SaveYjSearchBean;
import com.norvanex.modulewebbase.utils.MyUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public abstract class YjSearchBaseView extends FrameLayout {
    /**
     * Kept from the constructor and used to build child views and read colours and strings.
     */
    public Context mContext;
    public SaveYjSearchBean.TYPE type;
    public PulmListView mList;
    public PulmGridView mGrid;
    public CustWebView mWebView;
    /**
     * Current query word; search(wd, wd_q) compares against it so that repeating the same word
     * does not run the search again.
     */
    public String mWd1 = "";
    public String mWd1_encode = "";
    public String[] mWd_lists;
    public int mSelectedItemPosition = 0;
    public YjSearchAdapter.Callback mCb;
    /**
     * Start of the current swipe, shared by the list and grid touch listeners; the list listener
     * sets it to -1 after an accepted downward release, which stops MOVE handling until the next
     * DOWN.
     */
    private float firstY;
    /**
     * Gate for scroll(): cleared when a page scroll starts and set again 3000 ms later, so
     * commands arriving in between are dropped.
     */
    private boolean scrollWait = true;
    /**
     * Swipe threshold in pixels: an upward list drag must exceed 80, a downward list release must
     * exceed 160, and a grid release must exceed 80 either way.
     */
    private double scaledTouchSlop = 80;
    int page = 1;
    /**
     * Indexed by the same positions as the list or grid rows, which is how chooseItem and
     * voiceCtrol map a visible row to its URL.
     */
    ArrayList<YjSearchResultBean> mResultLists = new ArrayList<>();
    public boolean destoryed = false;

    private boolean mShow = true;
    public YjSearchBaseView(Context context) {
        super(context);
        mContext = context;
    }

    //接收语音选择
    public void chooseItem(String index) {
        if (mList == null) {
            return;
        }
        Log.e("chooseItem", index + "::" + mList.getFirstVisiblePosition());
        int[] is = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
        String[] hanzi = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九"};
        for (int i = 0; i < 9; i++) {
            // Numerals are tested from 一 upward and the loop returns on the first hit, so a string
            // holding both 二 and 五 selects 二.
            if (index.contains(hanzi[i])) {
                int pos = mList.getFirstVisiblePosition() + i;
                if (pos < mResultLists.size()) {
                    mCb.callback(mResultLists.get(pos).getUrl());
                }
                return;
            }
        }
    }

    public boolean notInit() {
        // The web view does not count here. A view with only mWebView still reports true.
        return mList == null && mGrid == null;
    }

    /**
     * Strips script and style blocks with their content, then any other tag, then all whitespace.
     * For example, "<p>a b</p><script>x</script>" becomes "<p>a b</p>", then "a b", then "ab".
     */
    public static String delHTMLTag(String htmlStr) {
        String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
        String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
        String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
        // Because \s* also matches runs of whitespace anywhere, the last pass joins words together
        // rather than only trimming the ends.
        String regEx_space = "\\s*|\t|\r|\n";//定义空格回车换行符
        Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
        Matcher m_script = p_script.matcher(htmlStr);
        htmlStr = m_script.replaceAll(""); // 过滤script标签
        Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
        Matcher m_style = p_style.matcher(htmlStr);
        htmlStr = m_style.replaceAll(""); // 过滤style标签
        Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
        Matcher m_html = p_html.matcher(htmlStr);
        htmlStr = m_html.replaceAll("");
        Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
        Matcher m_space = p_space.matcher(htmlStr);
        htmlStr = m_space.replaceAll("");
        return htmlStr.trim(); // 返回文本字符串
    }

    /**
     * Delegates to MyUtils with the word list set by setWordList and the current query.
     */
    public String matcherSearchTitle(String indexStr) {
        return MyUtils.matcherSearchTitle(mWd_lists, indexStr, mWd1);
    }

    /**
     * mWd1 and mWd1_encode are updated before the abstract search() runs, so the subclass reads
     * the new values; mCb must already be set because it receives progress 20 first.
     */
    public void search(String wd, String wd_q) {
        if (TextUtils.equals(mWd1, wd)) {
            return;
        }
        this.mWd1 = wd;
        this.mWd1_encode = wd_q;
        mCb.onProgress(20);
        search();
    }

    public abstract void search();

    public abstract void destory();


    /**
     * Scrolls down by 1000 pixels over 300 ms, on the list if there is one, otherwise on the grid;
     * a web view is not moved.
     */
    public void scrollPage() {
        if (mList != null) {
            mList.smoothScrollBy(1000, 300);
        } else if (mGrid != null) {
            mGrid.smoothScrollBy(1000, 300);
        }
    }

    public void pause() {

    }

    /**
     * Runs through post() so the footer is added on the list's UI thread. Only the first call
     * creates mMTextView, so later calls and their names are ignored.
     */
    public void addBottom(String name) {
        if (mList != null) {
            mList.post(new Runnable() {
                @Override
                public void run() {
                    if (mMTextView == null) {
                        mMTextView = new TextView(mContext);
                        mMTextView.setTextColor(
                                mContext.getResources().getColor(R.color.nightgraytext));
                        mMTextView.setGravity(Gravity.CENTER);
                        mMTextView.setText(name);
                        mList.addFooterView(mMTextView);
                        mList.onFinishLoading2(true, false);
                    }

                }
            });

        }
    }

    private TextView mMTextView;

    /**
     * Unlike addBottom(name), this adds a new "no results" footer on every call, built from
     * R.string.sorry_no formatted with the current query.
     */
    public void addBottom() {
        if (mList != null) {
            mList.post(new Runnable() {
                @Override
                public void run() {
                    TextView textView = new TextView(mContext);
                    textView.setTextColor(
                            mContext.getResources().getColor(R.color.nightgraytext));
                    textView.setGravity(Gravity.CENTER);
                    String text = String.format(getContext().getString(R.string.sorry_no), mWd1);
                    textView.setText(text);
                    mList.addFooterView(textView);
                }
            });

        }
    }

    public String[] getWd_lists() {
        return mWd_lists;
    }

    public void setWordList(String[] ws) {
        this.mWd_lists = ws;
    }

    /**
     * Searches the results from up to four rows above the first visible one. First visible 10
     * starts at 6, and first visible 3 starts at 3, because the offset applies only above 4. The
     * first title or introduction containing the phrase sends its URL to mCb. For a web view, the
     * phrase is formatted into PluginConstants.voiceCtrol and run as JavaScript, and the result is
     * discarded.
     */
    public void voiceCtrol(String jsonchina) {
        if (mList != null) {
            int base = 0;
            if (mList.getFirstVisiblePosition() > 4) {
                base = mList.getFirstVisiblePosition() - 4;
            } else {
                base = mList.getFirstVisiblePosition();
            }
            for (int i = base; i < mResultLists.size(); i++) {
                if (mResultLists.get(i).getTitle().contains(jsonchina) || mResultLists.get(i).getIntroduction().contains(jsonchina)) {
                    mCb.callback(mResultLists.get(i).getUrl());
                    return;
                }
            }
        } else if (mGrid != null) {
            int base = 0;
            if (mGrid.getFirstVisiblePosition() > 4) {
                base = mGrid.getFirstVisiblePosition() - 4;
            } else {
                base = mGrid.getFirstVisiblePosition();
            }
            for (int i = base; i < mResultLists.size(); i++) {
                if (mResultLists.get(i).getTitle().contains(jsonchina) || mResultLists.get(i).getIntroduction().contains(jsonchina)) {
                    mCb.callback(mResultLists.get(i).getUrl());
                    return;
                }
            }
        } else if (mWebView != null) {
            String script = String.format(PluginConstants.voiceCtrol, jsonchina);
            mWebView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }


    /**
     * Mirror of scrollPage: moves up by 1000 pixels over 300 ms on the list or grid only.
     */
    public void scrollPageTop() {
        if (mList != null) {
            mList.smoothScrollBy(-1000, 300);
        } else if (mGrid != null) {
            mGrid.smoothScrollBy(-1000, 300);
        }
    }

    /**
     * For the list or grid, x is ignored and the sign of y picks the direction by one screenful of
     * children. With first visible 10 and 6 children, y>0 goes to 16 and y<=0 goes to 4; with
     * first visible 3, the backward target -3 is skipped. For a web view, the call is an absolute
     * scrollTo using |y|.
     */
    public void scroll(int x, int y) {
        if (mList != null) {
            if (scrollWait) {
                int first = mList.getFirstVisiblePosition();
                if (y > 0) {
                    mList.smoothScrollToPosition(first + mList.getChildCount());
                } else {
                    int b = first - mList.getChildCount();
                    if (b >= 0)
                        mList.smoothScrollToPosition(b);
                }
                scrollWait = false;
                mList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollWait = true;
                    }
                }, 3000);
            }
        } else if (mGrid != null) {
            if (scrollWait) {
                int first = mGrid.getFirstVisiblePosition();
                if (y > 0) {
                    mGrid.smoothScrollToPosition(first + mGrid.getChildCount());
                } else {
                    int b = first - mGrid.getChildCount();
                    if (b >= 0)
                        mGrid.smoothScrollToPosition(b);
                }
                scrollWait = false;
                mGrid.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollWait = true;
                    }
                }, 3000);
            }
        } else if (mWebView != null) {
            mWebView.scrollTo(x, Math.abs(y));
        }

    }

    /**
     * Does not repeat the query. It tells mCb the page finished, if a callback is set, and scrolls
     * whichever of the list and grid exist back to row 0.
     */
    public void reload() {
        if (mCb != null) {
            mCb.onpageFinish();
        }
        if (mList != null) {
            mList.smoothScrollToPosition(0);
        }
        if (mGrid != null) {
            mGrid.smoothScrollToPosition(0);
        }
    }

    public void goback() {

    }

    /**
     * The base view keeps no history, so back navigation is never offered unless a subclass
     * overrides this.
     */
    public boolean canGoBack() {
        return false;
    }


    /**
     * 返回当前恢复页面索引及其显示数目
     */
    public SaveYjSearchBean.SaveYjSearchBeanItem restore() {
        // pos is a row index for the list or grid but a vertical pixel offset for the web view, so
        // recovery must read it according to the saved type.
        SaveYjSearchBean.SaveYjSearchBeanItem item = new SaveYjSearchBean.SaveYjSearchBeanItem();
        item.setMtype(type);
        int pos = 0;
        if (mList != null) {
            pos = mList.getFirstVisiblePosition();
        } else if (mGrid != null) {
            pos = mGrid.getFirstVisiblePosition();
        } else if (mWebView != null) {
            pos = mWebView.getScrollY();
        }
        item.setPos(pos);
        item.setPage(page);
        item.setResultLists(mResultLists);
        return item;
    }

    /**
     * Counterpart of restore(): receives the query word and the item it produced so a subclass can
     * rebuild its page.
     */
    public abstract void recovery(String wd, SaveYjSearchBean.SaveYjSearchBeanItem item);

    public void resume() {

    }

    /**
     * The web view is only created here with this view passed in; it is not added as a child in
     * this method, and its success callback does nothing.
     */
    public void initBaseView_Web() {
        mWebView = new CustWebView(getContext(), this, new CustWebView.CallBack() {
            @Override
            public void success(CustWebView custWebView) {

            }
        });
    }

    /**
     * Guarded by the null check, so repeated calls keep the first list.
     */
    public void initBaseView_List() {
        if (mList == null) {
            mList = new PulmListView(mContext);
            mList.setDivider(null);
            mList.setSelector(R.color.transparent);
            mList.setVerticalScrollBarEnabled(false);
            mList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                            // Glide image loading is paused while the user drags or flings and
                            // resumed once scrolling stops.
                            GlideLoadUtils.getInstance().resumeRequests(view.getContext());
                            break;
                        case SCROLL_STATE_TOUCH_SCROLL:
                        case SCROLL_STATE_FLING:
                            GlideLoadUtils.getInstance().pauseRequests(view.getContext());
                            break;
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }
            });

            // Reads raw screen Y and always returns false, so the list still scrolls normally.
            // Example: DOWN at 500, then MOVE to 400 gives 100 > 80 and posts 1. firstY moves to
            // 400, and a release at 600 gives 200 > 160 and posts 0.
            mList.setOnTouchListener(new OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                private int direction = -1;
                private int mLatDirection = 0;
                private float currentY;
                private boolean pause = false;

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            firstY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (!pause && firstY != -1) {
                                currentY = event.getRawY();
                                if (firstY - currentY > scaledTouchSlop) {
                                    direction = 1;
                                } else
                                    return false;
                                // mLatDirection suppresses posting the same direction twice in a
                                // row, and pause blocks further MOVE posts for 800 ms.
                                if (mLatDirection == direction)
                                    return false;
                                mLatDirection = direction;
                                EventBus.getDefault().postSticky(new YjsearchEvent(direction));
                                pause = true;
                                mList.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pause = false;
                                    }
                                }, 800);
                                firstY = currentY;
                            }

                            break;
                        case MotionEvent.ACTION_UP:
                            // A release that is not a long enough downward swipe returns early and
                            // leaves firstY unchanged.
                            if (event.getRawY() - firstY > scaledTouchSlop * 2) {
                                direction = 0;
                            } else
                                return false;
                            if (mLatDirection == direction)
                                return false;
                            mLatDirection = direction;
                            EventBus.getDefault().postSticky(new YjsearchEvent(direction));
                            pause = true;
                            mList.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pause = false;
                                }
                            }, 1000);
                            firstY = -1;
                            break;
                    }
                    return false;
                }
            });

            addView(mList);
        }
    }

    /**
     * Builds a two-column grid sized to fill its parent and adds it on each call.
     */
    public void initBaseView_Grid() {
        mGrid = new PulmGridView(mContext);
        mGrid.setNumColumns(2);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mGrid.setSelector(R.color.transparent);
        mGrid.setVerticalScrollBarEnabled(false);
        // Decides only on release, using coordinates local to the view. Example: DOWN at y=300 and
        // UP at y=150 gives 150 > 80, so direction is 1. A move of 80 or less keeps the previous
        // direction. This listener's own mShow flag makes posts alternate, 1 only while shown and
        // 0 only while hidden.
        mGrid.setOnTouchListener(new OnTouchListener() {
            private float currentY;
            private int direction = -1;
            private boolean mShow = true;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        firstY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        currentY = event.getY();
                        if (currentY - firstY > scaledTouchSlop) {
                            direction = 0;
                        } else if (firstY - currentY > scaledTouchSlop) {
                            direction = 1;
                        }
                        if (direction == 1) {
                            if (mShow) {
                                EventBus.getDefault().postSticky(new YjsearchEvent(1));
                                mShow = !mShow;
                            }
                        } else if (direction == 0) {
                            if (!mShow) {
                                EventBus.getDefault().postSticky(new YjsearchEvent(0));
                                mShow = !mShow;
                            }
                        }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        addView(mGrid, lp);
    }

}
