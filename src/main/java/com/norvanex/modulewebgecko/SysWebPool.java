package com.norvanex.modulewebgecko;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebbase.DownloadBaseListener;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebgecko.delegate.BasicGeckoPermissionDelegate;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewContentDelege;
import com.norvanex.modulewebgecko.delegate.BasicGeckoViewPrompt;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;

import org.mozilla.geckoview.AllowOrDeny;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.MediaSession;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;
import org.mozilla.geckoview.WebRequestError;

import java.util.List;
import java.util.Map;

import custom.YjWebView;

/**
 * Makes the Gecko pages of one tab: each page is a GeckoWebView with its own TabSession, shown in
 * the tab's single GeckoInnerWeb. The session's events go to the tab's clients with the tab as
 * the view, and the messages of the app's own extensions to PlugMsgUtil.
 */
public class SysWebPool {
    private final Context mContext;
    private YjWebView mTab;
    private WebChromeBaseClient mChromeClient;
    private WebBaseClient mClient;

    public SysWebPool(Context context) {
        mContext = context;
    }

    /**
     * Downloads of Gecko pages go through their content delegate and pages reach the app
     * through its extensions, so the download listener and the script interface are not used.
     */
    public void init(YjWebView tab, WebChromeBaseClient chromeClient, WebBaseClient client,
                     DownloadBaseListener downloadListener, Object jsInterface) {
        mTab = tab;
        mChromeClient = chromeClient;
        mClient = client;
    }

    /**
     * The app's runtime; the first page makes it when the main screen has not.
     */
    static GeckoRuntime runtime(Context context) {
        GeckoRuntime runtime = (GeckoRuntime) BaseApplication.getAppContext().getGeckoRuntime();
        if (runtime == null) {
            runtime = GeckoRuntime.create(context.getApplicationContext());
            BaseApplication.getAppContext().setsGeckoRuntime(runtime);
        }
        return runtime;
    }

    /**
     * Puts a new page on top of the tab, shows it in the tab's GeckoInnerWeb and loads url with the
     * extra headers. An empty url, or a "newyjpage://url=" one whose address the caller sets,
     * loads nothing. A page added in the background is not made the extensions' active tab.
     * Returns the page's session.
     */
    public TabSession addweb(String url, Map<String, String> head, boolean isForeground) {
        GeckoRuntime runtime = runtime(mContext);
        TabSession session = new TabSession();
        session.open(runtime);
        GeckoInnerWeb innerWeb = (GeckoInnerWeb) mTab.getGeckoView();
        GeckoWebView web = new GeckoWebView(mContext, innerWeb, session);
        setDelegates(runtime, web, session);
        // The agent picked in the settings, as the system engine's pages get it.
        web.getMySetting().setUserAgentString(UaCustomProviderWrapper.getSelectString());
        innerWeb.setPSession(web);
        if (isForeground) {
            runtime.getWebExtensionController().setTabActive(session, true);
        }
        mTab.addView(innerWeb);
        if (!TextUtils.isEmpty(url) && !url.startsWith("newyjpage://url=")) {
            if (mClient != null) {
                mClient.urlLists.add(url);
            }
            if (head != null && !head.isEmpty()) {
                web.loadUrl(url, head);
            } else {
                web.loadUrl(url);
            }
        }
        return session;
    }

    /**
     * Ends the page: its session is closed. The caller takes it off the tab's page list.
     */
    public void removeWebView(YjWebView tab, GeckoWebView web) {
        web.destory();
    }

    private void setDelegates(GeckoRuntime runtime, final GeckoWebView web, TabSession session) {
        if (mContext instanceof Activity) {
            session.setPermissionDelegate(new BasicGeckoPermissionDelegate((Activity) mContext));
            session.setPromptDelegate(new BasicGeckoViewPrompt((Activity) mContext));
        }
        session.setNavigationDelegate(new GeckoSession.NavigationDelegate() {
            @Override
            public void onLocationChange(@NonNull GeckoSession session, @Nullable String url,
                                         @NonNull List<GeckoSession.PermissionDelegate.ContentPermission> perms) {
                web.mUrl = url;
            }

            @Override
            public void onCanGoBack(@NonNull GeckoSession session, boolean canGoBack) {
                web.mCanGoBack = canGoBack;
            }

            @Override
            public void onCanGoForward(@NonNull GeckoSession session, boolean canGoForward) {
                web.mCanGoForward = canGoForward;
            }

            /**
             * The tab's client may take the address itself; then the page does not load it.
             */
            @Nullable
            @Override
            public GeckoResult<AllowOrDeny> onLoadRequest(@NonNull GeckoSession session, @NonNull LoadRequest request) {
                if (mClient != null && mClient.shouldOverrideUrlLoading(mTab, request.uri)) {
                    return GeckoResult.deny();
                }
                return GeckoResult.allow();
            }

            @Nullable
            @Override
            public GeckoResult<String> onLoadError(@NonNull GeckoSession session, @Nullable String uri,
                                                   @NonNull WebRequestError error) {
                if (mClient != null) {
                    mClient.onReceivedError(mTab, error.code, String.valueOf(error.getMessage()), uri);
                }
                return null;
            }
        });
        session.setProgressDelegate(new GeckoSession.ProgressDelegate() {
            @Override
            public void onPageStart(@NonNull GeckoSession session, @NonNull String url) {
                web.mProgress = 0;
                if (mClient != null) {
                    mClient.onPageStarted(mTab, url, null);
                }
            }

            @Override
            public void onProgressChange(@NonNull GeckoSession session, int progress) {
                web.mProgress = progress;
                if (mChromeClient != null) {
                    mChromeClient.onProgressChanged(mTab, progress);
                }
            }

            @Override
            public void onPageStop(@NonNull GeckoSession session, boolean success) {
                if (mClient != null) {
                    mClient.onPageFinished(mTab, web.getUrl());
                }
            }

            @Override
            public void onSessionStateChange(@NonNull GeckoSession session, @NonNull GeckoSession.SessionState sessionState) {
                web.mSessionState = sessionState;
            }
        });
        session.setContentDelegate(new BasicGeckoViewContentDelege(mContext) {
            @Override
            public void onTitleChange(GeckoSession session, String title) {
                super.onTitleChange(session, title);
                web.mTitle = title;
                if (mChromeClient != null) {
                    mChromeClient.onReceivedTitle(mTab, title);
                }
            }
        });
        session.setMediaSessionDelegate(new MediaSession.Delegate() {
            @Override
            public void onActivated(@NonNull GeckoSession session, @NonNull MediaSession mediaSession) {
                web.mMediaSession = mediaSession;
            }

            @Override
            public void onDeactivated(@NonNull GeckoSession session, @NonNull MediaSession mediaSession) {
                web.mMediaSession = null;
            }
        });
        final WebExtension.MessageDelegate messageDelegate = new WebExtension.MessageDelegate() {
            @Nullable
            @Override
            public GeckoResult<Object> onMessage(@NonNull String nativeApp, @NonNull Object message,
                                                 @NonNull WebExtension.MessageSender sender) {
                return PlugMsgUtil.deal(message, mContext, web);
            }

            @Override
            public void onConnect(@NonNull WebExtension.Port port) {
                web.getInnerWeb().setPort(port);
            }
        };
        final WebExtension.SessionController controller = session.getWebExtensionController();
        runtime.getWebExtensionController().list().accept(new GeckoResult.Consumer<List<WebExtension>>() {
            @Override
            public void accept(List<WebExtension> extensions) {
                for (WebExtension extension : extensions) {
                    if (extension.id.endsWith("@norvanex.com")) {
                        controller.setMessageDelegate(extension, messageDelegate, "browser");
                    }
                }
            }
        });
    }
}
