/*
 * Shows the last recorded link-check result for one bookmark, chosen by the "id" intent extra, and
 * lets the user ping it, re-check it or clear the stored results. initView loads the bookmark from
 * NewBookmarksProviderWrapper and the matching BookNetItem from a JSON list kept under one
 * UserPreference key. If the bookmark, the stored list or the matching item is missing, the
 * activity finishes at once. A re-check runs UrlChecker on the single bookmark, and saveMsg writes
 * the new status code and time back into that same preference list before showStatus and the time
 * label are refreshed.
 */
package com.norvanex.moduleuser.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.AddLocalEvent;
import com.norvanex.modulebase.beans.BookNetItem;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.TimeUil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.moduleuser.utils.UrlChecker;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class NetCodeDetailActivity extends BaseBackActivity {

    /**
     * Key names other classes can reference; initView itself reads only the "id" extra.
     */
    public static String statusCode = "statusCode";
    public static String url = "url";
    public static String title = "title";
    public static String elapsedTime = "elapsedTime";

    private SettingHeader mSh_top;
    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_netcode);
        // Kept as a field so the click lambdas, the Glide listener and showStatus share one
        // Context; it is also cast to AppCompatActivity when the wait dialog is shown.
        mContext = this;
        initView();

    }

    private void initView() {
        mSh_top = findViewById(R.id.sh_top);
        if (BaseApplication.getAppContext().isNightMode()) {
            mSh_top.changeToNight();
        }
        mSh_top.setTitle(getString(R.string.link_check));
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Without this id, neither the bookmark nor its stored check result can be found, and the
        // activity closes below.
        String id = getIntent().getStringExtra("id");
        NewBookmarkBean newBookmarkBean
                = NewBookmarksProviderWrapper.getStockBookmarkById(id, mContext);
        if(newBookmarkBean == null){
            finish();
            return;
        }
        // This key holds the JSON array of BookNetItem results that saveMsg and the clear button
        // also read and write.
        String last = UserPreference.read("LIANTONGLVXINXI", "");
        if (TextUtils.isEmpty(last)) {
            finish();
            return;
        }
        BookNetItem last_item = null;
        ArrayList<BookNetItem> mNetSpeedArrOrin = AppAllUseUtil.getInstance().getGson().fromJson(last, new TypeToken<ArrayList<BookNetItem>>() {
        }.getType());
        // The loop does not stop at the first hit, so if ids repeat, the last matching entry is
        // the one shown.
        for (BookNetItem item : mNetSpeedArrOrin) {
            if (TextUtils.equals(item.getId(), id)) {
                last_item = item;
            }
        }
        if (last_item == null) {
            finish();
            return;
        }
        // Captured by the ping and recheck handlers and reused for the URL label and the icon
        // lookup.
        String this_url = newBookmarkBean.getUrl();
        findViewById(R.id.tv_ping).setOnClickListener(v -> {
            // A URL with no parsable host gets a toast instead of the external ping page.
            String host = UrlUtils.getHost(this_url);
            if (!TextUtils.isEmpty(host)) {
                IntentUtil.goLight(mContext,
                        "https://ping.chinaz.com/"
                                + host);
            } else {
                ToastUtil.showShortToast(mContext, R.string.no_can_ping);
            }

        });

        findViewById(R.id.tv_rechat).setOnClickListener(v -> {
            WaitDialog.show((AppCompatActivity) mContext, "loading...");
            UrlChecker urlChecker = new UrlChecker();
            ArrayList<NewBookmarkBean> bookMarkBeans = new ArrayList<>();
            bookMarkBeans.add(newBookmarkBean);
            // The callback may arrive off the main thread, so only the view updates are posted
            // with runOnUiThread; saveMsg runs where the callback runs.
            urlChecker.checkUrls(bookMarkBeans, new UrlChecker.CallBack() {
                @Override
                public void res(BookNetItem item) {
                    // Persisting first means a later open of this screen shows the new result even
                    // if the view update below throws.
                    saveMsg(item);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            TipDialog.dismiss();
                            // Any failure while formatting or updating views is logged and
                            // swallowed, leaving the previous values on screen.
                            try {
                                TextView tv_time = findViewById(R.id.tv_time);
                                String data = TimeUil.format(new Date(item.getElapsedTime()));
                                tv_time.setText(mContext.getString(R.string.detect_time) + (data));
                                showStatus(item.getStatusCode());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        });

        findViewById(R.id.tv_clear).setOnClickListener(v -> {
            // This empties the whole stored list, not just this bookmark's entry, so reopening any
            // detail screen then finishes at the empty check.
            UserPreference.save("LIANTONGLVXINXI", "");
            // Sticky, so a subscriber that registers after this activity finishes still receives
            // the event.
            EventBus.getDefault().postSticky(new AddLocalEvent());
            finish();
        });


        String this_title = newBookmarkBean.getTitle();
        int this_statusCode = last_item.getStatusCode();
        // elapsedTime is handed to new Date below, so it is treated as epoch milliseconds when
        // shown as the check time.
        long checkedAt = last_item.getElapsedTime();

        String data = TimeUil.format(new Date(checkedAt));
        TextView tv__Title = findViewById(R.id.tv__Title);
        tv__Title.setText(this_title);
        // The title colour is set in code to follow night mode, rather than coming from the theme.
        tv__Title.setTextColor(BaseApplication.getAppContext().isNightMode()?Color.WHITE:Color.BLACK);
        TextView tv_intro = findViewById(R.id.tv_intro);
        tv_intro.setText(this_url);
        TextView tv_time = findViewById(R.id.tv_time);
        tv_time.setText(mContext.getString(R.string.detect_time) + (data));
        showStatus(this_statusCode);
        ImageView iv_Thumbnail = findViewById(R.id.iv_Thumbnail);
        Glide.with(iv_Thumbnail.getContext())
                .load(UrlUtils.getIconByUrlNet(this_url))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The fallback icon is posted through the application handler so
                        // setImageResource runs on that handler's thread.
                        BaseApplication.getAppContext().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (iv_Thumbnail != null) {
                                    iv_Thumbnail.setImageResource(
                                            BaseApplication.getAppContext().isNightMode() ? R.drawable.net_white : R.drawable.net
                                    );
                                }
                            }
                        });

                        // Returning false lets Glide continue its normal failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false lets Glide put the loaded drawable into the ImageView
                        // itself.
                        return false;
                    }
                })
                .into(iv_Thumbnail);

    }

    /**
     * Synchronized on the activity, so overlapping callbacks cannot interleave this
     * read-modify-write of the preference list. Every entry whose id matches is updated. If
     * nothing is stored yet, nothing is written, and any parse or save error is only logged.
     */
    private synchronized void saveMsg(BookNetItem item) {
        try {
            String last = UserPreference.read("LIANTONGLVXINXI", "");
            if (!TextUtils.isEmpty(last)) {
                ArrayList<BookNetItem> mNetSpeedArrOrin = AppAllUseUtil.getInstance().getGson().fromJson(last, new TypeToken<ArrayList<BookNetItem>>() {
                }.getType());
                for (int i = 0; i < mNetSpeedArrOrin.size(); i++) {
                    BookNetItem sub = mNetSpeedArrOrin.get(i);
                    if (TextUtils.equals(sub.getId(), item.getId())) {
                        mNetSpeedArrOrin.get(i).setStatusCode(item.getStatusCode());
                        mNetSpeedArrOrin.get(i).setElapsedTime(item.getElapsedTime());
                    }
                }
                // The whole list is re-serialized and saved, so entries for other bookmarks are
                // kept unchanged.
                UserPreference.save("LIANTONGLVXINXI", AppAllUseUtil.getInstance().getGson().toJson(mNetSpeedArrOrin));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the status code and its colour. Buckets run from the top down, e.g. 404 or 500 is red,
     * 301 is yellow, 200 is green, and anything under 200, including 0, is gray.
     */
    private void showStatus(int code) {
        TextView tv_status = findViewById(R.id.tv_status);
        // For example, a code of 404 is shown as "#404".
        tv_status.setText("#" + code);
        // The bounds are exclusive: 400 is red, 399 and 300 are yellow, 299 and 200 are green, and
        // 199 or any negative code is gray.
        if (code > 399) {
            tv_status.setBackgroundResource(R.drawable.ignore_button_red);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.red));
        } else if (code > 299) {
            tv_status.setBackgroundResource(R.drawable.ignore_button_yellow);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.holo_yellow_dark));
        } else if (code > 199) {
            tv_status.setBackgroundResource(R.drawable.ignore_button_green);
            tv_status.setTextColor(mContext.getResources().getColor(R.color.button_green));

        } else {
            tv_status.setBackgroundResource(R.drawable.ignore_button_gray);
            tv_status.setTextColor(Color.DKGRAY);
        }
    }
}
