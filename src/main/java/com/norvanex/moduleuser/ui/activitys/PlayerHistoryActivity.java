/*
 * Shows the player history as an expandable list built from a cursor over the history provider,
 * with search, long-press actions and a clear-all button. fillData builds the full-history adapter
 * on a pool thread, and fillSeaechData builds a search adapter on the calling thread. Both replace
 * mAdapter and bump mLoadSeq, so a full load that finishes after a search or a newer load is
 * dropped. Tapping a child row opens the video, and long-pressing it offers to open the original
 * page on the home screen or to delete the record. Clear-all runs on its own thread and then
 * reloads through a handler.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.example.modulewebExposed.views.YuLanWebviewWindow;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.adapter.PlayerHistoryExpandableListAdapter;
import com.norvanex.moduleuser.beans.HistoryPlayerItem;
import com.norvanex.moduleuser.utils.IntentUtil;

import org.greenrobot.eventbus.EventBus;

public class PlayerHistoryActivity extends BaseActivity {

    /**
     * Set to this in onCreate; getContext falls back to the application context only while this is
     * still null.
     */
    private Context mContext;

    private ExpandableListView hList;
    private PlayerHistoryExpandableListAdapter mAdapter;
    private CompoundButton.OnCheckedChangeListener mBookmarkStarChangeListener;
    private EditText mEt_search;
    private ImageView mIv_search;
    /**
     * Load counter: each fillData captures its incremented value and applies its adapter only if
     * the counter still holds that value, and fillSeaechData bumps it so any pending full load is
     * discarded.
     */
    private int mLoadSeq;

    private ImageView iv_back;
    /**
     * Created lazily by initYuLan and kept for the activity's lifetime; the null check keeps it to
     * a single instance.
     */
    private YuLanWebviewWindow mJingXuanWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expanellistview_player);
        mContext = this;
        // initView must run first, because fillData's adapter takes mBookmarkStarChangeListener
        // and its UI callback sets the adapter on hList, both assigned in initView.
        initView();
        fillData();
    }

    private ImageView sorbIb;

    private void initView() {
        findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        hList = findViewById(R.id.BookmarksList);
        mEt_search = findViewById(R.id.et_search);
        mIv_search = findViewById(R.id.iv_search);
        mIv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchTxt = mEt_search.getText().toString();
                fillSeaechData(searchTxt);
            }
        });
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving search mode empties the box, swaps the back icon for the search icon and
                // reloads the unfiltered history.
                mEt_search.setText("");
                mEt_search.clearFocus();
                mIv_search.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.GONE);
                fillData();
            }
        });
        if (BaseApplication.getAppContext().isNightMode()) {
            TextView textView = findViewById(R.id.tv_title);
            textView.setTextColor(Color.WHITE);
        }
        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to the ACTION_DOWN of Enter gives one search per key press, and
                // returning true keeps the key from reaching the EditText.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String searchTxt = mEt_search.getText().toString();
                    InputTools.HideKeyboard(mEt_search);
                    fillSeaechData(searchTxt);
                    return true;
                }
                return false;
            }
        });
        sorbIb = findViewById(R.id.sorbIb);
        sorbIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        // Passing null removes the default expand/collapse arrow drawn beside each group.
        hList.setGroupIndicator(null);
        // This no-op listener is what every adapter built here receives for its star toggles.
        mBookmarkStarChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        };
        AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The long-click callback gives a flat position; converting it to a packed
                    // position recovers the group and child indexes.
                    long packedPosition = hList.getExpandableListPosition(position);
                    int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
                    int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);

                    HistoryPlayerItem item = (HistoryPlayerItem) mAdapter.getChild(groupPosition, childPosition);
                    // A long press on a group header yields childPosition -1, so no menu is shown
                    // for headers.
                    if (childPosition != -1) {
                        String[] selects = new String[]{mContext.getResources().getString(R.string.origin),
                                mContext.getResources().getString(R.string.deletehistory)
                        };
                        BottomMenu.show((AppCompatActivity) mContext, selects, new OnMenuItemClickListener() {
                            @Override
                            public void onClick(String text, int index) {
                                switch (index) {
                                    case 0:
                                        // Menu index 0 is the "origin" entry and index 1 is
                                        // "delete history", matching the order of the selects
                                        // array.
                                        doNavigateToUrl(item.getOriginurl(), true);
                                        break;
                                    case 1:
                                        PlayerHistoryProviderWrapper.deleteHistoryRecord(item.getId());
                                        // The list is reloaded from the provider after the delete
                                        // so the removed record disappears.
                                        fillData();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure while resolving the item or showing the menu is printed; the
                    // press is still reported as handled below.
                    e.printStackTrace();
                }
                // Returning true marks the long press as handled, so the list does not also open
                // the context menu registered below.
                return true;
            }
        };
        hList.setOnItemLongClickListener(onItemLongClickListener);
        hList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                HistoryPlayerItem item = (HistoryPlayerItem) mAdapter.getChild(groupPosition, childPosition);
                // Opens the player with the record's stream URL and title; getUrl is used here,
                // while the long-press menu opens getOriginurl.
                IntentUtil.goToVideo(mContext, item.getUrl(), item.getTitle());
                return false;
            }
        });
        registerForContextMenu(hList);
        // The preview window is created 3000 ms after the views are set up, on the UI thread via
        // the list's handler.
        hList.postDelayed(new Runnable() {
            @Override
            public void run() {
                initYuLan();
            }
        }, 3000);
    }

    private void initYuLan() {
        if (mJingXuanWindow == null) {
            mJingXuanWindow = new YuLanWebviewWindow((Activity) mContext);
        }
    }

    private void doNavigateToUrl(String url, boolean newTab) {
        // The event is posted sticky so the home screen still receives it when it registers after
        // being started; the tab is then opened with this URL.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, url));
        com.norvanex.modulebase.utils.IntentUtil.goHome(mContext, "");
        ((Activity) getContext()).finish();
    }

    public Context getContext() {
        Context context = mContext;
        if (context == null) {
            return BaseApplication.getAppContext();
        }
        return context;
    }

    /**
     * Runs the full-history query for the list.
     */
    private void fillData() {
        // The query and adapter are built on a pool thread, and the adapter is stored and shown
        // on the UI thread only if no newer load has started; on failure the trace is printed and
        // the current list stays as it is.
        final int seq = ++mLoadSeq;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unfiltered history cursor, handed to the adapter, which reads rows from it.
                    Cursor c = PlayerHistoryProviderWrapper.getStockHistory();
                    final PlayerHistoryExpandableListAdapter adapter = new PlayerHistoryExpandableListAdapter(
                            getContext(),
                            mBookmarkStarChangeListener,
                            c,
                            c.getColumnIndex("DATE"),
                            ApplicationUtils.getFaviconSizeForBookmarks((Activity) getContext()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Example: a load started with seq 2 finishes after a search bumped
                            // mLoadSeq to 3, so 2 != 3 and this stale adapter is thrown away.
                            if (seq != mLoadSeq) {
                                return;
                            }
                            mAdapter = adapter;
                            hList.setAdapter(mAdapter);
                            // Only the first group is expanded, and only when the cursor produced
                            // at least one group.
                            if (mAdapter.getGroupCount() > 0) {
                                hList.expandGroup(0);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void clearHistory() {
        ApplicationUtils.showYesNoDialog(getContext(),
                R.mipmap.icon_app,
                R.string.ClearHistory,
                R.string.NoUndoMessage,
                new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // Confirming starts the clear; the history is reloaded only after the
                        // delete has finished.
                        doClearHistory();
                        return false;
                    }
                });
    }

    private void doClearHistory() {
        new HistoryClearer();
    }

    /**
     * Clears the history on a background thread and then triggers a reload on the thread that
     * created it.
     */
    private class HistoryClearer implements Runnable {

        /**
         * The no-argument Handler binds to the looper of the thread running the constructor, the
         * UI thread from the dialog click, so fillData is triggered there.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                fillData();
            }
        };

        public HistoryClearer() {
            // Construction alone starts the work, which is why doClearHistory only calls new.
            new Thread(this).start();
        }

        @Override
        public void run() {
            PlayerHistoryProviderWrapper.clearHistory();
            // The message is sent only after clearHistory returns, so the reload queries the
            // already emptied table.
            handler.sendEmptyMessage(0);
        }
    }

    public void fillSeaechData(String query) {
        // Bumping the counter first makes any in-flight fillData discard its result instead of
        // overwriting these matches.
        mLoadSeq++;
        // Unlike fillData, this query and the adapter build run directly on the calling thread.
        Cursor c = PlayerHistoryProviderWrapper.searchStockHistory(query);
        mAdapter = new PlayerHistoryExpandableListAdapter(
                getContext(),
                mBookmarkStarChangeListener,
                c,
                c.getColumnIndex("DATE"),
                ApplicationUtils.getFaviconSizeForBookmarks((Activity) getContext()));
        hList.setAdapter(mAdapter);
        if (mAdapter.getGroupCount() > 0) {
            hList.expandGroup(0);
        }
        // Shows the back icon in place of the search icon; pressing back restores the full list.
        mIv_search.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);
    }

}
