/*
 * Plays TV channels in a web view from a channel list that is either text or a link the user
 * imported (kept in preferences) or a path returned by a server endpoint. load turns "name,url"
 * lines into TVPlayEvent entries, swaps them into the shared mLoadList on the UI thread and plays
 * the entry at palypos. playVideo marks the chosen entry and loads a small HTML page holding a
 * video tag for its URL. The side list panel opens and closes through changetype, and full-screen
 * video runs through the chrome client's custom view callbacks. Each adapter row can also cast its
 * stream over DLNA or send its URL to the server through goVellanexTv.
 */
package browser.VipPlace;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.TVPlayEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.HttpRequestUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecomom.DlnaUtil;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.custom.CustWebViewClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class TvPlayActivity extends BaseActivity {

    private CustWebView mWebView;
    private ListView mLv_riside;
    private SimpleAdapter mSimpleAdapter;
    /**
     * Shared with the adapter as the same instance, so load clears and refills it in place instead
     * of assigning a new list; the adapter then sees the new entries after a refresh.
     */
    private ArrayList<TVPlayEvent> mLoadList = new ArrayList<TVPlayEvent>();
    private View ll_riside;
    private ImageView mIv_reside;
    private TextView et_import;
    private String mUrl;
    private EditText mEt_search;
    /**
     * Default channel source, reloaded when an import is cancelled; fetchChannelList overwrites it
     * with the "path" value from the server.
     */
    private String mPath = "https://browser.example/tv.txt";
    /**
     * Index that load plays after each refresh; load only changes it when a stored last-played URL
     * matches a line, so otherwise it keeps its previous value, starting at 0.
     */
    private int palypos = 0;
    private Context mContext;
    /**
     * Fills the parent in both directions; used for the full-screen holder in the decor view and
     * for the video view inside the holder.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Full-screen state: a non-null customView means a video is showing full screen, and the other
     * two fields belong to that same session.
     */
    private FrameLayout fullscreenContainer;
    private CustWebViewChromeClient.CustomViewCallback customViewCallback;
    private View customView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        // Preferences are set up before initView, which reads the stored import right away.
        UserPreference.ensureIntializePreference(this);
        setContentView(R.layout.activity_tv);
        setImmersiveStatusBar(true, Color.BLACK);
        initView();

    }

    /**
     * Needs a logged-in user and posts the user key plus the current time in milliseconds. A
     * failed request is ignored, and a response is handled on OkHttp's background thread, which is
     * where load must run because it may fetch the list over the network.
     */
    private void fetchChannelList() {
        UserMsgBean mUserMsgBean = UserUtil.getUserInfo();
        if (mUserMsgBean == null) {
            ToastUtil.showLongToast(mContext, R.string.nologin);
            return;
        }
        RequestBody formBody = new FormBody
                .Builder()
                .add("key", mUserMsgBean.getKey())
                .add("t", System.currentTimeMillis() + "")
                .build();
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(ServiceApi.getTvplayer())
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();

                // A body without "path" anywhere is treated as a non-VIP answer and is not parsed;
                // a body with it is parsed as JSON, and parse errors are only printed.
                if (TextUtils.isEmpty(body) || !body.contains("path")) {
                    ToastUtil.showLongToast(mContext, R.string.you_are_not_vip);
                } else {
                    try {
                        JSONObject json = new JSONObject(body);
                        mPath = json.getString("path");
                        load(mPath);
                    } catch (Exception f) {
                        f.printStackTrace();
                    }
                }
            }
        });


    }

    private void initView() {
        ViewGroup vv_video = findViewById(R.id.vv_video);
        // The callback sets up the clients once the web view is ready; the trailing flag is passed
        // through to CustWebView.
        mWebView = new CustWebView(mContext, vv_video, new CustWebView.CallBack() {
            @Override
            public void success(CustWebView web) {
                web.setBackgroundColor(Color.BLACK);
                web.setWebViewClient(new CustWebViewClient() {
                    @Override
                    public void onPageFinished(CustInnerWebViewImpl view, String url) {
                        // After each page finishes, injected script sets the first video element
                        // to loop and starts it; the page built by playVideo holds exactly one
                        // video tag.
                        view.loadUrl("javascript:var videos = document.querySelector('video'); videos.loop = 'loop';videos.play();");
                        super.onPageFinished(view, url);
                    }
                });

                web.setWebChromeClient(new CustWebViewChromeClient() {
                    @Override
                    public void onHideCustomView() {
                        hideCustomView();
                    }

                    @Override
                    public void onShowCustomView(View view, CustomViewCallback callback) {
                        showCustomView(view, callback);
                    }
                });
            }
        }, true);

        mLv_riside = (ListView) findViewById(R.id.lv_riside);
        ll_riside = findViewById(R.id.ll_riside);
        et_import = (TextView) findViewById(R.id.et_import);
        // Keeps the label text from the layout so that cancelling an import can restore it.
        final CharSequence mImportText = et_import.getText();
        // Read once at start-up; at the end of initView it decides between loading the import and
        // asking the server.
        String mTv_user_temp = UserPreference.read(Constants.CUSTOMER_TV, "");
        et_import.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label acts as a toggle: with an import stored, the click clears it, restores
                // the label and reloads mPath on a new thread, since load may do blocking network
                // I/O; without one, it asks for text or a link to import.
                String mTv_user = UserPreference.read(Constants.CUSTOMER_TV, "");
                if (!TextUtils.isEmpty(mTv_user)) {
                    UserPreference.save(Constants.CUSTOMER_TV, "");
                    et_import.setText(mImportText);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            load(mPath);
                        }
                    }).start();
                } else {
                    final EditText et = new EditText(mContext);
                    et.setText("");
                    et.setMaxLines(5);
                    et.selectAll();
                    new AlertDialog.Builder(mContext).setTitle(mContext.getResources().getString(R.string.tv_rule)).setMessage("").setIcon(R.mipmap.icon_app).setView(et)
                            .setPositiveButton(mContext.getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Empty input is ignored, and the dialog closes either way; a
                                    // non-empty value is saved, loaded on a worker thread, and the
                                    // label switches to the cancel-import text.
                                    if (!TextUtils.isEmpty(et.getText().toString())) {
                                        UserPreference.save(Constants.CUSTOMER_TV, et.getText().toString());
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                load(et.getText().toString());
                                            }
                                        }).start();
                                        et_import.setText("取消导入");
                                    }

                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                }

            }
        });
        mEt_search = (EditText) findViewById(R.id.et_search);
        mEt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only scrolls to the first matching channel and does not filter. A name matches
                // if it contains the typed text as typed or upper-cased, so "cctv" finds "CCTV-1"
                // through the upper-case test; empty text matches the first entry.
                for (int i = 0; i < mLoadList.size(); i++) {
                    if (mLoadList.get(i).getName().contains(mEt_search.getText().toString()) || mLoadList.get(i).getName().contains(mEt_search.getText().toString().toUpperCase())) {
                        mLv_riside.setSelection(i);
                        break;
                    }
                }
            }

        });

        mLv_riside.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A row can only be clicked while the panel is visible, so toggling here hides the
                // panel before the chosen channel starts.
                changetype();
                playVideo(i);
            }
        });
        mIv_reside = (ImageView) findViewById(R.id.iv_reside);
        mIv_reside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changetype();
            }
        });

        // A stored import takes priority and is loaded on a worker thread; with no import, the
        // list comes from the server.
        if (!TextUtils.isEmpty(mTv_user_temp)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    load(mTv_user_temp);
                }
            }).start();
            et_import.setText("取消导入");
        } else {
            fetchChannelList();
        }
    }

    /**
     * Toggles the side panel and swaps the button icon to match, a back arrow while the panel is
     * open.
     */
    private void changetype() {
        if (ll_riside.getVisibility() == View.GONE) {
            ll_riside.setVisibility(View.VISIBLE);
            mIv_reside.setImageResource(R.drawable.back_white);
        } else {
            ll_riside.setVisibility(View.GONE);
            mIv_reside.setImageResource(R.mipmap.reside);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open side panel and only leaves the activity when the panel is
        // already hidden.
        if (ll_riside.getVisibility() == View.VISIBLE) {
            ll_riside.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }

    /**
     * Does nothing when no full-screen view is showing; otherwise it undoes showCustomView: status
     * bar back, holder removed from the decor, state cleared, web content told the view is hidden,
     * portrait restored.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);

        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    private void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback) {
        // Only one custom view at a time: a second request is declined at once through its own
        // callback, and the current one stays.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // The holder is added to the window's decor view, so it covers the whole activity layout,
        // including the web view.
        fullscreenContainer = new FullscreenHolder(this);
        ((FullscreenHolder) fullscreenContainer).addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    private void setStatusBarVisibility(boolean visible) {
        // setFlags changes only the FLAG_FULLSCREEN bit given as the mask: visible passes 0 to
        // clear it, hidden passes the flag to set it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Black backdrop for full-screen video; it consumes every touch so nothing reaches the views
     * underneath.
     */
    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }


    /**
     * Marks only entry i as selected, keeps its URL in mUrl (saved as the last channel in
     * onPause), loads an HTML page that plays it, then refreshes the list so only that row shows
     * the play marker. An index outside the list throws; load catches that.
     */
    private void playVideo(int i) {
        TVPlayEvent mTVPlayEvent = mLoadList.get(i);
        for (int j = 0; j < mLoadList.size(); j++) {
            if (j == i) {
                mLoadList.get(i).setSelected(true);
            } else {
                mLoadList.get(j).setSelected(false);
            }
        }
        mUrl = mTVPlayEvent.getUrl();

        // The stream URL is HTML-encoded before going into the src attribute, so quotes or
        // ampersands in it cannot end the attribute early.
        String content = "<html >\n" +

                "<head>\n" +

                "<meta charset=\"utf-8\">\n" +

                "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,minimum-scale=1.0,user-scalable=no\">\n" +

                "<title>播放器</title>\n" +

                "</head>\n" +

                "<body  style=\"background: #000000;\">\n" +
                "<h2 style=\"color:#ffffff\"> 提示 </h2>\n" +
                "<p style=\"color:#ffffff\">播放源收集自网络</p>\n" +
                "<video width=\"300\" height=\"300\" controls src=\"" + TextUtils.htmlEncode(mUrl) + "\" x5-playsinline></video> \n" +


                "</body>\n" +

                "</html>";
        // Using the stream URL as the base URL gives the inline page the stream's origin instead
        // of a blank one.
        mWebView.loadDataWithBaseURL(mUrl, content, "text/html", "utf-8", null);
        mSimpleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the playing URL so the next load can find its line and resume on that channel; it
        // is null if nothing has played yet.
        UserPreference.save(Constants.LastTV, mUrl);
        mWebView.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWebView.destroy();
    }

    /**
     * Rows show the channel name, a play marker on the selected entry, a DLNA cast button and a
     * button that sends the URL to the server.
     */
    public class SimpleAdapter extends BaseAdapter {

        class ViewHolder {
            TextView tv_Title;
            ImageView iv_tv;
            ImageView iv_tv_yj;
            TextView iv_play;
        }

        private ArrayList<TVPlayEvent> list;
        private Context mContext;
        private LayoutInflater mInflater;


        public SimpleAdapter(Context context, ArrayList<TVPlayEvent> l) {
            this.mContext = context;
            list = l;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public void notifyDataSetChanged() {
            // Clears a flag on the shared AppAllUseUtil singleton before every refresh of this
            // list.
            AppAllUseUtil.getInstance().setLeftnochange(false);
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder mViewHolder;
            // Rows are recycled: a new row is inflated and its views are cached in a ViewHolder
            // tag, and a reused row takes its holder back from the tag.
            if (convertView == null) {
                v = View.inflate(mContext, R.layout.list_tv_item, null);
                mViewHolder = new ViewHolder();
                mViewHolder.iv_play = (TextView) v.findViewById(R.id.iv_play);
                mViewHolder.tv_Title = (TextView) v.findViewById(R.id.tv_Title);
                mViewHolder.iv_tv = (ImageView) v.findViewById(R.id.iv_tv);
                mViewHolder.iv_tv_yj = (ImageView) v.findViewById(R.id.iv_tv_yj);
                v.setTag(mViewHolder);
            } else {
                v = convertView;
                mViewHolder = (ViewHolder) v.getTag();

            }

            //name
            mViewHolder.tv_Title.setText(list.get(position).getName());
            mViewHolder.iv_play.setVisibility(list.get(position).isSelected() ? View.VISIBLE : View.GONE);
            // Listeners are rebound on every call because recycled rows move between positions;
            // each reads mLoadList at the position bound here.
            mViewHolder.iv_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Casts the row's stream over DLNA, passing its URL and name.
                    new DlnaUtil().play(mLoadList.get(position).getUrl(), mLoadList.get(position).getName(), mContext);
                }
            });

            mViewHolder.iv_tv_yj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goVellanexTv(mLoadList.get(position).getUrl());

                }
            });

            return v;
        }
    }

    /**
     * Posts the user key and the given URL to the setTvplayer endpoint and needs a key first. A
     * body containing "success" shows a wait dialog with the delivery message, dismissed after
     * 1000 ms; "chongfu" shows the repeat message; any other body and network failures are
     * ignored. Dialogs go through runOnUiThread because OkHttp calls back on a background thread.
     */
    public void goVellanexTv(String durl) {

        UserMsgBean mUserMsgBean = UserUtil.getUserInfo();
        if (mUserMsgBean == null || TextUtils.isEmpty(mUserMsgBean.getKey())) {
            MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), mContext.getString(R.string.YunBookmarksListActivity_tip3));
            return;
        }

        RequestBody formBody = new FormBody
                .Builder()
                .add("key", mUserMsgBean.getKey())
                .add("url", durl)
                .build();
        OkHttpClient client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(ServiceApi.setTvplayer())
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String responsemsg = response.body().string();
                if (TextUtils.isEmpty(responsemsg)) {
                    // The response is closed on both the empty-body path and the normal path.
                    response.close();
                    return;
                }


                if (responsemsg.contains("success")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.indelver));
                            TipDialog.dismiss(1000);
                        }
                    });
                } else if (responsemsg.contains("chongfu")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), mContext.getString(R.string.delever_repeat));
                        }
                    });
                }
                response.close();
            }
        });
    }


    /**
     * Blocks, so callers run it off the main thread. A path starting with "http" is fetched with a
     * GET, and any other path is taken as the channel text itself. Each line containing "http" is
     * split on commas into a name and a URL, so "News,<url>" gives name "News" with that URL. An
     * exception, such as a failed fetch or a line with no comma, ends parsing and keeps the
     * entries gathered so far.
     */
    public void load(String path) {
        String mLastTv = UserPreference.read(Constants.LastTV, "");
        final ArrayList<TVPlayEvent> mNewList = new ArrayList<TVPlayEvent>();
        try {
            String mResult = null;
            if (path.startsWith("http")) {
                mResult = HttpRequestUtil.getResponseString(HttpRequestUtil.sendGetRequest(path));
            } else {
                mResult = path;
            }
            String[] lines = mResult.split("\n");
            for (String line : lines) {
                // With a last-played URL stored, a line whose URL equals it exactly sets palypos
                // to that entry's index; if the URL appears twice, the later line wins.
                if (!TextUtils.isEmpty(mLastTv)) {
                    if (line.contains("http")) {
                        String[] splits = line.split(",");
                        TVPlayEvent mTVPlayEvent = new TVPlayEvent();
                        mTVPlayEvent.setName(splits[0]);
                        mTVPlayEvent.setUrl(splits[1]);
                        if (TextUtils.equals(mLastTv, splits[1])) {
                            palypos = mNewList.size();
                        }
                        mTVPlayEvent.setSelected(false);
                        mNewList.add(mTVPlayEvent);
                    }
                } else if (line.contains("http")) {
                    String[] splits = line.split(",");
                    TVPlayEvent mTVPlayEvent = new TVPlayEvent();
                    mTVPlayEvent.setName(splits[0]);
                    mTVPlayEvent.setUrl(splits[1]);
                    mTVPlayEvent.setSelected(false);
                    mNewList.add(mTVPlayEvent);
                }
            }
        } catch (Exception e) {
        }
        // The list and adapter are changed on the UI thread, as ListView needs. The first load
        // creates and attaches the adapter, and later loads only refresh it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mLoadList.clear();
                mLoadList.addAll(mNewList);
                if (mSimpleAdapter == null) {
                    mSimpleAdapter = new SimpleAdapter(mContext, mLoadList);
                    mLv_riside.setAdapter(mSimpleAdapter);
                } else {
                    mSimpleAdapter.notifyDataSetChanged();
                }
                // Plays and scrolls to palypos. An empty list or a stale index throws here, and
                // the exception is swallowed, so nothing plays.
                try {
                    playVideo(palypos);
                    mLv_riside.smoothScrollToPosition(palypos);
                } catch (Exception e) {

                }

            }
        });
    }
}
