/*
 * Full-screen short-video screen built like the news screen, gated by an agreement remembered
 * under "VIDEOXIEYI" and caching its list under "DSPV2LOCALCACHE". initView creates a NewV2View
 * forced into night mode with its bar hidden, fetches the video list, merges it into the cached
 * order and passes both lists to the view on the UI thread. saveCache persists a reported list and
 * rebuilds the view through initView. Resume and destroy are forwarded to the view.
 */
package com.norvanex.modulenews;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.FullScreenAcitivity;
import com.example.modulewebExposed.views.NewV2View;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulefunc.beans.NewsV2Bean;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class XspV2Activity extends FullScreenAcitivity {

    NewV2View newV2View;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsv2);
        // Colours the status bar with the night gray so it matches the forced night view.
        setImmersiveStatusBar(false, getResources().getColor(com.norvanex.modulebase.R.color.nightgray));

        // The dialog cannot be dismissed without a choice; declining finishes the screen, while
        // initView still runs behind it.
        if (!UserPreference.read("VIDEOXIEYI", false)) {
            MessageDialog.show(this,
                    R.string.tip,
                    R.string.dsp_xy,
                    R.string.agree_this, R.string.deny)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            UserPreference.save("VIDEOXIEYI", true);
                            return false;
                        }
                    }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    finish();
                    return false;
                }
            }).setCancelable(false);
        }

        initView();
    }

    /**
     * Back leaves the activity only when the view's goBack returns false.
     */
    @Override
    public void onBackPressed() {
        //A-自定义返回键事件监听
        if (!newV2View.goBack()) {
            super.onBackPressed();
        }
    }

    private void initView() {
        ViewGroup rl = findViewById(R.id.rl);
        // saveCache stores the reported list, destroys the current view and calls initView, so the
        // new view reads that list back as its cache after the next fetch.
        newV2View = new NewV2View(rl, this, new NewV2View.CallBack() {
            @Override
            public void saveCache(ArrayList<NewsV2Bean> list) {
                UserPreference.save("DSPV2LOCALCACHE", AppAllUseUtil.getInstance().getGson().toJson(list));
                if (newV2View != null) {
                    newV2View.detory();
                    newV2View = null;
                }
                initView();
            }

            @Override
            public void selectOne(int pos) {
                newV2View.selectOne(pos);
            }

            @Override
            public void onSettle() {
            }

            @Override
            public void onProgress(int pro) {

            }
        });
        // Both settings are applied before the request starts, so the view is configured before
        // any data arrives.
        newV2View.setForceNight(true);
        newV2View.setBarHide();
        NetRequestUtil.getInstance().getXsps(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object result) {
                ArrayList<NewsV2Bean> net = (ArrayList<NewsV2Bean>) result;
                String read = UserPreference.read("DSPV2LOCALCACHE", "");
                ArrayList<NewsV2Bean> local = null;
                // The cached list keeps the user's order. With no cache, a copy of the network list
                // is used.
                if (!TextUtils.isEmpty(read)) {
                    Type t = new TypeToken<ArrayList<NewsV2Bean>>() {
                    }.getType();
                    Gson gson = AppAllUseUtil.getInstance().getGson();
                    local = gson.fromJson(read, t);
                } else {
                    local = NewsV2Bean.copyOf(net);
                }
                // Each network item refreshes the title, icon and url of the first cached item
                // sharing its netId and is flagged localHave. Example: network ids {3,4}, cached
                // ids {4,9}: cached 4 is refreshed, network 4 is flagged, network 3 stays
                // unflagged and cached 9 stays as it was.
                for (NewsV2Bean item : net) {
                    int netId = item.getNetId();
                    for (NewsV2Bean l : local) {
                        if (l.getNetId() == netId) {
                            l.setTitle(item.getTitle());
                            l.setIcon(item.getIcon());
                            l.setUrl(item.getUrl());
                            item.setLocalHave(true);
                            break;
                        }
                    }
                }
                // Cached items are saved and displayed with localHave cleared, leaving the flag on
                // network items only.
                for (NewsV2Bean l : local) {
                    l.setLocalHave(false);
                }
                // Unlike the news screen, cached items are not filtered by netId before saving, so
                // every cached entry is kept.
                UserPreference.save("DSPV2LOCALCACHE", AppAllUseUtil.getInstance().getGson().toJson(local));
                ArrayList finalLocal = local;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The view gets the ordered cached list and the flagged network list
                        // together.
                        newV2View.setDataSource(finalLocal, net);
                    }
                });
            }

            @Override
            public void onFaiRequestFinish() {
            }
        });

    }


    @Override
    protected void onResume() {
        if (newV2View != null) {
            newV2View.resume();
        }
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        // The view is destroyed before the activity itself.
        if (newV2View != null) {
            newV2View.detory();
        }
        super.onDestroy();
    }

}
