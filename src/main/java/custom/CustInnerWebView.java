/*
 * Wraps a Gecko view and its tab sessions behind the same CustInnerWebViewImpl interface a regular
 * web view uses, so callers can load pages, navigate and pause or resume without touching Gecko
 * directly. The constructor builds the view and a first session through createSession.
 * createSession attaches navigation, progress, media, permission and prompt delegates, creates the
 * shared GeckoRuntime the first time it is needed, and routes web-extension messages into the app.
 * Sessions opened as popups are stacked in sessionList, and goBack pops that stack once the front
 * session has no history left.
 */
package custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.custom.CustDownloadListener;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.custom.CustWebViewClient;
import com.norvanex.modulewebbase.impls.ScrollChangeCallBack;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.delegate.BasicGeckoPermissionDelegate;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewPrompt;
import com.norvanex.modulewebgecko.delegate.LightGeckoViewContentDelege;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.BasicSelectionActionDelegate;
import org.mozilla.geckoview.ContentBlocking;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoRuntimeSettings;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoSessionSettings;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.MediaSession;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebRequestError;

/**
 * Gecko-backed implementation of the app's web-view interface; the client objects stored here are
 * only read from inside Gecko delegate callbacks, so setting them later still affects pages that
 * load afterwards.
 */
public class CustInnerWebView implements CustInnerWebViewImpl {

    /**
     * Last media session reported by Gecko's media delegate; onPause pauses it so audio or video
     * stops when the host pauses.
     */
    MediaSession mediaSession;
    /**
     * Stack of every session created here, oldest first; the last entry is the one shown, and
     * popups push onto it.
     */
    List<TabSession> sessionList = new ArrayList<>();
    /**
     * Set at the end of the constructor, so it is null while the first session is being built, but
     * it is only read later in onNewSession.
     */
    private CallBack mCallBack;
    GeckoView geckoView;
    /**
     * Session that loading, reload, stop and history calls act on; goBack moves it down the stack.
     */
    TabSession session;
    CustWebViewClient webViewClient;
    CustWebViewChromeClient mCustWebViewChromeClient;
    /**
     * Flags written by the navigation delegate of whichever session reported last; they are shared
     * across the whole stack, not kept per session.
     */
    boolean canGoBack, canForward;
    /**
     * Updated on every location change of any stacked session; it stays null until the first such
     * change.
     */
    String currentUrl;

    /**
     * Two modes: a null session creates, registers and wires a new TabSession, while a non-null
     * one only gets its progress, selection and extension wiring reapplied. In both cases the
     * runtime is created if it is still missing, and the field session is set to the argument. The
     * view's context is cast to Activity, so the view must be built from an Activity context.
     */
    public TabSession createSession(TabSession session, GeckoSessionSettings builder) {
        // The full delegate setup runs only for new sessions, so re-wiring an existing session
        // does not push it onto the stack again.
        if (session == null) {
            if (builder == null) {
                session = new TabSession();
            } else {
                session = new TabSession(builder);
            }
            sessionList.add(session);
            // Permission and prompt delegates need an Activity to show their dialogs, which is why
            // the view's context is cast here.
            session.setPermissionDelegate(new BasicGeckoPermissionDelegate((Activity) geckoView.getContext()));
            session.setPromptDelegate(new BasicGeckoViewPrompt((Activity) geckoView.getContext()));
            // Keeps the latest MediaSession from both activation and deactivation, then defers to
            // the interface defaults.
            session.setMediaSessionDelegate(new MediaSession.Delegate() {
                @Override
                public void onActivated(@NonNull GeckoSession session, @NonNull MediaSession m) {
                    mediaSession = m;
                    MediaSession.Delegate.super.onActivated(session, mediaSession);
                }

                @Override
                public void onDeactivated(@NonNull GeckoSession session, @NonNull MediaSession m) {
                    mediaSession = m;
                    MediaSession.Delegate.super.onDeactivated(session, mediaSession);
                }
            });
            // Navigation delegate that records URL and history state and lets the web-view client
            // veto loads.
            session.setNavigationDelegate(
                    new GeckoSession.NavigationDelegate() {
                        @Override
                        public void onLocationChange(GeckoSession session, String url, List<GeckoSession.PermissionDelegate.ContentPermission> perms) {
                            // Feeds getUrl; there is no check for which session fired, so a
                            // background popup would overwrite it too.
                            currentUrl = url;
                        }

                        @Override
                        public void onCanGoBack(GeckoSession session, boolean canGoBack) {
                            // The outer-class prefix is needed because the parameter shadows the
                            // field of the same name.
                            CustInnerWebView.this.canGoBack = canGoBack;
                        }

                        @Override
                        public void onCanGoForward(GeckoSession session, boolean canGoForward) {
                            CustInnerWebView.this.canForward = canGoForward;
                        }

                        @Override
                        public GeckoResult<AllowOrDeny> onLoadRequest(@NonNull GeckoSession session, @NonNull LoadRequest request) {
                            Log.e("request", request.uri);
                            String uri = request.uri;
                            // Denies javascript URIs that ask for a new window; those same URIs in
                            // the current window go on to the client check below.
                            if (!TextUtils.isEmpty(uri) && (request.target == GeckoSession.NavigationDelegate.TARGET_WINDOW_NEW) && uri.startsWith("javascript"))
                                return GeckoResult.deny();

                            // Blob URLs are always allowed and never reach the client, so a client
                            // cannot intercept them.
                            if (uri.startsWith("blob")) {
                                return GeckoResult.allow();
                            }

                            // Without a client, every top-level load is allowed.
                            if (webViewClient == null) {
                                return GeckoResult.allow();
                            }
                            // Adapts Gecko's request to the client's request type; a true result
                            // means the client handled the URL itself, so Gecko is told to deny
                            // it.
                            boolean check = webViewClient.shouldOverrideUrlLoading(CustInnerWebView.this, new WebResourceRequestBase() {
                                @Override
                                public Uri getUrl() {
                                    return Uri.parse(request.uri);
                                }

                                @Override
                                public boolean isForMainFrame() {
                                    // Top-level loads are reported as main-frame; method and
                                    // headers are not available from Gecko's request, so null is
                                    // returned and gestures are always false.
                                    return true;
                                }

                                @Override
                                public boolean isRedirect() {
                                    return request.isRedirect;
                                }

                                @Override
                                public boolean hasGesture() {
                                    return false;
                                }

                                @Override
                                public String getMethod() {
                                    return null;
                                }

                                @Override
                                public Map<String, String> getRequestHeaders() {
                                    return null;
                                }


                            }, false);
                            if (check)
                                return GeckoResult.deny();
                            return GeckoResult.allow();
                        }

                        @Nullable
                        @Override
                        public GeckoResult<AllowOrDeny> onSubframeLoadRequest(@NonNull GeckoSession session, @NonNull LoadRequest request) {
                            // Same client check as top-level loads but with isForMainFrame false,
                            // and without the javascript and blob special cases.
                            if (webViewClient == null) {
                                return GeckoResult.allow();
                            }
                            boolean check = webViewClient.shouldOverrideUrlLoading(CustInnerWebView.this, new WebResourceRequestBase() {
                                @Override
                                public Uri getUrl() {
                                    return Uri.parse(request.uri);
                                }

                                @Override
                                public boolean isForMainFrame() {
                                    return false;
                                }

                                @Override
                                public boolean isRedirect() {
                                    return request.isRedirect;
                                }

                                @Override
                                public boolean hasGesture() {
                                    return false;
                                }

                                @Override
                                public String getMethod() {
                                    return null;
                                }

                                @Override
                                public Map<String, String> getRequestHeaders() {
                                    return null;
                                }


                            }, false);
                            if (check)
                                return GeckoResult.deny();
                            return GeckoResult.allow();
                        }


                        @Override
                        public GeckoResult<GeckoSession> onNewSession(GeckoSession session, String uri) {
                            // The callback may supply its own session for a popup; it is cast to
                            // GeckoSession, so any non-null value it returns must be one.
                            if (mCallBack != null) {
                                GeckoSession newSession =
                                        (GeckoSession) mCallBack.newSession(session, uri);
                                if (newSession != null)
                                    return GeckoResult.fromValue(newSession);
                            }
                            // If the callback gives no session, the popup gets a new TabSession
                            // built from the same settings as this one. It is shown in this same
                            // view once Gecko has opened it.
                            TabSession tabSession = createSession(null, builder);
                            // Each post queues the work at the end of the main-thread queue, so
                            // the view switches to the popup session two turns later, after this
                            // result has gone back to Gecko.
                            geckoView.post(() -> geckoView.post(() -> geckoView.setSession(tabSession)));
                            return GeckoResult.fromValue(tabSession);
                        }

                        @Nullable
                        @Override
                        public GeckoResult<String> onLoadError(@NonNull GeckoSession session, @Nullable String uri, @NonNull WebRequestError error) {
                            // Replaces the failed page with a bundled error page whose query
                            // carries the error name, a localized tip and a night flag that is "0"
                            // in night mode and "1" otherwise. For example, code 51 gives
                            // txt=ERROR_NET_TIMEOUT.
                            return GeckoResult.fromValue("resource://android/assets/pages/errorpage.html?t=0&txt="
                                    + errorToString(error.code) + "&desc="
                                    + geckoView.getContext().getString(R.string.default_error_tip) + "&night=" + (BaseApplication.getAppContext().isNightMode() ? "0" : "1"));
                        }
                    });
        }
        // Progress delegate, set for new and reused sessions alike, that forwards page start and
        // stop to the current web-view client.
        session.setProgressDelegate(
                new GeckoSession.ProgressDelegate() {
                    @Override
                    public void onPageStart(GeckoSession session, String url) {
                        GeckoSession.ProgressDelegate.super.onPageStart(session, url);
                        if (webViewClient != null) {
                            webViewClient.onPageStarted(CustInnerWebView.this, url, null);
                        }
                    }

                    @Override
                    public void onPageStop(GeckoSession session, boolean success) {
                        GeckoSession.ProgressDelegate.super.onPageStop(session, success);
                        if (webViewClient != null) {
                            try {
                                // Reports the session's own URI rather than the URL passed at
                                // start; any exception from the client or the cast is printed and
                                // swallowed, so page stop never throws back into Gecko.
                                webViewClient.onPageFinished(CustInnerWebView.this, ((TabSession) session).getUri());


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onProgressChange(GeckoSession session, int progress) {
                        GeckoSession.ProgressDelegate.super.onProgressChange(session, progress);
                    }
                }
        );

        // Gives text selection the standard action menu, tied to the hosting Activity.
        session.setSelectionActionDelegate(new BasicSelectionActionDelegate((Activity) geckoView.getContext()));


        // The runtime is kept in a global holder so all views share one; only the first session
        // ever created builds it.
        GeckoRuntime geckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getGeckoRuntime();
        if (geckoRuntime == null) {
            // Runtime settings can only be fixed at creation, so everything set in this block
            // applies to every session in the process.
            GeckoRuntimeSettings.Builder runtimeSettingsBuilder = new GeckoRuntimeSettings.Builder();
            final Context mContext = geckoView.getContext();
            // The asset config.yaml is copied into the cache directory first, because the runtime
            // reads it from the configFilePath when it is created.
            String configPath = mContext.getCacheDir().getAbsolutePath()+"/config" + ".yaml";
            FileUtil.copyFileFromAssets(mContext, "config.yaml", mContext.getCacheDir().getAbsolutePath(), "config.yaml");
            Log.e("getAbsolutePath", mContext.getCacheDir().getAbsolutePath());

            // Disables remote debugging, console output and about:config, forces pinch zoom, and
            // enables login autofill and JavaScript; the content-blocking builder accepts all
            // cookies normally and only non-tracker cookies in private mode.
            runtimeSettingsBuilder.
                    remoteDebuggingEnabled(false)
                    .loginAutofillEnabled(true)
                    .consoleOutput(false)
                    .forceUserScalableEnabled(true)
                    .configFilePath(configPath)
                    .contentBlocking(new ContentBlocking.Settings.Builder()
                            .antiTracking(302)
                            .safeBrowsing(ContentBlocking.SafeBrowsing.NONE)
                            .cookieBehavior(ContentBlocking.CookieBehavior.ACCEPT_ALL)
                            .cookieBehaviorPrivateMode(ContentBlocking.CookieBehavior.ACCEPT_NON_TRACKERS)
                            .enhancedTrackingProtectionLevel(ContentBlocking.EtpLevel.DEFAULT)
                            .build())
                    .javaScriptEnabled(true)
                    .aboutConfigEnabled(false);
            // When the stored flag is true (the default when absent), Gecko follows the system
            // font size and the stored level is ignored.
            boolean b = BaseMmkv.read("fontsizewhithsys", true);
            if (b) {
                runtimeSettingsBuilder.automaticFontSizeAdjustment(true);
            } else {
                // 0..4 map from largest to smallest font, 2 being the default size
                int fontsize = BaseMmkv.read("fontsize", 2);
                // Level 2 gives factor 1; 0, 1, 3 and 4 give 1.6, 1.2, 0.8 and 0.3, and any other
                // stored value falls back to 1.
                if (fontsize == 2) {
                    runtimeSettingsBuilder.automaticFontSizeAdjustment(false).fontSizeFactor((float) 1);
                } else {
                    float zise = 1;
                    if (fontsize == 0) zise = 1.6f;
                    else if (fontsize == 1) zise = 1.2f;
                    else if (fontsize == 3) zise = 0.8f;
                    else if (fontsize == 4) zise = 0.3f;
                    runtimeSettingsBuilder.automaticFontSizeAdjustment(false).fontSizeFactor(zise);
                }
            }
            // The runtime is built with the application context rather than the view's, so it is
            // not bound to one Activity.
            geckoRuntime = GeckoRuntime.create(com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext(), runtimeSettingsBuilder.build());
            // Storing the runtime here makes later createSession calls and the constructor skip
            // this whole block.
            com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().setsGeckoRuntime(geckoRuntime);
            // Calls PlugUtil.froz once the runtime exists and, whatever success value its callback
            // reports, posts PlugUtil.unFroz three seconds later on the app handler.
            PlugUtil.froz(geckoView.getContext(), new PlugUtil.CallBack() {
                @Override
                public void res(boolean success) {
                    Log.e("开始冻结", "3");
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("开始冻结", "-3");
                            PlugUtil.unFroz(geckoView.getContext(), null, false);
                        }
                    }, 3000);
                }
            }, false);
        }


        // For reused sessions this is what makes the re-wired session the current one.
        this.session = session;
        Context mContext = geckoView.getContext();
        // Handles native messages sent by the extensions selected below; onConnect does nothing,
        // so port-based connections get no handling.
        WebExtension.MessageDelegate nativeMessageDelegate =
                new WebExtension.MessageDelegate() {

                    @Nullable
                    @Override
                    public GeckoResult<Object> onMessage(@NonNull String nativeApp,
                                                         @NonNull Object message,
                                                         @NonNull WebExtension.MessageSender sender) {
                        // The returned GeckoResult is what the extension receives as the reply to
                        // its message.
                        return PlugMsgUtil.deal(message, mContext, null);
                    }

                    @Override
                    public void onConnect(@NonNull WebExtension.Port port) {

                    }

                };

        // Route native messages of the app's own extensions to this session
        WebExtension.SessionController sessionController = session.getWebExtensionController();
        // list() completes asynchronously, so the delegate is attached some time after this method
        // has already returned the session.
        geckoRuntime.getWebExtensionController().list().accept(e -> {
            for (WebExtension extension : e) {
                // Only extensions whose id contains this domain string get the delegate, under the
                // native app name "browser".
                if (extension.id.contains("norvanex.com")) {
                    sessionController.setMessageDelegate(extension, nativeMessageDelegate, "browser");
                }
            }
        });
        return session;
    }

    /**
     * Maps Gecko's numeric error codes to the names shown on the error page; any code not listed
     * becomes "UNKNOWN".
     */
    private String errorToString(int errorCode) {
        switch (errorCode) {
            case 50:
                return "ERROR_SECURITY_BAD_CERT";
            case 34:
                return "ERROR_SECURITY_SSL";
            case 147:
                return "ERROR_NET_RESET";
            case 36:
                return "ERROR_UNSAFE_CONTENT_TYPE";
            case 52:
                return "ERROR_CORRUPTED_CONTENT";
            case 68:
                return "ERROR_CONTENT_CRASHED";
            case 84:
                return "ERROR_INVALID_CONTENT_ENCODING";
            case 115:
                return "ERROR_OFFLINE";
            case 131:
                return "ERROR_PORT_BLOCKED";
            case 38:
                return "ERROR_PROXY_CONNECTION_REFUSED";
            case 85:
                return "ERROR_FILE_NOT_FOUND";
            case 101:
                return "ERROR_FILE_ACCESS_DENIED";
            case 69:
                return "ERROR_UNKNOWN_PROTOCOL";
            case 53:
                return "ERROR_MALFORMED_URI";
            case 99:
                return "ERROR_REDIRECT_LOOP";
            case 54:
                return "ERROR_UNKNOWN_PROXY_HOST";
            case 51:
                return "ERROR_NET_TIMEOUT";
            case 35:
                return "ERROR_NET_INTERRUPT";
            case 83:
                return "ERROR_UNKNOWN_SOCKET_TYPE";
            case 37:
                return "ERROR_UNKNOWN_HOST";
            case 17:
                return "ERROR_UNKNOWN";
            case 163:
                return "ERROR_HTTPS_ONLY";
            case 71:
                return "ERROR_SAFEBROWSING_HARMFUL_URI";
            case 39:
                return "ERROR_SAFEBROWSING_MALWARE_URI";
            case 87:
                return "ERROR_SAFEBROWSING_PHISHING_URI";
            case 55:
                return "ERROR_SAFEBROWSING_UNWANTED_URI";
            case 67:
                return "ERROR_CONNECTION_REFUSED";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Hooks for the code that owns this view: success fires once the view is fully built, and
     * newSession lets it supply popup sessions.
     */
    public interface CallBack {
        void success(CustInnerWebView custInnerWebView);

        /**
         * Returning null makes onNewSession fall back to a new TabSession built from the opener's
         * settings.
         */
        default Object newSession(Object o, String uri) {
            return null;
        }
    }

    /**
     * Uses the texture-view backend by default; builder must be a GeckoSessionSettings or null,
     * since it is cast to that type.
     */
    public CustInnerWebView(Context context, CallBack callBack, Object builder) {
        this(context, callBack, builder, true);
    }

    /**
     * Order matters: the GeckoView must exist before createSession because that method reads the
     * view's context and may create the shared runtime.
     */
    public CustInnerWebView(Context context, CallBack callBack, Object builder, boolean isBackend) {
        geckoView = new GeckoView(context);
        if (isBackend) {
            // The texture-view backend is chosen only when isBackend is true; otherwise Gecko's
            // default backend is kept.
            geckoView.setViewBackend(GeckoView.BACKEND_TEXTURE_VIEW);
        }
        boolean isNight
                = BaseApplication.getAppContext().isNightMode();
        // Covers the view with black in night mode or white in day mode until Gecko paints, so no
        // opposite-colored flash appears.
        geckoView.coverUntilFirstPaint(isNight ? Color.BLACK : Color.WHITE);
        // createSession creates and stores the shared runtime if it does not exist yet, so this is
        // where the first runtime is built.
        session = createSession(null, (GeckoSessionSettings) builder);
        GeckoRuntime geckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getGeckoRuntime();
        if (geckoRuntime == null) {
            GeckoRuntime runtime = GeckoRuntime.create(context);
            com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().setsGeckoRuntime(runtime);
        }
        // The runtime was read after createSession ran, so it is the shared instance created or
        // found there.
        session.open(geckoRuntime);
        geckoView.setSession(session);
        this.mCallBack = callBack;
        // callBack must not be null; success fires only after the session is open and attached to
        // the view.
        callBack.success(this);
    }

    @Override
    public View getView() {
        return geckoView;
    }

    @Override
    public void setBackgroundColor(int x) {
        if (geckoView == null)
            return;
        geckoView.setBackgroundColor(x);
    }

    @Override
    public void setWebViewClient(CustWebViewClient webViewClient) {
        if (geckoView == null) return;
        this.webViewClient = webViewClient;
        // Re-wires the front session, so the progress delegate and extension routing are set again
        // with the new client; sessionList is never empty here because the constructor adds the
        // first session.
        createSession(sessionList.get(sessionList.size() - 1), null);
    }

    @Override
    public void clearFocus() {
        if (geckoView == null)
            return;
        geckoView.clearFocus();
    }

    @Override
    public void clearAnimation() {
        if (geckoView == null)
            return;
        geckoView.clearAnimation();
    }

    @Override
    public void stopLoading() {
        if (session == null)
            return;
        session.stop();
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
    }

    @Override
    public void evaluateJavascript(String url, ValueCallback<String> valueCallback) {
    }

    @Override
    public void clearHistory() {
        if (session == null)
            return;
        session.purgeHistory();
    }

    @Override
    public void clearSslPreferences() {
    }

    @Override
    public void freeMemory() {
    }

    @Override
    public void setOnScrollChangedCallback(ScrollChangeCallBack h5ScrollChangedCallback) {
    }

    @Override
    public Object getObject() {
        return session;
    }

    @Override
    public void postDelayed(Runnable runnable, int delayMillis) {
        if (geckoView == null)
            return;
        geckoView.postDelayed(runnable, delayMillis);
    }

    @Override
    public YjWebSettings getSettings() {
        return null;
    }

    @Override
    public void setPc(boolean pc) {
        if (geckoView == null) return;
        // Works on the session currently shown in the view, which after a popup may be a different
        // one from the session field.
        GeckoSession session = geckoView.getSession();
        if (session == null)
            return;
        if (pc) {
            // Returning early when the mode is already set avoids a needless reload.
            if (session.getSettings().getViewportMode() == GeckoSessionSettings.VIEWPORT_MODE_DESKTOP)
                return;
            session.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_DESKTOP);
        } else {
            if (pc == false && session.getSettings().getViewportMode() == GeckoSessionSettings.VIEWPORT_MODE_MOBILE)
                return;
            session.getSettings().setViewportMode(GeckoSessionSettings.VIEWPORT_MODE_MOBILE);
        }
        // The new viewport mode is only applied when the page reloads.
        session.reload();
    }

    @Override
    public String getUrl() {
        if (session == null)
            return "";
        // Returns the last location seen from any session, or null if no location change has
        // arrived yet.
        return currentUrl;
    }

    @Override
    public void saveWebArchive(String fileName) {
    }

    @Override
    public YjHitTestResult getHitTestResult() {
        return null;
    }

    @Override
    public void addJavascriptInterface(Object inJavaScriptLocalKeyObj, String lockey) {
    }

    @Override
    public void setWebChromeClient(CustWebViewChromeClient custWebViewChromeClient) {
        if (session == null)
            return;
        this.mCustWebViewChromeClient = custWebViewChromeClient;
        // The content delegate bridges Gecko content events to the chrome client; only the current
        // session gets it, so popups opened later do not.
        session.setContentDelegate(new LightGeckoViewContentDelege((Activity) geckoView.getContext(), mCustWebViewChromeClient, geckoView));
    }

    @Override
    public void setDownloadListener(CustDownloadListener custDownloadListener) {
    }

    @Override
    public int getScrollY() {
        if (geckoView == null)
            return 0;
        return geckoView.getScrollY();
    }

    @Override
    public void scrollTo(int x, int y) {
        if (geckoView == null)
            return;
        geckoView.scrollTo(x, y);
    }

    @Override
    public void setDayOrNight(boolean isDay) {
    }


    @Override
    public void loadUrl(String url) {
        if (session == null)
            return;
        session.loadUri(url);
    }

    @Override
    public void loadUrl(String url, HashMap<String, String> headers) {
        if (session == null)
            return;
        // Sends the given headers along with the URL through Gecko's Loader.
        session.load(new GeckoSession.Loader().uri(url).additionalHeaders(headers));

    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, Object object) {

    }

    @Override
    public void onPause() {
        try {
            if (session != null) {
                // Marks only the current session inactive and pauses any media; errors are printed
                // and swallowed.
                session.setActive(false);
                if (mediaSession != null)
                    mediaSession.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        if (geckoView == null || session == null)
            return;
        if (session != null) {
            try {
                session.setActive(true);
                // The URI is read before reopening so the same page can be loaded again into the
                // reopened session.
                String mCurrentUri = session.getUri();
                // A session found closed is reopened with the shared runtime and reloaded; an open
                // one is only made active again.
                if (!session.isOpen()) {
                    session.open((GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().sGeckoRuntime);
                    session.loadUri(mCurrentUri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        if (sessionList == null)
            return;
        try {
            // Marks each stacked session inactive for extensions and closes it if open; an
            // exception stops the loop, leaving later sessions untouched.
            for (TabSession s : sessionList) {
                GeckoRuntime sGeckoRuntime = (GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().sGeckoRuntime;
                if (sGeckoRuntime != null && sGeckoRuntime.getWebExtensionController() != null) {
                    sGeckoRuntime.getWebExtensionController().setTabActive(s, false);
                }
                if (s.isOpen())
                    s.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean canGoBack() {
        // True when the page has history or when a popup can be popped off the stack.
        return canGoBack || sessionList.size() > 1;
    }

    @Override
    public void reload() {
        if (session == null)
            return;
        session.reload();
    }

    @Override
    public void goBack() {
        if (session == null)
            return;
        // Page history is used first; the session stack is popped only when the front session
        // cannot go back.
        if (canGoBack) {
            session.goBack();
        } else {
            if (sessionList.size() > 1) {
                // The second-to-last session is shown and activated before the popup is closed, so
                // the view always has a live session.
                GeckoSession geckoSession = sessionList.get(sessionList.size() - 2);
                geckoView.setSession(geckoSession);
                geckoSession.setActive(true);
                geckoSession = sessionList.get(sessionList.size() - 1);
                geckoSession.close();
                sessionList.remove(geckoSession);
                // After removal the new front of the stack becomes the current session for later
                // calls.
                session = sessionList.get(sessionList.size() - 1);
            }
        }
    }
}
