// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLException;

/**
 * One browsing session: its history and its delegates. A load asks the NavigationDelegate, then
 * reports the page start, the location, the back and forward state, the title of an http(s)
 * document (read from its first 256 KB, fetched with the settings' user agent override) and the
 * page stop, on the main thread, as the engine does. Nothing is drawn and no script runs; a
 * javascript: URI is ignored.
 */
public class GeckoSession {
    /**
     * This stand-in's own agent, a mobile Gecko browser's, sent while no override is set.
     */
    private static final String STAND_IN_USER_AGENT = "Mozilla/5.0 (Android 14; Mobile; rv:128.0) Gecko/128.0 Firefox/128.0";
    private static final Pattern TITLE = Pattern.compile("<title[^>]*>(.*?)</title",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w-]+)",
            Pattern.CASE_INSENSITIVE);
    private static final int TITLE_SCAN_BYTES = 256 * 1024;

    final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final GeckoSessionSettings mSettings;
    private final PanZoomController mPanZoomController = new PanZoomController();
    private final WebExtension.SessionController mWebExtensionController = new WebExtension.SessionController();
    private GeckoRuntime mRuntime;
    private boolean mOpen;
    private boolean mActive = true;

    private NavigationDelegate mNavigationDelegate;
    private ProgressDelegate mProgressDelegate;
    private ContentDelegate mContentDelegate;
    private PermissionDelegate mPermissionDelegate;
    private PromptDelegate mPromptDelegate;
    private SelectionActionDelegate mSelectionActionDelegate;
    private MediaSession.Delegate mMediaSessionDelegate;

    /** Visited entries, oldest first; mIndex is the shown one. */
    private final List<SessionState.HistoryItem> mHistory = new ArrayList<>();
    private int mIndex = -1;
    /** Counts loads, so a stopped or replaced load drops its late answer. */
    private int mLoadId;
    private boolean mLoading;
    String mCurrentUri;

    public GeckoSession() {
        this(new GeckoSessionSettings());
    }

    public GeckoSession(@Nullable GeckoSessionSettings settings) {
        mSettings = settings == null ? new GeckoSessionSettings() : settings;
    }

    /**
     * Calling open on a session that is already open only replaces the runtime here; GeckoView
     * throws IllegalStateException in that case.
     */
    public void open(@NonNull GeckoRuntime runtime) {
        mRuntime = runtime;
        mOpen = true;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void close() {
        mOpen = false;
        mLoadId++;
        mLoading = false;
    }

    /**
     * The flag is stored, but nothing reads it, so loads and callbacks go on as before. GeckoView
     * uses it to mark whether the session is visible.
     */
    public void setActive(boolean active) {
        mActive = active;
    }

    public GeckoSessionSettings getSettings() {
        return mSettings;
    }

    public PanZoomController getPanZoomController() {
        return mPanZoomController;
    }

    public WebExtension.SessionController getWebExtensionController() {
        return mWebExtensionController;
    }

    public void setNavigationDelegate(@Nullable NavigationDelegate delegate) {
        mNavigationDelegate = delegate;
    }

    public void setProgressDelegate(@Nullable ProgressDelegate delegate) {
        mProgressDelegate = delegate;
    }

    public void setContentDelegate(@Nullable ContentDelegate delegate) {
        mContentDelegate = delegate;
    }

    /**
     * The permission, prompt, selection and media session delegates are only stored here. No page
     * ever asks for anything, so none of their callbacks is made, unlike in GeckoView.
     */
    public void setPermissionDelegate(@Nullable PermissionDelegate delegate) {
        mPermissionDelegate = delegate;
    }

    public void setPromptDelegate(@Nullable PromptDelegate delegate) {
        mPromptDelegate = delegate;
    }

    public PromptDelegate getPromptDelegate() {
        return mPromptDelegate;
    }

    public void setSelectionActionDelegate(@Nullable SelectionActionDelegate delegate) {
        mSelectionActionDelegate = delegate;
    }

    public void setMediaSessionDelegate(@Nullable MediaSession.Delegate delegate) {
        mMediaSessionDelegate = delegate;
    }

    public void loadUri(@NonNull String uri) {
        load(new Loader().uri(uri));
    }

    /**
     * Asks the NavigationDelegate first; a DENY drops the load.
     */
    public void load(@NonNull Loader loader) {
        final String uri = loader.mUri;
        final Map<String, String> headers = loader.mHeaders;
        if (uri == null || uri.regionMatches(true, 0, "javascript:", 0, 11)) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                NavigationDelegate delegate = mNavigationDelegate;
                GeckoResult<AllowOrDeny> decision = delegate == null ? null
                        : delegate.onLoadRequest(GeckoSession.this,
                        new NavigationDelegate.LoadRequest(uri, NavigationDelegate.TARGET_WINDOW_CURRENT, false));
                if (decision == null || decision.hasValue()) {
                    if (decision == null || decision.value() != AllowOrDeny.DENY) {
                        startLoad(uri, headers, true);
                    }
                    return;
                }
                decision.accept(new GeckoResult.Consumer<AllowOrDeny>() {
                    @Override
                    public void accept(AllowOrDeny answer) {
                        if (answer != AllowOrDeny.DENY) {
                            startLoad(uri, headers, true);
                        }
                    }
                });
            }
        });
    }

    public void reload() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIndex >= 0) {
                    startLoad(mHistory.get(mIndex).mUri, null, false);
                }
            }
        });
    }

    public void goBack() {
        go(-1);
    }

    public void goForward() {
        go(1);
    }

    private void go(final int step) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                int target = mIndex + step;
                if (target < 0 || target >= mHistory.size()) {
                    return;
                }
                mIndex = target;
                startLoad(mHistory.get(mIndex).mUri, null, false);
            }
        });
    }

    /**
     * Ends the load in progress: its answer is dropped and the page stops unsuccessfully.
     */
    public void stop() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mLoading) {
                    return;
                }
                mLoadId++;
                mLoading = false;
                ProgressDelegate progress = mProgressDelegate;
                if (progress != null) {
                    progress.onPageStop(GeckoSession.this, false);
                }
            }
        });
    }

    /**
     * Forgets every history entry but the shown one.
     */
    public void purgeHistory() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIndex < 0) {
                    return;
                }
                SessionState.HistoryItem current = mHistory.get(mIndex);
                mHistory.clear();
                mHistory.add(current);
                mIndex = 0;
                reportHistory();
            }
        });
    }

    /**
     * Puts back a history that onSessionStateChange reported and loads its shown entry.
     */
    public void restoreState(@NonNull final SessionState state) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mHistory.clear();
                for (SessionState.HistoryItem item : state) {
                    mHistory.add(new SessionState.HistoryItem(item.mUri, item.mTitle));
                }
                mIndex = Math.min(state.mIndex, mHistory.size() - 1);
                if (mIndex >= 0) {
                    startLoad(mHistory.get(mIndex).mUri, null, false);
                }
            }
        });
    }

    /**
     * Printing needs a drawn page, which this stand-in never has, so the result fails.
     */
    public GeckoResult<InputStream> saveAsPdf() {
        return GeckoResult.fromException(new UnsupportedOperationException("No rendered page to print"));
    }

    private void startLoad(final String uri, final Map<String, String> headers, final boolean newEntry) {
        final int loadId = ++mLoadId;
        mLoading = true;
        ProgressDelegate progress = mProgressDelegate;
        if (progress != null) {
            progress.onPageStart(this, uri);
        }
        // Any scheme other than http and https, such as about:, data: or file:, is committed at
        // once with no fetch and no title. GeckoView would load and render it.
        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            commit(uri, newEntry, null, null);
            return;
        }
        if (progress != null) {
            progress.onProgressChange(this, 10);
        }
        final Map<String, String> requestHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        requestHeaders.put("User-Agent", mSettings.getUserAgentOverride() != null ? mSettings.getUserAgentOverride() : STAND_IN_USER_AGENT);
        if (headers != null) {
            requestHeaders.putAll(headers);
        }
        GeckoWebExecutor.IO.execute(new Runnable() {
            @Override
            public void run() {
                WebResponse response = null;
                String title = null;
                WebRequestError error = null;
                try {
                    // The page is fetched once, off the main thread, only to read its title.
                    // GeckoView renders it and loads its subresources, and none of that happens
                    // here.
                    response = GeckoWebExecutor.open(new WebRequest(uri, "GET", requestHeaders));
                    if (!isDownload(response)) {
                        title = readTitle(response);
                    }
                } catch (Exception e) {
                    error = new WebRequestError(errorCode(e), e);
                }
                final WebResponse finalResponse = response;
                final String finalTitle = title;
                final WebRequestError finalError = error;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadId != mLoadId) {
                            return;
                        }
                        if (finalError == null && isDownload(finalResponse)) {
                            mLoading = false;
                            ContentDelegate content = mContentDelegate;
                            if (content != null) {
                                content.onExternalResponse(GeckoSession.this, finalResponse);
                            }
                            ProgressDelegate progress = mProgressDelegate;
                            if (progress != null) {
                                progress.onPageStop(GeckoSession.this, true);
                            }
                            return;
                        }
                        commit(uri, newEntry, finalTitle, finalError);
                    }
                });
            }
        });
    }

    /**
     * The document is shown: records it and tells the delegates.
     */
    private void commit(String uri, boolean newEntry, String title, WebRequestError error) {
        if (newEntry) {
            while (mHistory.size() > mIndex + 1) {
                mHistory.remove(mHistory.size() - 1);
            }
            mHistory.add(new SessionState.HistoryItem(uri, title == null ? "" : title));
            mIndex = mHistory.size() - 1;
        } else if (title != null) {
            mHistory.get(mIndex).mTitle = title;
        }
        mCurrentUri = uri;
        mLoading = false;
        NavigationDelegate navigation = mNavigationDelegate;
        if (navigation != null) {
            // The permission list is always empty here, where GeckoView passes the permissions
            // stored for the new location.
            navigation.onLocationChange(this, uri, Collections.<PermissionDelegate.ContentPermission>emptyList());
        }
        reportHistory();
        if (error != null && navigation != null) {
            // Any error page URI that the delegate answers is ignored, and the location stays on
            // the failed URI. GeckoView loads the answered error page.
            navigation.onLoadError(this, uri, error);
        }
        ContentDelegate content = mContentDelegate;
        if (title != null && content != null) {
            content.onTitleChange(this, title);
        }
        ProgressDelegate progress = mProgressDelegate;
        if (progress != null) {
            // Progress only jumps from 10 to 100 for http(s), and goes straight to 100 otherwise,
            // with none of the steps in between that GeckoView reports.
            progress.onProgressChange(this, 100);
            progress.onPageStop(this, error == null);
        }
    }

    private void reportHistory() {
        NavigationDelegate navigation = mNavigationDelegate;
        if (navigation != null) {
            navigation.onCanGoBack(this, mIndex > 0);
            navigation.onCanGoForward(this, mIndex < mHistory.size() - 1);
        }
        ProgressDelegate progress = mProgressDelegate;
        if (progress != null) {
            progress.onSessionStateChange(this, new SessionState(mHistory, mIndex));
        }
    }

    /**
     * A response the engine hands out as a download instead of showing it.
     */
    private static boolean isDownload(WebResponse response) {
        // GeckoView makes this choice inside its engine; here it rests on two headers alone. For
        // example, Content-Type "application/zip" gives true, while "application/json;
        // charset=utf-8" or a missing header gives false.
        String disposition = response.headers.get("Content-Disposition");
        if (disposition != null && disposition.trim().toLowerCase(Locale.ROOT).startsWith("attachment")) {
            return true;
        }
        String type = response.headers.get("Content-Type");
        if (type == null) {
            return false;
        }
        type = type.toLowerCase(Locale.ROOT);
        return type.startsWith("application/") && !type.startsWith("application/xhtml+xml")
                && !type.startsWith("application/xml") && !type.startsWith("application/json")
                && !type.startsWith("application/javascript") && !type.startsWith("application/pdf");
    }

    private static String readTitle(WebResponse response) throws IOException {
        String type = response.headers.get("Content-Type");
        // The title comes from the raw bytes and no script runs, so a title that a page sets from
        // script is never seen, unlike in GeckoView.
        if (response.body == null || (type != null && !type.toLowerCase(Locale.ROOT).contains("html"))) {
            if (response.body != null) {
                response.body.close();
            }
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = response.body) {
            byte[] buffer = new byte[8192];
            int n;
            // Reading stops once 256 KB are held. It can overshoot by up to one 8192-byte buffer,
            // and a title that starts past that point is lost.
            while (bytes.size() < TITLE_SCAN_BYTES && (n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        Charset charset = Charset.forName("UTF-8");
        // The charset is taken only from the Content-Type header, never from a meta tag in the
        // page as a browser would also use. An unknown name, which Charset.forName rejects with an
        // IllegalArgumentException subclass, keeps UTF-8.
        Matcher charsetMatch = CHARSET.matcher(type == null ? "" : type);
        if (charsetMatch.find()) {
            try {
                charset = Charset.forName(charsetMatch.group(1));
            } catch (IllegalArgumentException ignored) {
            }
        }
        Matcher title = TITLE.matcher(new String(bytes.toByteArray(), charset));
        if (!title.find()) {
            return null;
        }
        // Only these five entity references are decoded, with &amp; last so that "&amp;lt;" ends
        // as "&lt;". A browser decodes every character reference, including other numeric ones.
        return title.group(1).replaceAll("\\s+", " ").trim()
                .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    private static int errorCode(Exception e) {
        if (e instanceof UnknownHostException) {
            return WebRequestError.ERROR_UNKNOWN_HOST;
        }
        if (e instanceof ConnectException) {
            return WebRequestError.ERROR_CONNECTION_REFUSED;
        }
        if (e instanceof InterruptedIOException) {
            return WebRequestError.ERROR_NET_TIMEOUT;
        }
        if (e instanceof SSLException) {
            return WebRequestError.ERROR_SECURITY_SSL;
        }
        if (e instanceof MalformedURLException) {
            return WebRequestError.ERROR_MALFORMED_URI;
        }
        return WebRequestError.ERROR_UNKNOWN;
    }

    /**
     * A load with extra request headers.
     */
    public static class Loader {
        String mUri;
        Map<String, String> mHeaders;

        public Loader uri(@NonNull String uri) {
            mUri = uri;
            return this;
        }

        public Loader additionalHeaders(@Nullable Map<String, String> headers) {
            mHeaders = headers;
            return this;
        }
    }

    /**
     * A copy of a session's history: its entries, oldest first, and which one is shown.
     */
    public static class SessionState extends AbstractList<SessionState.HistoryItem> {
        private final List<HistoryItem> mItems = new ArrayList<>();
        final int mIndex;

        SessionState(List<HistoryItem> items, int index) {
            for (HistoryItem item : items) {
                mItems.add(new HistoryItem(item.mUri, item.mTitle));
            }
            mIndex = index;
        }

        @Override
        public HistoryItem get(int index) {
            return mItems.get(index);
        }

        @Override
        public int size() {
            return mItems.size();
        }

        /**
         * The state as the engine's session-store JSON: history.entries (url, title) and
         * history.index, which counts from 1.
         */
        @Override
        public String toString() {
            // Only each entry's URL and title and the shown index are kept, with empty scroll
            // data. GeckoView's session state also holds page details such as scroll positions and
            // form data.
            try {
                JSONArray entries = new JSONArray();
                for (HistoryItem item : mItems) {
                    JSONObject entry = new JSONObject();
                    entry.put("url", item.mUri);
                    entry.put("title", item.mTitle == null ? "" : item.mTitle);
                    entries.put(entry);
                }
                JSONObject history = new JSONObject();
                history.put("entries", entries);
                history.put("index", mIndex + 1);
                history.put("fromIdx", -1);
                history.put("requestedIndex", 0);
                JSONObject state = new JSONObject();
                state.put("history", history);
                state.put("scrolldata", new JSONObject());
                return state.toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Reads a state written by toString; null for text that is not one.
         */
        @Nullable
        public static SessionState fromString(@Nullable String json) {
            if (json == null) {
                return null;
            }
            try {
                JSONObject history = new JSONObject(json).getJSONObject("history");
                JSONArray entries = history.getJSONArray("entries");
                List<HistoryItem> items = new ArrayList<>();
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    items.add(new HistoryItem(entry.getString("url"), entry.optString("title", "")));
                }
                return new SessionState(items, history.optInt("index", items.size()) - 1);
            } catch (JSONException e) {
                return null;
            }
        }

        public static class HistoryItem {
            final String mUri;
            String mTitle;

            HistoryItem(String uri, String title) {
                mUri = uri;
                mTitle = title;
            }

            public String getUri() {
                return mUri;
            }

            public String getTitle() {
                return mTitle;
            }
        }
    }

    public interface NavigationDelegate {
        int TARGET_WINDOW_CURRENT = 1;
        int TARGET_WINDOW_NEW = 2;

        default void onLocationChange(@NonNull GeckoSession session, @Nullable String url,
                                      @NonNull List<PermissionDelegate.ContentPermission> perms) {
        }

        default void onCanGoBack(@NonNull GeckoSession session, boolean canGoBack) {
        }

        default void onCanGoForward(@NonNull GeckoSession session, boolean canGoForward) {
        }

        @Nullable
        default GeckoResult<AllowOrDeny> onLoadRequest(@NonNull GeckoSession session, @NonNull LoadRequest request) {
            return null;
        }

        @Nullable
        default GeckoResult<AllowOrDeny> onSubframeLoadRequest(@NonNull GeckoSession session, @NonNull LoadRequest request) {
            return null;
        }

        @Nullable
        default GeckoResult<GeckoSession> onNewSession(@NonNull GeckoSession session, @NonNull String uri) {
            return null;
        }

        /**
         * May answer the URI of an error page to show.
         */
        @Nullable
        default GeckoResult<String> onLoadError(@NonNull GeckoSession session, @Nullable String uri,
                                                @NonNull WebRequestError error) {
            return null;
        }

        /**
         * A page load that the delegate may allow or deny.
         */
        class LoadRequest {
            public final String uri;
            public final int target;
            public final boolean isRedirect;

            LoadRequest(String uri, int target, boolean isRedirect) {
                this.uri = uri;
                this.target = target;
                this.isRedirect = isRedirect;
            }
        }
    }

    public interface ProgressDelegate {
        default void onPageStart(@NonNull GeckoSession session, @NonNull String url) {
        }

        default void onPageStop(@NonNull GeckoSession session, boolean success) {
        }

        default void onProgressChange(@NonNull GeckoSession session, int progress) {
        }

        /**
         * The history changed; the state can later be given to restoreState.
         */
        default void onSessionStateChange(@NonNull GeckoSession session, @NonNull SessionState sessionState) {
        }
    }

    public interface ContentDelegate {
        default void onTitleChange(@NonNull GeckoSession session, @Nullable String title) {
        }

        default void onFocusRequest(@NonNull GeckoSession session) {
        }

        default void onCloseRequest(@NonNull GeckoSession session) {
        }

        default void onContextMenu(@NonNull GeckoSession session, int screenX, int screenY,
                                   @NonNull ContextElement element) {
        }

        /**
         * A response that is not shown as a page, such as a download.
         */
        default void onExternalResponse(@NonNull GeckoSession session, @NonNull WebResponse response) {
        }

        default void onCrash(@NonNull GeckoSession session) {
        }

        default void onKill(@NonNull GeckoSession session) {
        }

        default void onFirstComposite(@NonNull GeckoSession session) {
        }

        default void onWebAppManifest(@NonNull GeckoSession session, @NonNull JSONObject manifest) {
        }

        @Nullable
        default GeckoResult<SlowScriptResponse> onSlowScript(@NonNull GeckoSession session, @NonNull String scriptFileName) {
            return null;
        }

        default void onShowDynamicToolbar(@NonNull GeckoSession session) {
        }

        default void onMetaViewportFitChange(@NonNull GeckoSession session, @NonNull String viewportFit) {
        }

        /**
         * The page element under a long press.
         */
        class ContextElement {
            ContextElement() {
            }
        }
    }

    public interface PermissionDelegate {

        interface Callback {
            void grant();

            void reject();
        }

        interface MediaCallback {
            void grant(@Nullable MediaSource video, @Nullable MediaSource audio);

            void reject();
        }

        /**
         * A camera, microphone or other device that a page may use.
         */
        class MediaSource {
            public static final int SOURCE_CAMERA = 0;
            public static final int SOURCE_MICROPHONE = 2;

            public final int source;
            public final String name;

            MediaSource(int source, String name) {
                this.source = source;
                this.name = name;
            }
        }

        /**
         * A permission that a page asks for and its value.
         */
        class ContentPermission {
            public static final int VALUE_ALLOW = 1;
            public static final int VALUE_DENY = 2;
            /** The address of the page that asks. */
            public final String uri;

            ContentPermission(String uri) {
                this.uri = uri;
            }
        }

        default void onAndroidPermissionsRequest(@NonNull GeckoSession session, @Nullable String[] permissions,
                                                 @NonNull Callback callback) {
            callback.reject();
        }

        @Nullable
        default GeckoResult<Integer> onContentPermissionRequest(@NonNull GeckoSession session,
                                                                @NonNull ContentPermission perm) {
            return null;
        }

        default void onMediaPermissionRequest(@NonNull GeckoSession session, @NonNull String uri,
                                              @Nullable MediaSource[] video, @Nullable MediaSource[] audio,
                                              @NonNull MediaCallback callback) {
            callback.reject();
        }
    }

    /**
     * Answers the prompts of pages (alerts, file pickers...). No page script runs here.
     */
    public interface PromptDelegate {
    }

    /**
     * Shows actions for selected page text. No page text can be selected here.
     */
    public interface SelectionActionDelegate {
    }
}
