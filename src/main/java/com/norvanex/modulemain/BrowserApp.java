/*
 * Sets up process-wide services for the app. onCreate initializes MMKV, publishes the instance
 * through getInstance and registers a network-change receiver. init() then runs the slower setup
 * on a background pool thread, with sleeps between steps: the WebView cache interceptor, the
 * DKPlayer config, EventBus registration that lets onShowToastMessageEvent receive toast events,
 * and an OkDownload singleton whose OkHttp connections use MyTrustManager and SslHostListVerifier.
 * The verifier reads mSslHost, so a download host must be in that set before its HTTPS handshake
 * or hostname verification fails.
 */
package com.norvanex.modulemain;

import android.content.Context;
import android.graphics.Color;
import android.os.StrictMode;
import android.view.Gravity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.geek.thread.GeekThreadPools;
import com.geek.thread.ThreadPriority;
import com.geek.thread.ThreadType;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;
import com.liulishuo.okdownload.core.file.CustomProcessFileStrategy;
import com.tencent.mmkv.MMKV;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptor;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.AnyLayer;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.ProgressManager;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class BrowserApp extends BaseApplication {

    /**
     * Set in onCreate only after super.onCreate returns, so getInstance gives null before that
     * point, including during BaseApplication.onCreate.
     */
    private static BrowserApp instance;
    private WeakHashMap<String, Boolean> loadedUrls = new WeakHashMap<String, Boolean>();

    /**
     * 获取Application实例
     */
    public static BrowserApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // MMKV must be initialized before any MMKV instance is opened, so this runs first in
        // onCreate.
        MMKV.initialize(this);
        instance = this;
        // From Android 7 only a receiver registered at run time hears of network changes (no images
        // off Wi-Fi).
        registerReceiver(new browser.widget.NetChangeReceiver(), new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Delivered on the main thread, and only after init() has registered this object, so
     * non-sticky events posted earlier never reach it. With ALLTOASTUSESYS false or unset, a
     * centered AnyLayer toast in white on colorPrimary uses the event's duration; with it true,
     * ToastUtil shows a short toast and the duration is ignored. Any exception is printed, not
     * rethrown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowToastMessageEvent(ShowToastMessageEvent showToastMessageEvent) {
        try {
            if (!UserPreference.read("ALLTOASTUSESYS", false)) {
                AnyLayer.toast().duration(showToastMessageEvent.getDuring())
                        .message(showToastMessageEvent.getMessage())
                        .textColorInt(Color.WHITE)
                        .backgroundColorRes(R.color.colorPrimary)
                        .gravity(Gravity.CENTER)
                        .show();
            } else {
                ToastUtil.showShortToast(this, showToastMessageEvent.getMessage());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a TLS socket factory backed by a new MyTrustManager and stores that manager in
     * mTrustManager as a side effect. Returns null if the context or the trust manager cannot be
     * created, because every exception, including the IllegalStateException from MyTrustManager,
     * is caught here.
     */
    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        try {
            mTrustManager = new MyTrustManager();
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{mTrustManager}, new SecureRandom());
            ssfFactory = sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssfFactory;
    }

    /**
     * Accepts a hostname only when it is an exact, case-sensitive member of mSslHost. The session
     * is not consulted, and an empty set rejects every host.
     */
    private class SslHostListVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return mSslHost.contains(hostname);
        }
    }

    /**
     * Guards init(). It is checked and set on the pool thread when the task starts, not on the
     * thread that calls init().
     */
    boolean inited;
    private MyTrustManager mTrustManager;

    /**
     * Delegates all three X509TrustManager methods to the platform's default X509TrustManager, so
     * certificate checks follow the system trust store. The constructor fails with
     * IllegalStateException when no such manager can be obtained.
     */
    public class MyTrustManager implements X509TrustManager {
        private final X509TrustManager mDefaultTrustManager;

        public MyTrustManager() {
            X509TrustManager found = null;
            try {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the platform's default trusted CA
                // certificates.
                tmf.init((KeyStore) null);
                for (TrustManager tm : tmf.getTrustManagers()) {
                    if (tm instanceof X509TrustManager) {
                        found = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            if (found == null) {
                throw new IllegalStateException("No X509TrustManager available");
            }
            mDefaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] xcs, String string) throws CertificateException {
            mDefaultTrustManager.checkClientTrusted(xcs, string);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] xcs, String string) throws CertificateException {
            mDefaultTrustManager.checkServerTrusted(xcs, string);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return mDefaultTrustManager.getAcceptedIssuers();
        }
    }

    boolean isInjectSSL = false;

    /**
     * Schedules the deferred startup on a NORMAL_THREAD pool at BACKGROUND priority and returns at
     * once. The sleeps put at least 0.5 s before the cache and player setup, 2.5 s before EventBus
     * registration and the download client, and 6.5 s before the StrictMode change. An exception
     * stops the remaining steps, except inside the OkDownload block, which has its own catch.
     */
    public void init() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {

                    if (inited) return;
                    inited = true;
                    Thread.sleep(500);
                    WebViewCacheInterceptorInst.getInstance().init(
                            new WebViewCacheInterceptor.Builder(BaseApplication.getAppContext()));
                    initPlayerConfig();

                    initCrashReport();

                    Thread.sleep(2000);
                    // EventBus rejects a second registration of the same subscriber with an
                    // exception. The check keeps a registration made elsewhere from ending init
                    // here.
                    if (!EventBus.getDefault().isRegistered(BrowserApp.getInstance())) {
                        EventBus.getDefault().register(BrowserApp.getInstance());
                    }

                    try {
                        OkHttpClient.Builder builder = new OkHttpClient.Builder();
                        // Java evaluates arguments left to right, so createSSLSocketFactory runs
                        // before mTrustManager is read, and the factory and manager passed to
                        // OkHttp belong together.
                        builder.sslSocketFactory(createSSLSocketFactory(),
                                        mTrustManager)
                                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                                .readTimeout(10000, TimeUnit.MILLISECONDS)
                                .hostnameVerifier(new SslHostListVerifier());
                        // The OkDownload singleton gets this builder's TLS settings and 10 s
                        // timeouts. Any failure here is printed, and the later steps still run.
                        OkDownload.setSingletonInstance(new OkDownload.Builder(BrowserApp.this)
                                .processFileStrategy(new CustomProcessFileStrategy())
                                .connectionFactory(new DownloadOkHttp3Connection.Factory().setBuilder(builder)).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Both flags default to false, so when nothing is stored neither the AI web
                    // URL setting nor the scale-text request runs.
                    boolean WEBMENU_URL = UserPreference.read("WEBMENU_URL", false);
                    if (WEBMENU_URL) {
                        AppAllUseUtil.getInstance().setAiWebUrl(WEBMENU_URL);
                    }

                    boolean SCALEFITXTXT = UserPreference.read("SCALEFITXTXT", false);
                    if (SCALEFITXTXT) {
                        // Both callbacks are empty, so this code ignores the response and any
                        // failure.
                        NetRequestUtil.getInstance().getScaleText(new NetRequestUtil.RequestCallBack() {
                            @Override
                            public void onSucRequestFinish(Object obj) {

                            }

                            @Override
                            public void onFaiRequestFinish() {

                            }
                        });
                    }
                    Thread.sleep(4000);
                    // On API 24 and up, this installs a VmPolicy with no detections, which clears
                    // every VM check, including the file URI exposure check that API 24 enables.
                    // It comes after the delays, so earlier startup work runs under the previous
                    // policy.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                    }
                    // Restores the stored USERPREFER_FRESH choice and treats a missing value as
                    // true.
                    AppAllUseUtil.getInstance().setCanFresh(BaseMmkv.read(UserPreferenceDefault.USERPREFER_FRESH, true), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ThreadType.NORMAL_THREAD, ThreadPriority.BACKGROUND);
    }

    public void initCrashReport() {
    }

    /**
     * DKPlayer's configuration: ExoPlayer, start positions from the play history. DKPlayer keeps
     * the first configuration it gets (its defaults once a player was built), so the player
     * screens also set it before they build their player.
     */
    public static void initPlayerConfig() {
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                .setProgressManager(new ProgressManager() {
                    @Override
                    public void saveProgress(String url, long progress) {

                    }

                    @Override
                    public long getSavedProgress(String url) {
                        return PlayerHistoryProviderWrapper.get(url);
                    }
                })
                .setPlayerFactory(ExoMediaPlayerFactory.create())
                .build());
    }


    /**
     * 包含的域名
     */
    public HashSet<String> mSslHost = new HashSet<>();

}
