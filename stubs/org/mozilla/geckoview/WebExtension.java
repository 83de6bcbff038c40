// Plain stand-in for GeckoView (org.mozilla.geckoview), which no registry serves; the renderer is not rebuilt.
package org.mozilla.geckoview;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An installed extension, described by its manifest.json. Its scripts are not run here, so its
 * delegates only hear what the manifest itself says: a declared toolbar action is reported to
 * the ActionDelegate when one is set.
 */
public class WebExtension {
    public final String id;
    public final MetaData metaData;
    final Source mSource;
    /** The toolbar action declared in the manifest, or null. */
    final Action mAction;
    private MessageDelegate mMessageDelegate;
    private ActionDelegate mActionDelegate;
    private DownloadDelegate mDownloadDelegate;
    private TabDelegate mTabDelegate;

    WebExtension(String id, MetaData metaData, Source source, Action action) {
        this.id = id;
        this.metaData = metaData;
        this.mSource = source;
        this.mAction = action;
        if (action != null) {
            action.mExtension = this;
        }
    }

    public void setMessageDelegate(@Nullable MessageDelegate messageDelegate, @NonNull String nativeApp) {
        mMessageDelegate = messageDelegate;
    }

    public void setActionDelegate(@Nullable final ActionDelegate delegate) {
        mActionDelegate = delegate;
        if (delegate != null && mAction != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    delegate.onBrowserAction(WebExtension.this, null, mAction);
                }
            });
        }
    }

    public void setDownloadDelegate(@Nullable DownloadDelegate delegate) {
        mDownloadDelegate = delegate;
    }

    public void setTabDelegate(@Nullable TabDelegate delegate) {
        mTabDelegate = delegate;
    }

    /**
     * Reads the files of an extension package: a zip (.xpi) or a folder of the app's assets.
     */
    abstract static class Source {
        abstract InputStream open(String path) throws IOException;
    }

    /**
     * Where a change of the enabled state comes from.
     */
    public static class EnableSource {
        public static final int USER = 1;
    }

    /**
     * What the manifest says about the extension, and its state.
     */
    public static class MetaData {
        public final String name;
        public final String version;
        public final String description;
        public final String homepageUrl;
        public final String optionsPageUrl;
        /** moz-extension://UUID/, the address of the package's files. */
        public final String baseUrl;
        public final String[] permissions;
        @Nullable
        public final Image icon;
        public boolean enabled;
        public boolean allowedInPrivateBrowsing;

        MetaData(String name, String version, String description, String homepageUrl,
                 String optionsPageUrl, String baseUrl, String[] permissions, Image icon,
                 boolean enabled, boolean allowedInPrivateBrowsing) {
            this.name = name;
            this.version = version;
            this.description = description;
            this.homepageUrl = homepageUrl;
            this.optionsPageUrl = optionsPageUrl;
            this.baseUrl = baseUrl;
            this.permissions = permissions;
            this.icon = icon;
            this.enabled = enabled;
            this.allowedInPrivateBrowsing = allowedInPrivateBrowsing;
        }
    }

    /**
     * A toolbar button of an extension.
     */
    public static class Action {
        @Nullable
        public final String title;
        @Nullable
        public final Image icon;
        /** The manifest's default_popup page, or null. */
        final String mPopup;
        WebExtension mExtension;

        Action(String title, Image icon, String popup) {
            this.title = title;
            this.icon = icon;
            this.mPopup = popup;
        }

        /**
         * Clicks the button: an action with a popup page asks the extension's ActionDelegate to
         * toggle the popup. A click without a popup goes to the extension's script, which does
         * not run here.
         */
        public void click() {
            WebExtension extension = mExtension;
            if (extension == null || mPopup == null) {
                return;
            }
            ActionDelegate delegate = extension.mActionDelegate;
            if (delegate != null) {
                delegate.onTogglePopup(extension, this);
            }
        }
    }

    public interface ActionDelegate {
        /**
         * The toolbar action of an extension; session is null for its default action.
         */
        default void onBrowserAction(@NonNull WebExtension extension, @Nullable GeckoSession session,
                                     @NonNull Action action) {
        }

        /**
         * The action's popup is to be shown or hidden; the answer is the session that shows it.
         */
        @Nullable
        default GeckoResult<GeckoSession> onTogglePopup(@NonNull WebExtension extension, @NonNull Action action) {
            return null;
        }
    }

    /**
     * Opens tabs for an extension's scripts, which do not run here.
     */
    public interface TabDelegate {
    }

    /**
     * Takes messages that an extension's scripts send to the app. No script runs here.
     */
    public interface MessageDelegate {
        @Nullable
        default GeckoResult<Object> onMessage(@NonNull String nativeApp, @NonNull Object message,
                                              @NonNull MessageSender sender) {
            return null;
        }

        default void onConnect(@NonNull Port port) {
        }
    }

    /**
     * Who sent a message.
     */
    public static class MessageSender {
        MessageSender() {
        }
    }

    /**
     * A connection from an extension's script. No script runs here, so a message has no reader.
     */
    public static class Port {
        Port() {
        }

        public void postMessage(@NonNull JSONObject message) {
        }
    }

    /**
     * What a script asks to change in a tab.
     */
    public static class UpdateTabDetails {
        @Nullable
        public final String url;

        UpdateTabDetails(String url) {
            this.url = url;
        }
    }

    /**
     * What a script asks for in a new tab.
     */
    public static class CreateTabDetails {
        @Nullable
        public final String url;
        @Nullable
        public final String cookieStoreId;

        CreateTabDetails(String url, String cookieStoreId) {
            this.url = url;
            this.cookieStoreId = cookieStoreId;
        }
    }

    public interface DownloadDelegate {
        @Nullable
        default GeckoResult<DownloadInitData> onDownload(@NonNull WebExtension source,
                                                         @NonNull DownloadRequest request) {
            return null;
        }
    }

    /**
     * A download that a script asks for.
     */
    public static class DownloadRequest {
        @NonNull
        public final WebRequest request;
        @Nullable
        public final String filename;

        DownloadRequest(WebRequest request, String filename) {
            this.request = request;
            this.filename = filename;
        }
    }

    /**
     * A download made for an extension, known to it by id.
     */
    public static class Download {
        public final int id;

        Download(int id) {
            this.id = id;
        }

        /**
         * The state of a download as the app reports it.
         */
        public interface Info {
        }
    }

    /**
     * The app's answer to a download request.
     */
    public static class DownloadInitData {
        @Nullable
        public final Download download;
        @NonNull
        public final Download.Info initData;

        public DownloadInitData(@Nullable Download download, @NonNull Download.Info initData) {
            this.download = download;
            this.initData = initData;
        }
    }

    /**
     * The extension settings of one session.
     */
    public static class SessionController {
        private final Map<String, MessageDelegate> mMessageDelegates = new HashMap<>();

        SessionController() {
        }

        public void setMessageDelegate(@NonNull WebExtension extension, @Nullable MessageDelegate delegate,
                                       @NonNull String nativeApp) {
            mMessageDelegates.put(extension.id + "/" + nativeApp, delegate);
        }
    }
}
