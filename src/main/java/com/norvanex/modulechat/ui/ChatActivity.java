/*
 * Runs a chat screen: the user's text goes to a remote service, the streamed reply is shown one
 * character at a time, and the conversation is kept in preferences. Sending goes through
 * startChat, which adds the user message and an empty robot placeholder, asks DataApiUtil whether
 * and how to answer, then startChatReal opens an SSE stream whose chunks setResultText appends to
 * the placeholder. textShowHandler reveals the last message's text tick by tick, renders it as
 * Markdown and saves the list when done. mMessages, the adapter positions and the isTouch flag are
 * shared by the handlers, pool-thread tasks and listeners, so list changes happen on the UI thread
 * and adapter notifications follow them.
 */
package com.norvanex.modulechat.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.views.NewV2View;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.activitys.base.ChatActivityImpl;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulechat.R;
import com.norvanex.modulechat.adapter.ChatAdapter;
import com.norvanex.modulechat.adapter.QuickCommandAdapter;
import com.norvanex.modulechat.adapter.QuickMsgAdapter;
import com.norvanex.modulechat.beans.ChatMessage;
import com.norvanex.modulechat.beans.ContentBean;
import com.norvanex.modulechat.beans.ResultBean;
import com.norvanex.modulechat.utils.SSEManager;
import com.norvanex.modulecommon.DataApiUtil;
import com.norvanex.modulecommon.activitys.LightAppBaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.zzhoujay.markdown.MarkDown;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;

/**
 * Lives as the ChatActivityImpl host for the chat module; the adapter and other callers reach back
 * into it through the public methods setCurrentNewView, restry, setEditText, saveQuickData and
 * getRvChat.
 */
public class ChatActivity extends LightAppBaseActivity implements ChatActivityImpl {
    private Context mContext;
    private ChatAdapter mAdapter;
    private RecyclerView mRvChat;
    private EditText mEtContent;
    private List<ChatMessage> mMessages;
    private View mSearch_loading;
    private ImageView mIv_send;
    private NewV2View mNewV2View;
    /**
     * Set by the getYjChatSearchV2 callback in initData and passed, as it stands at that moment,
     * to the ChatAdapter constructor in initAdapter.
     */
    ArrayList<NewsV2Bean> net;
    /**
     * Ends up as the same list object as net in the current initData code, because the string it
     * would be parsed from is empty.
     */
    ArrayList<NewsV2Bean> local;
    private RecyclerView mRcv_quick;
    /**
     * Reassigned on a pool thread by each initQuickData run; showQuickCommandDialog copies it
     * rather than editing it.
     */
    private List<String> mQuickLists;
    /**
     * Switched on only when checkUsexunfei answers "2", and switched off only by one literal input
     * in startChat; it picks the stream mode and skips the text checks.
     */
    private boolean useXunFei = false;

    public RecyclerView getRvChat() {
        return mRvChat;
    }

    /**
     * The night theme has to be applied before super.onCreate and setContentView, otherwise the
     * inflated views would keep the default theme; any failure in the OS check is logged and the
     * default theme stays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        UserPreference.ensureIntializePreference(this);
        try {
            if (OsUtil.checkIsGoogle(this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (BaseApplication.getAppContext().isNightMode()) {
                        setTheme(R.style.chatThemeNight);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        setTitle(mContext.getString(R.string.ai_help));
        setTitleColr(false, Color.BLACK);
        setImmersiveStatusBar(false, 0xff0b001d);
        setBgColor(0xff0b001d);

        initView();
        initData();

        mIv_more.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                BottomMenu.show((AppCompatActivity) mContext, new String[]{getString(R.string.clear_chat)}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        cleanAll();
                    }
                }).setTitle(R.string.settle);
            }
        });
    }

    /**
     * Pending reveal ticks are cancelled first, because textShowHandler reads the last element of
     * mMessages and would otherwise run against the emptied list; the empty list is then saved,
     * which overwrites the stored history.
     */
    private void cleanAll() {
        textShowHandler.removeCallbacksAndMessages(null);
        mMessages.clear();
        mAdapter.notifyDataSetChanged();
        saveToCurrent(mMessages);
        checkEmptyViewShow();
    }

    /**
     * Both handlers are cleared so no delayed tick or isTouch reset runs after the activity is
     * gone, and every web view the adapter keeps in its id-keyed map is torn down before the
     * superclass finishes.
     */
    @Override
    protected void onDestroy() {
        if (textShowHandler != null) {
            textShowHandler.removeCallbacksAndMessages(null);
        }
        if (touchHandler != null) {
            touchHandler.removeCallbacksAndMessages(null);
        }
        if (mAdapter != null) {
            HashMap<Long, NewV2View> keyWeb = mAdapter.getKeyWeb();
            for (Map.Entry<Long, NewV2View> entry : keyWeb.entrySet()) {
                NewV2View web = entry.getValue();
                web.detory();
            }

        }

        super.onDestroy();
    }

    /**
     * Called from outside so that back presses can first be offered to the web view the user is
     * looking at.
     */
    public void setCurrentNewView(NewV2View newV2View) {
        mNewV2View = newV2View;
    }

    /**
     * Back leaves the screen only when no web view is current or its goBack returns false, so a
     * web view with history consumes the press.
     */
    @Override
    public void onBackPressed() {
        if (mNewV2View == null || !mNewV2View.goBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Starts four independent jobs with no ordering between them: decoding minganci, loading quick
     * commands, two network lookups, and loading the saved history, which is the only one that
     * builds the adapter.
     */
    private void initData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Each entry is URL-decoded in place once, on a pool thread; an entry that fails
                // to decode stays as it was and the loop goes on with the next.
                for (int i = 0; i < minganci.length; i++) {
                    try {
                        minganci[i] = URLDecoder.decode(minganci[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        initQuickData();

        NetRequestUtil.getInstance().getYjChatSearchV2(new NetRequestUtil.RequestCallBack() {

            @Override
            public void onSucRequestFinish(Object object) {
                // The callback result is cast straight to the list type; a result of any other
                // type throws here.
                net = (ArrayList<NewsV2Bean>) object;
                String read = "";
                if (!TextUtils.isEmpty(read)) {
                    try {
                        local = AppAllUseUtil.getInstance().getGson().fromJson(read
                                , new TypeToken<ArrayList<NewsV2Bean>>() {
                                }.getType());
                    } catch (Exception e) {
                        local = net;
                        e.printStackTrace();
                    }
                    if (local == null) {
                        local = net;
                    }
                } else {
                    // read is the empty literal, so this branch always runs and local becomes the
                    // same list object as net, not a copy.
                    local = net;
                }
                if (local == null) {
                    local = net;
                }
                // For every net item the first local item with the same netId receives its title,
                // icon and url; with local and net being one list, an item matches itself or an
                // earlier item sharing its netId.
                for (NewsV2Bean newsBean : net) {
                    int netId = newsBean.getNetId();
                    for (NewsV2Bean newsV2Bean : local) {
                        if (newsV2Bean.getNetId() == netId) {
                            newsV2Bean.setTitle(newsBean.getTitle());
                            newsV2Bean.setIcon(newsBean.getIcon());
                            newsV2Bean.setUrl(newsBean.getUrl());
                            newsBean.setLocalHave(true);
                            break;
                        }
                    }
                }
                // Runs after the matching loop, so every item in local, which here is every item
                // in net, ends with localHave false.
                for (NewsV2Bean newsV2Bean : local) {
                    newsV2Bean.setLocalHave(false);
                }

            }

            @Override
            public void onFaiRequestFinish() {

            }

        });

        NetRequestUtil.getInstance().checkUsexunfei(new NetRequestUtil.RequestCallBack() {

            @Override
            public void onSucRequestFinish(Object object) {
                String str = (String) object;
                // Only the exact answer "2" turns the flag on; any other answer or a failed
                // request leaves it as it was.
                if (TextUtils.equals(str, "2")) {
                    useXunFei = true;
                }
            }

            @Override
            public void onFaiRequestFinish() {

            }

        });


        // mMessages is created on this pool thread, and the adapter is built only in the UI-thread
        // runnable below, so no adapter exists until the history load finishes.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                mMessages = new ArrayList<>();
                String read = UserPreference.read("YUJIANNEWCHATHELP", "");
                if (!TextUtils.isEmpty(read)) {
                    Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
                    ArrayList<ChatMessage> o = gson.fromJson(read, new TypeToken<ArrayList<ChatMessage>>() {
                    }.getType());
                    if (o != null) {
                        mMessages.addAll(o);
                    }
                    // Holds the index of the last message with showWeb set and stays 0 when none
                    // has it; for example, showWeb at indices 1, 4 and 6 gives 6.
                    int lastNewViewIndex = 0;
                    for (int i = 0; i < mMessages.size(); i++) {
                        ChatMessage chatMessage = mMessages.get(i);
                        if (chatMessage.isShowWeb()) {
                            lastNewViewIndex = i;
                        }
                    }
                    // Avatars are set again from isRebot and the visible text is reset to the full
                    // message, so restored messages appear complete rather than replaying the
                    // reveal.
                    for (int i = 0; i < mMessages.size(); i++) {
                        ChatMessage chatMessage = mMessages.get(i);
                        if (chatMessage.isRebot()) {
                            chatMessage.setAvatarResId(R.drawable.chat_ai);
                        } else {
                            chatMessage.setAvatarResId(R.drawable.chat_user);
                        }
                        chatMessage.setViewShowMsg(chatMessage.getMessage());
                        // Only the last web-showing message keeps its view; in the 1, 4, 6
                        // example, messages 1 and 4 are flagged viewDestory and 6 is not.
                        if (chatMessage.isShowWeb() && i != lastNewViewIndex) {
                            chatMessage.setViewDestory(true);
                        } else {
                            chatMessage.setViewDestory(false);
                        }
                    }
                }
                // Both the empty-state check and the adapter setup touch views, so they are posted
                // to the UI thread once the list is filled.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkEmptyViewShow();
                        initAdapter(mMessages);
                    }
                });
            }
        });
    }

    /**
     * A null list skips the save but still reloads, which rebuilds the quick-message strip from
     * whatever is stored under "QUICKCHAT".
     */
    public void saveQuickData(ArrayList<String> strings) {
        if (strings != null) {
            UserPreference.save("QUICKCHAT", AppAllUseUtil.getInstance().getGson().toJson(strings));
        }
        initQuickData();
    }

    /**
     * Reads the stored JSON on a pool thread; an empty string or a parse result of null both give
     * an empty list, so the adapter never receives null from this path.
     */
    private void initQuickData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                String read = UserPreference.read("QUICKCHAT", "");
                if (TextUtils.isEmpty(read)) {
                    mQuickLists = new ArrayList<>();
                } else {
                    mQuickLists = AppAllUseUtil.getInstance().getGson()
                            .fromJson(read, new TypeToken<ArrayList<String>>() {
                            }.getType());
                    if (mQuickLists == null) {
                        mQuickLists = new ArrayList<>();
                    }

                }
                // The list is captured in a local before posting, so the adapter gets this run's
                // list even if another reload reassigns mQuickLists before the UI runnable
                // executes.
                List<String> finalMLists = mQuickLists;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRcv_quick.setAdapter(new QuickMsgAdapter(mContext, finalMLists));
                    }
                });

            }
        });
    }

    /**
     * Posted through runOnUiThread so it can be called from any thread; on the UI thread it runs
     * at once.
     */
    private void checkEmptyViewShow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMessages.size() == 0) {
                    findViewById(R.id.ll_empty).setVisibility(android.view.View.VISIBLE);
                    // Each sample prompt, when tapped, copies its own text into the input and
                    // sends it straight away through startChat.
                    android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            String content = ((TextView) v).getText().toString();
                            mEtContent.setText(content);
                            startChat();
                        }
                    };
                    findViewById(R.id.tv_chat1).setOnClickListener(listener);
                    findViewById(R.id.tv_chat2).setOnClickListener(listener);
                    findViewById(R.id.tv_chat3).setOnClickListener(listener);
                } else {
                    findViewById(R.id.ll_empty).setVisibility(android.view.View.GONE);
                }
            }
        });

    }

    /**
     * The list given to the adapter is mMessages itself, so later adds and in-place edits show up
     * through the notify calls elsewhere.
     */
    private void initAdapter(List<ChatMessage> messages) {
        mAdapter = new ChatAdapter(this, messages, local, net);
        mRvChat.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mRvChat.setAdapter(mAdapter);
        // The scroll to the last item waits 500 ms, giving the adapter time to lay out its rows
        // first; any exception from the scroll is only logged.
        if (messages.size() > 0) {
            mRvChat.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mRvChat.smoothScrollToPosition(messages.size() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);

        }
    }

    private void initView() {
        mRcv_quick = (RecyclerView) findViewById(R.id.rcv_quick);
        // The quick-message strip scrolls horizontally, while the chat list gets the default
        // orientation in initAdapter.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this
                , LinearLayoutManager.HORIZONTAL, false);
        mRcv_quick.setLayoutManager(layoutManager);
        ImageView lightningIcon = (ImageView) findViewById(R.id.iv_quick);
        lightningIcon.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                showQuickCommandDialog();
            }
        });
        ImageView iv_clean = (ImageView) findViewById(R.id.iv_clean);
        iv_clean.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                cleanAll();
            }
        });


        mRvChat = findViewById(R.id.rv_chat);
        // Watches touches on the chat list only to drive isTouch, which textShowHandler reads to
        // decide whether it may auto-scroll.
        mRvChat.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    // 当用户触摸时禁止自动滚动
                    mEtContent.clearFocus();
                    InputTools.HideKeyboard(mEtContent);
                    isTouch = true;
                    touchHandler.removeCallbacksAndMessages(null);
                } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 当用户手指抬起或取消时恢复自动滚动
                    touchHandler.removeCallbacksAndMessages(null);
                    // The flag is cleared 1000 ms after the finger lifts, so auto-scroll resumes
                    // one second after the user stops touching.
                    touchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isTouch = false;
                        }
                    }, 1000);
                }
                // Returning false never intercepts, so the list still scrolls and its items still
                // get their touches.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        android.view.View ll_empty = findViewById(R.id.ll_empty);
        mEtContent = findViewById(R.id.et_content);
        // The empty-state panel fades out while the input has focus and fades back in on losing
        // focus, but only when there are no messages or the list has not been created yet.
        mEtContent.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(android.view.View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ll_empty.getVisibility() == android.view.View.VISIBLE) {
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animal_alpha_dismiss);
                        ll_empty.startAnimation(animation);
                        ll_empty.setVisibility(android.view.View.GONE);
                    }
                } else {
                    if (mMessages == null || mMessages.size() == 0) {
                        ll_empty.setVisibility(android.view.View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animal_alpha_show);
                        ll_empty.startAnimation(animation);
                    }

                }
            }
        });
        mSearch_loading = findViewById(R.id.skv_bottom);
        mIv_send = (ImageView) findViewById(R.id.iv_send);
        mIv_send.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                startChat();
            }
        });
        // Enter is handled on ACTION_DOWN only, so one key press sends once; returning true
        // consumes it, so no newline reaches the input.
        mEtContent.setOnKeyListener(new android.view.View.OnKeyListener() {
            @Override
            public boolean onKey(android.view.View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 当用户在输入框中点击回车键时执行相应操作
                    startChat();
                    return true;
                }
                return false;
            }
        });

        TextView tv_xieyi = (TextView) findViewById(R.id.tv_xieyi);

        // Opens a page built from the club API base address plus a fixed file name.
        tv_xieyi.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                IntentUtil.goSysLight(mContext, ServiceApi.clubApi() + "aitxt.html");
            }
        });
    }


    /**
     * Shows the saved quick commands in a dialog list; tapping one fills the input, and the OK
     * button opens a second dialog that appends a new command.
     */
    private void showQuickCommandDialog() {
        MessageDialog build = MessageDialog.build((AppCompatActivity) mContext);
        // 创建ListView
        ListView listView = new ListView(mContext);
        // Works on a copy, so additions in this dialog reach mQuickLists only after saveQuickData
        // saves them and reloads.
        List<String> strings = new ArrayList<>(mQuickLists);
        // 创建适配器
        QuickCommandAdapter adapter = new QuickCommandAdapter(this, strings);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(Color.TRANSPARENT);
        // 设置列表项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // The dialog is dismissed first, and the text is filled in 500 ms later, so the
                // keyboard opens after the dialog has closed.
                build.doDismiss();
                mEtContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            setEditText(strings.get(position));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);

            }
        });
        build.setOkButton(getString(R.string.add_zl))
                .setTitle(getString(R.string.quick_zl))
                .setStyle(DialogSettings.STYLE.STYLE_MIUI)
                .setMessage(null)
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, android.view.View v) {
                        InputDialog.build((AppCompatActivity) mContext)
                                .setTitle(R.string.tip)
                                .setMessage(mContext.getResources().getString(R.string.please_input))
                                .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, android.view.View v, String inputStr) {
                                        // Empty input is ignored; otherwise the command is added
                                        // to the dialog's list, shown at once and saved.
                                        if (!TextUtils.isEmpty(inputStr)) {
                                            strings.add(inputStr);
                                            adapter.notifyDataSetChanged();
                                            saveQuickData((ArrayList<String>) strings);
                                        }
                                        return false;
                                    }
                                }).setOnShowListener(new OnShowListener() {
                                    @Override
                                    public void onShow(BaseDialog dialog) {
                                        if (dialog instanceof InputDialog) {
                                            InputDialog finalDialog = (InputDialog) dialog;
                                            // Asking for the keyboard 500 ms after the input
                                            // dialog shows gives it time to appear first.
                                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    finalDialog.showKeyBord((AppCompatActivity) mContext);
                                                }
                                            }, 500);
                                        }
                                    }
                                }).setCancelButton(R.string.cancel)
                                .setHintText(R.string.please_input)
                                .setCancelable(true)
                                .show();
                        return true;
                    }
                })
                .setCancelButton(R.string.cancel)
                .setCustomView(listView)
                .show();
    }


    /**
     * Rejects empty input with a toast, otherwise adds the user message and an empty robot
     * placeholder and locks the input until the reply ends or fails.
     */
    private void startChat() {
        String s = mEtContent.getText().toString();
        if (TextUtils.isEmpty(s)) {
            ToastUtil.showShortToast(mContext, R.string.please_input);
            return;
        }
        // Matching this literal input only clears useXunFei and shows a toast; nothing is sent or
        // added to the list.
        if (TextUtils.equals(s, "8023")) {
            useXunFei = false;
            ToastUtil.showShortToast(mContext, "useXunFei");
            mEtContent.setText("");
            return;
        }
        // Saves a copy of the list as it is before the new pair is added; the copy keeps the save
        // task apart from the adds that follow.
        saveToCurrent(new ArrayList<>(mMessages));
        mEtContent.setText("");
        mEtContent.clearFocus();
        InputTools.HideKeyboard(mEtContent);
        // The user message goes in at this index and the placeholder right after it; with 4
        // messages they land at 4 and 5.
        int positionStart = mMessages.size();
        ChatMessage chatMessage1 = new ChatMessage(R.drawable.chat_user, getString(R.string.you), s, false);
        mMessages.add(chatMessage1);
        mAdapter.notifyItemRangeInserted(positionStart, 1);
        // Built after the user message is added and before the placeholder, so the new question is
        // the last item of the request and the empty reply is not part of it.
        ArrayList<ContentBean> history = buildRequestStringList();
        ChatMessage chatMessage = new ChatMessage(R.drawable.chat_ai, getString(R.string.ai_help), "", true);
        chatMessage.setBindQue(s);
        // The placeholder's id is what setResultText, getShouldSearch and the error path use to
        // find the placeholder again later.
        long tarGetQueId = chatMessage.getId();
        getShouldSearch(chatMessage.getId(), s);
        mMessages.add(chatMessage);
        mAdapter.notifyItemRangeInserted(positionStart + 1, 1);
        mRvChat.scrollToPosition(mMessages.size() - 1);
        // The spinner replaces the send button and the input is disabled, so no second question
        // can be sent while this one is in flight.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSearch_loading.setVisibility(android.view.View.VISIBLE);
                mIv_send.setVisibility(android.view.View.GONE);
                mEtContent.setEnabled(false);
            }
        });

        checkEmptyViewShow();
        // Reset before each request; the callback below may set it again for this question only.
        isTempXunfei = false;
        DataApiUtil.getInstance().baidu_distin(s, useXunFei, new DataApiUtil.CallBackUrl() {
            @Override
            public void res(String result) {
                // A result of "2" skips the stream and shows the error text; otherwise, with
                // useXunFei off, any answer other than "1" switches this question to the other
                // mode through isTempXunfei, so "1" keeps the default mode and, say, "0" switches.
                if (!TextUtils.equals(result, "2")) {
                    if (!useXunFei && !TextUtils.equals(result, "1")) {
                        isTempXunfei = true;
                    }
                    // Marks the placeholder with the mode it is answered in, which textShowHandler
                    // later checks before running the minganci test.
                    chatMessage.setXunfei(isTempXunfei || useXunFei ? true : false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startChatReal(history, tarGetQueId);
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The placeholder is still empty, so appending gives exactly the
                                // error text; it is then taken to be the last message and flagged
                                // to show its web view.
                                setResultText(getString(R.string.ai_error), tarGetQueId);
                                int newPosition = mMessages.size() - 1;
                                mMessages.get(newPosition).setShowWeb(true);
                                mAdapter.notifyItemChanged(newPosition);
                                mRvChat.smoothScrollToPosition(newPosition);
                                mSearch_loading.setVisibility(android.view.View.GONE);
                                mIv_send.setVisibility(android.view.View.VISIBLE);
                                mEtContent.setEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * Opens one SSE stream for the given history; every chunk is routed to the placeholder with
     * tarGetQueId, and the input is unlocked when the stream closes or fails.
     */
    private void startChatReal(ArrayList<ContentBean> history, long tarGetQueId) {
        // An empty history happens when even the newest message is longer than 5000 characters,
        // for example a single 6000-character question; the input is unlocked and nothing is sent.
        if (history.size() == 0) {
            mSearch_loading.setVisibility(android.view.View.GONE);
            mIv_send.setVisibility(android.view.View.VISIBLE);
            mEtContent.setEnabled(true);
            return;
        }
        EventSourceListener eventSourceListener = new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, Response response) {
                Log.e("chatAct", "onOpen");
                super.onOpen(eventSource, response);
            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                try {
                    // 在这里处理接收到的事件
                    Log.e("chatAct", "Received event - ID: " + id + ", Type: " + type + ", Data: " + data);
                    Gson gson = AppAllUseUtil.getInstance().getGson();
                    ResultBean resultBean = gson.fromJson(data, ResultBean.class);
                    //更改某一个的结果
                    String content = resultBean.getChoices().get(0).getDelta().getContent();
                    if (!TextUtils.isEmpty(content)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResultText(content, tarGetQueId);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.onEvent(eventSource, id, type, data);
            }

            // After unlocking the input, the list is saved and, in the default mode, the finished
            // reply is sent for a check.
            @Override
            public void onClosed(EventSource eventSource) {
                Log.e("chatAct", "onClosed");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSearch_loading.setVisibility(android.view.View.GONE);
                        mIv_send.setVisibility(android.view.View.VISIBLE);
                        mEtContent.setEnabled(true);
                    }
                });
                saveToCurrent(mMessages);
                onResultCheck();
                super.onClosed(eventSource);
            }

            // On failure the last message, not the one with tarGetQueId, is marked as an error and
            // flagged to show its web view.
            @Override
            public void onFailure(EventSource eventSource, Throwable t, Response response) {
                Log.e("chatAct", "onFailure");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSearch_loading.setVisibility(android.view.View.GONE);
                        mIv_send.setVisibility(android.view.View.VISIBLE);
                        mEtContent.setEnabled(true);
                        try {
                            int position = mMessages.size() - 1;
                            mMessages.get(position).setError(true);
                            mMessages.get(position).setShowWeb(true);
                            mAdapter.notifyItemChanged(position);
                            mRvChat.smoothScrollToPosition(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                super.onFailure(eventSource, t, response);
            }
        };


        SSEManager sseManager = new SSEManager();

        // The mode flag is either the user-wide useXunFei or this question's isTempXunfei.
        sseManager.startSSE(eventSourceListener, history, useXunFei || isTempXunfei);
    }

    /**
     * Reads the id of the last message; in the default mode its text is checked remotely, and any
     * answer other than "1" replaces that message with the error text.
     */
    private void onResultCheck() {
        try {
            int size = mMessages.size();
            ChatMessage chatMessage = mMessages.get(size - 1);
            long id = chatMessage.getId();
            // The id is read before this return, but the remote check is skipped for both
            // other-mode cases.
            if (isTempXunfei || useXunFei) return;
            DataApiUtil.getInstance().checkGptResult(chatMessage.getMessage(), new DataApiUtil.CallBackUrl() {
                @Override
                public void res(String result) {
                    if (!TextUtils.equals(result, "1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int position = 0;
                                    // Finds the message by id, since the list may have changed
                                    // while waiting; on a match the text is replaced and the input
                                    // unlocked.
                                    for (ChatMessage chatMessage2 : mMessages) {

                                        if (chatMessage2.isRebot() && chatMessage2.getId() == id) {
                                            chatMessage2.setMessage(mContext.getString(R.string.ai_error));
                                            mAdapter.notifyItemChanged(position);
                                            mSearch_loading.setVisibility(android.view.View.GONE);
                                            mIv_send.setVisibility(android.view.View.VISIBLE);
                                            mEtContent.setEnabled(true);
                                            return;
                                        }
                                        // Reaching the last index without a match only stops the
                                        // reveal ticks.
                                        if (position == mMessages.size() - 1) {
                                            textShowHandler.removeCallbacksAndMessages(null);
                                        }
                                        position++;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The parameter shadows the field, so callers choose which list is serialized: startChat
     * passes a copy, the other callers pass the live list.
     */
    private void saveToCurrent(List<ChatMessage> mMessages) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                if (mMessages.size() >= 0) {
                    Gson gson = com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGson();
                    String s = gson.toJson(mMessages);
                    UserPreference.save("YUJIANNEWCHATHELP", s);
                }
            }
        });

    }

    /**
     * Runs a blocking POST on a pool thread with the question as the "content" form field; time is
     * the placeholder's id.
     */
    private void getShouldSearch(long time, String str) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    MediaType.parse("text/plain");
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("content", str)
                            .build();
                    Request okRequest = new Request.Builder()
                            .url("https://icon2.chatapp.example/getShouldSearch.php")
                            .method("POST", body)
                            .build();
                    Response response = client.newCall(okRequest).execute();
                    String resultstring = response.body().string();
                    new ArrayList<>();
                    // Only the exact body "2" turns on the web view for the robot message with
                    // that id; any other body, or any exception, changes nothing.
                    if (TextUtils.equals(resultstring, "2")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int position = 0;
                                    for (ChatMessage chatMessage2 : mMessages) {
                                        if (chatMessage2.isRebot() && chatMessage2.getId() == time) {
                                            chatMessage2.setShowWeb(true);
                                            mAdapter.notifyItemChanged(position);
                                            mRvChat.smoothScrollToPosition(position);
                                            break;
                                        }
                                        position++;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Keeps the messages whose id is no more than 30 minutes (1,800,000 ms) below the current
     * time, maps robot messages to "assistant" and others to "user", then keeps the newest ones
     * that fit in 5000 characters.
     */
    private ArrayList<ContentBean> buildRequestStringList() {
        long time = System.currentTimeMillis();
        ArrayList<ContentBean> objects = new ArrayList<>();
        for (ChatMessage chatMessage : mMessages) {
            // Ids are compared against System.currentTimeMillis here, so the window depends on how
            // ChatMessage sets its ids.
            if (chatMessage.getId() >= time - 1000 * 60 * 30) {
                if (chatMessage.isRebot()) {
                    chatMessage.setViewShowMsg(chatMessage.getMessage());
                    ContentBean assistant = new ContentBean("assistant", chatMessage.getMessage());
                    objects.add(assistant);
                } else {
                    ContentBean user = new ContentBean("user", chatMessage.getMessage());
                    objects.add(user);
                }
            }
        }

        // 反转列表
        ArrayList<ContentBean> reversedList = new ArrayList<>();
        int totalCharacters = 0;
        // Reversed so the newest come first; for example, lengths 3000, 1500, 800 from oldest to
        // newest are taken as 800, 1500, 3000.
        Collections.reverse(objects);
        int targetTotal = 5000;
        for (ContentBean contentBean : objects) {
            String content = contentBean.getContent();
            // Stops at the first message that would pass the limit: in the example 800 plus 1500
            // gives 2300, and adding 3000 would give 5300, so only the last two are sent.
            if (totalCharacters + content.length() <= targetTotal) {
                reversedList.add(contentBean);
                totalCharacters += content.length();
            } else {
                break;
            }
        }
        // Reversed back so the request is in chronological order, here 1500 then 800.
        Collections.reverse(reversedList);
        return reversedList;
    }

    /**
     * Appends one streamed chunk to the robot message with the given id and restarts the reveal
     * ticks 50 ms later; ids of non-robot messages are never matched.
     */
    private void setResultText(String content, long tarGetQueId) {
        for (ChatMessage chatMessage2 : mMessages) {
            if (!chatMessage2.isRebot()) continue;
            if (tarGetQueId != chatMessage2.getId()) continue;
            String contentTemp = chatMessage2.getMessage();
            // Once a message holds the error text, further chunks are dropped, so late stream data
            // can't be appended to it.
            if (TextUtils.equals(contentTemp, mContext.getString(R.string.ai_error))) return;
            chatMessage2.setMessage(contentTemp + content);
            // Each chunk restarts the wait, so during a fast stream the first reveal tick comes 50
            // ms after the latest chunk.
            textShowHandler.removeCallbacksAndMessages(null);
            textShowHandler.sendEmptyMessageDelayed(0, 50);
            break;


        }
    }

    /**
     * Puts the given text in the input and sends it through the same checks as a typed message.
     */
    public void restry(String s) {
        mEtContent.setText(s);
        startChat();
    }

    /**
     * Fills the input, focuses it and opens the keyboard; a failure is only logged.
     */
    public void setEditText(String content) {
        try {
            mEtContent.setText(content);
            mEtContent.requestFocus();
            InputTools.ShowKeyboard(mEtContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decoded in place by initData; textShowHandler tests the full text of a non-other-mode reply
     * against every entry and replaces the reply with the error text on any match.
     */
    private String[] minganci = {"%E4%B9%A0%E8%BF%91%E5%B9%B3", "xijinping", "%E5%A4%A9%E5%AE%89%E9%97%A8"
            , "tiananmen", "%E5%85%AD%E5%9B%9B", "%E8%97%8F%E5%8D%97", "%E5%85%B1%E4%BA%A7%E5%85%9A"};

    /**
     * Shared by the touch listener and textShowHandler: while true, the reveal ticks don't scroll
     * the list.
     */
    boolean isTouch = false;
    /**
     * Holds only the delayed isTouch resets; each new touch or auto-scroll clears the pending one
     * before posting a new one.
     */
    Handler touchHandler = new Handler();
    /**
     * Set in startChat's callback for the current question and read when the stream starts and in
     * onResultCheck.
     */
    boolean isTempXunfei = false;

    /**
     * Created on the activity's thread, so the ticks run on the main looper; each tick shows one
     * more character of the last message and reschedules itself every 30 ms until the whole text
     * is shown.
     */
    private Handler textShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // A tick that arrives before initAdapter has run does nothing and doesn't
                // reschedule.
                if (mAdapter == null || mRvChat == null) return;
                // Always works on the last message, not on a stored id; with an empty list this
                // throws and the catch ends the tick.
                int lastIndex = mMessages.size() - 1;
                ChatMessage chatMessage = mMessages.get(lastIndex);
                String result = chatMessage.getMessage();
                int showIndex = chatMessage.getShowTxtIndex();
                // When the index reaches the text length the list is saved and no new tick is
                // posted; a later chunk restarts ticks through setResultText.
                if (showIndex >= result.length()) {
                    //显示完成
                    saveToCurrent(mMessages);
                } else {
                    // With showIndex 9 this shows the first 10 characters and stores 10, so each
                    // tick reveals exactly one more character.
                    String shownText = result.substring(0, showIndex + 1);


                    // Looked up on the main thread before the pool task starts; when no row view
                    // is found, the step renders nothing, but the index still advances and
                    // scrolling and rescheduling still happen.
                    TextView lastItemTextView = mAdapter.getLastItemTextView(mRvChat);

                    chatMessage.setShowTxtIndex(showIndex + 1);
                    // Messages answered in the other mode skip the minganci test; on a match the
                    // error text replaces the message, ticks stop and the input is unlocked.
                    if (!chatMessage.isXunfei()) {
                        for (String str : minganci) {
                            if (result.contains(str)) {
                                chatMessage.setMessage(mContext.getString(R.string.ai_error));
                                mAdapter.notifyItemChanged(lastIndex);
                                textShowHandler.removeCallbacksAndMessages(null);
                                mSearch_loading.setVisibility(android.view.View.GONE);
                                mIv_send.setVisibility(android.view.View.VISIBLE);
                                mEtContent.setEnabled(true);
                                return;
                            }
                        }
                    }
                    // Rendering runs on a pool thread and the result is posted to the TextView.
                    // Inline images get fixed 400x400
                    // bounds, and any load failure falls back to the app icon at the same size.
                    if (lastItemTextView != null) GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // 将已显示部分按 Markdown 渲染到最后一条的 TextView
                            Spanned spanned = MarkDown.fromMarkdown(shownText, new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String s) {
                                    try {
                                        // Glide's blocking get can't run on the main thread, which
                                        // is one reason the whole render is on a pool thread.
                                        Drawable drawable1 = Glide.with(mContext)
                                                .load(s)
                                                .submit()
                                                .get();
                                        // 设置图片的大小为 400x400 像素
                                        drawable1.setBounds(0, 0, 400, 400);
                                        return drawable1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Drawable drawable = getResources().getDrawable(R.mipmap.icon_app);
                                        drawable.setBounds(0, 0, 400, 400);
                                        return drawable;
                                    }

                                }
                            }, lastItemTextView);
                            lastItemTextView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // A render set in motion by an earlier tick is dropped when
                                    // the index has moved on; for example, text rendered at length
                                    // 10 is not shown if the index is already 12.
                                    if (chatMessage.getShowTxtIndex() == shownText.length()) {
                                        lastItemTextView.setText(spanned);
                                    }
                                }
                            });
                        }
                    });
                    try {
                        // Scrolling by Integer.MAX_VALUE moves the list to its end; isTouch is
                        // then held true for 500 ms, so auto-scroll happens at most about twice a
                        // second.
                        if (!isTouch) {
                            mRvChat.scrollBy(0, Integer.MAX_VALUE);
                            isTouch = true;
                            touchHandler.removeCallbacksAndMessages(null);
                            touchHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isTouch = false;
                                }
                            }, 500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Any pending tick is removed before the next is posted, so one chain of ticks
                    // runs at a time; at 30 ms per character a 300-character reply takes at least
                    // about 9 seconds.
                    textShowHandler.removeCallbacksAndMessages(null);
                    textShowHandler.sendEmptyMessageDelayed(0, 30);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.handleMessage(msg);
        }
    };
}
