/*
 * Runs the screen where the user types an address or search words and hands the text to another
 * screen through a sticky HomeActivityEvent before this activity finishes. The text field drives
 * most of the work: each change updates the go and delete buttons, runs a KwThinkUtil lookup whose
 * results fill the slide-to-remove history list (list_f shown by Searchdapter), and rebuilds the
 * horizontal quick bar (mSearchQuickBean shown by HomeAdapter). The starting text comes from a
 * sticky SearchActivityEvent, which either fills in the page URL or falls back to the clipboard.
 * The quick bar's search-engine chips come from a server list merged into a copy cached in
 * UserPreference, and SourceEditUtil edits that copy.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.animation.Animator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.example.modulewebExposed.utils.SourceEditUtil;
import com.example.modulewebExposed.views.NewV2View;
import com.geek.thread.GeekThreadPools;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulebase.events.SearchActivityEvent;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.StringUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MaxHeightScrollView;
import com.norvanex.modulebase.views.MutiLinkTextView;
import com.norvanex.modulebase.views.SlideCutListView;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.adapter.Searchdapter;
import com.norvanex.moduleuser.ui.view.SearchInWindowView;
import com.norvanex.moduleuser.utils.KwThinkUtil;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.utils.AnimatorHelper;

/**
 * Implements RemoveListener so that a swipe on a history row reaches removeItem, which deletes the
 * entry from the database and from KwThinkUtil.
 */
public class SearchActivity extends BaseActivity implements SlideCutListView.RemoveListener {

    private EditText mUrlEditText;
    private TextWatcher mUrlTextWatcher;
    private ImageView delectButton;
    /**
     * The label switches between the go and cancel strings, and the click handler decides whether
     * to search or just close by comparing this label with the cancel string.
     */
    private TextView mGoButton;
    private SlideCutListView lv_like;
    private ImageView v_left;
    private Context mContext;
    private Searchdapter adapter;
    private RecyclerView mRv_bottom;
    /**
     * Backing list shared with Searchdapter. It is refilled in place, never reassigned, so the
     * adapter built in updateListThard keeps seeing the current rows.
     */
    private List<HomeHistoryBean> list_f = new ArrayList();
    private HomeAdapter mAdapter;
    /**
     * Replaced as a whole on the UI thread at the end of initData. HomeAdapter reads it for
     * counts, binding and clicks.
     */
    private ArrayList<SearchQuickBean> mSearchQuickBean;
    /**
     * The user's engine list from the merged cache. It stays null until the quick-search request
     * succeeds, and until then initData shows URL fragments instead of engine chips.
     */
    private ArrayList<NewsV2Bean> mDataList;
    /**
     * The server's engine list, whose entries are flagged localHave when a cached entry shares
     * their netId. It is passed to SourceEditUtil with mDataList.
     */
    private ArrayList<NewsV2Bean> mNetDataList;

    /**
     * Page URL that chargeIntent put into the field. afterTextChanged leaves the button label
     * alone while the text still equals it.
     */
    String fromUrl;

    /**
     * Unregisters the EventBus subscriber that onCreate registered, then clears KwThinkUtil state
     * and releases EnigineMsgUtil before the base class tears down.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        KwThinkUtil.getInstance().clear();
        EnigineMsgUtil.getInstance(mContext).destory();
        super.onDestroy();
    }

    /**
     * Reloads the engine icon on a pool thread and repaints the background for the current
     * night-mode setting, because either may have changed while the screen was hidden. A missing
     * background view is ignored.
     */
    @Override
    protected void onResume() {
        if (v_left != null) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    EnigineMsgUtil.getInstance(mContext).icon(v_left);
                }
            });
        }
        try {
            ConstraintLayout cl_bg = findViewById(R.id.cl_bg);
            cl_bg.setBackgroundColor(mContext.getResources().getColor(BaseApplication.getAppContext().isNightMode() ? R.color.nightgray : R.color.daygray));
        } catch (Exception e) {

        }
        super.onResume();
    }


    /**
     * Copies item into list_f rather than assigning it, because the adapter holds list_f itself.
     * The adapter is created on the first call and only notified after that. A null or empty item
     * leaves the list empty, and fromdel does not change the result. Picking a suggestion puts its
     * name in the field with the cursor at the end, which fires afterTextChanged again.
     */
    public synchronized void updateListThard(ArrayList<HomeHistoryBean> item, boolean fromdel) {
        if (item != null && item.size() > 0) {
            list_f.clear();
            list_f.addAll(item);
            if (adapter == null) {
                adapter = new Searchdapter(this, list_f, new Searchdapter.CallBack() {

                    @Override
                    public void setEditText(String name) {
                        if (!TextUtils.isEmpty(name)) {
                            mUrlEditText.setText(name);
                            mUrlEditText.setSelection(name.length());
                        }
                    }
                });
                lv_like.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            list_f.clear();
            if (adapter == null) {
                adapter = new Searchdapter(this, list_f, new Searchdapter.CallBack() {

                    @Override
                    public void setEditText(String name) {
                        if (!TextUtils.isEmpty(name)) {
                            mUrlEditText.setText(name);
                            mUrlEditText.setSelection(name.length());
                        }
                    }
                });
                lv_like.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }


        }
    }

    /**
     * Called from pool threads and from KwThinkUtil callbacks, so it moves to the UI thread before
     * touching list_f and the list view. mContext is this activity, so the cast to Activity holds.
     */
    public void updateList(ArrayList<HomeHistoryBean> item, boolean fromdel) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateListThard(item, fromdel);
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is this activity; other methods cast it to Activity and AppCompatActivity for
        // dialogs and UI-thread posts.
        mContext = this;
        super.onCreate(savedInstanceState);
        setImmersiveStatusBar(true, BaseApplication.getAppContext().isNightMode() ? mContext.getResources().getColor(R.color.nightgray) : mContext.getResources().getColor(R.color.daygray));
        setContentView(R.layout.searchactivity);
        // Ensures UserPreference is ready before initSearchQuitData reads and writes the engine
        // cache through it.
        UserPreference.ensureIntializePreference(this);
        mUrlEditText = findViewById(R.id.UrlText);
        mGoButton = findViewById(R.id.GoBtn);
        delectButton = findViewById(R.id.delectid);
        lv_like = (SlideCutListView) findViewById(R.id.lv_like);
        // A downward slide on the history list closes the screen.
        lv_like.setDownCb(new SlideCutListView.SlideCallBack() {
            @Override
            public void onDown() {
                finish();
            }
        });


        ConstraintLayout cl_bg = findViewById(R.id.cl_bg);
        cl_bg.setBackgroundColor(mContext.getResources().getColor(BaseApplication.getAppContext().isNightMode() ? R.color.nightgray : R.color.daygray));


        // Loads the full history (a null query) before anything is typed, so the list is filled as
        // soon as the screen opens.
        initdapter();
        lv_like.setRemoveListener(this);

        v_left = findViewById(R.id.v_left);
        // Opens the engine picker through EnigineMsgUtil; after a choice,
        // SearchInWindowView.destory is called.
        v_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnigineMsgUtil.getInstance(mContext).setEnigne(mContext, v_left, new EnigineMsgUtil.CallBackNull() {
                    @Override
                    public void res() {
                        SearchInWindowView.destory();
                    }
                });
            }
        });
        // Loads the current engine icon into v_left on a pool thread rather than blocking
        // onCreate.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                EnigineMsgUtil.getInstance(mContext).icon(v_left);
            }
        });


        mUrlEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on ACTION_UP, so ACTION_DOWN returns false. Non-empty text is saved,
                // sent and the keyboard hidden. gofinish runs even when the text is empty, so
                // Enter on an empty field just closes the screen.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    try {
                        String url = mUrlEditText.getText().toString();
                        if (!TextUtils.isEmpty(url)) {
                            saveHistory(url);
                            gosearch(url);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
                        }
                        gofinish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }
        });
        // Only afterTextChanged does work. It updates the buttons and the history list on a pool
        // thread, then rebuilds the quick bar.
        mUrlTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                System.out.println("beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                System.out.println("onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is read and trimmed on the pool thread, and every view change is posted
                // back with runOnUiThread.
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String name = mUrlEditText.getText().toString().trim();

                            // Text still equal to the page URL that opened the screen, or empty
                            // text, leaves the button label as it is.
                            if (!TextUtils.equals(fromUrl, name) && name.length() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mGoButton != null)
                                            mGoButton.setText(mContext.getResources().getString(R.string.go));
                                    }
                                });
                            }
                            // Non-empty text shows the delete-input icon, which clears the field.
                            // Empty text shows the clear-history icon if history use is on, and
                            // otherwise hides the button. For example, "abc" gives the
                            // delete-input icon, while "" with history off hides it.
                            if (name.length() > 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (delectButton != null) {
                                            delectButton.setVisibility(View.VISIBLE);
                                            delectButton.setImageResource(R.mipmap.delectinput);
                                        }
                                    }
                                });

                            } else {
                                if (AppAllUseUtil.getInstance().isUseHistory()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (delectButton != null) {
                                                delectButton.setVisibility(View.VISIBLE);
                                                delectButton.setImageResource(R.drawable.iv_clear);
                                            }
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (delectButton != null) {
                                                delectButton.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                }
                            }

                            // showHIS receives the trimmed text, so leading or trailing spaces are
                            // not part of the lookup.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showHIS(name);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Runs on the calling thread so initData reads the field text there, and the quick
                // bar then matches the new text.
                initData();
            }
        };
        mUrlEditText.addTextChangedListener(mUrlTextWatcher);


        lv_like.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list while it has zero rows hides the keyboard and closes the
                // screen. Returning false lets the list still handle the touch, including its
                // slide gestures.
                if (lv_like != null) {
                    if (lv_like.getAdapter() != null && lv_like.getAdapter().getCount() == 0) {
                        InputTools.HideKeyboard(lv_like);
                        gofinish();
                    }
                }
                return false;
            }
        });

        lv_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's URL takes precedence and its name is the fallback. Rows are sent
                // without calling saveHistory, because they come from history already.
                HomeHistoryBean item = list_f.get(position);
                String mSearchtext = item.getUrl();
                if (TextUtils.isEmpty(item.getUrl())) {
                    mSearchtext = item.getName();
                }
                if (mSearchtext.length() > 0) {
                    gosearch(mSearchtext);
                }
                InputTools.HideKeyboard(lv_like);
                gofinish();
            }
        });
        mGoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With the cancel label, a click only hides the keyboard and closes. Otherwise
                // text that is empty after trimming does nothing and the screen stays open.
                // saveHistory stores the trimmed text, but gosearch receives it untrimmed.
                if (!TextUtils.equals(mGoButton.getText().toString(), getResources().getString(R.string.cancel))) {
                    String url = mUrlEditText.getText().toString();
                    if (!TextUtils.isEmpty(url.trim())) {
                        saveHistory(url);
                        gosearch(url);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
                        gofinish();
                    }
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
                    gofinish();
                }


            }
        });

        delectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field turns this into a clear-history button with a confirm dialog.
                // Otherwise it empties the field and sets the go button to cancel. The watcher
                // fired by setText("") only writes the go label for non-empty text, so the cancel
                // label stays.
                if (TextUtils.isEmpty(mUrlEditText.getText().toString())) {
                    MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.clear_tip2)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    // The database and KwThinkUtil are cleared on a pool thread.
                                    // showHIS("") then reloads the full history through
                                    // initdapter, which now comes back empty.
                                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                BrowserDao.clearData();
                                                BookmarksProviderWrapper.clearHistory();
                                                KwThinkUtil.getInstance().clear();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    showHIS("");
                                                }
                                            });
                                        }
                                    });

                                    return false;
                                }
                            }).setCancelButton(R.string.cancel);

                } else {
                    mUrlEditText.setText("");
                    mGoButton.setText(mContext.getResources().getString(R.string.cancel));
                }
            }
        });
        // Focusing and selecting all means the first keystroke replaces whatever text the screen
        // opened with.
        mUrlEditText.setFocusable(true);
        mUrlEditText.setFocusableInTouchMode(true);
        mUrlEditText.requestFocus();
        mUrlEditText.selectAll();
        // Registering delivers the sticky SearchActivityEvent at once on this main thread, so the
        // text field, buttons and listeners it triggers are set up first.
        EventBus.getDefault().register(this);

        mRv_bottom = findViewById(R.id.rv_bottom);
        // Starts the engine-list request. The quick bar shows its default chips until the request
        // comes back.
        initSearchQuitData();
    }

    private void initSearchQuitData() {
        // Merges the server's engine list into the cached user list, saves the result under the
        // same key that showSourceEditUtil writes, and rebuilds the quick bar on the UI thread. On
        // failure nothing changes and mDataList stays as it was.
        NetRequestUtil.getInstance().getQuickSearch(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                ArrayList<NewsV2Bean> net = (ArrayList<NewsV2Bean>) obj;
                ArrayList<NewsV2Bean> local;
                String cache = UserPreference.read("SEARCHVIEWV2LOCALCACHEv6", "");
                if (!TextUtils.isEmpty(cache))
                    try {
                        // A cache that fails to parse falls back to the server list. So does an
                        // empty cache, through the else branch below.
                        local = AppAllUseUtil.getInstance().getGson().fromJson(cache, new TypeToken<ArrayList<NewsV2Bean>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        local = net;
                    }

                else
                    local = net;
                // A cache that parses to null also falls back to the server list.
                if (local == null)
                    local = net;
                // The user's list is a copy, so the edits and flags below leave the server list alone.
                if (local == net)
                    local = NewsV2Bean.copyOf(net);

                // Matches entries by netId. A matched cached entry takes the server's title, icon
                // and URL, and the server entry is flagged localHave. Cached entries missing on
                // the server are kept as they are, and server entries missing from the cache are
                // not added. For example, server ids {1,2} and cached ids {2,5} update cached 2,
                // flag server 2, keep cached 5, and leave server 1 unflagged.
                for (NewsV2Bean newsV2Bean : net) {
                    int netId = newsV2Bean.getNetId();
                    for (NewsV2Bean bean : local) {
                        if (bean.getNetId() == netId) {
                            bean.setTitle(newsV2Bean.getTitle());
                            bean.setIcon(newsV2Bean.getIcon());
                            bean.setUrl(newsV2Bean.getUrl());
                            newsV2Bean.setLocalHave(true);
                            break;
                        }
                    }
                }

                // Every entry in local is saved with localHave false.
                for (NewsV2Bean bean : local) {
                    bean.setLocalHave(false);
                }


                // Saves the merged list, so the server's newer titles, icons and URLs persist even
                // when this request later fails.
                UserPreference.save("SEARCHVIEWV2LOCALCACHEv6", AppAllUseUtil.getInstance().getGson().toJson(local));
                mDataList = local;
                mNetDataList = net;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                    }
                });
            }

            @Override
            public void onFaiRequestFinish() {

            }
        });
    }

    /**
     * Opens the engine editor with the user list and the flagged server list; a long press on a
     * chip other than the bold action chips calls it. saveCache writes the edited list under the
     * cache key read by initSearchQuitData, then rebuilds the quick bar.
     */
    public void showSourceEditUtil() {

        SourceEditUtil sourceEditUtil = new SourceEditUtil(mContext, mDataList, mNetDataList, new NewV2View.CallBack() {
            @Override
            public void saveCache(ArrayList<NewsV2Bean> lists) {
                UserPreference.save("SEARCHVIEWV2LOCALCACHEv6", AppAllUseUtil.getInstance().getGson().toJson(lists));
                initData();
            }

            @Override
            public void onProgress(int pro) {

            }

            @Override
            public void onSettle() {

            }

            @Override
            public void selectOne(int pos) {

            }
        });
        sourceEditUtil.show();
        sourceEditUtil.setIsSearch(true);
    }

    private synchronized void initData() {
        String inputText = mUrlEditText.getText().toString();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // A local list shadows the field, so HomeAdapter never sees a half-built list.
                    // It is published on the UI thread below.
                    ArrayList<SearchQuickBean> mSearchQuickBean = new ArrayList<>();

                    mSearchQuickBean.clear();
                    mSearchQuickBean.add(new SearchQuickBean(mContext.getResources().getString(R.string.edit_s), null, 0));
                    mSearchQuickBean.add(new SearchQuickBean(mContext.getResources().getString(R.string.copy_), null, 1));
                    mSearchQuickBean.add(new SearchQuickBean(mContext.getResources().getString(R.string.parse), null, 2));
                    if (TextUtils.isEmpty(inputText)) {
                        mSearchQuickBean.add(new SearchQuickBean("www.", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean(".com", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean(".cn", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean("https://", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean("http://", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean("://", null, 3));
                        mSearchQuickBean.add(new SearchQuickBean("m.", null, 3));
                    } else {
                        boolean isQuick = false;
                        if (!TextUtils.isEmpty(inputText)) {
                            if (MyUtils.isContainChinese(inputText))
                                isQuick = true;
                            else {
                                if (inputText.startsWith("http") || inputText.startsWith("www.") || inputText.startsWith("m."))
                                    isQuick = false;
                                else
                                    isQuick = true;
                            }
                        }
                        if (!isQuick) {
                            mSearchQuickBean.add(new SearchQuickBean("www.", null, 3));
                            mSearchQuickBean.add(new SearchQuickBean(".com", null, 3));
                            mSearchQuickBean.add(new SearchQuickBean(".cn", null, 3));
                            mSearchQuickBean.add(new SearchQuickBean("https://", null, 3));
                            mSearchQuickBean.add(new SearchQuickBean("http://", null, 3));
                            mSearchQuickBean.add(new SearchQuickBean("://", null, 3));
                            mSearchQuickBean.add(new SearchQuickBean("m.", null, 3));
                        } else {
                            if (mDataList != null && mDataList.size() > 0) {
                                for (NewsV2Bean data : mDataList) {
                                    mSearchQuickBean.add(new SearchQuickBean(data.getTitle(), data.getUrl(), 4));
                                }
                            } else {
                                mSearchQuickBean.add(new SearchQuickBean("www.", null, 3));
                                mSearchQuickBean.add(new SearchQuickBean(".com", null, 3));
                                mSearchQuickBean.add(new SearchQuickBean(".cn", null, 3));
                                mSearchQuickBean.add(new SearchQuickBean("https://", null, 3));
                                mSearchQuickBean.add(new SearchQuickBean("http://", null, 3));
                                mSearchQuickBean.add(new SearchQuickBean("://", null, 3));
                                mSearchQuickBean.add(new SearchQuickBean("m.", null, 3));
                            }


                        }


                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                // The new list is published before the adapter is created or
                                // notified, so getItemCount and binding read the finished list.
                                SearchActivity.this.mSearchQuickBean = mSearchQuickBean;
                                WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
                                linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
                                mRv_bottom.setLayoutManager(linearLayoutManager);

                                if (mAdapter == null) {
                                    mAdapter = new HomeAdapter();
                                    mRv_bottom.setAdapter(mAdapter = new HomeAdapter());
                                } else
                                    mAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Empty text shows the full history. Otherwise KwThinkUtil searches on a pool thread, and a
     * result is applied only if the field still equals its query. This drops answers that arrive
     * late for earlier keystrokes. For example, a result for "ab" that arrives after "abc" has
     * been typed is ignored.
     */
    private void showHIS(String name) {
        if (TextUtils.isEmpty(name)) {
            initdapter();
        } else {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    KwThinkUtil.getInstance().search(name, new KwThinkUtil.KwThinkUtilCallBack() {
                        @Override
                        public void res(String query, ArrayList<HomeHistoryBean> lists, int count) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String searchKw = mUrlEditText.getText().toString();

                                        if (TextUtils.equals(searchKw, query)) {
                                            updateList(lists, false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }
                    });
                }
            });


        }
    }


    //是否保存到本地
    private void saveHistory(String url) {
        // Stores the trimmed text only while the incognito value is 0. KwThinkUtil state is
        // cleared before the insert, and any failure is logged without stopping the search.
        try {
            if (BaseApplication.getAppContext().isOpenIncognitog() == 0) {
                KwThinkUtil.getInstance().clear();
                BrowserDao.insertSearchsInfo(url.trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void gofinish() {
        finish();

    }

    /**
     * Back goes through gofinish like every other exit from this screen.
     */
    @Override
    public void onBackPressed() {
        gofinish();
        super.onBackPressed();
    }

    /**
     * A sticky subscriber on the main thread, so it runs during register in onCreate when the
     * event was posted earlier. After chargeIntent fills the field, the background is shown after
     * 300 ms with a 300 ms fade-in.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSearchActivityEvent(SearchActivityEvent updateInputEvent) {
        chargeIntent(updateInputEvent.getUrl());
        View cl_bg = findViewById(R.id.cl_bg);
        cl_bg.postDelayed(new Runnable() {
            @Override
            public void run() {
                cl_bg.setVisibility(View.VISIBLE);
                Animator bottomAlphaInAnim = AnimatorHelper.createAlphaInAnim(cl_bg);
                bottomAlphaInAnim.setDuration(300);
                bottomAlphaInAnim.start();
            }
        }, 300);

    }

    private void chargeIntent(String url) {
        try {
            if (url != null) {
                // A null URL or either home-page value means there is no page to edit, so the
                // clipboard path in copy() runs instead.
                if (TextUtils.equals("file:///android_asset/pages/homepage.html", url) || TextUtils.equals("yjhomepage", url)) {
                    copy();
                } else {

                    // fromUrl is set before setText, so the watcher that setText fires sees the
                    // page URL as unchanged and does not switch the button label to go.
                    fromUrl = url;
                    mUrlEditText.setText(url);
                    mUrlEditText.setFocusable(true);
                    mUrlEditText.setFocusableInTouchMode(true);
                    mUrlEditText.requestFocus();
                    mUrlEditText.selectAll();

                    com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // -1 is the default passed to read. The clipboard is checked for
                                // several links only when that default comes back or when probe
                                // mode is nonzero, and here it only fills the link panel, never
                                // the field.
                                int read = BaseMmkv.read("youhuiv7", -1);
                                if (read == -1 || AppAllUseUtil.getInstance().isYouHuiProbeMode() != 0) {
                                    String getdata = ClipeBoardUtil.getClipeBoardContent(mContext);
                                    if (!TextUtils.isEmpty(getdata)) {
                                        detectCopy(getdata);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 300);

                }
            } else
                copy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void copy() {
        // After 300 ms, the stored value is read with -1 as the default. When -1 comes back, probe
        // mode is turned on and docopy runs; otherwise docopy runs only while probe mode is
        // nonzero. Exceptions are ignored.
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int read = BaseMmkv.read("youhuiv7", -1);
                    if (read == -1) {
                        AppAllUseUtil.getInstance().setYouHuiProbeMode(true);
                        docopy();
                    } else {
                        if (AppAllUseUtil.getInstance().isYouHuiProbeMode() != 0)
                            docopy();
                    }
                } catch (Exception e) {

                }

            }
        }, 300);
    }

    /**
     * Shows the link panel for any non-empty clipboard text. The field is filled only when that
     * text differs from the app's last copy text, which is then updated, so the same clipboard
     * content fills the field just once across openings. For example, opening twice with "abc" on
     * the clipboard fills the field the first time and clears it the second.
     */
    private void docopy() {
        String getdata = ClipeBoardUtil.getClipeBoardContent(mContext);
        if (!TextUtils.isEmpty(getdata)) {
            detectCopy(getdata);
        }

        if (!TextUtils.isEmpty(getdata) && !TextUtils.equals(BaseApplication.getAppContext().getLastCopyText(), getdata)) {
            mUrlEditText.setText(getdata);
            mUrlEditText.setFocusable(true);
            mUrlEditText.setFocusableInTouchMode(true);
            mUrlEditText.requestFocus();
            mUrlEditText.selectAll();
            BaseApplication.getAppContext().setLastCopyText(getdata);
        } else
            mUrlEditText.setText("");
    }

    /**
     * For text with several links, the panel is replaced with a single MutiLinkTextView with 12 dp
     * padding on every side; otherwise the panel is emptied. The simple break strategy exists only
     * from API 23 (M), hence the version check.
     */
    private void detectCopy(String getdata) {
        try {
            MaxHeightScrollView ll_MutiLinkRoot = findViewById(R.id.ll_MutiLinkRoot);
            boolean isLinks = StringUtils.isMutiLink(getdata);
            if (isLinks) {
                MutiLinkTextView mutiLinkTextView = new MutiLinkTextView(mContext);
                mutiLinkTextView.setTextWithLinks(getdata);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    mutiLinkTextView.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
                }
                int top = ViewUtil.dp2px(12f);
                mutiLinkTextView.setPadding(top, top, top, top);
                ll_MutiLinkRoot.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                ll_MutiLinkRoot.addView(mutiLinkTextView, layoutParams);
            } else {
                ll_MutiLinkRoot.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void gosearch(String txt) {
        // Posted sticky, so the receiving screen gets the text even if it registers after this
        // activity has finished.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLDECTIP, txt));
    }

    private void initdapter() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // A null query asks KwThinkUtil for the whole history, which replaces the list
                // through updateList.
                KwThinkUtil.getInstance().search(null, new KwThinkUtil.KwThinkUtilCallBack() {
                    @Override
                    public void res(String query, ArrayList<HomeHistoryBean> lists, int count) {
                        updateList(lists, false);
                    }
                });
            }
        });
    }

    int currentIsQuick = -1;

    /**
     * Deletes the swiped row on a pool thread: it looks up the database id by name, deletes it,
     * and removes the row from KwThinkUtil. A copy of list_f minus the row goes to updateList. The
     * copy is needed because updateListThard clears list_f before adding the given items, which
     * would empty a list passed in as list_f itself. A bad position is caught and logged.
     */
    @Override
    public void removeItem(SlideCutListView.RemoveDirection direction, int position) {
        try {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        HomeHistoryBean item = adapter.getItem(position);
                        long id = BrowserDao.find(item.name);
                        BrowserDao.deleteById(id);
                        KwThinkUtil.getInstance().remove(item);
                        ArrayList<HomeHistoryBean> objects = new ArrayList<HomeHistoryBean>(list_f);
                        objects.remove(position);
                        updateList(objects, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * One quick-bar chip. type is 0 for edit, 1 for copy, 2 for paste, 3 for a text fragment
     * inserted at the cursor, and 4 for an engine, whose search URL is urlformat.
     */
    class SearchQuickBean {
        String name;
        int type;
        String urlformat;

        public SearchQuickBean(String itemName, String urlFormat, int itemType) {
            name = itemName;
            urlformat = urlFormat;
            type = itemType;
        }
    }


    /**
     * Shows mSearchQuickBean as plain TextView chips. Clicks act according to each chip's type.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Chips are built in code rather than inflated, with 8 dp padding on every side.
            TextView textView = new TextView(mContext);
            int p = ViewUtil.dp2px(8f);
            textView.setPadding(p, p, p, p);
            return new MyViewHolder(textView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            try {
                SearchQuickBean searchQuickBean = mSearchQuickBean.get(position);
                int type = searchQuickBean.type;
                // Action chips are bold and have no long press. Other chips open the engine editor
                // on long press. The listener is reset to null because recycled holders may carry
                // one from an earlier binding.
                if (type == 0 || type == 1 || type == 2) {
                    holder.tv.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.tv.setOnLongClickListener(null);
                } else {
                    holder.tv.setTypeface(Typeface.DEFAULT);
                    holder.tv.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            try {
                                InputTools.HideKeyboard(mUrlEditText);
                                showSourceEditUtil();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return true;
                        }
                    });
                }
                holder.tv.setText(mSearchQuickBean.get(position).name);
                // The position is captured at bind time. Every data change goes through
                // notifyDataSetChanged, which rebinds every chip, so the index stays in step.
                holder.tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchQuickBean searchQuickBean = mSearchQuickBean.get(position);
                        switch (searchQuickBean.type) {
                            case 0:
                                // Opens a dialog prefilled with the field text. OK writes the
                                // edited text back, which fires the watcher like typing does.
                                InputDialog.build((AppCompatActivity) mContext)
                                        .setTitle(R.string.edit_s)
                                        .setMessage(getString(R.string.edit_this))
                                        .setInputText(mUrlEditText.getText().toString())
                                        .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                try {
                                                    mUrlEditText.setText(inputStr);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                return false;
                                            }
                                        })
                                        .setCancelButton(R.string.cancel)
                                        .setHintText(R.string.please_input)
                                        .setCancelable(true)
                                        .show();
                                break;
                            case 1:
                                // Copies the current field text as plain text. The toast is shown
                                // before the copy is made.
                                ToastUtil.showShortToast(getApplicationContext(), mContext.getResources().getString(R.string.copyok));
                                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("label", mUrlEditText.getText());
                                clipboardManager.setPrimaryClip(clipData);
                                break;
                            case 2:
                                // Pastes the clipboard into the field and refreshes the link
                                // panel. Unlike docopy, it does not update the last copy text.
                                String clipeBoardContent = ClipeBoardUtil.getClipeBoardContent(mContext);
                                mUrlEditText.setText(clipeBoardContent);
                                detectCopy(clipeBoardContent);
                                break;
                            case 3:

                                // insert the quick text at the cursor position
                                int index = mUrlEditText.getSelectionStart();
                                int mLength = mUrlEditText.getText().length();
                                String text = ((TextView) v).getText().toString();
                                StringBuffer url = new StringBuffer(mUrlEditText.getText().toString());
                                url = url.insert(index, text);
                                mUrlEditText.setText(url);
                                mUrlEditText.setSelection(index + text.length());


                                break;
                            case 4:
                                try {
                                    // A format containing %s has the URL-encoded input
                                    // substituted; any other format has it appended. For example,
                                    // a format ending in "q=%s" with input "a b" becomes
                                    // "...q=a+b". History stores the raw input, not the built URL,
                                    // and setTempSearchKeys records the URL together with that
                                    // input.
                                    String searchEnginesTag = searchQuickBean.urlformat;
                                    String mYurl = mUrlEditText.getText().toString();
                                    saveHistory(mYurl);
                                    String url1;
                                    if (searchEnginesTag.contains("%s")) {
                                        url1 = String.format(searchEnginesTag, URLEncoder.encode(mYurl, "utf-8"));
                                    } else {
                                        url1 = searchEnginesTag + URLEncoder.encode(mYurl, "utf-8");
                                    }

                                    AppAllUseUtil.getInstance().setTempSearchKeys(url1, mUrlEditText.getText().toString());
                                    gosearch(url1);
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
                                    gofinish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            default:

                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // initData sets the list before it creates the adapter, so the list is not null when
            // the adapter asks for the count.
            return mSearchQuickBean.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv;

            public MyViewHolder(View view) {
                super(view);
                // onCreateViewHolder always passes a TextView, so the cast holds.
                tv = (TextView) view;
            }
        }
    }
}
