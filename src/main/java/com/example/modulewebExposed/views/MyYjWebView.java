package com.example.modulewebExposed.views;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.example.modulewebExposed.R;
import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.example.modulewebExposed.utils.ShortUrlUtil;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulesearch.beans.SaveYjSearchBean;
import com.norvanex.modulesearch.utils.RealurlUtils;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.impls.FloadViewImpls;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.YjInerWebview;

import custom.InJavaScriptLocalVellaNexObj;
import custom.YjWebView;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class MyYjWebView extends YjWebView implements FloadViewImpls {
    public MyYjWebView(Context context, WebChromeBaseClient mWebChromeBaseClient, WebBaseClient mWebViewBaseClient, DownloadBaseListener downloadListener, InJavaScriptLocalVellaNexObj mJsLocalVellaNexObj, int core) {
        super(context, mWebChromeBaseClient, mWebViewBaseClient, downloadListener, mJsLocalVellaNexObj, core);
    }

    @Override
    public void voiceCtrol(String json) {
        // Voice commands are forwarded only while the current view is a search view; otherwise
        // they are dropped.
        if (checkIsYJsearch()) {
            ((MutiWebYjSearchView) getCurrentChild()).voiceCtrol(json);
            return;
        }
    }

    /**
     * The previous child is hidden and paused, and housekeeping runs on a pool thread. A new
     * search view is then built with a callback wired to mUIController and added on top.
     */
    @Override
    public void addYjSearchView(String wd) {
        int count = this.getChildCount();
        YjInerWebview vv = getCurrentChild();
        if (vv != null) {
            vv.setVisibility(GONE);
            vv.pause();
        }
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // The cast fails for any context that is not a HomeActivityImpl, and that
                    // failure, like any other here, is silently ignored.
                    HomeActivityImpl activity = (HomeActivityImpl) mContext;
                    activity.getVideoLists().put(activity.getTabsManager().getCurrentTab()
                            .getKey(), activity.getWebVideoCtrol().getMNotifyHasVideos());
                } catch (Exception e) {
                }

                // Opening a new search view calls clearRemoveView on the list that goBack fills
                // and canGoForward checks, then sets the shared goback flag to false.
                if (removedViews != null) {
                    clearRemoveView();
                    AppAllUseUtil.getInstance().setGoback(false);
                }
            }
        });
        MutiWebYjSearchView mutiWebYjSearchView = new MutiWebYjSearchView(mContext, new YjSearchAdapter.Callback() {
            @Override
            public void callback(String data) {
                // Empty selections are ignored. URLs open directly, and any other text is first
                // turned into an address by RealurlUtils.realurl.
                if (!TextUtils.isEmpty(data)) {
                    if (UrlUtils.isUrl(data)) {
                        mYjWebView_this.addWeb(data);
                    } else {
                        mYjWebView_this.addWeb(RealurlUtils.realurl(data));
                    }
                }
            }

            @Override
            public void onpageStart() {
            }

            @Override
            public void onpageFinish() {
                // Posted to the view's thread because the search view may report completion from
                // elsewhere, and the UI controller is updated from here.
                mYjWebView_this.post(new Runnable() {
                    @Override
                    public void run() {
                        mUIController.updateProgress(100);
                        mUIController.onPageFinished(getUrl());
                        mUIController.setSmallBottomText(getTitle());
                        String wd1 = wd;
                        try {
                            wd1 = URLEncoder.encode(wd1, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mUIController.startHistoryUpdaterRunnable(getContext().getString(R.string.yjsearch) + wd,
                                "yjsearch://go?q=" + wd1, "yjsearch://go?q=" + wd1);
                    }
                });
            }

            @Override
            public void onProgress(int newProgress) {
                mUIController.updateProgress(newProgress);
            }

            @Override
            public void share() {
                mUIController.share();
            }

            @Override
            public void onNew(String newurl) {
                // A link that asks for a new page is opened in a freshly added tab rather than in
                // this container.
                mUIController.addTab(false);
                mUIController.navigateToUrl(newurl);
            }

            @Override
            public void getDuanLian(String text) {
                ShortUrlUtil.getDuanLian(mContext, text);
            }
        }, wd);
        // The search runs only for non-empty words, but the view is added either way.
        if (!TextUtils.isEmpty(wd))
            mutiWebYjSearchView.search(wd);
        mYjWebView_this.addView(mutiWebYjSearchView);
    }


    @Override
    public boolean checkIsYJsearch() {
        try {
            // The class is compared exactly, so subclasses do not count. A null current view, or
            // any other exception, yields false.
            return getCurrentView().getClass() == MutiWebYjSearchView.class;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void incognito(int status) {
        // While a search view is showing, incognito changes are ignored.
        if (checkIsYJsearch()) {
            return;
        }
        super.incognito(status);
    }

    @Override
    public void loadUrl(String url, boolean isTop) {
        // A search-view address (as history records it, words URL-encoded) opens the search
        // view for its words in this tab.
        if (url != null && url.startsWith("yjsearch://go?q=")) {
            String wd = url.substring("yjsearch://go?q=".length());
            try {
                // URL-decoding reverses the encoding used for history entries: "a+b%26c" becomes
                // "a b&c". A malformed escape throws, which is printed, and the raw text is used
                // instead.
                wd = URLDecoder.decode(wd, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            addYjSearchView(wd);
            return;
        }
        // While a search view is current, ordinary loads are forced to use isTop true; otherwise
        // the caller's flag is kept.
        super.loadUrl(url, checkIsYJsearch() ? true : isTop);
    }

    @Override
    public boolean canGoBack2() {
        View curr = getCurrentView();
        // A search view that cannot go back internally blocks back navigation outright. Otherwise
        // the container's own answer is used.
        if (checkIsYJsearch()) {
            boolean canGo = ((MutiWebYjSearchView) curr).canGoBack();
            if (!canGo) {
                return false;
            }
        }
        return super.canGoBack();
    }

    @Override
    public boolean canGoBack() {
        // Plain container behaviour; only canGoBack2 takes the search view into account.
        return super.canGoBack();
    }

    @Override
    public synchronized void goBack() {
        View currentView = getCurrentView();

        if (checkIsYJsearch()) {
            // The search view goes back internally if either its own history or its news history
            // allows it. Only when both are exhausted is the whole view removed.
            if (!((MutiWebYjSearchView) currentView).canGoBack() && !((MutiWebYjSearchView) currentView).isNewsV2CanGoBack()) {
                // The 200 ms fade is created once and reused, but its listener is replaced on
                // every call so that it acts on the view being removed now.
                if (mAlphaAnimation == null) {
                    mAlphaAnimation = new AlphaAnimation(1f, 0.0f);
                    mAlphaAnimation.setDuration(200);
                    mAlphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                }
                mAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removal and resuming the view underneath wait for the fade to finish, so
                        // the user sees the fade before the page changes.
                        mYjWebView_this.removeView(currentView);
                        resumeCurrent();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                currentView.startAnimation(mAlphaAnimation);
                // The snapshot is taken on a pool thread while the fade runs. Inserting it at
                // index 0 keeps the most recently removed view first.
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            SaveYjSearchBean saveYjSearchBean = ((MutiWebYjSearchView) currentView).restore();
                            Bundle bundle = new Bundle();
                            bundle.putInt("tag", 8023);
                            // goForWordYjsearch parses the JSON stored under "data" back into a
                            // SaveYjSearchBean.
                            bundle.putString("data", new Gson().toJson(saveYjSearchBean));
                            removedViews.add(0, bundle);
                            ((MutiWebYjSearchView) currentView).onSave();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ((MutiWebYjSearchView) currentView).goback();
            }
        } else {
            // Pages other than search views use the container's per-view back navigation.
            goBack(currentView);
        }
    }

    /**
     * Rebuilds a search view from a Bundle saved by goBack. The view is constructed with the saved
     * words, its state is reapplied with recovery, and it is added on top.
     */
    @Override
    public void goForWordYjsearch(Bundle bd) {
        SaveYjSearchBean saveYjSearchBean = new Gson().fromJson(bd.getString("data"), SaveYjSearchBean.class);
        MutiWebYjSearchView mutiWebYjSearchView = new MutiWebYjSearchView(mContext, new YjSearchAdapter.Callback() {
            @Override
            public void callback(String data) {
                // Unlike addYjSearchView, selected data is passed to addWeb unchanged, without
                // RealurlUtils conversion.
                if (!TextUtils.isEmpty(data)) {
                    mYjWebView_this.addWeb(data);
                }
            }

            @Override
            public void onpageStart() {
            }

            @Override
            public void onpageFinish() {
                mYjWebView_this.post(new Runnable() {
                    @Override
                    public void run() {
                        mUIController.updateProgress(100);
                        mUIController.onPageFinished(getUrl());
                        mUIController.setSmallBottomText(getTitle());
                        // Decoding before encoding stops a title that already holds escapes from
                        // being escaped twice: "a%20b" becomes "a b", then "a+b".
                        String decodedTitle = getTitle();
                        try {
                            decodedTitle = URLDecoder.decode(decodedTitle, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String encodedTitle = decodedTitle;
                        try {
                            encodedTitle = URLEncoder.encode(encodedTitle, "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mUIController.startHistoryUpdaterRunnable(getContext().getString(R.string.yjsearch) + decodedTitle,
                                "yjsearch://go?q=" + encodedTitle, "yjsearch://go?q=" + encodedTitle);
                    }
                });
            }

            @Override
            public void onProgress(int newProgress) {
                mUIController.updateProgress(newProgress);
            }

            @Override
            public void share() {
                mUIController.share();
            }

            @Override
            public void onNew(String newurl) {
                mUIController.addTab(false);
                mUIController.navigateToUrl(newurl);
            }

            @Override
            public void getDuanLian(String text) {
                ShortUrlUtil.getDuanLian(mContext, text);
            }
        }, saveYjSearchBean.getWd());
        mutiWebYjSearchView.recovery(saveYjSearchBean);
        mYjWebView_this.addView(mutiWebYjSearchView);
    }

    /**
     * Compares the given class exactly, so a subclass of MutiWebYjSearchView returns false.
     */
    public boolean checkIsYJsearch(Class<?> clx) {
        return clx == MutiWebYjSearchView.class;
    }
}
